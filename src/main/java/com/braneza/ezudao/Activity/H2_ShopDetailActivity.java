/*
 * Shows one shop's detail page: it reads a store id from the launching Intent, posts it to the
 * shop-info endpoint, and fills in several parts of the screen from the JSON reply. Those parts
 * are the name, address, distance, a swipeable image pager with a counter label, and a list of the
 * shop's projects. While a request runs, a looping animation is shown and both the content scroll
 * view and the error layout are hidden. The reply then reveals either the content or the error
 * layout, whose retry button repeats the request. The phone and map clicks are wired only after
 * the Store has been built from the reply.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braneza.ezudao.Adapter.ProjectImagesAdapter;
import com.braneza.ezudao.Adapter.ShopProjectAdapter;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.bean.ShopProject;
import com.braneza.ezudao.bean.Store;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class H2_ShopDetailActivity extends Activity {
	private LinearLayout mPhone, shop_detail_map_layout;
	private ScrollView msv;
	/**
	 * Intent extra key under which callers pass the store id as an int, not a Store object.
	 */
	public final static String STORE_INFO = "storedetail";
	private ImageView mBack, iv_ezd;
	private AnimationDrawable iv_ezd_drawable;
	private TextView mDistance, shop_project_size;
	private ListView list_shop_project;
	private ShopProjectAdapter mAdapter;
	/**
	 * Built from the reply inside the success handler and null until then, which is why the
	 * listeners that read it are installed only in setshopinfo.
	 */
	private Store storeinfo;
	private TextView mTitle, mShopName, mAddress, txt_current;
	private LinearLayout mConnLayout, mAnimaLayout;
	private List<ProjectImage> list;
	/**
	 * Project entries parsed from the reply's projects array; they feed both the list adapter and
	 * the count label.
	 */
	private List<ShopProject> slist = new ArrayList<ShopProject>();
	/**
	 * Image entries parsed from the reply's Projectimages array; its size drives the pager counter
	 * and the pager's start position.
	 */
	private List<ProjectImage> list2 = new ArrayList<ProjectImage>();
	private ViewPager vp_project_imgs;
	private Button mUpate;
	private ProjectImagesAdapter imagesAdapter;
	private ProjectImage mProjectImage;
	private int storeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h2_shop_detail_activity);
		// A missing extra yields store id 0, which is still sent to the server as is.
		storeid = getIntent().getIntExtra(STORE_INFO, 0);
		init();
	}

	public void init() {

		mUpate = (Button) findViewById(R.id.btn_update_net);
		mUpate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShopDetailInfo();

			}
		});
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mTitle.setText("店铺详情");
		msv = (ScrollView) findViewById(R.id.scroll_shop_project_detail);
		mConnLayout = (LinearLayout) findViewById(R.id.h2_shop_detail_neterror);
		mAnimaLayout = (LinearLayout) findViewById(R.id.bottom_dialog_layout);
		iv_ezd = (ImageView) findViewById(R.id.iv_busy_ezd_good);
		// The busy animation is the ImageView's background, so the layout must give it an
		// animation-list drawable or this cast fails.
		iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
		list_shop_project = (ListView) findViewById(R.id.list_shop_project);
		shop_project_size = (TextView) findViewById(R.id.shop_project_size);
		mShopName = (TextView) findViewById(R.id.shop_project_detail_name);
		txt_current = (TextView) findViewById(R.id.txt_current);
		mAddress = (TextView) findViewById(R.id.shop_project_address);
		mBack = (ImageView) findViewById(R.id.top_view_back);
		shop_detail_map_layout = (LinearLayout) findViewById(R.id.shop_detail_map_layout);
		mDistance = (TextView) findViewById(R.id.txt_distance_shop_project);
		vp_project_imgs = (ViewPager) findViewById(R.id.vp_shop_project_imgs);

		mPhone = (LinearLayout) findViewById(R.id.layout_phone_shop_project);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The first request fires as soon as the views are bound, so the screen opens in its
		// loading state.
		getShopDetailInfo();
	}

	/**
	 * Keeps the counter label in sync with the pager: the current item is reduced modulo the image
	 * count and shifted to count from 1. For example, item 1073741825 with 4 images gives
	 * remainder 1, so the label reads "2/4".
	 */
	private void setLinstener() {
		vp_project_imgs
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						int pos = vp_project_imgs.getCurrentItem()
								% list2.size();
						pos++;
						txt_current.setText(pos + "/" + list2.size());

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

	/**
	 * Attaches the image adapter and moves the pager to a large middle index aligned to a multiple
	 * of the image count, so the first image is current and the counter reads 1/n.
	 */
	private void getProjectImages() {
		// With an empty list2 the loop body never runs, so no adapter is attached to the pager.
		for (int i = 0; i < list2.size(); i++) {
			System.out.println(list2.get(i).getSrc());
			imagesAdapter = new ProjectImagesAdapter(list2, this);
			vp_project_imgs.setAdapter(imagesAdapter);
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
			if (i != 0)
				params.leftMargin = 15;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.selector_dot);

		}
		// Integer.MAX_VALUE / 2 is 1073741823; with 4 images the remainder 3 is subtracted, giving
		// 1073741820, which divides by 4 evenly. With no images the modulo divides by zero, and
		// the ArithmeticException is caught, leaving the pager where it was.
		try {
			// start in the middle of the pager so it can be swiped both ways
			vp_project_imgs.setCurrentItem(Integer.MAX_VALUE / 2
					- Integer.MAX_VALUE / 2 % list2.size());
		} catch (ArithmeticException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Puts the screen into its loading state and posts the store id with platform and version
	 * fields. The handler below runs when the reply arrives and switches the screen to content or
	 * error.
	 */
	public void getShopDetailInfo() {
		try {
			mAnimaLayout.setVisibility(View.VISIBLE);
			msv.setVisibility(View.GONE);
			mConnLayout.setVisibility(View.GONE);
			iv_ezd_drawable.start();
			RequestParams params = new RequestParams();
			params.put("id", storeid);
			params.put("platform", "android");
			params.put("ver", 16);
			ResquestClient.post("http://app.example/api/shop/shop-info", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								// The body is decoded with the platform default charset before it
								// is parsed.
								String jsonStr = new String(responseBody);
								JSONObject object = new JSONObject(jsonStr);
								
								System.out.println("SHOPDETAIL" + object);
								int succeed = object.getInt("succeed");
								// Only succeed == 1 counts as success; any other value shows the
								// error layout plus a busy toast.
								if (succeed == 1) {
									mAnimaLayout.setVisibility(View.GONE);
									msv.setVisibility(View.VISIBLE);
									JSONObject subItemObject = object
											.getJSONObject("shop");
									int id = subItemObject.getInt("id");
									System.out.println(id + "id");
									String nickname = subItemObject
											.getString("nickname");
									System.out.println(nickname + "nickname");

									int sPrice = subItemObject
											.getInt("service_price");
									System.out.println(sPrice + "sPrice");
									String pPlace = subItemObject
											.getString("native_place");
									System.out.println(pPlace + "native_place");
									String phone = subItemObject
											.getString("mobile_phone");
									System.out.println(phone + "mobile_phone");
									int service_times = subItemObject
											.getInt("service_times");
									System.out.println(service_times
											+ "service_times");
									String brief = subItemObject
											.getString("brief");
									String address = subItemObject
											.getString("address");
									System.out.println(address);
									System.out.println(brief + "brief");
									String signature = subItemObject
											.getString("signature");
									System.out.println(signature + "zz");
									JSONObject lat_lon = subItemObject
											.getJSONObject("location");
									double lat = lat_lon.getDouble("lat");
									System.out.println(lat + "zz");
									double lon = lat_lon.getDouble("lon");
									System.out.println(lon + "zz");
									JSONObject avatar = subItemObject
											.getJSONObject("avatar");
									String s_thumb = avatar
											.getString("thumb");
									System.out.println(s_thumb + "zz");
									// Every key read through getX is required. If any one is
									// missing or has the wrong type, JSONException lands in the
									// catch below, which shows the error layout.
									JSONArray jsonArray_project_img = subItemObject
											.getJSONArray("Projectimages");
									// Each image object must carry id, project_id, words and src,
									// or the whole reply is treated as failed.
									for (int j = 0; j < jsonArray_project_img
											.length(); j++) {
										JSONObject jsonObject = jsonArray_project_img
												.getJSONObject(j);
										mProjectImage = new ProjectImage(
												jsonObject.getInt("id"),
												jsonObject
														.getInt("project_id"),
												jsonObject.getString("words"),
												jsonObject.getString("src"));
										list2.add(mProjectImage);
									}

									JSONArray subItemArray2 = subItemObject
											.getJSONArray("projects");
									System.out.println(subItemArray2 + "");

									// Each project object must carry every key read below; one
									// missing key sends the whole reply to the error layout.
									for (int i = 0; i < subItemArray2.length(); i++) {
										JSONObject subItemObject2 = subItemArray2
												.getJSONObject(i);
										int id1 = subItemObject2.getInt("id");
										String nickname1 = subItemObject2
												.getString("name");
										System.out.println(nickname1
												+ "nickname");

										int sPrice1 = subItemObject2
												.getInt("price");
										int pPrice = subItemObject2
												.getInt("primary_price");
										int sales = subItemObject2
												.getInt("sales");
										String s_thumb1 = subItemObject2
												.getString("src");
										String description = subItemObject2
												.getString("description");
										String anti = subItemObject2
												.getString("anti");
										String tips = subItemObject2
												.getString("tips");
										System.out.println(s_thumb1 + "zz");
										String content = subItemObject2
												.getString("content");
										ShopProject s = new ShopProject(id1,
												s_thumb1, nickname1, sPrice1,
												pPrice, 0, description, anti,
												tips, sales, content);
										slist.add(s);
									}
									// The count label shows (n) when there are projects, or a
									// none-available text when the projects array is empty.
									if (slist.size() > 0) {
										shop_project_size.setText("("
												+ slist.size() + ")");
									} else {
										shop_project_size.setText("(暂无)");
									}
									storeinfo = new Store(id, nickname,
											sPrice, pPlace, 0, service_times,
											s_thumb, brief, lat, lon,
											signature, phone, address);

									// Order matters here. setshopinfo wires the phone and map
									// clicks that read storeinfo. The pager listener is attached
									// before getProjectImages, so the jump to the middle index
									// fires onPageSelected and sets the counter.
									setshopinfo(storeinfo);

									setLinstener();
									getProjectImages();

									mAdapter = new ShopProjectAdapter(
											H2_ShopDetailActivity.this, slist,
											storeinfo);
									
									list_shop_project.setAdapter(mAdapter);

									Utils.setListViewHeightBaseOnchildren(list_shop_project);
								} else {
									mAnimaLayout.setVisibility(View.GONE);
									msv.setVisibility(View.GONE);
									mConnLayout.setVisibility(View.VISIBLE);
									Utils.toastView(
											H2_ShopDetailActivity.this, "系统繁忙");
								}
							} catch (Exception e) {
								// A parse failure shows the same error layout as a network
								// failure, but without the toast.
								e.printStackTrace();
								mAnimaLayout.setVisibility(View.GONE);
								msv.setVisibility(View.GONE);
								mConnLayout.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// Network or HTTP errors land here; from the error layout the retry
							// button calls getShopDetailInfo again.
							mAnimaLayout.setVisibility(View.GONE);
							msv.setVisibility(View.GONE);
							mConnLayout.setVisibility(View.VISIBLE);

						}
					});
		} catch (Exception e) {
			// Catches only errors raised while setting up the request; errors in the reply are
			// handled inside the callbacks.
			e.printStackTrace();
		}

	}

	/**
	 * Fills the header fields from the built Store and only then installs the phone and map
	 * listeners, since both of them read the storeinfo field.
	 */
	public void setshopinfo(Store storeinfo) {
		mShopName.setText(storeinfo.getS_name());
		mDistance.setText(LocationManager.getLocation(storeinfo.getLat(),storeinfo.getLon()));
		mAddress.setText(storeinfo.getAddress());
		mPhone.setOnClickListener(new onclickphone());
		shop_detail_map_layout.setOnClickListener(new onmapclick());

	}

	class onclickphone implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// ACTION_DIAL opens the dialer with the store's number filled in but does not place
			// the call, so no call permission is needed.
			Intent intentMobile = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ storeinfo.getPhone()));
			intentMobile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentMobile);

		}

	}

	class onmapclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i=new Intent(H2_ShopDetailActivity.this,H6_ShopMapActivity.class);
			// Passes the whole Store under the key store_info, the same key H3_ShopProjectActivity
			// uses for its own map link.
			i.putExtra("store_info",storeinfo);
			startActivity(i);

		}

	}
}
