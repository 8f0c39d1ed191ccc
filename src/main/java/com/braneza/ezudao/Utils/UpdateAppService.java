package com.braneza.ezudao.Utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.evnotor.ubk.sdk.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started with the extra "appUrl": downloads the package at that url into the app's files
 * (under the url's last path segment) on a worker thread, keeps it only when the server answers
 * 200, hands it to the package installer, then stops itself.
 */
public class UpdateAppService extends Service {

	private Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// With a null intent or no "appUrl" extra, nothing is downloaded, but the service still
		// stops itself.
		final String appUrl = intent == null ? null : intent.getStringExtra("appUrl");
		new Thread(new Runnable() {
			public void run() {
				if (appUrl != null && appUrl.length() > 0) {
					download(appUrl);
				}
				// Posted through the handler made with the service, so stopSelf runs on that
				// thread. stopSelf(startId) has no effect once a newer start has arrived.
				mHandler.post(new Runnable() {
					public void run() {
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String appUrl) {
		String name = Uri.parse(appUrl).getLastPathSegment();
		// Urls that have no last path segment fall back to a fixed file name.
		File file = new File(getFilesDir(), name == null || name.length() == 0 ? "ezudao.apk" : name);
		// Bytes go to a ".part" file first, so an interrupted download never sits under the final
		// name.
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(appUrl).openConnection();
			// 15 s to connect and 30 s of silence per read, after which the catch below deletes
			// the partial file.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any other status goes to the catch block, so an error page is never saved or
			// installed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("status " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// The installer only receives a file whose rename succeeded.
			if (part.renameTo(file)) {
				DeviceUtils.installApk(this, file.getPath());
			} else {
				Log.w("UpdateAppService", "cannot move download to " + file);
			}
		} catch (Exception e) {
			Log.w("UpdateAppService", "download failed: " + appUrl, e);
			part.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
