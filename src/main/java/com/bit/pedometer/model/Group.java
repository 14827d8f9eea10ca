/*
 * Plain holder for a group row: its id, total steps and member count. It is filled by
 * PedometerDB.loadGroup and written back by saveGroup or updateGroup; saveGroup does not store the
 * id.
 */
package com.bit.pedometer.model;

/**
 * 组队：总步数和成员数量。id 是数据库 groups 表的行号（从1开始）
 */
public class Group {

	private int id;
	/** 组内总步数 */
	private int total_number;
	/** 成员数量 */
	private int member_number;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTotal_number() {
		return total_number;
	}

	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}

	public int getMember_number() {
		return member_number;
	}

	public void setMember_number(int member_number) {
		this.member_number = member_number;
	}
}
