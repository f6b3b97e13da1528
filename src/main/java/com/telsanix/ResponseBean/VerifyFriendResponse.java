/*
 * Lists friend requests with a status string and newVerifyCount. Each entry has a user name, time,
 * note, and type, status and sourceType ints.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.List;

public class VerifyFriendResponse implements Serializable {

	public String status;
	public int newVerifyCount;
	public List<VerifyFriend> result;

	public class VerifyFriend implements Serializable {
		public String userName;
		public String time;
		public String note;
		// 0待审核，1已经通过
		public int type;
		// 1是加好友，0是踢好友
		public int status;
		public int verifyUserID;
		public int avatarpictureID;
		// 600分享信息，700分享校友会
		public int sourceType;

		/**
		 * Shows only userName and type.
		 */
		@Override
		public String toString() {
			return "VerifyFriend [userName=" + userName + ", type=" + type + "]";
		}
	}

}
