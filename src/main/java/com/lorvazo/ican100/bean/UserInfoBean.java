/*
 * Holds a user-info reply of an error code, a message and one UserInfoData record of profile
 * fields. Unlike the other reply beans here, it has a full constructor and setters at both levels,
 * so code can build and change it. Both classes are Serializable.
 */
package com.lorvazo.ican100.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

	private int err;
	private String msg;
	private UserInfoData userinfo;
	
	/**
	 * Stores the three values as given, with no checks; a null userinfo stays null and getUserinfo
	 * returns it.
	 */
	public UserInfoBean(int err, String msg, UserInfoData userinfo) {
		super();
		this.err = err;
		this.msg = msg;
		this.userinfo = userinfo;
	}
	
	@Override
	public String toString() {
		return "UserInfoBean [err=" + err + ", msg=" + msg + ", userinfo="
				+ userinfo + "]";
	}

	public int getErr() {
		return err;
	}

	public void setErr(int err) {
		this.err = err;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UserInfoData getUserinfo() {
		return userinfo;
	}

	/**
	 * Replaces the held reference; the passed record itself is stored, not a copy.
	 */
	public void setUserinfo(UserInfoData userinfo) {
		this.userinfo = userinfo;
	}
	
	/**
	 * Non-static inner class, so build it from an existing bean, as in bean.new UserInfoData(...).
	 * Serializing it also writes the enclosing UserInfoBean.
	 */
	public class UserInfoData implements Serializable{
		
		private String achievement;//成就
		private String create_time;//创建时间
		private String headpic;//头像
		private String id;//id
		private String nickname;//昵称
		private String recode;
		private String recommended;//uid
		private String rytoken;//用户标致
		private String score;//分数(等级)
		private String sex;//性别
		private String totalscore;//任务总分
		private String username;
		private String update_time;//修改时间
		
		/**
		 * All thirteen parameters are Strings, so the compiler cannot catch a swapped pair. Pass
		 * them in this order: achievement, create_time, headpic, id, nickname, recode,
		 * recommended, rytoken, score, sex, totalscore, username, update_time.
		 */
		public UserInfoData(String achievement, String create_time,
				String headpic, String id, String nickname, String recode,
				String recommended, String rytoken, String score, String sex,
				String totalscore, String username, String update_time) {
			super();
			this.achievement = achievement;
			this.create_time = create_time;
			this.headpic = headpic;
			this.id = id;
			this.nickname = nickname;
			this.recode = recode;
			this.recommended = recommended;
			this.rytoken = rytoken;
			this.score = score;
			this.sex = sex;
			this.totalscore = totalscore;
			this.username = username;
			this.update_time = update_time;
		}
		public String getAchievement() {
			return achievement;
		}
		public void setAchievement(String achievement) {
			this.achievement = achievement;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getHeadpic() {
			return headpic;
		}
		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getRecode() {
			return recode;
		}
		public void setRecode(String recode) {
			this.recode = recode;
		}
		public String getRecommended() {
			return recommended;
		}
		public void setRecommended(String recommended) {
			this.recommended = recommended;
		}
		public String getRytoken() {
			return rytoken;
		}
		public void setRytoken(String rytoken) {
			this.rytoken = rytoken;
		}
		/**
		 * Returned as the raw String, so parse it before comparing or adding scores.
		 */
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getSex() {
			return sex;
		}
		public void setSex(String sex) {
			this.sex = sex;
		}
		public String getTotalscore() {
			return totalscore;
		}
		public void setTotalscore(String totalscore) {
			this.totalscore = totalscore;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getUpdate_time() {
			return update_time;
		}
		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
		
		/**
		 * Prints all thirteen fields under the label UserInfo rather than the class name.
		 */
		@Override
		public String toString() {
			return "UserInfo [achievement=" + achievement + ", create_time="
					+ create_time + ", headpic=" + headpic + ", id=" + id
					+ ", nickname=" + nickname + ", recode=" + recode
					+ ", recommended=" + recommended + ", rytoken=" + rytoken
					+ ", score=" + score + ", sex=" + sex + ", totalscore="
					+ totalscore + ", username=" + username + ", update_time="
					+ update_time + "]";
		}
	}
}
