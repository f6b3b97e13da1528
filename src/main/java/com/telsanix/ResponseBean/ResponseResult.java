package com.telsanix.ResponseBean;

public class ResponseResult {
	// {"status":"error","result":"Full name can't be null"}
	public String status;
	/**
	 * On error this carries the message text, as in the sample above.
	 */
	public String result;
}
