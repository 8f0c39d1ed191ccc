/*
 * Shows a technician's bookable hours for today and the next three days as a grid and returns the
 * chosen slot to the caller. onCreate reads the technician from the intent, records the current
 * hour and minute, builds the fixed list of hours, wires the views and then asks the server for
 * the technician's busy hours. The response fills one list per day; the radio group swaps which
 * list the grid adapter gets and which date prefix it uses. A tap on a cell that is not gray
 * finishes the activity with result code 80 and a "timedata" extra of date prefix plus hour.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class D3_BusyStateActivity extends BaseActivity{
	
	private TextView mtitle;
	private ImageView mback;
	private GridView mGrid;
	private ImageView iv_ezd;
	private AnimationDrawable iv_ezd_drawable;
	private RadioGroup mGroup;
	private RadioButton r_dahoutian;
	private BusyStateAdapter mAdapter;
	private RadioButton rb;
	/**
	 * Hours shown as cells, one per entry; data() replaces this list with 12 to 22, and every
	 * adapter built here shares it.
	 */
	private List<Integer> mtime = new ArrayList<Integer>();
	/**
	 * Busy hours per day, filled by getTime() from entries 0 to 3 of the server's "free" array;
	 * init() replaces all four lists before the request is sent.
	 */
	private List<Integer> mtoday = new ArrayList<Integer>();
	private List<Integer> mtomorrow = new ArrayList<Integer>();
	private List<Integer> mhoutian = new ArrayList<Integer>();
	private List<Integer> mdahoutian = new ArrayList<Integer>();
	private int mAction;  // selected day: 1 = today ... 4 = three days ahead
	/**
	 * Date prefix in "MM-dd " form, trailing space included, put before the tapped hour text in
	 * the result.
	 */
	private String mDays;
	/**
	 * Read from the TECHNICIAN_INFO extra; getTime() sends its id, so the starting intent must
	 * carry it.
	 */
	private SIMPLE_USER mTechnicianInfo;
	public static final String TECHNICIAN_INFO = "technician_info";
	private RadioButton ra_today;
	private RadioButton ra_tommor;
	private RadioButton ra_houtian;
	private RadioButton ra_dahoutian;
	/**
	 * Hour and minute at creation; getNextHour and isre are set only when the minute is past 15.
	 */
	private int getHour;
	private int getMin;
	private int getNextHour;
	private boolean isre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d3_busy_state_activity);
		mTechnicianInfo = (SIMPLE_USER)getIntent().getSerializableExtra(TECHNICIAN_INFO);
		ra_today = (RadioButton) findViewById(R.id.r_today);
		ra_tommor = (RadioButton) findViewById(R.id.r_tomorrow);
		ra_houtian = (RadioButton) findViewById(R.id.r_houtian);
		ra_dahoutian = (RadioButton) findViewById(R.id.r_dahoutian);
		
		ra_today.setTextColor(Color.parseColor("#FFFFFFFF"));
		ra_tommor.setTextColor(Color.parseColor("#FF000000"));
		ra_houtian.setTextColor(Color.parseColor("#FF000000"));
		ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));
		SimpleDateFormat df = new SimpleDateFormat("HH");
		Calendar calendar = Calendar.getInstance();
		String date = df.format(calendar.getTime());
		getHour = Integer.parseInt(date);
		
		SimpleDateFormat dfs = new SimpleDateFormat("mm");
		Calendar calendar2s = Calendar.getInstance();
		String dates = dfs.format(calendar2s.getTime());
		getMin  = Integer.parseInt(dates);
		
		// At 14:20, getHour is 14 and getMin is 20, so getNextHour becomes 15 and isre is true; at
		// 14:10 both stay at their defaults.
		if(getMin > 15){
			getNextHour = getHour+1;
			isre = true;
		}
		// data() must run before the response builds the adapter from mtime, and init() must run
		// before getTime() because the request uses iv_ezd and the fresh day lists.
		data();
		init();
		getTime();
	}
	
	public void init(){
		mtoday = new ArrayList<Integer>();
		mtomorrow = new ArrayList<Integer>();
		mhoutian = new ArrayList<Integer>();
		mdahoutian = new ArrayList<Integer>();
		mtitle = (TextView) findViewById(R.id.top_view_title);
		mtitle.setText("选择预约时间");
		mback = (ImageView) findViewById(R.id.top_view_back);
		mGrid = (GridView) findViewById(R.id.busystategride);
		iv_ezd = (ImageView) findViewById(R.id.iv_busy_ezd);
		// The cast needs the loading image's background to be an AnimationDrawable; getTime()
		// starts it.
		iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
		rb = (RadioButton) findViewById(R.id.r_today);
		rb.setChecked(true);
		mAction = 1;
		SimpleDateFormat df = new SimpleDateFormat("MM-dd ");
		Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		mDays = df.format(calendar.getTime());
		r_dahoutian = (RadioButton) findViewById(R.id.r_dahoutian);
		// The fourth button's label is set to the date three days ahead, in the same format as
		// mDays.
		calendar.roll(Calendar.DAY_OF_YEAR, 3);
		r_dahoutian.setText(df.format(calendar.getTime()));
		mGroup = (RadioGroup) findViewById(R.id.rgroup_busy);
		mGroup.setOnCheckedChangeListener(new mgropcheckchang());
		mtitle.setText("选择预约时间");
		mback.setOnClickListener(new mBackClick());
	}
	/**
	 * Sends one asynchronous request for the technician's busy hours while the loading image
	 * shows; on success it fills the four day lists and shows today's grid.
	 */
	private void getTime(){
		
		iv_ezd.setVisibility(View.VISIBLE);
		iv_ezd_drawable.start();
		
		try {
			JSONObject keyObject = new JSONObject();
			keyObject.put("appid", "YOUR_APP_ID");
			keyObject.put("version", "1.0");
			keyObject.put("time", System.currentTimeMillis());
			JSONObject abc = new JSONObject();
			abc.put("appInfo", keyObject);
			RequestParams params = new RequestParams();
			// "dat" carries an appInfo object of app id, version and current time in milliseconds;
			// "employee" is the technician id.
			params.put("dat", abc);
			params.put("employee", mTechnicianInfo.id);
			ResquestClient.get("http://app.backend.example/api/technician/free", params,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The loading image is hidden on both success and failure.
					iv_ezd.setVisibility(View.GONE);
					try {
						String jsonStr = new String(responseBody);
						JSONObject object = new JSONObject(jsonStr);
						System.out.println(object);
						int succeed = object.getInt("succeed");
						if(succeed==1){
							// The day selector is made visible only on a succeed value of 1.
							mGroup.setVisibility(View.VISIBLE);
							// Each element is read as a string and parsed as its own array: an
							// entry of "[13,15]" at index 0 adds 13 and 15 to mtoday, so those
							// cells show gray. Entries past index 3 are ignored.
							JSONArray mArray	= object.getJSONArray("free");
							for(int i =0;i<mArray.length();i++){
								if(i==0){
									String todayStr = mArray.getString(i);
									System.out.println(todayStr+"elementStr");
									JSONArray mArray2 = new JSONArray(todayStr);
									for(int j=0;j<mArray2.length();j++){
										int today = mArray2.getInt(j);
										System.out.println(today+"mtoday");
										mtoday.add(today);
									}
								}
								else if(i==1){
									String tomorrowStr = mArray.getString(i);
									JSONArray mArray3 = new JSONArray(tomorrowStr);
									for(int a=0;a<mArray3.length();a++){
										int tom = mArray3.getInt(a);
										mtomorrow.add(tom);
										System.out.println(tom+"tom");
									}
								}
								else if(i==2){
									String houtianStr = mArray.getString(i);
									JSONArray mArray4 = new JSONArray(houtianStr);
									for(int b=0;b<mArray4.length();b++){
										int houtian = mArray4.getInt(b);
										mhoutian.add(houtian);
										System.out.println(houtian+"houtian");
									}
								}
								else if(i==3){
									String dahoutianStr = mArray.getString(i);
									JSONArray mArray5 = new JSONArray(dahoutianStr);
									for(int c=0;c<mArray5.length();c++){
										int dahoutian = mArray5.getInt(c);
										mdahoutian.add(dahoutian);
										System.out.println(dahoutian+"mdahoutian");
									}
								}
							}
							// The grid starts on today's busy list, matching the button checked in
							// init().
							mAdapter = new BusyStateAdapter(D3_BusyStateActivity.this, mtime, mtoday);
							mGrid.setAdapter(mAdapter);
						}
						else{
							// Any other succeed value shows the server's error_desc as a toast.
							String error_desc = object.getString("error_desc");
							Utils.toastView(D3_BusyStateActivity.this, error_desc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					iv_ezd.setVisibility(View.GONE);
					Toast.makeText(D3_BusyStateActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
		}
	}
	/**
	 * Fills mtime with 12 through 22: eleven cells, "12:00" to "22:00".
	 */
	public void data(){
		mtime = new ArrayList<Integer>();
		for(int i = 12;i<23;i++){
			mtime.add(i);
		}
	}
	/**
	 * Inner class, so it reads the activity's mAction, getHour, getNextHour, isre and mDays at
	 * bind time and can set the activity's result.
	 */
	public class BusyStateAdapter extends BaseAdapter{
		private List<Integer> mtime = new ArrayList<Integer>();
		private List<Integer> mbusytime = new ArrayList<Integer>();
		private Context context;
		private LayoutInflater minflate;
		public BusyStateAdapter() {
			super();
		}
		/**
		 * Both lists are kept by reference; the busy list decides which cells show gray.
		 */
		public BusyStateAdapter(Context context,List<Integer> mtime2,List<Integer> mbusytime) {
			super();
			this.context = context;
			this.mtime = mtime2;
			this.mbusytime = mbusytime;
			minflate = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mtime.size();
		}

		@Override
		public Object getItem(int position) {
			return mtime.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewhodler holder = null;
			if(convertView == null){
				convertView = minflate.inflate(R.layout.d3_busy_state_item, null);
				holder = new Viewhodler();
				holder.mView = (RelativeLayout) convertView.findViewById(R.id.busy_state_view);
				holder.mtime = (TextView) convertView.findViewById(R.id.isbusytime);
				// The cell's background must be a ColorDrawable; its color at inflation is kept as
				// the free color.
				holder.mColor = ((ColorDrawable) holder.mtime.getBackground()).getColor();
				convertView.setTag(holder);
			}
			else{
				holder = (Viewhodler)convertView.getTag(); 
			}
			holder.mtime.setText(String.valueOf(mtime.get(position))+":00");
			// Resets to the free color first, because a recycled view may still be gray from
			// another position.
			holder.mtime.setBackgroundColor(holder.mColor);
			// Only today grays out past hours: at 14:20, cells 12, 13 and 14 are gray, and 15 too
			// because isre is set.
			if(mAction==1){
				if(mtime.get(position) <=getHour){
					holder.mtime.setBackgroundColor(Color.GRAY);
				}
				if(isre){
					if(mtime.get(position) ==getNextHour){
						holder.mtime.setBackgroundColor(Color.GRAY);
					}
				}
				
			}
			
			// Each busy hour equal to the cell's hour turns it gray; Integer.equals compares
			// values.
			for(int i = 0;i<mbusytime.size();i++){
				
				if(mtime.get(position).equals(mbusytime.get(i))){
					System.out.println(String.valueOf(mbusytime.get(i))+ "mbusytime");
					holder.mtime.setBackgroundColor(Color.GRAY);
				}
			}
			final Viewhodler viewhodler = holder;
			holder.mtime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The background color is the only record of availability, so a gray cell
					// refuses the tap.
					Drawable backgroud = viewhodler.mtime.getBackground();
					ColorDrawable colordrawable = (ColorDrawable) backgroud;
					int color = colordrawable.getColor();
					System.out.println(color);
					// a gray background marks an hour that cannot be booked
					if(color==Color.GRAY){
						Utils.toastView(context, "该技师此服务时间忙");
					}else{
						String mtimes =  viewhodler.mtime.getText().toString();
						Intent data = new Intent();
						
						// The extra is the day prefix followed by the cell text, such as the
						// "MM-dd " prefix plus "16:00".
						data.putExtra("timedata", mDays+mtimes);
						// The caller receives result code 80 with the chosen slot.
						setResult(80,data);
						System.out.println(data+"data");
						finish();
					}
				}
			});
			return convertView;
		}
		/**
		 * Holds the cell views and the free background color read when the cell was inflated.
		 */
		public class Viewhodler{
			RelativeLayout mView;
			TextView mtime;
			int mColor;
		}
	}
	/**
	 * Closes the screen without setting a result.
	 */
	class mBackClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	/**
	 * On each selection, rebuilds the adapter with that day's busy list, rolls today's date
	 * forward by the day offset for mDays, sets mAction and shows the chosen button's text in
	 * white, the rest in black.
	 */
	class mgropcheckchang implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			SimpleDateFormat df = new SimpleDateFormat("MM-dd ");
			Calendar calendar = Calendar.getInstance();
			switch (group.getCheckedRadioButtonId()) {
			case R.id.r_today:
				mAdapter = new BusyStateAdapter(D3_BusyStateActivity.this, mtime, mtoday);
				mGrid.setAdapter(mAdapter);
				calendar = Calendar.getInstance();
				mDays = df.format(calendar.getTime());
				mAction = 1;
				
				ra_today.setTextColor(Color.parseColor("#FFFFFFFF"));
				ra_tommor.setTextColor(Color.parseColor("#FF000000"));
				ra_houtian.setTextColor(Color.parseColor("#FF000000"));
				ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));
				break;
			case R.id.r_tomorrow:
				mAdapter = new BusyStateAdapter(D3_BusyStateActivity.this, mtime, mtomorrow);
				mGrid.setAdapter(mAdapter);
				// Tomorrow is today rolled forward by one day; the next cases roll by 2 and 3.
				calendar.roll(Calendar.DAY_OF_YEAR, 1); 
				mDays = df.format(calendar.getTime());
				mAction = 2;
				
				ra_today.setTextColor(Color.parseColor("#FF000000"));
				ra_tommor.setTextColor(Color.parseColor("#FFFFFFFF"));
				ra_houtian.setTextColor(Color.parseColor("#FF000000"));
				ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));
				break;
			case R.id.r_houtian:
				mAdapter = new BusyStateAdapter(D3_BusyStateActivity.this, mtime, mhoutian);
				mGrid.setAdapter(mAdapter);
				calendar.roll(Calendar.DAY_OF_YEAR, 2); 
				mDays = df.format(calendar.getTime());
				mAction = 3;
				
				ra_today.setTextColor(Color.parseColor("#FF000000"));
				ra_tommor.setTextColor(Color.parseColor("#FF000000"));
				ra_houtian.setTextColor(Color.parseColor("#FFFFFFFF"));
				ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));
				break;
			case R.id.r_dahoutian:
				mAdapter = new BusyStateAdapter(D3_BusyStateActivity.this, mtime, mdahoutian);
				mGrid.setAdapter(mAdapter);
				calendar.roll(Calendar.DAY_OF_YEAR, 3); 
				mDays = df.format(calendar.getTime());
				mAction = 4;
				
				ra_today.setTextColor(Color.parseColor("#FF000000"));
				ra_tommor.setTextColor(Color.parseColor("#FF000000"));
				ra_houtian.setTextColor(Color.parseColor("#FF000000"));
				ra_dahoutian.setTextColor(Color.parseColor("#FFFFFFFF"));
				break;

			default:
				break;
			}
		}
		
	}
}
