/*
 * Holds the reply the server sends after registering or logging in: a status code, a message and
 * two tokens. The constructor fills all four fields at once, and the setters let each field be
 * changed later.
 */
package com.lorvazo.ican100.entity;

/**
 * 注册和登录时服务器响应的数据实体
 * 
 */
public class EntityRegisterAndLoginResponse {
	/** 0：表示成功 */
	private int err;
	/** 服务器返回的消息 */
	private String msg;
	/** 这个是融云token */
	private String ryToken;
	/** 用户auth_token。客户端请求时用来认证用户的 */
	private String auth_token;

	public EntityRegisterAndLoginResponse(int err, String msg, String ryToken, String auth_token) {
		super();
		this.err = err;
		this.msg = msg;
		this.ryToken = ryToken;
		this.auth_token = auth_token;
	}

	@Override
	public String toString() {
		// The output is labelled "EntityRegisterResponse", not with this class's own name, so
		// search logs for that label.
		return "EntityRegisterResponse [err=" + err + ", msg=" + msg + ", ryToken=" + ryToken + ", auth_token="
				+ auth_token + "]";
	}

	public int getErr() {
		return err;
	}

	public void setErr(int err) {
		this.err = err;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRyToken() {
		return ryToken;
	}

	public void setRyToken(String ryToken) {
		this.ryToken = ryToken;
	}

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}
}
