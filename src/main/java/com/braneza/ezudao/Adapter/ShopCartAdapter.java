/*
 * Backs a shopping-cart list with two modes chosen by click. When click is true, each row shows a
 * checkbox and a fixed quantity, and check states are kept in isCheckMap keyed by row position.
 * When click is false, each row shows minus and plus buttons that change the quantity within 1 to
 * 100. Each change updates the local ShopGoods and calls editNum, which posts the user id, cart id
 * and new total to the server. On a success reply, editNum rebuilds the whole list from the
 * returned cart, refreshes the adapter and writes the returned total price into the TextView
 * passed in.
 */
package com.braneza.ezudao.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor stores the caller's own list object, so clearing and refilling it in editNum
	 * changes the caller's list too.
	 */
	public List<ShopGoods> list;
	private ShopGoods goods;
	private SharedPreferences mShared;
	/**
	 * Label that editNum sets to the server's total price after a successful edit.
	 */
	private TextView txt;
	public List<Boolean> mChecked;
	/**
	 * Selects the row mode in getView: true shows checkboxes, false shows quantity editing.
	 */
	public boolean click = true;
	/**
	 * Filled by editNum from the JSON saved under "user" in the "user_info" preferences.
	 */
	private USER mUserinfo;
	private  SharedPreferences.Editor mEditor;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Every current position starts unchecked. This works even though isCheckMap is declared
	 * further down, because field initializers run before the constructor body.
	 */
	public ShopCartAdapter(Context mContext, List<ShopGoods> list,
			boolean click, TextView txt) {
		this.mContext = mContext;
		this.list = list;
		this.click = click;
		mInflater = LayoutInflater.from(mContext);
		mShared = mContext.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		mEditor=mShared.edit();
		this.txt = txt;
		configCheckMap(false);
	}
	/**
	 * Sets keys 0 to size-1 to the given value, e.g. a list of 3 sets keys 0, 1 and 2; keys at or
	 * past the size are left as they were.
	 */
	public void configCheckMap(boolean bool) {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i, bool);
        }
    }
	//删除当前
	public void remove(int position) {
		// Later items move down one position in the list, while their check states stay under
		// their old keys until configCheckMap resets them.
		list.remove(position);
		
	}
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Returns the live map, so callers see and can change the same states getView reads.
     */
    public Map<Integer, Boolean> getCheckMap(){
    	return isCheckMap;
    }
	/**
	 * Stored as the row's tag so a recycled row reuses its looked-up views.
	 */
	public static class ViewHolder {
		public CheckBox cb_shop_cart_item_edit; // 是否编辑购物车
		public ImageView iv_shop_cart_item_head; // 购物车宝贝图标
		public TextView  tv_shop_cart_item_name; // 宝贝名字
		public TextView tv_shop_cart_item_unit_price; // 宝贝单价
		public LinearLayout tv_shuliang;
		public TextView tv_shop_cart_item_num;// 不可编辑的数量
		public LinearLayout ll_minus_add;
		public Button btn_shop_cart_item_minus; // 减号按钮
		public EditText  et_shop_cart_item_num; // 数量
		public Button btn_shop_cart_item_add; // 加号按钮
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Bounds for the plus and minus buttons; quantities outside them are never shown or sent.
		final int max = 100;
		final int min = 1;
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; otherwise its holder comes back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.shop_cart_list_item,
					null);
			holder.cb_shop_cart_item_edit = (CheckBox) convertView
					.findViewById(R.id.cb_shop_cart_item_edit); // checkbox
			holder.iv_shop_cart_item_head = (ImageView) convertView
					.findViewById(R.id.iv_shop_cart_item_head); // 宝贝图标
			holder.tv_shop_cart_item_name = (TextView) convertView
					.findViewById(R.id.tv_shop_cart_item_name); // 宝贝名字
			holder.tv_shop_cart_item_unit_price = (TextView) convertView
					.findViewById(R.id.tv_shop_cart_item_unit_price); // 宝贝单价
			
			holder.tv_shuliang=(LinearLayout) convertView
					.findViewById(R.id.tv_shuliang);  //数量位
			holder.tv_shop_cart_item_num = (TextView) convertView
					.findViewById(R.id.tv_shop_cart_item_num); // 数量
			
			holder.ll_minus_add=(LinearLayout) convertView
					.findViewById(R.id.ll_minus_add);    //数量可编辑位
			holder.btn_shop_cart_item_minus = (Button) convertView
					.findViewById(R.id.btn_shop_cart_item_minus); // 减
			holder.et_shop_cart_item_num = (EditText) convertView
					.findViewById(R.id.et_shop_cart_item_num);// 数量
			holder.btn_shop_cart_item_add = (Button) convertView
					.findViewById(R.id.btn_shop_cart_item_add); // 加
			convertView.setTag(holder);
		}
		else{
		holder= (ViewHolder) convertView.getTag();	
		}
		final ShopGoods goods = list.get(position);
		if (!click) {
			// click为false时数量可编辑，不显示checkbox
			holder.cb_shop_cart_item_edit.setVisibility(View.GONE);
			holder.tv_shuliang.setVisibility(View.GONE);
			holder.tv_shop_cart_item_num.setVisibility(View.GONE);
			holder.ll_minus_add.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(goods.getGoodssrc(),holder.iv_shop_cart_item_head,EZudao.options_lunbo);
			holder.tv_shop_cart_item_name.setText(goods.getGoodsname());
			holder.tv_shop_cart_item_unit_price.setText(goods.getGoodsprice()+"");
			holder.et_shop_cart_item_num.setText(goods.getNumber()+"");
			// Final copy so the click listeners can reach this row's quantity field.
			final ViewHolder holder1=holder;
			holder.btn_shop_cart_item_minus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts from the field's current text rather than goods.getNumber(), so a
					// number typed into the field is what gets changed.
					String numString=holder1.et_shop_cart_item_num.getText().toString();
					if (numString!=null&&!numString.equals("")) {
						int num=Integer.valueOf(numString);
						num--;
						// At the minimum, e.g. text "1" gives 0, below 1, so the field stays "1"
						// and nothing is sent; text "5" shows 4, stores it and sends it.
						if (num < min) {
							num++;;
						} else {
							holder1.et_shop_cart_item_num.setText(String.valueOf(num));	
							list.get(position).setNumber(num);
							editNum(num, goods.getCartId());
						}
					} else {
						// An empty field is set to "0" and no request is made.
						holder1.et_shop_cart_item_num.setText("0");
					}
				}
			});
			holder.btn_shop_cart_item_add.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String numString=holder1.et_shop_cart_item_num.getText().toString();
					if (numString!=null&&!numString.equals("")) {
						int num=Integer.valueOf(numString);
						num++;
						// At the maximum, e.g. text "100" gives 101, above 100, so the field stays
						// "100" and nothing is sent.
						if (num > max) {
							num--;;
						} else {
							holder1.et_shop_cart_item_num.setText(String.valueOf(num));
							editNum(num, goods.getCartId());
							list.get(position).setNumber(num);
						}
					} else {
						holder1.et_shop_cart_item_num.setText("0");
					}
			
				}
			});
		} 
		else if (click) {
			// click为true时数量不可编辑，可以勾选checkbox
			
			mImageLoader.displayImage(goods.getGoodssrc(),holder.iv_shop_cart_item_head,EZudao.options_lunbo);
			holder.tv_shop_cart_item_name.setText(goods.getGoodsname());
			holder.tv_shop_cart_item_unit_price.setText(goods.getGoodsprice()+"");
			holder.cb_shop_cart_item_edit.setVisibility(View.VISIBLE);
			 // The listener is replaced before setChecked below, so on a recycled row the old
			 // position's listener cannot write this row's state into the wrong key.
			 holder.cb_shop_cart_item_edit
	            .setOnCheckedChangeListener(new OnCheckedChangeListener() {

	                @Override
	                public void onCheckedChanged(CompoundButton buttonView,
	                        boolean isChecked) {

	                    isCheckMap.put(position, isChecked);
	                }
	            });
			  // A position not yet seen defaults to false, because passing a null Boolean to
			  // setChecked would throw on unboxing.
			  if (isCheckMap.get(position) == null) {
				  isCheckMap.put(position, false);
		        }
			 holder.cb_shop_cart_item_edit.setChecked(isCheckMap.get(position));
			holder.tv_shuliang.setVisibility(View.VISIBLE);
			holder.tv_shop_cart_item_num.setVisibility(View.VISIBLE);
			holder.tv_shop_cart_item_num.setText(goods.getNumber()+"");
			// Hides the minus/plus controls so a recycled row from the editing mode shows only the
			// fixed count.
			holder.ll_minus_add.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Sends one quantity change for a cart entry and, on success, replaces the whole list with the
	 * server's cart.
	 */
	private void editNum(int total,int id) {
		String userStr = mShared.getString("user", null);
		if (userStr.length() > 0) {
			mUserinfo = new USER();
			try {
				// If the stored JSON cannot be parsed, the error is printed and mUserinfo stays a
				// freshly created USER.
				JSONObject jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);
				
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		RequestParams params = new RequestParams();
		params.put("user_id", mUserinfo.id);
		params.put("id", id);
		params.put("total", total);
	    System.out.println("购物车id"+id+"***"+"数量"+total);
		
		// The request is asynchronous, so this method returns before either callback runs.
		ResquestClient.post("http://api.shop.example/api/shoppingcart/edit", params, new AsyncHttpResponseHandler(){
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String jsonStr = new String(responseBody);
					JSONObject object = new JSONObject(jsonStr);
					System.out.println(object);
					int succeed = object.getInt("succeed");
					// Any other value of succeed leaves the list and total label unchanged.
					if (succeed == 1) {
						JSONArray jsonArray = object.getJSONArray("shoppingcart");
						System.out.println(jsonArray.length());
                       // The list is cleared and refilled in the server's order, so local rows
                       // match the server cart.
                       list.clear();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject  jsonObject=jsonArray.getJSONObject(i);
							JSONObject  jsonObject1=jsonObject.getJSONObject("goods");
							String src=jsonObject1.getString("thumb");
							String name=jsonObject1.getString("title");
							int price=jsonObject1.getInt("marketprice");
							int number=jsonObject.getInt("total");
							int cartId=jsonObject.getInt("id");
							// totalprice is read from the top-level reply, so every item gets the
							// same cart total.
							int totalprice=object.getInt("totalprice");
							int goodsid=jsonObject1.getInt("id");
							int goodsprimaryprice=jsonObject1.getInt("productprice");
							int weight=jsonObject1.getInt("weight");
							int type=jsonObject1.getInt("type");
							ShopGoods goods = new ShopGoods(name,src,price,number,cartId,totalprice,goodsid,goodsprimaryprice,weight,type);
							list.add(goods);
				
						}
						// Refreshes the rows before the label shows the new total.
						notifyDataSetChanged();
						txt.setText("￥"+object.getInt("totalprice"));  
					}
						
				}catch (Exception e) {
					// Any parse error is printed and swallowed without a message to the user.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Shows "网络连接错误" (network connection error); the field and the local ShopGoods
				// already hold the new number.
				Utils.toastView(mContext, "网络连接错误");
			}
			
		});
		
	}
	

}
