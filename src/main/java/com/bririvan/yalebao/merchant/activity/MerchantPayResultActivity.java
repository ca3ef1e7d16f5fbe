package com.bririvan.yalebao.merchant.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;

/**
 * 智付支付结果：支付插件返回的结果xml（extra "xml"）
 */
public class MerchantPayResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		((TextView) findViewById(R.id.btn_title)).setText("支付结果");
		String xml = getIntent().getStringExtra("xml");
		boolean paid = xml != null && xml.contains("<trade_status>SUCCESS</trade_status>");
		((TextView) findViewById(R.id.tv_message)).setText(paid ? "支付成功" : "未支付");
		findViewById(R.id.iv_title_left).setOnClickListener(v -> CustomApplication.app.finishActivity(this));
	}
}
