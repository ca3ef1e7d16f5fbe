package com.dinpay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for the Dinpay payment SDK's channel screen, which no registry here serves; a payment
 * service is not rebuilt. It takes the request xml (extra "xml"), answers unpaid, and starts the
 * activity that extra "ActivityName" names with the result xml. Only a test's own call to
 * setAnswerPaid makes it answer paid.
 */
public class DinpayChannelActivity extends Activity {
	private static boolean answerPaid = false;

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String request = getIntent().getStringExtra("xml");
		String orderNo = between(request, "<order_no>", "</order_no>");
		String amount = between(request, "<order_amount>", "</order_amount>");
		String result = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dinpay><response><order_no>" + orderNo
				+ "</order_no><order_amount>" + amount + "</order_amount><trade_status>"
				+ (answerPaid ? "SUCCESS" : "UNPAY") + "</trade_status></response></dinpay>";
		try {
			Intent back = new Intent(this, Class.forName(getIntent().getStringExtra("ActivityName")));
			back.putExtra("xml", result);
			startActivity(back);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finish();
	}

	private static String between(String text, String start, String end) {
		int a = text == null ? -1 : text.indexOf(start);
		int b = a < 0 ? -1 : text.indexOf(end, a);
		return b < 0 ? "" : text.substring(a + start.length(), b);
	}
}
