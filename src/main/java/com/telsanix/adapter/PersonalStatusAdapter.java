/*
 * Lists status entries as a timeline: each row shows a title, a message and an optional image,
 * plus a month and day header taken from messageTime. The header is printed on the first row and
 * on any row whose month or day differs from the row before; otherwise it is blanked, so entries
 * of the same day group under one header. addOrgs and clear change the backing list but do not
 * notify the list view, so callers must call notifyDataSetChanged.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.PersonalStatusResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * 动态列表适配器
 */
public class PersonalStatusAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The two-argument constructor replaces this list with the caller's. Only that constructor
	 * creates mImageLoader, which is used for rows with an image.
	 */
	private ArrayList<PersonalStatusResponse.StatusItemResponse> result = new ArrayList<PersonalStatusResponse.StatusItemResponse>();
	private ImageLoader mImageLoader;

	public PersonalStatusAdapter(Context context) {
		this.context = context;
	}

	public PersonalStatusAdapter(Context context, ArrayList<PersonalStatusResponse.StatusItemResponse> result) {
		this.context = context;
		this.result = result;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * When the current list is null or empty, the passed list is adopted by reference, not copied.
	 * Later appends and clear then act on the caller's list.
	 */
	public void addOrgs(ArrayList<PersonalStatusResponse.StatusItemResponse> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			this.result.addAll(result);
		}
	}

	public void clear() {
		if (result != null) {
			result.clear();
		}
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public PersonalStatusResponse.StatusItemResponse getItem(int position) {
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
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.personal_ownness_item, null);
			holder.dayTv = (TextView) convertView.findViewById(R.id.personal_ownness_tv_date);
			holder.monthTv = (TextView) convertView.findViewById(R.id.personal_ownness_tv_month);
			holder.imageview = (ImageView) convertView.findViewById(R.id.personal_ownness_iv_image);
			holder.title = (TextView) convertView.findViewById(R.id.personal_ownness_tv_status);
			holder.msgTv = (TextView) convertView.findViewById(R.id.personal_ownness_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonalStatusResponse.StatusItemResponse statusitemreponse = result.get(position);
		String resString = statusitemreponse.messageTime;
		// messageTime is split on slashes. For "Y/MM/DD hh:mm", the month is the text between the
		// first and last slash ("MM") and the day is the two characters after the last slash
		// ("DD"). The string needs two slashes and two characters after the last one, or substring
		// throws.
		String str= resString.substring(resString.indexOf("/") + 1, resString.lastIndexOf("/"));
		String dataStr = resString.substring(resString.lastIndexOf("/") + 1, resString.lastIndexOf("/") + 3);
		// The same split is applied to the previous entry. Both branches set text, so a recycled
		// row never keeps a header from its earlier item.
		if(position>0){
			PersonalStatusResponse.StatusItemResponse prestatusitemreponse = result.get(position-1);
			String preResString = prestatusitemreponse.messageTime;
			String preStr= preResString.substring(preResString.indexOf("/") + 1, preResString.lastIndexOf("/"));
			String preDataStr = preResString.substring(preResString.lastIndexOf("/") + 1, preResString.lastIndexOf("/") + 3);
			if(preStr.equals(str)&&preDataStr.equals(dataStr)){
				holder.dayTv.setText("");
				holder.monthTv.setText("");
			}else{
				holder.dayTv.setText(dataStr);
				holder.monthTv.setText(str + "月");
			}
		}
		// The first row has no predecessor, so its header is always shown.
		if(position==0){
			holder.dayTv.setText(dataStr);
			holder.monthTv.setText(str + "月");
		}
		holder.title.setText(statusitemreponse.title);
		holder.msgTv.setText(statusitemreponse.getMsg());
		
		// The image view is hidden first and shown only for a nonzero imageID, so a recycled row
		// does not keep showing an earlier item's image.
		holder.imageview.setVisibility(View.GONE);
		if (statusitemreponse.imageID != 0) {
			holder.imageview.setVisibility(View.VISIBLE);
			String url = ImageLoader.getNewImageUrl(statusitemreponse.imageID);// 通过id获取图片地址
			mImageLoader.DisplayImage(url, holder.imageview, false);
		} else {
			holder.imageview.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView dayTv;
		public TextView monthTv;
		public ImageView imageview;
		public TextView title;
		public TextView msgTv;
	}
}
