/*
 * Backs a list of Friends rows for an Android ListView, optionally split into letter sections,
 * with a checkbox or a delete button on each row. The constructor sorts the given list by the
 * section key from getAlpha and records in alphaIndexer the first position of each key. add and
 * remove keep that map lined up with the list, and getView shows a letter header only on the row
 * whose position the map holds. Ticked rows are tracked as positions in mChecked, which remove
 * shifts, and delete clicks are passed to the Handler as messages rather than acted on here.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.Friends;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class InvateListAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * Holds positions, not Friends objects, of rows whose checkbox is ticked, and is public so
	 * callers can read the selection. Entries are boxed Integers, which is why removal casts the
	 * position to Object.
	 */
	public List<Integer> mChecked;
	/**
	 * Row mode, read only when a row is first inflated: 1 shows the delete button, 2 the checkbox,
	 * and any other value neither. Recycled rows keep the mode they were built with, so setType
	 * has to be called before the list is first drawn.
	 */
	private int type;
	private ArrayList<Friends> result = new ArrayList<Friends>();
	private boolean isLetterList;
	private ImageLoader mImageLoader;
	private boolean mBusy;
	/**
	 * Maps each section key (an upper-case letter or "#") to the position of the first row that
	 * carries it.
	 */
	public HashMap<String, Integer> alphaIndexer;
	/**
	 * Message what code for a delete click; msg.obj holds the row position as a String.
	 */
	public static final int INVATE_ITEN_DELETE = 0xc9;

	public InvateListAdapter(Context context, ArrayList<Friends> result,
			Handler myHanlder, boolean needletter) {
		this.context = context;
		mChecked = new ArrayList<Integer>();
		isLetterList = needletter;
		this.alphaIndexer = new HashMap<String, Integer>();
		if (result != null) {
			this.result = initList(result);
			// Walks the list after initList has sorted it in place. A key is stored whenever it
			// differs from the previous row's key, and the first row compares against " ", which
			// no key equals, so it is always stored. With keys "#","A","A","B" the map becomes
			// #:0, A:1, B:3.
			for (int i = 0; i < result.size(); i++) {
				String currentStr = getAlpha(result.get(i).firstLetter);
				String previewStr = (i - 1) >= 0 ? getAlpha(result.get(i - 1).firstLetter)
						: " ";
				if (!previewStr.equals(currentStr)) {
					this.alphaIndexer.put(currentStr, i);
				}
			}
		} else {
			// A null list leaves result null; getCount then reports 0, and add creates a fresh
			// list.
			this.result = result;
		}
		mImageLoader = new ImageLoader(context);
		this.handler = myHanlder;
		this.type = 0;
	}

	public void setType(int typer) {
		this.type = typer;
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	/**
	 * Appends at the end without re-sorting and skips a person the list already contains by
	 * equals. The letter gets an index only if it has none yet, so a second "A" appended after a
	 * "B" gets no header.
	 */
	public void add(Friends person) {
		if (this.result == null) {
			this.result = new ArrayList<Friends>();
		}
		if (!this.result.contains(person)) {
			this.result.add(person);
			String currentStr = getAlpha(person.firstLetter);
			if (!this.alphaIndexer.containsKey(currentStr)) {
				this.alphaIndexer.put(currentStr, this.result.size() - 1);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Example: with mChecked at [1,4,6], remove(4) drops 4 and shifts 6 down to 5, leaving [1,5],
	 * so the ticks stay on the same people. The index map is then rebuilt from scratch because
	 * every later position has moved.
	 */
	public void remove(int position) {
		result.remove(position);
		// The Object cast removes by value; a plain int would remove the element at that index
		// instead.
		mChecked.remove((Object) position);
		for (int i = 0; i < mChecked.size(); i++) {
			if (mChecked.get(i) > position) {
				mChecked.set(i, mChecked.get(i) - 1);
			}
		}
		alphaIndexer.clear();
		for (int i = 0; i < result.size(); i++) {
			String currentStr = getAlpha(result.get(i).firstLetter);
			if (!alphaIndexer.containsKey(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.result == null ? 0 : this.result.size();
	}

	@Override
	public Object getItem(int position) {
		return this.result == null ? null : this.result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.release_range_item,
					null);

			holder.alpha = (TextView) convertView
					.findViewById(R.id.range_tv_alpha);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.release_item_iv);
			holder.tvOrgName = (TextView) convertView
					.findViewById(R.id.release_range_name);
			holder.tvOrgPhone = (TextView) convertView
					.findViewById(R.id.release_range_id);
			holder.deleteBtn = (Button) convertView
					.findViewById(R.id.release_range_btn);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.release_range_list_select);
			// These lines only switch visibility on, so for other modes the layout's default
			// visibility stands.
			if (type == 1) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}
			if (type == 2) {
				// 设置checkbox可见
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			// 为当前convertView注册一个viewHolder对象
			convertView.setTag(holder);
		} else {
			// 重新获得保存在convertView中的viewHolder对象。
			holder = (ViewHolder) convertView.getTag();
		}
		// Fresh and recycled rows both take their checkbox state from mChecked.
		if (mChecked.contains(position)) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);
		}
		Friends orgperson = result.get(position);
		holder.tvOrgName.setText(orgperson.name);
		// Concatenating with "" makes phone a String whatever its type, so setText receives text.
		holder.tvOrgPhone.setText(orgperson.phone + "");
		// The listener is replaced on every bind so that it carries this row's position.
		holder.deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.sendMessage(handler.obtainMessage(INVATE_ITEN_DELETE,
						position + ""));
			}
		});
		// Keeps mChecked in step with the tick. The contains check means unticking a position that
		// is not stored does nothing.
		holder.checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					mChecked.add(position);
				} else {
					if (mChecked.contains(position)) {
						mChecked.remove((Object) position);
					}
				}
			}
		});
		if (isLetterList) {
			String currentStr = getAlpha(orgperson.firstLetter);
			// Unboxes the stored index, so the header shows only on the row that is first of its
			// key.
			if (this.alphaIndexer.get(currentStr) == position) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		// The placeholder is set first so a recycled row does not keep the previous person's
		// avatar; an image id of 0 loads nothing.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (orgperson.image != 0) {
			String url = ImageLoader.getAvatarImageUrl(orgperson.image);

			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			} else {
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
		private CheckBox checkbox;
	}

	/**
	 * Reduces a name to its section key: the first non-blank character, upper-cased, if it is an
	 * ASCII letter, and "#" otherwise. " bob" gives "B", while "3x" and null both give "#".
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
	 * Sorts in place and returns the same list object, so the caller's list is reordered as well.
	 */
	private ArrayList<Friends> initList(ArrayList<Friends> result2) {

		// 按首字母排序
		Collections.sort(result2, new Comparator<Friends>() {

			@Override
			public int compare(Friends lhs, Friends rhs) {
				// Only the section key from getAlpha is compared, so "#" (null, blank or non-letter)
				// sorts first. Within one letter the incoming order is kept, since the sort is stable.
				String lstr = getAlpha(lhs.firstLetter);
				String rstr = getAlpha(rhs.firstLetter);
				return lstr.compareTo(rstr);
			}

		});
		return result2;
	}
}
