/*
 * Lists service projects in rows showing name, price, unit, a description and an image, and marks
 * discounted projects with a coupon background and a struck-through original price. Rows are
 * reused through a holder kept in the view's tag, and every bind rewrites each field so a recycled
 * row shows only the current project.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Project;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProjectAdapter extends BaseAdapter{
     private Context context;
	 private List<Project> list;
	 private LayoutInflater minflate;
	 private ImageLoader mImageLoader = ImageLoader.getInstance();
	 public ProjectAdapter(Context context,List<Project> list) {
		 this.context = context;
		 this.list = list;
		 minflate = LayoutInflater.from(context);
	 }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Project itself, while getItemId uses the position as the id.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler viewhodler;
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.f1_project_item, null);
			viewhodler = new Viewhodler();
			viewhodler.mPrice = (TextView)convertView.findViewById(R.id.project_price);
			viewhodler.mImgProjects = (ImageView)convertView.findViewById(R.id.img_projects);
			viewhodler.mTime = (TextView)convertView.findViewById(R.id.project_unit);
			viewhodler.mImgProject = (ImageView)convertView.findViewById(R.id.img_project);
			viewhodler.mOldPrice = (TextView)convertView.findViewById(R.id.project_old_price);
			viewhodler.mDanWei = (TextView)convertView.findViewById(R.id.project_danwei);
			viewhodler.mName = (TextView)convertView.findViewById(R.id.project_name);
			viewhodler.mContent = (TextView)convertView.findViewById(R.id.project_content);
			convertView.setTag(viewhodler);
		}else{
			viewhodler = (Viewhodler)convertView.getTag();
		}
		Project project = list.get(position);
		viewhodler.mName.setText(project.getProject_name());
		viewhodler.mPrice.setText("￥"+project.getProject_price());
		// The coupon background and struck-through old price are set only when a primary price
		// exists; otherwise they are cleared so a recycled row does not keep them.
		if(project.getPrimary_price()>0){
			viewhodler.mImgProjects.setBackgroundResource(R.drawable.youhuijuan);
			viewhodler.mOldPrice.setText("￥"+project.getPrimary_price());
			// setFlags replaces the paint's whole flag set with strike-through alone, while the
			// else branch clears just that bit and keeps the rest.
			viewhodler.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		}else{
			viewhodler.mImgProjects.setBackgroundResource(0);
			viewhodler.mOldPrice.setText("");
			viewhodler.mOldPrice.setPaintFlags(viewhodler.mOldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		viewhodler.mContent.setText(project.getContent());
		// The project image is loaded with EZudao.options_lunbo, not the EZudao.options used for
		// order avatars.
		mImageLoader.displayImage(project.getProject_src(), viewhodler.mImgProject,EZudao.options_lunbo);
		// mTime is the view with id project_unit yet receives getNumerical, while the unit text
		// goes to mDanWei.
		viewhodler.mTime.setText(project.getNumerical());
		viewhodler.mDanWei.setText(project.getProject_unit());
		return convertView;
	}

	 /**
	  * Holds the child views found once on inflation.
	  */
	 public class Viewhodler{
		 ImageView mImgProjects;
		 TextView mOldPrice;
		 TextView mContent;
		 TextView mTime;
		 TextView mName;
		 TextView mPrice;
		 TextView mDanWei;
		 ImageView mImgProject;
	 }
	
}
