/*
 * Serializable status and list of shared-friend entries: user ID, first letter, nickname and
 * avatar image ID.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonFriendResponse implements Serializable{
	public class CommonFriend implements Serializable{
		public int sameFriendUserID;
		public String firstLetter;
		public String nickName;
		public int avatarimageID;
	}
	
	public String status;
	public ArrayList<CommonFriend> result;
}
