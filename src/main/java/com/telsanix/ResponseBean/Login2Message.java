/*
 * Profile record in which every field is a String, IDs and age included, so any numeric use needs
 * parsing. It covers identity, contact, work, schools and degrees, messaging handles, info and
 * send-type flags, avatar and login time ID.
 */
package com.telsanix.ResponseBean;

public class Login2Message {
	/**
	 * This is a String, unlike the int or long user IDs in the other records here.
	 */
	public String userID;
	public String sex;
	public String age;
	public String first;
	public String nickName;
	public String phone;
	public String phone1;
	public String email;
	public String description;
	public String Signature;
	public String company;
	public String Post; 
	public String address; 
	public String area;
	public String Hometown;
	public String PrimarySchool;
	public String MiddleSchool;
	public String University;
	public String industry;
	public String  profession;
	public String  QQ;
	public String Weixin;
	public String  major;
	public String  master;
	public String  doctor; 
	public String userInfoType;
	public String isSendType;
	public String avatarpictureID;
	public String loginTimeID;
	/**
	 * Lists every field by name in declaration order; a null field appears as the text null.
	 */
	@Override
	public String toString() {
		return "Login2Message [userID=" + userID + ", sex=" + sex + ", age=" + age + ", first=" + first + ", nickName=" + nickName + ", phone=" + phone + ", phone1="
				+ phone1 + ", email=" + email + ", description=" + description + ", Signature=" + Signature + ", company=" + company + ", Post=" + Post + ", address="
				+ address + ", area=" + area + ", Hometown=" + Hometown + ", PrimarySchool=" + PrimarySchool + ", MiddleSchool=" + MiddleSchool + ", University="
				+ University + ", industry=" + industry + ", profession=" + profession + ", QQ=" + QQ + ", Weixin=" + Weixin + ", major=" + major + ", master=" + master
				+ ", doctor=" + doctor + ", userInfoType=" + userInfoType + ", isSendType=" + isSendType + ", avatarpictureID=" + avatarpictureID + ", loginTimeID="
				+ loginTimeID + "]";
	}
	
	
	

}
