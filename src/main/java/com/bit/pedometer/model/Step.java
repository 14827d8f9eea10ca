/*
 * Plain holder for one user's step count on one day. PedometerDB finds rows by userId together
 * with date, so both must be set before an update.
 */
package com.bit.pedometer.model;

/**
 * 某个用户某一天的步数
 */
public class Step {

	/** 日期 yyyyMMdd */
	private String date;
	private String userId;
	private int number;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
