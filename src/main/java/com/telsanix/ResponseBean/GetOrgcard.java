/*
 * Status and list of card records whose fields are all strings, image IDs included: description,
 * WeiXin, WeiBo, website, address, phone and three image IDs.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 名片实体类
 */
public class GetOrgcard {
	public String status;
	public ArrayList<orgcard> result;

	public class orgcard implements Serializable {
		public String description;
		public String imageId;
		public String WeiXin;
		public String WeiBo;
		public String WebSiteLink;
		public String address;
		public String groupPhone;
		public String backgroundImageID;
		public String activity_image_Id;

	}

}
