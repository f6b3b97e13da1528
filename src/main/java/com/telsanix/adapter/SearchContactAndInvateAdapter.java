/*
 * Binds a list of contact-or-invite entries to rows showing name, phone and avatar, and opens a
 * personal-details screen when a row's avatar is tapped. Rows are reused through a ViewHolder
 * stored as the view's tag, so getView resets every field it touches on each call. Avatars load
 * asynchronously and are painted over a default icon. The current user's id, given at
 * construction, travels with each details request.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.ContactAndInvateInfo;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.PersonalDataActivity;
import com.evlario.activity.R;

import java.util.ArrayList;

public class SearchContactAndInvateAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ContactAndInvateInfo> result = new ArrayList<ContactAndInvateInfo>();
	private long userid;
	private boolean mBusy;
	private ImageLoader mImageLoader;
	
	public SearchContactAndInvateAdapter(Context context,ArrayList<ContactAndInvateInfo> result,long userid){
		this.context = context;
		this.result = result;
		this.userid = userid;
		mImageLoader = new ImageLoader(context);
	}
	public void setFlagBusy(boolean busy){
		mBusy = busy;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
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
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.release_range_item,null);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.release_item_iv);
			holder.tvOrgName = (TextView) convertView.findViewById(R.id.release_range_name);
			holder.tvOrgPhone = (TextView) convertView.findViewById(R.id.release_range_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below keeps this row's entry, not whatever the recycled view
		// shows later.
		final ContactAndInvateInfo  orgperson = result.get(position);
		holder.tvOrgName.setText(orgperson.name);
		// String concatenation hands setText text whatever the type of phone, so it is never read
		// as a resource id.
		holder.tvOrgPhone.setText(""+orgperson.phone);
		// The default icon is set first so a recycled row never keeps the previous entry's avatar
		// while loading, or when this entry has none.
		holder.iconIv.setImageResource(R.drawable.default_person_icon);	
		// An id of 0 means the entry has no avatar, and the default icon stays.
		if (orgperson.userHeadIconId != 0) {
			String url = ImageLoader.getAvatarImageUrl(orgperson.userHeadIconId);
			AsyncBitmapLoader.loadBitmap(holder.iconIv, url, new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageview, Bitmap bitmap) {
					// A null bitmap is ignored, which leaves the default icon in place.
					if (bitmap != null) {
						imageview.setImageBitmap(bitmap);
					}
				}
			});		
		}
		
		//点击头像进入个人详细信息
		holder.iconIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalDataActivity.class);
				// The entry is repacked as a Friends object with an empty nickname so it can
				// travel in the "friend" extra, and the viewer's id goes under "UserId".
				Friends friends = new Friends();
				friends.userID = orgperson.userid;
				friends.name = orgperson.name;
				friends.nickame = "";
				friends.phone = orgperson.phone;
				intent.putExtra("friend", friends);
				intent.putExtra("UserId", userid);
				context.startActivity(intent);
			}
		});	
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iconIv;
		public TextView tvOrgName, tvOrgPhone;

	}
}
