/*
 * Shows the user's notification messages in one pull-to-refresh list backed by a MessageModel and
 * a MessageAdapter. The list is set up only when the launching intent's message type is ORDER or
 * OTHER, and OTHER is used when the intent carries no type. Replies from the model arrive in
 * OnMessageResponse, which rebinds the adapter and toggles load-more. EventBus Message events
 * whose what is 15 flip the read flag of the matching message in place, and each onResume asks the
 * model for the unread count.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.MessageAdapter;
import com.braneza.ezudao.Model.MessageModel;
import com.braneza.ezudao.Protocol.ENUM_MESSAGE_TYPE;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class E3_MessageActivity extends BaseActivity implements
		View.OnClickListener, BusinessResponse, IXListViewListener,SwichLayoutInterFace {
	/**
	 * Ids passed to setXListViewListener and stored in mMark; onRefresh and onLoadMore compare
	 * against these names, while onEvent uses their literal values 1 and 3.
	 */
	private static final int NOTIFITY = 1;
	private static final int SYSTEM = 2;
	private static final int READ = 3;

	public static final String PUSH_MESSAGE_TYPE = "message_type";

	private int mMessageType;
	/**
	 * Static, so it can be reached without an instance; each onCreate replaces it with a new model
	 * that reports to the new activity.
	 */
	public static MessageModel mMessageModel;
	/**
	 * List mode: NOTIFITY after setup, and 0 when the message type left the list unset.
	 */
	private int mMark;
	private ImageView mUnread;
	private RadioGroup rg;
	private ImageView top_view_back;
	private TextView top_view_title;
	private XListView mNotiList;
	private MessageAdapter mNotifiyAdapter;
	private MessageAdapter mSystemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.e3_message_activity);
		mMessageType = getIntent().getIntExtra(PUSH_MESSAGE_TYPE, ENUM_MESSAGE_TYPE.OTHER.value());
		top_view_back = (ImageView) this.findViewById(R.id.top_view_back);

		top_view_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_view_title = (TextView) this.findViewById(R.id.top_view_title);
		top_view_title.setText("您的消息");
		SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
		animationUtil.startAnimation(top_view_title,
				SwitchAnimationUtil.AnimationType.SCALE);
		mNotiList = (XListView) findViewById(R.id.message_notifiy_list);
		mMessageModel = new MessageModel(this);
		mMessageModel.addResponseListener(this);
		// For any other message type no adapter is created and mMark stays 0, so onEvent ignores
		// read events.
		if (mMessageType == ENUM_MESSAGE_TYPE.ORDER.value() || mMessageType == ENUM_MESSAGE_TYPE.OTHER.value()) {
			mNotifiyAdapter = new MessageAdapter(E3_MessageActivity.this,
					mMessageModel.notifityList);
			mNotiList.setAdapter(mNotifiyAdapter);
			// Argument 0 is the value onRefresh also passes for NOTIFITY.
			mMessageModel.notifityMessageList(0);
			mNotiList.setXListViewListener(this, NOTIFITY);
			mNotiList.setPullLoadEnable(true);
			mNotiList.setPullRefreshEnable(true);
			mNotiList.setRefreshTime();
			mMark = NOTIFITY;
		}
		// Registered here and unregistered in onDestroy; the default bus keeps registered
		// subscribers, so this pairing stops delivery to a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(Object event) {
		// Every event posted to the default bus reaches this method, and each one must be a
		// Message, or the cast throws ClassCastException.
		Message msg = (Message) event;
		if (msg.what == 15) {
			int id = msg.arg1;
			// In NOTIFITY mode the message with the matching id is marked read (1); in READ mode
			// it is set back to 0. Only the first match changes, and then the list is redrawn.
			if (mMark == 1) {
				int count = mMessageModel.notifityList.size();
				for(int i=0;i<count;i++){
					if(id == mMessageModel.notifityList.get(i).id){
						mMessageModel.notifityList.get(i).is_readed = 1;
						mNotifiyAdapter.dataList = mMessageModel.notifityList;
						mNotifiyAdapter.notifyDataSetChanged();
						return;
					}
				}
			}else if(mMark == 3){
				int count = mMessageModel.notifityList.size();
				for(int i=0;i<count;i++){
					if(id == mMessageModel.notifityList.get(i).id){
						mMessageModel.notifityList.get(i).is_readed = 0;
						mNotifiyAdapter.dataList = mMessageModel.notifityList;
						mNotifiyAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, so the unread
		// count is requested each time.
		mMessageModel.unreadMessage();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,
			AjaxStatus status) throws JSONException {
		if (url.endsWith("/message/list")) {
			mNotiList.stopRefresh();
			mNotiList.stopLoadMore();
			mNotifiyAdapter.dataList = mMessageModel.notifityList;
			mNotifiyAdapter.notifyDataSetChanged();
			// A more flag of 0 turns off pull-to-load; any other value turns it back on.
			if(mMessageModel.more == 0){
				mNotiList.setPullLoadEnable(false);
			}else{
				mNotiList.setPullLoadEnable(true);
			}
		} else if (url.endsWith("/message/unread-count")) {
			int count = mMessageModel.unreadCount;
		} else if (url.endsWith("/message/read")) {
		}
	}

	@Override
	public void onRefresh(int id) {
		// NOTIFITY reloads with argument 0 and READ with 1; any other id does nothing.
		if (id == NOTIFITY) {
			mMessageModel.notifityMessageList(0);
			mNotiList.setRefreshTime();
		} else if (id == READ) {
			mMessageModel.notifityMessageList(1);
			mNotiList.setRefreshTime();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (id == NOTIFITY) {
			mMessageModel.notifityMessageListMore(0);
		} else if (id == READ) {
			mMessageModel.notifityMessageListMore(1);
			mNotiList.setRefreshTime();
		}
	}


	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(this, false, null);
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.ScaleSmall(this, true, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				finish();
				bRet = true;
			} else {
				bRet = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
}
