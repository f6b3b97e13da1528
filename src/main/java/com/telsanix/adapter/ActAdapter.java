/*
 * Binds a list of Act records to rows of the act_item layout for an Android list, filling in text,
 * counts, icons and optional section headers. Callers supply or append data through the
 * constructors, setResult, addActs and addAct. They then set display flags (type, typeOne,
 * typeTwo, listType, isMore, isLetterList), which getView reads when it inflates and fills each
 * row. In letter-list mode, addActs sorts the list by the valid field and records where each group
 * starts, and getView shows a header only on that first row. Button taps are forwarded as Handler
 * messages carrying the row's Act, and address taps open the map screen.
 */
package com.telsanix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.ActResponse.Act;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.BaiduMapActivity;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ActAdapter extends BaseAdapter {

	/**
	 * Message code sent through the handler when a row's tvCaozuo button is tapped; the message
	 * object is that row's Act.
	 */
	public static final int ACT_CAO_ZUO = 127;
	/**
	 * 删除
	 */
	public static final int ACT_DELETE = 121;
	/**
	 * 修改
	 */
	public static final int ACT_MODIFY = 122;

	public static final int ACT_HANDLER = 123;

	public static final int ACT_DISCUSS = 124;
	private Context context;
	private long userid;
	// initialize the data source
	private ArrayList<Act> result = new ArrayList<Act>();

	private ActResponse response;

	private ImageLoader mImageLoader;

	private Handler handler;
	/**
	 * When 1, newly inflated rows show the ranking label, which getView fills with the 1-based
	 * position; when 2, they show the act_linear block.
	 */
	private int type; // 排行榜 1
	/**
	 * When 1, the distance block is made visible on newly inflated rows.
	 */
	private int typeOne;
	/**
	 * Set to 1 only by setTypeTwo; rows then hide the counts and user icon, show the logo and
	 * triangle icons, and pick the logo background from valid.
	 */
	private int typeTwo;
	/**
	 * When false, getCount caps the visible rows at three.
	 */
	private boolean isMore;
	private int orgImageid;
	private String orgname;
	/**
	 * Maps each valid value to the index of its first row in the sorted list; addActs rebuilds it,
	 * and getView uses it to decide which row carries a section header.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private boolean isLetterList = false;
	private boolean mBusy;
	/**
	 * When 1, newly inflated rows hide the user icon and name.
	 */
	private int listType;

	public ActAdapter(Context context) {
		this.context = context;
		type = 0;
		typeOne = 0;
		isMore = true;
		isLetterList = false;
		mImageLoader = new ImageLoader(context);
	}

	public ActAdapter(Context context, Handler handler) {
		this.context = context;
		type = 0;
		typeOne = 0;
		isMore = true;
		isLetterList = false;
		this.handler = handler;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Adopts the caller's list object itself, so later adds, sorts and clears through this adapter
	 * change that same list.
	 */
	public ActAdapter(Context context, ArrayList<Act> result, Handler handler) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		type = 0;
		isMore = true;
		mImageLoader = new ImageLoader(context);
	}

	public ActAdapter(Context context, ArrayList<Act> result, Handler handler,
			int orgImageid, String orgname) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		type = 0;
		isMore = true;
		this.orgImageid = orgImageid;
		this.orgname = orgname;
		mImageLoader = new ImageLoader(context);
	}

	public ActAdapter(Context context, ArrayList<Act> result, Handler handler,
			long userid) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		type = 0;
		typeOne = 0;
		isMore = true;
		this.userid = userid;
		mImageLoader = new ImageLoader(context);
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeOne(int typeone) {
		this.typeOne = typeone;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setTypeTwo() {
		this.typeTwo = 1;
	}

	public ActResponse getResponse() {
		return response;
	}

	public void setResponse(ActResponse response) {
		this.response = response;
	}

	public ArrayList<Act> getResult() {
		return result;
	}

	public void setIsLetterList() {
		isLetterList = true;
	}

	public void setResult(ArrayList<Act> result) {
		this.result = result;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Merges new acts into the list, skipping any the list already contains as judged by Act's
	 * equals. In letter-list mode it then sorts the list and rebuilds alphaIndexer. The index map
	 * is cleared first so positions from the previous order never survive a merge.
	 */
	public void addActs(ArrayList<Act> result) {

		alphaIndexer.clear();
		// When nothing is held yet, the incoming list object becomes the backing list as-is rather
		// than being copied.
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			for(Act act : result){
				if (!this.result.contains(act)) {
					this.result.add(act);
				}
			}
		}

		if (isLetterList) {
			initList(this.result);
			if(this.result != null){
				for (int i = 0; i < this.result.size(); i++) {
					String currentStr = this.result.get(i).valid;
					// The first row is compared against a single space, so it starts a group
					// unless its valid is itself a space. Example: sorted valid values 1,1,2,3
					// give the map 1→0, 2→2, 3→3.
					String previewStr = (i - 1) >= 0 ? this.result.get(i - 1).valid : " ";
					if (!previewStr.equals(currentStr)) {
						alphaIndexer.put(currentStr, i);
					}
				}
			}
		}
	}
	/**
	 * Sorts the given list in place by valid, treating null or empty as an empty string so those
	 * acts come first; returns the same list object.
	 */
	private ArrayList<Act> initList(ArrayList<Act> result){
		Collections.sort(result, new Comparator<Act>() {
			@Override
			public int compare(Act lhs, Act rhs) {
				String a = (TextUtils.isEmpty(lhs.valid)) ? "" : lhs.valid;
				String b = (TextUtils.isEmpty(rhs.valid)) ? "" : rhs.valid;
				return a.compareTo(b);
			}
		});
		return result;
	}
	/**
	 * Appends one act unless an equal one is already present; it neither re-sorts, nor updates
	 * alphaIndexer, nor notifies the view.
	 */
	public void addAct(Act act) {
		if (!result.contains(act)) {
			result.add(act);
		}

	}

	public void clear() {
		if (result != null) {
			this.result.clear();
		}
	}

	/**
	 * get the info list, outside
	 * 
	 * @return
	 */
	public ArrayList<Act> getInfos() {
		return result;
	}

	/**
	 * Returns 0 when there is no list. With isMore off, the count is capped at three: five acts
	 * give 3 and two acts give 2, so only the first rows are shown.
	 */
	@Override
	public int getCount() {
		if (result == null) {
			return 0;
		} else {
			if (isMore) {
				return result.size();
			} else {
				if (result.size() < 3) {
					return result.size();
				} else {
					return 3;
				}
			}
		}
	}

	@Override
	public Act getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView alpha;
		public ImageView ivUserIcon;
		public TextView tvUserName;
		public TextView tvDate;
		public TextView tvMsg;
		public Button tvCaozuo;
		public LinearLayout linear;
		public TextView tvDistance;
		public RelativeLayout rl;
		public TextView tvRanking;
		public ImageView ivOrgIcon;
		public ImageView ivlogIcon;
		public ImageView ivtriangleIcon;
		public TextView tvActName;
		public TextView tvMemCount;
		public TextView tvWatchCount;
		public TextView tvApplyCount;
		public TextView tvPraiseCount;
		public TextView tvPraiseDownCount;
		public TextView tvCommentCount;
		public LinearLayout countLinear;
		public Button btnModify;
		public Button btnDelete;
		public Button btnHandlerApply;
		public Button btnHandlerDiscuss;
		public Button tvTop;
		public Button tvNotTop;
		public TextView tvAddress;
		public Drawable logoBackground;
		public Act act;
	}

	/**
	 * A view holder is built only when no recycled view is passed in, so the visibility flags
	 * affect only rows inflated after they are set. Every row is then refilled from the act at
	 * this position. Icons and the header visibility are reset first, so a recycled row does not
	 * keep the previous act's images or header.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.act_item, null);
			vh.alpha = (TextView) convertView.findViewById(R.id.actitem_tv_alpha);
			vh.ivUserIcon = (ImageView) convertView
					.findViewById(R.id.actitem_iv_peopleicon);
			vh.tvUserName = (TextView) convertView
					.findViewById(R.id.actitem_tv_username);
			vh.tvMsg = (TextView) convertView.findViewById(R.id.actitem_tv_actmsg);
			vh.linear = (LinearLayout) convertView.findViewById(R.id.act_linear);
			vh.tvDistance = (TextView) convertView
					.findViewById(R.id.actitem_tv_distance);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.actitem_rl_distance);
			if (type == 1) {
				vh.tvRanking = (TextView) convertView
						.findViewById(R.id.actitem_tv_ranking);
				vh.tvRanking.setVisibility(View.VISIBLE);
			}
			if (typeOne == 1) {
				vh.rl.setVisibility(View.VISIBLE);
			}

			vh.ivOrgIcon = (ImageView) convertView.findViewById(R.id.actitem_iv_orgicon);
			vh.tvActName = (TextView) convertView.findViewById(R.id.actitem_tv_actname);
			vh.countLinear = (LinearLayout) convertView
					.findViewById(R.id.actitem_layout_linear);
			vh.ivlogIcon = (ImageView) convertView.findViewById(R.id.orgitem_iv_logo);
			// The layout's original logo background is kept so that rows whose valid is 1 can
			// restore it after a recycled row was given a status drawable.
			vh.logoBackground = vh.ivlogIcon.getBackground();
			vh.ivtriangleIcon = (ImageView) convertView
					.findViewById(R.id.orgitem_iv_triangleicon);
			if (typeTwo == 1) {
				vh.countLinear.setVisibility(View.GONE);
				vh.ivUserIcon.setVisibility(View.GONE);
				vh.ivlogIcon.setVisibility(View.VISIBLE);
				vh.ivtriangleIcon.setVisibility(View.VISIBLE);
			}

			vh.tvMemCount = (TextView) convertView.findViewById(R.id.actitem_tv_memcount);
			vh.tvWatchCount = (TextView) convertView
					.findViewById(R.id.actitem_tv_watchcount);
			vh.tvApplyCount = (TextView) convertView
					.findViewById(R.id.actitem_tv_applycount);
			vh.tvPraiseCount = (TextView) convertView
					.findViewById(R.id.actitem_tv_likecount);
			vh.tvPraiseDownCount = (TextView) convertView
					.findViewById(R.id.actitem_tv_unlikecount);
			vh.tvCommentCount = (TextView) convertView
					.findViewById(R.id.actitem_tv_commentcount);

			vh.tvDate = (TextView) convertView.findViewById(R.id.actitem_tv_date);
			vh.tvCaozuo = (Button) convertView.findViewById(R.id.actitem_button_caozuo);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.actitem_tv_address);
			if (type == 2) {
				vh.linear.setVisibility(View.VISIBLE);
			}
			if (listType == 1) {
				vh.ivUserIcon.setVisibility(View.GONE);
				vh.tvUserName.setVisibility(View.GONE);
			}
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		final Act act = result.get(position);

		// In typeTwo mode, valid 1 restores the saved logo background, 2 selects act_time_in, and
		// any other value selects act_time_out.
		if (this.typeTwo == 1) {
			if(!act.valid.equals("1")){
				if(act.valid.equals("2")){
					vh.ivlogIcon.setBackgroundResource(R.drawable.act_time_in);
				}else{
					vh.ivlogIcon.setBackgroundResource(R.drawable.act_time_out);
				}
			} else {
				vh.ivlogIcon.setBackgroundDrawable(vh.logoBackground);
			}
		}
		// A default icon is set first so a recycled row shows it while the group image loads, or
		// instead of it when there is none.
		vh.ivUserIcon.setImageResource(R.drawable.app_panel_expression_icon);
		// groupImageID is a numeric string; a nonzero value loads that image. Otherwise the group
		// logo id is tried, and when both are zero only the default icon stays.
		if (act.groupImageID != null
				&& Integer.parseInt(act.groupImageID) != 0) {
			vh.tvUserName.setText(act.groupName);
			String url = ImageLoader.getNewImageUrl(Integer
					.parseInt(act.groupImageID));
			if (!mBusy) {
				mImageLoader.DisplayImage(url, vh.ivUserIcon, false);
			} else {
				mImageLoader.DisplayImage(url, vh.ivUserIcon, false);
			}
		} else {
			vh.tvUserName.setText(act.groupName);
			if (act.groupLogoImageID != 0) {
				String url = ImageLoader.getNewImageUrl(act.groupLogoImageID);
				if (!mBusy) {
					mImageLoader.DisplayImage(url, vh.ivUserIcon, false);
				} else {
					mImageLoader.DisplayImage(url, vh.ivUserIcon, false);
				}
			}
		}
		if(isLetterList){
			String currentStr = act.valid;

			// A header shows only on the first row of its group as recorded in alphaIndexer. Its
			// text is 未开始 (not started) for 1, 进行中 (in progress) for 2, and 已过期 (expired) for
			// anything else.
			if(alphaIndexer.get(currentStr) == position){
				vh.alpha.setVisibility(View.VISIBLE);
				if(currentStr.equals("1"))
					vh.alpha.setText("未开始");
				else if(currentStr.equals("2"))
					vh.alpha.setText("进行中");
				else
					vh.alpha.setText("已过期");
			}else{
				vh.alpha.setVisibility(View.GONE);
			}
		}else{
			vh.alpha.setVisibility(View.GONE);
		}
		// The act's own image replaces the launcher icon when imageId is nonzero; with zero the
		// icon is hidden.
		vh.ivOrgIcon.setImageResource(R.drawable.ic_launcher);
		if (act.imageId != 0) {
			vh.ivOrgIcon.setVisibility(View.VISIBLE);
			String url = ImageLoader.getNewImageUrl(act.imageId);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, vh.ivOrgIcon, false);
			} else {
				mImageLoader.DisplayImage(url, vh.ivOrgIcon, false);
			}
		} else {
			vh.ivOrgIcon.setVisibility(View.GONE);
		}
		if (type == 1) {
			// Ranking is 1-based: position 0 shows 1.
			vh.tvRanking.setText(position + 1 + "");
		}
		// Listeners are reattached on every bind, so a recycled row's buttons act on the current
		// act and not on the one it showed before.
		vh.tvCaozuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handler.sendMessage(handler.obtainMessage(ACT_CAO_ZUO, act));
			}
		});

		vh.tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only acts with an address open the map; the address passed is city, activityCity
				// and address joined with no separator.
				if (!TextUtils.isEmpty(act.address)) {
					Intent restaurantIntent1 = new Intent(context,
							BaiduMapActivity.class);
					restaurantIntent1.putExtra("show_what", 1);
					restaurantIntent1.putExtra("restaurant_address", act.city + act.activityCity
							+ act.address);
					context.startActivity(restaurantIntent1);
				}
			}
		});

		vh.tvMsg.setText(act.getMsg());
		vh.tvActName.setText(act.title);
		vh.tvMemCount.setText(act.numberPeople + "人参加");
		vh.tvWatchCount.setText(act.watchCount + "人关注");
		vh.tvApplyCount.setText(act.activityApplyCount + "人申请参加");
		vh.tvPraiseCount.setText(act.likeCount + "");
		vh.tvPraiseDownCount.setText(act.unlikeCount + "");
		vh.tvCommentCount.setText(act.reviewCount + "");
		// The date text drops everything from the last colon on, so 08:15:00 shows as 08:15.
		if (!TextUtils.isEmpty(act.bookingTime) && act.bookingTime.length() > 0) {
			vh.tvDate.setText(act.bookingTime.substring(0, act.bookingTime.lastIndexOf(":")));
		} else {
			vh.tvDate.setText("");
		}
		vh.tvDistance.setText(act.strdistance);
		if (act.address != null && !act.address.equals("")) {
			vh.tvAddress.setText(act.address);
			vh.tvAddress.setVisibility(View.VISIBLE);
		} else {
			vh.tvAddress.setVisibility(View.GONE);
		}
		// The bound act is kept in the holder, where it can be reached through the row's tag.
		vh.act = act;
		return convertView;
	}
}
