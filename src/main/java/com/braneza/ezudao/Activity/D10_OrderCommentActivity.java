/*
 * Shows a finished order's number, place, appointment time and price, and lets the user rate it
 * with one to five stars plus free text. The comment is sent through CommentModel. The ORDER_INFO
 * extra is read before anything else, and all the display fields come from it. Star taps, back and
 * submit share one onClick, and mCommentRank is the only rating state; it starts at 1. When the
 * response for the comment send URL arrives, this screen is replaced by the completion activity.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Model.CommentModel;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class D10_OrderCommentActivity extends BaseActivity implements View.OnClickListener, BusinessResponse
{
    /**
     * Intent extra key under which the caller passes the Serializable ORDER_INFO.
     */
    public final static String ORDER_INFO = "order_info";

    private ImageView mBack, mStarOne, mStarTwo, mStarThree, mStarFour, mStarFive;
    private TextView mTitle, mSn, mTime, mLocation, mPrice;
    private EditText mContent;
    private Button mSubmit;

    private ORDER_INFO mOrderinfo;
    /**
     * Star count from 0 to 5; onCreate sets it to 1 before the user can submit.
     */
    private int mCommentRank = 0;

    private CommentModel mCommentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.d10_order_comment_activity);

        mOrderinfo = (ORDER_INFO) this.getIntent().getSerializableExtra(ORDER_INFO);

        mBack = (ImageView) this.findViewById(R.id.top_view_back);
        mTitle = (TextView) this.findViewById(R.id.top_view_title);
        mSn = (TextView) this.findViewById(R.id.comment_sn);
        mTime = (TextView) this.findViewById(R.id.comment_time);
        mLocation = (TextView) this.findViewById(R.id.comment_location);
        mPrice = (TextView) this.findViewById(R.id.comment_price);
        mStarOne = (ImageView) this.findViewById(R.id.comment_star_one);
        mStarTwo = (ImageView) this.findViewById(R.id.comment_star_two);
        mStarThree = (ImageView) this.findViewById(R.id.comment_star_three);
        mStarFour = (ImageView) this.findViewById(R.id.comment_star_four);
        mStarFive = (ImageView) this.findViewById(R.id.comment_star_five);
        mContent = (EditText) this.findViewById(R.id.comment_content);
        mSubmit = (Button) this.findViewById(R.id.comment_submit);

        mTitle.setText(R.string.order_evaluate_complete);
        mBack.setOnClickListener(this);
        mStarOne.setOnClickListener(this);
        mStarTwo.setOnClickListener(this);
        mStarThree.setOnClickListener(this);
        mStarFour.setOnClickListener(this);
        mStarFive.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        mCommentModel = new CommentModel(this);
        mCommentModel.addResponseListener(this);

        // Default rating, so a submit with no star tapped sends rank 1.
        this.selectRank(1);

        setOrderinfo();
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.top_view_back:
            {
                this.finish();
            }
            break;

            case R.id.comment_star_one:
            {
                this.selectRank(1);
            }
            break;

            case R.id.comment_star_two:
            {
                this.selectRank(2);
            }
            break;

            case R.id.comment_star_three:
            {
                this.selectRank(3);
            }
            break;

            case R.id.comment_star_four:
            {
                this.selectRank(4);
            }
            break;

            case R.id.comment_star_five:
            {
                this.selectRank(5);
            }
            break;

            case R.id.comment_submit:
            {
                // Rank 0 would mean no star chosen. Ranks 1 to 5 go to publishComment with the
                // order id and the raw text, which may be empty.
                if (mCommentRank == 0)
                {
                    Utils.toastView(D10_OrderCommentActivity.this, this.getString(R.string.please_choose_servic_evaluation));
                }
                else
                {
                    mCommentModel.publishComment(mOrderinfo.id, mCommentRank, mContent.getText().toString());
                }
            }
            break;
        }
    }


    private void setOrderinfo()
    {
        // Each field is set only when its string is non-empty; otherwise the layout's own text
        // stays.
        if (mOrderinfo.order_sn.length() > 0)
        {
            mSn.setText(mOrderinfo.order_sn);
        }
        if (mOrderinfo.location.name.length() > 0)
        {
            mLocation.setText(mOrderinfo.location.name);
        }
        if (mOrderinfo.appointment_time.length() > 0)
        {
            String s = mOrderinfo.appointment_time;
            // Uses Date's legacy string parser, which throws IllegalArgumentException on text it
            // cannot parse. The result is shown as year-month-day hour:minute in the default time
            // zone.
            Date date = new Date(s);
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateString = sFormat.format(date);

            mTime.setText(dateString);
        }
        if (mOrderinfo.transaction_price.length() > 0)
        {
            // Appends the yuan character to the price string as given, with no number formatting.
            mPrice.setText(mOrderinfo.transaction_price + "元");
        }

    }

    private void selectRank(int rank)
    {
        // All stars are switched off first, then the first rank stars are lit. For example, rank 3
        // lights one, two and three and leaves four and five off, and rank 0 leaves every star
        // off.
        mCommentRank = rank;
        mStarOne.setImageResource(R.drawable.b7_star_off);
        mStarTwo.setImageResource(R.drawable.b7_star_off);
        mStarThree.setImageResource(R.drawable.b7_star_off);
        mStarFour.setImageResource(R.drawable.b7_star_off);
        mStarFive.setImageResource(R.drawable.b7_star_off);

        if (rank > 0)
        {
            mStarOne.setImageResource(R.drawable.b7_star_on);
        }
        if (rank > 1)
        {
            mStarTwo.setImageResource(R.drawable.b7_star_on);
        }
        if (rank > 2)
        {
            mStarThree.setImageResource(R.drawable.b7_star_on);
        }
        if (rank > 3)
        {
            mStarFour.setImageResource(R.drawable.b7_star_on);
        }
        if (rank > 4)
        {
            mStarFive.setImageResource(R.drawable.b7_star_on);
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
    {
        // Any response for the send URL counts as success, since neither status nor body is
        // checked. finish runs before startActivity, but both complete, so the completion screen
        // takes this one's place.
        if (url.endsWith("/comment/send"))
        {
            Intent intent = new Intent(this, D11_OrderCommentCompleteActivity.class);
            this.finish();
            this.startActivity(intent);
        }
    }
}
