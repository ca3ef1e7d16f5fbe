/*
 * Holds per-room numeric rules: an int roomtype and eight double amounts, each with a plain getter
 * and setter. The fields are public, so they can be written directly as well as through setters.
 * All of them start at zero.
 */
package com.bririvan.yalebao.model;

public class GetRoomRuleBaseBean {

    public int roomtype;
    /**
     * These are binary floating-point values, so an amount such as 0.1 is stored only
     * approximately. Compare them with a tolerance, or convert them to BigDecimal where exact sums
     * matter.
     */
    public double groupbet;
    public double pointbet;
    public double colorbet;
    public double samenumbet;
    public double bxdsbet;
    public double minsinglebe;
    public double singlebet;
    public double sumbet;

    public double getSumbet() {
        return sumbet;
    }

    public void setSumbet(double sumbet) {
        this.sumbet = sumbet;
    }

    public double getSinglebet() {
        return singlebet;
    }

    public void setSinglebet(double singlebet) {
        this.singlebet = singlebet;
    }

    public double getMinsinglebe() {
        return minsinglebe;
    }

    public void setMinsinglebe(double minsinglebe) {
        this.minsinglebe = minsinglebe;
    }

    public double getBxdsbet() {
        return bxdsbet;
    }

    public void setBxdsbet(double bxdsbet) {
        this.bxdsbet = bxdsbet;
    }

    public double getGroupbet() {
        return groupbet;
    }

    public void setGroupbet(double groupbet) {
        this.groupbet = groupbet;
    }

    public double getPointbet() {
        return pointbet;
    }

    public void setPointbet(double pointbet) {
        this.pointbet = pointbet;
    }

    public double getColorbet() {
        return colorbet;
    }

    public void setColorbet(double colorbet) {
        this.colorbet = colorbet;
    }

    public double getSamenumbet() {
        return samenumbet;
    }

    public void setSamenumbet(double samenumbet) {
        this.samenumbet = samenumbet;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

}
