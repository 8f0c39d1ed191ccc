// Small replacement for maxwin's XListView2 (BeeFramework copy), written from its caller (F1_ProjectActivity):
// the same pull-to-refresh / load-more list as XListView.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

public class XListView2 extends XListView {
	public XListView2(Context context) {
		super(context);
	}

	public XListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
