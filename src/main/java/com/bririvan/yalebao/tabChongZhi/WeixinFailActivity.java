/*
 * Reports a failed recharge by showing a fixed result message through showMessage, without setting
 * a layout of its own.
 */
package com.bririvan.yalebao.tabChongZhi;

import android.os.Bundle;

import com.bririvan.yalebao.base.BaseActivity;

/**
 * 充值失败
 */
public class WeixinFailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMessage("充值结果", "充值失败，请重新充值或联系客服");
	}
}
