/*
 * Shows the detail of one item named by the "touid" extra. onCreate inflates the layout into the
 * inherited container, binds the views and listeners, then calls dataup, which fills images,
 * author info, counts, brand tags and share data from the server reply. Each server call builds
 * its request the same way: a JSON body with uid, token and id is encrypted, Base64-encoded and
 * sent as the "alldata" form field. The reply's "alldata" is decoded, decrypted and parsed into
 * the shared object field before its "state" is checked. The share fields that dataup fills are
 * used by the four ShareSDK buttons, whose outcomes return through listener1 and mHandler as
 * toasts. Praise, favourite, report and delete each post their own request, and is_praise and
 * is_fav block repeat requests once they have succeeded.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.BravoZa.tdnt.Adapter.BrandGridviewAdapter;
import com.BravoZa.tdnt.Adapter.EvaluateAdapter;
import com.BravoZa.tdnt.Adapter.ShowInfoAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GridView.MyGridView;
import com.BravoZa.tdnt.GridView.MyListView;
import com.BravoZa.tdnt.ImageView.RoundImageView;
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
 * State lives in package-private fields declared after the methods. user_id, the share strings,
 * is_fav and is_praise are written by the detail reply and read later by the click handlers, so
 * what those handlers do before the reply arrives depends on the fields' initial values.
 */
public class ShowinfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ids looked up below belong to this inflated layout, so it is added to the inherited
		// view container before any findViewById call.
		showinfolayout=(RelativeLayout) View.inflate(this,R.layout.activity_showinfo, null);
		view.addView(showinfolayout);
		imageLoader=new ImageLoader(ShowinfoActivity.this);
		// 设置ShareSDK应用
		ShareSDK.initSDK(ShowinfoActivity.this);
		// The launching intent must carry extras with a "touid" string, because getExtras()
		// returning null would throw here. The string becomes id, which every request in this
		// class sends as "id".
		id=getIntent().getExtras().getString("touid");
		itemlist=new ArrayList<HashMap<String,String>>();
	   branditem =new ArrayList<HashMap<String,String>>();
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		comment_showinfo=(MyListView) findViewById(R.id.comment_showinfo);

		pic_layout=(LinearLayout) findViewById(R.id.pic_layout);
		icon_showinfo=(RoundImageView) findViewById(R.id.icon_showinfo);
		name_showinfo=(TextView) findViewById(R.id.name_showinfo);
		time_showinfo=(TextView) findViewById(R.id.time_showinfo);
		content_showinfo=(TextView) findViewById(R.id.content_showinfo);
		tag_showinfo=(TextView) findViewById(R.id.tag_showinfo);
		tag_gridview=(MyGridView) findViewById(R.id.tag_gridview);
		muen_btn=(Button) findViewById(R.id.muen_btn);
		comm_showinfo=(TextView) findViewById(R.id.comm_showinfo);
		praise_showinfo=(TextView) findViewById(R.id.praise_showinfo);
		coll_showinfo=(TextView) findViewById(R.id.coll_showinfo);
		
		comm_image=(ImageView) findViewById(R.id.comm_image);
		praise_image=(ImageView) findViewById(R.id.praise_image);
		coll_image=(ImageView) findViewById(R.id.coll_image);
		
		comm_layout=(LinearLayout) findViewById(R.id.comm_layout);
		praise_layout=(LinearLayout) findViewById(R.id.praise_layout);
		coll_layout=(LinearLayout) findViewById(R.id.coll_layout);
		
		report=(TextView) findViewById(R.id.report);
		
		sharecode=uid;
		
		// One shared listener serves the menu button, the three action rows and the report link by
		// switching on the view id. The tag grid gets a separate item listener.
		muen_btn.setOnClickListener(click);
		comm_layout.setOnClickListener(click);
		praise_layout.setOnClickListener(click);
		coll_layout.setOnClickListener(click);
		report.setOnClickListener(click);
		tag_gridview.setOnItemClickListener(listener);
		// dataup is called only from here, so the detail is fetched once each time the activity is
		// created.
		dataup();
	}
	//右上角按钮弹出框
	private void muendialog() {				 
		 // show() comes before setContentView because an AlertDialog installs its own layout when
		 // it is first shown. Setting the content afterwards replaces that layout with
		 // meun_dialog.
		 final AlertDialog dialog = new AlertDialog.Builder(this).create();
         Window window = dialog.getWindow();  
         window.setGravity(Gravity.BOTTOM);
         window.setWindowAnimations(R.style.mystyle);
         dialog.show();
         WindowManager windowManager=getWindowManager();
         Display display =windowManager.getDefaultDisplay();
         WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
         // The width is set to the full display width, so on a 1080 px wide screen the dialog is
         // 1080 px wide and sits at the bottom because of the gravity set above.
         lp.width=display.getWidth();
         dialog.getWindow().setAttributes(lp);
         
         dialog.getWindow().setContentView(R.layout.meun_dialog);
         // deleteupdta is asynchronous, so the menu is dismissed at once without waiting for the
         // server to answer.
         dialog.getWindow().findViewById(R.id.delete_meun).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteupdta();
				dialog.dismiss();
			}
		});
         // Share closes this menu and builds a new, separate share dialog.
         dialog.getWindow().findViewById(R.id.share_meun).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sharedialog();
				dialog.dismiss();
			}
		});
         dialog.getWindow().findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
         // Returning true for every key means this dialog consumes all key events. Only BACK
         // dismisses it; other keys do nothing.
         dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if( keyCode ==KeyEvent.KEYCODE_BACK)
				{	
					dialog.dismiss();		
				}
				return true;
			}
		});
	}
	//分享弹出框
	private void sharedialog() {
		 // Built like the menu dialog: bottom gravity, full display width, content set after
		 // show(). Each share button reads title, text, url and imageurl as dataup left them. If
		 // the detail request has not succeeded, these are still empty strings and the shared
		 // title is just ",".
		 final AlertDialog dialog = new AlertDialog.Builder(this).create();
         Window window = dialog.getWindow();  
         window.setGravity(Gravity.BOTTOM);
         window.setWindowAnimations(R.style.mystyle);
         dialog.show();
         WindowManager windowManager=getWindowManager();
         Display display =windowManager.getDefaultDisplay();
         WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();		                    	     
         lp.width=display.getWidth();	
         dialog.getWindow().setAttributes(lp);	                    
         dialog.getWindow().setContentView(R.layout.share_item);
         
         dialog.getWindow().findViewById(R.id.weixin_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Base.showToast(ShowinfoActivity.this, "正在启动微信中...", 1);
				//微信朋友圈
				cn.sharesdk.wechat.moments.WechatMoments.ShareParams sp = new cn.sharesdk.wechat.moments.WechatMoments.ShareParams();
	            sp.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
	            sp.setTitle(title+","+url);
	            sp.setText(text);
	            sp.setUrl(url);
	            sp.setImageUrl(imageurl);
	            // The platform instance is kept in the weixin field. listener1 is attached before
	            // share(), so the outcome reaches mHandler.
	            weixin = ShareSDK.getPlatform(ShowinfoActivity.this, WechatMoments.NAME);
	   		    weixin.setPlatformActionListener(listener1); // 设置分享事件回调
	   		    weixin.share(sp);
	   		    dialog.dismiss();
			}
		});
         
         dialog.getWindow().findViewById(R.id.qq_share).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Base.showToast(ShowinfoActivity.this, "正在启动QQ...", 1);
				//QQ分享
				qq = ShareSDK.getPlatform(ShowinfoActivity.this , QQ.NAME);
				QQ.ShareParams sha =new QQ.ShareParams();
				sha.setTitle(title+","+url);
				sha.setTitleUrl(url);
				sha.setImageUrl(imageurl);
				sha.setText(text);
				sha.setSite("TDNT");
				qq.setPlatformActionListener(listener1); // 设置分享事件回调
				qq.share(sha);
				dialog.dismiss();
			}
		});
         
         // This friend share shows no starting toast, unlike the other three buttons. It uses
         // WechatHelper.ShareParams with the webpage share type.
         dialog.getWindow().findViewById(R.id.weixinhaoyou_share).setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
             //微信好友
             weixinfriend = ShareSDK.getPlatform(ShowinfoActivity.this, Wechat.NAME);

             WechatHelper.ShareParams weShare = new WechatHelper.ShareParams();
             weShare.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
            
             weShare.setTitle(title+","+url);
             weShare.setText(text);
             weShare.setImageUrl(imageurl);
             weShare.setUrl(url);
             
             weixinfriend.setPlatformActionListener(listener1);
             weixinfriend.share(weShare);
             dialog.dismiss();
 			}
 		});
         
         dialog.getWindow().findViewById(R.id.qzone_share).setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Base.showToast(ShowinfoActivity.this, "正在启动QQ空间...", 1);
 				
 			     // QZone sets both setTitleUrl and setUrl to the same url.
 			     qzone = ShareSDK.getPlatform(ShowinfoActivity.this , QZone.NAME);
 			     QZone.ShareParams sh2 = new QZone.ShareParams();
 			     sh2.setTitle(title+","+url);
 			     sh2.setTitleUrl(url); // 标题的超链接
 			     sh2.setImageUrl(imageurl);
 			     sh2.setText(text);
 			     sh2.setUrl(url);
 			     sh2.setSite("TDNT");
 			     qzone.setPlatformActionListener(listener1); // 设置分享事件回调
 			     // 执行图文分享
 			     qzone.share(sh2);
 			     dialog.dismiss();
 			}
 		});
         // The cancel button shares the quxiao id with the menu layout. Here it is looked up
         // inside share_item's content.
         dialog.getWindow().findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				dialog.dismiss();
 			}
 		});
	}
	/*
	 * 分享回调
	 */
	PlatformActionListener listener1 = new PlatformActionListener() {
		
		// listener1 turns each ShareSDK outcome into a Message code: -1 for error, 1 for complete
		// and 0 for cancel. The platform, action and result arguments are ignored, so the toast
		// cannot tell which platform answered.
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// 在子线程中，需要通过Handler或runOnUiThread()方法
            Message msg = new Message();
            msg.what = -1;
            mHandler.sendMessage(msg);
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			// 在子线程中，需要通过Handler或runOnUiThread()方法
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage shows its toasts there. Codes other than -1, 0 and 1 fall through the switch
	 * with no effect.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Base.showToast(ShowinfoActivity.this, "操作失败", 1);
				break;
			case 0:
				Base.showToast(ShowinfoActivity.this, "取消分享", 1);
				break;
			case 1:
				Base.showToast(ShowinfoActivity.this, "分享成功", 1);
				break;
			}
		}
	};
	
	/**
	 * dataup fetches the detail from /scene/info.html. It shows a progress dialog for the duration
	 * of the request and fills the page only when the decrypted reply has state 1.
	 */
	private void dataup()
	{
		 // A JSONException here is only logged. Whatever keys were already put are still encrypted
		 // and sent.
		 JSONObject jsonObj = new JSONObject();
 	    	try {
 				jsonObj.put("uid", MainActivity.uid);
 				jsonObj.put("token", MainActivity.token);
 				jsonObj.put("id", id);
 			} catch (JSONException e1) {
 				e1.printStackTrace();
 			}
 	    Log.i("devlog", "id="+id);
         RequestParams params = new RequestParams();
         // The body is built as JSON text, then bytes in the default charset, then
         // StringUtils.DES.encrypt, then Base64, then the form field "alldata". onSuccess undoes
         // the same steps in reverse order. All five request methods in this class build their
         // body this way.
         params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
         // 请求数据源
         AsyncHttpClient client = new AsyncHttpClient();
         client.post(Base.url+"/scene/info.html", params, new JsonHttpResponseHandler() {
        
             @Override                                                                         
             public void onStart() {
            	 // Each request creates a fresh progress dialog and stores it in the shared
            	 // progressDialog field. onFinish dismisses whichever dialog that field holds at
            	 // that moment.
            	 progressDialog = new Dialog(ShowinfoActivity.this,R.style.progress_dialog);
            	 progressDialog.setContentView(R.layout.dialog);
		    		progressDialog.setCanceledOnTouchOutside(false);
		         progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		         TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		         msg.setText("拼命加载中...");
		         progressDialog.show();
             }

             @Override
             public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                 super.onSuccess(statusCode, headers, response);                                                        // 响应
                 try {
         	    	// A reply without an "alldata" key is dropped silently: no toast and no change
         	    	// to the UI.
         	    	if(response.has("alldata"))
         	    	{
         	    		String realContent = response.getString("alldata");
         				byte[] de=Base64.decode(realContent);
         				realContent = StringUtils.DES.decrypt(de);
         				// The parsed reply goes into the shared object field, which every later
         				// reply in this class overwrites.
         				object=new JSONObject(realContent);
         				Log.i("devlog", "object="+object);
         				int status = object.getInt("state");
         				// Only state 1 fills the page. Any other state shows the server's "msg"
         				// text as a toast.
         				if (status ==1) {
         					
         					JSONArray missionlist =object.getJSONObject("data").getJSONArray("flist");
         					
         					for(int i=0;i<missionlist.length();i++)
         					{
         						HashMap<String, String> map=new HashMap<String,String>();
         						JSONObject ject = (JSONObject) missionlist.get(i);
         						String fileurl=ject.getString("fileurl");
         						 imageView=new ImageView(ShowinfoActivity.this);
         						imageView.setScaleType(ScaleType.FIT_XY);
         						// The height equals the display width and the width matches the
         						// parent. On a 1080 px wide screen each image box is therefore
         						// 1080 px tall with a 5 px gap below, and FIT_XY stretches the
         						// picture to fill it.
         						LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getWindowManager().getDefaultDisplay().getWidth());
         						linearParams.setMargins(0, 0, 0, 5);
         						imageView.setLayoutParams(linearParams);
         						imageLoader.DisplayImage(fileurl, imageView);
         						// Inserting at index i keeps the images in flist order, ahead of
         						// any children pic_layout already had. The imageView field ends up
         						// holding only the last image created.
         						pic_layout.addView(imageView, i);
         					}	
         					String picurl=object.getJSONObject("data").getJSONObject("info").getString("avatar");
         					// Both branches make the avatar visible. An empty avatar string falls
         					// back to the bundled icon_avatar drawable.
         					if(!picurl.equals("")&&!picurl.isEmpty())
         					{
         						icon_showinfo.setVisibility(View.VISIBLE);
     		         	      	imageLoader.DisplayImage(picurl,icon_showinfo);
         					}else
         					{
         						icon_showinfo.setVisibility(View.VISIBLE);
         						icon_showinfo.setImageResource(R.drawable.icon_avatar);
         					}
         					
         					// The share link comes from data.shareurl. title and text both take
         					// info.description, and imageurl takes info.picurl. sharedialog reads
         					// these four fields.
         					url=object.getJSONObject("data").getString("shareurl");
         					title=object.getJSONObject("data").getJSONObject("info").getString("description");
         					imageurl=object.getJSONObject("data").getJSONObject("info").getString("picurl");
         					text=object.getJSONObject("data").getJSONObject("info").getString("description");
         					user_id=object.getJSONObject("data").getJSONObject("info").getString("user_id");
         					name_showinfo.setText(object.getJSONObject("data").getJSONObject("info").getString("nickname"));
         					time_showinfo.setText(object.getJSONObject("data").getJSONObject("info").getString("create_ymd"));
         					content_showinfo.setText(object.getJSONObject("data").getJSONObject("info").getString("description"));
         					// Each blist entry becomes a map with the keys id, name, is_url and
         					// url, appended to branditem. The grid adapter and the item listener
         					// both index that list by position. The url local inside the loop
         					// shadows the url field, so the share link stays as set above.
         					JSONArray tagarray=object.getJSONObject("data").getJSONArray("blist");
         					for(int i=0;i<tagarray.length();i++)
         					{
         						HashMap<String, String> hashMap=new HashMap<String,String>();
         						JSONObject hobject = tagarray.getJSONObject(i);
         						String brandmaintain_id=hobject.getString("brandmaintain_id");
         						String name=hobject.getString("name");
         						String is_url=hobject.getString("is_url");
         						String url=hobject.getString("url");
         						hashMap.put("id",brandmaintain_id);
         						hashMap.put("name",name);
         						hashMap.put("is_url",is_url);
         						hashMap.put("url",url);
         						branditem.add(hashMap);
         					}
         					BrandGridviewAdapter adapter = new BrandGridviewAdapter(ShowinfoActivity.this, branditem);
         					tag_gridview.setAdapter(adapter);
         					// Each count is shown as a label followed by the server string. These
         					// texts are not refreshed when a later praise or favourite succeeds.
         					comm_showinfo.setText("评论  "+object.getJSONObject("data").getJSONObject("info").getString("comments_num"));
         					praise_showinfo.setText("赞  "+object.getJSONObject("data").getJSONObject("info").getString("praise_num"));
         					coll_showinfo.setText("收藏  "+object.getJSONObject("data").getJSONObject("info").getString("fav_num"));
         					is_fav=object.getJSONObject("data").getJSONObject("info").getInt("is_fav");
         					is_praise=object.getJSONObject("data").getJSONObject("info").getInt("is_praise");
         					// Only the value 1 switches an icon; any other value keeps the
         					// layout's default icon. The two flags then decide whether the click
         					// handler sends a request.
         					if(is_praise==1)
         					{
         						praise_image.setBackgroundResource(R.drawable.icon_zhan_ok);
         					}
         					if(is_fav==1)
         					{
         						coll_image.setBackgroundResource(R.drawable.icon_fav_ok);
         					}
         					// The report link is hidden when the author id in the reply equals the
         					// inherited uid, so users cannot report their own item.
         					if(user_id.equals(uid))
         					{
         						report.setVisibility(View.GONE);
         					}else
         					{
         						report.setVisibility(View.VISIBLE);
         					}
         					// The menu button is made visible only here, after user_id has been
         					// set. The click handler compares user_id when the button is tapped.
         					muen_btn.setVisibility(View.VISIBLE);
         					// The grid is made non-focusable and the scroll view is moved to y=20
         					// after filling, so the page opens near its top.
         					tag_gridview.setFocusable(false);
         					tag_gridview.setFocusableInTouchMode(false);
         					tag_gridview.requestFocus();
         					scrollview.smoothScrollTo(0, 20);
         					
         				}else
         				{
         					String msg = object.getString("msg");
         					Base.showToast(ShowinfoActivity.this, msg, 1);
         				}
         		
         	      }
         		
         	} catch (JSONException e) {
         		e.printStackTrace();
         		Base.showToast(ShowinfoActivity.this, "操作失败", 1);
         	} catch (IOException e) {
         		e.printStackTrace();
         		Base.showToast(ShowinfoActivity.this, "操作失败", 1);
         	}
             }

             @Override
             public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                 super.onSuccess(statusCode, headers, response);
             }

             // Only the JSONObject failure variant below shows the connection toast. Failures
             // delivered as plain text or as a JSON array only call super, so the user sees
             // nothing.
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
                 Base.showToast(ShowinfoActivity.this, "连接失败，请检查网络或重试!", 1);
             }

             // onFinish runs after both success and failure, so the progress dialog is dismissed
             // on every path.
             @Override
             public void onFinish() {
            	 progressDialog.dismiss();
             }
         });	
	}
	/**
	 * deleteupdta sends the same uid, token and id body to /scene/del.html, with the same progress
	 * dialog handling as dataup.
	 */
	private void deleteupdta()
		{
			 JSONObject jsonObj = new JSONObject();
	 	    	try {
					jsonObj.put("uid", MainActivity.uid);
					jsonObj.put("token", MainActivity.token);
					jsonObj.put("id", id);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	 	    Log.i("devlog", "id="+id);
	         RequestParams params = new RequestParams();
	         params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
	         // 请求数据源
	         AsyncHttpClient client = new AsyncHttpClient();
	         client.post(Base.url+"/scene/del.html", params, new JsonHttpResponseHandler() {
			
	             @Override
	             public void onStart() {
	            	 progressDialog = new Dialog(ShowinfoActivity.this,R.style.progress_dialog);
	            	 progressDialog.setContentView(R.layout.dialog);
			    		progressDialog.setCanceledOnTouchOutside(false);
			         progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			         TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			         msg.setText("拼命加载中...");
			         progressDialog.show();
	             }

	             @Override
	             public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	                 super.onSuccess(statusCode, headers, response);                                                        // 响应
	                 try {
	         	    	if(response.has("alldata"))
	         	    	{
	         	    		String realContent = response.getString("alldata");
	         				byte[] de=Base64.decode(realContent);
	         				realContent = StringUtils.DES.decrypt(de);
	         				object=new JSONObject(realContent);
	         				Log.i("devlog", "object="+object);
	         				int status = object.getInt("state");
	         				if (status ==1) {
	         					// On state 1 the activity is finished first, and the success toast
	         					// follows from the finishing activity.
	         					finish();
	         					Base.showToast(ShowinfoActivity.this, "操作成功！", 1);
	         				}else
	         				{
	         					String msg = object.getString("msg");
	         					Base.showToast(ShowinfoActivity.this, msg, 1);
	         				}
	         		
	         	      }
	         		
	         	} catch (JSONException e) {
	         		e.printStackTrace();
	         		Base.showToast(ShowinfoActivity.this, "操作失败", 1);
	         	} catch (IOException e) {
	         		e.printStackTrace();
	         		Base.showToast(ShowinfoActivity.this, "操作失败", 1);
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
	                 Base.showToast(ShowinfoActivity.this, "连接失败，请检查网络或重试!", 1);
	             }
	        	
	             @Override
	             public void onFinish() {
	            	 progressDialog.dismiss();
	             }
	         });	 
	}	
	

	/**
	 * Collupdata posts the favourite request to /scene/fav.html with no progress dialog, since
	 * onStart and onFinish are empty. Unlike dataup, a parse error here is only logged and no
	 * toast appears.
	 */
	private void Collupdata() {
		    JSONObject jsonObj = new JSONObject();
	    	try {
				jsonObj.put("uid", MainActivity.uid);
				jsonObj.put("token", MainActivity.token);
				jsonObj.put("id", id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    Log.i("devlog", "id="+id);
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        // 请求数据源
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url+"/scene/fav.html", params, new JsonHttpResponseHandler() {
       
            @Override                                                                         
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);                                                        // 响应
                try {
        	    	if(response.has("alldata"))
        	    	{
        	    		String realContent = response.getString("alldata");
        				byte[] de=Base64.decode(realContent);
        				realContent = StringUtils.DES.decrypt(de);
        				object=new JSONObject(realContent);
        				Log.i("devlog", "object="+object);
        				int status = object.getInt("state");
        				if (status ==1) {
        					// Setting is_fav to 1 makes the click handler stop sending requests.
        					// Nothing in this class sets it back to 0, and the favourite count
        					// text keeps its old value.
        					is_fav=1;
        					coll_image.setBackgroundResource(R.drawable.icon_fav_ok);
        				}else
        				{
        					String msg = object.getString("msg");
        					Base.showToast(ShowinfoActivity.this, msg, 1);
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
                Base.showToast(ShowinfoActivity.this, "连接失败，请检查网络或重试!", 1);
            }
       	
            @Override
            public void onFinish() {
           	 
            }
        });	
	}
	/**
	 * Praiseupdat works the same way for /scene/praise.html. State 1 sets is_praise and swaps in
	 * the icon_zhan_ok image; parse errors are only logged.
	 */
	private void Praiseupdat() {
		    JSONObject jsonObj = new JSONObject();
	    	try {
				jsonObj.put("uid", MainActivity.uid);
				jsonObj.put("token", MainActivity.token);
				jsonObj.put("id", id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    Log.i("devlog", "id="+id);
        RequestParams params = new RequestParams();
        params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        // 请求数据源
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Base.url+"/scene/praise.html", params, new JsonHttpResponseHandler() {
       
            @Override                                                                         
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);                                                        // 响应
                try {
        	    	if(response.has("alldata"))
        	    	{
        	    		String realContent = response.getString("alldata");
        				byte[] de=Base64.decode(realContent);
        				realContent = StringUtils.DES.decrypt(de);
        				object=new JSONObject(realContent);
        				Log.i("devlog", "object="+object);
        				int status = object.getInt("state");
        				if (status ==1) {
        					is_praise=1;
        					praise_image.setBackgroundResource(R.drawable.icon_zhan_ok);
        				}else
        				{
        					String msg = object.getString("msg");
        					Base.showToast(ShowinfoActivity.this, msg, 1);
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
                Base.showToast(ShowinfoActivity.this, "连接失败，请检查网络或重试!", 1);
            }
       	
            @Override
            public void onFinish() {
           	 
            }
        });		
	}
	/**
	 * reportdata adds type 1 and the user's text as "content" to the usual body and posts it to
	 * /comm/report.html. On state 1 it shows a toast and then closes the whole activity, not just
	 * the report dialog.
	 */
	private void reportdata(String str) {
		 JSONObject jsonObj = new JSONObject();
    	try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", id);
			jsonObj.put("type", 1);
			jsonObj.put("content", str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    Log.i("devlog", "id="+id);
    RequestParams params = new RequestParams();
    params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
    // 请求数据源
    AsyncHttpClient client = new AsyncHttpClient();
    client.post(Base.url+"/comm/report.html", params, new JsonHttpResponseHandler() {
   
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);                                                        // 响应
            try {
    	    	if(response.has("alldata"))
    	    	{
    	    		String realContent = response.getString("alldata");
    				byte[] de=Base64.decode(realContent);
    				realContent = StringUtils.DES.decrypt(de);
    				object=new JSONObject(realContent);
    				Log.i("devlog", "object="+object);
    				int status = object.getInt("state");
    				if (status ==1) {
    					Base.showToast(ShowinfoActivity.this, "操作成功！", 1);
    					finish();
    				}else
    				{
    					String msg = object.getString("msg");
    					Base.showToast(ShowinfoActivity.this, msg, 1);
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
            Base.showToast(ShowinfoActivity.this, "连接失败，请检查网络或重试!", 1);
        }
   	
        @Override
        public void onFinish() {
       	 
        }
    });		
}
	/**
	 * The report dialog is held in a field so both button listeners can dismiss it. Each call to
	 * reportdialog replaces it with a new dialog.
	 */
	AlertDialog dialog1;
	private void reportdialog() {
        dialog1 = new AlertDialog.Builder(this).create();	
   	  // The inflated layout is set as the dialog's view. After show(), setContentView replaces the
   	  // window content with a second inflation of report_dialog, and the EditText below is found
   	  // in that second copy.
   	  View layout = getLayoutInflater().inflate(R.layout.report_dialog, null);  
   	  dialog1.setView(layout);     
    	dialog1.show();
    	dialog1.getWindow().setContentView(R.layout.report_dialog);
    	final EditText textEntryView=(EditText) dialog1.getWindow().findViewById(R.id.exit_text);
		// The soft input mode is set on the activity's window, not on dialog1's. The input method
		// is then asked to show for the field and afterwards toggled.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textEntryView, 0);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		dialog1.getWindow().findViewById(R.id.queding).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the length is checked, so a single space passes and is sent as the reason.
				// Empty text shows a prompt toast and leaves the dialog open.
				if(textEntryView.getText().toString().length()>0){
					String miaoshu=	textEntryView.getText().toString();
					reportdata(miaoshu);
					dialog1.dismiss();
				}else{
					 Base.showToast(ShowinfoActivity.this, "请输入举报原因！", 1);
				}	
			}
		});
		dialog1.getWindow().findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
	}

	ImageLoader imageLoader;
	ArrayList<HashMap<String, String>> itemlist;
	ArrayList<HashMap<String, String>> branditem;
	MyListView comment_showinfo;
	RelativeLayout showinfolayout;
	JSONObject object;
	Dialog progressDialog;
	LinearLayout pic_layout;
	ImageView imageView;
	RoundImageView icon_showinfo;
	TextView name_showinfo;
	TextView time_showinfo;
	TextView content_showinfo;
	TextView tag_showinfo;
	MyGridView tag_gridview;
	ShowInfoAdapter showInfoAdapter;
	Button muen_btn;
	TextView comm_showinfo;
	TextView praise_showinfo;
	TextView coll_showinfo;
	ImageView comm_image;
	ImageView praise_image;
	ImageView coll_image;
	LinearLayout comm_layout;
	LinearLayout praise_layout;
	LinearLayout coll_layout;
	EvaluateAdapter evaluateAdapter;
	String id;
	/**
	 * The share strings start empty, so sharing before the detail arrives sends ",", an empty text
	 * and empty links.
	 */
	String title="";
	 Platform qq;
	 Platform weixinfriend;
	 Platform weixin;
	 Platform qzone;
	 String text="";
	 String imageurl="";
	 String url="";
	String sharecode="";
	/**
	 * user_id holds the author id from the detail reply and stays null until dataup succeeds. It
	 * is compared with uid to decide whether to show the owner menu and the report link.
	 */
	String user_id;
	/**
	 * A value of 1 means the server reported the action as done, or a request from this screen
	 * succeeded. The click handler then shows a toast instead of sending another request.
	 */
	int is_fav=0;
	int is_praise=0;
	TextView report;
	ScrollView scrollview;
	View.OnClickListener click=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 switch (v.getId())
	        {	         
	    	// The author gets the menu with delete and share; everyone else goes straight to the
	    	// share dialog. The check relies on user_id being set in the same branch that makes
	    	// this button visible.
	    	case R.id.muen_btn://右上角按钮
	    		if(user_id.equals(uid))
	    		{
	    			muendialog();
	    		}else
	    		{
	    			sharedialog();	
	    		}
	    		break;
	    	case R.id.report://举报
	    		
	    		reportdialog();
	    		
	    		break;
	    	// The comment row makes no server call. It opens CommActivity with "for" = 1 and
	    	// "touid" = id.
	    	case R.id.comm_layout://评论
	    		Intent it=new Intent(ShowinfoActivity.this,CommActivity.class);
	    		Bundle bundle=new Bundle();
	    		bundle.putInt("for", 1);
	    		bundle.putString("touid", id);
	    		it.putExtras(bundle);
	    		startActivity(it);
	    		break;
	    	case R.id.praise_layout://赞
	    		// is_praise changes only when the reply arrives, so every tap made before then
	    		// sends its own request.
	    		if(is_praise==1)
	    		{
	    			Base.showToast(ShowinfoActivity.this, "你已经赞过此场景秀！", 1);
	    		}else
	    		{
	    			Praiseupdat();
	    		}
	    		
	    		break;
	    	case R.id.coll_layout://收藏
	    		// is_fav likewise changes only on a successful reply. Repeat taps before that each
	    		// call Collupdata.
	    		if(is_fav==1)
	    		{
	    			Base.showToast(ShowinfoActivity.this, "你已经收藏过此场景秀！", 1);
	    		}else
	    		{
	    			Collupdata();
	    		}
	    		
	    		break;	
	        }	
		}
	};
	AdapterView.OnItemClickListener listener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes branditem, the same list given to BrandGridviewAdapter, so grid
			// positions and map entries match. The long id parameter shadows the id field; the
			// brand id is read from the map instead.
			HashMap<String, String> map=branditem.get(position);
			String brand_id=map.get("id");
			String is_url=map.get("is_url");
			String name=map.get("name");
			String url=map.get("url");
			// "1" opens WebActivity with the tag's url and name and "isss" = 0. Any other value,
			// including an empty string, opens ShowBrandlistActivity with the name and brand id.
			if(is_url.equals("1"))
			{
				Intent intent=new Intent(ShowinfoActivity.this,WebActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("isss", 0);
				bundle.putString("url", url);
				bundle.putString("name", name);
				intent.putExtras(bundle);
				startActivity(intent);
			}else
			{
				Intent intent=new Intent(ShowinfoActivity.this,ShowBrandlistActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("name", name);
				bundle.putString("id", brand_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
	
		}
	};
}
