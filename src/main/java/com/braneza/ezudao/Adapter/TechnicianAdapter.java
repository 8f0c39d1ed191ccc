package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.ezudao.Activity.A2_TechMapActivity;
import com.braneza.ezudao.Activity.B1_TechnicianInfoActivity;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Technicians with avatar, name, stars, years, orders and distance; a row opens the technician's
 * details. tag 3 is the map screen, whose manual point the distance is measured from; other hosts
 * measure from the appointment point saved in "user_info" when one is set, else from the device.
 */
public class TechnicianAdapter extends BaseAdapter {
	public List<SIMPLE_USER> mList;
	private Context context;
	private LayoutInflater minflate;
	/**
	 * 3 means the map screen. Any other value takes the "user_info" branch in distance.
	 */
	private int tag;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public TechnicianAdapter(Context context, List<SIMPLE_USER> list, int tag) {
		this.context = context;
		this.mList = list;
		this.tag = tag;
		minflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler holder;
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.f1_technician_list_item, null);
			holder = new Viewhodler();
			holder.mAvatar = (ImageView) convertView.findViewById(R.id.technician_item_avatar);
			holder.mName = (TextView) convertView.findViewById(R.id.technician_item_name);
			holder.mLocation = (TextView) convertView.findViewById(R.id.technician_item_location);
			holder.mWork = (TextView) convertView.findViewById(R.id.technician_item_work);
			holder.mService = (TextView) convertView.findViewById(R.id.technician_item_service);
			holder.mStars = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.technician_item_star_one),
					(ImageView) convertView.findViewById(R.id.technician_item_star_two),
					(ImageView) convertView.findViewById(R.id.technician_item_star_three),
					(ImageView) convertView.findViewById(R.id.technician_item_star_four),
					(ImageView) convertView.findViewById(R.id.technician_item_star_five) };
			convertView.setTag(holder);
		} else {
			holder = (Viewhodler) convertView.getTag();
		}
		final SIMPLE_USER user = mList.get(position);
		mImageLoader.displayImage(user.avatar.thumb, holder.mAvatar, EZudao.options_head);
		holder.mName.setText(user.nickname);
		holder.mWork.setText("从业" + user.workage + "年");
		holder.mService.setText(user.service_times + "单");
		// The avatar, texts and distance are all reset on each bind because rows are recycled.
		holder.mLocation.setText(distance(user.location));
		// Same scale as the map screen: the good rate in tenths, 9 and up is five stars.
		int rank = (int) (Double.parseDouble(user.comment_goodrate) * 10);
		// For example, 0.85 gives rank 8 and four stars, 0.5 gives rank 5 and three stars, and 0.9
		// or more gives five. (rank + 1) / 2 rounds odd ranks up.
		int stars = rank >= 9 ? 5 : (rank + 1) / 2;
		for (int i = 0; i < 5; i++) {
			// All five stars are set each time so a recycled row keeps none of another
			// technician's stars.
			holder.mStars[i].setImageResource(i < stars ? R.drawable.b7_star_on : R.drawable.b7_star_off);
		}
		// Set on every bind so a recycled row opens the technician it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, B1_TechnicianInfoActivity.class);
				intent.putExtra(B1_TechnicianInfoActivity.TECHNICIAN_INFO, user);
				intent.putExtra(B1_TechnicianInfoActivity.AVATAR, user.avatar.thumb);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private String distance(LOCATION at) {
		// On the map screen, distance is measured from the manually picked point when
		// mManualLocation is 1, and from the device position otherwise.
		if (tag == 3) {
			if (A2_TechMapActivity.mManualLocation == 1) {
				return LocationManager.getManualLocation(A2_TechMapActivity.setLocations(), at.lat, at.lon);
			}
			return LocationManager.getLocation(at.lat, at.lon);
		}
		SharedPreferences shared = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// An appointment point counts as set when its name is non-empty. Its coordinates are
		// stored as floats and default to 0.
		if (shared.getString("name_appoint", "").length() > 0) {
			return LocationManager.getLocationJuli(shared.getFloat("latitude_appoint", 0),
					shared.getFloat("longitude_appoint", 0), at.lat, at.lon);
		}
		return LocationManager.getLocation(at.lat, at.lon);
	}

	static class Viewhodler {
		ImageView mAvatar;
		TextView mName;
		TextView mLocation;
		TextView mWork;
		TextView mService;
		ImageView[] mStars;
	}
}
