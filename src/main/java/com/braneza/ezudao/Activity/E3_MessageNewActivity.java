/*
 * Shows the user's message hub: one tile for notifications and one for system messages, each
 * showing the newest entry's text and time. init first fills both tiles from values cached in the
 * "user_info" preferences and asks MessageModel for both lists. When the model answers,
 * OnMessageResponse picks a branch by URL suffix, updates the matching tile and writes the newest
 * entry back to the cache, so the next opening shows it before any answer arrives. onResume asks
 * for the unread count, which shows or hides the badge, and tapping a tile opens that full list.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Model.MessageModel;
import com.braneza.ezudao.Protocol.MESSAGE;
import com.braneza.ezudao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the model's response listener in init, so MessageModel reports each finished
 * request through OnMessageResponse.
 */
public class E3_MessageNewActivity extends Activity implements View.OnClickListener,
		BusinessResponse {

	private TextView mFristMessage;
	private TextView mFristSysMessage;
	private LinearLayout mSystem;
	private LinearLayout mNoti;
	private TextView mFristMessageDate;
	private TextView mFristSysMessageDate;
	private ImageView mMessageUnread;

	/**
	 * Holds four keys: message_content, message_date, sys_content and sys_date; the editor is kept
	 * for the activity's life and committed after each non-empty list response.
	 */
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.e3_message_new_activity);

		init();
	}

	/**
	 * Static, so each init replaces it, and it points at the model of the most recently created
	 * instance.
	 */
	public static MessageModel mMessageModel;

	/**
	 * Both lists are replaced by reference with the model's lists in OnMessageResponse, not
	 * copied.
	 */
	public ArrayList<MESSAGE> dataList = new ArrayList<MESSAGE>();

	public ArrayList<MESSAGE> systemList = new ArrayList<MESSAGE>();

	/**
	 * title
	 */

	private TextView mTitle;
	private ImageView mBack;

	public void init() {

		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();

		mMessageModel = new MessageModel(this);
		mMessageModel.addResponseListener(this);
		mMessageModel.notifityMessageList(0);
		mMessageModel.systemMessageList();
		mFristMessage = (TextView) findViewById(R.id.e3_message_first);
		mFristSysMessage = (TextView) findViewById(R.id.e3_system_first);
		mFristMessageDate = (TextView) findViewById(R.id.e3_message_date_first);
		mFristSysMessageDate = (TextView) findViewById(R.id.e3_system_date_first);

		mTitle = (TextView) findViewById(R.id.top_view_title);
		mTitle.setText("我的消息");
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mBack.setOnClickListener(this);
		mSystem = (LinearLayout) findViewById(R.id.e3_system_layout);
		mSystem.setOnClickListener(this);
		mNoti = (LinearLayout) findViewById(R.id.e3_noti_item_layout);
		mNoti.setOnClickListener(this);

		mMessageUnread = (ImageView) findViewById(R.id.message_unread);

		initinfo(); // 从SharedPreferences取缓存并设置

	}

	/**
	 * An empty cached text, as on a first run, shows a placeholder prompt instead; a missing date
	 * is shown as empty text.
	 */
	private void initinfo() {
		String message_content = mShared.getString("message_content", "");
		if (message_content.length() > 0) {
			mFristMessage.setText(message_content);
		} else {
			mFristMessage.setText("有新的通知将在这里显示哦~");
		}
		String message_date = mShared.getString("message_date", "");
		mFristMessageDate.setText(message_date);

		String sys_content = mShared.getString("sys_content", "");
		if (sys_content.length() > 0) {
			mFristSysMessage.setText(sys_content);
		} else {
			mFristSysMessage.setText("官方君的悄悄话在这里哦~");
		}
		String sys_date = mShared.getString("sys_date", "");
		mFristSysMessageDate.setText(sys_date);
	}

	protected void onResume() {
		super.onResume();

		// Runs each time the page comes to the front, including on return from either list page,
		// so the badge follows the latest count.
		mMessageModel.unreadMessage();
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.top_view_back:
			finish();
			break;
		case R.id.e3_noti_item_layout:
			Intent i2 = new Intent(E3_MessageNewActivity.this,
					E3_MessageActivity.class);
			startActivity(i2);
			break;
		case R.id.e3_system_layout:
			Intent i = new Intent(E3_MessageNewActivity.this,
					E3_NotifySystemActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	/**
	 * The three suffix checks are independent; a URL matching none changes nothing, and jo and
	 * status are not read because the data comes from the model's fields.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("/message/unread-count")) {

			// A count of zero or less uses GONE, so the badge also gives up its layout space.
			if (mMessageModel.unreadCount > 0) {
				mMessageUnread.setVisibility(View.VISIBLE);
			} else {
				mMessageUnread.setVisibility(View.GONE);
			}

		}
		if (url.endsWith("/message/list")) {
			dataList = mMessageModel.notifityList;
			// An empty list leaves the tile and the cache as they were.
			if (dataList.size() > 0) {
				mFristMessage.setText(dataList.get(0).content);
				Date date3 = new Date(dataList.get(0).created_at);
				// SimpleDateFormat with a pattern alone uses the device's default locale and time
				// zone, so the same entry can show different times on different devices.
				String dateString1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(date3);
				mFristMessageDate.setText(dateString1);

				// The formatted string is cached rather than the raw value, so initinfo can show
				// it as stored.
				mEditor.putString("message_content", dataList.get(0).content); // 缓存消息列表一条
				mEditor.putString("message_date", dateString1); // 缓存消息列表一条
				// commit writes synchronously and returns only when the write is done.
				mEditor.commit();

			}
		}
		// Same steps as the notification branch, using the system tile and the sys_ cache keys.
		if (url.endsWith("/message/syslist")) {

			systemList = mMessageModel.systemList;
			if (systemList.size() > 0) {
				mFristSysMessage.setText(systemList.get(0).content);
				Date date3 = new Date(systemList.get(0).created_at);
				String dateString1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(date3);
				mFristSysMessageDate.setText(dateString1);

				mEditor.putString("sys_content", systemList.get(0).content); // 缓存消息列表一条
				mEditor.putString("sys_date", dateString1); // 缓存消息列表一条
				mEditor.commit();
			}
		}
	}

}
