/*
 * Bundles several results in one object: the current and previous IssueBean, the user amount as a
 * BaseDataObject, a PlayStyleBean play type list, a user grade and an int flag. The accessors only
 * pass the public fields through. Getters such as getGetCurrentIssue repeat the "Get" prefix
 * because the field names already start with Get.
 */
package com.bririvan.yalebao.model;

public class GetTotalInfoBean {


	/**
	 * The public field and its setter write the same reference, which stays null until one of them
	 * runs.
	 */
	public IssueBean GetCurrentIssue;


	public int flag;

	public BaseDataObject GetUserAmount;

	public IssueBean GetPreIssue;

	public String usergrade;

	public String getUsergrade() {
		return usergrade;
	}

	public void setUsergrade(String usergrade) {
		this.usergrade = usergrade;
	}


	public PlayStyleBean playtypelist;

	public PlayStyleBean getPlaytypelist() {
		return playtypelist;
	}

	public void setPlaytypelist(PlayStyleBean playtypelist) {
		this.playtypelist = playtypelist;
	}


	public IssueBean getGetPreIssue() {
		return GetPreIssue;
	}

	public void setGetPreIssue(IssueBean getPreIssue) {
		GetPreIssue = getPreIssue;
	}



	public BaseDataObject getGetUserAmount() {
		return GetUserAmount;
	}

	public void setGetUserAmount(BaseDataObject getUserAmount) {
		GetUserAmount = getUserAmount;
	}


	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public IssueBean getGetCurrentIssue() {
		return GetCurrentIssue;
	}


	public void setGetCurrentIssue(IssueBean getCurrentIssue) {
		GetCurrentIssue = getCurrentIssue;
	}




}
