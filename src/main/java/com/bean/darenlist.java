/*
 * Pairs a group ID and a user ID with an untyped list of user IDs.
 */
package com.bean;

import java.util.List;

public class darenlist {

	public int groupID;
	public List userIDList;
	public int userID;
}
