package com.bean;

/**
 * One recommended person tile: like image, plus the reason for the recommendation.
 */
public class images {
	private String first;
	private String userid;
	private String imageid;
	private String nickName;
	private String reason;

	public images(String first, String userid, String imageid, String nickName, String reason) {
		this.first = first;
		this.userid = userid;
		this.imageid = imageid;
		this.nickName = nickName;
		this.reason = reason;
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

	public String getReason() {
		return reason;
	}
}
