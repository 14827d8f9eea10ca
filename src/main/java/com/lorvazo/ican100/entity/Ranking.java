/*
 * Read-only leaderboard row. Name, avatar, steps and distance are kept as strings, and only the
 * position is an int.
 */
package com.lorvazo.ican100.entity;

/**
 * 排行榜中的一行
 */
public class Ranking {
	private String name;
	private String headpic;
	/** 步数 */
	private String setpnum;
	/** 距离（米，整数） */
	private String distance;
	/** 名次 */
	private int ranking;

	public String getName() {
		return name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getSetpnum() {
		return setpnum;
	}

	public String getDistance() {
		return distance;
	}

	public int getRanking() {
		return ranking;
	}
}
