/*
 * Binds a list of discussion comments to discuss_item rows, showing the avatar, name, message with
 * expressions and a shortened time. The list can be replaced, appended to, cleared or read back as
 * the same live object. Tapping an avatar opens that commenter's profile when a positive userId
 * was given, and otherwise opens the login screen.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.DetailDiscuss;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.PersonalDataActivity;
import com.evlario.activity.R;
import com.evlario.activity.UserLoginActivity;
import com.evlario.activity.expression.Expressions;

import java.util.ArrayList;

public class DetailCommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<DetailDiscuss.Discuss> results;
	private Context context;
	private long userId;
	private ImageLoader mImageLoader;
	
	public DetailCommentAdapter(Context context, ArrayList<DetailDiscuss.Discuss> collects,long userId) {
		this.results = collects;
		this.context = context;
		this.userId = userId;
		this.mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results == null ? 0 : results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * When there is no list yet, the passed list itself becomes the adapter's list; otherwise its
	 * items are appended to the current one.
	 */
	public void addComment(ArrayList<DetailDiscuss.Discuss> collects) {
		if (results == null) {
			results = collects;
		} else {
			results.addAll(collects);
		}
		this.notifyDataSetChanged();
	}

	public void clear() {
		if (results != null) {
			results.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made to it appear after the
	 * next notifyDataSetChanged.
	 */
	public ArrayList<DetailDiscuss.Discuss> getComments() {
		return this.results;
	}

	public void setComments(ArrayList<DetailDiscuss.Discuss> results) {
		this.results = results;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectHolder holder = null;
		if (convertView == null) {
			holder = new CollectHolder();
			convertView = mInflater.inflate(R.layout.discuss_item, null);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.userimage);
			holder.nametv = (TextView) convertView.findViewById(R.id.user);
			holder.msgtv = (TextView) convertView.findViewById(R.id.ask_content);
			holder.timetv = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		// Final so that the avatar click listener can read the comment bound to this row.
		final DetailDiscuss.Discuss discuss = results.get(position);

		holder.userIcon.setImageResource(R.drawable.default_person_icon);
		if (discuss.usersAvatarPictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(discuss.usersAvatarPictureID);
			mImageLoader.DisplayImage(url, holder.userIcon, false);
		}
		holder.userIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A userId of zero or less counts as not logged in; the profile screen receives a
				// Friends built only from the comment's id and name, with empty nickname and phone
				// and fromType 1.
				if (userId > 0) {
					Intent intent=new Intent(context,PersonalDataActivity.class);
					Friends friends=new Friends();
					friends.userID=discuss.userID;
					friends.name=discuss.userName;
					friends.nickame="";
					friends.phone="";
					friends.fromType=1;
					intent.putExtra("friend", friends);
					intent.putExtra("UserId", userId);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context,UserLoginActivity.class);
					intent.putExtra("rgType", 4);
					context.startActivity(intent);
				}
			
			}
		});
		holder.nametv.setText(discuss.userName);
		holder.msgtv.setText(Expressions.createSpannableString(context, discuss.getMsg()));
		// Shows the text between the first "/" and the last ":", so "ab/cd ef:gh:ij" appears as
		// "cd ef:gh".
		holder.timetv.setText(discuss.time.substring(discuss.time.indexOf("/")+1,discuss.time.lastIndexOf(":")));
		return convertView;
	}

	static class CollectHolder {
		ImageView userIcon;
	    TextView nametv;
	    TextView msgtv;
		TextView timetv;
	}
	
	/**
	 * A delPosition of -1 means nothing is selected and leaves the list unchanged.
	 */
	public void delCollection(int delPosition) {
		if (delPosition != -1) {
			results.remove(delPosition);
		}
	}
}
