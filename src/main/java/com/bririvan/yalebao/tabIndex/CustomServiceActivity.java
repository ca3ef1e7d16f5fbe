package com.bririvan.yalebao.tabIndex;

import android.os.Bundle;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;

/**
 * 在线客服
 */
public class CustomServiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		((TextView) findViewById(R.id.btn_title)).setText("在线客服");
		((TextView) findViewById(R.id.tv_message)).setText(R.string.kefu_tip);
		findViewById(R.id.iv_title_left).setOnClickListener(v -> CustomApplication.app.finishActivity(this));
	}
}
