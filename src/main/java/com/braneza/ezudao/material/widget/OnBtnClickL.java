/*
 * Callback with no arguments, run when a dialog button is clicked.
 */
package com.braneza.ezudao.material.widget;

public interface OnBtnClickL {
    void onBtnClick();
}
