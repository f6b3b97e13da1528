package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's posts (dynamics), newest first.
 */
public class PersonalStatusResponse implements Serializable {

	public class StatusItemResponse implements Serializable {
		public int groupMessageID;
		/** Nonzero when the post shares another message; the detail screen opens that one. */
		public int sharedGroupMessageID;
		public int groupID;
		public String groupName;
		public int imageID;
		public int type;
		public String title;
		/**
		 * Private, so it is read only through getMsg, which restores the control characters.
		 */
		private String msg;
		/** "yyyy/MM/dd HH:mm:ss". */
		public String messageTime;

		/**
		 * Returns msg with ##11111## turned into \r, ##22222## into \n and ##33333## into \t.
		 */
		public String getMsg() {
			return msg.replace("##11111##", "\r").replace("##22222##", "\n")
					.replace("##33333##", "\t");
		}
	}

	public String status;
	public ArrayList<StatusItemResponse> result;
}
