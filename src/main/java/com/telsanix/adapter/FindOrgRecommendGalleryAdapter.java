/*
 * Shows one image per recommended organization in a gallery-style view. Each page inflates
 * viewpageitem around a ScaleHeightImageView, keeps it in a ViewHolder tag for reuse, and loads
 * the image found by activityImageId through the shared image loader.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsanix.ResponseBean.OrgRecommendResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.view.ScaleHeightImageView;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FindOrgRecommendGalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrgRecommendResponse.OrgRecommend> results;
	private com.telsanix.imageload.ImageLoader mImageLoader;

	public FindOrgRecommendGalleryAdapter(Context context,
			ArrayList<OrgRecommendResponse.OrgRecommend> results) {
		super();
		this.context = context;
		this.results = results;

		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return results == null ? 0 : results.size();
	}

	@Override
	public OrgRecommendResponse.OrgRecommend getItem(int position) {
		return results == null ? null : results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.viewpageitem, null);
			holder.imageview = (ScaleHeightImageView) convertView
					.findViewById(R.id.viewpage_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem returns null only when results is null, and then getCount is 0, so no view is
		// requested.
		OrgRecommendResponse.OrgRecommend orgRecommend = getItem(position);
		// With an id of 0, no load starts, and a recycled view keeps whatever image it showed
		// last.
		if (orgRecommend.activityImageId != 0) {
			String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(orgRecommend.activityImageId);
			mImageLoader.DisplayImage(url, holder.imageview, false,true);
		}
		holder.orgRecommend = orgRecommend;
		return convertView;
	}

	public class ViewHolder {
		public ScaleHeightImageView imageview;

		public OrgRecommendResponse.OrgRecommend orgRecommend;
	}
}
