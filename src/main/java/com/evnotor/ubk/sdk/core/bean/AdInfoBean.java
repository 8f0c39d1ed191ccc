package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 广告信息类
 */
public class AdInfoBean implements JsonParseRequest, JsonParseResponse,Serializable {

	/**
	 * Keep this value fixed so that stored serialized instances can still be read.
	 */
	private static final long serialVersionUID = 3565772889726672132L;
	private int appid;
	private int ad_id;
	private int ad_type;
	private String ad_title;
	private String ad_desc;
	private String ad_url;
	private String ad_down_url;
	private String ad_def_down_url;
	private String pkg_name;
	private String md5_sign;
	private String logo;
	private ClickActionBean clickDo;
	private ShowInfoBean showInfo;
	private String expand;
	
	public AdInfoBean(){}
	/**
	 * 自定义构造函数
	 * @param appid
	 * @param ad_id
	 * @param ad_type
	 * @param pkg_name
	 * @param ad_down_url
	 * @param ad_def_down_url
	 */
	public AdInfoBean(int appid ,int ad_id,int ad_type,String pkg_name,String ad_down_url,String ad_def_down_url){
		this.appid=appid;
		this.ad_id=ad_id;
		this.ad_type=ad_type;
		this.pkg_name=pkg_name;
		this.ad_down_url=ad_down_url;
		this.ad_def_down_url=ad_def_down_url;
	}
	
	public AdInfoBean(int appid ,int ad_id,int ad_type,String pkg_name,String ad_down_url,String ad_def_down_url,String md5_sign,String logo){
		this.appid=appid;
		this.ad_id=ad_id;
		this.ad_type=ad_type;
		this.pkg_name=pkg_name;
		this.ad_down_url=ad_down_url;
		this.ad_def_down_url=ad_def_down_url;
		this.md5_sign=md5_sign;
		this.logo=logo;
	}

	/* (non-Javadoc)
	 * 将Json数据转化为需要使用的字段
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseResponse#fetchFrom(java.lang.String)
	 */
	@Override
	public boolean fetchFrom(String inboundJson) {
	    int newAdId, newAdType;
	    String newAdTitle, newAdDesc, newAdUrl, newAdDownUrl, newAdDefDownUrl,newPkgName,newMd5_sign,newLogo,newExpand;
	    ClickActionBean newClickDo;
	    ShowInfoBean newShowInfo;
	    // Optional string fields default to an empty string rather than null when the key is
	    // absent.
	    newPkgName = newMd5_sign = newLogo = newExpand = "";
	    newClickDo =new ClickActionBean();
	    newShowInfo = new ShowInfoBean();
		try {
			// Every value is parsed into a local first and assigned only after the whole parse
			// succeeds, so a failure leaves this object unchanged.
			JSONObject jsonObject=new JSONObject(inboundJson);
			// ad_id, ad_type, title, description, both URLs, clickdo and showinfo are required;
			// any one missing throws JSONException and returns false.
			newAdId=jsonObject.getInt("ad_id");
			newAdType=jsonObject.getInt("ad_type");
			newAdTitle=jsonObject.getString("ad_title");
			newAdDesc=jsonObject.getString("ad_desc");
			newAdUrl=jsonObject.getString("ad_url");
			newAdDownUrl=jsonObject.getString("ad_down_url");
			newAdDefDownUrl=jsonObject.getString("ad_def_down_url");
			if(jsonObject.has("pkg_name"))
				newPkgName=jsonObject.getString("pkg_name");
			if(jsonObject.has("md5_sign"))
			    newMd5_sign=jsonObject.getString("md5_sign");
			if(jsonObject.has("logo"))
			    newLogo=jsonObject.getString("logo");
			if(jsonObject.has("expand"))
			    newExpand=jsonObject.getString("expand");
			// The boolean result of the nested fetchFrom is ignored, so a nested parse failure
			// does not fail this method.
			newClickDo.fetchFrom(jsonObject.getJSONObject("clickdo").toString());
			newShowInfo.fetchFrom(jsonObject.getJSONObject("showinfo").toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// appid is not read from the input and keeps its earlier value.
		this.ad_id = newAdId;
		this.ad_type = newAdType;
		this.ad_title = newAdTitle;
		this.ad_desc = newAdDesc;
		this.ad_url = newAdUrl;
		this.ad_down_url = newAdDownUrl;
		this.ad_def_down_url = newAdDefDownUrl;
        this.pkg_name = newPkgName;
        this.md5_sign = newMd5_sign;
        this.logo = newLogo;
		this.clickDo = newClickDo;
		this.showInfo = newShowInfo;
		this.expand = newExpand;
		return true;
	}

	public String getAd_def_down_url() {
		return ad_def_down_url;
	}
	public String getAd_desc() {
		return ad_desc;
	}
	public String getAd_down_url() {
		return ad_down_url;
	}
	public int getAd_id() {
		return ad_id;
	}
	public String getAd_title() {
		return ad_title;
	}
	public int getAd_type() {
		return ad_type;
	}
	public String getAd_url() {
        return ad_url;
    }
	public int getAppid() {
		return appid;
	}
	public ClickActionBean getClickDo() {
		return clickDo;
	}
	public String getExpand() {
        return expand;
    }
	public String getLogo() {
        return logo;
    }
	public String getMd5_sign() {
        return md5_sign;
    }
	
	/* (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#getParams()
	 */
	@Override
	public Map<String, String> getParams() {
		return null;
	}
	public String getPkg_name() {
        return pkg_name;
    }
	public ShowInfoBean getShowInfo() {
		return showInfo;
	}
    public void setAd_def_down_url(String ad_def_down_url) {
        this.ad_def_down_url = ad_def_down_url;
    }
	public void setAd_desc(String ad_desc) {
        this.ad_desc = ad_desc;
    }
	public void setAd_down_url(String ad_down_url) {
        this.ad_down_url = ad_down_url;
    }
	public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }
	public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }
    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }
    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }
    public void setAppid(int appid) {
        this.appid = appid;
    }
    public void setClickDo(ClickActionBean clickDo) {
        this.clickDo = clickDo;
    }
    public void setExpand(String expand) {
        this.expand = expand;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public void setMd5_sign(String md5_sign) {
        this.md5_sign = md5_sign;
    }
    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }
    public void setShowInfo(ShowInfoBean showInfo) {
        this.showInfo = showInfo;
    }
    /* (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJson()
	 */
	@Override
	public String toJson() {
		// If clickDo or showInfo is null, toJsonObj throws NullPointerException, so an object
		// built with the custom constructors and never filled fails here.
		return toJsonObj().toString();
	}

	/* (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJsonObj()
	 */
	@Override
	public Object toJsonObj() {
		JSONObject jsonObject=new JSONObject();
		try{
			// The output uses the keys "clickDo" and "showInfo", which differ from the "clickdo"
			// and "showinfo" keys read by fetchFrom, so this output cannot be fed straight back
			// into fetchFrom.
			jsonObject.put("appid", this.appid)
			.put("ad_id", this.ad_id)
			.put("ad_type", this.ad_type)
			.put("ad_title", this.ad_title)
			.put("ad_desc", this.ad_desc)
			.put("ad_url", this.ad_url)
			.put("ad_down_url", this.ad_down_url)
	    	.put("ad_def_down_url", this.ad_def_down_url)
			.put("pkg_name", this.pkg_name)
			.put("md5_sign", this.md5_sign)
			.put("logo", this.logo)
			.put("clickDo", this.clickDo.toJsonObj())
			.put("showInfo", this.showInfo.toJsonObj())
			.put("expand", this.expand);

		}catch(JSONException e){
			// On a failed put the partly filled object is still returned, not null.
			e.printStackTrace();
		}
		return jsonObject;
	
	}
	
}
