/*
 * Chat message row stored through ORMLite. Fields marked @DatabaseField map to columns of the
 * given names, and ChatMessageDaoImpl is named as the table's DAO class. isSendMsgRepeat,
 * isSendMsgRepeatSucceed and usergrade have no annotation, so they exist only in memory.
 */
package com.bririvan.yalebao.model;

import com.bririvan.yalebao.db.ChatMessageDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ChatMessageDaoImpl.class)
public class ChatMsgEntity {
	@DatabaseField(columnName = "memberid")
	public int memberid;// 会员ID
	@DatabaseField(columnName = "nickname")
	public String nickname;//用户昵称
	@DatabaseField(columnName = "user_name")
	public String user_name;//用户名
	/**
	 * sendtime is the id column, so the time text is the row's identity. Two messages with the
	 * same send-time string share one key.
	 */
	@DatabaseField(columnName = "sendtime",id = true)
	public String sendtime;//发言时间
	@DatabaseField(columnName = "body")
	public String body;//发言信息
	@DatabaseField(columnName = "messagetype")
	public String messagetype;//信息模式
	
	/**
	 * Starts at 0 for a new object. Its getter is named isComMsg but returns the int, not a
	 * boolean.
	 */
	@DatabaseField(columnName = "isComMsg")
	public int isComMsg = 0;// 是否为收到的消息
	@DatabaseField(columnName = "isSendMsg")
	public int isSendMsg = 1;//是否发送成功
	
	/**
	 * Not mapped to a column, so this field, isSendMsgRepeatSucceed and usergrade take their
	 * initial values (1, 0 and "0") when a row is read back through the no-argument constructor.
	 */
	public int isSendMsgRepeat = 1;
	
	public int isSendMsgRepeatSucceed = 0;
	public String usergrade = "0";

	public String getUsergrade() {
		return usergrade;
	}

	public void setUsergrade(String usergrade) {
		this.usergrade = usergrade;
	}

	public int getIsSendMsgRepeatSucceed() {
		return isSendMsgRepeatSucceed;
	}

	public void setIsSendMsgRepeatSucceed(int isSendMsgRepeatSucceed) {
		this.isSendMsgRepeatSucceed = isSendMsgRepeatSucceed;
	}

	public int getIsSendMsgRepeat() {
		return isSendMsgRepeat;
	}

	public void setIsSendMsgRepeat(int isSendMsgRepeat) {
		this.isSendMsgRepeat = isSendMsgRepeat;
	}

	@DatabaseField(columnName = "picurl")
	public String picurl;// 用户头像
	
	/**
	 * No-argument constructor that ORMLite needs to build objects from rows.
	 */
	public ChatMsgEntity() {}

	/**
	 * The date argument is stored as sendtime, the row key. memberid, user_name and messagetype
	 * are left unset and must be filled through their setters.
	 */
	public ChatMsgEntity(String nickname,String date, String body, int isComMsg, String picurl,String touzhuIssue,String touzhuType,String touzhuJine, int isSendMsg) {
		super();
		this.nickname = nickname;
		this.sendtime = date;
		this.body = body;
		this.isComMsg = isComMsg;
		this.picurl = picurl;
		this.isSendMsg = isSendMsg;
	}

	public int getMemberid() {
		return memberid;
	}

	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public int isComMsg() {
		return isComMsg;
	}

	public void setComMsg(int isComMsg) {
		this.isComMsg = isComMsg;
	}
	
	public int getIsSendMsg() {
		return isSendMsg;
	}

	public void setIsSendMsg(int isSendMsg) {
		this.isSendMsg = isSendMsg;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPicurl() {
		return picurl;
	}
	
	
}
