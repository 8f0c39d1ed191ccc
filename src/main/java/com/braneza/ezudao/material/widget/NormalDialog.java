package com.braneza.ezudao.material.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Message dialog with a title, the content and one or two buttons, built in code. The setters
 * chain; showAnim plays when shown, dismissAnim before dismiss() closes it, while superDismiss()
 * closes at once. A button without a listener just dismisses.
 */
public class NormalDialog extends Dialog {
  /** style 0: title and content to the left; 1: centred */
  private int style = 0;
  /**
   * Above 1 shows both buttons; 1 or less hides the right one and the divider.
   */
  private int btnNum = 2;
  private final LinearLayout container;
  private final TextView title, content, btnLeft, btnRight;
  private final View btnDivider;
  private BaseAnimatorSet showAnim, dismissAnim;
  private OnBtnClickL onBtnLeftClickL, onBtnRightClickL;
  /**
   * Set while the dismiss animation runs and cleared again in show().
   */
  private boolean isDismissing;

  public NormalDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    float dp = context.getResources().getDisplayMetrics().density;
    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.VERTICAL);
    // Minimum width is 85% of the screen: 918 px on a 1080 px wide screen.
    container.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f));
    GradientDrawable bg = new GradientDrawable();
    bg.setColor(Color.WHITE);
    bg.setCornerRadius(5 * dp);
    container.setBackground(bg);

    title = text(context, "温馨提示", 22, Color.parseColor("#383838"), dp);
    content = text(context, "", 17, Color.parseColor("#383838"), dp);
    container.addView(title);
    container.addView(content);
    View line = new View(context);
    line.setBackgroundColor(Color.parseColor("#E3E3E3"));
    // One-pixel rule between the content and the button row.
    container.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

    LinearLayout buttons = new LinearLayout(context);
    btnLeft = text(context, "取消", 15, Color.parseColor("#8a000000"), dp);
    btnRight = text(context, "确定", 15, Color.parseColor("#8a000000"), dp);
    btnLeft.setGravity(Gravity.CENTER);
    btnRight.setGravity(Gravity.CENTER);
    btnDivider = new View(context);
    btnDivider.setBackgroundColor(Color.parseColor("#E3E3E3"));
    // Width 0 with weight 1 splits the row evenly; once the right button is gone, the left one
    // fills the row.
    buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    buttons.addView(btnDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
    buttons.addView(btnRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    container.addView(buttons);

    btnLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        click(onBtnLeftClickL);
      }
    });
    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        click(onBtnRightClickL);
      }
    });
    setContentView(container);
    // Transparent window background, so only the container's rounded corners show.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Runs last, because it touches title, content, button and divider views.
    applyStyle();
  }

  private static TextView text(Context context, String s, float sp, int color, float dp) {
    TextView tv = new TextView(context);
    tv.setText(s);
    tv.setTextSize(sp);
    tv.setTextColor(color);
    tv.setPadding((int) (15 * dp), (int) (12 * dp), (int) (15 * dp), (int) (12 * dp));
    return tv;
  }

  /**
   * A listener that is set must dismiss the dialog itself. Without one, dismiss() runs, so the
   * dismiss animation still plays.
   */
  private void click(OnBtnClickL l) {
    if (l != null) {
      l.onBtnClick();
    } else {
      dismiss();
    }
  }

  private void applyStyle() {
    // Any style other than 1 aligns left.
    int gravity = style == 1 ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL;
    title.setGravity(gravity);
    content.setGravity(gravity);
    btnRight.setVisibility(btnNum > 1 ? View.VISIBLE : View.GONE);
    btnDivider.setVisibility(btnNum > 1 ? View.VISIBLE : View.GONE);
  }

  public NormalDialog content(String text) {
    content.setText(text);
    return this;
  }

  public NormalDialog style(int style) {
    this.style = style;
    applyStyle();
    return this;
  }

  public NormalDialog titleTextSize(float size) {
    title.setTextSize(size);
    return this;
  }

  public NormalDialog btnNum(int num) {
    btnNum = num;
    applyStyle();
    return this;
  }

  /** Texts of the left and right button, in that order. */
  public NormalDialog btnText(String... texts) {
    // Missing entries leave the current text; entries after the second are ignored.
    if (texts.length > 0) btnLeft.setText(texts[0]);
    if (texts.length > 1) btnRight.setText(texts[1]);
    return this;
  }

  public NormalDialog btnTextColor(int... colors) {
    if (colors.length > 0) btnLeft.setTextColor(colors[0]);
    if (colors.length > 1) btnRight.setTextColor(colors[1]);
    return this;
  }

  public NormalDialog btnTextSize(float... sizes) {
    if (sizes.length > 0) btnLeft.setTextSize(sizes[0]);
    if (sizes.length > 1) btnRight.setTextSize(sizes[1]);
    return this;
  }

  public NormalDialog showAnim(BaseAnimatorSet anim) {
    showAnim = anim;
    return this;
  }

  public NormalDialog dismissAnim(BaseAnimatorSet anim) {
    dismissAnim = anim;
    return this;
  }

  /** Listeners of the left and right button, in that order. */
  public void setOnBtnClickL(OnBtnClickL... listeners) {
    // Missing entries keep the earlier listener. This setter does not chain.
    if (listeners.length > 0) onBtnLeftClickL = listeners[0];
    if (listeners.length > 1) onBtnRightClickL = listeners[1];
  }

  @Override public void show() {
    super.show();
    // Cleared after every show, so a dialog closed with its animation can be dismissed again next
    // time.
    isDismissing = false;
    if (showAnim != null) {
      // Animates the content container, not the window.
      showAnim.playOn(container, null);
    }
  }

  @Override public void dismiss() {
    if (dismissAnim == null) {
      superDismiss();
      return;
    }
    // Further dismiss() calls during the animation are ignored; the dialog closes once, at its
    // end.
    if (isDismissing) {
      return;
    }
    isDismissing = true;
    dismissAnim.playOn(container, new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        superDismiss();
      }
    });
  }

  /**
   * Closes at once, skipping dismissAnim.
   */
  public void superDismiss() {
    super.dismiss();
  }
}
