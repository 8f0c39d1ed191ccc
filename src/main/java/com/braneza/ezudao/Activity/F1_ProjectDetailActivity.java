/*
 * Shows one project's details, fetched from the server by the id passed in the launching intent,
 * and lets the user pick a number of people and units before booking. onCreate calls init to bind
 * views, then getDetail, which shows a loading panel and requests the project. The success handler
 * parses the JSON into list2 (carousel images), list3 (process steps) and a Project, then fills
 * the screen through initView and setprojectinfo. The counter buttons in onClick keep num and
 * num_h inside the project's min/max bounds and recompute total_price through getTotalPrice; the
 * booking button then passes these values on. Four panels (loading, main, bottom bar, network
 * error) are switched by visibility.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Adapter.ProjectImagesAdapter;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.CustomToast;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyScrollView;
import com.braneza.ezudao.bean.Project;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.material.widget.BaseAnimatorSet;
import com.braneza.ezudao.material.widget.NormalDialog;
import com.braneza.ezudao.material.widget.OnBtnClickL;
import com.braneza.ezudao.material.widget.SlideBottomExit;
import com.braneza.ezudao.material.widget.Swing;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class F1_ProjectDetailActivity extends BaseActivity implements
        View.OnClickListener, SwichLayoutInterFace,
        MyScrollView.OnScrollListener {
    /**
     * Intent extra key whose int value is the project id sent to the detail request; init reads it
     * with a default of 0.
     */
    public static final String PROJECT_INFO = "projectdetail";
    private Button top_project_backs;
    private TextView top_title;
    private TextView project_name;
    private LinearLayout top_view_right_image;
    private ProjectImage mProjectImage;
    /**
     * Carousel images from the response's "project_image" array; the ViewPager adapter, the dot
     * row and the page listener all index into it.
     */
    private List<ProjectImage> list2 = new ArrayList<ProjectImage>();
    /**
     * Process-step images from "project_processimage"; initView turns each one into a numbered
     * gallery item.
     */
    private List<ProjectImage> list3 = new ArrayList<ProjectImage>();
    private Project projectInfo;
    private LinearLayout mGallery;
    private LayoutInflater mInflater;
    private TextView mServiceDsri;
    private TextView mServiceTotal;
    private Button mConnErrorBack;
    private Button mUpate;
    private LinearLayout mAnimaLayout;
    private LinearLayout mBottomLayout;
    private FrameLayout mConnLayout;
    private FrameLayout mMainLayout;
    private AnimationDrawable iv_ezd_drawable;
    private ImageView iv_ezd;
    private SharedPreferences mShared;
    private RelativeLayout project_detail_tips;
    private ImageView img_project;
    private TextView service_content;
    private TextView project_total_number;
    private TextView project_total_price;
    private TextView project_detail_old_price;
    private TextView price;
    private TextView project_unit_detail;
    private TextView anti;
    private TextView tips;
    private SharedPreferences.Editor mEditor;
    /**
     * Integer value of the project's "numerical" field, set in setprojectinfo; the hour buttons
     * multiply it by num_h for the displayed total, e.g. 60 with num_h 2 shows 120.
     */
    private int project_umerical;
    private int project_id;
    private Button btn_one;
    private TextView txt_unit_project_detail;
    private Button et_num_person;
    private Button et_num_hour;
    private Button btn_del_person;
    private Button btn_add_person;
    private Button btn_del_hour;
    private Button btn_add_hour;
    /**
     * Last result of getTotalPrice; onClick shows it and forwards it as a string extra when
     * booking.
     */
    private int total_price;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private TextView project_total_hour;
    private TextView project_re_unit;
    private FrameLayout fl_vp_project_imgs;
    private FrameLayout project_layout;
    private ViewPager vp_project_imgs;
    private TextView tv_project_text;
    private LinearLayout ll_project_img_dot;
    /**
     * Current people count; setprojectinfo sets it to min_people and the person buttons keep it
     * within [min_people, max_people].
     */
    int num = 1;
    /**
     * Current unit count; setprojectinfo sets it to min_unit and the hour buttons keep it within
     * [min_unit, max_unit].
     */
    int num_h = 1;
    private ProjectImagesAdapter imagesAdapter;
    /**
     * Limit dialog, created the first time the people count would pass max_people and kept in this
     * field afterwards.
     */
    NormalDialog dialog;
    /**
     * Show and dismiss animations handed to the limit dialog.
     */
    private BaseAnimatorSet mBasIn;
    private BaseAnimatorSet mBasOut;
    private MyScrollView scroll_project_detail;
    private LinearLayout top_project_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every view with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f1_project_detail_activity);


        init();
        // Preferences are read in onClick to check the "is_login" flag before booking.
        mShared = getSharedPreferences("user_info", 0);
        mEditor = mShared.edit();
        // Runs last, because it depends on the panels and the animation that init has bound.
        getDetail();
    }

    /**
     * Binds the views, reads the project id and wires the listeners. getDetail and the response
     * handlers use these fields, so this must run before the first request.
     */
    public void init() {
        mBasIn = new Swing();
        mBasOut = new SlideBottomExit();
        Intent product_idd = getIntent();
        // A missing extra gives id 0, which is still sent to the server unchanged.
        project_id = product_idd.getIntExtra(PROJECT_INFO, 0);
        mInflater = LayoutInflater.from(this);
        top_title = (TextView) findViewById(R.id.top_projectdetail_title);

        project_name = (TextView) findViewById(R.id.project_name);

        top_view_right_image = (LinearLayout) findViewById(R.id.top_view_right_image);
        top_view_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_project_backs = (Button) findViewById(R.id.top_project_backss);
        top_project_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConnErrorBack = (Button) findViewById(R.id.conn_error_back);
        mConnErrorBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry button on the error panel; it repeats the whole request, which resets the panels
        // to the loading state.
        mUpate = (Button) findViewById(R.id.btn_update_net);
        mUpate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetail();
            }
        });
        mBottomLayout = (LinearLayout) findViewById(R.id.yuyue_layout);
        mConnLayout = (FrameLayout) findViewById(R.id.f1_project_detail_neterror);
        mAnimaLayout = (LinearLayout) findViewById(R.id.bottom_dialog_layout);
        iv_ezd = (ImageView) findViewById(R.id.iv_busy_ezd_good);
        // The cast needs the layout to give this ImageView an animation-list background; getDetail
        // starts it while loading.
        iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
        mMainLayout = (FrameLayout) findViewById(R.id.f1_detail_layout);
        mServiceDsri = (TextView) findViewById(R.id.f1_project_discrition);
        mServiceTotal = (TextView) findViewById(R.id.f1_detailservice_total);
        project_detail_tips = (RelativeLayout) findViewById(R.id.project_detail_tips);
        project_detail_old_price = (TextView) findViewById(R.id.project_detail_old_price);
        img_project = (ImageView) findViewById(R.id.img_project);
        service_content = (TextView) findViewById(R.id.service_content);
        project_total_hour = (TextView) findViewById(R.id.project_total_hour);
        project_total_price = (TextView) findViewById(R.id.project_total);
        price = (TextView) findViewById(R.id.project_price);
        project_unit_detail = (TextView) findViewById(R.id.project_unit_detail);
        anti = (TextView) findViewById(R.id.anti);
        tips = (TextView) findViewById(R.id.tips);
        btn_one = (Button) findViewById(R.id.btn_yuyue);
        txt_unit_project_detail = (TextView) findViewById(R.id.txt_unit_project_detail);


        project_total_number = (TextView) findViewById(R.id.project_total_number);
        btn_del_person = (Button) findViewById(R.id.btn_del_person);
        btn_del_person.setOnClickListener(this);
        btn_add_person = (Button) findViewById(R.id.btn_add_person);
        btn_add_person.setOnClickListener(this);
        btn_del_hour = (Button) findViewById(R.id.btn_del_hour);
        btn_del_hour.setOnClickListener(this);
        btn_add_hour = (Button) findViewById(R.id.btn_add_hour);
        btn_add_hour.setOnClickListener(this);
        et_num_person = (Button) findViewById(R.id.et_num_person);
        et_num_hour = (Button) findViewById(R.id.et_num_hour);
        project_re_unit = (TextView) findViewById(R.id.project_re_unit);
        btn_one.setOnClickListener(this);
        project_layout = (FrameLayout) findViewById(R.id.project_layout);
        fl_vp_project_imgs = (FrameLayout) findViewById(R.id.fl_vp_project_imgs);
        vp_project_imgs = (ViewPager) findViewById(R.id.vp_project_imgs);
        tv_project_text = (TextView) findViewById(R.id.tv_project_text);
        ll_project_img_dot = (LinearLayout) findViewById(R.id.ll_project_img_dot);
        scroll_project_detail = (MyScrollView) findViewById(R.id.scroll_project_detail);
        scroll_project_detail.setOnScrollListener(this);
        top_project_detail = (LinearLayout) findViewById(R.id.top_layout);
        // The fixed top bar starts hidden; onScroll reveals it once the content has scrolled far
        // enough.
        top_project_detail.setVisibility(View.GONE);

    }

    /**
     * Builds the process-step gallery from list3, so it must run after list3 is filled. The header
     * shows the step count, or a placeholder message when there are no steps.
     */
    private void initView() {
        mGallery = (LinearLayout) findViewById(R.id.id_gallery);
        if (list3.size() > 0) {
            mServiceTotal.setText("（" + list3.size() + "个步骤）");
        } else {
            mServiceTotal.setText("（等待小编补充哦^_^）");
        }
        // Each step is inflated into mGallery with attachToRoot false and then added explicitly,
        // so each addView call adds exactly one item.
        for (int i = 0; i < list3.size(); i++) {
            View view = mInflater.inflate(R.layout.activity_index_gallery_item,
                    mGallery, false);
            ImageView img = (ImageView) view
                    .findViewById(R.id.id_index_gallery_item_image);
            mImageLoader.displayImage(list3.get(i).getSrc(), img,
                    EZudao.options_lunbo);
            TextView txt = (TextView) view
                    .findViewById(R.id.id_index_gallery_item_text);
            TextView txtnumber = (TextView) view
                    .findViewById(R.id.project_service_number);
            LinearLayout layouttitle = (LinearLayout) view
                    .findViewById(R.id.id_index_gallery_item_text_layout);
            // The caption row is hidden when a step has empty words; otherwise it shows the text.
            if (list3.get(i).getWords().length() > 0) {
                layouttitle.setVisibility(view.VISIBLE);
                txt.setText(list3.get(i).getWords() + "");
            } else {
                layouttitle.setVisibility(view.GONE);
            }
            // Steps are numbered from 1, so list index 0 is shown as "1".
            txtnumber.setText(i + 1 + "");
            mGallery.addView(view);
        }
    }

    /**
     * Keeps the caption and the dot indicator in step with the carousel. The pager index can be
     * much larger than list2, so it is reduced modulo list2.size() before indexing.
     */
    private void setLinstener() {
        vp_project_imgs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Example: with 3 images and current item 1073741824, currentPage is 1, so the
                // second image's words are shown.
                int currentPage = vp_project_imgs.getCurrentItem()
                        % list2.size();
                tv_project_text.setText(list2.get(currentPage).getWords());
                // Only the dot whose index equals currentPage is enabled; every other dot is
                // disabled.
                for (int i = 0; i < ll_project_img_dot.getChildCount(); i++) {
                    ll_project_img_dot.getChildAt(i).setEnabled(i == currentPage);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Shows the carousel when there are images and hides project_layout. It then sets the adapter
     * and adds one 18x18 dot per image, with a 15 px left margin on every dot after the first.
     */
    private void getProjectImages() {
        if (list2.size() > 0) {
            project_layout.setVisibility(View.GONE);
            fl_vp_project_imgs.setVisibility(View.VISIBLE);
        }
        for (int j = 0; j < list2.size(); j++) {
            System.out.println(list2.get(j).getSrc());
            // The adapter is built and set inside the loop over list2, so it is set once per
            // image; each time it wraps the same list.
            imagesAdapter = new ProjectImagesAdapter(list2, F1_ProjectDetailActivity.this);
            vp_project_imgs.setAdapter(imagesAdapter);
            View view = new View(F1_ProjectDetailActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
            if (j != 0)
                params.leftMargin = 15;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selector_dot);
            ll_project_img_dot.addView(view);
        }
        try {
            // Starts at the largest index no greater than Integer.MAX_VALUE / 2 that is a multiple
            // of the image count, so index % size is 0 and the first image is shown. Example: 4
            // images give 1073741823 - 3 = 1073741820.
            vp_project_imgs
                    .setCurrentItem(Integer.MAX_VALUE / 2
                            - Integer.MAX_VALUE / 2 % list2.size());
        } catch (ArithmeticException e) {
            // With an empty list2 the modulo divides by zero; the exception is caught here and the
            // current item is left unchanged.
            e.printStackTrace();
        }
    }


    // Converts full-width characters to their half-width forms
    public static String ToDBC(String input) {
        // Works on a copy of the characters; the input string itself is not changed.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space (U+3000), mapped to an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }

            // Characters U+FF01 to U+FF5E are shifted down by 65248 to their ASCII forms, e.g.
            // full-width '！' (65281) becomes '!' (33).
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Sets total_price to people times units times unit price, read from the text of the two given
     * views. Example: 2 people, 3 units and price 100 give 600. Non-numeric text makes parseInt
     * throw NumberFormatException.
     */
    public void getTotalPrice(TextView et_num, TextView project_total_hour, int price) {
        String numString = et_num.getText().toString();
        String hourString = project_total_hour.getText().toString();
        // Callers pass et_num_hour as the second view, so ho is the unit count, not the multiplied
        // hour total.
        int per = Integer.parseInt(numString);
        int ho = Integer.parseInt(hourString);
        total_price = per * ho * price;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Handles the four counter buttons and the booking button. The counters need projectInfo,
        // which is set only after a successful detail response.
        switch (v.getId()) {
            case R.id.top_view_back:
                finish();
                break;
            case R.id.btn_del_person:
                String numsString = et_num_person.getText().toString();
                // Empty text resets the count to min_people and skips the price update for this
                // click.
                if (numsString == null || numsString.equals("")) {
                    num = projectInfo.getMin_people();
                    et_num_person.setText(projectInfo.getMin_people() + "");
                    break;
                }
                // The decrement is undone when it would go below the minimum, e.g. min 1 and num
                // 1: num becomes 0, fails the check and returns to 1 with nothing changed.
                if (--num < projectInfo.getMin_people()) {
                    num++;
                    break;
                } else {
                    et_num_person.setText(String.valueOf(num));
                    project_total_number.setText(String.valueOf(num));
                    getTotalPrice(et_num_person, et_num_hour, projectInfo.getProject_price());
                    project_total_price
                            .setText(total_price + "");
                    break;
                }

            case R.id.btn_add_person:
                String numString = et_num_person.getText().toString();
                if (numString == null || numString.equals("")) {
                    num = projectInfo.getMin_people();
                    et_num_person.setText(projectInfo.getMin_people() + "");
                    break;
                }
                // Same as decrement, but bounded by max_people; going past the limit reverts num
                // and may offer the customer-service dialog.
                ++num;
                if (num > projectInfo.getMax_people()) {
                    num--;
                    // The dialog is built and shown only while the field is still null.
                    if (dialog == null) {
                        dialog = new NormalDialog(this);
                        dialog.content("已达到预约上限！请联系客服400-000-0000为您调配技师").
                                style(1).
                                titleTextSize(23).
                                btnText("取消", "联系客服").
                                btnTextColor(Color.parseColor("#383838"), Color.parseColor("#D4D4D4")).
                                btnTextSize(16, 16).showAnim(mBasIn)
                                .dismissAnim(mBasOut)
                                .show();
                        // The first button only dismisses the dialog. The second dismisses it and
                        // opens the phone dialer with the service number already filled in.
                        dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.superDismiss();
                                        Intent intentMobile = new Intent(
                                                Intent.ACTION_DIAL, Uri
                                                .parse("tel:"
                                                        + "4000000000"));
                                        intentMobile
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intentMobile);
                                    }
                                });
                    }

                    break;
                } else {
                    et_num_person.setText(String.valueOf(num));
                    project_total_number.setText(String.valueOf(num));
                    getTotalPrice(et_num_person, et_num_hour, projectInfo.getProject_price());
                    project_total_price
                            .setText(total_price + "");
                    break;
                }

            case R.id.btn_del_hour:
                String numsString4 = et_num_hour.getText().toString();
                // Empty hour text resets num_h to min_unit without updating any of the displayed
                // values.
                if (numsString4 == null || numsString4.equals("")) {
                    num_h = projectInfo.getMin_unit();

                    break;
                }
                if (--num_h < projectInfo.getMin_unit()) {
                    num_h++;
                    break;
                }
                et_num_hour.setText(String.valueOf(num_h));
                // The hour total shown is num_h units times project_umerical, while the price uses
                // the unit count in et_num_hour.
                project_total_hour.setText(String.valueOf(project_umerical * num_h));
                getTotalPrice(et_num_person, et_num_hour, projectInfo.getProject_price());
                project_total_price.setText(total_price + "");

                break;

            case R.id.btn_add_hour:

                String numString3 = et_num_hour.getText().toString();
                if (numString3 == null || numString3.equals("")) {
                    num_h = projectInfo.getMin_unit();


                    break;
                }

                // Past max_unit the increment is undone and a toast is shown instead of changing
                // any value.
                if (++num_h > projectInfo.getMax_unit()) {
                    num_h--;
                    CustomToast.showToast(this, "预约时长到达上限", 2000);

                    break;
                } else {
                    et_num_hour.setText(String.valueOf(num_h));
                    project_total_hour.setText(String.valueOf(project_umerical * num_h));
                    getTotalPrice(et_num_person, et_num_hour, projectInfo.getProject_price());
                    project_total_price.setText(total_price + "");
                    break;
                }
            case R.id.btn_yuyue:
                // hour is the unit count, hours is the multiplied hour total, and person is the
                // people count; all are sent as strings.
                String hour = et_num_hour.getText().toString();
                String hours = project_total_hour.getText().toString();
                String person = et_num_person.getText().toString();
                // A logged-in user goes straight to the order screen. Otherwise the sign-in screen
                // is opened with the same extras plus "expire" set to 3.
                if (mShared.getBoolean("is_login", false)) {
                    Intent intent = new Intent(this,
                            F2_PublishorderprojectActivity.class);
                    intent.putExtra("project_info", projectInfo);

                    intent.putExtra("total_price", total_price + "");
                    intent.putExtra("total_hour", hour);
                    intent.putExtra("total_hours", hours);
                    intent.putExtra("person", person);
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(this, A1_SigninActivity.class);
                    intent2.putExtra("expire", 3);
                    intent2.putExtra("project_info", projectInfo);
                    intent2.putExtra("total_price", total_price + "");
                    intent2.putExtra("total_hour", hour);
                    intent2.putExtra("total_hours", hours);
                    intent2.putExtra("person", person);
                    startActivity(intent2);
                }

                break;

            default:
                break;
        }

    }


    @Override
    public void setEnterSwichLayout() {
        // Enter and exit transitions use SwitchLayout's scale animations, called through the
        // SwichLayoutInterFace callbacks.
        SwitchLayout.ScaleBig(this, false, null);
    }

    @Override
    public void setExitSwichLayout() {
        SwitchLayout.ScaleSmall(this, true, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the first back-key event finishes the activity; repeated key events and other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);

        }
        return flag;
    }

    @Override
    public void onScroll(int scrollY) {
        // At 300 px of scroll or more, the fixed top bar replaces the floating back button; below
        // that, they swap back.
        if (scrollY >= 300) {
            top_project_detail.setVisibility(View.VISIBLE);
            top_project_backs.setVisibility(View.GONE);
        } else {
            top_project_backs.setVisibility(View.VISIBLE);
            top_project_detail.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the loading panel with its running animation, hides the others and requests the
     * project by id. The handlers then switch to either the main and bottom panels or the error
     * panel.
     */
    private void getDetail() {
        mAnimaLayout.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.GONE);
        mConnLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        iv_ezd_drawable.start();

        RequestParams params = new RequestParams();
        // The request sends the project id, the platform name and a fixed version number 16.
        params.put("id", project_id);
        params.put("platform", "android");
        params.put("ver", 16);
        ResquestClient.get("http://app.example/api/project/detail", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        // Any parsing exception hides the other panels and shows the error panel
                        // with its retry button.
                        try {

                            // The body is decoded with the platform's default charset before JSON
                            // parsing.
                            String jsonStr = new String(arg2);
                            JSONObject object = new JSONObject(jsonStr);

                            System.out.println(object);
                            int succeed = object.getInt("succeed");
                            // Any value of "succeed" other than 1 is handled like a failure: the
                            // error panel and a toast are shown.
                            if (succeed == 1) {

                                // On success the panels are switched before parsing; a later
                                // JSON error switches them again to the error panel.
                                mBottomLayout.setVisibility(View.VISIBLE);
                                mAnimaLayout.setVisibility(View.GONE);
                                mMainLayout.setVisibility(View.VISIBLE);

                                // getInt and getString throw when a key is missing or has the
                                // wrong type, which sends control to the catch block.
                                JSONObject subItemArray = object.getJSONObject("project");
                                int id = subItemArray.getInt("id");
                                String name = subItemArray.getString("name");
                                String unit = subItemArray.getString("unit");
                                String numerical = subItemArray.getString("numerical");
                                int price = subItemArray.getInt("price");
                                String src = subItemArray.getString("src");
                                int status = subItemArray.getInt("status");
                                String updated_at = subItemArray.getString("updated_at");
                                String service_content = subItemArray.getString("service_content");
                                String anti = subItemArray.getString("anti");
                                String tips = subItemArray.getString("tips");
                                int max_unit = subItemArray.getInt("max_unit");
                                int max_people = subItemArray.getInt("max_people");
                                int min_unit = subItemArray.getInt("min_unit");
                                int min_people = subItemArray.getInt("min_people");
                                int primary_price = subItemArray.getInt("primary_price");
                                String content = subItemArray.getString("content");

                                JSONArray jsonArray = subItemArray.getJSONArray("project_image");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    mProjectImage = new ProjectImage(jsonObject.getInt("id"),
                                            jsonObject.getInt("project_id"),
                                            jsonObject.getString("words"),
                                            jsonObject.getString("src"));
                                    list2.add(mProjectImage);
                                }
                                // The carousel is set up from list2 here, before the process
                                // images and projectInfo exist; none of the carousel code reads
                                // projectInfo.
                                setLinstener();
                                getProjectImages();

                                JSONArray jsonAr = subItemArray.getJSONArray("project_processimage");
                                for (int k = 0; k < jsonAr.length(); k++) {
                                    JSONObject Object2 = jsonAr.getJSONObject(k);
                                    ProjectImage mProjectImage2 = new ProjectImage(
                                            Object2.getInt("id"),
                                            Object2.getInt("project_id"),
                                            Object2.getString("words"),
                                            Object2.getString("src"));
                                    list3.add(mProjectImage2);
                                }
                                // The Project is built from the parsed fields and list2. It must
                                // be set before initView and setprojectinfo, and before any
                                // counter click reads its bounds.
                                projectInfo = new Project(id, name, unit, numerical, price, src, status, updated_at, service_content, anti, tips, max_unit, max_people, min_unit, min_people, list2, primary_price, content);
                                initView();
                                // Runs inside the try, so a non-integer "numerical" value thrown
                                // by parseInt also ends on the error panel.
                                setprojectinfo(projectInfo);
                            } else {
                                mAnimaLayout.setVisibility(View.GONE);
                                mMainLayout.setVisibility(View.GONE);
                                mBottomLayout.setVisibility(View.GONE);
                                mConnLayout.setVisibility(View.VISIBLE);
                                Utils.toastView(F1_ProjectDetailActivity.this,
                                        "系统繁忙");
                            }
                        } catch (Exception e) {
                            mAnimaLayout.setVisibility(View.GONE);
                            mMainLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                            mConnLayout.setVisibility(View.VISIBLE);
                            Utils.toastView(F1_ProjectDetailActivity.this,
                                    "系统繁忙");
                        }


                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // A transport failure or an HTTP error status shows the error panel, with
                        // a network-error toast instead of the busy message.
                        mBottomLayout.setVisibility(View.GONE);
                        mAnimaLayout.setVisibility(View.GONE);
                        mMainLayout.setVisibility(View.GONE);
                        mConnLayout.setVisibility(View.VISIBLE);
                        Utils.toastView(F1_ProjectDetailActivity.this,
                                "网络连接错误");
                    }
                });
    }

    /**
     * Fills the main panel from the project and sets num and num_h to the minimums. It then
     * computes the first total price from those starting values.
     */
    public void setprojectinfo(Project projectInfo) {
        // The tips panel is shown only when the project name equals this one fixed name.
        if (projectInfo.getProject_name().equals("肩颈推拿")) {
            project_detail_tips.setVisibility(View.VISIBLE);
        }
        if (projectInfo.getProject_src() != null && projectInfo.getProject_src().length() > 0) {
            mImageLoader
                    .displayImage(projectInfo.getProject_src(), img_project,
                            EZudao.options_lunbo);
        }
        String umer = projectInfo.getNumerical();
        // numerical must be integer text; its value scales every hour total shown.
        project_umerical = Integer.parseInt(umer);
        // Example: min_unit 1 and numerical "60" show 60 as the starting hour total.
        project_total_hour.setText(String.valueOf((projectInfo.getMin_unit() * project_umerical)));
        mServiceDsri.setText(projectInfo.getContent());
        project_total_number.setText(String.valueOf((projectInfo.getMin_people())));
        project_detail_old_price.setText("￥" + projectInfo.getPrimary_price());
        // The original price is drawn with strike-through to set it apart from the current price.
        project_detail_old_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        et_num_person.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_num_person.setText(String.valueOf((projectInfo.getMin_people())));
        // num and num_h start at min_people and min_unit, the values the fields show.
        num = projectInfo.getMin_people();
        num_h = projectInfo.getMin_unit();
        et_num_hour.setInputType(InputType.TYPE_CLASS_NUMBER);
        project_re_unit.setText(projectInfo.getProject_unit());
        et_num_hour.setText(String.valueOf((projectInfo.getMin_unit())));
        // The tags are set for the person buttons, though onClick tells the buttons apart by view
        // id.
        btn_del_person.setTag("-");
        btn_add_person.setTag("+");

        top_title.setText(projectInfo.getProject_name());
        top_title.setFocusable(true);
        top_title.setFocusableInTouchMode(true);
        // Both counters hold their minimum values at this point, so the first price is min_people
        // * min_unit * price.
        getTotalPrice(et_num_person, et_num_hour, projectInfo.getProject_price());
        project_total_price
                .setText(total_price + "");
        // Each text field below is written only when the value is non-empty (or, for the price,
        // positive); otherwise the layout's default text stays. The three long texts pass through
        // ToDBC first.
        if (projectInfo.getService_content().length() > 0) {
            service_content.setText(ToDBC(projectInfo.getService_content()));
        }
        if (projectInfo.getAnti().length() > 0) {
            anti.setText(ToDBC(projectInfo.getAnti()));
        }
        if (projectInfo.getTips().length() > 0) {
            tips.setText(ToDBC(projectInfo.getTips()));
        }
        if (projectInfo.getProject_price() > 0) {
            price.setText((projectInfo.getProject_price()) + "");
        }
        if (projectInfo.getProject_name().length() > 0) {
            project_name.setText(projectInfo.getProject_name());
        }
        if (projectInfo.getNumerical().length() > 0) {
            project_unit_detail.setText(projectInfo.getNumerical());
        }
        if (projectInfo.getProject_unit().length() > 0) {
            txt_unit_project_detail.setText(projectInfo.getProject_unit());
        }
    }

}
