/*
 * Paged list of ImageBean results with total and page counts, plus status and message strings.
 */
package com.telsanix.ResponseBean;

import com.telsanix.RequestBean.ImageBean;

import java.util.ArrayList;

public class ImageUrls {

	public ArrayList<ImageBean> results;
	public int totalPageNum;
	public int total;
	public int page;
	public String status;
	public String message;
}
