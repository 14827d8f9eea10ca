/*
 * Wraps a reply of an error code, a message and a list of rewards, each with id, days, name, cost,
 * creation time, status and image.
 */
package com.lorvazo.ican100.bean;

import java.io.Serializable;
import java.util.List;

public class TaskAwardBean implements Serializable{
	
	private int err;
	private String msg;
	private List<MyReward> myreward;
	
	public int getErr() {
		return err;
	}
	public String getMsg() {
		return msg;
	}
	public List<MyReward> getMyreward() {
		return myreward;
	}
	
	/**
	 * Non-static inner class, so each MyReward keeps a hidden reference to its enclosing
	 * TaskAwardBean, and serializing one reward writes the whole outer bean too.
	 */
	public class MyReward implements Serializable{
		
		private int id;
		private String days;
		private String name;
		private String cost;
		private String create_time;
		private int status;
		private String img;
		public int getId() {
			return id;
		}
		public String getDays() {
			return days;
		}
		public String getName() {
			return name;
		}
		public String getCost() {
			return cost;
		}
		public String getCreate_time() {
			return create_time;
		}
		public int getStatus() {
			return status;
		}
		public String getImg() {
			return img;
		}
	}
}
