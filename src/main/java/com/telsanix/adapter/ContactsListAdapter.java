/*
 * Adapts a list of OrgPerson contacts for a ListView, sorted and grouped by the letter that
 * getAlpha derives from each firstLetter, with a letter header on the first row of each group. The
 * constructor sorts the list and builds alphaIndexer, a map from each letter to the index of its
 * first row, which getView uses to decide where headers appear. remove() keeps alphaIndexer and
 * the ticked positions in mChecked aligned with the list. The mode set through setType decides
 * whether rows show a delete button, which posts CONTACT_ITEM_DELETE to the handler, or a checkbox
 * that records ticks in mChecked.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactsListAdapter extends BaseAdapter {
	public static final int CONTACT_ITEM_DELETE = 200;
	private ArrayList<OrgPerson> result = new ArrayList<OrgPerson>();
	private Context context;
	
	private Handler handler;
	
	private boolean isLetterList;
	/** 字母的缓存 */
	private HashMap<String, Integer> alphaIndexer;
	private int type;			//0:普通		1:通讯录联系人		2:通讯录全选
	private boolean mBusy;
	private ImageLoader mImageLoader;
	
	/**
	 * Positions of ticked rows, kept in the order they were ticked; remove() renumbers them so
	 * they keep pointing at the same people.
	 */
	public List<Integer> mChecked;

	/**
	 * The given list is sorted in place and kept by reference, then alphaIndexer is filled from
	 * it: letters #, A, A, B give {#=0, A=1, B=3}. A null list leaves result null, which getCount
	 * and getItem treat as empty.
	 */
	public ContactsListAdapter(Context context,
			ArrayList<OrgPerson> result,Handler myHandler,boolean isLetterList) {
		this.context = context;
		this.mChecked = new ArrayList<Integer>();
		
		this.handler = myHandler;
		this.isLetterList = isLetterList;
		alphaIndexer = new HashMap<String, Integer>();
		if (result != null) {
			this.result = initList(result);
			for (int i = 0; i < result.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(result.get(i).firstLetter);
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? getAlpha(result.get(i - 1).firstLetter) : " ";
				if (!previewStr.equals(currentStr)) {
					alphaIndexer.put(currentStr, i);
				}
			}
		}else{
			this.result = result;
		}
		mImageLoader = new ImageLoader(context);
		type = 0;
	}
	
	/**
	 * type is read only when a row view is first inflated, so it must be set before the list
	 * creates its rows; recycled rows keep the button and checkbox visibility they were built
	 * with.
	 */
	public void setType(int typer){
		this.type = typer;
	} 

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	/**
	 * Appends at the end without sorting; a person already present by OrgPerson.equals is ignored,
	 * and a null list is replaced by a new one first.
	 */
	public void add(OrgPerson person) {
		if (result == null) {
			result = new ArrayList<OrgPerson>();
		}
		if (result.contains(person)) {
			return;
		}
		result.add(person);
		notifyDataSetChanged();
	}

	/**
	 * Example with letters #, A, A, B: removing position 1 leaves an A at position 1, so A=1 is
	 * kept and B drops from 3 to 2; removing position 3 leaves no row there, so B's entry is
	 * deleted.
	 */
	public void remove(int position) {
		String removedAlpha = getAlpha(result.remove(position).firstLetter);
		// Walks backwards so that removing entry i does not shift entries that have not been
		// visited yet.
		for (int i = mChecked.size() - 1; i >= 0; i--) {
			int p = mChecked.get(i);
			if (p == position) {
				mChecked.remove(i);
			} else if (p > position) {
				mChecked.set(i, p - 1);
			}
		}
		Integer first = alphaIndexer.get(removedAlpha);
		// The letter's entry is dropped only when the removed row started its group and the row
		// now at that position has a different letter or does not exist.
		if (first != null && first == position && (position >= result.size()
				|| !getAlpha(result.get(position).firstLetter).equals(removedAlpha))) {
			alphaIndexer.remove(removedAlpha);
		}
		// Every group that started after the removed row moves up by one.
		for (Map.Entry<String, Integer> e : alphaIndexer.entrySet()) {
			if (e.getValue() > position) {
				e.setValue(e.getValue() - 1);
			}
		}
		notifyDataSetChanged();
	}


	public int getCount() {
		return result == null ? 0 : result.size();
	}


	public Object getItem(int position) {
		return result == null ? null : result.get(position);
	}


	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.release_range_item, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.range_tv_alpha);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.release_item_iv);
			holder.tvOrgName = (TextView) convertView.findViewById(R.id.release_range_name);
			holder.tvOrgPhone = (TextView) convertView.findViewById(R.id.release_range_id);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.release_range_btn);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.release_range_list_select);
			if (type == 1) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}
			if (type == 2) {
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 新建和复用的视图都按已选列表恢复勾选状态
		if (mChecked.contains(position)) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);
		}
		OrgPerson orgperson = result.get(position);
		if (orgperson.first != null && orgperson.first.length() >0) {
			holder.tvOrgName.setText(orgperson.first);
		}else {
			holder.tvOrgName.setText(orgperson.userName);
		}
		holder.tvOrgPhone.setText(orgperson.phone+"");

		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The message carries the row position as a String, captured when the row was
				// bound.
				handler.sendMessage(handler.obtainMessage(CONTACT_ITEM_DELETE, position+""));
			}
		});
		
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					mChecked.add(position);
				} else {
					if (mChecked.contains(position)) {
						// The cast selects remove(Object), so the position value is removed rather
						// than the entry at that index.
						mChecked.remove((Integer) position);
					}
				}
        	}
        });
		if (isLetterList) {
			String currentStr = getAlpha(orgperson.firstLetter);

			// A letter without an entry in alphaIndexer shows no header; the header shows only
			// on the first row of each run.
			Integer firstPos = alphaIndexer.get(currentStr);
			if (firstPos != null && firstPos == position) {

				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
		}else {
			holder.alpha.setVisibility(View.GONE);
		}
		// The default is set before loading so a recycled row never keeps the previous person's
		// avatar.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (orgperson.avatarpictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(orgperson.avatarpictureID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}else {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView alpha;
		public ImageView ivIcon;
		
		public TextView tvOrgName;
		public TextView tvOrgPhone;
		public Button deleteBtn;
		public CheckBox checkbox;
	}

	/** 获取字符串的大写首字母，不是字母时返回"#" */
	private String getAlpha(String str) {
		String tem = null;
		if (str == null) {
			tem = "#";
		} else {
			if (str.trim().length() == 0) {
				tem = "#";
			} else {
				// Leading spaces are trimmed first: " bob" gives "B", while "3x" and "" give "#".
				char firstChar = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher((firstChar + "")).matches()) {
					tem = (firstChar + "").toUpperCase();
				} else {
					tem = "#";
				}
			}
		}
		return tem;
	}
	
	/**
	 * Sorts the given list in place by the letter getAlpha gives for firstLetter, so each letter
	 * forms one run; null, empty and non-letter values compare as "#" and come first.
	 */
	private ArrayList<OrgPerson> initList(ArrayList<OrgPerson> result) {
		Collections.sort(result, new Comparator<OrgPerson>() {
			public int compare(OrgPerson lhs, OrgPerson rhs) {
				String a = getAlpha(lhs.firstLetter);
				String b = getAlpha(rhs.firstLetter);

				// Collections.sort is stable, so people with the same letter keep their incoming
				// order.
				return a.compareTo(b);
			}
		});
		return result;
	}

}
