/*
 * Holds two int constants, 1080 and 1920, named as a width and a height.
 */
package com.braneza.ezudao.adaptation;

public class DesignSize {
	public static final int WIDTH1080 = 1080;
	public static final int HEIGHT1920 = 1920;

	public DesignSize() {
	}
}
