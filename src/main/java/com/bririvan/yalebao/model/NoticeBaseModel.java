/*
 * Holds one name, which the amount grid shows as the option label with 元 after it.
 */
package com.bririvan.yalebao.model;

public class NoticeBaseModel {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
