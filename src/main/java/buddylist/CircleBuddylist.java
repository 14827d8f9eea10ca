/*
 * Shows the user's friends in a list with a letter index bar and registers them with RongIM as the
 * source of user info for chat. On start it reads the friend list from the server when a network
 * is connected, otherwise from the ACache copy; a failed request also falls back to that copy.
 * Each load replaces the parallel lists data (names with pinyin) and friends (ids, head pictures,
 * tokens) and then sets a new MyAdapter. Touching the index bar shows the letter briefly and
 * scrolls to the first friend with that initial. Tapping a row opens FriendsDetails with that
 * Friend.
 */
package buddylist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvazo.ican100.FriendsDetails;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.MyApplication;
import com.lorvazo.ican100.base.UrlManager;
import com.lorvazo.ican100.utils.BitmapHelp;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.LogUtils;
import com.lorvazo.ican100.views.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleBuddylist  extends Fragment{

    private View view;
    private ListView lv_main;
    private QuickIndexBar qib_word;
    private TextView tv_word;
    /**
     * Used only to hide tv_word after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the first load finishes, so the RongIM provider below must check for null.
     * Each load assigns a new list rather than appending.
     */
    private List<Friend> friends;
    /**
     * Starts empty, so updateSection before any load finds nothing and leaves the list where it
     * is.
     */
    private List<Remarks> data = new ArrayList<Remarks>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //刷新自己的用户信息
        if(MyApplication.mNameChat != null && MyApplication.mHeadpicChat != null){
            // Puts the user's own name and head picture into the RongIM cache under userId as a
            // string. This only runs when both values are already set.
            RongIM.getInstance().refreshUserInfoCache(
                    new UserInfo(
                            MyApplication.userId + "",
                            MyApplication.mNameChat,
                            Uri.parse(MyApplication.mHeadpicChat)));
        }

        //        提供好友的用户信息
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            // Looks up a friend by id with a linear scan. It returns null for unknown ids and
            // before friends is loaded. The friend's remarks become the chat display name.
            @Override
            public UserInfo getUserInfo(String userId) {

                if(friends != null ){
                    for (Friend friend : friends) {
                        if (friend.getId().equals(userId)) {
                            return new UserInfo(friend.getId(), friend.getRemarks(),
                                    Uri.parse(friend.getHeadpic()));
                        }
                    }
                }
                return null;
            }
        }, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in a field, because the child views are looked up
        // later in onActivityCreated, not here.
        view = View.inflate(getActivity(),R.layout.circlebuddylist_activity,null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Safe to look up here because onCreateView has already stored view.
        lv_main = (ListView) view.findViewById(R.id.lv_main);
        //字母导航栏
        qib_word = (QuickIndexBar) view.findViewById(R.id.qib_word);
        tv_word = (TextView) view.findViewById(R.id.tv_word);
        //加载数据
        initDatas();
        /**
         * listview的item点击事件
         * 点击Item接收参数到启动界面 进行跳转
         */
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The Friend goes into the Bundle as a Serializable under the key "data", which is
                // where FriendsDetails has to read it.
                Bundle bund = new Bundle();
                // The position indexes friends, which the adapter also uses, so the click and the
                // displayed row refer to the same friend.
                bund.putSerializable("data", friends.get(position));
                Intent intent = new Intent(getActivity(), FriendsDetails.class);
                intent.putExtras(bund);
                startActivity(intent);
            }
        });
        // 设置触摸字母索引监听
        qib_word.setOnTouchIndexChangeListener(new QuickIndexBar.OnTouchIndexChangeListener() {
            @Override
            public void onTouchIndexChange(String word) {
                // The letter appears at once; the Runnable below hides it again.
                tv_word.setText(word);
                tv_word.setVisibility(View.VISIBLE);

                // 移除handler队列中的消息
                handler.removeCallbacksAndMessages(null);

                // The earlier removeCallbacksAndMessages(null) drops any hide already pending. So
                // the letter stays until 1000 ms after the last touch, not the first.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tv_word.setVisibility(View.GONE);
                    }
                }, 1000);

                // 根据字母定位listview的位置
                updateSection(word);
            }
        });

    }

    /**
     * Uses the cache when no connected network is reported, and when the request fails.
     */
    private void  initDatas(){
        // 判断当前有无网络
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null when there is no active network; both null and not connected lead to
        // the cache.
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            initData();
        } else {
            initAcache();
        }

    }
    /**
     * Rebuilds both lists from the response cached under "friendgosn". data and friends are
     * appended together, so the same index always means the same friend.
     */
    private void initAcache() {
        ACache mCache = ACache.get(MyApplication.getInstance());
        // The raw response string that initData stored after a successful parse.
        String str = mCache.getAsString("friendgosn");
        LogUtils.e("读取好友本地缓存成功:");
        friends = new ArrayList<Friend>();
        data = new ArrayList<Remarks>();
        try {
            // Expects {"friends": {key: [ {remarks, id, headpic, rytoken}, ... ], ...}}. Rows
            // follow the order keys() yields, then the order within each array.
            JSONObject json = new JSONObject(str);
            JSONObject object = json.getJSONObject("friends");
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                JSONArray friendslist = object.getJSONArray(key);
                for (int i = 0; i < friendslist.length(); i++) {
                    JSONObject jsonObj = friendslist.getJSONObject(i);
                    String remarks = jsonObj.getString("remarks");
                    data.add(new Remarks(remarks));
                    //获取好友list userId-name：userN
                    String id = jsonObj.getString("id");
                    String headpic = jsonObj.getString("headpic");
                    String rytoken = jsonObj.getString("rytoken");
                    LogUtils.e("好友的userId:" + id + "//好友的remarks:" + remarks + "//好友的headpic:" + headpic);
                    Friend friend = new Friend(headpic, id, remarks,rytoken);
                    friends.add(friend);
                }
            }

        } catch (JSONException e) {
            // Parsing stops at the first malformed value. The adapter below is still set, with
            // whatever rows were read before that point.
            e.printStackTrace();
        }
        // 给listview设置数据
        lv_main.setAdapter(new MyAdapter());
    }

    /**
     * 看重哪个字母就自动定位到listview具体条目的位置
     */
    protected void updateSection(String word) {
        // Returns at the first row whose pinyin starts with word. For example, word "B" with
        // pinyin "An", "Bo", "Bi" selects row 1. With no match the selection does not change.
        for(int i = 0;i < data.size();i ++){
            String firstWord = data.get(i).getPinyin().substring(0, 1);
            if(firstWord.equals(word)){
                lv_main.setSelection(i);
                break;
            }
        }
    }

    /**
     * 从网络异步加载好友列表
     */
    private void initData() {
        HttpTools tool = HttpTools.getInstance();
        // The request body is a single form field "param" holding {"user_id": userId} as JSON
        // text.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id",MyApplication.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("param",json.toString());
        tool.send(HttpRequest.HttpMethod.POST, UrlManager.URL_FRIENDS_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                LogUtils.e("好友列表 Gosn:");
                // The application's cache: the answer may come after the user has left the screen.
                ACache mCache = ACache.get(MyApplication.getInstance());
                // New lists replace the old ones, and a new adapter is set after parsing, so a
                // reload never duplicates rows.
                friends = new ArrayList<Friend>();
                data = new ArrayList<Remarks>();
                try {
                    JSONObject json = new JSONObject(str);
                    JSONObject object = json.getJSONObject("friends");
                    Iterator iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONArray friendslist = object.getJSONArray(key);
                        for (int i = 0; i < friendslist.length(); i++) {
                            JSONObject jsonObj = friendslist.getJSONObject(i);
                            String remarks = jsonObj.getString("remarks");
                            data.add(new Remarks(remarks));
                            //获取好友list userId-name：userN
                            String id = jsonObj.getString("id");
                            String headpic = jsonObj.getString("headpic");
                            String rytoken = jsonObj.getString("rytoken");
                            LogUtils.e("好友的userId:" + id + "//好友的remarks:" + remarks + "//好友的headpic:" + headpic);
                            Friend friend = new Friend(headpic, id, remarks,rytoken);
                            friends.add(friend);
                        }
                    }
                    // Cached once it has parsed, so an unparsable response keeps the previous cache.
                    mCache.put("friendgosn", str);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 给listview设置数据
                lv_main.setAdapter(new MyAdapter());
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Any HTTP failure shows the last cached response instead of an empty list.
                initAcache();
            }
        });
    }

    /**
     * inputStream转byte[]
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams
        // and returns everything read.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }


    /**
     * Counts from friends but reads names and pinyin from data at the same index, so both lists
     * must have equal length.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from friends; data is read at the same positions in getView.
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // 1.使用缓存的view原则
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_main, null);//把一个布局转成view
                holder = new ViewHolder();
                holder.iconIV = (CircleImageView) convertView.findViewById(R.id.iv_item_icon);
                holder.firstWordTV = (TextView) convertView.findViewById(R.id.tv_item_first_word);
                holder.nameTV = (TextView) convertView.findViewById(R.id.tv_item_name);

                // 当new 一个holder时缓存一个converView
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The default and failure images and the RGB_565 format are applied again on every
            // bind, before any display call.
            BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadingImage(R.drawable.icon_def_head);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_def_head);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);


            // 2.给条目设置数据
            Remarks person = data.get(position);
            Friend friend = friends.get(position);

            String firstWord = person.getPinyin().substring(0, 1);

            holder.firstWordTV.setText(firstWord);
            holder.nameTV.setText(person.getName());
            // A null headpic is passed to display as an empty string rather than null.
            if(friend.getHeadpic() != null){
                bitmapUtils.display(holder.iconIV, friend.getHeadpic() + "");
            }else{
                bitmapUtils.display(holder.iconIV, "");
            }



            // 3.该item的首字母居然和上一个条目的首字母相同，就要隐藏
            if (position == 0) {
                holder.firstWordTV.setVisibility(View.VISIBLE);
            } else {
                Remarks prePerson = data.get(position - 1);
                String preFirstPinyin = prePerson.getPinyin().substring(0, 1);
                if (firstWord.equals(preFirstPinyin)) {
                    holder.firstWordTV.setVisibility(View.GONE);
                } else {
                    holder.firstWordTV.setVisibility(View.VISIBLE);
                }

            }

            return convertView;
        }

    }

    /**
     * Static, so it holds no reference to the fragment.
     */
    static class ViewHolder{
        public CircleImageView iconIV;
        public TextView firstWordTV;
        public TextView nameTV;
    }

}
