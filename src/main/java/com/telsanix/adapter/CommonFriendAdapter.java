/*
 * Binds CommonFriend entries to a grid cell when type is 1 and to a list row otherwise, showing
 * each friend's nickname and avatar. Backing-list handling matches the activity adapter: the
 * caller's ArrayList is adopted, addOrgs and addOrg grow it, and getCount caps it at three while
 * isMore is false. Both view builders reuse convertView through a holder tag and reset to the
 * default avatar. For a non-zero avatarimageID they pass the avatar URL to the Universal Image
 * Loader singleton with per-call display options.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.CommonFriendResponse;
import com.evlario.activity.R;

import java.util.ArrayList;

public class CommonFriendAdapter extends BaseAdapter {
	private ArrayList<CommonFriendResponse.CommonFriend> result = new ArrayList<CommonFriendResponse.CommonFriend>();
	private Context context;
	private LayoutInflater inflater;
	private boolean isMore;
	private int type;
	/**
	 * Singleton handle kept as a field; the view builders call ImageLoader.getInstance() directly
	 * instead.
	 */
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoaders = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private CommonFriendResponse response;
	private boolean mBusy;
	/**
	 * Built by the three-argument constructor. Avatar URLs come from this class's static
	 * getAvatarImageUrl.
	 */
	private com.telsanix.imageload.ImageLoader mImageLoader;

	public CommonFriendResponse getResponse() {
		return response;
	}

	public void setResponse(CommonFriendResponse response) {
		this.response = response;
	}

	/**
	 * Sets only the context. The list stays the initial empty ArrayList, inflater stays null, type
	 * stays 0 and isMore stays false, so getCount caps at three.
	 */
	public CommonFriendAdapter(Context context) {
		this.context = context;
	}
	
	public CommonFriendAdapter(Context context,ArrayList<CommonFriendResponse.CommonFriend> result, int type) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		isMore = true;
		this.type = type;
		mImageLoader=new com.telsanix.imageload.ImageLoader(context);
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
	public void addOrgs(ArrayList<CommonFriendResponse.CommonFriend> result) {
		// Adopts the incoming list when the current one is null or empty; otherwise it appends,
		// keeping duplicates.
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
	public void addOrg(CommonFriendResponse.CommonFriend org) {
		// Duplicate check uses CommonFriend's equals, which is identity unless overridden.
		if (!result.contains(org))
			result.add(org);
	}

	/**
	 * 获得结果集
	 */
	public ArrayList<CommonFriendResponse.CommonFriend> getInfos() {
		return result;
	}

	public void clear() {
		if (result != null)
			result.clear();

	}

	@Override
	public int getCount() {
		// Example: 7 friends with isMore false give 3 rows, and with isMore true they give 7.
		int count = (result == null) ? 0 : (isMore ? result.size()
				: ((result.size() < 3) ? result.size() : 3));
		return count;
	}

	@Override
	public CommonFriendResponse.CommonFriend getItem(int position) {
		return (result == null) ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (type == 1) ? getGridView(position, convertView)
				: getListView(position, convertView);
	}

//	#################list##############
	static class ListViewHolder {
		ImageView ivIcon;
		TextView tvName;
		/**
		 * getListView hides this view on every row.
		 */
		TextView alpha;
		CommonFriendResponse.CommonFriend friend;
	}

	private View getListView(int position, View convertView) {
		CommonFriendAdapter.ListViewHolder holder;
		if (convertView == null) {
			// Uses the orgperson_item layout, with the name written into its orgname text view.
			convertView = inflater.inflate(R.layout.orgperson_item, null);
			holder = new CommonFriendAdapter.ListViewHolder();
			
			holder.alpha = (TextView) convertView.findViewById(R.id.orgpersonitem_tv_alpha);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgpersonitem_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgpersonitem_tv_orgname);
			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder) convertView.getTag();
		}
		CommonFriendResponse.CommonFriend friend = result.get(position);
		
		holder.alpha.setVisibility(View.GONE);
		// The default avatar is reset first so a recycled row shows it until the load finishes,
		// and keeps it when avatarimageID is 0.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (friend.avatarimageID != 0) {
			String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(friend.avatarimageID);

			// A new options object and Handler are created on every bind; the Handler attaches to
			// the looper of the thread running getView. Each displayer call replaces the previous
			// one, so RoundedBitmapDisplayer(100) is the one used. cacheInMemory(false) leaves
			// images out of the memory cache, while cacheOnDisc keeps them on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.avatar_default)
					.cacheOnDisc(true)
					.resetViewBeforeLoading(false)  // 设置图片在下载前是否重置，复位  
					.delayBeforeLoading(20)  
					.cacheInMemory(false)  // 设置下载的图片是否缓存在内存中  
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)  // default  
					.displayer(new SimpleBitmapDisplayer())
					.displayer(new FadeInBitmapDisplayer(200))  
					.displayer(new RoundedBitmapDisplayer(100))
					.handler(new Handler())  
					.build();
			
			// Loads asynchronously into ivIcon. An empty URI shows ic_launcher and a failed load
			// shows avatar_default.
			ImageLoader.getInstance().displayImage(url, holder.ivIcon, options);
		}
		// The nickname is set on every bind, so recycled views never keep the previous friend's
		// name.
		holder.tvName.setText(friend.nickName);
		holder.friend = friend;
		return convertView;
	}
//	##########grid######
	static class GridViewHolder {
		ImageView ivIcon;
		TextView tvName;
		CommonFriendResponse.CommonFriend friend;
	}

	private View getGridView(int position, View convertView) {
		CommonFriendAdapter.GridViewHolder holder;
		if (convertView == null) {
			// The grid uses the common_friend_item layout and has no header view to hide.
			convertView = inflater.inflate(R.layout.common_friend_item, null);
			holder = new CommonFriendAdapter.GridViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.comfrienditem_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.comfrienditem_tv);
			convertView.setTag(holder);
		} else {
			holder = (CommonFriendAdapter.GridViewHolder) convertView.getTag();
		}
		CommonFriendResponse.CommonFriend friend = result.get(position);
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (friend.avatarimageID != 0) {
			String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(friend.avatarimageID);
			
			// Same options as the list row, again rebuilt for each bind.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.avatar_default)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(false)  // 设置图片在下载前是否重置，复位  
			.delayBeforeLoading(20)  
			.cacheInMemory(false)  // 设置下载的图片是否缓存在内存中  
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)  // default  
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new FadeInBitmapDisplayer(200))  
			.displayer(new RoundedBitmapDisplayer(100))
			.handler(new Handler())  
			.build();
			ImageLoader.getInstance().displayImage(url, holder.ivIcon, options);
		}
		holder.tvName.setText(friend.nickName);
		holder.friend = friend;
		return convertView;
	}

}
