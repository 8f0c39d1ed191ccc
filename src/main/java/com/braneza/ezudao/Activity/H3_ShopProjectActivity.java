/*
 * Shows one service project of a shop: the project and its store arrive as Serializable Intent
 * extras and fill in prices, name, image, content, description, anti, tips, address and distance,
 * with no network call. Tapping the address opens the shop map. Tapping the phone tries a direct
 * call and falls back to the dialer. The pay button sends both objects either to the payment
 * screen or, when the saved login flag is false, to sign-in.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.bean.ShopProject;
import com.braneza.ezudao.bean.Store;
import com.braneza.ezudao.material.utils.MyHoveringScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class H3_ShopProjectActivity extends Activity {
	// 店铺服务页面
	public final static String STOREPROJECT_INFO = "storeproject_info";
	/**
	 * Intent extra key for the Serializable Store; H6_ShopMapActivity is given the store under
	 * this same key.
	 */
	public final static String STORE_INFO = "store_info";
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private TextView mName, mStoreName, mAddress, mDistance;
	private TextView price, oldprice;
	private ShopProject sproject;
	private Store storeinfo;
	private TextView services_content;
	private MyHoveringScrollView view_hover;
	private ImageView img_project, top_back;

	// 图片下载
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private Button btnPay;
	private TextView mTips, mDescription, mAnti;
	private LinearLayout mAddresslayout, mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h3_shop_project_activity);
		// Private preferences file whose is_login flag decides where the pay button leads.
		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		init();
	}

	private void init() {
		top_back = (ImageView) findViewById(R.id.h3_top_view_back_toshop);
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		mAddresslayout = (LinearLayout) findViewById(R.id.shop_project_address_layout);
		mAddresslayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(H3_ShopProjectActivity.this, H6_ShopMapActivity.class);
				i.putExtra(STORE_INFO, storeinfo);
				startActivity(i);

			}
		});
		mMobile = (LinearLayout) findViewById(R.id.layout_phone_shop_projects);
		mMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL needs the call-phone permission. Without it, startActivity throws
				// SecurityException, and the same tel: Uri is reopened with ACTION_DIAL, which
				// only fills in the dialer.
				Intent intentMobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ storeinfo.getPhone()));
				try {
					startActivity(intentMobile);
				} catch (SecurityException e) {
					startActivity(new Intent(Intent.ACTION_DIAL, intentMobile.getData()));
				}

			}

		});
		// Both extras are required: the lines below dereference them with no null checks, so
		// launching without them crashes in onCreate.
		sproject = (ShopProject) getIntent().getSerializableExtra(STOREPROJECT_INFO);
		storeinfo = (Store) getIntent().getSerializableExtra(STORE_INFO);
		price = (TextView) findViewById(R.id.shop_project_prices);
		
		mDistance = (TextView) findViewById(R.id.txt_h3_distance_shop_project);
		
		mDistance.setText(LocationManager.getLocation(storeinfo.getLat(),storeinfo.getLon()));
		
		oldprice = (TextView) findViewById(R.id.shop_project_oldprice);
		// The old price gets a currency sign and a strike-through paint flag, while the current
		// price is shown as a bare number.
		oldprice.setText("￥" + sproject.getSp_primary_price());
		price.setText(sproject.getSp_price() + "");
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mName = (TextView) findViewById(R.id.tv_shop_project_names);
		mName.setText(sproject.getSp_name());
		img_project = (ImageView) findViewById(R.id.shop_project_imgs);
		mImageLoader.displayImage(sproject.getSp_thumb(), img_project, EZudao.options_lunbo);
		mStoreName = (TextView) findViewById(R.id.store_name_shop_project);
		mStoreName.setText(storeinfo.getS_name());
		services_content = (TextView) findViewById(R.id.shop_project_content);
		services_content.setText(sproject.getContent());
		mDescription = (TextView) findViewById(R.id.txt_shop_project_description);
		mDescription.setText(sproject.getSp_Description());
		mAnti = (TextView) findViewById(R.id.txt_shop_project_anti);
		mAnti.setText(sproject.getAnti());
		mTips = (TextView) findViewById(R.id.txt_shop_project_tips);
		mTips.setText(sproject.getSp_tips());
		btnPay = (Button) findViewById(R.id.btn_shop_project_pay);
		btnPay.setOnClickListener(new onclickpay());
		view_hover=(MyHoveringScrollView) findViewById(R.id.view_hover);
		view_hover.setTopView(R.id.top);
		mAddress=(TextView) findViewById(R.id.shop_project_address);
		mAddress.setText(storeinfo.getAddress()+"");

	}

	class onclickpay implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads is_login with a default of false, so a missing flag counts as logged out.
			if (mShared.getBoolean("is_login", false)) {
				Intent intent = new Intent(H3_ShopProjectActivity.this, H4_ShopProjectPayActivity.class);
				intent.putExtra(STOREPROJECT_INFO, sproject);
				intent.putExtra(STORE_INFO, storeinfo);
				startActivity(intent);
			} else {
				// Sign-in receives the same two extras as payment, plus an expire value of 4.
				Intent intentSignin = new Intent(H3_ShopProjectActivity.this,
						A1_SigninActivity.class);
				intentSignin.putExtra(STOREPROJECT_INFO, sproject);
				intentSignin.putExtra(STORE_INFO, storeinfo);
				intentSignin.putExtra("expire", 4);
				startActivity(intentSignin);
			}

		}
	}

}
