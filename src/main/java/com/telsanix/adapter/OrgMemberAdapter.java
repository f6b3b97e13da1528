/*
 * Lists organization members in admin_and_member_iten rows with an avatar and a name, built
 * through a ViewHolder kept in each view's tag. On each bind the add button is labelled and
 * disabled when DBUtils reports the member as an existing friend and given a listener that posts
 * ADD_FRIEND with the member to the supplied Handler; the same bind then sets that button GONE.
 * setResult swaps in a new list and invalidates the view so the whole list is rebuilt.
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
import com.telsanix.util.DBUtils;
import com.evlario.activity.R;

import java.util.ArrayList;

public class OrgMemberAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrgPerson> result;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private Handler handler;
	private int id;
	private int index;
	private DBHelper dbHelper;
	/**
	 * Message what codes; ADD_FRIEND carries the clicked OrgPerson as obj.
	 */
	public static final int ADD_FRIEND = 301;
	public static final int ADD_USER = 302;

	public OrgMemberAdapter(Context context,
			ArrayList<OrgPerson> result, Handler handler,
			int id, int index) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.id = id;
		this.index = index;
		inflater = LayoutInflater.from(context);
		dbHelper = DBHelper.getInstance(context);
		mImageLoader = new ImageLoader(context);
	}

	public void setResult(ArrayList<OrgPerson> result) {
		this.result = result;
		// Invalidating rather than just notifying makes the list view rebuild its rows for the new
		// data.
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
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
			// Hidden once at inflation; nothing in this adapter shows it again.
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnAdd = (Button) convertView
					.findViewById(R.id.adminandmember_btn_add_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrgPerson orgPerson = result.get(position);
		// The default avatar is set first and stays if avatarpictureID is 0 or the async load
		// returns null.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if(orgPerson.avatarpictureID != 0){
			String url = ImageLoader.getAvatarImageUrl(orgPerson.avatarpictureID);
			AsyncBitmapLoader.loadBitmap(holder.ivIcon, url,
					new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
		}
		holder.tvName.setText(orgPerson.userName);
		
		 // A member found in the local friend data gets the 已添加 label and a disabled button; the
		 // false case sets nothing here.
		 if(DBUtils.isFriendExit(context,orgPerson.userID)){
		 holder.btnAdd.setText("已添加");
		 holder.btnAdd.setEnabled(false);
		 }
		// Set GONE on every bind, after the label and listener are prepared.
		holder.btnAdd.setVisibility(View.GONE);
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(ADD_FRIEND, orgPerson));
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon; // 组织成员的头像
		TextView tvName; // 组织成员的姓名
		Button btnDelete;
		Button btnAdd;
	}

}
