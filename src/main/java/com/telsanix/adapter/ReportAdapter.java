/*
 * Lists report messages with reporter, group, title, reason and time, plus a delete/retain radio
 * pair. With type 1 the pair only shows the decision already recorded in each message's status.
 * With any other type the buttons are live and post DELETE or RETAIN, carrying the ReportMessage,
 * to the Handler supplied by the caller, and tapping the group name opens that group's page. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsanix.ResponseBean.ReportMesageResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.OrgMainOneActivity;
import com.evlario.activity.R;

import java.util.ArrayList;

public class ReportAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReportMesageResponse.ReportMessage> result;
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * Message codes sent to the handler as what; obj is the ReportMessage the user acted on.
	 */
	public static final int RETAIN = 400;
	public static final int DELETE = 401;
	private int type;
	private ImageLoader mImageLoader;

	public ReportAdapter(Context context,
			ArrayList<ReportMesageResponse.ReportMessage> result,
			Handler handler, int type) {
		this.context = context;
		this.result = result;
		this.handler = handler;

		inflater = LayoutInflater.from(context);
		this.type = type;
		mImageLoader = new ImageLoader(context);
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
		final ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.report_item, null);
			holder = new ViewHolder();

			holder.peopleName = (TextView) convertView
					.findViewById(R.id.report_name);
			holder.orgName = (TextView) convertView
					.findViewById(R.id.report_orgname);
			holder.whyName = (TextView) convertView.findViewById(R.id.report_why);

			holder.rg = (RadioGroup) convertView.findViewById(R.id.report_rg);

			holder.messageName = (TextView) convertView
					.findViewById(R.id.report_messagename);
			holder.btnDelete = (RadioButton) convertView
					.findViewById(R.id.radio_delete);
			holder.btnRetain = (RadioButton) convertView
					.findViewById(R.id.radio_retain);
			holder.dataName = (TextView) convertView.findViewById(R.id.report_data);
			holder.shanch=(TextView) convertView.findViewById(R.id.shanchu);
			holder.baoliu=(TextView) convertView.findViewById(R.id.baoliu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReportMesageResponse.ReportMessage message = result.get(position);
		holder.peopleName.setText(message.userName);
		holder.orgName.setText("(" + message.groupName + ")");
		holder.messageName.setText(message.title);
		holder.whyName.setText(message.msg);
		holder.dataName.setText(message.time);
		// Read-only mode: both buttons are made unclickable and only the option matching status
		// stays visible, status 0 meaning delete.
		if(type==1){
			holder.btnDelete.setClickable(false);
			holder.btnRetain.setClickable(false);
			if(message.status==0){
				holder.rg.check(R.id.radio_delete);
				// recycled views may have the other option hidden
				holder.btnDelete.setVisibility(View.VISIBLE);
				holder.shanch.setVisibility(View.VISIBLE);
				holder.btnRetain.setVisibility(View.GONE);
				holder.baoliu.setVisibility(View.GONE);
			}else{
				// Any non-zero status is shown as retained.
				holder.rg.check(R.id.radio_retain);
				holder.btnRetain.setVisibility(View.VISIBLE);
				holder.baoliu.setVisibility(View.VISIBLE);
				holder.btnDelete.setVisibility(View.GONE);
				holder.shanch.setVisibility(View.GONE);
			}
		}else{
			// Clears a checked option left over from a recycled row so a pending report starts
			// with nothing selected.
			holder.rg.clearCheck();
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// After a choice is sent, both buttons in this row are made unclickable so the
					// same report is not answered twice from it.
					handler.sendMessage(handler.obtainMessage(DELETE, message));
					holder.btnDelete.setClickable(false);
					holder.btnRetain.setClickable(false);
				}
			});

			holder.btnRetain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(RETAIN, message));
					holder.btnDelete.setClickable(false);
					holder.btnRetain.setClickable(false);
				}
			});

			holder.orgName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens OrgMainOneActivity for the report's group, passing its groupID under
					// the key "groupId".
					Intent orgIntent = new Intent(context,
							OrgMainOneActivity.class);
					orgIntent.putExtra("groupId", message.groupID);
					context.startActivity(orgIntent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Child views of one report row; shanch and baoliu are the text views hidden and shown
	 * together with the delete and retain buttons.
	 */
	class ViewHolder {

		TextView peopleName;
		TextView orgName;
		TextView whyName;
		RadioButton btnRetain;
		RadioButton btnDelete;
		RadioGroup rg;
		TextView messageName;
		TextView dataName;
		TextView shanch,baoliu;

	}
}
