/*
 * Serializable image entry with image ID, order, description, table ID, uploader and file name.
 */
package com.telsanix.RequestBean;

import java.io.Serializable;

public class ImageList implements Serializable{
	public int imageID;
	public int sequenceID;
	public String imageDescription;
	public int tableID;
	public long imageUserID;
	public String imageName;

}
