/*
 * Shows the full system-message list in a pull-to-refresh XListView. init wraps the model's
 * systemList in a MessageSystemAdapter and requests the first page. OnMessageResponse stops both
 * spinners, hands the model's current list to the adapter and turns load-more on or off from the
 * model's more flag. Pulling down calls onRefresh for the first page again, and pulling up calls
 * onLoadMore for the next one.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.MessageSystemAdapter;
import com.braneza.ezudao.Model.MessageModel;
import com.braneza.ezudao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class E3_NotifySystemActivity extends Activity implements
		IXListViewListener, BusinessResponse {
	// 简讯列表
	private XListView mList;
	private int mMessageType;
	private MessageSystemAdapter mSystemAdapter;

	/**
	 * Static, and replaced by each init.
	 */
	public static MessageModel mMessageModel;
	/**
	 * title
	 */

	private TextView mTitle;
	private ImageView mBack;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.e3_notifymessageactivity);

		init();
	}

	public void init() {

		mTitle = (TextView) findViewById(R.id.top_view_title);
		mTitle.setText("e足道官方消息");
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		mMessageModel = new MessageModel(this);
		mMessageModel.addResponseListener(this);
		mList = (XListView) findViewById(R.id.message_system_list);
		// init runs from onCreate on a new instance, where the adapter is still null, so the list
		// is set up there.
		if (mSystemAdapter == null) {
			mSystemAdapter = new MessageSystemAdapter(this,
					mMessageModel.systemList);
			mList.setAdapter(mSystemAdapter);
			mMessageModel.systemMessageList();
			mList.setXListViewListener(this, 0);
			mList.setPullLoadEnable(true);
			mList.setPullRefreshEnable(true);
			mList.setRefreshTime();

		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// 网络返回设置数据
		if (url.endsWith("/message/syslist")) {
			// Both spinners are stopped because refresh and load-more answer on the same URL and
			// the response does not say which one it ends.
			mList.stopRefresh();
			mList.stopLoadMore();

			mSystemAdapter.dataList = mMessageModel.systemList;
			mSystemAdapter.notifyDataSetChanged();

			// A more value of 0 means no further page and disables pull-up; any other value
			// enables it again.
			if (mMessageModel.more == 0) {
				mList.setPullLoadEnable(false);
			} else {
				mList.setPullLoadEnable(true);
			}
		}
	}

	public void onRefresh(int id) {
		// 刷新

		mMessageModel.systemMessageList();
		// The refresh time is stamped when the request is sent, before any answer arrives.
		mList.setRefreshTime();

	}

	public void onLoadMore(int id) {
		// 更多
		mMessageModel.systemMessageListMore();

	}

}
