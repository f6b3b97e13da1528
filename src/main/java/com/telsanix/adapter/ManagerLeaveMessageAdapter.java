/*
 * Lists leave messages in a ListView, each row showing the sender's name, the text and the time,
 * plus one action button. The type set through setType picks the button: 1 shows the handle
 * button, and any other value shows the delete button. Neither action happens here. A click sends
 * the row's LeaveMessageItemResponse to the Handler under HANDLER or DELETE.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.ManagerLeaveMessageResponse.LeaveMessageItemResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class ManagerLeaveMessageAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * Defaults to 0, so rows show the delete button until setType(1) is called.
	 */
	private int type;

	private ArrayList<LeaveMessageItemResponse> result;
	private ImageLoader mImageLoader;
	/**
	 * Message what codes; for both, the Message obj is the clicked item itself.
	 */
	public final static int DELETE = 0xdc;
	public final static int HANDLER = 0xdd;

	public ManagerLeaveMessageAdapter(Context context,
			ArrayList<LeaveMessageItemResponse> result2, Handler myhandler) {
		this.context = context;
		// The list is kept by reference, so changes to it show once notifyDataSetChanged is
		// called.
		this.result = result2;
		this.handler = myhandler;
		mImageLoader = new ImageLoader(context);
	}
	public void setType(int type){
		this.type = type;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context,
					R.layout.manager_leave_message_item, null);
			holder.ivLmUser = (ImageView) convertView
					.findViewById(R.id.manager_leave_message_iv);
			holder.tvLmName = (TextView) convertView
					.findViewById(R.id.manager_leave_message_tv_name);
			holder.tvLmMsg = (TextView) convertView
					.findViewById(R.id.manager_leave_message_tv_content);
			holder.tvLmTime = (TextView) convertView
					.findViewById(R.id.manager_leave_message_tv_date);
			holder.btLmHandler = (Button) convertView
					.findViewById(R.id.manager_leave_message_btn_handler);
			holder.btLmDelete = (Button) convertView
					.findViewById(R.id.manager_leave_message_btn_delete);
			convertView.setTag(holder);
		} else {
			// 重新获得保存在convertView中的viewHolder对象。
			holder = (ViewHolder) convertView.getTag();
		}
		final LeaveMessageItemResponse response = result.get(position);
		// Both buttons' visibility is set on every bind, so a recycled row follows the current
		// type. The listener is rebuilt each time so that it captures this row's response.
		if(type == 1){
			holder.btLmDelete.setVisibility(View.GONE);
			holder.btLmHandler.setVisibility(View.VISIBLE);
			holder.btLmHandler.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(HANDLER, response));
				}
			});
		}else{
			holder.btLmHandler.setVisibility(View.GONE);
			holder.btLmDelete.setVisibility(View.VISIBLE);
			holder.btLmDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(DELETE, response));
				}
			});
		}
		holder.tvLmName.setText(response.userName);
		holder.tvLmMsg.setText(response.msg);
		holder.tvLmTime.setText(response.time);
		// Puts the bound item on the holder, so code holding the row view can reach the item
		// through getTag.
		holder.response = response;
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivLmUser;
		public TextView tvLmName;
		public TextView tvLmMsg;
		public TextView tvLmTime;
		public Button btLmHandler;
		public LeaveMessageItemResponse response;
		public Button btLmDelete;
	}
}
