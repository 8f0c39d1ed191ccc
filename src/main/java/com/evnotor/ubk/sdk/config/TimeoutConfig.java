/*
 * Holds mutable static timeout, heartbeat and timestamp values in milliseconds; cacheExpiryMs is a
 * long of 5*60*1000 = 300,000 ms, and the last-ping and last-report fields start at 0.
 */
package com.evnotor.ubk.sdk.config;

public class TimeoutConfig {

    /**
     * 连接超时时间；毫秒
     */
    public static int connectTimeoutMs = 5000;

    /**
     * 获取数据的读取超时时间； 毫秒
     */
    public static int readTimeoutMs = 15000;
    
    /**
     * 空闲超时；毫秒
     */
    public static int idleTimeoutMs = 90000;
    
    //最后一次ping
    public static int lastPingTime = 0;
    
  //最后一次report
    public static int lastReportTime = 0;
    
    
    /**
     * 心跳间隔；毫秒
     */
    public static int heartbeatMs = 5000;
    
    /**
     * 本地保存的UCT时间数据的有效期，5分钟
     */
    public static long cacheExpiryMs = 5*60*1000;

}
