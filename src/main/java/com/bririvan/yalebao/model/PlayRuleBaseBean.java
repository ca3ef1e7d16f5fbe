/*
 * Pairs a rule name with its double odds, which read 0.0 until set.
 */
package com.bririvan.yalebao.model;

public class PlayRuleBaseBean {
	public String rulename;
	public double odds;
	public String getRulename() {
		return rulename;
	}
	public void setRulename(String rulename) {
		this.rulename = rulename;
	}
	public double getOdds() {
		return odds;
	}
	public void setOdds(double odds) {
		this.odds = odds;
	}
}
