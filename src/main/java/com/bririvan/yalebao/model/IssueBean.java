/*
 * Holds an issue's state: open and end times, a description, a string Status, issale, flag, msg, a
 * second count, a nested IssueBaseBean result, plus curtime and RealWin. Status, msg and RealWin
 * start as empty strings rather than null. curtime starts as a fixed timestamp string until
 * setCurtime replaces it.
 */
package com.bririvan.yalebao.model;

public class IssueBean{

	public String opentime;

	public String endtime;

	public String description;

	public String Status="";

	public int issale;

	public int flag;

	public String msg="";

	/**
	 * second is a plain int that starts at 0; nothing in this class counts it down or recomputes
	 * it.
	 */
	public int second;

	/**
	 * The nested record is held by reference, and getResult returns null until setResult or a
	 * direct write sets it.
	 */
	public IssueBaseBean result;
	public String curtime = "2016-07-20 20:06:44";

	public String RealWin = "";

	public String getOpentime() {
		return opentime;
	}
	public String getEndtime() {
		return endtime;
	}

	public String getDescription() {
		return description;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public int getIssale() {
		return issale;
	}

	public void setIssale(int issale) {
		this.issale = issale;
	}

	public String getRealWin() {
		return RealWin;
	}

	public void setRealWin(String realWin) {
		RealWin = realWin;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public IssueBaseBean getResult() {
		return result;
	}

	public void setResult(IssueBaseBean result) {
		this.result = result;
	}

	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}




}
