package com.telsanix.RequestBean;

import java.util.List;

/**
 * 群投票选择的请求对象
 */
public class UserVote {
	/**
	 * 个人
	 */
	public int userID;
	/**
	 * 群消息id
	 */
	public int groupMessageID;
	/**
	 * 提交状态，1，提交投票；0，撤销选票
	 */
	public String isSubmit;
	/**
	 * 选票信息，当提交选票以：isSubmit：1；当撤销选票，以：isSubmit：0
	 */
	public List<VoteInfo> userVoteList;

}
