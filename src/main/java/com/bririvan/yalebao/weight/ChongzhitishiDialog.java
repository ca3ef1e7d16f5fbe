package com.bririvan.yalebao.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.bririvan.packagenine.R;

/**
 * The recharge tip: a title, the tip text, and a button that closes it.
 */
public class ChongzhitishiDialog extends Dialog {
	public TextView tv_title;
	public TextView tv_tishi;

	public ChongzhitishiDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_chongzhitishi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
	}
}
