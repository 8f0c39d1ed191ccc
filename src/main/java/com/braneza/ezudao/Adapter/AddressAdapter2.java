/*
 * Lists a user's saved addresses and lets each row be chosen, set as default, edited or deleted.
 * Tapping a row either returns the Address to the calling activity (tag 11) or, after
 * confirmation, posts the address for the order in orderId and opens the success screen. Setting a
 * default posts to the server and replaces mAddressList with the addresses in the reply. Deleting
 * removes the row locally at once and sends the request separately. The row-tap paths cast
 * mContext to Activity, so the adapter must be hosted by one for them to work.
 */
package com.braneza.ezudao.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.Activity.E4_LocationAddActivity;
import com.braneza.ezudao.Activity.E4_LocationSuccessActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.bean.Address;
import com.braneza.ezudao.material.widget.BaseAnimatorSet;
import com.braneza.ezudao.material.widget.NormalDialog;
import com.braneza.ezudao.material.widget.OnBtnClickL;
import com.braneza.ezudao.material.widget.SlideBottomExit;
import com.braneza.ezudao.material.widget.Swing;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAdapter2 extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Address> mAddressList;
	/**
	 * Loading dialog for the set-default request; it is null whenever none is showing, and
	 * showDialog and closeDialog rely on that.
	 */
	private Dialog dialog;

	/**
	 * Chooses what a row tap does: 11 returns the address as an activity result, and any other
	 * value assigns it to the order.
	 */
	private int tag;
	private Address address;
	/**
	 * Address most recently opened for editing, written by the edit listener.
	 */
	private Address address2;
	/**
	 * Sent as the id parameter when a row tap assigns an address to the order.
	 */
	private int orderId;

	public AddressAdapter2(Context cxt, List<Address> list, int tag, int orderId) {
		this.mContext = cxt;
		this.mAddressList = list;
		this.tag = tag;
		this.orderId = orderId;
		mInflater = LayoutInflater.from(cxt);
	}

	/**
	 * Builds and shows a dialog only when none is open, so repeated calls before closeDialog do
	 * not stack dialogs.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(mContext, "加载中..");
			dialog.show();
		}
	}

	/**
	 * Dismisses the dialog and drops the reference, so the next showDialog creates a fresh one.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public int getCount() {
		return mAddressList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Row views are inflated and cached once; recycled rows read the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_address_info_item2,
					null);
			holder.address_info_item_ll_layout = (LinearLayout) convertView
					.findViewById(R.id.address_info_item_ll_layout);
			holder.address_info_item_name = (TextView) convertView
					.findViewById(R.id.address_info_item_name);
			holder.address_info_item_phone = (TextView) convertView
					.findViewById(R.id.address_info_item_phone);
			holder.address_info_item_loca = (TextView) convertView
					.findViewById(R.id.address_info_item_loca);
			holder.tv_default_address = (LinearLayout) convertView
					.findViewById(R.id.tv_default_address);

			holder.iv_update_address_icon = (LinearLayout) convertView
					.findViewById(R.id.iv_update_address_icon);
			holder.tv_update_address = (TextView) convertView
					.findViewById(R.id.tv_update_address);
			holder.iv_delete_address_icon = (LinearLayout) convertView
					.findViewById(R.id.iv_delete_address_icon);
			holder.tv_delete_address = (TextView) convertView
					.findViewById(R.id.tv_delete_address);
			holder.iv_default_address_icon = (ImageView) convertView
					.findViewById(R.id.iv_default_address_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the listeners below act on this row's address; the listeners are
		// attached again on every bind, replacing those left from the row's previous item.
		final Address address = mAddressList.get(position);

		if (address != null) {
			holder.address_info_item_name.setText(address.getUserName());
			holder.address_info_item_phone.setText(address.getUserPhone());
			holder.address_info_item_loca.setText(address.getAddress());
		}

		// Only the values 1 and 0 set the default icon; any other value leaves whatever image a
		// recycled row already had.
		if (address.getIsDefault() == 1) {
             holder.iv_default_address_icon.setImageResource(R.drawable.radio_pay_select);
		} else if (address.getIsDefault() == 0) {
			 holder.iv_default_address_icon.setImageResource(R.drawable.radio_pay_unselect);
		}

		// 点击布局的监听器
		holder.address_info_item_ll_layout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// With tag 11 the Address goes back in the result Intent under addressData
						// with result code 60, and the hosting activity finishes.
						if (tag == 11) {
							Intent intent = new Intent();
							intent.putExtra("addressData", address);
							((Activity) mContext).setResult(60, intent);
							((Activity) mContext).finish();
						} else {
							// For any other tag, the user must confirm in a MyDialog before the
							// address is tied to the order.
							final MyDialog dialog = new MyDialog(mContext,
									"地址递送","是否以该地址为确认赠送","确定","取消");
							dialog.show();
							dialog.positive.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									RequestParams params = new RequestParams();
									params.put("id", orderId);
									// The list is read at click time by the captured position, so
									// the address sent is whichever one sits at that index when
									// the button is pressed.
									params.put("user_id", mAddressList.get(position)
											.getUserId());
									params.put("address_id", mAddressList.get(position)
											.getId());
									ResquestClient.post("http://app.example/api/recharge/update-address",params,new AsyncHttpResponseHandler(){

										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											try {
												String jsonStr = new String(arg2);
												JSONObject jsonObject = new JSONObject(jsonStr);
												int succeed =jsonObject.getInt("succeed");
												// When succeed is 1 the success screen opens, this
												// activity finishes and the dialog closes; any other
												// value shows the server's error_desc and keeps the
												// dialog open.
												if(succeed == 1){
													Intent intent = new Intent(mContext, E4_LocationSuccessActivity.class);
													mContext.startActivity(intent);
													((Activity) mContext).finish();
													dialog.dismiss();
												}else{
													Utils.toastView(mContext, jsonObject.getString("error_desc"));
												}
											} catch (Exception e) {
												// A body that is not JSON or that lacks succeed ends
												// up here, where only the stack trace is printed.
												e.printStackTrace();
											}
										}
										@Override
										public void onFailure(int arg0, Header[] arg1,
												byte[] arg2, Throwable arg3) {
											// On a network failure the confirm dialog stays open,
											// so the user can press confirm again or cancel.
											Utils.toastView(mContext, "网络连接错误");
										}
										
									});
								}
							});
							dialog.negative.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
						}
					}
				});
		
		// 设为默认的监听器
		holder.tv_default_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation uses a NormalDialog that closes with the mBasOut animation; only
				// the right-hand button sends the request.
				final NormalDialog dialog = new NormalDialog(mContext);

				dialog.content("您确定要将 "+address.getAddress()+" 设置成默认地址吗")//
				.style(1)//
				.titleTextSize(23)//
				.btnText("取消", "确定")//
				.btnTextColor(Color.parseColor("#383838"), Color.parseColor("#D4D4D4"))//
				.btnTextSize(16f, 16f)//
				.dismissAnim(mBasOut)//
				.show();
				dialog.setOnBtnClickL(
					new OnBtnClickL() {//left btn click listener
						@Override
						public void onBtnClick() {
							dialog.dismiss();
						}
					},
					new OnBtnClickL() {//right btn click listener
						@Override
						public void onBtnClick() {
							// Sends this row's user and address ids; the list is rebuilt only when
							// the server's reply arrives.
							defaultAddress(address.getUserId(), address.getId());
							dialog.superDismiss();
						}
					});
			}
		});

		// 编辑的监听器
		holder.iv_update_address_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address is kept in address2 and passed in a Bundle under the key address to
				// the add/edit screen.
				address2 = mAddressList.get(position); 
				Intent intent = new Intent(mContext, E4_LocationAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", address2);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		// 删除的监听器
		holder.iv_delete_address_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyDialog dialog = new MyDialog(mContext, "删除地址",
						"确定删除地址？", "是", "否");
				dialog.show();
				dialog.positive.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request is sent and the row is removed from the local list straight
						// away, without waiting for the reply; the list view then refreshes.
						removeAddress(address.getUserId(), address.getId());
							// 删除
						mAddressList.remove(position);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				dialog.negative.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

		return convertView;
	}

	/**
	 * 设置默认的网络请求
	 */
	private void defaultAddress(int uid, int address_id) {
		// The loading dialog opens before the post and is closed in both callbacks, so it stays on
		// screen only while the request is in flight.
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("id", address_id);
		showDialog();
		ResquestClient.post("http://app.example/api/address/default-v2",params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeDialog();
				try {
					String jsonStr = new String(arg2);
					JSONObject jsonObject = new JSONObject(jsonStr);
					int succeed = jsonObject.getInt("succeed");
					if(succeed==1){
						// The list is cleared before the array is parsed, so a JSON error part way
						// through leaves only the entries read so far, and notifyDataSetChanged is
						// skipped.
						mAddressList.clear();
						Utils.toastView(mContext, "设置默认成功");
						JSONArray jsonArray = jsonObject.getJSONArray("addresss");
						// On success the whole list is refilled from the reply's addresss array,
						// so every row's default flag comes from the server; e.g. a reply with two
						// entries leaves exactly two rows.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							System.out.println(jsonObject2);
							int id = jsonObject2.getInt("id");
							int user_id = jsonObject2.getInt("user_id");
							String username = jsonObject2.getString("username");
							String mobile = jsonObject2.getString("mobile");
							String address = jsonObject2.getString("address");
							int isDefault = jsonObject2.getInt("is_default");
							String created_at = jsonObject2.getString("created_at");
							// Each JSON entry maps to an Address in the order id, user_id,
							// username, mobile, address, is_default, created_at.
							Address mAddress = new Address(
									id,
									user_id,
									username,
									mobile,
									address,
									isDefault,
									created_at);
							mAddressList.add(mAddress);
						}
						// 通知会刷新界面
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1,
					byte[] arg2, Throwable arg3) {
				// Closing the dialog here as well keeps it from staying on screen after a failed
				// request.
				closeDialog();
				Utils.toastView(mContext, "网络连接错误");
			}
			});
	}
	/**
	 * 删除地址的网络请求
	 */
	private void removeAddress(int uid,int address_id){
		try {
			RequestParams params = new RequestParams();
			params.put("user_id", uid);
			params.put("id", address_id);
			// Only reports the outcome as a toast; the caller has already changed the local list.
			ResquestClient.post("http://app.example/api/address/update-status", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String jsonStr = new String(arg2);
						JSONObject jsonObject = new JSONObject(jsonStr);
						int succeed = jsonObject.getInt("succeed");
						// A success toast appears only when succeed is 1; any other value produces
						// no message.
						if(succeed==1){
							jsonObject.getJSONObject("address");
							Utils.toastView(mContext, "删除成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Utils.toastView(mContext, "网络连接错误");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private BaseAnimatorSet mBasIn = new Swing();
	/**
	 * Exit animation used when the set-default dialog closes.
	 */
	private BaseAnimatorSet mBasOut = new SlideBottomExit();
	
	/**
	 * Caches a row's views; the LinearLayout containers carry the click listeners, while the
	 * TextViews inside them are only held.
	 */
	static class ViewHolder {
		LinearLayout address_info_item_ll_layout;
		TextView address_info_item_name;
		TextView address_info_item_phone;
		TextView address_info_item_loca;
		LinearLayout tv_default_address;

		LinearLayout iv_update_address_icon;
		TextView tv_update_address;
		LinearLayout iv_delete_address_icon;
		TextView tv_delete_address;
		ImageView iv_default_address_icon; 
	}
}
