/*
 * Holds one user's profile: a long userId and userAvatarId, with every other value as a string,
 * including education, work, contact and birthDate text. There is no logic, so callers handle null
 * fields themselves.
 */
package com.telsanix.ResponseBean;

public class UserInfoResponse {
	public String sex;
	public String city;
	public String weixin;
	public String post;
	public String company;
	public String university;
	public String middleSchool;
	public String profession;
	public String doctor;
	// 用户简介
	public String description;
	public String QQ;
	public String name;
	public long userId;
	public String hometown;
	// 个人主页
	public String personalHomePage;
	public String email;
	public String industry;
	public String primarySchool;
	public String major;
	public String phone1;
	public long userAvatarId;
	public String address;
	public String master;
	public String signature;
	// 1992-05-08
	public String birthDate;
	// 昵称
	public String nickName;
}
