/*
 * Pairs a list of users with a discussion group ID.
 */
package com.telsanix.RequestBean;

import java.util.List;

public class ChatGroupMemsRequest {
	public List<ContactUserList> userList;
	public long discussionGroupID;
}
