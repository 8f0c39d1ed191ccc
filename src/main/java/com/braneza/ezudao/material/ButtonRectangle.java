package com.braneza.ezudao.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Flat rectangular button; a plain Button so layouts may declare it where a Button is looked up. */
public class ButtonRectangle extends Button {

  /**
   * Only the two Button constructors; no styling is added.
   */
  public ButtonRectangle(Context context) {
    super(context);
  }

  public ButtonRectangle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
