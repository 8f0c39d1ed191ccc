/*
 * Builds, entirely in code, a full-screen recommendation wall inside the given Activity, replacing
 * its content view. The constructor parses the cached response into ads of type 4 plus a parallel
 * list of app names and sets the static IS_DEFAULT flag before building any view, so the choice
 * between a swipeable ad pager and a fallback message or image is made once, at construction.
 * AdAdapter builds each page through the init methods, which leave the newest page's widgets in
 * shared fields that the setters then fill. Each page's button reads the app's install state and
 * downloads, installs or opens it; a confirmation overlay appears when the network isn't Wi-Fi or
 * is missing.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotor.ubk.sdk.config.ImageUrls;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.DeviceInfo;
import com.evnotor.ubk.sdk.util.FileUtils;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PromptDialogHelper;
import com.evnotor.ubk.sdk.base.net.ubk.UbkError;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.ImageLoader;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.ImageLoader.ImageContainer;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.ImageLoader.ImageListener;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.NetworkImageView;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.core.bean.AppAdInfoBean;
import com.evnotor.ubk.sdk.core.bean.AppRecommendInfoBean;
import com.evnotor.ubk.sdk.core.bean.BaseResponseHeader;
import com.evnotor.ubk.sdk.ui.component.api.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class OriginalWall {
	/**
	 * View ids 7 to 14 give RelativeLayout rules something to anchor to; downloadButtonID is also
	 * how setDownloadStatus and the adapter find a page's button with findViewById, so each page
	 * reuses the same ids inside its own container.
	 */
	final private int imageOriginalID = 9;
	final private int alphaImageID = 7;
	final private int downloadButtonID = 8;
	Activity context;

	private AdContext mAdContext;
	private AdRequest adReq = null;

	/**
	 * Taken from the AdContext and shared by every image request in this class, including the
	 * async callbacks that add views later.
	 */
	ImageLoader mImageLoader;
	public FrameLayout confirmFrame;
	private LinearLayout confirmDownload;
	TextView confirm;
	TextView downloadContinue;
	TextView downloadCancel;
	TextView downloadButton;
	private ImageView alphaImage;
	private NetworkImageView imageOriginal;
	private AppRecommendInfoBean mAppRecommendInfo;
	private LinearLayout dots;
	/**
	 * Dot views of the most recently built page; initDots replaces this object for every page and
	 * initAdContainer stores it as that page's tag.
	 */
	List<ImageView> list;
	FrameLayout adContainer;
	RelativeLayout netInfomation;
	ImageView dialogClose;
	private TextView desc_top;
	private TextView desc_bottom;
	NetworkImageView appLogo;
	private final int appInfoID = 10;
	private final int appLogoID = 11;
	private final int appNameID = 12;
	private final int appDescID = 14;
	private TextView appName;
	private TextView appDesc;
	private NetworkImageView closeButton;
	private AdAdapter adapter;
	/**
	 * Page views keyed by pager position; created only when the cached data has a non-empty app
	 * list, which is also the only way the pager path can be taken.
	 */
	SparseArray<View> pages;
	/**
	 * Ads of type 4 in response order; index i lines up with recommonedAppNames index i, and pager
	 * positions index both lists directly.
	 */
	List<AdInfoBean> recommonedList;
	private final List<String> recommonedAppNames = new ArrayList<String>();
	/**
	 * Static, so it is shared by all instances; every constructor branch sets it before
	 * initOriginalViews reads it in initMainContent.
	 */
	public static boolean IS_DEFAULT = true;
	private LinearLayout mainContent;
	private FrameLayout frameTop;
	private FrameLayout frameBottom;
	private TextView adTypeName;
	private TextView copyRight;
	private ViewPager viewPager;
	private FrameLayout mFrameLayout;
	private RelativeLayout appInfo;
	private RelativeLayout relativeLayout;
	UBKH5JsBridge bridge;
	/**
	 * Static position of the selected page, reset to 0 in the constructor and updated by
	 * onPageSelected; page button clicks act on this position rather than on the page they were
	 * built for.
	 */
	public static int currentPosition = 0;

	public OriginalWall(Activity context, AdContext mAdContext, AdRequest adReq) {
		// Reset first because the field is static and may still hold the position left by an
		// earlier wall.
		currentPosition = 0;

		this.context = context;
		this.mAdContext = mAdContext;
		this.adReq = adReq;
		bridge = new UBKH5JsBridge(this.mAdContext, this.context, this.adReq);
		recommonedList = new ArrayList<AdInfoBean>();
		mImageLoader = this.mAdContext.getmImageLoader();
		// An empty cache, a header that fails to parse, empty data, a zero timestamp, an empty app
		// list or no type-4 ads each end in setDefaultFlag(true), which selects the fallback
		// content.
		String orginalData = PromptDialogHelper.getCachedResponse(this.mAdContext.getAppContext());
		BaseResponseHeader baseResponseHeader;
		mAppRecommendInfo = new AppRecommendInfoBean();
		baseResponseHeader = new BaseResponseHeader();
		if (!TextUtils.isEmpty(orginalData)) {
			if (baseResponseHeader.fetchFrom(orginalData)) {
				if (!TextUtils.isEmpty(baseResponseHeader.getData())) {
					synchronized (mAppRecommendInfo) {
						mAppRecommendInfo.fetchFrom(baseResponseHeader.getData());
						List<AppAdInfoBean> alist = null;
						alist = mAppRecommendInfo.getApplist();
						if (mAppRecommendInfo.getTimestamp() == 0 || alist == null || alist.size() == 0) {
							setDefaultFlag(true);
						} else {
							// Created only on this branch; initViewPager can only run after
							// setDefaultFlag(false), and that is set only here, so the adapter
							// always has a map to fill.
							pages = new SparseArray<View>();
							for (AppAdInfoBean innerList : alist) {
								for (AdInfoBean def_list : innerList.getAdlist()) {
									// Only ad type 4 is shown; for every kept ad its app's name is
									// appended in the same step, keeping the two lists the same
									// length.
									if (def_list.getAd_type() == 4) {
										recommonedList.add(def_list);
										recommonedAppNames.add(innerList.getAppname());
									}
								}
							}
							if (recommonedList.size() == 0) {
								setDefaultFlag(true);
							} else {
								setDefaultFlag(false);
							}
						}
					}
				} else {
					setDefaultFlag(true);
				}
			} else {
				setDefaultFlag(true);
			}
		} else {
			setDefaultFlag(true);
		}
		// Must come after the parsing above, because building the views reads IS_DEFAULT and
		// recommonedList.
		initOriginalViews();
	}

	final void addCopyRight() {
		initCopyRight();
		mainContent.addView(copyRight);
	}

	final void callDownload(AdInfoBean list) {
		bridge.callToDownload(list.getAppid(), list.getAd_id(), list.getPkg_name(), list.getAd_down_url(), list.getAd_def_down_url());
	}

	/**
	 * Downloading takes precedence over everything; otherwise an installed app maps to RUN whether
	 * or not its APK is present, and a present but uninstalled APK maps to INSTALL. Example: not
	 * downloading, APK present, not installed gives INSTALL.
	 */
	final Enum<?> checkAppStatus(int i) {
		boolean isInstalled = bridge.isInstallPackage(recommonedList.get(i).getPkg_name());
		boolean isDownloaded = bridge.isApkExist(recommonedList.get(i));
		boolean isDownloading = bridge.isPackageDownloading(recommonedList.get(i).getPkg_name());
		Enum<?> status = null;
		if (isDownloading == true) {
			status = Status.DOWNLOADING;
		} else if ((isDownloaded == false && isInstalled == false)) {
			status = Status.DOWNLOAD;
		} else if ((isDownloaded == true) && (isInstalled == false)) {
			status = Status.INSTALL;
		} else if (isInstalled == true) {
			status = Status.RUN;
		} else {
			status = Status.DOWNLOAD;
		}
		return status;
	}

	/**
	 * Wi-Fi starts the download at once and refreshes the button; mobile data opens the dialog
	 * with continue and cancel buttons; no connection opens the dialog with only an OK button.
	 */
	final void checkDownloadNetwork(final int position) {
		boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
		if (isNetworkConnected) {
			boolean isWifiConnected = NetworkUtils.isWifiConnected(context);
			if (!isWifiConnected) {
				initConfirmDialog(position, true);
			} else {
				callDownload(recommonedList.get(position));
				setDownloadStatus(position);
			}
		} else {
			initConfirmDialog(position, false);
		}
	}

	/**
	 * INSTALL and RUN keep the install icon; DOWNLOAD and DOWNLOADING both use the download icon.
	 */
	private String getAppStatusImg(Enum<?> status) {
		String appStatusImg = ImageUrls.installIcon;
		if (status == Status.DOWNLOAD) {
			appStatusImg = ImageUrls.downloadIcon;
		} else if (status == Status.DOWNLOADING) {
			appStatusImg = ImageUrls.downloadIcon;
		}
		return appStatusImg;
	}

	private String getAppStatusText(Enum<?> status) {
		// status 0 下载 1：下载中 2：安装 3 ：运行
		String buttonText = "运行 APP";
		if (status == Status.DOWNLOAD) {
			buttonText = "下载 APP";
		} else if (status == Status.DOWNLOADING) {
			buttonText = "下载中...";
		} else if (status == Status.INSTALL) {
			buttonText = "安装 APP";
		}
		return buttonText;
	}

	/**
	 * The primary download URL is preferred; the default URL is used only when the primary one is
	 * empty. In both cases the result is the server's download URL, a slash and the file name
	 * FileUtils takes from the chosen URL.
	 */
	final String getDownloadPath(int position) {
		String downloadPath = "";
		if (!recommonedList.get(position).getAd_down_url().isEmpty()) {
			downloadPath = ServerConfig.getDownloadUrl() + "/" + FileUtils.getFileName(recommonedList.get(position).getAd_down_url());
		} else {
			downloadPath = ServerConfig.getDownloadUrl() + "/" + FileUtils.getFileName(recommonedList.get(position).getAd_def_down_url());
		}
		return downloadPath;
	}

	private void initAdBackgroudImage() {
		// Sized from the screen width: on a 1080 px wide screen the frame is 1080 by 1458 (1080
		// times 1.35), with a top margin of 180 (1080 divided by 6).
		FrameLayout frameImage = new FrameLayout(context);
		RelativeLayout.LayoutParams frameImage_p = new RelativeLayout.LayoutParams(
				DeviceInfo.getScreenWidth(context),
				(int) (DeviceInfo.getScreenWidth(context) * 1.35));
		frameImage_p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		frameImage_p.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		frameImage_p.topMargin = DeviceInfo.getScreenWidth(context) / 6;
		frameImage.setLayoutParams(frameImage_p);
		imageOriginal = new NetworkImageView(context);
		imageOriginal.setId(imageOriginalID);
		imageOriginal.setScaleType(ImageView.ScaleType.FIT_START);
		alphaImage = new ImageView(context);
		alphaImage.setId(alphaImageID);
		FrameLayout.LayoutParams image_p = null;
		// Both images share this size: 1080 times 0.736 truncates to 794 px high on a 1080 px wide
		// screen.
		image_p = new FrameLayout.LayoutParams(
				DeviceInfo.getScreenWidth(context),
				(int) (DeviceInfo.getScreenWidth(context) * 0.736));
		frameImage.addView(imageOriginal, image_p);	
		// Added after the ad image with the same layout params, so the tinted alphaImage is drawn
		// over it as a shade.
		frameImage.addView(alphaImage, image_p);
		relativeLayout.addView(frameImage);
	}

	/**
	 * Builds one page and leaves its parts in the shared fields. The bottom layer must be built
	 * first: it creates imageOriginal, whose id initAdLogoText reads. frameTop is added second so
	 * the logo and text draw above the image. The tag is set last, after initDots has created this
	 * page's dot list.
	 */
	final void initAdContainer() {
		adContainer = new FrameLayout(context);
		// Takes whatever size the pager has measured at the moment the adapter asks for the page.
		FrameLayout.LayoutParams adContainer_p = new FrameLayout.LayoutParams(viewPager.getMeasuredWidth(),
				viewPager.getMeasuredHeight());
		adContainer.setLayoutParams(adContainer_p);
		initAdFrameBottom();
		adContainer.addView(frameBottom);
		initAdLogoText();
		adContainer.addView(frameTop);
		adContainer.setTag(list);
	}

	private void initAdFrameBottom() {
		frameBottom = new FrameLayout(context);
		// Assigned before initAdBackgroudImage, which adds the image frame into this layout.
		relativeLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams relativeLayout_p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		frameBottom.addView(relativeLayout, relativeLayout_p);
		initAdBackgroudImage();
		initDownloadButton();
		int downloadButtonWidth = DeviceInfo.dpToPx(context, 120 * 2);
		int downloadButtonHeight = DeviceInfo.dpToPx(context, 36);
		RelativeLayout.LayoutParams downloadButton_p = new RelativeLayout.LayoutParams(downloadButtonWidth,
				downloadButtonHeight);
		downloadButton_p.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		int p = DeviceInfo.dpToPx(context, 64);
		// Places the button below the screen's middle: with a 1920 px tall screen and dpToPx(64) =
		// 192, the top margin is 960 + 192 = 1152 px.
		downloadButton_p.topMargin = DeviceInfo.getScreenHeight(context) / 2 + p;
		relativeLayout.addView(downloadButton, downloadButton_p);
	}

	private void initAdLogoText() {
		frameTop = new FrameLayout(context);
		appInfo = new RelativeLayout(context);
		RelativeLayout.LayoutParams appInfo_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		appInfo_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		appInfo.setLayoutParams(appInfo_p);
		appInfo.setId(appInfoID);
		frameTop.addView(appInfo);
		appLogo = new NetworkImageView(context);
		appLogo.setId(appLogoID);
		appName = new TextView(context);
		appName.setId(appNameID);
		appDesc = new TextView(context);
		appDesc.setId(appDescID);
		appInfo.addView(appLogo);
		appInfo.addView(appName);
		appInfo.addView(appDesc);
		// Square logo one third of the screen width, for example 360 by 360 on a 1080 px wide
		// screen.
		int appLogoWidth = DeviceInfo.getScreenWidth(context) / 3;
		int appLogoHeight = appLogoWidth;
		RelativeLayout.LayoutParams appLogo_p = new RelativeLayout.LayoutParams(appLogoWidth, appLogoHeight);
		appLogo_p.addRule(RelativeLayout.CENTER_HORIZONTAL, appInfo.getId());
		appLogo_p.addRule(RelativeLayout.CENTER_HORIZONTAL, imageOriginal.getId());
		appLogo.setLayoutParams(appLogo_p);
		RelativeLayout.LayoutParams appName_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		appName_p.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		appName_p.addRule(RelativeLayout.BELOW, appLogo.getId());
		appName_p.topMargin = DeviceInfo.dpToPx(context, 24);
		appName_p.alignWithParent = true;
		appName.setLayoutParams(appName_p);
		appName.setTextColor(Color.WHITE);
		appName.setGravity(Gravity.CENTER_HORIZONTAL);
		// Text sizes here are computed with dpToPx and then passed to setTextSize.
		int appNameTextsize = DeviceInfo.dpToPx(context, 7);
		appName.setTextSize(appNameTextsize);
		TextPaint tp = appName.getPaint();
		tp.setFakeBoldText(true);
		RelativeLayout.LayoutParams appDesc_p = null;
		appDesc_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		appDesc_p.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		appDesc_p.alignWithParent = true;
		appDesc_p.addRule(RelativeLayout.BELOW, appName.getId());
		appDesc_p.topMargin = DeviceInfo.dpToPx(context, 24);
		appDesc.setLayoutParams(appDesc_p);
		appDesc.setGravity(Gravity.CENTER_HORIZONTAL);
		appDesc.setTextColor(Color.WHITE);
		int appDescTextsize = DeviceInfo.dpToPx(context, 6);
		appDesc.setTextSize(appDescTextsize);
		// Dot count equals the number of ads, so a single ad gets no dots.
		initDots(context, recommonedList.size());
		RelativeLayout.LayoutParams dots_p = null;
		dots_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int v = DeviceInfo.dpToPx(context, 24);
		// 24 dp scaled by 3.5, i.e. the pixel value of 24 dp times 3.5, truncated to int.
		dots_p.topMargin = (int) (v * 3.5);
		dots_p.addRule(RelativeLayout.BELOW, appDesc.getId());
		dots_p.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		dots_p.alignWithParent = true;
		appInfo.addView(dots, dots_p);
		// Highlights the first dot; setAppDescription later re-highlights the dot matching the
		// page being built.
		setDotShapeColor(context, list, 0);
	}

	private void initAdTypeName() {
		adTypeName = new TextView(context);
		setTextViewContent(adTypeName, "猜 你 喜 欢");
		adTypeName.setTextColor(Color.DKGRAY);
		int adTypeNameTextsize = DeviceInfo.dpToPx(context, 7);
		adTypeName.setTextSize(adTypeNameTextsize);
		LinearLayout.LayoutParams adTypeName_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		adTypeName_p.weight = 1;
		adTypeName.setLayoutParams(adTypeName_p);
		adTypeName.setGravity(Gravity.CENTER);
	}

	/**
	 * Closing finishes the whole Activity; initConfirmDialog disables this button while the dialog
	 * is shown so the dialog has to be dismissed first.
	 */
	private void initCloseButton() {
		closeButton = new NetworkImageView(context);
		closeButton.setImageUrl(ImageUrls.recommendCloseIcon, mImageLoader);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int closeButtonWidth = DeviceInfo.dpToPx(context, 24);
		LinearLayout.LayoutParams closeButton_p = new LinearLayout.LayoutParams(
				closeButtonWidth, LayoutParams.WRAP_CONTENT);
		closeButton_p.gravity = Gravity.RIGHT;
		closeButton_p.weight = 1;
		closeButton_p.rightMargin = DeviceInfo.getScreenWidth(context) / 20;
		closeButton.setLayoutParams(closeButton_p);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});
	}

	/**
	 * Only builds a dialog when none exists; a call while one is shown only locks the pager and
	 * the close button again. closeConfirmDialog nulls confirmFrame, so the next call rebuilds the
	 * dialog for the new position and network state.
	 */
	private void initConfirmDialog(final int position, boolean isNetworkConnected) {
		setViewPagerUnscrollable(true);
		closeButton.setClickable(false);
		if (confirmFrame == null) {
			confirmFrame = new FrameLayout(context);
			LayoutParams confirmFrame_p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmFrame.setLayoutParams(confirmFrame_p);
			confirmFrame.setBackgroundColor(Color.TRANSPARENT);
			confirmFrame.setVisibility(View.VISIBLE);
			confirmDownload = new LinearLayout(context);
			LayoutParams confirmDownload_p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmDownload.setLayoutParams(confirmDownload_p);
			confirmDownload.setOrientation(LinearLayout.VERTICAL);
			if (isNetworkConnected) {
				// Weight sums match the children added below: with a connection, 10 for the image
				// bar, 3 each for the two description lines and 3 each for continue and cancel
				// make 22; without one, 3 + 1 + 1 + 1 for the OK button make 6.
				confirmDownload.setWeightSum(22);
			} else {
				confirmDownload.setWeightSum(6);
			}
			confirmDownload.setGravity(Gravity.CENTER);
			confirmDownload.setBackgroundColor(Color.BLACK);
			GradientDrawable solidColor = new GradientDrawable();
			int confirmDownloadCornerRadius = DeviceInfo.dpToPx(context, 18);
			solidColor.setCornerRadius(confirmDownloadCornerRadius);
			solidColor.setColor(Color.WHITE);
			confirmDownload.setBackgroundDrawable(solidColor);
			confirmDownload.setLayoutParams(confirmDownload_p);
			FrameLayout.LayoutParams confirmDownload_frame_p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmDownload_frame_p.gravity = Gravity.CENTER;
			// Width/8 on each side and height/4 above and below leave a dialog three quarters of
			// the screen wide and half as tall; on 1080 by 1920 that is 810 by 960 px.
			confirmDownload_frame_p.setMargins(DeviceInfo.getScreenWidth(context)
					/ 8, DeviceInfo.getScreenHeight(context) / 4,
					DeviceInfo.getScreenWidth(context) / 8,
					DeviceInfo.getScreenHeight(context) / 4);
			confirmFrame.addView(confirmDownload, confirmDownload_frame_p);
			LinearLayout.LayoutParams netInfomation_p = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			if (isNetworkConnected) {
				netInfomation_p.weight = 10;
			} else {
				netInfomation_p.weight = 3;
			}
			netInfomation = new RelativeLayout(context);
			RelativeLayout.LayoutParams netInfomation_p_p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			netInfomation.setLayoutParams(netInfomation_p_p);
			confirmDownload.addView(netInfomation, netInfomation_p);
			// The bar image becomes the background of the header area; an error or an empty bitmap
			// leaves it transparent.
			mImageLoader.get(ImageUrls.winBarImage, new ImageListener() {
				@Override
				public void onErrorResponse(UbkError arg0) {
					netInfomation.setBackgroundColor(Color.TRANSPARENT);
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onResponse(ImageContainer arg0, boolean arg1) {
					if (arg0.getBitmap() != null) {
						BitmapDrawable bd = new BitmapDrawable(context.getResources(), arg0.getBitmap());
						netInfomation.setBackgroundDrawable(bd);
					} else {
						netInfomation.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}, netInfomation.getMeasuredWidth(), netInfomation.getMeasuredHeight(), ImageView.ScaleType.FIT_XY);
			dialogClose = new NetworkImageView(context);
			dialogClose.setClickable(true);
			mImageLoader.get(ImageUrls.recommendCloseIcon, new ImageListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onErrorResponse(UbkError arg0) {
				}

				@Override
				public void onResponse(ImageContainer arg0, boolean arg1) {
					BitmapDrawable bd = new BitmapDrawable(context.getResources(), arg0.getBitmap());
					dialogClose.setBackgroundDrawable(bd);
				}
			});
			dialogClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int dialogCloseSize = DeviceInfo.dpToPx(context, 20);
			RelativeLayout.LayoutParams dialogClose_p = new RelativeLayout.LayoutParams(
					dialogCloseSize, dialogCloseSize);
			dialogClose_p.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			dialogClose_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			int margin = DeviceInfo.dpToPx(context, 8);
			dialogClose_p.rightMargin = margin;
			dialogClose_p.topMargin = margin;
			dialogClose.setLayoutParams(dialogClose_p);
			// The small close icon inside the dialog only removes the dialog; it does not finish
			// the Activity.
			dialogClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeConfirmDialog();
				}
			});
			netInfomation.addView(dialogClose, dialogClose_p);
			NetworkImageView mobile_network = new NetworkImageView(context);
			RelativeLayout.LayoutParams mobile_network_p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mobile_network_p.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			mobile_network.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mobile_network.setLayoutParams(mobile_network_p);
			// With a connection, the dialog was opened because the network is not Wi-Fi, so the
			// Wi-Fi icon is shown; otherwise the no-network icon.
			if (isNetworkConnected)
				mobile_network.setImageUrl(ImageUrls.wifiIcon, mImageLoader);
			else
				mobile_network.setImageUrl(ImageUrls.noNetworkIcon, mImageLoader);
			netInfomation.addView(mobile_network, mobile_network_p);
			desc_top = new TextView(context);
			desc_top.setGravity(Gravity.CENTER);
			int desc_top_textSize = DeviceInfo.dpToPx(context, 6);
			desc_top.setTextSize(desc_top_textSize);
			desc_top.setTextColor(Color.BLACK);
			desc_bottom = new TextView(context);
			desc_bottom.setGravity(Gravity.CENTER);
			int desc_bottom_textsize = DeviceInfo.dpToPx(context, 6);
			desc_bottom.setTextSize(desc_bottom_textsize);
			desc_bottom.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams desc_top_p = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(context, 24));
			if (isNetworkConnected)
				desc_top_p.weight = 3;
			else
				desc_top_p.weight = 1;
			confirmDownload.addView(desc_top, desc_top_p);
			// Both description lines share the same params object, so they always get the same
			// height and weight.
			confirmDownload.addView(desc_bottom, desc_top_p);
			if (isNetworkConnected)
				showConfirmDialogNoWifi(position);
			else
				showConfirmDialogNoNetwork();
			// Added last to the root frame, so the dialog draws over mainContent.
			mFrameLayout.addView(confirmFrame);
		}
	}

	private void initCopyRight() {
		copyRight = new TextView(context);
		// Footer line; weight 1 with zero height gives it a share of the column's leftover height
		// like the title row.
		setTextViewContent(copyRight, "Powered by Acme");
		copyRight.setTextColor(Color.parseColor("#cccccc"));
		int copyRightTextsize = DeviceInfo.dpToPx(context, 4);
		copyRight.setTextSize(copyRightTextsize);
		LinearLayout.LayoutParams copyRight_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		copyRight_p.gravity = Gravity.CENTER_HORIZONTAL;
		copyRight_p.weight = 1;
		copyRight.setLayoutParams(copyRight_p);
		copyRight.setGravity(Gravity.CENTER);
	}

	/**
	 * No dots are created for zero or one item, and list is left empty. setDotShapeColor then does
	 * nothing. Each call replaces the list object, so every page keeps its own.
	 */
	private void initDots(Context context, int images_count) {
		// Dots are 8 dp squares with 6 px side margins; the margins are raw pixels, not converted
		// with dpToPx.
		int dots_j, v;
		dots = new LinearLayout(context);
		LinearLayout.LayoutParams dots_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dots_p.gravity = Gravity.CENTER_HORIZONTAL;
		dots.setOrientation(LinearLayout.HORIZONTAL);
		dots.setLayoutParams(dots_p);
		list = new ArrayList<ImageView>();
		if (images_count != 0 && images_count > 1) {
			ImageView[] dotsArray = new ImageView[images_count];
			for (dots_j = 0; dots_j < dotsArray.length; dots_j++) {
				dotsArray[dots_j] = new ImageView(context);
				v = DeviceInfo.dpToPx(context, 8);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						v, v);
				params.leftMargin = 6;
				params.rightMargin = 6;
				dotsArray[dots_j].setLayoutParams(params);
				list.add(dotsArray[dots_j]);
				dots.addView(dotsArray[dots_j]);
			}
		}
	}

	private void initDownloadButton() {
		downloadButton = new TextView(context);
		downloadButton.setId(downloadButtonID);
		int padding = DeviceInfo.dpToPx(context, 16);
		downloadButton.setGravity(Gravity.CENTER);
		// This size is a literal, unlike the other text sizes in the class, which come from
		// dpToPx.
		downloadButton.setTextSize(18);
		downloadButton.setPadding(padding, 0, padding, 0);
		downloadButton.setTextColor(Color.WHITE);
	}

	private void initMainContent() {
		mainContent = new LinearLayout(context);
		LinearLayout.LayoutParams mainContent_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainContent.setLayoutParams(mainContent_p);
		mainContent.setOrientation(LinearLayout.VERTICAL);
		initCloseButton();
		mainContent.addView(closeButton);
		initAdTypeName();
		mainContent.addView(adTypeName);
		// The pager is shown only when there is a connection now and the cached data yielded ads;
		// either condition failing selects a fallback that fills the same weight-12 slot.
		if (NetworkUtils.isNetworkConnected(context) && IS_DEFAULT == false) {
			initViewPager();
			mainContent.addView(viewPager);
			addCopyRight();
		} else {
			// Declared final so the image callback below can reuse these params; the margins take
			// a sixth of the screen height above and below and a sixth of the width on each side.
			final LinearLayout.LayoutParams defaultShow_p = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0);
			defaultShow_p.gravity = Gravity.CENTER;
			defaultShow_p.weight = 12;
			int top = DeviceInfo.getScreenHeight(context) / 6;
			int left = DeviceInfo.getScreenWidth(context) / 6;
			defaultShow_p.bottomMargin = top;
			defaultShow_p.topMargin = top;
			defaultShow_p.rightMargin = left;
			defaultShow_p.leftMargin = left;
			if (!NetworkUtils.isNetworkConnected(context)) {
				noNetworkDefaultContent(defaultShow_p);
				addCopyRight();
			} else {
				mImageLoader.get(ImageUrls.guessYouLikeImage,
						new ImageListener() {
							@Override
							public void onErrorResponse(UbkError arg0) {
								noNetworkDefaultContent(defaultShow_p);
								addCopyRight();
							}

							@Override
							public void onResponse(ImageContainer arg0, boolean arg1) {
								if (arg0.getBitmap() != null) {
									noRecommendDefaultImage(defaultShow_p, arg0);
									addCopyRight();
								}
							}
						});
			}
		}
	}

	private void initViewPager() {
		viewPager = new ViewPager(context);
		LinearLayout.LayoutParams ads_viewpager_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		ads_viewpager_p.gravity = Gravity.CENTER;
		ads_viewpager_p.weight = 12;
		viewPager.setLayoutParams(ads_viewpager_p);
		adapter = new AdAdapter();
		viewPager.setAdapter(adapter);
		// The listener is attached after this call, so the first page's impression is reported
		// explicitly below rather than through onPageSelected.
		viewPager.setCurrentItem(0);
		// Reporting runs on its own thread so the bridge call stays off the UI thread;
		// recommonedList is non-empty here because the pager is only built when ads were found.
		new Thread(new Runnable() {
			public void run() {
				bridge.callToPresent(recommonedList.get(0).getAd_id(), recommonedList.get(0).getAppid());
			}
		}).start();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@SuppressWarnings("unchecked")
			@Override
			public void onPageSelected(final int position) {
				currentPosition = position;
				// Each page keeps its own dot list as its tag, so the selected page's dots are
				// recoloured, not those of the last page built.
				setDotShapeColor(context, (List<ImageView>) pages.get(position).getTag(), position);
				// Every selection starts a new thread that reports a request and then a
				// presentation for the selected ad.
				new Thread(new Runnable() {
					public void run() {
						bridge.callToRequest(recommonedList.get(position), 0,
								recommonedList.get(position).getAd_id());
						bridge.callToPresent(recommonedList.get(position).getAd_id(), recommonedList.get(position).getAppid());
					}
				}).start();
			}
		});
	}

	final void noNetworkDefaultContent(LinearLayout.LayoutParams p) {
		TextView default_text = new TextView(context);
		setTextViewContent(default_text, "哎呀，网络好像没连上呢~");
		default_text.setLines(4);
		int noNetworkDefault_textSize = DeviceInfo.dpToPx(context, 6);
		default_text.setTextSize(noNetworkDefault_textSize);
		default_text.setTextColor(Color.BLACK);
		default_text.setGravity(Gravity.CENTER);
		mainContent.addView(default_text, p);
	}

	final void noRecommendDefaultImage(
			LinearLayout.LayoutParams params, ImageContainer arg0) {
		NetworkImageView myImageView = new NetworkImageView(context);
		myImageView.setScaleType(ImageView.ScaleType.CENTER);
		// The bitmap becomes the view's background and is stretched to the view's bounds.
		myImageView.setBackgroundDrawable(new BitmapDrawable(context
				.getResources(), arg0.getBitmap()));
		mainContent.addView(myImageView, params);
	}

	/**
	 * Works on imageOriginal and alphaImage, which belong to the most recently built page, so it
	 * must run right after initAdContainer for that position.
	 */
	final void setAppContentImage(int position) {
		imageOriginal.setImageUrl(recommonedList.get(position).getAd_url(), mImageLoader);
		setImageShade(imageOriginal, recommonedList.get(position).getExpand());
	}

	final void setAppDescription(int position) {
		// The app name comes from the parallel name list at the same index as the ad.
		setTextViewContent(appName, recommonedAppNames.get(position));
		setTextViewContent(appDesc, recommonedList.get(position).getAd_desc());
		setDotShapeColor(context, list, position);
	}

	// true when no recommended ads are available and the default content is shown
	private void setDefaultFlag(boolean mFlag) {
		IS_DEFAULT = mFlag;
	}

	final void setDotShapeColor(Context context, List<ImageView> list,
			int position) {
		// Dot at position is drawn orange and the others white; an empty list (zero or one ad)
		// makes the loop do nothing.
		int cornerRadius = DeviceInfo.dpToPx(context, 12);
		for (int k = 0; k < list.size(); k++) {
			if (k == position) {
				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.OVAL);
				gd.setCornerRadius(cornerRadius);
				gd.setColor(Color.parseColor("#fda03b"));
				list.get(k).setBackgroundDrawable(gd);
			} else {
				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.OVAL);
				gd.setCornerRadius(cornerRadius);
				gd.setColor(Color.WHITE);
				list.get(k).setBackgroundDrawable(gd);
			}
		}
	}

	@SuppressWarnings("deprecation")
	final void setDownloadBackground() {
		mImageLoader.get(ImageUrls.downloadButtonImage,
				new ImageListener() {
					@Override
					public void onErrorResponse(UbkError arg0) {
						downloadButton.setBackgroundColor(Color.LTGRAY);
					}

					@Override
					public void onResponse(ImageContainer arg0,boolean arg1) {
						if (arg0.getBitmap() != null) {
							BitmapDrawable bd = new BitmapDrawable(context.getResources(), arg0.getBitmap());
							downloadButton.setBackgroundDrawable(bd);
						} else {
							downloadButton.setBackgroundColor(Color.LTGRAY);
						}
					}
				}, downloadButton.getMeasuredWidth(),
				downloadButton.getMeasuredHeight(),
				ImageView.ScaleType.FIT_XY);
	}

	private void setImageShade(ImageView v, String expandColor) {
		// The overlay is drawn at half opacity over the ad image. Its colour is opaque grey unless
		// the ad supplies one: an expand value of 336699 becomes #336699. A value parseColor
		// cannot read makes it throw.
		alphaImage.setAlpha(0.5f);
		int nowColor = 0xFFAAAAAA;
		if (expandColor != null && !TextUtils.isEmpty(expandColor)) {
			nowColor = Color.parseColor("#" + expandColor);
		}
		alphaImage.setBackgroundColor(nowColor);
	}

	@SuppressWarnings("deprecation")
	private void setNetworkImageView(final TextView networkImageView, String url) {
		mImageLoader.get(url, new ImageListener() {
			@Override
			public void onErrorResponse(UbkError arg0) {}

			@Override
			public void onResponse(ImageContainer arg0, boolean arg1) {
				if (null != arg0.getBitmap()) {
					BitmapDrawable bd = new BitmapDrawable(context.getResources(), arg0.getBitmap());
					bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
					networkImageView.setCompoundDrawables(bd, null, null, null);
				}
			}
		});
	}

	/**
	 * Sets the text only when it differs from what the view shows, so repeated calls with the same
	 * text leave the view as it is.
	 */
	private void setTextViewContent(TextView textView, String string) {
		if (!textView.getText().equals(string)) {
			textView.setText(string);
		}
	}

	// consuming the touch events keeps the pager from being swiped while the dialog is shown
	private void setViewPagerUnscrollable(final boolean isUnscrollable) {
		// Each call replaces the listener; passing false installs one that returns false, so
		// touches reach the pager again.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return isUnscrollable;
			}
		});
	}

	private void showConfirmDialogNoNetwork() {
		setTextViewContent(desc_top, "亲,没有网络,");
		setTextViewContent(desc_bottom, "请联网再试.");
		confirm = new TextView(context);
		setTextViewContent(confirm, "确定");
		confirm.setGravity(Gravity.CENTER);
		TextPaint tp = confirm.getPaint();
		tp.setFakeBoldText(true);
		confirm.setTextColor(Color.WHITE);
		int confirmTextSize = DeviceInfo.dpToPx(context, 6);
		confirm.setTextSize(confirmTextSize);
		mImageLoader.get(ImageUrls.downloadButtonImage,
				new ImageListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onErrorResponse(UbkError arg0) {
						confirm.setBackgroundColor(Color.TRANSPARENT);
					}

					@Override
					public void onResponse(ImageContainer arg0, boolean arg1) {
						if (arg0.getBitmap() != null) {
							BitmapDrawable bd = new BitmapDrawable(context.getResources(), arg0.getBitmap());
							confirm.setBackgroundDrawable(bd);
						} else {
							confirm.setBackgroundColor(Color.TRANSPARENT);
						}
					}
				}, confirm.getMeasuredWidth(),
				confirm.getMeasuredHeight(),
				ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams confirm_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(context, 18));
		confirm_p.topMargin = DeviceInfo.dpToPx(context, 24);
		confirm_p.leftMargin = DeviceInfo.dpToPx(context, 16);
		confirm_p.rightMargin = DeviceInfo.dpToPx(context, 16);
		confirm_p.bottomMargin = DeviceInfo.dpToPx(context, 24);
		confirm_p.gravity = Gravity.CENTER;
		// One weighted row under the two description lines, matching the weight sum of 6 set for
		// this dialog.
		confirm_p.weight = 1;
		confirm_p.height = DeviceInfo.dpToPx(context, 18);
		confirmDownload.addView(confirm, confirm_p);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeConfirmDialog();
			}
		});
	}

	private void showConfirmDialogNoWifi(final int position) {
		setTextViewContent(desc_top, "亲,没WIFI,");
		setTextViewContent(desc_bottom, "你要继续下载么？");
		downloadContinue = new TextView(context);
		setTextViewContent(downloadContinue, "继续下载");
		downloadContinue.setGravity(Gravity.CENTER);
		TextPaint tp = downloadContinue.getPaint();
		tp.setFakeBoldText(true);
		downloadContinue.setTextColor(Color.WHITE);
		int downloadContinueTextSize = DeviceInfo.dpToPx(context, 6);
		downloadContinue.setTextSize(downloadContinueTextSize);
		mImageLoader.get(ImageUrls.downloadButtonImage,new ImageListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onErrorResponse(UbkError arg0) {
						downloadContinue.setBackgroundColor(Color.DKGRAY);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(ImageContainer arg0, boolean arg1) {
						BitmapDrawable bd = new BitmapDrawable(context.getResources(), arg0.getBitmap());
						downloadContinue.setBackgroundDrawable(bd);
					}
				}, downloadContinue.getMeasuredWidth(),
				downloadContinue.getMeasuredHeight(),
				ImageView.ScaleType.FIT_XY);
		// Uses the position captured when the dialog opened: it starts the download, refreshes
		// that page's button and then removes the dialog.
		downloadContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callDownload(recommonedList.get(position));
				setDownloadStatus(position);
				closeConfirmDialog();
			}
		});
		downloadCancel = new TextView(context);
		setTextViewContent(downloadCancel, "取消下载");
		downloadCancel.setGravity(Gravity.CENTER);
		TextPaint tp2 = downloadCancel.getPaint();
		tp2.setFakeBoldText(true);
		downloadCancel.setTextColor(Color.parseColor("#1697D7"));
		int downloadCancelTextSize = DeviceInfo.dpToPx(context, 6);
		downloadCancel.setTextSize(downloadCancelTextSize);
		mImageLoader.get(ImageUrls.quitButtonImage,
				new ImageListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onErrorResponse(UbkError arg0) {
						downloadCancel.setBackgroundColor(Color.DKGRAY);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(ImageContainer arg0,boolean arg1) {
						BitmapDrawable bd = new BitmapDrawable(context.getResources(), arg0.getBitmap());
						downloadCancel.setBackgroundDrawable(bd);
					}
				}, downloadCancel.getMeasuredWidth(),
				downloadCancel.getMeasuredHeight(),
				ImageView.ScaleType.FIT_XY);
		// Cancelling only removes the dialog; no download is started.
		downloadCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeConfirmDialog();
			}
		});
		LinearLayout.LayoutParams downloadContinue_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(context, 24));
		downloadContinue_p.topMargin = DeviceInfo.dpToPx(context, 4);
		downloadContinue_p.leftMargin = DeviceInfo.dpToPx(context, 16);
		downloadContinue_p.rightMargin = DeviceInfo.dpToPx(context, 16);
		downloadContinue_p.weight = 3;
		confirmDownload.addView(downloadContinue, downloadContinue_p);
		LinearLayout.LayoutParams downloadCancel_p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(context, 24));
		downloadCancel_p.topMargin = DeviceInfo.dpToPx(context, 16);
		downloadCancel_p.leftMargin = DeviceInfo.dpToPx(context, 16);
		downloadCancel_p.rightMargin = DeviceInfo.dpToPx(context, 16);
		downloadCancel_p.weight = 3;
		downloadCancel_p.bottomMargin = DeviceInfo.dpToPx(context, 16);
		confirmDownload.addView(downloadCancel, downloadCancel_p);
	}

	/**
	 * Hides and detaches the dialog and nulls its fields so the next initConfirmDialog builds a
	 * new one. It can be called when no dialog exists, but it always re-enables the close button
	 * and pager, so both must already exist.
	 */
	public void closeConfirmDialog() {
		if (confirmFrame != null) {
			setViewVisibility(confirmFrame, View.INVISIBLE);
			setViewVisibility(confirmFrame, View.GONE);
			confirmFrame.destroyDrawingCache();
			confirmFrame.removeAllViews();
			mFrameLayout.removeView(confirmFrame);
			confirmDownload = null;
			confirmFrame = null;
		}
		closeButton.setClickable(true);
		setViewPagerUnscrollable(false);
	}

	/**
	 * Empties and releases the root frame and the page map; mFrameLayout is null afterwards, so
	 * nothing that uses it may run after this call.
	 */
	public void destory() {
		setViewVisibility(mFrameLayout, View.INVISIBLE);
		setViewVisibility(mFrameLayout, View.GONE);
		mFrameLayout.removeAllViews();
		mFrameLayout.destroyDrawingCache();
		if (pages != null) {
			pages.clear();
			pages = null;
		}
		mFrameLayout = null;
	}

	enum Status {
		DOWNLOAD, DOWNLOADING, INSTALL, RUN
	}

	class AdAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Removes the view stored for that position; the map entry stays, and instantiateItem
			// replaces it when the position is built again.
			arg0.removeView(pages.get(arg1));
		}

		@Override
		public int getCount() {
			return recommonedList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, final int arg1) {
			// The order matters: the page is stored in pages before setDownloadStatus, which looks
			// it up there. The setters fill the shared fields initAdContainer has just pointed at
			// this page's views.
			initAdContainer();
			pages.append(arg1, adContainer);
			// Added at index 0 of the pager's children.
			arg0.addView(pages.get(arg1), 0);
			appLogo.setImageUrl(recommonedList.get(arg1).getLogo(), mImageLoader);
			setAppDescription(arg1);
			setDownloadBackground();
			setDownloadStatus(arg1);
			setAppContentImage(arg1);
			View downloadButton2 = adContainer.findViewById(downloadButtonID);
			// The handler reads currentPosition rather than arg1, so it acts on the page selected
			// at click time; DOWNLOADING does nothing.
			downloadButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Enum<?> status = checkAppStatus(currentPosition);
					if (status == Status.DOWNLOAD) {
						checkDownloadNetwork(currentPosition);
					} else if (status == Status.INSTALL) {
						String downloadPath = getDownloadPath(currentPosition);
						bridge.installPackage(downloadPath);
					} else if (status == Status.RUN) {
						bridge.openApp(recommonedList.get(currentPosition).getPkg_name());
					}
				}
			});
			// The page view itself is the pager key, which is why isViewFromObject compares by
			// identity.
			return pages.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * Replaces the Activity's whole content with a white root frame, then builds mainContent
	 * inside it; the confirmation dialog is later layered into the same frame.
	 */
	public void initOriginalViews() {
		mFrameLayout = new FrameLayout(context);
		ViewGroup.LayoutParams mFrameLayout_p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mFrameLayout.setLayoutParams(mFrameLayout_p);
		mFrameLayout.setBackgroundColor(Color.WHITE);
		context.setContentView(mFrameLayout);
		initMainContent();
		mFrameLayout.addView(mainContent);
	}

	public void setDownloadStatus(int position) {
		// Skipped when no page has been registered yet; otherwise position must already have a
		// page in the map.
		if (pages != null && pages.size() != 0) {
			Enum<?> status = checkAppStatus(position);
			// Both lookups return the same button: it receives the status icon as its left
			// drawable and the status label as its text.
			TextView appStatusImg = ((TextView) ((View) pages.get(position)).findViewById(downloadButtonID));
			setNetworkImageView(appStatusImg, getAppStatusImg(status));
			TextView appStatusText = ((TextView) ((View) pages.get(position)).findViewById(downloadButtonID));
			setTextViewContent(appStatusText, getAppStatusText(status));
		}
	}

	public void setViewVisibility(View v, int visibility) {
		// Changes visibility only when it differs from the current value.
		if (v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}

}
