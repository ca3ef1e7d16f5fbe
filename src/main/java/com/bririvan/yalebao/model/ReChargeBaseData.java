package com.bririvan.yalebao.model;

import java.io.Serializable;

/**
 * The recharge answer: result is the order number, payurl the payment page.
 */
public class ReChargeBaseData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int flag;
	private String msg;
	private String result;
	private String payurl;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}

	public String getPayurl() {
		return payurl;
	}
}
