/*
 * Carries an item's address, image ID, title, type, visibility flag, user ID, message and item ID.
 */
package com.bean;

public class Orgcardfirend {


        public String address;
        public String imageId;
        public String title;
        public String type;
        public int IsPublic;
        public int userID;
        public String msg;
        public String itemID;
}
