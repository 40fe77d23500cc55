/*
 * Supplies a list of fragments to a view pager, one page per entry, using the page position as the
 * list index.
 */
package com.MelleMex.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
	/**
	 * The list is held by reference, so after changing it callers must notify the adapter for the
	 * pager to rebuild.
	 */
	public List<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fragmentManager,
			List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	// Makes the pager rebuild its pages whenever the data set changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
