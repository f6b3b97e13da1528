/*
 * Image ID, visibility flag, message and user ID for one post.
 */
package com.telsanix.RequestBean;

public class FriendCircleRequest {
	public String imageId;
	public int IsPublic;
	public String msg;
	public int userID;
}
