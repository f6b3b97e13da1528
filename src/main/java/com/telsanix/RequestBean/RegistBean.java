/*
 * Registration fields: phone, email, password, names, captcha and device IMEI.
 */
package com.telsanix.RequestBean;

public class RegistBean {
	public String phone;
	public String email;
	public String password;
	public String name;
	public String captcha;
	public String IMEI;
	public String nickname;
}
