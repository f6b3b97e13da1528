/*
 * Organization ID, status and a member list of user ID, first, phone and nickname.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class FriendOrgMemberList {
	
	public class FriendOrgMember {
		public int myUserID;
		public String first;
		public String phone;
		public String nickName;
	}
	
	public int orgId;
	public String status;
	public ArrayList<FriendOrgMember> result;
}
