/* Stand-in for the Baidu Map SDK 1.x class MKPoiInfo: one place found by a POI search. */
package com.baidu.mapapi;

public class MKPoiInfo {

	public String name;
	public String address;
}
