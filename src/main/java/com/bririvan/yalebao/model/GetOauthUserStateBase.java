package com.bririvan.yalebao.model;

/**
 * The bind state of a third-party login: state 1 until a real account is bound.
 */
public class GetOauthUserStateBase {
	private int flag;
	private String msg;
	private int state;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public int getState() {
		return state;
	}
}
