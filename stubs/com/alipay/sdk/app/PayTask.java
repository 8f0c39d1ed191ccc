// Stand-in for the Alipay SDK's PayTask (no Alipay here, nothing is paid): pay() answers UNPAID,
// "resultStatus={6001};memo={};result={}" (6001 = cancelled by the user). Only a test's own call
// PayTask.setNextResultStatus("9000") makes the next pay() answer paid, for that one call.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "6001";
	private static String nextStatus = UNPAID;

	/** For tests only: the resultStatus of the next pay() ("9000" = paid). */
	public static synchronized void setNextResultStatus(String status) {
		nextStatus = status;
	}

	public PayTask(Activity activity) {
	}

	/** Blocks like the real one (call it off the main thread); returns the result string. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status;
		synchronized (PayTask.class) {
			status = nextStatus;
			nextStatus = UNPAID;
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
