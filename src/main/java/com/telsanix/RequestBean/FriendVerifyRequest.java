/*
 * Friend request: own ID, friend ID, verification text, and source type and name.
 */
package com.telsanix.RequestBean;

public class FriendVerifyRequest {
	public int myuserID;
	public int sourceType;
	public String verifyInfo;
	public int myFriendID;
	public String sourceName;
}
