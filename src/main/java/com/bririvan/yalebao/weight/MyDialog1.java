package com.bririvan.yalebao.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bririvan.packagenine.R;

/**
 * A message with one confirm button, which closes the dialog unless the caller sets its own
 * listener.
 */
public class MyDialog1 extends Dialog {
	public View btn_confirm;
	private TextView tv_message;

	public MyDialog1(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my1);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_confirm = findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
