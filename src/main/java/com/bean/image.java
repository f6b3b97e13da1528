package com.bean;

/**
 * One person tile in the member, fan and blacklist grids: display name, user id, avatar picture
 * id and nickname, all as text read from the server's JSON.
 */
public class image {
	private String first;
	private String userid;
	private String imageid;
	private String nickName;

	public image(String first, String userid, String imageid, String nickName) {
		this.first = first;
		this.userid = userid;
		this.imageid = imageid;
		this.nickName = nickName;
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
}
