/*
 * Handles taps in a RongIM conversation screen; only a click on an image message does anything
 * beyond logging. That click resolves the image's remote URI to a file path through ImageUtils and
 * pushes an ImageDetailFragment for that path over the activity's content view. imageMessage and
 * filePath are fields shared by onMessageClick and the view listener it installs, so that listener
 * always shows the path from the latest image click. The other four callbacks only log and return
 * false.
 */
package com.lorvazo.ican100.rongyun;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.lorvazo.ican100.utils.ImageUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

/**
 * 设置会话页面的各种监听
 */
public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    /**
     * imageBrowser casts this to FragmentActivity, so the constructor must receive a
     * FragmentActivity or the first image click throws ClassCastException.
     */
    private Context context;
    private ImageMessage imageMessage;
    /**
     * Written on each image-message click and read later by the click listener installed on the
     * message view.
     */
    private String filePath;

    public MyConversationBehaviorListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        Log.e("tagjnluo", "会话界面监听ok1  ");
        //当点击消息时会执行此方法，您可以在此处理自己的代码
        MessageContent content =   message.getContent();
        // Any non-image content skips straight to the final return false.
        if (content instanceof ImageMessage) {
            imageMessage = (ImageMessage)  content;
            Uri localUri = imageMessage.getLocalUri();
            Log.e("tagjluo", "聊天会话的 localUri  " + localUri);
            Uri uri = imageMessage.getRemoteUri();
            Log.e("tagjluo", "聊天会话的 uri  " + uri);
            // The path is built from the remote URI, not from the local URI logged just above.
            filePath = ImageUtils.getFilePath(context, uri);
            Log.e("tagjluo", "聊天会话的  filePath  " + imageMessage);

            // Later plain taps on this view also open the viewer; the listener reads the field, so
            // it shows whatever path the most recent image click stored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageBrowser( filePath);
                }
            });
            // Opens the viewer right away for this click as well, without waiting for a second
            // tap.
            imageBrowser(filePath);

        }

        // false is returned in every case, including after the viewer has been opened.
        return false;
    }


    /**
     * Uses add rather than replace on android.R.id.content, so the conversation stays underneath;
     * addToBackStack(null) lets Back pop the viewer and show the conversation again.
     */
    private void imageBrowser( String filePath) {
        ImageDetailFragment imageDetailFragment = ImageDetailFragment.newInstance(filePath);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, imageDetailFragment).addToBackStack(null).commit();
        Log.e("tagjnluo", "图片 点击了  ");

    }

    /**
     * 加载图片  Fragment
     *
     * @param url
     * @return
     */
    public Fragment getItem(String url) {
        // Builds the same fragment type that imageBrowser shows, but returns it unattached for the
        // caller to place.
        return ImageDetailFragment.newInstance(url);
    }


    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        Log.e("tagjnluo", "会话界面监听ok2  ");
        //当点击消息中的链接时会执行此方法，您可以在此处理自己的代码
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        Log.e("tagjnluo", "会话界面监听ok3  ");
        //当长按消息时会执行此方法，您可以在此处理自己的代码
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e("tagjnluo", "会话界面监听ok4  ");
        //当点击用户头像后执行此方法
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e("tagjnluo", "会话界面监听ok5  ");
        //当长按用户头像时执行此方法
        return false;
    }


}
