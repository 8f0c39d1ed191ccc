package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Adapter.ShopCartAdapter;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.network.HttpConfig;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The server's shopping cart over ShopCartAdapter: pick lines and check out in I3_ShopGoodsPayActivity
 * (shopcart_tag 10), or "编辑" to change quantities (shoppingcart/edit, in the adapter) and delete the
 * picked lines (shoppingcart/deletes).
 */
public class J1_ShopCartActivity extends BaseActivity implements View.OnClickListener {
	private TextView mEdit;
	private TextView mTotal;
	private TextView mPay;
	private ListView mListView;
	private ArrayList<ShopGoods> mList = new ArrayList<ShopGoods>();
	private ShopCartAdapter mAdapter;
	private boolean click = true; // true: pick lines; false: change quantities

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j1_shop_cart_activity);
		((TextView) findViewById(R.id.top_view_title)).setText("购物车");
		mEdit = (TextView) findViewById(R.id.top_view_right_text);
		mEdit.setText("编辑");
		mTotal = (TextView) findViewById(R.id.shop_cart_total);
		mListView = (ListView) findViewById(R.id.shop_cart_list);
		mListView.setEmptyView(findViewById(R.id.shop_cart_empty));
		findViewById(R.id.top_view_back).setOnClickListener(this);
		mPay = (TextView) findViewById(R.id.shop_cart_pay);
		mPay.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		// Binds the still-empty list at once. onResume then loads it from the server, so the cart
		// is refreshed every time the screen returns, for example after checkout.
		showList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCartList();
	}

	private void showList() {
		// A new adapter starts with no lines picked and uses the current mode.
		mAdapter = new ShopCartAdapter(this, mList, click, mTotal);
		mListView.setAdapter(mAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.top_view_right_text:
			// This one button switches modes, and the bottom button then either checks out or
			// deletes.
			click = !click;
			mEdit.setText(click ? "编辑" : "完成");
			mPay.setText(click ? "结算" : "删除");
			mAdapter.click = click; // the same adapter keeps the picked lines
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.shop_cart_pay:
			ArrayList<ShopGoods> chosen = new ArrayList<ShopGoods>();
			// The check map is keyed by list position. Keys past the end of the list are skipped,
			// since the list may have been reloaded since they were picked.
			for (Map.Entry<Integer, Boolean> e : mAdapter.getCheckMap().entrySet()) {
				if (e.getValue() && e.getKey() < mList.size()) chosen.add(mList.get(e.getKey()));
			}
			if (chosen.isEmpty()) {
				Utils.toastView(this, click ? "请选择要结算的商品" : "请选择要删除的商品");
				return;
			}
			if (!click) {
				deleteLines(chosen);
				return;
			}
			// The picked lines go to I3 as one serializable list. shopcart_tag 10 marks them as
			// coming from the cart.
			Intent intent = new Intent(this, I3_ShopGoodsPayActivity.class);
			intent.putExtra("goods_info", chosen);
			intent.putExtra("shopcart_tag", 10);
			startActivity(intent);
			break;
		}
	}

	/** Deletes these lines on the server, then takes them off the list; the reply is the cart left. */
	private void deleteLines(final ArrayList<ShopGoods> lines) {
		StringBuilder ids = new StringBuilder();
		for (ShopGoods g : lines) ids.append(ids.length() > 0 ? "," : "").append(g.getCartId());
		RequestParams params = new RequestParams();
		params.put("user_id", getSharedPreferences("user_info", MODE_PRIVATE).getInt("uid", 0));
		params.put("ids", ids.toString());
		ResquestClient.post(HttpConfig.SHOPPINGCARTDELETE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// On a failed reply the list is left as it was.
					if (object.getInt("succeed") != 1) return;
					// Each line's index is looked up at the moment of removal, so earlier removals
					// do not shift the later ones.
					for (ShopGoods g : lines) mAdapter.remove(mList.indexOf(g));
					// All picks are cleared because the positions have changed.
					mAdapter.configCheckMap(false);
					mAdapter.notifyDataSetChanged();
					// The new total is taken from the server's reply, not summed from the
					// remaining lines.
					mTotal.setText("￥" + object.optInt("totalprice"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.toastView(J1_ShopCartActivity.this, "网络连接错误");
			}
		});
	}

	/** Reads the cart; the reply has the form of shoppingcart/edit's (see ShopCartAdapter). */
	private void getCartList() {
		RequestParams params = new RequestParams();
		params.put("user_id", getSharedPreferences("user_info", MODE_PRIVATE).getInt("uid", 0));
		ResquestClient.get(HttpConfig.SHOPPINGCARTLIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// On a failed reply the old list stays on screen.
					if (object.getInt("succeed") != 1) return;
					mList.clear();
					JSONArray array = object.optJSONArray("shoppingcart");
					// A reply without a shoppingcart array gives an empty cart.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						JSONObject goods = item.getJSONObject("goods");
						// Every line carries the cart-wide totalprice. Prices and weight are read
						// as ints. A missing field throws, and the exception is only logged.
						mList.add(new ShopGoods(goods.getString("title"), goods.getString("thumb"), goods.getInt("marketprice"),
								item.getInt("total"), item.getInt("id"), object.getInt("totalprice"), goods.getInt("id"),
								goods.getInt("productprice"), goods.getInt("weight"), goods.getInt("type")));
					}
					mTotal.setText("￥" + object.optInt("totalprice"));
					// A fresh adapter so the picks match the new positions; the current mode is
					// kept.
					showList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.toastView(J1_ShopCartActivity.this, "网络连接错误");
			}
		});
	}
}
