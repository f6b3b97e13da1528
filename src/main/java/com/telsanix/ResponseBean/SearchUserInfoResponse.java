/*
 * Holds profile text fields as strings, including userID, plus an int minAge and maxAge pair and a
 * list of Interest entries.
 */
package com.telsanix.ResponseBean;

import java.util.List;

public class SearchUserInfoResponse {
	public String groupName;
	public String industry;
	public String sex;
	public String university;
	public String hometown;
	public String company;
	public String major;
	public String middleSchool;
	public String profession;
	public String doctor;
	public String userID;
	public String master;
	public String primarySchool;
	public int maxAge;
	public int minAge;
	public List<Interest> interestList;
}
