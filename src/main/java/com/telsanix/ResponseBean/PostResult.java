/*
 * Pairs a result string with a status string and has no other fields.
 */
package com.telsanix.ResponseBean;

public class PostResult {

	//请求结果
	public String result;
	//状态，判断服务器响应
	public String status;
}
