/*
 * Shows a list of shop orders, each row with a status label, order number, price, shipping fee, a
 * nested list of its goods, and action buttons picked by the order's status code. The constructor
 * loads the cached user record from shared preferences and keeps the balance passed in, which the
 * pay button compares with the order price. Cancel, delete and pay each open a confirmation dialog
 * and then post to the server. On a success reply the handler edits the backing list in place, by
 * setting a status or removing the row, and calls notifyDataSetChanged so getView redraws. Tapping
 * a row or its goods list opens the order detail screen for that order id.
 */
package com.braneza.ezudao.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braneza.ezudao.Activity.B1_TechProjectPayActivity;
import com.braneza.ezudao.Activity.I5_ShopGoodsDetailActivity;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.bean.ShopsGoodOrder;
import com.braneza.ezudao.material.widget.BaseAnimatorSet;
import com.braneza.ezudao.material.widget.NormalDialog;
import com.braneza.ezudao.material.widget.OnBtnClickL;
import com.braneza.ezudao.material.widget.SlideBottomExit;
import com.braneza.ezudao.material.widget.Swing;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodOrderAdapter extends BaseAdapter{
	private Context context;
	View view;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private List<ShopGoods> lists=new ArrayList<ShopGoods>();
	private CeshiAdapter ceshi;
	/**
	 * Public and held by reference, so the caller's list is the one the success handlers change.
	 */
	public List<ShopsGoodOrder> list;
	private LayoutInflater minflate;
	private USER mUserinfo;
	/**
	 * Read only by the pay button. Nothing in this adapter lowers it after a payment.
	 */
	public double mBalance=0;
	private SharedPreferences mShared;
	private static final String share_user = "user_info";
	private SharedPreferences.Editor mEditor;
	private LayoutInflater mInflater;
	private int tag;
	private BaseAnimatorSet mBasIn = new Swing();
	private BaseAnimatorSet mBasOut = new SlideBottomExit();
	
	public ShopGoodOrderAdapter(Context context, List<ShopsGoodOrder> list, double balance){
	this.context=context;
	this.list=list;
	minflate=LayoutInflater.from(context);
	mInflater=LayoutInflater.from(context);
	mShared=context.getSharedPreferences(share_user,
	Context.MODE_PRIVATE);
	mEditor=mShared.edit();
	// If the "user" entry is missing or empty, mUserinfo stays null. A JSON error is printed, and
	// the USER object created just before is kept.
	String userStr=mShared.getString("user", null);
	if(userStr != null && userStr.length()>0){
		this.mUserinfo = new USER();
		try {
			JSONObject jsonObject = new JSONObject(userStr);
			this.mUserinfo.fromJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	this.mBalance = balance;
}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Viewhodler holder;
		if (convertView==null) {
			convertView=minflate.inflate(R.layout.i4_shop_goods_order_item, null);
			holder=new Viewhodler();
			holder.mView=(LinearLayout)convertView.findViewById(R.id.i4_shop_goods_list_view);
			holder.mInclude = (LinearLayout)convertView.findViewById(R.id.iclude_i4shop_goods);
			holder.mStatus =(TextView)convertView.findViewById(R.id.goods_order_status);
			holder.mGoodsTotal =(TextView)convertView.findViewById(R.id.shop_goods_order_list_number);
			holder.lv =(ListView)convertView.findViewById(R.id.lv_good_order);
			holder.mSn =(TextView)convertView.findViewById(R.id.goods_order_sn);
			holder.mGoodsTotalPrice =(TextView)convertView.findViewById(R.id.shop_goods_order_list_total_price);
			holder.mDispatchprice =(TextView)convertView.findViewById(R.id.shop_goods_order_list_dispatchprice);
			holder.btnPay =(Button)convertView.findViewById(R.id.btn_goodorder_pay);
			holder.btnCancel =(Button)convertView.findViewById(R.id.btn_goodorder_cancel);
			holder.btnAffirm =(Button)convertView.findViewById(R.id.btn_goodorder_affirm);
			holder.btnDelete =(Button)convertView.findViewById(R.id.btn_goodorder_delete);
			holder.btnEvaluate =(Button)convertView.findViewById(R.id.btn_goodorder_evaluate);
			
			convertView.setTag(holder);
		}else{
			holder=(Viewhodler) convertView.getTag();
		}
		final ShopsGoodOrder project=list.get(position);
		
		// Button sets by status: -1 shows only delete, 0 shows pay and cancel, 1 shows cancel, 2
		// shows cancel, affirm and evaluate, and 3 shows delete and evaluate. The value -1 is what
		// cancelorder writes after a successful cancel.
		if(project.getStatus()==-1){
			holder.mStatus.setText("订单已取消");
			holder.mStatus.setTextColor(Color.parseColor("#FF0000"));
			holder.btnPay.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnAffirm.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.btnEvaluate.setVisibility(View.GONE);
		}
		if(project.getStatus()==0){
			holder.mStatus.setText("待支付");
			holder.mStatus.setTextColor(Color.parseColor("#ff6800"));
			holder.btnPay.setVisibility(View.VISIBLE);
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.btnAffirm.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnEvaluate.setVisibility(View.GONE);
		}else if(project.getStatus()==1){
			holder.mStatus.setText("待发货");
			holder.mStatus.setTextColor(Color.parseColor("#ff6800"));
			holder.btnPay.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.btnAffirm.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnEvaluate.setVisibility(View.GONE);
		}else if(project.getStatus()==2){
			holder.mStatus.setText("待收货");
			holder.mStatus.setTextColor(Color.parseColor("#2db676"));
			holder.btnPay.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.btnAffirm.setVisibility(View.VISIBLE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnEvaluate.setVisibility(View.VISIBLE);
		}else if(project.getStatus()==3){
			holder.mStatus.setText("交易完成");
			holder.mStatus.setTextColor(Color.parseColor("#2db676"));
			holder.btnPay.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnAffirm.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.btnEvaluate.setVisibility(View.VISIBLE);
		}
		// Appending to a StringBuilder turns the value into its string form before it is shown.
		holder.mSn.setText(new StringBuilder().append(project.getOrdersn()).toString());
		holder.mGoodsTotalPrice.setText(new StringBuilder().append(project.getPrice()).toString());
		holder.mGoodsTotal.setText("共"+project.getGoodsnum()+"件商品");
		holder.mDispatchprice.setText("(含运费￥"+project.getDispatchprice()+")");
		List<ShopGoods>list;
		list=new ArrayList<ShopGoods>();
		// The empty list made above is replaced at once by the order's own goods list, and the
		// nested adapter wraps that list directly.
		list=project.getList();
		ceshi=new CeshiAdapter(context, list);
		holder.lv.setAdapter(ceshi);
		// This is called after setAdapter so that the height it sets is based on this order's
		// goods, not on the goods of the row this view showed before.
		Utils.setListViewHeightBaseOnchildren(holder.lv);
		
		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			Intent i =new Intent(context,I5_ShopGoodsDetailActivity.class);
			i.putExtra("order_id", project.getId());
			context.startActivity(i);
		}
		});
		
		
		holder.btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final NormalDialog dialog = new NormalDialog(context);
				dialog.content("取消订单后可能无法恢复，确定取消？")
				.style(1)
				.titleTextSize(23) 
				.btnText("取消", "确定")
				.btnTextColor(Color.parseColor("#383838"), Color.parseColor("#D4D4D4")) 
				.btnTextSize(16f, 16f) 
				.showAnim(mBasIn)
				.dismissAnim(mBasOut)
				.show();
				// The first button only closes the dialog. The second sends the cancel request,
				// then closes with superDismiss.
				dialog.setOnBtnClickL(
						new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
							}
						}, 
						new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								// The row index goes with the request so the success handler can
								// mark that entry in list.
								cancelorder(project.getId(),position);
								dialog.superDismiss();
							}
						});
				
			}
		});
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final NormalDialog dialog = new NormalDialog(context);
				dialog.content("删除订单后可能无法恢复，确定删除？")
				.style(1)
				.titleTextSize(23) 
				.btnText("取消", "确定删除")
				.btnTextColor(Color.parseColor("#383838"), Color.parseColor("#D4D4D4")) 
				.btnTextSize(16f, 16f) 
				.showAnim(mBasIn)
				.dismissAnim(mBasOut)
				.show();
				dialog.setOnBtnClickL(
						new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
							}
						}, 
						new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								
								// The index lets the success handler remove that entry from list.
								deleteorder(project.getId(),position);
								dialog.superDismiss();
							}
						});
			}
		});
		holder.mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i =new Intent(context,I5_ShopGoodsDetailActivity.class);
				i.putExtra("order_id", project.getId());
				context.startActivity(i);
			}
		});
		
		holder.btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				System.out.println(mBalance);
				// Example: with a balance of 12.7, a price of 30.5 takes the top-up path, while a
				// price of 10 goes to the confirm-pay dialog.
				if(mBalance < project.getPrice()){
					final MyDialog myDialog = new MyDialog(context,"余额不足","余额不足无法支付，前去充值", "是", "否");
					myDialog.show();
					myDialog.positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// top up the missing amount (balance truncated to whole units)
							int money = (int) mBalance ;
							// With a balance of 12.7 and a price of 30.5, money is 12 and de is
							// "18.5", formatted by String.valueOf(double).
							String de = String.valueOf(project.getPrice()-money);
							Intent intent = new Intent(context,B1_TechProjectPayActivity.class);
							intent.putExtra("phone", mUserinfo.mobile_phone);
							intent.putExtra("money", de);
							intent.putExtra("order_sn", "E"+project.getOrdersn());
							context.startActivity(intent);
							myDialog.dismiss();
						}
					});
					myDialog.negative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
				}
				else{
					final MyDialog myDialog = new MyDialog(context,"支付", "确认支付", "是","否");
					myDialog.show();
					myDialog.positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pays with paytype 1 and the order's full price. The row index lets
							// the reply handler update that entry.
							orderPay(project.getId(),1,project.getPrice(),position);							
							myDialog.dismiss();
						}
					});
					myDialog.negative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
				}
				
				
				
			}
		});
		
		return convertView;
	}
	public class Viewhodler {
		LinearLayout mView;
		LinearLayout mInclude;
		TextView mStatus,mSn,mGoodsTotal,mGoodsTotalPrice,mDispatchprice;
		ListView lv;
		Button btnPay,btnCancel,btnAffirm,btnDelete,btnEvaluate;
	}
	
	/**
	 * Posts the session uid and sid with the order id. If the reply has succeed 1, the entry's
	 * status is set to -1, so the row redraws with only the delete button. Otherwise error_desc is
	 * shown. A body that is not JSON, or lacks these keys, ends in the empty catch and shows
	 * nothing.
	 */
	public void cancelorder(final int orderid, final int position){
		RequestParams params = new RequestParams();
		try {
			params.put("uid",SESSION.getInstance().uid);
			params.put("sid", SESSION.getInstance().sid);
			params.put("order_id", orderid);
			params.put("platform", "android");
			params.put("ver", 16);
			Log.e("params","order_id="+orderid+"@zz");
			ResquestClient.post("https://app.shopmall.example/api/shoppingorder/cancel", params,new AsyncHttpResponseHandler() {
				public void onSuccess (int statusCode, Header[] headers, byte[] responseBody){
					try {
						String jsonStr= new String (responseBody);
						JSONObject object=new JSONObject(jsonStr);
						System.out.println(object+"@zz");
						if(object.getInt("succeed")  == 1) {
							list.get(position).setStatus(-1);
							notifyDataSetChanged();
							Utils.toastView(context, "取消成功");
						} else {
							String error = object.getString("error_desc");
							Utils.toastView(context, error);
						}					
					} catch (Exception e) {
					}
				}
				// Runs for transport errors and non-2xx replies, and leaves the list as it was.
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(context, "网络连接错误", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the same session fields as cancelorder. On succeed 1 the entry at position is removed
	 * from list and the view is refreshed. Otherwise error_desc is shown.
	 */
	public void deleteorder(final int orderid, final int position){
		RequestParams params = new RequestParams();
		try {
			params.put("uid", SESSION.getInstance().uid);
			params.put("sid", SESSION.getInstance().sid);
			params.put("platform", "android");
			params.put("ver", 16);
			params.put("order_id", orderid);
			Log.e("params","order_id="+orderid+"@zz");
			ResquestClient.post("https://app.shopmall.example/api/shoppingorder/delete", params,new AsyncHttpResponseHandler() {
				public void onSuccess (int statusCode, Header[] headers, byte[] responseBody){
					try {
						String jsonStr= new String (responseBody);
						JSONObject object=new JSONObject(jsonStr);
						System.out.println(object+"@zz");
						if(object.getInt("succeed")  == 1) {
							// This is read before the removal. If the reply lacks
							// shoppingorder_info, getJSONObject throws first, and the row stays in
							// the list.
							JSONObject subItemObject=object.getJSONObject("shoppingorder_info");
							list.remove(position);
							Utils.toastView(context, "删除成功");
							notifyDataSetChanged();
						subItemObject.getInt("status");
					
						} else {
							String error = object.getString("error_desc");
							Utils.toastView(context, error);
						}					
					} catch (Exception e) {
					}
				}
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(context, "网络连接错误", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the cancel and delete requests, this sends the uid from the cached user record rather
	 * than from SESSION.
	 */
	private void orderPay(final int id, final int paytype, final double price, final int position) {
			RequestParams params = new RequestParams();
			params.put("order_id", id);
			params.put("uid", mUserinfo.id);
			params.put("platform", "android");
			params.put("ver", 16);
			params.put("sid", SESSION.getInstance().sid);
			params.put("paytype", paytype);
			params.put("price", price);
			ResquestClient.post("https://app.shopmall.example/api/shoppingorder/pay",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
				try {
				String jsonStr = new String(responseBody);
				JSONObject object = new JSONObject(jsonStr);
				int succeed = object.getInt("succeed");
				// Both branches set the entry's status to 1 and refresh. They differ only in the
				// message shown. A succeed value other than 1 shows nothing.
				if(succeed == 1) {
					String message = (String) object.getString("pomoteinfo");
					// The server text is shown only when it is neither empty nor the literal
					// "null". Any other case falls back to the default success message.
					if (message != "" && !("").equals(message) && message != null && !("null").equals(message)) {
						Toast.makeText(context, message, 5000).show();
						list.get(position).setStatus(1);
						notifyDataSetChanged();
					} else {
						Utils.toastView(context, "支付成功");
						
						list.get(position).setStatus(1);
						notifyDataSetChanged();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
				Utils.toastView(context, "网络连接错误");
			}
			});
				
		
		}
	

}
