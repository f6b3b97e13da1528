/*
 * Stand-in for the Baidu Map SDK 1.x class MKGeocoderAddressComponent: the parts of an address
 * that a reverse geocode gives. Without the map server they stay empty strings.
 */
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {

	public String province = "";
	public String city = "";
	public String district = "";
}
