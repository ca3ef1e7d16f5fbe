/*
 * Groups play rules under a play name and play id.
 */
package com.bririvan.yalebao.model;

import java.util.ArrayList;

public class PlayRuleListBaseBean {
	public String playname;
	public String playid;
	/**
	 * Stored on its own rather than read from data.size(), so it matches the list only if the
	 * caller keeps both in step.
	 */
	public int count;
	public ArrayList<PlayRuleBaseBean> data;
	public String getPlayname() {
		return playname;
	}
	public void setPlayname(String playname) {
		this.playname = playname;
	}
	public String getPlayid() {
		return playid;
	}
	public void setPlayid(String playid) {
		this.playid = playid;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<PlayRuleBaseBean> getData() {
		return data;
	}
	public void setData(ArrayList<PlayRuleBaseBean> data) {
		this.data = data;
	}
	
}
