package com.cn.mr.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cn.mr.http.GetToDownloadsFromWeb;
import com.cn.mr.http.util.Configuration;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * 更多：显示服务器 getmoreInfo 返回的页面，每次点击“更多”按钮（消息 0）重新获取。
 */
public class MoreActivity extends Activity {
	private AdView adview = null;

	WebView webView;

	final String mimeType = "text/html";
	final String encoding = "utf-8";

	public static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aboutus);

		webView = (WebView) this.findViewById(R.id.webviewaboutus);

		adview = (AdView) this.findViewById(R.id.adView);
		AdRequest re = new AdRequest();
		adview.loadAd(re);

		mHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					String html = GetToDownloadsFromWeb.getInstance().getNodeValue(Configuration.MORE, "string");
					webView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
				}
				return true;
			}
		});
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return this.getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
