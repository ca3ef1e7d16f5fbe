/*
 * Wraps an int flag and a list of GetAllGiftsBaseBean. The accessors are named getResult and
 * setResult but read and write the field results.
 */
package com.bririvan.yalebao.model;

import java.util.ArrayList;

public class GetAllGiftsBean {

	public int flag;

	public ArrayList<GetAllGiftsBaseBean> results;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public ArrayList<GetAllGiftsBaseBean> getResult() {
		return results;
	}

	public void setResult(ArrayList<GetAllGiftsBaseBean> result) {
		this.results = result;
	}
}
