/*
 * Read-only reply for friend searches and request lists. friends stays null when it was never
 * filled.
 */
package com.lorvazo.ican100.entity;

import java.util.ArrayList;

/**
 * 搜索好友、好友申请列表的返回数据
 */
public class FriendsResult {
	private int err;
	private String msg;
	private ArrayList<Friend> friends;

	public int getErr() {
		return err;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<Friend> getFriends() {
		return friends;
	}
}
