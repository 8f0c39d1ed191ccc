/*
 * Displays a technician's profile, the services they offer and their most recent comment, using a
 * SIMPLE_USER passed in the Intent. onCreate binds the views, asks CommentModel for the comment
 * list and fills in the profile fields. It then fetches the service list over HTTP and builds a
 * TechProjectAdapter from it. The comment response arrives through OnMessageResponse and fills the
 * comment block. Tapping a service opens either its detail screen or sign-in, depending on the
 * is_login flag in the user_info preferences, and the technician object is forwarded to every
 * screen this one starts.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.RoundedWebImageView;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.braneza.ezudao.Adapter.CommentAdapter;
import com.braneza.ezudao.Adapter.TechProjectAdapter;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Model.CommentModel;
import com.braneza.ezudao.Protocol.COMMENT;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.Project;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B1_TechnicianInfoActivity extends BaseActivity implements BusinessResponse,
View.OnClickListener, IXListViewListener,
android.widget.AdapterView.OnItemClickListener {
	private CommentModel mCommentModel;

	private CommentAdapter mCommentAdapter;
	private RoundedWebImageView mAvatar;
	private TextView mName, mWorknum, technician_place, service_work_time;
	private ImageView mStarFive;
	private ImageView mStarFour;
	private ImageView mStarThree;
	private ImageView starThree;
	private ImageView mmStarTwo;
	private ImageView mmStarOne;
	private ImageView mStarFive_c;
	private ImageView mStarFour_c;
	private ImageView mStarThree_c;
	private ImageView mmStarTwo_c;
	private ImageView mmStarOne_c;
	private TextView mTitle;
	private ImageView mBack;
	private TextView mBrief, mAid;
	private TextView mService;
	private TextView mCommentName, mCommentDate, mCommentContent;
	private LinearLayout mCommentLayout;
	private TextView top_view_back;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private TechProjectAdapter adapter;
	private ListView lv_service_project;
	public static final String TECHNICIAN_INFO = "technician_info";
	public static final String AVATAR = "avatar";
	private Project project;
	/**
	 * Filled in server order by getTechProjectItem and indexed by row position in onItemClick, so
	 * it has to stay in step with the adapter's rows.
	 */
	private List<Project> list = new ArrayList<Project>();
	private LinearLayout rl_comment_bg;
	private TextView tv_comment;
	COMMENT comment;

	private SharedPreferences mShared;
	private SIMPLE_USER mTechnicianInfo;
	private SharedPreferences.Editor mEditor;

	private String avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1_technician_info_activity);

		// The TECHNICIAN_INFO extra is required, because its id and text fields are dereferenced
		// below with no null check.
		mTechnicianInfo = (SIMPLE_USER) getIntent().getSerializableExtra(
				TECHNICIAN_INFO);
		avatar = getIntent().getStringExtra(AVATAR);

		// Read later in onItemClick for the is_login flag that decides where a tapped service
		// leads.
		mShared = getSharedPreferences("user_info", MODE_PRIVATE);
		mEditor = mShared.edit();

		mBrief = (TextView) findViewById(R.id.txt_brief);
		mAid = (TextView) findViewById(R.id.txt_aid);
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mAvatar = (RoundedWebImageView) findViewById(R.id.technician_avatar);
		mName = (TextView) findViewById(R.id.technician_name);
		mWorknum = (TextView) findViewById(R.id.technician_worknum);

		technician_place = (TextView) findViewById(R.id.technician_place);
		service_work_time = (TextView) findViewById(R.id.service_work_time);

		mmStarOne = (ImageView) findViewById(R.id.technician_info_star_one);
		mmStarTwo = (ImageView) findViewById(R.id.technician_info_star_two);
		mStarThree = (ImageView) findViewById(R.id.technician_info_star_three);
		mStarFour = (ImageView) findViewById(R.id.technician_info_star_four);
		mStarFive = (ImageView) findViewById(R.id.technician_info_star_five);

		mmStarOne_c = (ImageView) findViewById(R.id.technician_info_star_one_c);
		mmStarTwo_c = (ImageView) findViewById(R.id.technician_info_star_two_c);
		mStarThree_c = (ImageView) findViewById(R.id.technician_info_star_three_c);
		mStarFour_c = (ImageView) findViewById(R.id.technician_info_star_four_c);
		mStarFive_c = (ImageView) findViewById(R.id.technician_info_star_five_c);

		mCommentName = (TextView) findViewById(R.id.b1_comment_name);
		mCommentContent = (TextView) findViewById(R.id.b1_comment_content);
		mCommentDate = (TextView) findViewById(R.id.b1_comment_date);
		mCommentLayout = (LinearLayout) findViewById(R.id.b1_info_comment);

		mService = (TextView) findViewById(R.id.technician_service);
		lv_service_project = (ListView) findViewById(R.id.lv_service_project);
		rl_comment_bg = (LinearLayout) findViewById(R.id.rl_comment_bg);
		tv_comment = (TextView) findViewById(R.id.tv_comment);

		mTitle.setText("技师详情");

		SwitchAnimationUtil sw = new SwitchAnimationUtil();
		sw.startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);
		mCommentModel = new CommentModel(this);
		mCommentModel.addResponseListener(this);
		// Asynchronous; the result comes back through OnMessageResponse, which fills the comment
		// block.
		mCommentModel.getCommentList(mTechnicianInfo.id);

		mBack.setOnClickListener(this);
		rl_comment_bg.setOnClickListener(this);
		lv_service_project.setOnItemClickListener(this);

		setTechnicianInfo();
		getTechProjectItem();
	}

	private void getTechProjectItem() {
		try {
			RequestParams params = new RequestParams();
			params.put("id", mTechnicianInfo.id);

			// Sends the technician id as the id parameter. This runs once from onCreate, and
			// results are appended to list without clearing it.
			ResquestClient.get(
					"http://api.example/api/project/project", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String result = new String(responseBody);
								JSONObject jsonObject = new JSONObject(result);
								int succeed = jsonObject.getInt("succeed");
								// Only a succeed value of 1 builds the list; any other value
								// leaves list and the ListView empty.
								if (succeed == 1) {
									JSONArray businessArray = (JSONArray) jsonObject
											.get("project");

									// Each field is read with getInt or getString, which throw if
									// a key is missing or not convertible. The catch below then
									// ends the loop, so entries parsed before the bad one stay in
									// list but no adapter is set.
									for (int i = 0; i < businessArray.length(); i++) {
										JSONObject projectObj = businessArray
												.getJSONObject(i);
										int id = projectObj.getInt("id");
										String name = projectObj
												.getString("name");
										int price = projectObj.getInt("price");
										String numerical = projectObj
												.getString("numerical");
										String src = projectObj
												.getString("src");
										String unit = projectObj
												.getString("unit");
										String service_content = projectObj
												.getString("service_content");
										String anti = projectObj
												.getString("anti");
										String tips = projectObj
												.getString("tips");
										int max_unit = projectObj
												.getInt("max_unit");
										int max_people = projectObj
												.getInt("max_people");
										int primary_price = projectObj
												.getInt("primary_price");
										int min_unit = projectObj
												.getInt("min_unit");

										project = new Project(id, name, price,
												numerical, src, unit,
												service_content, anti, tips,
												max_unit, max_people,
												primary_price, min_unit);
										list.add(project);
									}

									// The adapter is built only after every entry has been parsed,
									// and it shares the same list instance that onItemClick
									// indexes.
									adapter = new TechProjectAdapter(
											B1_TechnicianInfoActivity.this,
											list);
									lv_service_project.setAdapter(adapter);
									Utils.setListViewHeightBaseOnchildren(lv_service_project);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request only shows a toast; list stays empty and taps have
							// nothing to select.
							Toast.makeText(B1_TechnicianInfoActivity.this,
									"网络连接错误", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_comment_bg:
			intent = new Intent(B1_TechnicianInfoActivity.this,
					B2_CommentDetailActivity.class);
			intent.putExtra(TECHNICIAN_INFO,
					mTechnicianInfo);
			startActivity(intent);
			break;
		case R.id.top_view_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list directly, which works because the adapter was built from this same
		// list.
		project = list.get(position);
		// Logged-in users go straight to the project detail screen. Others go to sign-in with the
		// same project, technician and me_reserve extras, plus expire set to 1.
		if (mShared.getBoolean("is_login", false)) {
			Intent intent = new Intent(B1_TechnicianInfoActivity.this,
					B1_TechProjectInfoActivity.class);
			intent.putExtra("project_info", project);
			intent.putExtra("me_reserve",
					"me_reserve");
			intent.putExtra("technician_info",
					mTechnicianInfo);
			startActivity(intent);
		} else {
			Intent intentSignin = new Intent(B1_TechnicianInfoActivity.this,
					A1_SigninActivity.class);
			intentSignin.putExtra("expire", 1);
			intentSignin.putExtra("technician_info",
					mTechnicianInfo);
			intentSignin.putExtra("me_reserve",
					"me_reserve");
			intentSignin.putExtra("project_info",
					project);
			startActivity(intentSignin);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh(int id) {
		// Reloads this technician's comments; like the initial load, the response is handled in
		// OnMessageResponse.
		mCommentModel.getCommentList(mTechnicianInfo.id);
	}

	@Override
	public void onLoadMore(int id) {
		mCommentModel.getCommentListMore(mTechnicianInfo.id);
	}

	private void setTechnicianInfo() {
		// The avatar is loaded only when it has a non-empty thumb. When the AVATAR extra is
		// present it is requested second on the same view, so it takes precedence.
		if (mTechnicianInfo.avatar != null
				&& mTechnicianInfo.avatar.thumb.length() > 0) {
			mImageLoader.displayImage(mTechnicianInfo.avatar.thumb, mAvatar,
					EZudao.options_head);
		}
		if (avatar != null) {
			mImageLoader.displayImage(avatar, mAvatar, EZudao.options_head);
		}
		// nickname, work_number, brief, aid and native_place must be non-null. An empty string
		// leaves the layout's own text in place.
		if (mTechnicianInfo.nickname.length() > 0) {
			mName.setText(mTechnicianInfo.nickname);
		}
		// A workage of 0 leaves the field as laid out; any other value, e.g. 5, is placed inside
		// the fixed years label.
		if (mTechnicianInfo.workage != 0) {
			service_work_time.setText("从业" + mTechnicianInfo.workage + "年");
		}
		if (mTechnicianInfo.work_number.length() > 0) {
			mWorknum.setText("" + mTechnicianInfo.work_number);
		}

		if (mTechnicianInfo.brief.length() > 0) {
			mBrief.setText(mTechnicianInfo.brief);
		}
		ToDBC(mBrief.getText().toString());

		if (mTechnicianInfo.aid.length() > 0) {
			mAid.setText(mTechnicianInfo.aid);
		}
		if (mTechnicianInfo.native_place.length() > 0) {
			technician_place.setText("籍贯：" + mTechnicianInfo.native_place);
		}

		int mManualLocation = A2_TechMapActivity.mManualLocation;

		// comment_goodrate is parsed as a fraction, scaled by ten and truncated: "0.86" gives 8.6,
		// then 8, which falls in the 7–8 band and lights four stars. Bands are 9 and above for
		// five stars, 7–8 four, 5–6 three, 3–4 two, 1–2 one, and anything else none. Parsing
		// throws on null or non-numeric input.
		int num = (int) (Double.parseDouble(mTechnicianInfo.comment_goodrate) * 10);
		if (num >= 9) {
			mmStarOne.setImageResource(R.drawable.b7_star_on);
			mmStarTwo.setImageResource(R.drawable.b7_star_on);
			mStarThree.setImageResource(R.drawable.b7_star_on);
			mStarFour.setImageResource(R.drawable.b7_star_on);
			mStarFive.setImageResource(R.drawable.b7_star_on);
		} else if (7 <= num && num < 9) {
			mmStarOne.setImageResource(R.drawable.b7_star_on);
			mmStarTwo.setImageResource(R.drawable.b7_star_on);
			mStarThree.setImageResource(R.drawable.b7_star_on);
			mStarFour.setImageResource(R.drawable.b7_star_on);
			mStarFive.setImageResource(R.drawable.b7_star_off);
		} else if (5 <= num && num < 7) {
			mmStarOne.setImageResource(R.drawable.b7_star_on);
			mmStarTwo.setImageResource(R.drawable.b7_star_on);
			mStarThree.setImageResource(R.drawable.b7_star_on);
			mStarFour.setImageResource(R.drawable.b7_star_off);
			mStarFive.setImageResource(R.drawable.b7_star_off);
		} else if (3 <= num && num < 5) {
			mmStarOne.setImageResource(R.drawable.b7_star_on);
			mmStarTwo.setImageResource(R.drawable.b7_star_on);
			mStarThree.setImageResource(R.drawable.b7_star_off);
			mStarFour.setImageResource(R.drawable.b7_star_off);
			mStarFive.setImageResource(R.drawable.b7_star_off);
		} else if (1 <= num && num < 3) {
			mmStarOne.setImageResource(R.drawable.b7_star_on);
			mmStarTwo.setImageResource(R.drawable.b7_star_off);
			mStarThree.setImageResource(R.drawable.b7_star_off);
			mStarFour.setImageResource(R.drawable.b7_star_off);
			mStarFive.setImageResource(R.drawable.b7_star_off);
		} else {
			mmStarOne.setImageResource(R.drawable.b7_star_off);
			mmStarTwo.setImageResource(R.drawable.b7_star_off);
			mStarThree.setImageResource(R.drawable.b7_star_off);
			mStarFour.setImageResource(R.drawable.b7_star_off);
			mStarFive.setImageResource(R.drawable.b7_star_off);
		}
		mService.setText("服务" + mTechnicianInfo.service_times + "单");
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Handles only comment-list responses. total decides whether the latest-comment block is
		// shown, or hidden behind a no-comments label.
		if (url.endsWith("/comment/list")) {
			if (mCommentModel.total > 0) {
				mCommentLayout.setVisibility(View.VISIBLE);
				tv_comment.setText("( " + mCommentModel.total + " ) " + "条");

				// Only the first entry of dataList is displayed, and a total above 0 is taken to
				// mean dataList has at least one entry.
				comment = mCommentModel.dataList.get(0);
				if (comment.user.mobile_phone.length() > 0) {
					String string = comment.user.mobile_phone;
					// An 11-character number is masked to its first three and last four
					// characters, e.g. "12345678901" becomes "123****8901"; other lengths are
					// shown as stored.
					if (string.length() == 11) {
						String substring = string.substring(0, 3);
						String substring2 = string.substring(string.length()
								- 4, string.length());
						mCommentName.setText(substring + "****" + substring2);
					} else {
						mCommentName.setText(string);
					}

				}
				if (comment.created_at.length() > 0) {
					String string = comment.created_at;

					// The Date(String) constructor parses with its legacy rules and throws
					// IllegalArgumentException when it cannot. The result is shown as month-day
					// hour:minute in the default time zone.
					Date date = new Date(string);
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
					String time = sdf.format(date);
					mCommentDate.setText(time);
				}

				// A rank from 1 to 5 lights that many stars in the comment's own row; any other
				// value, including 0, turns them all off.
				if (comment.rank == 5) {
					mmStarOne_c.setImageResource(R.drawable.b7_star_on);
					mmStarTwo_c.setImageResource(R.drawable.b7_star_on);
					mStarThree_c.setImageResource(R.drawable.b7_star_on);
					mStarFour_c.setImageResource(R.drawable.b7_star_on);
					mStarFive_c.setImageResource(R.drawable.b7_star_on);
				} else if (comment.rank == 4) {
					mmStarOne_c.setImageResource(R.drawable.b7_star_on);
					mmStarTwo_c.setImageResource(R.drawable.b7_star_on);
					mStarThree_c.setImageResource(R.drawable.b7_star_on);
					mStarFour_c.setImageResource(R.drawable.b7_star_on);
					mStarFive_c.setImageResource(R.drawable.b7_star_off);
				} else if (comment.rank == 3) {
					mmStarOne_c.setImageResource(R.drawable.b7_star_on);
					mmStarTwo_c.setImageResource(R.drawable.b7_star_on);
					mStarThree_c.setImageResource(R.drawable.b7_star_on);
					mStarFour_c.setImageResource(R.drawable.b7_star_off);
					mStarFive_c.setImageResource(R.drawable.b7_star_off);
				} else if (comment.rank == 2) {
					mmStarOne_c.setImageResource(R.drawable.b7_star_on);
					mmStarTwo_c.setImageResource(R.drawable.b7_star_on);
					mStarThree_c.setImageResource(R.drawable.b7_star_off);
					mStarFour_c.setImageResource(R.drawable.b7_star_off);
					mStarFive_c.setImageResource(R.drawable.b7_star_off);
				} else if (comment.rank == 1) {
					mmStarOne_c.setImageResource(R.drawable.b7_star_on);
					mmStarTwo_c.setImageResource(R.drawable.b7_star_off);
					mStarThree_c.setImageResource(R.drawable.b7_star_off);
					mStarFour_c.setImageResource(R.drawable.b7_star_off);
					mStarFive_c.setImageResource(R.drawable.b7_star_off);
				} else {
					mmStarOne_c.setImageResource(R.drawable.b7_star_off);
					mmStarTwo_c.setImageResource(R.drawable.b7_star_off);
					mStarThree_c.setImageResource(R.drawable.b7_star_off);
					mStarFour_c.setImageResource(R.drawable.b7_star_off);
					mStarFive_c.setImageResource(R.drawable.b7_star_off);
				}

				if (comment.content.text.length() > 0) {
					mCommentContent.setText(comment.content.text);
				}
			} else {
				mCommentLayout.setVisibility(View.GONE);
				tv_comment.setText("( 暂无评价 )");
			}
		}
	}

	// Converts full-width characters to their half-width forms
	private static String ToDBC(String Xstring) {
		// Works in place on a char array. 12288 becomes 32, and each char strictly between 65280
		// and 65375 is lowered by 65248 (e.g. 65281 becomes 33); every other char is kept.
		char[] chartest = Xstring.toCharArray();
		for (int i = 0; i < chartest.length; i++) {
			if (chartest[i] == 12288) {
				chartest[i] = (char) 32;
			} else if (chartest[i] > 65280 && chartest[i] < 65375) {
				chartest[i] = (char) (chartest[i] - 65248);
			}
		}
		return String.valueOf(chartest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) finishes the screen and is consumed;
		// repeats and other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
