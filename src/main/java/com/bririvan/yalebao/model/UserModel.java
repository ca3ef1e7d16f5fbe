package com.bririvan.yalebao.model;

/**
 * The login answer: the user on flag 1.
 */
public class UserModel {
	private int flag;
	private String msg;
	private UserBaseBean result;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public UserBaseBean getResult() {
		return result;
	}
}
