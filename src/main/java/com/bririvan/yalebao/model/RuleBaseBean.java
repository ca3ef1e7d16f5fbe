/*
 * Holds one rule's ids, name, odds, win number, bonus, lock and sort values as public fields with
 * plain accessors.
 */
package com.bririvan.yalebao.model;

public class RuleBaseBean {
	public int Id;
	public String Name;
	public int LotteryId;
	/**
	 * Odds is a double but Bonus is an int, so a fractional bonus must be converted by the caller,
	 * and a cast drops the fraction: (int) 2.9 is 2.
	 */
	public double Odds;
	public String WinNumber;
	public int Bonus;
	public int IsLock;
	/**
	 * Only stored here; nothing in this class sorts by it.
	 */
	public int SortId;
	public int PlayId;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getLotteryId() {
		return LotteryId;
	}
	public void setLotteryId(int lotteryId) {
		LotteryId = lotteryId;
	}
	public double getOdds() {
		return Odds;
	}
	public void setOdds(double odds) {
		Odds = odds;
	}
	public String getWinNumber() {
		return WinNumber;
	}
	public void setWinNumber(String winNumber) {
		WinNumber = winNumber;
	}
	public int getBonus() {
		return Bonus;
	}
	public void setBonus(int bonus) {
		Bonus = bonus;
	}
	public int getIsLock() {
		return IsLock;
	}
	public void setIsLock(int isLock) {
		IsLock = isLock;
	}
	public int getSortId() {
		return SortId;
	}
	public void setSortId(int sortId) {
		SortId = sortId;
	}
	public int getPlayId() {
		return PlayId;
	}
	public void setPlayId(int playId) {
		PlayId = playId;
	}
}
