/*
 * Status, message and a list of Login2Message profiles.
 */
package com.telsanix.ResponseBean;

import java.util.List;

/**
 * 新登录类接收
 */
public class Login2Response {
	public String status;
	public List<Login2Message> result;
	public String message;

}
