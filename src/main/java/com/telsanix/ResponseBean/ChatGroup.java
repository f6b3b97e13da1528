/*
 * Serializable summary of one chat: type, source, member count, avatar, last message and time,
 * unread count, and member entries of type ChatGroupResponse.UserInfoList.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.List;

public class ChatGroup implements Serializable{
	public int iD;
	public int type;
	public int sourceID;
	public int memeberCount;
	public int userAvatimageID;
	public String sourceName;
	public String lastMessage;
	public String lastMessageTime;
	public List<ChatGroupResponse.UserInfoList> userInfoList;
	public int noReadMessageNum;
	public String time;

}
