/*
 * Shows a paged list of shops fetched from the server, sorted by one of three options and filtered
 * by a service category chosen from one shared dropdown. init binds the views, loads the cached
 * category list into madd, then calls initialize, which picks the starting category from the
 * intent and requests page one. getRechargeHistoryListInfo rebuilds the list from page one, and
 * callers empty slist before calling it. getMoreShopListInfo appends the next page when the list
 * asks for more. Both read sort_by and Pcates and share mListRequestId, so replies to superseded
 * requests are dropped. show and show2 fill the single cityList popup with sort options or
 * categories; choosing one updates the matching field, empties slist and reloads.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.AnimationUtil;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.CapacityAdapter;
import com.braneza.ezudao.Adapter.CapacityBy;
import com.braneza.ezudao.Adapter.SortBy2Adapter;
import com.braneza.ezudao.Adapter.StoreAdapter;
import com.braneza.ezudao.Protocol.HUANCUN;
import com.braneza.ezudao.Protocol.HuanCunList;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.bean.Store;
import com.braneza.ezudao.material.utils.LocationRequest;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class H5_ShopProjectListActivity extends Activity implements IXListViewListener, View.OnClickListener {
	/**
	 * Page size that getMoreShopListInfo assumes when it derives the next page number from slist's
	 * size; it has to equal NUMBER, the count actually requested, or page numbers drift and rows
	 * are skipped or repeated.
	 */
	public static final int NUMPERPAGE = 10;
	private TextView mZhiNeng;
	private RelativeLayout mLayoutZhi;
	private XListView mList;
	/**
	 * Project images of every loaded shop in one flat list, handed to StoreAdapter together with
	 * slist; the first page clears it and load-more appends to it.
	 */
	private List<ProjectImage> listImgs = new ArrayList<ProjectImage>();
	private ProjectImage mProjectImage;
	private SortBy2Adapter mAdapter2;
	private CapacityAdapter mCaAdapter;
	private PopupWindow mPopWin;
	private PopupWindow mPopWin2;
	private RelativeLayout layout_service_project;
	/**
	 * Sort options shown by show(); the id of the picked option becomes sort_by. initialize
	 * appends the three entries.
	 */
	private List<CapacityBy>mListcap=new ArrayList<CapacityBy>();
	private TextView txt_service_project;
	private Store store;
	public static final String SERVICE_ID = "SERVICE_ID";
	public static final String SERVICE_CONTENT = "SERVICE_CONTENT";
	private String service_content;
	public static final String SERVICE_SELECT = "SERVICE_SELECT";
	private int select_id;
	private View mFilterView;
	ListView cityList;
	private ImageView mBack;
	private SharedPreferences mShared;
	public static final String HISTORY_HUANCUN = "history_huancun";
	private SharedPreferences.Editor mEditor;
	private StoreAdapter mAdapter;
	private List<Store> slist;
	private LinearLayout mView;
	private LinearLayout top_view;
	private Button btn_updates;
	// 错误布局
	private LinearLayout mErrorLayout;
	// 动画加载布局
	private LinearLayout mAnmiLayout;
	private ImageView iv_ezd;
	private AnimationDrawable iv_ezd_drawable;
	CapacityBy capacityby;
	HuanCunList searchhistoryList = new HuanCunList();
	/**
	 * Dropdown check state keyed by row position, isCheckMap for the sort list and isCheckMap2 for
	 * the category list; each pick clears its map and marks only the chosen position.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	public Map<Integer, Boolean> isCheckMap2 = new HashMap<Integer, Boolean>();
	List<HUANCUN> mHistoryLocations = null;
	/**
	 * Category rows for show2; when gethuancun succeeds, position 0 is the 全部 row with id 0,
	 * followed by the cached entries.
	 */
	List<HUANCUN> madd = null;
	private int NUMBER = 10;
	double lat;
	double lon;
	private int Pcates = 0;
	/**
	 * Starts at 3, the id of the first sort option 离我最近, matching initialize marking position 0 of
	 * isCheckMap.
	 */
	private int sort_by=3;
	/**
	 * Request generation: each first-page request increments it, and the callbacks compare their
	 * captured copy so a reply from a superseded request leaves the views alone.
	 */
	private int mListRequestId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_shop_project_list_activity);
		init();
	}

	public void init() {
		// A SERVICE_SELECT of 1 makes initialize select 全部; any other value, including the default
		// 0, makes it look up the category whose id equals SERVICE_ID.
		select_id=getIntent().getIntExtra(SERVICE_SELECT,0);
		Pcates=getIntent().getIntExtra(SERVICE_ID,0);
		service_content=getIntent().getStringExtra(SERVICE_CONTENT);
		// The cached category list is stored in the history_huancun preferences file under a key
		// of the same name, which gethuancun reads.
		mShared = getSharedPreferences(HISTORY_HUANCUN, 0);
		mEditor = mShared.edit();
		madd = new ArrayList<HUANCUN>();
		mErrorLayout = (LinearLayout) findViewById(R.id.h5_net_work);
		mAnmiLayout = (LinearLayout) findViewById(R.id.h5_animation_layout);
		iv_ezd = (ImageView) findViewById(R.id.h5_iv_busy_ezd_good);
		iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
		cityList = (ListView) findViewById(R.id.popup_zhineng_list);
		mFilterView = (View) findViewById(R.id.main_filter_bg);
		mZhiNeng = (TextView) findViewById(R.id.txt_zhineng);
		top_view = (LinearLayout) findViewById(R.id.layout_h5_top_view);
		mView = (LinearLayout) findViewById(R.id.layout_h5_shop_project);
		mLayoutZhi = (RelativeLayout) findViewById(R.id.layout_zhineng);
		mLayoutZhi.setOnClickListener(this);
		slist = new ArrayList<Store>();
		mBack = (ImageView) findViewById(R.id.top_view_back_toshop_list);
		mBack.setOnClickListener(this);
		mList = (XListView) findViewById(R.id.lv_to_the_shop_list);
		layout_service_project = (RelativeLayout) findViewById(R.id.layout_service_project);
		layout_service_project.setOnClickListener(this);
		txt_service_project = (TextView) findViewById(R.id.txt_service_project);
		// gethuancun has to run before initialize, because initialize searches madd for the
		// category matching Pcates.
		gethuancun();
		initialize(select_id);
	}

	/**
	 * 获取店主列表
	 */
	public void getRechargeHistoryListInfo() {
		// The list and error views stay hidden until the response arrives; the animation is
		// stopped in every callback path of the latest request. Older responses are ignored.
		final int requestId = ++mListRequestId;
		mAnmiLayout.setVisibility(View.VISIBLE);
		iv_ezd_drawable.start();
		mList.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
		try {
			LocationRequest requset = new LocationRequest();
			requset.location = new LOCATION();
			requset.location.lat = LocationManager.getLatitude();
			requset.location.lon = LocationManager.getLongitude();
			// Always page 1 with NUMBER rows, using the sort_by and Pcates set by the last
			// dropdown pick or by the intent.
			requset.by_no = 1;
			requset.sort_by = this.sort_by;
			requset.pcate = Pcates;
			requset.count = this.NUMBER;
			JSONObject obj=new JSONObject();
			obj.put("location",requset.location.toJson());
			RequestParams params = new RequestParams();
			params.put("json",  requset.toJson().toString());
			System.out.println(""+params);
			ResquestClient.post("http://app.example/api/shop/shop-list", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (requestId != mListRequestId) return;
					try {
						String jsonStr = new String(responseBody);
						JSONObject jsonObject = new JSONObject(jsonStr);
						System.out.println(jsonObject);
						int more = jsonObject.getInt("more");
						int succeed = jsonObject.getInt("succeed");
						if (succeed == 1) {
							iv_ezd_drawable.stop();
							mAnmiLayout.setVisibility(View.GONE);
							mList.setVisibility(View.VISIBLE);
							mErrorLayout.setVisibility(View.GONE);
							// Only the image list is cleared here; slist is emptied by callers
							// before they request, so the loop below appends into an empty list.
							listImgs.clear();
							JSONArray subItemArray = jsonObject.getJSONArray("shop");
							System.out.println(""+subItemArray);
							// Any missing or mistyped field throws into the catch below, which
							// drops the rest of this page and shows the error view in place of
							// the list.
							for (int i = 0; i < subItemArray.length(); i++) {
								JSONObject subItemObject = subItemArray.getJSONObject(i);
								int id = subItemObject.getInt("id");
								System.out.println(""+id+"id");
								String nickname = subItemObject.getString("nickname");
								System.out.println(nickname+"nickname");
								int sPrice = subItemObject.getInt("service_price");
								System.out.println(sPrice+"sPrice");
								String pPlace = subItemObject.getString("native_place");
								String phone =subItemObject.getString("mobile_phone");
								int service_times = subItemObject.getInt("service_times");
								System.out.println(service_times+"service_times");
								String brief = subItemObject.getString("brief");
								String address = subItemObject.getString("address");
								System.out.println(brief+"brief");
								String signature = subItemObject.getString("signature");
								System.out.println(signature+"zz");
								JSONObject j_location = subItemObject.getJSONObject("location");
								double lat = j_location.getDouble("lat");
								System.out.println(lat+"zz");
								double lon =j_location.getDouble("lon");
								System.out.println(lon+"zz");
								JSONObject j_picture = subItemObject.getJSONObject("avatar");
								String s_thumb = j_picture.getString("thumb");
								System.out.println(s_thumb+"zz");
								JSONArray jsonArray = subItemObject.getJSONArray("Projectimages");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(j);
									mProjectImage = new ProjectImage(jsonObject2.getInt("id"), jsonObject2.getInt("project_id"), jsonObject2.getString("words"), jsonObject2.getString("src"));
									listImgs.add(mProjectImage);
								}
								Store s = new Store(id, nickname, sPrice, pPlace, 0, service_times, s_thumb, brief, lat, lon,signature,phone,address);
								slist.add(s);
							}
							// A fresh adapter is built for each first page; load-more appends to
							// the same slist and listImgs passed here and calls
							// notifyDataSetChanged on this mAdapter.
							mAdapter = new StoreAdapter(H5_ShopProjectListActivity.this, slist, listImgs);
							mList.setAdapter(mAdapter);
							// Id 1 is handed back to onLoadMore; pull-to-refresh is disabled here
							// and onRefresh is empty, so only load-more drives further requests.
							mList.setXListViewListener(H5_ShopProjectListActivity.this, 1);
							mList.setPullLoadEnable(true);
							mList.setPullRefreshEnable(false);
							mList.setRefreshTime();
							// more == 0 means the server has no further page, so the load-more
							// footer is turned off; otherwise it stays enabled for onLoadMore.
							if (more == 0) {
								mList.setPullLoadEnable(false);
							}

						} else {
							// A succeed other than 1 shows a toast and the error view in place of
							// the list.
							Utils.toastView(H5_ShopProjectListActivity.this, "系统繁忙");
							iv_ezd_drawable.stop();
							mAnmiLayout.setVisibility(View.GONE);
							mList.setVisibility(View.GONE);
							mErrorLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						iv_ezd_drawable.stop();
						mAnmiLayout.setVisibility(View.GONE);
						mList.setVisibility(View.GONE);
						mErrorLayout.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (requestId != mListRequestId) return;
					iv_ezd_drawable.stop();
					mAnmiLayout.setVisibility(View.GONE);
					mList.setVisibility(View.GONE);
					mErrorLayout.setVisibility(View.VISIBLE);
					Utils.toastView(H5_ShopProjectListActivity.this, "网络连接错误");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更多店主信息
	 */
	public void getMoreShopListInfo() {
		// Captures the current generation without incrementing it, so if a filter change starts a
		// new first-page request meanwhile, this page's successful reply is discarded.
		final int requestId = mListRequestId;
		try {
			LocationRequest requset = new LocationRequest();
			requset.location = new LOCATION();
			requset.location.lat = LocationManager.getLatitude();
			requset.location.lon = LocationManager.getLongitude();
			requset.sort_by = this.sort_by;
			requset.pcate = Pcates;
			// Next page number from the rows held: 10 shops gives ceil(1.0)+1 = 2, 15 shops gives
			// ceil(1.5)+1 = 3. It assumes each earlier page returned NUMPERPAGE rows.
			requset.by_no = ((int) Math.ceil(slist.size() * 1.0 / NUMPERPAGE)) + 1;
			requset.count = this.NUMBER;
			JSONObject obj=new JSONObject();
			obj.put("location",requset.location.toJson());
			RequestParams params = new RequestParams();
			params.put("json", requset.toJson().toString());
			ResquestClient.post("http://app.example/api/shop/shop-list", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (requestId != mListRequestId) return;
					try {
						String jsonStr = new String(responseBody);
						JSONObject jsonObject = new JSONObject(jsonStr);
						System.out.println(jsonObject);
						int more = jsonObject.getInt("more");
						int succeed = jsonObject.getInt("succeed");
						if (succeed == 1) {
							JSONArray subItemArray = jsonObject.getJSONArray("shop");
							System.out.println(""+subItemArray);
							for (int i = 0; i < subItemArray.length(); i++) {
								JSONObject subItemObject = subItemArray.getJSONObject(i);
								int id = subItemObject.getInt("id");
								System.out.println(""+id+"id");
								String nickname = subItemObject.getString("nickname");
								System.out.println(nickname+"nickname");
								int sPrice = subItemObject.getInt("service_price");
								System.out.println(sPrice+"sPrice");
								String pPlace = subItemObject.getString("native_place");
								String phone =subItemObject.getString("mobile_phone");
								int service_times = subItemObject.getInt("service_times");
								System.out.println(service_times+"service_times");
								String brief = subItemObject.getString("brief");
								String address = subItemObject.getString("address");
								System.out.println(brief+"brief");
								String signature = subItemObject.getString("signature");
								System.out.println(signature+"zz");
								// 无位置信息时沿用默认坐标
								double lat = H5_ShopProjectListActivity.this.lat;
								double lon = H5_ShopProjectListActivity.this.lon;
								// A missing location object or a bad lat or lon is swallowed,
								// keeping the fallback from the activity's lat and lon fields,
								// which this class never assigns, so they stay 0.0. If lat parses
								// but lon fails, lat keeps its parsed value. Unlike the first
								// page, a bad location does not abort the page.
								try {
									JSONObject j_location = subItemObject.getJSONObject("location");
									lat = j_location.getDouble("lat");
									System.out.println(lat + "zz");
									lon = j_location.getDouble("lon");
									System.out.println(lon + "zz");
								}catch (Exception e){

								}
								JSONObject j_picture = subItemObject.getJSONObject("avatar");
								String s_thumb = j_picture.getString("thumb");
								System.out.println(s_thumb+"zz");
								JSONArray jsonArray = subItemObject.getJSONArray("Projectimages");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(j);
									mProjectImage = new ProjectImage(jsonObject2.getInt("id"), jsonObject2.getInt("project_id"), jsonObject2.getString("words"), jsonObject2.getString("src"));
									listImgs.add(mProjectImage);
								}
								Store s = new Store(id, nickname, sPrice, pPlace, 0, service_times, s_thumb, brief,lat,lon,signature,phone,address);
								slist.add(s);
							}
							// Ends both the header and footer spinners, then redraws with the rows
							// just appended to slist and listImgs.
							mList.stopRefresh();
							mList.stopLoadMore();
							mAdapter.notifyDataSetChanged();
							mList.setRefreshTime();
							if (more == 0) {
								mList.setPullLoadEnable(false);
							}
						} else {
							Utils.toastView(H5_ShopProjectListActivity.this, "系统繁忙");
						}
					} catch (Exception e) {
						// A parse error keeps the shops appended before the bad entry and redraws
						// them.
						mList.stopLoadMore();
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A network failure keeps the rows already loaded and only closes the
					// load-more footer.
					Utils.toastView(H5_ShopProjectListActivity.this, "网络连接错误");
					mList.stopLoadMore();
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {
		// Called back by mList, registered with id 1 after each first page; it fetches and appends
		// the next page.
		getMoreShopListInfo();
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights its own label and dims the other before opening its dropdown;
		// hideView dims both again.
		switch (v.getId()) {
			case R.id.top_view_back_toshop_list:
				finish();
				break;
			case R.id.layout_service_project:
				txt_service_project.setTextColor(Color.parseColor("#2db676"));
				mZhiNeng.setTextColor(Color.parseColor("#8b7a69"));
				show2();
				break;
			case R.id.layout_zhineng:
				mZhiNeng.setTextColor(Color.parseColor("#2db676"));
				txt_service_project.setTextColor(Color.parseColor("#8b7a69"));
				show();
				break;
		}
	}

	public void initialize(int i) {
		// Ids 3, 4 and 6 are sent as sort_by; the insertion order here is the position order that
		// isCheckMap refers to.
		capacityby=new CapacityBy(3,"离我最近");
		mListcap.add(capacityby);
		capacityby=new CapacityBy(4,"价格最低");
		mListcap.add(capacityby);
		capacityby=new CapacityBy(6,"人气最高");
		mListcap.add(capacityby);
		isCheckMap.put(0, true);
		// With a SERVICE_SELECT of 1, the 全部 row is checked and the request uses whatever Pcates
		// the intent supplied, 0 by default.
		if(i==1) {
			getRechargeHistoryListInfo();
			isCheckMap2.put(0, true);
			txt_service_project.setText("全部");
			mZhiNeng.setText("离我最近");
		}else {
			// Each entry whose id equals Pcates gets its row checked and starts a request. If none
			// matches, no request is made. Several matches each start one, and mListRequestId
			// keeps only the last reply.
			for (int j=0;j<madd.size();j++){
				if(madd.get(j).id==Pcates) {
					mZhiNeng.setText("离我最近");
					isCheckMap2.put(j, true);
					txt_service_project.setText(madd.get(j).content);
					getRechargeHistoryListInfo();
				}
			}
		}
	}

	private void show() {
		// Three states: with nothing open, the popup opens; with show2's category popup fully
		// open, the same view is switched to the sort options in place; any other state, such as
		// the 150 ms gap before cityList appears, closes it.
		if (mFilterView.getVisibility() == View.GONE && cityList.getVisibility() == View.GONE) {
			mFilterView.setVisibility(View.VISIBLE);
			mCaAdapter = new CapacityAdapter(this, mListcap, isCheckMap);
			cityList.setAdapter(mCaAdapter);
			cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CapacityBy by = mListcap.get(position);
					// Picking an option restarts at page one; slist has to be emptied before
					// getRechargeHistoryListInfo, which appends the new page to it.
					sort_by = by.getId();
					slist.clear();
					getRechargeHistoryListInfo();
					isCheckMap.clear();
					isCheckMap.put(position, true);
					mCaAdapter.notifyDataSetChanged();
					mZhiNeng.setText(by.getByName());
					hideView();
				}
			});
			mFilterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideView();
				}
			});
			// show city list
			Handler mHandler = new Handler();
			// The backdrop appears at once and the list follows 150 ms later with the drop-down
			// animation.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					cityList.setVisibility(View.VISIBLE);
					AnimationUtil.showAnimationFromTop(cityList);
				}
			}, 150L);
		} else if (mFilterView.getVisibility() == View.VISIBLE && cityList.getVisibility() == View.VISIBLE) {
			// Reached while the category popup is open: the same view is rebound to the sort
			// adapter and its click handler without being hidden.
			mCaAdapter = new CapacityAdapter(this, mListcap, isCheckMap);
			cityList.setAdapter(mCaAdapter);
			cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CapacityBy by = mListcap.get(position);
					sort_by=by.getId();
					slist.clear();
					getRechargeHistoryListInfo();
					isCheckMap.clear();
					isCheckMap.put(position, true);
					mCaAdapter.notifyDataSetChanged();
					mZhiNeng.setText(by.getByName());
					hideView();
				}
			});
			mFilterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideView();
				}
			});
		} else {
			hideView();
		}
	}

	private void show2() {
		if (mFilterView.getVisibility() == View.GONE && cityList.getVisibility() == View.GONE) {
			mFilterView.setVisibility(View.VISIBLE);
			// Categories reuse cityList; the adapter gets madd and isCheckMap2 so the chosen row
			// shows as checked.
			mAdapter2 = new SortBy2Adapter(this, madd, isCheckMap2);
			cityList.setAdapter(mAdapter2);
			cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					txt_service_project.setText(madd.get(position).content);
					isCheckMap2.clear();
					// Pcates takes the picked category's id, so the 全部 row sends 0.
					Pcates = madd.get(position).id;
					slist.clear();
					getRechargeHistoryListInfo();
					isCheckMap2.put(position, true);
					mAdapter2.notifyDataSetChanged();
					hideView();
				}
			});
			mFilterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideView();
				}
			});
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					cityList.setVisibility(View.VISIBLE);
					AnimationUtil.showAnimationFromTop(cityList);
				}
			}, 150L);
		} else if (mFilterView.getVisibility() == View.VISIBLE && cityList.getVisibility() == View.VISIBLE) {
			// Mirrors show: an open sort popup is switched to the category list in place.
			mAdapter2 = new SortBy2Adapter(this, madd, isCheckMap2);
			cityList.setAdapter(mAdapter2);
			cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					txt_service_project.setText(madd.get(position).content);
					isCheckMap2.clear();
					Pcates = madd.get(position).id;
					slist.clear();
					getRechargeHistoryListInfo();
					isCheckMap2.put(position, true);
					mAdapter2.notifyDataSetChanged();
					hideView();

				}
			});
			mFilterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideView();
				}
			});
		} else {
			hideView();
		}
	}

	/**
	 * Closes either popup and resets both tab labels to the normal color; the back animation is
	 * played on cityList after it is set GONE.
	 */
	private void hideView() {
		mFilterView.setVisibility(View.GONE);
		cityList.setVisibility(View.GONE);
		mZhiNeng.setTextColor(Color.parseColor("#8b7a69"));
		txt_service_project.setTextColor(Color.parseColor("#8b7a69"));
		AnimationUtil.backAnimationFromBottom(cityList);
	}

	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Requests the first page again with the current sort_by and Pcates.
			getRechargeHistoryListInfo();
		}
	}

	public void gethuancun() {
		// 历史记录
		try {
			// A missing or empty value leaves searchhistoryList as constructed; invalid JSON
			// throws into the catch before the 全部 row is added, leaving madd empty.
			String json = mShared.getString(HISTORY_HUANCUN, null);
			if (json != null && json.length() > 0) {
				JSONObject j = new JSONObject(json);
				if (j != null) {
					searchhistoryList.fromJson(j);
				}
			}
			// The 全部 row with id 0 goes first so that category position 0 means all; initialize
			// and show2 rely on this order.
			HUANCUN huan=new HUANCUN();
			huan.content="全部";
			huan.id=0;
			huan.url="";
			madd.add(huan);
			mHistoryLocations = searchhistoryList.locations;
			madd.addAll( mHistoryLocations);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
