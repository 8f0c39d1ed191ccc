/*
 * Runs a recharge screen with two tabs: one fetches recharge rules from the server, shows them as
 * a paged card carousel with a matching horizontal tab strip, and starts a fixed-card or
 * custom-amount recharge; the other shows paged recharge history with pull-to-refresh and
 * load-more. onCreate restores the stored user, wires the views and starts the rule request, whose
 * success callback fills mCardlist, then builds the pager and tab strip and binds the
 * custom-amount button. Page selection, tab clicks and restor share count, card, ims and bk to
 * keep the highlighted tab in step with the pager. History is loaded into mHistoryList, which the
 * adapter shares, by three request methods for first load, refresh and next page, while the shared
 * ginfo field is reused when an address result comes back. A coupon dialog posts a card code for
 * redemption, and an EventBus subscription shows a toast for a payment message.
 */
package com.braneza.ezudao.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.view.MyProgressDialog;
import com.external.eventbus.EventBus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.RechargeCardAdapter;
import com.braneza.ezudao.Adapter.RechargeCardAdapter2;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.bean.RechargeCard;
import com.braneza.ezudao.bean.RechargeHistory;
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
 * Implements View.OnClickListener for the fixed-card recharge button and IXListViewListener so the
 * history XListView can call back into onRefresh and onLoadMore.
 */
public class E4_RechargeActivity extends BaseActivity implements View.OnClickListener, IXListViewListener {
    /**
     * Created anew each time getRechargeHistoryListInfo loads the first page; the refresh and
     * load-more methods reuse it and expect it to be set already.
     */
    private RechargeHistoryAdapter mHistoryAdapter;
    private LinearLayout mBottomLayout, mHandViewpager;
    private RechargeCardAdapter mAdapter;
    private LayoutInflater mInflater;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    /**
     * Address id taken from a request-code-1 result and sent to the server together with the
     * record id from ginfo.
     */
    private int addressId;
    private ListView lv;
    /**
     * History list; its refresh and load-more listener is attached only in
     * getRechargeHistoryListInfo's success path, so onRefresh and onLoadMore cannot fire before
     * mHistoryAdapter exists.
     */
    private XListView recharge_history_list;
    private Button mRechargeCard, btn_activate;
    private ImageView top_view_back;
    private TextView txt_redpacket, top_title;
    private USER mUserinfo;
    /**
     * Loading dialog for coupon redemption; null means none is showing, which showDialog and
     * closeDialog depend on.
     */
    private Dialog dialogs;
    /**
     * Progress dialog for history requests; each history request replaces it with a new instance,
     * and the callbacks dismiss whichever instance the field holds when they run.
     */
    MyProgressDialog dialog;
    /**
     * mCouponNumber is assigned when the coupon dialog opens and read by getActivate, so
     * redemption depends on that dialog having been shown.
     */
    private EditText mCouponNumber, manual_location, et_recommend_invite;
    /**
     * Rule cards in response order; index i is pager page i and tab ims.get(i).
     */
    private List<RechargeCard> mCardlist = new ArrayList<RechargeCard>();
    /**
     * Backing list shared by reference with RechargeHistoryAdapter, so clearing or appending here
     * changes what the adapter shows after notifyDataSetChanged.
     */
    private List<RechargeHistory> mHistoryList = new ArrayList<RechargeHistory>();
    private RelativeLayout search_bar;
    /**
     * Shared record cursor: history parsing and getView both overwrite it, and onActivityResult
     * sends its id, so it holds whichever record was last parsed or bound.
     */
    private RechargeHistory ginfo;
    private RadioGroup rg;
    public static final int NUMPERPAGE = 10; // 分页的个数
    LinearLayout mGallery;
    HorizontalScrollView hsc;
    RechargeCardAdapter2 ppa;
    ViewPager vp;
    /**
     * Holds the currently highlighted tab; restor appends the new one and removes the old one from
     * the front, leaving one element between calls.
     */
    private List<View> bk = new ArrayList<View>();
    /**
     * Screen size in pixels from getScreenSize; w/3 is the width of each tab cell and spacer and
     * the step used when scrolling the strip.
     */
    private int w, h;
    /**
     * Tab TextViews in card order without the two spacers, so ims.get(position) is the tab for
     * pager page position.
     */
    private ArrayList<View> ims;
    /**
     * Index of the selected page, written by page selection and tab clicks and read by runnable.
     */
    private int count;
    /**
     * Currently selected rule card, sent to the detail screen by the recharge button; it becomes
     * the first card when pagers runs.
     */
    RechargeCard card;
    /**
     * Holder used while parsing rules; each parsed card is appended to mCardlist.
     */
    RechargeCard mCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e4_recharge_activity);
        vp = (ViewPager) findViewById(R.id.test_vp);
        hsc = (HorizontalScrollView) findViewById(R.id.test_hs);
        mInflater = LayoutInflater.from(this);
        // The width must be known before initView lays out the tab strip at w/3 per cell, so the
        // screen size is read early.
        getScreenSize();
        mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        mEditor = mShared.edit();
        // The stored user JSON is parsed into mUserinfo, whose id and mobile_phone feed the
        // history, redemption and order requests; with no stored value mUserinfo stays null, and a
        // JSONException is just printed.
        String userStr = mShared.getString("user", null);
        if (userStr != null) {
            mUserinfo = new USER();
            try {
                JSONObject jsonObject = new JSONObject(userStr);
                mUserinfo.fromJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mBottomLayout = (LinearLayout) findViewById(R.id.recharge_bottom_layout);
        mHandViewpager = (LinearLayout) findViewById(R.id.recharge_hs_and_viewpager);
        mRechargeCard = (Button) findViewById(R.id.btn_recharge);
        mRechargeCard.setOnClickListener(this);
        top_view_back = (ImageView) findViewById(R.id.e4_top_view_back);
        top_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.recharge_card_list);
        recharge_history_list = (XListView) findViewById(R.id.recharge_history_list);
        // The rule request runs asynchronously; its callback binds btn_activate and reads
        // manual_location and et_recommend_invite, so those lookups below must stay in onCreate.
        getRechargeCard();
        txt_redpacket = (TextView) findViewById(R.id.txt_redpacket);
        txt_redpacket.setOnClickListener(new onclick_redpacket());
        // setFlags replaces the paint's flag set with the underline flag to draw the link-style
        // text.
        txt_redpacket.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        manual_location = (EditText) findViewById(R.id.manual_location);
        btn_activate = (Button) findViewById(R.id.btn_activate);
        search_bar = (RelativeLayout) findViewById(R.id.search_bar);
        rg = (RadioGroup) findViewById(R.id.recharge_rg);
        rg.setOnCheckedChangeListener(new oncheck());
        et_recommend_invite = (EditText) findViewById(R.id.et_recommend_invite);
        // Registers this activity so the bus delivers to onEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    //对话框
    private void showDialog() {
        // The null check keeps a second call from stacking another loading dialog while one is
        // already shown.
        if (dialogs == null) {
            dialogs = LoadingDialog.createLoadingDialog(this, "加载中..");
            dialogs.show();
        }
    }

    //关闭对话框
    private void closeDialog() {
        if (dialogs != null) {
            dialogs.dismiss();
            // Clearing the field lets the next showDialog create a fresh dialog.
            dialogs = null;
        }
    }

    //兑换优惠券（充值卡）
    private void getActivate() {
        // Shows the loading dialog; both response callbacks close it before handling the result.
        showDialog();
        try {
            // Reads the code typed into the coupon dialog; onclick_redpacket rejects an empty code
            // before calling here.
            String cardNumber = mCouponNumber.getText().toString();
            RequestParams params = new RequestParams();
            params.put("uid", mUserinfo.id);
            params.put("card_number", cardNumber);
            ResquestClient.post("https://app.rechargehub.example/api/coupon/receive", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    closeDialog();
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject object = new JSONObject(jsonStr);
                        System.out.println(object);
                        // A succeed value of 1 means the card was redeemed; any other value shows
                        // the server's error_desc as the toast. A parse error is swallowed with no
                        // message, after the dialog is already closed.
                        if (object.getInt("succeed") == 1) {
                            Utils.toastView(E4_RechargeActivity.this, "激活成功,请查看您的余额");
                        } else {
                            String error = object.getString("error_desc");
                            Utils.toastView(E4_RechargeActivity.this, error);
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    closeDialog();
                    // A transport failure shows the fixed network-error toast.
                    Utils.toastView(E4_RechargeActivity.this, "网络连接错误");
                }
            });
        } catch (Exception e1) {
        }
    }

    //充值记录
    public void getRechargeHistoryListInfo() {
        // When Utils reports no network, nothing in this method runs and no request is sent.
        if (Utils.networkStatusOK(E4_RechargeActivity.this) == true) {
            dialog = new MyProgressDialog(E4_RechargeActivity.this);
            dialog.show();
            try {
                RequestParams params = new RequestParams();
                // Requests page 1 with NUMPERPAGE rows; results are appended to mHistoryList, so a
                // caller that wants a fresh list clears it first, as the history tab handler does.
                params.put("uid", mUserinfo.id);
                params.put("page", 1);
                params.put("count", NUMPERPAGE);
                ResquestClient.post("http://app.rechargehub.example/api/recharge/list", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);
                            // more and succeed are read before the success check; if either key is
                            // missing, the catch below dismisses the dialog and shows the busy
                            // toast.
                            int more = object.getInt("more");
                            int succeed = object.getInt("succeed");
                            if (succeed == 1) {
                                dialog.dismiss();
                                JSONArray subItemArray = object.getJSONArray("recharges");
                                System.out.println("" + subItemArray);
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int id = subItemObject.getInt("id");
                                    int type = subItemObject.getInt("type");
                                    int zPrice = subItemObject.getInt("presenter");
                                    String time = subItemObject.getString("created_at");
                                    int price = subItemObject.getInt("price");
                                    int addressId = subItemObject.getInt("address_id");
                                    int isComplete = subItemObject.getInt("is_complete");
                                    int is_platform_definition = subItemObject.getInt("is_platform_definition");
                                    // Each record must carry a ruleInfo object; when its id is
                                    // missing or JSON null the constructor without title and
                                    // descriptions is used, otherwise both strings are copied from
                                    // ruleInfo.
                                    JSONObject jsonObject = subItemObject.getJSONObject("ruleInfo");
                                    if (jsonObject.isNull("id")) {
                                        ginfo = new RechargeHistory(id, type, zPrice, time, price, addressId, isComplete, is_platform_definition);
                                        mHistoryList.add(ginfo);
                                    } else {
                                        String title = jsonObject.getString("title");
                                        String descriptions = jsonObject.getString("descriptions");
                                        ginfo = new RechargeHistory(id, type, zPrice, title, descriptions, time, price, addressId, isComplete, is_platform_definition);
                                        mHistoryList.add(ginfo);
                                    }
                                }

                                // A new adapter is built over the same mHistoryList on each first
                                // load, and the listener is attached with id 1, which onRefresh
                                // and onLoadMore ignore.
                                mHistoryAdapter = new RechargeHistoryAdapter(E4_RechargeActivity.this, mHistoryList);
                                recharge_history_list.setAdapter(mHistoryAdapter);
                                recharge_history_list.setXListViewListener(E4_RechargeActivity.this, 1);
                                recharge_history_list.setPullLoadEnable(true);
                                recharge_history_list.setPullRefreshEnable(true);
                                recharge_history_list.setRefreshTime();
                                // more of 0 means no further page, so pull-to-load is turned off
                                // right after being enabled; any other value leaves it on.
                                if (more == 0) {
                                    recharge_history_list.setPullLoadEnable(false);
                                }
                            } else {
                                dialog.dismiss();
                                Utils.toastView(E4_RechargeActivity.this, "系统繁忙");
                            }

                        } catch (Exception e) {
                            dialog.dismiss();
                            Utils.toastView(E4_RechargeActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dialog.dismiss();
                        Utils.toastView(E4_RechargeActivity.this, "网络连接错误");
                    }
                });
            } catch (Exception e) {
                // An exception while building the request is printed and the progress dialog is
                // dismissed.
                e.printStackTrace();
                dialog.dismiss();
            }
        }
    }

    /**
     * Pull-to-refresh reload: sends the same page-1 request as the first load but refills the list
     * in place and reuses the existing adapter instead of creating one.
     */
    public void getRechargeHistoryListInfo2() {
        if (Utils.networkStatusOK(E4_RechargeActivity.this) == true) {
            dialog = new MyProgressDialog(E4_RechargeActivity.this);
            dialog.show();
            try {
                RequestParams params = new RequestParams();
                params.put("uid", mUserinfo.id);
                params.put("page", 1);
                params.put("count", NUMPERPAGE);
                ResquestClient.post("http://app.rechargehub.example/api/recharge/list", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);
                            int more = object.getInt("more");
                            int succeed = object.getInt("succeed");
                            if (succeed == 1) {
                                dialog.dismiss();
                                // The list is cleared only after a successful response, so a
                                // failed refresh keeps the old rows on screen.
                                mHistoryList.clear();
                                JSONArray subItemArray = object.getJSONArray("recharges");
                                System.out.println("" + subItemArray);
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int id = subItemObject.getInt("id");
                                    int type = subItemObject.getInt("type");
                                    int zPrice = subItemObject.getInt("presenter");
                                    String time = subItemObject.getString("created_at");
                                    int price = subItemObject.getInt("price");
                                    int addressId = subItemObject.getInt("address_id");
                                    int is_complete = subItemObject.getInt("is_complete");
                                    int is_platform_definition = subItemObject.getInt("is_platform_definition");
                                    JSONObject jsonObject = subItemObject.getJSONObject("ruleInfo");
                                    if (jsonObject.isNull("id")) {
                                        ginfo = new RechargeHistory(id, type, zPrice, time, price, addressId, is_complete, is_platform_definition);
                                        mHistoryList.add(ginfo);
                                    } else {
                                        String title = jsonObject.getString("title");
                                        String descriptions = jsonObject.getString("descriptions");
                                        ginfo = new RechargeHistory(id, type, zPrice, title, descriptions, time, price, addressId, is_complete, is_platform_definition);
                                        mHistoryList.add(ginfo);
                                    }
                                }
                                recharge_history_list.stopRefresh();
                                recharge_history_list.stopLoadMore();
                                recharge_history_list.setRefreshTime();
                                // glist already refers to mHistoryList; the assignment keeps them
                                // the same object before the adapter redraws.
                                mHistoryAdapter.glist = mHistoryList;
                                mHistoryAdapter.notifyDataSetChanged();
                                // If the refreshed first page reports more as 0, load-more is
                                // disabled.
                                if (more == 0) {
                                    recharge_history_list.setPullLoadEnable(false);
                                }
                            } else {
                                dialog.dismiss();
                                recharge_history_list.stopRefresh();
                                recharge_history_list.stopLoadMore();
                                Utils.toastView(E4_RechargeActivity.this, "系统繁忙");
                            }

                        } catch (Exception e) {
                            dialog.dismiss();
                            recharge_history_list.stopRefresh();
                            recharge_history_list.stopLoadMore();
                            Utils.toastView(E4_RechargeActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // A transport failure stops the refresh header, matching the gesture that
                        // started this call.
                        dialog.dismiss();
                        recharge_history_list.stopRefresh();
                        Utils.toastView(E4_RechargeActivity.this, "网络连接错误");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the page after the rows already held and appends it to mHistoryList.
     */
    public void getMoreRechargeHistoryListInfo() {
        if (Utils.networkStatusOK(E4_RechargeActivity.this) == true) {
            dialog = new MyProgressDialog(E4_RechargeActivity.this);
            dialog.show();
            try {
                RequestParams params = new RequestParams();
                params.put("uid", mUserinfo.id);
                // The next page number comes from the rows held: with 10 rows ceil(10/10)+1 = 2,
                // with 15 rows ceil(1.5)+1 = 3, and with none it is 1.
                params.put("page", (int) Math.ceil(mHistoryList.size() * 1.0 / NUMPERPAGE) + 1);
                params.put("count", NUMPERPAGE);
                ResquestClient.post("http://app.rechargehub.example/api/recharge/list", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);
                            int more = object.getInt("more");
                            int succeed = object.getInt("succeed");
                            if (succeed == 1) {
                                dialog.dismiss();
                                JSONArray subItemArray = object.getJSONArray("recharges");
                                System.out.println("" + subItemArray);
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int id = subItemObject.getInt("id");
                                    int type = subItemObject.getInt("type");
                                    int zPrice = subItemObject.getInt("presenter");
                                    String time = subItemObject.getString("created_at");
                                    int price = subItemObject.getInt("price");
                                    int addressId = subItemObject.getInt("address_id");
                                    int is_complete = subItemObject.getInt("is_complete");
                                    int is_platform_definition = subItemObject.getInt("is_platform_definition");
                                    JSONObject jsonObject = subItemObject.getJSONObject("ruleInfo");
                                    if (jsonObject.isNull("id")) {
                                        ginfo = new RechargeHistory(id, type, zPrice, time, price, addressId, is_complete, is_platform_definition);
                                        mHistoryList.add(ginfo);
                                    } else {
                                        String title = jsonObject.getString("title");
                                        String descriptions = jsonObject.getString("descriptions");
                                        ginfo = new RechargeHistory(id, type, zPrice, title, descriptions, time, price, addressId, is_complete, is_platform_definition);
                                        mHistoryList.add(ginfo);
                                    }
                                }
                                recharge_history_list.stopRefresh();
                                recharge_history_list.stopLoadMore();
                                // Rows were appended to the list the adapter already holds, so
                                // notifying is enough to show them.
                                mHistoryAdapter.notifyDataSetChanged();
                                recharge_history_list.setRefreshTime();
                                if (more == 0) {
                                    recharge_history_list.setPullLoadEnable(false);
                                }
                            } else {
                                dialog.dismiss();
                                recharge_history_list.stopRefresh();
                                recharge_history_list.stopLoadMore();
                                Utils.toastView(E4_RechargeActivity.this, "系统繁忙");
                            }

                        } catch (Exception e) {
                            dialog.dismiss();
                            recharge_history_list.stopRefresh();
                            recharge_history_list.stopLoadMore();
                            Utils.toastView(E4_RechargeActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dialog.dismiss();
                        // A transport failure stops the load-more footer, matching the gesture
                        // that started this call.
                        recharge_history_list.stopLoadMore();
                        Utils.toastView(E4_RechargeActivity.this, "网络连接错误");
                    }
                });
            } catch (Exception e1) {

            }
        }
    }

    //获取充值卡信息
    private void getRechargeCard() {
        try {
            // Posts with no parameters; the rule list request does not include the user.
            ResquestClient.post("http://app.rechargehub.example/api/recharge/rule-list", null, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        System.out.println(jsonObject);
                        int succeed = jsonObject.getInt("succeed");
                        // priceTips and systemMin are read before succeed is checked; if either is
                        // missing, the exception is swallowed and neither the button nor the cards
                        // are set up.
                        final String priceTips = jsonObject.getString("priceTips");
                        final String systemMin = jsonObject.getString("systemMin");
                        // The custom-amount button is bound inside the response so its listener
                        // can capture priceTips and systemMin; it is bound only after a response
                        // arrives.
                        btn_activate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String money = manual_location.getText().toString();
                                // An empty amount field is rejected with the amount-cannot-be-zero
                                // toast.
                                if (money == "" || money == null || "".equals(money)) {
                                    Utils.toastView(E4_RechargeActivity.this, "金额不能为0");
                                    System.out.println(systemMin);
                                } else if (Integer.valueOf(money) > Integer.valueOf(systemMin)) {
                                    Utils.toastView(E4_RechargeActivity.this, priceTips);
                                } else if (et_recommend_invite.length() > 0) {
                                    // The typed amount is passed on as the raw string, with the
                                    // stored phone number, to the account recharge screen.
                                    Intent intent = new Intent(E4_RechargeActivity.this, E4_AccountsRechargeActivity.class);
                                    intent.putExtra("mobile_phone", mUserinfo.mobile_phone);
                                    intent.putExtra("recharge_money", manual_location.getText().toString());
                                    intent.putExtra("order_sn", "R" + et_recommend_invite.getText().toString() + "_" + mUserinfo.id + System.currentTimeMillis());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(E4_RechargeActivity.this, E4_AccountsRechargeActivity.class);
                                    intent.putExtra("mobile_phone", mUserinfo.mobile_phone);
                                    intent.putExtra("recharge_money", manual_location.getText().toString());
                                    intent.putExtra("order_sn", "R_" + mUserinfo.id + System.currentTimeMillis());
                                    startActivity(intent);
                                }
                            }
                        });
                        // Rules are parsed only when succeed is 1; each needs title, detail,
                        // color, descriptions, id, recharge and presentation, and a missing key
                        // ends the loop through the swallowed catch, leaving earlier cards in
                        // mCardlist without the views being built.
                        if (succeed == 1) {
                            JSONArray json = jsonObject.getJSONArray("rechargeRules");
                            System.out.println(json + "@@@");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject subItemObject = json.getJSONObject(i);
                                String card_title = subItemObject.getString("title");
                                String detail = subItemObject.getString("detail");
                                String card_color = subItemObject.getString("color");
                                String comment = subItemObject.getString("descriptions");
                                int card_id = subItemObject.getInt("id");
                                int recharge = subItemObject.getInt("recharge");
                                int presentation = subItemObject.getInt("presentation");
                                mCard = new RechargeCard(card_id, card_title, recharge, presentation, detail, card_color, comment);
                                mCardlist.add(mCard);
                            }
                            // pagers sets up the pager and the first card, then initView builds
                            // the tab strip and ims that later page selections index; both read
                            // the full mCardlist.
                            pagers();
                            initView();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // A transport failure shows the network-error toast and leaves the card area
                    // unbuilt.
                    Utils.toastView(E4_RechargeActivity.this, "网络连接错误");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上半部分viewpager
    public void pagers() {
        // RechargeCardAdapter2 gets the same mCardlist, so page positions match card indexes and
        // tab indexes.
        ppa = new RechargeCardAdapter2(this, mCardlist);
        vp.setAdapter(ppa);
        vp.setCurrentItem(0);
        // The first card is the default selection until the user changes page.
        card = mCardlist.get(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page selection keeps card and count in step with the pager, then posts runnable
                // to scroll and re-highlight the tab strip.
                card = mCardlist.get(position);
                count = position;
                // A new Handler on the current thread with zero delay runs runnable as a separate
                // message after this callback returns, not inline.
                Handler handler = new Handler();
                handler.postDelayed(runnable, 0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Each cell is w/3 wide with one spacer cell first; for count > 0 the target is
            // (count-1)*w/3 + w/3, which is count*w/3 apart from integer rounding. With w = 1080
            // and count = 2 that is 360 + 360 = 720, so on a screen-wide scroll view tab 2 sits in
            // the middle third.
            if (count > 0) {
                hsc.scrollTo((count - 1) * w / 3 + w / 3, 0);
            } else {
                // Page 0 scrolls back to the start, where the leading spacer puts tab 0 in the
                // middle third.
                hsc.scrollTo(0, 0);
            }
            // ims.get(count) is the tab for the selected page; restor highlights it and resets the
            // previously highlighted tab.
            TextView iv = (TextView) ims.get(count);
            restor(iv);
        }
    };

    @SuppressLint("ResourceAsColor")
    private void initView() {
        // Runs after mCardlist is filled by a successful rule response; views are added to
        // mGallery without removing existing children.
        mBottomLayout.setVisibility(View.VISIBLE);
        mGallery = (LinearLayout) findViewById(R.id.id_gallery);
        // 初始化变量数据
        ims = new ArrayList<View>();
        // 左侧占位视图
        TextView ivs = new TextView(this);
        // The leading spacer, w/3 wide, lets the first tab sit in the middle third when the strip
        // is scrolled to 0.
        ivs.setLayoutParams(new LinearLayout.LayoutParams(w / 3, ViewGroup.LayoutParams.MATCH_PARENT));
        ivs.setPadding(5, 5, 5, 15);
        mGallery.addView(ivs);
        // One tab per card, each w/3 wide and tagged with its index so the click listener can map
        // back to the page.
        for (int i = 0; i < mCardlist.size(); i++) {
            TextView iv = new TextView(this);
            LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(w / 3, ViewGroup.LayoutParams.MATCH_PARENT);
            lp_iv.gravity = Gravity.CENTER;
            iv.setLayoutParams(lp_iv);
            iv.setTag(i);
            iv.setPadding(5, 5, 5, 25);
            iv.setGravity(Gravity.CENTER);
            iv.setTextSize(16);
            iv.setText(mCardlist.get(i).getCard_title());
            mGallery.addView(iv);
            ims.add(iv);
            // Tab 0 starts highlighted to match page 0 and is put into bk so the first restor call
            // can reset it.
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.tech_tab_select);
                iv.setPadding(5, 5, 5, 25);
                iv.setTextSize(20);
                iv.setTextColor(Color.parseColor("#2db676"));
                bk.add(iv);
            }
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a tab only moves the pager; the resulting page-selection callback
                    // updates card, scrolls and restyles the tabs.
                    count = (Integer) v.getTag();
                    vp.setCurrentItem(count);
                }
            });
        }
        // The trailing spacer gives the strip enough width for the last tab to scroll into the
        // middle third as well.
        TextView ivss = new TextView(this);
        ivss.setLayoutParams(new LinearLayout.LayoutParams(w / 3, ViewGroup.LayoutParams.MATCH_PARENT));
        ivss.setPadding(5, 5, 5, 5);
        mGallery.addView(ivss);
    }

    /**
     * Applies the selected style to v, then uses bk as a queue: v is appended, the front entry
     * (the previously selected tab) gets the plain style and is removed. Trace: bk [tab0],
     * selecting tab2 gives [tab0, tab2], tab0 is reset, leaving [tab2]. The highlight colour is
     * the same #2db676 used in initView, written as RGB components.
     */
    public void restor(TextView v) {
        v.setBackgroundResource(R.drawable.tech_tab_select);
        v.setPadding(5, 5, 5, 25);
        v.setTextColor(Color.rgb(0x2d, 0xb6, 0x76));
        v.setTextSize(20);
        bk.add(v);
        TextView iv = (TextView) bk.get(0);
        iv.setBackgroundResource(R.drawable.biankuang2);
        iv.setTextColor(Color.rgb(0x00, 0x00, 0x00));
        iv.setTextSize(16);
        iv.setPadding(5, 5, 5, 25);
        bk.remove(0);
    }

    public void getScreenSize() {
        // Reads the default display's pixel size into w and h.
        DisplayMetrics dms = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dms);
        w = dms.widthPixels;
        h = dms.heightPixels;
    }

    @Override
    public void onClick(View v) {
        // Handles btn_recharge, opening the detail screen with the selected card and an order
        // number built the same way as the custom-amount button.
        switch (v.getId()) {
            case R.id.btn_recharge: {
                if (et_recommend_invite.length() > 0) {
                    Intent intent = new Intent(this, E4_RechargeDetailActivity.class);
                    // card is assigned only in pagers, so it stays null until the rule request has
                    // succeeded.
                    intent.putExtra("recharge_detail", card);
                    intent.putExtra("order_sn", "R" + et_recommend_invite.getText().toString() + "_" + mUserinfo.id + System.currentTimeMillis());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, E4_RechargeDetailActivity.class);
                    intent.putExtra("recharge_detail", card);
                    intent.putExtra("order_sn", "R_" + mUserinfo.id + System.currentTimeMillis());
                    startActivity(intent);
                }
            }
            break;
        }
    }

    @Override
    public void onRefresh(int id) {
        // The list id passed to the callback is not used; a refresh reloads page 1.
        getRechargeHistoryListInfo2();
    }

    @Override
    public void onLoadMore(int id) {
        // Load-more asks for the page after the rows already held.
        getMoreRechargeHistoryListInfo();
    }

    /**
     * 充值记录适配器
     */
    public class RechargeHistoryAdapter extends BaseAdapter {
        /**
         * glist is the list passed in, which is mHistoryList itself; the activity also reassigns
         * it directly on refresh.
         */
        private List<RechargeHistory> glist;
        private Context context;
        private LayoutInflater minflate;

        public RechargeHistoryAdapter(Context context, List<RechargeHistory> glist) {
            this.context = context;
            this.glist = glist;
            minflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return glist.size();
        }

        @Override
        public Object getItem(int position) {
            return glist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parment) {
            final ViewHolder holder;
            // Views are inflated once per new row and cached in a ViewHolder; the address button's
            // default text colours are saved so a recycled row that was greyed can be restored.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = minflate.inflate(R.layout.e4_recharge_history_item, null);
                holder.mType = (TextView) convertView.findViewById(R.id.recharge_history_type);
                holder.mZPrice = (TextView) convertView.findViewById(R.id.recharge_history_zengsong_price);
                holder.mZsjg = (TextView) convertView.findViewById(R.id.tv_zsjg);
                holder.mTime = (TextView) convertView.findViewById(R.id.recharge_history_time);
                holder.mPrice = (TextView) convertView.findViewById(R.id.recharge_history_price);
                holder.mRType = (TextView) convertView.findViewById(R.id.tv_recharge_type);
                holder.mAddress = (Button) convertView.findViewById(R.id.recharge_history_address);
                holder.mAddressColors = holder.mAddress.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Writes the activity's shared ginfo, so after binding it points to the last row
            // drawn.
            ginfo = glist.get(position);
            // Visibility, colour and clickability are reset first because a recycled row may carry
            // the hidden or disabled state of a previous record.
            holder.mAddress.setVisibility(View.VISIBLE);
            holder.mZsjg.setVisibility(View.VISIBLE);
            holder.mAddress.setTextColor(holder.mAddressColors);
            holder.mAddress.setClickable(true);
            // is_platform_definition 0 is an ordinary recharge: fixed type text, a zero gift
            // amount and no address button.
            if (ginfo.getIsPlatformDefinition() == 0 || "0".equals(ginfo.getIsPlatformDefinition())) {
                holder.mType.setText("普通充值");
                holder.mZPrice.setText("0元");
                holder.mAddress.setVisibility(View.GONE);
            } else if (ginfo.getIsPlatformDefinition() == 1 || "1".equals(ginfo.getIsPlatformDefinition())) {
                // For a rule-based record with no getzShiwu text, the gift shows as zPrice plus
                // the yuan unit and the address button is hidden.
                if (ginfo.getzShiwu() == null || "".equals(ginfo.getzShiwu())) {
                    holder.mType.setText(ginfo.getTitle());
                    holder.mZPrice.setText(ginfo.getzPrice() + "元");
                    holder.mAddress.setVisibility(View.GONE);
                } else {
                    // With getzShiwu text, that text replaces the gift amount, mZsjg is hidden,
                    // and the address button shows the delivery state below.
                    holder.mType.setText(ginfo.getTitle());
                    holder.mZPrice.setText(ginfo.getzShiwu());
                    holder.mZsjg.setVisibility(View.GONE);
                    // Address id 0 means no address has been given: the button shows the unclaimed
                    // label and opens E4_LocationManagerActivity2 with this row's id as order_id,
                    // read at click time through the captured position.
                    if (ginfo.getAddressId() == 0 || "0".equals(ginfo.getAddressId())) {
                        holder.mAddress.setText("未领取");
                        holder.mAddress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, E4_LocationManagerActivity2.class);
                                intent.putExtra("order_id", glist.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    } else if (ginfo.getIsComplete() == 0 || "0".equals(ginfo.getIsComplete())) {
                        // With an address, is_complete 0 shows awaiting delivery and 1 shows
                        // delivered, both greyed out and not clickable.
                        holder.mAddress.setText("待配送");
                        holder.mAddress.setTextColor(Color.parseColor("#e1e5e3"));
                        holder.mAddress.setClickable(false);
                    } else if (ginfo.getIsComplete() == 1 || "1".equals(ginfo.getIsComplete())) {
                        holder.mAddress.setText("已配送");
                        holder.mAddress.setTextColor(Color.parseColor("#e1e5e3"));
                        holder.mAddress.setClickable(false);
                    }
                }
            }
            // type 1 and type 2 each select a payment-method label.
            if (ginfo.getType() == 1) {
                holder.mRType.setText("微信支付");
            } else if (ginfo.getType() == 2) {
                holder.mRType.setText("支付宝支付");
            }
            // created_at is split on runs of spaces and only the first piece is shown, so a value
            // of the form "day time" displays just the day part.
            String[] s = ginfo.getTime().split(" +");
            holder.mTime.setText(s[0]);
            // The paid amount is shown with the yuan unit.
            holder.mPrice.setText(ginfo.getPrice() + "元");
            return convertView;
        }

        /**
         * Cached child views of one row, plus mAddressColors, the button's original text colours
         * captured at inflation.
         */
        public class ViewHolder {
            TextView mType, mZPrice, mTime, mPrice, mZsjg, mRType;
            Button mAddress;
            ColorStateList mAddressColors;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 switches to the history view and loads page 1; unlike the history tab
            // handler, mHistoryList is not cleared first, so the page is added to the rows already
            // held.
            case 0:
                recharge_history_list.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                getRechargeHistoryListInfo();
                break;
            case 1:
                // Request code 1 carries an address chosen elsewhere under ADDRESSID, defaulting
                // to 0 when absent.
                if (!"".equals(data) && data != null) {
                    addressId = data.getIntExtra("ADDRESSID", 0);
                    System.out.println("ADDRESSID" + addressId);
                    System.out.println(addressId + "回传地址ID");
                    try {
                        RequestParams params = new RequestParams();
                        // The record id comes from the shared ginfo, the last record parsed or
                        // bound in the list, sent with the user id and the new address id.
                        params.put("id", ginfo.getId());
                        params.put("user_id", mUserinfo.id);
                        params.put("address_id", addressId);
                        System.out.println(params + "新增回传提交附加地址ID的params");
                        ResquestClient.post("http://app.rechargehub.example/api/recharge/update-address", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    String jsonStr = new String(responseBody);
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    // Success shows a toast and logs the address id echoed in the
                                    // recharge object; failure shows error_desc. The history list
                                    // is not reloaded here.
                                    if (jsonObject.getInt("succeed") == 1) {
                                        JSONObject jsonObject2 = jsonObject.getJSONObject("recharge");
                                        Utils.toastView(E4_RechargeActivity.this, "提交成功");
                                        System.out.println("新增地址成功后请求附加ID" + jsonObject2.getInt("address_id"));
                                    } else {
                                        Utils.toastView(E4_RechargeActivity.this, jsonObject.getString("error_desc"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                  Throwable error) {
                                Utils.toastView(E4_RechargeActivity.this, "网络连接错误");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    class oncheck implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The fast-recharge tab shows the pager, tab strip, search bar, bottom bar and card
            // list and hides the history list.
            switch (checkedId) {
                case R.id.btn_fast_account:
                    recharge_history_list.setVisibility(View.GONE);
                    mHandViewpager.setVisibility(View.VISIBLE);
                    search_bar.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_account_history:
                    // The history tab hides the recharge views, clears mHistoryList and fetches
                    // page 1, which builds a fresh adapter.
                    recharge_history_list.setVisibility(View.VISIBLE);
                    search_bar.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    mHandViewpager.setVisibility(View.GONE);
                    mHistoryList.clear();
                    getRechargeHistoryListInfo();
                    break;

                default:
                    break;
            }
        }
    }

    class onclick_redpacket implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new dialog is built on each click, sized to the screen width and centred.
            final Dialog dialog = new Dialog(E4_RechargeActivity.this, R.style.dialog);
            View contentView = getLayoutInflater().inflate(R.layout.exchange_coupon, null);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();
            cursorParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(cursorParams);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            // The dialog's input becomes mCouponNumber, the field getActivate reads, so this
            // assignment has to happen before redemption.
            mCouponNumber = (EditText) dialog.findViewById(R.id.coupon_edit);
            mCouponNumber.setHint("输入充值卡号");
            // This local btn_activate belongs to the dialog and shadows the activity's
            // custom-amount button of the same name.
            Button btn_activate = (Button) dialog.findViewById(R.id.btn_activate);
            btn_activate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code shows a toast and keeps the dialog open; otherwise the dialog
                    // closes before the redemption request starts.
                    if (mCouponNumber.getText().toString().equals("")) {
                        Utils.toastView(E4_RechargeActivity.this, "兑换码不能为空");
                    } else {
                        dialog.dismiss();
                        getActivate();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the default bus from delivering to, and holding, the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    //支付result回调
    public void onEvent(Object event) {
        // Receives any event posted to the default bus and casts it to Message; a what code of 14
        // shows the recharge-success toast, and other codes are ignored.
        Message msg = (Message) event;
        if (msg.what == 14) {
            Utils.toastView(E4_RechargeActivity.this, "充值成功");
        }
    }

}
