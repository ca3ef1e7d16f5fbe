/*
 * Holds a bet amount, profit or loss, flag and issue, printable through toString.
 */
package com.bririvan.yalebao.model;

public class PreProfitAndLossMoneyBean {
	public double betmoney;// 下注金额
	public double bonus;// 盈亏
	public int flag;// 标识
	public int issue;// 期号

	/**
	 * The doubles print with a fraction, as in betmoney=10.0, bonus=-5.0.
	 */
	@Override
	public String toString() {
		return "PreProfitAndLossMoneyBean [betmoney=" + betmoney + ", bonus=" + bonus + ", flag=" + flag + ", issue="
				+ issue + "]";
	}

	

}
