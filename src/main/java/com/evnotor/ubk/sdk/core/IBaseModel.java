package com.evnotor.ubk.sdk.core;

import android.os.Message;

/**
 * A part of the SDK run by AdContext: set up once, fed messages, released at the end.
 */
public interface IBaseModel {
	boolean dispatch(Message msg);

	boolean initialize();

	void release();
}
