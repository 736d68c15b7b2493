/*
 * Shows the signed-in user's profile and lets the user change parts of it. info() posts the uid
 * and token to the server, then fills the text views and caches the returned values in fields, and
 * only then attaches the row click listener. Tapping a text row opens EditinfoActivity with a
 * "for" code and the current value. The sex row posts a new code through sexupdata() and then
 * reloads through info(). The avatar row goes camera or gallery, then crop, then save, then
 * upicon(). Every request and reply wraps its JSON as DES-encrypted, Base64-encoded text in an
 * "alldata" field, and all three handlers share object and progressDialog.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.CommUtil;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.ImageView.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies the container `view` that the layout is added to, plus the
 * uid and token used in requests.
 */
public class InfoActivity extends BaseActivity {
	LinearLayout infolayout;
	AlertDialog dialog1;
	RelativeLayout name_layout, rname_layout, email_layout,sex_layout, icon_layout, phone_layout,qq_layout;
	TextView title_lay, name_info, rname_info, email_info, phone_info, code_info,sex_info,qq_info;
	RoundImageView icon_info;
	/**
	 * Values cached by the last successful info() reply, then handed to EditinfoActivity so the
	 * edit screen can start from the current value.
	 */
	String name, rname, email, phone, sexstring, qq;
	/**
	 * Holds the last decrypted server reply; the handlers of info(), upicon() and sexupdata() each
	 * overwrite it.
	 */
	JSONObject object;
	ImageLoader imageLoader;
	/**
	 * One field shared by all requests: each request's onStart assigns a new Dialog here, and its
	 * onFinish dismisses whatever this field then holds.
	 */
	Dialog progressDialog;
	/**
	 * pi is the path of the saved cropped avatar, set in onActivityResult and read by upicon();
	 * sex is "1" or "2" once chosen in sexdialog(), and sexupdata() reads it.
	 */
	String pi,sex="";

	/**
	 * Adds the inflated profile layout to the inherited container, binds the views, shows uid in
	 * code_info and starts the first load; the rows ignore taps until info() succeeds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infolayout = (LinearLayout) View.inflate(InfoActivity.this, R.layout.activity_info, null);
		view.addView(infolayout);
		imageLoader = new ImageLoader(this);
		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_info);

		rname_info = (TextView) findViewById(R.id.rname_info);
		icon_info = (RoundImageView) findViewById(R.id.icon_info);
		name_info = (TextView) findViewById(R.id.name_info);
		phone_info = (TextView) findViewById(R.id.phone_info);
		email_info = (TextView) findViewById(R.id.email_info);
		name_layout = (RelativeLayout) findViewById(R.id.name_layout);
		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		rname_layout = (RelativeLayout) findViewById(R.id.rname_layout);
		email_layout = (RelativeLayout) findViewById(R.id.email_layout);
		icon_layout = (RelativeLayout) findViewById(R.id.icon_layout);
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		qq_layout = (RelativeLayout) findViewById(R.id.qq_layout);
		sex_info = (TextView)findViewById(R.id.sex_info);
		qq_info = (TextView)findViewById(R.id.qq_info);
		code_info = (TextView) findViewById(R.id.code_info);
		code_info.setText(uid);
		info();
	}

	/**
	 * Loads the profile. Besides onCreate, it is called again after a successful sex change and
	 * when any returned activity reports result code 25, so it must be safe to repeat; each call
	 * rebinds the same listeners and overwrites the cached fields.
	 */
	private void info() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("user_id", MainActivity.uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// Encodes in this order: JSON text, then default-charset bytes, then
		// StringUtils.DES.encrypt, then Base64 into the "alldata" form field. The reply handler
		// reverses these steps in the opposite order.
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/me/info.html", params, new JsonHttpResponseHandler() {

			// Builds a fresh full-screen loading dialog with a transparent background that touches
			// outside cannot close; onFinish removes it.
			public void onStart() {
				progressDialog = new Dialog(InfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("拼命加载中...");
				progressDialog.show();
			}

			// A usable reply carries "alldata", which is Base64-decoded and then DES-decrypted
			// into JSON with "state", "msg" and "data". A reply without it shows the parse-failure
			// toast.
			public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
				super.onSuccess(statusCode, headers, data);
				try {
					if (data.has("alldata")) {
						String realContent = data.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						Log.i("devlog", "object=" + object);
						int status = object.getInt("state");
						// Only state 1 counts as success; any other value shows the server's "msg"
						// text instead.
						if (status == 1) {
							rname_info.setText(object.getJSONObject("data").getString("real_name"));
							email_info.setText(object.getJSONObject("data").getString("email"));
							name_info.setText(object.getJSONObject("data").getString("nick_name"));
							phone_info.setText(object.getJSONObject("data").getString("phone"));
							// Sex arrives as a string code, where "1" shows 男 and "2" shows 女. Any
							// other value leaves sex_info's text as it was.
							if (object.getJSONObject("data").getString("sex").equals("1")) {
								sex_info.setText("男");
							}else if (object.getJSONObject("data").getString("sex").equals("2")) {
								sex_info.setText("女");
							}
							qq_info.setText(object.getJSONObject("data").getString("qq"));
							// These fields feed the edit intents in the click listener, so they
							// must be set before the listeners are attached below.
							name = object.getJSONObject("data").getString("nick_name");
							rname = object.getJSONObject("data").getString("real_name");
							phone = object.getJSONObject("data").getString("phone");
							email = object.getJSONObject("data").getString("email");
							qq = object.getJSONObject("data").getString("qq");
							String avatar = object.getJSONObject("data").getString("avatar");
							// An empty avatar string falls back to the bundled default drawable.
							// Otherwise ImageLoader loads the URL into the round image view.
							if (!avatar.equals("") && !avatar.isEmpty()) {
								icon_info.setVisibility(View.VISIBLE);
								imageLoader.DisplayImage(avatar, icon_info);
							} else {
								icon_info.setImageResource(R.drawable.icon_avatar);
							}
							// The click listener is attached only here, after a successful load.
							// phone_layout gets no listener, so the phone row does not respond to
							// taps.
							name_layout.setOnClickListener(click);
							rname_layout.setOnClickListener(click);
							email_layout.setOnClickListener(click);
							icon_layout.setOnClickListener(click);
							sex_layout.setOnClickListener(click);
							qq_layout.setOnClickListener(click);
						} else {
							String msg = object.getString("msg");
							Base.showToast(InfoActivity.this, msg, 1);
						}
					} else {
						Base.showToast(InfoActivity.this, "数据解析失败，请重试!", 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Base.showToast(InfoActivity.this, "数据解析失败，请重试!", 1);
				} catch (IOException e) {
					e.printStackTrace();
					Base.showToast(InfoActivity.this, "数据解析失败，请重试!", 1);
				}
			}

			// A top-level JSON array reply falls through to the default handling, with no toast.
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			// A failure with a plain string body and a failure with a JSON object body both show
			// the network toast; a failure with a JSON array body shows nothing.
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(InfoActivity.this, "连接失败，请检查网络或重试!", 1);

			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(InfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Runs after either success or failure, so the loading dialog from onStart is always
			// closed.
			public void onFinish() {
				progressDialog.dismiss();
			}

		});

	}

	/**
	 * Dispatches on the tapped row's id. For the text fields, it passes EditinfoActivity a "for"
	 * code and the cached value: for example, the nick name row sends for=1 with "name" under
	 * request 11. Request codes 11, 33, 44 and 5 must stay apart from 1, 2 and 3, which
	 * onActivityResult reads as the camera, gallery and crop results.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.name_layout:
				Intent intent = new Intent(InfoActivity.this, EditinfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("for", 1);
				mBundle.putString("name", name);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 11);
				break;
			case R.id.rname_layout:
				Intent inten = new Intent(InfoActivity.this, EditinfoActivity.class);
				Bundle bundl = new Bundle();
				bundl.putInt("for", 3);
				bundl.putString("rname", rname);
				inten.putExtras(bundl);
				startActivityForResult(inten, 33);
				break;
			case R.id.sex_layout:
				sexdialog();
				break;
			case R.id.email_layout:
				Intent inte = new Intent(InfoActivity.this, EditinfoActivity.class);
				Bundle bund = new Bundle();
				bund.putInt("for", 4);
				bund.putString("email", email);
				inte.putExtras(bund);
				startActivityForResult(inte, 44);
				break;
			case R.id.qq_layout:
				Intent inte1 = new Intent(InfoActivity.this, EditinfoActivity.class);
				Bundle bund1 = new Bundle();
				bund1.putInt("for", 5);
				bund1.putString("qq", qq);
				inte1.putExtras(bund1);
				startActivityForResult(inte1, 5);
				break;
			case R.id.icon_layout:
				showdialog();
				break;
			}
		}

	};

	/**
	 * Shows a bottom sheet that spans the full screen width and offers gallery, camera or dismiss.
	 * The window is set up after show() because AlertDialog installs its own content when shown,
	 * which would replace a view set earlier.
	 */
	private void showdialog() {
		dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		dialog1.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog1.getWindow().setAttributes(lp);
		dialog1.getWindow().setContentView(R.layout.icon_dialog);
		// The view with id cancel opens the system picker for images (request 2); the picked URI
		// comes back in the result Intent.
		dialog1.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent1;
				intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent1, 2);
				dialog1.dismiss();
			}
		});
		dialog1.getWindow().findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its photo to TDNT/temp.jpg on external storage.
				// onActivityResult rebuilds this same path for request 1, so the two paths must
				// match.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/TDNT", "temp.jpg")));
				startActivityForResult(intent, 1);
				dialog1.dismiss();
			}
		});
		dialog1.getWindow().findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		// Returning true for every key means the dialog consumes all key events; only the back key
		// closes it.
		dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog1.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Shows a bottom sheet with the same layout approach as showdialog(), offering male, female or
	 * dismiss. Each choice stores its code in sex before calling sexupdata(), because sexupdata()
	 * reads the field at once when it builds the request.
	 */
	private void sexdialog() {
		dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		dialog1.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog1.getWindow().setAttributes(lp);
		dialog1.getWindow().setContentView(R.layout.sex_dialog);
		dialog1.getWindow().findViewById(R.id.man).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sex = "1";
				sexupdata();
				dialog1.dismiss();
			}
		});
		dialog1.getWindow().findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sex = "2";
				sexupdata();
				dialog1.dismiss();
			}
		});
		dialog1.getWindow().findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog1.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Routes the results of the avatar flow. A cancelled result exits at once. A camera result (1)
	 * is handled before the null-data check because the photo is already in the file. A gallery
	 * result (2) crops the picked URI. A crop result (3) saves the returned bitmap and uploads it.
	 * For example, picking from the gallery goes 2, then startPhotoZoom, then 3, then upicon().
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;// 如果没有选择照片，返回。
		}

		if (requestCode == 1) {// 相机
			File picture = new File(Environment.getExternalStorageDirectory().toString() + "/TDNT" + "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));// 裁剪图片
		}
		if (data == null) {
			return;// 如果没有选择照片，返回。
		}

		if (requestCode == 2) {// 相册
			startPhotoZoom(data.getData());
		}
		if (requestCode == 3) {// 裁剪
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

				/* 取得sdcard */
				pi = CommUtil.savePic(photo, "/icon.jpg").toString();
				// pi is assigned just before this call because upicon() builds its file part from
				// that path.
				upicon();
			}
		}
		// Result code 25 from any returned activity triggers a reload. It is reached only past the
		// null-data guard, so such a result must carry an Intent.
		if(resultCode == 25){
			info();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 240 by 240. With return-data true,
	 * the bitmap comes back in the "data" extra that the request-3 branch reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Uploads the cropped avatar as a multipart file part "avatar_file", plus the usual "alldata"
	 * field. Here the user id is keyed "userid", not "user_id" as in the other two requests. On
	 * state 1 it shows the returned avatar_url, or the default image if that URL is empty.
	 */
	private void upicon() {
		RequestParams params = new RequestParams();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("userid", BaseActivity.uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// If the saved file at pi cannot be opened, the user is told to pick again and no
			// request is sent.
			params.put("avatar_file", new File(pi), "image/jpeg", "pictemp.jpg");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Base.showToast(InfoActivity.this, "图片读取失败,请重新选择!", 1);
			return;
		}
		Log.i("devlog", "params=" + params);
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/me/userAvatar.html", params, new JsonHttpResponseHandler() {

			public void onStart() {
				progressDialog = new Dialog(InfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("上传头像中.....");
				progressDialog.show();
			}

			public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
				super.onSuccess(statusCode, headers, data);
				try {
					// Unlike info(), a reply without alldata, or one that fails to parse, only
					// logs here and shows no toast.
					if (data.has("alldata")) {
						String realContent = data.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						int status = object.getInt("state");
						if (status == 1) {
							String url = object.getJSONObject("data").getString("avatar_url");
							if (!url.equals("") && !url.isEmpty()) {
								icon_info.setVisibility(View.VISIBLE);
								imageLoader.DisplayImage(url, icon_info);
							} else {
								icon_info.setVisibility(View.VISIBLE);
								icon_info.setImageResource(R.drawable.icon_avatar);
							}
							Base.showToast(InfoActivity.this, "头像上传成功！", 1);
						} else if (status == -1) {
							String msg = object.getString("msg");
							Base.showToast(InfoActivity.this, msg, 1);
						} else {
							String msg = object.getString("msg");
							Base.showToast(InfoActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(InfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(InfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			public void onFinish() {
				progressDialog.dismiss();
			}

		});

	}
	
	/**
	 * Posts the chosen sex code to the setData endpoint. sex_info is not updated locally; after
	 * state 1 it calls info() again, and the reloaded reply sets the displayed text.
	 */
	private void sexupdata(){
		RequestParams params = new RequestParams();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			jsonObj.put("sex", sex);
			jsonObj.put("user_id", BaseActivity.uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("devlog", "params=" + params);
		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/me/setData.html", params, new JsonHttpResponseHandler() {
			public void onStart() {
				progressDialog = new Dialog(InfoActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("提交中.....");
				progressDialog.show();
			}
			public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
				super.onSuccess(statusCode, headers, data);
				try {
					if (data.has("alldata")) {
						String realContent = data.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						int status = object.getInt("state");
						// The toast is shown before info() starts, and the reload then opens its
						// own loading dialog, replacing the progressDialog field while this
						// request is finishing.
						if (status == 1) {
							Base.showToast(InfoActivity.this, "修改成功！", 1);
							info();
						} else {
							String msg = object.getString("msg");
							Base.showToast(InfoActivity.this, msg, 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Base.showToast(InfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(InfoActivity.this, "连接失败，请检查网络或重试!", 1);
			}

			// Dismisses the dialog the field currently holds. If the reload started by a success
			// above has already replaced it, this closes the reload's dialog.
			public void onFinish() {
				progressDialog.dismiss();
			}

		});
	}
	
}
