package com.bririvan.yalebao.model;

/**
 * The recharge tip: its title and text, and the first-recharge and later rates as fractions.
 */
public class GetTransBankRateBean {
	private int flag;
	private String title;
	private String msg;
	private String first_rate;
	private String rate;

	public int getFlag() {
		return flag;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getFirst_rate() {
		return first_rate;
	}

	public String getRate() {
		return rate;
	}
}
