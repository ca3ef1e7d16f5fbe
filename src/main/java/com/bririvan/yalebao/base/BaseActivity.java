package com.bririvan.yalebao.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bririvan.packagenine.R;

import com.bririvan.yalebao.weight.MyDialog1;

/**
 * Every screen of the app: it is kept on the ActivityStack while it lives, and it shows the
 * loading, message, offline and banned dialogs.
 */
public class BaseActivity extends Activity {
	protected ActivityStack activityStack = ActivityStack.getInstance();
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		activityStack.popActivity(this);
		super.onDestroy();
	}

	/** Titles the screen's title bar, whose left arrow closes the screen. */
	protected void setTitleBar(String title) {
		((TextView) findViewById(R.id.btn_title)).setText(title);
		findViewById(R.id.iv_title_left).setOnClickListener(v -> CustomApplication.app.finishActivity(this));
	}

	/** A screen of a title bar and one message. */
	protected void showMessage(String title, CharSequence message) {
		setContentView(R.layout.activity_message);
		setTitleBar(title);
		((TextView) findViewById(R.id.tv_message)).setText(message);
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void ShowDialog1(String msg) {
		MyDialog1 dialog = new MyDialog1(this);
		dialog.setMessage(msg);
		dialog.show();
	}

	/** The account was used elsewhere: log out and ask for the login again. */
	public void showDownWireDialog() {
		final MyDialog1 dialog = new MyDialog1(this);
		dialog.setCancelable(false);
		dialog.setMessage("您的账号已在其他地方登录，请重新登录！");
		dialog.btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CustomApplication.app.logout();
				activityStack.backTo(MainActivity.class);
				MainActivity.mainActivity.performClickBtn(0);
				MainActivity.mainActivity.showLoginPop();
			}
		});
		dialog.show();
	}

	/** The account is banned: log out. */
	public void ShowFengjinDialog() {
		MyDialog1 dialog = new MyDialog1(this);
		dialog.setCancelable(false);
		dialog.setMessage("您的账号已被封禁，请联系客服！");
		CustomApplication.app.logout();
		dialog.show();
	}
}
