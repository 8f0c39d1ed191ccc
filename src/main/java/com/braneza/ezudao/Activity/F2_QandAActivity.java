/*
 * Shows a fixed list of nine question rows whose answer panels expand and collapse when tapped,
 * under a title bar with a back button. onCreate inflates the layout, then initView finds every
 * view, and only after that setListener attaches this activity as the click listener. The order
 * matters because the listeners are set on the fields that initView fills. All clicks go to one
 * onClick that dispatches on the view id. Both the title-bar back button and the hardware back key
 * close the screen.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

public class F2_QandAActivity extends BaseActivity implements View.OnClickListener, SwichLayoutInterFace {
    private ImageView mBack;
    private TextView  mTitle;
    /**
     * Each ll_questionN is paired by its number with ll_answerN: the question row is the tap
     * target, and the answer row is the panel whose visibility flips.
     */
    private LinearLayout ll_question, ll_question2, ll_question3, ll_question4, ll_question5, ll_question6, ll_question7, ll_question8, ll_question9;
    private LinearLayout ll_answer, ll_answer2, ll_answer3, ll_answer4, ll_answer5, ll_answer6, ll_answer7, ll_answer8, ll_answer9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2_qanda_activity);
        initView();
        setListener();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.top_view_back);
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mTitle.setText("常见问答");

    	// Starts a SCALE animation on the title as soon as the title view is found and its text is
    	// set.
    	new SwitchAnimationUtil().startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);

        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
        ll_question2 = (LinearLayout) findViewById(R.id.ll_question2);
        ll_answer2 = (LinearLayout) findViewById(R.id.ll_answer2);
        ll_question3 = (LinearLayout) findViewById(R.id.ll_question3);
        ll_answer3 = (LinearLayout) findViewById(R.id.ll_answer3);
        ll_question4 = (LinearLayout) findViewById(R.id.ll_question4);
        ll_answer4 = (LinearLayout) findViewById(R.id.ll_answer4);
        ll_question5 = (LinearLayout) findViewById(R.id.ll_question5);
        ll_answer5 = (LinearLayout) findViewById(R.id.ll_answer5);

        ll_question6 = (LinearLayout) findViewById(R.id.ll_question6);
        ll_answer6 = (LinearLayout) findViewById(R.id.ll_answer6);
        ll_question7 = (LinearLayout) findViewById(R.id.ll_question7);
        ll_answer7 = (LinearLayout) findViewById(R.id.ll_answer7);
        ll_question8 = (LinearLayout) findViewById(R.id.ll_question8);
        ll_answer8 = (LinearLayout) findViewById(R.id.ll_answer8);
        ll_question9 = (LinearLayout) findViewById(R.id.ll_question9);
        ll_answer9 = (LinearLayout) findViewById(R.id.ll_answer9);

    }

    private void setListener() {
        mBack.setOnClickListener(this);
        // Only the back image and the question rows get listeners, so tapping an answer panel does
        // nothing through this activity.
        ll_question.setOnClickListener(this);
        ll_question2.setOnClickListener(this);
        ll_question3.setOnClickListener(this);
        ll_question4.setOnClickListener(this);
        ll_question5.setOnClickListener(this);
        ll_question6.setOnClickListener(this);
        ll_question7.setOnClickListener(this);
        ll_question8.setOnClickListener(this);
        ll_question9.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids not matched by any case fall through the switch without effect.
        switch (v.getId()) {
            case R.id.top_view_back:
                finish();
                break;
            case R.id.ll_question:
                // Toggle rule: GONE becomes VISIBLE, and any other state (VISIBLE or INVISIBLE)
                // becomes GONE. If the layout starts an answer as GONE, the first tap opens it and
                // the second tap closes it again.
                ll_answer.setVisibility(ll_answer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question2:
                ll_answer2.setVisibility(ll_answer2.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question3:
                ll_answer3.setVisibility(ll_answer3.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question4:
                ll_answer4.setVisibility(ll_answer4.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question5:
                ll_answer5.setVisibility(ll_answer5.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question6:
                ll_answer6.setVisibility(ll_answer6.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question7:
                ll_answer7.setVisibility(ll_answer7.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question8:
                ll_answer8.setVisibility(ll_answer8.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_question9:
                ll_answer9.setVisibility(ll_answer9.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;

        }

    }


    /**
     * Enter and exit transitions for SwichLayoutInterFace come from SwitchLayout's ScaleBig and
     * ScaleSmall calls, with this activity as the target.
     */
    @Override
    public void setEnterSwichLayout() {
        SwitchLayout.ScaleBig(this,false,null);

    }

    @Override
    public void setExitSwichLayout() {
        SwitchLayout.ScaleSmall(this,true,null);

    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press closes the screen. Repeat events from holding
		// the key, and every other key, go to the base class.
		if( keyCode ==  KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

}
