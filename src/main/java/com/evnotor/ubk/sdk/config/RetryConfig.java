/*
 * Holds mutable static retry and timing settings; the session expiry of 4*60*60*1000 ms equals
 * 14,400,000, or four hours.
 */
package com.evnotor.ubk.sdk.config;

public class RetryConfig {

    /**
     *单次重连最大重试次数
     */
    public static int maxRetries = 1;

    /**
     * 轮询间隔；毫秒
     */
    public static int pollIntervalMs = 10000;

    /**
     * 会话超时时间；毫秒
     */
    public static int sessionExpiryMs = 4*60*60*1000;
    
    /**
     * 最后一次同步UCT的时间
     */
    public static int lastSyncTime = 0;
    
}
