/*
 * Shows the customer service tip from the kefu_tip string resource in a titled message, without a
 * layout of its own.
 */
package com.bririvan.yalebao.tabIndex;

import android.os.Bundle;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.BaseActivity;

/**
 * 在线客服
 */
public class CustomServiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMessage("在线客服", getString(R.string.kefu_tip));
	}
}
