package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.MessageConstant;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;

/**
 * Map search of A2_TechMapActivity (and F1_ProjectActivity): F1_TechSearchActivity's place search,
 * but a picked place is posted as MANUAL_LOCATION (13) and returned as the String extras
 * addressLatitude and addressLongitude.
 */
public class A2_TechMapSearchActivity extends F1_TechSearchActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ListView) findViewById(R.id.lv_location_poi)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo poi = (PoiInfo) parent.getItemAtPosition(position);
				LOCATION location = new LOCATION();
				location.name = poi.name;
				location.lat = poi.location.latitude;
				location.lon = poi.location.longitude;
				Message msg = new Message();
				// The place is both posted on the bus and returned as extras. The coordinates go
				// out as Strings, so readers must parse them.
				msg.what = MessageConstant.MANUAL_LOCATION;
				msg.obj = location;
				EventBus.getDefault().post(msg);
				Intent data = new Intent();
				data.putExtra("addressLatitude", String.valueOf(location.lat));
				data.putExtra("addressLongitude", String.valueOf(location.lon));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
