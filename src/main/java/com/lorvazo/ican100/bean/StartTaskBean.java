/*
 * Wraps a reply of an error code, a message and one Task. The Task holds an Achievement, a Reward,
 * a list of Week entries and its started flag. Every nested type is a non-static inner class, so
 * each instance needs an enclosing StartTaskBean.
 */
package com.lorvazo.ican100.bean;

import java.util.List;

public class StartTaskBean {
	
	private int err;
	private String msg;
	private Task task;
	
	public int getErr() {
		return err;
	}
	public String getMsg() {
		return msg;
	}
	public Task getTask() {
		return task;
	}
	
	@Override
	public String toString() {
		return "StartTaskBean [err=" + err + ", msg=" + msg + ", task=" + task
				+ "]";
	}

	public class Task{
		
		private Achievement achievement;
		private Reward reward;
		private List<Week> week;
		private int todone;//0-未开始任务；1-已经开启任务
		
		public Achievement getAchievement() {
			return achievement;
		}
		public Reward getReward() {
			return reward;
		}
		public List<Week> getWeek() {
			return week;
		}
		
		public int getTodone() {
			return todone;
		}
		@Override
		public String toString() {
			return "Task [achievement=" + achievement + ", reward=" + reward
					+ ", week=" + week + ", todone=" + todone + "]";
		}
	}
	
	/**
	 * One entry of the week list; left unset, done and status default to 0, which reads as not
	 * opened and not completable.
	 */
	public class Week{
		
		private int days;
		private int done;//0-未开启状态；1-已开启状态
		private int id;
		private int status;//1为可完成，待点击，0为不可完成，不可点击
		private int typeid;//1 知识，2 运动，3 鼓励，4 帮助
		public int getDays() {
			return days;
		}
		public int getDone() {
			return done;
		}
		public int getId() {
			return id;
		}
		public int getStatus() {
			return status;
		}
		public int getTypeid() {
			return typeid;
		}
		@Override
		public String toString() {
			return "Week [days=" + days + ", done=" + done + ", id=" + id
					+ ", status=" + status + ", typeid=" + typeid + "]";
		}
	}
	
	/**
	 * Both values are kept as Strings, so they need parsing before arithmetic.
	 */
	public class Reward{
		
		private String today;
		private String week;
		public String getToday() {
			return today;
		}
		public String getWeek() {
			return week;
		}
		
		@Override
		public String toString() {
			return "Reward [today=" + today + ", week=" + week + "]";
		}
	}
	
	public class Achievement{
		
		private String name;
		private int status;
		private String img;
		public String getName() {
			return name;
		}
		public int getStatus() {
			return status;
		}
		public String getImg() {
			return img;
		}
		
		@Override
		public String toString() {
			return "Achievement [name=" + name + ", status=" + status
					+ ", img=" + img + "]";
		}
	}
}
