/*
 * Group ID, long user ID, group message ID and message text.
 */
package com.telsanix.ResponseBean;

public class GroupAnnouncement {
	public int groupID;
	public long userID;
	public int groupMessageID;
	public String msg;
}
