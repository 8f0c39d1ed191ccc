/*
 * Lets the user choose a service city and district, type a detailed address, and send the combined
 * address and district id back to the calling activity with result code 60. onCreate reads the
 * saved city and area from the "user_info" preferences and a JSON history of past addresses from
 * the "history_locations" preferences, then init() fills clist and alist with cities and their
 * districts from the backend. Tapping the area row opens a dialog that filters alist by the chosen
 * city's id. Confirming appends the new address to the stored history, and tapping a history entry
 * returns that entry straight away.
 */
package com.braneza.ezudao.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Adapter.AreaAdapter;
import com.braneza.ezudao.Adapter.AreasAdapter;
import com.braneza.ezudao.Adapter.CityAdapter;
import com.braneza.ezudao.Adapter.SearchHistoryAdapter;
import com.braneza.ezudao.Protocol.HistoryLocationList;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.bean.Area;
import com.braneza.ezudao.bean.City;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class F2_LocationActivity extends BaseActivity implements OnClickListener{
	/**
	 * Cities (name and id) and districts (each carrying its parent city id), filled by init(); the
	 * pickers match districts to cities through that parent id.
	 */
	private City mCity;
	private List<City> clist;
	private List<Area> alist;
	private Area mArea;
	private ListView cityList,areaList;
	private LinearLayout includeLayout;
	private FrameLayout flChild;
	private String city,area;
	private LinearLayout top_view_loc;
	private PopupWindow mPopWin;
	private LinearLayout mLayout;
	private LinearLayout layout_area;
	private TextView top_view_right_text,top_title;
	private ImageView top_back;
	private TextView project_location_address;
	private CityAdapter mCityAdapter;
	private AreasAdapter mAreaAdapter;
	private TextView select_area;
	/**
	 * Public static handle on the "user_info" preferences, so it is shared by every instance of
	 * this activity; the dialog writes "area_show" through editor.
	 */
	public static SharedPreferences shared;
	/**
	 * Id of the last district picked; it is returned as "addressId" and also stored in a history
	 * entry's lat field.
	 */
	private int addressid;
	public static SharedPreferences.Editor editor;
	private String mCitys,mAreas;
	/**
	 * Districts of the currently shown city; item clicks index into it, so it must match the
	 * adapter currently on screen.
	 */
	private List<Area> searchlist;
	/**
	 * Id of the city whose name equals mCitys; it stays 0 until a match is found, and 0 means the
	 * service is not available there.
	 */
	private int city_ids;
	private List<Area> searchlist_location;
	private AreaAdapter mAreaAdapters;
    GridView areaListS;
	private double lat, lon;
    
	/**
	 * Serves as both the preferences file name and the key of the single JSON string that holds
	 * the history list.
	 */
	public static final String HISTORY_LOCATION_F2 = "history_locations";
	ArrayList<LOCATION> mHistoryLocations = null;
	HistoryLocationList mHistoryLocationList = new HistoryLocationList();
	private SearchHistoryAdapter mSearchHistoryAdapter;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private ListView mListView;
	private Button mCleanHistory;
	private String area_address;
	private LinearLayout list_his_layout;
	private Dialog dialog;
	private TextView txt_history;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2_location_activity);
        shared = getSharedPreferences("user_info",MODE_PRIVATE);
		editor = shared.edit();
        mCitys = shared.getString("city", "");
        mAreas = shared.getString("area", "");
        // If either the saved city or the saved area is missing, the city falls back to the
        // default name below; otherwise the saved city is kept.
        if(mCitys.equals("") || mAreas.equals("")){
        	mCitys="深圳市";
        }
        mShared = getSharedPreferences(HISTORY_LOCATION_F2,MODE_PRIVATE);
		mEditor = mShared.edit();
		mListView = (ListView)findViewById(R.id.history_location_list);
		mCleanHistory = (Button)findViewById(R.id.clear_history_location_button);
		txt_history = (TextView)findViewById(R.id.txt_history);
		list_his_layout = (LinearLayout)findViewById(R.id.list_his_layout);
        try{
			// The history is one JSON object parsed by HistoryLocationList; an empty string,
			// written by the clear button, leaves the list as the new instance makes it.
			String json = mShared.getString(HISTORY_LOCATION_F2, null);	
			if (json != null && json.length() > 0){
				JSONObject j =new JSONObject(json);
				if (j != null)
					mHistoryLocationList.fromJson(j);
			}
			mHistoryLocations=mHistoryLocationList.locations;
			// If the first stored entry has an empty name, the history section is hidden. If the
			// list is empty, get(0) throws, and the catch below leaves the views as the layout
			// defines them.
			if(mHistoryLocations.get(0).name.equals("")){
				txt_history.setVisibility(View.GONE);
				list_his_layout.setVisibility(View.GONE);
			}else    if (mHistoryLocations != null){
				txt_history.setVisibility(View.VISIBLE);
				list_his_layout.setVisibility(View.VISIBLE);
				mSearchHistoryAdapter=new SearchHistoryAdapter(F2_LocationActivity.this, mHistoryLocations);
				mListView.setAdapter(mSearchHistoryAdapter);
			}			
		}catch (Exception e){
			e.printStackTrace();
		}
        mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A history entry stores the district id in lat, so casting it back gives the id,
				// for example lat 2234.0 gives addressId 2234, the same key the confirm button
				// sends.
				LOCATION location = mHistoryLocations.get(position);
				Intent addressData = new Intent();
				addressData.putExtra("addressData", location.name);
				addressData.putExtra("addressId", (int)location.lat);
				addressData.putExtra("addressLon", location.lat);
				setResult(60, addressData);
				finish();
			}
		});
        mCleanHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing writes an empty string rather than removing the key, so the next load
				// finds a zero-length value and parses nothing.
				mEditor.putString(HISTORY_LOCATION_F2, "");
				mEditor.commit();
				mSearchHistoryAdapter.dataList = null;
				mSearchHistoryAdapter.notifyDataSetChanged();
				txt_history.setVisibility(View.GONE);
				list_his_layout.setVisibility(View.GONE);
			}
		});
        
        clist = new ArrayList<City>();
        alist = new ArrayList<Area>();
        top_view_loc = (LinearLayout)findViewById(R.id.top_view_loc);
        mLayout = (LinearLayout)findViewById(R.id.f2_locationactivity);
        top_view_right_text = (TextView)findViewById(R.id.top_view_right_text);
        project_location_address = (TextView)findViewById(R.id.project_location_address);
        select_area = (TextView)findViewById(R.id.select_area);

        top_view_right_text.setText("确定");

        top_title = (TextView)findViewById(R.id.top_view_title);
        top_title.setText("设置地址");
        
        top_back = (ImageView)findViewById(R.id.top_view_back);
        top_back.setOnClickListener(this);
        layout_area = (LinearLayout)findViewById(R.id.layout_area);
        layout_area.setOnClickListener(this);
        top_view_right_text.setOnClickListener(this);
        init();
    }
    
    private void showPopupWindow2(){
        // A local dialog that shadows the loading-dialog field, so closeDialog() never touches it.
        final Dialog dialog = new Dialog(F2_LocationActivity.this,R.style.dialog);
		View contentView = getLayoutInflater().inflate(R.layout.popupwindow_list2, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();
		cursorParams.width = this.getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(cursorParams);
		dialog.getWindow().setGravity(Gravity.TOP);
		// With TOP gravity, this pushes the dialog 150 pixels down from the top edge, below the
		// title bar.
		dialog.getWindow().getAttributes().y=150;
		// This later call overrides the false set above, so touching outside does close the
		// dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
		
		TextView txt_pop_city = (TextView)contentView.findViewById(R.id.txt_pop_city);
		 TextView tips = (TextView)contentView.findViewById(R.id.txt_tips);
		txt_pop_city.setText(mCitys);
		final ListView cityList = (ListView)contentView.findViewById(R.id.popup_city_list);
		final LinearLayout layout_service_pop_area = (LinearLayout)contentView.findViewById(R.id.layout_service_pop_area);
		final LinearLayout layout_service_pop_city = (LinearLayout)contentView.findViewById(R.id.layout_service_pop_city);
		searchlist = new ArrayList<Area>();
		areaListS = (GridView)contentView.findViewById(R.id.popup_area_list);
		RelativeLayout layout_city_update = (RelativeLayout)contentView.findViewById(R.id.layout_city_update);
        // Keeps the id of the last city whose name equals mCitys; when nothing matches, city_ids
        // keeps its earlier value.
        for(int i=0;i<clist.size();i++){
			if(clist.get(i).getCity_name().equals(mCitys)){
				city_ids = clist.get(i).getCity_id();
			}
		}
		if(city_ids==0){
			tips.setVisibility(View.VISIBLE);
			tips.setText("该城市暂时未开通服务，敬请期待");
		}
		else{
			tips.setVisibility(View.GONE);
		}
		
		// Collects the districts whose parent_id equals the city id; with the city 2231 from
		// initialize(), for example, this yields its six districts 2233 to 2238.
		for(int i=0;i<alist.size();i++){
			if(alist.get(i).getParent_id() == city_ids){
				System.out.println("来了");
				System.out.println(alist.get(i).getArea_name()+"zz");
				searchlist.add(alist.get(i));
			}
		}
		// The last chosen district name is passed to the adapter, which receives it alongside the
		// list.
		area=shared.getString("area_show", "");
		mAreaAdapters = new AreaAdapter(F2_LocationActivity.this, searchlist,area);
        areaListS.setAdapter(mAreaAdapters);
        areaListS.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posit,
					long id) {
				// Saves the chosen district as "area_show" so the next dialog receives it, and
				// shows the choice as "city-district".
				area = searchlist.get(posit).getArea_name();
				addressid = searchlist.get(posit).getArea_id();
				select_area.setText(mCitys+"-"+area);
				editor.putString("area_show", area);
				editor.commit();
				dialog.dismiss();
			}
		});
        layout_city_update.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The city list is built only when the user asks to change city, and it then
				// replaces the district grid inside the same dialog.
				mCityAdapter = new CityAdapter(F2_LocationActivity.this, clist);
		        cityList.setAdapter(mCityAdapter);
				layout_service_pop_area.setVisibility(View.GONE);
				layout_service_pop_city.setVisibility(View.VISIBLE);
			}
		});
        cityList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Changing city clears the saved district and closes the dialog; select_area keeps
				// its old text until a district of the new city is picked from a reopened dialog.
				mCitys = clist.get(position).getCity_name();
				searchlist = null;
				editor.putString("area_show", "");
				editor.commit();
				dialog.dismiss();
			}
		});
    }
    /**
     * The null check stops a second loading dialog from stacking on top of one already showing.
     */
    private void showDialog2() {
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(this,"加载中..");
			dialog.show();
		}
	}
    /**
     * Clearing the field lets the next showDialog2() create a fresh dialog.
     */
    private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
    /**
     * Adds one city, id 2231, and six districts whose parent_id is 2231 to the same lists init()
     * fills.
     */
    public void initialize(){
		mCity = new City("深圳",2231);
		clist.add(mCity);
		mArea = new Area(2233,"罗湖区",2231);
		alist.add(mArea);
		mArea = new Area(2234,"福田区",2231);
		alist.add(mArea);
		mArea = new Area(2235,"南山区",2231);
		alist.add(mArea);
		mArea = new Area(2236,"宝安区",2231);
		alist.add(mArea);
		mArea = new Area(2237,"龙岗区",2231);
		alist.add(mArea);
		mArea = new Area(2238,"盐田区",2231);
		alist.add(mArea);
	}

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
	/**
	 * Runs only when Utils reports the network as usable. Results are appended to clist and alist,
	 * so each call adds entries again.
	 */
	public void init(){
		if(Utils.networkStatusOK(this)){
		showDialog2();
		ResquestClient.get("http://backend.example/api/project/city",null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					String jsonStr = new String(responseBody);
					JSONObject object = new JSONObject(jsonStr);
					System.out.println(object);
					int succeed = object.getInt("succeed");
					// Expects
					// {"succeed":1,"project":[{"name","city_id","area":[{"id","title","parent_id"}]}]};
					// any other succeed value shows a network error toast.
					if (succeed == 1) {
						closeDialog();
						JSONArray subItemArray = object.getJSONArray("project");

						for (int i = 0; i < subItemArray.length(); i++) {
							JSONObject subItemObject = subItemArray
									.getJSONObject(i);
							System.out.println(subItemObject);
							String cityname = subItemObject
									.getString("name");
							System.out.println(cityname+"cityname");
							int cityid = subItemObject
									.getInt("city_id");
							City city = new City(cityname, cityid);
							 clist.add(city);
							JSONArray mArray;
							// A city with no "area" array is still added to clist and simply gets
							// no districts.
							try {
								mArray = subItemObject.getJSONArray("area");
							} catch (Exception e) {
								continue;
							}
							System.out.println(mArray+"marray");
							for (int j = 0; j < mArray.length(); j++) {
								JSONObject itemObject = mArray.getJSONObject(j);

								int area_id = itemObject.getInt("id");
								System.out.println(area_id+"area_id");
								
								String area_title = itemObject.getString("title");
								int area_parent_id = itemObject.getInt("parent_id");
								Area area = new Area(area_id, area_title, area_parent_id);
								alist.add(area);
							}
						}
					} else {
						Utils.toastView(F2_LocationActivity.this, "网络连接错误");
						closeDialog();
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(F2_LocationActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
				closeDialog();
			}
		});
	}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.top_view_right_text:
			// Both the district and the detailed address must be filled, checked in that order,
			// before anything is saved or returned.
			if(select_area.getText().toString().equals("")){
				Utils.toastView(F2_LocationActivity.this, "请先选择服务区域");
			}else if(project_location_address.getText().toString().equals("")){
				Utils.toastView(F2_LocationActivity.this, "请输入详细地址");
			}else{
				LOCATION location = new LOCATION();
				location.name = select_area.getText().toString() + project_location_address.getText().toString();
				// 区域 id 借用 lat 字段保存
				location.lat = addressid;
				location.lon = 0.0;
				// The history is read again from preferences, not taken from mHistoryLocations, so
				// the new entry is added to what is stored right now; duplicate entries are kept.
				try{
					String json = mShared.getString(HISTORY_LOCATION_F2, null);		
					HistoryLocationList searchLocationList = new HistoryLocationList();
					if (json != null && json.length() > 0){
						JSONObject j =new JSONObject(json);
						if (j != null)
							searchLocationList.fromJson(j);
					}
					ArrayList<LOCATION> searchLocations = searchLocationList.locations;
					searchLocations.add(location);
					mEditor.putString(HISTORY_LOCATION_F2, searchLocationList.toJson().toString());
					mEditor.commit();
				}catch (Exception e){
					e.printStackTrace();
				}
				Intent addressData = new Intent();
				// The returned address is the district text followed directly by the typed
				// address, the same string saved as the history name.
				addressData.putExtra("addressData", select_area.getText().toString() + project_location_address.getText().toString());
				addressData.putExtra("addressId", addressid);
				setResult(60, addressData);
				finish();
			}
			break;
		case R.id.layout_area:
			showPopupWindow2();
			break;

		default:
			break;
		}
	}
	/**
	 * Message 1 dismisses the dropdown popup if one exists; message 0 and any other code do
	 * nothing.
	 */
	private Handler hander = new Handler(){
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
	    	case 0:
	    		break;
			case 1:
				if(mPopWin !=null){
			        mPopWin.dismiss();
		        }
				break;
			default:
				break;
			}
	    	super.handleMessage(msg);
        }
};
	
	private void showPopupWindow(int width,int height) {
			includeLayout = (LinearLayout)LayoutInflater.from(this).inflate( R.layout.popupwindow_list, null);
	        cityList = (ListView)includeLayout.findViewById(R.id.popup_city_list);
	        mCityAdapter = new CityAdapter(this, clist);
	        cityList.setAdapter(mCityAdapter);
	        flChild = (FrameLayout)includeLayout.findViewById(R.id.child_lay);
	        areaList = (ListView)includeLayout.findViewById(R.id.popup_area_list);
	        flChild.setVisibility(View.INVISIBLE);

			// The popup is as wide as requested and two thirds as tall, for example height 900
			// gives 600 pixels.
			mPopWin = new PopupWindow(includeLayout, width, height*2/3, true);
			// A background drawable is set so the focusable popup can be dismissed by touching
			// outside it or pressing back.
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
        
			mPopWin.showAsDropDown(top_view_loc, 5, 1);
			mPopWin.update();
	        cityList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Each city tap rebuilds searchlist from alist by parent id and reveals the
					// district list, which stays invisible until then.
					searchlist = new ArrayList<Area>();
					flChild.setVisibility(View.VISIBLE);
					int city_id = clist.get(position).getCity_id();
					city =clist.get(position).getCity_name();
					for(int i=0;i<alist.size();i++){
						if(alist.get(i).getParent_id() == city_id){
							System.out.println("来了");
							searchlist.add(alist.get(i));
						}
					}
					mAreaAdapter = new AreasAdapter(F2_LocationActivity.this, searchlist);
			        areaList.setAdapter(mAreaAdapter);
				}
			});
	        areaList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					area = searchlist.get(position).getArea_name();
					addressid = searchlist.get(position).getArea_id();
					// Unlike the dialog, this path joins city and district with no separator.
					select_area.setText(city+area);
					mPopWin.dismiss();
				}
			});
	}
}
