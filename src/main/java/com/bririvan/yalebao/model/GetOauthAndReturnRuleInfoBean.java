/*
 * Carries an int flag, vip_votecount and five string settings: two return_water values and one
 * enable value each for wx, wb and qq login. Each accessor only reads or writes its field. The
 * enable values stay strings, and no conversion to boolean happens here.
 */
package com.bririvan.yalebao.model;

public class GetOauthAndReturnRuleInfoBean {
    /**
     * The private strings are null until their setters run, and they are reachable only through
     * the accessors.
     */
    private String return_water_num;
    private String return_water_combine_rate;
    /**
     * Kept exactly as supplied; an empty string, null and any other text are all stored as they
     * are.
     */
    private String wxlogin_isenable;
    private String wblogin_isenable;
    private String qqlogin_isenable;
    /**
     * flag and vip_votecount are public and also have accessors, so either way of writing them
     * works. Both start at 0.
     */
    public int flag;
    public int vip_votecount;

    public int getVip_votecount() {
            return vip_votecount;
    }

    public void setVip_votecount(int vip_votecount) {
            this.vip_votecount = vip_votecount;
    }

    public int getFlag() {
            return flag;
    }

    public void setFlag(int flag) {
            this.flag = flag;
    }

    public String getReturn_water_num() {
            return return_water_num;
    }

    public void setReturn_water_num(String return_water_num) {
            this.return_water_num = return_water_num;
    }

    public String getReturn_water_combine_rate() {
            return return_water_combine_rate;
    }

    public void setReturn_water_combine_rate(String return_water_combine_rate) {
            this.return_water_combine_rate = return_water_combine_rate;
    }


    public String getWxlogin_isenable() {
        return wxlogin_isenable;
    }

    public void setWxlogin_isenable(String wxlogin_isenable) {
        this.wxlogin_isenable = wxlogin_isenable;
    }

    public String getWblogin_isenable() {
        return wblogin_isenable;
    }

    public void setWblogin_isenable(String wblogin_isenable) {
        this.wblogin_isenable = wblogin_isenable;
    }

    public String getQqlogin_isenable() {
        return qqlogin_isenable;
    }

    public void setQqlogin_isenable(String qqlogin_isenable) {
        this.qqlogin_isenable = qqlogin_isenable;
    }
    
    
}
