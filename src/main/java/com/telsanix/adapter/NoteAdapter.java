/*
 * Lists notes from a NoteResponse, each row showing the note text, its time and a delete button. A
 * delete click builds a GET request from the note's user and note IDs and runs it on a SubmitDoGet
 * thread that reports to the handler. The same click records the row position in deletePosition
 * and shows a progress dialog. When the handler hears back, deleteNote drops the recorded row and
 * closeLoadDialog hides the dialog, so deletePosition is the state linking a click to that later
 * removal.
 */
package com.telsanix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telsanix.ResponseBean.NoteResponse;
import com.telsanix.task.SubmitDoGet;
import com.evlario.activity.R;

public class NoteAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private NoteResponse noteResponse;
	private Context context;
	private Handler handler;
	/**
	 * Shown on every delete click and hidden only by closeLoadDialog.
	 */
	private ProgressDialog dialog;
	/**
	 * Position of the row whose delete request was last started; stays -1 until the first request
	 * starts.
	 */
	public int deletePosition = -1;
	/**
	 * Thread of the latest delete request, kept so a click can tell whether one is still running.
	 */
	private SubmitDoGet doGet;
	
	public NoteAdapter(Context context, Handler handler)
	{
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在删除...");
	}
	
 	public NoteAdapter(Context context, NoteResponse noteResponse, Handler handler)
	{
		this.noteResponse = noteResponse;
		this.context = context;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在删除...");
	}
 	
 	public void closeLoadDialog()
 	{
 		if(dialog != null && dialog.isShowing())
 			dialog.dismiss();
 	}
 	
 	/**
 	 * Removes the row of the last delete request sent; -1 means none has been sent yet.
 	 */
 	public void deleteNote()
 	{
 		// The position is resolved to its bean and removed by equality. notifyDataSetChanged is
 		// not called here, so the visible rows change only once it is called.
 		if(deletePosition != -1)
 		{
 			NoteResponse.NoteResponseBean bean = getItem(deletePosition);
 			if(noteResponse.result.contains(bean))
 			{
 				noteResponse.result.remove(bean);
 			}
 		}
 	}
	
	@Override
	public int getCount()
	{
		// Returns 0 while no response is set, so no rows are drawn and getItem is not reached.
		return noteResponse == null ? 0 : noteResponse.result.size();
	}

	@Override
	public NoteResponse.NoteResponseBean getItem(int position)
	{
		return noteResponse.result.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	

	public void clear()
	{
		// Empties the list in place and redraws; the response itself must already be set.
		if (noteResponse.result != null)
		{
			noteResponse.result.clear();
			notifyDataSetChanged();
		}	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		CollectHolder collectHolder;
		// Final, so the click listener captures this row's bean rather than whatever a recycled
		// view shows later.
		final NoteResponse.NoteResponseBean note = getItem(position);
		if(convertView == null)
		{
			 collectHolder = new CollectHolder();
             convertView = mInflater.inflate(R.layout.note_item, null);  
             collectHolder.tvNote  = (TextView) convertView.findViewById(R.id.noteitem_tv_note);
             collectHolder.tvDate = (TextView) convertView.findViewById(R.id.noteitem_tv_date);
             collectHolder.btnDelete = (Button) convertView.findViewById(R.id.noteitem_btn_delete);
             convertView.setTag(collectHolder);
		}
		else
		{
			collectHolder = (CollectHolder) convertView.getTag();
		}
		collectHolder.tvNote.setText(note.note);
		collectHolder.tvDate.setText(note.time);
		// The listener is replaced on every bind, so a recycled row's button always deletes the
		// note it now shows.
		collectHolder.btnDelete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String url = "http://api.service.example:8080/AndroidService.svc/DelNote?userID="+note.myUserID+"&noteID="+note.noteID;
				// A new thread is built only when none exists or the previous one has finished.
				if (doGet == null || !doGet.isAlive())
				{
					doGet = new SubmitDoGet(12, handler, url, context);
				}
				// A thread can be started only once, so only a freshly built one is started. A
				// click while a request is still running starts nothing and leaves the position
				// of the note being deleted.
				if (doGet.getState() == Thread.State.NEW) {
					doGet.start();
					deletePosition = position;
				}
				// The dialog is shown even when no new request was started.
				dialog.show();
			}
		});
		return convertView;
	}
	
	static class CollectHolder
	{
		TextView tvNote;
		TextView tvDate;
		Button btnDelete;
	}
}
