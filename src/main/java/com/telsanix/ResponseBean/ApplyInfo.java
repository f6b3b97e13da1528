/*
 * Plain holder of a group message, user, type, reason, note and appointment ID.
 */
package com.telsanix.ResponseBean;

public class ApplyInfo{
	public int groupMessageID;
	public int userID;
	public int type;
	public String reason;
	public String note;
	public int appointmentID;
}
