/*
 * Builds a shop mall screen whose list view shows only one header: an ad pager with dot
 * indicators, cart and order entries, and a grid of recommended goods. onCreate reads the stored
 * user JSON, then requests the ads, the first goods page and, for a positive user id, the cart
 * item count. The response callbacks refill the shared lists and switch between the loading,
 * content and error layouts. The ad pager starts near the middle of the int range and is moved one
 * page every 3 seconds by a handler that reposts itself, and the tag field makes sure only one
 * such loop starts. Goods come in pages of NUMBER items, and later pages are appended by
 * pull-to-load-more until the server's more flag is 0.
 */
package com.braneza.ezudao.Activity;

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

import com.BeeFramework.activity.BaseActivity;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.evnotor.ubk.sdk.ui.component.api.AdRequest;
import com.evnotor.ubk.sdk.ui.component.api.UBKAd;
import com.braneza.ezudao.Adapter.AdvertAdapter;
import com.braneza.ezudao.Adapter.ShopGoodsAdapter;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyGridView;
import com.braneza.ezudao.bean.Advert;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XListView pull events arrive through onRefresh and onLoadMore because the activity registers
 * itself as the listener in initView.
 */
public class I1_ShopMallActivity extends BaseActivity implements IXListViewListener {

    private XListView xlist;

    private ViewPager vp_advert;

    /**
     * Ads from the last successful ad response. It is cleared and refilled on each success, and
     * its size is the modulo base that maps pager positions to ads and dots.
     */
    private ArrayList<Advert> list = new ArrayList<Advert>();

    private AdvertAdapter mAdvertAdapter;

    private LinearLayout ll_dot;

    private MyGridView gv;

    private View mView;

    /**
     * Goods shown in the grid. getList replaces the contents and getListMore appends to them, and
     * its size decides which page getListMore asks for next.
     */
    private List<ShopGoods> mlist = new ArrayList<ShopGoods>();

    ShopGoodsAdapter mAdapter;

    /**
     * Stays 1 until the handler first runs. getAdvert only starts the auto-scroll loop while it is
     * 1, so a later refresh or retry does not start a second loop beside the running one.
     */
    private int tag = 1;

    private LinearLayout mLayoutCart, mLayoutOrder;

    private SharedPreferences mShared;

    private SharedPreferences.Editor mEditor;

    private USER mUserinfo;

    private LinearLayout mErrorLayout, mAnmiLayout;

    private ImageView iv_ezd;

    private TextView tv_shop_cart_num;

    /**
     * Remains 0 until a stored user parses, and only a positive value triggers the cart count
     * request.
     */
    private int user_id;

    private Button btn_updates;

    private TextView mTitle;

    private AnimationDrawable iv_ezd_drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i1_shop_mall_activity);
        // initView must run first: getAdvert uses the views and drawable it looks up, and the
        // user_id check on the next line depends on the stored user it parses.
        initView();
        getAdvert();
        if (user_id > 0) {
            getShopCartListAll();
        }
        getList();
        setLinstener();
        ad_injection_btn();
    }

    void ad_injection_btn() {
        // 请求半屏广告
        AdRequest adReq = new AdRequest(this, 2, "half_screen");

        UBKAd.requestAd(adReq);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.top_view_toshopp_title);
        mTitle.setText("商城");
        SwitchAnimationUtil mSwitch = new SwitchAnimationUtil();
        mSwitch.startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);
        btn_updates = (Button) findViewById(R.id.btn_update_net);
        btn_updates.setOnClickListener(new onclick());
        mErrorLayout = (LinearLayout) findViewById(R.id.i1_net_work);
        mAnmiLayout = (LinearLayout) findViewById(R.id.animation_layout);
        iv_ezd = (ImageView) findViewById(R.id.iv_busy_ezd_good);
        // The cast requires this ImageView's background to be an AnimationDrawable. getAdvert
        // starts it while loading, and its callbacks stop it.
        iv_ezd_drawable = (AnimationDrawable) this.iv_ezd.getBackground();
        xlist = (XListView) findViewById(R.id.i1_shop_mall_xlistview);
        // The header is inflated apart from the activity layout, so the pager, dots, cart and
        // order entries and the grid are all looked up through mView.
        mView = LayoutInflater.from(this).inflate(R.layout.i1_shop_mall_include, null);
        vp_advert = (ViewPager) mView.findViewById(R.id.vp_shop_mall_advert);
        ll_dot = (LinearLayout) mView.findViewById(R.id.ll_shop_mall_dot);
        mShared = getSharedPreferences("user_info", MODE_PRIVATE);
        mEditor = mShared.edit();
        // With no stored user, getString returns null and the length call throws. The outer catch
        // absorbs that, so user_id stays 0 and no cart request is made.
        String userStr = mShared.getString("user", null);
        try {
            if (userStr.length() > 0) {
                mUserinfo = new USER();
                try {
                    JSONObject jsonObject = new JSONObject(userStr);
                    mUserinfo.fromJson(jsonObject);
                    user_id = mUserinfo.id;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mLayoutCart = (LinearLayout) mView.findViewById(R.id.layout_shop_cart);
        // 跳转到购物车
        mLayoutCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is judged by the is_login flag in preferences, not by user_id, so the two
                // checks can disagree.
                if (mShared.getBoolean("is_login", false)) {
                    Intent intent = new Intent(I1_ShopMallActivity.this, J1_ShopCartActivity.class);
                    startActivity(intent);
                } else {
                    Intent i = new Intent(I1_ShopMallActivity.this, A1_SigninActivity.class);
                    // The sign-in screen gets expire 6 from the cart entry and 7 from the order
                    // entry.
                    i.putExtra("expire", 6);
                    startActivity(i);
                }
            }
        });
        mLayoutOrder = (LinearLayout) mView.findViewById(R.id.layout_goods_order);
        // 跳转到订单
        mLayoutOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShared.getBoolean("is_login", false)) {
                    Intent i = new Intent(I1_ShopMallActivity.this, I4_ShopGoodsListActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(I1_ShopMallActivity.this, A1_SigninActivity.class);
                    i.putExtra("expire", 7);
                    startActivity(i);
                }
            }
        });
        tv_shop_cart_num = (TextView) mView.findViewById(R.id.tv_shop_cart_num);
        gv = (MyGridView) mView.findViewById(R.id.gv_shop_mall);
        // The header must be added before setAdapter. Because the adapter is null, the list has no
        // rows of its own and shows only the header with the goods grid inside it.
        xlist.addHeaderView(mView);
        // Load-more stays off until the first goods page succeeds, which also guarantees that
        // mAdapter exists before getListMore can run.
        xlist.setPullLoadEnable(false);
        xlist.setRefreshTime();
        xlist.setXListViewListener(this, 1);
        xlist.setAdapter(null);
    }

    private void getAdvert() {
        // Only the loading animation shows while ads are requested. The callbacks later switch to
        // either the list or the error layout with its retry button.
        mAnmiLayout.setVisibility(View.VISIBLE);
        iv_ezd_drawable.start();
        xlist.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("module", 2);
        ResquestClient.get("http://app.mallservice.example/api/ad/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String jsonStr = new String(arg2);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Any succeed value other than 1 is treated as an error and shows the error
                    // layout. A JSON parse exception is printed and leaves the layouts unchanged.
                    if (jsonObject.getInt("succeed") == 1) {
                        iv_ezd_drawable.stop();
                        mAnmiLayout.setVisibility(View.GONE);
                        xlist.setVisibility(View.VISIBLE);
                        mErrorLayout.setVisibility(View.GONE);
                        // Clearing both the ads and the dots first means a refresh or retry
                        // replaces them instead of appending duplicates.
                        list.clear();
                        ll_dot.removeAllViews();
                        JSONArray jsonArray = (JSONArray) jsonObject.get("ad");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Advert mAdvert = new Advert();
                            mAdvert.setImageUrl(jsonObject2.getString("src"));
                            mAdvert.setLink(jsonObject2.getString("link"));
                            list.add(mAdvert);
                            mAdvertAdapter = new AdvertAdapter(list, I1_ShopMallActivity.this);
                            vp_advert.setAdapter(mAdvertAdapter);
                        }

                        // Adds one 18 by 18 pixel dot per ad, with a 15 pixel left margin on every
                        // dot except the first.
                        for (int i = 0; i < list.size(); i++) {
                            View view = new View(I1_ShopMallActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
                            if (i != 0) {
                                params.leftMargin = 15;
                            }
                            view.setLayoutParams(params);
                            view.setBackgroundResource(R.drawable.selector_dot);
                            ll_dot.addView(view);
                        }

                        // 伪无限轮播.
                        vp_advert.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % list.size());
                        // The pager was just moved to Integer.MAX_VALUE / 2 rounded down to a
                        // multiple of list.size(), so the position modulo the ad count is 0. For
                        // example, 1073741823 % 4 is 3, which gives 1073741820. An empty ad array
                        // makes that modulo throw, so the catch skips the auto-scroll start.
                        if (tag == 1) {
                            mMyHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    } else {
                        iv_ezd_drawable.stop();
                        mAnmiLayout.setVisibility(View.GONE);
                        xlist.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // On network failure the error layout replaces both the loading view and the list,
                // and its button retries through onclick.
                Utils.toastView(I1_ShopMallActivity.this, "网络连接错误");
                iv_ezd_drawable.stop();
                mAnmiLayout.setVisibility(View.GONE);
                xlist.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setLinstener() {

        vp_advert.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the virtual pager position back to an ad index and enables only that dot.
                // With 3 ads, position 1073741821 gives index 1, so the second dot is enabled.
                int currentPage = vp_advert.getCurrentItem() % list.size();
                for (int i = 0; i < ll_dot.getChildCount(); i++) {
                    ll_dot.getChildAt(i).setEnabled(i == currentPage);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onRefresh(int id) {
        // Reloads both ads and the first goods page. Because tag is already past 1 by now, the
        // existing scroll loop keeps running and no new one is posted.
        getAdvert();
        getList();
    }

    @Override
    public void onLoadMore(int id) {
        getListMore();
    }

    /**
     * Loads page 1 and replaces mlist. Load-more and the grid's adapter are set up only here, so
     * every later page depends on this call succeeding first.
     */
    private void getList() {
        RequestParams params = new RequestParams();
        params.put("count", NUMBER);
        params.put("by_no", 1);
        params.put("isrecommand", 1);
        ResquestClient.post("http://app.mallservice.example/api/shoppinggoods/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String jsonStr = new String(arg2);
                    JSONObject object = new JSONObject(jsonStr);
                    System.out.println(object);
                    int succeed = object.getInt("succeed");
                    if (succeed == 1) {
                        // Clearing before the loop makes this call replace the grid contents, so a
                        // refresh does not stack a second copy of page 1.
                        mlist.clear();
                        gv.setVisibility(View.VISIBLE);
                        JSONArray subItemArray = object.getJSONArray("comments");
                        int more = object.getInt("more");
                        for (int i = 0; i < subItemArray.length(); i++) {
                            JSONObject subItemObject = subItemArray.getJSONObject(i);
                            int id = subItemObject.getInt("id");
                            String name = subItemObject.getString("title");
                            String src = subItemObject.getString("thumb");
                            double marketprice = subItemObject.getDouble("marketprice");
                            double productprice = subItemObject.getDouble("productprice");
                            int hasoption = subItemObject.getInt("hasoption");
                            int weight = subItemObject.getInt("weight");
                            int type = subItemObject.getInt("type");
                            ShopGoods p = new ShopGoods(name, src, id, marketprice, productprice, weight, 1, hasoption, type);
                            mlist.add(p);
                        }
                        // A new adapter is made over mlist, and getListMore later relies on this
                        // same instance to show appended items.
                        mAdapter = new ShopGoodsAdapter(I1_ShopMallActivity.this, mlist);
                        gv.setAdapter(mAdapter);
                        // Turns on load-more and turns off pull-refresh, then turns load-more back
                        // off if the server reports no further pages.
                        xlist.setPullLoadEnable(true);
                        xlist.setPullRefreshEnable(false);
                        xlist.setRefreshTime();
                        if (more == 0) {
                            xlist.setPullLoadEnable(false);
                        }
                    } else {
                        Utils.toastView(I1_ShopMallActivity.this, "系统繁忙");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Utils.toastView(I1_ShopMallActivity.this, "网络连接错误");
            }
        });
    }

    private int NUMBER = 10;

    private void getListMore() {
        RequestParams params = new RequestParams();
        params.put("count", NUMBER);
        // The next page number comes from how many goods are already held: 20 items give ceil(2.0)
        // + 1 = 3, and 25 give ceil(2.5) + 1 = 4.
        params.put("by_no", (int) Math.ceil((mlist.size() * 1.0) / NUMBER) + 1);
        params.put("isrecommand", 1);
        ResquestClient.post("http://app.mallservice.example/api/shoppinggoods/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String jsonStr = new String(arg2);
                    JSONObject object = new JSONObject(jsonStr);
                    System.out.println(object);
                    int succeed = object.getInt("succeed");
                    if (succeed == 1) {
                        gv.setVisibility(View.VISIBLE);
                        JSONArray subItemArray = object.getJSONArray("comments");
                        int more = object.getInt("more");
                        for (int i = 0; i < subItemArray.length(); i++) {
                            JSONObject subItemObject = subItemArray.getJSONObject(i);
                            int id = subItemObject.getInt("id");
                            String name = subItemObject.getString("title");
                            String src = subItemObject.getString("thumb");
                            double marketprice = subItemObject.getDouble("marketprice");
                            double productprice = subItemObject.getDouble("productprice");
                            int hasoption = subItemObject.getInt("hasoption");
                            int weight = subItemObject.getInt("weight");
                            int type = subItemObject.getInt("type");
                            ShopGoods p = new ShopGoods(name, src, id, marketprice, productprice, weight, 1, hasoption, type);
                            mlist.add(p);
                        }
                        // mAdapter is already set at this point, because load-more is only turned
                        // on after getList has created it.
                        mAdapter.notifyDataSetChanged();
                        // Ending both pull states resets the list footer after an append. The
                        // error paths below also call stopLoadMore for the same reason.
                        xlist.stopRefresh();
                        xlist.stopLoadMore();
                        xlist.setRefreshTime();
                        // Once the server says there are no more pages, load-more is turned off,
                        // so no page beyond the last is requested.
                        if (more == 0) {
                            xlist.setPullLoadEnable(false);
                        }
                    } else {
                        Utils.toastView(I1_ShopMallActivity.this, "系统繁忙");
                        xlist.stopLoadMore();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Utils.toastView(I1_ShopMallActivity.this, "网络连接错误");
                xlist.stopLoadMore();
            }
        });
    }

    /**
     * 获得购物车列表
     */
    private void getShopCartListAll() {
        RequestParams params = new RequestParams();
        // This is only called when user_id is positive, and user_id is set only after mUserinfo is
        // created, so mUserinfo exists here.
        params.put("user_id", mUserinfo.id);
        ResquestClient.get("http://app.mallservice.example/api/shoppingcart/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String jsonStr = new String(arg2);
                    JSONObject object = new JSONObject(jsonStr);
                    System.out.println(object + "@total");
                    int succeed = object.getInt("succeed");
                    if (succeed == 1) {
                        // A count of 0 hides the badge and a positive count shows it. A negative
                        // count leaves the badge as it was.
                        int totalnum = object.getInt("totalnum");
                        if (totalnum == 0 || "0".equals(totalnum) || "".equals(totalnum)) {
                            tv_shop_cart_num.setVisibility(View.GONE);
                        } else if (totalnum > 0) {
                            tv_shop_cart_num.setVisibility(View.VISIBLE);
                            tv_shop_cart_num.setText(totalnum + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failed count request only shows a toast and does not change the badge or the
                // layouts.
                Utils.toastView(I1_ShopMallActivity.this, "网络连接错误");
            }
        });
    }

    /**
     * Advances the ad pager one page every 3 seconds and reposts itself, so once started the loop
     * runs until the screen is destroyed.
     */
    private Handler mMyHandler = new Handler() {
        // Raising tag above 1 on the first run stops later getAdvert successes from posting
        // another message. Otherwise several loops would each advance the pager every 3 seconds.
        @Override
        public void handleMessage(Message msg) {
            // 轮播计数加1
            tag += 1;
            // 设置当前条目的位置
            vp_advert.setCurrentItem(vp_advert.getCurrentItem() + 1);
            // 延时发送消息
            mMyHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on each return to this screen, so the stored user is
        // parsed again and the cart count is requested again each time.
        String userStr = mShared.getString("user", null);
        try {
            if (userStr.length() > 0) {
                mUserinfo = new USER();
                try {
                    JSONObject jsonObject = new JSONObject(userStr);
                    mUserinfo.fromJson(jsonObject);
                    user_id = mUserinfo.id;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This check sits inside the try, so when no user is stored the exception skips it and
            // no request is made.
            if (user_id > 0) {
                getShopCartListAll();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            System.out.println("空尼妹啊空");
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages stops the self-reposting loop, so the handler no longer
        // touches the pager after the activity is destroyed.
        mMyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Click handler for the retry button on the error layout. It reloads ads and the first goods
     * page the same way onRefresh does.
     */
    class onclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getAdvert();
            getList();
        }

    }

}
