/*
 * Logs each connection status change that the RongIM client reports. Only a kick-off caused by a
 * login on another device does more: it opens LoginByUserDialog through the stored Context, and
 * statuses not listed in the switch are ignored.
 */
package com.lorvazo.ican100.rongyun;

import android.content.Context;
import android.content.Intent;

import buddylist.LoginByUserDialog;

import com.lorvazo.ican100.utils.LogUtils;

import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener implements  RongIMClient.ConnectionStatusListener{
    /**
     * Context given at construction; it is used only to start the login dialog activity.
     */
    private Context mContext;
    public MyConnectionStatusListener(Context context) {
        mContext = context;
    }
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case CONNECTED:
                LogUtils.e(" 状态监听    连接成功。");
                break;
            case DISCONNECTED:
                LogUtils.e(" 状态监听   断开连接。");
                break;
            case CONNECTING:
                LogUtils.e(" 状态监听   连接中。");
                break;
            case NETWORK_UNAVAILABLE:
                LogUtils.e(" 状态监听  网络不可用。");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                LogUtils.e(" 状态监听   用户账户在其他设备登录，本机会被踢掉线");

                // This is the only status that leaves the log-only path, so a login elsewhere
                // sends this user back to a login screen.
                openLoginDialog();
                break;
        }

    }

    private void openLoginDialog() {
        Intent intent=new Intent(mContext, LoginByUserDialog.class);
        mContext.startActivity(intent);
    }

    private void showDialog() {

    }
}
