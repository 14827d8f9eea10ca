/*
 * Leaderboard reply pairing the caller's own Ranking with the full list; either one is null if it
 * was never set.
 */
package com.lorvazo.ican100.entity;

import java.util.ArrayList;

/**
 * 排行榜返回数据：自己的排名和列表
 */
public class RankingResult {
	private Ranking myranking;
	private ArrayList<Ranking> rankinglist;

	public Ranking getMyranking() {
		return myranking;
	}

	public ArrayList<Ranking> getRankinglist() {
		return rankinglist;
	}
}
