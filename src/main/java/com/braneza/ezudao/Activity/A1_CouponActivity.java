/*
 * Shows the stored user's coupons in one of three states (abled, used, expired) and lets the user
 * claim a coupon by code. When started with the extra tag equal to 10, it switches to a selection
 * mode where an available coupon can be tapped and returned to the caller for an order. Every list
 * request posts user_id and a state string to the same item-list endpoint, clears and refills the
 * shared clist, and then switches visibility between the list, the empty layout and the error
 * panel. Normal mode uses list_coupon; selection mode uses list_coupon2 and also sends ordersn and
 * moduletype. The radio tabs set mMark and checkTag, which the retry button and the post-claim
 * refresh read later. All requests share one loading-dialog field.
 */
package com.braneza.ezudao.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Adapter.CouponAdapter;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.bean.Coupon;
import com.braneza.ezudao.material.ButtonRectangle;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the switch-layout interface for its enter and exit animations, and serves as the
 * item-click listener for list_coupon2 when that listener is attached.
 */
public class A1_CouponActivity extends BaseActivity implements
        SwichLayoutInterFace, AdapterView.OnItemClickListener {
    private TextView titleTextView, top_view_right_text;
    private ImageView imgback;
    /**
     * list_coupon serves normal mode and list_coupon2 selection mode; each caller makes its own
     * list visible and hides the other before loading.
     */
    private ListView list_coupon, list_coupon2;
    private RadioGroup rg;
    private RadioButton r_coupon_wei;
    private ButtonRectangle btn_activate;

    /**
     * Error panel holding the retry button mUpdate; it is shown after a failed request or a
     * response whose succeed is not 1.
     */
    private LinearLayout mError;
    private Button mUpdate;

    /**
     * Shared by all three loaders and by onItemClick, so a row position indexes whatever the
     * latest loader put here.
     */
    private List<Coupon> clist;
    private Intent intent;
    private EditText mCouponNumber;
    private LinearLayout mCouponEmpty;
    /**
     * Written by getCouponList when an item carries currentused; getCouponList2 uses a local
     * variable of the same name instead.
     */
    int currentused;
    /**
     * Replaced by a new adapter on each successful load; the tab listener only notifies it after
     * clearing clist.
     */
    private CouponAdapter mAdapter;
    /**
     * Single loading dialog; a non-null value means one is showing, which showDialog and
     * closeDialog both rely on.
     */
    private Dialog dialog;
    private AnimationDrawable iv_ezd_drawable;

    /**
     * Name of the private preferences file that holds the stored user JSON and the first-run guide
     * flag.
     */
    public static final String USER_INFO = "user_info";
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    /**
     * Current state string (abled, used or expired); the retry button sends it again.
     */
    private String mMark;


    /**
     * init must run before showfistsguide, because the guide reads mShared, which init assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_coupon_activity);
        intent = getIntent();
        init();
        showfistsguide();
        // Starts on the available tab; mMark must match the state loaded below so that a retry
        // repeats the same request.
        mMark = "abled";
        // Tag 10 marks selection mode: the caller passes an order serial and a module type, and
        // onItemClick sends a chosen coupon back through setResult.
        if (intent.getIntExtra("tag", 0) == 10) {
            list_coupon.setVisibility(View.GONE);
            list_coupon2.setVisibility(View.VISIBLE);
            String ordersn = intent.getStringExtra("ordersn");
            int moduletype = intent.getIntExtra("moduletype", 0);
            getCouponList2("abled",ordersn,moduletype);

        } else {
            list_coupon.setVisibility(View.VISIBLE);
            list_coupon2.setVisibility(View.GONE);

            getCouponList("abled");
        }
    }

    /**
     * Shows a full-screen guide popup while the stored flag is true (its default). Only a tap on
     * the guide view clears the flag, so closing the popup any other way leaves it to show again
     * on the next launch.
     */
    private void showfistsguide() {
        boolean isFirstRunLead = mShared.getBoolean("is_first_run_coupon_guide", true);
        if(isFirstRunLead){
            Handler mHandler = new Handler();
            // Posting with a 500 ms delay runs this after onCreate returns; showing a PopupWindow
            // during onCreate fails because the decor view has no window token yet.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = LayoutInflater.from(A1_CouponActivity.this).inflate(R.layout.a1_coupon_guide,null);
                    final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.MATCH_PARENT);
                    // 获得焦点
                    popupWindow.setFocusable(true);

                    // 设置背景颜色  注意：在setFocusable(true)之后设置才能可以让背景颜色显示出来
                    ColorDrawable cd = new ColorDrawable(0xb0000000);
                    popupWindow.setBackgroundDrawable(cd);
                    //换上一个空的Drawable，这取代了outside的功能
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    //设置点击外面可取消,需要setBackgroundDrawable才能生效，点界面其他取消popupwindow
                    popupWindow.setOutsideTouchable(true);
                    // 在指定位置显示
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // commit writes the cleared flag synchronously, so later launches skip
                            // the guide.
                            mEditor.putBoolean("is_first_run_coupon_guide", false);
                            mEditor.commit();
                        }
                    });
                }
            },500);


        }
    }

    /**
     * Binds views and listeners, restores the stored user and sets user_id. It must run before any
     * request, because every request posts user_id.
     */
    public void init() {
        clist = new ArrayList<Coupon>();
        mShared = getSharedPreferences(USER_INFO,MODE_PRIVATE);
        mEditor = mShared.edit();
        mUpdate = (Button) findViewById(R.id.btn_update_net);
        // The retry button reloads the current tab through onupdate.
        mUpdate.setOnClickListener(new onupdate());
        mError = (LinearLayout) findViewById(R.id.coupon_error);
        mCouponEmpty = (LinearLayout) findViewById(R.id.coupon_empty_layout);
        rg = (RadioGroup) findViewById(R.id.radioGroup_coupon);
        rg.setOnCheckedChangeListener(new oncheck());
        r_coupon_wei = (RadioButton) findViewById(R.id.r_coupon_wei);

        final SharedPreferences userInfo = mShared;
        String userStr = userInfo.getString("user", null);

        // A missing or empty user string leaves user_id at its default 0, which is then sent with
        // every request.
        if (userStr != null && userStr.length() > 0) {
            try {
                mUserinfo = new USER();
                JSONObject jsonObject = new JSONObject(userStr);
                mUserinfo.fromJson(jsonObject);
                // An id of 0 counts as unset and is not copied, so user_id stays 0.
                if (mUserinfo.id != 0) {
                    user_id = mUserinfo.id;
                }
            } catch (JSONException e) {
                // Malformed stored JSON is only logged, and user_id keeps its previous value.
                e.printStackTrace();
            }
        }

        list_coupon = (ListView) findViewById(R.id.list_coupon);
        list_coupon2 = (ListView) findViewById(R.id.list_coupon2);
        top_view_right_text = (TextView) findViewById(R.id.top_view_right_text);
        top_view_right_text.setText("兑换");
        // The header's right-hand text opens the claim-by-code dialog.
        top_view_right_text.setOnClickListener(new exchangeclick());
        titleTextView = (TextView) findViewById(R.id.top_view_title);
        imgback = (ImageView) findViewById(R.id.top_view_back);
        titleTextView.setText("优惠券");
        new SwitchAnimationUtil().startAnimation(titleTextView,SwitchAnimationUtil.AnimationType.SCALE);
        imgback.setOnClickListener(new onclick());
        // Attaches the pick listener to list_coupon2 only if the available tab starts checked in
        // the layout; later tab changes attach or remove it again. list_coupon never gets an item
        // listener.
        if (r_coupon_wei.isChecked()) {
            list_coupon2.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns a coupon only when its currentused is 1; taps on other rows are ignored. Rows
        // come from getCouponList2, which builds each Coupon with the currentused value.
        if (clist.get(position).getCurrentused() == 1) {
            Coupon coupon = clist.get(position);
            Intent intent = new Intent();
            intent.putExtra("ID", coupon.getPromoteId());
            intent.putExtra("TITLE", coupon.getTitle());
            intent.putExtra("PRICE", coupon.getPrice());
            intent.putExtra("PRICEMIN", coupon.getPriceMin());
            // Result code 1 carries ID, TITLE, PRICE and PRICEMIN back to the caller before the
            // activity closes.
            this.setResult(1, intent);
            finish();
        }

    }

    /**
     * Creates and shows a dialog only when none is held, so overlapping requests share one dialog,
     * and the first closeDialog dismisses it for all of them.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "加载中..");
            dialog.show();
        }
    }
    /**
     * Nulling the field lets the next showDialog create a fresh dialog; a second call does
     * nothing.
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Normal-mode loader. mark is sent unchanged as state (the tabs use abled, used and expired);
     * on success it rebuilds clist and attaches a mode-0 adapter to list_coupon.
     */
    public void getCouponList(String mark) {
        showDialog();

        try {

            RequestParams params = new RequestParams();
            params.put("user_id", user_id);
            params.put("state", mark);

            ResquestClient.post("https://app.coupon-service.example/api/promote/item-list",
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                // new String decodes the body with the platform's default charset.
                                String jsonStr = new String(responseBody);
                                JSONObject object = new JSONObject(jsonStr);

                                System.out.println(object);
                                // A missing succeed key throws into the outer catch, which only
                                // closes the dialog and leaves every view as it was.
                                int succeed = object.getInt("succeed");

                                if (succeed == 1) {
                                    // Clearing before parsing keeps old and new rows from mixing
                                    // in clist.
                                    clist.clear();
                                    closeDialog();
                                    JSONArray subItemArray = object.getJSONArray("promoteItems");

                                    for (int i = 0; i < subItemArray.length(); i++) {

                                        // Each item is parsed in its own try, so an item with a
                                        // missing or mistyped field is dropped silently while the
                                        // rest still load. Example: of three items, if the second
                                        // lacks promote_info, clist ends with two.
                                        try {
                                            JSONObject subItemObject = subItemArray.getJSONObject(i);
                                            int promoteId = subItemObject.getInt("id");
                                            String state = subItemObject.getString("state");

                                            JSONObject jsonObject = subItemObject.getJSONObject("promote_info");

                                            String title = jsonObject.getString("title");
                                            int price = jsonObject.getInt("price");
                                            int priceMin = jsonObject.getInt("restrict_order_price_min");
                                            String deadline = jsonObject.getString("deadline");
                                            int status = jsonObject.getInt("status");
                                            String rangedesc = jsonObject.getString("rangedesc");

                                            try {
                                                // currentused is optional here; when an item lacks
                                                // it, the field keeps its previous value.
                                                currentused = subItemObject.getInt("currentused");
                                            } catch (Exception e) {
                                            }

                                            // The 8-argument constructor does not take
                                            // currentused.
                                            Coupon mCoupon = new Coupon(promoteId, title, price, priceMin, state, deadline, status, rangedesc);

                                            clist.add(mCoupon);

                                        } catch (Exception e) {

                                        }

                                    }
                                    mAdapter = new CouponAdapter(A1_CouponActivity.this, clist, 0);
                                    list_coupon.setAdapter(mAdapter);
                                    // Zero kept items, including the case where every item was
                                    // dropped, shows the empty layout in place of the list.
                                    if (clist.size() > 0) {
                                        mError.setVisibility(View.GONE);
                                        list_coupon.setVisibility(View.VISIBLE);
                                        list_coupon2.setVisibility(View.GONE);
                                        mCouponEmpty.setVisibility(View.GONE);
                                    } else {
                                        mError.setVisibility(View.GONE);
                                        mCouponEmpty.setVisibility(View.VISIBLE);
                                        list_coupon.setVisibility(View.GONE);
                                    }

                                } else {
                                    // When succeed is not 1, the server's error_desc is shown
                                    // along with the retry panel; if error_desc is missing, the
                                    // outer catch only closes the dialog.
                                    String error = object.getString("error_desc");
                                    Utils.toastView(A1_CouponActivity.this, error);
                                    mError.setVisibility(View.VISIBLE);
                                    list_coupon.setVisibility(View.GONE);
                                    mCouponEmpty.setVisibility(View.GONE);
                                    closeDialog();
                                }
                            } catch (Exception e) {
                                closeDialog();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            list_coupon.setVisibility(View.GONE);
                            mError.setVisibility(View.VISIBLE);
                            mCouponEmpty.setVisibility(View.GONE);
                            closeDialog();
                            Utils.toastView(A1_CouponActivity.this, "网络连接错误");
                        }
                    }
            );
        } catch (Exception e) {
            // Covers failures while building or sending the request; no view changes.
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * Claims a coupon with the code typed in the exchange dialog, so mCouponNumber must have been
     * assigned there first. The text is sent without trimming.
     */
    private void getActivate() {
        showDialog();
        try {

            String cardNumber = mCouponNumber.getText().toString();
            RequestParams params = new RequestParams();
            params.put("user_id", user_id);
            params.put("promote_code", cardNumber);

            ResquestClient.post("https://app.coupon-service.example/api/promote/create",
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Closing first is needed: a refresh below calls showDialog, which
                            // does nothing while a dialog is still held.
                            closeDialog();
                            try {
                                String jsonStr = new String(responseBody);
                                JSONObject object = new JSONObject(jsonStr);
                                System.out.println(object);
                                int succeed = object.getInt("succeed");
                                if (succeed == 1) {
                                    JSONObject jsonObject = object.getJSONObject("promoteItem");
                                    // Reading state throws if promoteItem or its state is missing;
                                    // the catch then only logs it, so no success toast appears.
                                    jsonObject.getString("state");

                                    if (intent.getIntExtra("tag",0) ==  10) {
                                        // checkTag is 0 before any tab change and 1 on the
                                        // available tab; only then is the list reloaded. On the
                                        // used (2) and expired (3) tabs the current list is left
                                        // as it is.
                                        if (checkTag < 2) {
                                            list_coupon.setVisibility(View.GONE);
                                            list_coupon2.setVisibility(View.VISIBLE);
                                            String ordersn = intent.getStringExtra("ordersn");
                                            int moduletype = intent.getIntExtra("moduletype", 0);
                                            getCouponList2("abled",ordersn,moduletype);
                                        }
                                        Utils.toastView(A1_CouponActivity.this,"领取成功");
                                    }else {
                                        if (checkTag < 2) {
                                            list_coupon.setVisibility(View.VISIBLE);
                                            list_coupon2.setVisibility(View.GONE);
                                            getCouponList("abled");
                                        }
                                        Utils.toastView(A1_CouponActivity.this, "领取成功");
                                    }


                                } else {
                                    // A server-side rejection shows error_desc and leaves the list
                                    // unchanged.
                                    String error = object.getString("error_desc");
                                    Utils.toastView(A1_CouponActivity.this, error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // A network failure leaves the list untouched; the exchange dialog was
                            // already dismissed, so the user must open it again to retry.
                            closeDialog();
                            Toast.makeText(A1_CouponActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
                        }

                    }
            );

        } catch (Exception e) {
            // Errors while building the request only close the dialog.
            closeDialog();
        }

    }

    /**
     * Selection-mode loader. Besides user_id and state it sends moduletype and ordersn, and fills
     * list_coupon2 through a mode-1 adapter. Unlike getCouponList, currentused is required: an
     * item without it throws in its try and is dropped, so every kept row carries the flag that
     * onItemClick checks.
     */
    private void getCouponList2(String mark, String ordersn, int moduletype) {
        showDialog();
        try {
            RequestParams params = new RequestParams();
            params.put("user_id", user_id);
            params.put("state", mark);
            params.put("moduletype",moduletype);
            params.put("ordersn", ordersn);
            System.out.println(params);
            ResquestClient.post("https://app.coupon-service.example/api/promote/item-list",
                    params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject object = new JSONObject(jsonStr);

                        System.out.println(object);
                        int succeed = object.getInt("succeed");

                        if (succeed == 1) {
                            clist.clear();
                            closeDialog();
                            JSONArray subItemArray = object.getJSONArray("promoteItems");

                            for (int i = 0; i < subItemArray.length(); i++) {

                                try {
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int promoteId = subItemObject.getInt("id");
                                    String state = subItemObject.getString("state");

                                    JSONObject jsonObject = subItemObject.getJSONObject("promote_info");

                                    String title = jsonObject.getString("title");
                                    int price = jsonObject.getInt("price");
                                    int priceMin = jsonObject.getInt("restrict_order_price_min");
                                    String deadline = jsonObject.getString("deadline");
                                    int status = jsonObject.getInt("status");
                                    String rangedesc = jsonObject.getString("rangedesc");
                                    // Item-level currentused, passed into the 9-argument Coupon
                                    // constructor below.
                                    int currentused = subItemObject.getInt("currentused");

                                    Coupon mCoupon = new Coupon(promoteId, title, price, priceMin, state, deadline, status, rangedesc, currentused);

                                    clist.add(mCoupon);

                                } catch (Exception e) {
                                }

                            }
                            mAdapter = new CouponAdapter(A1_CouponActivity.this, clist, 1);
                            list_coupon2.setAdapter(mAdapter);
                            // An empty result hides list_coupon2 and shows the empty layout; every
                            // shown caller has already hidden list_coupon.
                            if (clist.size() > 0) {
                                mError.setVisibility(View.GONE);
                                list_coupon.setVisibility(View.GONE);
                                list_coupon2.setVisibility(View.VISIBLE);
                                mCouponEmpty.setVisibility(View.GONE);
                            } else {
                                mError.setVisibility(View.GONE);
                                mCouponEmpty.setVisibility(View.VISIBLE);
                                list_coupon2.setVisibility(View.GONE);
                            }

                        } else {
                            // Same rejection handling as getCouponList, applied to list_coupon2.
                            String error = object.getString("error_desc");
                            Utils.toastView(A1_CouponActivity.this, error);
                            mError.setVisibility(View.VISIBLE);
                            list_coupon2.setVisibility(View.GONE);
                            mCouponEmpty.setVisibility(View.GONE);
                            closeDialog();

                        }
                    } catch (Exception e) {
                        closeDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request hides list_coupon2 and shows the retry panel with a
                    // network-error toast.
                    list_coupon2.setVisibility(View.GONE);
                    mError.setVisibility(View.VISIBLE);
                    mCouponEmpty.setVisibility(View.GONE);
                    closeDialog();
                    Utils.toastView(A1_CouponActivity.this, "网络连接错误");

                }


            }

            );
        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * Selection-mode loader for the used and expired tabs. It sends the same request as
     * getCouponList2, but it neither reads nor requires currentused, so items without it still
     * load. Rows use the 8-argument Coupon and go into list_coupon2 through a mode-1 adapter; the
     * tab listener removes the pick listener for these tabs.
     */
    private void getCouponList3(String mark, String ordersn, int moduletype) {
        showDialog();
        try {
            RequestParams params = new RequestParams();
            params.put("user_id", user_id);
            params.put("state", mark);
            params.put("moduletype",moduletype);
            params.put("ordersn", ordersn);
            System.out.println(params);
            ResquestClient.post("https://app.coupon-service.example/api/promote/item-list",
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String jsonStr = new String(responseBody);
                                JSONObject object = new JSONObject(jsonStr);

                                System.out.println(object);
                                int succeed = object.getInt("succeed");

                                // As in the other loaders, clist is cleared only after succeed is
                                // confirmed as 1, so a rejected response keeps whatever the tab
                                // change left in clist, which is empty.
                                if (succeed == 1) {
                                    clist.clear();
                                    closeDialog();
                                    JSONArray subItemArray = object.getJSONArray("promoteItems");

                                    for (int i = 0; i < subItemArray.length(); i++) {

                                        try {
                                            JSONObject subItemObject = subItemArray.getJSONObject(i);
                                            int promoteId = subItemObject.getInt("id");
                                            String state = subItemObject.getString("state");

                                            JSONObject jsonObject = subItemObject.getJSONObject("promote_info");

                                            String title = jsonObject.getString("title");
                                            int price = jsonObject.getInt("price");
                                            int priceMin = jsonObject.getInt("restrict_order_price_min");
                                            String deadline = jsonObject.getString("deadline");
                                            int status = jsonObject.getInt("status");
                                            String rangedesc = jsonObject.getString("rangedesc");

                                            Coupon mCoupon = new Coupon(promoteId, title, price, priceMin, state, deadline, status, rangedesc);

                                            clist.add(mCoupon);

                                        } catch (Exception e) {
                                        }

                                    }
                                    mAdapter = new CouponAdapter(A1_CouponActivity.this, clist, 1);
                                    list_coupon2.setAdapter(mAdapter);
                                    if (clist.size() > 0) {
                                        mError.setVisibility(View.GONE);
                                        list_coupon.setVisibility(View.GONE);
                                        list_coupon2.setVisibility(View.VISIBLE);
                                        mCouponEmpty.setVisibility(View.GONE);
                                    } else {
                                        mError.setVisibility(View.GONE);
                                        mCouponEmpty.setVisibility(View.VISIBLE);
                                        list_coupon2.setVisibility(View.GONE);
                                    }

                                } else {
                                    String error = object.getString("error_desc");
                                    Utils.toastView(A1_CouponActivity.this, error);
                                    mError.setVisibility(View.VISIBLE);
                                    list_coupon2.setVisibility(View.GONE);
                                    mCouponEmpty.setVisibility(View.GONE);
                                    closeDialog();

                                }
                            } catch (Exception e) {
                                closeDialog();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            list_coupon2.setVisibility(View.GONE);
                            mError.setVisibility(View.VISIBLE);
                            mCouponEmpty.setVisibility(View.GONE);
                            closeDialog();
                            Utils.toastView(A1_CouponActivity.this, "网络连接错误");

                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * Scale-in transition required by SwichLayoutInterFace, provided by the switch-layout library.
     */
    @Override
    public void setEnterSwichLayout() {
        SwitchLayout.ScaleBig(this, false, null);
    }

    /**
     * Matching scale-out transition for leaving the screen.
     */
    @Override
    public void setExitSwichLayout() {
        SwitchLayout.ScaleSmall(this, true, null);
    }

    /**
     * Retry button: repeats the current tab's load in the current mode with mMark. In selection
     * mode it calls getCouponList2 and passes mMark as the state.
     */
    class onupdate implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (intent.getIntExtra("tag",0) ==  10) {
                list_coupon.setVisibility(View.GONE);
                list_coupon2.setVisibility(View.VISIBLE);
                String ordersn = intent.getStringExtra("ordersn");
                int moduletype = intent.getIntExtra("moduletype", 0);
                getCouponList2(mMark,ordersn,moduletype);
            }else {
                list_coupon.setVisibility(View.VISIBLE);
                list_coupon2.setVisibility(View.GONE);
                getCouponList(mMark);
            }

        }
    }

    /**
     * Opens the claim dialog on each tap of the header text. Each tap creates a new Dialog and
     * assigns a new mCouponNumber, and getActivate reads whichever field was assigned last.
     */
    class exchangeclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A local dialog, separate from the loading-dialog field of the same name, so
            // closeDialog never affects it.
            final Dialog dialog = new Dialog(A1_CouponActivity.this,R.style.dialog);
            View view = getLayoutInflater().inflate(R.layout.exchange_coupon, null);
            dialog.setContentView(view);

            dialog.setCanceledOnTouchOutside(true);


            // Widens the dialog content to the full screen width in pixels by editing the params
            // the view received from setContentView above.
            ViewGroup.LayoutParams cursorParams = view.getLayoutParams();
            cursorParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(cursorParams);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            mCouponNumber = (EditText) dialog.findViewById(R.id.coupon_edit);

            mCouponNumber.setHint("请输入优惠券卡号");
            Button btn_activate = (Button) dialog.findViewById(R.id.btn_activate);

            btn_activate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rejects only an exactly empty string; a code made of spaces still goes to
                    // the server.
                    if (mCouponNumber.getText().toString().equals("")) {
                        Utils.toastView(A1_CouponActivity.this, "激活码不能为空");
                    } else {
                        // The input dialog is dismissed before the claim request starts, and the
                        // loading dialog then takes its place.
                        dialog.dismiss();
                        getActivate();

                    }
                }
            });

        }
    }

    /**
     * Tab switch. It clears clist and notifies the old adapter so stale rows disappear before the
     * request returns, records the state in mMark and the tab in checkTag (1 available, 2 used, 3
     * expired), then reloads in the current mode.
     */
    class oncheck implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.r_coupon_wei:
                    clist.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mMark = "abled";
                    if (intent.getIntExtra("tag",0) ==  10) {
                        list_coupon.setVisibility(View.GONE);
                        list_coupon2.setVisibility(View.VISIBLE);
                        String ordersn = intent.getStringExtra("ordersn");
                        int moduletype = intent.getIntExtra("moduletype", 0);
                        getCouponList2("abled",ordersn,moduletype);
                        // Only the available tab in selection mode can pick a coupon, so the
                        // listener is attached here and removed on the other tabs.
                        list_coupon2.setOnItemClickListener(A1_CouponActivity.this);
                        checkTag = 1;
                    } else {
                        list_coupon.setVisibility(View.VISIBLE);
                        list_coupon2.setVisibility(View.GONE);
                        getCouponList("abled");
                        checkTag = 1;
                    }
                    break;
                case R.id.r_coupon_yi:
                    clist.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mMark = "used";
                    if (intent.getIntExtra("tag",0) ==  10) {
                        list_coupon.setVisibility(View.GONE);
                        list_coupon2.setVisibility(View.VISIBLE);
                        String ordersn = intent.getStringExtra("ordersn");
                        int moduletype = intent.getIntExtra("moduletype", 0);
                        // In selection mode, used coupons load through getCouponList3, which does
                        // not need currentused.
                        getCouponList3("used", ordersn, moduletype);
                        list_coupon2.setOnItemClickListener(null);
                        checkTag = 2;
                    } else {
                        list_coupon.setVisibility(View.VISIBLE);
                        list_coupon2.setVisibility(View.GONE);
                        getCouponList("used");
                        checkTag = 2;
                    }
                    break;
                case R.id.r_coupon_guoqi:
                    clist.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mMark = "expired";
                    if (intent.getIntExtra("tag", 0) == 10) {
                        list_coupon.setVisibility(View.GONE);
                        list_coupon2.setVisibility(View.VISIBLE);
                        String ordersn = intent.getStringExtra("ordersn");
                        int moduletype = intent.getIntExtra("moduletype", 0);
                        // Expired coupons follow the same path as the used tab, with the pick
                        // listener removed.
                        getCouponList3("expired", ordersn, moduletype);
                        list_coupon2.setOnItemClickListener(null);
                        checkTag = 3;

                    } else {
                        list_coupon.setVisibility(View.VISIBLE);
                        list_coupon2.setVisibility(View.GONE);
                        getCouponList("expired");
                        checkTag = 3;

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last tab chosen: 0 until the first tab change, then 1, 2 or 3. getActivate refreshes the
     * list only while this is below 2.
     */
    private int checkTag;
    /**
     * Stored user parsed in init; only its id is read here.
     */
    private USER mUserinfo;
    /**
     * Sent as user_id with every request; it is 0 when no stored user id is found.
     */
    private int user_id;

    /**
     * The header back arrow closes the activity without setting a result, so the caller gets the
     * default canceled result.
     */
    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }

    }

    /**
     * Same empty-code check as the exchange dialog's button, but it dismisses no dialog before
     * calling getActivate; mCouponNumber must already be assigned.
     */
    class onclickactivate implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCouponNumber.getText().toString().equals("")) {
                Utils.toastView(A1_CouponActivity.this, "激活码不能为空");
            } else {
                getActivate();

            }

        }

    }

    /**
     * Finishes on the first back-key press and consumes the event. Repeated events from a held
     * key, and all other keys, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && msg.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, msg);
    }


}
