/*
 * Serializable value holder for a dispatch option: a name, a pair of prices, a pair of weights and
 * an id. The constructor sets all six at once, and each can later be read or replaced through its
 * getter and setter.
 */
package com.braneza.ezudao.bean;

import java.io.Serializable;

public class ShoppingDispatch implements Serializable{

    /**
     * Arguments run name, first price, second price, first weight, second weight, then id. The
     * five ints share one type, so swapping two of them still compiles.
     */
    public ShoppingDispatch(String dispatchname, int firstprice, int secondprice, int firstweight, int secondweight, int id) {
        this.dispatchname = dispatchname;
        this.firstprice = firstprice;
        this.secondprice = secondprice;
        this.firstweight = firstweight;
        this.secondweight = secondweight;
        this.id = id;
    }

    /**
     * Unlike the other fields this one is public, so callers can change it without going through
     * setDispatchname.
     */
    public String dispatchname;

    private int firstprice;

    private int secondprice;

    private int firstweight;

    private int secondweight;

    private int id;

    public String getDispatchname() {
        return dispatchname;
    }

    public void setDispatchname(String dispatchname) {
        this.dispatchname = dispatchname;
    }

    public int getFirstprice() {
        return firstprice;
    }

    public void setFirstprice(int firstprice) {
        this.firstprice = firstprice;
    }

    public int getSecondprice() {
        return secondprice;
    }

    public void setSecondprice(int secondprice) {
        this.secondprice = secondprice;
    }

    public int getFirstweight() {
        return firstweight;
    }

    public void setFirstweight(int firstweight) {
        this.firstweight = firstweight;
    }

    public int getSecondweight() {
        return secondweight;
    }

    public void setSecondweight(int secondweight) {
        this.secondweight = secondweight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
