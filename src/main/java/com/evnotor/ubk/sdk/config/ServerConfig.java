/*
 * Holds mutable static server settings and builds the event and download endpoint URLs by
 * appending a fixed path to whatever the host fields hold at call time.
 */
package com.evnotor.ubk.sdk.config;

public class ServerConfig {
    
    /**
     *服务器地址
     */
    public static String serverUrl = "http://server.example" + ":" +"29901";
    /**
     * Copies serverUrl when the class initializes; a later change to serverUrl does not update it.
     */
    public static String defaultHost = serverUrl;
    public static String downloadHost = "";
    public static String eventHost = "";
    
    /**
     * sdk配置文件版本
     */
    public static int configVersion = 1;
    
    /**
     * 打印日志开关
     */
    public static boolean debugEnabled = false;
    
    /**
     * 设备ID保存的文件路径
     */
    public static String deviceIdFilePath = "";
    
    public static String userDataPath = "";
    
    public static String getDownloadHost() {
    	return downloadHost;
    }
    
    public static String getEventHost() {
    	return eventHost;
    }
    
    public static String getEventUrl(){
    	// While eventHost is still empty this yields just "/event".
    	return getEventHost() + "/event";
    }
    
    
    public static String getDownloadUrl(){
    	return getDownloadHost() + "/download";
    }
    
    
    
}
