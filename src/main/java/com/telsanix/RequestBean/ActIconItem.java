/*
 * Serializable image item with description, image and table IDs, type, order and uploader.
 */
package com.telsanix.RequestBean;

import java.io.Serializable;

public class ActIconItem implements Serializable {
	public String description;
	public int ImageID;
	public int type;
	public long imageUserID;
	public int sequenceID;
	public int tableID;
	public String imageUserName;

}
