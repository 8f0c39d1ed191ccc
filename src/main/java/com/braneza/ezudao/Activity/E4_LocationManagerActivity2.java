/*
 * Shows the signed-in user's service addresses fetched from the server and, when opened with tag
 * 11, returns the default address to the caller. The user id comes from the stored user JSON, and
 * the list is requested in onCreate. Each response appends parsed Address objects to mAddressList
 * and then attaches a fresh AddressAdapter2. A broadcast clears and refetches the list, and an add
 * screen's result appends one entry. Both the back arrow and the back key go through
 * getAddressList2, which either closes at once or fetches the list and hands back a default.
 */
package com.braneza.ezudao.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Adapter.AddressAdapter2;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.Address;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E4_LocationManagerActivity2 extends BaseActivity implements View.OnClickListener {
	
	private ImageView mBack;
	private TextView mTitle;
	private TextView mAddAddress;
	private ListView mLocaList;
	
	private AddressAdapter2 mAddressAdapter;
	private List<Address> mAddressList;
	private Address mAddress;
	
	private USER mUserinfo;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	/**
	 * Mode read from the LocationManger extra, 0 when absent; the value 11 selects the
	 * return-the-default flow in getAddressList2 and is also passed to the adapter.
	 */
	private int tag;
	private Receiver mReceiver;
	public static final String LocationManger = "locationmanger";
	
	public static final String ORDER_ID="order_id";
	
	/**
	 * Order id from the ORDER_ID extra, 0 when absent, forwarded unchanged to each
	 * AddressAdapter2.
	 */
	private int orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e4_location_manager_activity2);
		
		initView();
		setListener();
		// initData has to run before getAddressList, because the request reads mUserinfo.id and
		// the response appends to mAddressList.
		initData();
		getAddressList();
	}
	private void initView()
	{
		mBack = (ImageView)findViewById(R.id.top_view_back);
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mTitle.setText("服务地址");
		
		mAddAddress = (TextView)findViewById(R.id.top_view_right_text);
		mAddAddress.setText("添加");
		
		mLocaList = (ListView)findViewById(R.id.e4_lm_lv_loca_list);
		
	}
	private void setListener()
	{
		mBack.setOnClickListener(this);
		mAddAddress.setOnClickListener(this);
	}
	private void initData()
	{
		mAddressList = new ArrayList<Address>();
		
		tag = getIntent().getIntExtra(LocationManger, 0);
		
		orderId = getIntent().getIntExtra(ORDER_ID, 0);
		
		mShared = getSharedPreferences("user_info",Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		
		// The user is cached as a JSON string under "user"; when it is missing or empty, mUserinfo
		// stays null and later requests that read its id throw inside their try blocks, so nothing
		// is sent.
		String userStr = mShared.getString("user", null);
		if (userStr != null && userStr.length() > 0) {
			mUserinfo = new USER();
			try {
				JSONObject jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		//广播接收者收到广播后刷新地址列表
		mReceiver = new Receiver();
		// Registration here is paired with unregisterReceiver in onDestroy, so the receiver only
		// refreshes the list while this activity exists.
		IntentFilter filter = new IntentFilter("com.braneza.ezudao.guangbo");
		registerReceiver(mReceiver, filter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			getAddressList2();
			break;
		case R.id.top_view_right_text:
			Intent intent = new Intent(E4_LocationManagerActivity2.this,E4_LocationAddActivity.class);
			// Request code 70; onActivityResult tests the result code, not this request code,
			// against 70.
			startActivityForResult(intent, 70);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new address comes back under "addressadd" with result code 70 and is appended without
		// a refetch; the adapter is null until the first list response arrives, so notifying it
		// before then throws and is caught here.
		if (data!=null) {
			if (70 == resultCode) {
				Address addressinfo =(Address) data.getSerializableExtra("addressadd");
				
				mAddressList.add(addressinfo);
				try {
					mAddressAdapter.notifyDataSetChanged();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//查询地址列表
	private void getAddressList()
	{
		try {
			RequestParams params = new RequestParams();
			params.put("user_id", mUserinfo.id);
			
			ResquestClient.post("http://app.service.example/api/address/list", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
					
					String jsonStr = new String(arg2);
					
					JSONObject jsonObject = new JSONObject(jsonStr);
					// Only succeed == 1 is handled; any other value leaves the list and adapter
					// untouched, and a missing key throws into the catch below.
					int succeed = jsonObject.getInt("succeed");
					if (succeed == 1) {
						// Each element of the "addresss" array needs all seven fields; getInt or
						// getString throws on a missing one, which ends the loop with earlier
						// entries already added but no adapter attached.
						JSONArray jsonArray = jsonObject.getJSONArray("addresss");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							
							System.out.println(jsonObject2);
							
							int id = jsonObject2.getInt("id");
							int user_id = jsonObject2.getInt("user_id");
							String username = jsonObject2.getString("username");
							String mobile = jsonObject2.getString("mobile");
							String address = jsonObject2.getString("address");
							int is_default = jsonObject2.getInt("is_default");
							String created_at = jsonObject2.getString("created_at");

							mAddress = new Address(id, user_id, username, mobile, address, is_default, created_at);
							
							mAddressList.add(mAddress);
						}
						
						// A new adapter is built on every successful load over the same
						// mAddressList, carrying tag and orderId.
						mAddressAdapter = new AddressAdapter2(E4_LocationManagerActivity2.this, mAddressList, tag,orderId);
						
						mLocaList.setAdapter(mAddressAdapter);

					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// Failure only shows a toast; the list keeps whatever it already held.
					Utils.toastView(E4_LocationManagerActivity2.this, "网络连接错误");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles leaving the screen: outside tag 11 it closes immediately, and with tag 11 it
	 * refetches the list and returns the default address.
	 */
	private void getAddressList2()
	{
		if (tag != 11) { finish(); return; } // the gift-address flow (E4_RechargeActivity) just closes
		try {
			RequestParams params = new RequestParams();
			params.put("user_id", mUserinfo.id);
			
			ResquestClient.post("http://app.service.example/api/address/list", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
					
					String jsonStr = new String(arg2);
					
					JSONObject jsonObject = new JSONObject(jsonStr);
					int succeed = jsonObject.getInt("succeed");
					if (succeed == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("addresss");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							
							System.out.println(jsonObject2);
							
							int id = jsonObject2.getInt("id");
							int user_id = jsonObject2.getInt("user_id");
							String username = jsonObject2.getString("username");
							String mobile = jsonObject2.getString("mobile");
							String address = jsonObject2.getString("address");
							int is_default = jsonObject2.getInt("is_default");
							String created_at = jsonObject2.getString("created_at");

							mAddress = new Address(id, user_id, username, mobile, address, is_default, created_at);
							
							mAddressList.add(mAddress);
						}
						
						mAddressAdapter = new AddressAdapter2(E4_LocationManagerActivity2.this, mAddressList, 11,orderId);
						
						if (tag == 11) {
							for (int i = 0; i < mAddressList.size(); i++) {
								// Every entry with is_default > 0 replaces the result, so with
								// several defaults the last one wins; for is_default values 0, 1,
								// 0 the second address goes back under "addressData" with result
								// code 60. With no default, no result is set before the activity
								// closes.
								if (mAddressList.get(i).getIsDefault() > 0) {
									mAddress = mAddressList.get(i);
									Intent intent = new Intent();
									intent.putExtra("addressData", mAddress);
									setResult(60, intent);
									finish();
								}
							}
							
							finish();
						}

					} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Utils.toastView(E4_LocationManagerActivity2.this, "网络连接错误");
				}

				@Override
				public void onFinish() {
					// onFinish closes the screen after success or failure, so a network error
					// still ends the activity after its toast.
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Only the first back press is intercepted, not key repeats, and it goes through
		// getAddressList2; other keys get the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			getAddressList2();
			result=true;
		}else {
			result=super.onKeyDown(keyCode, event);
		}
	return result;
	}
	class Receiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			mAddress = (Address) intent.getSerializableExtra("a");
			System.out.println(mAddress.getAddress() + "***");
			// Clearing first is needed because getAddressList appends; without it each broadcast
			// would duplicate the existing entries.
			mAddressList.clear();
			getAddressList();
		}
		
	}
}
