/*
 * Holds one row of a returnwater result, with every value, days, amounts and rate alike, kept as a
 * String that starts null.
 */
package com.bririvan.yalebao.model;

public class ReturnwaterResultBaseBean {
	public String row_number;
	public String days;
	/**
	 * totalbonus, totalmoney, lossmoney and rate are text, so sums or ratios need parsing first,
	 * and a null value fails to parse.
	 */
	public String totalbonus;

	public String totalmoney;
	public String lossmoney;
	public String rate;

	public String getRow_number() {
		return row_number;
	}

	public void setRow_number(String row_number) {
		this.row_number = row_number;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getTotalbonus() {
		return totalbonus;
	}

	public void setTotalbonus(String totalbonus) {
		this.totalbonus = totalbonus;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}

	public String getLossmoney() {
		return lossmoney;
	}

	public void setLossmoney(String lossmoney) {
		this.lossmoney = lossmoney;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

}
