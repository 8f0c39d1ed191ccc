/*
 * Shows the installed app version beside the latest version reported by a server, with two buttons
 * whose clicks are forwarded to a VersionListener. onCreate inflates the layout, binds the views,
 * wires both buttons to this dialog, then calls showVersion. showVersion reads the local version
 * name and posts a request whose JSON reply fills in the new version when succeed equals 1. The
 * views exist only after onCreate, so showVersion must not run before it.
 */
package com.braneza.ezudao.View;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class VersionDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView tv_old_version, tv_new_version, tv_yes, tv_no;
	private VersionListener versionListener;

	public VersionDialog(Context context) {
		super(context);
		mContext = context;
	}

	public VersionDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * Only this constructor sets versionListener; with the other two, a button click is not passed
	 * on to any listener.
	 */
	public VersionDialog(Context context, int theme, VersionListener versionListener) {
		super(context, theme);
		mContext = context;
		this.versionListener = versionListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.version_dialog_layout);
		tv_old_version = (TextView) findViewById(R.id.tv_old_version);
		tv_new_version = (TextView) findViewById(R.id.tv_new_version);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		showVersion();

	}

	/**
	 * Receives the clicked view, tv_yes or tv_no, so the implementer can tell them apart by id.
	 * Because onClick never dismisses, closing the dialog is up to the implementer.
	 */
	public interface VersionListener {

		public void onClick(View v);

	}

	@Override
	public void onClick(View view) {
		if (versionListener != null) {
			versionListener.onClick(view);
		}
	}

	private void showVersion() {
		try {
			// 获取packageManager的实例
			PackageManager packageManager = mContext.getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			String oldVersion = packInfo.versionName;
			tv_old_version.setText(oldVersion);

			ResquestClient.post("https://app.example/api/user/ota", null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					try {
						// Decodes the bytes with the platform default charset.
						String responseBody = new String(bytes);

						JSONObject json = new JSONObject(responseBody);
						// Any other succeed value, or a missing key or malformed body caught
						// below, leaves the new-version text as the layout set it.
						if (json.getInt("succeed") == 1) {
							String version = json.getString("version");
							tv_new_version.setText(version);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
