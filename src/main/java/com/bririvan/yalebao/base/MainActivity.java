/*
 * The main screen has two tabs, home and recharge, and a login popup. performClickBtn is the
 * single switch: it records the tab in the static selectIndex, recolors the labels, and either
 * shows the home layout and fetches the latest draws or hides it and puts a new recharge fragment
 * into main_content. The recharge and rebate buttons need a login and open the popup otherwise. A
 * successful login stores the user in CustomApplication and the token in RequestNet, saves the
 * credentials, and replays the current tab so that it reloads as the logged-in user.
 */
package com.bririvan.yalebao.base;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.adapter.KaijiangListAdapter;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.model.IssueListBaseBean;
import com.bririvan.yalebao.model.IssueListModel;
import com.bririvan.yalebao.model.UserModel;
import com.bririvan.yalebao.tabChongZhi.ChongZhiFragment2;
import com.bririvan.yalebao.tabChongZhi.ChongzhiActivity2;
import com.bririvan.yalebao.tabMine.BackRuleActivity;
import com.bririvan.yalebao.tools.UiUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The main screen: its tabs, and the login popup.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate, so it points to the instance created last. Other screens use it to switch
	 * tabs or open the login popup.
	 */
	public static MainActivity mainActivity;
	/**
	 * Static, so the last tab survives across instances; a successful login replays it.
	 */
	public static int selectIndex = 0;

	private TextView[] tabViews;
	private KaijiangListAdapter issueAdapter;
	PopupWindow loginPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.activity_main);
		// A position in this array is the tab index that performClickBtn takes: 0 for home, 1 for
		// recharge.
		tabViews = new TextView[] {(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_chongzhi)};
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}
		findViewById(R.id.tab_login).setOnClickListener(this);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
		findViewById(R.id.btn_backrule).setOnClickListener(this);
		issueAdapter = new KaijiangListAdapter(this, new ArrayList<IssueListBaseBean>(), "home");
		((ListView) findViewById(R.id.home_list)).setAdapter(issueAdapter);
		// Starting on home also triggers the first fetch of the draw list.
		performClickBtn(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home:
			performClickBtn(0);
			break;
		case R.id.tab_chongzhi:
			performClickBtn(1);
			break;
		case R.id.tab_login:
			showLoginPop();
			break;
		case R.id.btn_recharge:
		case R.id.btn_backrule:
			// both screens need a logged-in user
			if (!CustomApplication.app.isLogin) {
				showLoginPop();
			} else {
				// One branch serves both buttons, and the id of the clicked view picks which
				// screen opens.
				startActivity(new Intent(this, v.getId() == R.id.btn_recharge ? ChongzhiActivity2.class : BackRuleActivity.class));
			}
			break;
		}
	}

	/** Shows tab index: 0 home, 1 recharge. */
	public void performClickBtn(int index) {
		selectIndex = index;
		for (int i = 0; i < tabViews.length; i++) {
			// The selected tab turns red and the others dark gray.
			tabViews[i].setTextColor(i == index ? getResources().getColor(R.color.red) : Color.DKGRAY);
		}
		findViewById(R.id.home_lay).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_content).setVisibility(index == 0 ? View.GONE : View.VISIBLE);
		if (index == 0) {
			// Home fetches again on each switch to it, so the list is current after a login.
			getIssueList();
		} else {
			// A new fragment each time, and replace drops the previous one.
			// commitAllowingStateLoss lets the switch go through even after the state is saved,
			// for example when a login callback calls this.
			Fragment tab = new ChongZhiFragment2();
			getFragmentManager().beginTransaction().replace(R.id.main_content, tab).commitAllowingStateLoss();
		}
	}

	/** The latest draws, on the home tab. */
	private void getIssueList() {
		final TextView empty = (TextView) findViewById(R.id.home_empty);
		RequestNet.get(this, AppConstants.URL_GET_ISSUE_LIST, new HashMap<String, String>(), new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				empty.setText("网络异常，请稍后重试");
			}

			@Override
			public void onResponse(String result) {
				IssueListModel model = new Gson().fromJson(result, IssueListModel.class);
				// flag 1 means the list came back; otherwise the server's msg takes the place of
				// the header text.
				if (model.getFlag() == 1) {
					issueAdapter.setData(model.getResult());
					issueAdapter.notifyDataSetChanged();
					empty.setText("最新开奖");
				} else {
					empty.setText(model.getMsg());
				}
			}
		});
	}

	public void showLoginPop() {
		// Keeps a second popup from stacking on one that is already showing.
		if (loginPop != null && loginPop.isShowing()) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.pop_login, null);
		final EditText name = (EditText) view.findViewById(R.id.edit_login_username);
		final EditText password = (EditText) view.findViewById(R.id.edit_login_password);
		final TextView message = (TextView) view.findViewById(R.id.tv_login_msg);
		// Prefills the last saved user name, which is empty on first use.
		name.setText(CustomApplication.app.preferencesUtil.getValue(AppConstants.LOGIN_USERNAME, ""));
		// Focusable, so the text fields can take keyboard input.
		loginPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginPop.dismiss();
			}
		});
		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = name.getText().toString().trim();
				// The user name is trimmed but the password is taken as typed, so spaces in it are
				// kept.
				String pwd = password.getText().toString();
				// Empty fields are caught before any request, with the hint shown inside the
				// popup.
				if (UiUtil.IsValueEmpty(user) || UiUtil.IsValueEmpty(pwd)) {
					message.setText("请输入用户名和密码");
					return;
				}
				login(user, pwd, message);
			}
		});
		loginPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void login(final String user, final String pwd, final TextView message) {
		HashMap<String, String> map = new HashMap<String, String>();
		// RequestNet.get sends these as query parameters.
		map.put("user_name", user);
		map.put("password", pwd);
		RequestNet.get(this, AppConstants.URL_LOGIN, map, new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				message.setText("网络异常，请稍后重试");
			}

			@Override
			public void onResponse(String result) {
				UserModel model = null;
				try {
					model = new Gson().fromJson(result, UserModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A body that Gson can't parse leaves model null, and that case shows the same
				// text as a network error.
				if (model == null) {
					message.setText("网络异常，请稍后重试");
				} else if (model.getFlag() == 1) {
					CustomApplication.app.userBaseBean = model.getResult();
					CustomApplication.app.isLogin = true;
					// From here on, each RequestNet request carries this token.
					RequestNet.accessToken = model.getResult().getAccessToken();
					CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_USERNAME, user);
					CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_PWD, pwd);
					// "1" marks a login with an account of the app, as AppConstants.LOGIN_TYPE
					// describes.
					CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_TYPE, "1");
					loginPop.dismiss();
					UiUtil.showToast(MainActivity.this, "登录成功");
					// Replays the current tab so that its content loads as the logged-in user.
					performClickBtn(selectIndex);
				} else {
					message.setText(model.getMsg());
				}
			}
		});
	}

	public void showFengjinDialog() {
		ShowFengjinDialog();
	}

	public void showOffLineDialog() {
		showDownWireDialog();
	}
}
