/*
 * One discussion group message: group, sender, file type and text.
 */
package com.telsanix.RequestBean;

public class ChatGroupMsgRequest {
	public long discussionGroupID;
	public long sendUserID;
	public int fileType;
	public String message;
}
