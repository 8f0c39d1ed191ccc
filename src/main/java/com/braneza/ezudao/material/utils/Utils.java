/*
 * View geometry helpers: converting dp to whole pixels, and finding a view's offset within the
 * activity's content frame by adding up getTop or getLeft along the parent chain.
 */
package com.braneza.ezudao.material.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    public static int dpToPx(float dpValue, Resources res) {
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, res.getDisplayMetrics());
        // The cast truncates, so at density 1.5 an input of 3 dp gives 4.5 px and returns 4.
        return (int) px;
    }

    public static int getRelativeTop(View myView) {
        // The climb stops only at the content frame, so the view must sit inside it.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public static int getRelativeLeft(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

}
