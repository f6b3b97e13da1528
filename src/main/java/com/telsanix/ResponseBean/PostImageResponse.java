package com.telsanix.ResponseBean;

/**
 * There is no result list; the IDs sit at top level beside status.
 */
public class PostImageResponse {
	// "imageID": 10007,
	// "smallImageID": 10008,
	// "status": "success"
	public int imageID;
	//缩略图ID
	public int smallImageID;
	//请求状态
	public String status;
	

}
