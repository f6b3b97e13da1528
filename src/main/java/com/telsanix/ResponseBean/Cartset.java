package com.telsanix.ResponseBean;

public class Cartset {
	/**
	 * Fields are package-private and have no accessors, so only classes in com.telsanix.ResponseBean
	 * can read or set them.
	 */
	String Company;
	String Phone;
	String Email;
	String Industry;
	String Profession;
	String Description;
	String Weixin;

}
