/*
 * Shows one activity's detail page in a WebView, built from a fixed base URL plus the "aid" extra
 * of the launching Intent. Both the on-screen back button and the hardware back key step back
 * through the page history first, and only leave the screen once there is none.
 */
package com.lorvazo.ican100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.UrlManager;

/**
 * 活动详情页面
 */
public class ActivityDetail extends Activity implements View.OnClickListener {
    /**
     * Back button in the layout; clicks go to onClick.
     */
    private ImageButton btn_back;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_detail);

        //返回按钮
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        // If the Intent carries no "aid" extra, getStringExtra gives null, and string
        // concatenation turns it into the literal text "aid=null".
        webView.loadUrl(UrlManager.URL_ACTIVITY_DETAIL + "?aid=" + getIntent().getStringExtra("aid"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (webView.canGoBack()) {
                    webView.goBack();//返回上个页面
                } else {
                    // With no page history left, the back button closes the activity.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Returning true consumes the back key so that the activity stays open; any other key, or
        // back with no history, falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();//返回上个页面
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
