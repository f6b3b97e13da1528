/*
 * Backs a list of ImageList rows. Each row shows an optional image, its description, a delete
 * button and an edit-text button whose visibility follows setMode. Deleting asks for confirmation
 * in an AlertDialog and posts ANN_DELETE_IMAGE_ITEM with the row's item to the supplied Handler
 * only on OK. Editing posts ANN_EDIT_TEXT_ITEM at once. deleteResultOne, addResultOne and updata
 * change the list and redraw it.
 */
package com.telsanix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.ImageList;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class AddAnnIconAdapter extends BaseAdapter{
	
	private ArrayList<ImageList> result;
	private Context context;
	public static final int ANN_DELETE_IMAGE_ITEM=101;
	/**
	 * Message.what values; the Message's obj carries the ImageList of the tapped row.
	 */
	public static final int ANN_EDIT_TEXT_ITEM=102;
	private ImageLoader mImageLoader;
	private Handler handler;
	private boolean  mBusy;

	private int type=0;//type=0不显示编辑按钮，type=1显示编辑按钮

	public AddAnnIconAdapter(Context context,ArrayList<ImageList> result, Handler handler) {
		this.context=context;
		this.result=result;
		this.handler=handler;
		mImageLoader = new ImageLoader(context);
	}


	/**
	 * Does not redraw, and the mode is read only when a row is inflated. Rows that already exist
	 * keep their button state, so the mode has to be set before the list first shows.
	 */
	public void setMode(int type){
		this.type=type;
	}
	
	public void setResult(ArrayList<ImageList> list) {
		this.result =list;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<ImageList> getResult() {
		return result;
	}
	
	public void deleteResultOne(ImageList image){
		this.result.remove(image);
		notifyDataSetChanged();
	}

	public void setFlagBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}
	
	public void addResultOne(ImageList image){
		this.result.add(image);
		notifyDataSetChanged();
	}
	
	/**
	 * Copies imageDescription onto every item whose sequenceID matches, changing those objects in
	 * place. It then passes a new list holding the same items to setResult, so the list redraws.
	 */
	public void updata(ImageList image){
		ArrayList<ImageList>  resultOne = new ArrayList<ImageList>();
		for (int i = 0; i < result.size(); i++) {
			ImageList item=result.get(i);
			if(image.sequenceID==item.sequenceID){
				item.imageDescription=image.imageDescription;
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
			// Checked only when a row is first inflated. With type 0 nothing is set here, so the
			// button keeps the layout's own visibility, and reused rows keep whatever state they
			// were inflated with.
			if(type==1) {
				holder.btnTextAnn.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ImageList item=result.get(position);
	    // Each bind sets visibility both ways, because a reused row may still hide the image from
	    // an earlier item that had none.
	    if(item.imageID!=0){
	    	holder.ivAnnIcon.setVisibility(View.VISIBLE);
	    	String url = ImageLoader.getNewImageUrl(item.imageID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivAnnIcon,false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivAnnIcon,false);
			}
	    }else{
	    	holder.ivAnnIcon.setVisibility(View.GONE);
	    }
	    holder.tvAnnDescrption.setText(item.imageDescription);
	    holder.btnAnn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The delete request is sent only from the OK button; Cancel just closes the
				// dialog and leaves the list unchanged.
				AlertDialog.Builder pBuilder = new AlertDialog.Builder(context);
				pBuilder.setTitle(R.string.string_prompt);
				pBuilder.setMessage("确认删除该条资讯内容");
				pBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The adapter does not remove the row here; the list changes only when
						// something calls deleteResultOne.
						handler.sendMessage(handler.obtainMessage(ANN_DELETE_IMAGE_ITEM, item));
						dialog.dismiss();
					}
				});
				pBuilder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				pBuilder.create().show();
			}
		});
	    
	    holder.btnTextAnn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				handler.sendMessage(handler.obtainMessage(ANN_EDIT_TEXT_ITEM, item));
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
