package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.R;
import com.braneza.ezudao.network.HttpConfig;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/** Feedback of E7_MoreActivity: POSTs the text (with the signed-in user's uid) to /user/feedback. */
public class E1_FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e1_feedback_activity);
		((TextView) findViewById(R.id.top_view_title)).setText("意见反馈");
		mContent = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.top_view_back).setOnClickListener(this);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The only other view bound to this listener is the submit button.
		if (v.getId() == R.id.top_view_back) {
			finish();
			return;
		}
		String content = mContent.getText().toString().trim();
		if (content.length() == 0) {
			Utils.toastView(this, "请输入您的意见");
			mContent.requestFocus();
			return;
		}
		RequestParams params = new RequestParams();
		// The uid is 0 when nobody has signed in; the request is still sent.
		params.put("user_id", getSharedPreferences("user_info", MODE_PRIVATE).getInt("uid", 0));
		params.put("content", content);
		ResquestClient.post(HttpConfig.HttpQuery + "/user/feedback", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					// A reply of succeed 1 closes the screen. Otherwise the server's error_desc is
					// shown and the text is kept for another try. A reply that does not parse, or
					// lacks succeed, is only logged.
					if (jo.getInt("succeed") == 1) {
						Utils.toastView(E1_FeedbackActivity.this, "感谢您的反馈");
						finish();
					} else {
						Utils.toastView(E1_FeedbackActivity.this, jo.optString("error_desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.toastView(E1_FeedbackActivity.this, "网络连接错误");
			}
		});
	}
}
