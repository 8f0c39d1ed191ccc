/*
 * Builds the "more" settings screen: each row is a click target that opens another activity or web
 * page, asks whether to phone a number, or checks for an app update. onCreate binds the views,
 * routes every click to this activity's onClick switch, and then calls findVersion. Both
 * findVersion and the version dialog post to the same OTA endpoint and compare the server's
 * "codeversion" with the installed versionCode. At screen start a newer version only marks the
 * version row, while a manual check from the dialog can start the download service.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.activity.WebViewActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.UpdateAppService;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.View.VersionDialog;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class E7_MoreActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBack;
	private TextView mTitle;
	private LinearLayout mService;
	private LinearLayout mHotline;
	private LinearLayout mQandA;
	private LinearLayout mAbout;
	private LinearLayout mOpinion;
	private LinearLayout mApply;
	private LinearLayout mFlow;
	private LinearLayout mVersion;
	/**
	 * Update indicator on the version row, given a drawable only when findVersion sees a newer
	 * server version.
	 */
	private ImageView mDot;
	private TextView mTvVersion;
	/**
	 * Held as a field so the dialog's own listener and the network callback can dismiss the dialog
	 * created in onClick.
	 */
	private VersionDialog versionDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e7_more_activity);

		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mService = (LinearLayout) findViewById(R.id.more_service);
		mHotline = (LinearLayout) findViewById(R.id.more_hotline);
		mQandA = (LinearLayout) findViewById(R.id.more_q_and_a);
		mAbout = (LinearLayout) findViewById(R.id.more_about);
		mOpinion = (LinearLayout) findViewById(R.id.more_opinion);
		mApply = (LinearLayout) findViewById(R.id.more_apply);
		mFlow = (LinearLayout) findViewById(R.id.more_flow);
		mVersion = (LinearLayout) findViewById(R.id.more_version);

		mDot = (ImageView) findViewById(R.id.img_version_dot);
		mTvVersion = (TextView) findViewById(R.id.tv_version);

		mTitle.setText(R.string.more);
		new SwitchAnimationUtil().startAnimation(mTitle,
				SwitchAnimationUtil.AnimationType.SCALE);

		mBack.setOnClickListener(this);
		mService.setOnClickListener(this);
		mHotline.setOnClickListener(this);
		mQandA.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mOpinion.setOnClickListener(this);
		mApply.setOnClickListener(this);
		mFlow.setOnClickListener(this);
		mVersion.setOnClickListener(this);

		// Runs after the views are bound, because the response handler writes to mDot and
		// mTvVersion.
		findVersion();

	}

	/**
	 * Dispatches on view id, so a new row needs both a setOnClickListener call in onCreate and a
	 * case here; ids with no case fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.more_service:
			Intent intentService = new Intent(this, WebViewActivity.class);
			intentService.putExtra("weburl",
					"http://app.example/agreement");
			startActivity(intentService);
			break;

		case R.id.more_flow:
			Intent intentFlow = new Intent(this, E8_FlowActivity.class);
			startActivity(intentFlow);
			break;

		case R.id.more_q_and_a:
			Intent QandA = new Intent(this, F2_QandAActivity.class);
			startActivity(QandA);
			break;

		case R.id.more_about:
			Intent About = new Intent(this, AboutActivity.class);
			startActivity(About);
			break;

		case R.id.more_opinion:
			Intent opinionIntent = new Intent(this, E1_FeedbackActivity.class);
			startActivity(opinionIntent);
			break;

		case R.id.more_apply:
			// The dialog's buttons are wired after show(), so positive and negative must already
			// exist once it is constructed.
			final MyDialog dialogApply = new MyDialog(this, "技师报名",
					"0000-5550100", "呼叫", "取消");
			dialogApply.show();
			dialogApply.positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogApply.dismiss();
					Intent intentMobile = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + "0000-5550100"));
					// ACTION_CALL dials at once but needs the CALL_PHONE permission; without it
					// startActivity throws SecurityException and the fallback opens the dialer
					// with the same tel: URI, so the user must press call.
					try {
						startActivity(intentMobile);
					} catch (SecurityException e) {
						startActivity(new Intent(Intent.ACTION_DIAL, intentMobile.getData()));
					}
				}
			});
			dialogApply.negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogApply.dismiss();
				}
			});
			break;

		// Same call flow as the row above, with a different title and number.
		case R.id.more_hotline:
			final MyDialog myDialog = new MyDialog(this, "客服热线",
					"400-555-0100", "呼叫", "取消");
			myDialog.show();
			myDialog.positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					Intent intentMobile = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + "400-555-0100"));
					try {
						startActivity(intentMobile);
					} catch (SecurityException e) {
						startActivity(new Intent(Intent.ACTION_DIAL, intentMobile.getData()));
					}
				}
			});
			myDialog.negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			break;

		case R.id.more_version:
			// A new dialog is built on each click and replaces the field, so later dismiss calls
			// act on the latest one.
			versionDialog = new VersionDialog(this, R.style.versionDialog,
					new VersionDialog.VersionListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_yes:
								try {
									// getPackageInfo declares a checked exception for an unknown
									// package, which the outer catch absorbs.
									PackageInfo pi = getPackageManager()
											.getPackageInfo(getPackageName(), 0);
									final int oldVersion = pi.versionCode;
									ResquestClient.post(
											"https://app.example/api/user/ota", null,
											new AsyncHttpResponseHandler() {

												@Override
												public void onSuccess(int arg0,
														Header[] arg1,
														byte[] arg2) {
													try {
														String jsonStr = new String(
																arg2);
														JSONObject jsonObject = new JSONObject(
																jsonStr);
														// JSONObject.getInt throws if a key is missing or
														// not numeric; the catch below then logs it and the
														// user sees nothing.
														int resultCode = jsonObject
																.getInt("succeed");
														// Any "succeed" value other than 1 ends the check
														// silently, with no toast and the dialog left open.
														if (resultCode == 1) {
															int newVersion = jsonObject
																	.getInt("codeversion");
															// Example: installed versionCode 12 and server
															// codeversion 13 give 13 > 12, so the "apk" URL goes
															// to UpdateAppService and the dialog closes. A
															// codeversion of 12 shows the up-to-date toast and
															// leaves the dialog open.
															if (newVersion > oldVersion) {
																String appUrl = jsonObject
																		.getString("apk");
																Intent intent = new Intent(
																		E7_MoreActivity.this,
																		UpdateAppService.class);
																intent.putExtra(
																		"appUrl",
																		appUrl);
																startService(intent);
																versionDialog
																		.dismiss();
															} else {
																Utils.toastMessage(
																		E7_MoreActivity.this,
																		"已经是最新版本");
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(
														int arg0,
														Header[] arg1,
														byte[] arg2,
														Throwable arg3) {
													// Only transport or HTTP failures reach here; a
													// reply that parses badly goes to the catch in
													// onSuccess instead.
													Toast.makeText(
															E7_MoreActivity.this,
															"网络连接错误",
															Toast.LENGTH_LONG)
															.show();
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case R.id.tv_no:
								versionDialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
			versionDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Passive check run once per onCreate: it sends the same request as the dialog but only
	 * changes the version row and never starts the update service.
	 */
	private void findVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			final int oldVersion = pi.versionCode;
			ResquestClient.post("https://app.example/api/user/ota", null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// Parse errors are swallowed with no logging, so a bad reply leaves
							// the row unchanged without any trace.
							try {
								String jsonStr = new String(arg2);
								JSONObject jsonObject = new JSONObject(jsonStr);
								int resultCode = jsonObject.getInt("succeed");
								if (resultCode == 1) {
									int newVersion = jsonObject
											.getInt("codeversion");
									// The views are changed only when the server version is
									// strictly greater; otherwise they keep the values from the
									// layout.
									if (newVersion > oldVersion) {
										mDot.setBackgroundResource(R.drawable.dot);
										mTvVersion.setText("发现新版本");
									}
								}
							} catch (Exception e) {
							}
						}

						// Unlike a parse error, a network failure shows a toast here even though
						// the user never asked for this check.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Toast.makeText(E7_MoreActivity.this, "网络连接错误",
									Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
