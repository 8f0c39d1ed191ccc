/*
 * Integer codes naming API failures: session timeout, mobile number already present or absent,
 * nickname taken and wrong password.
 */
package com.braneza.ezudao;

/**
 * API错误码
 */
public class APIErrorCode {

	public static final int SESSION_EXPIRE = 1; // 会话超时

	public static final int MOBILE_EXIST = 7; // 手机已存在

	public static final int MOBILE_NOT_EXIST = 3; // 手机号不存在

	public static final int NICKNAME_EXIST = 10; // 昵称已存在

	public static final int ERROR_PASSWORD = 6; // 密码错误

}
