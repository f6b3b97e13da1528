/*
 * Pairs a name with an address and is Serializable.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class RestName implements Serializable{
		public String address;
	public String name;
}
