/*
 * Shows one shop product's details and lets the user buy it or add it to the cart. On creation the
 * activity binds its views and reads the stored user from preferences. It then requests the
 * product by the id passed in the intent. The response fills the price and name views, the
 * swipeable image pager and the web view; on any error it switches to a retry layout instead. Two
 * bottom dialogs share one layout: the buy dialog passes the product with quantity num to the
 * payment screen, and the cart dialog posts quantity goodsNum to the cart service. Both send users
 * who are not logged in to sign-in, each with its own expire code.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braneza.ezudao.Adapter.GoodsImageAdapter;
import com.braneza.ezudao.Adapter.ProjectImagesAdapter;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.ScListview;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.bean.ShopGoods;
import com.braneza.ezudao.material.utils.MyHoveringScrollView;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class I2_ShopGoodsDetailActivity extends Activity{
	
	/**
	 * Intent extra key with two uses: onCreate reads it as the int product id, and showCartWindow
	 * writes the whole goodsinfo under it when sending the user to sign-in.
	 */
	public static final String SHOP_GOOD="gooddetail";
	private ImageView iv_shop_cart;
	/**
	 * Product parsed from the last successful detail response; both dialogs and addShopCart read
	 * it, so they need a load to have finished first.
	 */
	private ShopGoods goodsinfo;
	private ImageView imgBack;//返回
	private WebView wv;
	private TextView shop_goods_prices,shop_goods_oldprice,shop_goods_name;
	private Button btn_shop_goods_pay,btn_shop_cart;
	private ImageView cart_anim_icon;
	private Animation mAnimation;
	private TextView tv_shop_num;
	/**
	 * Quantity shown in and changed by the cart dialog, kept between openings because it is a
	 * field; addShopCart receives it as its argument.
	 */
	private int goodsNum=1;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	/**
	 * Rebuilt on each buy submit to hold exactly the one current product, because the payment and
	 * sign-in screens take a list extra.
	 */
	private List<ShopGoods> mList=new ArrayList<ShopGoods>();
	private int mGoodId;
	private ScListview lv_tu;
	private GoodsImageAdapter mGoodImgAdapter;
	private ImageLoader mImageLoader=ImageLoader.getInstance();
	private USER mUserinfo;//获取用户信息
	private Button mUpate;//重新加载
	private TextView mHasoption;
	private TextView mTitle;
	
	private ViewPager vp_project_imgs;
	private ProjectImagesAdapter imagesAdapter;
	
	/**
	 * Quantity for the buy dialog, separate from goodsNum, so the two dialogs keep independent
	 * counts.
	 */
	int num=1;
	
	private TextView txt_currents;
	
	private LinearLayout mConnLayout;

	//帧动画
	private LinearLayout mAnimaLayout;
	private ImageView iv_ezd;
	private AnimationDrawable iv_ezd_drawable;
	private ProjectImage mProjectImage;
	
	private MyHoveringScrollView view_hover;
	
	/**
	 * Content images from the "goodcontent" array; only the first entry's src is loaded into the
	 * web view.
	 */
	private List<ProjectImage> list2=new ArrayList<ProjectImage>();
	private ProjectImage mProjectImage2;
	
	/**
	 * Pager images from the "goodads" array, replaced with a fresh list on each successful load;
	 * the page counter divides by its size.
	 */
	private List<ProjectImage> listImgs=new ArrayList<ProjectImage>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i2_shop_goods_detail_activity);
		init();

	}
	
	/**
	 * Re-reads the stored user each time the screen returns, so a sign-in finished in another
	 * activity gives addShopCart a current mUserinfo. Malformed JSON only prints the stack trace
	 * and keeps the previous user.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String userStr=mShared.getString("user", null);
		if(userStr!=null && userStr.length()>0){
			try {
				USER user=new USER();
				user.fromJson(new JSONObject(userStr));
				mUserinfo=user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void init(){
		// The same "user_info" preferences file supplies the "is_login" flag checked by the cart
		// icon and both dialogs.
		mShared=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor=mShared.edit();
		imgBack=(ImageView)findViewById(R.id.id_top_view_back_shop_good);
		
		imgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv=(WebView)findViewById(R.id.webview);
		WebSettings webSet=wv.getSettings();
		// Wide viewport together with overview mode makes the loaded content page scale to fit the
		// web view width.
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		lv_tu=(ScListview)findViewById(R.id.i2_shop_goods_img_list);
		vp_project_imgs = (ViewPager) findViewById(R.id.vp_shop_goods_imgs);
		txt_currents = (TextView) findViewById(R.id.txt_currents);
		// Defaults to 0 when the starting intent carries no id; that 0 is still sent as the
		// request id.
		mGoodId=getIntent().getIntExtra(SHOP_GOOD,0);
		shop_goods_prices=(TextView)findViewById(R.id.shop_goods_prices);
		shop_goods_oldprice=(TextView)findViewById(R.id.shop_goods_oldprice);
		// Strike-through for the old price is set once here, so setInfo only has to change its
		// text.
		shop_goods_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		shop_goods_name=(TextView)findViewById(R.id.shop_goods_name);
		mHasoption=(TextView)findViewById(R.id.txt_hasoption);
		btn_shop_goods_pay=(Button)findViewById(R.id.btn_shop_goods_pay);
		btn_shop_goods_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGoodswindow();
			}
		});
		cart_anim_icon=(ImageView)findViewById(R.id.cart_anim_icon);
		tv_shop_num=(TextView)findViewById(R.id.tv_shop_num);
		iv_shop_cart=(ImageView)findViewById(R.id.iv_shop_cart);
		iv_shop_cart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-in users open the cart; others go to sign-in with expire 6, which differs
				// from the 5 and 8 the dialogs use.
				if(mShared.getBoolean("is_login", false)){
					Intent intent=new Intent(I2_ShopGoodsDetailActivity.this,J1_ShopCartActivity.class);
					startActivity(intent);
				}else{
					Intent i2=new Intent(I2_ShopGoodsDetailActivity.this,A1_SigninActivity.class);
					i2.putExtra("expire", 6);
					startActivity(i2);
				}
			}
		});
		btn_shop_cart=(Button)findViewById(R.id.btn_shop_cart);
		mTitle=(TextView)findViewById(R.id.top_view_toshopp_title);
		btn_shop_cart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					showCartWindow();
			}
		});
		// When the fly-to-cart animation ends, the listener hides the animated icon and reveals
		// the count view; addShopCart starts it after a successful add.
		mAnimation=AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		mAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
					cart_anim_icon.setVisibility(View.INVISIBLE);
					tv_shop_num.setVisibility(View.VISIBLE);
					System.out.println(goodsNum+"goodsNum");
			}
		});
		// With no stored user the string is null, so length() throws NullPointerException, which
		// the outer catch absorbs and leaves mUserinfo unset.
		String userStr=mShared.getString("user", null);
		try {
			if(userStr.length()>0){
				mUserinfo=new USER();
				try {
					JSONObject jsonObject=new JSONObject(userStr);
					mUserinfo.fromJson(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		System.out.println("空尼妹啊空");
		}
		view_hover=(MyHoveringScrollView) findViewById(R.id.view_hovers);
	    // The hovering scroll view is told which child is its top view; the success handler
	    // repeats this after the view becomes visible.
	    view_hover.setTopView(R.id.tops);
		mUpate=(Button)findViewById(R.id.i2_btn_update);
		mUpate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry button: reruns the whole load, which again shows the busy animation and
				// hides the error layout.
				getGoodsInfo();
			}
		});
		
		mConnLayout=(LinearLayout)findViewById(R.id.i2_conn_view);
		
		mAnimaLayout = (LinearLayout) findViewById(R.id.bottom_dialog_layout);
		//获取ImageView上的动画背景
		iv_ezd = (ImageView) findViewById(R.id.iv_busy_ezd_good);
        // The busy indicator is the ImageView's background, so the layout must give it an
        // AnimationDrawable or this cast throws.
        iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
        
		// Listener setup and the first request come last because the response handler touches
		// views found above.
		setLinstener();
		getGoodsInfo();
	}
		
	/**
	 * The parameter shadows the field, so only the passed object is shown. The thumbnail goes into
	 * cart_anim_icon so the fly-to-cart animation shows this product.
	 */
	public void setInfo(final ShopGoods goodsinfo){
		shop_goods_prices.setText("￥"+goodsinfo.getGoodsprice());
		shop_goods_oldprice.setText("￥"+goodsinfo.getGoodsprimaryprice());
		shop_goods_name.setText(goodsinfo.getGoodsname());
		mImageLoader.displayImage(goodsinfo.getGoodssrc(), cart_anim_icon,EZudao.options_lunbo);
		mHasoption.setText("销量："+goodsinfo.getHasoption());
		mTitle.setText(goodsinfo.getGoodsname());
	}
	
	private void setLinstener(){
		vp_project_imgs.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps the pager item to a 1-based counter; for example item 4 with 3 images gives
				// 4 % 3 = 1, so the text reads "2/3".
				int currentPage=(vp_project_imgs.getCurrentItem())%listImgs.size();
				 int page = currentPage + 1;
				txt_currents.setText(page + "/" + listImgs.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void getProjectImages() {	

		for(int i=0;i<listImgs.size();i++){
			System.out.println("@listimags"+listImgs.get(i).getSrc());
		}
		// Sets a new adapter over listImgs once per image, so the final adapter covers the whole
		// list; with an empty list no adapter is set.
		for (int i = 0; i < listImgs.size(); i++) {
			System.out.println(listImgs.get(i).getSrc());
			imagesAdapter = new ProjectImagesAdapter(listImgs, this);
			vp_project_imgs.setAdapter(imagesAdapter);

		}
		
	}
	/*
	 * 获取商品
	 */
	private void getGoodsInfo(){
		// Loading state: the busy animation shows while the content and error layouts are hidden;
		// each outcome below hides the animation again.
		mAnimaLayout.setVisibility(View.VISIBLE);
		view_hover.setVisibility(View.GONE);
		mConnLayout.setVisibility(View.GONE);
		iv_ezd_drawable.start();
		RequestParams params=new RequestParams();
		params.put("id", mGoodId);
		params.put("platform", "android");
		// Platform and version travel with the id as query parameters on this GET.
		params.put("ver", 16);
		ResquestClient.get("http://app.shop.example/api/shoppinggoods/detail", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String jsonStr=new String(responseBody);
					JSONObject object=new JSONObject(jsonStr);
					System.out.println(object);
					int succeed=object.getInt("succeed");	
					
					
					// Only succeed equal to 1 fills the screen; any other value shows the same
					// error layout and toast as a network failure.
					if(succeed==1){
						mAnimaLayout.setVisibility(View.GONE);
						view_hover.setVisibility(View.VISIBLE);
						iv_shop_cart.setVisibility(View.VISIBLE);
						  view_hover.setTopView(R.id.tops);
						
						// A fresh list is made before parsing, so a reload does not append to the
						// previous pager images.
						listImgs=new ArrayList<ProjectImage>();
						
						JSONObject subItem=object.getJSONObject("goodsdetail");
						JSONArray jsonArray=subItem.getJSONArray("goodads");
						int id=subItem.getInt("id");
						String name=subItem.getString("title");
						String src=subItem.getString("thumb");
						double marketprice=subItem.getDouble("marketprice");
						double productprice=subItem.getDouble("productprice");
						int hasoption=subItem.getInt("hasoption");
						int weight=subItem.getInt("weight");
						int type = subItem.getInt("type");						
						// The literal 1 is the starting quantity in the ShopGoods constructor; the
						// buy dialog later overwrites it with setNumber(num).
						goodsinfo=new ShopGoods(name, src, id, marketprice, productprice, weight, 1,hasoption,type);
						setInfo(goodsinfo);					
						
						for(int j=0;j<jsonArray.length();j++){
							JSONObject jsonObject=jsonArray.getJSONObject(j);
							ProjectImage mProjectImage=new  ProjectImage(jsonObject.getInt("id"),jsonObject.getInt("goodsid"),
									jsonObject.getString("words"),jsonObject.getString("src"));
							listImgs.add(mProjectImage);
							}
						// The pager is filled only after every "goodads" entry is parsed, so its
						// adapter sees the whole list.
						getProjectImages();
						for(int i=0;i<listImgs.size();i++){
							System.out.println("@getlistimgs"+listImgs.get(i).getSrc());
						}
						
						JSONArray jsonArray2=subItem.getJSONArray("goodcontent");
						for(int h=0;h<jsonArray2.length();h++){
							JSONObject jsonObjects=jsonArray2.getJSONObject(h);
							mProjectImage2=new  ProjectImage(jsonObjects.getInt("id"),jsonObjects.getInt("goodsid"),
									jsonObjects.getString("words"),jsonObjects.getString("src"));
							list2.add(mProjectImage2);
							}
						
						// The counter starts at 1 of the image count; the page listener updates it
						// on later swipes.
						txt_currents.setText(1 + "/" + listImgs.size());
						// An empty "goodcontent" array makes get(0) throw, and the catch below
						// switches to the error layout the same way a missing JSON field does.
						wv.loadUrl(list2.get(0).getSrc());
					}else{
						mAnimaLayout.setVisibility(View.GONE);
						view_hover.setVisibility(View.GONE);
						iv_shop_cart.setVisibility(View.GONE);
						mConnLayout.setVisibility(View.VISIBLE);
						Utils.toastView(I2_ShopGoodsDetailActivity.this, "系统繁忙");
					}
				} catch (Exception e) {
					mAnimaLayout.setVisibility(View.GONE);
					view_hover.setVisibility(View.GONE);
					iv_shop_cart.setVisibility(View.GONE);
					mConnLayout.setVisibility(View.VISIBLE);
					Utils.toastView(I2_ShopGoodsDetailActivity.this, "系统繁忙");
			}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mAnimaLayout.setVisibility(View.GONE);
				view_hover.setVisibility(View.GONE);
				mConnLayout.setVisibility(View.VISIBLE);
				iv_shop_cart.setVisibility(View.GONE);
				Utils.toastView(I2_ShopGoodsDetailActivity.this, "网络连接错误");
			}
		});
	}
	
	
	private  void showGoodswindow(){
		
		// Bottom sheet for buying. It needs goodsinfo from a successful load, because it reads the
		// image, price and name right after showing.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = getLayoutInflater().inflate(R.layout.i2_shop_goods_pop_window, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
	
        ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();  
        //设置菜单界面宽度为整个屏幕宽度  
        cursorParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(cursorParams);
        
		// The later true overrides the false set above, so a tap outside the sheet closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
   
		LinearLayout submit = (LinearLayout) contentView.findViewById(R.id.layout_i2_bottom);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				mList.clear();
				// The chosen quantity is written into the shared goodsinfo object, which is then
				// sent as the only list entry.
				goodsinfo.setNumber(num);
				mList.add(goodsinfo);
				if (mShared.getBoolean("is_login", false)) {
					Intent i = new Intent(I2_ShopGoodsDetailActivity.this,
							I3_ShopGoodsPayActivity.class);
					i.putExtra("goods_info", (Serializable) mList);
					startActivity(i);
					dialog.dismiss();

				} else {
					Intent i = new Intent(I2_ShopGoodsDetailActivity.this,
							A1_SigninActivity.class);
					i.putExtra("goods_info", (Serializable) mList);
					// Expire 5 goes with the product list, so the sign-in screen gets both the
					// product list and this expire code.
					i.putExtra("expire", 5);
					startActivity(i);
					dialog.dismiss();
				}
			}

		});
		ImageView img=(ImageView)contentView.findViewById(R.id.i2_goods_img_pop);
		mImageLoader.displayImage(goodsinfo.getGoodssrc(), img,EZudao.options_lunbo);
		TextView txtprice=(TextView)contentView.findViewById(R.id.i2_pop_price);
		txtprice.setText("￥"+goodsinfo.getGoodsprice());
		TextView txtname=(TextView)contentView.findViewById(R.id.i2_pop_name);
		txtname.setText("已选：“"+goodsinfo.getGoodsname()+"”");
		Button cancel=(Button)contentView.findViewById(R.id.btn_dialog_close);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();				
			}
		});
		final Button buy_num = (Button) contentView.findViewById(R.id.et_num_pop);
		// Shows the last value of num, so the count chosen in an earlier opening carries over.
		buy_num.setText(num+"");
		 /* 数量加 */
		Button add = (Button) contentView.findViewById(R.id.btn_add_pop);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numString = buy_num.getText().toString();
				// Empty text resets to 1. Otherwise num rises, and a step past 100 is undone with
				// no redraw: at 100 a tap makes 101, which is reverted to 100.
				if (numString == null || numString.equals("")) {
					num = 1;
					buy_num.setText("1");
				} else {
					num++;
					if(num>100){
						num--;
						return;
					}
					buy_num.setText(String.valueOf(num));
				}
			}
		});
		Button del = (Button) contentView.findViewById(R.id.btn_del_pop);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numsString = buy_num.getText().toString();
				// Mirror of the add button with a floor of 1: at 1 a tap makes 0, which is
				// reverted, so the count never drops below 1.
				if (numsString == null || numsString.equals("")) {
					num = 1;
					buy_num.setText("1");
				} else {
					num--;
					if(num<1){
						num++;
						return;
					}
					buy_num.setText(String.valueOf(num));
				}
			}
		});
	}
	/**
	 * Bottom sheet for adding to the cart. It has the same layout and sizing as the buy sheet but
	 * counts with goodsNum and submits to the cart service.
	 */
	private void showCartWindow(){
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = getLayoutInflater().inflate(R.layout.i2_shop_goods_pop_window, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
	
        ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();  
        //设置菜单界面宽度为整个屏幕宽度  
        cursorParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(cursorParams);
        
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
   
		LinearLayout submit = (LinearLayout) contentView.findViewById(R.id.layout_i2_bottom);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
					// Logged in: posts the quantity and closes the sheet. Otherwise this activity
					// finishes after opening sign-in with expire 8 and the product, so the detail
					// screen is not left behind it.
					if (mShared.getBoolean("is_login", false)) {
						addShopCart(goodsNum);
						dialog.dismiss();
	
					} else {
						Intent i = new Intent(I2_ShopGoodsDetailActivity.this,
								A1_SigninActivity.class);
						i.putExtra("expire", 8);
						i.putExtra(SHOP_GOOD,goodsinfo);
						startActivity(i);
						finish();
						dialog.dismiss();
					}
			}

		});
		ImageView img=(ImageView)contentView.findViewById(R.id.i2_goods_img_pop);
		mImageLoader.displayImage(goodsinfo.getGoodssrc(), img,EZudao.options_lunbo);
		TextView txtprice=(TextView)contentView.findViewById(R.id.i2_pop_price);
		txtprice.setText("￥"+goodsinfo.getGoodsprice());
		TextView txtname=(TextView)contentView.findViewById(R.id.i2_pop_name);
		txtname.setText("已选：“"+goodsinfo.getGoodsname()+"”");
		Button cancel=(Button)contentView.findViewById(R.id.btn_dialog_close);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();				
			}
		});
		final Button buy_num = (Button) contentView.findViewById(R.id.et_num_pop);
		// Shows the goodsNum left by the previous opening, or the starting value 1.
		buy_num.setText(goodsNum+"");
		 /* 数量加 */
		Button add = (Button) contentView.findViewById(R.id.btn_add_pop);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numString = buy_num.getText().toString();
				// Same 1..100 bounds as the buy sheet, applied to goodsNum: a tap that would leave
				// the range is reverted and the text stays unchanged.
				if (numString == null || numString.equals("")) {
					goodsNum = 1;
					buy_num.setText("1");
				} else {
					goodsNum++;
					if(goodsNum>100){
						goodsNum--;
						return;
					}
					buy_num.setText(String.valueOf(goodsNum));
				}
			}
		});
		Button del = (Button) contentView.findViewById(R.id.btn_del_pop);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numsString = buy_num.getText().toString();
				// Decrement with the floor of 1; an empty label resets the count to 1 instead of
				// decrementing.
				if (numsString == null || numsString.equals("")) {
					goodsNum = 1;
					buy_num.setText("1");
				} else {
					goodsNum--;
					if(goodsNum<1){
						goodsNum++;
						return;
					}
					buy_num.setText(String.valueOf(goodsNum));
				}
			}
		});
	}
	
	/**
	 * The parameter shadows the field of the same name; the caller passes the current goodsNum.
	 * Needs mUserinfo, loaded in init or onResume, and goodsinfo from a successful load.
	 */
	private void addShopCart(int goodsNum){
		RequestParams params=new RequestParams();
		params.put("user_id", mUserinfo.id);
		params.put("goodsid", goodsinfo.getGoodsid());
		params.put("total", goodsNum);
		ResquestClient.post("http://app.shop.example/api/shoppingcart/create", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String jsonStr=new String(responseBody);
					JSONObject object=new JSONObject(jsonStr);
					System.out.println(object);
					int succeed=object.getInt("succeed");	
					// Only succeed equal to 1 gives feedback (toast plus fly-to-cart animation);
					// other values and parse errors end silently, with parse errors just printing
					// a stack trace.
					if(succeed==1){
						Toast.makeText(I2_ShopGoodsDetailActivity.this, "添加成功", 2000).show();
						cart_anim_icon.setVisibility(View.VISIBLE);
						cart_anim_icon.startAnimation(mAnimation);
					}
				} catch (Exception e) {
					e.printStackTrace();
			}
		}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.toastView(I2_ShopGoodsDetailActivity.this, "网络连接错误");
			}
		});
	}
	
}
