/*
 * Plain holder for a pedometer user's profile. PedometerDB copies each field to and from the
 * column of the same meaning in the user table.
 */
package com.bit.pedometer.model;

/**
 * 计步用户的资料
 */
public class User {

	/**
	 * The key PedometerDB.loadUser and updateUser use to find this user's row; it is stored as
	 * plain text.
	 */
	private String objectId;
	private String name;
	private String sex;
	/** 体重 */
	private int weight;
	/** 灵敏度 */
	private float sensitivity;
	/** 头像 */
	private byte[] picture;
	/** 步长 */
	private int step_length;
	/** 所在组的id */
	private int groupId;
	/** 今天的步数 */
	private int today_step;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public float getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(float sensitivity) {
		this.sensitivity = sensitivity;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its bytes changes this user's
	 * picture too.
	 */
	public byte[] getPicture() {
		return picture;
	}

	public void setPicture(byte[] picture) {
		this.picture = picture;
	}

	public int getStep_length() {
		return step_length;
	}

	public void setStep_length(int step_length) {
		this.step_length = step_length;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getToday_step() {
		return today_step;
	}

	public void setToday_step(int today_step) {
		this.today_step = today_step;
	}
}
