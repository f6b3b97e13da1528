package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class SubMemberResponse {
	public String status;
	public ArrayList<SubMember> result;

	/**
	 * Every field is a String, although the sample above shows type and avatarpictureID as
	 * numbers.
	 */
	public class SubMember {
		// "userID": 1,
		// //用户ID
		// "userName": "",
		// //用户名字
		// "first": "",
		// "phone": "",
		// "firstLetter": "j",
		// "nickName": "",
		// "type": 10021,
		// "avatarpictureID": 100098
		public String type;
		public String userID;
		public String userName;
		public String first;
		public String phone;
		public String firstLetter;
		public String nickName;
		public String avatarpictureID;
	}
}
