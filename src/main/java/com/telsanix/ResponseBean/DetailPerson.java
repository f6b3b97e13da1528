package com.telsanix.ResponseBean;

import java.io.Serializable;

/**
 * One user's full profile, as returned in ResponseDetailPerson.result by GetDetailInfoByUserID.
 * It is passed between screens as a Serializable extra ("info", "dp", "detailperson").
 */
public class DetailPerson implements Serializable {
	public long userID;
	public String name;
	public String nickName;
	public String userNoteName;
	public String sex;
	public String age;
	public String strBirthDate;
	public String phone;
	public String email;
	public String QQ;
	public String weixin;
	public String personalHomePage;
	public String signature;
	public String description;
	public String address;
	public String city;
	public String hometown;
	public String company;
	public String position;
	public String industry;
	public String industryID;
	public String profession;
	public String professionID;
	public String major;
	public String primarySchool;
	public String middleSchool;
	public String university;
	public String master;
	public String doctor;
	public int avatarpictureID;
	/** 1 hides the phone number from other users. */
	public int userInfoType;
	/** PersonalDataActivity shows its login-status line for 2. */
	public int logInState;
	/** PersonalDataActivity checks the local friend table only for 3. */
	public int isSendType;

	public void setPrimarySchool(String primarySchool) {
		this.primarySchool = primarySchool;
	}

	public void setMiddleSchool(String middleSchool) {
		this.middleSchool = middleSchool;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
}
