/*
 * Shows one of two server help pages in a WebView, chosen by the int extra "isss": 1 loads the
 * about page and 0 loads the user agreement. JavaScript is enabled, and webViewClient keeps every
 * followed link inside the same view.
 */
package com.BravoZa.tdnt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.MyWebChromeClient;

import org.json.JSONObject;

public class MyWebActivity extends BaseActivity{
	WebView web;
	RelativeLayout myweblayout;
	TextView title_lay;
   int isss;//0用户协议，1关于我们；
   JSONObject object;
   Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	myweblayout=(RelativeLayout)View.inflate(this, R.layout.activity_my_web, null);
	view.addView(myweblayout);
	title_lay=(TextView)findViewById(R.id.title_text);
	web=(WebView)findViewById(R.id.web);
	web.setWebViewClient(new webViewClient());
	web.getSettings().setJavaScriptEnabled(true);
	web.setWebChromeClient(new MyWebChromeClient());
	// getExtras() must return a bundle or this line throws. Any value other than 0 or 1 leaves the
	// title and page blank.
	isss=getIntent().getExtras().getInt("isss");
	if(isss==1){
		title_lay.setText("关于我们");
		web.loadUrl(Base.url+"/help/about.html");
	}else if(isss==0){
		title_lay.setText("用户协议");
		web.loadUrl(Base.url+"/help/agreement.html");
		
	}
	
	}
	
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{ 
			
			// Loads each requested URL in this same view and returns true, so no external browser
			// is opened.
			view.loadUrl(url); 
			return true; 
		} 
	} 
	
}
