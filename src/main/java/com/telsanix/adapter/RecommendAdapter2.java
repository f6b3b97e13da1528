/*
 * Backs a list of recommended organisations: it holds OrgRecommend entries, reports at most three
 * of them when built with isLimitCount, and binds each row's name, VIP badge and icon. Rows reuse
 * a ViewHolder stored as the view's tag. Icons start as a placeholder and are replaced by an image
 * fetched through the Universal Image Loader singleton when the entry has a non-zero imageId. The
 * list grows through addOrgs or empties through clear, and neither call notifies the list view, so
 * callers trigger the redraw.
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

/**
 * 推荐组织
 * 
 */
public class RecommendAdapter2 extends BaseAdapter {

	/**
	 * Cached child views of one row, kept in the row's tag so a recycled row skips the
	 * findViewById lookups; targetId holds the bound entry's itemID.
	 */
	public static class ViewHolder {
		public ImageView ivOrgIcon;
		public TextView tvOrgName;
		public int targetId;
		public ImageView vip;
	}

	private Context context;
	private ArrayList<OrgRecommendResponse.OrgRecommend> result = new ArrayList<OrgRecommendResponse.OrgRecommend>();
	private OrgRecommendResponse response;
	private boolean mBusy;
	private boolean isLimitCount; // 是否限制数目(最多3个)
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private int type;
	private com.telsanix.imageload.ImageLoader mImageLoader;

	public RecommendAdapter2(Context context, ArrayList<OrgRecommendResponse.OrgRecommend> result,
			boolean isLimitCount, int type) {
		this.context = context;
		this.result = result;
		this.isLimitCount = isLimitCount;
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
	 * Adopts the passed list itself when the current one is null or empty, otherwise appends its
	 * entries; callers need to call notifyDataSetChanged afterwards for the rows to update.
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

	/**
	 * With the limit on, five entries give 3 rows and two entries give 2; without it every entry
	 * is a row.
	 */
	@Override
	public int getCount() {
		if (result == null) {
			return 0;
		}
		if (isLimitCount) {
			if (result.size() < 3) {
				return result.size();
			}
			return 3;
		} else {

			return result.size();
		}
	}

	@Override
	public OrgRecommendResponse.OrgRecommend getItem(int position) {
		if (result == null) {
			return null;
		}
		return result.get(position);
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
			holder.vip = (ImageView) convertView
					.findViewById(R.id.vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrgRecommendResponse.OrgRecommend recommend = result.get(position);
		// Resets the icon first, because a recycled row still shows the previous entry's picture
		// and the loader is told not to reset the view before loading; entries with imageId 0 keep
		// this placeholder.
		holder.ivOrgIcon.setImageResource(R.drawable.ic_launcher);
		if(recommend.imageId==664){
			System.out.println("orgRecommend.isPlusV==========>"+recommend.isPlusV);
		}
		// An isPlusV of "0" hides the VIP badge and any other value shows it; both branches are
		// needed since the row may be recycled from one in the other state.
		if(recommend.isPlusV.equals("0")){
			holder.vip.setVisibility(View.GONE);
		}else {
			holder.vip.setVisibility(View.VISIBLE);
		}
		int pictureId = 0;
		if (type == 1) {
			pictureId = recommend.imageId;
		} else {
			pictureId = recommend.imageId;
		}
		if (pictureId != 0) {
			String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(pictureId);
			System.out.println("图片---->" + url);
			// The image is cached on disk but not in memory, decoded at a power-of-two sample size
			// in ARGB_8888, and replaced by the default avatar if loading fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri( R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.avatar_default)
					.cacheOnDisc(true)
					.resetViewBeforeLoading(false)
					.delayBeforeLoading(20)
					.cacheInMemory(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer())
					.displayer(new FadeInBitmapDisplayer(200))
					.handler(new Handler()).build();
			if (!mBusy) {
				imageLoaders.displayImage(url, holder.ivOrgIcon, options);
			} else {
				imageLoaders.displayImage(url, holder.ivOrgIcon, options);
			}
		}

		holder.tvOrgName.setText(recommend.name);
		holder.targetId = recommend.itemID;
		return convertView;

	}
}
