package com.braneza.ezudao.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braneza.ezudao.Activity.F1_ProjectDetailActivity;
import com.braneza.ezudao.Adapter.ProjectAdapter;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.Project;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Page "项目" of the home tab: the service projects from /project/list; a row opens the project's
 * details.
 */
public class TabFragment extends Fragment {
	private ListView lv;
	/**
	 * Replaced as a whole on each load, never edited in place, which is why the adapter is rebuilt
	 * at the end of onSuccess.
	 */
	private List<Project> mlist = new ArrayList<Project>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lv = (ListView) inflater.inflate(R.layout.f1_tab_project_fragment, container, false);
		// Starts with an empty adapter so the list has one before the reply arrives.
		lv.setAdapter(new ProjectAdapter(getActivity(), mlist));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), F1_ProjectDetailActivity.class);
				// Reads mlist at click time. After a reload, the adapter and mlist hold the same
				// list, so positions match.
				intent.putExtra(F1_ProjectDetailActivity.PROJECT_INFO, mlist.get(position).getProject_id());
				startActivity(intent);
			}
		});
		// Runs on every onCreateView, so coming back to the page reloads the projects.
		getProjectList();
		return lv;
	}

	public void getProjectList() {
		RequestParams params = new RequestParams();
		params.put("platform", "android");
		params.put("ver", 16);
		ResquestClient.get("http://app.example/api/project/list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply may arrive after the fragment is detached, when getActivity is null
				// and the toast or adapter would fail.
				if (!isAdded()) {
					return;
				}
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (object.getInt("succeed") != 1) {
						Utils.toastView(getActivity(), "系统繁忙");
						return;
					}
					// Built in a separate list, so a missing field in any item throws and is
					// caught below. The page then keeps showing the previous projects.
					List<Project> list = new ArrayList<Project>();
					JSONArray array = object.getJSONArray("project");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Project p = new Project();
						p.setProject_id(item.getInt("id"));
						p.setProject_name(item.getString("name"));
						p.setProject_unit(item.getString("unit"));
						p.setNumerical(item.getString("numerical"));
						p.setProject_price(item.getInt("price"));
						p.setPrimary_price(item.getInt("primary_price"));
						p.setProject_src(item.getString("src"));
						p.setContent(item.getString("content"));
						list.add(p);
					}
					mlist = list;
					lv.setAdapter(new ProjectAdapter(getActivity(), mlist));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isAdded()) {
					Utils.toastView(getActivity(), "网络连接错误");
				}
			}
		});
	}
}
