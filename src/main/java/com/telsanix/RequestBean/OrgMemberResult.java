/*
 * Serializable status plus a member list, each member with group, role, type, phone, user and
 * avatar fields.
 */
package com.telsanix.RequestBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgMemberResult implements Serializable{
	public String status;
	public ArrayList<MemberResult> result;
	
	/**
	 * Non-static inner class; each instance holds a reference to its OrgMemberResult.
	 */
	public  class MemberResult {
		public int userGroupID;
		public int adminType;
		public int groupID;
		public int type;
		public String phone;
		public long userID;
		public String userName;
		public int avatarpictureID;
	}

}
