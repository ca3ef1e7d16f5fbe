/*
 * Shows a one-line payment result screen. The "xml" extra counts as paid only when it contains
 * exactly the SUCCESS trade_status element; a missing extra or any other status shows as not paid.
 */
package com.bririvan.yalebao.merchant.activity;

import android.os.Bundle;

import com.bririvan.yalebao.base.BaseActivity;

/**
 * 智付支付结果：支付插件返回的结果xml（extra "xml"）
 */
public class MerchantPayResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xml = getIntent().getStringExtra("xml");
		boolean paid = xml != null && xml.contains("<trade_status>SUCCESS</trade_status>");
		showMessage("支付结果", paid ? "支付成功" : "未支付");
	}
}
