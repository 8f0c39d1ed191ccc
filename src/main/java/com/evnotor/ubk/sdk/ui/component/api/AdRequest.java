/*
 * Describes one ad request: ad type, banner position and a tag, along with the requesting
 * activity. It can be passed as a Parcel, where only type, tag and banner type travel; the
 * activity stays null on the receiving side.
 */
package com.evnotor.ubk.sdk.ui.component.api;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdRequest implements Parcelable,Serializable {
	/**
	 * Ad type values passed as the type argument; the banner positions below go in bannerType.
	 */
	public static final int AD_TYPE_BANNER = 1;
	public static final int AD_TYPE_INJECTION_HALF = 2;
	public static final int AD_TYPE_NOTIFICATION = 3;
	public static final int AD_TYPE_RECOMMEND_WALL = 4;
	public static final int AD_TYPE_INJECTION_FULL = 5;
	
	public static final int AD_BANNER_BOTTOM = 0;
	public static final int AD_BANNER_TOP = 1;
    public static final int AD_BANNER_CENTER = 2;

	private static final long serialVersionUID = 6111261288200956842L;
	private int type;
	private Activity context;
	/**
	 * Stays 0, which equals AD_BANNER_BOTTOM, until setBannerType is called.
	 */
	private int bannerType;
	private String adTag;
	
	/**
	 * The first argument is the activity and the second the ad type; the tag starts empty.
	 */
	public AdRequest(Activity type, int ad) {
		context = type;
		this.type = ad;
		adTag = "";
	}
	
	public AdRequest(Activity type, int ad, String tag){
		context = type;
		this.type = ad;
		adTag = tag;
	}
	
	/**
	 * Must read fields in the exact order writeToParcel writes them: type, tag, banner type.
	 */
	AdRequest(Parcel in) {         
        type = in.readInt();         
        adTag = in.readString();
        bannerType = in.readInt();
    }
	
	public String getAdTag(){
		return adTag;
	}
	
	public int getBannerType() {
		return bannerType;
	}
	
	public Activity getContext() {
		return context;
	}

	public int getType() {
		return type;
	}
	
	public void setAdTag(String tag) {
		adTag = tag;
	}

	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(adTag);
		dest.writeInt(bannerType);
	}
	
	public static final Parcelable.Creator<AdRequest> CREATOR = new Parcelable.Creator<AdRequest>(){     
        @Override
        public AdRequest createFromParcel(Parcel source) {
            return new AdRequest(source);  
        }  
  
        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];  
        }          
    };  
}
