/*
 * Shows join applications as rows with the applicant's name, reason, avatar and an agree/reject
 * radio pair. Each mutator changes the backing list and calls notifyDataSetInvalidated so the list
 * redraws. For undecided applications, the radio buttons send an AGREE or DELETE message to the
 * caller's handler, with the application as the message object, and then lock both buttons.
 * Decided applications show their outcome with both buttons unclickable.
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

import com.telsanix.ResponseBean.ActApplyResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class ActApplyAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView userIcon;
		TextView userName;
		TextView whyName;
		RadioGroup rg;
		RadioButton btnDelete;
		RadioButton btnAgree;
	}

	/**
	 * Handler message codes for the agree and reject taps; the message object is the tapped
	 * application.
	 */
	public static final int AGREE = 400;
	public static final int DELETE = 401;

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ActApplyResponse.ActApply> result;
	private Handler handler;
	private ImageLoader mImageLoader;

	/**
	 * Keeps the caller's list itself, so the add and remove methods change that list; those
	 * methods need a non-null list.
	 */
	public ActApplyAdapter(Context context, ArrayList<ActApplyResponse.ActApply> result,
			Handler handler) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	public void addActApply(ActApplyResponse.ActApply actApply) {
		result.add(actApply);
		notifyDataSetInvalidated();
	}

	public void addActApplyList(ArrayList<ActApplyResponse.ActApply> list) {
		result.addAll(list);
		notifyDataSetInvalidated();
	}

	public void removeApply(ActApplyResponse.ActApply actApply) {
		result.remove(actApply);
		notifyDataSetInvalidated();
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

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_apply_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.whyName = (TextView) convertView.findViewById(R.id.user_reason);
			viewHolder.rg = (RadioGroup) convertView.findViewById(R.id.act_apply_rg);
			viewHolder.btnDelete = (RadioButton) convertView
					.findViewById(R.id.act_apply_delete);
			viewHolder.btnAgree = (RadioButton) convertView.findViewById(R.id.act_apply_agree);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ActApplyResponse.ActApply message = result.get(position);

		viewHolder.userName.setText(message.userName);
		viewHolder.whyName.setText(message.reason);
		// The default icon is set before the asynchronous load so a recycled row does not keep
		// another applicant's avatar. The callback replaces it only when a bitmap arrived.
		viewHolder.userIcon.setImageResource(R.drawable.default_person_icon);
		if (message.avatarpictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(message.avatarpictureID);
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


		// Status 1 shows agree checked and status 2 shows reject checked, both locked. Any other
		// status clears the check and wires the buttons to the handler.
		if (message.status == 1 || message.status == 2) {
			viewHolder.btnDelete.setClickable(false);
			viewHolder.btnAgree.setClickable(false);
			if (message.status == 1) {
				viewHolder.rg.check(R.id.act_apply_agree);
			} else {
				viewHolder.rg.check(R.id.act_apply_delete);
			}

		} else {
			viewHolder.rg.clearCheck();
			// A final copy of the holder lets the listeners lock both buttons after the first tap,
			// so this row sends only one decision per bind.
			final ViewHolder holder = viewHolder;
			viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(DELETE, message));
					holder.btnDelete.setClickable(false);
					holder.btnAgree.setClickable(false);
				}
			});
			viewHolder.btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(AGREE, message));
					holder.btnDelete.setClickable(false);
					holder.btnAgree.setClickable(false);
				}
			});
		}
		return convertView;
	}

}
