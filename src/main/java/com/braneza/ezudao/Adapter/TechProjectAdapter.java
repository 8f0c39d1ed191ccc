/*
 * Shows a technician's service projects in a list, each row with an image, name, price, a
 * numerical value, a unit and an optional struck-through old price. Rows reuse a ViewHolder kept
 * in the view tag, and null entries in the list are skipped during binding. The constructor also
 * opens the user_info SharedPreferences and creates an editor on them.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Project;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TechProjectAdapter extends BaseAdapter {

	private List<Project> list;
	private LayoutInflater mInflater;
	private SIMPLE_USER mTechnicianInfo;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private Context mContext;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;

	public TechProjectAdapter(Context context, List<Project> projectlist) {
		mContext = context;
		list = projectlist;
		mInflater = LayoutInflater.from(context);
		// Opens the user_info preferences file in MODE_PRIVATE, and the editor is created once for
		// the life of the adapter.
		mShared = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		mEditor = mShared.edit();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.list_service_project_item,
					null);
			holder.iv_project = (ImageView) convertView
					.findViewById(R.id.iv_project);
			holder.tv_project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			holder.tv_project_price = (TextView) convertView
					.findViewById(R.id.tv_project_price);
			holder.tv_project_minute = (TextView) convertView
					.findViewById(R.id.tv_project_minute);
			holder.tv_project_unit = (TextView) convertView
					.findViewById(R.id.tv_project_unit);
			holder.mImgProjects = (ImageView) convertView
					.findViewById(R.id.img_projects);
			holder.mOldPrice = (TextView) convertView
					.findViewById(R.id.project_old_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Project project = list.get(position);
		// A null project is not bound, so the row keeps whatever its views already show.
		if (project != null) {

			// Old price only shown when positive; otherwise its text is cleared.
			if (project.getPrimary_price() > 0) {
				holder.mOldPrice.setText("￥" + project.getPrimary_price());
				holder.mOldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.mOldPrice.setText("");
			}
			// Uses the same options_lunbo display options as the shop project rows.
			mImageLoader.displayImage(project.getProject_src(),
					holder.iv_project , EZudao.options_lunbo);
			holder.tv_project_name.setText(project.getProject_name());
			// Adding an empty string hands setText a String, because a bare number would be read
			// as a string resource id.
			holder.tv_project_price.setText(project.getProject_price() + "");
			holder.tv_project_minute.setText(project.getNumerical());
			holder.tv_project_unit.setText(project.getProject_unit());
		}
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		private ImageView iv_project;
		private TextView tv_project_name;
		private TextView tv_project_price;
		private TextView tv_project_minute;
		private TextView tv_project_unit;
		ImageView mImgProjects;
		TextView mOldPrice;

	}

}
