/*
 * Gson fills this from the draw-list answer: flag 1 means result holds the draws, otherwise msg
 * explains why. result stays null when the JSON lacks it.
 */
package com.bririvan.yalebao.model;

import java.util.ArrayList;

/**
 * The latest draws.
 */
public class IssueListModel {
	public int flag;
	public String msg;
	public ArrayList<IssueListBaseBean> result;

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<IssueListBaseBean> getResult() {
		return result;
	}
}
