/*
 * Lists the members of one organisation level plus a trailing "add member" row, binding each
 * OrgPerson into the admin_and_member_iten layout through a ViewHolder. Clicks go to the caller's
 * Handler: ADD_USER with id and index as arg1 and arg2 from the trailing row, and DELETE_PERSON or
 * ADD_FRIEND carrying the row's OrgPerson. The logged-in user's own row gets no buttons, and
 * setType(1) hides the delete buttons. setResult swaps the list and invalidates the view.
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

public class AdminAndMemberAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader mImageLoader;
	private ArrayList<OrgPerson> result;
	private Handler handler;
	private LayoutInflater inflater;
	private DBHelper dbHelper;
	private int id;// 几级组织id
	private int index;// 组织的层次
	private long userid;// 用户的id，主要是用于判断登陆人的user_id与这些用户的id号是否相等
	/**
	 * Set through setType; 1 hides the delete button in getView, while any other value, including
	 * the default 0, leaves it to the per-row rules.
	 */
	private int type;   // type=1,表示删除了功能
	/**
	 * Message what codes the owning Handler switches on; they are distinct from the 400-range
	 * codes used by the administrator adapters.
	 */
	public static final int DELETE_PERSON = 300;
	public static final int ADD_FRIEND = 301;
	public static final int ADD_USER = 302;
	
	public AdminAndMemberAdapter(Context context, ArrayList<OrgPerson> result,
			Handler handler, int id, int index,long userid) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.id = id;
		this.index = index;
		this.userid = userid;
		inflater = LayoutInflater.from(context);
		dbHelper = DBHelper.getInstance(context);
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Replaces the backing list and calls notifyDataSetInvalidated, signalling that the old data
	 * is no longer valid rather than merely changed.
	 */
	public void setResult(ArrayList<OrgPerson> result){
		this.result = result;
		this.notifyDataSetInvalidated();
	}
	
	/**
	 * Only stores the flag; no refresh is triggered here, so rows already on screen keep their
	 * state until they are bound again.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// One slot more than the members, for the add row; a null list gives zero rows. Example:
		// five members give six rows, with the add row at position 5.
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
			// This runs only when a row is first inflated; for person rows, the visibility set
			// later in getView decides the final state.
			if(type==1){
				holder.btnDelete.setVisibility(Button.GONE);
			}
			holder.btnAdd = (Button) convertView
					.findViewById(R.id.adminandmember_btn_add_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == result.size()) {
			holder.ivIcon.setImageResource(R.drawable.add_panel_icon);
			holder.tvName.setText("添加组成员");
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnAdd.setVisibility(View.GONE);
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The organisation id and level reach the Handler as msg.arg1 and msg.arg2.
					handler.sendMessage(handler.obtainMessage(ADD_USER,id,index));
				}
			});
		} else {
			final OrgPerson orgPerson = result.get(position);
			holder.ivIcon.setImageResource(R.drawable.avatar_default);
			// A recycled view may have been the add row, so its icon click listener is dropped and
			// clicking is switched off.
			holder.ivIcon.setOnClickListener(null);
			holder.ivIcon.setClickable(false);
			if (orgPerson.avatarpictureID != 0) {
				String url = ImageLoader.getAvatarImageUrl(orgPerson.avatarpictureID);
				System.out.println("图片image-+url=====>"+url);
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
			holder.tvName.setText(orgPerson.userName);
			if (DBUtils.isFriendExit(context, orgPerson.userID)) {
				holder.btnAdd.setText("已添加");
				holder.btnAdd.setEnabled(false);
			}
			// On the logged-in user's own row both buttons are hidden; other rows show delete
			// unless type is 1.
			if (this.userid == orgPerson.userID) {
				holder.btnAdd.setVisibility(View.GONE);
				holder.btnDelete.setVisibility(View.GONE);
			}else{
				holder.btnAdd.setVisibility(View.VISIBLE);
				holder.btnDelete.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
			}
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(DELETE_PERSON, orgPerson));
				}
			});
			
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(ADD_FRIEND, orgPerson));
				}
			});
		}
		holder.btnAdd.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;// 显示用户名
		Button btnDelete;
		Button btnAdd;
	}
}
