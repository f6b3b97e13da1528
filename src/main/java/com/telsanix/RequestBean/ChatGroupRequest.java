/*
 * Carries a user list, a discussion string and a creator user ID.
 */
package com.telsanix.RequestBean;

import java.util.ArrayList;

public class ChatGroupRequest {
	public ArrayList<ContactUserList> userList;
	public String discussion;
	public long createdByuserID;
}
