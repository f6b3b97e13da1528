/*
 * Describes one organization member. Identity for equals and hashCode rests on phone alone, so
 * sets and maps treat two members with the same phone as one.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class OrgPerson implements Serializable {

	public int userID;

	// 名字
	public String first;

	// 手机号
	public String phone;

	public String firstLetter;
	// 公司
	public String company;
	// 是否是组织管理员
	public int type;

	public String nickName;

	public int belongGroupID;

	// 是否是组织的群主
	public int isSuperAdminType;
	public int myUserID;
	public String userName;
	public int avatarpictureID;
	public String belongGroupName;
	public int orgId;

	/**
	 * Two members with equal phone strings match whatever their userID, and two null phones also
	 * match.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OrgPerson)) return false;
		OrgPerson op=(OrgPerson) o;
		return this.phone == null ? op.phone == null : this.phone.equals(op.phone);
	}

	@Override
	public int hashCode() {
		return phone == null ? 0 : phone.hashCode();
	}

	/**
	 * Joins labels and values with no separators, so userID 7, first "Li" and phone "123" give
	 * myUserID7firstLiphone123.
	 */
	@Override
	public String toString() {
		return "myUserID" + userID + "first" + first + "phone" + phone;
	}

}
