/*
 * A form for entering a user's address: an area picked from three linked wheels, a detail line, a
 * name and a phone number. On start it reads the stored "user" JSON for the user id. If an Address
 * extra is present, the fields are filled from it and the submit button switches to an edit
 * request that also sends the address id. Both paths post to the same save endpoint, and on a
 * succeed value of 1 they return an Address built from the response and finish. The area popup
 * keeps its current province, city and district in static fields of ProvinceUtil, which the
 * confirm button reads.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.ProvinceUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.wheel.ArrayWheelAdapter;
import com.braneza.ezudao.View.wheel.OnWheelChangedListener;
import com.braneza.ezudao.View.wheel.WheelView;
import com.braneza.ezudao.bean.Address;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is the listener for all three wheels, and onChanged tells them apart by comparing
 * references. Each popup opening reassigns the wheel fields.
 */
public class E4_LocationAddActivity extends Activity implements OnWheelChangedListener {
	private ImageView mBack;
	private EditText mUserName;
	private EditText mUserPhone;
	private TextView mTxtLocationArea;
	private TextView mAdd;
	private EditText mXianxi;
	private LinearLayout mLayoutArea;
	private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
	private USER mUserinfo;
	private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_district;
    /**
     * This stays null in add mode, and the edit-mode setup in onCreate relies on that.
     */
    private Address address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e4_location_add_activity);
		mShared = getSharedPreferences("user_info", MODE_PRIVATE);
        mEditor = mShared.edit();
        // A missing or empty "user" entry leaves mUserinfo null. Malformed JSON is only logged.
        String userStr = mShared.getString("user", null);
       if (userStr != null && userStr.length() > 0) {
            mUserinfo = new USER();
            try {
            	JSONObject jsonObject=new JSONObject(userStr);
                mUserinfo.fromJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
		
		mBack=(ImageView) findViewById(R.id.e4_add_view_back_lo);
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		mLayoutArea=(LinearLayout) findViewById(R.id.e4_location_add_area);
		mLayoutArea.setOnClickListener(new onclick());
		mTxtLocationArea=(TextView) findViewById(R.id.txt_area_add_location);
		mAdd=(TextView) findViewById(R.id.btn_location_add);
		mXianxi=(EditText) findViewById(R.id.txt_e4_lo_add_xianxi);
		mUserName=(EditText) findViewById(R.id.e4_lo_add_user_name);
		mUserPhone=(EditText) findViewById(R.id.e4_add_lo_phone);
		// This is the add-mode handler. When an address extra exists, the block below replaces it.
		mAdd.setOnClickListener(new onclickadd());
		// With no "address" extra, address is null, so the first getAddress call throws and lands
		// in the catch at the end. That leaves the add-mode title, button text and handler
		// untouched.
		try {
		// An address passed in switches the screen to edit mode
		address=(Address) getIntent().getSerializableExtra("address");
		// Only the first space separates the area from the detail; a detail that itself contains a
		// space keeps its own spaces, because the split stops after the first one.
		if(address.getAddress().indexOf(" ")!=-1){
			// For example, "AreaName Street 5 Room 2" splits into "AreaName" for the area and
			// "Street 5 Room 2" for the detail.
			String[] spStr=address.getAddress().split(" ", 2);
			mTxtLocationArea.setText(spStr[0]);
			mXianxi.setText(spStr[1]);
		}else {
			mXianxi.setText(address.getAddress());
		}
		
		mUserName.setText(address.getUserName());
		mUserPhone.setText(address.getUserPhone());
		TextView txtTitle=(TextView) findViewById(R.id.top_view_lo_title);
		txtTitle.setText("修改地址");
		mAdd.setText("修改");
		
		// This replaces onclickadd, so an edit is sent without the empty-field checks.
		mAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RequestParams params=new RequestParams();
				params.put("id", address.getId());
				params.put("user_id", address.getUserId());
				// The address format follows the loaded address, not the current fields. If the
				// loaded address had no space, only the detail text is sent, even if an area has
				// since been picked.
				if(address.getAddress().indexOf(" ")!=-1){
					params.put("address", mTxtLocationArea.getText().toString()+" "+mXianxi.getText().toString() );
				}else {
					params.put("address", ""+mXianxi.getText().toString() );
				}
				params.put("username", mUserName.getText().toString());
				params.put("mobile", mUserPhone.getText().toString());
				// Apart from how address is built, id is the only parameter this request sends
				// that the add request does not.
				ResquestClient.post("http://api.service.example/api/address/save-info", params, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String jsonStr=new String(responseBody);
							JSONObject jsonObject=new JSONObject(jsonStr);
							System.out.println(jsonObject);
							// Any succeed value other than 1 shows error_desc. A missing key
							// throws, and the catch below only logs it, so the screen stays open
							// with no message.
							if (jsonObject.getInt("succeed")==1) {
								
								JSONObject jsonObject2=jsonObject.getJSONObject("address");
								int id=jsonObject2.getInt("id");
								int user_id=jsonObject2.getInt("user_id");
								String username=jsonObject2.getString("username");
								String mobile=jsonObject2.getString("mobile");
								String address=jsonObject2.getString("address");
								String updated_at=jsonObject2.getString("updated_at");
								int is_default=jsonObject2.getInt("is_default");
								// Editing keeps the is_default flag returned by the server, while
								// the add path always passes 0.
								Address addressinfo=new Address(id, user_id, username, mobile, address,is_default, updated_at);
								Utils.toastView(E4_LocationAddActivity.this, "修改地址成功");
								Intent addressData=new Intent();
								addressData.putExtra("addressadd", addressinfo);
								// Both paths return result code 70 with the Address under
								// "addressadd", so the caller cannot tell an edit from an add by
								// the result alone.
								setResult(70, addressData);
								finish();
								
							}else {
								Utils.toastView(E4_LocationAddActivity.this, jsonObject.getString("error_desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					};
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Utils.toastView(E4_LocationAddActivity.this, "网络连接错误");
					}
				});
				
			}
		});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Each click inflates and shows a new popup with fresh wheels, so no wheel state carries over
	 * between openings.
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			LayoutInflater inflaterDl = LayoutInflater.from(E4_LocationAddActivity.this);
			View view = inflaterDl.inflate(R.layout.province_wheel_view, null);
			final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			// This is a translucent black backdrop. Giving the popup a background is what lets
			// outside touches dismiss it.
			ColorDrawable cd = new ColorDrawable(0xB0000000);  
			popupWindow.setBackgroundDrawable(cd);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			wv_province = (WheelView) view.findViewById(R.id.wv_province);
		    wv_city = (WheelView) view.findViewById(R.id.wv_city);
		    wv_district = (WheelView) view.findViewById(R.id.wv_district);
		    wv_province.addChangingListener(E4_LocationAddActivity.this);
		    wv_city.addChangingListener(E4_LocationAddActivity.this);
		    wv_district.addChangingListener(E4_LocationAddActivity.this);
		    // This fills the wheels and sets the static current names, so confirming without
		    // scrolling still yields the first province, city and district.
		    setUpData();
		    Button btn_submit=(Button) view.findViewById(R.id.btn_submit);
			btn_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The names are joined with no separator, so the area text has no space of its
					// own. That is what lets the first-space split on load separate the area from
					// the detail.
					mTxtLocationArea.setText(ProvinceUtil.mCurrentProviceName+ProvinceUtil.mCurrentCityName+ProvinceUtil.mCurrentDistrictName);
					popupWindow.dismiss();
				}
			});
			Button btn_cancel=(Button) view.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
		}
		
	}
	class onclickadd implements View.OnClickListener{
		public void onClick(View arg0) {
				// The fields are checked in this order, and only the first empty one is reported.
				// The area is not checked.
				if ("".equals(mXianxi.getText().toString())) {
					Utils.toastView(E4_LocationAddActivity.this, "请务必把详细地址填写完整");
				} 
					else if ("".equals(mUserName.getText().toString())) {
						Utils.toastView(E4_LocationAddActivity.this, "请务必把用户名填写完整");
					}
					
						else if ("".equals(mUserPhone.getText().toString())) {
							Utils.toastView(E4_LocationAddActivity.this, "请务必把电话填写完整");
						}else {
							try {
								RequestParams params=new RequestParams();
								params.put("user_id", mUserinfo.id);
								params.put("username", mUserName.getText().toString());
								params.put("mobile", mUserPhone.getText().toString());
								// If no area was picked, the area text is empty and the sent
								// address begins with the separating space.
								params.put("address", mTxtLocationArea.getText().toString()+" "+mXianxi.getText().toString() );
								System.out.println(params);
								ResquestClient.post("http://api.service.example/api/address/save-info", params,new AsyncHttpResponseHandler() {

									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										try {
											String jsonStr=new String(responseBody);
											JSONObject jsonObject=new JSONObject(jsonStr);
											
											if (jsonObject.getInt("succeed")==1) {
												JSONObject jsonObject2=jsonObject.getJSONObject("address");
												int id=jsonObject2.getInt("id");
												int user_id=jsonObject2.getInt("user_id");
												String username=jsonObject2.getString("username");
												String mobile=jsonObject2.getString("mobile");
												String address=jsonObject2.getString("address");
												String updated_at=jsonObject2.getString("updated_at");
												Address addressinfo=new Address(id,user_id, username, mobile, address, 0, updated_at);
												Utils.toastView(E4_LocationAddActivity.this, "添加成功");
												Intent addressData=new Intent();
												addressData.putExtra("addressadd", addressinfo);
												
												setResult(70, addressData);
												finish();
											}else {
												Utils.toastView(E4_LocationAddActivity.this, jsonObject.getString("error_desc"));
											}
										} catch (Exception e2) {
											e2.printStackTrace();
										}
									};
									@Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2,
											Throwable arg3) {
										Utils.toastView(E4_LocationAddActivity.this, "网络连接错误");
									}

								});
							} catch (Exception e2) {
								e2.printStackTrace();
							}
					}
				}	
	}
	
	/** 
	 * 根据当前的省，更新市WheelView的信息 
	 */  
	private void updateCities() {  
	    // The city list comes from the province name, not the index. A province missing from the
	    // map gets one empty entry, so the city wheel is never empty.
	    int pCurrent = wv_province.getCurrentItem();  
	    ProvinceUtil.mCurrentProviceName = ProvinceUtil.mProvinceDatas[pCurrent]; 
	    String[] cities = ProvinceUtil.mCitisDatasMap.get(ProvinceUtil.mCurrentProviceName);  
	    if (cities == null) {  
	        cities = new String[] { "" };  
	    }  
	    wv_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));  
	    wv_city.setCurrentItem(0);  
	    // The city is reset to index 0 above, so the district list must be rebuilt to match it.
	    updateAreas();  
	}  
	  
	/** 
	 * 根据当前的市，更新区WheelView的信息 
	 */  
	private void updateAreas() {  
	    int pCurrent = wv_city.getCurrentItem();  
	    // This reads the city list from the same map entry that updateCities used for the current
	    // province.
	    ProvinceUtil.mCurrentCityName = ProvinceUtil.mCitisDatasMap.get(ProvinceUtil.mCurrentProviceName)[pCurrent];  
	    String[] areas = ProvinceUtil.mDistrictDatasMap.get(ProvinceUtil.mCurrentCityName);  
	      
	    if (areas == null) {  
	        areas = new String[] { "" };  
	    }  
	    wv_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));  
	    wv_district.setCurrentItem(0);  
	    // Only the district name is reset here. The zip code changes only when the district wheel
	    // itself moves.
	    ProvinceUtil.mCurrentDistrictName = areas[0];
	}  
	  
	private void setUpData() {  
	    // This fills ProvinceUtil's static province array and maps, which all three wheels and the
	    // confirm button read. It runs on every popup opening.
	    ProvinceUtil.initProvinceDatas(this);  
	    wv_province.setViewAdapter(new ArrayWheelAdapter<String>(this, ProvinceUtil.mProvinceDatas));  
	    // 设置可见条目数量  
	    wv_province.setVisibleItems(7);  
	    wv_city.setVisibleItems(7);  
	    wv_district.setVisibleItems(7);  
	    updateCities();  
	    updateAreas();  
	}  
	  
	@Override  
	public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	    // A province change cascades through updateCities into updateAreas. A city change rebuilds
	    // only the districts.
	    if (wheel == wv_province) {  
	        updateCities();  
	    } else if (wheel == wv_city) {  
	        updateAreas();  
	    } else if (wheel == wv_district) {  
	        // The district name follows the district wheel; updateAreas resets it to the city's
	        // first district, or to "" for a city with no district list.
	        String[] areas = ProvinceUtil.mDistrictDatasMap.get(ProvinceUtil.mCurrentCityName);
	        ProvinceUtil.mCurrentDistrictName = areas == null ? "" : areas[newValue]; 
	        // The zip code is looked up by district name, so it follows the district wheel's
	        // selection.
	        ProvinceUtil.mCurrentZipCode = ProvinceUtil.mZipcodeDatasMap.get(ProvinceUtil.mCurrentDistrictName);  
	    }  
	}  
}
