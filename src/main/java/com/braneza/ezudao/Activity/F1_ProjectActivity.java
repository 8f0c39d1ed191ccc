/*
 * Runs the home screen: an ad carousel that advances on its own, a project list fetched over HTTP
 * and filtered by category tiles, a technician list fed by TechnicianModel, and a Baidu map that
 * tracks the device location. onCreate wires the models and views, then starts the project, ad and
 * version-check requests and the location client; each HTTP callback rebuilds its adapter from the
 * parsed JSON. Location arrives by two paths: MyLocationListener fixes, whose first one triggers a
 * reverse geocode that fills mCity, and manual picks posted on EventBus as a Message with what 13,
 * which are kept in the static locations field. Both paths, and the locate button, ask for
 * technicians sorted by location_asc, and OnMessageResponse pushes the model's refreshed list into
 * the technician adapter.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.MyProgressDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView2;
import com.braneza.ezudao.Adapter.AdvertAdapter;
import com.braneza.ezudao.Adapter.GirdOptionAdapter;
import com.braneza.ezudao.Adapter.ProjectAdapter;
import com.braneza.ezudao.Adapter.TechnicianAdapter;
import com.braneza.ezudao.Model.LocationInfoModel;
import com.braneza.ezudao.Model.TechnicianModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.ENUM_SEARCH_ORDER;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.PHOTO;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.UpdateAppService;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.DialogVersion;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.bean.Advert;
import com.braneza.ezudao.bean.Area;
import com.braneza.ezudao.bean.City;
import com.braneza.ezudao.bean.Project;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.material.utils.MyHoveringScrollView;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F1_ProjectActivity extends BaseActivity implements
        OnGetGeoCoderResultListener, BusinessResponse, IXListViewListener {

    // 广告栏自动轮播
    private Handler mMyHandler = new Handler() {
        // Each message moves the ad pager one page forward and posts the next message 3000 ms
        // later, so a single message keeps the carousel turning. getAdvert sends the first one
        // once ads have loaded, and onDestroy drops whatever is still pending.
        public void handleMessage(Message msg) {
            vp_advert.setCurrentItem(vp_advert.getCurrentItem() + 1);
            mMyHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    /**
     * Public and not read anywhere in this class.
     */
    public PHOTO avatars;
    private SIMPLE_USER user;
    private LinearLayout layout_star;
    private TextView mTitle;
    private LinearLayout mEmptyView;  // 显示技师分布图的背景
    private Marker mMarkerC;    // 基准点的图案
    private Button btn_teach_map;// 跳转技师分布地图的按钮
    private ListView mTeachList;
    MyProgressDialog dialog;
    private Button btn_update;
    private Button btn_search_conn;
    private RelativeLayout layout_update;
    private ImageView mImgMobile;
    // 广告数据
    private ArrayList<Advert> list = new ArrayList<Advert>();
    // 全局显示的项目列表
    private List<Project> mlist = new ArrayList<Project>();
    /**
     * Main-thread handler for the category tiles; posting to it runs the filter runnables after
     * the current click callback returns.
     */
    private Handler myhandler = new Handler();

    /**
     * Project images parsed by getList and getListName are appended here and passed into every
     * Project they build.
     */
    private List<ProjectImage> listImgs = new ArrayList<ProjectImage>();
    private List<ProjectImage> listImgs2 = new ArrayList<ProjectImage>();

    private LinearLayout ll_dot;
    private ViewPager vp_advert;  // 广告栏视图
    private AdvertAdapter mAdvertAdapter;// 广告栏adapter
    private ListView lv;// 项目datalist显示视图
    private XListView2 lv_tech;
    private Area area;
    private GridView gv_option;//项目列表几个选项视图
    private GirdOptionAdapter mGirdOptionAdapter;//gird选项adapter

    private ProjectAdapter mAdapter;// 项目名称list显示adapter
    private LinearLayout include_tech_map; // 显示技师分布
    private RadioButton rb_xiangmu_select;  // 项目
    private RadioButton rb_jishi_select;  //   技师
    private RadioGroup rg_xj_select;   // 切换项目和技师的管理者
    private ImageView iv_xinshouzhuanxiang;
    private ImageView iv_qiyeyuyue;
    private ImageView iv_fenxiangyouli;

    /**
     * Coordinates picked on the map-search screen, filled in by onActivityResult for request code
     * 1.
     */
    private double appointLongitude; //经度
    private double appointLatitude;  //纬度
    private LatLng llA;
    private TechnicianAdapter mTechnicianAdapter;
    private MarkerOptions markerOptions;

    private FrameLayout docenters_layouts;    // 定位技师
    private ProgressBar pb_docenter;

    private String mTName;
    private String mTAvatar;
    public double mTLat;
    public double mTLon;
    private int mService_times;
    private String mTComment_goodrate;
    private int mTWorkage;
    private BitmapDescriptor markerBitmap;

    private ProjectImage mProjectImage;
    private ProjectImage mProjectImage2;

    /**
     * Marker for a location the user picked by hand, placed by onEvent.
     */
    private Marker mMarkerA;//手动定位的位置标记

    private List<Area> alist;

    private List<City> clist;

    private City city;

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    private TechnicianModel mTechnicianModel;

    /**
     * Static, so other screens can read the manual location through setLocations without an
     * instance; it is null until the first manual-location event.
     */
    private static LOCATION locations;

    /**
     * Set to 1 once a manual location arrives through onEvent and never reset here;
     * OnMessageResponse reads it.
     */
    public static int mManualLocation = 0;

    private LocationClient mLocClient;

    private MyLocationListener myListener = new MyLocationListener();

    private LocationInfoModel mLocationInfoModel;

    /**
     * Limits the reverse geocode and map recentering in MyLocationListener to the first fix after
     * creation.
     */
    private boolean isFirstLoc = true;// 是否首次定位

    private LatLng point;

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    private UserModel mUserModel;

    // 技师排序方式
    private int mSoryBy = 0;

    /**
     * Latest device fix from MyLocationListener; 0 in both fields means no fix has arrived yet,
     * and the locate button does nothing until then.
     */
    private double mCurrentLantitude = 0;

    private double mCurrentLongitude = 0;

    private String mCity;

    /**
     * Reverse geocoder whose answers come back to onGetReverseGeoCodeResult on this activity.
     */
    private GeoCoder mSearch = null; // 定位信息查询（根据经纬度检索）

    /**
     * POIs from the latest reverse geocode; the first one's name becomes mCity.
     */
    private List<PoiInfo> liststauts;

    private LinearLayout serach_te_map_layout;

    LocationManager locationManager;

    MyHoveringScrollView hover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: models are created and given this activity as their listener before
        // any request starts, so responses reach OnMessageResponse. initView must run before
        // getList, setLinstener and getAdvert, because they use views it looks up, and before
        // setLocation, which starts the LocationClient that initView creates.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.f1_project_activity);

        // The geocoder is created here and gets its listener a few lines below, before any fix can
        // trigger reverseGeoCode.
        mSearch = GeoCoder.newInstance();

        docenters_layouts = (FrameLayout) findViewById(R.id.docenters_layouts);
        docenters_layouts.setOnClickListener(new onclickdocenter());

        mSearch.setOnGetGeoCodeResultListener(this);

        // 存放反地理编码得到的POI
        liststauts = new ArrayList<PoiInfo>();

        // The technician model reports through OnMessageResponse, where responses are told apart
        // by URL suffix.
        mTechnicianModel = new TechnicianModel(this);
        mTechnicianModel.addResponseListener(this);

        mLocationInfoModel = new LocationInfoModel(this);
        mLocationInfoModel.addResponseListener(this);
        // Its result comes back under the location/info suffix in OnMessageResponse.
        mLocationInfoModel.getLocation();

        mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
        // The first page of technicians is requested sorted nearest first; mSoryBy keeps that
        // order so onLoadMore asks for later pages the same way.
        mTechnicianModel.technicianList2(mSoryBy);

        pb_docenter = (ProgressBar) findViewById(R.id.pb_docenter);
        // 技师list
        lv_tech = (XListView2) findViewById(R.id.lv_teach);
        // Pull-to-refresh and pull-to-load callbacks come back to onRefresh and onLoadMore with id
        // 0.
        lv_tech.setXListViewListener(this, 0);
        lv_tech.setPullLoadEnable(true);
        lv_tech.setPullRefreshEnable(true);
        lv_tech.setRefreshTime();

        btn_teach_map = (Button) findViewById(R.id.btn_teach_map);
        btn_teach_map.setOnClickListener(new onclicks());

        // The adapter starts on the model's dataList; OnMessageResponse assigns it the list again
        // after each response before notifying.
        mTechnicianAdapter = new TechnicianAdapter(this, mTechnicianModel.dataList, 5);
        lv_tech.setAdapter(mTechnicianAdapter);


        // Loads the full project list, checks for an app update, sets the ad page listener, then
        // fetches ads.
        initView();
        this.getList();
        updateAPK();
        setLinstener();
        this.getAdvert();
        // Registers this activity so manual-location events reach onEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        // 定位相关
        setLocation();
        // Registered after start() in setLocation; fixes are delivered to myListener.
        setListener();
    }

    private void initView() {

        // Sets the slogan title and starts a scale animation on it and on the phone icon.
        mTitle = (TextView) findViewById(R.id.top_view_project_title);
        mTitle.setText("上门足道，谁叫随到");
        SwitchAnimationUtil mSwitchAnimationUtil = new SwitchAnimationUtil();
        mSwitchAnimationUtil.startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);
        mImgMobile = (ImageView) findViewById(R.id.iv_mobile_reserve);
        mSwitchAnimationUtil = new SwitchAnimationUtil();
        mSwitchAnimationUtil.startAnimation(mImgMobile, SwitchAnimationUtil.AnimationType.SCALE);
        // 电话服务预约
        mImgMobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's positive button places the call and the negative button only closes
                // it.
                final MyDialog myDialog = new MyDialog(F1_ProjectActivity.this, "电话预约", "400-000-0000", "呼叫",
                        "取消");
                myDialog.show();

                myDialog.positive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        Intent intentMobile = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:400-000-0000"));
                        // ACTION_CALL dials straight away and throws SecurityException without
                        // call permission; the fallback ACTION_DIAL opens the dialer with the
                        // number filled in and lets the user press call.
                        try {
                            startActivity(intentMobile);
                        } catch (SecurityException e) {
                            startActivity(new Intent(Intent.ACTION_DIAL, intentMobile.getData()));
                        }
                    }
                });
                myDialog.negative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        });

        // Retry button inside layout_update, which getList shows when the project request fails;
        // it reloads projects and ads.
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new onclick());

        // Opens system network settings from the same failure layout.
        btn_search_conn = (Button) findViewById(R.id.btn_search_conn);
        btn_search_conn.setOnClickListener(new conn());


        layout_update = (RelativeLayout) findViewById(R.id.layout_update);
        layout_star = (LinearLayout) findViewById(R.id.layout_star);
        // 广告栏管理
        vp_advert = (ViewPager) findViewById(R.id.vp_advert);
        // 小圆点容器viewgroup
        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
        // 项目列表管理
        lv = (ListView) findViewById(R.id.lv_project);
        // Any project row opens the detail screen.
        lv.setOnItemClickListener(new onitem());
        // Replaced when a list loads; until then the category tiles refresh this empty one.
        mAdapter = new ProjectAdapter(this, mlist);
        // 项目类别条目selectView
        gv_option = (GridView) findViewById(R.id.gv_option);

        // Four tile images in the order that the click switch below matches on, 0 to 3.
        mGirdOptionAdapter = new GirdOptionAdapter(this, getGridItemImgData());
        gv_option.setAdapter(mGirdOptionAdapter);

        // Keyword filters for the first two tiles: each empties the shown list and reloads
        // projects whose name contains the keyword.
        Runnable eChanged = new Runnable() {

            @Override
            public void run() {
                String data = "足疗";

                mlist.clear();
                getListName(data);
                mAdapter.notifyDataSetChanged();
            }
        };

        Runnable eChanged2 = new Runnable() {

            @Override
            public void run() {
                String data = "肩颈";

                mlist.clear();
                getListName(data);
                mAdapter.notifyDataSetChanged();
            }
        };
        // Every tile switches to the project tab, shows the project list and hides the technician
        // map. Tiles 0 and 1 reload filtered by keyword through the posted runnables. Tiles 2 and
        // 3 reload the unfiltered list through getList, which replaces the adapter when the
        // response arrives.
        gv_option.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        rb_xiangmu_select.setChecked(true);
                        rb_jishi_select.setChecked(false);
                        lv.setVisibility(View.VISIBLE);
                        include_tech_map.setVisibility(View.GONE);
                        // 异步调用
                        myhandler.post(eChanged);
                        break;
                    case 1:
                        rb_xiangmu_select.setChecked(true);
                        rb_jishi_select.setChecked(false);
                        lv.setVisibility(View.VISIBLE);
                        include_tech_map.setVisibility(View.GONE);
                        // 异步调用
                        myhandler.post(eChanged2);
                        break;
                    case 2:
                        rb_xiangmu_select.setChecked(true);
                        rb_jishi_select.setChecked(false);
                        lv.setVisibility(View.VISIBLE);
                        include_tech_map.setVisibility(View.GONE);
                        mlist.clear();
                        getList();
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        rb_xiangmu_select.setChecked(true);
                        rb_jishi_select.setChecked(false);
                        lv.setVisibility(View.VISIBLE);
                        include_tech_map.setVisibility(View.GONE);
                        mlist.clear();
                        getList();
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

        });

        // 新手转向
        iv_xinshouzhuanxiang = (ImageView) findViewById(R.id.iv_xinshouzhuanxiang);
        // Opens the in-app web view on a guide page passed as the weburl extra.
        iv_xinshouzhuanxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(F1_ProjectActivity.this, A1_WebViewActivity.class);
                intent.putExtra("weburl", "http://articles.service.example/guide");
                startActivity(intent);

            }
        });

        // 企业预约
        iv_qiyeyuyue = (ImageView) findViewById(R.id.iv_qiyeyuyue);
        // Opens the in-app web view on the enterprise booking form.
        iv_qiyeyuyue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(F1_ProjectActivity.this, A1_WebViewActivity.class);
                intent.putExtra("weburl", "http://form.service.example/enterprise");
                startActivity(intent);
            }
        });
        // 分享有礼
        iv_fenxiangyouli = (ImageView) findViewById(R.id.iv_fenxiangyouli);
        // Opens the share screen.
        iv_fenxiangyouli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(F1_ProjectActivity.this, E6_ShareActivity.class);
                startActivity(intent);
            }
        });

        include_tech_map = (LinearLayout) findViewById(R.id.include_tech_map);

        rb_xiangmu_select = (RadioButton) findViewById(R.id.rb_xiangmu_select);
        rb_jishi_select = (RadioButton) findViewById(R.id.rb_jishi_select);

        // 点击切换项目列表和技师列表的控件
        rg_xj_select = (RadioGroup) findViewById(R.id.rg_xj_select);
        // Project tab shows the project list; technician tab shows the technician list and the map
        // button. Only these two ids change the views.
        rg_xj_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_xiangmu_select:
                        lv.setVisibility(View.VISIBLE);
                        lv_tech.setVisibility(View.GONE);
                        btn_teach_map.setVisibility(View.GONE);
                        break;
                    case R.id.rb_jishi_select:
                        lv.setVisibility(View.GONE);
                        lv_tech.setVisibility(View.VISIBLE);
                        btn_teach_map.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        });

        // 地图控件
        mMapView = (MapView) findViewById(R.id.mv_tech);
        // 获取地图控件的引用
        mBaiduMap = mMapView.getMap();
        // Starts at zoom 17; later location updates animate to zoom 14.
        mMapView.showZoomControls(false);//隐藏右下角的缩放button
        //设置地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        MapStatus ms = new MapStatus.Builder().zoom(17).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

        // Created with the application context; options and start come later in setLocation.
        mLocClient = new LocationClient(getApplicationContext());

        mEmptyView = (LinearLayout) findViewById(R.id.teach_map_empty_view);

        //条状的搜索地图
        serach_te_map_layout = (LinearLayout) findViewById(R.id.serach_te_map_layout);

        // Opens map search with request code 1, whose result onActivityResult reads.
        serach_te_map_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(F1_ProjectActivity.this, A2_TechMapSearchActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }


    // 地图搜索返回的地址坐标
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with a returned Intent is handled. The addressLongitude and
        // addressLatitude extras must be numeric strings, since parseDouble throws otherwise.
        // Cancelling without data leaves the previous point in place.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (1 == requestCode) {
                appointLongitude = Double.parseDouble(data.getExtras().getString("addressLongitude"));
                appointLatitude = Double.parseDouble(data.getExtras().getString("addressLatitude"));
                // LatLng takes latitude first, then longitude.
                point = new LatLng(appointLatitude, appointLongitude);

            }
        }
    }


    /**
     * 在地图上显示位置名称标记，4秒后移除
     */
    private void getLocationAdress2(String city) {

        // Only one label marker exists at a time; the old one is removed before a new one is
        // drawn.
        if (mMarkerC != null) {
            mMarkerC.remove();
        }
        // Positioned from the static locations, so onEvent must set it before calling this method;
        // the city argument supplies only the text.
        LatLng markerLatLng = new LatLng(locations.lat, locations.lon);
        View layout;
        layout = getLayoutInflater().inflate(R.layout.get_poplocation2, null);
        TextView title = (TextView) layout.findViewById(R.id.user_location_names);
        title.setText(city);

        // Renders the inflated layout, with its name text, into a bitmap used as the marker icon.
        markerBitmap = BitmapDescriptorFactory.fromView(layout);

        OverlayOptions markerOverlay = new MarkerOptions().position(markerLatLng).icon(markerBitmap).zIndex(9)
                .draggable(true).title("dww");

        mMarkerC = (Marker) (mBaiduMap.addOverlay(markerOverlay));
        mMarkerC.setTitle("dww");

        // Removes the label after 4000 ms. The runnable reads mMarkerC when it runs, so if a newer
        // label has replaced it by then, the newer one is the one removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMarkerC.remove();
            }
        }, 4000);

    }


    // 定位相关
    private void setLocation() {
        // Options for repeated high-accuracy fixes in Baidu's bd09ll coordinates, which match the
        // map so fixes can be drawn without conversion; address lookup is requested with each fix.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix is delivered about every 2000 ms while the client runs.
        option.setScanSpan(2000);
        option.setIsNeedAddress(true); // 获取定位地点的详细信息
        option.setAddrType("all"); // 反地理编码，获取定位点的地址信息，地址信息在BDLocation.getAddrStr()方法中获得
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(option);
        // Started here in onCreate; onStart starts it again only if it is not running, and onStop
        // stops it.
        mLocClient.start();
    }

    private void setListener() {
        // 注册监听函数
        mLocClient.registerLocationListener(myListener);
    }

    // 手动定位信息
    public void onEvent(Object event) {
        // Any object posted on the default EventBus reaches this method and is cast to Message, so
        // senders must post Message objects.
        Message message = (Message) event;
        // A what of 13 carries a LOCATION in obj; other codes are ignored.
        if (message.what == 13) {
            // Recording the manual flag and the static location first lets setLocations and
            // getLocationAdress2 see the new value.
            mManualLocation = 1;
            locations = (LOCATION) message.obj;
            System.out.println("精度" + locations.lat + "纬度" + locations.lon);

            // Adds a person marker at the picked point and zooms the map there at level 14.
            LatLng point = new LatLng(locations.lat, locations.lon);
            // 自定义一张覆盖物
            View layout;
            layout = this.getLayoutInflater().inflate(R.layout.pop_person_address, null);
            BitmapDescriptor mCurrentView = BitmapDescriptorFactory.fromView(layout);
            markerOptions = new MarkerOptions().position(point).icon(mCurrentView).zIndex(9)
                    .draggable(true).title("dws");

            mMarkerA = (Marker) (mBaiduMap.addOverlay(markerOptions));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 14);

            mBaiduMap.animateMapStatus(u);

            // Shows the location name over the point for 4 seconds.
            getLocationAdress2(locations.name);
            // Reloads technicians nearest first around the picked location instead of the device
            // fix.
            mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
            mTechnicianModel.getLocationTechnicianList(mSoryBy, locations);
        }

    }

    /*
     * 返回手动定位的信息
     * */
    public static LOCATION setLocations() {
        // Returns the last manual location, or null if none has arrived in this process.
        return locations != null ? F1_ProjectActivity.locations : null;
    }


    private List<Integer> getGridItemImgData() {
        // Order must match the tile positions handled in initView: 0 and 1 filter by keyword, 2
        // and 3 reload everything.
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.gird_zuliao);
        list.add(R.drawable.gird_jianjing);
        list.add(R.drawable.gird_taocan);
        list.add(R.drawable.gird_tejia);
        return list;
    }

    /**
     * 设置监听
     */
    private void setLinstener() {

        // Empties the ad list before getAdvert fills it, so the dot index below counts only ads
        // from the request.
        list.clear();
        // Only page selection matters: it lights up the dot for the current ad.
        vp_advert.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager index is mapped back to an ad by modulo, for example page 1073741821
                // with 4 ads gives dot 1. Exactly the dot at that index is enabled, which the
                // selector_dot drawable shows as selected.
                int id = vp_advert.getCurrentItem() % list.size();
                for (int i = 0; i < ll_dot.getChildCount(); i++) {
                    ll_dot.getChildAt(i).setEnabled(i == id);
                }
            }
        });

    }

    /**
     * 检查更新
     */
    private void updateAPK() {
        // Reads the installed versionCode, posts to the update endpoint, and offers an upgrade
        // dialog only when the server's codeversion is higher.
        try {
            final PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            // Final so the response callback can compare against it.
            final int oldVersion = packInfo.versionCode;
            ResquestClient.post("https://app.service.example/api/user/ota", null,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            Utils.toastView(F1_ProjectActivity.this, "网络连接错误");
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            try {
                                String jsonStr = new String(arg2);
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                String description = jsonObject.getString("description");
                                // Only a succeed value of 1 is examined further; any other value
                                // ends the check quietly.
                                int Succend = jsonObject.getInt("succeed");
                                if (Succend == 1) {
                                    int newVersion = jsonObject.getInt("codeversion");
                                    String version = jsonObject.getString("version");
                                    // 安装包地址
                                    final String appUrl = jsonObject.getString("apk");
                                    // For example, installed 12 and server 13 shows the dialog; 13
                                    // against 13 shows nothing.
                                    if (newVersion > oldVersion) {
                                        final DialogVersion myVersion = new DialogVersion(F1_ProjectActivity.this,
                                                "v" + version, description, "立即升级", "稍后再说");
                                        myVersion.show();
                                        myVersion.positive.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                myVersion.dismiss();
                                                // 启动Service下载 Apk
                                                Intent intent = new Intent(F1_ProjectActivity.this,
                                                        UpdateAppService.class);
                                                intent.putExtra("appUrl", appUrl);
                                                // UpdateAppService receives the package address in
                                                // the appUrl extra and handles the download.
                                                startService(intent);
                                            }
                                        });
                                        myVersion.negative.setOnClickListener(new OnClickListener() {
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
                    });
        } catch (Exception e) {
            // Catches a failed package lookup for this app's own name; the request is then never
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * 获取项目列表
     */
    private void getList() {
        // The failure layout is hidden while the request runs and shown again from onFailure along
        // with a toast.
        layout_update.setVisibility(View.GONE);
        ResquestClient.get("http://app.service.example/api/project/list", null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        lv.setVisibility(View.GONE);
                        layout_update.setVisibility(View.VISIBLE);
                        Utils.toastView(F1_ProjectActivity.this, "网络连接错误");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {

                            String jsonStr = new String(arg2);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);
                            int succeed = object.getInt("succeed");
                            // A new list replaces mlist, so the old adapter keeps the list it was
                            // built with until the new adapter is set below.
                            mlist = new ArrayList<Project>();
                            if (succeed == 1) {
                                layout_update.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                // Each element must carry every key read below, since getString
                                // and getInt throw on a missing key. One bad element stops
                                // parsing, and the silent catch leaves the previous adapter
                                // showing.
                                JSONArray subItemArray = object.getJSONArray("project");
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int id = subItemObject.getInt("id");
                                    String name = subItemObject.getString("name");
                                    String unit = subItemObject.getString("unit");
                                    String numerical = subItemObject.getString("numerical");
                                    int price = subItemObject.getInt("price");
                                    String src = subItemObject.getString("src");
                                    int status = subItemObject.getInt("status");
                                    String updated_at = subItemObject.getString("updated_at");
                                    String service_content = subItemObject
                                            .getString("service_content");
                                    String anti = subItemObject.getString("anti");
                                    String tips = subItemObject.getString("tips");
                                    int max_unit = subItemObject.getInt("max_unit");
                                    int max_people = subItemObject.getInt("max_people");
                                    int min_unit = subItemObject.getInt("min_unit");
                                    int min_people = subItemObject.getInt("min_people");
                                    int primary_price = subItemObject.getInt("primary_price");
                                    String content = subItemObject.getString("content");
                                    // The images of the project become ProjectImage objects
                                    // appended to the shared listImgs.
                                    JSONArray jsonArray = subItemObject.getJSONArray("project_image");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        mProjectImage = new ProjectImage(jsonObject.getInt("id"),
                                                jsonObject.getInt("project_id"),
                                                jsonObject.getString("words"),
                                                jsonObject.getString("src"));
                                        listImgs.add(mProjectImage);

                                    }
                                    Project p = new Project(id, name, unit, numerical, price, src,
                                            status, updated_at, service_content, anti, tips,
                                            max_unit, max_people, min_unit, min_people, listImgs,
                                            primary_price, content);
                                    mlist.add(p);
                                }

                                // A fresh adapter is set on each load; the helper then sizes the
                                // ListView to its rows, since it sits inside a scrolling layout.
                                mAdapter = new ProjectAdapter(F1_ProjectActivity.this, mlist);

                                lv.setAdapter(mAdapter);
                                Utils.setListViewHeightBaseOnchildren(lv);


                            } else {
                                // A succeed value other than 1 shows a busy toast and leaves the
                                // current list in place.
                                Utils.toastView(F1_ProjectActivity.this, "系统繁忙");
                            }

                        } catch (Exception e) {
                        }

                    }

                });
    }

    private void getListName(String n) {
        // Final copy so the response callback can filter by it.
        final String data = n;
        layout_update.setVisibility(View.GONE);
        // Fetches the same full project list as getList and parses it the same way, then keeps
        // only projects whose name contains the keyword.
        ResquestClient.get("http://app.service.example/api/project/list", null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        layout_update.setVisibility(View.VISIBLE);
                        Utils.toastView(F1_ProjectActivity.this, "网络连接错误");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            String jsonStr = new String(arg2);
                            JSONObject object = new JSONObject(jsonStr);
                            int succeed = object.getInt("succeed");
                            // Unlike getList, the project list is not made visible again on
                            // success, so it keeps whatever visibility it had.
                            mlist = new ArrayList<Project>();
                            if (succeed == 1) {
                                layout_update.setVisibility(View.GONE);
                                JSONArray subItemArray = object.getJSONArray("project");
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int id = subItemObject.getInt("id");
                                    String name = subItemObject.getString("name");
                                    String unit = subItemObject.getString("unit");
                                    String numerical = subItemObject.getString("numerical");
                                    int price = subItemObject.getInt("price");
                                    String src = subItemObject.getString("src");
                                    int status = subItemObject.getInt("status");
                                    String updated_at = subItemObject.getString("updated_at");
                                    String service_content = subItemObject
                                            .getString("service_content");
                                    String anti = subItemObject.getString("anti");
                                    String tips = subItemObject.getString("tips");
                                    int max_unit = subItemObject.getInt("max_unit");
                                    int max_people = subItemObject.getInt("max_people");
                                    int min_unit = subItemObject.getInt("min_unit");
                                    int min_people = subItemObject.getInt("min_people");
                                    int primary_price = subItemObject.getInt("primary_price");
                                    String content = subItemObject.getString("content");
                                    JSONArray jsonArray = subItemObject.getJSONArray("project_image");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        mProjectImage = new ProjectImage(jsonObject.getInt("id"),
                                                jsonObject.getInt("project_id"),
                                                jsonObject.getString("words"),
                                                jsonObject.getString("src"));
                                        listImgs.add(mProjectImage);

                                    }
                                    Project p = new Project(id, name, unit, numerical, price, src,
                                            status, updated_at, service_content, anti, tips,
                                            max_unit, max_people, min_unit, min_people, listImgs,
                                            primary_price, content);
                                    mlist.add(p);

                                    // 移除名称不含关键字的项目
                                    for (int k = 0; k < mlist.size(); k++) {
                                        if (!mlist.get(k).getProject_name().contains(data)) {
                                            mlist.remove(k);
                                        }
                                    }
                                }
                                // Replaces the adapter with the filtered list and resizes the
                                // ListView to fit its rows.
                                mAdapter = new ProjectAdapter(F1_ProjectActivity.this, mlist);
                                lv.setAdapter(mAdapter);
                                Utils.setListViewHeightBaseOnchildren(lv);
                            } else {
                                Utils.toastView(F1_ProjectActivity.this, "系统繁忙");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 获取广告栏
    private void getAdvert() {
        // type 1 is sent as a query parameter to select which ads are returned.
        RequestParams params = new RequestParams();
        params.put("type", 1);
        ResquestClient.get("http://app.service.example/api/ad/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Utils.toastView(F1_ProjectActivity.this, "网络连接错误");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {

                    String jsonStr = new String(arg2);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.getInt("succeed") == 1) {
                        // Each ad needs src and link; the ad is appended to list, which the page
                        // listener also indexes.
                        JSONArray jsonArray = (JSONArray) jsonObject.get("ad");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Advert mAdvert = new Advert();
                            mAdvert.setImageUrl(jsonObject2.getString("src"));
                            mAdvert.setLink(jsonObject2.getString("link"));
                            list.add(mAdvert);
                            // The adapter is rebuilt and set again after each ad is added, so the
                            // pager ends up with an adapter over the full list.
                            mAdvertAdapter = new AdvertAdapter(list, F1_ProjectActivity.this);
                            vp_advert.setAdapter(mAdvertAdapter);

                        }

                        // One 18x18 dot per ad, spaced 15 pixels apart, with no margin before the
                        // first dot.
                        for (int i = 0; i < list.size(); i++) {
                            View mView = new View(F1_ProjectActivity.this);
                            // LayoutParams here is LinearLayout.LayoutParams, which has the
                            // leftMargin field.
                            LayoutParams params = new LayoutParams(18, 18);
                            if (i != 0) {
                                params.leftMargin = 15;
                            }
                            mView.setLayoutParams(params);
                            mView.setBackgroundResource(R.drawable.selector_dot);
                            ll_dot.addView(mView);
                        }

                        // Starts near the middle of the int range, on an index that is a multiple
                        // of the ad count, so the page maps to ad 0 and the user can swipe both
                        // ways. With 4 ads: 1073741823 - 1073741823 % 4 = 1073741823 - 3 =
                        // 1073741820. With no ads the modulo throws, and the catch below logs it.
                        vp_advert.setCurrentItem(Integer.MAX_VALUE / 2
                                - Integer.MAX_VALUE / 2 % list.size());
                        // Starts the 3000 ms auto-advance chain handled by mMyHandler.
                        mMyHandler.sendEmptyMessageDelayed(0, 3000);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Forward geocoding is not used; only reverse lookups are started.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

    // 显示定位信息
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // A null result or any error code shows a not-found toast and leaves mCity unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Utils.toastView(this, "抱歉，未能找到结果");
            return;
        }
        if (result.getPoiList() != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing the map removes every overlay, including manual-location markers and
            // labels.
            mBaiduMap.clear();
            liststauts.clear();
            liststauts.addAll(result.getPoiList());
            // mCity takes the first POI's name and stays unchanged when the list is empty.
            if (!liststauts.isEmpty())
                mCity = liststauts.get(0).name;

            return;
        }
    }


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        // Responses are routed by URL suffix; all technician list requests, whether first page,
        // location-based or more, end with this suffix.
        if (url.endsWith("/technician/list")) {

            lv_tech.stopRefresh();
            lv_tech.stopLoadMore();
            // 刷新技师数据
            mTechnicianAdapter.mList = mTechnicianModel.dataList;
            mTechnicianAdapter.notifyDataSetChanged();

            // A more value of 0 from the model disables pull-to-load so no further page is
            // requested.
            if (mTechnicianModel.more == 0)
                lv_tech.setPullLoadEnable(false);
            else
                lv_tech.setPullLoadEnable(true);
        } else if (url.endsWith("/location/info")) {
            if (F1_ProjectActivity.mManualLocation != 1) {
                if (mLocationInfoModel.publicLocationName.length() == 0)
                    return;
            }
        }
    }

    // 定位监听
    public class MyLocationListener implements BDLocationListener {
        /**
         * Runs for each fix, about every 2 seconds while the client runs. It updates the map's
         * location dot and stores the coordinates for the locate button.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // Fixes are skipped when the location is null.
            if (location != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
                MyLocationConfiguration config = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL,
                        false, null);

                // Normal mode with direction off and the default icon.
                mBaiduMap.setMyLocationConfigeration(config);

                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();

                // Only the first fix reverse-geocodes the point, which fills mCity through
                // onGetReverseGeoCodeResult, and recenters the map at zoom 14; later fixes only
                // move the dot.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng points = new LatLng(location.getLatitude(),
                            location.getLongitude());

                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(points));

                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngZoom(points, 14);
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }
    }


    /**
     * 当activity可见时调用
     */
    @Override
    protected void onStart() {
        // 打开定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Restarts the location client stopped in onStop; the check avoids a second start right
        // after onCreate has started it.
        if (!mLocClient.isStarted())
            mLocClient.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Stopping here ends fix delivery while the screen is hidden; onStart resumes it.
        mLocClient.stop();
        super.onStop();
    }

    /**
     * 不可见时
     */
    @Override
    protected void onPause() {
        super.onPause();
        // MapView lifecycle calls are passed through so the map pauses and resumes its rendering
        // with the activity.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause above.
        mMapView.onResume();
    }

    /**
     * activity销毁处理
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();

        // The map view is destroyed along with the activity, after the location client is stopped.
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending carousel messages so mMyHandler stops posting after the activity is gone.
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Opens the project detail screen for any row; no position or project data is put into the
     * Intent.
     */
    class onitem implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(F1_ProjectActivity.this,
                    F1_ProjectActivityFragment.class);
            startActivity(intent);

        }

    }

    /**
     * Retry for the failure layout: reloads both the project list and the ads.
     */
    class onclick implements OnClickListener {

        @Override
        public void onClick(View v) {
            getList();
            getAdvert();
        }

    }

    /**
     * Opens the system data-roaming settings screen.
     */
    class conn implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            startActivity(intent);
        }

    }

    /**
     * Locate button: recenters on the latest device fix and reloads nearby technicians.
     */
    class onclickdocenter implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Both coordinates must be non-zero, which means at least one fix has arrived.
            if (mCurrentLantitude != 0 && mCurrentLongitude != 0) {
                mBaiduMap.clear();
                LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 14);
                mBaiduMap.animateMapStatus(u);

                // This reverse geocode answers later, so the name sent below is mCity from the
                // previous lookup, normally the first fix's.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

                LOCATION location = new LOCATION();
                // mCity can be null if no reverse geocode has succeeded yet.
                location.name = mCity;
                location.lat = mCurrentLantitude;
                location.lon = mCurrentLongitude;
                mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
                mTechnicianModel.getLocationTechnicianList(mSoryBy, location);
            }
        }
    }

    /**
     * Opens the full-screen technician map.
     */
    class onclicks implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(F1_ProjectActivity.this, A2_TechMapActivity.class);
            startActivity(i);
        }
    }

    /**
     * Pull-to-refresh starts no request here; OnMessageResponse stops the refresh animation when
     * any technician list response arrives.
     */
    @Override
    public void onRefresh(int id) {
    }

    /**
     * Requests the next technician page in the current sort order; the response re-enables or
     * disables further loading based on the model's more flag.
     */
    @Override
    public void onLoadMore(int id) {
        mTechnicianModel.technicianListMore(mSoryBy);
    }

}
