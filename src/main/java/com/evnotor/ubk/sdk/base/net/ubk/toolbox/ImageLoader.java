package com.evnotor.ubk.sdk.base.net.ubk.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.evnotor.ubk.sdk.base.net.ubk.UbkError;

/**
 * Volley's ImageLoader under the SDK's listener and error types. Like Volley's, get() must be
 * called on the main thread, and replies arrive there.
 */
public class ImageLoader {
	/**
	 * Caching, request merging and delivery all come from Volley's loader.
	 */
	private final com.android.volley.toolbox.ImageLoader mLoader;

	/**
	 * Any implementation is also a Volley ImageCache, so it can be passed straight to Volley's
	 * loader.
	 */
	public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
	}

	public interface ImageListener {
		void onResponse(ImageContainer response, boolean isImmediate);

		void onErrorResponse(UbkError error);
	}

	/** One image request; getBitmap() is null until the image has arrived. */
	public static class ImageContainer {
		private final com.android.volley.toolbox.ImageLoader.ImageContainer mContainer;

		ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer container) {
			mContainer = container;
		}

		public Bitmap getBitmap() {
			return mContainer.getBitmap();
		}

		public String getRequestUrl() {
			return mContainer.getRequestUrl();
		}

		public void cancelRequest() {
			mContainer.cancelRequest();
		}
	}

	public ImageLoader(RequestQueue queue, ImageCache cache) {
		mLoader = new com.android.volley.toolbox.ImageLoader(queue, cache);
	}

	public ImageContainer get(String requestUrl, ImageListener listener) {
		// 0 for width and height means no size limit: the image is decoded full size.
		return get(requestUrl, listener, 0, 0, ScaleType.CENTER_INSIDE);
	}

	public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth,
			int maxHeight, ScaleType scaleType) {
		// Every reply wraps Volley's container in a new ImageContainer. The one passed to the
		// listener is therefore not the object returned here; compare them by getRequestUrl().
		return new ImageContainer(mLoader.get(requestUrl,
				new com.android.volley.toolbox.ImageLoader.ImageListener() {
					@Override
					public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
							boolean isImmediate) {
						// isImmediate is true when the cache answers inside get(), before it
						// returns.
						listener.onResponse(new ImageContainer(response), isImmediate);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// The Volley error becomes the UbkError's cause.
						listener.onErrorResponse(new UbkError(error));
					}
				}, maxWidth, maxHeight, scaleType));
	}
}
