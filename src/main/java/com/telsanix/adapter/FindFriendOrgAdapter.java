/*
 * Shows a searchable list of organizations, grouped under letter headers, in which one row is
 * checked. The four-argument constructor sorts the given list by header letter in place. It then
 * records in alphaIndexer the first position of each letter, and getView shows a header only on
 * the row whose position equals that recorded index. The row at checkedPosition is drawn checked
 * and is also posted to the handler as ORG_SELECT each time it is drawn. getView needs the
 * four-argument constructor, because only that one sets the inflater, handler, header index and
 * image loader.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 搜索的组织信息进行填充
 */
public class FindFriendOrgAdapter extends BaseAdapter {
	// 勾选组织信息
	public static final int ORG_SELECT = 122;
	private Context context;

	private LayoutInflater inflater;

	private ImageLoader mImageLoader;

	/**
	 * Held only for its getter and setter; the rows are drawn from result, never from this
	 * response.
	 */
	private OrganizationResponse response;
	private ArrayList<OrganizationResponse.Organization> result = new ArrayList<OrganizationResponse.Organization>();

	private Handler handler;

	/**
	 * Compared against positions in the sorted list, so it refers to the order after initList, not
	 * to the caller's original order.
	 */
	private int checkedPosition;

	private HashMap<String, Integer> alphaIndexer; // 存放存在的汉语拼音首字母和与之对应的列表位置

	/**
	 * The constructor sets 0, and setType switches it to 1, which adds a 1-based ranking number to
	 * each row. Set it before any row is inflated: tvRanking is looked up only when a row view is
	 * first created, so rows inflated while type was 0 keep a null tvRanking.
	 */
	private int type;

	private boolean mBusy;
	/**
	 * True shows every row; false makes getCount show at most three.
	 */
	private boolean isMore;

	public int getCheckedPosition() {
		return checkedPosition;
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	public OrganizationResponse getResponse() {
		return response;
	}

	public void setResponse(OrganizationResponse response) {
		this.response = response;
	}

	public FindFriendOrgAdapter(Context context) {
		this.context = context;
	}

	public FindFriendOrgAdapter(Context context,
			ArrayList<OrganizationResponse.Organization> result,
			Handler handler, int checkedPosition) {
		this.context = context;
		this.result = initList(result);
		alphaIndexer = new HashMap<String, Integer>();
		// This loop reads the parameter, which initList sorted in place and returned, so its
		// indices match this.result. Example: first letters "9","a","B","b" sort into groups
		// #,A,B,B, giving {#:0, A:1, B:2}; row 3 gets no entry, so it shows no header.
		for (int i = 0; i < result.size(); i++) {
			String currentStr = getAlpha(result.get(i).firstLetter);
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? getAlpha(result.get(i - 1).firstLetter)
					: " ";
			if (!previewStr.equals(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		this.type = 0;
		this.handler = handler;
		this.checkedPosition = checkedPosition;
		inflater = LayoutInflater.from(context);
		this.isMore = true;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public void setType() {
		type = 1;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * Orders by the getAlpha group of firstLetter, then by case-sensitive String.compareTo, so
	 * rows with equal header letters sit next to each other for the header logic.
	 */
	private ArrayList<OrganizationResponse.Organization> initList(ArrayList<OrganizationResponse.Organization> result) {
		// The caller's list itself is reordered. "#" sorts before the letters because its char
		// code is lower. In the tie-break, "B" precedes "b" because uppercase codes are smaller.
		Collections.sort(result, new Comparator<OrganizationResponse.Organization>() {
			@Override
			public int compare(OrganizationResponse.Organization lhs, OrganizationResponse.Organization rhs) {
				int byAlpha = getAlpha(lhs.firstLetter).compareTo(getAlpha(rhs.firstLetter));
				return byAlpha != 0 ? byAlpha : lhs.firstLetter.compareTo(rhs.firstLetter);
			}
		});
		return result;
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	/**
	 * When the list is empty, this adopts the caller's list object rather than copying it;
	 * otherwise it appends. Neither path sorts the list or updates alphaIndexer, so appended rows
	 * get headers only where a position already matches a stored index.
	 */
	public void addOrgs(ArrayList<OrganizationResponse.Organization> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			this.result.addAll(result);
		}
	}

	public void addOrg(OrganizationResponse.Organization org) {
		// An org is skipped if the list already holds it according to contains, which relies on
		// Organization's equals.
		if (!this.result.contains(org)) {
			this.result.add(org);
		}
	}

	public ArrayList<OrganizationResponse.Organization> getInfos() {
		return this.result;
	}

	public void clear() {
		if (result != null) {
			result.clear();
		}
	}

	@Override
	public int getCount() {
		// Example: with isMore false, 5 rows give 3 and 2 rows give 2; a null list always gives 0.
		int count = 3;
		if (result == null) {
			count = 0;
		} else if (isMore) {
			count = result.size();
		} else if (result.size() < 3) {
			count = result.size();
		}

		return count;
	}

	@Override
	public OrganizationResponse.Organization getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when there is no recycled view; otherwise the holder stored
			// in the tag is reused.
			convertView = inflater.inflate(R.layout.org_item, null);
			holder = new ViewHolder();

			if (type == 1) {
				holder.tvRanking = (TextView) convertView
						.findViewById(R.id.orgitem_tv_ranking);
				holder.tvRanking.setVisibility(View.VISIBLE);
			}

			holder.alpha = (TextView) convertView
					.findViewById(R.id.orgitem_tv_alpha);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgitem_iv_orgicon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgitem_tv_orgname);
			holder.tvMsgTime = (TextView) convertView
					.findViewById(R.id.orgitem_tv_organn_date);
			holder.tvMsgTitle = (TextView) convertView
					.findViewById(R.id.orgitem_tv_organn_info);
			holder.tvMemCount = (TextView) convertView
					.findViewById(R.id.orgitem_tv_memcount);
			holder.tvWatchCount = (TextView) convertView
					.findViewById(R.id.orgitem_tv_watchcount);
			holder.ivArrow = (ImageView) convertView
					.findViewById(R.id.orgitem_iv_triangleicon);
			holder.ivArrow.setVisibility(View.GONE);
			holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.findorgitem_cb_select);
			holder.cbSelect.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrganizationResponse.Organization org = result.get(position);

		String currentStr = getAlpha(org.firstLetter);
		// Integer.equals is used because alphaIndexer.get returns null for a letter with no entry,
		// and comparing against an unboxed int would then throw.
		if (Integer.valueOf(position).equals(alphaIndexer.get(currentStr))) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		// The icon is reset to the placeholder first, so a recycled row never keeps the previous
		// org's image while loading, or when imageId is 0.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if (org.imageId != 0) {
			String url = ImageLoader.getNewImageUrl(org.imageId);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
		}
		// The message is sent on every redraw of the checked row, so the handler can receive
		// ORG_SELECT for the same org repeatedly as the list scrolls.
		if (position == checkedPosition) {
			holder.cbSelect.setChecked(true);
			handler.sendMessage(handler.obtainMessage(ORG_SELECT, org));
		} else {
			holder.cbSelect.setChecked(false);
		}
		if (type == 1) {
			holder.tvRanking.setText((position + 1) + "");
		}
		holder.tvName.setText(org.groupName);
		holder.tvMsgTitle.setText(org.groupMessageTitle);
		holder.tvMsgTime.setText(org.groupMessageTime);
		holder.tvMemCount.setText(org.memberCount + "成员");
		holder.tvWatchCount.setText(org.watchCount + "粉丝");
		holder.org = org;
		return convertView;

	}

	/**
	 * Maps a first letter to its header: the first non-blank character, uppercased, if it is an
	 * ASCII letter, otherwise "#". Examples: " zoo" gives "Z", "7up" gives "#", and null or blank
	 * gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * Stored as each row's tag to avoid repeated findViewById calls; tvRanking stays null unless
	 * type was 1 when the row was inflated.
	 */
	class ViewHolder {
		TextView alpha;

		ImageView ivIcon;
		TextView tvName;
		TextView tvMsgTitle;
		TextView tvMsgTime;
		TextView tvMemCount;
		TextView tvWatchCount;
		ImageView ivArrow;
		OrganizationResponse.Organization org;
		CheckBox cbSelect;
		TextView tvRanking;
	}

}
