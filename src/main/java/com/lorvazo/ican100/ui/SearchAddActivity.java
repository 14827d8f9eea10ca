/*
 * Friend search by phone number. onCreate sets the layout and wires the back button and the
 * keyboard search action; init binds a SearchFriendsAdapter to the friends list. A "phone" extra
 * only pre-fills the field. A search clears the list, checks the number and posts the user id and
 * keyword to the find-friends endpoint. The reply is handed to the adapter. Error 3037 is toasted,
 * and error 3040 opens a dialog that can launch the SMS app with an invite addressed to the
 * searched number.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.adapter.SearchFriendsAdapter;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.Friend;
import com.lorvazo.ican100.entity.FriendsResult;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.RegularUtils;
import com.lorvazo.ican100.utils.StringUtils;
import com.lorvazo.ican100.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 通过手机号添加，搜索页面
 *
 *
 */
public class SearchAddActivity extends Activity implements View.OnClickListener {
    private EditText et_search;
    private ImageButton btn_back;


    private ListView list_view;//listview实例对象
    private SearchFriendsAdapter adapter;//适配器的实例对象
    private ArrayList<Friend> friends = new ArrayList<Friend>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search_add);
        // 获取软件盘管理器
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);
        // 如果监听软件盘 回车按钮则实现具体操作
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the soft keyboard's search action or a hardware Enter key; soft
                // keyboards may pass a null event, hence the null checks.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter sends key-down and key-up: the search runs on the down alone.
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // The list is emptied before validation, so even an invalid number clears
                    // earlier results. adapter is assigned in init() at the end of onCreate,
                    // before any key can reach this listener.
                    friends.clear();
                    adapter.notifyDataSetChanged();
                    // The trimmed text is checked against the phone pattern and then sent as the
                    // keyword.
                    if (RegularUtils.regPhone(et_search.getText().toString().trim())) {
                        findFriends(et_search.getText().toString().trim());

                        // 关闭软键盘
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    } else {
                        ToastUtil.show(getApplication(), "请输入正确的手机号！");

                    }

                    return true;
                }
                // Returning false leaves other editor actions to default handling.
                return false;
            }
        });
        init();
       // A pre-filled number is not searched automatically; the user still has to press search.
       String phone=getIntent().getStringExtra("phone");
        if(!TextUtils.isEmpty(phone)){
            et_search.setText(phone);
        }
    }

    /**
     * 初始化列表和适配器
     */
    private void init() {
        list_view = (ListView) findViewById(R.id.list_view);
        //初始化适配器的实例对象
        adapter = new SearchFriendsAdapter(this, friends);

        //为Listview对象加上适配器
        list_view.setAdapter(adapter);
    }

    /**
     * Posts the current user id and the number as "param" JSON. No progress dialog is shown; a
     * network failure only shows a toast.
     */
    private void findFriends(String phone) {
        HttpTools http = HttpTools.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            // Concatenating "" sends the user id as a JSON string rather than a number.
            jsonObject.put("user_id", MyApplication.userId + "");
            jsonObject.put("keyword", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("param", jsonObject.toString());

        http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_FRIEND_FINDFRIENDS, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtil.show(getApplication(), "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("SearchAddActivity", result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    FriendsResult friendsResult = gson.fromJson(result, FriendsResult.class);
                    if (friendsResult != null) {
                        if (friendsResult.getErr() == 0) {
                            // On err 0 the field is replaced by the server's list, which addData
                            // then receives. For 3037, 3040 or any other code the field keeps the
                            // list that was cleared before the search.
                            friends = friendsResult.getFriends();
                        } else if (friendsResult.getErr() == 3037) {
                            ToastUtil.show(getApplication(), friendsResult.getMsg() + "");
                        } else if (friendsResult.getErr() == 3040) {
                            showInviteDialog(friendsResult.getMsg() + "");
                        }
                        // Runs for every parsed reply whatever err is.
                        adapter.addData(friends);
                    }
                }
            }
        });
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to smsNumber with the body
     * pre-filled; the user still sends it.
     */
    private void sendSMS(String smsBody, String smsNumber) {
        Uri smsToUri = Uri.parse("smsto:" + smsNumber);
        //创建用于发短信的Intent, Action为Intent.ACTION_SENDTO, Data为smsToUri
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        //添加短信内容
        intent.putExtra("sms_body", smsBody);
        //启动
        startActivity(intent);
    }

    /**
     * 弹出对话框
     */
    private void showInviteDialog(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // An empty server message falls back to the placeholder text.
        if (!StringUtils.isEmpty(msg)) {
            builder.setMessage(msg);

        } else {
            builder.setMessage("暂无");
        }
        builder.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The recipient is read from the search field when the button is tapped, and the
                // invite text embeds MyApplication.Recode.
                sendSMS("我在用坚持锻炼100天，邀请码是" + MyApplication.Recode + "，和我一起来坚持锻炼吧！" + "http://www.fitness-app.example", et_search.getText().toString().trim());

            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
