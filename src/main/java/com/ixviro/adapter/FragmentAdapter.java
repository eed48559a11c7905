/*
 * Feeds a fragment pager from a list supplied by the caller: the list's size sets the page count,
 * and the element at each index becomes that page.
 */
package com.ixviro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

	List<Object> mFragements;
	FragmentManager fm;

	public FragmentAdapter(FragmentManager fm, List<Object> Fragements) {

		super(fm);
		this.mFragements = Fragements;
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int arg0) {
		// Every element must be a Fragment, or this cast throws ClassCastException.
		return (Fragment) mFragements.get(arg0);
	}

	@Override
	public int getCount() {
		return mFragements.size();
	}

}
