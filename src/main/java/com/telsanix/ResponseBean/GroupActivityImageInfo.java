/*
 * Appointment, group, user and group message IDs with an ImageList list.
 */
package com.telsanix.ResponseBean;

import com.telsanix.RequestBean.ImageList;

import java.util.List;

public class GroupActivityImageInfo {
	
	
	public int appointmentID;
	public int groupID;
	public int userID;
	public List<ImageList> imageList;
	public int groupMessageID;
}
