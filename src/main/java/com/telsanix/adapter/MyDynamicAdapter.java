/*
 * Binds rows of a database cursor to list items that show a dated post, an optional picture and a
 * delete button. newView inflates the row layout once and caches its child views in a ViewHolder
 * tag. bindView then reads each cursor column by name, fills those views and attaches the delete
 * flow. Confirming the delete dialog posts a DYNAMIC_DELETE message carrying the row's dynamicID
 * to the Handler given at construction, so the owning screen does the actual removal.
 */
package com.telsanix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.PersonalStatusResponse;
import com.evlario.activity.R;

public class MyDynamicAdapter extends CursorAdapter{
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoaders = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private boolean mBusy;
	  /**
	   * Message what-code sent when the user confirms a delete; the message obj is the boxed
	   * dynamicID of that row.
	   */
	  public static final int DYNAMIC_DELETE = 443;
	  /**
	   * Receives delete requests; the dialog callback calls it directly, so it must be non-null by
	   * the time a delete is confirmed.
	   */
	  private Handler handler;
	  
	  public MyDynamicAdapter(Context context, Cursor cursor, Handler handler) {

			super(context, cursor);
		this.cursor = cursor;
		this.handler = handler;
	
		
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	   
	 
	  }
	  private Cursor cursor;
	private Context context;
	  /**
	   * Called for each visible row with the cursor already positioned on it;
	   * getColumnIndexOrThrow throws if any named column is absent from the query.
	   */
	  public void bindView(View view, final Context context,
				Cursor cursor) {

			ViewHolder holder = (ViewHolder)view.getTag();
			int dynamicImage = cursor.getInt(cursor.getColumnIndexOrThrow("dynamicImage"));
			  final int dynamicId = cursor.getInt(cursor
						.getColumnIndexOrThrow("dynamicID"));
			  final int dynamicMsgId = cursor.getInt(cursor
						.getColumnIndexOrThrow("dynamicMessageID"));
			  String dynamicTime = cursor.getString(cursor
						.getColumnIndexOrThrow("dynamicDate"));
			  String dymanicTitle = cursor.getString(cursor
						.getColumnIndexOrThrow("dynamicTitle"));
			   String dymanicMsg =  cursor.getString(cursor
					   .getColumnIndexOrThrow("dynamicMsg"));
			   
			   int groupID =  cursor.getInt(cursor
					   .getColumnIndexOrThrow("groupId"));
			   String groupName = cursor.getString(cursor
					   .getColumnIndexOrThrow("groupName"));
			   int status = cursor.getInt(cursor
					   .getColumnIndexOrThrow("type"));
			//处理日期格式
			   String resString=dynamicTime;
			
			   // dynamicDate must contain at least two slashes. For a value shaped like
			   // "yyyy/MM/dd ..." the month is the text between the first and last slash ("MM")
			   // and the day is the two characters after the last slash ("dd"). With fewer than
			   // two slashes, or fewer than two characters after the last one, substring throws.
			   final String month= resString.substring(resString.indexOf("/")+1, resString.lastIndexOf("/"));
			   final String date= resString.substring(resString.lastIndexOf("/")+1, resString.lastIndexOf("/")+3);
			   
		
			holder.dayTv.setText(month+"月"+date+"日");
			holder.title.setText(dymanicTitle);
			holder.msgTv.setText(dymanicMsg);
			// Hidden first because a recycled view may still show the previous row's picture; it
			// becomes visible only when this row has a non-zero image id.
			holder.imageview.setVisibility(View.GONE);
			if (dynamicImage != 0) {
				holder.imageview.setVisibility(View.VISIBLE);
			 String url=com.telsanix.imageload.ImageLoader.getNewImageUrl(dynamicImage);
			 // When mBusy is true no load is started and the image view is hidden again.
			 if (!mBusy) {
				 // Pictures are cached on disk but not in memory and decoded at power-of-two
				 // sample sizes. The second displayer call replaces the first, so pictures fade in
				 // over 200 ms.
				 DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					 .showImageForEmptyUri(R.drawable.ic_launcher)  // 设置图片Uri为空或是错误的时候显示的图片
					 .showImageOnFail(R.drawable.avatar_default)       // 设置图片加载/解码过程中错误时候显示的图片

					 .cacheOnDisc(true)                       // 设置下载的图片是否缓存在SD卡中
					 .resetViewBeforeLoading(false)
					 .delayBeforeLoading(20)
					 .cacheInMemory(false)                        // 设置下载的图片是否缓存在内存中
					 .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					 .bitmapConfig(Bitmap.Config.ARGB_8888)         
			         .displayer(new SimpleBitmapDisplayer())
			         .displayer(new FadeInBitmapDisplayer(200))
					 .handler(new Handler())
					 .build();
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, holder.imageview, options);	
			} else {
				holder.imageview.setVisibility(View.GONE);
			}
			
			}
		
			
			
			// Built from the row's ids and kept on the holder, so code holding the view can tell
			// which post it shows without touching the cursor.
			PersonalStatusResponse myDynamicResponse = new PersonalStatusResponse();
			PersonalStatusResponse.StatusItemResponse statusItemResponse = myDynamicResponse.new StatusItemResponse();
			statusItemResponse.groupMessageID=dynamicId;
			statusItemResponse.sharedGroupMessageID =dynamicMsgId;
			statusItemResponse.imageID = dynamicImage;
			statusItemResponse.groupID=groupID;
			
			holder.statusItemResponse = statusItemResponse;
			
			// The listener is replaced on every bind so it captures this row's dynamicId; a
			// recycled view cannot delete the row it showed before.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(R.string.string_prompt);
					builder.setMessage("确认删除该条动态");
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									
									// Only posts the request; the handler acts on it later from
									// its own message loop, and the dialog is dismissed right
									// after sending.
									handler.sendMessage(handler
											.obtainMessage(DYNAMIC_DELETE, dynamicId));
							
									dialog.dismiss();
								}
							});

					builder.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			});
			
		  
	}

	  /**
	   * Inflates without a parent and stores the holder as the tag; bindView reads that tag, so
	   * every view it receives must come from here.
	   */
	  public View newView(Context context,
	                            Cursor cursor, ViewGroup parent)
	  {
		
		  final View view = View.inflate(context,R.layout.my_dynamic_item,
				  null);
	   
		
		  ViewHolder holder = new ViewHolder();
	    
				holder.imageview = ((ImageView)view.findViewById(R.id.my_dynamic_iv_photo));
				holder.title = ((TextView) view
						.findViewById(R.id.my_dynamic_tv_name)); 
				holder.msgTv = ((TextView) view
						.findViewById(R.id.my_dynamic_tv_status));
				holder.dayTv = ((TextView) view
						.findViewById(R.id.my_dynamic_tv_date));
				holder.btnDel = ((Button) view
						.findViewById(R.id.my_dynamic_btn_delete));
	    view.setTag(holder);//存储
	  
	    return view;
	  }
	  /**
	   * Caches the row's child views so each bind avoids repeated findViewById lookups.
	   */
	  public static class ViewHolder{
		public TextView title;
		public TextView msgTv;
		public TextView dayTv;
		public ImageView imageview;
		public Button btnDel;
		public PersonalStatusResponse.StatusItemResponse statusItemResponse;
	  }
	  
}
