/*
 * Feeds a list view with the organisation's administrators, plus one trailing "add administrator"
 * row. Each row inflates the shared admin_and_member_iten layout and caches its widgets in a
 * ViewHolder. Clicks go to the caller's Handler as messages: ADD_MANAGER_ADMIN from the trailing
 * row's icon, and DELETE_ADMIN_USER or ADD_ADMIN_USER_FRIEND carrying the row's OrgPerson. Which
 * buttons a person row offers depends on comparing the current user id with the super
 * administrator id and with that row's user id.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.provider.DBHelper;
import com.telsanix.util.DBUtils;
import com.evlario.activity.R;

import java.util.ArrayList;

public class AdminAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader mImageLoader;
	private ArrayList<OrgPerson> result;
	private Handler handler;
	private LayoutInflater inflater;
	private DBHelper dbHelper;
	private long userid;// 当前用户的UserID
	private long superid;// 超级管理员的UserID
	/**
	 * Message what codes the owning Handler switches on; they have the same values as the codes in
	 * AdminOneAdapter.
	 */
	public static final int ADD_MANAGER_ADMIN = 400;
	// 删除管理员（可以是超级管理员和普通管理员）
	public static final int DELETE_ADMIN_USER = 401;
	// 添加为好友的操作
	public static final int ADD_ADMIN_USER_FRIEND = 402;

	/**
	 * Keeps the caller's list by reference, so later changes to it appear after a notify. superid
	 * picks which permission branch getView takes.
	 */
	public AdminAdapter(Context context, ArrayList<OrgPerson> result,
			Handler handler, long userid, long superid) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.userid = userid;
		this.superid = superid;
		inflater = LayoutInflater.from(context);
		dbHelper = DBHelper.getInstance(context);
		mImageLoader = new ImageLoader(context);
	}
	
	/**
	 * Returns the very list the adapter renders, so edits made through it change what is shown.
	 */
	public ArrayList<OrgPerson> getAdminResult() {
		return result;
	}

	@Override
	public int getCount() {
		// One slot beyond the people is the add row; a null list gives no rows at all, not even
		// that one. Example: three admins give four rows, positions 0 to 3, with position 3 as the
		// add row.
		return result == null ? 0 : result.size() + 1;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.admin_and_member_iten, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.adminandmember_iv_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.adminandmember_tv_orgname);
			holder.btnDelete = (Button) convertView
					.findViewById(R.id.adminandmember_btn_delete);
			holder.btnAdd = (Button) convertView
					.findViewById(R.id.adminandmember_btn_add_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position equal to the list size is the trailing add row; every earlier position maps
		// straight to a list entry.
		if (position == result.size()) {
			holder.ivIcon.setImageResource(R.drawable.add_panel_icon);
			holder.tvName.setText("添加管理员");
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnAdd.setVisibility(View.GONE);
			// Only this row's icon is clickable; it sends a bare ADD_MANAGER_ADMIN with no
			// payload.
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(ADD_MANAGER_ADMIN));
				}
			});
		} else {
			final OrgPerson orgPerson = result.get(position);
			holder.ivIcon.setImageResource(R.drawable.avatar_default);
			// A recycled view may come from the add row, so its icon listener is removed and
			// clicking is switched off before a person is shown in it.
			holder.ivIcon.setOnClickListener(null);
			holder.ivIcon.setClickable(false);
			// An avatar id of 0 means no picture, and the default avatar set just above stays.
			if (orgPerson.avatarpictureID != 0) {
				String url = ImageLoader.getAvatarImageUrl(orgPerson.avatarpictureID);
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
			// When DBUtils reports the person as already a friend, the add button is relabelled
			// and disabled.
			if (DBUtils.isFriendExit(context, orgPerson.userID)) {
				holder.btnAdd.setText("已添加");
				holder.btnAdd.setBackgroundResource(context.getResources()
						.getColor(R.color.transparent));
				holder.btnAdd.setEnabled(false);
			}
			// 当前用户是超级管理员的情况
			if (userid == superid) {
				// 当前用户在列表中一条条显示
				if (userid == orgPerson.userID) {
					holder.btnAdd.setVisibility(View.GONE);
					holder.btnDelete.setVisibility(View.GONE);
				} else {
					// 该条数据是超级管理员，不允许删除
					if (orgPerson.isSuperAdminType == 0) {
						holder.btnDelete.setVisibility(View.GONE);
						holder.btnAdd.setVisibility(View.VISIBLE);
					} else {
						// 普通管理员可以删除，也可以添加
						holder.btnAdd.setVisibility(View.VISIBLE);
						holder.btnDelete.setVisibility(View.VISIBLE);
					}
				}
			} else {// 当前用户是普通管理员
					// 当前用户在列表中一条条显示
				if (userid == orgPerson.userID) {
					holder.btnAdd.setVisibility(View.GONE);
					holder.btnDelete.setVisibility(View.GONE);
				} else {
					// 其他管理员不允许删除，只可以添加
					holder.btnDelete.setVisibility(View.GONE);
					holder.btnAdd.setVisibility(View.VISIBLE);
				}
			}
			holder.tvName.setText(orgPerson.userName);
			// Listeners are rebuilt on every bind so that each click carries the OrgPerson now
			// shown in this row as the message obj.
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(DELETE_ADMIN_USER,
							orgPerson));
				}
			});
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(
							ADD_ADMIN_USER_FRIEND, orgPerson));
				}
			});
		}
		holder.btnAdd.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Holds the row's four child views in the view tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;// 显示用户名
		Button btnDelete;
		Button btnAdd;
	}
}
