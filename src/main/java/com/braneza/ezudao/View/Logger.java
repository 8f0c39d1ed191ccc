/*
 * Logging contract with a tag-and-message method and a tag-message-throwable overload for each
 * level: verbose, info, debug, warning and error. Each method returns an int whose meaning the
 * implementation decides.
 */
package com.braneza.ezudao.View;

/**
 * Interface used by the classes in this package that log information/warnings/errors.
 * 
 */
public interface Logger {
	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable t);

	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable t);

	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable t);

	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable t);

	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable t);
}
