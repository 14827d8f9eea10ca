/*
 * Builds every server endpoint as one base address plus a fixed path, each string fixed once when
 * the class is first initialised.
 */
package com.lorvazo.ican100.base;

public class UrlManager {
	
	/**
	 * Taken from the ican100.api system property, or the built-in address if it is unset. It must
	 * end with a slash because paths are appended with no separator: a base of X/ gives URL_LOGIN
	 * as X/user/login. It is read once, so changing the property later alters no URL.
	 */
	private static final String URL_BASE = System.getProperty("ican100.api", "https://203.0.113.10/api/");
	
	/**
	 * URL_BASE is not a compile-time constant, so static initialisers run in declaration order and
	 * it must stay above these lines. Moved below them, each would see null and become, for
	 * example, nulluser/login.
	 */
	public static String URL_GET_CHECKCODE = URL_BASE+"userauth/getVerify";//获取验证码
	public static String URL_REGISTER = URL_BASE+"user/register";//注册
	public static String URL_LOGIN = URL_BASE+"user/login";//登陆
	public static String URL_CHECKCODE = URL_BASE+"userauth/checkVerify";//验证验证码
	public static String URL_SETTING_NEWPASS = URL_BASE+"user/findPass";//设置新密码
	
	public static String URL_FRIENDS_LIST = URL_BASE+"friend/getMyfriends";
	
	public static String URL_ACTIVITY_INDEX = URL_BASE+"activity/index";//动态广播列表
	public static String URL_ACTIVITY_DETAIL = URL_BASE+"activity/detail";//动态广播详情
	
	public static String URL_SPORT_RECORDSPORT = URL_BASE+"sport/recordSport";//记录运动信息
	public static String URL_OTHERS_ADDSHARE = URL_BASE+"others/addShare";//分享
	public static String URL_OTHERS_DOUPLOAD = URL_BASE+"others/doUpload";//图片上传
	public static String URL_OBTAIN_TASK = URL_BASE+"task/getTask";//获取任务列表
	public static String URL_OPEN_TASK = URL_BASE+"task/startTask";//开启任务
	public static String URL_USERINFO = URL_BASE+"mine/userInfo";//获取用户信息
	public static String URL_RANKING_RANKINGLIST = URL_BASE+"ranking/rankingList";//获取排名
	public static String URL_FINISHTASK = URL_BASE+"task/finishTask";//任务初始化领取任务
	public static String URL_SAVE_MYFRIENDS = URL_BASE+"save/myFriends";//好友拯救(我的好好友)
	public static String URL_SAVEFRIEND = URL_BASE+"save/saveFriend";//好友拯救(申请好友拯救)
	public static String URL_MYREWARD = URL_BASE+"mine/myReward";//个人奖励
	public static String URL_RECEIVEREWARD = URL_BASE+"mine/receiveReward";//领取奖励
	public static String URL_SETINFO = URL_BASE+"mine/setInfo";// 设置用户信息
	public static String URL_EDITPASS = URL_BASE+"mine/editPass";//修改密码
	public static String URL_OTHERS_APPVERSION = URL_BASE+"others/appVersion";//android App 最新 版本信息接口
	public static String URL_KPI_MYSCORE = URL_BASE+"kpi/my_score";//中间页我的得分
	public static String URL_KPI_SCORE_RULE = URL_BASE+"kpi/score_rule";//规则页得分
	public static String URL_KPI_INDEX = URL_BASE+"kpi/index";//得分总页面
	public static String URL_KPI_INTEGRAL_LIST = URL_BASE+"kpi/integral_list";//成长值记录
	public static String URL_SAVE_MYINTERRUPT = URL_BASE+"save/myInterrupt";//好友拯救（我的打断列表）
	public static String URL_SAVE_SAVEME = URL_BASE+"save/saveMe";//好友拯救（我打断的列表）
	public static String URL_FEEDBACK = URL_BASE+"mine/feedBack";//反馈接口
	
	/**
	 * Friend search and friend-request endpoints, sharing the friend/ prefix with
	 * URL_FRIENDS_LIST.
	 */
	public static String URL_FRIEND_FINDFRIENDS = URL_BASE+"friend/findFriends";//根据用户名搜索好友用户信息
	public static String URL_FRIEND_FRIENDAPPLY = URL_BASE+"friend/friendApply";//添加好友
	public static String URL_FRIEND_ADDMINELIST = URL_BASE+"friend/addMineList";//添加好友申请列表
	public static String URL_FRIEND_RESPONDAPPLY = URL_BASE+"friend/respondApply";//对待好友申请
	public static String URL_FRIEND_DELAPPLY = URL_BASE+"friend/delApply";//删除好友申请
	
	public static String URL_BINDINGMOBILE = URL_BASE+"mine/bindingMobile";//个人中心（绑定手机）
	public static String URL_CANCELTASK = URL_BASE+"task/cancelTask";//取消当前任务
}
