/*
 * Shows a payment screen that only sets its title and wires the back image. onClick finishes the
 * activity without checking which view was tapped, because the back image is the only view given
 * this listener.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;

public class G1_PayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView  mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g1_pay_activity);
        initView();
        setListener();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.top_view_back);
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mTitle.setText("支付");
    }

    private void setListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
