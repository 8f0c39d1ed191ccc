package com.braneza.ezudao.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braneza.ezudao.Activity.E6_ShareActivity;
import com.braneza.ezudao.R;

/**
 * Page "邀请有奖 (invite rewards)" of the red packet screen: a short text and a button that opens the share screen.
 */
public class InviteFragment extends Fragment {

	/**
	 * Takes no arguments, so it is the same as calling the constructor.
	 */
	public static InviteFragment newInstance() {
		return new InviteFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same layout as ShareFragment; only the two texts differ. The container attaches the view
		// itself, hence false.
		View view = inflater.inflate(R.layout.d2_red_packet_page, container, false);
		((TextView) view.findViewById(R.id.txt_red_page)).setText(R.string.red_invite_tips);
		Button button = (Button) view.findViewById(R.id.btn_red_page);
		button.setText(R.string.red_invite_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click can only arrive while the view is shown, so getActivity is attached
				// here.
				startActivity(new Intent(getActivity(), E6_ShareActivity.class));
			}
		});
		return view;
	}
}
