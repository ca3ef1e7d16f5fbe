/*
 * Plain holder for three strings, Number, Peilv and Gailv, each kept as text; its getters and
 * setters neither convert nor check them.
 */
package com.bririvan.yalebao.model;

public class BeiJing28PeilvModel {
   
	private String Number;
	private String Peilv;
	private String Gailv;
	
	
	
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getPeilv() {
		return Peilv;
	}
	public void setPeilv(String peilv) {
		Peilv = peilv;
	}
	public String getGailv() {
		return Gailv;
	}
	public void setGailv(String gailv) {
		Gailv = gailv;
	}
	
}
