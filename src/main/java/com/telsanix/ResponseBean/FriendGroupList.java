/*
 * Status and list of friend groups; each FriendGroup pairs a relationship ID, a name and a group
 * ID with its Friends member list.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class FriendGroupList {
	
	public class FriendGroup {
		public int userFriendGroupID;//Integer,            -- 群内关系id
		public String groupName;//Text,               -- 关系群名称
		public ArrayList<Friends> groupMember;// 群的成员列表
		public int groupID;//Integer,              -- 群成员id
	}
	
	public ArrayList<FriendGroup> results;
	public String status;
}
