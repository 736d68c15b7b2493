/*
 * Shows one help entry: the "title" extra becomes the header text and the "content" extra is
 * rendered as HTML in a WebView. Both come from HelpActivity's click listener, and getExtras() is
 * used without a null check, so this activity must be started with that bundle.
 */
package com.BravoZa.tdnt;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpInfoActivity extends BaseActivity{
	LinearLayout helpinfolayout;
	WebView web;
	TextView title_lay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helpinfolayout=(LinearLayout) View.inflate(this, R.layout.activity_help_info, null);
		view.addView(helpinfolayout);
		web=(WebView) findViewById(R.id.webview);
		title_lay=(TextView) findViewById(R.id.title_text);
		String title=getIntent().getExtras().getString("title");
		title_lay.setText(title);
		String htmlstr=getIntent().getExtras().getString("content");
		web.getSettings().setDefaultTextEncodingName("utf-8") ;
		// With a null base URL the string is loaded as UTF-8 HTML data, so non-ASCII text displays
		// correctly.
		web.loadDataWithBaseURL(null, htmlstr, "text/html", "utf-8",null);
	}
}
