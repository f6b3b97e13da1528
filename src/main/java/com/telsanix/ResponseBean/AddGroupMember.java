/*
 * Serializable holder of an admin user ID, a group ID and a ContactUserList list.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.List;

public class AddGroupMember implements Serializable{

	public long adminUserID;
	public int groupID;
	public List<ContactUserList> userList;
}
