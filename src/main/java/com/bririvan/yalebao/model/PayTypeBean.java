/*
 * Describes one payment option as public fields with getters and setters. It is Serializable, so
 * an instance is written as a whole, with every field included because none is transient. Amount
 * limits and on/off values are stored as text, so callers must parse or compare them.
 */
package com.bririvan.yalebao.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field then makes instances serialized earlier fail to read back, with InvalidClassException.
 */
public class PayTypeBean implements Serializable {

    public int id;
    public int type;
    public String title;
    public String ReceivableAccount;
    /**
     * Like the other key and id fields, this is a plain String, and Java serialization writes it
     * along with everything else.
     */
    public String MD5Key;
    public String PartnerID;
    public String AppId;
    public String AppSecret;
    /**
     * IsEffective and IsSdkEffective are text, not boolean, so a check has to compare exact
     * strings.
     */
    public String IsEffective;
    public String KfAppId;
    public String KfAppSecret;
    public String KfPartnerID;
    public String KfMD5Key;
    public String IsSdkEffective;
    /**
     * min_paymoney and max_paymoney are strings. Parse them before comparing them as numbers,
     * since as text "100" sorts before "20".
     */
    public String  min_paymoney;
    public String  max_paymoney;
    /**
     * An int that reads 0 until it is set, so 0 and an unset value look the same.
     */
    public int ResolveType ;

    public int getResolveType() {
        return ResolveType;
    }

    public void setResolveType(int resolveType) {
        ResolveType = resolveType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReceivableAccount() {
        return ReceivableAccount;
    }

    public void setReceivableAccount(String ReceivableAccount) {
        this.ReceivableAccount = ReceivableAccount;
    }

    public String getMD5Key() {
        return MD5Key;
    }

    public void setMD5Key(String MD5Key) {
        this.MD5Key = MD5Key;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String PartnerID) {
        this.PartnerID = PartnerID;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public String getAppSecret() {
        return AppSecret;
    }

    public void setAppSecret(String AppSecret) {
        this.AppSecret = AppSecret;
    }

    public String getIsEffective() {
        return IsEffective;
    }

    public void setIsEffective(String IsEffective) {
        this.IsEffective = IsEffective;
    }

    public String getKfAppId() {
        return KfAppId;
    }

    public void setKfAppId(String KfAppId) {
        this.KfAppId = KfAppId;
    }

    public String getKfAppSecret() {
        return KfAppSecret;
    }

    public void setKfAppSecret(String KfAppSecret) {
        this.KfAppSecret = KfAppSecret;
    }

    public String getKfPartnerID() {
        return KfPartnerID;
    }

    public void setKfPartnerID(String KfPartnerID) {
        this.KfPartnerID = KfPartnerID;
    }

    public String getKfMD5Key() {
        return KfMD5Key;
    }

    public void setKfMD5Key(String KfMD5Key) {
        this.KfMD5Key = KfMD5Key;
    }

    public String getIsSdkEffective() {
        return IsSdkEffective;
    }

    public void setIsSdkEffective(String IsSdkEffective) {
        this.IsSdkEffective = IsSdkEffective;
    }

    public String getMin_paymoney() {
        return min_paymoney;
    }

    public String getMax_paymoney() {
        return max_paymoney;
    }

    public void setMin_paymoney(String min_paymoney) {
        this.min_paymoney = min_paymoney;
    }

    public void setMax_paymoney(String max_paymoney) {
        this.max_paymoney = max_paymoney;
    }
}
