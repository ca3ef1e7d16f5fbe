/*
 * Gson fills this from the payment-channel answer: flag, msg, and a list of the PayTypeBean type
 * that ChongZhiListAdapter shows.
 */
package com.bririvan.yalebao.model;

import java.util.List;

/**
 * The open payment channels.
 */
public class PayTypeListBean {
	private int flag;
	private String msg;
	private List<PayTypeBean> result;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public List<PayTypeBean> getResult() {
		return result;
	}
}
