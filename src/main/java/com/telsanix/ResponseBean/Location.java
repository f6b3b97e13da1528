/*
 * Longitude and latitude are boxed Doubles, so either may be null.
 */
package com.telsanix.ResponseBean;

public class Location {
	
    /**
     * 经度
     */
    public Double lng;
    /**
     * 纬度
     */
    public Double lat;
}
