/*
 * Shows each join application as a row with avatar, name, reason and an agree/refuse radio pair. A
 * tap posts AGREE or REFUSE with the application to the screen's handler and then disables both
 * buttons of that row. The adapter never changes apply.status, so a row stays locked after the row
 * is bound again only if the caller has updated the status in the shared list.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsanix.ResponseBean.JoinApplyResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * Applications to join a group, for its manager. Agree and refuse send AGREE or REFUSE to the
 * handler with the ApplyResponse as the message obj.
 */
public class JoinApplyAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView userIcon;
		TextView userName;
		TextView reason;
		RadioGroup rg;
		RadioButton btnAgree;
		RadioButton btnRefuse;
	}

	/**
	 * The handler tells the two decisions apart by the message what alone, so these values are the
	 * contract with the screen.
	 */
	public static final int AGREE = 400;
	public static final int REFUSE = 401;

	private LayoutInflater inflater;
	/**
	 * Shared with the caller, not copied; null shows as an empty list.
	 */
	private ArrayList<JoinApplyResponse.ApplyResponse> result;
	private Handler handler;

	public JoinApplyAdapter(Context context, ArrayList<JoinApplyResponse.ApplyResponse> result,
			Handler handler) {
		this.result = result;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.join_apply_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.reason = (TextView) convertView.findViewById(R.id.user_reason);
			viewHolder.rg = (RadioGroup) convertView.findViewById(R.id.act_apply_rg);
			viewHolder.btnAgree = (RadioButton) convertView.findViewById(R.id.act_apply_agree);
			viewHolder.btnRefuse = (RadioButton) convertView.findViewById(R.id.act_apply_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so both listeners below send this row's application even after the row is reused.
		final JoinApplyResponse.ApplyResponse apply = result.get(position);

		viewHolder.userName.setText(apply.userName);
		viewHolder.reason.setText(apply.reason);
		// Placeholder first, so a recycled row never keeps another user's avatar.
		viewHolder.userIcon.setImageResource(R.drawable.default_person_icon);
		if (apply.avatarpictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(apply.avatarpictureID);
			AsyncBitmapLoader.loadBitmap(viewHolder.userIcon, url,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
		}

		// Status 1 (agreed) and 2 (refused) are settled: the group shows the outcome and neither
		// button reacts. Otherwise each button sends its decision once.
		if (apply.status == 1 || apply.status == 2) {
			viewHolder.btnAgree.setClickable(false);
			viewHolder.btnRefuse.setClickable(false);
			// Checking the matching button shows the settled outcome; with both buttons
			// unclickable a tap cannot change it.
			viewHolder.rg.check(apply.status == 1 ? R.id.act_apply_agree : R.id.act_apply_delete);
		} else {
			// Copied to a final local so the listeners can disable the buttons of this row.
			final ViewHolder holder = viewHolder;
			// A recycled row may still show another application's choice or be locked, so the
			// check is cleared and both buttons enabled before new listeners replace the old ones.
			holder.rg.clearCheck();
			holder.btnAgree.setClickable(true);
			holder.btnRefuse.setClickable(true);
			holder.btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(AGREE, apply));
					// Disabling right after sending stops a second decision from this row while it
					// stays bound; the tapped button remains checked.
					holder.btnAgree.setClickable(false);
					holder.btnRefuse.setClickable(false);
				}
			});
			holder.btnRefuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same order as agree: send first, then lock both buttons.
					handler.sendMessage(handler.obtainMessage(REFUSE, apply));
					holder.btnAgree.setClickable(false);
					holder.btnRefuse.setClickable(false);
				}
			});
		}
		return convertView;
	}
}
