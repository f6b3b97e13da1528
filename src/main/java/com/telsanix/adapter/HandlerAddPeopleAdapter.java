/*
 * Shows group members followed by two control cells, an add cell and a minus cell. type 1 selects
 * the OrgPerson list and any other value the Friends list, and getCount, getItem and getView read
 * only the selected one. The lists are set by reference through the setters and must be set before
 * the adapter is shown, since getCount reads their size directly. isDeleting switches on delete
 * icons for member cells; callers change it with setDeleting and then refresh the view.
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

import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class HandlerAddPeopleAdapter extends BaseAdapter {
	/** 添加组成员 */
	public static final int PICK_CONTACTS_GROUP_MEMBER=101;
	
	/** 删除组成员状态 */
	public static final int DEL_CONTACTS_GROUP_MEMBER = 102;
	
	/**
	 * 1 means org persons; every other value is treated as friends.
	 */
	private int type;
	private ArrayList<Friends> friendResult;
	private ArrayList<OrgPerson> orgPersonResult;
	private Context context;
	private Handler handler;
	private boolean isDeleting;
	private ImageLoader mImageLoader;
	
	public HandlerAddPeopleAdapter(Context context, Handler handler, int type) {
		this.context = context;
		this.handler = handler;
		this.type = type;
		isDeleting = false;
		mImageLoader = new ImageLoader(context); 
	}
	
	public void setDeleting(boolean deleting) {
		isDeleting = deleting;
	}
	
	public boolean isDeleting() {
		return isDeleting;
	}
	
	/**
	 * Both remove methods refresh at once, unlike the setters and add methods, which leave
	 * notifyDataSetChanged to the caller.
	 */
	public void removeOrgPerson(int position) {
		orgPersonResult.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void removeFriends(int position) {
		friendResult.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void setFriendResult(ArrayList<Friends> result) {
		friendResult = result;
	}
	public void setOrgPersonResult(ArrayList<OrgPerson> result) {
		orgPersonResult = result;
	} 
	
	public ArrayList<Friends>getFriendResult(){
		return friendResult;
	}
	public ArrayList<OrgPerson>getOrgPersonResult(){
		return orgPersonResult;
	}
	
	/**
	 * Appends each entry of result in order to the current list and returns that same list; an
	 * empty result leaves it unchanged. Both lists must be non-null.
	 */
	public ArrayList<OrgPerson> addOrgPersonList(ArrayList<OrgPerson> result) {
		if(result.size()!=0) {
			for (int i = 0; i < result.size(); i++) {
				orgPersonResult.add(result.get(i));
			}
		}
		return orgPersonResult;
	}
	
	public ArrayList<Friends> addFriendsList(ArrayList<Friends> friends) {
		if(friends.size()!=0) {
			for (int i = 0; i < friends.size(); i++) {
				friendResult.add(friends.get(i));
			}
		}
		return friendResult;
	}
	
	@Override
	public int getCount() {
		// The count is the list size plus two. For example, 3 members give 5 cells: positions 0 to
		// 2 are members, 3 is the add cell and 4 the minus cell.
		int size;
		if(type==1)
			size=orgPersonResult.size()+1;
		else
			size=friendResult.size()+1;
		return size+1;
	}

	@Override
	public Object getItem(int position) {
		if(type==1)
			return orgPersonResult.get(position);
		else
			return friendResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = View.inflate(context, R.layout.chatgroup_member_item,
					null);
			hold.ivAvatar = (ImageView) convertView
					.findViewById(R.id.chatgroup_memitem_iv);
			hold.ivDelIcon = (ImageView) convertView
					.findViewById(R.id.chatgroup_memitem_iv_delicon);
			hold.tvMemName = (TextView) convertView
					.findViewById(R.id.chatgroup_memitem_tv_name);

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		if(type==1) {
			// Position size+1 is the minus cell and position size the add cell; both hide the name
			// and the delete icon.
			if (position == orgPersonResult.size() + 1) {
				hold.ivAvatar.setImageResource(R.drawable.chatgroup_mem_minus);
				hold.tvMemName.setVisibility(View.GONE);
				hold.ivDelIcon.setVisibility(View.GONE);
			} else if (position == orgPersonResult.size()) {
				hold.ivAvatar.setImageResource(R.drawable.chatgroup_mem_add);
				hold.tvMemName.setVisibility(View.GONE);
				hold.ivDelIcon.setVisibility(View.GONE);
			} else {
				OrgPerson theOrgPerson=orgPersonResult.get(position);
				// The default image is set first so a recycled cell doesn't show an earlier
				// member's avatar while the new one loads; an avatarpictureID of 0 keeps the
				// default.
				hold.ivAvatar.setImageResource(R.drawable.ic_launcher);
				if(theOrgPerson.avatarpictureID!=0){
					String imageUrl =  ImageLoader.getAvatarImageUrl(theOrgPerson.avatarpictureID);
					AsyncBitmapLoader.loadBitmap(hold.ivAvatar, imageUrl, new AsyncBitmapLoader.ImageCallBack(){
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							// A null bitmap leaves the default image in place.
							if(bitmap!=null)
								imageView.setImageBitmap(bitmap);
						}
					});
				}
				hold.tvMemName.setText(theOrgPerson.first);
				hold.tvMemName.setVisibility(View.VISIBLE);
				// In delete mode each member cell shows its delete icon.
				if (isDeleting) {
					hold.ivDelIcon.setVisibility(View.VISIBLE);
				}
			}
		}else {
			if (position == friendResult.size() + 1) {
				hold.ivAvatar.setImageResource(R.drawable.chatgroup_mem_minus);
				hold.tvMemName.setVisibility(View.GONE);
				hold.ivDelIcon.setVisibility(View.GONE);
			} else if (position == friendResult.size()) {
				hold.ivAvatar.setImageResource(R.drawable.chatgroup_mem_add);
				hold.tvMemName.setVisibility(View.GONE);
				hold.ivDelIcon.setVisibility(View.GONE);
			} else {
				Friends theFriends=friendResult.get(position);
				// Friend cells always show the default image; no avatar is loaded for them.
				hold.ivAvatar.setImageResource(R.drawable.ic_launcher);
				hold.tvMemName.setText(theFriends.name);
				hold.tvMemName.setVisibility(View.VISIBLE);
				if (isDeleting) {
					hold.ivDelIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView ivAvatar;
		public ImageView ivDelIcon;
		public TextView tvMemName;
	}

}
