/*
 * A tabbed screen whose radio group switches between four panes: a category list, a grid of
 * clothes, a list of styling applications, and a chat with a stylist. A list of saved outfits,
 * filtered by season and scene, is also built by the same handler. Each case of the switch clears
 * pane views, inflates its own layout into layout_view, wires pull-to-refresh listeners and starts
 * a load. Every server call builds a JSON object with a uid and token, encrypts it with
 * StringUtils.DES, Base64-encodes it into one "alldata" form field and posts it with
 * AsyncHttpClient. A response's "alldata" is then decoded, decrypted and parsed, with "state" 1
 * meaning success and any other state shown as a toast of "msg". The fields progressDialog,
 * object, the row lists, the page counter dapeipage and the filters season_id and scene_id are
 * shared between these requests and their callbacks.
 */
package com.BravoZa.tdnt.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.AlmirahAdapter;
import com.BravoZa.tdnt.Adapter.CategoryListAdapter;
import com.BravoZa.tdnt.Adapter.ChatAdapter;
import com.BravoZa.tdnt.Adapter.CollocationAdapter;
import com.BravoZa.tdnt.Adapter.ImageAdapter;
import com.BravoZa.tdnt.Adapter.MyshowAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.BaseActivity;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.EstablishActivity;
import com.BravoZa.tdnt.GridView.MyGridView;
import com.BravoZa.tdnt.MainActivity;
import com.BravoZa.tdnt.MyAlmirahActivity;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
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

public class MyShowFragment extends Fragment {
	/**
	 * miaoshu holds the description typed in setcollDialog until Collocatupdata sends it. picliste
	 * is scratch space reused by listdata and DapeiloadMore while joining one outfit's picture
	 * URLs; it is reset to empty for an item with pictures and set to two spaces for an item
	 * without any.
	 */
	String miaoshu = "",picliste="";
	/**
	 * Last outfit page merged into listitem. listdata and the pull-down listener reset it to 1.
	 * DapeiloadMore asks for dapeipage + 1 and stores that value only when the server answers with
	 * state 1, so a failed load is retried with the same page number.
	 */
	int dapeipage = 1;
	/**
	 * Filter values sent as "season" and "scene" with each outfit list request. Both stay null
	 * until a popup row is picked, and org.json's put drops a key whose value is null, so no
	 * filter is sent until then. Row 0 gives an empty string; any other row gives its index as
	 * text, e.g. the third season row gives "2".
	 */
	String season_id,scene_id;
	/**
	 * Layout listener of the chat pane, kept in a field so the interflow case can pass it to
	 * removeGlobalOnLayoutListener before it builds a new one.
	 */
	ViewTreeObserver.OnGlobalLayoutListener chatLayoutListener;
    RadioButton all,love,collocation,interflow;
    /**
     * layout_view is the container that receives every inflated pane; the other layouts are the
     * pane roots and stay null until their tab is first chosen, which the cleanup checks in the
     * listener depend on.
     */
    LinearLayout layout_view,listlayout,Alllayout,Lovelayout,Collocatlayout,Interflowlayout,choose_layout;
    RadioGroup  radioGroup;
    /**
     * Last decrypted response. Every request's onSuccess overwrites it, so it only holds
     * meaningful data inside the callback that just set it.
     */
    JSONObject object;
    AlertDialog dialog1,exitdialog;
    private View view;
    GridView mGridView;
    /**
     * Loading dialog shared by all requests: each onStart stores a new dialog here and each
     * onFinish dismisses whatever this field holds at that moment.
     */
    Dialog progressDialog;
	PullToRefreshGridView love_grid;
	PullToRefreshListView collocation_list,coll_pullist,xListview;
	/**
	 * Row data, one map of strings per row: postListitem for the category pane, loveListitem for
	 * the clothes grid, collListitem for applications, listitem for outfits, chatitemlist for
	 * messages, and seasonitemlist and sceneitemlist for the two filter popups.
	 */
	ArrayList<HashMap<String, String>> postListitem,loveListitem,collListitem,listitem,chatitemlist,
	seasonitemlist,sceneitemlist;
	Button coll_btn,collo_btn,send_btn;
	AlmirahAdapter loveAdapter;
	CollocationAdapter collocationAdapter;
	ListAdapter listAdapter;
	EditText content_edit;
	ChatAdapter chatAdapter;
	TextView season_text,scene_text;
	private PopupWindow mPopWin;
	ListView chatlistview;
	RelativeLayout relativelatout,root,dibu,hint_layout;
	/**
	 * Labels for the filter popups. A row's index is sent to the server as its id, so reordering
	 * or inserting labels changes the values requests carry; index 0 is read as "no filter".
	 */
	String[] seasonstring={"所有","早春","晚春","初夏","盛夏","初秋","深秋","初冬","深冬"};
	String[] scenestring={"所有","休闲","生活","职场"};
	MyshowAdapter expandableListAdapter;
	/**
	 * Screen size in pixels, captured in onCreateView. Being static, the values are shared by
	 * every instance, and height is later passed to the popups to size them.
	 */
	public static int width,height;
	ExpandableListView expandable_list;
	TextView all_all;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedinstanceState){
		super.onCreate(savedinstanceState);  
        
		view = inflater.inflate(R.layout.activity_my_show_fragment,container,false);
		all = (RadioButton) view.findViewById(R.id.all_my);
		love = (RadioButton) view.findViewById(R.id.love);
		collocation = (RadioButton) view.findViewById(R.id.collocation);
		interflow = (RadioButton) view.findViewById(R.id.interflow);
		radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
		layout_view = (LinearLayout) view.findViewById(R.id.layout_view);
		// The display size is read once here, so a later rotation does not update width or height.
		WindowManager wm = getActivity().getWindowManager();  
		width = wm.getDefaultDisplay().getWidth(); 
		height = wm.getDefaultDisplay().getHeight();
		
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Integer division happens first: on a 1080 px screen 1080 / 5 = 216 and 216 * 4 = 864 px;
		// on 1079 px it is 215 * 4 = 860 px.
		imagebtn_params.width = width / 5 * 4;
		radioGroup.setLayoutParams(imagebtn_params);
		// The listener is attached before setChecked, so any state change that call causes already
		// goes to it.
		radioGroup.setOnCheckedChangeListener(listener);
		all.setChecked(true);
		
		Alllayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.activity_all_fragment, null);
		layout_view.addView(Alllayout);
		expandable_list = (ExpandableListView)Alllayout.findViewById(R.id.expandable_list);
		// updata appends to this list without clearing it, so a new empty list has to be in place
		// before the call.
		postListitem = new ArrayList<HashMap<String, String>>();
		updata();
		all_all = (TextView) Alllayout.findViewById(R.id.all_all);
		// Opens MyAlmirahActivity with both sex_id and category_id set to "0".
		all_all.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.i("MyShow", "======onclick=====");
				Intent it = new Intent(getActivity(),MyAlmirahActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sex_id", "0");
				bundle.putString("category_id","0");
				it.putExtras(bundle);
				startActivity(it);
			}
			
		});
		
		return  view;
	}
	/**
	 * Tab switch handler. Every case follows the same order: clear existing pane views, inflate
	 * this tab's layout into layout_view, look up its views, create a fresh row list, attach
	 * listeners, then start loading.
	 */
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {  
        @Override  
        public void onCheckedChanged(RadioGroup group, int checkedId) {  
        	switch(checkedId){
        	case R.id.all_my:
        		// Alllayout and listlayout only lose their children, while an existing love,
        		// collocation or interflow layout makes the whole container be cleared; a pane
        		// never opened leaves its field null and is skipped.
        		if(Alllayout != null){
        			Alllayout.removeAllViews();
				}
        		if(listlayout != null){
        			listlayout.removeAllViews();
				}
        		if(Lovelayout != null){
        			layout_view.removeAllViews();
				}
        		if(Collocatlayout != null){
					layout_view.removeAllViews();
				}
        		if(Interflowlayout != null){
					layout_view.removeAllViews();
				}
        		Alllayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.activity_all_fragment, null);
        		layout_view.addView(Alllayout);
        		expandable_list = (ExpandableListView)Alllayout.findViewById(R.id.expandable_list);
        		// A new list is needed here because updata only appends; reusing the old one would
        		// show the categories twice.
        		postListitem = new ArrayList<HashMap<String, String>>();
        		all_all = (TextView) Alllayout.findViewById(R.id.all_all);
        		all_all.setOnClickListener(new View.OnClickListener(){
        			@Override
        			public void onClick(View v) {
        				Log.i("MyShow", "======onclick=====");
        				Intent it = new Intent(getActivity(),MyAlmirahActivity.class);
        				Bundle bundle = new Bundle();
        				bundle.putString("sex_id", "0");
        				bundle.putString("category_id","0");
        				it.putExtras(bundle);
        				startActivity(it);
        			}
        		});
        		updata();
				break;
        	case R.id.love:
        		if(Alllayout != null){
        			Alllayout.removeAllViews();
				}
        		if(listlayout != null){
        			listlayout.removeAllViews();
				}
        		if(Lovelayout != null){
        			layout_view.removeAllViews();
				}
        		if(Collocatlayout != null){
					layout_view.removeAllViews();
				}
        		if(Interflowlayout != null){
					layout_view.removeAllViews();
				}
        		Lovelayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.activity_love_fragment, null);
        		layout_view.addView(Lovelayout);
        		love_grid = (PullToRefreshGridView)Lovelayout.findViewById(R.id.love_grid);
        		// The GridView inside the pull wrapper; lovedata sets its column count, spacing
        		// and adapter.
        		mGridView = love_grid.getRefreshableView();
        		// First load happens right away. Pull-down reloads through lovedata, which builds
        		// a new list each time, and pull-up does nothing.
        		lovedata();
        		love_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						lovedata();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					}
				});
        		break;
        	case R.id.collocation:
        		if(Alllayout != null){
        			Alllayout.removeAllViews();
				}
        		if(listlayout != null){
        			listlayout.removeAllViews();
				}
        		if(Lovelayout != null){
        			layout_view.removeAllViews();
				}
        		if(Collocatlayout != null){
					layout_view.removeAllViews();
				}
        		if(Interflowlayout != null){
					layout_view.removeAllViews();
				}
        		Collocatlayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.activity_collocation_fragment, null);
        		layout_view.addView(Collocatlayout);
        		// Fresh list per visit. Collocatlistdata clears it only when it already has rows,
        		// and on a first visit the adapter it would notify has not been built yet.
        		collListitem = new ArrayList<HashMap<String, String>>();
        		collocation_list = (PullToRefreshListView)Collocatlayout.findViewById(R.id.collocation_list);
        		coll_btn = (Button)Collocatlayout.findViewById(R.id.coll_btn);
        		coll_btn.setOnClickListener(click);
        		collocation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						Collocatlistdata();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						System.out.println("............");
					}
				});
        		// Starts the refresh from code; the only data request for this pane sits in the
        		// pull-down listener above.
        		collocation_list.doPullRefreshing(false, 500);
        		break;
        	case R.id.list:
        		if(Alllayout != null){
        			Alllayout.removeAllViews();
				}
        		if(listlayout != null){
        			listlayout.removeAllViews();
				}
        		if(Lovelayout != null){
        			layout_view.removeAllViews();
				}
        		if(Collocatlayout != null){
					layout_view.removeAllViews();
				}
        		if(Interflowlayout != null){
					layout_view.removeAllViews();
				}
        		// Outfit list pane: a pull list of outfits, a filter bar with season and scene
        		// texts, a hint shown when the list is empty and a button that opens
        		// EstablishActivity.
        		listlayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.coll_list, null);
        		layout_view.addView(listlayout);
        		coll_pullist = (PullToRefreshListView)listlayout.findViewById(R.id.coll_pullist);
        		listitem = new ArrayList<HashMap<String, String>>();
        		choose_layout = (LinearLayout)listlayout.findViewById(R.id.layout_a);
        		collo_btn = (Button)listlayout.findViewById(R.id.collo_btn);
        		season_text = (TextView)listlayout.findViewById(R.id.season_text);
        		scene_text = (TextView)listlayout.findViewById(R.id.scene_text);
        		hint_layout = (RelativeLayout)listlayout.findViewById(R.id.hint_layout);
        		collo_btn.setOnClickListener(click);
        		season_text.setOnClickListener(click);
        		scene_text.setOnClickListener(click);
        		
        		// Builds the popup rows with "id" equal to the array index and "name" equal to the
        		// label; the popups read both keys back.
        		seasonitemlist = new ArrayList<HashMap<String,String>>();
        		sceneitemlist = new ArrayList<HashMap<String,String>>();
        		for(int i = 0 ; i < seasonstring.length ; i++){
        			HashMap<String, String> seasonmap = new HashMap<String, String>();
        			seasonmap.put("id", "" + i);
        			seasonmap.put("name", seasonstring[i]);
        			seasonitemlist.add(seasonmap);
        		}
        		for(int i = 0 ; i < scenestring.length ; i++){
        			HashMap<String, String> scenemap = new HashMap<String, String>();
        			scenemap.put("id", "" + i);
        			scenemap.put("name", scenestring[i]);
        			sceneitemlist.add(scenemap);
        		}
        		coll_pullist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down always starts again from page 1; listdata also resets the
						// counter itself.
						dapeipage = 1;
						listdata();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						System.out.println("............");
						// Pull-up appends the next page through DapeiloadMore, which relies on
						// listAdapter having been created by an earlier listdata success.
						DapeiloadMore();
					}
				});
        		coll_pullist.doPullRefreshing(false, 500);
        		break;
        	case R.id.interflow:
        		if(Alllayout != null){
        			Alllayout.removeAllViews();
				}
        		if(listlayout != null){
        			listlayout.removeAllViews();
				}
        		if(Lovelayout != null){
        			layout_view.removeAllViews();
				}
        		if(Collocatlayout != null){
					layout_view.removeAllViews();
				}
        		if(Interflowlayout != null){
					layout_view.removeAllViews();
				}
        		Interflowlayout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.activity_interflow_fragment, null);
        		layout_view.addView(Interflowlayout);
        		relativelatout = (RelativeLayout)Interflowlayout.findViewById(R.id.relativelatout3);
        		dibu = (RelativeLayout)Interflowlayout.findViewById(R.id.dibu);
        		dibu.setBottom(0);
        		content_edit = (EditText)Interflowlayout.findViewById(R.id.content_edit);
        		send_btn = (Button)Interflowlayout.findViewById(R.id.send_btn);
        		chatitemlist = new ArrayList<HashMap<String, String>>();
        		root = (RelativeLayout)Interflowlayout.findViewById(R.id.root);
        		xListview = (PullToRefreshListView)Interflowlayout.findViewById(R.id.xListview);
        		if(chatLayoutListener != null){
        			relativelatout.getViewTreeObserver().removeGlobalOnLayoutListener(chatLayoutListener);
        		}
        		// Pads the chat root so the input bar stays above the soft keyboard. The gap
        		// between the root view height and the visible frame counts as keyboard plus
        		// status bar. Example: root 1920, visible top 72 and bottom 1100 give 1920 - 1028
        		// = 892; that is over 100, so padding is 892 minus the status bar height, 820 if
        		// that height is 72. Gaps of 100 px or less reset the padding to 0.
        		chatLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						relativelatout.getWindowVisibleDisplayFrame(r);
						int screenHeight = relativelatout.getRootView().getHeight();
						int heightDifference = screenHeight - (r.bottom - r.top);

						if (heightDifference > 100) {
							// Below KitKat the padding is never raised, but the else branch still
							// resets it to 0.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								root.setPadding(0, 0, 0, heightDifference - BaseActivity.getStatusBarHeight(getActivity().getApplicationContext()));
							}
						} else {
							root.setPadding(0, 0, 0, 0);
						}
					}
				};
        		relativelatout.getViewTreeObserver().addOnGlobalLayoutListener(chatLayoutListener);
        		
    			// Pull-down reloads page 1 of the chat; pull-up only prints.
    			xListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						chatdata();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						System.out.println("............");
					}
				});
    			
    			// Sending is handled by the shared click listener, which checks the input before
    			// calling senddata.
    			send_btn.setOnClickListener(click);
    			xListview.doPullRefreshing(false, 500);
        		break;
        	}
        } 
	};
	/**
	 * Shared click handler for the buttons and texts created by the tab panes; each id only exists
	 * after its pane has been inflated, so the fields used here are set by then.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.send_btn:
				// An empty input shows a toast and no request is made.
				if(content_edit.getText().toString().length() > 0){
					senddata();
				}else{
					Base.showToast(getActivity(), "请输入发送内容！", 1); 
				}
				break;
			case R.id.coll_btn:
				setcollDialog();
				break;
			case R.id.season_text:
				// The popup takes the filter bar's current width and the screen height stored in
				// onCreateView.
				Showseasonpopw(choose_layout.getWidth(), height);
				break;
			case R.id.scene_text:
				Showscenepopw(choose_layout.getWidth(), height);
				break;
			case R.id.collo_btn:
				Intent intent = new Intent(getActivity(), EstablishActivity.class);
				// Request code 3 identifies the result returned by EstablishActivity.
				startActivityForResult(intent, 3);
				break;
			}
		}
	};
	/**
	 * Shows the season rows in a focusable drop-down below the filter bar. The parameters hide the
	 * static width and height. The popup height is the given height minus 430 px, e.g. 1920 gives
	 * 1490. A background drawable is set because a PopupWindow without one does not close on
	 * outside touches on older platform versions.
	 */
	private void Showseasonpopw(int width,int height) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sort_pupo, null);
		ListView seasonlistview = (ListView) layout.findViewById(R.id.sort_list);
		CategoryListAdapter cla=new CategoryListAdapter(getActivity(),seasonitemlist);
		seasonlistview.setAdapter(cla);
		cla.notifyDataSetChanged();
		mPopWin = new PopupWindow(layout, width ,height - 430, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// Offset of 5 px right and 1 px down from the filter bar.
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		seasonlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> hashMap = seasonitemlist.get(position);
				// mPopWin is shared with the scene popup, so this dismisses the most recently
				// created popup.
				if(mPopWin != null){
				mPopWin.dismiss();
				}
				// Row 0 clears the season filter to an empty string; any other row sends its
				// index. Both branches show the label and then reload page 1 through listdata.
				if(position == 0){
					season_text.setText(hashMap.get("name"));
					season_id = "";
				}else{
					season_text.setText(hashMap.get("name"));
					season_id = hashMap.get("id");
				}
				listdata();
			}
		});
	}
	/**
	 * Same popup as the season one, but built from sceneitemlist and setting scene_id; the local
	 * variable keeps the season name.
	 */
	private void Showscenepopw(int width,int height) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sort_pupo, null);
		ListView seasonlistview = (ListView) layout.findViewById(R.id.sort_list);
		CategoryListAdapter cla=new CategoryListAdapter(getActivity(),sceneitemlist);
		seasonlistview.setAdapter(cla);
		cla.notifyDataSetChanged();
		mPopWin = new PopupWindow(layout, width ,height - 430, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		seasonlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> hashMap = sceneitemlist.get(position);
				if(mPopWin != null){
				mPopWin.dismiss();
				}
				// Row 0 clears the scene filter; other rows send their index, e.g. the second row
				// sends "1".
				if(position == 0){
					scene_text.setText(hashMap.get("name"));
					scene_id = "";
				}else{
					scene_text.setText(hashMap.get("name"));
					scene_id = hashMap.get("id");
				}
				listdata();
			}

		});
	}
	/**
	 * Loads the category groups from /comm/cat.html for the first pane. Each entry becomes a map
	 * whose "id" is read from the "sex" field and whose "name" is read from "name". The raw array
	 * and the map list both go to a new MyshowAdapter on expandable_list. Rows are appended, so
	 * callers pass in a new list.
	 */
	private void updata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		// Request body: JSON text, then bytes, then DES encryption, then Base64, sent as the
		// single form field "alldata"; every request in this class uses this encoding.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/cat.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// A new dialog is built on each start; its dismissal in onFinish runs after
				// success and failure alike.
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A response without "alldata" changes nothing on screen; onFinish still
					// closes the dialog.
					if (!response.has("alldata")) {
					} else {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object======" + object);
						int state = object.getInt("state");
						if (state == 1) {
							JSONObject data = object.getJSONObject("data");
							JSONArray weatherArray = data.getJSONArray("list");
							Log.i("MyShow", "weatherArray======" + weatherArray);
							for (int i = 0; i < weatherArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject weatherObject = (JSONObject) weatherArray.get(i);
								String id = weatherObject.getString("sex");
								String name = weatherObject.getString("name");
								hashMap.put("name", name);
								hashMap.put("id", id);
								postListitem.add(hashMap);
							}
							expandableListAdapter = new MyshowAdapter(getActivity(), weatherArray, postListitem);
							expandable_list.setAdapter(expandableListAdapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			// Only the JSON-object failure variant shows a toast; the other failure overloads just
			// pass to the superclass.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Loads styling applications from /closet/applylist.html. On success it clears old rows, adds
	 * one map per entry with apply_id, status and createymd, and sets a new CollocationAdapter on
	 * the pull list. onFinish ends the pull-down state whatever the result.
	 */
	private void Collocatlistdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/closet/applylist.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!response.has("alldata")) {
					} else {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object======" + object);
						int state = object.getInt("state");
						if (state == 1) {
							// collocationAdapter exists whenever collListitem has rows, because
							// rows are only added right before the adapter is created.
							if (collListitem.size() > 0) {
								collListitem.clear();
								collocationAdapter.notifyDataSetChanged();
							}
							JSONObject data = object.getJSONObject("data");
							JSONArray weatherArray = data.getJSONArray("list");
							Log.i("MyShow", "weatherArray======" + weatherArray);
							for (int i = 0; i < weatherArray.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject weatherObject = (JSONObject) weatherArray.get(i);
								String apply_id = weatherObject.getString("apply_id");
								String status = weatherObject.getString("status");
								String createymd = weatherObject.getString("createymd");
								hashMap.put("status", status);
								hashMap.put("apply_id", apply_id);
								hashMap.put("createymd", createymd);
								collListitem.add(hashMap);
							}
							collocationAdapter = new CollocationAdapter(getActivity(), collListitem);
							ListView mListView = collocation_list.getRefreshableView();
							mListView.setAdapter(collocationAdapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Ends the refresh animation started by doPullRefreshing or a user pull.
				collocation_list.onPullDownRefreshComplete();
			}
		});
	}
	/**
	 * Asks for a description of the request. The layout is set as the view, then set again as the
	 * window content after show(), and the fields are looked up in the window, so the listeners
	 * bind to the views actually shown. The soft keyboard is requested for the text field. Confirm
	 * needs non-empty text and stores it in miaoshu before querenDialog opens.
	 */
	public void setcollDialog() {
		dialog1 = new AlertDialog.Builder(getActivity()).create();
		dialog1.setView(getActivity().getLayoutInflater().inflate(R.layout.coll_dialog, null));
		dialog1.show();
		dialog1.getWindow().setContentView(R.layout.coll_dialog);
		final EditText textEntryView = (EditText) dialog1.getWindow().findViewById(R.id.exit_text);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textEntryView, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		dialog1.getWindow().findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(textEntryView.getText().toString().length() > 0){
					miaoshu = textEntryView.getText().toString();
					// The confirmation dialog opens before this one is dismissed; Collocatupdata
					// reads miaoshu only after that second dialog is confirmed.
					querenDialog();
					dialog1.dismiss();
				}else{
					Base.showToast(getActivity(), "请输入搭配描述！", 1);
				}
			}
		});

		dialog1.getWindow().findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
	/**
	 * Second step before submitting: it shows an explanation of the service, and its OK button
	 * sends the request through Collocatupdata.
	 */
	private void querenDialog() {
		exitdialog = new AlertDialog.Builder(getActivity()).create();
		exitdialog.show();
		exitdialog.getWindow().setContentView(R.layout.delete_dialog);
		((TextView) exitdialog.getWindow().findViewById(R.id.exit_text)).setText("你可以申请由TDNT着装搭配师帮你整理衣橱，申请后TDNT专业的着装搭配师会根据衣橱中的衣物进行搭配。");
		Button ok = (Button) exitdialog.getWindow().findViewById(R.id.queding);
		Button ex = (Button) exitdialog.getWindow().findViewById(R.id.quxiao);
		ok.setText("确定");
		ex.setText("取消");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Collocatupdata();
				exitdialog.dismiss();
			}
		});
		ex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitdialog.dismiss();
			}
		});
	}
	/**
	 * Posts the description to /closet/apply.html. Success only shows a toast; the application
	 * list is not reloaded, so a new entry appears after the next pull-down.
	 */
	private void Collocatupdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("description", miaoshu);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/closet/apply.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("提交中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!response.has("alldata")) {
					} else {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object======" + object);
						int state = object.getInt("state");
						if(state == 1){
							Base.showToast(getActivity(), "提交成功！", 1);
						}else{
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * Loads the clothes grid from /closet/list.html, taking uid and token from MainActivity rather
	 * than BaseActivity. Each success builds a new loveListitem and adapter, so reloading replaces
	 * the rows. Each map has "id" from clothes_id, "cover" from bigpic, plus name and islove.
	 * mGridView must already be set by the love case.
	 */
	public void lovedata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/closet/list.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!response.has("alldata")) {
					} else {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object=" + object);

						int status = object.getInt("state");
						if (status == 1) {
							loveListitem = new ArrayList<HashMap<String, String>>();
							JSONObject data = object.getJSONObject("data");
							JSONArray missionlist = data.getJSONArray("list");

							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("clothes_id");
								String name = ject.getString("name");
								String cover = ject.getString("bigpic");
								String islove = ject.getString("islove");
								map.put("id", id);
								map.put("name", name);
								map.put("cover", cover);
								map.put("islove", islove);
								loveListitem.add(map);
							}
							loveAdapter = new AlmirahAdapter(getActivity(), loveListitem);
							// Grid layout is applied on every successful load: two columns with 20
							// px gaps both ways.
							mGridView.setNumColumns(2);
							mGridView.setHorizontalSpacing(20);
							mGridView.setVerticalSpacing(20);
							mGridView.setAdapter(loveAdapter);
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Stops the pull-down animation even when the request failed.
				love_grid.onPullDownRefreshComplete();
			}
		});
	}
	/**
	 * Row adapter for the outfit list. Each row shows the description and name from its map, plus
	 * a picture grid built from the comma-separated "piclist" value. A long press on a row opens
	 * deletedialog for that outfit. getItem returns the position rather than the map.
	 */
	public class ListAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		int i = 0;
		private Activity activity;
		private ArrayList<HashMap<String, String>> data = null;
		private Context context;
		int width;
		int height;
		public Bitmap bitm;
		public Bitmap output;
		String urlpath;
		public ImageLoader imageLoader;

		/**
		 * Screen size is read again here into instance fields, and the image loader is built from
		 * the application context.
		 */
		public ListAdapter(Activity act, ArrayList<HashMap<String, String>> items) {
			activity = act;
			this.context = act;
			data = items;
			WindowManager wm = activity.getWindowManager();
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public void loadData() {

		}

		/**
		 * Row count follows the list passed in, which is the same listitem that listdata and
		 * DapeiloadMore modify before calling notifyDataSetChanged.
		 */
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; its texts and picture grid are set again below, so nothing
			// from the previous item remains.
			View vi = convertView;

			if (convertView == null)
				vi = inflater.inflate(R.layout.activity_list_item, null);

			TextView content = (TextView) vi.findViewById(R.id.content_item);
			TextView name = (TextView) vi.findViewById(R.id.name_item);
			MyGridView piclist = (MyGridView) vi.findViewById(R.id.pislist_item);

			HashMap<String, String> imagelist = new HashMap<String, String>();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// The map created on the line above is replaced by the row's own map at once.
			postdata = data.get(position);
			content.setText("搭配描述：" + postdata.get("content"));
			name.setText("搭配名称：" + postdata.get("name"));
			urlpath = postdata.get("piclist");
			// A value of 6 characters or fewer hides the grid; the two-space value stored for an
			// outfit without pictures always falls into this case.
			if (urlpath.toString().length() > 6) {
				// a recycled row may have hidden the grid for an item without pictures
				piclist.setVisibility(View.VISIBLE);
				ArrayList<HashMap<String, String>> itempic = new ArrayList<HashMap<String, String>>();
				// Each comma-separated part becomes one image item, e.g. "a.jpg,b.jpg" gives two
				// items keyed "url".
				String[] split = urlpath.split(",");
				for (int i = 0; i < split.length; i++) {
					HashMap<String, String> hasmap = new HashMap<String, String>();
					String url = split[i];
					hasmap.put("url", url);
					itempic.add(hasmap);
					System.out.println("url" + i + "=" + url);
				}
				ImageAdapter girdViewAdapter = new ImageAdapter(activity, itempic);
				piclist.setAdapter(girdViewAdapter);
			}else{
				piclist.setVisibility(View.GONE);
			}
			// The listener is set again on each bind so a recycled row deletes the item it now
			// shows; "id" holds the server's collocattion_id.
			vi.setOnLongClickListener(new View.OnLongClickListener() {
				

				@Override
				public boolean onLongClick(View v) {
					deletedialog(data.get(position).get("id"));
					return true;
				}
			});
			return vi;
		}
	}
	/**
	 * Reloads the outfit list from page 1 with the current season and scene filters, posting to
	 * /collocationdairy/toColletion.html. On success it hides the hint, clears old rows, joins
	 * each outfit's pictures into one string and sets a new ListAdapter. An empty result shows the
	 * hint instead. onFinish ends the pull-down state.
	 */
	private void listdata() {
		dapeipage = 1;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", 1);
			jsonObj.put("userid",MainActivity.uid);
			jsonObj.put("season", season_id);
			jsonObj.put("scene", scene_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/collocationdairy/toColletion.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!response.has("alldata")) {
					} else {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object=" + object);

						int status = object.getInt("state");
						if (status == 1) {
							System.out.println("itemlist.size()="+listitem.size());
							hint_layout.setVisibility(View.GONE);
							// listAdapter exists whenever listitem has rows, since rows are only
							// added by this method or DapeiloadMore, which both run after an
							// adapter is created.
							if(listitem.size() > 0){
								listitem.clear();
								listAdapter.notifyDataSetChanged();
							}
							JSONObject data = object.getJSONObject("data");
							JSONArray missionlist = data.getJSONArray("list");
							if(missionlist.length() > 0){
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("collocattion_id");
								String content = ject.getString("description");
								String name = ject.getString("name");
								JSONArray piclist = ject.getJSONArray("list");
								HashMap<String, String> imagelist = new HashMap<String, String>();
								// The separator is empty before the first picture, so there is no
								// leading comma: pictures p1 and p2 give "p1,p2".
								String sep = "";
								if (piclist.length() > 0) {
									picliste = "";
									for (int k = 0; k < piclist.length(); k++) {
										JSONObject jsonObject = (JSONObject) piclist.get(k);
										picliste = picliste + sep + jsonObject.getString("bigpic");
										sep = ",";
									}
								} else {
									picliste = "  ";
								}
								map.put("id", id);
								map.put("content", content);
								map.put("piclist", picliste);
								map.put("name", name);
								listitem.add(map);
							}
							// More than 9 rows switches paging from pull-up to loading on scroll;
							// nothing here turns it back.
							if(missionlist.length() > 9){
								coll_pullist.setPullLoadEnabled(false);
								coll_pullist.setScrollLoadEnabled(true);
							}
							listAdapter = new ListAdapter(getActivity(), listitem);
							ListView mListView = coll_pullist.getRefreshableView();
							mListView.setAdapter(listAdapter);
							}else{
								// With no rows the list was already cleared above, so only the
								// hint remains visible.
								hint_layout.setVisibility(View.VISIBLE);
							}
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);

			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				coll_pullist.onPullDownRefreshComplete();
			}
		});
	}
	/**
	 * Loads page 1 of the chat from /msg/exclusive.html with type 1. On success it clears old
	 * messages, maps user_name, create_date, content and user_id, leaves "icon" empty and sets a
	 * new ChatAdapter. The server's empty-data message is not toasted, so an empty conversation
	 * shows no toast. onFinish ends the pull-down state.
	 */
	private void chatdata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("page", 1);
			jsonObj.put("type", 1);
			jsonObj.put("userid", BaseActivity.uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(Base.url + "/msg/exclusive.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);
				try {
					if (!datas.has("alldata")) {
					} else {
						String realContent = datas.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object===" + object);
						int state = object.getInt("state");
						if (state == 1) {
							// chatAdapter is created whenever chatitemlist gets rows, so when the
							// list is non-empty the adapter notified here exists.
							if(chatitemlist.size() > 0){
								chatitemlist.clear();
								chatAdapter.notifyDataSetChanged();
							}
							JSONObject data = object.getJSONObject("data");
							JSONArray missionlist = data.getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String name = ject.getString("user_name");
								String time = ject.getString("create_date");
								String content = ject.getString("content");
								String user_id = ject.getString("user_id");
								map.put("name", name);
								map.put("content", content);
								map.put("time", time);
								map.put("user_id", user_id);
								map.put("icon", "");
								chatitemlist.add(map);
							}
							chatAdapter = new ChatAdapter(getActivity(), chatitemlist);
							chatlistview = xListview.getRefreshableView();
							chatlistview.setAdapter(chatAdapter);
						} else {
							String msg = object.getString("msg");
							if (!msg.equals("数据为空")) {
								Base.showToast(getActivity(), msg, 1);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				xListview.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * Posts the input text to /msg/send.html with type 1 and t_usertype 2. On success it clears
	 * the input and reloads the chat through chatdata, so the sent message appears once the server
	 * returns it. Text is read when the request is built, so edits made while it is in flight are
	 * not sent.
	 */
	private void senddata() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("type", 1);
			jsonObj.put("userid", BaseActivity.uid);
			jsonObj.put("t_usertype", 2);
			jsonObj.put("content", content_edit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/msg/send.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("发送中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject datas) {
				super.onSuccess(statusCode, headers, datas);
				try {
					if (!datas.has("alldata")) {
					} else {
						String realContent = datas.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object===" + object);
						int state = object.getInt("state");
						if (state == 1) {
							// The input is cleared only after the server reports success; on
							// failure the text stays so it can be sent again.
							content_edit.setText("");
							chatdata();
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Appends the next page of outfits using the same endpoint and filters as listdata. It adds
	 * rows to the existing listitem and notifies the existing listAdapter, so listdata must have
	 * succeeded once first. Example: dapeipage 2 requests page 3; success sets dapeipage to 3,
	 * failure leaves 2, so the next pull asks for page 3 again.
	 */
	private void DapeiloadMore() {
		// Captured as final so the callback stores the page that was actually requested.
		final int next_page = dapeipage + 1;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("page", next_page);
			jsonObj.put("userid", MainActivity.uid);
			jsonObj.put("season", season_id);
			jsonObj.put("scene", scene_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/collocationdairy/toColletion.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!response.has("alldata")) {
					} else {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object=" + object);
						int status = object.getInt("state");
						if (status == 1) {
							dapeipage = next_page;
							JSONObject data = object.getJSONObject("data");
							JSONArray missionlist = data.getJSONArray("list");
							for (int i = 0; i < missionlist.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject ject = (JSONObject) missionlist.get(i);
								String id = ject.getString("collocattion_id");
								String content = ject.getString("description");
								String name = ject.getString("name");
								JSONArray piclist = ject.getJSONArray("list");
								HashMap<String, String> imagelist = new HashMap<String, String>();
								String sep = "";
								if (piclist.length() > 0) {
									picliste = "";
									for (int k = 0; k < piclist.length(); k++) {
										JSONObject jsonObject = (JSONObject) piclist.get(k);
										picliste = picliste + sep + jsonObject.getString("bigpic");
										sep = ",";
									}
								} else {
									picliste = "  ";
								}
								map.put("id", id);
								map.put("content", content);
								map.put("piclist", picliste);
								map.put("name", name);
								listitem.add(map);
							}
							// Same scroll-loading switch as in listdata, applied again for each
							// page that brings more than 9 rows.
							if(missionlist.length() > 9){
								coll_pullist.setPullLoadEnabled(false);
								coll_pullist.setScrollLoadEnabled(true);
							}
							listAdapter.notifyDataSetChanged();
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Ends the pull-up state, unlike the other loaders, which end pull-down.
				coll_pullist.onPullUpRefreshComplete();
			}
		});
	}
	/**
	 * Confirms removing one outfit; the removal button calls daletedata with the outfit id. The
	 * local dialog hides the dialog1 field, so the dialog opened by setcollDialog is not replaced.
	 */
	public void deletedialog(final String id) {
		final AlertDialog	dialog1 = new AlertDialog.Builder(getActivity()).create();
		dialog1.show();
		dialog1.getWindow().setContentView(R.layout.delete_dialog);
		((TextView) dialog1.getWindow().findViewById(R.id.exit_text)).setText("是否移除这项搭配？");
		Button queding = (Button) dialog1.getWindow().findViewById(R.id.queding);
		queding.setText("移除");
		Button quxiao = (Button) dialog1.getWindow().findViewById(R.id.quxiao);
		quxiao.setText("取消");
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				daletedata(id);
				dialog1.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
	/**
	 * Posts the outfit id as "collectionid" to /collocationdairy/delCollection.html. On success it
	 * shows a toast and reloads page 1 through listdata with the current filters, which also
	 * resets dapeipage.
	 */
	public void daletedata(String id) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("userid", BaseActivity.uid);
			jsonObj.put("collectionid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/collocationdairy/delCollection.html", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("提交中...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (!response.has("alldata")) {
					} else {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("MyShow", "object======" + object);
						int status = object.getInt("state");
						if (status == 1) {
							Base.showToast(getActivity(), "操作成功！", 1);
							// The reload replaces the list, so rows from later pages are gone
							// until they are loaded again.
							listdata();
						} else {
							String msg = object.getString("msg");
							Base.showToast(getActivity(), msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		});
	}
}
