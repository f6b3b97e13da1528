/*
 * Group post carrying title, text, flags, target group, images and a vote list.
 */
package com.telsanix.RequestBean;

import java.util.List;

public class DiscussOrNotifyRequest {
	public int IsComment;
	public Long userID;
	public int type;
	public List<Vote> voteList;
	public String msg;
	public int ispublic;
	public List<ImageList> imageList;
	public String title;
	public int groupID;

	/**
	 * Non-static inner class, so create it as request.new Vote(); toString gives, for example,
	 * "[voteNumID: 2 voteDescription :Yes]".
	 */
	public class Vote {
		public String voteDescription;
		public int voteNumID;

		@Override
		public String toString() {
			return "[voteNumID: " + voteNumID + " voteDescription :" + voteDescription + "]";
		}
		
	}
}
