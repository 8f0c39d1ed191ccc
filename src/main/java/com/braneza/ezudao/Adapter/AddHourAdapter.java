/*
 * Shows Project items as rows with name, price, numeric value, unit and image, plus a selection
 * marker whose state is kept in isCheckMap keyed by row position rather than on the Project.
 * configCheckMap writes one value for every position from 0 to the list size minus one. getView
 * fills in false for any position not yet in the map. Because keys are positions, the map must be
 * kept in step with the list when items are added or removed. Images are loaded through the shared
 * universal image loader singleton.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Project;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddHourAdapter extends BaseAdapter{
	
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	private Context context;
	private LayoutInflater minflate;
	private List<Project> list;
	public AddHourAdapter(Context contxt,List<Project> list1){
		this.context = contxt;
		this.list = list1;	
		minflate = LayoutInflater.from(context);
	}
	//每一项的选中状态
    public Map<Integer, Boolean> isCheckMap = new HashMap<Integer,Boolean>();  
    /**
     * Selects or clears all rows at once; e.g. with three projects it writes keys 0, 1 and 2 and
     * removes no keys beyond the current size.
     */
    public void configCheckMap(boolean bool){  
        for (int i = 0; i < list.size(); i++) {  
            isCheckMap.put(i, bool);  
        }  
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
		Viewhodler holder = null;
		if(convertView ==null){
			convertView = minflate.inflate(R.layout.b3_add_hour_listitem, null);
			holder = new Viewhodler();
			holder.mRadioAdd = (ImageView) convertView.findViewById(R.id.radio_add_hour);
			holder.mPrice = (TextView) convertView.findViewById(R.id.project_price);
			holder.mTime = (TextView) convertView.findViewById(R.id.project_unit);
			holder.mImgProject = (ImageView) convertView.findViewById(R.id.img_project);
			holder.mOldPrice = (TextView) convertView.findViewById(R.id.project_old_price);
			holder.mDanWei = (TextView) convertView.findViewById(R.id.project_danwei);
			holder.mName = (TextView) convertView.findViewById(R.id.project_name);
			convertView.setTag(holder);
		}else{
			holder = (Viewhodler) convertView.getTag();
		}
        // A missing key would unbox null and throw in the next test, so an unseen position is
        // first recorded as unselected.
        if(isCheckMap.get(position) == null){
            isCheckMap.put(position, false);  
        }  
        // The marker background is set on every bind, so a recycled row never keeps the previous
        // item's selection look.
        if(isCheckMap.get(position)) {  
        	holder.mRadioAdd.setBackgroundResource(R.drawable.radio_select_press);
        } else {  
        	holder.mRadioAdd.setBackgroundResource(R.drawable.radio_pay_unselect);
        }  
		Project project = list.get(position);
		holder.mName.setText(project.getProject_name());
		// Concatenation turns the price into a String before it is shown.
		holder.mPrice.setText(project.getProject_price()+"");
		// The image URL comes from the project and is loaded asynchronously with the app-wide
		// EZudao.options_lunbo display options.
		mImageLoader.displayImage(project.getProject_src(), holder.mImgProject,EZudao.options_lunbo);
		holder.mTime.setText(project.getNumerical());
		holder.mDanWei.setText(project.getProject_unit());
		return convertView;
	}
	/**
	 * Cache of a row's views, stored as the row's tag and read back when the row is recycled.
	 */
	public static class Viewhodler{
		ImageView mImgProject;
		TextView mName,mPrice,mTime,mDanWei,mOldPrice;
		LinearLayout mView;
		public ImageView mRadioAdd;
		ImageView mImgProjects;
	}
}
