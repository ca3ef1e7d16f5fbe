package com.bririvan.yalebao.model;

/**
 * The state of a recharge order: flag 1 when paid, else msg says whether it is still paying or
 * failed.
 */
public class PayResultBean {
	private int flag;
	private String msg;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}
}
