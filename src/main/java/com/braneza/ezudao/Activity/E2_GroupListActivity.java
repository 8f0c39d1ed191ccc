/*
 * Shows the signed-in user's group appointments in a pull-to-refresh list that is filled page by
 * page from one server endpoint. onCreate reads the user from the "user_info" preferences, styles
 * the header and calls getGroupListInfo. That first load builds the adapter and registers the
 * activity as the list's listener. After that, a pull-down runs getGroupListInfo2, which reloads
 * page one into the same list, and a pull-up runs getMoreGroupListInfo, which appends the next
 * page. All three loaders share glist, mGroupAdapter and the dialog field, and tapping a row opens
 * the pay screen with that row's id.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.view.MyProgressDialog;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.GroupInfo;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团约列表activity
 * Class:E2_GroupListActivity
 */
public class E2_GroupListActivity extends  BaseActivity implements IXListViewListener,SwichLayoutInterFace
{
    private ImageView mBack;
    /**
     * The list gets its adapter and listener only after the first successful load, so it shows
     * nothing until that response arrives.
     */
    private XListView mGroupList;
    /**
     * Parsed from the stored "user" JSON; its id is sent as the uid parameter of every list
     * request.
     */
    private USER mUserinfo;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    /**
     * The one backing list for every load: the adapter holds this same reference, and the next
     * page number is computed from its size.
     */
    private List<GroupInfo> glist;
    private GroupAdapter mGroupAdapter;
    /**
     * Reassigned by each loader before its request; the callbacks dismiss whatever dialog this
     * field holds when they run.
     */
    MyProgressDialog dialog;
    private TextView toptitle;
    /**
     * Page size sent as count, and also the divisor used to work out which page to ask for next.
     */
    public static final int NUMPERPAGE=10;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e2_group_list_activity);
        //得到用户信息
        mShared = getSharedPreferences("user_info",Context.MODE_PRIVATE);
        mEditor = mShared.edit();
        // Null when no user has been saved, in which case no USER object is created.
        String str = mShared.getString("user",null);
        if(str != null)
        {
            mUserinfo = new USER();
            try
            {
                JSONObject jason = new JSONObject(str);
                // A JSONException is only printed, so the activity goes on with this USER object
                // as fromJson left it.
                mUserinfo.fromJson(jason);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Created once before any request, so the first load, a refresh and a load-more all work
        // on this same list instance.
        glist=new ArrayList<GroupInfo>();
        mBack=(ImageView)findViewById(R.id.top_view_back);
        mGroupList=(XListView)findViewById(R.id.order_group_listview);
        mBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        //设置顶部样式
        toptitle=(TextView) findViewById(R.id.top_view_title);
        toptitle.setText("团约列表");
        // Plays a scale animation on the header title when the screen opens.
        SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
        animationUtil.startAnimation(toptitle, SwitchAnimationUtil.AnimationType.SCALE);

        //请求网络刷新页面

        getGroupListInfo();

    }

    //网络请求,得到列表
    public void getGroupListInfo()
    {
        // When the network check fails, nothing is requested, no dialog or message is shown, and
        // the list stays empty.
        if(Utils.networkStatusOK(E2_GroupListActivity.this))
        {
        	dialog = new MyProgressDialog(this);
            dialog.show();
            try {
                RequestParams params = new RequestParams();
                // The first load always asks for page 1 with NUMPERPAGE items.
                params.put("uid", mUserinfo.id);// 用户id
                params.put("page", 1); // 第几页
                params.put("count", NUMPERPAGE);//每一页的最大值
                ResquestClient.post("https://app.groupapp.example/api/tuan/list", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody ) {
                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);
                            // "more" is read before "succeed" is checked, so a response without it
                            // throws into the catch below and shows the busy message.
                            int more = object.getInt("more");
                            int succeed = object.getInt("succeed");
                            // Only succeed == 1 counts as success; any other value dismisses the
                            // dialog and shows the busy message.
                            if (succeed == 1) {
                                dialog.dismiss();
                                JSONArray subItemArray = object.getJSONArray("tuans");// 得到一个列表
                                // Every entry must carry all of these keys. A missing or mistyped
                                // field throws into the catch, and entries parsed before it stay
                                // in glist.
                                for (int i = 0; i < subItemArray.length(); i++) {// 初始化glist列表
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    // pay_status becomes the row's paid state, where 0 shows as
                                    // unpaid and 1 as paid. The separate "status" field becomes
                                    // the cancel state, where -2 shows as cancelled.
                                    int status = subItemObject.getInt("pay_status");//得到支付状态
                                    int cancelStatus=subItemObject.getInt("status");
                                    int id = subItemObject.getInt("id");//得到此物品的id
                                    System.out.println(id+"");
                                    String address = subItemObject.getString("address");// 得到地址信息
                                    String appointment_time = subItemObject.getString("appointment_time");// 得到预约时间
                                    System.out.println(appointment_time);
                                    String total_price = subItemObject.getString("transaction_price");// 得到产品价格
                                    JSONObject project_info = subItemObject.getJSONObject("projectInfo");// 得到一个projectinfo对象
                                    String project_name = project_info.getString("name");// 得到产品名称
                                    GroupInfo ginfo = new GroupInfo(address, project_name, appointment_time, total_price,status,id,cancelStatus);// 初始化一个团约info
                                    glist.add(ginfo);// 在glist列表中添加一个ginfo
                                }
                                // The adapter is built only here, after a successful first load.
                                // The refresh and load-more paths call methods on mGroupAdapter
                                // and rely on this having run.
                                mGroupAdapter = new GroupAdapter(E2_GroupListActivity.this, glist);// 构建adapter
                                mGroupList.setAdapter(mGroupAdapter);// 列表构建adapter
                                // Registering the listener here, after the adapter exists, means
                                // pull gestures cannot start the other two loaders before
                                // mGroupAdapter is set.
                                mGroupList.setXListViewListener(E2_GroupListActivity.this, 0);// 添加更新事件
                                // Both gestures are enabled first. Then load-more is turned off
                                // when the server reports more == 0, meaning no further pages.
                                mGroupList.setPullLoadEnable(true);
                                mGroupList.setPullRefreshEnable(true);
                                mGroupList.setRefreshTime();
                                if(more == 0)
                                    mGroupList.setPullLoadEnable(false);
                            }
                            else
                            {
                            	dialog.dismiss();
                            	Utils.toastView(E2_GroupListActivity.this, "系统繁忙");
                            }
                        }
                        catch (Exception e)
                        {
                            dialog.dismiss();
                            Utils.toastView(E2_GroupListActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody ,
                                          Throwable error) {
                    	dialog.dismiss();
                    	Utils.toastView(E2_GroupListActivity.this, "网络连接错误");
                    }
                });
            }
            catch (Exception e)
            {
                // An exception while building or sending the request only closes the dialog.
                dialog.dismiss();
            }
        }
    }



    //网络请求，刷新列表
    public void getGroupListInfo2()
    {
        // Reloads the first page and replaces the list contents; it runs on a pull-down through
        // onRefresh.
        if(Utils.networkStatusOK(E2_GroupListActivity.this))
        {
        	dialog = new MyProgressDialog(this);
            dialog.show();
            try
            {
                RequestParams params = new RequestParams();
                params.put("uid", mUserinfo.id);//用户id
                params.put("page", 1); // 第几页
                params.put("count", NUMPERPAGE);//每一页的最大值
                ResquestClient.post("https://app.groupapp.example/api/tuan/list", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody ) {
                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);
                            int more = object.getInt("more");
                            int succeed = object.getInt("succeed");
                            if (succeed == 1) {
                            	dialog.dismiss();
                                // The old rows are cleared only after a successful response, so a
                                // failed refresh leaves the previous contents on screen.
                                glist.clear();
                                JSONArray subItemArray = object.getJSONArray("tuans");// 得到一个列表
                                for (int i = 0; i < subItemArray.length(); i++) {// 初始化glist列表
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int status = subItemObject.getInt("pay_status");//得到支付状态
                                    int id = subItemObject.getInt("id");//得到此物品的id
                                    System.out.println(id+"");
                                    int cancelStatus=subItemObject.getInt("status");
                                    String address = subItemObject.getString("address");// 得到地址信息
                                    String appointment_time = subItemObject.getString("appointment_time");// 得到预约时间
                                    System.out.println(appointment_time);
                                    String total_price = subItemObject.getString("transaction_price");// 得到产品价格
                                    JSONObject project_info = subItemObject.getJSONObject("projectInfo");// 得到一个projectinfo对象
                                    String project_name = project_info.getString("name");// 得到产品名称
                                    GroupInfo ginfo = new GroupInfo(address, project_name, appointment_time, total_price,status,id,cancelStatus);// 初始化一个团约info
                                    glist.add(ginfo);// 在glist列表中添加一个ginfo
                                }
                                // Both the header and footer indicators are stopped, whichever
                                // gesture started the reload.
                                mGroupList.stopRefresh();
                                mGroupList.stopLoadMore();
                                mGroupList.setRefreshTime();
                                // glist is already the adapter's own list, so this assignment
                                // keeps the two tied, and notifyDataSetChanged redraws the rows.
                                mGroupAdapter.glist = glist;
                                mGroupAdapter.notifyDataSetChanged();
                                // When the server reports no further pages, the load-more footer
                                // is turned off.
                                if(more == 0)
                                    mGroupList.setPullLoadEnable(false);
                            }
                            else
                            {
                            	dialog.dismiss();
                            	Utils.toastView(E2_GroupListActivity.this, "系统繁忙");
                            }
                        }
                        catch (Exception e)
                        {
                            dialog.dismiss();
                            // The error paths stop only the pull-down header, which is the
                            // indicator this method is normally started from.
                            mGroupList.stopRefresh();
                            Utils.toastView(E2_GroupListActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody ,
                                          Throwable error) {
                    	dialog.dismiss();
                    	mGroupList.stopRefresh();
                    	Utils.toastView(E2_GroupListActivity.this, "网络连接错误");
                    }
                });
            }
            catch (Exception e)
            {
                
            }
        }
    }


    //网络请求，更新列表
    public  void getMoreGroupListInfo()
    {
        // Fetches the page after the rows already held and appends it; it runs on a pull-up
        // through onLoadMore.
        if(Utils.networkStatusOK(E2_GroupListActivity.this))
        {
            dialog = new MyProgressDialog(this);
            dialog.show();
            try {
                RequestParams params = new RequestParams();
                params.put("uid", mUserinfo.id);// 用户id
                // The next page comes from the current row count. For example, 0 rows gives
                // ceil(0)+1 = 1, 10 rows gives ceil(1.0)+1 = 2, and 20 rows gives page 3.
                int page=(int)Math.ceil(glist.size()*1.0/NUMPERPAGE)+1;//新一页
                params.put("page", page); // 第几页
                params.put("count", NUMPERPAGE);//每一页的最大值
                ResquestClient.post("https://app.groupapp.example/api/tuan/list", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody ) {
                        try {
                            String jsonStr = new String(responseBody);
                            JSONObject object = new JSONObject(jsonStr);
                            System.out.println(object);
                            // Here "succeed" is read before "more", but both keys are still
                            // required or the catch runs.
                            int succeed = object.getInt("succeed");
                            int more = object.getInt("more");
                            if (succeed == 1) {
                                dialog.dismiss();
                                JSONArray subItemArray = object.getJSONArray("tuans");// 得到一个列表
                                for (int i = 0; i < subItemArray.length(); i++) {// 初始化glist列表
                                    JSONObject subItemObject = subItemArray.getJSONObject(i);
                                    int status = subItemObject.getInt("pay_status");//得到支付状态
                                    int cancelStatus=subItemObject.getInt("status");
                                    int id = subItemObject.getInt("id");//得到此物品的id
                                    System.out.println(id+"");
                                    String address = subItemObject.getString("address");// 得到地址信息
                                    String appointment_time = subItemObject.getString("appointment_time");// 得到预约时间
                                    System.out.println(appointment_time);
                                    String total_price = subItemObject.getString("transaction_price");// 得到产品价格
                                    JSONObject project_info = subItemObject.getJSONObject("projectInfo");// 得到一个projectinfo对象
                                    String project_name = project_info.getString("name");// 得到产品名称
                                    GroupInfo ginfo = new GroupInfo(address, project_name, appointment_time, total_price,status,id,cancelStatus);// 初始化一个团约info
                                    // New entries go to the end of glist, after the pages already
                                    // loaded.
                                    glist.add(ginfo);// 在glist列表中添加一个ginfo
                                }
                                mGroupList.stopRefresh();
                                mGroupList.stopLoadMore();
                                // The adapter reads the same glist, so notifying it is enough to
                                // show the appended rows.
                                mGroupAdapter.notifyDataSetChanged();
                                mGroupList.setRefreshTime();
                                if (more == 0)
                                    mGroupList.setPullLoadEnable(false);
                            }
                            else
                            {
                            	dialog.dismiss();
                            	Utils.toastView(E2_GroupListActivity.this, "系统繁忙");
                            }
                        }catch(Exception e)
                        {
                            dialog.dismiss();
                            // The error paths stop only the load-more footer, which is the
                            // indicator that started this request.
                            mGroupList.stopLoadMore();
                            Utils.toastView(E2_GroupListActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody ,
                                          Throwable error) {
                    	dialog.dismiss();
                    	mGroupList.stopLoadMore();
                    	Utils.toastView(E2_GroupListActivity.this, "网络连接错误");
                    }
                });
            } catch (Exception e) {

            }
        }
    };

    //从服务器获取新的数据
    public void onRefresh(int id)
    {
        // The id passed by the list is ignored. A pull-down always reloads from page 1.
        getGroupListInfo2();
    };

    public void onLoadMore(int id)
    {
        // A pull-up requests the page after the rows already held.
        getMoreGroupListInfo();
    };

    /**
     * Renders each GroupInfo as a row. It reads the list it was constructed with, which is the
     * activity's glist, so changes there appear after notifyDataSetChanged.
     */
    public class GroupAdapter extends BaseAdapter
    {
        private LayoutInflater minflate;
        private List<GroupInfo> glist;
        private Context context;

        public GroupAdapter(Context context,List<GroupInfo> glist)
        {
            this.context=context;
            this.glist=glist;
            minflate=LayoutInflater.from(context);
        }

        public int getCount()
        {
            return glist.size();
        }

        public Object getItem(int position)
        {
            return glist.get(position);
        }

        public long getItemId(int position)
        {
            // The row position doubles as the item id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // A fresh row is inflated and its views are cached in a ViewHolder tag; a recycled row
            // reuses the cached views.
            if(convertView == null)
            {
                holder=new ViewHolder();
                convertView=minflate.inflate(R.layout.e2_group_list_item, null);
                holder.layout_grouplist=(LinearLayout) convertView.findViewById(R.id.layout_grouplist);
                holder.order_name=(TextView)convertView.findViewById(R.id.group_project_name);
                holder.orderStatu=(TextView)convertView.findViewById(R.id.order_item_status_group);                                                                                              
                holder.orderCreateAt=(TextView)convertView.findViewById(R.id.order_item_create_at_group);
                holder.orderAddress=(TextView)convertView.findViewById(R.id.order_item_address_group);
                holder.orderPrice=(TextView)convertView.findViewById(R.id.order_item_price_group);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            // Declared final so the click listener below captures this position's item.
            final GroupInfo ginfo=glist.get(position);
            holder.orderAddress.setText(ginfo.getG_address());//地址
            holder.orderCreateAt.setText(ginfo.getG_appoint_time());//预约时间
            holder.order_name.setText(ginfo.getG_project_name());//产品名称
            holder.orderPrice.setText(ginfo.getG_total_price()+"元");//产品价格

            // The listener is set again on every bind because rows are recycled, so a reused row
            // opens its current item and not an older one.
            holder.layout_grouplist.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                   //点击单元格，进入支付界面
                    Intent gIntent=new Intent(E2_GroupListActivity.this,F2_PublishGroupPayActivity.class);
                    // The pay screen receives the item's id under the "GROUPPAY" key.
                    gIntent.putExtra("GROUPPAY", ginfo.getId());
                    startActivity(gIntent);
                }
            });

            // Pay status 0 shows as unpaid and 1 as paid; any other value sets no text here.
            if(ginfo.getStatus()==0)//没支付
            {
                holder.orderStatu.setText("待支付");
            }
            else if(ginfo.getStatus()==1)//已支付
            {
                holder.orderStatu.setText("已支付");
            }
            
            // This check runs after the pay status, so a cancelled entry shows as cancelled even
            // when it is paid. For example, status 1 with cancel status -2 ends up labelled
            // cancelled.
            if(ginfo.getCancelstatus()==-2)//已取消
            {
                holder.orderStatu.setText("已取消");
            }
            return convertView;
        }
        /**
         * Caches the row's child views so getView does not repeat its findViewById calls on
         * recycled rows.
         */
        public class ViewHolder
        {

            LinearLayout layout_grouplist;
            TextView orderAddress,orderPrice,orderCreateAt,orderStatu,order_name ;
        }
    }

    @Override
    public void setEnterSwichLayout() 
    {
        // Plays the scale-up transition when the screen is entered.
        SwitchLayout.ScaleBig(this, false, null);
    }

    @Override
    public void setExitSwichLayout()
    {
        // Plays the scale-down transition when the screen is left.
        SwitchLayout.ScaleSmall(this, true, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Starts as true, so the back key counts as handled once finish() is called.
        boolean result=true;
        // Only the first press of back, with a repeat count of 0, closes the screen. Held-key
        // repeats and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {
            finish();
        } 
        else 
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }




}
