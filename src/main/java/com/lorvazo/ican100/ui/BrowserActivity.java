/*
 * Opens the page passed in the "url" extra in a WebView, with the "title" extra shown until the
 * page sends its own title. Before each load, every cookie held by the shared HttpTools client is
 * copied into the WebView's CookieManager so the page reuses that session. onRestart copies the
 * cookies again and reloads the current page. The back key moves through web history first, and
 * then either closes this browser or, when AppManager does not report a second browser, needs a
 * second press within 2000 ms to exit the app.
 */
package com.lorvazo.ican100.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorvazo.ican100.R;
import com.lorvazo.ican100.base.BaseActivity;
import com.lorvazo.ican100.utils.AppManager;
import com.lorvazo.ican100.utils.HttpTools;
import com.lorvazo.ican100.utils.LogUtils;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

@SuppressLint("JavascriptInterface")
public class BrowserActivity extends BaseActivity implements View.OnClickListener{

	// 浏览器设置 ，提供浏览网页时的交互
	@ViewInject(R.id.webView)
	private WebView mWebView;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	private String mStrTitle;	// 标题栏显示的字符串内容
	private String mStrUrl;		// 浏览器访问的地址
	/**
	 * True until the first page title arrives; that title becomes the reference for choosing the
	 * back icon.
	 */
	private boolean isFirst = true;
	
	/**
	 * Time of the last back press that showed the exit toast; 0 at start, so the first press
	 * always shows it.
	 */
	private long m_lExitTime;
	private String mStrFirst;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, because initViews and initCookie dereference the injected
		// views.
		ViewUtils.inject(this);	
		// Reads the extras before initViews and initCookie use mStrTitle and mStrUrl.
		handleIntent();
		initViews();
		initCookie(mStrUrl);
		initData();		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		addCookies();
	}
	private void handleIntent() {
		mStrUrl = getIntent().getStringExtra("url");
		mStrTitle = getIntent().getStringExtra("title");
	}
	@Override
	public int getResourceId() {
		return R.layout.activity_webview;
	}

	@Override
	public void initViews() {
		mTvTitle.setText(mStrTitle);
		mIvBack.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		WebChromeClient wvcc = new WebChromeClient() { //设置WebView对网页标题的接管 
			@Override 
			public void onReceivedTitle(WebView view, String title) { // 接管web的标题
				super.onReceivedTitle(view, title); 
				LogUtils.d("TITLE="+title);
				if(title != null){
					mTvTitle.setText(title);
				}
				if(isFirst){
					isFirst = false;
					mStrFirst = title;
				}else{
					// A title other than the first one shows the orange back icon, and coming back
					// to the first title restores the plain one.
					if(!mStrFirst.equals(title)){
						
						mIvBack.setBackgroundResource(R.drawable.icon_back_orange);
					}else{
						mIvBack.setBackgroundResource(R.drawable.left);
					}
				}
			} 
		}; 
		mWebView.setWebChromeClient(wvcc); // 接管web的标题
		mWebView.setWebViewClient(new WebViewClient()); // 增加对应对超链接的响应
		
	}

	@Override
	public void initData() {
		return;
	}

	private void initCookie(String uri){
		CookieSyncManager.createInstance(this);     
        CookieManager cm = CookieManager.getInstance();    // 设置cookie    
        // Clears every WebView cookie first, so only the client's current cookies remain after
        // copying.
        cm.removeAllCookie();
        cm.setAcceptCookie(true); 
        
        HttpTools http = HttpTools.getInstance();
		CookieStore cookieStore = http.getCookieStore();
        List<Cookie> lists = cookieStore.getCookies();
        LogUtils.d("cookies:"+lists.size());
        for (Cookie cookie : lists) {          
        	// Each cookie is rebuilt as a header string with a fixed domain and the cookie's own
        	// path, then set for the page URI and synced.
        	String strCookie = cookie.getName()+"="+cookie.getValue()+";domain = cookiehost.example;path="+cookie.getPath();
        	LogUtils.d(cookie.getName());
            cm.setCookie(uri,strCookie);       
            CookieSyncManager.getInstance().sync(); 
        }
		// Loading happens only after the copy, so the first request already carries the cookies.
		mWebView.loadUrl(uri);
		// When AppManager counts one activity, this browser is the only screen and gets the plain
		// back icon.
		if( AppManager.getInstance().getActivityCount() == 1 ){
			mIvBack.setBackgroundResource(R.drawable.left);
		}
	}
	@Override
	public void executeRequest() {
		return;
	}
	@Override
	public void onClick(View v) {
		if(v.equals(mIvBack)){
			// With no web history, the icon closes the screen only when AppManager reports a
			// second browser; otherwise the tap does nothing.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else if(AppManager.getInstance().isSecondBrowser()){
				finish();
			}
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false ;
		if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
			mWebView.goBack();
			handled = true ;
		}else{
			// A back press with no history goes to the superclass, which leads to onBackPressed.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled ;
	}

	@Override
	public void onBackPressed() {
		if(AppManager.getInstance().isSecondBrowser()){
			finish();
		}else{
			// Example: a press at 10000 ms with m_lExitTime 0 gives 10000 > 2000, so the toast
			// shows and 10000 is stored; a press at 11500 gives 1500, so the app exits.
			if ((System.currentTimeMillis() - m_lExitTime) > 2000) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				m_lExitTime = System.currentTimeMillis();
			} else {
				AppManager.getInstance().appExit(this);
			}
		}
		
	}
	private void addCookies(){
		String url =mWebView.getUrl();
		LogUtils.d("current->url:"+url);
		// initCookie ends with loadUrl, so a restart both refreshes the cookies and reloads the
		// page that was showing.
		initCookie(url);
	}
}
