/*
 * Declares string constants for the ad info and ad request keys.
 */
package com.evnotor.ubk.sdk.core.advert;

public interface AdConst$AdParam
{
    /**
     * Each key's value is its constant's own name.
     */
    public static final String AdInfo = "AdInfo";
    
    // 推荐位标识
    public static final String AdReq = "AdReq";
}
