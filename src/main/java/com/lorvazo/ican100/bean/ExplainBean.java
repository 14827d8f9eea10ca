/*
 * Wraps a reply of an error code, a message and a list of level entries, each with id, level,
 * name, number and maximum kept as strings.
 */
package com.lorvazo.ican100.bean;

import java.util.List;

/**
 * There is no constructor or setter, so the fields stay 0 or null unless written by reflection.
 */
public class ExplainBean {
	
	private int err;
	private String msg;
	private List<Data> data;
	
	@Override
	public String toString() {
		return "ExplainBean [err=" + err + ", msg=" + msg + ", data=" + data
				+ "]";
	}
	public int getErr() {
		return err;
	}
	public String getMsg() {
		return msg;
	}
	public List<Data> getData() {
		return data;
	}

	/**
	 * Non-static inner class, so every instance needs an enclosing ExplainBean.
	 */
	public class Data{
		
		private String id;
		private String level;
		private String levelname;
		private String levelnum;
		private String levelnum_max;
		
		public String getId() {
			return id;
		}
		public String getLevel() {
			return level;
		}
		public String getLevelname() {
			return levelname;
		}
		public String getLevelnum() {
			return levelnum;
		}
		public String getLevelnum_max() {
			return levelnum_max;
		}
		
		@Override
		public String toString() {
			return "Data [id=" + id + ", level=" + level + ", levelname="
					+ levelname + ", levelnum=" + levelnum + ", levelnum_max="
					+ levelnum_max + "]";
		}
	}
}
