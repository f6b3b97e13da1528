package com.bean;

/**
 * One person tile in the administrator grids. Like image, plus the administrator type
 * (isSuperAdminType) as text. The grids end with "+" and "-" tiles built from the same class.
 */
public class imagea {
	private String first;
	private String userid;
	private String imageid;
	private String nickName;
	private String type;

	public imagea(String first, String userid, String imageid, String nickName, String type) {
		this.first = first;
		this.userid = userid;
		this.imageid = imageid;
		this.nickName = nickName;
		this.type = type;
	}

	public String getFirst() {
		return first;
	}

	public String getUserid() {
		return userid;
	}

	public String getImageid() {
		return imageid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getType() {
		return type;
	}
}
