/*
 * Holds one entry of an agent's user list: depth as an int, plus user name, nick name and
 * lossmoney as strings. Its getters and setters only read and write the public fields.
 */
package com.bririvan.yalebao.model;

public class GetAgentUserListBeanModel {

    public int depth;

    public String user_name;

    public String lossmoney;
    public String nick_name;

    public int getDepth() {
	return depth;
    }

    public void setDepth(int depth) {
	this.depth = depth;
    }

    public String getUser_name() {
	return user_name;
    }

    public void setUser_name(String user_name) {
	this.user_name = user_name;
    }

    public String getLossmoney() {
	return lossmoney;
    }

    public void setLossmoney(String lossmoney) {
	this.lossmoney = lossmoney;
    }

    public String getNick_name() {
	return nick_name;
    }

    public void setNick_name(String nick_name) {
	this.nick_name = nick_name;
    }

}
