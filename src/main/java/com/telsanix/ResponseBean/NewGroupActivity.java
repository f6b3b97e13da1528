/*
 * Gathers the fields for a new group activity in one mutable object with no logic. It holds text
 * details, date and deadline strings, a poster image id, cost and limit numbers, and lists for
 * images, contacts and invitees.
 */
package com.telsanix.ResponseBean;

import com.telsanix.RequestBean.ImageList;

import java.util.List;

public class NewGroupActivity {

	public int type;
	
	public String title;
	
	public String theme;
	
	public int IsPublic;
	
	public long posterImageID;
	
	public String date;
	
	public String place;
	
	public String phoneNum;
	
	public String time;
	
	public String deadlineDate;
	
	public String deadlineTime;
	
	public String city; 
	
	public String address; 
	
	public int costType;
	
	public int groupID ;
	
	public List<ImageList> imageList;
	
	//内容详情
	public String description;
	
	/**
	 * Contacts and invitees share the ContactUserList element type.
	 */
	public List<ContactUserList> contactUserList;
	
	public List<ContactUserList> inviteUserList;
	
	public int themeType;
	
	public long restaurantId;
	
	public String cost;
	
     public int peopleLimit;
	
     public long userID;
     
     public String orgName;
     
     public int  isRequirement; 
     
     public String organizer;
 	 public String appointName;
}
