/*
 * Holds a status string and a result string as public fields.
 */
package com.bean;

public class Fritj {

	public String status;
	public String result;
}
