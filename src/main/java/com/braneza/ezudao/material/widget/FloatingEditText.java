package com.braneza.ezudao.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose hint stays visible as a small label above the text once something is typed.
 */
public class FloatingEditText extends EditText {
  private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public FloatingEditText(Context context) {
    super(context);
    init();
  }

  public FloatingEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    // The label is 60% of the text size; 20 px text gives a 12 px label.
    hintPaint.setTextSize(getTextSize() * 0.6f);
    // Computed once: the top padding grows by the label height so typed text sits below the label.
    setPadding(getPaddingLeft(), getPaddingTop() + (int) hintPaint.getTextSize(), getPaddingRight(),
        getPaddingBottom());
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    CharSequence hint = getHint();
    // While the field is empty, EditText shows the hint itself.
    if (hint != null && getText().length() > 0) {
      hintPaint.setColor(getCurrentHintTextColor());
      // Adding the scroll offsets keeps the label fixed while the text scrolls.
      canvas.drawText(hint.toString(), getScrollX() + getPaddingLeft(),
          getScrollY() + hintPaint.getTextSize(), hintPaint);
    }
  }
}
