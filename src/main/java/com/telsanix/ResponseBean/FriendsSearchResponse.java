/*
 * Serializable status and list of search hits: user ID, name, avatar picture ID, distance text and
 * nickname.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendsSearchResponse implements Serializable {

	public class SearchFriend implements Serializable {
		public int userID;
		public String userName;
		public int avatarpictureID;
		public String strdistance;
		public String nickName;
	}
	public ArrayList<SearchFriend> result;
	public String status;
}
