/*
 * Holds one plan's schedule, business, creator, participant and counter fields.
 */
package com.telsanix.RequestBean;

import java.util.Arrays;

public class Plan {

	public long business_ID;
	public String address;
	public int countComment;
	public long planId;
	public String appNote;
	public int contactPeopleNum;
	public int countMessage;
	public int appType;
	public int status;
	public int countImage;
	public int appNumPeo;
	public String dinnerTime;
	public String name;
	public long appUserID;
	public Person[] appPeos;
	public String date;
	public String businessAddress;
	public int uAppNumPeo;
	public int uAppType;
	public String UAppNote;
	public int bookingTag;
	public int userGender;
	public String businessName;
	public String appUserName;
	public String appUserPhone;

	/**
	 * Lists most fields but leaves out contactPeopleNum, bookingTag and appUserPhone. appPeos goes
	 * through Arrays.toString, which prints "null" when there is no array, and each Person uses
	 * Object.toString, so two people show as "[com.telsanix.RequestBean.Person@1,
	 * com.telsanix.RequestBean.Person@1]".
	 */
	@Override
	public String toString() {
		return "Plan [planId=" + planId + ", date=" + date + ", dinnerTime=" + dinnerTime + ", appType=" + appType + ", name=" + name + ", appNumPeo=" + appNumPeo + ", countComment=" + countComment + ", countMessage="
				+ countMessage + ", countImage=" + countImage + ", appPeos=" + Arrays.toString(appPeos) + ", businessName=" + businessName + ", business_ID=" + business_ID + ", businessAddress=" + businessAddress
				+ ", address=" + address + ", appUserID=" + appUserID + ", appUserName=" + appUserName + ", appNote=" + appNote + ", userGender=" + userGender + ", uAppNumPeo=" + uAppNumPeo + ", uAppType="
				+ uAppType + ", status=" + status + ", UAppNote=" + UAppNote + "]";
	}

}
