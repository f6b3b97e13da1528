/*
 * Shows an organisation's members, each with an avatar, a name and action buttons, plus, unless
 * type is 1, one trailing row for adding a member. Button taps do no work here: they post one of
 * the message codes below to the Handler supplied by the caller, which carries out deleting,
 * adding or changing blacklist state. The userid passed in marks the viewing user, whose own row
 * gets no buttons. setType needs to be called before rows are first inflated, since the delete
 * button is hidden for type 1 only when a row view is created.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.provider.DBHelper;
import com.evlario.activity.R;

import java.util.ArrayList;

/*
 * 组成员的adapter
 */
public class RootOrgMemberAdapter extends BaseAdapter  {
	/**
	 * Handler what codes; DELETE_ROOT_PERSON and ADD_ROOT_FRIEND carry the OrgPerson as obj, the
	 * two blacklist codes carry only its userID, and ADD_ROOT_USER carries nothing.
	 */
	public static final int DELETE_ROOT_PERSON = 350;
	public static final int ADD_ROOT_FRIEND = 351;
	public static final int ADD_ROOT_USER = 352;
	public static final int SET_IN_BLACKLIST = 353;
	public static final int SET_OUT_BLACKLIST = 354;
	private Context context;
	private ArrayList<OrgPerson> result;
	private DBHelper dbHelper;
	private Handler handler;
	private long userid;
	private LayoutInflater inflater;
	private int type;// 启用普通组成员界面的标识（1为普通用户）

	ImageLoader imageLoaders = ImageLoader.getInstance();
	private com.telsanix.imageload.ImageLoader mImageLoader;

	public RootOrgMemberAdapter(Context context,
			ArrayList<OrgPerson> result, Handler handler, long userid) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.userid = userid;
		inflater = LayoutInflater.from(context);
		dbHelper = DBHelper.getInstance(context);
		mImageLoader = new com.telsanix.imageload.ImageLoader(
				context);
	}

	/**
	 * Swaps in a new member list and invalidates the list view so it rebuilds its rows.
	 */
	public void setResult(ArrayList<OrgPerson> result) {
		this.result = result;
		this.notifyDataSetInvalidated();
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		if (result == null) {
			return 0;
		}
		// Type 1 shows members only; other types add one row for the add-member entry, so four
		// members give five rows with position 4 as that entry.
		return (type == 1) ? result.size() : result.size() + 1;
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
		ViewHolder holder = null;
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

			holder.btnInBlacklist = (Button) convertView
					.findViewById(R.id.adminandmember_btn_set_in_blacklist);

			holder.btnOutBlacklist = (Button) convertView
					.findViewById(R.id.adminandmember_btn_set_out_blacklist);
			holder.btnAdd.setVisibility(View.GONE);

			if (type == 1) {

				holder.btnDelete.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position just past the last member is the add-member entry; it hides every button
		// and posts ADD_ROOT_USER when its icon is tapped.
		if (position == result.size()) {

			holder.ivIcon.setImageResource(R.drawable.add_panel_icon);
			holder.tvName.setText("添加组成员");
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnAdd.setVisibility(View.GONE);
			holder.btnInBlacklist.setVisibility(View.GONE);
			holder.btnOutBlacklist.setVisibility(View.GONE);
			holder.ivIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handler.sendMessage(handler
							.obtainMessage(RootOrgMemberAdapter.ADD_ROOT_USER));
				}
			});

		} else {
			final OrgPerson orgPerson = result.get(position);
			// The default avatar is set first so a recycled row does not start out with another
			// member's picture; an avatarpictureID of 0 keeps it.
			holder.ivIcon.setImageResource(R.drawable.avatar_default);
			if (orgPerson.avatarpictureID != 0) {
				String url = com.telsanix.imageload.ImageLoader
						.getAvatarImageUrl(orgPerson.avatarpictureID);
				mImageLoader.DisplayImage(url, holder.ivIcon, false);

			}

			holder.tvName.setText(orgPerson.userName);

			// The viewing user's own row hides all buttons, a member with type 5 gets only the
			// remove-from-blacklist button, and everyone else gets none of the add or blacklist
			// buttons.
			if (userid == orgPerson.userID) {

				holder.btnAdd.setVisibility(View.GONE);

				holder.btnInBlacklist.setVisibility(View.GONE);
				holder.btnOutBlacklist.setVisibility(View.GONE);
				holder.btnDelete.setVisibility(View.GONE);

			} else if (orgPerson.type == 5) {

				holder.btnAdd.setVisibility(View.GONE);
				holder.btnInBlacklist.setVisibility(View.GONE);

				holder.btnOutBlacklist.setVisibility(View.VISIBLE);
			} else {
				holder.btnAdd.setVisibility(View.GONE);
				holder.btnInBlacklist.setVisibility(View.GONE);
				holder.btnOutBlacklist.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind so each one captures the OrgPerson currently
			// shown in this recycled row.
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handler.sendMessage(handler.obtainMessage(
							RootOrgMemberAdapter.DELETE_ROOT_PERSON,
							orgPerson));

				}
			});
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handler.sendMessage(handler.obtainMessage(
							RootOrgMemberAdapter.ADD_ROOT_FRIEND, orgPerson));
				}
			});
			holder.btnInBlacklist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handler.sendMessage(handler.obtainMessage(
							RootOrgMemberAdapter.SET_IN_BLACKLIST,
							orgPerson.userID));
				}
			});
			holder.btnOutBlacklist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handler.sendMessage(handler.obtainMessage(
							RootOrgMemberAdapter.SET_OUT_BLACKLIST,
							orgPerson.userID));
				}
			});
		}
		// The add-friend button is hidden on every row whatever branch ran above.
		holder.btnAdd.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {

		ImageView ivIcon;
		TextView tvName;
		Button btnDelete;
		Button btnAdd;
		Button btnInBlacklist;
		Button btnOutBlacklist;
	}

}
