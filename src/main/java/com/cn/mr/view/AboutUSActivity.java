/*
 * Shows a fixed about page in a WebView with JavaScript on, plus an ad banner, and covers the load
 * with a progress dialog that is cancelled when progress reaches 100. Links clicked in the page
 * open in the same WebView, and their address is kept in nowUrl. onResume reloads the about page
 * whenever nowUrl differs from it, and the back key steps through WebView history.
 */
package com.cn.mr.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AboutUSActivity extends Activity {
    private AdView adview = null;

	WebView webView;
	
    final String mimeType = "text/html";
    final String encoding = "utf-8";
    
    ProgressDialog progresDialog = null;
    /**
     * Address of the last clicked link. goBack does not update it, so after following a link and
     * going back, the next onResume still reloads the about page.
     */
    String nowUrl="http://www.site.example/aboutus.html";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aboutus);
		
		progresDialog = new ProgressDialog(this);//创建ProgressDialog  
		progresDialog.setMessage("页面请求.......");
		progresDialog.show();
		
		webView = (WebView)this.findViewById(R.id.webviewaboutus);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.loadUrl("http://www.site.example/aboutus.html");
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {  
				if (newProgress == 100) {                
					progresDialog.setMessage("加载完成");                  
					progresDialog.cancel();                
				} else {                  
					progresDialog.setMessage("加载中.......");                   
				}  
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   
				//在当前webview中打开链接并记录当前地址
				view.loadUrl(url);  
				nowUrl=url;
				// True tells the WebView the navigation is handled here, since view.loadUrl has
				// already started it.
				return true;  
			}
		});
		
		 adview = (AdView)this.findViewById(R.id.adView);
		    AdRequest re = new AdRequest();
		    adview.loadAd(re);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isLeave=false;
		// Only back with history is consumed. Every other key, including back on the first page,
		// returns false without reaching the superclass.
		if(webView.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK){
			webView.goBack();
			isLeave=true;
		}else{
			isLeave=false;
		}	
		return isLeave;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!nowUrl.equals("http://www.site.example/aboutus.html")){
			nowUrl="http://www.site.example/aboutus.html";
			webView.loadUrl("http://www.site.example/aboutus.html");
		}
	}
	
}
