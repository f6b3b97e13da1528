/*
 * Extends Person with group, image, name-letter, contact, and unread and total count fields.
 * Equality uses userID from Person, so two Friends with the same ID match whatever their other
 * fields hold. toString shows only nickame, first letter, the two phones and name.
 */
package com.telsanix.ResponseBean;

import com.telsanix.RequestBean.Person;

import java.io.Serializable;

/**
 * 朋友圈
 */
public class Friends extends Person implements Serializable {
	public int groupID;
	public int image;
	public int fromType; // 来源：0，朋友圈，1，组织机构
	public String groupName;
	public String firstLetter;
	public String namePinyin;
	public long unread;
	public long total;
	public String initials;
	public String secondLetter;
	public String thirdLetter;
	public String nickame;
	public String post;
	public String company;
	public String address;
	public String email;
	public String phone1;
	public String QQ;
	/**
	 * A fixed serialVersionUID keeps serialized Friends readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -7637657495717681202L;

	/**
	 * Objects that are not Friends fall back to the superclass equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Friends)
			return ((Friends) o).userID == this.userID;
		return super.equals(o);
	}

	@Override
	public String toString() {
		return "Friends [nickame=" + nickame + ", firstLetter=" + firstLetter
				+ ", phone1=" + phone1 + ", name=" + name + ", phone=" + phone
				+ "]";
	}
	public String getNickame() {
		return nickame;
	}

	public void setNickame(String nickame) {
		this.nickame = nickame;
	}

	
	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	

}
