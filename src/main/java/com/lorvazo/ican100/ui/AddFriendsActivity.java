/*
 * Screen for managing incoming friend requests and inviting friends. onCreate injects the views,
 * configures a shared image loader and sets up a swipe list, then addFriends fetches the request
 * list from the server into the friends field, which the adapter reads on every call. Each row can
 * accept its request through a button or be swiped to delete it; accepted ids go into the added
 * set, so recycled rows keep their state. Two tiles send an invite text through ShareSDK's QQ or
 * WeChat platform, and the share result returns through the PlatformActionListener methods, which
 * pass a message code to handleMessage.
 */
package com.lorvazo.ican100.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.my.contract.ContractActivity;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.BaseActivity;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.entity.Friend;
import com.lorvazo.ican100.entity.FriendsResult;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.NoDoubleClickUtils;
import com.lorvazo.ican100.utils.ToastUtil;
import com.lorvazo.ican100.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友的类，开源的SwipyListView，可以左滑删除之类的
 * 分享-qq,微信
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_AddFriends)
    private ImageView mAddFriends;
    @ViewInject(R.id.circle_ll_platform_phone)
    private View mphone;
    @ViewInject(R.id.et_search)
    private LinearLayout ll_search;
    //（分享）
    @ViewInject(R.id.circle_ll_platform_qq)
    private LinearLayout platform_qq;
    @ViewInject(R.id.circle_ll_platform_wechat)
    private LinearLayout platform_wechat;
    /**
     * Message codes that the share callbacks hand to handleMessage through UIHandler; only their
     * being distinct matters.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_CANCEL = 2;
    private static final int SHARE_ERROR = 3;



    @OnClick(R.id.circle_ll_platform_wechat)
    public void wxShareClick(View v) {
        // The share starts only when isDoubleClick returns false, so a rapid repeat tap does not
        // start a second share.
        if (!NoDoubleClickUtils.isDoubleClick())
            shareWX();
    }

    @OnClick(R.id.circle_ll_platform_qq)
    public void qqShareClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick())
            shareQQ();
    }

    /**
     * Builds the invite text around the user's code in MyApplication.Recode; the outcome arrives
     * later in onComplete, onCancel or onError on this activity.
     */
    public void shareWX() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("我在用坚持锻炼100天，邀请码是" + MyApplication.Recode + "，和我一起来坚持锻炼吧！http://www.share.example");
        sp.setShareType(1);
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(this);
        wx.share(sp);
    }

    /**
     * Uses the same text as shareWX but sets no share type.
     */
    public void shareQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("我在用坚持锻炼100天，邀请码是" + MyApplication.Recode + "，和我一起来坚持锻炼吧！http://www.share.example");

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * The search bar is a plain layout that opens a separate search screen instead of taking input
     * here.
     */
    @OnClick(R.id.et_search)
    public void searchClick(View v) {
        startActivity(new Intent(this, SearchAddActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is stored in a static field that the adapter uses for every row's avatar, so
        // it has to be set before the list binds.
        bitmapUtils = BitmapHelp.getBitmapUtils(this);

        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);

        //使用RGB_565格式解码图片，减少内存占用
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        // initViews and the listener on mphone read injected fields, so injection must come before
        // both.
        ViewUtils.inject(this);
        // The SDK is initialised before any share click can call ShareSDK.getPlatform.
        ShareSDK.initSDK(this);

        initViews();
        mphone.setOnClickListener(this);

        mListView = (SwipeMenuListView) findViewById(R.id.listView);

        // The adapter holds no copy of the list; it reads friends each time, so a later
        // reassignment in addFriends shows up after notifyDataSetChanged.
        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Only the delete item is added to the menu, so its index is 0, which is what
            // onMenuItemClick checks.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // The friend is read before the removal below, while position still points at it.
                Friend friend = friends.get(position);
                switch (index) {
                    case 0:
                        // delete
                        delFriend(friend.getId(), position);
                        friends.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
            // Posts user_id as a string and apply_id as the friend's id to the delete-request URL;
            // the position parameter is not read.
            private void delFriend(int id, final int position) {
                HttpTools http = HttpTools.getInstance();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", "" + MyApplication.userId);
                    jsonObject.put("apply_id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestParams params = new RequestParams();
                // The server takes the whole JSON object as one form field named "param".
                params.addBodyParameter("param", jsonObject.toString());

                http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_FRIEND_DELAPPLY, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.show(getApplication(), "网络异常");
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int err = jsonObject.getInt("err");
                            String msg = jsonObject.getString("msg");
                            // A reply with err 0 stays silent, and any other code shows the
                            // server's msg.
                            if (err != 0) {
                                ToastUtil.show(getApplication(), msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        // set MenuStateChangeListener
        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });
        // The list is loaded only after the adapter is set, so the success callback always finds
        // mAdapter ready.
        addFriends();
    }

    @Override
    public int getResourceId() {

        return R.layout.activity_add_friends;
    }

    @Override
    public void initViews() {
        mTvTitle.setText(getResources().getString(R.string.circle_add_friends));
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        // The add-friends icon in the shared title bar is hidden on this screen.
        mAddFriends.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void executeRequest() {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The phone tile opens the contacts screen.
            case R.id.circle_ll_platform_phone:
                startActivity(new Intent(AddFriendsActivity.this, ContractActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }

    }

    // （微信，qq分享回调）
    @Override
    public void onCancel(Platform platform, int action) {
        Log.i("", "onCancel");
        // Only Platform.ACTION_SHARE is forwarded; other cancel codes are only logged.
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        Log.i("", "onComplete");
        // Both ACTION_SHARE and action 1 count as success; success shows no toast, only log lines.
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
            Log.i("", "响应分享事件");
        }
        if (action == 1) {
            Log.i("", "响应分享文本事件");
            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
            Log.i("", "..");
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.i("", "onError");
        // As with cancel, only ACTION_SHARE reaches handleMessage as an error.
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_ERROR, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.i("", "what = " + msg.what);
        // Cancel and error show a short toast; success is only logged.
        switch (msg.what) {
            case SHARE_SUCCESS:
                Log.i("", "arg1 = " + "分享成功");
                break;
            case SHARE_CANCEL:
                Log.i("", "arg1 = " + "取消分享");
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case SHARE_ERROR:
                Log.i("", "arg1 = " + "分享错误");
                Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returns false for every code, the cancel and error toasts included.
        return false;
    }

    // 好友列表
    class AppAdapter extends BaseSwipListAdapter {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Friend getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, so ids shift when a row is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_list_add_friends, null);
                // The ViewHolder constructor stores itself as the view's tag, so getTag below
                // works for both new and recycled rows.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final Friend item = getItem(position);

            // Appending "" turns a null avatar path into the text "null", which the loader gets in
            // place of null.
            bitmapUtils.display(holder.iv_head_pic, item.getHeadpic() + "");
            holder.tv_name.setText(item.getNickname());
            // A recycled row shows the button of the request it holds now.
            boolean isAdded = added.contains(item.getId());
            holder.btn_add.setText(isAdded ? "已添加" : "添加");
            // Example: for an id in added, the text turns grey #999999, the background is dropped
            // and the button is disabled; otherwise the holder's saved colours and background come
            // back.
            holder.btn_add.setTextColor(isAdded ? ColorStateList.valueOf(Color.parseColor("#999999")) : holder.textColors);
            holder.btn_add.setBackground(isAdded ? null : holder.background);
            holder.btn_add.setEnabled(!isAdded);
            // A new listener is set on every bind, so the click always carries the id of the item
            // the row shows now.
            holder.btn_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addFriend(item.getId(), v);
                }

                private void addFriend(int id, View v) {
                    // The clicked view is copied into a final local so that the HTTP callback can
                    // restyle it.
                    final View view = v;
                    HttpTools http = HttpTools.getInstance();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("user_id", "" + MyApplication.userId);
                        jsonObject.put("apply_id", id);
                        // The body matches the delete request except for the URL and the extra
                        // type field, sent as the string "2".
                        jsonObject.put("type", "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("param", jsonObject.toString());

                    http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_FRIEND_RESPONDAPPLY, params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    ToastUtil.show(getApplication(), "网络异常");
                                }

                                @SuppressLint("NewApi")
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result;

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int err = jsonObject.getInt("err");
                                        String msg = jsonObject.getString("msg");
                                        // Recording the id first lets getView keep the accepted
                                        // look when this row is rebound; the clicked button then
                                        // gets the same grey, disabled look that getView gives to
                                        // accepted ids.
                                        if (err == 0) {
                                            added.add(id);
                                            ToastUtil.show(getApplication(), msg);
                                            Button button = (Button) view;
                                            button.setText("已添加");
                                            button.setTextColor(Color.parseColor("#999999"));
                                            button.setBackground(null);
                                            button.setEnabled(false);

                                        } else {
                                            ToastUtil.show(getApplication(), msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                }
            });
            return convertView;
        }

        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Every row can be swiped to show the delete menu.
            return true;
        }

        class ViewHolder {
            CircleImageView iv_head_pic;
            TextView tv_name;
            Button btn_add;
            // The button's own look, given back when the row shows a request not yet accepted.
            ColorStateList textColors;
            Drawable background;

            public ViewHolder(View view) {
                iv_head_pic = (CircleImageView) view.findViewById(R.id.iv_head_pic);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                btn_add = (Button) view.findViewById(R.id.btn_add);
                // The button's look is saved once at inflation, before any bind can grey it out,
                // so it can be given back to accept buttons for requests that have not been
                // accepted.
                textColors = btn_add.getTextColors();
                background = btn_add.getBackground();
                view.setTag(this);
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density, truncating toward zero; for example 90 dp at
     * density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Replaced as a whole when the list loads, and shortened in place by swipe deletes.
     */
    private ArrayList<Friend> friends = new ArrayList<Friend>();
    // Ids of the requests accepted on this screen.
    private HashSet<Integer> added = new HashSet<Integer>();
    private AppAdapter mAdapter;
    private SwipeMenuListView mListView;
    /**
     * Static, so the reference outlives this activity; onCreate reassigns it on each launch.
     */
    public static BitmapUtils bitmapUtils;

    /**
     * Posts only the user id and parses the reply with Gson into FriendsResult.
     */
    private void addFriends() {
        HttpTools http = HttpTools.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", MyApplication.userId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("param", jsonObject.toString());
        http.send(HttpRequest.HttpMethod.POST, UrlManager.URL_FRIEND_ADDMINELIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.show(getApplication(), "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // The raw reply is logged before parsing.
                Log.e("devlog", result);
                // An empty reply leaves the list unchanged; a reply that Gson maps to null does
                // too.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    FriendsResult friendsResult = gson.fromJson(result, FriendsResult.class);
                    if (friendsResult != null) {
                        int err = friendsResult.getErr();
                        if (err == 0) {
                            friends = friendsResult.getFriends();
                        } else if (err == 3037) {
                            ToastUtil.show(getApplication(), friendsResult.getMsg() + "");
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
