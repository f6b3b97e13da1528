package com.telsanix.ResponseBean;

import com.telsanix.ResponseBean.GroupMessageDetailResponse.AnnImageList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a group's news items or discussions.
 */
public class AnnResponse implements Serializable {

	public class Ann implements Serializable {
		public int groupMessageID;
		public int sharedGroupMessageID;
		/** 1 for a shared item. */
		public int sharedType;
		public int groupID;
		public String groupName;
		public String fromgroupName;
		public int groupImageId;
		public int groupLogoImageID;
		public long myUserID;
		public String userName;
		public int usersAvatarPictureID;
		public String title;
		/**
		 * Private, so it is read only through getMsg, which restores the control characters.
		 */
		private String msg;
		public String messageTime;
		/** "2" for news, "3" for an activity. */
		public String messageType;
		public String orignType;
		public int imageID;
		public ArrayList<AnnImageList> informationImageList;
		public ArrayList<voteInfoList> voteInfoList;
		public int likeCounts;
		public int reviewCounts;
		/** Above 0 when the item is pinned to the top. */
		public int priority;

		/**
		 * Returns msg with the markers turned back into control characters: ##11111## becomes \r,
		 * ##22222## becomes \n and ##33333## becomes \t.
		 */
		public String getMsg() {
			return msg.replace("##11111##", "\r").replace("##22222##", "\n")
					.replace("##33333##", "\t");
		}

		/**
		 * Two Anns are equal when their groupMessageID matches, so a page that repeats an item
		 * does not add it twice.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof Ann) {
				return ((Ann) o).groupMessageID == groupMessageID;
			}
			return super.equals(o);
		}

		@Override
		public int hashCode() {
			return groupMessageID;
		}
	}

	public String status;
	public ArrayList<Ann> result;
	public int page;
	public int total;
	public int totalPageNum;
}
