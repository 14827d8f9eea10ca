/*
 * Holds a float distance and an int time count as a mutable pair; both stay zero until their
 * setters are called.
 */
package com.lorvazo.ican100.entity;

/**
 * 运动数据实体类
 * 
 */
public class SportsData {
	/** 当前的行程 */
	private float distances;
	/** 当前的运动时间 */
	private int times;

	public float getDistances() {
		return distances;
	}

	public void setDistances(float distances) {
		this.distances = distances;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
