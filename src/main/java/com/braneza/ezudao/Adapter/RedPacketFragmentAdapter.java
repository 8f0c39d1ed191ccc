/*
 * Supplies the two fragments of a pager: position 0 gets a new InviteFragment and position 1 a new
 * ShareFragment; any other position would return null.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braneza.ezudao.Fragment.InviteFragment;
import com.braneza.ezudao.Fragment.ShareFragment;

public class RedPacketFragmentAdapter extends FragmentPagerAdapter{
	
	private int pageCount = 2;      
	
	public RedPacketFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	public RedPacketFragmentAdapter(FragmentManager fm,Context context) {
		super(fm);

	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = InviteFragment.newInstance();
                break;
            case 1:
                fragment = ShareFragment.newInstance();
                break;
        }
        return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every fragment as changed whenever
		// notifyDataSetChanged runs, so it rebuilds them.
		return POSITION_NONE;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// Defers to PagerAdapter, which gives no title (null).
		return super.getPageTitle(position);
	}



}
