package com.telsanix.RequestBean;

/**
 * 选票信息
 */
public class VoteInfo {
	/**
	 * 投票内容信息选项ID
	 */
	public int VoteID;

}
