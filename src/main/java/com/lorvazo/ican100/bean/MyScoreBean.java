/*
 * Wraps a reply of an error code, a message and one Data object describing a user's score and
 * level.
 */
package com.lorvazo.ican100.bean;

public class MyScoreBean {
	
	private int err;
	private String msg;
	private Data data;
	
	public int getErr() {
		return err;
	}
	public String getMsg() {
		return msg;
	}
	public Data getData() {
		return data;
	}
	@Override
	public String toString() {
		return "MyScoreBean [err=" + err + ", msg=" + msg + ", data=" + data
				+ "]";
	}
	
	/**
	 * Score and level numbers are ints that default to 0 when unset, while poor_score is a String
	 * that needs parsing before any arithmetic. Each instance needs an enclosing MyScoreBean.
	 */
	public class Data{
		
		private String headpic;//头像
		private String levelname;//等级名称
		private int score;//分数
		private int levelnum;//等级数字
		private int levelnum_max;//最大等级
		private String poor_score;//距离下一等级需要的分数
		
		public String getHeadpic() {
			return headpic;
		}
		public String getLevelname() {
			return levelname;
		}
		public int getScore() {
			return score;
		}
		public int getLevelnum() {
			return levelnum;
		}
		public int getLevelnum_max() {
			return levelnum_max;
		}
		public String getPoor_score() {
			return poor_score;
		}
		
		@Override
		public String toString() {
			return "Data [headpic=" + headpic + ", levelname=" + levelname
					+ ", score=" + score + ", levelnum=" + levelnum
					+ ", levelnum_max=" + levelnum_max + ", poor_score="
					+ poor_score + "]";
		}
	}
}
