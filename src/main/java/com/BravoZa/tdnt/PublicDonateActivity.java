/*
 * A donation-posting form: the user picks one of seven categories from a bottom dialog, types a
 * description, may tick a checkbox, and attaches photos from the camera or the gallery. Photos are
 * kept in two parallel lists, listbitmap for the grid adapter and drr for file paths, and the two
 * must stay index-aligned. On submit, update() shrinks each file into a JPEG part, DES-encrypts
 * and Base64-encodes the form fields under "alldata", and posts to the donation endpoint. A
 * decrypted reply with state 1 closes the activity.
 */
package com.BravoZa.tdnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.DonatepicAdapter;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicDonateActivity extends BaseActivity {

	LinearLayout PublicDonatelayout;
	TextView title_lay, type_donate;
	EditText describe_donate;
	/**
	 * Category code; 0 means none chosen yet, dialogtype() sets 1 to 7, and submit refuses while
	 * it is 0.
	 */
	int type = 0;
	/**
	 * Mirrors the checkbox as 0 or 1 and is sent in the payload as is_buy.
	 */
	int is_buy = 0;
	/**
	 * Holds the most recent decrypted server reply.
	 */
	JSONObject object;

	RelativeLayout type_layout;
	Button donate_btn;
	MyGridView photo_donate;
	DonatepicAdapter picAdapter;
	/**
	 * Bitmaps shown by the grid; index i belongs to the file at drr index i, and onCreate replaces
	 * the list with a new one.
	 */
	public static List<Bitmap> listbitmap;
	CheckBox found_tob;
	private File mPhotoFile;
	String picpath;
	/**
	 * Used only by showiconDialog; dialogtype() declares its own local of the same name.
	 */
	AlertDialog dialog1;
	public int width, height;
	/**
	 * Target file of a pending camera capture, or the last saved gallery copy; onActivityResult
	 * reads it for request code 1.
	 */
	private String path = "";
	public List<String> drr;
	/**
	 * Created in the request's onStart and dismissed in its onFinish.
	 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicDonatelayout = (LinearLayout) View.inflate(this,
				R.layout.activity_public_donate, null);
		// Puts the inflated form inside the container view inherited from BaseActivity.
		view.addView(PublicDonatelayout);

		picpath = CommUtil.getSDPath();
		// Falls back to the JVM temp directory when CommUtil.getSDPath() returns null.
		if (picpath == null) picpath = System.getProperty("java.io.tmpdir");

		// Fresh lists per creation, so a new instance starts with no photos.
		listbitmap = new ArrayList<Bitmap>();
		drr = new ArrayList<String>();

		title_lay = (TextView) findViewById(R.id.title_text);
		title_lay.setText(R.string.title_activity_public_donate);
		type_layout = (RelativeLayout) findViewById(R.id.type_layout);
		type_donate = (TextView) findViewById(R.id.type_donate);
		donate_btn = (Button) findViewById(R.id.donate_btn);
		describe_donate = (EditText) findViewById(R.id.describe_donate);
		found_tob = (CheckBox) findViewById(R.id.found_tob);
		WindowManager wm = this.getWindowManager();
		// Screen width is later handed to CommUtil.savepic and convertBitmap when gallery images
		// are stored.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		photo_donate = (MyGridView) findViewById(R.id.photo_donate);
		// The adapter keeps this same list instance, so adding to listbitmap and calling
		// notifyDataSetChanged refreshes the grid.
		picAdapter = new DonatepicAdapter(this, listbitmap);
		photo_donate.setAdapter(picAdapter);

		found_tob.setOnCheckedChangeListener(listener);
		type_layout.setOnClickListener(click);
		donate_btn.setOnClickListener(click);

	}

	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			is_buy = isChecked ? 1 : 0;
		}
	};

	/**
	 * Removes the same index from both lists to keep them aligned; a pos out of range throws
	 * IndexOutOfBoundsException.
	 */
	public void deletepic(int pos) {
		listbitmap.remove(pos);
		picAdapter.notifyDataSetChanged();
		drr.remove(pos);
	}

	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.type_layout:
				dialogtype();
				break;
			case R.id.donate_btn:
				// Checks run in order: category, then non-empty description, then at least one
				// photo; the first failure shows its toast and nothing is sent. For example, type
				// 3 with text but an empty drr gives the photo toast.
				if (type > 0) {
					if (describe_donate.getText().toString().length() > 0) {
						if (drr.size() > 0) {
							update();
						} else {
							Base.showToast(PublicDonateActivity.this, "请选择图片！", 1);
						}
					} else {
						Base.showToast(PublicDonateActivity.this, "请选择输入捐赠描述！", 1);
					}
				} else {
					Base.showToast(PublicDonateActivity.this, "请选择捐赠类型！", 1);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a non-cancelable dialog at the screen bottom; each category button stores its fixed
	 * code and label and then closes, while quxiao closes it without changing type.
	 */
	private void dialogtype() {

		// A final local, so each listener below captures this particular dialog.
		final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		dialog1.setCancelable(false);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog1.show();
		// The content view is set after show(), and the buttons are looked up in it.
		dialog1.getWindow().setContentView(R.layout.type_dialog);

		dialog1.getWindow().findViewById(R.id.quxiao)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});

		dialog1.getWindow().findViewById(R.id.clothes)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 1;
						type_donate.setText("衣服");
						dialog1.dismiss();
					}
				});

		dialog1.getWindow().findViewById(R.id.pants)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 2;
						type_donate.setText("裤子");
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.shoe)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 3;
						type_donate.setText("鞋子");
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.hat)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 4;
						type_donate.setText("帽子");
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.scarf)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 5;
						type_donate.setText("围巾");
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.gloves)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 6;
						type_donate.setText("手套");
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.others)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 7;
						type_donate.setText("其他");
						dialog1.dismiss();
					}
				});
	}

	private void update() {
		JSONObject jsonObj = new JSONObject();
		try {
			// uid and token come from the base class; publishid repeats uid and status is always
			// 1.
			jsonObj.put("uid", uid);
			jsonObj.put("token", token);
			jsonObj.put("publishid", uid);
			jsonObj.put("type", type);
			jsonObj.put("description", describe_donate.getText().toString());
			jsonObj.put("is_buy", is_buy);
			jsonObj.put("status", 1);
		} catch (JSONException e1) {
			// A JSONException is only printed, and the request still goes out with whatever fields
			// were added.
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// For each path, a bounds-only decode reads the size, and a target height is derived for a
		// width of 300 that keeps the aspect ratio. For a 3000 wide by 4000 high file, reqHeight =
		// 300*4000/3000 = 400 and the sample size is round(3000/300) = 10, giving about 300x400.
		for (int i = 0; i < drr.size(); i++) {
			String upfile = drr.get(i);
			final int heights = 300;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(upfile, options);
			int height = options.outHeight;
			int width = options.outWidth;
			int reqWidth = heights;
			int reqHeight = reqWidth * height / width;
			options.inSampleSize = calculateInSampleSize(options, heights,
					reqHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(upfile, options);
			// A file that fails to decode is skipped, so part names can have gaps, since they use
			// the drr index.
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encodes the downsampled bitmap at full JPEG quality into memory, so no
				// temporary file is written.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
				params.put("pic[" + i + "]", sbs, "pictemp.jpg",
						"image/jpeg");
			}

		}

		// Every form field travels only inside this encrypted, Base64-encoded string; the reply
		// uses the same scheme.
		params.put("alldata",
				Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
						.getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Base.url + "/donation/add.html", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						// The progress dialog stays up for the whole request and cannot be
						// dismissed by touching outside it.
						progressDialog = new Dialog(PublicDonateActivity.this,
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						((TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg))
								.setText("发布中...");
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// A reply without alldata is ignored. Otherwise it is Base64-decoded,
							// DES-decrypted and parsed; state 1 closes the screen, and any other
							// state shows the server's msg.
							if (response.has("alldata")) {
								String realContent = response
										.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								Log.i("xiaolin", "object=" + object);
								int status = object.getInt("state");
								if (status == 1) {
									finish();

								} else {
									String msg = object.getString("msg");
									Base.showToast(PublicDonateActivity.this,
											msg, 1);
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

					// Of the failure callbacks, only this JSONObject one shows the connection
					// toast; the others only call super.
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Base.showToast(PublicDonateActivity.this,
								"连接失败，请检查网络或重试!", 1);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the progress dialog is always closed.
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Opens a full-width bottom dialog whose buttons start the gallery picker (request code 2) or
	 * the camera (request code 1); onActivityResult appends the result to both lists.
	 */
	public void showiconDialog() {
		// Sets path to a bare timestamp name; the camera button replaces it with a full path.
		path = getfilename();
		dialog1 = new AlertDialog.Builder(this).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog1.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog1.getWindow().setAttributes(lp);

		dialog1.getWindow().setContentView(R.layout.icon_dialog);

		dialog1.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The view with id cancel opens the gallery picker.
						Intent i = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, 2);
						dialog1.dismiss();
					}
				});

		dialog1.getWindow().findViewById(R.id.download)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// Creates an empty timestamped file under picpath first, so the camera has
						// an existing target through EXTRA_OUTPUT.
						path = picpath + "/" + getPhotoFileName();
						mPhotoFile = new File(path);
						if (!mPhotoFile.exists()) {
							try {
								mPhotoFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mPhotoFile));
						startActivityForResult(intent, 1);
						dialog1.dismiss();
					}
				});
		dialog1.getWindow().findViewById(R.id.quxiao)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});

		// Returns true for every key, so all key events are consumed; back also closes the dialog.
		dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog1.dismiss();
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On camera success, the full-size file at path is decoded and appended to both lists.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(path, null);
			listbitmap.add(bitmap);
			drr.add(path);
			picAdapter.notifyDataSetChanged();
		} else if (requestCode == 1 && mPhotoFile != null) {
			mPhotoFile.delete();
		}
		// For a gallery pick, any result with non-null data is handled: the image is saved as a
		// new timestamped jpg under picpath, scaled to the screen width, then loaded back for the
		// grid.
		if (requestCode == 2) {
			if (data != null) {
				Log.i("xiaolin", "data=333====" + data);
				{
					path = picpath + "/"
							+ String.valueOf(System.currentTimeMillis()) + ".jpg";
					// getBitmapFromUri returns null if loading fails.
					CommUtil.savepic(getBitmapFromUri(data.getData()), path,
							width);
					File file = new File(path);
					try {
						CommUtil.convertBitmap(file, width);
						listbitmap.add(CommUtil.convertBitmap(file, width));

						drr.add(path);
						picAdapter.notifyDataSetChanged();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Names a file by the current time in milliseconds.
	 */
	private String getfilename() {
		return String.valueOf(System.currentTimeMillis()) + ".jpg";
	}

	/**
	 * Second-resolution timestamp name, so two captures within the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Loads the picked image through the content resolver; on any exception it logs the message
	 * and the URI and returns null.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Returns 1 when the image already fits. Otherwise it takes the ratio on the shorter side and
	 * rounds it. For example, 4000x3000 with reqWidth 300 and reqHeight 225 gives round(3000/225)
	 * = round(13.33) = 13.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
									  int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

}
