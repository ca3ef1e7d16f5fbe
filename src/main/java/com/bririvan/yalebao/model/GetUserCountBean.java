/*
 * Holds user counts as ints: total, today, month and a field named weekday, plus a flag. All start
 * at 0 and are public, so the getters and setters just pass the values through with no checks.
 */
package com.bririvan.yalebao.model;

public class GetUserCountBean {
    public int flag;
    public int totalcount;
    public int todaycount;
    public int weekday;
    public int monthcount;

    public int getFlag() {
	return flag;
    }

    public void setFlag(int flag) {
	this.flag = flag;
    }

    public int getTotalcount() {
	return totalcount;
    }

    public void setTotalcount(int totalcount) {
	this.totalcount = totalcount;
    }

    public int getTodaycount() {
	return todaycount;
    }

    public void setTodaycount(int todaycount) {
	this.todaycount = todaycount;
    }

    public int getWeekday() {
	return weekday;
    }

    public void setWeekday(int weekday) {
	this.weekday = weekday;
    }

    public int getMonthcount() {
	return monthcount;
    }

    public void setMonthcount(int monthcount) {
	this.monthcount = monthcount;
    }

}
