/*
 * Lists recharge cards, each row showing the card's title, description, recharge amount and bonus
 * amount, styled by the card's color name. Rows are recycled through a holder in the view's tag.
 * The row's accept button opens the recharge detail screen, carrying the whole card in the intent.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.ezudao.Activity.E4_RechargeDetailActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.RechargeCard;

import java.util.List;

public class RechargeCardAdapter extends BaseAdapter{
     private Context context;
	 private List<RechargeCard> list;
	 private LayoutInflater minflate;
	 public RechargeCardAdapter(Context context,List<RechargeCard> list) {
		 this.context = context;
		 this.list = list;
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
		Viewhodler viewhodler;
		if (convertView == null) {
			viewhodler = new Viewhodler();
			convertView = minflate.inflate(R.layout.e4_recharge_card_item, null);
			viewhodler.card_top_view=(RelativeLayout)convertView.findViewById(R.id.card_top_view);
			viewhodler.mRecharge = (TextView)convertView.findViewById(R.id.card_recharge);
			viewhodler.mPresentation = (TextView)convertView.findViewById(R.id.card_presentation);
			viewhodler.mDescriptions = (TextView)convertView.findViewById(R.id.card_descriptions);
		    viewhodler.mTitle = (TextView)convertView.findViewById(R.id.card_title);
			viewhodler.order_item_accept=(Button)convertView.findViewById(R.id.order_item_accept);
			convertView.setTag(viewhodler);
		}else{
			viewhodler = (Viewhodler)convertView.getTag();
		}
		final RechargeCard card = list.get(position);
		viewhodler.mTitle.setText(card.getCard_title());
		viewhodler.mDescriptions.setText("● "+card.getDescriptions());
		// Amounts are shown in yuan with fixed prefixes; for example recharge 100 and presentation
		// 20 read 充值100元 and 赠送20元.
		viewhodler.mRecharge.setText("充值"+card.getRecharge()+"元");
		viewhodler.mPresentation.setText("赠送"+card.getPresentation()+"元");
		// Five color names are recognised, each setting the header drawable and one shared text
		// color on the recharge, bonus and button texts; getCard_color() must not be null, since
		// equals is called on it. A name matching none of them sets no style, so the view keeps
		// the background and colors it already had. The checks are separate ifs, but at most one
		// matches because the names differ.
		if(card.getCard_color().equals("blue")){
			viewhodler.card_top_view.setBackgroundResource(R.drawable.hook_blue);
			// Color.parseColor takes #RRGGBB strings and throws IllegalArgumentException on a
			// malformed one.
			viewhodler.mRecharge.setTextColor(Color.parseColor("#87CEFA"));
			viewhodler.mPresentation.setTextColor(Color.parseColor("#87CEFA"));
			viewhodler.order_item_accept.setTextColor(Color.parseColor("#87CEFA"));
		}
		if(card.getCard_color().equals("orange")){
			viewhodler.card_top_view.setBackgroundResource(R.drawable.hook_orange);
			viewhodler.mRecharge.setTextColor(Color.parseColor("#FFA07A"));
			viewhodler.mPresentation.setTextColor(Color.parseColor("#FFA07A"));
			viewhodler.order_item_accept.setTextColor(Color.parseColor("#FFA07A"));
		}
		if(card.getCard_color().equals("green")){
			viewhodler.card_top_view.setBackgroundResource(R.drawable.hook_green);
			viewhodler.mRecharge.setTextColor(Color.parseColor("#91e278"));
			viewhodler.mPresentation.setTextColor(Color.parseColor("#91e278"));
			viewhodler.order_item_accept.setTextColor(Color.parseColor("#91e278"));
		}
		if(card.getCard_color().equals("purple")){
			viewhodler.card_top_view.setBackgroundResource(R.drawable.hook_purple);
			viewhodler.mRecharge.setTextColor(Color.parseColor("#d395f7"));
			viewhodler.mPresentation.setTextColor(Color.parseColor("#d395f7"));
			viewhodler.order_item_accept.setTextColor(Color.parseColor("#d395f7"));
		}
		if(card.getCard_color().equals("pink")){
			viewhodler.card_top_view.setBackgroundResource(R.drawable.hook_pink);
			viewhodler.mRecharge.setTextColor(Color.parseColor("#f45f90"));
			viewhodler.mPresentation.setTextColor(Color.parseColor("#f45f90"));
			viewhodler.order_item_accept.setTextColor(Color.parseColor("#f45f90"));
		}
		// Reset on each bind so the button opens the card now shown in a recycled row.
		viewhodler.order_item_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,E4_RechargeDetailActivity.class);
				// The card goes in as one extra under recharge_detail, which Intent accepts only
				// when RechargeCard is Serializable or Parcelable; the detail screen must read it
				// with the same key.
				intent.putExtra("recharge_detail", card);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	 /**
	  * Caches the row's child views found once on inflation.
	  */
	 public class Viewhodler{
		 TextView mDescriptions;
		 TextView mRecharge;
		 TextView mPresentation;
		 TextView mTitle;
		 Button order_item_accept;
		 LinearLayout mView;
		 RelativeLayout card_top_view;
	 }
	
}
