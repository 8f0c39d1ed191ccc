package com.evnotor.ubk.sdk.core.advert;

/** 事件类型  **/
public interface AdConst$EventType
{
    /**
     * 
     * 基本事件(如: 安装\卸载\激活)
     */
    public static final int EVENT_BASIC = 1;
    
    /**
     * 
     *  使用时长
     */
    public static final int EVENT_USETIME = 2;
}
