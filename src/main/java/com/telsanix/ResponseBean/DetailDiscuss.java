package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comments on one group message.
 */
public class DetailDiscuss implements Serializable {

	public class Discuss implements Serializable {
		/** The comment's own id, used to delete it. */
		public int tableID;
		public long userID;
		public String userName;
		public int usersAvatarPictureID;
		/** "yyyy/MM/dd HH:mm:ss". */
		public String time;
		/**
		 * Private, so it is read only through getMsg, which restores the control characters.
		 */
		private String msg;

		/**
		 * Returns msg with the markers turned back into control characters: ##11111## becomes \r,
		 * ##22222## becomes \n and ##33333## becomes \t.
		 */
		public String getMsg() {
			return msg.replace("##11111##", "\r").replace("##22222##", "\n")
					.replace("##33333##", "\t");
		}
	}

	public String status;
	public ArrayList<Discuss> result;
}
