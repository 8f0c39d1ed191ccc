/*
 * Displays one service order and drives the customer's actions on it: cancelling, paying from
 * balance or through WeChat or a wallet checkout activity, applying a coupon, requesting a refund,
 * booking extra time and opening the comment screen. onCreate reads the order id and the stored
 * user, then asks OrderModel and UserModel for the order and the balance. Their replies arrive in
 * OnMessageResponse, routed by URL suffix, and setOrderinfo redraws the header and chooses the
 * footer buttons from order_status, order_version and pay_status. onClick and showPay then read
 * the shared state this leaves behind: mOrderinfo, mBalance, PAY_TAG, the coupon fields and flag.
 */
package com.braneza.ezudao.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.ENUM_PAY_CODE;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interface has one job here. OnClickListener handles this screen's buttons and
 * BusinessResponse receives model replies. IXListViewListener gives pull-to-refresh on the list
 * that hosts the details header. SwichLayoutInterFace supplies the enter and exit animations.
 */
public class B1_TechProjectOrderDetailsActivity extends BaseActivity implements OnClickListener,
BusinessResponse, IXListViewListener, SwichLayoutInterFace {

    /**
     * Intent extra key that carries the order id. onCreate reads it with a default of 0, so an
     * intent without it requests order 0.
     */
    public static String ORDER_ID = "orderId";
    private static final int THIRTY_MINUTES = 30;
    /**
     * Request code for launching AlixPayActivity. onActivityResult only acts on request code 1,
     * the coupon picker, so results under this code reach its default branch and change nothing.
     */
    private static final int REQUEST_ALIPAY=2;

    private TextView mTitle;

    /**
     * Every detail refresh, cancel and pay call is keyed by this id. A refund instead sends
     * mOrderinfo.id from the loaded order.
     */
    private int mOrderid;
    /**
     * Latest order snapshot, replaced from mOderModel.orderInfo on the info, cancel and pay
     * replies. It is null until the first /order/info reply arrives, and every onClick case except
     * back reads it.
     */
    private ORDER_INFO mOrderinfo;
    /**
     * Stored user whose id and mobile_phone feed the coupon, refund and payment requests. It is
     * null when nothing is saved. If the saved JSON does not parse, it is an empty USER, because
     * the exception is thrown before fromJson runs.
     */
    private USER mUserinfo;
    private SharedPreferences mShared;
    private Editor mEditor;

    private OrderModel mOderModel;
    private UserModel mUserModel;

    private ImageView mBack;
    private XListView order_details_xlistview;
    /**
     * Inflated in initView and added as the XListView header, so most detail views are looked up
     * on it rather than on the activity.
     */
    private View mView;//头布局
    private Button project_order_details_cancel_order;
    private Button project_order_details_pay;
    private Button project_order_details_refund_order;
    /**
     * Shared singleton loader used by setOrderinfo for the project image, with display options
     * taken from EZudao.options.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Balance parsed from the /user/balance reply. It stays 0 until that reply arrives, so showPay
     * run before then treats the account as empty and offers a top-up.
     */
    private double mBalance = 0;
    private CheckBox cb_discount;
    private Button project_order_details_comment;
    /**
     * promoteId and price hold the chosen coupon's id and face value from the coupon picker
     * result. Both stay 0 until a coupon is chosen. When the coupon box is ticked, price is
     * subtracted from or added to the compared totals and promoteId goes into the S<promoteId>_
     * payment reference.
     */
    private int promoteId, price, id;
    /**
     * Set by getCouponList when a fetched item has currentused equal to 1. When no coupon is
     * ticked, the pay paths use it to offer the coupon picker before paying. Only getCouponList
     * writes it, and only with true.
     */
    private boolean flag;
    private String title;
    /**
     * Receives every currentused value read by getCouponList. Values are appended on each call and
     * never removed, so entries from earlier renders remain.
     */
    private List<Integer> listCurrentused = new ArrayList<Integer>();
    /**
     * Message code that the handler compares with msg.what before running countDownPromote; it is
     * a code, not a count.
     */
    private int COUNTDOWN = 5;
    /**
     * onDestroy null-checks it before cancelling. countDownPromote cancels and clears it once no
     * time is left.
     */
    private Timer mTimer;
    private Button btnAddhour;
    private Button btn_fuzhi;
    /**
     * Created and registered once in onCreate. Later it checks that the client is installed and
     * sends the PayReq built from the prepay reply.
     */
    private IWXAPI mWeixinAPI = null;
    private LinearLayout order_detail_info_shopinfo_layout;
    private LinearLayout order_detail_info_orderinfo_layout;

    /**
     * Filled from the PRICEMIN extra of the coupon result, together with price.
     */
    private int priceMin;//面值
    /**
     * The order of steps matters. The models register this activity as listener before their first
     * requests, so the replies reach OnMessageResponse. initView runs before setLitener and
     * payMode, which attach listeners to the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1_tech_project_order_details_activity);

        mOrderid = getIntent().getIntExtra(ORDER_ID, 0);

        // OrderModel reports every order-related reply through OnMessageResponse. It also exposes
        // the parsed order as orderInfo and holds the WeChat prepay fields as static members.
        mOderModel = new OrderModel(this);
        mOderModel.addResponseListener(this);

        mUserModel = new UserModel(this);
        mUserModel.addResponseListener(this);

        // The logged-in user is read from the user_info preferences, under the key "user", as a
        // JSON string.
        mShared = getSharedPreferences("user_info", MODE_PRIVATE);
        mEditor = mShared.edit();

        String userStr = mShared.getString("user", null);
        // Only a non-empty stored string is parsed. Otherwise mUserinfo stays null, and the
        // coupon, refund and pay paths that read mUserinfo.id or mobile_phone depend on it being
        // set.
        if (userStr != null && userStr.length() > 0) {
            mUserinfo = new USER();
            try {
                JSONObject jsonObject = new JSONObject(userStr);
                mUserinfo.fromJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // mWeixinAPI starts as null in a fresh instance, so the API is created and the app id
        // registered here, before any isWXAppInstalled or sendReq call.
        if(mWeixinAPI==null){
            mWeixinAPI= WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            mWeixinAPI.registerApp("YOUR_WX_APP_ID");
        }

        // initView has to come before setOrderinfo as well, because a model reply can arrive as
        // soon as the requests below are sent. The balance and detail requests run asynchronously
        // and may complete in either order.
        initView();
        mUserModel.getBalance();
        mOderModel.getOrderDetails(mOrderid);
        setLitener();
        // Paired with the unregister call in onDestroy. Events posted while registered are
        // delivered to onEvent.
        EventBus.getDefault().register(this);
        payMode();
    }

    private TextView tv_order_details_status;
    private TextView tv_order_details__before_time;//订单创建时间

    //订单支付方式选择：1余额，2微信，3支付宝
    private int PAY_TAG = 1;
    /**
     * payMode maps this group's buttons to PAY_TAG: 1 balance, 2 WeChat, 3 wallet. PAY_TAG starts
     * at 1, and initView pre-checks the balance button. rb_yue_pay_online has no case in payMode;
     * the pay handler reads it with isChecked instead.
     */
    private RadioGroup rg_pay_account;
    private RadioButton rb_yue_pay_online,rb_yue_pay_account, rb_weixin_pay_account, rb_zhifubao_pay_account;
    private LinearLayout ll_rg_pay;//下单选择

    private TextView mOrderCreateTime;
    private ImageView iv_order_shopdetails_src;
    private ImageView iv_order_details_src;
    private TextView tv_order_details_project_name;
    private TextView tv_order_details_tech_name;
    private TextView tv_order_details_service_hour;
    private TextView tv_order_details_service_unit;
    private TextView tv_order_details_service_time;
    private TextView tv_order_details_price_num;

    private TextView tv_order_details_overall_prices;
    private TextView tv_order_details_total_hour;
    private TextView tv_order_details_shop_project_name;
    private TextView tv_order_details_shop_name;

    private TextView tv_order_details_order_num;
    private TextView tv_order_details_contact_name;
    private TextView tv_order_details_contact_phone;
    private TextView tv_order_details_contact_location;
    private RelativeLayout rl_order_details_contact_discount;
    private TextView tv_discount;
    private ImageView iv_discount;//灰色优惠券图片

    /**
     * Reference time handed to TimeUtil.timeLeft by countDownPromote.
     */
    private String mStartBeforeTime;

    /**
     * Built on the main thread with the no-argument constructor, so its messages run on the main
     * looper and may update views.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This local flag shadows the coupon flag field; it holds only the message code. Only
            // the code COUNTDOWN (5) does anything.
            int flag = msg.what;
            if (flag == COUNTDOWN) {
                countDownPromote();
            }
        }

    };
    private RelativeLayout rl_traffic;
    private TextView tv_order_details_traffic;
    /**
     * Copied from each rendered order and forwarded to the add-hour screen as its tempfinishtime
     * extra.
     */
    private String tempfinishtime;
    private TextView tv_order_details_transaction_price;

    private TextView tv_order_details_person_minute;
    private LinearLayout layout_cands;

    /* 初始化控件*/
    private void initView() {
        // The details are laid out as the header of an XListView with no adapter, which gives
        // pull-to-refresh on a static page. Header views are found on mView; the footer buttons
        // and top bar are found on the activity itself.
        mBack = (ImageView) findViewById(R.id.top_view_back);
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mTitle.setText("订单详情");

        // Plays a scale animation on the title once, when the views are set up.
        new SwitchAnimationUtil().startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);

        order_details_xlistview = (XListView) findViewById(R.id.order_details_xlistview);
        mView = LayoutInflater.from(this).inflate(R.layout.b1_tech_project_order_details, null);
        order_details_xlistview.addHeaderView(mView);
        // Load-more is turned off and its footer hidden, so only pull-down refresh reaches this
        // activity. onLoadMore stays empty for that reason.
        order_details_xlistview.setPullLoadEnable(false);
        order_details_xlistview.loadMoreHide();
        order_details_xlistview.setRefreshTime();
        order_details_xlistview.setXListViewListener(this, 1);
        // A null adapter leaves the inflated header as the list's only content.
        order_details_xlistview.setAdapter(null);

        // header layout
        layout_cands=(LinearLayout)mView.findViewById(R.id.layout_cands);
        tv_order_details_overall_prices=(TextView)mView.findViewById(R.id.tv_order_details_overall_prices);
        tv_order_details_total_hour=(TextView)mView.findViewById(R.id.tv_order_details_total_hour);
        tv_order_details_shop_project_name=(TextView)mView.findViewById(R.id.tv_order_details_shop_project_name);
        tv_order_details_shop_name=(TextView)mView.findViewById(R.id.tv_order_details_shop_name);

        mOrderCreateTime = (TextView)mView.findViewById(R.id.b1_order_create_at);

        //店铺详情
        order_detail_info_shopinfo_layout=(LinearLayout)mView.findViewById(R.id.order_detail_info_shopinfo_layout);
        order_detail_info_orderinfo_layout=(LinearLayout)mView.findViewById(R.id.order_detail_info_orderinfo_layout);
        btn_fuzhi=(Button)mView.findViewById(R.id.b1_btn_fuzhi);//复制订单号
        tv_order_details_service_unit=(TextView)mView.findViewById(R.id.tv_order_details_service_unit);//服务时长单位
        tv_order_details_contact_name=(TextView)mView.findViewById(R.id.tv_order_details_contact_name);
        tv_order_details_contact_phone=(TextView)mView.findViewById(R.id.tv_order_details_contact_phone);
        tv_order_details_contact_location=(TextView)mView.findViewById(R.id.tv_order_details_contact_location);
        tv_order_details_order_num=(TextView)mView.findViewById(R.id.tv_order_details_order_num);
        iv_order_shopdetails_src=(ImageView)mView.findViewById(R.id.iv_order_shopdetails_src);
        iv_order_details_src=(ImageView)mView.findViewById(R.id.iv_order_details_src);
        tv_order_details_project_name=(TextView)mView.findViewById(R.id.tv_order_details_project_name);
        tv_order_details_tech_name=(TextView)mView.findViewById(R.id.tv_order_details_tech_name);
        tv_order_details_service_hour=(TextView)mView.findViewById(R.id.tv_order_details_service_hour);
        tv_order_details_service_time=(TextView)mView.findViewById(R.id.tv_order_details_service_time);
        tv_order_details_price_num=(TextView)mView.findViewById(R.id.tv_order_details_price_num);
        tv_order_details_person_minute=(TextView)mView.findViewById(R.id.tv_order_details_person_minute);

        rl_order_details_contact_discount=(RelativeLayout)mView.findViewById(R.id.rl_order_details_contact_discount);
        cb_discount=(CheckBox)mView.findViewById(R.id.cb_discount);
        iv_discount=(ImageView)mView.findViewById(R.id.iv_discount);
        tv_discount=(TextView)mView.findViewById(R.id.tv_discount);
        tv_order_details_status = (TextView)mView.findViewById(R.id.tv_order_details_status);
        tv_order_details__before_time = (TextView)mView.findViewById(R.id.tv_order_details__before_time);


        //footer layout
        project_order_details_cancel_order = (Button)findViewById(R.id.project_order_details_cancel_order);
        project_order_details_pay = (Button)findViewById(R.id.project_order_details_pay);
        project_order_details_comment = (Button)findViewById(R.id.project_order_details_comment);
        project_order_details_refund_order = (Button)findViewById(R.id.project_order_details_refund_order);

        btnAddhour=(Button)findViewById(R.id.project_order_details_addhour);
        // The add-hour button gets its listener here; the other footer buttons are wired in
        // setLitener. btn_fuzhi is bound again on each render in setOrderinfo.
        btnAddhour.setOnClickListener(this);


        //footer2
        tv_order_details_traffic=(TextView)mView.findViewById(R.id.tv_order_details_traffic);
        tv_order_details_transaction_price=(TextView)mView.findViewById(R.id.tv_order_details_transaction_price);

        //支付方式
        ll_rg_pay =(LinearLayout)mView.findViewById(R.id.ll_rg_pay);
        rg_pay_account= (RadioGroup)mView.findViewById(R.id.rg_pay_account);
        rb_yue_pay_online= (RadioButton)mView.findViewById(R.id.rb_yue_pay_online);//线上余额支付
        rb_yue_pay_account = (RadioButton)mView.findViewById(R.id.rb_yue_pay_account);//余额支付
        // The button is checked before payMode attaches its change listener, so no callback fires.
        // PAY_TAG is therefore set by hand to match.
        rb_yue_pay_account.setChecked(true);
        PAY_TAG= 1;
        rb_weixin_pay_account= (RadioButton)mView.findViewById(R.id.rb_weixin_pay_account);
        rb_zhifubao_pay_account= (RadioButton)mView.findViewById(R.id.rb_zhifubao_pay_account);

    }


    /**
     * Must run after initView. setOrderinfo later makes the discount row unclickable once an order
     * is paid or finished, so taps no longer reach its case in onClick.
     */
    private void setLitener(){
        mBack.setOnClickListener(this);

        rl_order_details_contact_discount.setOnClickListener(this);//优惠
        project_order_details_cancel_order.setOnClickListener(this);
        project_order_details_pay.setOnClickListener(this);
        project_order_details_comment.setOnClickListener(this);
        project_order_details_refund_order.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Every case except back reads mOrderinfo, which is filled by the first
     * /order/info reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 1 sends the picker's result to the coupon branch of onActivityResult.
            // The tag, moduletype and order number extras are passed to the picker as given.
            case R.id.rl_order_details_contact_discount: {//优惠选择

                Intent CouponIntent = new Intent(B1_TechProjectOrderDetailsActivity.this,
                        A1_CouponActivity.class);
                CouponIntent.putExtra("tag", 10);
                CouponIntent.putExtra("moduletype",1);//订单大类
                CouponIntent.putExtra("ordersn", mOrderinfo.order_sn);//订单号
                startActivityForResult(CouponIntent, 1);
            } break;
            case R.id.project_order_details_cancel_order://取消订单

                // pay_status 0 cancels at once without a dialog. 1 asks for confirmation, with
                // wording that depends on the minutes since the order was created. Any other value
                // does nothing.
                if (mOrderinfo.pay_status == 0) {//如果未支付，直接取消
                    mOderModel.cancelOrder(mOrderid);
                } else if (mOrderinfo.pay_status == 1) {//如果已经支付，按下单后经过的分钟数提示
                    // created_at goes through the Date(String) constructor. Both times are then
                    // formatted and parsed again at second precision, so the milliseconds are
                    // dropped before the difference is taken.
                    Date date3 = new Date(mOrderinfo.created_at);
                    String dateString1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date3);
                    String dateString2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = df.parse(dateString1);
                        date2 = df.parse(dateString2);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    // min is the total elapsed minutes, not the minutes within the hour. An order
                    // created 1 h 12 min ago gives l = 4,320,000 ms and min = 72. day and hour are
                    // computed, but the branches below test only min.
                    long l = date2.getTime() - date1.getTime();
                    long day = l / (24 * 60 * 60 * 1000);
                    long hour = l / (60 * 60 * 1000) - day * 24;
                    long min = l / (60 * 1000);

                    // The bands are 0–5 minutes, 6–10, 11–30 and over 30. The first and last show
                    // the same refund notice; 6–10 shows the 50% fee notice and 11–30 the 20% one,
                    // so 12 minutes selects the 20% dialog. A device clock behind created_at gives
                    // a negative min, which falls in the first band.
                    if (min <= 5) {
                        MyDialog myDialog = new MyDialog(this, "取消订单", "如果订单已取消，可申请退款，退款将于3-7个工作日到您账上", "是", "否");
                        myDialog.show();

                        // Yes in every band calls the same cancelOrder, whose reply is handled
                        // under /order/cancel. The dialog's buttons are public fields on MyDialog,
                        // and each listener dismisses its own dialog.
                        myDialog.positive.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOderModel.cancelOrder(mOrderid);
                                myDialog.dismiss();
                            }
                        });

                        myDialog.negative.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });
                    } else if (min > 5 && min <= 10) {
                        MyDialog myDialog = new MyDialog(this, "取消订单", "亲，服务就快开始了，取消订单将收取50%的费用作为技师时间成本费，是否取消？", "是", "否");
                        myDialog.show();

                        myDialog.positive.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOderModel.cancelOrder(mOrderid);
                                myDialog.dismiss();
                            }
                        });

                        myDialog.negative.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });
                    } else if (min > 10 && min <= 30) {
                        MyDialog myDialog = new MyDialog(this, "取消订单", "亲，现在距离服务时间较近，取消订单将收取20%的费用作为技师时间成本费，是否取消？", "是", "否");
                        myDialog.show();

                        myDialog.positive.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOderModel.cancelOrder(mOrderid);
                                myDialog.dismiss();
                            }
                        });

                        myDialog.negative.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });
                    } else if (min > 30) {
                        MyDialog myDialog = new MyDialog(this, "取消订单", "如果订单已取消，可申请退款，退款将于3-7个工作日到您账上", "是", "否");
                        myDialog.show();

                        myDialog.positive.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOderModel.cancelOrder(mOrderid);
                                myDialog.dismiss();
                            }
                        });

                        myDialog.negative.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });
                    }
                }
                break;
            // Asks again before posting the refund with the loaded order's id and the stored
            // user's id. Choosing No keeps the refund button visible so the request can be made
            // later.
            case R.id.project_order_details_refund_order: {// 退款
                MyDialog dialog = new MyDialog(this, "申请退款", "订单已取消，是否申请退款", "是", "否");
                dialog.show();

                dialog.positive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderRefund(mOrderinfo.id, mUserinfo.id);
                        dialog.dismiss();
                    }
                });

                dialog.negative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        project_order_details_refund_order.setVisibility(View.VISIBLE);
                    }
                });
            } break;
            // Gives the add-hour screen this order's contact, location, employee id and traffic
            // price. old_orderId carries this order's id, and tempfinishtime is the value stored
            // by the last render.
            case R.id.project_order_details_addhour: {//加时
                Intent intent1 = new Intent(B1_TechProjectOrderDetailsActivity.this, B3_AddHourActivity.class);
                intent1.putExtra("mobile_phone", mOrderinfo.contact_phone);
                intent1.putExtra("teach_id", mOrderinfo.employee.id);
                intent1.putExtra("location_name", mOrderinfo.location.name);
                intent1.putExtra("contact_name", mOrderinfo.contact_name);
                intent1.putExtra("trafficprice", mOrderinfo.trafficprice);
                intent1.putExtra("tempfinishtime", tempfinishtime);//预约完成时间
                intent1.putExtra("old_orderId", mOrderinfo.id);
                startActivity(intent1);

            } break;

            case R.id.project_order_details_pay://支付
                // For projects with payonline 1, only the online-balance button counts. The total
                // is truncated to an int, so "98.6" becomes 98, and is sent with the current
                // promoteId and the PAY_OFFLINE code. payonline 0 follows PAY_TAG; any other value
                // does nothing.
                if(mOrderinfo.project.payonline==1){//线上支付
                    if(rb_yue_pay_online.isChecked()){
                        int iZongjia=(int)Double.parseDouble(mOrderinfo.transaction_price);
                        mOderModel.orderPay(mOrderid, promoteId, String.valueOf(iZongjia),ENUM_PAY_CODE.PAY_OFFLINE.value());
                    }else{
                        Utils.toastView(this, "请选择支付方式");}

                }else if(mOrderinfo.project.payonline==0){

                    if(PAY_TAG==0){
                        Utils.toastView(this, "请选择支付方式");
                    }else if(PAY_TAG==1){// 余额支付
                        if(cb_discount.isChecked()){//直接支付

                            showPay();

                        }else{

                            System.out.println(flag);
                            if (flag) {
                                MyDialog myDialog = new MyDialog(B1_TechProjectOrderDetailsActivity.this, "优惠券", "发现优惠券，是否立即使用", "是", "否");
                                myDialog.show();
                                myDialog.positive.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent CouponIntent = new Intent(B1_TechProjectOrderDetailsActivity.this,
                                                A1_CouponActivity.class);
                                        CouponIntent.putExtra("tag", 10);
                                        CouponIntent.putExtra("ordersn", mOrderinfo.order_sn);
                                        CouponIntent.putExtra("moduletype",1);//订单大类
                                        startActivityForResult(CouponIntent, 1);
                                        myDialog.dismiss();
                                    }
                                });

                                myDialog.negative.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        showPay();

                                        myDialog.dismiss();
                                    }
                                });

                            }else{
                                showPay();
                            }

                        }

                    }else if(PAY_TAG==2){// 微信支付
                        // WeChat needs its client installed. This step only requests a prepay; the
                        // payment itself starts when the /wxpay/wx-beforepay reply reaches
                        // OnMessageResponse.
                        if(mWeixinAPI.isWXAppInstalled()){//判断是否安装微信

                            if(cb_discount.isChecked()){
                                // With a coupon, the amount charged is the truncated total minus
                                // the coupon's face value. A total of "120.5" with price 20 gives
                                // 100, sent under the reference S<promoteId>_<order_sn>. A
                                // difference of exactly 0 shows a hint to pay from balance
                                // instead, and no prepay is requested.
                                int zongjia=(int) Double.parseDouble(mOrderinfo.transaction_price);
                                int yue=zongjia-price;
                                if(yue==0)
                                {
                                    Utils.toastView(this,"亲，抵消该优惠券可立即余额支付，不需充值哦");
                                }else {
                                    mOderModel.wxpayWXBeforePay(String.valueOf(yue), mUserinfo.mobile_phone,"S"+promoteId+"_" + mOrderinfo.order_sn);

                                }

                            }else{
                                // Without a ticked coupon, the full transaction_price string is
                                // charged under the S0_ prefix, with 0 in place of a coupon id.
                                // When flag is set, the coupon picker is offered first.
                                if(flag){
                                    MyDialog dialog = new MyDialog(this, "优惠券", "发现优惠券，是否立即使用", "是", "否");
                                    dialog.show();
                                    dialog.positive.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent CouponIntent = new Intent(B1_TechProjectOrderDetailsActivity.this,
                                                    A1_CouponActivity.class);
                                            CouponIntent.putExtra("tag", 10);
                                            CouponIntent.putExtra("ordersn", mOrderinfo.order_sn);
                                            CouponIntent.putExtra("moduletype",1);//订单大类
                                            startActivityForResult(CouponIntent, 1);
                                            dialog.dismiss();
                                        }
                                    });



                                    dialog.negative.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mOderModel.wxpayWXBeforePay(mOrderinfo.transaction_price, mUserinfo.mobile_phone,"S0_" + mOrderinfo.order_sn);
                                            dialog.dismiss();
                                        }
                                    });}
                                else {
                                    mOderModel.wxpayWXBeforePay(mOrderinfo.transaction_price, mUserinfo.mobile_phone, "S0_" + mOrderinfo.order_sn);
                                }
                            }
                            System.out.println("S" + mOrderinfo.order_sn);
                        }

                        else{
                            Utils.toastView(this, "未安装微信客户端");
                        }

                    }
                    else if(PAY_TAG==3){// 支付宝支付
                        // appIsInstalled checks for the wallet app by package name. The checkout
                        // runs in AlixPayActivity, launched with REQUEST_ALIPAY. Its extras are
                        // the phone number, the amount and the same S<promoteId>_ or S0_ reference
                        // scheme as the WeChat path.
                        if(appIsInstalled()){
                            if(cb_discount.isChecked()){
                                // Uses the same truncation and subtraction as the WeChat path. A
                                // result of zero means the coupon covers the order, and no
                                // checkout is started.
                                int zongjia=(int) Double.parseDouble(mOrderinfo.transaction_price);
                                int yue=zongjia-price;

                                if(yue==0)
                                {
                                    Utils.toastView(this,"亲，抵消该优惠券可立即余额支付，不需充值哦");

                                }else {
                                    Intent aIntent = new Intent(this, AlixPayActivity.class);
                                    aIntent.putExtra("mobile_phone", mUserinfo.mobile_phone);
                                    aIntent.putExtra("recharge_money", String.valueOf(yue));
                                    aIntent.putExtra("order_sn", "S" + promoteId + "_" + mOrderinfo.order_sn);
                                    System.out.println("S" + promoteId + "_" + mOrderinfo.order_sn);
                                    startActivityForResult(aIntent, REQUEST_ALIPAY);
                                }

                            }
                            else{
                                if(flag){
                                    MyDialog dialog = new MyDialog(this, "优惠券", "发现优惠券，是否立即使用", "是", "否");
                                    dialog.show();
                                    dialog.positive.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent CouponIntent = new Intent(B1_TechProjectOrderDetailsActivity.this,
                                                    A1_CouponActivity.class);
                                            CouponIntent.putExtra("tag", 10);
                                            CouponIntent.putExtra("ordersn", mOrderinfo.order_sn);
                                            CouponIntent.putExtra("moduletype",1);//订单大类
                                            startActivityForResult(CouponIntent, 1);
                                            dialog.dismiss();
                                        }
                                    });



                                    dialog.negative.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent aIntent = new Intent(B1_TechProjectOrderDetailsActivity.this, AlixPayActivity.class);
                                            aIntent.putExtra("mobile_phone", mUserinfo.mobile_phone);
                                            // Without a coupon, the untruncated transaction_price
                                            // string is passed as the amount.
                                            aIntent.putExtra("recharge_money", mOrderinfo.transaction_price);
                                            aIntent.putExtra("order_sn", "S0_" + mOrderinfo.order_sn);
                                            System.out.println("S" + mOrderinfo.order_sn);
                                            startActivityForResult(aIntent, REQUEST_ALIPAY);
                                            dialog.dismiss();
                                        }
                                    });}
                                else {
                                    Intent aIntent = new Intent(this, AlixPayActivity.class);
                                    aIntent.putExtra("mobile_phone", mUserinfo.mobile_phone);
                                    aIntent.putExtra("recharge_money", mOrderinfo.transaction_price);
                                    aIntent.putExtra("order_sn", "S0_" + mOrderinfo.order_sn);
                                    System.out.println("S" + mOrderinfo.order_sn);
                                    startActivityForResult(aIntent, REQUEST_ALIPAY);
                                }
                            }

                        }
                        else{
                            Utils.toastView(this, "未安装支付宝钱包");
                        }

                    }

                }
                break;

            // Passes the whole order object to the comment screen. setOrderinfo enables this
            // button only in the OS_PAY_CONFORMED state; in the waiting states it is shown
            // disabled.
            case R.id.project_order_details_comment:// 立即评论
                Intent intents = new Intent(this,
                        D10_OrderCommentActivity.class);
                intents.putExtra("order_info", mOrderinfo);
                startActivity(intents);
                break;

            // The top-bar back arrow closes the screen, the same as a first back-key press.
            case R.id.top_view_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Keeps PAY_TAG in step with the user's radio choice. An id with no case leaves PAY_TAG as it
     * was.
     */
    private void payMode() {
        rg_pay_account.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_yue_pay_account:
                        PAY_TAG=1;
                        break;
                    case R.id.rb_weixin_pay_account:
                        PAY_TAG=2;
                        break;
                    case R.id.rb_zhifubao_pay_account:
                        PAY_TAG=3;
                        break;

                    default:
                        break;
                }
            }
        });
    }

    //余额支付弹窗
    private void showPay() {
        // Balance-payment check. Both outer branches, with and without a traffic price, apply the
        // same rule. Available funds are mBalance, plus the coupon price when the coupon box is
        // ticked, compared against transaction_price. A shortfall offers a top-up for the
        // difference; otherwise a confirmation sends orderPay with the PAY_ONLINE code.
        if (mOrderinfo.trafficprice > 0) {
            double balance=mBalance;
            double d=Double.parseDouble(mOrderinfo.transaction_price);
            if(cb_discount.isChecked()){
                // Example: a total of 150, coupon 20 and balance 100 give 120 < 150. The top-up
                // screen then receives money "30.0", from String.valueOf on a double, and the
                // reference S<promoteId>_<order_sn>.
                if(price+balance<d){
                    MyDialog myDialog = new MyDialog(
                            B1_TechProjectOrderDetailsActivity.this,
                            "余额不足", "余额不足无法支付，前去充值", "是", "否");
                    myDialog.show();
                    myDialog.positive
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            B1_TechProjectOrderDetailsActivity.this,
                                            B1_TechProjectPayActivity.class);
                                    intent.putExtra("phone",
                                            mUserinfo.mobile_phone);
                                    double yue=d-price-balance;

                                    String sprice=String.valueOf(yue);
                                    intent.putExtra("money", sprice);
                                    intent.putExtra("order_sn", "S"+promoteId+"_" + mOrderinfo.order_sn);
                                    startActivity(intent);
                                    myDialog.dismiss();
                                }
                            });
                    myDialog.negative
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                }
                            });

                }else {
                    MyDialog dialog = new MyDialog(
                            B1_TechProjectOrderDetailsActivity.this,
                            "已勾选优惠券", "是否继续支付？",
                            "是", "否");
                    dialog.show();
                    dialog.positive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full transaction_price is sent together with promoteId. The
                            // coupon is identified by its id; the amount passed here is not
                            // reduced.
                            mOderModel.orderPay(mOrderid,promoteId,mOrderinfo.transaction_price,ENUM_PAY_CODE.PAY_ONLINE.value());

                            dialog.dismiss();
                        }
                    });



                    dialog.negative.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            dialog.dismiss();
                        }
                    });

                }}else {
                // Without a coupon, the shortfall d - balance is requested under the S0_ prefix.
                // For example, a total of 80 and a balance of 50 give "30.0".
                if(balance<d){
                    MyDialog dialog = new MyDialog(B1_TechProjectOrderDetailsActivity.this,
                            "余额不足", "余额不足无法支付，前去充值", "是", "否");
                    dialog.show();
                    dialog.positive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    B1_TechProjectOrderDetailsActivity.this,
                                    B1_TechProjectPayActivity.class);
                            intent.putExtra("phone",
                                    mUserinfo.mobile_phone);
                            String money = String.valueOf(d-balance);
                            intent.putExtra("money", money);
                            intent.putExtra("order_sn", "S0_"
                                    + mOrderinfo.order_sn);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    dialog.negative.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    });


                } else {

                    MyDialog myDialog = new MyDialog(B1_TechProjectOrderDetailsActivity.this, "确认支付", "确认支付","是", "否");

                    myDialog.show();

                    myDialog.positive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            myDialog.dismiss();
                            // promoteId is passed as 0 because no coupon is ticked on this path.
                            // In this branch the footer changes only when the /order/pay reply
                            // arrives.
                            mOderModel.orderPay(mOrderid,0,mOrderinfo.transaction_price,ENUM_PAY_CODE.PAY_ONLINE.value());
                        }
                    });



                    myDialog.negative.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });
                }
            }

        } else {
            // Same checks as the traffic branch. Here, though, confirming a payment also switches
            // the footer to the waiting state at once, without waiting for the /order/pay reply.
            double d=Double.parseDouble(mOrderinfo.transaction_price);
            if(cb_discount.isChecked()){
                if(price+mBalance<d){
                    MyDialog myDialog = new MyDialog(B1_TechProjectOrderDetailsActivity.this,
                            "余额不足", "余额不足无法支付，前去充值", "是", "否");
                    myDialog.show();
                    myDialog.positive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    B1_TechProjectOrderDetailsActivity.this,
                                    B1_TechProjectPayActivity.class);
                            intent.putExtra("phone",
                                    mUserinfo.mobile_phone);

                            // Shortfall with a coupon, computed the same way as in the traffic
                            // branch.
                            double yue=d-price-mBalance;

                            String sprice=String.valueOf(yue);
                            intent.putExtra("money", sprice);
                            intent.putExtra("order_sn", "S"+promoteId+"_" + mOrderinfo.order_sn);
                            startActivity(intent);
                            myDialog.dismiss();
                        }
                    });
                    myDialog.negative.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });
                }else {

                    MyDialog dialog = new MyDialog(B1_TechProjectOrderDetailsActivity.this,
                            "已勾选优惠券", "是否继续支付？","是", "否");
                    dialog.show();
                    dialog.positive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOderModel.orderPay(mOrderid,promoteId,mOrderinfo.transaction_price,ENUM_PAY_CODE.PAY_ONLINE.value());

                            // Reading and setting back the cancel button's layout params triggers
                            // a layout request. The visibility changes that follow match most of
                            // those made on the /order/pay reply.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) project_order_details_cancel_order
                                    .getLayoutParams();
                            project_order_details_cancel_order
                                    .setLayoutParams(layoutParams);
                            project_order_details_cancel_order
                                    .setVisibility(View.VISIBLE);
                            project_order_details_pay.setVisibility(View.GONE);
                            ll_rg_pay.setVisibility(View.GONE);
                            project_order_details_comment.setVisibility(View.GONE);
                            tv_order_details_status
                                    .setText("等待接单");

                            iv_discount.setVisibility(View.VISIBLE);
                            cb_discount.setVisibility(View.GONE);
                            rl_order_details_contact_discount.setClickable(false);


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

            }else{
                if (mBalance < d) {
                    MyDialog myDialog = new MyDialog(B1_TechProjectOrderDetailsActivity.this,
                            "余额不足", "余额不足无法支付，前去充值", "是", "否");
                    myDialog.show();
                    myDialog.positive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the top-up screen starts. The shortfall
                            // is d - mBalance; for example, 200 against 120 gives "80.0".
                            myDialog.dismiss();
                            Intent intent = new Intent(B1_TechProjectOrderDetailsActivity.this, B1_TechProjectPayActivity.class);
                            intent.putExtra("phone", mUserinfo.mobile_phone);

                            double yue=d-mBalance;
                            String sprice=String.valueOf(yue);
                            intent.putExtra("money",sprice);
                            intent.putExtra("order_sn", "S0_" + mOrderinfo.order_sn);
                            startActivity(intent);
                        }
                    });

                    myDialog.negative.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            myDialog.dismiss();

                        }
                    });

                } else {

                    MyDialog myDialog = new MyDialog(B1_TechProjectOrderDetailsActivity.this,
                            "确认支付", "确认支付", "是", "否");
                    myDialog.show();
                    myDialog.positive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                            // promoteId is 0 here, as no coupon is ticked. The following lines
                            // also hide tv_discount, which the coupon-confirmed path above leaves
                            // visible.
                            mOderModel.orderPay(mOrderid,0,mOrderinfo.transaction_price,ENUM_PAY_CODE.PAY_ONLINE.value());
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) project_order_details_cancel_order.getLayoutParams();
                            project_order_details_cancel_order.setLayoutParams(layoutParams);
                            project_order_details_cancel_order.setVisibility(View.VISIBLE);
                            project_order_details_pay.setVisibility(View.GONE);
                            ll_rg_pay.setVisibility(View.GONE);
                            project_order_details_comment.setVisibility(View.GONE);
                            tv_order_details_status.setText("等待接单");

                            iv_discount.setVisibility(View.VISIBLE);
                            tv_discount.setVisibility(View.GONE);
                            cb_discount.setVisibility(View.GONE);
                            rl_order_details_contact_discount.setClickable(false);

                        }
                    });

                    myDialog.negative.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                        }
                    });

                }
            }

        }
    }

    /**
     * Re-fetches the balance and the order each time the screen comes back, for example from the
     * top-up, comment, add-hour or checkout screens, so the status and balance shown include
     * changes made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUserModel.getBalance();
        mOderModel.getOrderDetails(mOrderid);
    }

    /**
     * Stops any countdown timer, then unregisters from EventBus before the base teardown. The
     * registration made in onCreate would otherwise keep pointing at this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;

        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One callback handles both models' replies, dispatched by URL suffix. Each branch that
     * renders first copies the model's orderInfo into mOrderinfo, so setOrderinfo always works on
     * the latest reply.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        if (url.endsWith("/order/info")) {
            // Ends the pull-to-refresh animation started through onRefresh.
            order_details_xlistview.stopRefresh();
            mOrderinfo = mOderModel.orderInfo;
            setOrderinfo(mOrderinfo);

        } else if (url.endsWith("/order/cancel")) {// 取消订单
            Utils.toastView(this, "订单取消成功");
            mOrderinfo = mOderModel.orderInfo;
            setOrderinfo(mOrderinfo);
            // A paid order that has just been cancelled offers a refund at once. Declining shows
            // the refund button so the user can ask later.
            if (mOrderinfo.pay_status == 1) {
                MyDialog dialog = new MyDialog(this, "申请退款", "订单已取消，是否申请退款",
                        "是", "否");
                dialog.show();

                dialog.positive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderRefund(mOrderinfo.id, mUserinfo.id);
                        dialog.dismiss();
                    }
                });

                dialog.negative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        project_order_details_refund_order.setVisibility(View.VISIBLE);
                    }
                });

            }

        } else if (url.endsWith("/user/balance")) {
            // An empty balance string leaves mBalance unchanged. The balance label is written only
            // inside setOrderinfo, so when this reply lands after /order/info, the label keeps the
            // earlier value until the next render.
            if (mUserModel.balance.length() > 0) {
                mBalance = Double.parseDouble(mUserModel.balance);
            }
        } else if (url.endsWith("/order/pay")) {//支付

            // Moves the footer to the waiting-for-acceptance state and hides the online-balance
            // choice. setOrderinfo then renders again from the model's order, and may override
            // these settings according to the returned status.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) project_order_details_cancel_order
                    .getLayoutParams();
            project_order_details_cancel_order
                    .setLayoutParams(layoutParams);
            project_order_details_cancel_order
                    .setVisibility(View.VISIBLE);
            project_order_details_pay.setVisibility(View.GONE);
            ll_rg_pay.setVisibility(View.GONE);
            project_order_details_comment.setVisibility(View.GONE);
            tv_order_details_status
                    .setText("等待接单");
            rb_yue_pay_online.setVisibility(View.GONE);
            iv_discount.setVisibility(View.VISIBLE);
            cb_discount.setVisibility(View.GONE);
            rl_order_details_contact_discount.setClickable(false);

            mOrderinfo = mOderModel.orderInfo;
            setOrderinfo(mOrderinfo);
            Utils.toastView(this, "支付成功！请等待接单 ");
        }else if(url.endsWith("/wxpay/wx-beforepay")){//微信预支付
            // 用预支付结果发起微信支付
            PayReq req = new PayReq();
            req.appId			= "YOUR_WX_APP_ID";
            req.partnerId		= "YOUR_WX_PARTNER_ID";	// 商户号
            // The prepay id, nonce, timestamp, package and sign come from static fields on
            // OrderModel, filled by the wx-beforepay request. sendReq hands the signed request to
            // the WeChat client.
            req.prepayId		= OrderModel.prepayid;
            req.nonceStr		= OrderModel.noncestr;		// 随机串
            req.timeStamp		= OrderModel.timestamp;		// 时间戳
            req.packageValue	= OrderModel.wx_package;
            req.sign			= OrderModel.sign;
            mWeixinAPI.sendReq(req);// 发送到微信
        }
    }

    /**
     * Receives events posted on EventBus while this activity is registered. Each event is cast to
     * Message and its what code is read; nothing else is done with it.
     */
    public void onEvent(Object event) {


        Message message = (Message) event;
        int what = message.what;
    }

    /**
     * 订单详情
     */
    private void setOrderinfo(ORDER_INFO order_info) {
        // Shared header fields are written for every order. Everything else, including the footer
        // button state machine, runs only when is_shop is 0 (technician) or 1 (shop). Each call
        // also starts a new coupon-list request and binds the copy button again to this order's
        // number.
        mOrderCreateTime.setText(order_info.created_at);//提交时间

        // An empty string leaves the previous text in place; it does not clear the view.
        if (order_info.contact_name.length() > 0) {
            tv_order_details_contact_name.setText(order_info.contact_name);//用户姓名
        }
        if (order_info.contact_phone.length() > 0) {
            tv_order_details_contact_phone.setText(order_info.contact_phone);//用户手机号

        }
        if (order_info.order_sn.length() > 0) {
            tv_order_details_order_num.setText(order_info.order_sn);//订单号

        }
        // Runs on every render, refreshes included. flag is set asynchronously, so a pay tap made
        // before the first reply still sees it as false.
        getCouponList("abled", order_info.order_sn);


        btn_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this render's order_info, so the number copied is the one
                // last rendered.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(order_info.order_sn);
                Toast.makeText(B1_TechProjectOrderDetailsActivity.this, "订单号已复制", 2000).show();
            }
        });

        // Reads location.name without a guard, so a loaded order is expected to carry a location
        // object.
        if (order_info.location.name.length() > 0) {
            tv_order_details_contact_location.setText(order_info.location.name);//服务地点

        }

        if (order_info.is_shop == 0 || order_info.is_shop == 1) {//技师、店铺
            order_detail_info_shopinfo_layout.setVisibility(View.GONE);//店铺详情
            order_detail_info_orderinfo_layout.setVisibility(View.VISIBLE);
            // The label shows whatever mBalance held when this render ran; see the /user/balance
            // branch.
            rb_yue_pay_account.setText("余额支付  "+mBalance+"元");
            // Only orders with pid above 0 load the project image and name; otherwise those views
            // keep their previous content.
            if (order_info.pid>0){
                mImageLoader.displayImage(order_info.project.src, iv_order_details_src,
                        EZudao.options);
                tv_order_details_project_name.setText(order_info.project.name);
            }
            if (order_info.employee.nickname.length() > 0) {
                // is_shop chooses the prefix for the same employee nickname: technician for 0,
                // shop for 1.
                if (order_info.is_shop == 0) {
                    tv_order_details_tech_name.setText("技师：" + order_info.employee.nickname);
                } else if (order_info.is_shop == 1) {
                    tv_order_details_tech_name.setText("店铺：" + order_info.employee.nickname);
                }

            }
            // Duration value and unit are shown separately, and each is skipped when empty.
            if (order_info.reserved_numerical.length() > 0) {
                tv_order_details_service_hour.setText(order_info.reserved_numerical);//服务时长
            }
            if (order_info.reserved_unit.length() > 0) {
                tv_order_details_service_unit.setText(order_info.reserved_unit);//服务单位
            }

            if (order_info.appointment_time.length() > 0) {
                String s = order_info.appointment_time;
                // appointment_time goes through the Date(String) constructor and is shown as
                // month-day hour:minute, without the year.
                Date date = new Date(s);
                String dateString = new SimpleDateFormat("MM-dd HH:mm").format(date);
                tv_order_details_service_time.setText(dateString);

            }
            // Unit price of the project, shown only when above 0.
            if (order_info.project.price > 0) {
                tv_order_details_price_num.setText("￥" + order_info.project.price);
            }
            if (order_info.created_at.length()>0){
                String beforeTime = TimeUtil.timeAgo(order_info.created_at);//提交时间
                tv_order_details__before_time.setText(beforeTime);
            }

            tempfinishtime = order_info.tempfinishtime;
            // A NullPointerException from an order without a promote item or promote info is
            // caught, so the render continues and tv_discount keeps its text. A positive coupon
            // price shows the coupon's title and price.
            try {
                if (order_info.promoteitem.promote_info.price>0){
                    tv_discount.setVisibility(View.VISIBLE);
                    tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                }
            } catch (NullPointerException e) {

                e.printStackTrace();
            }

            // Status machine: each order_status value sets the cancel, pay, radio-group, add-hour
            // and comment buttons and the status text. order_version above 1 selects the pay-first
            // flow, where payment happens while the order is published. Version 1 or less pays
            // after the work is done, which is why OS_WORK_DONE enables the pay button for those
            // orders.
            if(order_info.order_status == ENUM_ORDER_STATUS.OS_PUBLISHED.value()){//订单已发布
                if (order_info.order_version>1){
                    // Unpaid pay-first order: shows the pay button and either the single
                    // online-balance choice (payonline 1) or the method radio group.
                    if(order_info.pay_status == 0) {//未支付
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) project_order_details_cancel_order
                                .getLayoutParams();
                        project_order_details_cancel_order.setLayoutParams(layoutParams);
                        if(order_info.project.payonline==1){//线上支付
                            rb_yue_pay_online.setVisibility(View.VISIBLE);

                        }else{
                            ll_rg_pay.setVisibility(View.VISIBLE);
                        }
                        project_order_details_pay.setVisibility(View.VISIBLE);
                        project_order_details_comment.setVisibility(View.GONE);
                        tv_order_details_status.setText("等待付款");

                    }else{
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) project_order_details_cancel_order
                                .getLayoutParams();
                        project_order_details_cancel_order.setLayoutParams(layoutParams);
                        project_order_details_cancel_order.setVisibility(View.VISIBLE);
                        rb_yue_pay_online.setVisibility(View.GONE);
                        project_order_details_pay.setVisibility(View.GONE);
                        ll_rg_pay.setVisibility(View.GONE);
                        project_order_details_comment.setVisibility(View.GONE);
                        tv_order_details_status.setText("等待接单");
                        // A non-empty tv_discount means a coupon is on display, and its text is
                        // rewritten from the order's own promote item title and price. In both
                        // cases the checkbox is hidden, the grey coupon image shown and the row
                        // made unclickable. The later status branches repeat this same block.
                        if (tv_discount.getText().length()>0){
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);
                            tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                        }else{
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);
                            tv_discount.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // Legacy published order: payment is not taken yet, so only cancel is offered.
                    project_order_details_cancel_order.setVisibility(View.VISIBLE);
                    project_order_details_pay.setVisibility(View.GONE);
                    ll_rg_pay.setVisibility(View.GONE);
                    project_order_details_comment.setVisibility(View.GONE);
                    tv_order_details_status.setText("等待接单");
                }

            } else if(order_info.order_status == ENUM_ORDER_STATUS.OS_KNOCK_DOWN.value()){//员工已接单
                // Accepted by the employee. With version above 1 and pay_status other than 1,
                // nothing in this branch runs, and the buttons keep the state left by the previous
                // render.
                if (order_info.order_version>1){
                    if(order_info.pay_status == 1){//已支付
                        project_order_details_cancel_order.setVisibility(View.VISIBLE);
                        project_order_details_pay.setVisibility(View.GONE);
                        ll_rg_pay.setVisibility(View.GONE);
                        project_order_details_comment.setVisibility(View.GONE);
                        tv_order_details_status.setText(R.string.waiting_service);
                        if (tv_discount.getText().length()>0){
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);

                            tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                        }else{
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);
                            tv_discount.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // Legacy accepted order: cancel stays possible and the status shows that
                    // service is pending.
                    project_order_details_cancel_order.setVisibility(View.VISIBLE);
                    project_order_details_pay.setVisibility(View.GONE);
                    ll_rg_pay.setVisibility(View.GONE);
                    project_order_details_comment.setVisibility(View.GONE);
                    tv_order_details_status.setText(R.string.waiting_service);

                }
            } else if(order_info.order_status == ENUM_ORDER_STATUS.OS_STARTED.value()){//服务已开始
                if (order_info.order_version>1){
                    if(order_info.pay_status == 1){//已支付
                        // Service is running: cancel is hidden, and the pay button is reused as a
                        // disabled, white-text status label with a different background.
                        project_order_details_cancel_order.setVisibility(View.GONE);
                        ll_rg_pay.setVisibility(View.GONE);
                        project_order_details_pay.setVisibility(View.VISIBLE);
                        project_order_details_pay.setText("等待对方完成");
                        project_order_details_pay.setTextColor(Color.WHITE);
                        project_order_details_pay.setEnabled(false);
                        project_order_details_pay.setBackgroundResource(R.drawable.tech_list_bg_click);
                        project_order_details_comment.setVisibility(View.GONE);


                        try {
                            // Reads mOrderinfo, not order_info; every caller passes mOrderinfo
                            // right after assigning it, so the two are the same object. addbelled
                            // 1 hides the add-hour button and any other value shows it. A
                            // NullPointerException here is caught, leaving the button as it was.
                            if (mOrderinfo.addbelled == 1) {
                                btnAddhour.setVisibility(View.GONE);
                                System.out.println("该订单已被加钟过");
                            } else {
                                btnAddhour.setVisibility(View.VISIBLE);
                                System.out.println("该订单没被加钟过");
                            }
                        } catch (NullPointerException e) {

                            e.printStackTrace();
                        }

                        tv_order_details_status.setText(R.string.while_service);
                        if (tv_discount.getText().length()>0){
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);

                            tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                        }else{
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);
                            tv_discount.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // Same running-service layout for legacy orders, without the coupon-row
                    // locking.
                    project_order_details_cancel_order.setVisibility(View.GONE);//取消订单按钮 隐藏
                    ll_rg_pay.setVisibility(View.GONE);
                    project_order_details_pay.setVisibility(View.VISIBLE);
                    project_order_details_pay.setText("等待对方完成");
                    project_order_details_pay.setTextColor(Color.WHITE);
                    project_order_details_pay.setEnabled(false);
                    project_order_details_pay.setBackgroundResource(R.drawable.tech_list_bg_click);
                    project_order_details_comment.setVisibility(View.GONE);

                    try {

                        if (mOrderinfo.addbelled == 1)
                        {
                            btnAddhour.setVisibility(View.GONE);
                            System.out.println("该订单已被加钟过");
                        } else {
                            btnAddhour.setVisibility(View.VISIBLE);
                            System.out.println("该订单没被加钟过");
                        }
                    } catch (NullPointerException e) {

                        e.printStackTrace();
                    }

                    tv_order_details_status.setText(R.string.while_service);

                }
            } else if (order_info.order_status == ENUM_ORDER_STATUS.OS_WORK_DONE.value()) {//服务已完成，待支付（余额支付）
                if (order_info.order_version>1){
                    if(order_info.pay_status == 1){//服务已完成，已支付
                        // Asks for a fresh balance, since payment may follow. For a pay-first
                        // order that is already paid, the comment button shows a disabled waiting
                        // label on a grey background.
                        mUserModel.getBalance();
                        project_order_details_cancel_order.setVisibility(View.GONE);
                        project_order_details_pay.setVisibility(View.GONE);
                        ll_rg_pay.setVisibility(View.GONE);
                        tv_order_details_status.setText(R.string.already_pay);
                        project_order_details_comment.setVisibility(View.VISIBLE);
                        project_order_details_comment.setText("等待对方确认完成");
                        project_order_details_comment.setEnabled(false);
                        project_order_details_comment.setBackgroundResource(R.drawable.d4_gray_buttom);

                        if (tv_discount.getText().length()>0){
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);

                            tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                        }else{
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);
                            tv_discount.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // Pay-after-service order: enables the pay button with the radio group so the
                    // customer pays now. The text and background are reset because an earlier
                    // OS_STARTED render may have disabled and restyled the same button.
                    mUserModel.getBalance();
                    project_order_details_cancel_order.setVisibility(View.GONE);//取消订单按钮 隐藏
                    ll_rg_pay.setVisibility(View.VISIBLE);
                    //支付按钮显示
                    project_order_details_pay.setVisibility(View.VISIBLE);
                    project_order_details_pay.setText("选择支付");
                    project_order_details_comment.setVisibility(View.GONE);
                    project_order_details_pay.setEnabled(true);
                    project_order_details_pay.setBackgroundResource(R.drawable.buttom);
                    project_order_details_comment.setVisibility(View.GONE);

                    tv_order_details_status.setText(R.string.waiting_pay);
                }
            } else if (order_info.order_status == ENUM_ORDER_STATUS.OS_PAYED.value()) {//已支付，待员工确认
                // Paid and waiting for the employee to confirm: every action is hidden and the
                // comment button serves as a disabled waiting label.
                if (order_info.order_version>1){
                    if(order_info.pay_status == 1){//已支付，待员工确认
                        project_order_details_cancel_order.setVisibility(View.GONE);//取消订单按钮 隐藏
                        project_order_details_pay.setVisibility(View.GONE);
                        ll_rg_pay.setVisibility(View.GONE);
                        tv_order_details_status.setText(R.string.already_pay);
                        project_order_details_comment.setVisibility(View.VISIBLE);
                        project_order_details_comment.setText("等待对方确认完成");
                        project_order_details_comment.setEnabled(false);
                        project_order_details_comment.setBackgroundResource(R.drawable.d4_gray_buttom);

                        if (tv_discount.getText().length() > 0) {
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);
                            tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                        } else {
                            cb_discount.setVisibility(View.GONE);
                            iv_discount.setVisibility(View.VISIBLE);
                            rl_order_details_contact_discount.setClickable(false);
                            tv_discount.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // Legacy paid order waiting for confirmation: same disabled comment label,
                    // with wording about confirming payment.
                    project_order_details_cancel_order.setVisibility(View.GONE);//取消订单按钮 隐藏
                    project_order_details_pay.setVisibility(View.GONE);
                    ll_rg_pay.setVisibility(View.GONE);
                    project_order_details_comment.setVisibility(View.VISIBLE);
                    project_order_details_comment.setText("等待对方确认支付");
                    project_order_details_comment.setEnabled(false);
                    project_order_details_comment.setBackgroundResource(R.drawable.d4_gray_buttom);

                    tv_order_details_status.setText(R.string.already_pay);
                }

            } else if(order_info.order_status == ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value()){//员工确认，待评论
                //评论按钮显示 立即评论
                project_order_details_cancel_order.setVisibility(View.GONE);
                // The only state that enables the comment button and restores its normal
                // background, after the waiting states disabled and greyed it.
                project_order_details_pay.setVisibility(View.GONE);
                ll_rg_pay.setVisibility(View.GONE);
                btnAddhour.setVisibility(View.GONE);
                project_order_details_comment.setVisibility(View.VISIBLE);
                project_order_details_comment.setText("我要评价");
                project_order_details_comment.setEnabled(true);
                project_order_details_comment.setBackgroundResource(R.drawable.buttom);
                tv_order_details_status.setText(R.string.waiting_comment);
                if (tv_discount.getText().length()>0){
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);

                    tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                }else{
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);
                    tv_discount.setVisibility(View.GONE);
                }
            } else if(order_info.order_status == ENUM_ORDER_STATUS.OS_EMPLOYER_COMMENTED.value()){//用户已评论，员工待评论

                // Customer has commented: all action buttons, add-hour included, are hidden; only
                // the status text and coupon row change.
                project_order_details_cancel_order.setVisibility(View.GONE);
                project_order_details_pay.setVisibility(View.GONE);
                ll_rg_pay.setVisibility(View.GONE);
                btnAddhour.setVisibility(View.GONE);
                project_order_details_comment.setVisibility(View.GONE);

                tv_order_details_status.setText(R.string.already_comment_tech);
                if (tv_discount.getText().length()>0){
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);

                    tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                }else{
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);
                    tv_discount.setVisibility(View.GONE);
                }

            } else if(order_info.order_status == ENUM_ORDER_STATUS.OS_EMPLOYEE_COMMENTED.value()){//员工已评论，用户待评论

                // Employee has commented: same hidden actions as the state above, with a different
                // status text.
                project_order_details_cancel_order.setVisibility(View.GONE);
                project_order_details_pay.setVisibility(View.GONE);
                ll_rg_pay.setVisibility(View.GONE);
                btnAddhour.setVisibility(View.GONE);
                project_order_details_comment.setVisibility(View.GONE);
                tv_order_details_status.setText(R.string.tech_already_comment);
                if (tv_discount.getText().length()>0){
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);
                    tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                }else{
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);
                    tv_discount.setVisibility(View.GONE);
                }

            } else if(order_info.order_status == ENUM_ORDER_STATUS.OS_FINISHED.value()){//订单完成


                // Finished order: no actions remain; the coupon row is locked like in the other
                // closed states.
                project_order_details_cancel_order.setVisibility(View.GONE);
                project_order_details_pay.setVisibility(View.GONE);
                ll_rg_pay.setVisibility(View.GONE);
                btnAddhour.setVisibility(View.GONE);
                project_order_details_comment.setVisibility(View.GONE);
                tv_order_details_status.setText(R.string.order_done);
                if (tv_discount.getText().length()>0){
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);

                    tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                }else{
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);
                    tv_discount.setVisibility(View.GONE);
                }

            } else if (order_info.order_status == ENUM_ORDER_STATUS.OS_CANCELED.value()) {//订单取消
                // Cancelled orders hide every action. The refund button is not touched here, so
                // its visibility comes from the cancel reply and the refund request.
                if (order_info.order_version>1){
                    project_order_details_cancel_order.setVisibility(View.GONE);
                    project_order_details_pay.setVisibility(View.GONE);
                    ll_rg_pay.setVisibility(View.GONE);
                    btnAddhour.setVisibility(View.GONE);
                    project_order_details_comment.setVisibility(View.GONE);
                    tv_order_details_status.setText(R.string.order_cancel);
                    if (tv_discount.getText().length() > 0) {
                        cb_discount.setVisibility(View.GONE);
                        iv_discount.setVisibility(View.VISIBLE);
                        rl_order_details_contact_discount.setClickable(false);
                        tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                    } else {
                        cb_discount.setVisibility(View.GONE);
                        iv_discount.setVisibility(View.VISIBLE);
                        rl_order_details_contact_discount.setClickable(false);
                        tv_discount.setVisibility(View.GONE);
                    }
                }else{
                    project_order_details_cancel_order.setVisibility(View.GONE);
                    project_order_details_pay.setVisibility(View.GONE);
                    ll_rg_pay.setVisibility(View.GONE);
                    btnAddhour.setVisibility(View.GONE);
                    project_order_details_comment.setVisibility(View.GONE);
                    tv_order_details_status.setText(R.string.order_cancel);
                }

            } else if (order_info.order_status == ENUM_ORDER_STATUS.OS_EMPLOYEE_DENIED.value()){//订单 已拒绝


                // Refused by the employee: all actions hidden, the status text set, and the coupon
                // row locked.
                project_order_details_cancel_order.setVisibility(View.GONE);
                project_order_details_pay.setVisibility(View.GONE);
                ll_rg_pay.setVisibility(View.GONE);
                btnAddhour.setVisibility(View.GONE);
                project_order_details_comment.setVisibility(View.GONE);
                tv_order_details_status.setText(R.string.order_refusal);
                if (tv_discount.getText().length()>0){
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);
                    tv_discount.setText(order_info.promoteitem.promote_info.title + order_info.promoteitem.promote_info.price + "元");
                }else{
                    cb_discount.setVisibility(View.GONE);
                    iv_discount.setVisibility(View.VISIBLE);
                    rl_order_details_contact_discount.setClickable(false);
                    tv_discount.setVisibility(View.GONE);
                }

            }

            // Written after the status switch for every technician or shop order, whatever its
            // status; the traffic price is shown followed by a space.
            tv_order_details_traffic.setText(order_info.trafficprice+" ");
            tv_order_details_transaction_price.setText(order_info.transaction_price);

        }
    }

    //优惠券设置
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Handles the coupon picker, request code 1. When data comes back, the coupon's id, title,
        // face value and PRICEMIN are stored and the box is ticked, which makes the pay paths
        // apply price. With null data the earlier selection stays. resultCode is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if ("".equals(data) || data == null) {
                } else {
                    promoteId = data.getIntExtra("ID", 0);
                    title = data.getStringExtra("TITLE");
                    price = data.getIntExtra("PRICE", 0);
                    priceMin=data.getIntExtra("PRICEMIN",0);
                    cb_discount.setVisibility(View.VISIBLE);
                    cb_discount.setChecked(true);
                    iv_discount.setVisibility(View.GONE);
                    // Replaces the promote text with the picked coupon's title and face value, so
                    // the status branches of a later render treat the coupon as present.
                    tv_discount.setText(title + " 已选用面值￥"+price);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only if the package manager knows the wallet package. The lookup otherwise
     * throws NameNotFoundException, which is turned into false.
     */
    public boolean appIsInstalled(){
        boolean installed =false;
        try{
            this.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone",0);
            installed =true;
        }catch(PackageManager.NameNotFoundException e){
            installed =false;
        }
        return installed;
    }


    // 获取可用优惠券列表
    private void getCouponList(String state,String orderSn) {

        // Posts the user id, the state, module type 1 and the order number to the promote
        // item-list endpoint. loopj's handler delivers callbacks on the looper of the thread that
        // created it, here the main thread, so the toasts and the flag update run there.
        RequestParams params = new RequestParams();
        params.put("user_id", mUserinfo.id);
        params.put("state", state);
        params.put("moduletype",1);//订单大类
        params.put("ordersn",orderSn);//订单号
        System.out.println(params);

        ResquestClient.post("https://app.example/api/promote/item-list",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);

                            // succeed 1 means a list came back; any other value shows error_desc
                            // as a toast. A reply without succeed, or with unparsable JSON, ends
                            // in the outer catch and leaves flag unchanged.
                            int succeed = object.getInt("succeed");
                            if (succeed == 1) {
                                JSONArray subItemArray = object
                                        .getJSONArray("promoteItems");
                                // An item without an integer currentused is skipped by the inner
                                // catch, so one bad item does not drop the rest.
                                for (int i = 0; i < subItemArray.length(); i++) {
                                    try {
                                        int currentused = subItemArray.getJSONObject(i).getInt("currentused");
                                        System.out.println(currentused);
                                        listCurrentused.add(currentused);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Each Integer is unboxed for the comparison with 1. The list also
                                // holds values from earlier calls, so flag covers every list
                                // received so far, and nothing here sets it back to false.
                                for (int j = 0; j < listCurrentused.size(); j++) {
                                    if (listCurrentused.get(j) == 1) {
                                        flag=true;
                                    }
                                }
                            } else {
                                String error = object.getString("error_desc");

                                Utils.toastView(B1_TechProjectOrderDetailsActivity.this, error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        // Transport failures only show a toast; flag and the list keep their
                        // previous values.
                        Toast.makeText(B1_TechProjectOrderDetailsActivity.this, "网络连接错误",
                                Toast.LENGTH_LONG).show();
                    }

                });
    }

    //申请退款
    private void orderRefund(int orderId,int uid) {
        // Posts type 1, the order id and the user id to the refund endpoint. On succeed 1 the
        // refund button is hidden; a server error shows it so the user can try again. Transport
        // failures only show a toast and leave the button as it is.
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("orderid",orderId);
        params.put("uid",uid);
        ResquestClient.post("https://app.example/api/refund/refund",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);

                            int succeed = object.getInt("succeed");
                            if (succeed == 1) {
                                Utils.toastView(B1_TechProjectOrderDetailsActivity.this, "退款申请成功,客服将会联系您确认");
                                project_order_details_refund_order.setVisibility(View.GONE);
                            } else {
                                Utils.toastView(B1_TechProjectOrderDetailsActivity.this,object.getString("error_desc"));
                                project_order_details_refund_order.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        Utils.toastView(B1_TechProjectOrderDetailsActivity.this, "网络连接错误");
                    }

                });
    }


    /** 倒计时，控制取消订单按钮是否可用 */
    private void countDownPromote() {
        // Run by the handler on COUNTDOWN messages. A non-empty timeLeft result for
        // mStartBeforeTime keeps cancel enabled with its normal label. An empty result disables
        // cancel with a waiting label, then cancels and clears mTimer.
        String countdown =TimeUtil. timeLeft(this, mStartBeforeTime);
        if (countdown.length() >0) {
            project_order_details_cancel_order.setBackgroundResource(R.drawable.b1_cancel_button);
            project_order_details_cancel_order.setText("取消订单");
            project_order_details_cancel_order.setEnabled(true);
        } else {
            project_order_details_cancel_order.setBackgroundResource(R.drawable.d4_gray_buttom);
            project_order_details_cancel_order.setText("等待技师开始服务");
            project_order_details_cancel_order.setEnabled(false);
            mTimer.cancel();
            mTimer = null;

        }

    }

    /**
     * Pull-down refresh reloads only the order, not the balance; the /order/info branch stops the
     * refresh animation.
     */
    @Override
    public void onRefresh(int id) {
        mOderModel.getOrderDetails(mOrderid);
    }

    /**
     * Left empty because initView turns load-more off.
     */
    @Override
    public void onLoadMore(int id) {

    }

    /**
     * Scale-up entrance animation through SwitchLayout.
     */
    @Override
    public void setEnterSwichLayout() {
        SwitchLayout.ScaleBig(this, false, null);
    }

    /**
     * Scale-down exit animation through SwitchLayout.
     */
    @Override
    public void setExitSwichLayout() {
        SwitchLayout.ScaleSmall(this, true, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A first back press, with repeat count 0, finishes the screen and is consumed.
        // Auto-repeated back events and all other keys return the default handling's result.
        // Holding back down therefore finishes on the first event only.
        result = (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0);
        if (result) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
