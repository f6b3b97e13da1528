/*
 * Binds discussion entries to discuss_item rows that always show a delete button, with smaller
 * text sizes set when each row is inflated. Avatars load through AsyncBitmapLoader over a default
 * icon. Deleting is not done here: the button posts DISCUSS_DELETE with the entry to the handler,
 * and clearDiscuss empties the list passed to the constructor, which is kept by reference.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.DetailDiscuss;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;
import com.evlario.activity.expression.Expressions;

import java.util.ArrayList;

public class DiscussAdapter extends BaseAdapter {
	
	public static final int DISCUSS_DELETE = 102;
	
	private ArrayList<DetailDiscuss.Discuss> result;
	private Context context;
	private Handler handler;

	public DiscussAdapter(Context context, Handler handler, ArrayList<DetailDiscuss.Discuss> result) {
		this.context = context;

		this.handler = handler;
		this.result = result;
	}

	public void clearDiscuss() {
		if (result != null) {
			result.clear();
			// Invalidation tells the ListView that the old data set is gone, not merely changed.
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.discuss_item, null);
			holder.ivPeopleIcon = (ImageView) convertView.findViewById(R.id.userimage);
			holder.btDelete = (Button) convertView.findViewById(R.id.delete);
			// Text sizes and button visibility are set only at inflation, and recycled rows keep
			// them.
			holder.btDelete.setVisibility(View.VISIBLE);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.user);
			holder.tvUserName.setTextSize(12);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.ask_content);
			holder.tvMsg.setTextSize(13);
			holder.tvTime = (TextView) convertView.findViewById(R.id.time);
			holder.tvTime.setTextSize(12);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DetailDiscuss.Discuss discuss = result.get(position);

		holder.ivPeopleIcon.setImageResource(R.drawable.default_person_icon);
		if (discuss.usersAvatarPictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(discuss.usersAvatarPictureID);
			// The callback sets the image only when a bitmap arrives, so a failed load leaves the
			// default icon showing.
			AsyncBitmapLoader.loadBitmap(holder.ivPeopleIcon, url, new AsyncBitmapLoader.ImageCallBack() {

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}

		holder.btDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message object is the Discuss entry itself, not its position, so the
				// receiver can find it even if positions have shifted.
				handler.sendMessage(handler.obtainMessage(DISCUSS_DELETE, discuss));
			}
		});
		
		holder.tvUserName.setText(discuss.userName);
		holder.tvMsg.setText(Expressions.createSpannableString(context, discuss.getMsg()));
		// Keeps the text between the first "/" and the last ":", so "ab/cd ef:gh:ij" shows as "cd
		// ef:gh".
		holder.tvTime.setText(discuss.time.substring(discuss.time.indexOf("/")+1,discuss.time.lastIndexOf(":")));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivPeopleIcon;
		public Button btDelete;
		public TextView tvUserName;
		public TextView tvMsg;
		public TextView tvTime;
	}

}
