/*
 * Lists the users who joined an activity, each row with name, avatar and a delete button. Tapping
 * the button only posts a DELETE message to the screen's handler; the row stays until the screen
 * calls removeApply, which shrinks the list this adapter shares with its caller and redraws.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * The people who have joined an activity, each with a delete button. The button sends DELETE to
 * the handler with the ActDetailUser as the message obj; once the server agrees, the screen calls
 * removeApply.
 */
public class DeleteActApplyAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView userIcon;
		TextView userName;
		Button btnDelete;
	}

	public static final int DELETE = 401;

	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied, so removeApply also changes the caller's list; a null list
	 * shows as empty.
	 */
	private ArrayList<ActDetailUser> result;
	private Handler handler;

	public DeleteActApplyAdapter(Context context, ArrayList<ActDetailUser> result,
			Handler handler) {
		this.result = result;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the user out of the list and redraws it.
	 */
	public void removeApply(ActDetailUser user) {
		// The DELETE message carries the very element of this list, so remove finds it; a user not
		// in the list leaves it unchanged but still triggers a redraw.
		result.remove(user);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delete_act_join_user_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.btnDelete = (Button) convertView.findViewById(R.id.act_apply_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below captures the user of this position, not whichever user
		// the row shows later.
		final ActDetailUser user = result.get(position);

		viewHolder.userName.setText(user.userName);
		// Placeholder first, so a recycled row never keeps another user's avatar.
		viewHolder.userIcon.setImageResource(R.drawable.default_person_icon);
		if (user.avatarpictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(user.avatarpictureID);
			AsyncBitmapLoader.loadBitmap(viewHolder.userIcon, url,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
		}
		// A new listener is set on each bind and replaces the one from the row's previous
		// position, so a recycled button always reports the user it now shows.
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(DELETE, user));
			}
		});
		return convertView;
	}
}
