/*
 * Shows a letter-sectioned contact list from a Cursor with the columns friendId, name, imageId,
 * phone, firstletter and isActive, using the orgperson_item layout. Each constructor scans the
 * cursor once to record the first row position of every section letter, and bindView shows a
 * letter header only on that row. Rows for inactive contacts show a button that posts SEND_MESSAGE
 * with the phone number to an optional Handler. Checkbox choices are kept by friend id in
 * checkIndex and as Friends objects in friendslist, so they survive row recycling. Ids found in
 * result or friendList have their checkbox hidden.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.util.StringUtil;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FriendCursorAdapter extends CursorAdapter {
	/**
	 * Members already present; a row whose friendId matches any userID here has its checkbox
	 * hidden.
	 */
	private ArrayList<ContactUserList> result;
	private ArrayList<Friends> friendList;
	/**
	 * Maps a section letter (A–Z or "#") to the cursor position of the first row in that section.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private Context mContext;

	private com.telsanix.imageload.ImageLoader mImageLoader;
	private Handler handler;
	/**
	 * Display modes for the checkbox: isSelectMems hides it, isAddChatMems shows it, and when both
	 * are set the show wins because it is applied second.
	 */
	private boolean isSelectMems = false;
	private boolean isAddChatMems = false;
	/**
	 * Message code posted with the contact's phone string as its object when the inactive button
	 * is tapped.
	 */
	public static final int SEND_MESSAGE = 0X18;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoaders = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
	/**
	 * Friend ids whose checkbox is ticked; an entry is added on tick and removed on untick, so
	 * only true values are stored.
	 */
	private Map<Integer, Boolean> checkIndex;
	/**
	 * Friends objects currently ticked, built in the order they were ticked; duplicates are
	 * checked with contains, which depends on Friends equality.
	 */
	public ArrayList<Friends> friendslist = new ArrayList<Friends>();

	/**
	 * Without a handler, taps on the inactive button do nothing when a phone number is present.
	 * The cursor must be non-null because it is scanned at once.
	 */
	public FriendCursorAdapter(Context context, Cursor c) {
		super(context, c);
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
		checkIndex = new HashMap<Integer, Boolean>();
		mContext = context;
		alphaIndexer = new HashMap<String, Integer>();
		// Only the first row of each letter is recorded. For example, firstletter values "an",
		// "Bo", "bob", "?" give A→0, B→1 and #→3.
		if (c.moveToFirst()) {
			do {
				String currentStr = getAlpha(c.getString(c
						.getColumnIndexOrThrow("firstletter")));
				if (!alphaIndexer.containsKey(currentStr)) {
					alphaIndexer.put(currentStr, c.getPosition());
				}
			} while (c.moveToNext());
			// Puts the cursor back on its first row after the scan.
			c.moveToFirst();
		}
	}

	public FriendCursorAdapter(Context context, Cursor c, Handler handler) {
		super(context, c);
		this.handler = handler;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
		checkIndex = new HashMap<Integer, Boolean>();
		mContext = context;
		alphaIndexer = new HashMap<String, Integer>();
		if (c.moveToFirst()) {
			do {
				String currentStr = getAlpha(c.getString(c
						.getColumnIndexOrThrow("firstletter")));
				if (!alphaIndexer.containsKey(currentStr)) {
					alphaIndexer.put(currentStr, c.getPosition());
				}
			} while (c.moveToNext());
			c.moveToFirst();
		}
	}

	public boolean isSelectMems() {
		return isSelectMems;
	}

	public void setSelectMems(boolean isSelectMems) {
		this.isSelectMems = isSelectMems;
	}

	public boolean isAddChatMems() {
		return isAddChatMems;
	}

	public void setAddChatMems(boolean isAddChatMems) {
		this.isAddChatMems = isAddChatMems;
	}

	public void setResult(ArrayList<ContactUserList> result) {
		this.result = result;
	}

	public void setFriendsResult(ArrayList<Friends> result) {
		this.friendList = result;
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		// The holder was stored by newView, which CursorAdapter calls before the first bindView of
		// each row.
		ViewHolder holder = (ViewHolder) view.getTag();
		final int userId = cursor.getInt(cursor
				.getColumnIndexOrThrow("friendId"));
		final String name = cursor.getString(cursor
				.getColumnIndexOrThrow("name"));
		final int imageId = cursor.getInt(cursor
				.getColumnIndexOrThrow("imageId"));
		final String phone = cursor.getString(cursor
				.getColumnIndexOrThrow("phone"));

		String firstLetter = cursor.getString(cursor
				.getColumnIndexOrThrow("firstletter"));
		int type = cursor.getInt(cursor
				.getColumnIndexOrThrow("isActive"));
		// The letter is normalized the same way as in the constructor before the lookup. The
		// header shows only when this row's position equals the recorded first position, so the
		// rows at positions 1 and 2 in the example above get a "B" header only at 1.
		firstLetter = getAlpha(firstLetter);
		// 判断是否要显示Alpha
		if (alphaIndexer.get(firstLetter) != null
				&& alphaIndexer.get(firstLetter) == cursor.getPosition()) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(firstLetter);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		holder.tvName.setText(name);
		// Resets to the default avatar first so a recycled row does not show another contact's
		// picture; imageId 0 keeps the default.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (imageId != 0) {
			String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(imageId);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.avatar_default)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(true)
					.displayer(new RoundedBitmapDisplayer(100)).build();
			imageLoaders.displayImage(url, holder.ivIcon, options);
		}
		// An isActive value of 0 marks a contact that has not activated, and shows the "not
		// activated" button.
		if (type == 0) {
			holder.bt.setVisibility(View.VISIBLE);
			holder.bt.setText("未激活");
		} else {
			holder.bt.setVisibility(View.GONE);
		}
		// Tapping the button sends the phone to the handler when it is not empty, and otherwise
		// shows a toast saying the number is empty.
		holder.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(phone)) {
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(SEND_MESSAGE,
								phone));
					}
				} else {
					StringUtil.MakeToast(mContext, "号码为空~");
				}
			}
		});
		// A fresh Friends object for this row is built on every bind; the checkbox listener below
		// adds or removes this same instance.
		final Friends friends = new Friends();
		friends.userID = userId;
		friends.image = imageId;
		friends.name = name;
		friends.phone = phone;
		holder.friend = friends;
		if (isSelectMems) {
			holder.cb.setVisibility(View.GONE);
		}
		if (isAddChatMems) {
			holder.cb.setVisibility(View.VISIBLE);
		}

		// The old listener is detached before any setChecked call here. Otherwise, restoring a
		// recycled row's state would fire the previous row's listener and change checkIndex and
		// friendslist for the wrong friend id.
		holder.cb.setOnCheckedChangeListener(null);
		// A matching id hides the checkbox; each non-matching entry only unticks it, which does
		// not reach the detached listener.
		if (result != null && result.size() > 0) {
			for (int i = 0; i < this.result.size(); i++) {
				if (userId == result.get(i).userID) {
					holder.cb.setVisibility(View.GONE);
				} else {
					holder.cb.setChecked(false);
				}
			}
		}
		if (friendList != null && friendList.size() > 0) {
			for (int i = 0; i < this.friendList.size(); i++) {
				if (userId == friendList.get(i).userID) {
					holder.cb.setVisibility(View.GONE);
				} else {
					holder.cb.setChecked(false);
				}
			}
		}

		// Attached after the resets above so that only ticks from here on update the selection
		// state.
		holder.cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkIndex.put(userId, true);
							if(!friendslist.contains(friends)) {
								friendslist.add(friends);
							}
						} else {
							checkIndex.remove(userId);
							if(friendslist.contains(friends)) {
								friendslist.remove(friends);
							}
						}
					}
				});
		// Restores the tick from checkIndex, so a ticked friend stays ticked after scrolling. This
		// runs the listener just attached whenever the box state changes, updating checkIndex and
		// friendslist for this userId again.
		if (checkIndex != null) {
			if (checkIndex.containsKey(userId)) {
				if (checkIndex.get(userId)) {
					holder.cb.setChecked(true);
				} else {
					holder.cb.setChecked(false);
				}
			} else {
				holder.cb.setChecked(false);
			}
		} else {
			holder.cb.setChecked(false);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates the row and caches its views in the tag for bindView.
		View view = View.inflate(context, R.layout.orgperson_item, null);
		ViewHolder holder = new ViewHolder();
		holder.alpha = (TextView) view.findViewById(R.id.orgpersonitem_tv_alpha);
		holder.ivIcon = (ImageView) view.findViewById(R.id.orgpersonitem_iv);
		holder.tvName = (TextView) view
				.findViewById(R.id.orgpersonitem_tv_orgname);
		holder.bt = (Button) view.findViewById(R.id.orgpersonitem_btn_chat);
		holder.cb = (CheckBox) view.findViewById(R.id.orgpersonitem_cb);
		view.setTag(holder);
		return view;
	}

	/**
	 * 返回拼音首字母
	 */
	private String getAlpha(String str) {
		// A null or blank first letter falls into the "#" section.
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		// Only the first non-space character counts, and only ASCII letters get their own section.
		// For example, " zhang" gives "Z", while a leading digit or a Chinese character gives "#".
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(String.valueOf(c)).matches()) {
			return String.valueOf(c).toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * Row cache stored in the view tag; cb and friend are public so callers can read the row's
	 * checkbox and bound contact.
	 */
	public static class ViewHolder {
		TextView alpha;
		ImageView ivIcon;
		TextView tvName;
		Button bt;
		public CheckBox cb;
		public Friends friend;
	}
}
