/*
 * Shows friend-verification entries, each with an avatar, name, note and either a status label or
 * an add button. The adapter does no work on taps itself. Tapping the avatar sends PERSONAL_DETAIL
 * with the entry's verifyUserID. Tapping add sends VERIFY_FRIEND with the whole entry. Both go to
 * the Handler from the constructor. setResult swaps the backing list, and the caller must refresh
 * the list afterwards.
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

import com.telsanix.ResponseBean.VerifyFriendResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class NewFriendAdapter extends BaseAdapter{

	private VerifyFriendResponse response;
	private LayoutInflater inflater;
	
	private ArrayList<VerifyFriendResponse.VerifyFriend> result;
	private Handler handler; 
	
	/**
	 * Message what-codes; VERIFY_FRIEND carries the VerifyFriend entry as obj and PERSONAL_DETAIL
	 * carries its verifyUserID.
	 */
	public static final int VERIFY_FRIEND = 303;
	public static final int PERSONAL_DETAIL = 304;
	
	public VerifyFriendResponse getResponse() {
		return response;
	}

	public void setResponse(VerifyFriendResponse response) {
		this.response = response;
	}

	public ArrayList<VerifyFriendResponse.VerifyFriend> getResult() {
		return result;
	}

	public void setResult(ArrayList<VerifyFriendResponse.VerifyFriend> result) {
		this.result = result;
	}
	
	public NewFriendAdapter(Context context, ArrayList<VerifyFriendResponse.VerifyFriend> result, Handler handler){
		
		inflater = LayoutInflater.from(context);
		
		this.result = result;
		
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Throws if result is null, so a list must be set before the adapter is attached.
		return result.size();
	}

	@Override
	public VerifyFriendResponse.VerifyFriend getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.new_friend_item, null);
			
			holder = new ViewHolder();
			
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.newfrienditem_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.newfrienditem_tv_name);
			holder.tvNote = (TextView) convertView.findViewById(R.id.newfrienditem_tv_note);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.newfrienditem_tv_status);
			holder.btnAdd = (Button) convertView.findViewById(R.id.newfrienditem_btn_add);
			
			convertView.setTag(holder);
			
		}else
			holder = (ViewHolder) convertView.getTag();
		
		final VerifyFriendResponse.VerifyFriend verifyFriend = result.get(position);
		
		// Kept on the holder so code holding the row view can reach its entry.
		holder.verifyFriend = verifyFriend;
		
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if(verifyFriend.avatarpictureID != 0){
			String url = ImageLoader.getAvatarImageUrl(verifyFriend.avatarpictureID);
			// The callback receives the image view and the loaded bitmap; a null bitmap leaves the
			// placeholder in place.
			AsyncBitmapLoader.loadBitmap(holder.ivIcon, url, new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(bitmap != null)
						imageView.setImageBitmap(bitmap);
				}
			});
		}
		
		// Both listeners are set again on each bind so they capture this position's entry rather
		// than a recycled row's.
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(PERSONAL_DETAIL, verifyFriend.verifyUserID));
			}
		});
		
		holder.tvName.setText(verifyFriend.userName);
		holder.tvNote.setText(verifyFriend.note);
		
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(VERIFY_FRIEND, verifyFriend));
			}
		});
		
		// status 0 shows the first label and hides the button. Otherwise type 1 shows the waiting
		// label and any other type shows the add button. Every branch sets both views' visibility,
		// so recycled rows carry nothing over.
		if(verifyFriend.status == 0){
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.btnAdd.setVisibility(View.GONE);
			holder.tvStatus.setText("已添加");
		}
		else{
			if(verifyFriend.type == 1){
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.btnAdd.setVisibility(View.GONE);
				holder.tvStatus.setText("等待验证");
			}else{
				holder.tvStatus.setVisibility(View.GONE);
				holder.btnAdd.setVisibility(View.VISIBLE);
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views plus the entry last bound to them.
	 */
	class ViewHolder{
		ImageView ivIcon;
		TextView tvName;
		TextView tvNote; 
		TextView tvStatus; 
		
		Button btnAdd;
		
		VerifyFriendResponse.VerifyFriend verifyFriend;
	}
}
