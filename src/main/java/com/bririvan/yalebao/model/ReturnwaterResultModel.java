/*
 * Wraps an int flag, 0 by default, and a list of ReturnwaterResultBaseBean rows that stays null
 * until setResult or a direct assignment fills it.
 */
package com.bririvan.yalebao.model;

import java.util.ArrayList;

public class ReturnwaterResultModel {
	public int flag;
	public ArrayList<ReturnwaterResultBaseBean> result;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public ArrayList<ReturnwaterResultBaseBean> getResult() {
		return result;
	}
	public void setResult(ArrayList<ReturnwaterResultBaseBean> result) {
		this.result = result;
	}
	
}
