/*
 * Lists comments, each showing the commenter, an optional time, the text and an optional line of
 * three scores. The comment list is held by reference: setComments replaces it, addComment adopts
 * or extends it, and clear empties it in place. Each of these calls notifyDataSetChanged. getView
 * reuses row views through the CommentHold tag.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsanix.RequestBean.Comment;
import com.evlario.activity.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Starts null with the one-argument constructor, which getCount treats as empty.
	 */
	private ArrayList<Comment> comments;

	private LayoutInflater mInflater;

	public CommentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public CommentAdapter(Context context, ArrayList<Comment> comments) {
		this.comments = comments;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? 0 : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * With no list held, the argument itself is adopted. Otherwise its items are appended to the
	 * held list, which may belong to the caller.
	 */
	public void addComment(ArrayList<Comment> comments){
		if( this.comments == null ){
			this.comments = comments;
		}else{
			this.comments.addAll(comments);
		}
		notifyDataSetChanged();
	}
	
	public void clear(){
		// A null list stays null, and no redraw is requested.
		if( comments != null ){
			comments.clear();
			notifyDataSetChanged();
		}
	}
	public ArrayList<Comment> getComments(){
		return this.comments;
	}
	public void setComments(ArrayList<Comment> comments){
		this.comments = comments;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CommentHold hold ;
		Comment comment = comments.get(position);
		if( comment == null)
			return null;
		
		if( convertView == null ){
			hold = new CommentHold();
			convertView = mInflater.inflate(R.layout.comment_item, null);
			hold.commenter = (TextView)convertView.findViewById(R.id.textView_commenter);
			hold.time = (TextView)convertView.findViewById(R.id.textView_comment_time);
			hold.comment = (TextView)convertView.findViewById(R.id.textView_comment);
			hold.score = (TextView)convertView.findViewById(R.id.textView_score);
			convertView.setTag(hold);
		}else{
			hold = (CommentHold)convertView.getTag();
		}
			
		hold.commenter.setText(comment.name);
		hold.comment.setText("	" + comment.content );
		// Visibility is set on both branches because a recycled view may carry the previous row's
		// state.
		if(comment.time!=null){
			hold.time.setVisibility(View.VISIBLE);
			hold.time.setText(comment.time);
		}else
			hold.time.setVisibility(View.GONE);
		// The score line appears only when all three scores are non-null. Each value is wrapped in
		// a red font tag and rendered by Html.fromHtml, so taste 4, environment 3 and service 5
		// show three labels with 4, 3 and 5 in red.
		if(comment.tasteScore != null && comment.enviormentScore!=null && comment.serviceScore !=null){
			StringBuilder score = new StringBuilder();
			score.append("口味:").append("<font color=\"#ff0000\">").append(comment.tasteScore).append("</font>").append(" 环境:").append("<font color=\"#ff0000\">").append(comment.enviormentScore).append("</font>")
				.append(" 服务:").append("<font color=\"#ff0000\">").append(comment.serviceScore).append("</font>");
			hold.score.setVisibility(View.VISIBLE);
			hold.score.setText(Html.fromHtml(score.toString()));
		}else
			hold.score.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * Cached child views for one inflated comment row, stored in the view's tag.
	 */
	class CommentHold{
		public TextView commenter;
		public TextView time;
		public TextView comment;
		public TextView score;
	}

}
