/*
 * Holds a friend-rescue list as a count plus one FriendItem per friend. The count is its own field
 * and is not taken from the list size. Only getters exist, so the values must be written straight
 * into the private fields.
 */
package com.lorvazo.ican100.bean;

import java.util.List;

/**
 * 好友拯救：我的好友列表
 */
public class SaveFriendsBean {

	private int count;
	private List<FriendItem> friendlist;

	public int getCount() {
		return count;
	}

	public List<FriendItem> getFriendlist() {
		return friendlist;
	}

	/**
	 * Static, so an item can be created without a SaveFriendsBean instance.
	 */
	public static class FriendItem {
		private String headpic;
		/** 好友中断的天数 */
		private String interrupt;
		private String remarks;
		/** 2：不可挽救 */
		private int status;
		/** 1：可以挽救；2：今天已挽救过 */
		private int saved;
		private int friend_id;

		public String getHeadpic() {
			return headpic;
		}

		public String getInterrupt() {
			return interrupt;
		}

		public String getRemarks() {
			return remarks;
		}

		public int getStatus() {
			return status;
		}

		public int getSaved() {
			return saved;
		}

		public int getFriend_id() {
			return friend_id;
		}
	}
}
