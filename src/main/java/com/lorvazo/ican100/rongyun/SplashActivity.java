/*
 * Plays a one-second fade-and-scale intro, then uses cached values to pick the next screen. If the
 * guide flag is unset it opens the guide; if phone and password are cached it does a password
 * login, and otherwise a third-party login from the cached nickname, headpic and open_id, or the
 * manual login screen when any of those three is missing. Both logins POST a JSON string as the
 * "param" field to UrlManager.URL_LOGIN. A reply with err 0 stores user id, ryToken and Recode in
 * static MyApplication fields and opens MainTabActivity; an empty reply or nonzero err opens
 * manual login; a network failure opens MainTabActivity with the cached id, token and recode.
 * Every branch calls finish().
 */
package com.lorvazo.ican100.rongyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.EntityBase;
import com.lorvazo.ican100.ui.LoginByUserNameAndPassWordActivity;
import com.lorvazo.ican100.ui.MainTabActivity;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private RelativeLayout rl_splash_rootview;
    /**
     * Keys under which CacheUtils stores the values read in onAnimationEnd; the key strings must
     * stay unchanged, or values already cached under the old keys would no longer be found.
     */
    public static final String MUSERID = "muserid";
    public static final String BDTOKEN = "bdtoken";
    public static final String HEADPIC = "headpic";
    public static final String NICKNAME = "nickname";
    public static final String OPEN_ID = "open_id";
    public static final String PHONEDATA = "phonedata";
    public static final String PWDDATA = "pwaedata";
    /**
     * Boolean flag; while it is false, the intro leads to GuideActivity and no login is tried.
     */
    public static final String GET_START_DATA = "get_start_data";
    public static final String RECODE = "recode";

    /**
     * Filled in onAnimationEnd and read afterwards by loginLocal, loginSdk and their network
     * callbacks, so they must be loaded before either login runs.
     */
    private String phone;
    private String pwd;
    private String headpic;
    private String nickname;
    private String open_id;
    private String mryToken;
    private int muserId;
    private String mrecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        ShareSDK.initSDK(this);

        rl_splash_rootview = (RelativeLayout) findViewById(R.id.rl_splash_rootview);
        // Scales from 0 to full size on both axes around the view's own centre (0.5f of its width
        // and height), so the layout grows outward from the middle.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1000);
        // Keeps the finished state (full size, fully opaque) after the animation ends instead of
        // snapping back to the start values.
        sa.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        // false means each child keeps its own interpolator rather than sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(sa);
        rl_splash_rootview.startAnimation(animationSet);

        // Attached right after startAnimation; the animation only starts on a later drawn frame,
        // so onAnimationEnd still reaches this listener.
        animationSet.setAnimationListener(new MyAnimationListener());


    }


    /**
     * Inner, not static, so it can write the activity's fields and call startActivity and finish
     * on it.
     */
    class MyAnimationListener implements Animation.AnimationListener {


        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each cached value is read once, at the moment the intro ends.
            boolean guideSeen = CacheUtils.getBoolean(SplashActivity.this, GET_START_DATA);
            phone = CacheUtils.getString(SplashActivity.this, PHONEDATA);
            pwd = CacheUtils.getString(SplashActivity.this, PWDDATA);

            headpic = CacheUtils.getString(SplashActivity.this, HEADPIC);       //从缓存里拿到，nickname , open_id,
            nickname = CacheUtils.getString(SplashActivity.this, NICKNAME);
            open_id = CacheUtils.getString(SplashActivity.this, OPEN_ID);
            mryToken = CacheUtils.getString(SplashActivity.this, BDTOKEN);
            muserId = CacheUtils.getInt(SplashActivity.this, MUSERID);
            mrecode = CacheUtils.getString(SplashActivity.this, RECODE);


            LogUtils.e("本地自动登录的手机号:" + phone);

            // Example: guide seen, phone cached but password empty, so loginSdk runs; if open_id
            // is also empty there, the manual login screen opens and no request is sent.
            if (guideSeen) {
                // TextUtils.isEmpty treats null and "" alike, so a missing cache entry and a
                // stored empty string both skip the password login.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {

                    loginLocal();


                } else {
                    loginSdk();
                }

            } else {
                // Guide not yet seen: the cached login data is ignored and no request is made.
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();

            }
        }

        private void loginSdk() {
            // Any one of the three missing values is enough to go to manual login without a
            // network call.
            if (TextUtils.isEmpty(headpic) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(open_id)) {
                Intent intent = new Intent(SplashActivity.this, LoginByUserNameAndPassWordActivity.class);
                startActivity(intent);
                finish();
            } else {


                HttpTools httpTools = HttpTools.getInstance();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("nickname", nickname);
                    jsonObject.put("headpic", headpic);
                    jsonObject.put("open_id", open_id);
                    // The two login requests differ in their type value: 3 here and 1 in
                    // loginLocal.
                    jsonObject.put("type", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestParams params = new RequestParams();
                // The whole JSON document travels as a single form field named "param", not as a
                // raw JSON body.
                params.addBodyParameter("param", jsonObject.toString());


                httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_LOGIN, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the app still enters the main tabs, using the id,
                        // token and recode cached by an earlier login instead of fresh server
                        // values.
                        MyApplication.userId = muserId;
                        MyApplication.ryToken = mryToken;
                        MyApplication.Recode = mrecode;
                        LogUtils.e("其他自动登录失败" + "//userId:" + muserId + "//Recode:" + mrecode);
                        Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        //当前activity结束
                        finish();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("其他自动登陆成功");

                        String result = responseInfo.result;
                        // An empty reply is treated like a rejected login.
                        if (!TextUtils.isEmpty(result)) {           //所有用户体系的登录
                            EntityBase loginResponse = GsonQuick.fromJsontoBean(result, EntityBase.class);
                            // Only err 0 counts as success; any other value goes to manual login
                            // and leaves the MyApplication fields untouched.
                            if (loginResponse.getErr() == 0) {
                                //全局设置，MyApplication
                                MyApplication.userId = loginResponse.getUser_id();              //得到userId
                                MyApplication.Recode = loginResponse.getRecode();            //得到的是Recode
                                MyApplication.ryToken = loginResponse.getRyToken();            //得到的是ryToken

                                LogUtils.e("其他自动登陆成功返回的Recode:" + MyApplication.Recode + "//其他自动登陆成功返回的userId:" + MyApplication.userId);
                                Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                                startActivity(intent);
                                //当前activity结束
                                finish();

                            } else {
                                Intent intent = new Intent(SplashActivity.this, LoginByUserNameAndPassWordActivity.class);
                                startActivity(intent);
                                //当前activity结束
                                finish();

                            }

                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginByUserNameAndPassWordActivity.class);
                            startActivity(intent);
                            finish();
                        }


                    }
                });

            }
        }

        /**
         * Same request and reply handling as loginSdk, but sends username and password with type
         * 1; onAnimationEnd already ensured both are non-empty, so no check is repeated here.
         */
        private void loginLocal() {
            HttpTools httpTools = HttpTools.getInstance();

            JSONObject jsonObject = new JSONObject();
            try {
                // The cached phone number is sent as the username.
                jsonObject.put("username", phone);
                jsonObject.put("password", pwd);
                jsonObject.put("type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter("param", jsonObject.toString());

            httpTools.send(HttpRequest.HttpMethod.POST, UrlManager.URL_LOGIN, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // Same failure fallback as in loginSdk: cached id, token and recode, then the
                    // main tabs.
                    MyApplication.userId = muserId;
                    MyApplication.ryToken = mryToken;
                    MyApplication.Recode = mrecode;
                    LogUtils.e("本地自动登录失败" + "//userId:" + muserId + "//Recode:" + mrecode);
                    Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    //当前activity结束
                    finish();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    LogUtils.e("本地自动登录成功");

                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {

                        EntityBase loginResponse = GsonQuick.fromJsontoBean(result, EntityBase.class);
                        // err 0 stores the returned values globally; any other err sends the user
                        // to manual login.
                        if (loginResponse.getErr() == 0) {
                            //全局设置，MyApplication
                            MyApplication.userId = loginResponse.getUser_id();              //得到userId
                            MyApplication.ryToken = loginResponse.getRyToken();            //得到的是ryToken
                            MyApplication.Recode = loginResponse.getRecode();            //得到的是Recode

                            LogUtils.e("本地自动登陆成功返回的Recode:" + MyApplication.Recode + "//本地自动登陆成功返回的userId:" + MyApplication.userId);
                            Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            //当前activity结束
                            finish();

                        } else {
                            // A rejected login drops the auto-login attempt and finishes the
                            // splash, so Back does not return here.
                            Intent intent = new Intent(SplashActivity.this, LoginByUserNameAndPassWordActivity.class);
                            startActivity(intent);
                            //当前activity结束
                            finish();


                        }

                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginByUserNameAndPassWordActivity.class);
                        startActivity(intent);
                        finish();
                    }


                }
            });


        }


        /**
         * Never reached in practice, since the set is not set to repeat.
         */
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
