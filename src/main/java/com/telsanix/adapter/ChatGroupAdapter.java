package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlario.activity.expression.Expressions;
import com.telsanix.ResponseBean.ChatGroup;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * List of chats (one-to-one or group): avatar, name, last message with its emojis, time and the
 * number of unread messages. getItem gives the ChatGroup; each row's tag is a ViewHolder that
 * holds the ChatGroup it shows.
 */
public class ChatGroupAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChatGroup> result;

	/**
	 * Starts empty; the list is given later with setResult. The screens handle clicks themselves,
	 * so handler is not kept.
	 */
	public ChatGroupAdapter(Context context, Handler handler) {
		this.context = context;
	}

	public ChatGroupAdapter(ArrayList<ChatGroup> result, Context context, Handler handler) {
		this.result = result;
		this.context = context;
	}

	public ArrayList<ChatGroup> getResult() {
		return result;
	}

	/**
	 * Replaces the list shown; the caller refreshes the view.
	 */
	public void setResult(ArrayList<ChatGroup> result) {
		this.result = result;
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public ChatGroup getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chatgroup_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.chatgroupitem_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.chatgroupitem_tv_name);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.chatgroupitem_tv_msg);
			holder.tvTime = (TextView) convertView.findViewById(R.id.chatgroupitem_tv_time);
			holder.tvNoReadCount = (TextView) convertView
					.findViewById(R.id.chatgroupitem_tv_noreadmsgcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatGroup chatGroup = result.get(position);
		holder.chatGroup = chatGroup;

		// Placeholder first, so a recycled row never keeps another chat's avatar.
		holder.ivIcon.setImageResource(R.drawable.default_person_icon);
		if (chatGroup.userAvatimageID != 0) {
			String url = ImageLoader.getAvatarImageUrl(chatGroup.userAvatimageID);
			AsyncBitmapLoader.loadBitmap(holder.ivIcon, url, new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		holder.tvName.setText(chatGroup.sourceName);
		// An entry without a last message shows an empty line.
		if (chatGroup.lastMessage != null) {
			holder.tvMsg.setText(Expressions.createSpannableString(context, chatGroup.lastMessage));
		} else {
			holder.tvMsg.setText("");
		}
		holder.tvTime.setText(chatGroup.lastMessageTime);
		if (chatGroup.noReadMessageNum > 0) {
			holder.tvNoReadCount.setText(String.valueOf(chatGroup.noReadMessageNum));
			holder.tvNoReadCount.setVisibility(View.VISIBLE);
		} else {
			holder.tvNoReadCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvMsg;
		TextView tvTime;
		TextView tvNoReadCount;

		/** The chat this row shows. */
		public ChatGroup chatGroup;
	}
}
