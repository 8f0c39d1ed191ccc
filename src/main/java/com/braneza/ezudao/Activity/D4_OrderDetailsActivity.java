/*
 * Shows one order's details, loaded by the id passed in the launching intent, and lets the user
 * cancel, pay or comment depending on the order's status. onResume and pull-to-refresh ask
 * OrderModel for the order, and OnMessageResponse sorts every model reply by URL suffix. Order
 * replies hand the model's orderInfo to setOrderinfo, which fills the header view and picks which
 * action buttons show. For an accepted (knocked-down) order, a Timer posts a message every second
 * to the main-thread handler, which runs countDownPromote until the deadline passes; then
 * cancelling is disabled and the timer stops. Online payment compares the price against the
 * balance that setOrderinfo requests for work-done orders.
 */
package com.braneza.ezudao.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.RoundedWebImageView;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.ENUM_PAY_CODE;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class D4_OrderDetailsActivity extends BaseActivity implements OnClickListener, BusinessResponse, IXListViewListener {

    /**
     * Intent extra key for the order id; onCreate reads it with a default of 0 when the extra is
     * absent.
     */
    public static String ORDER_ID = "orderId";

    private XListView mListview;
    private View mView;

    private ImageView mBack;
    private TextView mTitle;
    private RoundedWebImageView mAvatar;
    private TextView mName;
    private TextView mWorknum;
    private TextView mSn;
    private TextView mBeforeTime;
    private LinearLayout mContactsView;
    private LinearLayout mMobileView;
    private TextView mContacts;
    private TextView mMobile;
    private TextView mReserve;
    private TextView mLocation;
    private TextView mRemark;
    private TextView mStatus;
    private TextView mPrice;

    private Button mCancel;
    private Button mPay;
    private Button mComment;

    /**
     * Shared order model; after each order reply its orderInfo field is read as the current order.
     */
    private OrderModel mOderModel;
    private UserModel mUserModel;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private int mOrderid;

    /**
     * Balance parsed from UserModel's reply. It stays 0.0 until a /user/balance reply brings a
     * non-empty value, so an earlier tap on online pay compares the price against zero.
     */
    private double mBalance = 0.0;

    /**
     * Last order shown on screen. It is null until the first /order/info reply arrives, and the
     * pay and comment handlers read it.
     */
    private ORDER_INFO mOrderinfo;

    /**
     * Deadline text, the accept time plus thirty minutes, that countDownPromote passes to
     * TimeUtil.timeLeft on each tick.
     */
    private String mStartBeforeTime;

    private static final int THIRTY_MINUTES = 30;
    //计时
    private Timer mTimer;

    /**
     * Message code that the timer task puts in what and the handler matches; it is not a time
     * value.
     */
    private int COUNTDOWN = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.d4_order_details_activity);

        /* initialize member */
        mOrderid = getIntent().getIntExtra(ORDER_ID, 0);

        mBack = (ImageView) findViewById(R.id.top_view_back);
        mTitle = (TextView) findViewById(R.id.top_view_title);

        mListview = (XListView) findViewById(R.id.order_details_listview);
        // The details layout is inflated without a parent and added as the list header. The list,
        // with a null adapter, serves only as a pull-to-refresh container around it.
        mView = LayoutInflater.from(this).inflate(R.layout.d4_order_details, null);
        mListview.addHeaderView(mView);
        // Load-more is disabled and hidden, so only onRefresh does work; the listener id 1 comes
        // back to both callbacks, which ignore it.
        mListview.setPullLoadEnable(false);

        mListview.loadMoreHide();
        mListview.setRefreshTime();
        mListview.setXListViewListener(this,1);

        mListview.setAdapter(null);


        // Detail fields are looked up in the inflated header view, while the action buttons below
        // come from the activity layout itself.
        mAvatar=(RoundedWebImageView)mView.findViewById(R.id.order_details_avatar);
        mName=(TextView)mView.findViewById(R.id.order_details_name);
        mWorknum=(TextView)mView.findViewById(R.id.order_details_worknum);
        mBeforeTime=(TextView)mView.findViewById(R.id.order_details_before_time);
        mSn=(TextView)mView.findViewById(R.id.order_details_sn);
        mContactsView=(LinearLayout)mView.findViewById(R.id.order_details_contacts_view);
        mContacts=(TextView)mView.findViewById(R.id.order_details_contacts);
        mMobileView=(LinearLayout)mView.findViewById(R.id.order_details_mobile_view);
        mMobile=(TextView)mView.findViewById(R.id.order_details_mobile);
        mReserve=(TextView)mView.findViewById(R.id.order_details_reserve_time);
        mLocation=(TextView)mView.findViewById(R.id.order_details_location);
        mPrice=(TextView)mView.findViewById(R.id.order_details_price);
        mRemark=(TextView)mView.findViewById(R.id.order_details_remark);
        mStatus=(TextView)mView.findViewById(R.id.order_details_status);


        mCancel=(Button)findViewById(R.id.order_details_cancel_order);
        mPay=(Button)findViewById(R.id.order_details_pay);
        mComment=(Button)findViewById(R.id.order_details_comment);

        mTitle.setText(R.string.order_detail);

        mBack.setOnClickListener(this);

        mCancel.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mComment.setOnClickListener(this);

        //set up model
        mOderModel = new OrderModel(this);
        mOderModel.addResponseListener(this);

        mUserModel = new UserModel(this);
        mUserModel.addResponseListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is reloaded on every resume, so coming back from the comment or recharge
        // screen shows the current status.
        mOderModel.getOrderDetails(mOrderid);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)throws JSONException {
        // Replies are routed by URL suffix. The info, cancel and pay replies each redraw from
        // mOderModel.orderInfo, and only the info reply ends the pull-to-refresh animation.
        if (url.endsWith("/order/info")) {
            mListview.stopRefresh();
            mOrderinfo=mOderModel.orderInfo;
            setOrderinfo(mOrderinfo);
        } else if(url.endsWith("/order/cancel")) {
            Utils.toastView(this, "取消订单成功");
            mOrderinfo=mOderModel.orderInfo;
            setOrderinfo(mOrderinfo);
        }else if(url.endsWith("/user/balance")) {
            // An empty balance string leaves the previous mBalance in place.
            if(mUserModel.balance.length()>0)
                mBalance=Double.parseDouble(mUserModel.balance);
        }else if(url.endsWith("/order/pay")) {
            mOrderinfo=mOderModel.orderInfo;
            setOrderinfo(mOrderinfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_view_back:
                finish();
                break;
            case R.id.order_details_cancel_order:
                // Cancelling asks for confirmation first; only the positive button sends the
                // request.
                final MyDialog myDialog = new MyDialog(this, "取消订单", "取消订单", "确定", "取消");
                myDialog.show();
                myDialog.positive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                        // The /order/cancel reply shows a toast and redraws the screen with the
                        // returned status.
                        mOderModel.cancelOrder(mOrderid);
                    }
                });

                myDialog.negative.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                break;
            case R.id.order_details_pay:
                showPay();
                break;
            case R.id.order_details_comment:
                Intent intent = new Intent(this, D10_OrderCommentActivity.class);
                // The whole current order is handed to the comment screen as an extra.
                intent.putExtra("order_info", mOrderinfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * 支付
     */
    private void showPay() {
        // Builds a bottom-anchored payment sheet with online, offline and cancel buttons; the
        // sheet is dismissed before either payment path runs.
        final Dialog dialog = new Dialog(this, R.style.dialog);

        View rootView = getLayoutInflater().inflate(R.layout.d4_pay_dialog, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);

        //调整dialog背景大小
        ViewGroup.LayoutParams cursor_params = rootView.getLayoutParams();
        // Stretches the sheet to the full screen width; together with the bottom gravity below, it
        // appears as a bottom sheet.
        cursor_params.width = getResources().getDisplayMetrics().widthPixels;
        rootView.setLayoutParams(cursor_params);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();

        Button online = (Button) dialog.findViewById(R.id.pay_online);
        Button offline = (Button) dialog.findViewById(R.id.pay_offline);
        Button cancel = (Button) dialog.findViewById(R.id.pay_cancel);

        online.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The price is parsed from the order's transaction_price text. For example, a
                // price of 50.0 with mBalance 30.0 takes the top-up branch, while mBalance 50.0
                // goes to the confirm branch, because an equal balance passes.
                double price=Double.parseDouble(mOrderinfo.transaction_price);
				if (mBalance < price) {
                    final MyDialog myDialog = new MyDialog(D4_OrderDetailsActivity.this
                            , "余额不足", "余额不足无法支付，前去充值", "是", "否");
                    myDialog.show();
                    myDialog.positive
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                    Intent intent = new Intent(D4_OrderDetailsActivity.this, E4_AccountsRechargeActivity.class);
                                    // The recharge screen receives the employer's mobile number
                                    // from the order.
                                    intent.putExtra("mobile_phone", mOrderinfo.employer.mobile_phone);
                                    startActivity(intent);
                                }
                            });

                    myDialog.negative.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });
                }else{
                    final MyDialog myDialog = new MyDialog(D4_OrderDetailsActivity.this
                            , "确认支付", "确认支付", "是", "否");
                    myDialog.show();
                    myDialog.positive
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                    // Sends the full transaction_price with the online pay code;
                                    // the /order/pay reply redraws the status.
                                    mOderModel.orderPay(mOrderid, 0, mOrderinfo.transaction_price, ENUM_PAY_CODE.PAY_ONLINE.value());
                                }
                            });

                    myDialog.negative.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });
                }
            }
        });

        offline.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Offline pay is sent straight away, with no balance check and no confirmation
                // dialog.
                mOderModel.orderPay(mOrderid, 0, mOrderinfo.transaction_price, ENUM_PAY_CODE.PAY_OFFLINE.value());

            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh(int id) {
        // Pull-to-refresh reloads the same order; the reply stops the refresh animation.
        mOderModel.getOrderDetails(mOrderid);
    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no new ticks are scheduled once the activity is gone.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        super.onDestroy();
    }

    private void setOrderinfo(ORDER_INFO order_info){
        // Each text field is set only when its value is non-empty, so a blank value in a reply
        // leaves whatever the field showed before, or the layout default.
        if(order_info.employee.avatar!=null&&order_info.employee.avatar.thumb.length() > 0)

            mImageLoader.displayImage(order_info.employee.avatar.thumb, mAvatar, EZudao.options_head);

        if(order_info.created_at.length()>0){
            String beforeTime= TimeUtil.timeAgo(order_info.created_at);
            mBeforeTime.setText(beforeTime);
        }

        if(order_info.employee.nickname.length()>0)
            mName.setText(order_info.employee.nickname);
        if(order_info.employee.work_number.length()>0)
            mWorknum.setText(order_info.employee.work_number);
        if(order_info.order_sn.length()>0)
            mSn.setText(order_info.order_sn);
        if(order_info.contact_name.length()>0){
            mContactsView.setVisibility(View.VISIBLE);
            mContacts.setText(order_info.contact_name);
        }else{
            mContactsView.setVisibility(View.GONE);
        }
        if(order_info.appointment_time.length()>0){
            String time=order_info.appointment_time;
            // appointment_time is parsed with the Date(String) constructor and shown in month-day
            // hour:minute form.
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String reserve_time = format.format(date);
            mReserve.setText(reserve_time);
        }
        if(order_info.location.name.length()>0)
            mLocation.setText(order_info.location.name);
        if(order_info.transaction_price.length()>0)
            mPrice.setText(order_info.transaction_price + "元");
        if(order_info.content.text!=null&&order_info.content.text.length()>0)
            mRemark.setText(order_info.content.text);

        // The status chain sets the status text and which of the three buttons are visible. A
        // status that matches none of the branches leaves the buttons as they were.
        if (order_info.order_status ==ENUM_ORDER_STATUS.OS_PUBLISHED.value() ){
            mCancel.setVisibility(View.VISIBLE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.waiting_order);
        }else if (order_info.order_status == ENUM_ORDER_STATUS.OS_KNOCK_DOWN.value()) {
            mCancel.setVisibility(View.VISIBLE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.waiting_service);
            // The deadline is accept_time plus THIRTY_MINUTES, formatted down to the millisecond.
            // Any running timer is cancelled first, so redraws on resume, refresh or reply never
            // stack two timers.
            if(order_info.accept_time.length()>0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(order_info.accept_time));
                calendar.add(Calendar.MINUTE,THIRTY_MINUTES);
                mStartBeforeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS").format(calendar.getTime());
                if(mTimer!=null){
                    mTimer.cancel();
                    mTimer=null;
                }
                mTimer = new Timer();
                // The task runs on the Timer's thread, so it only posts a message and the views
                // are changed in the handler. The first tick fires at once, then every 1000 ms.
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        Message message = handler.obtainMessage();
                        message.what = COUNTDOWN;

                        handler.sendMessage(message);
                    }
                }, new Date(), 1000);
            }

        }else if (order_info.order_status ==ENUM_ORDER_STATUS.OS_STARTED.value()){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.VISIBLE);
            mPay.setText("等待对方完成");
            mPay.setEnabled(false);
            mPay.setBackgroundResource(R.drawable.d4_gray_buttom);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.while_service);
        }else if(order_info.order_status ==ENUM_ORDER_STATUS.OS_WORK_DONE.value() ){
            // The balance is fetched only in this state, ahead of a likely online payment; the
            // reply updates mBalance asynchronously.
            mUserModel.getBalance();
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.VISIBLE);
            mPay.setText("立即付款");
            mComment.setVisibility(View.GONE);
            mPay.setEnabled(true);
            mPay.setBackgroundResource(R.drawable.buttom);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.waiting_pay);
        }else if (order_info.order_status ==ENUM_ORDER_STATUS.OS_PAYED.value() ){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.VISIBLE);
            mComment.setText("等待对方确认支付");
            mComment.setEnabled(false);//对方没有确认支付，此时不能评价对方
            mComment.setBackgroundResource(R.drawable.d4_gray_buttom);
            mStatus.setText(R.string.already_pay);
        }else if (order_info.order_status == ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value()){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.VISIBLE);
            mComment.setText("我要评价");
            mComment.setEnabled(true);
            mComment.setBackgroundResource(R.drawable.buttom);
            mStatus.setText(R.string.waiting_comment);
        }else  if (order_info.order_status ==ENUM_ORDER_STATUS.OS_EMPLOYER_COMMENTED.value()){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.already_comment_tech);
        }else if (order_info.order_status == ENUM_ORDER_STATUS.OS_EMPLOYEE_COMMENTED.value()){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.tech_already_comment);
        }else if (order_info.order_status ==ENUM_ORDER_STATUS.OS_FINISHED.value()){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.order_done);
        }else if (order_info.order_status ==ENUM_ORDER_STATUS.OS_CANCELED.value()){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.order_cancel);
        }else if (order_info.order_status ==ENUM_ORDER_STATUS.OS_EMPLOYEE_DENIED.value()){
            mCancel.setVisibility(View.GONE);
            mPay.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mStatus.setText(R.string.order_refusal);
        }

    }

    /**
     * Called on each tick. While timeLeft returns a non-empty string, cancelling stays enabled.
     * Once it returns an empty one, the button turns gray and disabled and the timer stops, so the
     * gray state remains until a later redraw restarts the timer.
     */
    private void countDownPromote(){
        String countdown = TimeUtil.timeLeft(this, mStartBeforeTime);
        if(countdown.length()>0){
            mCancel.setBackgroundResource(R.drawable.b1_cancel_button);
            mCancel.setText("取消订单");
            mCancel.setEnabled(true);
        }else{
            mCancel.setBackgroundResource(R.drawable.d4_gray_buttom);
            mCancel.setText("等待技师开始服务");
            mCancel.setEnabled(false);
            // mTimer may already be null here: a tick queued before onDestroy or an earlier
            // cancel nulled it can still reach this branch.
            if(mTimer!=null){
                mTimer.cancel();
                mTimer=null;
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread, where the buttons can be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            if (flag == COUNTDOWN) {
                countDownPromote();
            }
        }
    };

}
