/*
 * Binds rows of a group chat message cursor to list items, drawing the current user's messages on
 * the right and everyone else's on the left. getItemViewType compares a row's sendUserID with
 * myUserId. newView inflates one layout and caches only the matching side's child views in a
 * ChatListItem tag, and bindView fills them according to the row's fileType: emoji text, image,
 * location, contact card or voice clip. Avatar ids come from the membersImages map and load in the
 * background, and avatar taps are passed to the caller's Handler. One MediaPlayer field is shared
 * by every voice item, so starting a clip stops the one already playing.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.ChatGroupMsgResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.imageload.FileManager;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.mysound.DownloadVoice;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;
import com.evlario.activity.expression.Expressions;

import java.util.ArrayList;
import java.util.Map;

public class ChatGroupMsgCursorAdapter extends CursorAdapter {

	/**
	 * Written only by setFlagBusy and read in bindView just before image loads start.
	 */
	private boolean mBusy;

	private ImageLoader mImageLoader;
	private Context context;
	private ArrayList<ChatGroupMsgResponse.ChatGroupMsg> result;
	private LayoutInflater inflater; 

	private Handler handler;

	//自已的userId
	public long myUserId;

	private static final int VIEW_TYPE_SEND = 0;//发送消息的
	private static final int VIEW_TYPE_RECEIVE = 1;//接收到的消息
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * Mirrors the adapter's current cursor so getItemViewType can move it to a position;
	 * changeCursor keeps it in step with the superclass.
	 */
	private Cursor cursor;//游标
	private MediaPlayer mMediaPlayer;

	/**
	 * 群成员的用户id和头像id
	 */
	public Map<Integer, Integer> membersImages;

	/**
	 * Caches the inflater that newView uses and creates the ImageLoader used for message pictures
	 * and the avatars of received messages.
	 */
	public ChatGroupMsgCursorAdapter(Context context, Cursor c, Map<Integer, Integer> membersImages,Handler handler) {
		super(context, c);
		inflater = LayoutInflater.from(context);
		cursor = c;
		this.membersImages = membersImages;
		this.handler = handler;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Only this constructor sets myUserId. Rows count as sent only when sendUserID
	 * equals myUserId, which is 0 unless assigned.
	 */
	public ChatGroupMsgCursorAdapter(Context context, Cursor c,
			boolean autoRequery, Map<Integer, Integer> membersImages,long myUserId,Handler handler) {
		super(context, c, autoRequery);
		inflater = LayoutInflater.from(context);
		cursor = c;
		this.membersImages = membersImages;
		this.myUserId = myUserId;
		this.handler = handler;

		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}

	/**
	 * Besides swapping the superclass cursor, this updates the local field that getItemViewType
	 * reads. Without it, view types would keep being computed from the previous cursor.
	 */
	public void changeCursor(Cursor c) {
		super.changeCursor(c);
		cursor = c;
	}

	@Override
	public int getItemViewType(int position) {
		// Moves the shared cursor to the requested row before reading it. The int column is
		// widened to long for the comparison: with myUserId 7, a row whose sendUserID is 7 is SEND
		// and a row whose sendUserID is 8 is RECEIVE.
		cursor.moveToPosition(position);
		if(cursor.getInt(cursor.getColumnIndexOrThrow("sendUserID")) == myUserId){
			return VIEW_TYPE_SEND;

		}else{
			return VIEW_TYPE_RECEIVE;
		}
	}

	/**
	 * Two types let the list recycle a view only into rows of the same side. This matters because
	 * newView fills in the fields of one side only, and the other side's fields stay null.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * View holder stored as the item view's tag. Only the left or the right group of fields is
	 * set, depending on the view type it was created for. msgId, fileType and content are copied
	 * from the current row on every bind.
	 */
	public class ChatListItem {
		public int msgId; //消息id
		public int fileType; //消息类型 1表情 2拍照片、相册选取  3地图  4推送名片  5语音对讲方式
		public String content;

		//left  content,image,map,idcard,voice
		public LinearLayout layout_left;//内容
		public ImageView ivLeftAvatar;//头像
		public TextView tvLeftUsername;//用户名
		public TextView textView_left_content;//内容
		public RelativeLayout rl_left_image;//图片
		public ImageView iv_left_image;
		public RelativeLayout rl_left_location;//位置
		public TextView tv_left_location;
		public RelativeLayout rl_left_voice;//语音

		public RelativeLayout rl_left_idcard;//名片
		public TextView tv_left_idcard_name;
		public TextView tv_left_idcard_userid;
		public ImageView iv_left_idcard;//图片
		public TextView textView_left_time;//时间

		//right  content,image,map,idcard,voice
		public LinearLayout layout_right;//内容
		public ImageView ivRightAvatar;//头像
		public TextView tvRightUsername;//用户名
		public TextView textView_right_content;//内容
		public TextView textView_right_time;//时间
		public RelativeLayout rl_right_image;//图片
		public ImageView iv_right_image;
		public RelativeLayout rl_right_location;//位置
		public TextView tv_right_location;
		public RelativeLayout rl_right_voice;//语音

		public RelativeLayout rl_right_idcard;//名片
		public TextView tv_right_idcard_name;
		public TextView tv_right_idcard_userid;
		public ImageView iv_right_idcard;

	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) { 

		// The tag is the holder that newView attached, so its populated side matches this row's
		// type.
		ChatListItem chatItem = (ChatListItem)view.getTag();

		// The type is recomputed from the cursor's current position. Because views are recycled
		// per type, it matches the type the view was created with.
		int type = getItemViewType(cursor.getPosition());

		// Boxed so it can serve as the membersImages key and be captured by the avatar click
		// listener along with username.
		final Integer userId = cursor.getInt(cursor.getColumnIndexOrThrow("sendUserID"));
		final String username = cursor.getString(cursor.getColumnIndexOrThrow("sendUserName"));

		switch(type){
		case VIEW_TYPE_SEND:{
			chatItem.layout_right.setVisibility(View.VISIBLE);

			// Read per row and checked against the numeric cases below. A value outside 1 to 5
			// matches no case, so the content views keep the visibility they had from an earlier
			// bind.
			final int fileType = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"));
			final String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));

			//显示用户名
			chatItem.tvRightUsername.setText(username);

			//显示消息
			switch(fileType){
			case 1:{
				//表情
				SpannableString spannableString = Expressions.createSpannableString(context, content);
				chatItem.textView_right_content.setText(spannableString);
				chatItem.textView_right_content.setVisibility(View.VISIBLE);
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.GONE);

				break;
			}
			case 2:{
				chatItem.textView_right_content.setText(content);
				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.VISIBLE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.GONE);
				/**
				 * 拍照片、相册选取
				 * 显示图片img_url
				 */
				int imageId = Integer.parseInt(content.trim());

				// The content is a numeric image id; trim lets " 57 " parse as 57, and a
				// non-numeric value throws NumberFormatException out of bindView. The placeholder
				// is set before loading so a recycled view does not keep showing the previous
				// row's picture.
				chatItem.iv_right_image.setImageResource(R.drawable.ic_launcher);

				// An id of 0 means no picture to fetch, so the placeholder stays.
				if (imageId != 0) {

					final String url = ImageLoader.getNewImageUrl(imageId);

					System.out.println("----->"+url);
					if(!mBusy){
						ChatGroupMsgCursorAdapter.this.mImageLoader.DisplayImage(url, chatItem.iv_right_image, false);
					}else{
						ChatGroupMsgCursorAdapter.this.mImageLoader.DisplayImage(url, chatItem.iv_right_image, false);
					}

				}

				break;
			}
			case 3:{
				/**
				 * 地图
				 * 显示 地址名称
				 */

				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.VISIBLE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.GONE);

				// The address is everything after the 15-character marker. For
				// "x#personaddress#Main St", index is 1 and the substring starts at 16, giving
				// "Main St". If the marker is absent, indexOf returns -1 and the text from index
				// 14 onward is shown.
				int index = content.indexOf("#personaddress#");
				String address = content.substring(index + "#personaddress#".length());
				chatItem.tv_right_location.setText(address);

				break;
			}
			case 4:{
				/**
				 * 名片
				 * 显示
				 * 
				 * userID_头像id_姓名
				 */
				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.VISIBLE);
				chatItem.rl_right_voice.setVisibility(View.GONE);

				// Card content is userID_avatarId_name. For "12_34_Ann", infos is ["12", "34",
				// "Ann"]. Fewer than three parts throws ArrayIndexOutOfBoundsException, and
				// non-numeric ids throw NumberFormatException.
				String [] infos = content.split("_");

				int idcardUserid = Integer.parseInt(infos[0]);
				int idcardImage = Integer.parseInt(infos[1]);

				// The default avatar shows until the callback delivers a bitmap; a null bitmap
				// leaves the default in place.
				chatItem.iv_right_idcard.setImageResource(R.drawable.avatar_default);

				if (idcardImage != 0) {

					final String url = ImageLoader.getAvatarImageUrl(idcardImage);

					System.out.println("====>"+url);
					//List中item的头像
					AsyncBitmapLoader.loadBitmap(chatItem.iv_right_idcard, url,new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});

				}
				// Only the third underscore-separated part is shown, so a name containing "_"
				// appears cut at its first underscore.
				chatItem.tv_right_idcard_name.setText(infos[2]);
				chatItem.tv_right_idcard_userid.setText("组织号: "+idcardUserid);

				break;
			}
			case 5:{
				/**
				 * 语音对讲方式
				 * 显示语音	
				 *  fileId.aac
				 */

				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.VISIBLE);

				// The content is the voice file id. For id 42, the clip is requested as file 42
				// and stored as "42.aac".
				int fileId = Integer.parseInt(content.trim());

				String url = "http://www.chatservice.example:8080/AndroidService.svc/DownLoadFile?fileID="+fileId;

				final String fileName = fileId + ".aac";

				// The download is requested on every bind of this row. The click handler below
				// plays the file from the local download folder under the same name.
				DownloadVoice.getVoice(url, fileName);

				// A fresh listener is set on each bind so a recycled view plays the clip of the
				// row now shown, not that of the row it last displayed.
				chatItem.rl_right_voice.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						playMusic(FileManager.getDownloadVoicePath()+fileName);
					}
				});

				break;
			}
			}

			/**
			 * 显示头像
			 */
			int myAvatarId = 0;

			// A sender missing from the map, or a null map, leaves the id at 0 and the default
			// icon in place.
			if(membersImages != null && membersImages.containsKey(userId)){
				myAvatarId =  membersImages.get(userId);
			}

			chatItem.ivRightAvatar.setImageResource(R.drawable.default_person_icon);

			if (myAvatarId != 0) {

				// Sent-side avatars go through AsyncBitmapLoader with a callback, whereas
				// received-side avatars further down use mImageLoader.
				final String url = ImageLoader.getAvatarImageUrl(myAvatarId);

				//List中item的头像
				AsyncBitmapLoader.loadBitmap(chatItem.ivRightAvatar, url,new AsyncBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}

			//显示时间
			String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
			chatItem.textView_right_time.setText(time);

			// Copies the row's identity and payload into the holder so they stay readable from the
			// view after the cursor moves.
			chatItem.msgId = cursor.getInt(cursor.getColumnIndexOrThrow("msgId"));
			chatItem.fileType = fileType;
			chatItem.content = content;

			//发送消息点击事件
			chatItem.ivRightAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(100);

				}
			});



			break;

		}

		case VIEW_TYPE_RECEIVE:{

			// Mirrors the send branch for the left-hand views, with the same parsing rules per
			// fileType.
			chatItem.layout_left.setVisibility(View.VISIBLE); 

			final int fileType = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"));
			final String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));

			//显示用户名
			chatItem.tvLeftUsername.setText(username);

			//显示消息
			switch(fileType){
			case 1:{
				//表情
				SpannableString spannableString = Expressions.createSpannableString(context, content);
				chatItem.textView_left_content.setText(spannableString);
				chatItem.textView_left_content.setVisibility(View.VISIBLE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.GONE);

				break;
			}
			case 2:{
				chatItem.textView_left_content.setText(content);
				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.VISIBLE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.GONE);
				/**
				 * 拍照片、相册选取
				 * 显示图片img_url
				 */
				int imageId = Integer.parseInt(content.trim());

				chatItem.iv_left_image.setImageResource(R.drawable.ic_launcher);

				if (imageId != 0) {

					final String url = ImageLoader.getNewImageUrl(imageId);

					if(!mBusy){
						ChatGroupMsgCursorAdapter.this.mImageLoader.DisplayImage(url, chatItem.iv_left_image, false);
					}else{
						ChatGroupMsgCursorAdapter.this.mImageLoader.DisplayImage(url, chatItem.iv_left_image, false);
					}

				}

				break;
			}
			case 3:{
				/**
				 * 地图
				 * 显示 地址名称
				 */

				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.VISIBLE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.GONE);

				int index = content.indexOf("#personaddress#");
				String address = content.substring(index + "#personaddress#".length());
				chatItem.tv_left_location.setText(address);

				break;
			}
			case 4:{
				/**
				 * 名片
				 * 显示
				 * 
				 * userID_头像id_姓名
				 */
				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.VISIBLE);
				chatItem.rl_left_voice.setVisibility(View.GONE);

				String [] infos = content.split("_");

				// Prints the array reference, not its elements.
				System.out.println("infos====>"+infos);

				int idcardUserid = Integer.parseInt(infos[0]);
				int idcardImage = Integer.parseInt(infos[1]);				

				chatItem.iv_left_idcard.setImageResource(R.drawable.avatar_default);

				if (idcardImage != 0) {

					final String url = ImageLoader.getAvatarImageUrl(idcardImage);

					//List中item的头像
					AsyncBitmapLoader.loadBitmap(chatItem.iv_left_idcard, url,new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
				chatItem.tv_left_idcard_name.setText(infos[2]);
				chatItem.tv_left_idcard_userid.setText("组织号: "+idcardUserid);

				break;
			}
			case 5:{
				/**
				 * 语音对讲方式
				 * 显示语音	
				 *  fileId.aac
				 */

				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.VISIBLE);

				int fileId = Integer.parseInt(content.trim());

				String url = "http://www.chatservice.example:8080/AndroidService.svc/DownLoadFile?fileID="+fileId;

				final String fileName = fileId + ".aac";

				DownloadVoice.getVoice(url, fileName);

				chatItem.rl_left_voice.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						playMusic(FileManager.getDownloadVoicePath()+fileName);
					}
				});

				break;
			}
			}

			//显示时间
			String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));

			// Looked up by the boxed sender id; 0 means no avatar to load.
			int targetAvatarId = 0;


			//群成员的用户id和头像id
			if(membersImages != null && membersImages.containsKey(userId)){
				targetAvatarId = membersImages.get(userId);
			}

			chatItem.ivLeftAvatar.setImageResource(R.drawable.default_person_icon);

			// Only a nonzero id triggers a load; otherwise the default icon set just above
			// remains.
			if (targetAvatarId != 0) {
				final String url = ImageLoader.getAvatarImageUrl(targetAvatarId);

				if(!mBusy){
					mImageLoader.DisplayImage(url, chatItem.ivLeftAvatar, false);
				}else{
					mImageLoader.DisplayImage(url, chatItem.ivLeftAvatar, false);
				}

			}

			chatItem.textView_left_time.setText(time);

			chatItem.msgId = cursor.getInt(cursor.getColumnIndexOrThrow("msgId"));
			chatItem.fileType = fileType;
			chatItem.content = content;

			//点击头像时把发送者作为好友信息传出
			chatItem.ivLeftAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Carries the sender's id and name, captured at bind time, as the obj of
					// message 102 so the Handler can identify who was tapped.
					Friends f = new Friends();
					f.userID = (int)userId;
					f.name = username;
					handler.sendMessage( handler.obtainMessage(102, f));

				}
			});

			break;
		}
		}
	}

	/**
	 * Called before bindView for a new view, with the cursor already on the row that needs it. The
	 * row's type decides which half of the layout is looked up.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = inflater.inflate(R.layout.chat_list_item, parent, false);

		ChatListItem chatItem = new ChatListItem();

		// Uses the row the cursor is on; getItemViewType then repositions the shared cursor to
		// that same row.
		int pos = cursor.getPosition();

		int type = getItemViewType(pos);

		switch(type){
		case VIEW_TYPE_SEND:{
			chatItem.layout_right = (LinearLayout) view.findViewById(R.id.linearLayout_chat_list_item_right);
			chatItem.tvRightUsername = (TextView) view.findViewById(R.id.textView_chat_list_item_right_username);
			chatItem.rl_right_image = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_right_image);
			chatItem.iv_right_image = (ImageView) view.findViewById(R.id.iv_chat_list_item_right_image);
			chatItem.rl_right_voice = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_right_voice);
			chatItem.ivRightAvatar = (ImageView) view.findViewById(R.id.iv_userheadto);
			chatItem.rl_right_location = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_right_location);
			chatItem.tv_right_location = (TextView) view.findViewById(R.id.tv_chat_list_item_right_location);
			chatItem.textView_right_content = (TextView) view.findViewById(R.id.textView_chat_list_item_right_content);
			// Both sides look up the same time view id in the shared layout.
			chatItem.textView_right_time = (TextView) view.findViewById(R.id.textView_chat_list_item_time);

			chatItem.rl_right_idcard = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_right_idcard);
			chatItem.iv_right_idcard = (ImageView) view.findViewById(R.id.chatlistitem_right_idcard_iv);
			chatItem.tv_right_idcard_name = (TextView) view.findViewById(R.id.chatlistitem_right_idcard_tv_name);
			chatItem.tv_right_idcard_userid = (TextView) view.findViewById(R.id.chatlistitem_right_idcard_tv_userid);
			break;
		}

		case VIEW_TYPE_RECEIVE:{
			chatItem.layout_left = (LinearLayout) view.findViewById(R.id.linearLayout_chat_list_item_left);
			chatItem.tvLeftUsername = (TextView) view.findViewById(R.id.textView_chat_list_item_left_username);
			chatItem.rl_left_image = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_left_image);
			chatItem.iv_left_image = (ImageView) view.findViewById(R.id.iv_chat_list_item_left_image);
			chatItem.rl_left_voice = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_left_voice);
			chatItem.ivLeftAvatar = (ImageView) view.findViewById(R.id.iv_userheadfrom);
			chatItem.rl_left_location = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_left_location);
			chatItem.tv_left_location = (TextView) view.findViewById(R.id.tv_chat_list_item_left_location);
			chatItem.textView_left_content = (TextView) view.findViewById(R.id.textView_chat_list_item_left_content);
			chatItem.textView_left_time = (TextView) view.findViewById(R.id.textView_chat_list_item_time);

			chatItem.rl_left_idcard = (RelativeLayout) view.findViewById(R.id.rl_chat_list_item_left_idcard);
			chatItem.iv_left_idcard = (ImageView) view.findViewById(R.id.chatlistitem_left_idcard_iv);
			chatItem.tv_left_idcard_name = (TextView) view.findViewById(R.id.chatlistitem_left_idcard_tv_name);
			chatItem.tv_left_idcard_userid = (TextView) view.findViewById(R.id.chatlistitem_left_idcard_tv_userid);
			break;
		}
		}

		// Attaches the holder so bindView can reuse the looked-up views without calling
		// findViewById again.
		view.setTag(chatItem);

		return view;

	}

	/**
	 * Plays a local audio file through the single shared player. The file is loaded with a
	 * blocking prepare and then started.
	 */
	private void playMusic(String mUri) {
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			} else if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset returns the player to its idle state, which setDataSource requires when the
			// player has been used before.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mUri);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// The listener is attached after start and applies to this clip only.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// The field is cleared only if it still points to this player. A player
					// created later by another tap is therefore not lost when an older one
					// finishes.
					if (mMediaPlayer == mp) {
						mMediaPlayer = null;
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			// After any failure the player is released and cleared, so the next call builds a
			// fresh one instead of reusing a broken instance.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
}
