/*
 * Serializable record of one appointment image: table and sequence IDs, image ID, name,
 * description and owner user ID.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class AddActivityImageList implements Serializable{

	public int appointmentID;
	public int tableID;
	public int sequenceID;
	public int imageID;
	public String imageName;
	public String imageDescription;
	public int imageUserID;
}
