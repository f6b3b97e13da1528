/*
 * Groups an address, description, group ID, phone, website and two social handles as strings.
 */
package com.bean;

public class Orgcardbean {
	
	    public String address;
        public String Description;
        public String GroupID;
        public String GroupPhone;
        public String WebSiteLink;
        public String WeiBo;
        public String Weixin;
	

}
