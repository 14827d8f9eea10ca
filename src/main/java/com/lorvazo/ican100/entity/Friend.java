/*
 * Read-only user record; SearchFriendsAdapter shows its nickname and headpic and sends its id in
 * friend requests.
 */
package com.lorvazo.ican100.entity;

/**
 * 搜索结果、好友申请列表中的用户
 */
public class Friend {
	private int id;
	private String nickname;
	private String headpic;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadpic() {
		return headpic;
	}
}
