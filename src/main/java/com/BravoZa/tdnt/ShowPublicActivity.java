/*
 * Lets the user compose and post a picture share: attach photos from the camera or gallery, pick a
 * clothing category, choose brands and scenes from server lists, write a description, then upload
 * everything. Every server call posts a JSON object that is DES-encrypted and Base64-encoded in
 * the "alldata" field, and reads back an "alldata" reply that is decoded the same way and checked
 * for state 1. The category in sex is sent as "type" with the brand and scene list requests. The
 * static methods data and scenedata turn checkbox maps into index lists, which the confirm buttons
 * turn into the id lists that updat sends. listbitmap and drr are parallel lists that are added to
 * and removed from at the same position.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZa.tdnt.Adapter.BrandAdapter;
import com.BravoZa.tdnt.Adapter.PicAdapter;
import com.BravoZa.tdnt.Adapter.SceneAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.CommUtil;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GridView.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀乐 分享 dialog ，发布
 *
 */
public class ShowPublicActivity extends BaseActivity {
	LinearLayout showlayout;
	PicAdapter picAdapter;//上传图片的适配器
	MyGridView photo_public;
	/**
	 * Screen size in pixels, set in onCreate; width is the target width for gallery copies and for
	 * the downscaling in updat.
	 */
	public  static int width;//屏幕宽度
	public static int  height;//屏幕高度
	private  float dp;  
	/**
	 * Previews of the attached pictures, shown by picAdapter; index i is the preview of the file
	 * at drr index i.
	 */
	public static List<Bitmap> listbitmap;//存放上传图片的 bitmap
	/**
	 * File paths of the attached pictures, in the same order as listbitmap; updat reads and
	 * uploads each one.
	 */
	public   List<String> drr;//上传图片的路径集合
	Dialog progressDialog;//等待條
	RelativeLayout brand_select,sex_select,scene_select;//选择品牌 选择性别  选择场景
	TextView sex_text,brand_text,scene_text;//三个类别后的提示信息
	AlertDialog dialog1,branddailog,sceneDilaog;//三个对话框 性别 品牌 场景
	Button pucli,brand_btn,scene_btn;//发布 确定（品牌） 确定（场景）
	String  picpath;// 可获取手机的外存路径
	private File mPhotoFile;
	/**
	 * Path of the picture being added: the capture target for request 1 or the copy made for
	 * request 2; onActivityResult reads it after the camera returns.
	 */
	private String path="";
	EditText description_eidt;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();  
	/**
	 * Last decrypted server reply; each request's success handler overwrites it.
	 */
	JSONObject object;
	/**
	 * Brand rows built from the server list, each a map with keys "id" and "name"; the confirm
	 * handler looks rows up by the indices in array.
	 */
	ArrayList<HashMap<String, String>> branditem;//存放属性的 集合
	ArrayList<HashMap<String, String>> sceneitem;//存放属性的 集合
	JSONArray brandArray,sceneArray;
	/**
	 * Category code sent as "type": 0 until chosen, then 2 men's wear, 3 women's wear, 1 family, 4
	 * children's wear, as set by the buttons in showsexdialog.
	 */
	int sex=0;
	/**
	 * Static so the static data method can fill it; holds positions into branditem, not ids.
	 */
	static ArrayList<Integer> array;//所选建议品牌的下标值
	static ArrayList<Integer> scenearray;//所选建议场景的下标值
	/**
	 * Brand ids rebuilt from array each time the brand dialog is confirmed; updat sends them as
	 * "brandid".
	 */
	static ArrayList<String> idlist;//所选建议品牌的id合集
	static ArrayList<String> scenelist;//所选建议场景的id合集
	ArrayList<HashMap<String, String>> piclistitem;//图片集合
	private Uri photoUri;//图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated form is added to view, a container field inherited from BaseActivity, so
		// findViewById below finds these widgets.
		showlayout=(LinearLayout)View.inflate(this, R.layout.activity_show_public_old, null);
		view.addView(showlayout);
		picpath=CommUtil.getSDPath();
		// Falls back to the JVM temp directory when CommUtil gives no external storage path, so
		// later paths built as picpath + "/" + name always have a directory part.
		if (picpath == null) picpath = System.getProperty("java.io.tmpdir");
		drr = new ArrayList<String>(); 
		// listbitmap is static, so it is replaced here before the adapter is built; the adapter
		// then shows this same list and notifyDataSetChanged reflects later additions.
		listbitmap=new ArrayList<Bitmap>();
		WindowManager wm = this.getWindowManager();
		width=wm.getDefaultDisplay().getWidth();
		height=wm.getDefaultDisplay().getHeight();
		piclistitem=new ArrayList<HashMap<String, String>>();
		 
		   
			photo_public=(MyGridView)findViewById(R.id.photo_public);
		// The selection lists are static and outlive a previous instance of this screen, so they
		// are cleared here to start every visit with nothing selected.
		array= new ArrayList<Integer>();
		scenearray= new ArrayList<Integer>();
		idlist=new ArrayList<String>();
		scenelist= new ArrayList<String>();
		 picAdapter = new PicAdapter(ShowPublicActivity.this,listbitmap);//上传的图片适配器
			photo_public.setAdapter(picAdapter);
			brand_select=(RelativeLayout)findViewById(R.id.brand_select);
			sex_select=(RelativeLayout)findViewById(R.id.sex_select);
			scene_select=(RelativeLayout)findViewById(R.id.scene_select);
			sex_text=(TextView)findViewById(R.id.sex_text);
			brand_text=(TextView)findViewById(R.id.brand_text);
			scene_text=(TextView)findViewById(R.id.scene_text);
			description_eidt=(EditText)findViewById(R.id.description_eidt);
			pucli=(Button)findViewById(R.id.pucli);
			brand_select.setOnClickListener(click);
			sex_select.setOnClickListener(click);
			scene_select.setOnClickListener(click);
			pucli.setOnClickListener(click);
 		 


	}
	/**
	 * Shared handler for the form rows, the post button and the confirm buttons of the brand and
	 * scene dialogs, which register it when those dialogs are built.
	 */
	View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.pucli://发布
            	updat();
            	break;
            case R.id.sex_select://性别
				showsexdialog();
				break;
			case R.id.brand_select://品牌
				listdata();
				break;
			case R.id.scene_select://场景
				scenedata();
				break;
			case R.id.brand_btn://品牌dialog 的确定
				// An empty array means no brand is checked, so the dialog stays open and a toast
				// asks for a choice.
				if(array.size()>0){
					// The id list is replaced, not appended to, so confirming twice does not
					// duplicate ids.
					idlist=new ArrayList<String>();
					String name = "";
					branddailog.dismiss();
					// Joins the checked names with commas and collects their ids; for array [0, 2]
					// and names A, B, C the row shows "A,C" and idlist holds the ids of A and C.
					for(int i=0;i<array.size();i++){
						if (i == array.size() - 1) {//遍历所有的已选择的品牌
							name += branditem.get(array.get(i)).get("name");
						} else {
							name += branditem.get(array.get(i)).get("name") + ",";
						}
						idlist.add(branditem.get(array.get(i)).get("id"));
					}
					brand_text.setText(name);
				}else{
					Base.showToast(ShowPublicActivity.this, "请选择品牌！", Toast.LENGTH_LONG);
				}
				break;
			case R.id.scene_btn://场景dialog 的确定
				// Same steps as the brand confirm, using scene indices, sceneitem and scenelist.
				if(scenearray.size()>0){
					scenelist=new ArrayList<String>();
					String name = "";
					sceneDilaog.dismiss();
					for(int i=0;i<scenearray.size();i++){
						if (i == scenearray.size() - 1) {
							name += sceneitem.get(scenearray.get(i)).get("name");
						} else {
							name += sceneitem.get(scenearray.get(i)).get("name") + ",";
						}
						scenelist.add(sceneitem.get(scenearray.get(i)).get("id"));
					}
					scene_text.setText(name);
				}else{
					Base.showToast(ShowPublicActivity.this, "请选择场景！", Toast.LENGTH_LONG);
				}
				break;
            }
		}
	};
	//选择性别的dialog
	private void showsexdialog() {
		// Bottom sheet for the category; each button stores its code in sex, shows its label and
		// closes the dialog.
		dialog1 = new AlertDialog.Builder(ShowPublicActivity.this).create();

		Window window = dialog1.getWindow();
		// Not cancelable, so it closes only through one of its buttons.
		dialog1.setCancelable(false);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog1.show();
		// The content view is set after show because an AlertDialog installs its own layout when
		// it is first shown, which would replace a view set earlier.
		dialog1.getWindow().setContentView(R.layout.sex_dialog_item);

		// 为各类别按钮添加事件
		dialog1.getWindow().findViewById(R.id.man).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex=2;
				sex_text.setText("男装");
				dialog1.dismiss();
			}
		});
		dialog1.getWindow().findViewById(R.id.woman).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex=3;
				sex_text.setText("女装");
				dialog1.dismiss();
			}
		});
		dialog1.getWindow().findViewById(R.id.family).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex=1;
				sex_text.setText("家庭");
				dialog1.dismiss();
			}
		});
		dialog1.getWindow().findViewById(R.id.boy).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex=4;
				sex_text.setText("童装");
				dialog1.dismiss();
			}
		});
		// 为取消按钮添加事件
		dialog1.getWindow().findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});

	}
	//品牌dialog
	private void showbrandDilaog() {
		 
		// branditem is rebuilt from brandArray each time, so listdata must have stored a fresh
		// list before calling this.
		branditem=new ArrayList<HashMap<String,String>>();
		branddailog = new AlertDialog.Builder(ShowPublicActivity.this).create();
		 
		Window window = branddailog.getWindow();
		window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.filterstyle);
		branddailog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = branddailog.getWindow().getAttributes();
		// The panel slides in from the right and covers nine tenths of the width at full height;
		// on a 1080 px wide screen it is 1080 - 108 = 972 px wide.
		lp.width = display.getWidth()-(display.getWidth()/10);
		lp.height=display.getHeight();
		branddailog.getWindow().setAttributes(lp);
 
		
		branddailog.getWindow().setContentView(R.layout.brand_dialog);
		ListView brand_gridview=(ListView)branddailog.getWindow().findViewById(R.id.brand_listview);
		brand_btn=(Button)branddailog.getWindow().findViewById(R.id.brand_btn);
	    TextView clear_dialog=(TextView)branddailog.getWindow().findViewById(R.id.clear_dialog);
		// An entry lacking "brandmaintain_id" or "name" throws, is logged and left out, so
		// branditem positions can differ from brandArray positions.
		for(int i=0;i<brandArray.length();i++){
			HashMap<String, String> hashMap = new HashMap<String, String>();
		  try {
			  JSONObject	 object =brandArray.getJSONObject(i);
			  String id=object.getString("brandmaintain_id");
			  String name=object.getString("name");
				hashMap.put("id", id);
				hashMap.put("name", name);
				branditem.add(hashMap);
		  }catch (JSONException e) {
			e.printStackTrace();
		}
		}
		BrandAdapter brandAdapter = new BrandAdapter(ShowPublicActivity.this, branditem);
		brand_gridview.setAdapter(brandAdapter);
		// The confirm button goes through the shared click listener, case R.id.brand_btn, which
		// reads array filled by data.
		brand_btn.setOnClickListener(click);
		clear_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				branddailog.dismiss();
			}
		});
		
	}
	//场景dialog
	private void showsceneDilaog(){
		// Mirrors showbrandDilaog for scenes: rows come from sceneArray with the id taken from
		// "data_id", and they are shown in a grid.
		sceneitem=new ArrayList<HashMap<String,String>>();
		sceneDilaog=new AlertDialog.Builder(ShowPublicActivity.this).create();
		Window window =  sceneDilaog.getWindow();
		window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.filterstyle);
        sceneDilaog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp =  sceneDilaog.getWindow().getAttributes();
		lp.width = display.getWidth()-(display.getWidth()/10);
		lp.height=display.getHeight();
		sceneDilaog.getWindow().setAttributes(lp);
		sceneDilaog.getWindow().setContentView(R.layout.scene_dialog);
		GridView scene_gridview=(GridView)sceneDilaog.getWindow().findViewById(R.id.scene_gridview);
		scene_btn=(Button)sceneDilaog.getWindow().findViewById(R.id.scene_btn);
	    TextView clear_scene=(TextView)sceneDilaog.getWindow().findViewById(R.id.clear_scene);
		for(int i=0;i<sceneArray.length();i++){
			HashMap<String, String> hashMap = new HashMap<String, String>();
		  try {
			  JSONObject	 object =sceneArray.getJSONObject(i);
			  String id=object.getString("data_id");
			  String name=object.getString("name");
				hashMap.put("id", id);
				hashMap.put("name", name);
				sceneitem.add(hashMap);
		  }catch (JSONException e) {
			e.printStackTrace();
		}
		}
		SceneAdapter sceneAdapter = new SceneAdapter(ShowPublicActivity.this, sceneitem);
		scene_gridview.setAdapter(sceneAdapter);
		// Confirmation is handled by the shared click listener, case R.id.scene_btn.
		scene_btn.setOnClickListener(click);
		clear_scene.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sceneDilaog.dismiss();
			}
		});
	}
	//删除图片
	public void  deletepic(int pos){
		// Removes the same position from both parallel lists; pos must be a valid index in each,
		// or remove throws.
		listbitmap.remove(pos);
		picAdapter.notifyDataSetChanged();
		drr.remove(pos);
	}
	
	
	//相机dialog
	public void showiconDialog() {
		// path is given a bare file name here; both actions below replace it with a full path
		// before it is read.
		path = getfilename();
		dialog1 = new AlertDialog.Builder(ShowPublicActivity.this).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog1.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.width = display.getWidth();

		dialog1.getWindow().setAttributes(lp);

		dialog1.getWindow().setContentView(R.layout.icon_dialog);

		dialog1.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button with id cancel opens the gallery picker, request code 2;
				// onActivityResult copies the picked image.
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 2);
				dialog1.dismiss();
			}
		});

		dialog1.getWindow().findViewById(R.id.download).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button with id download starts the camera, request code 1, which writes into
				// a new file named by the current second.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				path =picpath+"/"+ getPhotoFileName();
				mPhotoFile = new File(path); 
				// The target file is created first so the camera app has a file to write to; a
				// failure is only logged and the camera still starts.
				if(!mPhotoFile.exists()){
					try {
						mPhotoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
				startActivityForResult(intent, 1);
				dialog1.dismiss();
			}
		});
		// 为取消按钮添加事件
		dialog1.getWindow().findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
		// Returns true for every key, so all key events are consumed; back also closes the dialog.
		dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog1.dismiss();
				}
				return true;
			}
		});
	}
	/**
	 * 返回照相或相册选取的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a cancelled or failed capture the file created before launching the camera is
		// deleted, leaving no empty file behind.
		if (requestCode == 1 && resultCode != RESULT_OK) {
			if (mPhotoFile != null) mPhotoFile.delete();
		} else if (requestCode == 1) {
			// Decodes the file the camera wrote; a null result means the file is empty or
			// unreadable, so nothing is attached and a toast asks for a new shot.
			Bitmap phot = BitmapFactory.decodeFile(path, null);
			if (phot == null) {
				Base.showToast(ShowPublicActivity.this, "该照片出现问题了！请重新拍摄。。", Toast.LENGTH_LONG);
			} else {
				listbitmap.add(phot);
				drr.add(path);
				picAdapter.notifyDataSetChanged();
			}
		}
		// Checked separately from the camera branches; a null intent means the picker was
		// cancelled, so nothing is added.
		if (requestCode == 2) {
			Log.i("devtag", "data====" + data);
			if (data != null ) {
				// The picked image is copied into picpath under a new millisecond-named file, so
				// drr always holds a file path even when the gallery returns a content Uri.
				path = picpath + "/" + System.currentTimeMillis() + ".jpg";
				Log.i("devtag", "getBitmapFromUri(data.getData()="+getBitmapFromUri(data.getData()));
		 		CommUtil.savepic(getBitmapFromUri(data.getData()), path, width);
				File imgFile = new File(path);
				try {
					// A failed read of the copy throws IOException, which is logged, and neither
					// list is changed, so they stay aligned.
					CommUtil.convertBitmap(imgFile, width);
					listbitmap.add(CommUtil.convertBitmap(imgFile, width));
					drr.add(path);
					picAdapter.notifyDataSetChanged();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the brands for the current category and, on state 1, stores data.list in brandArray
	 * and opens the brand dialog.
	 */
	private void listdata() {
		JSONObject jsonObj= new JSONObject();
		try {
			// uid and token come from inherited fields of BaseActivity.
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("type", sex);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
 		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
 		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/brand.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {

						// The progress dialog is created in onStart and dismissed in onFinish, so
						// onFinish depends on onStart having run for this request.
						progressDialog = new Dialog(ShowPublicActivity.this, R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView contentView = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						contentView.setText("拼命加载中...");

						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without "alldata" is ignored; only the progress dialog is
							// closed.
							if(response.has("alldata")){
								String realContent = response.getString("alldata");
								byte[] sd=Base64.decode(realContent);
								 realContent = StringUtils.DES.decrypt(sd);
								object = new JSONObject(realContent);
								int status = object.getInt("state");
								// Any state other than 1 shows the server's "msg" text and opens
								// no dialog.
								if (status == 1) {
 									brandArray=object.getJSONObject("data")
											.getJSONArray("list");
 									showbrandDilaog();
								} else {
									String msg = object.getString("msg");
									Base.showToast(ShowPublicActivity.this, msg, Toast.LENGTH_LONG);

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

					// Only this failure variant, for a JSON object error body, shows a toast; the
					// other failure variants only call the superclass.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(ShowPublicActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}

				});
	}
	
	/**
	 * Same flow as listdata against the feature endpoint; on state 1 it stores sceneArray and
	 * opens the scene dialog.
	 */
	private void scenedata() {
		JSONObject jsonObj= new JSONObject();
		try {
			// Here uid and token are read from MainActivity's static fields, whereas listdata and
			// updat use the inherited ones.
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("type", sex);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
 		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/comm/feature.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {

						progressDialog = new Dialog(ShowPublicActivity.this, R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView contentView = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						contentView.setText("拼命加载中...");

						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if(response.has("alldata")){
								String realContent = response.getString("alldata");
								byte[] sd=Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(sd);
								object = new JSONObject(realContent);
								int status = object.getInt("state");
								if (status == 1) {
 									sceneArray=object.getJSONObject("data")
											.getJSONArray("list");
 									showsceneDilaog();
								} else {
									String msg = object.getString("msg");
									Base.showToast(ShowPublicActivity.this, msg, Toast.LENGTH_LONG);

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
						Base.showToast(ShowPublicActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}

				});
	}
	/**
	 * 品牌分析的
	 * 下标值
	 * @param select 各下标是否选中
	 */
	public static void data(HashMap<Integer, Boolean> select) {
		array = new ArrayList<Integer>();
		for (int i = 0; i < select.size(); i++) {
			if (select.get(i)) {
				array.add(i);
			}
		}
	}
	/**
	 * 场景分析的
	 * 下标值
	 * @param select 各下标是否选中
	 */
	public static void scenedata(HashMap<Integer, Boolean> select) {
		// Same conversion as data, written into scenearray for the scene confirm button.
		scenearray = new ArrayList<Integer>();
		for (int i = 0; i < select.size(); i++) {
			if (select.get(i)) {
				scenearray.add(i);
			}
		}
	}
	/**
	 * Sends the post: category, brand and scene ids, description and credentials go in the
	 * encrypted "alldata" field, and each attached picture goes as a JPEG part named files[i].
	 */
	private void updat(){
		JSONObject jsonObj= new JSONObject();
		// This local array hides the static field of the same name.
		JSONArray array=new JSONArray();
 		JSONArray array2=new JSONArray();
		for(int i=0;i<idlist.size();i++){
 			try {
				array.put(i, idlist.get(i));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
 		for(int i=0;i<scenelist.size();i++){
			try {
				array2.put(i, scenelist.get(i));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		try {
			jsonObj.put("type",sex);
			// These loops run only when the list is non-empty, so "brandid" and "featureid" are
			// left out of the JSON when nothing was confirmed.
			for(int i=0;i<idlist.size();i++){
			jsonObj.put("brandid",array);
			}
			for(int i=0;i<scenelist.size();i++){
 				jsonObj.put("featureid",array2);	
			}
			jsonObj.put("description",description_eidt.getText().toString());
			jsonObj.put("uid",  uid);
			jsonObj.put("token",  token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
         for (int i = 0; i < drr.size(); i++) {//drr 图片地址集合
				String upfile = drr.get(i);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// First pass reads only the image size, without allocating pixels.
				BitmapFactory.decodeFile(upfile, options);
				// These locals hide the static width and height, which is why the target width
				// below is read as ShowPublicActivity.width.
				int height = options.outHeight;
				int width = options.outWidth;
				// 按屏幕宽度等比例计算目标高度
				int reqHeight = ShowPublicActivity.width * height / width;
				// For the example above the sample size is round(3000 / 810) = 4, so the second
				// pass decodes about 1000x750.
				options.inSampleSize = calculateInSampleSize(options, ShowPublicActivity.width, reqHeight);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(upfile, options);
				// A file that fails to decode is skipped, and its index is left out of the
				// files[...] part names.
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Re-encoded at quality 100 and sent from memory, so each upload carries the
					// downscaled image rather than the original file.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
					params.put("files[" + i + "]", sbs, "pictemp.jpg",
							"image/jpeg");
				}
			}
         	params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
 		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/scene/post.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {

						progressDialog = new Dialog(ShowPublicActivity.this, R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView contentView = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
						contentView.setText("提交中...");

						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if(response.has("alldata")){
								String realContent = response.getString("alldata");
								byte[] sd=Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(sd);
								object = new JSONObject(realContent);
								int status = object.getInt("state");
								// On state 1 the screen returns result code 1 to its caller and
								// finishes; the intent only carries the result and starts nothing.
								if (status == 1) {

									Base.showToast(ShowPublicActivity.this, "提交成功！", Toast.LENGTH_LONG);
									Intent intent2 = new Intent(ShowPublicActivity.this, ShowActivity.class);
									setResult(1, intent2); // 设置返回数据
									ShowPublicActivity.this.finish();
								} else {
									String msg = object.getString("msg");
									Base.showToast(ShowPublicActivity.this, msg, Toast.LENGTH_LONG);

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
						// Logs the raw body when the reply is not JSON.
						Log.i("devtag", "responseString="+responseString);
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
						Base.showToast(ShowPublicActivity.this, "连接失败，请检查网络或重试!",
								Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						progressDialog.dismiss();
					}

				});
	}
	//从Uri获取图片
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;

	}
	/**
	 * Name made of the current epoch milliseconds plus ".jpg", with no directory part.
	 */
	private String getfilename() {
		return System.currentTimeMillis() + ".jpg";
	}

	 /**
	  * Looks up the file path stored in the media store's DATA column for a content Uri; returns
	  * null when the query yields no row.
	  */
	 public String getRealPathFromURI(Uri contentUri) { 
         String res = null; 
         String[] proj = { MediaStore.Images.Media.DATA }; 
         Cursor cursor = getContentResolver().query(contentUri,proj,null,null,null); 
         if(cursor.moveToFirst()){
            int column_index = cursor.getColumnIndexOrThrow( 
                    MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }
 	/* 系统时间 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Picks a decode divisor from the shorter side's ratio to its target; returns 1 when the image
	 * already fits both targets. Since updat derives reqHeight proportionally, both ratios are
	 * about equal, e.g. 3000 / 810 and 4000 / 1080 both round to 4.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 根据屏幕大小计算出应该控制压缩的比例
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            if(width>height){
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }else{
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }
}
