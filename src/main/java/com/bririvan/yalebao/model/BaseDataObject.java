package com.bririvan.yalebao.model;

/**
 * An answer whose result is one text value.
 */
public class BaseDataObject extends BaseObject {
	private int flag;
	private String msg;
	private String result;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}
}
