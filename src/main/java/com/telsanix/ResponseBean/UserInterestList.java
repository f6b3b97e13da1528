/*
 * Pairs an int userID with a list of Interest entries.
 */
package com.telsanix.ResponseBean;

import java.util.List;

public class UserInterestList {
	public int userID;
	public List<Interest> interestList;
}
