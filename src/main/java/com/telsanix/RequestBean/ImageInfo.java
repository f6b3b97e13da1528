/*
 * Image details with type, text, name, user, price, unit and restId.
 */
package com.telsanix.RequestBean;

public class ImageInfo {

	public int type;
	public String text;
	public String name;
	public long userId;
	public float price;
	public String unit;
	public long restId;
}
