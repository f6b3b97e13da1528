/*
 * Holds a status and a single result string.
 */
package com.telsanix.ResponseBean;

/**
 * 群个人加入黑名单
 */
public class Lablack {
	public String status;
	public String result;
}
