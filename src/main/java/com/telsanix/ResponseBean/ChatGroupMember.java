/*
 * Plain record of one chat member: name, user and avatar IDs, nicknames and a message ID.
 */
package com.telsanix.ResponseBean;

public class ChatGroupMember{
	public String userName;
	public int userID;
	public int usersAvatarPictureID;
	public String discussion;
	public String nickName;
	public int msgID;
	public String noteName;
	

}
