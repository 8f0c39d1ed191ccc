/*
 * Binds a list of shop goods into cells that show the name, the price, an optional struck-through
 * original price and an image loaded through the shared ImageLoader with app-level display
 * options. Tapping a cell opens the goods detail screen for that item's goods id.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.Activity.I2_ShopGoodsDetailActivity;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopGoodsAdapter extends BaseAdapter{
	private Context context;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Held by reference. After the caller changes it, notifyDataSetChanged must be called for the
	 * cells to update.
	 */
	private List<ShopGoods> list;
	private LayoutInflater minflate;
	public ShopGoodsAdapter(Context context,List<ShopGoods>list){
	this.context=context;
	this.list=list;
	minflate=LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are recycled through the Viewhodler tag, so each field and the click listener are
		// set again on every call.
		Viewhodler holder;
		if (convertView==null) {
			convertView=minflate.inflate(R.layout.i1_shop_mall_goods_item, null);
			holder=new Viewhodler();
			holder.mView=(LinearLayout)convertView.findViewById(R.id.i1_shop_good_item);
			holder.mPrice=(TextView)convertView.findViewById(R.id.gv_item_goods_price);
			holder.mImgProject=(ImageView)convertView.findViewById(R.id.gv_item_goods_img);
			holder.mOldPrice = (TextView)convertView.findViewById(R.id.gv_item_goods_primary_price);
			holder.mName=(TextView)convertView.findViewById(R.id.gv_item_goods_name);
			
			convertView.setTag(holder);
		}else{
			holder=(Viewhodler) convertView.getTag();
		}
		final ShopGoods project=list.get(position);
		holder.mName.setText(project.getGoodsname());
		holder.mPrice.setText("￥"+project.getGoodsprice());
		// The struck-through original price is set only when it is positive. It is cleared
		// for goods without one, so a recycled cell does not keep the previous item's old price.
		if(project.getGoodsprimaryprice()>0){
			holder.mOldPrice.setText("￥"+project.getGoodsprimaryprice());
			// The strike flag stays on the paint when a recycled cell later takes the else branch.
			// Since that text is empty, the flag has no visible effect there.
			holder.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.mOldPrice.setText("");
		}
		
		// The image loads asynchronously. Calling displayImage on a recycled ImageView binds it to
		// this item's address instead of the previous one.
		mImageLoader.displayImage(project.getGoodssrc(), holder.mImgProject, EZudao.options_lunbo);
		holder.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, I2_ShopGoodsDetailActivity.class);
				// The goods id travels under the extra key "gooddetail".
				intent.putExtra("gooddetail", project.getGoodsid());
				context.startActivity(intent);
				
				
			}
		});
		
		return convertView;
	}
	public class Viewhodler {
		LinearLayout mView;
		TextView mName,mOldPrice,mPrice;
		ImageView mImgProject;
	}
	
	
}
