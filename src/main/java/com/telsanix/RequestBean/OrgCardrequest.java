/*
 * Has the same fields as DiscussOrNotifyRequest, plus an extra itemID string.
 */
package com.telsanix.RequestBean;

import java.util.List;

public class OrgCardrequest {

	public int IsComment;
	public Long userID;
	public int type;
	public List<Vote> voteList;
	public String msg;
	public int ispublic;
	public List<ImageList> imageList;
	public String title;
	public int groupID;
	public String itemID;

	/**
	 * Separate type from DiscussOrNotifyRequest.Vote; toString gives, for example, "[voteNumID: 1
	 * voteDescription :No]".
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
