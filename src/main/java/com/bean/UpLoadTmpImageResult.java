/*
 * Holds the info and status strings of an image upload result.
 */
package com.bean;

public class UpLoadTmpImageResult {
	public String ResultInfo;
	public String ResultStatus;
}
