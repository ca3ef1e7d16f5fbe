package com.bririvan.yalebao.model;

/**
 * A user of a removable list (for example the users muted in a room).
 */
public class NobibiBaseModel {
	public String user_name;
	public String nick_name;
	public String picurl;

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPicurl() {
		return picurl;
	}
}
