/*
 * Shared constants: distinct int codes for a camera (1) or album (2) picture source, a picture
 * directory name, and string keys for user name, password and photo path.
 */
package com.lorvazo.ican100.base;

public class Constant {
	
	/**
	 * 照片路径
	 */
	public final static String STORAGE_PATH = "storagepath";
	
	/**
	 *  使用照相机得到图片
	 */
	public final static int SELECT_PIC_BY_TAKE_PHOTO = 1;
	/**
	 * 使用相册得到图片
	 */
    public final static int SELECT_PIC_BY_PICK_PHOTO = 2;
    
    /**
	 * 图片目录
	 */
	public final static String PICTURE_DIRECTORY = "/jianchiduanlian";
	
	/** 用户信息****/
    public static final String KEY_NAME = "user_name";//登陆用户名
    public static final String KEY_PWD = "user_pwd";//登陆密码
    public static final String KEY_PHOTO_PATH = "photo_path";//照片路径
	
}
