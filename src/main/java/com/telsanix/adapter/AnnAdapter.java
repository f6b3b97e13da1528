/*
 * Renders announcements (AnnResponse.Ann) as rows built from ann_item. Each row shows the title,
 * the trimmed message, a date cut from messageTime, like and comment counts, an organisation image
 * and a group image. The organisation image goes through the app's own ImageLoader, and the group
 * image through Universal Image Loader's singleton with options built on each bind. Callers supply
 * data through the constructors, addAnn, setResult, clear or clearResult, and shape rows with
 * setType and setListType. The operate button posts ANN_HANDLER with the row's Ann to the Handler.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.AnnResponse;
import com.evlario.activity.R;

import java.util.ArrayList;

public class AnnAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list; the two short constructors keep it, while the others replace it
	 * with the caller's list by reference.
	 */
	private ArrayList<AnnResponse.Ann> result = new ArrayList<AnnResponse.Ann>();
	/**
	 * Universal Image Loader singleton; getView calls ImageLoader.getInstance() directly, which
	 * yields this same instance.
	 */
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private Context context;
	private Handler handler;
	private int orgImageId;
	private String orgname;
	/**
	 * Message what code sent with the clicked Ann as obj when the operate button is pressed.
	 */
	public static final int ANN_HANDLER = 122;
	/**
	 * 1 shows the operate button and hides the relative layout, but only on rows inflated after it
	 * is set.
	 */
	private int type;
	private long userid;
	private boolean mBusy;

	// from 0 = group,1=organization
	private int listType;

	public AnnAdapter(Context context) {
		this.context = context;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}

	public AnnAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}

	public AnnAdapter(Context context, ArrayList<AnnResponse.Ann> result, Handler handler,
			int orgImageId, String orgname) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.orgImageId = orgImageId;
		this.orgname = orgname;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}

	public AnnAdapter(Context context, ArrayList<AnnResponse.Ann> result, Handler handler,
			long userid) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.userid = userid;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}

	/**
	 * When the current list is null or empty, the given list is adopted by reference. Otherwise
	 * each entry not already present, as judged by contains and so by Ann.equals, is appended.
	 * Example: holding A,B and adding B,C leaves A,B,C. Nothing is notified here, so callers call
	 * notifyDataSetChanged themselves.
	 */
	public void addAnn(ArrayList<AnnResponse.Ann> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			for (AnnResponse.Ann ann : result) {
				if (!this.result.contains(ann)) {
					this.result.add(ann);
				}
			}
		}
	}

	/**
	 * Empties the list in place without notifying the view; since the list may be the caller's
	 * own, theirs is emptied too. clear() does the same and also notifies.
	 */
	public void clearResult() {
		if (result != null) {
			result.clear();
		}
	}

	public ArrayList<AnnResponse.Ann> getResult() {
		return result;
	}

	/**
	 * Swaps in the given list by reference without notifying the view.
	 */
	public void setResult(ArrayList<AnnResponse.Ann> result) {
		this.result = result;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return result == null ? 0 : result.size();
	}

	@Override
	public AnnResponse.Ann getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		if (result != null) {
			result.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ann_item, null);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.ann_item_layout);
			holder.relative = (RelativeLayout) convertView
					.findViewById(R.id.annitem_relative_layout);
			holder.ivPeopleIcon = (ImageView) convertView
					.findViewById(R.id.annitem_iv_peopleicon);
			holder.ivOrgIcon = (ImageView) convertView
					.findViewById(R.id.annitem_iv_orgicon);
			holder.btAnnHandler = (Button) convertView
					.findViewById(R.id.annitem_button_caozuo);
			holder.tvAnnLikeCount = (TextView) convertView
					.findViewById(R.id.annitem_tv_likecount);
			holder.tvAnnCommentCount = (TextView) convertView
					.findViewById(R.id.annitem_tv_commentcount);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.annitem_tv_username);
			holder.tvAnnName = (TextView) convertView
					.findViewById(R.id.annitem_tv_annname);
			holder.tvAnnMsg = (TextView) convertView
					.findViewById(R.id.annitem_tv_annmsg);
			holder.tvAnnDate = (TextView) convertView
					.findViewById(R.id.annitem_tv_date);

			// Applied only at inflation, so changing type later does not alter views that are
			// being recycled.
			if (type == 1) {
				holder.btAnnHandler.setVisibility(Button.VISIBLE);
				holder.relative.setVisibility(RelativeLayout.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AnnResponse.Ann ann = result.get(position);

		// listType 1 hides the group avatar and the group name.
		if (listType == 1) {
			holder.ivPeopleIcon.setVisibility(View.GONE);
			holder.tvUserName.setVisibility(TextView.GONE);
		}

		// 组织图片
		holder.ivOrgIcon.setImageResource(R.drawable.ic_launcher);
		// imageID 0 means no organisation image, so the view is hidden; otherwise the URL from
		// getNewImageUrl loads over the launcher icon set just above.
		if (ann.imageID != 0) {
			holder.ivOrgIcon.setVisibility(View.VISIBLE);
			String url = com.telsanix.imageload.ImageLoader
					.getNewImageUrl(ann.imageID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			}
		} else {
			holder.ivOrgIcon.setVisibility(View.GONE);
		}
		// 组群图片
		holder.ivPeopleIcon.setImageResource(R.drawable.app_panel_expression_icon);
		// Options are rebuilt on every bind: disc cache on, memory cache off, power-of-two
		// downsampling, ARGB_8888, a 20 ms delay, and the expression icon for empty or failed
		// loads. The second displayer call replaces the first, so images fade in over 200 ms. The
		// new Handler is created on the thread running getView.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_panel_expression_icon)
				.showImageOnFail(R.drawable.app_panel_expression_icon)
				.cacheOnDisc(true).resetViewBeforeLoading(false)
				.delayBeforeLoading(20).cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.displayer(new FadeInBitmapDisplayer(200)).handler(new Handler())
				.build();
		if (ann.groupImageId != 0) {
			String altImgUser = com.telsanix.imageload.ImageLoader
					.getNewImageUrl(ann.groupImageId);
			if (!mBusy) {
				ImageLoader.getInstance().displayImage(altImgUser,
						holder.ivPeopleIcon, options);
			} else {
				ImageLoader.getInstance().displayImage(altImgUser,
						holder.ivPeopleIcon, options);
			}
		} else {
			// With no group image, any pending load for this recycled view is cancelled so that an
			// earlier row's image cannot land in it; the expression icon set above stays.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPeopleIcon);
		}

		// Rebound on every bind so that the message carries the Ann now shown in this row.
		holder.btAnnHandler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(ANN_HANDLER, ann));
			}
		});
		holder.tvUserName.setText(ann.groupName);
		holder.tvAnnName.setText(ann.title);
		holder.tvAnnMsg.setText(ann.getMsg().trim());
		// The date text is the part of messageTime between the first '/' and the first space; for
		// "AA/BB CC" it yields "BB". messageTime must contain a '/' before a space, or substring
		// throws.
		holder.tvAnnDate.setText(ann.messageTime.substring(
				ann.messageTime.indexOf("/") + 1,
				ann.messageTime.indexOf(" ")));
		// The counts are turned into text with + "", so setText receives a string rather than an
		// int, which TextView would treat as a resource id.
		holder.tvAnnLikeCount.setText(ann.likeCounts + "");
		holder.tvAnnCommentCount.setText(ann.reviewCounts + "");
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and kept in the view's tag for reuse.
	 */
	public static class ViewHolder {
		public LinearLayout linear;
		public ImageView ivPeopleIcon;// 组群头像
		public TextView tvUserName;// 组群名称
		public RelativeLayout relative;
		public Button btAnnHandler;
		public ImageView ivOrgIcon;// 发布的组织图标
		public TextView tvAnnName;// 公告的题目
		public TextView tvAnnMsg;// 公告的信息
		public TextView tvAnnDate;// 公告的日期
		public TextView tvAnnLikeCount;// 点赞次数
		public TextView tvAnnCommentCount;// 评论次数
		public AnnResponse.Ann ann;// 公告为对象
	}

}
