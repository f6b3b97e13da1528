/*
 * Gathers a user's profile strings (ID, name, phone, birth date, group, profession, description,
 * image ID, sex) plus an interest list.
 */
package com.bean;

import com.telsanix.ResponseBean.Interest;

import java.util.ArrayList;

public class newuser {

	public String userID;
    public String name;
    public String phone;
    public String birthDate;
    public String groupID;
    public String profession;
    
    public String description;
    public String imgID;
    public String sex;
    
    public ArrayList<Interest> interestList;
   
    
}
