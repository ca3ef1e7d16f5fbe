package com.bririvan.yalebao.model;

/**
 * The check-state answer: state 0 opens the app, 1 asks for an upgrade, 2 opens url.
 */
public class IsBoundPhoneBean {
	private int flag;
	private String msg;
	private int state;
	private String url;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public int getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}
}
