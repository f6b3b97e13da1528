/*
 * Status and list of entries, each a plain record of user ID, phone, avatar picture ID, nickname
 * and two letter strings.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class FriendAddFromOrgResponse {
	
	public class FriendAddFromOrg {
		public int myUserID;
		public String phone;
		public int avatarpictureID;
		public String nickName;
		public String firstLetter;
		public String first;
	}
	
	public String status;
	public ArrayList<FriendAddFromOrg> result;
}
