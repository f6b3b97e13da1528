/*
 * Binds a list of AnnResponse.Ann posts to org_discuss_item rows, reusing each inflated row
 * through a ViewHolder kept in the view tag. Every bind fills the author or group avatar, an
 * optional post image, the title, the message, the date and the review and like counts, then lets
 * orignType "10" and "12" override the image and text layout. Clicks leave the adapter two ways:
 * the row button posts a DISCUSS_TO_HANDLER message carrying the post to the Handler from the
 * four-argument constructor, and a person avatar opens PersonalDataActivity. The type field is
 * read both when a row is inflated and on every bind, so setType should be called before the first
 * rows are built.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.AnnResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.PersonalDataActivity;
import com.evlario.activity.R;

import java.util.ArrayList;

public class OrgDiscussAdapter extends BaseAdapter{
	/**
	 * Message what code sent on a button click; the message obj is the Ann bound to that row.
	 */
	public static final int DISCUSS_TO_HANDLER = 105;
	
	private LayoutInflater inflater;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	/**
	 * Starts empty, but setResult and addOrgs can swap in the caller's own list object or null;
	 * getCount and getItem treat null as an empty list.
	 */
	private ArrayList<AnnResponse.Ann> result = new ArrayList<AnnResponse.Ann>();
	private boolean mBusy;
	private Handler hanlder;
	/**
	 * Viewer's id, passed to PersonalDataActivity as the "UserId" extra.
	 */
	private long userid;
	private Context context;
	/**
	 * Value 1 hides the content container and shows the handler button; any other value shows the
	 * container.
	 */
	private int type = 0;
	/**
	 * Universal Image Loader singleton, used only by the orignType "10" and "12" rows; the other
	 * images go through mImageLoader or AsyncBitmapLoader.
	 */
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	

	/**
	 * Leaves the handler null and userid 0, so a button click needs the four-argument
	 * constructor's Handler.
	 */
	public OrgDiscussAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = new com.telsanix.imageload.ImageLoader(context);
		this.context = context;
	}
	
	public OrgDiscussAdapter(Context context,ArrayList<AnnResponse.Ann> result,Handler handler,long userid) {
		this.result = result;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = new com.telsanix.imageload.ImageLoader(context);
		this.hanlder = handler;
		this.userid = userid;
		this.context = context;
	}
	
	public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }

	public void setType(int mType){
		this.type = mType;
	}
	
	public ArrayList<AnnResponse.Ann> getResult() {
		return result;
	}

	public void setResult(ArrayList<AnnResponse.Ann> result) {
		this.result = result;
	}

	/**
	 * On a null or empty list it adopts the passed list object itself, so later changes are shared
	 * with the caller; otherwise it appends only items that contains (equals) does not find, e.g.
	 * [a,b] plus [b,c] gives [a,b,c].
	 */
	public void addOrgs(ArrayList<AnnResponse.Ann> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			for(AnnResponse.Ann ann : result){
				if(!this.result.contains(ann)){
					this.result.add(ann);
				}
			}
		}
	}

	/**
	 * Requires a non-null list; duplicates by equals are skipped.
	 */
	public void addOrg(AnnResponse.Ann org) {
		if (!result.contains(org))
			result.add(org);
	}

	public ArrayList<AnnResponse.Ann> getInfos() {
		return result;
	}

	/**
	 * Empties the list in place, so a caller list adopted through setResult or addOrgs is emptied
	 * as well.
	 */
	public void clear() {
		if (this.result != null)
			this.result.clear();
	}
	
	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public AnnResponse.Ann getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.org_discuss_item, null);

			holder = new ViewHolder();

			holder.relative = (RelativeLayout) convertView.findViewById(R.id.orgdiscussitem_relative);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.orgdiscussitem_iv_peopleicon); // 关联发表心情的用户头像
			holder.ivOrgIcon = (ImageView) convertView.findViewById(R.id.orgdiscussitem_iv_orgicon); // 关联发表心情的默认用户头像
			holder.tvName = (TextView) convertView.findViewById(R.id.orgdiscussitem_tv_orgname); // 关联消息的标题
			// Padding is captured once at inflation because the orignType "10" and "12" branches
			// set padding (0,15,0,0); it is restored on every bind so a recycled row does not keep
			// that padding.
			holder.namePadding = new int[]{holder.tvName.getPaddingLeft(), holder.tvName.getPaddingTop(), holder.tvName.getPaddingRight(), holder.tvName.getPaddingBottom()};
			holder.tvUserName = (TextView)convertView.findViewById(R.id.orgdiscussitem_tv_peoplename); // 关联发表心情的用户名称
			holder.tvMsgTime = (TextView)convertView.findViewById(R.id.orgdiscussitem_tv_organn_date); // 关联消息的发表时间
			holder.tvMsgTitle = (TextView)convertView.findViewById(R.id.orgdiscussitem_tv_organn_info); // 关联消息的内容
			holder.btnToHandler = (Button)convertView.findViewById(R.id.discuss_to_handler);
			// Read only at inflation, so rows built before setType(1) keep a hidden button when
			// recycled.
			if(type==1){
				holder.btnToHandler.setVisibility(View.VISIBLE);
				holder.relative.setVisibility(View.GONE);
			}
			holder.tvReviewCount = (TextView)convertView.findViewById(R.id.orgdiscussitem_tv_reviewcount); // 关联消息的回复数
			holder.tvLikeCount = (TextView)convertView.findViewById(R.id.orgdiscussitem_tv_likecount); // 关联消息的赞数
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the list directly; getView is only called for positions below getCount, so a null
		// list never reaches this line.
		final AnnResponse.Ann ann = result.get(position);
		
		// The listener is replaced on every bind so a recycled button always carries the post now
		// shown.
		holder.btnToHandler.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				hanlder.sendMessage(hanlder.obtainMessage(DISCUSS_TO_HANDLER,ann)); 
			}
		});
		
		
		// A positive myUserID means a person posted, zero means a group; a negative value matches
		// neither branch, leaving the recycled icon, listener and name untouched.
		if(ann.myUserID > 0){
			// The placeholder is set first so a recycled view does not show the previous avatar
			// while the new one loads.
			holder.ivIcon.setImageResource(R.drawable.default_person_icon); // 关联发表心情的用户头像
			if(ann.usersAvatarPictureID != 0){
				String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(ann.usersAvatarPictureID);
				
				AsyncBitmapLoader.loadBitmap(holder.ivIcon,url,new AsyncBitmapLoader.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						// A failed load returns null, and the placeholder stays.
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
			
			holder.tvUserName.setText(ann.userName);
			
			// 点击用户头像跳转到该用户的个人资料界面
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds a minimal Friends record from the post's author id and name, with
					// blank nickname and phone, and starts the profile screen with it and the
					// viewer's id.
					Intent intent = new Intent(context,PersonalDataActivity.class);
					Friends friends = new Friends();
					friends.userID = ann.myUserID;
					friends.name = ann.userName;
					friends.nickame = "";
					friends.phone = "";
					intent.putExtra("friend", friends);
					intent.putExtra("UserId", userid);
					context.startActivity(intent);
				}
			});
		}else if(ann.myUserID == 0){
			holder.ivIcon.setImageResource(R.drawable.app_panel_expression_icon); // 关联发表心情的用户头像
			// Clearing the listener and clickability stops a recycled group row from opening the
			// profile of the person shown in that view before.
			holder.ivIcon.setOnClickListener(null);
			holder.ivIcon.setClickable(false);
			// Without a group logo id the default icon stays.
			if(ann.groupLogoImageID != 0){
				String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(ann.groupLogoImageID);
				if (!mBusy) {// 列表未处于忙碌状态时
					mImageLoader.DisplayImage(url, holder.ivIcon, false);
				}else{
					mImageLoader.DisplayImage(url, holder.ivIcon, false);
				}
			}
			
			holder.tvUserName.setText(ann.fromgroupName);		
		}
		
		
		// Reset to the launcher icon first; a zero imageID hides the view entirely.
		holder.ivOrgIcon.setImageResource(R.drawable.ic_launcher); // 关联发表心情的默认用户头像
		if(ann.imageID != 0){
			holder.ivOrgIcon.setVisibility(View.VISIBLE);
			String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(ann.imageID);
			if (!mBusy) {// 列表未处于忙碌状态时
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			}else{
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			}
		}else{
			holder.ivOrgIcon.setVisibility(View.GONE);
		}
		
		// Shared posts get a prefix naming the source group and kind: messageType "2" gives 资讯,
		// "3" gives 活动, anything else 讨论; e.g. group "G", type "3", title "T" gives "[分享来自G活动]T".
		// messageType must be non-null. Shared rows always hide the container.
		if(ann.sharedType == 1){
			String tempString="";
			if(ann.messageType.equals("2")){
				tempString="资讯";
			}else if(ann.messageType.equals("3")){
				tempString="活动";
			}else{
				tempString="讨论";
			}
			holder.tvName.setText("[分享来自"+ann.fromgroupName+tempString+"]"+ann.title);
			holder.relative.setVisibility(View.GONE);
		}else{
			holder.tvName.setText(ann.title);
			// Unshared rows show the container unless type is 1.
			holder.relative.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
		}
		
		holder.tvMsgTitle.setText(ann.getMsg());
		// Restores the padding captured at inflation before the branches below may override it.
		holder.tvName.setPadding(holder.namePadding[0], holder.namePadding[1], holder.namePadding[2], holder.namePadding[3]);
		// orignType "10" shows the avatar for usersAvatarPictureID in the image view and puts the
		// numeric myUserID (组织号) and the message (单位) on two lines. Images are disk-cached but not
		// kept in memory, sampled down by powers of two and faded in. orignType must be non-null.
		if(ann.orignType.equals("10"))
		{
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.avatar_default)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(20)
			.cacheInMemory(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new FadeInBitmapDisplayer(200))
			.handler(new Handler()).build();

			holder.ivOrgIcon.setVisibility(View.VISIBLE);
			// This URL is built by concatenating usersAvatarPictureID onto a fixed service
			// address, not through getAvatarImageUrl as the other avatars are.
			String urls = "http://www.images.example:148/Service.svc/GetAvatarImageByID?&imageID="+ann.usersAvatarPictureID;
			System.out.println(urls);
			imageLoaders.displayImage(urls, holder.ivOrgIcon, options);
			holder.tvName.setText(ann.title);
			holder.tvName.setPadding(0, 15, 0, 0);
			holder.tvMsgTitle.setText("组织号:"+ann.myUserID+"\n"+"单位:"+ann.getMsg());	
		}
		// orignType "12" loads the post's imageID through the same options and prefixes the
		// message with 简介; the two checks are independent, but one value can match only one of
		// them.
		if(ann.orignType.equals("12"))
		{
			DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.avatar_default)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(20)
			.cacheInMemory(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new FadeInBitmapDisplayer(200))
			.handler(new Handler()).build();

			
			holder.ivOrgIcon.setVisibility(View.VISIBLE);
			String urls = com.telsanix.imageload.ImageLoader.getNewImageUrl(ann.imageID);
			System.out.println(urls);
			imageLoaders.displayImage(urls, holder.ivOrgIcon, options);
			holder.tvName.setText(ann.title);
			holder.tvName.setPadding(0, 15, 0, 0);
			holder.tvMsgTitle.setText("简介:" + ann.getMsg());	
		}

		// Keeps the text between the first "/" and the first space, e.g. "a/b/c d" gives "b/c";
		// with no "/" it starts at index 0, and with no space indexOf returns -1 and substring
		// throws.
		holder.tvMsgTime.setText(ann.messageTime.substring(ann.messageTime.indexOf("/")+1,ann.messageTime.indexOf(" "))); // 关联消息的发表时间
		holder.tvReviewCount.setText(String.valueOf(ann.reviewCounts));
		holder.tvLikeCount.setText(String.valueOf(ann.likeCounts));
		// Stored on the holder but not read in this adapter.
		holder.ann = ann;

		return convertView;
	}
	
	/**
	 * Created once per inflated row and kept as its tag, so recycled views skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout relative; // 内容父容器
		ImageView ivIcon; // 组织信息的图标
		ImageView ivOrgIcon ; // 组织信息的默认图标  
		TextView tvName; // 组织信息的标题
		int[] namePadding;
		TextView tvMsgTitle ; // 组织信息的内容
		TextView tvMsgTime ; // 组织信息的发表时间
		TextView tvReviewCount ; // 组织信息的回复数
		TextView tvLikeCount ; // 组织信息的赞数
		TextView tvUserName; // 该组织信息的发表者
		Button btnToHandler; 
		AnnResponse.Ann ann;
	}
	
}
