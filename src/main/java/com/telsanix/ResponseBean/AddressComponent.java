/*
 * Plain holder of one address split into street, number, district, city and province strings.
 */
package com.telsanix.ResponseBean;

public class AddressComponent {
	/**
	 * 道街栏名
	 */
	public String street;
	/**
	 * 街道号码
	 */
	public String street_number;
	/**
	 * 县
	 */
	public String district;
	/**
	 * 市
	 */
	public String city;
	/**
	 * 省会
	 */
	public String province;

}
