/*
 * Runs the login screen, which offers a phone-and-password form plus WeChat, Weibo and QQ sign-in
 * through ShareSDK, and sends both kinds of login to the same login URL. Password login checks the
 * fields, posts a JSON "param" with type 1, and on err 0 saves the user id, token and recode into
 * MyApplication statics and CacheUtils before opening MainTabActivity. Third-party login runs
 * authorize, then a ShareSDK callback, then a Handler message, then a type 3 POST built from the
 * profile fields that the callback stored, and then the same save-and-open path. The back key asks
 * for confirmation and sends a package-scoped exit broadcast, which ExitListenerReceiver receives
 * once RegListener has registered it.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.EntityBase;
import com.lorvazo.ican100.rongyun.CacheUtils;
import com.lorvazo.ican100.utils.CustomDialog;
import com.lorvazo.ican100.utils.GsonQuick;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.LogUtils;
import com.lorvazo.ican100.utils.NoDoubleClickUtils;
import com.lorvazo.ican100.utils.OnLoginListener;
import com.lorvazo.ican100.utils.RegularUtils;
import com.lorvazo.ican100.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录
 */

public class LoginByUserNameAndPassWordActivity extends Activity implements
        View.OnClickListener, Handler.Callback, PlatformActionListener {

    /**
     * Progress dialog created in initViews. It is shown before the password request and dismissed
     * in every network callback of both login flows.
     */
    private CustomDialog mDialog;
    /**
     * Cache keys read in readSavedInfo and written only after a password login the server
     * accepted, so a later launch pre-fills the form with that phone and password.
     */
    public static final String PHONEDATA = "phonedata";
    public static final String PWDDATA = "pwaedata";

    /**
     * Keys under which onComplete caches the third-party profile, next to the copies it puts in
     * MyApplication.
     */
    public static final String HEADPIC = "headpic";
    public static final String NICKNAME = "nickname";
    public static final String OPEN_ID = "open_id";

    /**
     * Keys for the login result. Both login flows write them, so the values from whichever login
     * succeeded last are the ones kept.
     */
    public static final String BDTOKEN = "bdtoken";
    public static final String MUSERID = "muserid";
    public static final String RECODE = "recode";
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.btn_right)
    private Button mBtnRight;

    @ViewInject(R.id.btn_login)
    private Button mBtnLoginButton;
    @ViewInject(R.id.tv_forget_password) // 忘记密码
    private TextView mTvForgetPassWord;
    @ViewInject(R.id.tv_message_check_login)
    private TextView mTvMessageCheckLogin; // 手机短信登录
    @ViewInject(R.id.img_weixin)
    private ImageView mIvWeiXin; // 微信登录
    @ViewInject(R.id.img_weibo)
    private ImageView mIvWeiBo; // 微博登录
    @ViewInject(R.id.img_qq)
    private ImageView mIvQQ; // qq登录
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone; // 手机号
    @ViewInject(R.id.et_password)
    private EditText mEtPassWord; // 密码

    /**
     * executeRequest copies the text fields here when the request starts, and the success callback
     * saves these copies instead of reading the EditTexts again. Edits made after tapping login
     * are therefore not stored.
     */
    private String phone; // 登录手机号
    private String pwd; // 密码
    /**
     * onComplete sets these before it sends the handler message, and handleMessage builds the
     * third-party request from these fields.
     */
    private String headpic; // 第三方头像
    private String nickname; // 第三方昵称
    private String open_id; // 第三方id数据
    private int myuserId;

    private OnLoginListener signupListener;

    protected static final String SETTING_INFOS = "setting_infos";

    // 主消息：短信注册，第三方登录，
    // 子消息：1.短信回调，
    // 2.授权取消，3.授权错误，4.授权完成
    private static final int MSG_SMSSDK_CALLBACK = 1;
    /**
     * Values of Message.what that the ShareSDK callbacks send and that handleMessage switches on.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * Created at the end of onCreate with this activity as its Callback, on the thread that runs
     * onCreate, so handleMessage always runs on that thread.
     */
    private Handler handler; // 创建Handler对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_user_name_and_pass_word);
        // ShareSDK is initialized here, before onClick looks up any Platform.
        ShareSDK.initSDK(this);

        // Injection must come before initViews, because initViews uses the @ViewInject fields and
        // they are not set until this call.
        ViewUtils.inject(this); // 注入控件

        initViews();// 初始化控件
        readSavedInfo();// 读取保存的账号密码
        handler = new Handler(this); // 创建Handler对象
    }

    /**
     * Every clickable view shares the one onClick dispatcher, which chooses an action by view id.
     */
    public void initViews() {
        mDialog = new CustomDialog(this);
        mTvTitle.setText(getResources().getString(R.string.login));// 标题设置登录
        mBtnRight.setText(getResources().getString(R.string.register));
        mBtnRight.setVisibility(View.VISIBLE); // 注册
        mBtnRight.setOnClickListener(this);

        mBtnLoginButton.setOnClickListener(this); // 登录
        mTvForgetPassWord.setOnClickListener(this); // 忘记密码
        mTvMessageCheckLogin.setOnClickListener(this); // 短信验证码登录

        mIvWeiXin.setOnClickListener(this); // 微信登录
        mIvWeiBo.setOnClickListener(this); // 微博登录
        mIvQQ.setOnClickListener(this); // qq登录

    }

    /**
     * Pre-fills the form with the credentials saved after the last successful password login.
     */
    private void readSavedInfo() {
        // 得到保存的手机号和密码
        String name = CacheUtils.getString(this, PHONEDATA);
        String password = CacheUtils.getString(this, PWDDATA);
        // Pre-fill happens only when a saved phone is non-empty. The password is restored along
        // with it, even when the saved password is empty.
        if (!name.isEmpty()) {
            mEtPhone.setText(name);
            mEtPassWord.setText(password);
        }
    }

    /**
     * The checks run in the order empty phone, empty password, then phone format. Only the first
     * failing check shows a toast, and no request is sent. Example: with both fields blank, only
     * the phone prompt appears.
     */
    public void executeRequest() {
        phone = mEtPhone.getText().toString(); // 得到用户
        pwd = mEtPassWord.getText().toString(); // 得到密码
        if (TextUtils.isEmpty(phone)) {// 判断输入是否为空
            ToastUtil.show(this, "请输入手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, "请输入密码");
        } else if (!RegularUtils.regPhone(phone)) {
            ToastUtil.show(this, "输入的手机号码有误");
        } else {// 一切良好的情况下发送网络请求
            mDialog.show();
            HttpTools http = HttpTools.getInstance();
            // 将用户名和密码放进一个json对象里
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only printed. The request still goes out with whatever keys were
            // added before it.
            try {
                jsonObject.put("username", phone);
                jsonObject.put("password", pwd);
                // type 1 marks a password login. The third-party flow sends 3 to the same URL.
                jsonObject.put("type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole JSON goes out as one form body field named "param".
            RequestParams params = new RequestParams();
            // 最后放进一个参数
            params.addBodyParameter("param", jsonObject.toString());
            // 发送请求
            http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_LOGIN, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String errorMsg) {
                            // On a network or HTTP failure the callback only shows a toast and
                            // closes the dialog. The statics and the cache stay as they were.
                            Toast.makeText(LoginByUserNameAndPassWordActivity.this,
                                    "网络异常", Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The dialog is dismissed first, so it closes on every success path,
                            // including an empty response body.
                            mDialog.dismiss();
                            String result = responseInfo.result;

                            LogUtils.d(result);

                            // With an empty body nothing more happens and no toast is shown.
                            if (!TextUtils.isEmpty(result)) {

                                // 将Json对象转化成实体类数据
                                EntityBase jsondata = GsonQuick
                                        .fromJsontoBean(result,
                                                EntityBase.class);
                                LogUtils.e("本地登录成功 的Gson:" + result);

                                // err 0 is the only success case. Any other value is reported as a
                                // wrong password, whatever the server's message says.
                                if (jsondata.getErr() == 0) {
                                    // -------------------------存状态
                                    MyApplication.userId = jsondata
                                            .getUser_id();
                                    // The statics are set before the cache writes and before
                                    // loginSuccess, so the next screen can read them at once. The
                                    // CacheUtils copies let the session and the saved form outlast
                                    // the process.
                                    MyApplication.ryToken = jsondata
                                            .getRyToken();
                                    MyApplication.Recode = jsondata
                                            .getRecode();

                                    LogUtils.e("本地登录Recode"
                                            + MyApplication.Recode
                                            + "//本地登录userId"
                                            + jsondata.getUser_id());

                                    CacheUtils.putString(
                                            LoginByUserNameAndPassWordActivity.this,
                                            PHONEDATA, phone); // 存用户
                                    CacheUtils.putString(
                                            LoginByUserNameAndPassWordActivity.this,
                                            PWDDATA, pwd); // 存密码
                                    CacheUtils.putString(
                                            LoginByUserNameAndPassWordActivity.this,
                                            BDTOKEN, jsondata.getRyToken());// 存token数据
                                    CacheUtils.putInt(
                                            LoginByUserNameAndPassWordActivity.this,
                                            MUSERID, jsondata.getUser_id());// 存userid数据
                                    CacheUtils.putString(
                                            LoginByUserNameAndPassWordActivity.this,
                                            RECODE, jsondata.getRecode());// 存recode数据

                                    // Called last, after every value is saved, because it finishes
                                    // this activity.
                                    loginSuccess();
                                } else {
                                    ToastUtil.show(
                                            LoginByUserNameAndPassWordActivity.this,
                                            "密码错误");
                                }

                            }

                        }
                    });
        }
    }

    // 判断网络状态
    private boolean getNetWorkStatus() {
        // ConnectivityManager是用来管理网络连接的
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false in two cases: when there is no active network, and when the active one
        // reports that it is not available.
        boolean netStatus = false;// 定义一个布尔变量，定义网络是否好用
        if (cm.getActiveNetworkInfo() != null) {
            // 找到正在工作的网络，判断是否好用
            netStatus = cm.getActiveNetworkInfo().isAvailable();
        }
        return netStatus;
    }

    /**
     * The login and navigation items act directly. The three social icons each follow the same
     * order: check for an active network, drop a rapid repeat click, then start authorization.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_login: // 登录
            executeRequest();
            break;
        case R.id.tv_forget_password: // 忘记密码
            toActivity(FindPassWordStepOneActivity.class);
            break;
        case R.id.tv_message_check_login: // 短信验证码登陆
            toActivity(LoginByMessageCheckActivity.class);
            break;
        case R.id.img_weixin: // 微信
            // 判断是否有可用的网络连接

            boolean netStatus = false;
            // ConnectivityManager是用来管理网络连接的
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // The double-click guard is inside the network branch, so a repeated tap returns
            // before any authorization or toast.
            if (cm.getActiveNetworkInfo() != null) {
                // 找到正在工作的网络，判断是否好用
                netStatus = cm.getActiveNetworkInfo().isAvailable();
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }

                // WeChat is looked up with the application context, while Weibo and QQ use the
                // overload that takes only the name.
                Platform wechat = ShareSDK.getPlatform(getApplicationContext(),
                        Wechat.NAME);
                authorize(wechat);
            }
            // netStatus is false whenever there is no active network, so the toast appears in that
            // case. It also appears when an active network reports that it is not available.
            if (!netStatus) {
                // 提示用户打开网络
                Toast.makeText(LoginByUserNameAndPassWordActivity.this,
                        "网络异常", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.img_weibo: // 微博
            // 判断是否有可用的网络连接

            boolean netStatus1 = false;
            // ConnectivityManager是用来管理网络连接的
            ConnectivityManager cm1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm1.getActiveNetworkInfo() != null) {
                // 找到正在工作的网络，判断是否好用
                netStatus1 = cm1.getActiveNetworkInfo().isAvailable();
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                Platform sinashare = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sinashare);
            }
            if (!netStatus1) {
                // 提示用户打开网络
                Toast.makeText(LoginByUserNameAndPassWordActivity.this,
                        "网络异常", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.img_qq: // qq

            // 判断是否有可用的网络连接

            boolean netStatus2 = false;
            // ConnectivityManager是用来管理网络连接的
            ConnectivityManager cm3 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm3.getActiveNetworkInfo() != null) {
                // 找到正在工作的网络，判断是否好用
                netStatus2 = cm3.getActiveNetworkInfo().isAvailable();
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                Platform qq = ShareSDK.getPlatform(QZone.NAME);
                authorize(qq);
            }
            if (!netStatus2) {
                // 提示用户打开网络
                Toast.makeText(LoginByUserNameAndPassWordActivity.this,
                        "网络异常", Toast.LENGTH_SHORT).show();
            }
            break;
        // The register button is the title bar's right button, which initViews makes visible.
        case R.id.btn_right: // 注册
            toActivity(RegisterActivity.class);
            break;
        default:
            break;
        }
    }

    // 第三方登录授权
    private void authorize(Platform plat) {
        // The listener is set before showUser, because showUser reports its result through
        // onComplete, onError or onCancel with the action ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false); // 设置false表示使用SSO授权方式
        // Passing null asks for the profile of the account being authorized.
        plat.showUser(null); // 获取用户资料
    }

    // 用户取消授权回调
    public void onCancel(Platform platform, int i) {
        // Only the user-info action is forwarded to the handler. A cancel for any other action is
        // ignored.
        if (i == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    // 用户授权回调
    public void onComplete(Platform platform, int i,
            HashMap<String, Object> stringObjectHashMap) {
        // Profile data is read from platform.getDb(). The result map only travels along inside the
        // message.
        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // Packed as {platform name, result map}. handleMessage unpacks them in this order with
            // casts, so the two must change together.
            msg.obj = new Object[] { platform.getName(), stringObjectHashMap };

            LogUtils.e("其他登录的个人信息:" + platform + "//" + msg);

            // 获取第三方用户头像地址
            headpic = platform.getDb().getUserIcon();
            // 获取第三方昵称
            nickname = platform.getDb().getUserName();
            // 获取第三方ID
            open_id = platform.getDb().getUserId();

            // 第三方数据在全局也存一遍
            MyApplication.openidData = open_id;
            MyApplication.nicknameData = nickname;
            MyApplication.headpicData = headpic;

            // 这里进行存储本地第三方数据操作
            CacheUtils.putString(this, HEADPIC, headpic);// 头像
            CacheUtils.putString(this, NICKNAME, nickname);// 昵称
            CacheUtils.putString(this, OPEN_ID, open_id); // ID

            // Sent last, so the fields and cache entries that the handler's request depends on are
            // already set when it runs.
            handler.sendMessage(msg);
        }
    }

    /**
     * 授权或获取用户数据时出错回调
     *
     * @param platform
     *            平台对象
     * @param action
     *            动作类型
     * @param throwable
     *            错误信息
     */

    public void onError(Platform platform, int action, Throwable throwable) {
        // A handler message is sent only for the user-info action, but the stack trace is printed
        // for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    // 处理Handler message
    public boolean handleMessage(Message msg) {
        // Runs on the handler's thread. Cancel and error only show a toast, while completion
        // starts the server-side login.
        switch (msg.what) {
        case MSG_AUTH_CANCEL: {
            Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
                    .show();
        }
            break;
        case MSG_AUTH_ERROR: {
            Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
                    .show();
        }
            break;
        case MSG_AUTH_COMPLETE: {
            LogUtils.e("其他登录授权成功");

            Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
                    .show();
            Object[] objs = (Object[]) msg.obj;
            String platform = (String) objs[0];
            HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

            // 用第三方数据请求登录
            HttpTools http = HttpTools.getInstance();
            JSONObject jsonObject = new JSONObject();
            // 将数据添加到json对象里
            try {
                jsonObject.put("nickname", nickname);
                jsonObject.put("headpic", headpic);
                jsonObject.put("open_id", open_id);
                // type 3 marks a third-party login. The server receives the nickname, avatar and
                // open id captured in onComplete.
                jsonObject.put("type", 3);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            // 最后可以放进一个参数
            params.addBodyParameter("param", jsonObject.toString());
            // Uses the same URL and the same single "param" form field as the password flow.
            http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_LOGIN, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error,
                                String errorMsg) { // 请求失败
                            LogUtils.e("其他登录失败");

                            Toast.makeText(LoginByUserNameAndPassWordActivity.this,
                                    "网络异常", Toast.LENGTH_SHORT).show();

                            mDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // 请求成功
                            mDialog.dismiss();
                            String result = responseInfo.result;
                            LogUtils.d(result);
                            if (!TextUtils.isEmpty(result)) {

                                // 将Json对象转化成实体类数据
                                EntityBase jsondata = GsonQuick
                                        .fromJsontoBean(result,
                                                EntityBase.class);

                                // On err 0 this writes the same statics and id, recode and token
                                // cache keys as the password login, but not the phone or password.
                                // The saved form keeps its earlier contents.
                                if (jsondata.getErr() == 0) {
                                    // 登录后数据存起来
                                    MyApplication.userId = jsondata
                                            .getUser_id();
                                    MyApplication.Recode = jsondata
                                            .getRecode();
                                    MyApplication.ryToken = jsondata.getRyToken();

                                    CacheUtils.putInt(
                                            LoginByUserNameAndPassWordActivity.this,
                                            MUSERID, MyApplication.userId);
                                    CacheUtils.putString(
                                            LoginByUserNameAndPassWordActivity.this,
                                            RECODE, jsondata.getRecode());
                                    CacheUtils.putString(
                                            LoginByUserNameAndPassWordActivity.this,
                                            BDTOKEN, jsondata.getRyToken());

                                    LogUtils.e("其他登录Recode"
                                            + MyApplication.Recode
                                            + "//其他登录userId"
                                            + MyApplication.userId);

                                    loginSuccess();
                                }
                                // The server's msg is shown whether or not err is 0. On success it
                                // appears after loginSuccess has already started MainTabActivity.
                                ToastUtil.show(
                                        LoginByUserNameAndPassWordActivity.this,
                                        jsondata.getMsg());
                            }

                        }
                    });
        }
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well. A plain Handler's
        // version does nothing.
        return false;
    }

    private void loginSuccess() { // 进入主界面并关闭登录页
        Intent i = new Intent(
                LoginByUserNameAndPassWordActivity.this,
                MainTabActivity.class);
        startActivity(i); // 跳过登陆界面
        // Finishing removes this screen from the back stack, so pressing back from the main screen
        // does not return to login.
        finish();
    }

    public void setOnLoginListener(OnLoginListener listener) {
        signupListener = listener;
    }

    /**
     * Overload without a bundle. It passes null, so no extras are attached.
     */
    public void toActivity(Class<?> toClsActivity) {
        toActivity(toClsActivity, null);
    }

    public void toActivity(Class<?> toClsActivity, Bundle bundle) {
        Intent intent = new Intent(this, toClsActivity);
        // Extras are added only when a bundle is supplied.
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    // 返回键弹出退出对话框，确定后发送退出广播
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. Every other key goes to the default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 使用AlertDialog.Builder，利用建造模式，一步一步完成AlertDialog的建造
            // 需要第一个参数传入Context，通常使用Activity来做为Context
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LoginByUserNameAndPassWordActivity.this);
            builder.setTitle("系统提示").setMessage("确定要退出吗？");
            // 点击确定之后发送退出广播
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        // The action is the package name plus ".ExitListenerReceiver", which
                        // matches the filter built in RegListener. The broadcast is sent before
                        // this activity finishes.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 使用intent显示定向广播
                            Intent intent = new Intent(getApplicationContext()
                                    .getPackageName()
                                    + "." + "ExitListenerReceiver");
                            // 发送广播
                            getApplicationContext().sendBroadcast(intent);
                            finish();
                        }
                    });
            // Cancel only closes the dialog, and the user stays on this screen.
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            // Returning true stops the default back handling, which would otherwise finish the
            // activity before the user answers.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner, non-static receiver for the exit broadcast. It only writes a log line.
     */
    class ExitListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("下线通知成功");
        }
    }

    // 注册广播
    public void RegListener() {
        // 1.创建一个广播接受者
        // 2.注册一个可以精准的打开这个广播
        LoginByUserNameAndPassWordActivity.ExitListenerReceiver exitReceiver = new LoginByUserNameAndPassWordActivity.ExitListenerReceiver();
        // 创建过滤器
        IntentFilter intentfilter = new IntentFilter();
        // The filter action is built the same way as the broadcast in onKeyDown. The receiver is
        // registered on the application rather than on this activity.
        intentfilter.addAction(getApplication().getPackageName() + "." + "ExitListenerReceiver");
        // 一个接受者 一个过滤器 可以打开广播
        getApplication().registerReceiver(exitReceiver, intentfilter);
    }

}
