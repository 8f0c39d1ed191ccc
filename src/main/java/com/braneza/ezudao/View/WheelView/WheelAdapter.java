/*
 * Interface that gives wheel item text by index, along with an item count and a maximum length.
 */
package com.braneza.ezudao.View.WheelView;

public interface WheelAdapter
{

	public abstract int getItemsCount();


	public abstract int getMaximumLength();


	public abstract String getItem(int i);

}
