/*
 * Binds rows of a chat-message cursor to a two-sided list item: rows whose receiveUserID equals
 * userID are drawn on the left as received, and all other rows on the right as sent. newView
 * inflates one shared layout and caches only the chosen side's views in a ChatListItem tag.
 * bindView then reads fileType, shows one of five content panels (text, image, location, card,
 * voice), loads avatars and images, and attaches click listeners. Avatar taps go out through the
 * Handler given to the constructor, and voice taps play a downloaded .aac file through one shared
 * MediaPlayer. The public userID, userImage and friendImageId fields are read on every bind, so
 * they need values before the list draws.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.imageload.FileManager;
import com.telsanix.mysound.DownloadVoice;
import com.telsanix.provider.DBHelper;
import com.evlario.activity.R;
import com.evlario.activity.expression.Expressions;

public class ChatListAdapter extends CursorAdapter {
	/** Where voice files are fetched from: the system property evlario.voiceHost, by default the voice server. */
	private static final String VOICE_HOST = System.getProperty("evlario.voiceHost", "203.0.113.10:8080");

	private LayoutInflater inflater;
	/**
	 * Created lazily by playMusic and set back to null when a clip ends or fails, so at most one
	 * clip plays at a time.
	 */
	private MediaPlayer mMediaPlayer;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	/**
	 * Receives avatar taps: what 100 with no data for the own avatar, and what 101 with the sender
	 * id as obj for the other side.
	 */
	private Handler handler;
	/**
	 * Kept in step with the adapter's cursor by changeCursor so getItemViewType can position it on
	 * any row.
	 */
	private Cursor c;
	private int groupID;
	private DBHelper dbHelper;

	/**
	 * Id of the local user; a row whose receiveUserID equals it is drawn as received.
	 */
	public long userID;
	/**
	 * Avatar image id shown on every sent row; 0 keeps the default avatar.
	 */
	public int userImage;
	/**
	 * Avatar image id shown on every received row, whatever its sendUserID; 0 keeps the default
	 * avatar.
	 */
	public int friendImageId;

	/**
	 * 发送和接收两种布局，消息包含：文本，照片，地理位置，名片和语音
	 */
	private static final int VIEW_TYPE_SEND = 0;
	private static final int VIEW_TYPE_RECEIVE = 1;

	/**
	 * Must equal the number of distinct values getItemViewType returns, because ListView keeps a
	 * recycled-view pool per type and indexes it by that value.
	 */
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * The cursor goes to CursorAdapter and is also kept in c for getItemViewType; the handler must
	 * be non-null before any avatar is tapped.
	 */
	public ChatListAdapter(Context context, Cursor c, Handler handler) {
		super(context, c);
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.c = c;
		this.mImageLoader = new com.telsanix.imageload.ImageLoader(context);
		this.dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Same as the constructor above, but the caller chooses CursorAdapter's autoRequery behaviour.
	 */
	public ChatListAdapter(Context context, Cursor c,Handler handler,
			boolean autoRequery) {
		super(context, c, autoRequery);
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.c = c;
		this.mImageLoader = new com.telsanix.imageload.ImageLoader(context);
		this.dbHelper = DBHelper.getInstance(context);
	}

	private boolean mBusy;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	

	/**
	 * Also updates c; without it, getItemViewType would keep reading the old, possibly closed
	 * cursor while the adapter binds from the new one.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		c = cursor;
	}

	/**
	 * 向CursorAdapter暴露ChatListItem的类型，以便之后进行区分
	 */
	@Override
	public int getItemViewType(int position) {
		// Moves the stored cursor to the requested row. When bindView calls this with the current
		// position of the same cursor, the row being bound does not shift.
		c.moveToPosition(position);

		// The int column value is widened to long to compare with userID; any row not addressed to
		// the local user is drawn as sent.
		if (c.getInt(c.getColumnIndexOrThrow("receiveUserID")) == userID) {
			return VIEW_TYPE_RECEIVE;
		} else {
			return VIEW_TYPE_SEND;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * 将对应数据项Cursor的数据取出，然后将数据绑定到特定的ListItem的View中
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// newView filled the tag for one side only, so the side picked here has to match the type
		// newView saw. ListView's per-type recycling keeps the two in step.
		ChatListItem chatItem = (ChatListItem) view.getTag();// 取出ListItem
		// 获取ListItem的类型
		int type = getItemViewType(cursor.getPosition());
		// 图片显示选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.logo).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(100)) // 设置成圆角图片
				.build();
		// Only the chosen side's views are touched, since the tag holds null for the other side's
		// fields.
		switch (type) {
		case VIEW_TYPE_SEND:

			chatItem.layout_right.setVisibility(View.VISIBLE);

			int fileType = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"));
			final String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			// fileType picks the panel: 1 text, 2 image, 3 location, 4 card, 5 voice. Any other
			// value leaves the panels as the previous bind of this recycled view left them.
			switch (fileType) {
			case 1: // 文本
				/**
				 * 对字符串解析
				 */
				SpannableString spannableString = Expressions
						.createSpannableString(context, content);
				chatItem.textView_right_content.setText(spannableString);
				chatItem.textView_right_content.setVisibility(View.VISIBLE);
				// Every other panel is hidden explicitly, because a recycled view may still show
				// the panel of its previous message.
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.GONE);

				break;
			case 2: // 图片
				chatItem.textView_right_content.setText(content);
				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.VISIBLE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.GONE);

				// content holds a numeric image id; null or non-numeric content throws and aborts
				// the bind, and 0 keeps the placeholder.
				int imageId = Integer.parseInt(content.trim());
				// The placeholder is set before loading so a recycled view does not keep showing
				// the previous message's image while the new one loads.
				chatItem.iv_right_image.setImageResource(R.drawable.ic_launcher);
				if (imageId != 0) {
					String url = com.telsanix.imageload.ImageLoader
							.getNewImageUrl(imageId);
					if (!mBusy) {
						mImageLoader.DisplayImage(url, chatItem.iv_right_image, false);
					} else {
						mImageLoader.DisplayImage(url, chatItem.iv_right_image, false);
					}
				}

				break;
			case 3: // 地理位置
				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.VISIBLE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.GONE);

				// The address is whatever follows the #personaddress# marker, e.g.
				// "x#personaddress#Main St" shows "Main St". Without the marker, indexOf gives -1
				// and the text starts at index 14, which throws on content shorter than 14
				// characters.
				int index = content.indexOf("#personaddress#");
				String address = content.substring(index + "#personaddress#".length());
				chatItem.tv_right_location.setText(address);

				break;
			case 4: // 名片
				// 显示view
				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.VISIBLE);
				chatItem.rl_right_voice.setVisibility(View.GONE);

				// 取出数据
				String[] infos = content.split("_");
				System.out.println("infos--->" + infos);

				// Card content is "userId_imageId_name", e.g. "1024_37_Team" shows Team, org
				// number 1024 and avatar image 37. Fewer than three parts or a non-numeric id
				// throws, and a name containing "_" shows only its first piece.
				int idcardUserid = Integer.parseInt(infos[0]);
				int idcardImage = Integer.parseInt(infos[1]);

				chatItem.iv_right_idcard.setImageResource(R.drawable.avatar_default);
				System.out.println("id---->" + idcardImage);
				// Card avatars use the Universal Image Loader options built above (round corners,
				// logo on failure); 0 keeps the default avatar.
				if (idcardImage != 0) {
					String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(idcardImage);
					ImageLoader.getInstance().displayImage(url, chatItem.iv_right_idcard,
							options);
				}

				chatItem.tv_right_idcard_name.setText(infos[2]);
				chatItem.tv_right_idcard_userid.setText("组织号: " + idcardUserid);

				break;

			case 5: // 语音
				// 显示view
				chatItem.textView_right_content.setVisibility(View.GONE);
				chatItem.rl_right_image.setVisibility(View.GONE);
				chatItem.rl_right_location.setVisibility(View.GONE);
				chatItem.rl_right_idcard.setVisibility(View.GONE);
				chatItem.rl_right_voice.setVisibility(View.VISIBLE);

				// content is the numeric voice file id, e.g. 58 requests ...DownLoadFile?fileID=58
				// and stores the clip as 58.aac.
				int fileID = Integer.parseInt(content.trim());
				String voiceurl = "http://" + VOICE_HOST + "/"
						+ "AndroidService.svc/DownLoadFile?fileID=" + fileID;
				final String fileName = fileID + ".aac";
				// The download is requested on every bind of a voice row, not on tap.
				DownloadVoice.getVoice(voiceurl, fileName);

				// A new listener replaces the one left on a recycled view, so a tap plays this
				// row's file.
				chatItem.rl_right_voice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						playMusic(FileManager.getDownloadVoicePath() + fileName);
					}
				});
				break;
			default:
				break;
			}

			// 设置time
			String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
			chatItem.textView_right_time.setText(time);

			// 设置头像
			chatItem.ivRightAvatar.setImageResource(R.drawable.avatar_default);
			// The same userImage is used for every sent row; 0 leaves the default avatar set just
			// above.
			if (userImage != 0) {
				String backUrlTo = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(userImage);

				if (!mBusy) {
					mImageLoader.DisplayImage(backUrlTo, chatItem.ivRightAvatar, false);
				} else {
					mImageLoader.DisplayImage(backUrlTo, chatItem.ivRightAvatar, false);
				}
			}

			// 设置msgId
			chatItem.msgId = cursor.getInt(cursor.getColumnIndexOrThrow("msgId"));
			// 设置fileType
			chatItem.fileType = fileType;
			// 设置content
			chatItem.content = content;
			// 右边的头像设置监听
			chatItem.ivRightAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler decides what a tap on the own avatar opens; the message carries
					// no row data.
					handler.sendEmptyMessage(100);
				}
			});

			break;

		case VIEW_TYPE_RECEIVE:
			chatItem.layout_left.setVisibility(View.VISIBLE);

			int filetype = cursor.getInt(cursor.getColumnIndexOrThrow("fileType"));
			final String content_ = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			// Captured as final so the avatar listener below reports the sender of this row.
			final int userId = cursor.getInt(cursor.getColumnIndexOrThrow("sendUserID"));

			switch (filetype) {
			case 1: // 文本

				/**
				 * 对字符串解析
				 */
				SpannableString spannableString_ = Expressions.createSpannableString(
						context, content_);
				// Notices with these phrases get a blue span from just after the first "织" through
				// the first ")". For "A想加入组织(8801)", "织" is at 5 and ")" at 11, so indices 6 to
				// 12, "(8801)", turn blue. Without a ")" the end comes before the start and
				// setSpan throws; this branch also skips the Expressions parsing.
				if (content_.contains("想加入组织") || content_.contains("举报了组织")) {
					SpannableStringBuilder spb3 = new SpannableStringBuilder(content_);
					ForegroundColorSpan fc3 = new ForegroundColorSpan(Color.BLUE);
					int start3 = content_.indexOf("织") + 1;
					int end3 = content_.indexOf(")") + 1;
					spb3.setSpan(fc3, start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					chatItem.textView_left_content.setText(spb3);
				} else {
					chatItem.textView_left_content.setText(spannableString_);
				}

				// 显示布局
				chatItem.textView_left_content.setVisibility(View.VISIBLE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.GONE);

				break;
			case 2: // 图片
				chatItem.textView_left_content.setText(content_);
				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.VISIBLE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.GONE);

				// Same id rules as the sent image: null or non-numeric content throws, and 0 keeps
				// the placeholder.
				int imageId = Integer.parseInt(content_.trim());// 对图片ID进行转换
				chatItem.iv_left_image.setImageResource(R.drawable.ic_launcher);
				if (imageId != 0) {
					String url = com.telsanix.imageload.ImageLoader
							.getNewImageUrl(imageId);
					if (!mBusy) {
						mImageLoader.DisplayImage(url, chatItem.iv_left_image, false);
					} else {
						mImageLoader.DisplayImage(url, chatItem.iv_left_image, false);
					}
				}

				break;

			case 3: // 地理位置
				// 显示view
				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.VISIBLE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.GONE);

				// Same marker rule as the sent location: the address is the text after
				// #personaddress#.
				int index = content_.indexOf("#personaddress#");
				String address = content_.substring(index + "#personaddress#".length());
				chatItem.tv_left_location.setText(address);

				break;
			case 4: // 名片
				// 显示view
				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.VISIBLE);
				chatItem.rl_left_voice.setVisibility(View.GONE);

				// 取出数据
				String[] infos = content_.split("_");

				// Same "userId_imageId_name" layout as the sent card, with the same failures on
				// short or non-numeric content.
				int idcardUserid = Integer.parseInt(infos[0]);
				int idcardImage = Integer.parseInt(infos[1]);

				System.out.println("infos----->" + infos);

				chatItem.iv_left_idcard.setImageResource(R.drawable.avatar_default);
				if (idcardImage != 0) {
					String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(idcardImage);
					ImageLoader.getInstance().displayImage(url, chatItem.iv_left_idcard,
							options);
				}
				chatItem.tv_left_idcard_name.setText(infos[2]);
				chatItem.tv_left_idcard_userid.setText("组织号: " + idcardUserid);

				break;

			case 5: // 语音
				// 显示view
				chatItem.textView_left_content.setVisibility(View.GONE);
				chatItem.rl_left_image.setVisibility(View.GONE);
				chatItem.rl_left_location.setVisibility(View.GONE);
				chatItem.rl_left_idcard.setVisibility(View.GONE);
				chatItem.rl_left_voice.setVisibility(View.VISIBLE);

				// Same download and file naming as the sent voice row, keyed by the numeric file
				// id in content.
				int fileID = Integer.parseInt(content_.trim());
				String voiceurl = "http://" + VOICE_HOST + "/"
						+ "AndroidService.svc/DownLoadFile?fileID=" + fileID;
				final String fileName = fileID + ".aac";
				DownloadVoice.getVoice(voiceurl, fileName);

				chatItem.rl_left_voice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						playMusic(FileManager.getDownloadVoicePath() + fileName);
					}
				});

				break;
			default:
				break;
			}

			// 设置time
			String time_ = cursor.getString(cursor.getColumnIndexOrThrow("time"));
			chatItem.textView_left_time.setText(time_);

			// 设置头像
			chatItem.ivLeftAvatar.setImageResource(R.drawable.avatar_default);
			// friendImageId is used for every received row regardless of sendUserID, so all
			// received rows show the same avatar.
			if (friendImageId != 0) {
				String url = com.telsanix.imageload.ImageLoader
						.getAvatarImageUrl(friendImageId);
				if (!mBusy) {
					ImageLoader.getInstance().displayImage(url, chatItem.ivLeftAvatar,
							options);
				} else {
					ImageLoader.getInstance().displayImage(url, chatItem.ivLeftAvatar,
							options);
				}
			}

			// 左边的头像设置监听
			chatItem.ivLeftAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// what 101, with the sender id boxed as an Integer in obj.
					handler.sendMessage(handler.obtainMessage(101,
							userId));
				}
			});

			break;
		default:
			break;
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// One layout holding both sides is inflated for every type; only the side matching the
		// row's type has its views looked up.
		View view = inflater.inflate(R.layout.chat_list_item, parent, false);// 加载布局
		ChatListItem chatItem = new ChatListItem();// 包装ChatListItem
		// The type is fixed when the view is created. ListView hands this view back only for rows
		// of the same type, which lets bindView rely on the half-filled tag.
		int viewType = getItemViewType(cursor.getPosition());// 获取ListItem的类型

		switch (viewType) {
		case VIEW_TYPE_SEND:

			// 布局
			chatItem.ivRightAvatar = (ImageView) view.findViewById(R.id.iv_userheadto);
			chatItem.layout_right = (LinearLayout) view
					.findViewById(R.id.linearLayout_chat_list_item_right);

			// 文本
			chatItem.textView_right_content = (TextView) view
					.findViewById(R.id.textView_chat_list_item_right_content);

			chatItem.rl_right_image = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_right_image);
			chatItem.iv_right_image = (ImageView) view
					.findViewById(R.id.iv_chat_list_item_right_image);

			chatItem.rl_right_voice = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_right_voice);

			// 时间
			chatItem.textView_right_time = (TextView) view
					.findViewById(R.id.textView_chat_list_item_time);

			// 位置
			chatItem.rl_right_location = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_right_location);
			chatItem.tv_right_location = (TextView) view
					.findViewById(R.id.tv_chat_list_item_right_location);
			// 名片
			chatItem.rl_right_idcard = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_right_idcard);
			chatItem.iv_right_idcard = (ImageView) view
					.findViewById(R.id.chatlistitem_right_idcard_iv);
			chatItem.tv_right_idcard_name = (TextView) view
					.findViewById(R.id.chatlistitem_right_idcard_tv_name);
			chatItem.tv_right_idcard_userid = (TextView) view
					.findViewById(R.id.chatlistitem_right_idcard_tv_userid);

			break;

		case VIEW_TYPE_RECEIVE:

			// 左侧的ImageView
			chatItem.ivLeftAvatar = (ImageView) view.findViewById(R.id.iv_userheadfrom);
			// 整个布局的文件
			chatItem.layout_left = (LinearLayout) view
					.findViewById(R.id.linearLayout_chat_list_item_left);

			// 展示文本的TextView
			chatItem.textView_left_content = (TextView) view
					.findViewById(R.id.textView_chat_list_item_left_content);

			// 左边的图片
			chatItem.rl_left_image = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_left_image);
			chatItem.iv_left_image = (ImageView) view
					.findViewById(R.id.iv_chat_list_item_left_image);

			// 语音
			chatItem.rl_left_voice = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_left_voice);

			// 时间
			chatItem.textView_left_time = (TextView) view
					.findViewById(R.id.textView_chat_list_item_time);

			// 左边的地图
			chatItem.rl_left_location = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_left_location);
			chatItem.tv_left_location = (TextView) view
					.findViewById(R.id.tv_chat_list_item_left_location);

			// 左边的名片
			chatItem.rl_left_idcard = (RelativeLayout) view
					.findViewById(R.id.rl_chat_list_item_left_idcard);
			chatItem.iv_left_idcard = (ImageView) view
					.findViewById(R.id.chatlistitem_left_idcard_iv);
			chatItem.tv_left_idcard_name = (TextView) view
					.findViewById(R.id.chatlistitem_left_idcard_tv_name);
			chatItem.tv_left_idcard_userid = (TextView) view
					.findViewById(R.id.chatlistitem_left_idcard_tv_userid);

			break;

		default:
			break;
		}

		// 隐藏两侧的用户名TextView
		view.findViewById(R.id.textView_chat_list_item_left_username).setVisibility(
				View.GONE);
		// Both name labels are hidden whatever the type, so rows show only avatar, content and
		// time.
		view.findViewById(R.id.textView_chat_list_item_right_username).setVisibility(
				View.GONE);

		// 将chatitem放入到view中
		view.setTag(chatItem);
		return view;
	}

	/**
	 * Builds "select * from <TabName> where (<queryName> = ? ) ORDER BY _id ASC". Table and column
	 * names go into the SQL text as given, and the value is a bound argument; e.g. ("chat",
	 * "groupID", 7) returns rows whose groupID is 7, oldest _id first. The caller owns the
	 * returned cursor.
	 */
	private Cursor getDataFromDB(String TabName, String queryName, int queryValue) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(TabName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? ) ORDER BY ");
		buffer.append("_id");
		buffer.append(" ASC");
		String querySql = buffer.toString();
		String[] selectionArgs = { String.valueOf(queryValue) };

		Cursor mcursor = dbHelper.rawQuery(querySql, selectionArgs);
		return mcursor;
	}

	/**
	 * Reuses one player: a playing clip is stopped, then the player is reset, loaded with the file
	 * path in str, prepared synchronously on the thread handling the tap, and started.
	 */
	private void playMusic(String str) {
		try {

			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			} else if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset puts the player in the idle state that setDataSource requires, whether it is
			// new, stopped or finished.
			mMediaPlayer.reset();// 重置为初始状态
			mMediaPlayer.setDataSource(str);
			mMediaPlayer.prepare();// 缓冲
			mMediaPlayer.start();// 开始或者继续播放

			// The player is released when the clip ends. The field is cleared only if it still
			// refers to that player, so the next tap creates a fresh one.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					if (mMediaPlayer == mp) {
						mMediaPlayer = null;
					}
				}
			});

		} catch (Exception e) {
			// Any failure, such as a missing file, releases the player and clears the field so the
			// next tap starts over.
			e.printStackTrace();
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * View holder stored as each row view's tag; the fields for the side that does not match the
	 * row's type stay null.
	 */
	public class ChatListItem {

		public ImageView ivRightAvatar;
		public ImageView ivLeftAvatar;

		public LinearLayout layout_left;
		public LinearLayout layout_right;

		public RelativeLayout rl_left_voice;
		public RelativeLayout rl_right_voice;

		public RelativeLayout rl_left_image;
		public ImageView iv_left_image;
		public RelativeLayout rl_right_image;
		public ImageView iv_right_image;

		public TextView textView_left_content;
		public TextView textView_left_time;

		public TextView textView_right_content;
		public TextView textView_right_time;

		public RelativeLayout rl_left_location;
		public TextView tv_left_location;
		public RelativeLayout rl_right_location;
		public TextView tv_right_location;

		public RelativeLayout rl_left_idcard;
		public RelativeLayout rl_right_idcard;
		public ImageView iv_left_idcard;
		public ImageView iv_right_idcard;
		public TextView tv_left_idcard_name;
		public TextView tv_right_idcard_name;
		public TextView tv_left_idcard_userid;
		public TextView tv_right_idcard_userid;

		/**
		 * Set only when a sent row is bound; tags of received rows keep 0 and null here.
		 */
		public int msgId;
		public int fileType;
		public String content;
	}
	
	/**
	 * Project image loader used for message images and the sent-side avatar, while cards and
	 * received avatars go through the Universal Image Loader singleton.
	 */
	private com.telsanix.imageload.ImageLoader mImageLoader;
}
