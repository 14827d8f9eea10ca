/*
 * Plain holder for one line of the growth-value record: date, description and score, all kept as
 * strings, including the score.
 */
package com.lorvazo.ican100.bean;

/**
 * 成长值记录的一行
 */
public class MyScoreInfo {
	/** 日期 */
	private String date;
	/** 说明 */
	private String detail;
	/** 分数 */
	private String score;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
