/*
 * Builds a new outfit collection from clothes pictures, a season and a scene, then submits it to
 * the server. The picture grid is backed by piclistitem. Tapping the cell one past the last
 * picture opens SelcetColllistActivity, and its picks are read back from MyApplication when it
 * returns result code 23; deletepic removes entries. The season and scene rows open bottom dialogs
 * that store the chosen id. The submit button calls updata, which joins the picture ids, encrypts
 * the JSON body, posts it and closes the screen on success.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.CategoryListAdapter;
import com.BravoZa.tdnt.Adapter.EstablishAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.MyApplication;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GridView.MyGridView;
import com.BravoZa.tdnt.GridView.MyListView;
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

public class EstablishActivity extends BaseActivity{
	RelativeLayout establishlayout;
	Button estahlish_btn;
	/**
	 * Rebuilt from piclistitem on each submit; elsewhere it is only logged.
	 */
	String clothesids="";
	JSONObject object;
	EditText content_establish,title_establish;
	/**
	 * Each map holds an "id" and a "picurl". The same list object is handed to EstablishAdapter,
	 * so changes appear only after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> piclistitem;
	ArrayList<HashMap<String, String>> sceneitemlist;
	RelativeLayout season_layout,scene_layout;
	TextView season_text,scene_text;
	ArrayList<HashMap<String, String>> seasonitemlist;
	Dialog progressDialog;
	EstablishAdapter establishAdapter;
	// 建立数据源
	String[] seasonstring = { "早春", "晚春","初夏", "盛夏", "初秋", "深秋",
			"初冬", "深冬" ,};
	
	/**
	 * Both stay null until the user picks from a dialog. org.json drops a key whose value is null,
	 * so an unpicked season or scene is left out of the request.
	 */
	String season_id;
	String secene_id;
	
	/**
	 * Scene ids follow the same rule: 休闲 "1", 生活 "2", 职场 "3".
	 */
	String[] scenestring = { "休闲", "生活", "职场"};
	ArrayList<HashMap<String, String>> idlistitem;
	ArrayList<HashMap<String, String>> resultitem;
	MyGridView mygrird;
	/**
	 * Screen size in pixels, stored in public static fields each time onCreate runs.
	 */
	public static int width=0;
	public static int height=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		establishlayout=(RelativeLayout)View.inflate(this, R.layout.activity_establish, null);
		view.addView(establishlayout);
		estahlish_btn=(Button)findViewById(R.id.estahlish_btn);
		season_text=(TextView)findViewById(R.id.season_text);
		scene_text=(TextView)findViewById(R.id.scene_text);
		content_establish=(EditText)findViewById(R.id.content_establish);
		title_establish=(EditText)findViewById(R.id.title_establish);
		estahlish_btn.setOnClickListener(click);
		WindowManager wm = this.getWindowManager();  
        width = wm.getDefaultDisplay().getWidth();  
        height = wm.getDefaultDisplay().getHeight();
        
        piclistitem=new ArrayList<HashMap<String,String>>();
        idlistitem=new ArrayList<HashMap<String,String>>();
        mygrird=(MyGridView)findViewById(R.id.mygrird);
        
        seasonitemlist = new ArrayList<HashMap<String, String>>();
        sceneitemlist =new ArrayList<HashMap<String, String>>();
		// The option lists are built once here and reused every time a dialog opens.
		for (int i = 0; i < seasonstring.length; i++) {
			HashMap<String, String> seasonmap = new HashMap<String, String>();
			seasonmap.put("id", String.valueOf(i+1));
			seasonmap.put("name", seasonstring[i]);

			seasonitemlist.add(seasonmap);
		}

		for (int j = 0; j < scenestring.length; j++) {
			HashMap<String, String> scenemap = new HashMap<String, String>();
			scenemap.put("id", String.valueOf(j+1));
			scenemap.put("name", scenestring[j]);
			
			sceneitemlist.add(scenemap);
		}
        
		
		season_layout=(RelativeLayout)findViewById(R.id.season_layout);
		scene_layout=(RelativeLayout)findViewById(R.id.scene_layout);
		season_layout.setOnClickListener(click);
		scene_layout.setOnClickListener(click);
		
		// The adapter shares piclistitem by reference, which is why later updates only need
		// notifyDataSetChanged.
		establishAdapter=new EstablishAdapter(this, piclistitem);
		mygrird.setAdapter(establishAdapter);
        mygrird.setOnItemClickListener(listener);
	}
	
	View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.estahlish_btn:
				updata();
				break;
			case R.id.season_layout:
				ShowseasonDialog();
				break;
				
			case R.id.scene_layout:
				ShowsceneDialog();
				break;
			}
		}
	};
	
	
	
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("devtag", "position="+position);
			// Only a tap at position piclistitem.size(), one past the last picture, opens the
			// picker; taps on pictures do nothing here. Request code 22 is sent, but
			// onActivityResult checks only the result code.
			if(position==piclistitem.size()){
				Intent it=new Intent(EstablishActivity.this, SelcetColllistActivity.class);
				startActivityForResult(it, 22);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("devtag", "resultCode="+resultCode);
		// Result code 23 means the picker stored its choices in MyApplication. They are read from
		// that shared list and appended, so earlier pictures stay and repeated picks are added
		// again.
		if(resultCode==23){
			 resultitem=((MyApplication)getApplicationContext()).getItemlist();
			Log.i("devtag", "piclistitem="+piclistitem);
			for(int i=0;i<resultitem.size();i++){
				HashMap<String, String> map=new HashMap<String, String>();
				String picurl=resultitem.get(i).get("picurl");
				String id=resultitem.get(i).get("id");
					// A fresh map copies only id and picurl, so piclistitem never holds the shared
					// maps themselves.
					map.put("id", id);
					map.put("picurl", picurl);
					piclistitem.add(map);
			}
			Log.i("devtag", "clothesids="+clothesids);
			establishAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * pos indexes piclistitem directly, and the refresh keeps the grid in step with the list.
	 */
	public void deletepic(int pos){
		piclistitem.remove(pos);
		establishAdapter.notifyDataSetChanged();
		Log.i("devtag", "piclistitem="+piclistitem);
	}
	
	private void updata() {
		// Reset first, so a second submit does not add to the ids of the first.
		clothesids="";
		// The ids are joined with commas and no trailing comma. An empty list leaves clothesids
		// empty, and one picture gives just its id.
		for(int i=0;i<piclistitem.size();i++){
			String id=piclistitem.get(i).get("id");
			if(i==piclistitem.size()-1){
				clothesids=clothesids+id;
			}else{
				clothesids=id+","+clothesids;
			}
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("userid", MainActivity.uid);
			jsonObj.put("clothesids", clothesids);
			jsonObj.put("season", season_id);
			jsonObj.put("scene", secene_id);
			jsonObj.put("name", content_establish.getText().toString());
			jsonObj.put("description", title_establish.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();

		// Same envelope as in EditinfoActivity: the JSON bytes are DES-encrypted by StringUtils,
		// Base64-encoded and sent as the single alldata field.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/closet/newCollection.html", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog = new Dialog(EstablishActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Replies without alldata are ignored. Decryption reverses the request
							// encoding, and state 1 means the collection was created.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("dvetag", "object234=" + object);
								int status = object.getInt("state");
								if (status == 1) {
									Base.showToast(EstablishActivity.this, "提交成功！",
											Toast.LENGTH_LONG);
									// On success the activity finishes without setting a result
									// for its caller.
									finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(EstablishActivity.this, msg,
											Toast.LENGTH_LONG);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Only this failure overload tells the user; the others only call the
						// superclass.
						Base.showToast(EstablishActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Closes the dialog opened in onStart after either outcome.
						progressDialog.dismiss();
					}

				});

	}
	
	/**
	 * Opens a full-width dialog at the bottom of the screen listing seasonitemlist. Picking a row
	 * shows its name in season_text, stores its id in season_id and closes the dialog.
	 */
	private void ShowseasonDialog() {
		AlertDialog dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM); // dialog显示在底部
		window.setWindowAnimations(R.style.buttomdialogstyle); // 添加动画
		// show() comes before the width and content are set, so the custom layout replaces what
		// AlertDialog builds when first shown, and the width applies to the created window.
		dialog1.show();
		WindowManager wm = this.getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay(); // 得到屏幕宽、高像素
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes(); // 获取对话框当前的参数值
		lp.width = display.getWidth(); // 宽度为屏幕宽度
		dialog1.getWindow().setAttributes(lp);
		dialog1.getWindow().setContentView(R.layout.season_dialog);
		MyListView season_list=(MyListView)dialog1.getWindow().findViewById(R.id.season_list);
		// List positions match indexes in seasonitemlist, so the click below looks the row up by
		// position.
		CategoryListAdapter cla=new CategoryListAdapter(EstablishActivity.this,seasonitemlist);
		season_list.setAdapter(cla);
		
		season_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> hashMap=seasonitemlist.get(position);
				season_text.setText(hashMap.get("name"));
				season_id=hashMap.get("id");
				dialog1.dismiss();
			}
		});
		
		// quxiao closes the dialog and leaves the current choice unchanged.
		dialog1.getWindow().findViewById(R.id.quxiao)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});

	}
	

	
	
	

	/**
	 * Same bottom dialog and layout as the season picker, but filled from sceneitemlist and
	 * writing to scene_text and secene_id.
	 */
	private void ShowsceneDialog() {
		AlertDialog dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM); // dialog显示在底部
		window.setWindowAnimations(R.style.buttomdialogstyle); // 添加动画
		dialog1.show();
		WindowManager wm = this.getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay(); // 得到屏幕宽、高像素
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes(); // 获取对话框当前的参数值
		lp.width = display.getWidth(); // 宽度为屏幕宽度
		dialog1.getWindow().setAttributes(lp);
		dialog1.getWindow().setContentView(R.layout.season_dialog);
		MyListView season_list=(MyListView)dialog1.getWindow().findViewById(R.id.season_list);
		CategoryListAdapter cla=new CategoryListAdapter(EstablishActivity.this,sceneitemlist);
		season_list.setAdapter(cla);
		
		season_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> hashMap=sceneitemlist.get(position);
				scene_text.setText(hashMap.get("name"));
				// Stores the id string from the map; for example, picking 职场 sets "3".
				secene_id=hashMap.get("id");
				dialog1.dismiss();
			}
		});
		
		dialog1.getWindow().findViewById(R.id.quxiao)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});

	}

	
	
}
