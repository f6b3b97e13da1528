/*
 * Account and password strings for a login request.
 */
package com.telsanix.RequestBean;

public class Login2Request {
	public String account;
    public String password;
}
