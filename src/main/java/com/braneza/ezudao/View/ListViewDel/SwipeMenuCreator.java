/*
 * Declares one callback, create, which is passed a SwipeMenu to act on.
 */
package com.braneza.ezudao.View.ListViewDel;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
