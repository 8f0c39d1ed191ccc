/*
 * Shows the signed-in user's shop orders in a pull-to-refresh list, filtered by an order status
 * chosen from a radio group. The user id is read once from the stored user JSON in init, and every
 * request sends it with a page size of 10 and the current filter held in mMark. getList fetches
 * page 1 and replaces the rows in mList, while getMoreList works out the next page number from
 * mList's size and appends to it. Both parse the same JSON into ShopsGoodOrder objects that each
 * hold their own ShopGoods list, and both share one loading dialog. Separately, UserModel's
 * balance result is pushed into the adapter through OnMessageResponse.
 */
package com.braneza.ezudao.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.ShopGoodOrderAdapter;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.bean.ShopsGoodOrder;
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
 * Receives pull-down and pull-up callbacks from the XListView through IXListViewListener, and
 * model replies from UserModel through BusinessResponse.
 */
public class I4_ShopGoodsListActivity extends BaseActivity implements IXListViewListener, BusinessResponse {

    /**
     * Values sent as the order_status request parameter; ALL is 4 and the others are 0 to 3, and
     * the radio group copies exactly one of them into mMark.
     */
    private final static int ALL = 4;
    private final static int WEIFUKUAN = 0;
    private final static int YIFUKUAN = 1;
    private final static int YIFAHUO = 2;
    private final static int YIWANCHENG = 3;

    /**
     * The filter used by every reload, whether from a refresh, restart, retry or load-more; it
     * starts at 0 but onCreate sets it to ALL before the first fetch.
     */
    private int mMark = 0;

    /**
     * Page size sent as count, and also the divisor getMoreList uses to turn the number of loaded
     * rows into the next page number.
     */
    private static final int NUMBER = 10;

    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    private USER mUserinfo;
    /**
     * Stays 0 when no user is stored, when the stored JSON fails to parse, or when its id is 0;
     * requests are still sent, with uid 0.
     */
    private int user_id;

    private ImageView mBack;
    private TextView mTitle;

    private UserModel mUserModel;
    private XListView mOrderList;
    private ShopGoodOrderAdapter mAdapter;
    /**
     * Rows shown by the adapter; getList clears and refills this same object and then assigns it
     * to the adapter's list field, and getMoreList only appends to it.
     */
    private List<ShopsGoodOrder> mList = new ArrayList<ShopsGoodOrder>();
    private RadioGroup rg;

    /**
     * Scratch holder for one order's goods; it is replaced by a new list for each order, so every
     * ShopsGoodOrder keeps a separate goods list.
     */
    private List<ShopGoods> list = new ArrayList<ShopGoods>();

    private LinearLayout con_view,empty_view;
    private FrameLayout lv_view;
    private Button mGuang, mUpate;
    /**
     * Starts at 0, is passed to the adapter when it is built, and is overwritten when the balance
     * reply arrives.
     */
    private double mBalance = 0;
    private ShopGoods shopgoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i4_shop_good_list_activity);
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mTitle.setText("我的订单");
        // init must run before getList, because getList reads user_id and touches the adapter,
        // list and state views that init sets up.
        init();

        mMark = ALL;
        getList(mMark);

    }

    /**
     * 对控件进行初始化
     */
    public void init() {
        // Mode 0 is a private preference file; the user is kept as one JSON string under the key
        // "user".
        mShared = getSharedPreferences("user_info", 0);
        mEditor = mShared.edit();
        String userStr = mShared.getString("user", null);
        // A missing or empty string leaves mUserinfo null and user_id at 0.
        if (userStr != null && userStr.length() > 0) {
            mUserinfo = new USER();
            try {
                JSONObject jsonObject = new JSONObject(userStr);
                mUserinfo.fromJson(jsonObject);
                if (mUserinfo.id != 0) {
                    user_id = mUserinfo.id;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        rg = (RadioGroup) findViewById(R.id.radioGroup_shop_good);
        // Each radio change clears the rows and fetches page 1 for the new status.
        rg.setOnCheckedChangeListener(new oncheck());
        mOrderList = (XListView) findViewById(R.id.shop_goods_order_list);
        // 创建返回按钮监听
        mBack = (ImageView) findViewById(R.id.top_view_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_view = (FrameLayout) findViewById(R.id.i4_lv_view);
        empty_view = (LinearLayout) findViewById(R.id.i4_empty_view);
        con_view = (LinearLayout) findViewById(R.id.i4_conn_view);
        mGuang = (Button) findViewById(R.id.i4_btn_guang);
        mGuang.setOnClickListener(new onclick());
        mUpate = (Button) findViewById(R.id.i4_btn_update);
        mUpate.setOnClickListener(new update());

        // The balance is still 0 here; the real value reaches the adapter later through
        // OnMessageResponse.
        mAdapter = new ShopGoodOrderAdapter(this, mList, mBalance);
        mOrderList.setAdapter(mAdapter);
        // The id 0 passed here comes back in onRefresh and onLoadMore, which ignore it.
        mOrderList.setXListViewListener(this, 0);
        mOrderList.setPullLoadEnable(true);
        mOrderList.setPullRefreshEnable(true);
        mOrderList.setRefreshTime();
        mUserModel = new UserModel(this);
        // The listener is added before getBalance is called, so the reply is delivered to
        // OnMessageResponse.
        mUserModel.addResponseListener(this);
        mUserModel.getBalance();

    }

    /**
     * Shared by both loaders; null whenever no loading dialog is showing.
     */
    private Dialog dialog;

    /**
     * 开启对话框
     */
    private void showDialog() {
        // When a dialog already exists nothing happens, so overlapping requests share one dialog
        // and the first reply to close it removes it for all of them.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "加载中..");
            dialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference lets the next showDialog create and show a fresh dialog.
            dialog = null;
        }
    }

    /**
     * 获取订单信息
     *
     * @param order_status
     */
    public void getList(int order_status) {
        showDialog();
        try {
            RequestParams params = new RequestParams();
            params.put("uid", user_id);
            // Always page 1: a refresh rebuilds the list from the start.
            params.put("by_no", 1);
            params.put("count", NUMBER);
            params.put("platform", "android");
            params.put("ver", 16);
            params.put("order_status", order_status);

            Log.e("params", params + "@zz");

            ResquestClient.get("https://app.shop-host.example/api/shoppingorder/list", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded with the platform default charset.
                        String jsonStr = new String(responseBody);
                        JSONObject object = new JSONObject(jsonStr);
                        System.out.println(object + "@zz");
                        // Both keys are read before succeed is checked; if either is missing
                        // getInt throws and the catch below only closes the dialog, leaving rows
                        // and views as they were.
                        int more = object.getInt("more");
                        int succeed = object.getInt("succeed");
                        if (succeed == 1) {
                            // Rows are cleared only once a successful reply has arrived, so a
                            // failed refresh keeps the previous rows on screen.
                            mList.clear();
                            closeDialog();
                            JSONArray subItemArray = object.getJSONArray("shoppingorder_info");
                            for (int i = 0; i < subItemArray.length(); i++) {
                                // A new goods list per order, so orders do not share one list.
                                list = new ArrayList<ShopGoods>();
                                JSONObject subItemObject = subItemArray.getJSONObject(i);
                                int id = subItemObject.getInt("id");
                                int status = subItemObject.getInt("status");
                                double price = subItemObject.getDouble("price");
                                String ordersn = subItemObject.getString("ordersn");
                                double goodsprice = subItemObject.getDouble("goodsprice");
                                // dispatchprice and goodsnum are read as ints, so a non-integer
                                // value would make getInt throw and end the whole parse in the
                                // catch.
                                int dispatchprice = subItemObject.getInt("dispatchprice");
                                int goodsnum = subItemObject.getInt("goodsnum");
                                String username = subItemObject.getString("username");
                                String phone = subItemObject.getString("phone");
                                String address = subItemObject.getString("address");
                                String create_at = subItemObject.getString("created_at");
                                JSONArray subItemArrays = subItemObject.getJSONArray("goods");
                                for (int j = 0; j < subItemArrays.length(); j++) {
                                    JSONObject jsonObject = subItemArrays.getJSONObject(j);
                                    int good_id = jsonObject.getInt("id");
                                    int total = jsonObject.getInt("total");
                                    String goodtitle = jsonObject.getString("goodtitle");
                                    String goodsthumb = jsonObject.getString("goodsthumb");
                                    int weight = jsonObject.getInt("goodsweight");
                                    double good_price = jsonObject.getDouble("price");
                                    int type = jsonObject.getInt("goodstype");
                                    ShopGoods shopgoods = new ShopGoods(goodtitle, goodsthumb, good_id, good_price, 0, weight,
                                            total, 0, type);
                                    list.add(shopgoods);
                                }
                                ShopsGoodOrder order = new ShopsGoodOrder(id, price, ordersn, goodsprice, dispatchprice,
                                        username, phone, address, list, goodsnum, status, create_at);
                                mList.add(order);
                            }
                            // Points the adapter at mList before notifying, so it draws the
                            // rebuilt rows.
                            mAdapter.list = mList;
                            mAdapter.notifyDataSetChanged();
                            mOrderList.stopRefresh();

                            // more equal to 0 turns off pull-up loading; any other value turns it
                            // back on, for example after switching to a status with more pages.
                            if (more == 0) {
                                mOrderList.setPullLoadEnable(false);
                            } else {
                                mOrderList.setPullLoadEnable(true);
                            }

                            // Either the list or the empty view is shown, never both. The
                            // connection-error view is hidden here after a success.
                            con_view.setVisibility(View.GONE);
                            // For example, a reply with an empty shoppingorder_info array leaves
                            // mList at size 0, so the list is hidden and the empty view with its
                            // button is shown.
                            if (mList.size() > 0) {
                                lv_view.setVisibility(View.VISIBLE);
                                empty_view.setVisibility(View.GONE);
                            } else {
                                lv_view.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When succeed is not 1 the server's error_desc is toasted; the rows,
                            // the state views and the refresh header are left as they were.
                            String error = object.getString("error_desc");
                            Utils.toastView(I4_ShopGoodsListActivity.this, error);
                            closeDialog();
                        }
                    } catch (Exception e) {
                        closeDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network failure hides both the list and the empty view and shows only the
                    // connection-error view, whose button calls getList again.
                    closeDialog();
                    mOrderList.stopRefresh();
                    Toast.makeText(I4_ShopGoodsListActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
                        lv_view.setVisibility(View.GONE);
                        empty_view.setVisibility(View.GONE);
                                con_view.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * 获取更多订单
     *
     * @param order_status
     */
    public void getMoreList(int order_status) {
        showDialog();
        try {
            RequestParams params = new RequestParams();
            params.put("uid", user_id);
            // Next page is one past the pages already loaded: 10 rows give ceil(1.0) + 1 = 2, 15
            // rows give ceil(1.5) + 1 = 3, and 0 rows give 1.
            params.put("by_no", (int) Math.ceil(mList.size() * 1.0 / NUMBER) + 1);
            params.put("count", NUMBER);
            params.put("order_status", order_status);
            params.put("platform", "android");
            params.put("ver", 16);

            Log.e("params", params + "@zz");

            ResquestClient.get("https://app.shop-host.example/api/shoppingorder/list", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonStr = new String(responseBody);
                        JSONObject object = new JSONObject(jsonStr);
                        System.out.println(object + "@zz");
                        int more = object.getInt("more");
                        int succeed = object.getInt("succeed");
                        if (succeed == 1) {
                            // No clear here: the new page's orders are appended after the rows
                            // already in mList.
                            closeDialog();
                            JSONArray subItemArray = object.getJSONArray("shoppingorder_info");
                            for (int i = 0; i < subItemArray.length(); i++) {
                                list = new ArrayList<ShopGoods>();
                                JSONObject subItemObject = subItemArray.getJSONObject(i);
                                int id = subItemObject.getInt("id");
                                int status = subItemObject.getInt("status");
                                double price = subItemObject.getDouble("price");
                                String ordersn = subItemObject.getString("ordersn");
                                double goodsprice = subItemObject.getDouble("goodsprice");
                                int dispatchprice = subItemObject.getInt("dispatchprice");
                                String username = subItemObject.getString("username");
                                String phone = subItemObject.getString("phone");
                                String address = subItemObject.getString("address");
                                int goodsnum = subItemObject.getInt("goodsnum");
                                String create_at = subItemObject.getString("created_at");
                                JSONArray subItemArrays = subItemObject.getJSONArray("goods");
                                for (int j = 0; j < subItemArrays.length(); j++) {
                                    JSONObject jsonObject = subItemArrays.getJSONObject(j);
                                    int good_id = jsonObject.getInt("id");
                                    int total = jsonObject.getInt("total");
                                    String goodtitle = jsonObject.getString("goodtitle");
                                    String goodsthumb = jsonObject.getString("goodsthumb");
                                    int weight = jsonObject.getInt("goodsweight");
                                    double good_price = jsonObject.getDouble("price");
                                    int type = jsonObject.getInt("goodstype");
                                    ShopGoods shopgoods = new ShopGoods(goodtitle, goodsthumb, good_id, good_price, 0, weight,
                                            total, 0, type);
                                    list.add(shopgoods);
                                }
                                ShopsGoodOrder order = new ShopsGoodOrder(id, price, ordersn, goodsprice, dispatchprice,
                                        username, phone, address, list, goodsnum, status, create_at);
                                mList.add(order);
                            }
                            // The pull header and footer are stopped here on success and by a
                            // network failure; a parse error leaves them as they are.
                            mOrderList.stopRefresh();
                            mOrderList.stopLoadMore();

                            mAdapter.notifyDataSetChanged();

                            // Records the time of this load in the list's pull-down header.
                            mOrderList.setRefreshTime();
                            // When more is 0 the footer is disabled, so onLoadMore is not
                            // triggered again until a refresh turns it back on.
                            if (more == 0) {
                                mOrderList.setPullLoadEnable(false);
                            } else {
                                mOrderList.setPullLoadEnable(true);
                            }
                        } else {
                            // On a reply with succeed not 1, error_desc is toasted and the rows
                            // already loaded are kept.
                            String error = object.getString("error_desc");
                            Utils.toastView(I4_ShopGoodsListActivity.this, error);
                            closeDialog();
                        }
                    } catch (Exception e) {
                        closeDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Only the load-more footer is stopped; unlike getList, the state views are
                    // not changed and the loaded rows stay visible.
                    closeDialog();
                    mOrderList.stopLoadMore();
                    Toast.makeText(I4_ShopGoodsListActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads page 1 with the current filter, so changes made on
        // other screens appear.
        getList(mMark);
    }

    @Override
    public void onRefresh(int id) {
        // Pull-down refresh restarts from page 1 with the current filter.
        getList(mMark);
    }

    @Override
    public void onLoadMore(int id) {
        // Pull-up load appends the next page for the current filter.
        getMoreList(mMark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the balance is requested both from init and
        // here on first launch.
        mUserModel.getBalance();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only the balance reply is handled, and only when the model's balance string is
        // non-empty; the parsed value is stored here and copied into the adapter's field.
        if (url.endsWith("/user/balance") && mUserModel.balance.length() > 0) {
            mBalance = Double.parseDouble(mUserModel.balance);
            mAdapter.mBalance = mBalance;
        }
    }

    // RadioGroup监听
    class oncheck implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.all_shop_good:
                    mMark = ALL;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    getList(mMark);

                    break;
                case R.id.weifukuan_shop_good:
                    mMark = WEIFUKUAN;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    getList(mMark);
                    break;
                case R.id.yifukuan_shop_good:
                    mMark = YIFUKUAN;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    getList(mMark);
                    break;
                case R.id.yifahuo_shop_good:
                    mMark = YIFAHUO;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    getList(mMark);
                    break;
                case R.id.wancheng_shop_good:
                    mMark = YIWANCHENG;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    getList(mMark);
                    break;

                // Unknown ids leave the filter and rows unchanged.
                default:
                    break;
            }

        }

    }

    // item监听
    class onitem implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is used directly as an index into mList.
            ShopsGoodOrder goodorder = mList.get(position);
            Intent i = new Intent(I4_ShopGoodsListActivity.this, I5_ShopGoodsDetailActivity.class);
            Utils.toastView(I4_ShopGoodsListActivity.this,goodorder.getId()+"");
            i.putExtra("order_id", goodorder.getId());
            startActivity(i);
        }

    }

    // 广播回调
    class onclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 发送广播
            Intent intent = new Intent("com.braneza.ezudao.shop_order_list");
            // The extra is put on the intent before sendBroadcast, so receivers of this action get
            // it with the value 1.
            intent.putExtra("sol", 1);
            sendBroadcast(intent);
            finish();
        }

    }

    // 更新回调
    class update implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getList(mMark);
        }

    }

}
