/*
 * Shows a technician's comments in a pull-to-refresh list and pages through them with
 * CommentModel. onCreate takes the technician from the intent, registers this screen for the
 * model's responses and requests the first page. Pulling down asks for the first page again, and
 * pulling up asks for the next one. Every /comment/list response stops the list's spinners, points
 * the adapter at the model's dataList and turns pull-up on only while the model's more flag is
 * non-zero.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Adapter.CommentAdapter;
import com.braneza.ezudao.Model.CommentModel;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class B2_CommentDetailActivity extends BaseActivity implements IXListViewListener, BusinessResponse {

    /**
     * Intent extra key. The caller must put a serializable SIMPLE_USER under it, because onCreate
     * and both list callbacks read mTechnicianInfo.id directly.
     */
    public static final String TECHNICIAN_INFO = "technician_info";

    private SIMPLE_USER mTechnicianInfo;

    private XListView mListView;
    private CommentAdapter mCommentAdapter;
    private TextView mTitle;
    private ImageView top_view_back;

    private CommentModel mCommentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2_comment_detail_activity);
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mTitle.setText("评价");
        mTechnicianInfo = (SIMPLE_USER) getIntent().getSerializableExtra(
                TECHNICIAN_INFO);
        mListView = (XListView) findViewById(R.id.comment_detail_list);
        top_view_back = (ImageView) findViewById(R.id.top_view_back);
        top_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommentModel = new CommentModel(this);
        // The listener is registered before the first request, so the response reaches
        // OnMessageResponse.
        mCommentModel.addResponseListener(this);
        
        // The request goes out before the adapter exists. The adapter starts with the model's
        // dataList, and each response assigns dataList to it again.
        mCommentModel.getCommentList(mTechnicianInfo.id);
        mCommentAdapter = new CommentAdapter(this,
                mCommentModel.dataList);
        mListView.setAdapter(mCommentAdapter);
        // The listener id is 0, and neither onRefresh nor onLoadMore reads it.
        mListView.setXListViewListener(this, 0);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setRefreshTime();
    }
    
    @Override
    public void onRefresh(int id) {
        mCommentModel.getCommentList(mTechnicianInfo.id);
    }

    @Override
    public void onLoadMore(int id) {
        mCommentModel.getCommentListMore(mTechnicianInfo.id);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        if (url.endsWith("/comment/list")) {
            // Both spinners are stopped, because one handler serves both refresh and load-more.
            mListView.stopRefresh();
            mListView.stopLoadMore();

            mCommentAdapter.mList = mCommentModel.dataList;
            mCommentAdapter.notifyDataSetChanged();

            // A zero more flag means there is no further page, so pull-up is turned off. Any other
            // value turns it back on.
            if (mCommentModel.more == 0) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        }
    }

}
