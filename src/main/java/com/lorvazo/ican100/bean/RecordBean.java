/*
 * Wraps a reply of an error code, a message and a list of records, each with id, score, level
 * title, creation time and action id.
 */
package com.lorvazo.ican100.bean;

import java.util.List;

public class RecordBean {
	
	private int err;
	private String msg;
	private List<Data> data;
	
	@Override
	public String toString() {
		return "RecordBean [err=" + err + ", msg=" + msg + ", data=" + data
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
	 * Every field, score and create_time included, is a String, so numbers and times must be
	 * parsed before use; each instance needs an enclosing RecordBean.
	 */
	public class Data{
		
		private String id;
		private String score;
		private String level_title;
		private String create_time;
		private String action_id;
		
		public String getId() {
			return id;
		}
		public String getScore() {
			return score;
		}
		public String getLevel_title() {
			return level_title;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getAction_id() {
			return action_id;
		}
		
		@Override
		public String toString() {
			return "Data [id=" + id + ", score=" + score + ", level_title="
					+ level_title + ", create_time=" + create_time
					+ ", action_id=" + action_id + "]";
		}
	}
}
