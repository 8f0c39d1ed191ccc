/*
 * Scales the padding, pixel text size, layout width and height, and margins of a view tree from a
 * design resolution to the device screen, changing the views in place. The constructor reads the
 * display size and computes three ratios, and getInstance hands out one cached instance per design
 * size. adapterViewWH scales horizontal values by widthScale and vertical ones by heightScale,
 * using minScale for images and squares, while adapterViewW uses widthScale alone. revertView
 * divides every value by widthScale, which undoes adapterViewW, and getScaledSize applies
 * widthScale to a single number.
 */
package com.braneza.ezudao.adaptation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ScreenAdapterUtils {
    public static final String TAG = "ScreenAdapterUtils";

    private Context context;

    private LayoutInflater layoutInflater;

    private int screenWidth;

    private int screenHeight;

    private int designWidth;

    private int designHeight;

    private float widthScale;

    private float heightScale;

    private float minScale;
    private float textSizeScale;

    /**
     * Cache of instances keyed by design width, "wh" and design height, for example "1080wh1920".
     * It is static and entries are only ever added, so each instance lives as long as the class.
     */
    private static Map<String, ScreenAdapterUtils> map = new HashMap<String, ScreenAdapterUtils>();

    /**
     * 私有构造器
     *
     * @param context

     */
    private ScreenAdapterUtils(Context context, int designWidth, int designHeight) {
        // Instances sit in the static map, so the application context is kept instead of the
        // caller's context, which may be a short-lived one such as an activity.
        this.context = context.getApplicationContext();
        layoutInflater = LayoutInflater.from(this.context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        // Swaps so the larger dimension is always the width, for the screen and the design alike,
        // which makes the scales the same in portrait and landscape.
        if (screenHeight > screenWidth) {
            int t = screenHeight;
            screenHeight = screenWidth;
            screenWidth = t;
        }
        if (designHeight > designWidth) {
            int t = designHeight;
            designHeight = designWidth;
            designWidth = t;
        }
        // After the swaps, widthScale always compares long sides and heightScale short sides. For
        // example, a 1440x2960 screen with a 1080x1920 design gives widthScale 2960/1920 = 1.5417,
        // heightScale 1440/1080 = 1.3333 and minScale 1.3333. A design side of 0 gives an infinite
        // float rather than an exception.
        widthScale = screenWidth * 1.0f / designWidth;
        heightScale = screenHeight * 1.0f / designHeight;
        minScale = widthScale < heightScale ? widthScale : heightScale;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public float getHeightScale() {
        return heightScale;
    }

    public float getMinScale() {
        return minScale;
    }


    /**
     * Returns the cached instance for this design size and creates it on first use, so the context
     * matters only on that first call. The key keeps argument order, so 1080,1920 and 1920,1080
     * make two instances with identical scales.
     */
    public static ScreenAdapterUtils getInstance(Context context, int designWidth, int designHeight) {
        if (map.get(designWidth + "wh" + designHeight) == null) {
            ScreenAdapterUtils screenAdapterUtils = new ScreenAdapterUtils(context, designWidth, designHeight);
            map.put(designWidth + "wh" + designHeight, screenAdapterUtils);
        }
        return map.get(designWidth + "wh" + designHeight);
    }

    /**
     * 根据设计图，调整根布局的宽高适配比例
     *
     * @param view
     * @return
     */
    public View adapterViewWH(View view) {
        // Scales in place, so a given view must be passed only once, because a second call
        // multiplies by the scales again. Left and right padding use widthScale, top and bottom
        // use heightScale, and each result is truncated to int.
        view.setPadding((int) (view.getPaddingLeft() * widthScale), (int) (view.getPaddingTop() * heightScale), (int) (view.getPaddingRight() * widthScale), (int) (view.getPaddingBottom() * heightScale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // getTextSize returns pixels, so writing the value back in COMPLEX_UNIT_PX scales the
            // current pixel size without a second density conversion.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * widthScale);
        }
        LayoutParams lp = view.getLayoutParams();
        // A view with no LayoutParams, such as a root inflated without a parent, gets only its
        // padding and text scaled.
        if (lp != null) {
            // Images use minScale on both sides so they keep their aspect ratio. Negative
            // MATCH_PARENT or WRAP_CONTENT values stay unchanged.
            if (view instanceof ImageView) { // 图片按最小缩进适配，宽高
                if (lp.width > 0)
                    lp.width *= minScale;
                if (lp.height > 0)
                    lp.height *= minScale;
            } else if (lp.height > 0 && lp.width > 0 && lp.height == lp.width) {//正方形按最小缩进适配,宽高
                lp.width *= minScale;
                lp.height *= minScale;
            } else {
                // Compound *= on these int fields casts back to int and truncates toward zero, so
                // 10 at scale 1.3333 becomes 13.
                if (lp.width > 0)//按宽度适配
                    lp.width *= widthScale;
                if (lp.height > 0)
                    lp.height *= heightScale;
            }
            // Margins are scaled for any MarginLayoutParams subclass, and negative margins are
            // scaled too because there is no sign check.
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams margin = (MarginLayoutParams) lp;
                margin.leftMargin *= widthScale;
                margin.rightMargin *= widthScale;
                margin.topMargin *= heightScale;
                margin.bottomMargin *= heightScale;
            }
        }
        // Recurses depth-first into every child, so one call adjusts the whole subtree.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);
                adapterViewWH(v);
            }
        }
        return view;
    }

    /**
     * 根据设计图，调整根布局的宽高适配比例
     *
     * @param layoutID
     * @return
     */
    public View adapterViewWH(int layoutID) {
        // Inflating with a null root leaves the root view without LayoutParams, so its own size
        // and margins stay unscaled. Its children get LayoutParams from their parent and are
        // scaled.
        View v = layoutInflater.inflate(layoutID, null);
        return adapterViewWH(v);
    }


    /**
     * 只按照宽度的适配比例来，依旧计算所有的padding,width ,height
     *
     * @param view
     * @return
     */
    public View adapterViewW(View view) {
        // Uses widthScale for every value, so shapes keep their design proportions and images or
        // squares need no separate branch.
        view.setPadding((int) (view.getPaddingLeft() * widthScale), (int) (view.getPaddingTop() * widthScale), (int) (view.getPaddingRight() * widthScale), (int) (view.getPaddingBottom() * widthScale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * widthScale);
        }
        LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0)
                lp.width *= widthScale;
            if (lp.height > 0)
                lp.height *= widthScale;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams margin = (MarginLayoutParams) lp;
                margin.leftMargin *= widthScale;
                margin.rightMargin *= widthScale;
                margin.topMargin *= widthScale;
                margin.bottomMargin *= widthScale;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);
                adapterViewW(v);
            }
        }
        return view;
    }


    /**
     * 只按照宽度的适配比例来，依旧计算所有的padding,width ,height
     *
     * @param layoutID
     * @return
     */
    public View adapterViewW(int layoutID) {
        // Follows the same null-root rule as adapterViewWH(int), so only the root's padding and
        // text are scaled.
        View v = layoutInflater.inflate(layoutID, null);
        return adapterViewW(v);
    }

    /**
     * 获取拉伸后的大小
     *
     * @param originalSize
     * @return
     */
    public int getScaledSize(int originalSize) {
        // Truncates, then raises a zero result to 1 so tiny sizes stay visible: 1 at widthScale
        // 0.6667 gives 0, which is returned as 1. An input of 0 also returns 1, and any nonzero
        // result, negative or not, is returned as is.
        int scaledSize = (int) (originalSize * widthScale);
        return scaledSize == 0 ? 1 : scaledSize;
    }

    /**
     * 将适配后的view 还原为设计图中尺寸
     *
     * @param view
     * @return
     */
    public View revertView(View view) {
        // Divides by widthScale only, so it reverses adapterViewW, not the heightScale or minScale
        // steps of adapterViewWH. Both directions truncate, so a value may not come back exactly:
        // at widthScale 0.75, 10 scales to 7 and reverts to 9.
        view.setPadding((int) (view.getPaddingLeft() / widthScale), (int) (view.getPaddingTop() / widthScale), (int) (view.getPaddingRight() / widthScale), (int) (view.getPaddingBottom() / widthScale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() / widthScale);
        }
        LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0)
                lp.width /= widthScale;
            if (lp.height > 0)
                lp.height /= widthScale;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams margin = (MarginLayoutParams) lp;
                margin.leftMargin /= widthScale;
                margin.rightMargin /= widthScale;
                margin.topMargin /= widthScale;
                margin.bottomMargin /= widthScale;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);
                revertView(v);
            }
        }
        return view;
    }
}
