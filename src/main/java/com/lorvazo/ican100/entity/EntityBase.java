/*
 * Read-only holder for the common reply of account requests. Int fields default to 0 when never
 * set, so a missing err reads the same as success.
 */
package com.lorvazo.ican100.entity;

/**
 * 登录、注册、验证码、密码等接口的返回数据
 */
public class EntityBase {
	/** 0：表示成功 */
	private int err;
	/** 服务器返回的消息 */
	private String msg;
	/** 用户id */
	private int user_id;
	/** 融云token */
	private String ryToken;
	/** 自己的邀请码 */
	private String recode;

	public int getErr() {
		return err;
	}

	public String getMsg() {
		return msg;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getRyToken() {
		return ryToken;
	}

	public String getRecode() {
		return recode;
	}
}
