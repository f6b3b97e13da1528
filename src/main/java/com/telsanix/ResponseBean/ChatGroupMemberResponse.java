/*
 * Status and member list, plus the organizer user ID and the base talk list ID.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ChatGroupMemberResponse{
	public String status;
	public ArrayList<ChatGroupMember> result;
	public int orzUserID;
	public int baseTalkListID;

}
