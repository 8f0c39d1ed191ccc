// Small replacement for maxwin's IXListViewListener (BeeFramework copy), written from its callers:
// id is the one given to setXListViewListener.
package com.external.maxwin.view;

public interface IXListViewListener {
	void onRefresh(int id);

	void onLoadMore(int id);
}
