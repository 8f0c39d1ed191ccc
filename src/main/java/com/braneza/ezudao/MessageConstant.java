/*
 * Integer message codes for sign-up, sign-in and logout, search box visibility, service switching,
 * pushes, payment, read state and location events.
 */
package com.braneza.ezudao;

public class MessageConstant {
	/**
	 * Each value is distinct, running from 0 to 17 with 4 not assigned here, so a handler can
	 * switch on them without overlap.
	 */
	public static final int SIGN_UP_SUCCESS = 0;// 注册成功
	public static final int LOGINOUT = 1;// 注销
	public static final int MESSAGE_READ = 2;//消息已读

	public static final int APPLY_FREEMAN = 3;// 申请自由人

	public static final int SIGN_IN_SUCCESS = 5;// 登录成功

	public static final int SHOW_SEARCH_VIEW = 6;// 显示搜索框
	public static final int HIDE_SEARCH_VIEW = 7;// 隐藏搜索框

	public static final int Change_Seivice = 8;// 切换服务类型

	public static final int RECEIVE_ORDER_PUSH = 9;// 自由人接到push消息

	public static final int WEIXIN_PAY = 10;// 微信支付返回状态

	public static final int PASSWORD_SUCCESS = 11;// 设置密码成功
	
	public static final int CURRENT_LOCATION = 12;//进入app，手动定位

	public static final int MANUAL_LOCATION = 13;//手动定位，获取到位置信息

	public static final int PAY_SUCCESS = 14;// 支付成功
	public static final int MESSAGE_IS_READ = 15;//是否有新消息

	public static final int Tech_LOCATION = 16;//自由人位置
	public static final int PROJECT_LOCATION = 17;//项目位置
}
