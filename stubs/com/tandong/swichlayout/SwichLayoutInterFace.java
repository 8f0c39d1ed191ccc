// Small replacement for tandong's SwichLayoutInterFace, written from its callers: a screen's enter and exit animations.
package com.tandong.swichlayout;

public interface SwichLayoutInterFace {
	void setEnterSwichLayout();

	void setExitSwichLayout();
}
