package com.braneza.ezudao.Protocol;

/** A Baidu place search row, filled by hand by the search screens; lat/lon stay null until known. */
public class RESULT {
    public String name;
    public String uid;
    public String city;
    public String district;
    public String business;
    public String cityid;
    /**
     * These are boxed so that null can mean "not known" rather than 0; unboxing a null throws
     * NullPointerException.
     */
    public Double lat;
    public Double lon;
}
