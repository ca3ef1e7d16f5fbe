/*
 * Holds one play style's id, name, lottery id and lock value behind plain getters and setters.
 */
package com.bririvan.yalebao.model;

public class PlayStyleBaseBean {
	public int Id;
	public String PlayName;
	public int LotteryId;
	/**
	 * An int rather than a boolean, which defaults to 0 until it is set.
	 */
	public int IsLock;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getPlayName() {
		return PlayName;
	}
	public void setPlayName(String playName) {
		PlayName = playName;
	}
	public int getLotteryId() {
		return LotteryId;
	}
	public void setLotteryId(int lotteryId) {
		LotteryId = lotteryId;
	}
	public int getIsLock() {
		return IsLock;
	}
	public void setIsLock(int isLock) {
		IsLock = isLock;
	}
}
