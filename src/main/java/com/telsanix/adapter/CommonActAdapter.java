/*
 * Feeds CommonActivity items to an Android AdapterView as grid cells when the constructor's type
 * is 1 and as list rows otherwise. The caller's ArrayList becomes the backing list. addOrgs and
 * addOrg grow it, clear empties it in place, and getCount reads it through the isMore flag.
 * getView hands each position to getGridView or getListView. Both reuse convertView through a
 * holder kept in the view's tag, reset images to the launcher icon, and start remote loads for
 * non-zero image ids.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.CommonActivityResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class CommonActAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, which may be null.
	 * getCount, getItem and clear check for null; addOrg and the two view builders do not.
	 */
	private ArrayList<CommonActivityResponse.CommonActivity> result = new ArrayList<CommonActivityResponse.CommonActivity>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts true in the constructor. When false, getCount reports at most three rows.
	 */
	private boolean isMore;
	/**
	 * Read by getView: 1 selects the grid layout, and any other value selects the list row.
	 */
	private int type;
	private ImageLoader mImageLoader;
	/**
	 * Held for callers through getResponse and setResponse; the view code does not read it.
	 */
	private CommonActivityResponse response;
	/**
	 * Busy flag set from outside through setFlagBusy and tested before each DisplayImage call.
	 */
	private boolean mBusy;
	
	
	
	
	public CommonActivityResponse getResponse() {
		return response;
	}

	public void setResponse(CommonActivityResponse response) {
		this.response = response;
	}

	public CommonActAdapter(Context context,ArrayList<CommonActivityResponse.CommonActivity> result, int type) {
		this.context = context;
		this.result = result;
		// getGridView inflates through this inflater, while getListView uses View.inflate with the
		// stored context.
		inflater = LayoutInflater.from(context);
		isMore = true;
		this.type = type;
		// A single loader instance created per adapter and used by every cell and row it binds.
		mImageLoader=new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean mBusy){
		this.mBusy=mBusy;
	}
	
	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * 添加多条数据
	 * 
	 * @param result
	 */
	public void addOrgs(ArrayList<CommonActivityResponse.CommonActivity> result) {
		// When the current list is null or empty, the incoming list object itself becomes the
		// backing list, so later additions also change the caller's list. Otherwise its items are
		// appended, duplicates included, and a null argument makes addAll throw.
		if (this.result == null || this.result.size() == 0)
			this.result = result;
		else
			this.result.addAll(result);
	}

	/**
	 * 添加一条数据
	 * 
	 * @param org
	 */
	public void addOrg(CommonActivityResponse.CommonActivity org) {
		// contains compares with the element's equals, which is identity unless CommonActivity
		// overrides it. An item already present is skipped.
		if (!result.contains(org))
			result.add(org);
	}

	/**
	 * 获得结果集
	 */
	public ArrayList<CommonActivityResponse.CommonActivity> getInfos() {
		return result;
	}

	public void clear() {
		// Clears in place, so a list shared with the caller empties too. No notifyDataSetChanged
		// is issued here.
		if (result != null)
			result.clear();

	}

	@Override
	public int getCount() {
		// Examples: with isMore false, 5 items give 3 and 2 items give 2; with isMore true, 5
		// items give 5. A null list gives 0.
		int count = (result == null) ? 0 : (isMore ? result.size()
				: ((result.size() < 3) ? result.size() : 3));
		return count;
	}

	@Override
	public CommonActivityResponse.CommonActivity getItem(int position) {
		// A position outside the list makes get throw IndexOutOfBoundsException.
		return (result == null) ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it identifies a slot rather than a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (type == 1) ? getGridView(position, convertView)
				: getListView(position, convertView);
	}

	/**
	 * Holds the grid cell's child views so findViewById runs once per inflated view. tvFansCount
	 * is looked up but not given text by getGridView.
	 */
	static class GridViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvFansCount;
		CommonActivityResponse.CommonActivity act;
	}

	private View getGridView(int position, View convertView) {
		CommonActAdapter.GridViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout parameters are not resolved
			// against the grid.
			convertView = inflater.inflate(R.layout.common_org_item, null);
			holder = new CommonActAdapter.GridViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.comorgitem_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.comorgitem_tv_name);
			holder.tvFansCount = (TextView) convertView
					.findViewById(R.id.comorgitem_tv_fanscount);
			convertView.setTag(holder);
		} else {
			holder = (CommonActAdapter.GridViewHolder) convertView.getTag();
		}
		CommonActivityResponse.CommonActivity act = result.get(position);
		// The placeholder is set first so a recycled cell never keeps the previous item's picture
		// while the new one loads or when imageId is 0.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		// An imageId of 0 skips the remote load and leaves the placeholder.
		if (act.imageId != 0) {
			String url = ImageLoader.getNewImageUrl(act.imageId);
			if (!mBusy) {
			mImageLoader.DisplayImage(url,holder.ivIcon,false);
			} else {
				mImageLoader.DisplayImage(url,holder.ivIcon,false);
			}
		}
		holder.tvName.setText(act.title);
		// Keeps the bound item on the holder, so any code holding the view can reach it through
		// getTag.
		holder.act = act;
		return convertView;
	}

	
	
	
	/**
	 * getListView fills this holder; tvRanking is not looked up there, and tvMsg, tvDate and
	 * tvAddress are looked up but get no text.
	 */
	static class ListViewHolder {
		public ImageView ivUserIcon;
		public TextView tvUserName;
		public TextView tvMsg;
		public ImageView ivIcon;
		public ImageView ivOrgIcon;
		public TextView tvActName;
		public TextView tvMemCount;
		public TextView tvWatchCount;
		public TextView tvDate;
		public TextView tvAddress;
		public TextView tvRanking;
		public CommonActivityResponse.CommonActivity act;
	}

	private View getListView(int position, View convertView) {
		CommonActAdapter.ListViewHolder holder;	
		if (convertView == null){
			holder = new CommonActAdapter.ListViewHolder();
			convertView = View.inflate(context, R.layout.act_item, null);  
			holder.ivUserIcon = (ImageView) convertView
					.findViewById(R.id.actitem_iv_peopleicon);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.actitem_tv_username);
			holder.tvMsg = (TextView) convertView
					.findViewById(R.id.actitem_tv_actmsg);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.actitem_imageview);
			holder.ivOrgIcon = (ImageView) convertView
					.findViewById(R.id.actitem_iv_orgicon);
			holder.tvActName = (TextView) convertView
					.findViewById(R.id.actitem_tv_actname);
			holder.tvMemCount = (TextView) convertView
					.findViewById(R.id.actitem_tv_memcount);
			holder.tvWatchCount = (TextView) convertView
					.findViewById(R.id.actitem_tv_watchcount);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.actitem_tv_date);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.actitem_tv_address);
	
			convertView.setTag(holder);
		} else {
			holder = (CommonActAdapter.ListViewHolder) convertView.getTag();

		}
		
		CommonActivityResponse.CommonActivity act = result.get(position);
				// The user icon comes from smallImageId through AsyncBitmapLoader. The other two
				// images use mImageLoader with imageId.
				holder.ivUserIcon.setImageResource(R.drawable.ic_launcher);
				if (act.smallImageId != 0) {
					String url = ImageLoader.getAvatarImageUrl(act.smallImageId);
					// A null bitmap is ignored, so the launcher placeholder set just above stays.
					AsyncBitmapLoader.loadBitmap(holder.ivUserIcon, url, new AsyncBitmapLoader.ImageCallBack() {
						
						@Override
						public void imageLoad(ImageView iv, Bitmap bmp) {
							if(bmp!=null)
								iv.setImageBitmap(bmp);
						}
					});
				}
				holder.ivOrgIcon.setImageResource(R.drawable.ic_launcher);
				// Visibility is restored before the check because a recycled row may still be GONE
				// from an earlier item that had no imageId.
				holder.ivOrgIcon.setVisibility(View.VISIBLE);
				if (act.imageId != 0) {
					String url = ImageLoader.getNewImageUrl(act.imageId);
					if(!mBusy){
						mImageLoader.DisplayImage(url,holder.ivOrgIcon,false);
					}else{
						mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
					}
				}else{
					holder.ivOrgIcon.setVisibility(View.GONE);
				}
				// The activity title goes into the user-name view. Text views not set here keep
				// the layout's own text.
				holder.tvUserName.setText(act.title);
				holder.ivIcon.setImageResource(R.drawable.ic_launcher);
				// The same imageId URL is loaded into ivIcon as into ivOrgIcon above.
				if (act.imageId != 0) {
					String url =ImageLoader.getNewImageUrl(act.imageId);
					if(!mBusy){
						mImageLoader.DisplayImage(url,holder.ivIcon,false);
					}else{
						mImageLoader.DisplayImage(url, holder.ivIcon, false);
					}
				}
				holder.act = act;
				// Member and watch counts are hidden on every list row.
				holder.tvMemCount.setVisibility(View.GONE);
				holder.tvWatchCount.setVisibility(View.GONE);
		return convertView;
	}

}
