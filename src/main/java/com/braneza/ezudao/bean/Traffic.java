/*
 * Serializable value holder for a kilometre range (minkm to maxkm), two fee amounts and an hour
 * value. The constructor sets all five, and plain getters and setters expose them; nothing here
 * keeps minkm at or below maxkm.
 */
package com.braneza.ezudao.bean;

import java.io.Serializable;

public class Traffic implements Serializable{

    private int minkm;

    private int maxkm;

    private int afterfee;

    private int beforefee;

    private int hour;

    /**
     * After the two distances come afterfee, then beforefee, then hour. All five are int, so a
     * swapped pair still compiles.
     */
    public Traffic(int minkm, int maxkm, int afterfee, int beforefee, int hour) {
        this.minkm = minkm;
        this.maxkm = maxkm;
        this.afterfee = afterfee;
        this.beforefee = beforefee;
        this.hour = hour;
    }

    public int getMinkm() {
        return minkm;
    }

    public void setMinkm(int minkm) {
        this.minkm = minkm;
    }

    public int getMaxkm() {
        return maxkm;
    }

    public void setMaxkm(int maxkm) {
        this.maxkm = maxkm;
    }

    public int getAfterfee() {
        return afterfee;
    }

    public void setAfterfee(int afterfee) {
        this.afterfee = afterfee;
    }

    public int getBeforefee() {
        return beforefee;
    }

    public void setBeforefee(int beforefee) {
        this.beforefee = beforefee;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }
}
