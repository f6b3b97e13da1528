/*
 * Serializable paged list of Friends with status, total, page and page count.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendList implements Serializable {
	
	public ArrayList<Friends> results;
	public String status;
	public int total;
	public int page;
	public int totalPageNum;
}
