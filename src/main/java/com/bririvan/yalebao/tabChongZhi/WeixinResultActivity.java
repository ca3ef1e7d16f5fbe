package com.bririvan.yalebao.tabChongZhi;

import android.os.Bundle;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;

/**
 * 充值成功（extra "money"）
 */
public class WeixinResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		((TextView) findViewById(R.id.btn_title)).setText("充值结果");
		((TextView) findViewById(R.id.tv_message)).setText("充值成功：" + getIntent().getStringExtra("money") + "元");
		findViewById(R.id.iv_title_left).setOnClickListener(v -> CustomApplication.app.finishActivity(this));
	}
}
