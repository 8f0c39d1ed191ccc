/*
 * Adds extra time to an existing order. The screen fetches the technician's projects, lets the
 * user pick one, sets a count from 1 to 4 with live totals, and publishes a new order linked to
 * the old order id. The intent extras carry the contact, location, traffic price, previous finish
 * time and old order id. getList fills mlist and the adapter asynchronously. A row click stores
 * the chosen project's id, numerical value and price in fields that the count buttons and the
 * submit listener read. On submit, when trafficprice is not positive and the previous finish hour
 * is 22 or later, a dialog must be confirmed before the order is published.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Adapter.AddHourAdapter;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_SERVICE_TYPE;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.bean.Project;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B3_AddHourActivity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {
	
	private EditText et_num_hour;
	private Button btn_add_person,btn_del_person;
    /**
     * Row positions index into this list, and each fetch replaces it.
     */
    private List<Project> mlist = new ArrayList<Project>(); 
    private AddHourAdapter mAdapter;
    private ListView lv ;
    private TextView txt_add_price;
    private OrderModel mOrderModel;
    private LinearLayout layout_add_select;
    private String mobile_phone,location_name,contact_name;
    private Button btn_jiazhong;
    /**
     * project_id stays 0 until a row is clicked, and submit refuses while it is 0. addbellorderid
     * comes from the "old_orderId" extra and is the last publishOrder argument.
     */
    private int teach_id,project_id,trafficprice,project_price,addbellorderid;
    /**
     * Parsed on submit with the Date(String) constructor, so the extra must be in a form that
     * constructor accepts.
     */
    private String tempfinishtime;
    private TextView txt_add_tips,add_project_unit,top_view_title;
    private LinearLayout layout_add_hour_bottom;
    private ImageView top_view_back;
    private List<ProjectImage> listImgs = new ArrayList<ProjectImage>();
    private List<ProjectImage> listImgs2 = new ArrayList<ProjectImage>();
    private ProjectImage mProjectImage;
    private ProjectImage mProjectImage2;
    private TextView add_totalprice;
    private TextView add_totalprice_danwei;
    private int mCurrentYear;
    /**
     * The selected project's numerical value as text. The count buttons parse it as an int.
     */
    private String pro_Numerical;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3_add_hour_activity);
        mobile_phone = ((String) getIntent().getStringExtra("mobile_phone"));
        teach_id = ((int) getIntent().getIntExtra("teach_id",0));
        location_name = getIntent().getStringExtra("location_name");
        contact_name = getIntent().getStringExtra("contact_name");
        trafficprice = (int) getIntent().getIntExtra("trafficprice", 0);
        tempfinishtime = getIntent().getStringExtra("tempfinishtime");
        addbellorderid = (int) getIntent().getIntExtra("old_orderId", 0);
        
        top_view_back = (ImageView) findViewById(R.id.top_view_back);
        top_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        lv = (ListView) findViewById(R.id.add_hour_list) ;
        lv.setOnItemClickListener(new onitem());
        txt_add_price = (TextView) findViewById(R.id.add_price);
        add_project_unit = (TextView) findViewById(R.id.add_project_unit);
        Calendar calendars = Calendar.getInstance();
        calendars.setTime(new Date());
        mCurrentYear = calendars.get(Calendar.YEAR);
        txt_add_tips = (TextView) findViewById(R.id.txt_add_tips);
        layout_add_hour_bottom = (LinearLayout) findViewById(R.id.layout_add_hour_bottom);
        add_totalprice = (TextView) findViewById(R.id.add_totalprice);
        top_view_title = (TextView) findViewById(R.id.top_view_title);
        add_totalprice_danwei = (TextView) findViewById(R.id.add_totalprice_danwei);
        
        layout_add_select = (LinearLayout) findViewById(R.id.layout_add_select);
        btn_jiazhong = (Button) findViewById(R.id.btn_jiazhong);
        btn_jiazhong.setOnClickListener(new onclickjiazhong());
        
        top_view_title.setText("我要加钟");
        et_num_hour = (EditText) findViewById(R.id.et_num_hour);
        btn_del_person = (Button) findViewById(R.id.btn_del_person);
        btn_del_person.setOnClickListener(this);
        btn_add_person = (Button) findViewById(R.id.btn_add_person);
        btn_add_person.setOnClickListener(this);
        et_num_hour.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_num_hour.setText(String.valueOf(num));
        
        mOrderModel = new OrderModel(this);
	    mOrderModel.addResponseListener(this);
	    
        getList();
	}
	/**
	 * The current count. Each project selection resets it to 1, and the buttons and submit keep it
	 * between 1 and 4.
	 */
	int num = 1;
	
    
    /**
     * Sends a GET with id set to teach_id. On success it parses the body as JSON; when succeed is
     * 1, each "project" entry and its "project_image" entries become a Project, and a new adapter
     * is set on the list. Any other succeed value shows a busy toast.
     */
    private void getList() {
  		RequestParams params = new RequestParams();
  		params.put("id", teach_id);
  		ResquestClient.get("http://api.service.example/api/project/project", params, new AsyncHttpResponseHandler() {
  			@Override
  			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
  				  try {
					String jsonStr = new String(responseBody);
					JSONObject object = new JSONObject(jsonStr);
					System.out.println(object);
					int succeed = object.getInt("succeed");
					// mlist is replaced before succeed is checked.
					mlist = new ArrayList<Project>();
					if (succeed == 1){
						JSONArray subItemArray = object.getJSONArray("project");
						for (int i = 0; i < subItemArray.length(); i++) {
							JSONObject subItemObject = subItemArray.getJSONObject(i);
							int id = subItemObject.getInt("id");
							String name = subItemObject.getString("name");
							String unit = subItemObject.getString("unit");
						    String numerical = subItemObject.getString("numerical");
							int price = subItemObject.getInt("price");
	                        String src = subItemObject.getString("src");
	                        int status = subItemObject.getInt("status");
	                        String updated_at = subItemObject.getString("updated_at");
	                        String service_content = subItemObject.getString("service_content");
	                        String anti = subItemObject.getString("anti");
	                        String tips = subItemObject.getString("tips");
	                        int max_unit = subItemObject.getInt("max_unit");
	                        int max_people = subItemObject.getInt("max_people");
	                        int min_unit = subItemObject.getInt("min_unit");
	                        int min_people = subItemObject.getInt("min_people");
	                        int primary_price = subItemObject.getInt("primary_price");
	                        String content2 = subItemObject.getString("content");
	                        JSONArray jsonArray = subItemObject.getJSONArray("project_image");
	                        //图片
	                        for (int j = 0; j < jsonArray.length(); j++) {
	                        	JSONObject jsonObject = jsonArray.getJSONObject(j);
	                        	int project_id = jsonObject.getInt("id");
	                        	int projectIds = jsonObject.getInt("project_id");
	                        	String words = jsonObject.getString("words");
	                        	String srcs = jsonObject.getString("src");

	                        	mProjectImage = new ProjectImage(project_id, projectIds,words, srcs);
	                        	listImgs.add(mProjectImage);
							}
	                        Project p = new Project(id, name, unit, numerical, price, src, status, updated_at, service_content, anti, tips, max_unit, max_people, min_unit, min_people, listImgs, primary_price, content2);
	                        mlist.add(p);
						}
		                mAdapter = new AddHourAdapter(B3_AddHourActivity.this, mlist);
		                lv.setAdapter(mAdapter);
					}else{
						Utils.toastView(B3_AddHourActivity.this, "系统繁忙");
					}
				} catch (Exception e) {
				}				  
  			}
  			
  			@Override
  			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
  				Utils.toastView(B3_AddHourActivity.this, "网络连接错误");
  			}
  		});
  	}
    /**
     * Handles a row click. It resets the count to 1, copies the project's id, numerical value and
     * price into fields, and shows the numerical value, unit and a total of one unit's price.
     */
    class onitem implements AdapterView.OnItemClickListener {

 		@Override
 		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           
 			txt_add_tips.setVisibility(View.GONE);
 			layout_add_hour_bottom.setVisibility(View.VISIBLE);
 			num = 1;
 			et_num_hour.setText(String.valueOf(num));
 			Project p = mlist.get(position);

 			project_id = p.getProject_id();
 			pro_Numerical = p.getNumerical();
 			project_price = p.getProject_price();
 			txt_add_price.setText(p.getNumerical()+"");
 			add_project_unit.setText(p.getProject_unit());
 			add_totalprice.setText(p.getProject_price()+"");
 			add_totalprice_danwei.setText("元");
			
 			if (view.getTag() instanceof AddHourAdapter.Viewhodler) {
				 AddHourAdapter.Viewhodler tag = (AddHourAdapter.Viewhodler) view.getTag();
				 // The check map is cleared and then holds only the clicked position, so a single
				 // row shows as selected.
				 mAdapter.isCheckMap.clear();
				 mAdapter.isCheckMap.put(position, true);
				 // 更新数据
				 mAdapter.notifyDataSetChanged();
			}
 		}
     	
     }
    
    @Override
    public void onClick(View v) {
        // The minus and plus buttons change num one step at a time. Digits typed in the field are
        // used only on submit; here only an empty field is checked.
        switch (v.getId()) {
        
            case R.id.btn_del_person:
            	String numsString = et_num_hour.getText().toString();
            	// An empty field resets the count to 1 and the total price to one unit.
            	if (numsString==null||numsString.equals("")) {
            		num = 1;
            		et_num_hour.setText("1");
            		add_totalprice.setText(new StringBuilder().append(num*project_price).toString());
            		break;
				}
            	// num is decremented first and then restored if it falls below 1, so at 1 the
            	// press does nothing.
            	num--;
            	if (num < 1) {
					num++;
					break;
				}
                // Example: with price 198, numerical "60" and count 3, minus gives count 2, total
                // 396 and displayed amount 120.
                et_num_hour.setText(String.valueOf(num));
                add_totalprice.setText(new StringBuilder().append(num*project_price).toString());
                // A project must be selected first so that pro_Numerical holds digits for
                // parseInt.
                int mi=Integer.parseInt(pro_Numerical);
                int en=Integer.parseInt(et_num_hour.getText().toString());
                int ien=mi*en;
                txt_add_price.setText(new StringBuilder().append(ien).toString());
                break;
            case R.id.btn_add_person:
            	String numString = et_num_hour.getText().toString();
            	if (numString==null||numString.equals("")) {
            		num = 1;
            		et_num_hour.setText("1");
            		add_totalprice.setText(new StringBuilder().append(num*project_price).toString());
            		break;
				}
            	// num is incremented first and undone above 4, so 4 is the ceiling and a fifth
            	// press changes nothing.
            	num++;
            	if (num > 4) {
            		num--;
            		break;
				}
                et_num_hour.setText(String.valueOf(num));
                add_totalprice.setText(new StringBuilder().append(num*project_price).toString());
                int mis=Integer.parseInt(pro_Numerical);
                int ens=Integer.parseInt(et_num_hour.getText().toString());
                // The displayed amount is numerical times count; with numerical "60", a count of 4
                // shows 240.
                int iens=mis*ens;
                txt_add_price.setText(new StringBuilder().append(iens).toString());
                break;

        }
    }
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Reacts only to the publish response and opens the details screen for the id of the order
        // the model just stored.
        if (url.endsWith("/order/publish")) {
            Intent intent = new Intent(this, B1_TechProjectOrderDetailsActivity.class);
            intent.putExtra(B1_TechProjectOrderDetailsActivity.ORDER_ID,
                    mOrderModel.orderInfo.id);
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * The submit button. It clamps the count, sets the total, then publishes the extra-time order
     * through one of three branches.
     */
    class onclickjiazhong implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (project_id==0) {
	            Utils.toastView(B3_AddHourActivity.this,"请选择加钟的项目");
			}else {
				// A typed count is kept within 1 to 4, and the total follows it.
				String typed = et_num_hour.getText().toString();
				// Only 1 to 9 digits are accepted. For example, "7" becomes 4 and "0" becomes 1,
				// while text such as "-2" or "" leaves num unchanged.
				if (typed.matches("[0-9]{1,9}")) {
					num = Math.max(1, Math.min(4, Integer.parseInt(typed)));
				}
				et_num_hour.setText(String.valueOf(num));
				add_totalprice.setText(new StringBuilder().append(num*project_price).toString());
				System.out.println(trafficprice+"@trafficprice");
				// With a positive traffic price, the order is published at once with no late-hour
				// check.
				if (trafficprice>0) {
					int hour= num;
					// The total is read back from the displayed text, set just above from the count.
					String total_price=add_totalprice.getText().toString();
					// The unit label next to the total is overwritten with the current time as
					// MM-dd HH:mm.
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		            Calendar calendar = Calendar.getInstance();
		            String mDays = df.format(calendar.getTime());
	                add_totalprice_danwei.setText(mDays);
		       		String s = tempfinishtime;
		       		// The new order's service time is taken from the previous finish time, not the
		       		// current time.
		       		Date date = new Date(s);
		       		SimpleDateFormat formatdateTime = new SimpleDateFormat("MM-dd HH:mm");
		       		String dateString = formatdateTime.format(date);
		       		System.out.println(dateString+"---");
					CONTENT content = new CONTENT();
					content.text="加钟";
					LOCATION location = new LOCATION();
					location.name=location_name;
					// The service time is the previous finish time's year joined to its
					// month-day-time, e.g. "2024-" + "05-12 21:30".
					mOrderModel.publishOrder(project_id,	new SimpleDateFormat("yyyy-").format(date) + dateString, hour, total_price, content, location, contact_name, mobile_phone, teach_id, ENUM_ORDER_SERVICE_TYPE.ORDER_SERVICE_TYPE_MY.value(), 1,0,addbellorderid);
					// The screen closes right after the publish request is sent.
					finish();
				}else {
					System.out.println(tempfinishtime+"tempfinishtime");
		       		String s = tempfinishtime;
		       		Date date = new Date(s);
		       		// Reads the hour of day, 0 to 23. For example, 22:15 gives 22 and opens the
		       		// dialog, while 21:59 gives 21 and publishes directly.
		       		SimpleDateFormat formatdateTime = new SimpleDateFormat("HH");
		       		int  iTempfinishtime=Integer.valueOf(formatdateTime.format(date));
		       		System.out.println(iTempfinishtime);
					if (iTempfinishtime>=22) {
						// The dialog's text mentions a 20 yuan overtime charge, and its positive
						// button publishes with 20 in place of 0.
						final MyDialog myDialog = new MyDialog(B3_AddHourActivity.this, "加钟", "您加钟时间已超过晚间22点，需收取加班费20元", "是", "否");
						myDialog.show();
						myDialog.positive.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The count and total are read when the dialog's yes button is
								// tapped, not when the dialog opens.
								int hour= num;
								String total_price=add_totalprice.getText().toString();
								SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
					            Calendar calendar = Calendar.getInstance();
					            String mDays = df.format(calendar.getTime());
					            add_totalprice_danwei.setText(mDays);
					       		String s = tempfinishtime;
					       		Date date = new Date(s);
					       		SimpleDateFormat formatdateTime = new SimpleDateFormat("MM-dd HH:mm");
					       		String dateString = formatdateTime.format(date);
					       		System.out.println(dateString+"---");
								CONTENT content = new CONTENT();
								content.text="加钟";
								LOCATION location = new LOCATION();
								location.name=location_name;
								// This call matches the other branches except for 20 in the
								// argument before the old order id.
								mOrderModel.publishOrder(project_id,	new SimpleDateFormat("yyyy-").format(date) + dateString, hour, total_price, content, location, contact_name, mobile_phone, teach_id, ENUM_ORDER_SERVICE_TYPE.ORDER_SERVICE_TYPE_MY.value(), 1,20,addbellorderid);
								finish();
								// finish() runs before dismiss(), so the dialog is closed while
								// the activity is finishing.
								myDialog.dismiss();
							}	
						});
						myDialog.negative.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Declining only closes the dialog. Nothing is published, and the
								// screen stays open for another try.
								myDialog.dismiss();
							}
						});
					}else {
					int hour= num;
					String total_price=add_totalprice.getText().toString();
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		            Calendar calendar = Calendar.getInstance();
		            String mDays = df.format(calendar.getTime());
		            add_totalprice_danwei.setText(mDays);
		       		// The variables declared above for the hour check are reassigned here rather
		       		// than redeclared.
		       		s = tempfinishtime;
		       		date = new Date(s);
		       		formatdateTime = new SimpleDateFormat("MM-dd HH:mm");
		       		String dateString = formatdateTime.format(date);
		       		System.out.println(dateString+"---");
					CONTENT content = new CONTENT();
					content.text="加钟";
					LOCATION location = new LOCATION();
					location.name=location_name;
					// The same publish call as the traffic-price branch, with 0 before the old
					// order id, followed by closing the screen.
					mOrderModel.publishOrder(project_id,	new SimpleDateFormat("yyyy-").format(date) + dateString, hour, total_price, content, location, contact_name, mobile_phone, teach_id, ENUM_ORDER_SERVICE_TYPE.ORDER_SERVICE_TYPE_MY.value(), 1,0,addbellorderid);
					finish();

					}
				}
			}
		}
    	
    }
}
