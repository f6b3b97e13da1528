/*
 * Lists image items with a description for editing; each row shows the image, its text, a delete
 * button and an optional edit-text button. setResult, addResultOne, deleteResultOne and updata
 * change the list, and each of them calls notifyDataSetChanged. Button taps send
 * ACT_DELETE_IMAGE_ITEM or ACT_EDIT_TEXT_ITEM to the caller's handler, with the row's item as the
 * message object.
 */
package com.telsanix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.ActIconItem;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class ActIconAdapter extends BaseAdapter {
	private Context context;
	private boolean mBusy;
	private ArrayList<ActIconItem> result;
	private Handler handler;
	/**
	 * Mode 1 makes the edit-text button visible. It is read only when a row is inflated, so set it
	 * before rows are created.
	 */
	private int type = 0;
	private ImageLoader mImageLoader;

	public static final int ACT_DELETE_IMAGE_ITEM = 101;
	public static final int ACT_EDIT_TEXT_ITEM = 202;

	public ActIconAdapter(Context context, ArrayList<ActIconItem> result,
			Handler handler) {
		this.context = context;
		this.result = result;
		this.handler = handler;
		mImageLoader = new ImageLoader(context);
	}

	public void setMode(int type) {
		this.type = type;
	}

	public void setResult(ArrayList<ActIconItem> result) {
		this.result = result;
		this.notifyDataSetChanged();
	}

	public ArrayList<ActIconItem> getResult() {
		return this.result;
	}

	public void deleteResultOne(ActIconItem image) {
		result.remove(image);
		notifyDataSetChanged();
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public void addResultOne(ActIconItem image) {
		result.add(image);
		notifyDataSetChanged();
	}

	/**
	 * Copies the given description onto every item with the same sequenceID. It then installs a
	 * new list holding the same item objects, so setResult refreshes the view. The item passed in
	 * is only a source of values and is not added.
	 */
	public void updata(ActIconItem image) {
		ArrayList<ActIconItem> resultOne = new ArrayList<ActIconItem>();
		for (int i = 0; i < result.size(); i++) {
			ActIconItem item = result.get(i);
			if (image.sequenceID == item.sequenceID) {
				item.description = image.description;
			}
			resultOne.add(item);
		}
		setResult(resultOne);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.ann_create_list_item,
					null);
			vh.ivAnnIcon = (ImageView) convertView.findViewById(R.id.ann_item_iv);
			vh.tvAnnDescrption = (TextView) convertView.findViewById(R.id.ann_item_tv);
			vh.btnAnn = (Button) convertView.findViewById(R.id.ann_item_btn);
			vh.btnTextAnn = (Button) convertView.findViewById(R.id.ann_item_text_btn);
			if (type == 1) {
				vh.btnTextAnn.setVisibility(View.VISIBLE);
			}
			convertView.setTag(vh);

		}
		vh = (ViewHolder) convertView.getTag();
		final ActIconItem item = result.get(position);
		// With ImageID 0 the drawable is cleared so a recycled row does not show the previous
		// item's image.
		if (item.ImageID != 0) {
			String url = ImageLoader.getNewImageUrl(item.ImageID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, vh.ivAnnIcon, false);
			} else {
				mImageLoader.DisplayImage(url, vh.ivAnnIcon, false);
			}
		} else {
			vh.ivAnnIcon.setImageDrawable(null);
		}
		vh.tvAnnDescrption.setText(item.description);

		// Listeners are set on every bind so both buttons refer to this row's current item.
		vh.btnAnn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handler.sendMessage(handler.obtainMessage(ACT_DELETE_IMAGE_ITEM,
						item));
			}
		});

		vh.btnTextAnn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handler.sendMessage(handler
						.obtainMessage(ACT_EDIT_TEXT_ITEM, item));
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public ImageView ivAnnIcon;
		public TextView tvAnnDescrption;
		public Button btnAnn;
		public Button btnTextAnn;
	}
}
