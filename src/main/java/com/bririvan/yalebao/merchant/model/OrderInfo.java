/*
 * Carries a payment order. getMap puts all twelve fields into a TreeMap, so they come out in
 * ascending key order, the order the class comment gives for the signed fields. Five fields start
 * as empty strings and have no setters, so they always show up with empty values. The other seven
 * have setters and stay null until they are set.
 */
package com.bririvan.yalebao.merchant.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * A payment order for the Dinpay request. getMap gives the signed fields in ascending key order.
 */
public class OrderInfo {
	private String merchant_code;
	private String notify_url;
	private String interface_version;
	private String order_no;
	private String order_time;
	private String order_amount;
	private String product_name;
	/**
	 * These five start as "" so that getMap never maps them to null.
	 */
	private String redo_flag = "";
	private String product_code = "";
	private String product_num = "";
	private String product_desc = "";
	private String extra_return_param = "";

	public Map<String, String> getMap() {
		// TreeMap sorts the keys by String order whatever the put order is, so
		// "extra_return_param" comes first, then "interface_version", and "redo_flag" comes last.
		Map<String, String> map = new TreeMap<String, String>();
		// A field that was never set goes in as a null value, which TreeMap accepts.
		map.put("merchant_code", merchant_code);
		map.put("notify_url", notify_url);
		map.put("interface_version", interface_version);
		map.put("order_no", order_no);
		map.put("order_time", order_time);
		map.put("order_amount", order_amount);
		map.put("product_name", product_name);
		map.put("redo_flag", redo_flag);
		map.put("product_code", product_code);
		map.put("product_num", product_num);
		map.put("product_desc", product_desc);
		map.put("extra_return_param", extra_return_param);
		return map;
	}

	public String getMerchant_code() { return merchant_code; }
	public void setMerchant_code(String merchant_code) { this.merchant_code = merchant_code; }
	public String getNotify_url() { return notify_url; }
	public void setNotify_url(String notify_url) { this.notify_url = notify_url; }
	public String getInterface_version() { return interface_version; }
	public void setInterface_version(String interface_version) { this.interface_version = interface_version; }
	public String getOrder_no() { return order_no; }
	public void setOrder_no(String order_no) { this.order_no = order_no; }
	public String getOrder_time() { return order_time; }
	public void setOrder_time(String order_time) { this.order_time = order_time; }
	public String getOrder_amount() { return order_amount; }
	public void setOrder_amount(String order_amount) { this.order_amount = order_amount; }
	public String getProduct_name() { return product_name; }
	public void setProduct_name(String product_name) { this.product_name = product_name; }
	public String getRedo_flag() { return redo_flag; }
	public String getProduct_code() { return product_code; }
	public String getProduct_num() { return product_num; }
	public String getProduct_desc() { return product_desc; }
	public String getExtra_return_param() { return extra_return_param; }
}
