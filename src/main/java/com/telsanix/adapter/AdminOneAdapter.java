/*
 * Shows a plain list of administrators with no trailing add row. Each OrgPerson is bound into the
 * admin_and_member_iten layout through a ViewHolder, with its name and an avatar fetched by
 * AsyncBitmapLoader. Delete and add-friend clicks send DELETE_ADMIN_USER or ADD_ADMIN_USER_FRIEND
 * with the row's OrgPerson to the caller's Handler. However, the delete button is hidden when a
 * row is inflated, and the add button is hidden on every bind.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class AdminOneAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader mImageLoader;
	private ArrayList<OrgPerson> result;
	private Handler handler;
	private LayoutInflater inflater;
	private DBHelper dbHelper;
	private long userid;// 当前用户的UserID
	/**
	 * Same what values as the codes in AdminAdapter.
	 */
	public static final int ADD_MANAGER_ADMIN = 400;
	// 删除管理员（可以是超级管理员和普通管理员）
	public static final int DELETE_ADMIN_USER = 401;
	// 添加为好友的操作
	public static final int ADD_ADMIN_USER_FRIEND = 402;

	/**
	 * Keeps the caller's list by reference; getOrgPersonResult hands back that same list.
	 */
	public AdminOneAdapter(Context context, ArrayList<OrgPerson> result,
			Handler handler, long userid) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.userid = userid;
		
		inflater = LayoutInflater.from(context);
		dbHelper = DBHelper.getInstance(context);
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// Exactly one row per person with no extra row; a null list gives none.
		return result == null ? 0 : result.size();
	}

	public ArrayList<OrgPerson> getOrgPersonResult(){
		return this.result;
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
			// Hidden once at inflation, and nothing in getView shows it again, so recycled rows
			// keep it hidden.
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnAdd = (Button) convertView
					.findViewById(R.id.adminandmember_btn_add_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrgPerson orgPerson = result.get(position);
		// Reset to the default first, so a recycled row does not keep the previous person's avatar
		// when this person has no picture (id 0).
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (orgPerson.avatarpictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(orgPerson.avatarpictureID);
			// The callback receives the ImageView and the bitmap; a null bitmap leaves the default
			// avatar in place.
			AsyncBitmapLoader.loadBitmap(holder.ivIcon, url,  new AsyncBitmapLoader.ImageCallBack(){
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(bitmap != null){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		holder.btnAdd.setVisibility(View.GONE);
		holder.tvName.setText(orgPerson.userName);
		// Rebound on every bind so that the message obj is the OrgPerson now shown in this row.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(
						DELETE_ADMIN_USER, orgPerson));
			}
		});
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(
						ADD_ADMIN_USER_FRIEND, orgPerson));
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;// 显示用户名
		Button btnDelete;
		Button btnAdd;
	}
	
}
