/*
 * Wraps a reply of an error code, a message and a list of rules, each pairing an action id with a
 * score and a title.
 */
package com.lorvazo.ican100.bean;

import java.util.List;

public class ScoreRuleBean {
	
	private int err;
	private String msg;
	private List<Data> data;
	
	@Override
	public String toString() {
		return "ScoreRuleBean [err=" + err + ", msg=" + msg + ", data=" + data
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
	 * All three fields are Strings with getters only, so the score needs parsing before
	 * arithmetic.
	 */
	public class Data{
		
		private String action_id;
		private String score;
		private String title;
		
		public String getAction_id() {
			return action_id;
		}
		public String getScore() {
			return score;
		}
		public String getTitle() {
			return title;
		}
		
		@Override
		public String toString() {
			return "Data [action_id=" + action_id + ", score=" + score
					+ ", title=" + title + "]";
		}
	}
}
