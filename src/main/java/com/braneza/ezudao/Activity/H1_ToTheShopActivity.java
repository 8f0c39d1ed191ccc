/*
 * Builds the shop screen: an auto-rotating advert pager, a category popup and a paged list of
 * nearby stores, all placed in the header of an XListView. Start-up runs three independent
 * asynchronous requests (adverts, categories, first store page), and their replies can arrive in
 * any order. Categories are stored as JSON in SharedPreferences under HISTORY_HUANCUN, then read
 * back into madd, which feeds the popup window. Store pages of NUMBER items build up in slist.
 * Load-more works out the next page number from how many stores are already held. The retry button
 * runs all three requests again.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.AdvertAdapter;
import com.braneza.ezudao.Adapter.SortByAdapter;
import com.braneza.ezudao.Adapter.StoreAdapter;
import com.braneza.ezudao.Protocol.HUANCUN;
import com.braneza.ezudao.Protocol.HuanCunList;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyListView;
import com.braneza.ezudao.bean.Advert;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.bean.Store;
import com.braneza.ezudao.material.utils.LocationRequest;
import com.braneza.ezudao.network.ResquestClient;
import com.braneza.ezudao.popupwindow.MoreWindow2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H1_ToTheShopActivity extends Activity implements IXListViewListener {
    private XListView mMain;
    private TextView title;
    private View mView;
    private Button btn_search_conn, btn_updates;
    private LinearLayout mErrorLayout, mAnmiLayout;
    private ImageView iv_ezd;
    private List<Store> slist;
    /**
     * Project images from every store on the first page, flattened into one list in reply order
     * and handed to StoreAdapter together with slist.
     */
    private List<ProjectImage> listImgs = new ArrayList<ProjectImage>();
    private AnimationDrawable iv_ezd_drawable;
    private MyListView mListshop;
    private LinearLayout mLayoutService, ll_dot, mLayoutfast;
    private StoreAdapter mAdapter;// 店铺适配器
    private AdvertAdapter mAdvertAdapter;
    private ViewPager vp_advert;
    private ProjectImage mProjectImage;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    public static final String HISTORY_HUANCUN = "history_huancun";
    public static final int NUMBER = 5;// 5条数据
    HUANCUN huancun;
    double lat;
    double lon;
    String address;

    MoreWindow2 mMoreWindow;

    SortByAdapter sortbyadpter;

    /**
     * Parsed copy of the stored categories; mHistoryLocations points at its locations list, and
     * madd is the list object given to MoreWindow2, refilled in place so that reference stays the
     * same.
     */
    HuanCunList searchhistoryList = new HuanCunList();
    List<HUANCUN> mHistoryLocations = null;
    List<HUANCUN> madd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h1_totheshop_activity);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending auto-advance messages so the handler stops moving the pager once the
        // activity is gone.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    public void init() {
        //缓存
        mShared = getSharedPreferences(HISTORY_HUANCUN, 0);
        mEditor = mShared.edit();
        title = (TextView) findViewById(R.id.top_view_toshopp_title);
        title.setText(R.string.toshop);
        btn_updates = (Button) findViewById(R.id.btn_update_net);
        btn_updates.setOnClickListener(new onclick());
        slist = new ArrayList<Store>();// 店铺列表
        mErrorLayout = (LinearLayout) findViewById(R.id.h1_net_work);
        mAnmiLayout = (LinearLayout) findViewById(R.id.animation_layout);
        iv_ezd = (ImageView) findViewById(R.id.iv_busy_ezd_good);
        // The layout must give this ImageView an AnimationDrawable background, or the cast throws
        // and onCreate fails.
        iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
        // Inflated without a parent and added as the list header below; the outer list gets no
        // item adapter, so every visible row, including the inner shop list mListshop, lives
        // inside this header.
        mView = LayoutInflater.from(this).inflate(R.layout.include_shop_main, null);
        mMain = (XListView) findViewById(R.id.sc_h1_to_shop);// 大父类
        vp_advert = (ViewPager) mView.findViewById(R.id.vp_shop_project_advert);// 轮播
        mLayoutfast = (LinearLayout) mView.findViewById(R.id.layout_tothshop_fast);// 立即下单
        mListshop = (MyListView) mView.findViewById(R.id.lv_totheshop);
        ll_dot = (LinearLayout) mView.findViewById(R.id.ll_shop_project_dot);
        mLayoutfast.setOnClickListener(new onlayoutfast());
        mLayoutService = (LinearLayout) mView.findViewById(R.id.layout_services_shop_project);// 分类布局
        mMain.addHeaderView(mView);
        // Load-more stays off until the first store page arrives, because getMoreShopListInfo
        // calls mAdapter, which only that reply creates.
        mMain.setPullLoadEnable(false);
        mMain.setRefreshTime();
        mMain.setXListViewListener(this, 1);
        mMain.setAdapter(null);

        mLayoutService.setOnClickListener(new onlayoutserice());
        // Must exist before gethuancun, which appends to it.
        madd = new ArrayList<HUANCUN>();
        // Cached categories load first so the popup has data before the network answers;
        // getCategoryListInfo later replaces them.
        gethuancun();
        setLinstener();
        getAdvert();
        getCategoryListInfo();
        getShopListInfo();

    }


    ///获得缓存
    public void gethuancun() {
        try {
            // A missing or empty stored string skips parsing, so locations keeps whatever
            // searchhistoryList already held.
            String json = mShared.getString(HISTORY_HUANCUN, null);
            if (json != null && json.length() > 0) {
                JSONObject j = new JSONObject(json);
                if (j != null) {
                    searchhistoryList.fromJson(j);
                }
            }
            mHistoryLocations = searchhistoryList.locations;
            // Appends without clearing; callers that refill, such as the category reply, clear
            // madd first to avoid duplicates. Malformed stored JSON is caught and only printed.
            madd.addAll(mHistoryLocations);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showMoreWindow(View view) {
        // Created once, on first tap, and bound to madd; later taps reuse the same window.
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow2(this, madd);
            mMoreWindow.init();
        }

        mMoreWindow.showMoreWindow(view, 100);

    }

    //插入缓存
    public void instyle(String content, int id, String url) {
        // One cache entry: category name as content, its id, and its thumb URL.
        HUANCUN location = new HUANCUN();
        location.content = content;
        location.id = id;
        location.url = url;
        try{
            // Each call rereads and reparses the whole stored list, appends one entry and writes
            // it all back. Saving N categories therefore costs N parses and N synchronous commits,
            // and the stored order matches the order of calls.
            String json = mShared.getString(HISTORY_HUANCUN,null);
            HuanCunList searchLocationList = new HuanCunList();
            if(json != null && json.length() > 0){
                JSONObject j = new JSONObject(json);
                if(j != null){
                    searchLocationList.fromJson(j);
                }
            }

            List<HUANCUN> searchLocations = searchLocationList.locations;
            searchLocations.add(location);

            mEditor.putString(HISTORY_HUANCUN, searchLocationList.toJson().toString());
            mEditor.commit();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void setLinstener() {
        vp_advert.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int data) {
                // Uses the pager's item index modulo the advert count to pick the dot; e.g. with 3
                // adverts, item 1073741824 gives 1073741824 % 3 = 1, so only the second dot is
                // enabled.
                int currentPage = vp_advert.getCurrentItem() % list.size();
                for (int i = 0; i < ll_dot.getChildCount(); i++) {

                    // Enabled state drives selector_dot, so exactly one dot shows as selected.
                    ll_dot.getChildAt(i).setEnabled(i == currentPage);

                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Advert entries built from the ad reply; both the pager adapter and the dot count read this
     * list.
     */
    private ArrayList<Advert> list = new ArrayList<Advert>();

    public void getCategoryListInfo() {

        RequestParams params = new RequestParams();
        params.put("platform", "android");
        params.put("ver", 16);
        try {
            // Uses GET with platform and ver only; a reply with succeed == 1 replaces the cached
            // category list completely.
            ResquestClient.get("http://app.shopapi.example/api/shop/category-list", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject object = new JSONObject(jsonStr);
                        int succeed = object.getInt("succeed");
                        if (succeed == 1) {
                            // The stored string is reset to empty, so the first instyle call below
                            // starts a fresh HuanCunList, and the cache then mirrors only this
                            // reply.
                            mEditor.putString(HISTORY_HUANCUN, "");
                            mEditor.commit();//清空缓存
                            // Both in-memory lists are cleared so the gethuancun call after the
                            // loop refills madd from the new cache alone.
                            madd.clear();//清空数据
                            mHistoryLocations.clear();
                            JSONArray subItemArray = object.getJSONArray("shopcategory");
                            System.out.println(subItemArray + "");
                            for (int i = 0; i < subItemArray.length(); i++) {
                                JSONObject subItemObject = subItemArray.getJSONObject(i);
                                int id = subItemObject.getInt("id");
                                String thumb = subItemObject.getString("thumb");
                                String name = subItemObject.getString("name");
                                System.out.println(name + "shopcotegory");
                                // If a later item lacks id, thumb or name, the exception is
                                // swallowed: items saved so far stay stored, but gethuancun is not
                                // reached and madd stays empty.
                                instyle(name, id, thumb);//保存类别
                            }
                            gethuancun();//取出类别
                        } else {
                            // A reply with succeed other than 1 leaves the existing cache and madd
                            // untouched.
                            Utils.toastView(H1_ToTheShopActivity.this, "系统繁忙");
                        }


                    } catch (Exception e) {
                    }
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Utils.toastView(H1_ToTheShopActivity.this, "网络连接错误");
                }


            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getShopListInfo() {
        // Always asks for page 1 (by_no = 1) of NUMBER stores at the device's current coordinates
        // from LocationManager; the whole request goes as one "json" form field.
        try {
            LocationRequest requset = new LocationRequest();
            LOCATION locations = new LOCATION();
            locations.lat = LocationManager.getLatitude();
            locations.lon = LocationManager.getLongitude();
            requset.location = locations;
            requset.by_no = 1;
            requset.count = NUMBER;
            requset.gender = "1";
            requset.ver = 16;
            requset.platform = "android";
            JSONObject object = new JSONObject();
            object.put("location", locations.toJson());
            RequestParams params = new RequestParams();
            params.put("json", requset.toJson().toString());//放进去字符串
            mListshop.setVisibility(View.VISIBLE);
            ResquestClient.post("http://app.shopapi.example/api/shop/shop-list", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject object = new JSONObject(jsonStr);
                        System.out.println(object);
                        // "more" is read before "succeed", so a reply without it throws and is
                        // ignored with no toast.
                        int more = object.getInt("more");
                        int succeed = object.getInt("succeed");
                        if (succeed == 1) {
                            try {
                                // Both lists are cleared so a retry replaces the first page rather
                                // than adding to it.
                                listImgs.clear();
                                slist.clear();
                                mListshop.setVisibility(View.VISIBLE);
                                JSONArray subItemArray = object.getJSONArray("shop");
                                System.out.println(subItemArray + "");
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    // id, nickname, service_price, native_place, mobile_phone,
                                    // service_times, brief and signature are required; if any is
                                    // missing, parsing stops with the stores read so far not
                                    // shown.
                                    int id = subItemObject.getInt("id");
                                    System.out.println(id + "id");
                                    String nickname = subItemObject.getString("nickname");
                                    System.out.println(nickname + "nickname");
                                    int sPrice = subItemObject.getInt("service_price");
                                    System.out.println(sPrice + "sPrice");
                                    String pPlace = subItemObject.getString("native_place");
                                    System.out.println(pPlace + "native_place");
                                    String phone = subItemObject.getString("mobile_phone");
                                    System.out.println(phone + "mobile_phone");
                                    int service_times = subItemObject.getInt("service_times");
                                    System.out.println(service_times + "service_times");
                                    String brief = subItemObject.getString("brief");
                                    // address, lat and lon are fields, not locals. A shop whose
                                    // "location" is missing or malformed keeps the coordinates of
                                    // the shop parsed before it; a missing address reads as empty.
                                    address = subItemObject.optString("address");
                                    System.out.println(brief + "brief");
                                    String signature = subItemObject.getString("signature");
                                    System.out.println(signature + "zz");
                                    try {
                                        JSONObject locationObject = subItemObject.getJSONObject("location");
                                        lat = locationObject.getDouble("lat");
                                        System.out.println(lat + "zz");
                                        lon = locationObject.getDouble("lon");
                                        System.out.println(lon + "zz");
                                    } catch (JSONException e) {

                                    }

                                    JSONObject avatar = subItemObject.optJSONObject("avatar");
                                    // A store without an avatar object gets an empty thumb.
                                    String s_thumb = avatar == null ? "" : avatar.getString("thumb");
                                    System.out.println(s_thumb + "zz");
                                    // Only this first-page parser reads Projectimages; images from
                                    // all stores go into one shared list.
                                    JSONArray jsonArray = subItemObject.getJSONArray("Projectimages");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        mProjectImage = new ProjectImage(jsonObject.getInt("id"), jsonObject.getInt("project_id"), jsonObject.getString("words"), jsonObject.getString("src"));
                                        listImgs.add(mProjectImage);
                                    }


                                    Store s = new Store(id, nickname, sPrice, pPlace, 0, service_times, s_thumb, brief, lat, lon, signature, phone, address);
                                    slist.add(s);
                                }
                                // A new adapter is built on slist and listImgs;
                                // getMoreShopListInfo later relies on it to refresh.
                                mAdapter = new StoreAdapter(H1_ToTheShopActivity.this, slist, listImgs);
                                mListshop.setAdapter(mAdapter);
                                mMain.setXListViewListener(H1_ToTheShopActivity.this, 1);
                                // After the first page, pull-up loading is turned on and
                                // pull-to-refresh off; onRefresh does nothing.
                                mMain.setPullLoadEnable(true);
                                mMain.setPullRefreshEnable(false);
                                mMain.setRefreshTime();
                                // more == 0 means the server has no further pages, so load-more is
                                // turned back off.
                                if (more == 0) {
                                    mMain.setPullLoadEnable(false);
                                }
                            } catch (JSONException e) {
                            }

                        }

                        // 系统繁忙
                        else {
                            Utils.toastView(H1_ToTheShopActivity.this, "系统繁忙");
                            // Busy and network failure hide the whole list, and getAdvert only
                            // shows it again on a later advert success.
                            mMain.setVisibility(View.GONE);
                        }


                    } catch (Exception e) {
                    }
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mMain.setVisibility(View.GONE);
                    Utils.toastView(H1_ToTheShopActivity.this, "网络连接错误");
                }


            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getAdvert() {
        // Shows the loading animation and hides both the list and the error layout until the
        // advert reply arrives; only this request switches to the error layout with the retry
        // button.
        mAnmiLayout.setVisibility(View.VISIBLE);
        iv_ezd_drawable.start();
        mMain.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("module", 3);
        params.put("platform", "android");
        params.put("ver", 16);
        ResquestClient.get("http://app.shopapi.example/api/ad/list", params, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    String jsonStr = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int succeed = jsonObject.getInt("succeed");
                    if (succeed == 1) {
                        iv_ezd_drawable.stop();
                        mAnmiLayout.setVisibility(View.GONE);
                        mMain.setVisibility(View.VISIBLE);
                        mErrorLayout.setVisibility(View.GONE);
                        // The cast requires "ad" to be a JSON array; anything else throws, and the
                        // exception is only printed.
                        JSONArray jsonArray = (JSONArray) jsonObject.get("ad");

                        //  获得轮播数据
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Advert mAdvert = new Advert();
                            mAdvert.setImageUrl(jsonObject2.getString("src"));
                            mAdvert.setLink(jsonObject2.getString("link"));
                            list.add(mAdvert);
                            // The pager adapter is rebuilt after each advert is added, so it ends
                            // up holding the full list.
                            mAdvertAdapter = new AdvertAdapter(list, H1_ToTheShopActivity.this);
                            vp_advert.setAdapter(mAdvertAdapter);
                        }

                        //  获得轮播点
                        for (int i = 0; i < list.size(); i++) {

                            View view = new View(H1_ToTheShopActivity.this);

                            // Sizes are in pixels: 18 by 18 dots with a 15-pixel gap before every
                            // dot except the first.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);

                            if (i != 0) {
                                params.leftMargin = 15;
                            }

                            view.setLayoutParams(params);

                            view.setBackgroundResource(R.drawable.selector_dot);


                            ll_dot.addView(view);


                        }

                        // Starts near the middle of the int range, aligned down to a multiple of
                        // the advert count, so the first advert and first dot are selected. E.g.
                        // with 3 adverts, 1073741823 % 3 = 0, giving item 1073741823; with 4
                        // adverts, 1073741823 % 4 = 3, giving 1073741820.
                        vp_advert.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % (list.size()));
                        // Starts the auto-advance cycle; each tick schedules the next one.
                        mMyHandler.sendEmptyMessageDelayed(0, 3000);


                    }

                    // 系统繁忙
                    else {
                        iv_ezd_drawable.stop();
                        mAnmiLayout.setVisibility(View.GONE);
                        mMain.setVisibility(View.GONE);

                        mErrorLayout.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                iv_ezd_drawable.stop();
                mAnmiLayout.setVisibility(View.GONE);
                mMain.setVisibility(View.GONE);

                mErrorLayout.setVisibility(View.VISIBLE);
                Utils.toastView(H1_ToTheShopActivity.this, "网络连接错误");
            }

        });
    }

    /**
     * Advances the advert pager by one page every 3000 ms and schedules the next step. The pending
     * messages are removed in onDestroy.
     */
    private Handler mMyHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Moves to the next item index; the dot listener then maps it back to an advert with
            // modulo.
            vp_advert.setCurrentItem(vp_advert.getCurrentItem() + 1);

            mMyHandler.sendEmptyMessageDelayed(0, 3000);

        }

        ;
    };

    /**
     * Retry button: runs all three start-up requests again, and getAdvert restores the loading
     * state first.
     */
    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getCategoryListInfo();
            getAdvert();
            getShopListInfo();
        }
    }

    class onlayoutfast implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(H1_ToTheShopActivity.this, H5_ShopProjectListActivity.class);
            // Opens the shop project list with SERVICE_SELECT set to 1.
            intent.putExtra("SERVICE_SELECT", 1);
            startActivity(intent);
        }
    }

    class onlayoutserice implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Anchors the category popup to the tapped layout.
            showMoreWindow(v);
        }
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {
        // Only reachable after the first page has enabled pull-up loading, so mAdapter exists by
        // then.
        getMoreShopListInfo();

    }

    public void getMoreShopListInfo() {
        try {
            LocationRequest requset = new LocationRequest();
            LOCATION locations = new LOCATION();
            locations.lat = LocationManager.getLatitude();
            locations.lon = LocationManager.getLongitude();
            requset.location = locations;
            // Next page is the pages already held plus one: 5 stores gives ceil(1.0) + 1 = 2, and
            // 7 stores gives ceil(1.4) + 1 = 3.
            requset.by_no = (int) Math.ceil(slist.size() * 1.0 / NUMBER) + 1;
            requset.count = NUMBER;
            requset.gender = "1";
            requset.ver = 16;
            requset.platform = "android";
            JSONObject object = new JSONObject();
            object.put("location", locations.toJson());
            RequestParams params = new RequestParams();
            params.put("json", requset.toJson().toString());// 放进去字符串
            ResquestClient.post("http://app.shopapi.example/api/shop/shop-list", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject object = new JSONObject(jsonStr);
                        System.out.println(object);
                        int more = object.getInt("more");
                        int succeed = object.getInt("succeed");
                        if (succeed == 1) {
                            try {
                                JSONArray subItemArray = object.getJSONArray("shop");
                                System.out.println(subItemArray + "");
                                // Stores are appended to slist without clearing; Projectimages is
                                // not read here, so listImgs keeps only first-page images.
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int id = subItemObject.getInt("id");
                                    System.out.println(id + "id");
                                    String nickname = subItemObject.getString("nickname");
                                    System.out.println(nickname + "nickname");
                                    int sPrice = subItemObject.getInt("service_price");
                                    System.out.println(sPrice + "sPrice");
                                    String pPlace = subItemObject.getString("native_place");

                                    String phone = subItemObject.getString("mobile_phone");
                                    int service_times = subItemObject.getInt("service_times");
                                    System.out.println(service_times + "service_times");
                                    String brief = subItemObject.getString("brief");
                                    try {
                                        // As in the first-page parser, a missing address reads
                                        // as empty.
                                        address = subItemObject.optString("address");
                                    }catch (Exception e){

                                    }
                                    System.out.println(brief + "brief");
                                    String signature = subItemObject.getString("signature");
                                    System.out.println(signature + "zz");
                                    try {
                                        JSONObject locationObject = subItemObject.getJSONObject("location");
                                        lat = locationObject.getDouble("lat");
                                        System.out.println(lat + "zz");
                                        lon = locationObject.getDouble("lon");
                                        System.out.println(lon + "zz");
                                    } catch (Exception e) {

                                    }

                                    JSONObject avatar = subItemObject.optJSONObject("avatar");
                                    String s_thumb = avatar == null ? "" : avatar.getString("thumb");
                                    System.out.println(s_thumb + "zz");
                                    // Uses the address, lat and lon fields left by this or earlier
                                    // parsing, as in the first-page parser.
                                    Store s = new Store(id, nickname, sPrice, pPlace, 0, service_times, s_thumb, brief, lat, lon, signature,phone, address);
                                    slist.add(s);
                                }


                                // Stops the footer spinner on a parsed success; failure, "busy"
                                // and unparsable replies stop it as well.
                                mMain.stopRefresh();
                                mMain.stopLoadMore();
                                // slist is the list mAdapter was built on, so notifying it is
                                // enough to show the appended stores.
                                mAdapter.notifyDataSetChanged();
                                mMain.setRefreshTime();
                                // Turns load-more off when the server says no pages remain.
                                if (more == 0) {
                                    mMain.setPullLoadEnable(false);
                                }
                            } catch (JSONException e) {
                                mMain.stopLoadMore();
                            }

                        }

                        // 系统繁忙
                        else {
                            // Busy reply: the footer is stopped, and the stores already held stay
                            // on screen.
                            Utils.toastView(H1_ToTheShopActivity.this, "系统繁忙");
                            mMain.stopLoadMore();
                        }


                    } catch (JSONException e) {
                        mMain.stopLoadMore();
                    }
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network failure keeps the current stores and only stops the footer and shows
                    // a toast.
                    mMain.stopLoadMore();
                    Utils.toastView(H1_ToTheShopActivity.this, "网络连接错误");
                }


            });


        } catch (JSONException e1) {
        }

    }

}
