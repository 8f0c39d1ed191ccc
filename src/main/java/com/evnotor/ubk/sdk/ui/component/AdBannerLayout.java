/*
 * A frame layout that shows an ad image with a close button pinned to its top-right corner. A
 * caller sets the ad bean, image loader, optional size and listeners, then calls refresh, which
 * builds both image views and starts loading the banner. When the banner image reports success,
 * the close icon is loaded and the layout is made visible; on failure the banner listener is told
 * false. Clicks on either image pass through onClick to the outside click listener, which tells
 * them apart by the fixed ids BannerId and CloseId.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnotor.ubk.sdk.config.ImageUrls;
import com.evnotor.ubk.sdk.util.DeviceInfo;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.base.net.ubk.UbkError;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.ImageLoader;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.NetworkImageView;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;

public class AdBannerLayout extends FrameLayout implements View.OnClickListener,
        NetworkImageView.ImageDownFinishListener {
    private Context mContext = null;
    private NetworkImageView mBanner = null;
    private NetworkImageView mCloseBtn = null;
    private AdInfoBean mAdInfo = null;
    private ImageLoader mImageLoader = null;
    /**
     * Requested banner size, read only by refresh: zero means wrap content, and any other value,
     * such as MATCH_PARENT (-1), is used as the layout dimension as it is.
     */
    private int mImgWidth;
    private int mImgHeight;
    private AdBannerLayoutListener mAdBannerListener;

    private static final String TAG = "AdBannerLayout";
    /**
     * Ids assigned in refresh and compared in onClick here and by listeners, so that a click can
     * tell the banner from the close button.
     */
    public static final int BannerId = 10;
    public static final int CloseId = 11;

    private OnClickListener mListener = null;

    public interface AdBannerLayoutListener {
        void callBack(Boolean isSuccess);
    }

    public AdBannerLayout(Context context) {
        super(context);
        init(context);
    }

    public AdBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdBannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only creates the two image views; they get layout params, ids and listeners in refresh, and
     * they are not added to the layout until then.
     */
    private void init(Context context) {
        mContext = context;
        mBanner = new NetworkImageView(mContext);
        mCloseBtn = new NetworkImageView(mContext);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void hidden() {
        this.setVisibility(View.GONE);
    }

    /**
     * Both id branches are empty, so every click, whatever its id, goes on to the listener set
     * with setListener; with none set, a click has no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == BannerId) {

        } else if (v.getId() == CloseId) {
        }
        if(mListener!=null){
        	mListener.onClick(v);
        }
    }

    /**
     * Failure path of the banner load: show is not called and the close icon is never requested,
     * so only the banner listener hears of the failure.
     */
    @Override
    public void onErrorResponse(UbkError error) {
        Logger.error(TAG, "AdBannerLayout --> load image fail");
        if (mAdBannerListener != null) {
            mAdBannerListener.callBack(false);
        }
    }

    /**
     * Success callback for the banner load; the response value itself is not read.
     */
    @Override
    public void onResponse(Boolean response) {
        // the close button is only loaded once the banner image has arrived
        mCloseBtn.setImageUrl(ImageUrls.closeIcon, mImageLoader);
        show();
    }

    /**
     * Hides the layout and drops both image views; a later refresh builds and adds them back.
     */
    public void recyle() {
        hidden();
        removeAllViews();
    }

    /**
     * Needs setAdInfoBean called first, because the bean's ad URL is read directly, and
     * setImageLoader so that the load has a loader. Example: with a size of 0 by 0 both sides
     * become WRAP_CONTENT; with MATCH_PARENT (-1) for both, w and h stay -1 and the banner fills
     * the layout.
     */
    public void refresh() {
        // Routes the banner's load result to onResponse or onErrorResponse of this layout.
        mBanner.setmImageDownFinish(this);
        mBanner.setImageUrl(mAdInfo.getAd_url(), mImageLoader);
        int w = mImgWidth == 0 ? LayoutParams.WRAP_CONTENT : mImgWidth;
        int h = mImgHeight == 0 ? LayoutParams.WRAP_CONTENT : mImgHeight;
        LayoutParams lp = new LayoutParams(w, h);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mBanner.setLayoutParams(lp);
        mBanner.setOnClickListener(this);
        mBanner.setId(BannerId);
        mBanner.setScaleType(ImageView.ScaleType.FIT_XY);

        mCloseBtn.setOnClickListener(this);
        mCloseBtn.setId(CloseId);
        // The close button is a square sized by DeviceInfo.dpToPx for 36 on each side and is set
        // to lie over the banner at the top-right.
        LayoutParams lp2 = new LayoutParams(
                DeviceInfo.dpToPx(mContext, 36),
                DeviceInfo.dpToPx(mContext, 36));
        lp2.gravity = (Gravity.TOP | Gravity.RIGHT);
        mCloseBtn.setLayoutParams(lp2);

        // Clearing first lets refresh run more than once, since adding a view that still has a
        // parent throws; the close button is added last, so it is drawn above the banner.
        removeAllViews();
        addView(mBanner);
        addView(mCloseBtn);
    }

    public void setAdInfoBean(AdInfoBean bean) {
        mAdInfo = bean;
    }

    public void setImageLoader(ImageLoader loader) {
        mImageLoader = loader;
    }

    /**
     * Does not change this layout's own params; it only stores the banner size that refresh
     * applies.
     */
    public void setLayoutParams(int imgWidht, int imgHeight) {
        mImgWidth = imgWidht;
        mImgHeight = imgHeight;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setmAdBannerListener(AdBannerLayoutListener mAdBannerListener) {
        this.mAdBannerListener = mAdBannerListener;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }
}
