/*
 * Holds a user's account, session and profile values as public fields, with getters and setters
 * that only copy references or ints. It overrides neither equals nor toString, so two instances
 * holding the same values are unequal and print as the class name and hash. Flag-like values are
 * text, and the four int fields read 0 until set.
 */
package com.bririvan.yalebao.model;

public class UserBaseBean {

    /**
     * IsRoomOwner, IsSetPass and IsSetBankCard are strings, not booleans, so checks must match the
     * exact text, and calling a method on a null value throws.
     */
    public String IsRoomOwner;
    public String source_type;
    public int Depth;
    public int Group_Id;
    public String SessionToken;
    public String user_name;
    public String IsSetPass;
    public String IsSetBankCard;
    public String client_Id;
    /**
     * memberid is an int while client_Id is a String; both store whatever the setter receives,
     * with no range or format check.
     */
    public int memberid;
    public int client_Type;
    public String client_Ip;
    public String real_name;
    public String user_logo;
    public String nick_name;
    public String signature;
    public String phone;
    public String password;
    public String guid;
    public String payId;
    public String openID;
    public String accessToken;

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public int getDepth() {
        return Depth;
    }

    /**
     * The parameter differs from Depth only in case, so a plain assignment writes the field. The
     * same holds for the other setters here that omit this.
     */
    public void setDepth(int depth) {
        Depth = depth;
    }

    public int getGroup_Id() {
        return Group_Id;
    }

    public void setGroup_Id(int group_Id) {
        Group_Id = group_Id;
    }

    public String getSessionToken() {
        return SessionToken;
    }

    public void setSessionToken(String sessionToken) {
        SessionToken = sessionToken;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getIsSetPass() {
        return IsSetPass;
    }

    public void setIsSetPass(String isSetPass) {
        IsSetPass = isSetPass;
    }

    public String getIsSetBankCard() {
        return IsSetBankCard;
    }

    public void setIsSetBankCard(String isSetBankCard) {
        IsSetBankCard = isSetBankCard;
    }

    public String getClient_Id() {
        return client_Id;
    }

    public void setClient_Id(String client_Id) {
        this.client_Id = client_Id;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public int getClient_Type() {
        return client_Type;
    }

    public void setClient_Type(int client_Type) {
        this.client_Type = client_Type;
    }

    public String getClient_Ip() {
        return client_Ip;
    }

    public void setClient_Ip(String client_Ip) {
        this.client_Ip = client_Ip;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * getPayId and setPayId sit between getGuid and setGuid; the order has no effect, and each
     * pair still maps to its own field.
     */
    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getIsRoomOwner() {
        return IsRoomOwner;
    }

    /**
     * Here the parameter has exactly the field's name, so this. is required. Dropping it would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setIsRoomOwner(String IsRoomOwner) {
        this.IsRoomOwner = IsRoomOwner;
    }
}
