package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail of one group message (news, activity, discussion or friend-circle post). result
 * holds one entry.
 */
public class GroupMessageDetailResponse implements Serializable {

	/**
	 * One image of a message with its caption.
	 */
	public class AnnImageList implements Serializable {
		public int imageID;
		public long userID;
		/**
		 * Private, so it is read only through getImageDescription, which restores the control
		 * characters.
		 */
		private String imageDescription;

		/**
		 * Returns imageDescription with ##11111## turned into \r, ##22222## into \n and ##33333##
		 * into \t.
		 */
		public String getImageDescription() {
			return imageDescription.replace("##11111##", "\r").replace("##22222##", "\n")
					.replace("##33333##", "\t");
		}
	}

	public class GroupMessageDetail implements Serializable {
		/** 3 for an activity, 6 for a friend-circle post. */
		public int type;
		public long userID;
		public String userName;
		public int avatarpictureID;
		public String groupName;
		public int groupsImageID;
		public String title;
		/**
		 * Private, so it is read only through getMsg, which restores the control characters.
		 */
		private String msg;
		public String time;
		public int imageId;
		public int likeCount;
		public int reviewCount;
		public int appointmentID;
		public ArrayList<AnnImageList> informationImageList;
		public ArrayList<AnnImageList> activityImageList;

		/**
		 * Returns msg with ##11111## turned into \r, ##22222## into \n and ##33333## into \t.
		 */
		public String getMsg() {
			return msg.replace("##11111##", "\r").replace("##22222##", "\n")
					.replace("##33333##", "\t");
		}
	}

	public String status;
	public ArrayList<GroupMessageDetail> result;
}
