/*
 * Carries the fields for editing a group activity or appointment: schedule, place, cost, limits,
 * poster, and paired add and delete lists for contacts, invitees and images. Contact lists use the
 * ResponseBean ContactUserList type, while image lists use this package's ImageList.
 */
package com.telsanix.RequestBean;

import java.util.List;

public class ChangeGroupActivity {

	public int IsPublic;
	public String date;
	public List<com.telsanix.ResponseBean.ContactUserList> addContactUserList;
	public String time;
	public String phoneNum;
	public int themeType;
	public String orgName;
	public List<com.telsanix.ResponseBean.ContactUserList> addInviteUserList;
	public String deadlineDate;
	public String address;
	public int costType;
	public int appointmentID;
	public String description;
	public String theme;
	public List<ImageList> addImageList;
	public List<ImageList> delImageList;
	public List<com.telsanix.ResponseBean.ContactUserList> delContactUserList;
	public List<com.telsanix.ResponseBean.ContactUserList> delInviteUserList;
	public String place;
	public int type;
	public long userID;
	public int peopleLimit;
	public long posterImageID;
	public long restaurantId;
	public String deadlineTime;
	public String title;
	public String appointName;
	public int groupID;
	public String cost;
	public String organizer;
	public int groupMessageID;
	public int isRequirement;
}
