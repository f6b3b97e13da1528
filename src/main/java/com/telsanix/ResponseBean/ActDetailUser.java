/*
 * Serializable, logic-free record of one member: user ID, name, applicant ID, invite type and
 * avatar picture ID.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class ActDetailUser implements Serializable{
	
	public long userID;
	public String userName;//Text,               -- 成员姓名
	public int userApplyID; //允许的申请人ID
	public int inviteType; //状态（0，邀请的，1，申请的）
	public int avatarpictureID;
}
