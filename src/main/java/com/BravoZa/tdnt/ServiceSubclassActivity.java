/*
 * Shows a paged, filterable list of services of one large type, loaded from Base.url +
 * "/services/index.html". listdata and moredata each build a JSON request from the shared filter
 * fields, DES-encrypt and Base64-encode it into one "alldata" parameter, then decode the reply the
 * same way in reverse. listdata loads page 1 and rebuilds four lists: county filters, categories,
 * sort orders and services. moredata asks for the next page and appends to the service list.
 * Tapping a popup entry stores a filter value and calls listdata again, and pull-to-refresh and
 * load-more reach the two loaders through the XListView listener methods.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.CategoryListAdapter;
import com.BravoZa.tdnt.Adapter.SerSubAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.View.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so that pulling the list calls onRefresh and reaching its end
 * calls onLoadMore.
 */
public class ServiceSubclassActivity extends BaseActivity implements XListView.IXListViewListener{

	RelativeLayout Servicelayout;
	TextView title_lay,city,category,rank;
	XListView service_list;
	/**
	 * service_id comes from the "touid" extra and is sent as serviceBigType; cityid and provinceid
	 * come from extras and go unchanged into every request.
	 */
	String service_id,cityid,provinceid;
	/**
	 * Number of the last page shown; listdata resets it to 1, and moredata raises it only after a
	 * reply with state 1.
	 */
	int page = 1;
	LinearLayout choose_layout;
	/**
	 * object holds the last decrypted reply; cityarray is set only by listdata's reply and is
	 * reused by moredata to rebuild the county list.
	 */
	JSONObject object;
	JSONArray cityarray;
	ListView city_list;
	SerSubAdapter serSubAdapter;
	EditText key_edit;
	Button search_btn;
	Dialog progressDialog;
	/**
	 * county_id and sortname start empty, so the first request sends them as empty strings until a
	 * popup entry sets them.
	 */
	String county_id="",county_name="",city_id="",province_id="",sortname="";
	/**
	 * category_id starts null, and JSONObject.put with a null value leaves the key out, so
	 * serviceSmlType is not sent until a category is picked.
	 */
	String category_id,category_name="";
	LinearLayout layout;
	/**
	 * Each map has a "name" key for display plus an id-like key ("county_id", "category_id",
	 * "sortname" or "id") that is read back when an entry is tapped or shown.
	 */
	ArrayList<HashMap<String, String>> cityitem,categoryitem,rankitem,listitem;
	  private PopupWindow mPopWin;
	  /**
	   * Screen height read in onCreate; every popup is made height - 430 pixels tall.
	   */
	  int height;
	  /**
	   * Shown in place of the list when a page-1 reply has no services.
	   */
	  RelativeLayout hint_layout;

	  AlertDialog dialog1;
	
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Servicelayout = (RelativeLayout)View.inflate(this, R.layout.activity_service_subclass, null);
		view.addView(Servicelayout);
		title_lay = (TextView) findViewById(R.id.title_subclass);
		city = (TextView) findViewById(R.id.city);
		cityitem = new ArrayList<HashMap<String,String>>();
		categoryitem = new ArrayList<HashMap<String,String>>();
		rankitem = new ArrayList<HashMap<String,String>>();
		listitem = new ArrayList<HashMap<String,String>>();
		hint_layout = (RelativeLayout)findViewById(R.id.hint_layout);
		service_list = (XListView) findViewById(R.id.service_list);
		service_list.setPullLoadEnable(true);
		choose_layout = (LinearLayout)findViewById(R.id.choose_layout);
		category = (TextView) findViewById(R.id.category);
		rank = (TextView) findViewById(R.id.rank);
		key_edit = (EditText) findViewById(R.id.key_edit);
		search_btn = (Button) findViewById(R.id.search_btn);
		service_list.setXListViewListener(this);
        // The launching intent must carry extras; a null bundle would throw on the next line.
        Bundle bundle = getIntent().getExtras();
        service_id = bundle.getString("touid");
        title_lay.setText(bundle.getString("bigtype"));
        cityid = bundle.getString("city_id");
        provinceid = bundle.getString("province_id");
        // Only the search button is wired here; city, category and rank get their listener after
        // the first reply with state 1, so their popups cannot open before their lists are filled.
        search_btn.setOnClickListener(click);
        WindowManager wm = this.getWindowManager();
        height = wm.getDefaultDisplay().getHeight();
        listdata();
	}
	/**
	 * Loads page 1 with the current filters and replaces everything on screen with the reply; used
	 * for the first load, searches, filter picks and refresh.
	 */
	private void listdata(){

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			// Any new filter or search starts over from page 1, so later load-more calls count
			// from here.
			page = 1;
			jsonObj.put("page", 1);
			jsonObj.put("serviceBigType", service_id);
			jsonObj.put("provinceid", provinceid);
			jsonObj.put("cityid", cityid);
			jsonObj.put("countyid",county_id);
			jsonObj.put("name", key_edit.getText().toString());
			jsonObj.put("sortorder",sortname);
		    jsonObj.put("serviceSmlType", category_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		// Request encoding: JSON text to bytes, DES-encrypted, then Base64 text, sent as the
		// single "alldata" form field.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/services/index.html", params,
				new JsonHttpResponseHandler() {
					public void onStart() {

						// A new dialog is built for each request and stored in the shared field,
						// which onFinish later dismisses.
						progressDialog = new Dialog(ServiceSubclassActivity.this,R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
						TextView msg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");
						progressDialog.show();						
						
					};
					
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {	
							// A reply without "alldata" is dropped with no message, although
							// onFinish still runs.
							if(response.has("alldata")){
							String realContent = response.getString("alldata");
							byte[] de;

							de = Base64.decode(realContent);
							realContent = StringUtils.DES.decrypt(de);
							object = new JSONObject(realContent);
							Log.i("applog", "object==="+object);
							// State 1 means the data block is present; any other state shows the
							// server's "msg" text in a toast.
							int	status = object.getInt("state");		
						    if(status==1){
						    	service_list.setVisibility(View.VISIBLE);
						    	cityarray =  object.getJSONObject("data").getJSONArray("selectcity");
						    	// A non-empty cityitem means this is not the first load, so all
						    	// four lists are cleared and the city label keeps the user's
						    	// choice. On the first load the label takes the first selectcity
						    	// entry's city_name instead.
						    	if(cityitem.size()>0){
						    		cityitem.clear();
						    		categoryitem.clear();
						    		rankitem.clear();
						    		listitem.clear();
						    	}
						    	else{
						    		JSONObject jsonOb = cityarray.getJSONObject(0);
						    		city.setText(jsonOb.getString("city_name"));
						    		categoryitem.clear();
						    		rankitem.clear();
						    		listitem.clear();
						    	}
						    	hint_layout.setVisibility(View.GONE);
						    	Log.i("applog", "cityarray==="+cityarray);
						    	for(int i=0;i<cityarray.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		// Entry 0 of selectcity becomes a catch-all filter built from
						    		// the activity's own provinceid and cityid with an empty
						    		// county_id, so picking it clears the county filter.
						    		if(i==0){
						    			map.put("province_id", provinceid);
						    			map.put("city_id", cityid);
						    			map.put("county_id", "");
						    			map.put("name", "所有");
						    		}
						    		else{
						    			JSONObject cityjs = cityarray.getJSONObject(i);
						    			String province_id = cityjs.getString("province_id");
						    			String city_id = cityjs.getString("city_id");
						    			String county_id = cityjs.getString("county_id");
						    			String county_name = cityjs.getString("county_name");
						    			map.put("province_id", province_id);
						    			map.put("city_id", city_id);
						    			map.put("county_id", county_id);
						    			map.put("name", county_name);
						    		}
						    		cityitem.add(map);
						    	}
						    	JSONArray categoryArrar = object.getJSONObject("data").getJSONArray("typelist");
						    	// Both this loop and the sortlist loop below start at index 1, so
						    	// the first entry of typelist and of sortlist never reaches the
						    	// popups.
						    	for(int i=1;i<categoryArrar.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		JSONObject cityjs = categoryArrar.getJSONObject(i);
						    		String category_id = cityjs.getString("id");
						    		String category_name = cityjs.getString("name");
						    		map.put("category_id", category_id);
						    		map.put("name", category_name);
						    		categoryitem.add(map);
						    	}
						    	JSONArray rankarray = object.getJSONObject("data").getJSONArray("sortlist");
						    	for(int i=1;i<rankarray.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		JSONObject cityjs = rankarray.getJSONObject(i);
						    		String sortname = cityjs.getString("sortname");
						    		String showtext = cityjs.getString("showtext");
						    		map.put("sortname", sortname);
						    		map.put("name", showtext);
						    		rankitem.add(map);
						    	}
						    	JSONArray infolist = object.getJSONObject("data").getJSONArray("list");
						    	Log.i("applog", "infolist="+infolist);
						    	// An empty list takes the else branch, which shows the hint
						    	// instead of the list.
						    	if(infolist.length()>0){
						    	for(int i=0;i<infolist.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		JSONObject cityjs = infolist.getJSONObject(i);
						    		String id = cityjs.getString("service_id");
						    		String title = cityjs.getString("title");
						    		String name = cityjs.getString("name");
						    		String banner = cityjs.getString("banner");
						    		String reservation_count = cityjs.getString("reservation_count");
						    		map.put("id", id);
						    		map.put("title", title);
						    		map.put("name", name);
						    		map.put("banner", banner);
						    		map.put("reservation_count", reservation_count);
						    		listitem.add(map);
						    	}
						    	// A new adapter is made each time over the refilled listitem;
						    	// moredata later reuses this instance through
						    	// notifyDataSetChanged.
						    	serSubAdapter = new SerSubAdapter(ServiceSubclassActivity.this, listitem);
						    	service_list.setAdapter(serSubAdapter);
						    	// Pages are treated as 10 items long. With a footer present, a
						    	// page of 7 items means no more data, so the footer is removed.
						    	// With no footer, exactly 10 items puts it back so load-more can
						    	// run.
						    	if(service_list.getFooterViewsCount()>0){
						    		if(infolist.length()<10){
						    			service_list.removeFooterView(service_list.mFooterView);
						    		}
						    	}else{
						    		if(infolist.length()==10){
						    			service_list.addFooterView(service_list.mFooterView);
						    		}
						    	}
						    	
						    	// Filter views get their listener only here and in the empty
						    	// branch, so the first reply with state 1 is what turns the popups
						    	// on.
						    	category.setOnClickListener(click);
						    	city.setOnClickListener(click);
						    	rank.setOnClickListener(click);
						    	}else{
						    		// Empty result: the hint shows, filters stay usable, the old
						    		// rows are cleared from any existing adapter, and the list is
						    		// hidden.
						    		hint_layout.setVisibility(View.VISIBLE);
						    		category.setOnClickListener(click);
						    		city.setOnClickListener(click);
						    		rank.setOnClickListener(click);
						    		listitem.clear();
						    		if(serSubAdapter!=null)
						    			serSubAdapter.notifyDataSetChanged();
						    		service_list.setVisibility(View.GONE);
						    	}

			
								} else {
						       String msg = object.getString("msg");
						       Base.showToast(ServiceSubclassActivity.this , msg, 1);
								}
							}
						} catch (JSONException e) {
							// Parse and decode errors are only logged; the dialog is still
							// dismissed in onFinish.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}


					// Replies that are a bare JSON array are passed to the base handler and
					// otherwise ignored.
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
					}
					
					// A plain-text failure body or a JSON-object error shows the same
					// connection-failure toast; the JSON-array failure below shows nothing.
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Base.showToast(ServiceSubclassActivity.this, "连接失败，请检查网络或重试!", 1);

					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(ServiceSubclassActivity.this, "连接失败，请检查网络或重试!", 1);

					}

					// Runs after success or failure, ending the pull-refresh animation and closing
					// this request's dialog.
					public void onFinish() {
						service_list.stopRefresh();
						progressDialog.dismiss();
					}
			});
		
		
	}
	  /**
	   * One listener for the search button and the three filter labels; each popup opens as wide
	   * as choose_layout.
	   */
	  View.OnClickListener click  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.category:
				showcategorypop(choose_layout.getWidth(), height);
				break;
			case R.id.search_btn:
				listdata();
				break;
			case R.id.city:
				showsortpopup(choose_layout.getWidth(), height);
				break;
			case R.id.rank:
				showrankpop(choose_layout.getWidth(), height);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds a new popup over cityitem each time it opens and drops it below choose_layout;
	 * tapping an entry sets the county filter.
	 */
	private void showsortpopup(int width , int height){
		layout = (LinearLayout)LayoutInflater.from(ServiceSubclassActivity.this).inflate(R.layout.sort_pupo, null);
		city_list = (ListView) layout.findViewById(R.id.sort_list);
		CategoryListAdapter cla = new CategoryListAdapter(ServiceSubclassActivity.this, cityitem);
		city_list.setAdapter(cla);
		cla.notifyDataSetChanged();
		// Focusable popup height is screen height minus 430, so a 1920-pixel screen gives a
		// 1490-pixel popup.
		mPopWin = new PopupWindow(layout , width , height-430, true);
	
		// On Android a focusable PopupWindow needs a background drawable to close on a touch
		// outside it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout	, 5, 1);
		mPopWin.update();
		
		
		
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position indexes cityitem directly, so the adapter must show the list in the
				// same order.
				HashMap<String,String> map = cityitem.get(position);
				if(mPopWin!=null)
					mPopWin.dismiss();
				
				// Only county_id goes into later requests; the tapped name replaces the city
				// label, and listdata reloads page 1 with the new filter.
				county_id = map.get("county_id");
				county_name = map.get("name");
				province_id = map.get("province_id");
				city.setText(county_name);
				listdata();
			}
		});	
		
	}
	/**
	 * Same popup build as the county one, but over categoryitem; a tap sets category_id, which
	 * goes into the request as serviceSmlType.
	 */
	private void showcategorypop(int width , int height){
		layout = (LinearLayout)LayoutInflater.from(ServiceSubclassActivity.this).inflate(R.layout.sort_pupo, null);
		city_list = (ListView) layout.findViewById(R.id.sort_list);
		CategoryListAdapter cla = new CategoryListAdapter(ServiceSubclassActivity.this, categoryitem);
		city_list.setAdapter(cla);
		cla.notifyDataSetChanged();
		mPopWin = new PopupWindow(layout , width , height-430, true);
	
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		
		
		
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				HashMap<String,String> map = categoryitem.get(position);
				if(mPopWin!=null)
					mPopWin.dismiss();
				
				// The picked category's id and name are kept, and the label shows the name before
				// page 1 is reloaded.
				category_id = map.get("category_id");
				category.setText(map.get("name"));
				category_name = map.get("name");
				listdata();
			}
		});	
		
	}
	  /**
	   * Same popup build again, over rankitem; a tap sets the sortorder value sent with each
	   * request.
	   */
	  private void showrankpop(int width , int height){
		  layout = (LinearLayout)LayoutInflater.from(ServiceSubclassActivity.this).inflate(R.layout.sort_pupo, null);
		  city_list = (ListView) layout.findViewById(R.id.sort_list);
		  CategoryListAdapter cla = new CategoryListAdapter(ServiceSubclassActivity.this, rankitem);
		  city_list.setAdapter(cla);
		  cla.notifyDataSetChanged();
		  mPopWin = new PopupWindow(layout , width , height-430, true);
		  
		  mPopWin.setBackgroundDrawable(new BitmapDrawable());
		  mPopWin.showAsDropDown(choose_layout, 5, 1);
		  mPopWin.update();
		  
		  
		  
		  city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position,
					  long id) {
				  
				  HashMap<String,String> map = rankitem.get(position);
				  if(mPopWin!=null)
					  mPopWin.dismiss();
				  
				  // sortname takes the server's sort key, while the label shows its display text.
				  sortname = map.get("sortname");
				  rank.setText(map.get("name"));
				  listdata();
			  }
		  });	
		  
	  }
	/**
	 * Requests the page after the current one with the same filters and appends the reply to
	 * listitem. It depends on listdata having run first, because it reads cityarray and
	 * serSubAdapter.
	 */
	private void moredata(){
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			// page stays as it is here; with page 1 this asks for page 2, and page becomes 2 only
			// in the state-1 reply below.
			jsonObj.put("page", page + 1);
			jsonObj.put("serviceBigType", service_id);
			jsonObj.put("provinceid", provinceid);
			jsonObj.put("cityid", cityid);
			jsonObj.put("countyid",county_id);
			jsonObj.put("name", key_edit.getText().toString());
			jsonObj.put("sortorder",sortname);
		    jsonObj.put("serviceSmlType", category_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url+"/services/index.html", params,
				new JsonHttpResponseHandler() {
					public void onStart() {

						progressDialog = new Dialog(ServiceSubclassActivity.this,R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
						TextView msg = (TextView)progressDialog.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");
						progressDialog.show();						
						
					};
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {	
							if(response.has("alldata")){
							String realContent = response.getString("alldata");
							byte[] de;

							de = Base64.decode(realContent);
							realContent = StringUtils.DES.decrypt(de);
							object = new JSONObject(realContent);
							Log.i("applog", "object==="+object);
							int	status = object.getInt("state");		
						    if(status==1){
						
						    	page++;
						    	// Trims cityitem down to the catch-all entry at index 0, then
						    	// rebuilds the rest from the cityarray kept from listdata's reply,
						    	// not from this reply.
						    	while(cityitem.size()>1)
						    		cityitem.remove(cityitem.size()-1);
						    	categoryitem.clear();
						    	rankitem.clear();
						    	for(int i=1;i<cityarray.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		JSONObject cityjs = cityarray.getJSONObject(i);
					    			String province_id = cityjs.getString("province_id");
					    			String city_id = cityjs.getString("city_id");
					    			String county_id = cityjs.getString("county_id");
					    			String county_name = cityjs.getString("county_name");
					    			map.put("province_id", province_id);
					    			map.put("city_id", city_id);
					    			map.put("county_id", county_id);
					    			map.put("name", county_name);
						    		cityitem.add(map);
						    	}
						    	JSONArray categoryArrar = object.getJSONObject("data").getJSONArray("typelist");
						    	for(int i=1;i<categoryArrar.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		JSONObject cityjs = categoryArrar.getJSONObject(i);
						    		String category_id = cityjs.getString("id");
						    		String category_name = cityjs.getString("name");
						    		map.put("category_id", category_id);
						    		map.put("name", category_name);
						    		categoryitem.add(map);
						    	}
						    	JSONArray rankarray = object.getJSONObject("data").getJSONArray("sortlist");
						    	for(int i=1;i<rankarray.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		JSONObject cityjs = rankarray.getJSONObject(i);
						    		String sortname = cityjs.getString("sortname");
						    		String showtext = cityjs.getString("showtext");
						    		map.put("sortname", sortname);
						    		map.put("name", showtext);
						    		rankitem.add(map);
						    	}
						    	JSONArray infolist = object.getJSONObject("data").getJSONArray("list");
						    	Log.i("applog", "infolist="+infolist);
						    	if(infolist.length()>0){
						    	for(int i=0;i<infolist.length();i++){
						    		HashMap<String, String> map = new HashMap<String, String>();
						    		JSONObject cityjs = infolist.getJSONObject(i);
						    		String id = cityjs.getString("service_id");
						    		String title = cityjs.getString("title");
						    		String name = cityjs.getString("name");
						    		String banner = cityjs.getString("banner");
						    		String reservation_count = cityjs.getString("reservation_count");
						    		map.put("id", id);
						    		map.put("title", title);
						    		map.put("name", name);
						    		map.put("banner", banner);
						    		map.put("reservation_count", reservation_count);
						    		listitem.add(map);
						    	}
						    	// Rows were appended to the shared listitem, so the existing
						    	// adapter only needs a refresh.
						    	serSubAdapter.notifyDataSetChanged();
						    	// With a footer, a page of fewer than 10 items removes it; without
						    	// one, it is added back only when listitem holds exactly 10 rows
						    	// in total.
						    	if(service_list.getFooterViewsCount()>0){
						    		if(infolist.length()<10){
						    			service_list.removeFooterView(service_list.mFooterView);
						    		}
						    	}else{
						    		if(listitem.size()==10){
						    			service_list.addFooterView(service_list.mFooterView);
						    		}
						    	}
						    	
						    	
					    	}else{
					    		// An empty next page shows a no-more-data toast and sets the
					    		// footer to state 3; page was already raised above.
					    		Base.showToast(ServiceSubclassActivity.this, "没有更多数据了。", 1);
					    		service_list.mFooterView.setState(3);
					    		}

			
								} else {
						       String msg = object.getString("msg");
						       Base.showToast(ServiceSubclassActivity.this , msg, 1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}


					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
					}
					
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Base.showToast(ServiceSubclassActivity.this, "连接失败，请检查网络或重试!", 1);

					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(ServiceSubclassActivity.this, "连接失败，请检查网络或重试!", 1);

					}

					// Ends the load-more animation instead of the refresh one, then closes this
					// request's dialog.
					public void onFinish() {
						service_list.stopLoadMore();
						progressDialog.dismiss();
					}
			});
		
		
	}
	  @Override
		public void onRefresh() {
		   page = 1;
		   listdata();
		}

		@Override
		public void onLoadMore() {
			// moredata() advances the page itself
			moredata();
		}
}
