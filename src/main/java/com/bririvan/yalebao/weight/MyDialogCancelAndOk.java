/*
 * Builds a titleless dialog from dialog_cancel_ok with a message text. Only the cancel button gets
 * a listener here, so a caller must attach one to the public btn_confirm for it to do anything.
 */
package com.bririvan.yalebao.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bririvan.packagenine.R;

/**
 * A message with a cancel button, which closes the dialog, and a confirm button for the caller.
 */
public class MyDialogCancelAndOk extends Dialog {
	public View btn_confirm;
	public View btn_cancel;
	private TextView tv_message;

	public MyDialogCancelAndOk(Context context) {
		super(context);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cancel_ok);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_confirm = findViewById(R.id.btn_confirm);
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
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
