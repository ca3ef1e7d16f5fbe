/*
 * Pairs an int flag with a list of GiftHistoryModel items. The list is stored by reference and
 * stays null until it is set.
 */
package com.bririvan.yalebao.model;

import java.util.ArrayList;

public class GiftHistoryListModel {

    public ArrayList<GiftHistoryModel> results;
    public int flag;

    public ArrayList<GiftHistoryModel> getResults() {
	return results;
    }

    public void setResults(ArrayList<GiftHistoryModel> results) {
	this.results = results;
    }

    public int getFlag() {
	return flag;
    }

    public void setFlag(int flag) {
	this.flag = flag;
    }

}
