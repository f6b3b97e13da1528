/*
 * Serializable status and ChatGroup list; the nested UserInfoList holds each member's user ID and
 * avatar image ID.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatGroupResponse implements Serializable{
	public String status;
	public ArrayList<ChatGroup> result;

	public class UserInfoList implements Serializable{
		public int userID;
		public int userListAvatimageID;

	
}
}
