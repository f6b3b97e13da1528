/*
 * Shows a list of Friends either as grid cells (type 1, common_friend_item, avatars through the
 * app's ImageLoader) or as list rows (any other type, orgperson_item, avatars through
 * AsyncBitmapLoader). getView picks the layout from type on every call. When isMore is false,
 * getCount caps the visible items at three. The add and clear methods change the list without
 * notifying, so callers must call notifyDataSetChanged afterwards.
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

import com.telsanix.ResponseBean.Friends;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FriendGridAdapter extends BaseAdapter {
	/**
	 * Backing list; it can become null through addFriends, and getCount then reports 0.
	 */
	private ArrayList<Friends> result = new ArrayList<Friends>();
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private boolean mBusy;
	/**
	 * When false, only the first three friends are shown.
	 */
	private boolean isMore;
	/**
	 * Chooses the row layout: 1 selects grid cells and any other value selects list rows.
	 */
	private int type;

	/**
	 * Defaults to grid layout with no cap and an empty list.
	 */
	public FriendGridAdapter(Context context) {
		this.context = context;
		this.type = 1;
		isMore = true;
		mImageLoader = new ImageLoader(context);
		inflater = LayoutInflater.from(context);
	}

	public FriendGridAdapter(Context context, ArrayList<Friends> result,
			int type) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		isMore = true;
		this.type = type;
		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * If the current list is null or empty, the given list is adopted as the backing list itself
	 * rather than copied; otherwise its items are appended. A null argument therefore replaces an
	 * empty list with null.
	 */
	public void addFriends(ArrayList<Friends> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			this.result.addAll(result);
		}
	}
	
	/**
	 * Creates the list on first use and appends the friend even if it is already present.
	 */
	public void addFriends(Friends friend) {
		if(result == null) {
			result = new ArrayList<Friends>();
		}
		result.add(friend);
	}
	
	/**
	 * Adds only if no equal Friends is already in the list, which depends on Friends equality.
	 */
	public void addOrg(Friends org) {
		if(!result.contains(org)) {
			result.add(org);
		}
	}
	
	/**
	 * Returns the live backing list, so changes made through it show on the next refresh.
	 */
	public ArrayList<Friends> getInfos() {
		return result;
	}
	
	/**
	 * Empties the list in place without notifying.
	 */
	public void clear() {
		if (result != null) {
			result.clear();
		}
	}

	@Override
	public int getCount() {
		int size = 0;
		if (result == null) {
			size = 0;
		} else {
			// For example, with five friends the count is 5 when isMore is true and 3 when it is
			// false; with two friends it is 2 either way.
			if (isMore) {
				size = result.size();
			} else {
				if (result.size() < 3) {
					size = result.size();
				} else {
					size = 3;
				}
			}
		}
		return size;
	}

	@Override
	public Friends getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view comes from the same adapter, so its tag holds the holder type of the
		// current mode, provided type is not changed while rows are on screen.
		return type == 1 ? getGridView(position, convertView) : getListView(position, convertView);
	}
	
	private View getListView(int position , View convertView) {
		ListViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orgperson_item, null);
			holder = new ListViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.orgpersonitem_tv_alpha);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.orgpersonitem_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgpersonitem_tv_orgname);
			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder) convertView.getTag();
		}
		Friends friend = result.get(position);
		// The list layout has a letter header, which this adapter always hides.
		holder.alpha.setVisibility(View.GONE);
		// The default avatar is set before loading so a recycled row does not show another
		// friend's picture; image id 0 keeps it.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (friend.image != 0) {
			String url = ImageLoader
					.getAvatarImageUrl(friend.image);
            // The callback sets the bitmap only when it is non-null, so a failed load leaves the
            // default avatar in place.
            AsyncBitmapLoader.loadBitmap(holder.ivIcon, url, new AsyncBitmapLoader.ImageCallBack() {

              @Override
              public void imageLoad(ImageView imageView, Bitmap bitmap)
              {
                if (bitmap != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
              }
            });
		}
		holder.tvName.setText(friend.name);
		holder.friend = friend;
		return convertView;
	}

	private View getGridView(int position, View convertView) {
		GridViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_friend_item, null);
			holder = new GridViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.comfrienditem_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.comfrienditem_tv);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		Friends friend = result.get(position);
		// Resets to the default avatar before loading, as in list mode, so image id 0 keeps the
		// default.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (friend.image != 0) {
			String url = ImageLoader
					.getAvatarImageUrl(friend.image);

			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}

		}
		holder.tvName.setText(friend.name);
		holder.friend = friend;
		return convertView;
	}
	

	/**
	 * Holders for the two layouts; each row's tag holds the one that matches the layout it was
	 * inflated with.
	 */
	static class GridViewHolder {
		ImageView ivIcon;
		TextView tvName;
		Friends friend;
	}
	
	static class ListViewHolder {
		TextView alpha;
		ImageView ivIcon;
		TextView tvName;
		Friends friend;
	}
}
