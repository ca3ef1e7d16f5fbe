/*
 * Reports a successful recharge with the amount from the "money" string extra; if the extra is
 * missing, the text shows "null".
 */
package com.bririvan.yalebao.tabChongZhi;

import android.os.Bundle;

import com.bririvan.yalebao.base.BaseActivity;

/**
 * 充值成功（extra "money"）
 */
public class WeixinResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMessage("充值结果", "充值成功：" + getIntent().getStringExtra("money") + "元");
	}
}
