/*
 * Serializable image reference: image ID plus the uploader's ID and name.
 */
package com.telsanix.RequestBean;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public int ImageID;
	public long imageUserID;
	public String imageUserName;
}
