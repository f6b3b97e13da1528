/*
 * Backs an editable list of ActIconItem entries. Each row shows an optional image, its
 * description, a delete button and an edit-text button that is always visible. Neither button
 * changes the data: they post ACT_DELETE_IMAGE_ITEM or ACT_EDIT_TEXT_ITEM with the row's item to
 * the supplied Handler. deleteResultOne, addResultOne and updata change the list, and each one
 * redraws it.
 */
package com.telsanix.adapter;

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

public class ActIconModifyAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, so adding or removing here also changes the caller's list; a null list
	 * shows no rows.
	 */
	private ArrayList<ActIconItem> result;
	private Context context;
	public static final int ACT_DELETE_IMAGE_ITEM=101;
	public static final int ACT_EDIT_TEXT_ITEM=202;
	private ImageLoader mImageLoader;
	private Handler handler;
	private boolean  mBusy;



	public ActIconModifyAdapter(Context context,ArrayList<ActIconItem> result, Handler handler) {
		this.context=context;
		this.result=result;
		this.handler=handler;
		mImageLoader = new ImageLoader(context);
	}
	
	public void setResult(ArrayList<ActIconItem> list) {
		this.result =list;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<ActIconItem> getResult() {
		return result;
	}
	
	public void deleteResultOne(ActIconItem image){
		this.result.remove(image);
		notifyDataSetChanged();
	}

	public void setFlagBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}
	
	public void addResultOne(ActIconItem image){
		this.result.add(image);
		notifyDataSetChanged();
	}
	
	/**
	 * Copies image.description onto every item with the same sequenceID, changing those objects in
	 * place, then hands a fresh list of the same items to setResult, which redraws. For items with
	 * sequenceIDs 1, 2 and 3 and an image with sequenceID 2, only the second item gets the new
	 * text.
	 */
	public void updata(ActIconItem image){
		ArrayList<ActIconItem>  resultOne = new ArrayList<ActIconItem>();
		for (int i = 0; i < result.size(); i++) {
			ActIconItem item=result.get(i);
			if(image.sequenceID==item.sequenceID){
				item.description=image.description;
			}
			resultOne.add(item);
		}
		setResult(resultOne);
	}

	
	@Override
	public int getCount() {
		return result==null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result==null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=View.inflate(context, R.layout.ann_create_list_item, null);
			holder.ivAnnIcon = (ImageView) convertView.findViewById(R.id.ann_item_iv);
			holder.tvAnnDescrption = (TextView) convertView.findViewById(R.id.ann_item_tv);
			holder.btnAnn = (Button) convertView.findViewById(R.id.ann_item_btn);
			holder.btnTextAnn = (Button) convertView.findViewById(R.id.ann_item_text_btn);
				// Set once when the row is inflated, so the edit button stays visible in every
				// row.
				holder.btnTextAnn.setVisibility(View.VISIBLE);
	
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ActIconItem item=result.get(position);
	    // A zero ImageID hides the image view, and a nonzero one makes it visible again, because a
	    // reused row may have been hidden.
	    if(item.ImageID!=0){
	    	holder.ivAnnIcon.setVisibility(View.VISIBLE);
	    	String url = ImageLoader.getNewImageUrl(item.ImageID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivAnnIcon,false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivAnnIcon,false);
			}
	    }else{
	    	holder.ivAnnIcon.setVisibility(View.GONE);
	    }
	    holder.tvAnnDescrption.setText(item.description);
	    holder.btnAnn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts the delete request straight away, with no confirmation step.
				handler.sendMessage(handler.obtainMessage(ACT_DELETE_IMAGE_ITEM, item));
			}
		});
	    
	    holder.btnTextAnn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(ACT_EDIT_TEXT_ITEM, item));
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView ivAnnIcon;
		public Button btnAnn;
		public TextView tvAnnDescrption;
		public Button btnTextAnn;
	
	}

	
}
