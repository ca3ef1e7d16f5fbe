/*
 * Wraps a paged message list: three int counters that default to 0, and a result list of
 * ResultBean that stays null until assigned.
 */
package com.bririvan.yalebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageTitleBean {

    public int total;
    public int pages;
    public int flag;
    public ArrayList<ResultBean> result;

    /**
     * Only this nested type is Serializable; the outer wrapper is not.
     */
    public static class ResultBean implements Serializable{

        public String ClassId;
        public String Id;
        public String MemberId;
        public String Title;
        public String Type;
        public String Message;
        public String Add_Time;
        public String IsRead;
        public String Push_Type;
        public String row_number;
    }
}
