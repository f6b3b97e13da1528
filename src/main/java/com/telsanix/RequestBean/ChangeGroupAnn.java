/*
 * Edits a group message: text, title, flags, and images to add and remove.
 */
package com.telsanix.RequestBean;

import java.util.List;

public class ChangeGroupAnn {

	public int IsComment;
	public List<ImageList> addImageList;
	public List<ImageList> delImageList;
	public int groupID;
	public int ispublic;
	public Long userID;
	public int type;
	public String msg;
	public int groupMessageID;
	public String title;
}
