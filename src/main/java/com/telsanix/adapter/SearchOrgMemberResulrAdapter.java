/*
 * Shows organisation members in a list and reports delete and add-friend taps to the owner through
 * a Handler, with the tapped OrgPerson as the message object. Two display switches, setType and
 * setModeType, are read only when a row is first inflated, so they must be set before the list
 * draws rows. Each bind sets button visibility from the logged-in user's id and the member's admin
 * flags. It also checks the local friend store to mark members already added.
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

public class SearchOrgMemberResulrAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrgPerson> result;
	private Handler handler;
	private int type = 0;
	/**
	 * Codes delivered in the message's what field. DELETE_ADMIN or DELETE_PERSON is chosen from
	 * the member's type at click time.
	 */
	public static final int DELETE_PERSON = 300;
	public static final int ADD_FRIEND = 301;
	public static final int ADD_USER = 302;
	public static final int DELETE_ADMIN = 303;
	private LayoutInflater inflater;
	private long userid;
	private int modeType;
	private DBHelper dbHelper;
	private ImageLoader mImageLoader;

	public SearchOrgMemberResulrAdapter(Context context,
			ArrayList<OrgPerson> result, Handler handler, long userid) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.userid = userid;
		inflater = LayoutInflater.from(context);
		dbHelper = DBHelper.getInstance(context);
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Invalidating makes the list view drop its current rows and rebuild them from the new list.
	 */
	public void setResult(ArrayList<OrgPerson> result) {
		this.result = result;
		notifyDataSetInvalidated();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setModeType(int mode) {
		this.modeType = mode;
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
			holder.tvBelongName = (TextView) convertView
					.findViewById(R.id.adminandmember_tv_belongorgname);
			holder.btnDelete = (Button) convertView
					.findViewById(R.id.adminandmember_btn_delete);
			// Applied only on inflation. With type 1 the delete button starts hidden, but the
			// visibility rules further down set it again on every bind.
			if (this.type == 1) {
				holder.btnDelete.setVisibility(View.GONE);
			}
			// Mode 1 reveals the name of the group the member belongs to.
			if (this.modeType == 1) {
				holder.tvBelongName.setVisibility(View.VISIBLE);
			}
			holder.btnAdd = (Button) convertView
					.findViewById(R.id.adminandmember_btn_add_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrgPerson MemberResult = result.get(position);
		// Reset to the default avatar first so a reused row does not show another member's picture
		// while the new one loads.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (MemberResult.avatarpictureID != 0) {
			String url = ImageLoader
					.getAvatarImageUrl(MemberResult.avatarpictureID);
			AsyncBitmapLoader.loadBitmap(holder.ivIcon, url,
					new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageview, Bitmap bitmap) {
							if (bitmap != null) {
								imageview.setImageBitmap(bitmap);
							}
						}
					});
		}
		holder.tvName.setText(MemberResult.first);
		holder.tvBelongName.setText(MemberResult.belongGroupName);
		// Looks the member up in the local friend store by user id. A match labels the add button
		// as already added and disables it.
		if(DBUtils.isFriendExit(context, MemberResult.userID)){
			holder.btnAdd.setText("已添加");
			holder.btnAdd.setEnabled(false);
		}
		// Precedence: the logged-in user's own row hides both buttons. Otherwise a member with
		// isSuperAdminType 1 loses only delete, and every other member gets a visible delete
		// button.
		if (userid == MemberResult.userID) {
			holder.btnAdd.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);
		} else if (MemberResult.isSuperAdminType == 1) {
			holder.btnDelete.setVisibility(View.GONE);
		} else {
			holder.btnDelete.setVisibility(View.VISIBLE);
		}
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 sends DELETE_ADMIN and any other type sends DELETE_PERSON. The handler
				// receives the OrgPerson itself to act on.
				handler.sendMessage(handler.obtainMessage(
						MemberResult.type == 1 ? DELETE_ADMIN : DELETE_PERSON,
						MemberResult));
			}
		});
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(ADD_FRIEND,
						MemberResult));
			}
		});
		// The add button ends hidden on every row, so the friend check above changes only its text
		// and enabled state.
		holder.btnAdd.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName, tvBelongName;
		Button btnAdd, btnDelete;
	}
}
