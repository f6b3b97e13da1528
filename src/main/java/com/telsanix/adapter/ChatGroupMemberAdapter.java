package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.ResponseBean.ChatGroupMember;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * Member grid of the chat-info screen. Type 1 is a one-to-one chat not yet turned into a group and
 * shows result1 (ContactUserList); type 2 is a chat group and shows result2 (ChatGroupMember).
 * After the members come an "add" cell and, for the group's owner, a "minus" cell that the screen
 * uses to switch the delete mode on and off. In delete mode every member but the current user
 * carries a delete mark.
 */
public class ChatGroupMemberAdapter extends BaseAdapter {
	private Context context;
	private long userId;
	private int type;
	private boolean isOwner;
	private boolean isDeleting;
	private ArrayList<ContactUserList> result1;
	private ArrayList<ChatGroupMember> result2;

	/**
	 * The screen handles the cells' clicks itself, so handler is not kept.
	 */
	public ChatGroupMemberAdapter(Context context, Handler handler, long userId, int type) {
		this.context = context;
		this.userId = userId;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public boolean isDeleting() {
		return isDeleting;
	}

	public void setDeleting(boolean isDeleting) {
		this.isDeleting = isDeleting;
	}

	public ArrayList<ContactUserList> getResult1() {
		return result1;
	}

	public void setResult1(ArrayList<ContactUserList> result1) {
		this.result1 = result1;
	}

	public ArrayList<ChatGroupMember> getResult2() {
		return result2;
	}

	public void setResult2(ArrayList<ChatGroupMember> result2) {
		this.result2 = result2;
	}

	/**
	 * Removes the member at position from the list shown. The caller refreshes the grid.
	 */
	public void removeItem(int position) {
		if (type == 1) {
			result1.remove(position);
		} else {
			result2.remove(position);
		}
	}

	private int getMemberCount() {
		return type == 1 ? result1.size() : result2.size();
	}

	@Override
	public int getCount() {
		// Members, then "add", then "minus" for the owner.
		return getMemberCount() + (isOwner ? 2 : 1);
	}

	/**
	 * The ContactUserList (type 1) or ChatGroupMember (type 2) at position, or null for the add and
	 * minus cells.
	 */
	@Override
	public Object getItem(int position) {
		if (position >= getMemberCount()) {
			return null;
		}
		return type == 1 ? result1.get(position) : result2.get(position);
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
			convertView = View.inflate(context, R.layout.chatgroup_member_item, null);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.chatgroup_memitem_iv);
			holder.ivDelIcon = (ImageView) convertView
					.findViewById(R.id.chatgroup_memitem_iv_delicon);
			holder.tvMemName = (TextView) convertView.findViewById(R.id.chatgroup_memitem_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int memberCount = getMemberCount();
		if (position == memberCount) {
			holder.ivAvatar.setImageResource(R.drawable.chatgroup_mem_add);
			holder.tvMemName.setVisibility(View.GONE);
			holder.ivDelIcon.setVisibility(View.GONE);
			return convertView;
		}
		if (position == memberCount + 1) {
			holder.ivAvatar.setImageResource(R.drawable.chatgroup_mem_minus);
			holder.tvMemName.setVisibility(View.GONE);
			holder.ivDelIcon.setVisibility(View.GONE);
			return convertView;
		}

		long memberId;
		String name;
		int avatarId;
		if (type == 1) {
			ContactUserList user = result1.get(position);
			memberId = user.userID;
			name = user.name;
			avatarId = user.getImage();
		} else {
			ChatGroupMember member = result2.get(position);
			memberId = member.userID;
			name = member.userName;
			avatarId = member.usersAvatarPictureID;
		}

		// Placeholder first, so a reused cell does not show the previous member's picture.
		holder.ivAvatar.setImageResource(R.drawable.default_person_icon);
		if (avatarId != 0) {
			String url = ImageLoader.getAvatarImageUrl(avatarId);
			AsyncBitmapLoader.loadBitmap(holder.ivAvatar, url, new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		holder.tvMemName.setText(name);
		holder.tvMemName.setVisibility(View.VISIBLE);
		if (isDeleting && memberId != userId) {
			holder.ivDelIcon.setImageResource(R.drawable.chatgroup_mem_delicon);
			holder.ivDelIcon.setVisibility(View.VISIBLE);
		} else {
			holder.ivDelIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivAvatar;
		ImageView ivDelIcon;
		TextView tvMemName;
	}
}
