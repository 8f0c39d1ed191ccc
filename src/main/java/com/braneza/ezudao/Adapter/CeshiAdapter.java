/*
 * Binds ShopGoods items into rows that show a name, a price, a quantity prefixed with "×" and a
 * picture. The picture is loaded by the shared Universal Image Loader with the app-wide
 * EZudao.options_lunbo display options. Rows are reused through a holder stored as the view's tag,
 * and the name, price, quantity and picture are rewritten on every bind.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CeshiAdapter extends BaseAdapter {
	private Context context;
	private List<ShopGoods> list;
	private LayoutInflater minflate;
	/**
	 * getInstance returns the library's process-wide singleton, which must already be initialised
	 * before displayImage is called.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public CeshiAdapter(Context context, List<ShopGoods> clist) {
		this.context = context;
		list = clist;
		minflate = LayoutInflater.from(context);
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
		Viewhodler holder;
		if (convertView == null) {
			convertView = minflate.inflate(
					R.layout.i4_ceshi, null);
			holder = new Viewhodler();
			holder.img = (ImageView) convertView
					.findViewById(R.id.shop_good_pay_imgs);
			holder.mName = (TextView) convertView
					.findViewById(R.id.txt_good_pay_names);
			holder.mNumber = (TextView) convertView
					.findViewById(R.id.txt_shop_goods_numbers);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.txt_shop_goods_prices);
			convertView.setTag(holder);
		} else {
			holder = (Viewhodler) convertView.getTag();
		}
		ShopGoods project = list.get(position);
		holder.mName.setText(project.getGoodsname());
		// Concatenating with "" turns the price into text whatever its type.
		holder.mPrice.setText(project.getGoodsprice() + "");
		mImageLoader.displayImage(project.getGoodssrc(), holder.img, EZudao.options_lunbo);
		// The quantity is shown after a "×" sign; for example, 3 is shown as ×3.
		holder.mNumber.setText("×" + project.getNumber());
		return convertView;
	}

	public class Viewhodler {
		ImageView img;
		ListView lv;
		TextView mName;
		TextView mPrice;
		TextView mNumber;
	}

}
