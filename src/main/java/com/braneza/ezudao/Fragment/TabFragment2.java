package com.braneza.ezudao.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BeeFramework.model.BusinessResponse;
import com.braneza.ezudao.Adapter.TechnicianAdapter;
import com.braneza.ezudao.Model.TechnicianModel;
import com.braneza.ezudao.Protocol.ENUM_SEARCH_ORDER;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page "技师" of the home tab: technicians nearest to the device, or to the address picked on the
 * home tab once updateTeachList has been called; pulling up loads more.
 */
public class TabFragment2 extends Fragment implements BusinessResponse, IXListViewListener {
	private XListView2 lv_tech;
	private TechnicianAdapter mTechnicianAdapter;
	private TechnicianModel mTechnicianModel;
	/**
	 * The sort order is fixed to nearest first. Every request here passes it.
	 */
	private int mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
	private LOCATION mLocation;
	/**
	 * 1 when mLocation was picked by the user. Pull to refresh then reloads around that address
	 * instead of the device position.
	 */
	private int mManualLocation = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTechnicianModel = new TechnicianModel(getActivity());
		mTechnicianModel.addResponseListener(this);
		// The first load starts before the view exists. If it replies first, OnMessageResponse
		// skips the view, but the adapter built later gets the same dataList, so the rows still
		// show.
		mTechnicianModel.technicianList2(mSoryBy);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lv_tech = (XListView2) inflater.inflate(R.layout.f1_tab_tech_fragment, container, false);
		// Id 0 comes back to onRefresh and onLoadMore, which ignore it.
		lv_tech.setXListViewListener(this, 0);
		lv_tech.setPullLoadEnable(true);
		lv_tech.setPullRefreshEnable(true);
		lv_tech.setRefreshTime();
		mTechnicianAdapter = new TechnicianAdapter(getActivity(), mTechnicianModel.dataList, 5);
		lv_tech.setAdapter(mTechnicianAdapter);
		return lv_tech;
	}

	/** Reloads the list around the current point (after a network retry). */
	public void updateTeachList2() {
		if (mManualLocation == 1) {
			mTechnicianModel.getLocationTechnicianList(mSoryBy, mLocation);
		} else {
			mTechnicianModel.technicianList2(mSoryBy);
		}
	}

	/** Reloads the list around the given address; manual is 1 for an address the user picked. */
	public void updateTeachList(LOCATION location, int manual) {
		// Kept so that a later refresh can reload the same address.
		mLocation = location;
		mManualLocation = manual;
		mTechnicianModel.getLocationTechnicianList(mSoryBy, location);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// The model reports the full request url, so only its tail is tested. Replies before
		// onCreateView are skipped here.
		if (url.endsWith("/technician/list") && lv_tech != null) {
			lv_tech.stopRefresh();
			lv_tech.stopLoadMore();
			mTechnicianAdapter.mList = mTechnicianModel.dataList;
			mTechnicianAdapter.notifyDataSetChanged();
			// more is 0 on the last page, which turns pull-up loading off.
			lv_tech.setPullLoadEnable(mTechnicianModel.more != 0);
		}
	}

	@Override
	public void onRefresh(int id) {
		updateTeachList2();
	}

	@Override
	public void onLoadMore(int id) {
		// The model reuses the position of the last first-page load, so further pages follow
		// whichever list, device or picked, was shown.
		mTechnicianModel.technicianListMore(mSoryBy);
	}
}
