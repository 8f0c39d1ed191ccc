/*
 * Hosts the app's four-tab home screen and acts on push-service intents. onCreate builds the
 * TabHost tabs (PROJECT, DAODIAN, SHOP, AVATAR) and wires four radio buttons to them through
 * onCheckedChanged. The AVATAR tab opens only when the "user_info" preference is_login is true;
 * otherwise sign-in starts with request code 0, and onActivityResult picks the tab afterwards.
 * handleIntent runs on the launch intent and on every new intent, handling bind responses, login,
 * message dialogs and notification clicks. Two broadcast receivers let other screens force the
 * PROJECT or SHOP tab, and onResume's unread-count request drives the new-message badge in
 * OnMessageResponse.
 */
package com.braneza.ezudao.Activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.BeeFramework.activity.WebViewActivity;
import com.BeeFramework.model.BeeQuery;
import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.MyDialog;
import com.baidu.android.pushservice.PushManager;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Model.MessageModel;
import com.braneza.ezudao.Protocol.ENUM_MESSAGE_TYPE;
import com.braneza.ezudao.Protocol.PUSH_MESSAGE;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class A0_MainActivity extends TabActivity implements BusinessResponse, CompoundButton.OnCheckedChangeListener {
	/**
	 * Intent actions compared in handleIntent. A sender must use exactly these strings, or its
	 * intent falls through every branch and is ignored.
	 */
	protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	public static final String ACTION_PUSHCLICK = "bccsclient.action.PUSHCLICK";
	public static final String ACTION_SHOW_MESSAGE_LIST = "ACTION_SHOW_MESSAGE_LIST";
	protected static final String EXTRA_ACCESS_TOKEN = "access_token";
	/**
	 * Extra keys read from an ACTION_RESPONSE intent: the method name, an integer error code where
	 * 0 means success, and the JSON content.
	 */
	public static final String RESPONSE_METHOD = "method";
	public static final String RESPONSE_ERRCODE = "errcode";
	public static final String RESPONSE_CONTENT = "content";
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Extra key holding the push message JSON, read by both the ACTION_SHOW_MESSAGE and
	 * ACTION_PUSHCLICK branches.
	 */
	public static final String CUSTOM_CONTENT = "CustomContent";
    public static final String SHOP_MARK = "shop_mark";

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Built in onCreate and rebuilt, with "expire" set to 0, each time the avatar tab is chosen
	 * while logged out.
	 */
	private Intent mLoginIntent;

	private TabHost mTabHost;
	private RadioButton rb_project,rb_tech,rb_shop,rb_avatar;
	
	private ImageView img_message_new;

	private Receiver mReceiver; 
	private Receiver2 mReceiver2;
	/**
	 * Preferences file "user_info". is_login gates the avatar tab and the unread-count request,
	 * "user" holds the user JSON, and baidu_userid is written after a successful bind.
	 */
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;

	public Handler messageHandler;

 	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0_main_activity);
        
        RadioGroup rg_tabs=(RadioGroup) findViewById(R.id.rg_tabs);
        
        new SwitchAnimationUtil().startAnimation(rg_tabs,SwitchAnimationUtil.AnimationType.FLIP_HORIZON);

        mLoginIntent=new Intent(this, A1_SigninActivity.class);
        
        // initView must come before setListener, because setListener uses the radio buttons that
        // initView looks up.
        initView();
		setListener();

    }
    
	private void initView() {
		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		
		rb_project=(RadioButton) findViewById(R.id.rb_project);
		rb_tech=(RadioButton) findViewById(R.id.rb_tech);
		rb_shop=(RadioButton) findViewById(R.id.rb_shop);
		rb_avatar=(RadioButton) findViewById(R.id.rb_avatar);
		img_message_new=(ImageView) findViewById(R.id.img_message_new);

		// setupIntent assigns mTabHost. It must run before handleIntent and before the receivers
		// are registered, since both can switch tabs.
		setupIntent();

		mMessageModel = new MessageModel(this);
		mMessageModel.addResponseListener(this);

		// Acts on the intent that launched the activity, so a notification that started the app is
		// handled; later intents arrive through onNewIntent.
		handleIntent(getIntent());
		// Both receivers live from here until onDestroy unregisters them, so they can switch tabs
		// whenever this activity exists.
		mReceiver = new Receiver(); 
		IntentFilter filter = new IntentFilter("com.braneza.ezudao.order_list"); 
		registerReceiver(mReceiver, filter); 
		
		mReceiver2 = new Receiver2(); 
		IntentFilter filter2 = new IntentFilter("com.braneza.ezudao.shop_order_list"); 
		registerReceiver(mReceiver2, filter2); 
		

	}
	
	private void setListener() {
		rb_project.setOnCheckedChangeListener(this);
		rb_tech.setOnCheckedChangeListener(this);
		rb_shop.setOnCheckedChangeListener(this);
		rb_avatar.setOnCheckedChangeListener(this);
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one button in the group also unchecks the previous one, which fires this
		// callback with false; only the newly checked button switches tabs.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_project:
				mTabHost.setCurrentTabByTag("PROJECT");
				break;
			case R.id.rb_tech:
				mTabHost.setCurrentTabByTag("DAODIAN");

				break;
			case R.id.rb_shop:
				mTabHost.setCurrentTabByTag("SHOP");
				break;
			case R.id.rb_avatar:
				// When logged out, the tab is not switched. Sign-in is started for result with
				// request code 0, and onActivityResult case 0 decides the tab once sign-in
				// returns.
				if(mShared.getBoolean("is_login", false))
				    mTabHost.setCurrentTabByTag("AVATAR");
				else
				{
					mLoginIntent=new Intent(this, A1_SigninActivity.class);
					mLoginIntent.putExtra("expire", 0);

					startActivityForResult(mLoginIntent, 0);    	
				}
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * The tags added here must match the strings used in onCheckedChanged, onActivityResult and
	 * both receivers; for example, rb_tech selects "DAODIAN". Each tab hosts a whole activity
	 * through its intent.
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;

		localTabHost.addTab(buildTabSpec("PROJECT", R.string.tab_project,
				R.drawable.tab_shangmen_icon_press, new Intent(this, 
						F1_ProjectActivityFragment.class)));
		
		localTabHost.addTab(buildTabSpec("DAODIAN", R.string.tab_daodian,
				R.drawable.tab_daodian_icon_normal, new Intent(this,
						H1_ToTheShopActivity.class)));
		
		localTabHost.addTab(buildTabSpec("SHOP", R.string.tab_shop,
				R.drawable.tab_shop_icon_normal, new Intent(this,
						I1_ShopMallActivity.class)));
		
		localTabHost.addTab(buildTabSpec("AVATAR", R.string.tab_avatar,
				R.drawable.tab_wode_icon_normal, new Intent(this,
						D1_PersonalHomeActivity.class)));

	}
	

    /**
     * Combines a tag, a label string resource, an icon drawable and the content intent into a tab
     * spec. It relies on mTabHost already being set.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content){
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), 
		getResources().getDrawable(resIcon)).setContent(content);
	
    }
	
	
  	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data)
   	{
		super.onActivityResult(requestCode, resultCode, data);

  		// Request code 0 comes only from the sign-in launch in onCheckedChanged.
  		switch (requestCode)
	{
	     case 0:  
	    	 // Re-reads is_login instead of trusting resultCode. If sign-in failed, the code
	    	 // returns to PROJECT and checks rb_project, so the radio buttons match the visible
	    	 // tab instead of leaving the avatar button checked.
	    	 if(mShared.getBoolean("is_login", false))
					mTabHost.setCurrentTabByTag("AVATAR");
	    	 else
	    	 {
	    		 mTabHost.setCurrentTabByTag("PROJECT");
	    		 rb_project.setChecked(true);
	    	 }
			 break;
	     default:
	    	 break;
	}

	}
  	
	private MessageModel mMessageModel;

   @Override
   protected void onDestroy() {
       super.onDestroy();

	   unregisterReceiver(mReceiver); 
	   unregisterReceiver(mReceiver2); 

   }

   @Override
   protected void onResume() {
       super.onResume();
       // Unread messages are requested only for a logged-in user; the reply arrives in
       // OnMessageResponse, which shows or hides the badge.
       if(mShared.getBoolean("is_login", false))
       {
			mMessageModel.unreadMessage();
       
	   // Rebuilds the USER from the JSON stored under "user". A parse failure is only logged, and
	   // the method continues.
	   String user_str = mShared.getString("user", null);
	   if(user_str.length() > 0)
   	   {
		    user = new USER();
		    try {
				JSONObject jsonObject = new JSONObject(user_str);
				user.fromJson(jsonObject);
				if( user.avatar != null )
				{
					user.avatar.thumb.length();
		
				}
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
   	   }
       }
   	
   }
   
    @Override
    protected void onNewIntent(Intent intent) {
    	// Replaces the stored intent so that later calls to getIntent see this one rather than the
    	// launch intent.
    	setIntent(intent);
    	handleIntent(intent);
    	
		int flags = intent.getFlags();
		// An intent carrying FLAG_ACTIVITY_CLEAR_TOP closes this activity after handleIntent has
		// acted on it.
		if((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
		{
			finish();
		}
    }
    


	@Override
	protected void onStart() {
		super.onStart();
		
		// Starts the push service each time the activity becomes visible, using key-based login
		// (type 0), and turns off its location features.
		if (BeeQuery.environment() == 1)
  		{
			PushManager.startWork(getApplicationContext(),
					0, 
					"YOUR_PUSH_API_KEY");
			
			PushManager.disableLbs(getApplicationContext());
  		}
  		else
  		{
  			PushManager.startWork(getApplicationContext(),
  					0, 
  					"YOUR_PUSH_API_KEY");
  			
  			PushManager.disableLbs(getApplicationContext());

  		}

	}

    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        // For a bind response with errcode 0, the user_id under response_params is stored as
        // baidu_userid. getString throws JSONException when appid or channel_id is missing, which
        // skips the store. A non-zero errcode retries startWork instead.
        if (ACTION_RESPONSE.equals(action)) {
            String method = intent.getStringExtra(RESPONSE_METHOD);
            if("method_bind".equals(method))
            {
                int errorCode = intent.getIntExtra(RESPONSE_ERRCODE, 0);
                if (errorCode == 0) {
                    String content = intent.getStringExtra(RESPONSE_CONTENT);     
                    try {  
                    	JSONObject jsonContent = new JSONObject(content); 
                        JSONObject params = jsonContent.getJSONObject("response_params");
                        params.getString("appid");
                        params.getString("channel_id");
                        String user_id = params.getString("user_id");
                        
                        mEditor.putString("baidu_userid", user_id);
                        mEditor.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                	
                	PushManager.startWork(getApplicationContext(),
  					              0, 
  					              "YOUR_PUSH_API_KEY");
                }
            }
        } 
        else if (ACTION_LOGIN.equals(action)) {
            // A login intent restarts the push service with login type 1, using the access token
            // from the extra.
            String accessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
            PushManager.startWork(getApplicationContext(),
                1,
                accessToken);
        }
        else if (ACTION_SHOW_MESSAGE.equals(action)) {
            // Parses the payload into a PUSH_MESSAGE and asks whether to view it. Confirming opens
            // order details only for ORDER-type messages; for other types both buttons just close
            // the dialog.
            final String show_message = intent.getStringExtra(CUSTOM_CONTENT);
	        try {
				JSONObject jsonObject = new JSONObject(show_message);
				final PUSH_MESSAGE message1 = new PUSH_MESSAGE();
				message1.fromJson(jsonObject);
		        final MyDialog myDialog = new MyDialog(A0_MainActivity.this, message1.content + " 是否查看?");  
		        myDialog.show();
		        
		        myDialog.positive.setOnClickListener(new View.OnClickListener() {  
		            @Override  
		            public void onClick(View v) {  
		            	myDialog.dismiss();
		            	
		            	if(show_message != null)
		            	{
		            		if(message1.type == ENUM_MESSAGE_TYPE.ORDER.value())
		            		{
		        	        	Intent it = new Intent(A0_MainActivity.this,B1_TechProjectOrderDetailsActivity.class);
		        				it.putExtra(B1_TechProjectOrderDetailsActivity.ORDER_ID,message1.order_id);
		        				startActivity(it);
		        	        }  		            		
		            	}
		            	
		            }  
		        });  
		        // 取消按钮点击立即销毁  
		        myDialog.negative.setOnClickListener(new View.OnClickListener() {  
		            @Override  
		            public void onClick(View v) {  
		            	myDialog.dismiss();
		            }  
		        });  				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
        }
        else if (ACTION_PUSHCLICK.equals(action)) {
            // Routes a tapped notification. ORDER type goes to order details with order_id;
            // otherwise a non-empty url opens WebViewActivity; otherwise E3_MessageActivity opens
            // with the type. Type is checked first, so an ORDER message that also has a url still
            // opens order details.
            String message = intent.getStringExtra(CUSTOM_CONTENT);
            if( message != null )
            {
            	try {
	  				JSONObject jsonObject = new JSONObject(message);
	  				final PUSH_MESSAGE message1 = new PUSH_MESSAGE();
	  				message1.fromJson(jsonObject);
	  				
	  				if(message1.type == ENUM_MESSAGE_TYPE.ORDER.value())
	  				{
	  		        	Intent it = new Intent(A0_MainActivity.this,B1_TechProjectOrderDetailsActivity.class);
	  					it.putExtra(B1_TechProjectOrderDetailsActivity.ORDER_ID,message1.order_id);
	  					startActivity(it);
	  				}
	  				else if(message1.url != null && message1.url.length() > 0)
	  				{
	  			    	Intent it = new Intent(A0_MainActivity.this,WebViewActivity.class);
	  					it.putExtra("weburl",message1.url);
	  					startActivity(it);
	  				}
	  				else
	  				{
	  			    	Intent it = new Intent(A0_MainActivity.this,E3_MessageActivity.class);
	  					it.putExtra("message_type",message1.type);
	  					startActivity(it);	
	  				}
	  				
            	} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    }
	
	/**
	 * True during the 3-second window after the first back press, while a second press exits.
	 */
	private boolean isExit = false;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// First back ACTION_DOWN sets isExit, shows a hint and schedules message 0 after 3000 ms
		// to clear the flag. A second press inside that window finishes the activity. Every other
		// back event is consumed by returning true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)// 对返回键进行监听
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!isExit) {
					isExit = true; // 准备退出
					Toast.makeText(this, R.string.exit_again,
							3000).show();
					handler.sendEmptyMessageDelayed(0, 3000);
				} else {
					finish();
					return false;
				}
			}
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Runs the delayed message from dispatchKeyEvent, closing the exit window.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;

		}
	};

	private USER user;

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only the unread-count reply is handled. A count above 0 shows the badge, while 0 uses
		// GONE, so the badge also takes no layout space.
		if( url.endsWith("/message/unread-count") )
		{
			if(mMessageModel.unreadCount > 0)
				img_message_new.setVisibility(View.VISIBLE);
			else
				img_message_new.setVisibility(View.GONE);
		}
		
	}
	
	
	    /**
	     * Listens for "com.braneza.ezudao.order_list". Only extra "ol" equal to 1 switches to
	     * PROJECT and checks its button; a missing extra defaults to 0 and is ignored.
	     */
	    class Receiver extends BroadcastReceiver { 
	  
	        @Override 
	        public void onReceive(Context context, Intent intent) { 
	       	    final int tag = intent.getIntExtra("ol", 0); 
			    if(tag == 1)
				{
					mTabHost.setCurrentTabByTag("PROJECT");
				    rb_project.setChecked(true);
				}

	        } 
	  
	    } 
	    
	    /**
	     * Same pattern as Receiver, for "com.braneza.ezudao.shop_order_list": extra "sol" equal to
	     * 1 selects the SHOP tab and checks rb_shop.
	     */
	    class Receiver2 extends BroadcastReceiver { 
		  
	        @Override 
	        public void onReceive(Context context, Intent intent) { 
	       	    final int tag = intent.getIntExtra("sol", 0); 
			    if(tag == 1)
				{
					mTabHost.setCurrentTabByTag("SHOP");
				    rb_shop.setChecked(true);
				}

	        } 
	  
	    } 


}
