/*
 * Pairs an index and a name with a resource ID.
 */
package com.telsanix.RequestBean;

public class DataString {
	public  int index;
	public String name;
	public int resourcesid;
	
	
}
