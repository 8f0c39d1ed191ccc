package com.evnotor.ubk.sdk.core.advert;

/** 错误编码  **/
public interface AdConst$ErrorCode
{
    /** 操作成功 **/
    public static final int RESULT_OK = 0;
    /** 参数错误 **/
    public static final int PARAMETER_ERROR = 1;
    /** 已开启服务 **/
    public static final int RESULT_REPEAT = 101;
    /** 请求失败 **/
    public static final int RESULT_ERROR = 102;
    /** 设备号为空 **/
    public static final int RESULT_DEV_NO_ERROR = 103;
    /** 未知错误 **/
    public static final int UNKNOW_ERROR = 99;
    
    /** 入参为空 **/
    public static final int ERRO_PARAM = -6002;
    /** 系统繁忙 **/
    public static final int ERRO_BUSY = -6003;
    /** 数据库相关异常 **/
    public static final int ERRO_DB = -6004;
    
    /** 数据库相关异常 **/
    public static final int ERRO_DB_ERRO = -4100;
    /** 响应超时 **/
    public static final int ERRO_TIMEOUT = -4101;
    /** 无推荐内容 **/
    public static final int ERRO_NO_RECOOMEND = -4102;
    /** 应用未注册 **/
    public static final int ERRO_NO_REGISTED = -4104;
    /** 解析json出错 **/
    public static final int ERRO_PARSE_JSON = -4006;

    /** 系统异常 **/
    public static final int ERRO_SYSTERM_ERRO = -4008;
    
}
