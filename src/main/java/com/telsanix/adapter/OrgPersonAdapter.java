/*
 * Supplies the rows for a list of organization members, sorted by first letter and optionally
 * grouped under letter headers. The constructor sorts the given list in place by the key from
 * getAlpha. It then records in alphaIndexer the first index of each key, and getView uses that
 * index to show a header only on that row. Each row shows a placeholder avatar and then loads the
 * real one asynchronously. In selection mode a checkbox adds or removes a Friends copy of the
 * member in the public orgPersonList.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrgPersonAdapter extends BaseAdapter {
	/**
	 * Each bind builds a new Friends object, so contains and remove on this list depend on
	 * Friends.equals.
	 */
	public ArrayList<Friends> orgPersonList;
	private ArrayList<OrgPerson> result;
	public static final int ORG_PERSON_CHAT = 301;
	public static final int SELECT_PERSON_FROME_ORGMEMS = 302;
	/**
	 * In selection mode getView shows the member's first field instead of userName and makes the
	 * checkbox visible.
	 */
	private boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	private OrgPersonResponse response;

	public OrgPersonResponse getResponse() {
		return response;
	}

	public void setResponse(OrgPersonResponse response) {
		this.response = response;
	}

	private Context context;
	private Handler handler;
	private LayoutInflater inflater;

	// 若为true，则为字母显示模式
	private boolean isLetterList;
	private HashMap<String, Integer> alphaIndexer;

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}
	private boolean mBusy;

	public ArrayList<OrgPerson> getResult() {
		return result;
	}

	public void setResult(ArrayList<OrgPerson> result) {
		this.result = result;
	}

	public OrgPersonAdapter(Context context, ArrayList<OrgPerson> result,
			Handler handler, boolean isLetterList) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// initList sorts the caller's list in place and returns it, so result and the parameter
		// are the same list. The index loop below depends on this to match positions.
		this.result = initList(result);
		this.handler = handler;

		this.orgPersonList = new ArrayList<Friends>();
		this.isLetterList = isLetterList;
		alphaIndexer = new HashMap<String, Integer>();
		// Each position whose key differs from the previous row's key starts a section. The first
		// row is compared with a space, which getAlpha never returns, so it always starts one.
		// Example: first letters "b", "a", "1", "Ann" sort to the keys #, A, A, B and give {#:0,
		// A:1, B:3}.
		for (int i = 0; i < result.size(); i++) {
			String currentStr = getAlpha(result.get(i).firstLetter);
			String previewStr = (i - 1) >= 0 ? getAlpha(result.get(i - 1).firstLetter)
					: " ";
			if (!previewStr.equals(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		mImageLoader = new ImageLoader(context);
	}
	public void setFlagBusy(boolean flag){
		mBusy=flag;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public OrgPerson getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orgperson_item, null);
			holder = new ViewHolder();

			holder.alpha = (TextView) convertView
					.findViewById(R.id.orgpersonitem_tv_alpha);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgpersonitem_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgpersonitem_tv_orgname);
			holder.btnChat = (Button) convertView
					.findViewById(R.id.orgpersonitem_btn_chat);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.orgpersonitem_cb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrgPerson orgPerson = result.get(position);

		String 	currentStr = getAlpha(orgPerson.firstLetter);
		// 若当前position值等于字母表对应的position值，则显示字母表
		Integer sectionStart = alphaIndexer.get(currentStr);
		// alphaIndexer is built only in the constructor. After setResult the stored indices may
		// not match the new list, and a key that is missing from the index gives null, which hides
		// the header.
		if (sectionStart != null && sectionStart == position) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		if (!isLetterList) {
			holder.alpha.setVisibility(View.GONE);
		}

		// 先显示默认头像，再异步加载
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		// When avatarpictureID is non-zero, AsyncBitmapLoader fetches the avatar URL. The callback
		// replaces the placeholder only when the bitmap is non-null, so a failed load leaves the
		// launcher icon.
		if (orgPerson.myUserID == 0) {
			if (orgPerson.avatarpictureID != 0) {
				String url = ImageLoader.getAvatarImageUrl(orgPerson.avatarpictureID);
				AsyncBitmapLoader.loadBitmap(holder.ivIcon, url,new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(final ImageView imageView,final Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
		} else {
			if (orgPerson.avatarpictureID != 0) {
				String url = ImageLoader.getAvatarImageUrl(orgPerson.avatarpictureID);
				AsyncBitmapLoader.loadBitmap(holder.ivIcon, url,new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(final ImageView imageView,
									final Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
		}

		if(isSelected){
			holder.tvName.setText(orgPerson.first);
		}else{
			holder.tvName.setText(orgPerson.userName);
		}
		
		holder.orgPerson = orgPerson;
		// The checkbox is only ever made visible here. Outside selection mode its visibility stays
		// as the layout or an earlier bind left it.
		if(isSelected){
			holder.cb.setVisibility(View.VISIBLE);
		}
		
		final Friends friends = new Friends();
		friends.userID=orgPerson.myUserID;
		friends.image=orgPerson.avatarpictureID;
		friends.name=orgPerson.first;
		friends.phone=orgPerson.phone;
		// The tick is restored from orgPersonList, so a recycled row shows this member's state
		// rather than the previous row's.
		holder.cb.setChecked(orgPersonList.contains(friends));
		
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// The CheckBox has already toggled when onClick runs, so isChecked gives the new
				// state.
				if (cb.isChecked()) {
					// 选中时加入orgPersonList
					orgPersonList.add(friends);
				} else {
					// 当checkbox未被选中时,从orgPersonList中移除
					if (orgPersonList.contains(friends)) {
						orgPersonList.remove(friends);
					}
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView alpha;
		ImageView ivIcon;
		TextView tvName;
		Button btnChat;
		CheckBox cb;

		OrgPerson orgPerson;
	}

	/**
	 * 按首字母排列List
	 * 
	 * @param result
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<OrgPerson> initList(ArrayList<OrgPerson> result) {
		// Compares the section key from getAlpha, so the order matches the grouping. "#" sorts
		// before letters, and Collections.sort is stable, so rows with the same key keep their
		// input order.
		Collections.sort(result, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				OrgPerson person1 = (OrgPerson) o1;
				OrgPerson person2 = (OrgPerson) o2;
				String firstChar1 = getAlpha(person1.firstLetter);
				String firstChar2 = getAlpha(person2.firstLetter);
				return firstChar1.compareTo(firstChar2);
			}
		});
		return result;

	}

	/**
	 * 返回大写首字母，非字母时返回#
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		String name = "#";
		if (str == null) {
			name = "#";
		} else if (str.trim().length() == 0) {
			name = "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断是否为字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			Matcher matcher = pattern.matcher(c + "");
			if (matcher.matches()) {
				name = (c + "").toUpperCase();
			} else {
				name = "#";
			}
		}
		return name;
	}

		private com.telsanix.imageload.ImageLoader mImageLoader;
}
