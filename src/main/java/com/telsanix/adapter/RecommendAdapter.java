/*
 * Shows recommended organizations as rows with an icon and a name, loading each icon through the
 * Universal Image Loader singleton from a URL built from its image id. With isLimitCount set, the
 * list shows at most three entries while the full list is kept. The holder keeps the
 * organization's itemID as targetId, so code holding the row's tag can tell which organization it
 * shows. addOrgs and clear change the backing list without notifying the view, so the caller must
 * refresh it.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.OrgRecommendResponse;
import com.evlario.activity.R;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {
	private ArrayList<OrgRecommendResponse.OrgRecommend> result = new ArrayList<OrgRecommendResponse.OrgRecommend>();
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private boolean isLimitCount;
	private int type;
	private boolean mBusy;
	/**
	 * Holds the last response the caller set; the adapter itself never reads it.
	 */
	private OrgRecommendResponse response;
	private com.telsanix.imageload.ImageLoader mImageLoader;

	public RecommendAdapter(Context context,
			ArrayList<OrgRecommendResponse.OrgRecommend> result, boolean islimitCount, int type) {
		this.context = context;
		this.result = result;
		this.isLimitCount = islimitCount;
		this.type = type;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}

	public OrgRecommendResponse getResponse() {
		return response;
	}

	public void setResponse(OrgRecommendResponse response) {
		this.response = response;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Adopts the passed list by reference when the current one is null or empty, and otherwise
	 * appends to it. A later clear then empties whichever list was adopted, including the
	 * caller's.
	 */
	public void addOrgs(ArrayList<OrgRecommendResponse.OrgRecommend> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			this.result.addAll(result);
		}
	}

	public void clear() {
		if (result != null) {
			result.clear();
		}
	}

	public ArrayList<OrgRecommendResponse.OrgRecommend> getInfos() {
		return result;
	}

	public static class ViewHolder {
		public ImageView ivOrgIcon;
		public TextView tvOrgName;
		public int targetId;
		public ImageView vip;
	}
	private Context context;

	/**
	 * With isLimitCount, the count is min(size, 3): 5 items give 3 and 2 items give 2. getItem and
	 * getView still index the full list.
	 */
	public int getCount() {
		if (result == null)
			return 0;
		if (isLimitCount) {
			return result.size() < 3 ? result.size() : 3;
		} else {
			return result.size();
		}

	}

	@Override
	public OrgRecommendResponse.OrgRecommend getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.findorg_recommend_item, null);
			holder.ivOrgIcon = (ImageView) convertView
					.findViewById(R.id.findorg_recitem_iv);
			holder.tvOrgName = (TextView) convertView
					.findViewById(R.id.findorg_recitem_tv_name);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrgRecommendResponse.OrgRecommend orgRecommend = result.get(position);
		// The placeholder is set before any load, and resetViewBeforeLoading is false. A recycled
		// row therefore shows the launcher icon rather than the previous organization's icon until
		// the new one arrives, and with imageId 0 the placeholder stays.
		holder.ivOrgIcon.setImageResource(R.drawable.ic_launcher);
		int imageId = 0;
		if(type==1){
			imageId = orgRecommend.imageId;
		}else{
			imageId = orgRecommend.imageId;
		}
		if (imageId != 0) {
			String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(imageId);// 通过id获取图片地址
			// Failed loads show avatar_default. Images use the disk cache only, power-of-two
			// subsampling and ARGB_8888, and loading starts after a 20 ms delay.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.avatar_default)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(20)
			.cacheInMemory(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new FadeInBitmapDisplayer(200))
			.handler(new Handler())
			.build();
			if(!mBusy){
			ImageLoader.getInstance().displayImage(url, holder.ivOrgIcon, options);
			}else{
				ImageLoader.getInstance().displayImage(url, holder.ivOrgIcon, options);
			}

		}
		holder.tvOrgName.setText(orgRecommend.name);
		// targetId is overwritten on every bind, so it always matches the row's current
		// organization.
		holder.targetId = orgRecommend.itemID;
		return convertView;
	}
}
