package com.telsanix.RequestBean;

/**
 * One image of an appointment or restaurant, as listed in ImageUrls.results.
 */
public class ImageBean {
	public long id;
	/** The file name on the image server; also the name it is saved under. */
	public String name;
	public String note;
	/** The id of the appointment (plan) the image belongs to. */
	public long parentId;
	/** Set by RestaurantImageAdapter to the URL it loads. */
	public String url;
}
