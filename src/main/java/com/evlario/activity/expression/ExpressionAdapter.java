/*
 * Serves a caller-built list of emoji-page grids to a ViewPager. Each page is the list's own
 * GridView: it is added to the container when shown and removed when paged away, so the same view
 * objects are reused. The page count is the list's size.
 */
package com.evlario.activity.expression;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Pages of the emoji panel: one grid of expressions per page.
 */
public class ExpressionAdapter extends PagerAdapter {
	private ArrayList<GridView> gvs;

	public ExpressionAdapter(ArrayList<GridView> gvs) {
		this.gvs = gvs;
	}

	@Override
	public int getCount() {
		return gvs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so comparing by identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gv = gvs.get(position);
		container.addView(gv);
		return gv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
