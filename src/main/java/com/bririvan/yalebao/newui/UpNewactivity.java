package com.bririvan.yalebao.newui;

import android.os.Bundle;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.BaseActivity;

/**
 * Tells the user that this version is out of date.
 */
public class UpNewactivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.upgrade_tip);
		text.setPadding(40, 40, 40, 40);
		setContentView(text);
	}
}
