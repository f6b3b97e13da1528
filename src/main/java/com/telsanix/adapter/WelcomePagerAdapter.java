/*
 * Hands a fixed list of prebuilt views to a ViewPager. instantiateItem attaches the view for a
 * position and returns it as that page's key, and destroyItem detaches it again.
 */
package com.telsanix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the first-start welcome screen: one already inflated view per page.
 */
public class WelcomePagerAdapter extends PagerAdapter {
	private ArrayList<View> viewList;

	public WelcomePagerAdapter(ArrayList<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view itself, so an identity comparison matches them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
