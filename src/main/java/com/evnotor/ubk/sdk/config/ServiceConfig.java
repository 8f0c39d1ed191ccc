package com.evnotor.ubk.sdk.config;

/**
 * 服务相关配置
 */
public class ServiceConfig {

	    /**
	     * 服务器端口
	     */
	    public static int serverPort = 9000;
	    
	    /**
	     * 网络协议版本
	     */
	    public static int protocolVersion = 1;
}
