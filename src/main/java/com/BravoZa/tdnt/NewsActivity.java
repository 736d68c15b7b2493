/*
 * Shows a screen titled from the home_add string resource, inflating a layout with a
 * pull-to-refresh list into the base activity's container; this code attaches no data or listeners
 * to the list.
 */
package com.BravoZa.tdnt;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;

public class NewsActivity  extends BaseActivity{
	
	RelativeLayout newslayout;
	TextView title_lay;
	
	PullToRefreshListView pull_news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		newslayout = (RelativeLayout)View.inflate(this,R.layout.activity_news, null);
		view.addView(newslayout);
		
		title_lay = (TextView)findViewById(R.id.title_text);
		title_lay.setText(R.string.home_add);
	}

}
