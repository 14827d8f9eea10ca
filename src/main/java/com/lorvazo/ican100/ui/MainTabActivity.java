/*
 * Runs the app's main screen: a ViewPager of four fragments under a bottom bar of icon and label
 * pairs, kept in step by onTabClicked, which both taps and swipes route into. On creation it
 * connects the RongIM chat client, installs gallery and camera input extensions for private chats,
 * registers a receiver that finishes the activity, and loads the first local user. If no user is
 * stored, it seeds groups and a default user with a zero-step record for today. It also takes
 * camera, gallery and crop results, uploads the cropped head picture, and on success shows it and
 * posts the returned file name to the user-info endpoint.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.pedometer.db.PedometerDB;
import com.bit.pedometer.fragment.tools.PictureUtil;
import com.bit.pedometer.model.Group;
import com.bit.pedometer.model.Step;
import com.bit.pedometer.model.User;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.adapter.MyViewPagerAdapter;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.fragment.Fragment100days;
import com.lorvazo.ican100.fragment.FragmentCircle;
import com.lorvazo.ican100.fragment.FragmentMy;
import com.lorvazo.ican100.fragment.FragmentSports;
import com.lorvazo.ican100.rongyun.MyConnectionStatusListener;
import com.lorvazo.ican100.rongyun.MyConversationBehaviorListener;
import com.lorvazo.ican100.rongyun.MyImageUtils;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.ImageUtils;
import com.lorvazo.ican100.utils.LogUtils;
import com.lorvazo.ican100.utils.ToastUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainTabActivity extends FragmentActivity {

	/**
	 * Both arrays are indexed 0 to 3 in the same order as the fragments list, so pager position n,
	 * imagebuttons[n] and textviews[n] all describe one tab.
	 */
	private ImageView[] imagebuttons;
	private TextView[] textviews;

	private PagerAdapter mAdapter;
	private ViewPager pager;
	private ArrayList<Fragment> fragments;
	/**
	 * Static, so the value outlives this activity instance; null means no local user has been
	 * loaded, and initStep sets it to "1" after creating the default user.
	 */
	public static String myObjectId = null;
	/**
	 * Set from the crop result and also copied to MyApplication.headuri.
	 */
	private Uri mHeaduri;
	/**
	 * Absolute file path of the cropped picture; it is both decoded for display and sent as the
	 * upload file.
	 */
	private String pathjpg;
	private String path;
	private PedometerDB pedometerDB;
	private User user = null;
	private Group group = null;
	/**
	 * index is the tab just chosen and currentTabIndex the tab still styled as selected;
	 * onTabClicked swaps the styles and then copies index into currentTabIndex.
	 */
	private int index;
	private int currentTabIndex;
	/**
	 * Downscaled copy of the cropped picture, held so the upload callback can show it once the
	 * server confirms.
	 */
	private Bitmap bitmap;
	private ExitListenerReceiver exitre;
	/**
	 * Read once when the instance is constructed; connect() hands it to RongIM.
	 */
	String token = MyApplication.ryToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connect();
		// Private conversations get an extension panel with exactly these two entries, gallery
		// image and camera, set through resetInputExtensionProvider.
		InputProvider.ExtendProvider[] provider = {new ImageInputProvider(RongContext.getInstance()), new CameraInputProvider(RongContext.getInstance()),};
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
		RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener(this));

		// The connection status listener is installed only when RongIM has both an instance and a
		// client.
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
			RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener(this));
		}
		// The receiver registered here is unregistered in onDestroy, so each created activity
		// registers and releases exactly one receiver.
		RegListener();
		super.setContentView(R.layout.activity_main_tab);
		//得到数据库对象
		pedometerDB = PedometerDB.getInstance(MainTabActivity.this);
		// loadFirstUser is called twice. When it returns null, the static myObjectId keeps
		// whatever value it already had, which decides the branch below.
		if (pedometerDB.loadFirstUser() != null)
			MainTabActivity.myObjectId = pedometerDB.loadFirstUser().getObjectId();

		// 选择项集合
		imagebuttons = new ImageView[4];
		imagebuttons[0] = (ImageView) findViewById(R.id.ib_100days);
		imagebuttons[1] = (ImageView) findViewById(R.id.ib_sports);
		imagebuttons[2] = (ImageView) findViewById(R.id.ib_circle);
		imagebuttons[3] = (ImageView) findViewById(R.id.ib_my);

		//icon文字
		textviews = new TextView[4];
		textviews[0] = (TextView) findViewById(R.id.tv_100days);
		textviews[1] = (TextView) findViewById(R.id.tv_sports);
		textviews[2] = (TextView) findViewById(R.id.tv_circle);
		textviews[3] = (TextView) findViewById(R.id.tv_my);

		pager = (ViewPager) findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		// List order fixes the page order; the index mapping in onTabClicked and the two view
		// arrays must follow the same order.
		fragments.add(new Fragment100days(this));
		fragments.add(new FragmentSports(this));
		fragments.add(new FragmentCircle());
		fragments.add(new FragmentMy(this));

		mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(mAdapter);
		// A swipe selects the tab of the page it shows, as a tap does.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The icon's parent container is passed so that its id (the re_* views) can be
				// matched in onTabClicked; this depends on each icon sitting directly inside its
				// re_* container.
				onTabClicked((View) imagebuttons[position].getParent());
			}
		});

		//如果已有用户，则直接访问
		if (myObjectId != null) {
			// 0xFFFF8823 is the selected label colour; onTabClicked resets a previous label to
			// 0xFF333333.
			pager.setCurrentItem(0);
			imagebuttons[0].setSelected(true);
			textviews[0].setTextColor(0xFFFF8823);
			index = 0;
			currentTabIndex = 0;
		} else {
			//	实例化groud
			Group group = new Group();
			//向数据库的groups表存入组对象
			group.setTotal_number(0);
			group.setMember_number(0);
			pedometerDB.saveGroup(group);
			group.setTotal_number(0);
			group.setMember_number(0);
			pedometerDB.saveGroup(group);
			group.setTotal_number(0);
			group.setMember_number(0);
			pedometerDB.saveGroup(group);

			imagebuttons[0].setSelected(true);
			textviews[0].setTextColor(0xFFFF8823);

			pager.setCurrentItem(0);
			index = 0;
			currentTabIndex = 0;

			// Reached only when myObjectId is null, so initStep takes its branch that creates the
			// default user.
			initStep();
		}
	}

	/**
	 * 首次使用初始化
	 */
	public void initStep() {
		// When an id is known, the only effect is to load that user into the field.
		if (myObjectId != null) {
			user = pedometerDB.loadUser(myObjectId);

		} else {
			//给个一般初始值
			user = new User();
			user.setName("姓名");
			// Integer.valueOf("55") gives 55, so weight and step length both start at 55.
			user.setWeight(Integer.valueOf("55"));
			user.setSensitivity(10);
			user.setSex("男");
			// The default drawable is converted to a bitmap and then to bytes so the picture can
			// be stored in the user row.
			Bitmap bitmapInit = PictureUtil.drawable2Bitmap(getApplicationContext().getResources().getDrawable(R.drawable.default_picture));
			user.setPicture(PictureUtil.Bitmap2Byte(bitmapInit));
			user.setStep_length(Integer.valueOf("55"));
			user.setGroupId(1);

			//更改成员数量
			group = pedometerDB.loadGroup(1);
			group.setMember_number(1);
			pedometerDB.updateGroup(group);

			//设置唯一id
			user.setObjectId("1");
			myObjectId = user.getObjectId();
			//存入数据库
			pedometerDB.saveUser(user);

			//初始化当前天的步数记录
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Step stepDb = new Step();
			stepDb.setDate(sdf.format(new Date()));
			stepDb.setUserId(myObjectId);
			stepDb.setNumber(0);
			pedometerDB.saveStep(stepDb);
		}
	}

	/**
	 * 重置底部选择状态
	 *
	 * @param view
	 */
	public void onTabClicked(View view) {
		// Maps the container id to a page index. An id that matches none of the four cases leaves
		// index at its previous value.
		switch (view.getId()) {
			case R.id.re_100days:
				index = 0;
				break;
			case R.id.re_sports:
				index = 1;
				break;
			case R.id.re_circle:
				index = 2;
				break;
			case R.id.re_my:
				index = 3;
				break;
		}

		// setCurrentItem is called only when the page changes. A call that moves the pager can
		// trigger onPageSelected, which routes back here with the same index.
		if (currentTabIndex != index) {
			pager.setCurrentItem(index); //滑到此页
		}

		// The old tab is cleared before the new one is set. When both indexes are equal, the tab
		// is deselected and then reselected, so repeated calls end in the same state.
		imagebuttons[currentTabIndex].setSelected(false);
		imagebuttons[index].setSelected(true);

		textviews[currentTabIndex].setTextColor(0xFF333333); //之前的页面的字体颜色
		textviews[index].setTextColor(0xFFFF8823); //当前键的字体颜色
		currentTabIndex = index;
	}

        //连接融云服务器
    private void connect() {
        // Connects only in the process whose name equals the package name, which is the app's
        // default process, so other processes of the app do not open a chat connection.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    // An incorrect token and a connection error show the same network toast and
                    // differ only in what they log.
                    Toast.makeText(MainTabActivity.this, "网络不给力！查看网络!", Toast.LENGTH_SHORT).show();
                    LogUtils.e("Token 已经过期，您需要向 App Server 重新请求一个新的");
                }
                @Override
                public void onSuccess(String userid) {
	                LogUtils.e("连接融云成功  当前userid是   "+userid);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(MainTabActivity.this, "网络不给力！查看网络!", Toast.LENGTH_SHORT).show();
                    LogUtils.e("token连接失败,错误码，可到官网 查看错误码对应的注释：" + errorCode);
                }
            });

        }
    }

        /**
         * 点击切换页面
         */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Page fixed at construction. A click moves the pager, and the pager's listener restyles
         * the tab bar.
         */
        private int index = 0;

        public MyOnClickListener(int currenttabindex) {
            index = currenttabindex;
        }

        @Override
        public void onClick(View v) {
            pager.setCurrentItem(index);
        }
    }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back sends the whole task to the background instead of finishing, so this activity
            // and its fragments stay alive. Other keys get the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                moveTaskToBack(true);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }


        /*处理拍照、图库和裁剪的返回结果，裁剪后上传头像*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.e("拍照，图库的onactivityresult成功回调");
        // A cancelled camera, gallery or crop returns here without doing anything.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        switch (requestCode) {
            // The intent data is not used for a camera result; cropping uses the URI that
            // MyImageUtils stored when the camera was launched.
            case MyImageUtils.REQUEST_CAMERA:
                //直接用原来的拍照结果的uri裁剪
                if (MyImageUtils.imageUriFromCamera != null) {
                    MyImageUtils.cropImage(this, MyImageUtils.imageUriFromCamera);
                }
                break;
            case MyImageUtils.REQUEST_GALLERY:
                //通过图库获取图片，并裁剪
                if (data != null && data.getData() != null) {
                    MyImageUtils.cropImage(this, data.getData());
                }
                break;
            // The crop result is read from MyImageUtils.cropImageUri rather than from the returned
            // intent.
            case MyImageUtils.REQUEST_CROP:
                if (MyImageUtils.cropImageUri != null) {
	                /*获取裁剪后图片的原始uri*/
                    mHeaduri = MyImageUtils.cropImageUri;
                    LogUtils.e("裁剪后的结果  URL:" + mHeaduri);
                    MyApplication.headuri = mHeaduri;

                    pathjpg = ImageUtils.getAbsoluteImagePath(this, mHeaduri);
                    LogUtils.e("裁剪后的结果 pathjpg:" + pathjpg);

                    // Decoded at reduced size (see getSmallBitmap) for display only; the file at
                    // pathjpg is uploaded unchanged.
                    bitmap = getSmallBitmap(pathjpg);
                    LogUtils.e("裁剪后的结果 bitmap:" + bitmap);

                    File imgFile = new File(pathjpg);

                    HttpTools http = HttpTools.getInstance();
                    JSONObject jsonObject = new JSONObject();

                    // The request carries a JSON string in the form field "param", with user_id
                    // from MyApplication and "use" set to "head", and the image file in the field
                    // "pic".
                    try {
                        int userid = MyApplication.userId;

                        jsonObject.put("user_id", userid);
                        jsonObject.put("use", "head");


                        RequestParams params = new RequestParams();

                        LogUtils.e("imgFile:" + imgFile);

                        params.addBodyParameter("param", jsonObject.toString());
                        params.addBodyParameter("pic", imgFile);

                        http.send(
                                HttpRequest.HttpMethod.POST,
                                UrlManager.URL_OTHERS_DOUPLOAD,
                                params,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isUploading) {
                                        LogUtils.e("头像上传   onLoading");
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String result = responseInfo.result;
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            int err = jsonObject.getInt("err");
                                            String msg = jsonObject.getString("msg");
                                            // An err of 0 means the upload was accepted. The
                                            // earlier decoded bitmap is shown, and the server's
                                            // picname is stored with a second request. Any other
                                            // err shows the server's msg.
                                            if (err == 0) {
                                                String picname = jsonObject.getString("picname");
                                                FragmentMy.showNewHead(bitmap);

                                                //将头像文件名保存到用户资料
                                                saveUserData(picname);

                                            }else {
                                                ToastUtil.show(getApplication(),msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtil.show(getApplication(), "未知错误");
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        // A failed upload is only logged, and the user sees
                                        // nothing.
                                        LogUtils.e("头像上传12  onFailure");
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Posts user_id and headpic (the file name returned by the upload) to URL_SETINFO. The user
     * sees feedback only as a toast on request failure or on a nonzero err.
     */
    private void saveUserData(String picname) {
        HttpTools httptools = HttpTools.getInstance();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("user_id", MyApplication.userId);
            jsonObject.put("headpic", picname);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestParams params = new RequestParams();

        params.addBodyParameter("param",jsonObject.toString());

        httptools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_SETINFO, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MainTabActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject!=null) {
                        int err = jsonObject.getInt("err");
                        Log.e("TAG",err+"Mymine");
                        if(err!=0){
                            Toast.makeText(MainTabActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Decodes in two passes: the first reads only the image bounds without pixels, and the second
     * decodes for real using the sample size worked out from those bounds.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Targets at least 480 by 800 pixels.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);


        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while the next halving still meets both minimums. For a 2000 by 3000 image, size
        // 2 gives 1000 by 1500, which passes; size 4 would give 500 by 750, and 750 is below 800,
        // so the result is 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }


        /*裁剪后上传*/
    private void uploadImg() {

        HttpTools http = HttpTools.getInstance();
        JSONObject jsonObject = new JSONObject();

        try {
            int userID = MyApplication.userId;

            jsonObject.put("user_id", userID);
            jsonObject.put("use", "head");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oschina/Camera/";
        String theThumbnail = savePath + pathjpg;
        File imgFile = new File(theThumbnail);

        LogUtils.e("头像上传  imgFile    " + imgFile);

        RequestParams params = new RequestParams();

        params.addBodyParameter("param", jsonObject.toString());
        params.addBodyParameter("pic", pathjpg);

        LogUtils.e("maintabactivity  上传图片params   " + params);

        http.send(
                HttpRequest.HttpMethod.POST,
                UrlManager.URL_OTHERS_DOUPLOAD,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        LogUtils.e("头像上传   onLoading");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        LogUtils.e("头像上传 Gosn:" + result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int err = jsonObject.getInt("err");
                            jsonObject.getString("msg");

                            if (err == 0) {
                                LogUtils.e("头像上传   onSuccess");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("头像上传  onFailure");
                    }
                });
    }



        /*注册退出监听事件*/
    public void RegListener(){
        exitre=new ExitListenerReceiver();
        IntentFilter intentfilter=new IntentFilter();
        // The action is the package name plus ".ExitListenerReceiver"; a broadcast with exactly
        // that action finishes this activity.
        intentfilter.addAction(getPackageName()+"."+ ExitListenerReceiver.class.getSimpleName());//intent属性
        registerReceiver(exitre, intentfilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitre);
    }

    /*广播接收器*/
    class ExitListenerReceiver extends BroadcastReceiver {

        //	BroadcastReceiver接收到广播后，就会调用onReceive方法。
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish() leads to onDestroy, which unregisters this receiver.
            finish();
            LogUtils.e("注册退出事件监听，安全退出");
        }

    }

}
