/*
 * Group message ID, message text and an int user ID.
 */
package com.telsanix.ResponseBean;

public class GroupMessageReviewInfo {
	public int groupMessageID;
	public String msg;
	public int userID;
}
