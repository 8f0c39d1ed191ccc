package com.evnotor.ubk.sdk.base.net.ubk.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.evnotor.ubk.sdk.base.net.ubk.UbkError;

/**
 * An ImageView that loads its image from a URL through the SDK's ImageLoader, as Volley's
 * NetworkImageView does, and tells an ImageDownFinishListener how the load ended.
 */
public class NetworkImageView extends ImageView {

	public interface ImageDownFinishListener {
		void onErrorResponse(UbkError error);

		/** Called with true once the bitmap is set. */
		void onResponse(Boolean response);
	}

	private String mUrl;
	private ImageLoader mImageLoader;
	private ImageLoader.ImageContainer mImageContainer;
	private ImageDownFinishListener mImageDownFinish;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		// Before the first layout this does nothing; onLayout starts the load.
		loadImageIfNecessary(false);
	}

	public void setmImageDownFinish(ImageDownFinishListener listener) {
		mImageDownFinish = listener;
	}

	/** Loads the image once the view has a size (or wraps its content both ways). */
	void loadImageIfNecessary(final boolean isInLayoutPass) {
		int width = getWidth();
		int height = getHeight();
		LayoutParams lp = getLayoutParams();
		boolean wrapWidth = lp != null && lp.width == LayoutParams.WRAP_CONTENT;
		boolean wrapHeight = lp != null && lp.height == LayoutParams.WRAP_CONTENT;
		// Size is not known yet and the view does not wrap content both ways, so wait for the next
		// layout.
		if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
			return;
		}
		// No URL or no loader: cancel any pending request and show nothing.
		if (TextUtils.isEmpty(mUrl) || mImageLoader == null) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			setImageBitmap(null);
			return;
		}
		if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
			// Same URL already requested or loaded, so no new request; this keeps repeated layouts
			// cheap.
			if (mImageContainer.getRequestUrl().equals(mUrl)) {
				return;
			}
			mImageContainer.cancelRequest();
			// Clears the old image so it doesn't show while the new URL loads.
			setImageBitmap(null);
		}
		// A wrap_content side passes 0, meaning no limit on that side.
		int maxWidth = wrapWidth ? 0 : width;
		int maxHeight = wrapHeight ? 0 : height;
		mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(UbkError error) {
				if (mImageDownFinish != null) {
					mImageDownFinish.onErrorResponse(error);
				}
			}

			@Override
			public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
				// no layout request from inside a layout pass: set the bitmap after it
				if (isImmediate && isInLayoutPass) {
					// Runs again after the pass with isImmediate false, and only then sets the
					// bitmap.
					post(new Runnable() {
						@Override
						public void run() {
							onResponse(response, false);
						}
					});
					return;
				}
				// An immediate reply with no bitmap means the load is still pending; a later call
				// brings the image.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					if (mImageDownFinish != null) {
						mImageDownFinish.onResponse(true);
					}
				}
			}
		}, maxWidth, maxHeight, getScaleType());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Called on every layout; a request for the same URL returns early above.
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mImageContainer != null) {
			// The container is dropped so that re-attaching and laying out loads the image again.
			mImageContainer.cancelRequest();
			setImageBitmap(null);
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}
}
