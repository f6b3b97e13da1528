/*
 * A city's first and full letters, with districts mapped to string arrays.
 */
package com.telsanix.RequestBean;

import java.util.HashMap;

public class CityListBean {
	public String firstLetter;
	public String fullLetter;
	public HashMap<String,String[]> district;
}
