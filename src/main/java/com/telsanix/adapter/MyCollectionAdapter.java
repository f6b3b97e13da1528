/*
 * Binds the rows of a collection Cursor to list items, one item per saved entry. newView inflates
 * the layout and tags it with a ViewHolder. bindView reads the current cursor row by column name,
 * fills in the texts and images, and wires up the clicks. The fromType column decides whether the
 * row shows the group's name and logo or the user's name and avatar, and which detail message a
 * tap on the avatar sends. Clicks only post messages to the Handler, and deletion asks for
 * confirmation first.
 */
package com.telsanix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.MyCollectionResponse;
import com.telsanix.ResponseBean.MyCollectionResponse.CollectionResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.AsyncBitmapLoader.ImageCallBack;
import com.evlario.activity.R;

public class MyCollectionAdapter extends CursorAdapter {

	@SuppressWarnings("unused")
	private Cursor cursor;
	private Handler handler;
	private ImageLoader mImageLoader;
	private boolean mBusy;
	/**
	 * Message what codes; obj is the user id, the group id parsed to an Integer, or the collection
	 * id.
	 */
	public static final int USER_DETAIL = 120;
	public static final int ORG_DETAIL = 121;
	public static final int COLLECTION_DELETE = 122;

	@SuppressWarnings("deprecation")
	public MyCollectionAdapter(Context context, Cursor c, Handler handler) {
		// Uses the two-argument CursorAdapter constructor, which the platform marks deprecated,
		// hence the suppression.
		super(context, c);
		this.cursor = c;
		this.handler = handler;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public void changeCursor(Cursor cursor) {

		// CursorAdapter.changeCursor closes the old cursor; the field is then pointed at the new
		// one.
		super.changeCursor(cursor);
		this.cursor = cursor;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is set in newView, so bindView depends on its views coming from there. Each
		// getColumnIndexOrThrow below throws IllegalArgumentException if the cursor lacks that
		// column.
		ViewHolder holder = (ViewHolder) view.getTag();
		// 收藏内容的ID
		final int collectionId = cursor.getInt(cursor
				.getColumnIndexOrThrow("collectionID"));
		// 收到消息的组ID、组名称、组LOGO
		final String orgId = cursor.getString(cursor
				.getColumnIndexOrThrow("groupID"));
		String orgname = cursor.getString(cursor
				.getColumnIndexOrThrow("orgnizationName"));
		String orglogo = cursor.getString(cursor
				.getColumnIndexOrThrow("orgLogo"));
		// 收到消息的用户ID、用户姓名，用户头像
		final int fromUserId = cursor.getInt(cursor
				.getColumnIndexOrThrow("fromUserId"));
		String username = cursor.getString(cursor
				.getColumnIndexOrThrow("userName"));
		int userAvaterId = cursor.getInt(cursor
				.getColumnIndexOrThrow("avatarimage"));

		// 消息的ID、类型

		int msgId = cursor.getInt(cursor
				.getColumnIndexOrThrow("groupMessageID"));
		String type = cursor
				.getString(cursor.getColumnIndexOrThrow("fromType"));
		// 收藏的信息的图片ID、收藏标题、收藏日期、摘要
		int imageId = cursor.getInt(cursor.getColumnIndexOrThrow("collectionImage"));
		final String collectionname = cursor.getString(cursor
				.getColumnIndexOrThrow("collectionName"));
		String collectiondate = cursor.getString(cursor
				.getColumnIndexOrThrow("collectionDate"));
		String collectionmsg = cursor.getString(cursor
				.getColumnIndexOrThrow("collectionMsg"));
		// A fresh CollectionResponse is built on each bind and hung on the holder, so the row view
		// carries its message id, group id, image id and type.
		MyCollectionResponse mycollectionResponse = new MyCollectionResponse();
		CollectionResponse collection = mycollectionResponse.new CollectionResponse();
		collection.groupMessageID = msgId;
		collection.fromGroupID = orgId;
		collection.imageID = imageId;
		collection.fromType = type;
		holder.collection = collection;
		// The collection image is hidden when its id is 0 and made visible again otherwise, which
		// matters for recycled rows.
		if (imageId != 0) {
			holder.ivCollectIcon.setVisibility(View.VISIBLE);
			String url = ImageLoader.getNewImageUrl(imageId);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivCollectIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivCollectIcon, false);
			}
		} else {
			holder.ivCollectIcon.setVisibility(View.GONE);
		}
		// Avatar, listener and clickability are reset before the switch. setOnClickListener(null)
		// still marks the view clickable, so clickability is cleared after it. A row whose type
		// matches no case keeps a placeholder that ignores taps.
		holder.userAvater.setImageResource(R.drawable.app_panel_expression_icon);
		holder.userAvater.setOnClickListener(null);
		holder.userAvater.setClickable(false);
		// orgLogo is read as text; a null or non-numeric value leaves the id at 0, so no logo is
		// loaded.
		int orgLogoID = 0;
		if (orglogo != null) {
			try {
				orgLogoID = Integer.valueOf(orglogo);
			} catch (Exception e) {
			}
		}
		holder.tvCollectionName.setText(collectionname);
		holder.tvCollectionMsg.setText(collectionmsg);
		holder.tvCollectionDate.setText(collectiondate);
		// flag stays 0 when fromType is null or not a number, and 0 matches no case below.
		int flag = 0;
		StringBuilder title = new StringBuilder();
		try {
			if (type != null) {
				flag = Integer.parseInt(type);
			}
		} catch (NumberFormatException e) {
			System.out.println(e);
		}

		// Cases 2 and 3 are group entries: the name and logo come from the group, and the avatar
		// tap sends ORG_DETAIL with orgId parsed at click time. Cases 6 and 8 are user entries,
		// which use the user's name and avatar and send USER_DETAIL.
		switch (flag) {
		case 2:
			title.append("[资讯]");
			holder.userName.setText(orgname);
			if (orgLogoID != 0) {
				String url = ImageLoader.getNewImageUrl(orgLogoID);
				if (!mBusy) {
					mImageLoader.DisplayImage(url, holder.userAvater, false);
				} else {
					mImageLoader.DisplayImage(url, holder.userAvater, false);
				}
			}
			holder.userAvater.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(ORG_DETAIL, Integer.parseInt(orgId)));
				}
			});
			break;

		case 3:
			title.append("[活动]");
			holder.userName.setText(orgname);
			if (orgLogoID != 0) {
				String url = ImageLoader.getNewImageUrl(orgLogoID);
				if (!mBusy) {
					mImageLoader.DisplayImage(url, holder.userAvater, false);
				} else {
					mImageLoader.DisplayImage(url, holder.userAvater, false);
				}
			}
			holder.userAvater.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(ORG_DETAIL, Integer.parseInt(orgId)));
				}
			});
			break;
		case 6:
			title.append("[个人动态]");
			holder.userName.setText(username);
			if (userAvaterId != 0) {
				String url = ImageLoader.getAvatarImageUrl(userAvaterId);
				// User avatars go through AsyncBitmapLoader rather than mImageLoader. The callback
				// sets the bitmap only when one comes back, and otherwise the placeholder stays.
				AsyncBitmapLoader.loadBitmap(holder.userAvater, url,
						new ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			holder.userAvater.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(USER_DETAIL, fromUserId));
				}
			});
			break;

		case 8:
			title.append("[讨论]");
			holder.userName.setText(username);
			if (userAvaterId != 0) {
				String url = ImageLoader.getAvatarImageUrl(userAvaterId);
				AsyncBitmapLoader.loadBitmap(holder.userAvater, url,
						new ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			holder.userAvater.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(USER_DETAIL, fromUserId));
				}
			});
			break;
		}
		// Only the positive button posts COLLECTION_DELETE with this row's collectionID; either
		// button dismisses the dialog.
		holder.collectionDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder pBuilder = new AlertDialog.Builder(context);
				pBuilder.setTitle(R.string.string_prompt);
				pBuilder.setMessage("确认删除该条收藏");
				pBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.sendMessage(handler.obtainMessage(COLLECTION_DELETE, collectionId));
								dialog.dismiss();
							}
						});
				pBuilder.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				pBuilder.create().show();
			}
		});
		// Replaces the plain name set earlier with the bracketed tag plus the name. For fromType
		// "3" and collectionName "X" the text is "[活动]X", and with no matching type it is just the
		// name.
		title.append(collectionname);
		holder.tvCollectionName.setText(title);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = View.inflate(context, R.layout.my_collection_item, null);
		ViewHolder holder = new ViewHolder();
		holder.userAvater = (ImageView) convertView
				.findViewById(R.id.collectitem_iv_useravater);
		holder.userName = (TextView) convertView
				.findViewById(R.id.collectitem_tv_username);
		holder.ivCollectIcon = (ImageView) convertView
				.findViewById(R.id.collectitem_iv_image);
		holder.tvCollectionName = (TextView) convertView
				.findViewById(R.id.collectitem_tv_collectname);
		holder.tvCollectionMsg = (TextView) convertView
				.findViewById(R.id.collectitem_tv_collectmsg);
		holder.tvCollectionDate = (TextView) convertView
				.findViewById(R.id.collectitem_tv_date);
		holder.collectionDel = (Button) convertView.findViewById(R.id.collectionitem_delete_button);
		// 为当前convertView注册一个viewHolder对象
		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tvCollectionName;
		public ImageView userAvater;
		public TextView tvCollectionMsg;
		public TextView tvCollectionDate;
		public TextView userName;
		public ImageView ivCollectIcon;
		public Button collectionDel;
		public CollectionResponse collection;
	}

}
