/*
 * Groups a formatted address, business text, address parts, a location and an int cityCode.
 */
package com.telsanix.ResponseBean;

public class Result {
	public String formatted_address;
	public String business;
	public AddressComponent addressComponent;
	public Location location;
	public int cityCode;
}
