/*
 * Holds a single status string and has no other fields or methods.
 */
package com.telsanix.ResponseBean;

public class ResposeMe {

	public String status;
}
