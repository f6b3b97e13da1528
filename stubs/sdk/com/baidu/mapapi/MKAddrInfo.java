/* Stand-in for the Baidu Map SDK 1.x class MKAddrInfo: the answer to a reverse geocode. */
package com.baidu.mapapi;

public class MKAddrInfo {

	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
