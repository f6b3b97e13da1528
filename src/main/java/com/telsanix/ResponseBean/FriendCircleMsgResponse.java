package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The friend-circle posts shown to a user.
 */
public class FriendCircleMsgResponse implements Serializable {

	public class FriendCircle implements Serializable {
		public int circleMessageID;
		/** Nonzero when the post shares a group message. */
		public int sharedMessageID;
		public int sharedMessageGroupID;
		/** FriendCircleAdapter shows 11 as a card: title, userID and address. */
		public int type;
		public long userID;
		public String userName;
		public int usersAvatarPictureID;
		public int groupID;
		public String groupName;
		public String address;
		public String title;
		/**
		 * Private, so it is read only through getMsg, which restores the control characters.
		 */
		private String msg;
		public String time;
		public int imageId;
		public int likeCount;
		public int reviewCount;

		/**
		 * Returns msg with ##11111## turned into \r, ##22222## into \n and ##33333## into \t.
		 */
		public String getMsg() {
			return msg.replace("##11111##", "\r").replace("##22222##", "\n")
					.replace("##33333##", "\t");
		}

		/**
		 * Returns title with the same markers restored as getMsg.
		 */
		public String getTitle() {
			return title.replace("##11111##", "\r").replace("##22222##", "\n")
					.replace("##33333##", "\t");
		}
	}

	public String status;
	public ArrayList<FriendCircle> result;
}
