/*
 * Both fields are static, so one group name and one status are shared by the whole process.
 */
package com.telsanix.ResponseBean;

public class Beizhu {
	public static String groupName;
	public static String status;
}
