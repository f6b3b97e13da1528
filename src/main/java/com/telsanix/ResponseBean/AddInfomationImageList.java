/*
 * Logic-free record of one image tied to a group message, with its sequence and uploader.
 */
package com.telsanix.ResponseBean;

public class AddInfomationImageList {

	public int groupMessageID;
	public int sequenceID;
	public int imageID;
	public String imageName;
	public String imageDescription;
	public int imageUserID;
}
