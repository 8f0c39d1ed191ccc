/*
 * Runs the home screen: an auto-scrolling advert carousel with page dots, three promotional image
 * tiles, and a two-tab pager whose first tab holds a TabFragment and second a TabFragment2.
 * onCreate calls init, which wires the views, builds the pager, calls initView and setLinstener,
 * and then starts three requests: adverts, the update check and the promotional modules. The
 * shared fields mTagUpdate and location tell PagerAdapter.getItemPosition which refresh to run on
 * each fragment whenever notifyDataSetChanged is called. Address changes arrive through EventBus
 * in onEvent, and the chosen point is written to the "user_info" preferences.
 */
package com.braneza.ezudao.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.eventbus.EventBus;
import com.braneza.ezudao.Adapter.AdvertAdapter;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Fragment.TabFragment;
import com.braneza.ezudao.Fragment.TabFragment2;
import com.braneza.ezudao.Protocol.ENUM_ACTIVE_TYPE;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.UpdateAppService;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.DialogVersion;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.View.SeismicWaveView;
import com.braneza.ezudao.View.StickyNavLayout;
import com.braneza.ezudao.View.ViewPagerIndicator;
import com.braneza.ezudao.bean.Active;
import com.braneza.ezudao.bean.Advert;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint's warning about preference editors is suppressed because one Editor is kept in mEditor and
 * committed from several places.
 */
@SuppressLint("CommitPrefEdits")
public class F1_ProjectActivityFragment extends FragmentActivity {

	private ImageView iv_ezd;
	private AnimationDrawable iv_ezd_drawable;
	/**
	 * Tab titles for the indicator; their order matches mfragments, so index 0 is the TabFragment
	 * page and index 1 is the TabFragment2 page.
	 */
	private List<String> mListTabs = Arrays.asList("项目", "技师");
	private ViewPagerIndicator mViewPagerIndicator;
	private StickyNavLayout mMain;
	private LinearLayout mAnimaLayout; 	
	private ViewPager mViewPager;
	Fragment mTechFragment;
	private TextView mTitle;
	private LinearLayout mConnLayout;
	private Button mUpdate;
	private ImageView mClose;
	private PagerAdapter mPagerAdapter;
	/**
	 * Refresh mode read by getItemPosition: 0 at start, 1 after the retry button (reload both tab
	 * lists), 2 after an address event (reload TabFragment2 for location). It keeps its last
	 * value, so a later notifyDataSetChanged repeats that refresh.
	 */
	private int mTagUpdate;
	private LinearLayout mAdressLayout;
	private ImageView iv_mobile_reserve;
	private ViewPager vp_advert;
	private AdvertAdapter mAdvertAdapter;
	/**
	 * Carousel entries, rebuilt on each successful advert fetch; its size is the divisor that maps
	 * a carousel page to a dot.
	 */
	private ArrayList<Advert> list = new ArrayList<Advert>();
	/**
	 * Promotional modules in server order; entries 0, 1 and 2 back the three tiles.
	 */
	private ArrayList<Active> listactive = new ArrayList<Active>();
	private LinearLayout ll_dot;
	private WindowManager wManager;
	 private PopupWindow mPopWin;  
	private RelativeLayout includeLayout;
	/**
	 * Each message moves the carousel forward one page and queues the next one 3000 ms later, so a
	 * single message sent from getAdvert keeps the carousel cycling until onDestroy removes
	 * pending messages.
	 */
	private Handler mMyHandler = new Handler() {
		public void handleMessage(Message msg) {
			vp_advert.setCurrentItem(vp_advert.getCurrentItem() + 1);
			// 向消息队列中发送一条延时消息
			mMyHandler.sendEmptyMessageDelayed(0, 3000);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f1_projectactivityframent);
		init();
	}

	/**
	 * location starts from the device coordinates and is replaced by the address chosen in
	 * onEvent.
	 */
	public void init() {
		location = new LOCATION();
		location.lat = LocationManager.getLatitude();
		location.lon = LocationManager.getLongitude();
		mConnLayout = (LinearLayout) findViewById(R.id.conn_set_layout);
		// Hidden at first; getConn shows it only when no network is found.
		mConnLayout.setVisibility(View.GONE);
		mConnLayout.setOnClickListener(new conn());
		mUpdate = (Button) findViewById(R.id.btn_update_net);
		mUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry repeats the startup requests and the network check, then sets mode 1 so
				// the pager refresh reloads both tab lists.
				getAdvert();
				updateAPK();
				getAdvertActive();
				getConn();
				mTagUpdate = 1;
				mPagerAdapter.notifyDataSetChanged();
			}
		});
		mAnimaLayout = (LinearLayout) findViewById(R.id.bottom_dialog_layout);
		iv_ezd = (ImageView) findViewById(R.id.iv_busy_ezd_good);
		// The background of this view must be an AnimationDrawable in the layout, otherwise the
		// cast throws.
		iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
		mMain = (StickyNavLayout) findViewById(R.id.f1_main_layout);
		mtop = (LinearLayout) findViewById(R.id.f1_p_layout);
		mAdress = (TextView) findViewById(R.id.f1_mual_location_address);
		mAdressLayout = (LinearLayout) findViewById(R.id.f1_project_address_layout);
		mAdressLayout.setOnClickListener(new onAdressClick());
		mNet = (LinearLayout) findViewById(R.id.f1_net_work);
		btn_teach_map = (Button) this.findViewById(R.id.btn_teach_map);
		btn_teach_map.setOnClickListener(new onclicks());
		mViewPager = (ViewPager) findViewById(R.id.id_layout_viewpager);
		ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
		vp_advert = (ViewPager) findViewById(R.id.vp_advert);
		mClose = (ImageView) findViewById(R.id.close_select_address);
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAdressLayout.setVisibility(View.GONE);
			}
		});
		mTechFragment = new TabFragment2();
		mfragments = new ArrayList<Fragment>();
		mfragments.add(new TabFragment());
		mfragments.add(new TabFragment2());
		// The adapter keeps a reference to mfragments rather than a copy, so tab order is the
		// order of the two add calls above.
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mfragments);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.id_layout_indicator);
		mViewPagerIndicator.setTabItems(mListTabs);
		mViewPagerIndicator.setViewPager(mViewPager, 0);
		mViewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The project tab hides the map button and address bar; the technician tab shows
				// them and may show the one-time guide.
				if (position == 0) {
					btn_teach_map.setVisibility(View.GONE);
					mAdressLayout.setVisibility(View.GONE);
				} else {
				showfistsguide2();
					mAdressLayout.setVisibility(View.VISIBLE);
					btn_teach_map.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// initView must come before the requests: it sets mShared and mEditor, which the guide
		// launched from getAdvert reads, and it finds the tile views that setActiveonclick uses.
		initView();
		setLinstener();
		getAdvert();
		updateAPK();
		getAdvertActive();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checking in onResume updates the banner after the user returns, for example from the
		// settings screen that conn opens.
		getConn();
	}
	
	public void getConn() {
		if(Utils.networkStatusOK(this)){
			mConnLayout.setVisibility(View.GONE);
		}else {
			mConnLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the system data roaming settings so the user can turn mobile data on.
	 */
	class conn implements View.OnClickListener { // 设置页

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
			startActivity(intent);
		}

	}

	/**
	 * Compares the installed versionCode with the server's codeversion; only when succeed is 1 and
	 * the server number is larger does an upgrade dialog appear. Example: installed 15, server 16
	 * shows the dialog; server 15 shows nothing. Any parse error is swallowed in the inner catch.
	 */
	private void updateAPK() {
			try {
	            PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
	            final int oldVersion = pi.versionCode;
	            ResquestClient.post("https://app.example/api/user/ota", null, new AsyncHttpResponseHandler() {
	            	 @Override
	                 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	            		 try {
	            		 String jsonStr = new String(responseBody);
	            		 JSONObject jsonObject = new JSONObject(jsonStr);
	            		 // description is read before succeed is checked, so a response without it
	            		 // goes straight to the catch and shows nothing.
	            		 String description = jsonObject.getString("description");
	            		 int succeed = jsonObject.getInt("succeed");
	            		 if(succeed==1){
	            			 final int newVersion = jsonObject.getInt("codeversion");
		            		 final String version = jsonObject.getString("version");
		            		 final String appUrl = jsonObject.getString("apk");
		            		 if(newVersion>oldVersion){
		            			 final DialogVersion myVersion = new DialogVersion(F1_ProjectActivityFragment.this, "v"+version, description, "立即升级", "稍后再说");
		         				 myVersion.show(); 
			            		 myVersion.positive.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											myVersion.dismiss();
											// The APK address from the response is passed to
											// UpdateAppService, which handles the download.
											final Intent intent = new Intent(F1_ProjectActivityFragment.this, UpdateAppService.class);
											intent.putExtra("appUrl", appUrl);
											startService(intent);
										}
			            		 });
			            		 myVersion.negative.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											myVersion.dismiss();
										}
			            		 });
		            		} 
	            		 }
	            		 } catch (Exception e) {
						}
	            	 }
	            	 @Override
	                 public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	                 }
	            });
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}
	/**
	 * Both are assigned in initView; the guides and onEvent use them, so those calls must come
	 * after initView.
	 */
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	/**
	 * Shows the address tip once: the flag defaults to true, the dialog appears 500 ms later, and
	 * the flag is stored as false only when the dialog is dismissed. If the app closes before
	 * dismissal, the tip shows again next time.
	 */
	private void showfistsguide() {
		boolean isFirstRunLead = mShared.getBoolean(
                "is_first_run_select_guide", true);
		if (isFirstRunLead) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					final Dialog dialog = new Dialog(F1_ProjectActivityFragment.this,
							R.style.dialog);
					View contentView = getLayoutInflater().inflate(R.layout.f1_project_fragment_select_address_tips, null);
					SeismicWaveView seismicWaveView = (SeismicWaveView) contentView.findViewById(R.id.seismicwaveview);
					seismicWaveView.start();
					dialog.setContentView(contentView);
					// The later setCanceledOnTouchOutside(true) overrides this, so a touch outside
					// the dialog also dismisses it.
					dialog.setCanceledOnTouchOutside(false);
					ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();
					// Stretches the tip to the full screen width in pixels.
					cursorParams.width = getResources().getDisplayMetrics().widthPixels;
					contentView.setLayoutParams(cursorParams);
					contentView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					// Set after show, but every dismissal path (tap on the content, outside touch,
					// back) runs it and records the flag.
					dialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									mEditor.putBoolean(
											"is_first_run_select_guide", false);
									mEditor.commit();
								}
							});
				}
			}, 500);
		}

	}
	/**
	 * Same pattern as showfistsguide with its own key; it is called on every switch to the
	 * technician tab until the dialog has been dismissed once.
	 */
	private void showfistsguide2() {
		boolean isFirstRunLead = mShared.getBoolean(
                "is_first_run_select_guide2", true);
		if (isFirstRunLead) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					final Dialog dialog = new Dialog(F1_ProjectActivityFragment.this,
							R.style.dialog);
					View contentView = getLayoutInflater().inflate(R.layout.f1_project_fragment_select_address_guide2, null);
					dialog.setContentView(contentView);
					dialog.setCanceledOnTouchOutside(false);
					ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();
					cursorParams.width = getResources().getDisplayMetrics().widthPixels;
					contentView.setLayoutParams(cursorParams);
					contentView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					dialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									mEditor.putBoolean(
											"is_first_run_select_guide2", false);
									mEditor.commit();
								}
							});
				}
			}, 500);
		}

	}
	private LOCATION location;
	public int mManualLocation = 0;
	private TextView mAdress;
	private LinearLayout mNet;
	private LinearLayout mtop;


	private Button btn_teach_map;
	/**
	 * EventBus subscriber; every event is cast to Message, so any other event type throws
	 * ClassCastException. Code 16 carries a LOCATION in obj: the address text is updated, the
	 * point is saved under the *_appoint keys (lat/lon narrowed to float), and mode 2 makes the
	 * pager refresh TabFragment2 for that location.
	 */
	public void onEvent(Object event) {
		Message message = (Message) event;
		if (message.what == 16) { // 更新地址
			mManualLocation = 1;
			location = (LOCATION) message.obj;
			mAdress.setText(location.name);
			mEditor.putFloat("latitude_appoint", (float) location.lat);
			mEditor.putFloat("longitude_appoint", (float) location.lon);
			mEditor.putString("name_appoint", location.name);
			mEditor.commit();
			mTagUpdate = 2;
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	class onAdressClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(F1_ProjectActivityFragment.this,
					F1_TechSearchActivity.class);
			startActivity(i);
		}

	}

	class onclicks implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(F1_ProjectActivityFragment.this,
					A2_TechMapActivity.class);
			startActivity(i);
		}

	}
	/**
	 * Clears the advert list and keeps the dots in step with the carousel page.
	 */
	private void setLinstener() {
		list.clear();
		vp_advert.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// 选中的position此处除以网络图片的长度，保证了点不会用完，也解决了轮播的问题
						int currentPage = (vp_advert.getCurrentItem()) % list.size();
						for (int i = 0; i < ll_dot.getChildCount(); i++) {
							// 拿到选中的点，设为true，其它的false
							ll_dot.getChildAt(i).setEnabled(i==currentPage);
						}
					}
					@Override
					public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
					}
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}
	private ImageView iv_xinshouzhuanxiang;
	private ImageView iv_qiyeyuyue;
	private ImageView iv_fenxiangyouli;
	/**
	 * Requests module type 1 for platform android; each returned item is appended to listactive
	 * with its image, parameter, id and jump type.
	 */
	private void getAdvertActive() {
		RequestParams params = new RequestParams();
		params.put("type", 1);
		params.put("module", "service");
		params.put("platform", "android");
		params.put("ver", 16);
		ResquestClient.get("http://app.example/api/custommodule/list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String jsonStr = new String(responseBody);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int succeed = jsonObject.getInt("succeed");
					System.out.println("CUSTOMMODOULELIST"+jsonObject);
					if (succeed == 1) {
						JSONArray jsonArray = (JSONArray) jsonObject.get("custommodules");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							Active active=new Active();
							active.setSrc(jsonObject2.getString("src"));
							active.setParams(jsonObject2.getString("androidparam"));
							active.setId(jsonObject2.getInt("id"));
							active.setType(jsonObject2.getString("jumptype"));
							listactive.add(active);
						}
						// Listeners are attached before images load; each one checks listactive's
						// size at click time.
						setActiveonclick();
						// An image is loaded only for a non-empty src; otherwise the layout's own
						// image stays.
						if (listactive.get(0).getSrc().length()>0) {
							mImageLoader.displayImage(listactive.get(0).getSrc(), iv_xinshouzhuanxiang,EZudao.options_lunbo);
						}
						if (listactive.get(1).getSrc().length()>0) {
							mImageLoader.displayImage(listactive.get(1).getSrc(), iv_qiyeyuyue,EZudao.options_lunbo);
						}
						if (listactive.get(2).getSrc().length()>0) {
							System.out.println(listactive.get(2).getSrc()+"listactive2");
							mImageLoader.displayImage(listactive.get(2).getSrc(), iv_fenxiangyouli,EZudao.options_lunbo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	/**
	 * Tile i runs selectonclick on listactive entry i when the list has more than i entries;
	 * otherwise the first two open fixed web pages and the third opens E6_ShareActivity.
	 */
	public void setActiveonclick() {
		iv_xinshouzhuanxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listactive.size()>0) {
					selectonclick(listactive.get(0));
				}else {
					Intent intent=new Intent(F1_ProjectActivityFragment.this,F1_ProjectAdvertWebActivity.class);
					intent.putExtra("weburl",
							"http://mp.weixin.qq.com/s?__biz=MzAwOTMzMDYwNA==&mid=400627179&idx=1&sn=f90a6729c41b9d6b3ed558ab561c023f&scene=0#wechat_redirect");
					startActivity(intent);
				}
			}
		});
		iv_qiyeyuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other two tiles, this one catches exceptions from selectonclick, such
				// as a non-numeric parameter.
				try {
					if (listactive.size()>1) {
						selectonclick(listactive.get(1));
					}else {
						Intent intent=new Intent(F1_ProjectActivityFragment.this,F1_ProjectAdvertWebActivity.class);
						intent.putExtra("weburl","http://form.mikecrm.com/f.php?t=haR2Ug");
						startActivity(intent);
					}
				}catch (Exception e) {
				}
			}
		});
		iv_fenxiangyouli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listactive.size()>2) {
					selectonclick(listactive.get(2));
				}else {
					Intent intent=new Intent(F1_ProjectActivityFragment.this,E6_ShareActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Matches the jump type against the ENUM_ACTIVE_TYPE values. "link" opens the web view with
	 * params as the address. "service", "shop" and "eshop" parse params as an integer id and pass
	 * it under different extra keys. A type that matches none of them does nothing, and a
	 * non-numeric id throws NumberFormatException.
	 */
	public void selectonclick(Active active) {
		if (active.getType().equals(ENUM_ACTIVE_TYPE.link.value())) {
			Intent intent=new Intent(F1_ProjectActivityFragment.this,F1_ProjectAdvertWebActivity.class);
			intent.putExtra("weburl",active.getParams()+"");
			startActivity(intent);
		}
		if (active.getType().equals(ENUM_ACTIVE_TYPE.service.value())) {
			int activeid = Integer.parseInt(active.getParams());
			Intent intent=new Intent(F1_ProjectActivityFragment.this,F1_ProjectDetailActivity.class);
			intent.putExtra("projectdetail", activeid);
			startActivity(intent);
		}
		if (active.getType().equals(ENUM_ACTIVE_TYPE.shop.value())) {
			int activeid = Integer.parseInt(active.getParams());
			Intent intent=new Intent(F1_ProjectActivityFragment.this,H2_ShopDetailActivity.class);
			intent.putExtra("storedetail", activeid);
			startActivity(intent);
		}
		if (active.getType().equals(ENUM_ACTIVE_TYPE.eshop.value())) {
			int activeid = Integer.parseInt(active.getParams());
			Intent intent=new Intent(F1_ProjectActivityFragment.this,I2_ShopGoodsDetailActivity.class);
			intent.putExtra("gooddetail", activeid);
			startActivity(intent);
		}
	}
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Shows the loading animation and hides both the main layout and the error layout. succeed ==
	 * 1 reveals the main layout and builds the carousel. Any other succeed value, or an HTTP
	 * failure (which also shows a toast), reveals the error layout. If parsing throws, the catch
	 * only logs it and the loading layout stays visible.
	 */
	private void getAdvert() {
		mAnimaLayout.setVisibility(View.VISIBLE);
		iv_ezd_drawable.start();
		mMain.setVisibility(View.GONE);
		mNet.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("type", 1);
		params.put("platform", "android");
		params.put("ver", 16);
		ResquestClient.get("http://app.example/api/ad/list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String jsonStr = new String(responseBody);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int succeed = jsonObject.getInt("succeed");
					if (succeed == 1) {
						list.clear();
						iv_ezd_drawable.stop();
						mAnimaLayout.setVisibility(View.GONE);
						mMain.setVisibility(View.VISIBLE);
						mNet.setVisibility(View.GONE);
						JSONArray jsonArray = (JSONArray) jsonObject.get("ad");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							Advert mAdvert=new Advert();
							mAdvert.setImageUrl(jsonObject2.getString("src"));
							mAdvert.setLink(jsonObject2.getString("link"));
							list.add(mAdvert);
							mAdvertAdapter = new AdvertAdapter(list,F1_ProjectActivityFragment.this);
							vp_advert.setAdapter(mAdvertAdapter);
						}
						for (int i = 0; i < list.size(); i++) {
							View view = new View(F1_ProjectActivityFragment.this);
							// Each dot is 18x18 px with a 15 px left gap except the first;
							// selector_dot changes its look with the enabled state set in
							// onPageSelected.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
							if (i != 0) {
								params.leftMargin = 15;
							}
							view.setLayoutParams(params);
							view.setBackgroundResource(R.drawable.selector_dot);
							ll_dot.addView(view);
						}
						// Starts near the middle of a very large page range so the user can swipe
						// both ways. Subtracting the remainder picks a page whose index mod size
						// is 0, which is the first advert. Example: size 3 gives 1073741823 - 0 =
						// 1073741823.
						vp_advert.setCurrentItem(Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%list.size());
						mMyHandler.sendEmptyMessageDelayed(0, 3000);
						// The address tip is offered only after adverts load successfully.
						showfistsguide();
					} else {
					iv_ezd_drawable.stop();
					mAnimaLayout.setVisibility(View.GONE);
					mMain.setVisibility(View.GONE);
					mNet.setVisibility(View.VISIBLE);	
				 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.toastView(F1_ProjectActivityFragment.this, "网络连接错误");
				iv_ezd_drawable.stop();
				mAnimaLayout.setVisibility(View.GONE);
				mMain.setVisibility(View.GONE);
				mNet.setVisibility(View.VISIBLE);	
			}
		});
	}

	/**
	 * Opens "user_info" and resets the chosen location to 0/0 and an empty name each time the
	 * activity is created. It also registers for EventBus (undone in onDestroy) and sets up the
	 * title, the phone-booking dialog and the tile views.
	 */
	private void initView() {
		mShared = getSharedPreferences("user_info", 0);
		mEditor = mShared.edit();
		mEditor.putFloat("latitude_appoint", 0);
		mEditor.putFloat("longitude_appoint", 0);
		mEditor.putString("name_appoint", "");
		mEditor.commit();
		EventBus.getDefault().register(this);
		mTitle = (TextView) findViewById(R.id.top_view_project_title);
		mTitle.setText(R.string.tohome);
		new SwitchAnimationUtil().startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);
		iv_mobile_reserve = (ImageView) findViewById(R.id.iv_mobile_reserve);
		iv_mobile_reserve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MyDialog myDialog = new MyDialog(F1_ProjectActivityFragment.this, "电话预约", "400-000-0000", "呼叫", "取消");
				myDialog.show();
				myDialog.positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						// ACTION_CALL needs the call permission; if it is refused, the
						// SecurityException falls back to ACTION_DIAL, which opens the dialer with
						// the number without placing the call.
						Intent intentMobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-000-0000"));
						try {
							startActivity(intentMobile);
						} catch (SecurityException e) {
							startActivity(new Intent(Intent.ACTION_DIAL, intentMobile.getData()));
						}
					}
				});
				myDialog.negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
			}
		});
		iv_xinshouzhuanxiang = (ImageView) findViewById(R.id.iv_xinshouzhuanxiang);
		iv_qiyeyuyue = (ImageView) findViewById(R.id.iv_qiyeyuyue);
		iv_fenxiangyouli = (ImageView) findViewById(R.id.iv_fenxiangyouli);
	}
	 @Override  
	    protected void onDestroy() {  
	        super.onDestroy();  
	        EventBus.getDefault().unregister(this);
	        // Removing every pending message stops the carousel loop so it no longer touches this
	        // destroyed activity's views.
	        mMyHandler.removeCallbacksAndMessages(null);
	    }  
	/**
	 * getItemPosition serves as the refresh hook: notifyDataSetChanged calls it for each attached
	 * fragment, and it starts the reload chosen by mTagUpdate. It then returns the inherited
	 * result, which keeps the fragments in place instead of recreating them.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// Writes the outer activity's mfragments field, so the adapter and the activity share
			// one list.
			mfragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			return mfragments.get(i);
		}

		@Override
		public int getCount() {
			return mfragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof TabFragment2) {
				if (mTagUpdate == 1) {
					TabFragment2 fragment = (TabFragment2) object;
					fragment.updateTeachList2();
				} else if (mTagUpdate == 2) {
					TabFragment2 fragment = (TabFragment2) object;
					fragment.updateTeachList(location, 1);
				}
			}
			if (object instanceof TabFragment) {
				if (mTagUpdate == 1) {
					TabFragment fragment = (TabFragment) object;
					fragment.getProjectList();
				}
			}
			return super.getItemPosition(object);
		}
	}

	/**
	 * Replaced in init by the list of the two tab fragments before the adapter is built.
	 */
	List<Fragment> mfragments = new ArrayList<Fragment>();

}
