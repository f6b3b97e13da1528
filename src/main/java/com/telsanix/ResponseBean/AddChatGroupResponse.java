/*
 * Status plus one result holding a discussion ID, a name and a base talk ID.
 */
package com.telsanix.ResponseBean;

public class AddChatGroupResponse {
	
	public String status;
	public AddChatGroup result;
	
	
	public class AddChatGroup {
		public int discussionID;
		public String name;
		public int baseTalkID;
	}
	
	
}
