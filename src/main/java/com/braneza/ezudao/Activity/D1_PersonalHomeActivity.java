package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Model.MessageModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.ENUM_MESSAGE_TYPE;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal home screen. Shows the saved nickname, refreshes the balance and unread badge on every
 * resume, and opens other screens on tap.
 */
public class D1_PersonalHomeActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {

	// 图片加载器
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	// 信息编辑器
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;

	private LinearLayout group_view; // 团购
	private TextView mTitle; // 标题
	private LinearLayout mInfo; // 个人信息
	private ImageView mAvatar; // 头像
	private TextView mName; // 昵称
	private TextView mBalance; // 余额信息
	private LinearLayout mOrder; // 订单信息
	private ImageView mMessage; // 消息

	private ImageView mNewMessage; // 最新消息小红点
	private LinearLayout mRecharge; // 充值
	private LinearLayout mDetails; // 账单明细
	private LinearLayout mMore; // 更多
	private LinearLayout mCoupon; // 代金券
	private LinearLayout mRed; // 邀请

	private UserModel mUserModel;
	private MessageModel mMessageModel;

	private USER mUserinfo;

	private LinearLayout mHongbao; // 红包

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.d1_personal_home_activity);

		// The "user" entry in this private store holds the logged-in user as a JSON string.
		mShared = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();

		// 团购
		group_view = (LinearLayout) findViewById(R.id.personal_order_group_view);
		group_view.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.top_view_personal_title);
		mInfo = (LinearLayout) findViewById(R.id.personal_info_view);
		mAvatar = (ImageView) findViewById(R.id.personal_info_avatar);
		mName = (TextView) findViewById(R.id.personal_info_name);
		mBalance = (TextView) findViewById(R.id.personal_info_balance);
		mOrder = (LinearLayout) findViewById(R.id.personal_order_view);
		mMessage = (ImageView) findViewById(R.id.personal_message_view);
		mNewMessage = (ImageView) findViewById(R.id.personal_new_message);

		mRecharge = (LinearLayout) findViewById(R.id.personal_recharge_view);
		mDetails = (LinearLayout) findViewById(R.id.personal_details_view);
		mMore = (LinearLayout) findViewById(R.id.personal_more_view);
		mCoupon = (LinearLayout) findViewById(R.id.coupon_view);
		mRed = (LinearLayout) findViewById(R.id.redpacket_view);

		mTitle.setText(R.string.personal_my);

		new SwitchAnimationUtil().startAnimation(mTitle,
				SwitchAnimationUtil.AnimationType.SCALE);

		// 红包
		mHongbao = (LinearLayout) findViewById(R.id.personal_hongbao_view);
		mHongbao.setOnClickListener(this);

		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);

		mMessageModel = new MessageModel(this);
		mMessageModel.addResponseListener(this);

		// 加载信息
		String userStr = mShared.getString("user", null);
		// Only a non-empty saved string is parsed; with none, mUserinfo stays null and the
		// recharge entry does nothing.
		if (userStr != null && userStr.length() > 0) {
			mUserinfo = new USER();
			try {
				JSONObject jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);
				// An empty nickname leaves the layout's default text in place.
				if (mUserinfo.nickname.length() > 0) {
					mName.setText(mUserinfo.nickname);
				}

			} catch (JSONException e) {
				// A parse error is only logged; mUserinfo was already created, so it stays
				// non-null and recharge still opens.
				e.printStackTrace();
			}

		}

		mInfo.setOnClickListener(this);
		mOrder.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		mDetails.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		mRed.setOnClickListener(this);

		// Needed for onEvent to receive posts; undone in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Run on every resume so the balance and badge reflect changes made on other screens.
		mUserModel.getBalance();
		mMessageModel.unreadMessage();
	}

	/**
	 * Both models report through this one listener, so the request is told apart by its URL
	 * suffix.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/user/balance")) {
			// An empty balance keeps whatever text was shown before.
			if (mUserModel.balance.length() > 0) {
				mBalance.setText("余额：" + mUserModel.balance + "元");
			}
		} else if (url.endsWith("/message/unread-count")) {
			if (mMessageModel.unreadCount > 0) {
				mNewMessage.setVisibility(View.VISIBLE);
			} else {
				mNewMessage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 设置
		case R.id.personal_info_view:
			Intent intentSetting = new Intent(this, D1_SettingActivity.class);
			startActivity(intentSetting);
			break;
		// 订单记录
		case R.id.personal_order_view:
			Intent intentOrder = new Intent(this, E2_OrderListActivity.class);
			startActivity(intentOrder);
			break;

		// 团购
		case R.id.personal_order_group_view:
			Intent intentGroup = new Intent(this, E2_GroupListActivity.class);
			startActivity(intentGroup);
			break;
		// 消息
		case R.id.personal_message_view:
			Intent intentMessage = new Intent(this, E3_MessageNewActivity.class);
			intentMessage.putExtra("message_type",
					ENUM_MESSAGE_TYPE.OTHER.value());
			startActivity(intentMessage);
			break;

		// 红包
		case R.id.personal_hongbao_view:
			Intent intentred = new Intent(this, A2_RedpacketActivity.class);
			startActivity(intentred);
			break;
		// 充值
		case R.id.personal_recharge_view:
			if(mUserinfo != null){
			Intent intentRecharge = new Intent(this, E4_RechargeActivity.class);
			startActivity(intentRecharge);
			}
			break;

		case R.id.coupon_view:
			// 优惠券
			Intent intentcoupon = new Intent(this, A1_CouponActivity.class);
			startActivity(intentcoupon);
			break;

		case R.id.redpacket_view:
			Intent intentRed = new Intent(this, D2_RedPacketActivity.class);
			startActivity(intentRed);
			break;
		// 明细
		case R.id.personal_details_view:
			// Skipped while the balance is still the empty string; the current balance travels as
			// the "balance" extra.
			if (!"".equals(mUserModel.balance)) {
				Intent intentAccount = new Intent(this,
						E5_AccountDetailsActivity.class);
				intentAccount.putExtra("balance", mUserModel.balance);
				startActivity(intentAccount);
			}
			break;
		// 更多
		case R.id.personal_more_view:
			Intent intentMore = new Intent();
			// Implicit intent: some activity must declare this action, otherwise startActivity
			// throws ActivityNotFoundException.
			intentMore.setAction("com.ezudao.moreactivity");
			startActivity(intentMore);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no event reaches a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(Object event) {
		// Every event posted here must be an android.os.Message; what == 1 closes this screen.
		Message message = (Message)event;
		if(message.what == 1){
			finish();
		}
    }

}
