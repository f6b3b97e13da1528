/*
 * Post fields: address, image ID, title, type, visibility flag, user and message.
 */
package com.telsanix.RequestBean;

public class FriendCircleCard {
	public String address;
	public String imageId;
	public String title;
	public String type;
	public int IsPublic;
	public int userID;
	public String msg;
}
