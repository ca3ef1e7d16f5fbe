/*
 * Wraps a paged list of ResultBean rows, with int total, pages and flag counters that default to
 * 0, and a result list that stays null until assigned.
 */
package com.bririvan.yalebao.model;

import java.util.ArrayList;

public class XianXiaResultBean {

    public int total;
    public int pages;
    public int flag;
    public ArrayList<ResultBean> result;

    /**
     * Every row value, including amount, status and times, is a String that starts null. Unlike
     * the ResultBean in MessageTitleBean, this one is not Serializable.
     */
    public static class ResultBean {

        public String id;
        public String pay_sn;
        public String amount;
        public String server_id;
        public String is_default;
        public String add_time;
        public String complete_time;
        public String user_id;
        public String user_ip;
        public String real_name;
        public String user_name;
        public String bank_card;
        public String bank_name;
        public String bank_id;
        public String address;
        public String recharge_no;
        public String payment_id;
        public String sys_bank_card;
        public String sys_bank_name;
        public String status;
        public String paytype;
        public String sy_real_name;
        public String row_number;
    }
}
