/*
 * Serves the given fragments to a ViewPager, page i being fragments.get(i). FragmentPagerAdapter
 * keeps created pages in the FragmentManager, so getItem is called only the first time a page is
 * needed.
 */
package com.dralatec.xunhe.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dralatec.xunhe.client.BaseFragment;

import java.util.List;

/** 一页一个 Fragment，按列表顺序 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
