/*
 * Lists activity icons with their descriptions, and each row has a delete button whose visibility
 * depends on a permission flag or on who owns the row. Rows are inflated once and reused through a
 * ViewHolder tag. Each bind resets the placeholder, starts the image load, sets the button's
 * visibility and replaces both click listeners so they act on the row's current item. The adapter
 * does not delete anything itself: the button posts a DELETE_ICON message carrying the item to the
 * Handler given to the constructor, and removeOneIcon drops an item and refreshes the list.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.ActIconListRequest;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.util.ImageUpload;
import com.evlario.activity.R;

import java.io.File;
import java.util.ArrayList;

public class ActIconListOneAdapter extends BaseAdapter {

	ArrayList<ActIconListRequest.ActIconList> result = new ArrayList<ActIconListRequest.ActIconList>();
	/**
	 * Value of Message.what for delete requests; the Message's obj is the ActIconList of the
	 * tapped row.
	 */
	public static final int DELETE_ICON = 250;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private boolean mBusy;
	private long userid;
	private boolean mfalg;
	private Handler handler;
	
	public ActIconListOneAdapter(Context context) {
		this.context = context;
	}

	public ActIconListOneAdapter(Context context,
			ArrayList<ActIconListRequest.ActIconList> result, Handler handler,
			long userid, boolean mfalg) {
		this.context = context;
		this.result = result;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(context);
		this.userid = userid;
		this.mfalg = mfalg;
		this.handler = handler;
	}

	public void setFlagBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}

	/**
	 * Swaps the list without notifying, so notifyDataSetChanged must follow for the list to
	 * redraw.
	 */
	public void setResult(ArrayList<ActIconListRequest.ActIconList> result) {
		this.result = result;
	}

	/**
	 * Removes the first equal item from the list, then redraws.
	 */
	public void removeOneIcon(ActIconListRequest.ActIconList item){
		this.result.remove(item);
		notifyDataSetChanged();
	}	
	public void clear() {
		if (result != null) {
			result.clear();
		}
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public ActIconListRequest.ActIconList getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.act_icon_list_item,
					null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.image_view);
			holder.tvName = (TextView) convertView.findViewById(R.id.text_view);
			holder.btnDelete = (Button) convertView
					.findViewById(R.id.button_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActIconListRequest.ActIconList userInfo = result.get(position);
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if (userInfo.activityImageID != 0) {
			String url = ImageLoader.getNewImageUrl(userInfo.activityImageID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
		}
		holder.tvName.setText(userInfo.description);
		// When mfalg is true every row gets the button; otherwise only rows whose userID equals
		// userid do. With userid 42, a row from user 42 shows the button and a row from user 7
		// hides it. Both outcomes set visibility, so reused rows never keep a stale state.
		if (mfalg) {
			holder.btnDelete.setVisibility(View.VISIBLE);
		} else {
			if (userInfo.userID == userid) {
				holder.btnDelete.setVisibility(View.VISIBLE);
			} else {
				holder.btnDelete.setVisibility(View.GONE);
			}
		}

		holder.ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resolves the local file the ImageLoader keeps for this image's URL and opens it
				// through ImageUpload.showImage.
				File file = mImageLoader.getImageFile(ImageLoader
						.getNewImageUrl(userInfo.activityImageID));
				Uri imgUri = Uri.fromFile(file);
				ImageUpload.showImage(context, imgUri);
			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(DELETE_ICON,
						userInfo));
			}
		});
		holder.org = userInfo;
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		Button btnDelete;
		ActIconListRequest.ActIconList org;
	}

}
