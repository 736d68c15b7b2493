/*
 * Collects and sends an application to become a sales-service provider. A region picker, three
 * picture slots and several text fields all write into the shared JSONObject param. Picking a
 * region stores the province, city and county ids. Tapping a slot records it in type and opens the
 * gallery with request code 188; each returned picture is uploaded, and its server url is stored
 * as pic1, pic2 or pic3. The submit button checks the region, contact, phone, ID number and
 * agreement box in that order, adds the credentials, and sends all of param encrypted.
 */
package com.BravoZa.tdnt.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.util.ConvertUtil;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.FileUtil;
import com.BravoZa.tdnt.widget.ColorFilterImageView;
import com.BravoZa.tdnt.widget.TextViewVector;
import com.BravoZa.tdnt.widget.pickerview.city.CityPickerDialog;
import com.BravoZa.tdnt.widget.pickerview.city.Model;
import com.BravoZa.tdnt.widget.pictureselector.PictureSelector;
import com.BravoZa.tdnt.widget.pictureselector.config.LocalMedia;
import com.BravoZa.tdnt.widget.pictureselector.config.PictureMimeType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinsActivity extends BaseActivity {

    @BindView(R.id.area)
    TextViewVector mArea;
    @BindView(R.id.contacts)
    EditText mContacts;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.card)
    EditText mCard;
    @BindView(R.id.description)
    EditText mDes;

    @BindView(R.id.join_layout_1)
    ColorFilterImageView mCard1;
    @BindView(R.id.join_layout_2)
    ColorFilterImageView mCard2;
    @BindView(R.id.join_layout_3)
    ColorFilterImageView mCard3;

    @BindView(R.id.checkbox)
    CheckBox mCheckBox;


    /**
     * Request body built up across this screen's callbacks. It is never cleared, so values from
     * the picker, the uploads and any earlier failed submit stay in it for the life of the
     * activity.
     */
    JSONObject param = new JSONObject();
    /**
     * Which picture slot (1, 2 or 3) was tapped last. uploadPic reads it when an upload starts.
     */
    private int type;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).keyboardEnable(true).init();
        setTitle("销售服务者申请");
        findViewById(R.id.area_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerDialog citySelectPickerView = new CityPickerDialog.Builder(JoinsActivity.this)
                        .titleBackgroundColor("#37474F")
                        .visibleItemsCount(7)
                        .province("重庆")
                        .city("重庆市")
                        .district("沙坪坝区")
                        .build();
                citySelectPickerView.show(getSupportFragmentManager(), "JoinsCityPicker");
                citySelectPickerView.setOnCityItemClickListener(new CityPickerDialog.OnCityItemClickListener() {
                    @Override
                    public void onSelected(Model province, Model city, Model district) {
                        // Model ids are strings and are stored as integers. Integer.valueOf throws
                        // NumberFormatException if an id is not numeric. A provinceid of at least
                        // 1 is what onClick treats as a chosen region.
                        param.put("provinceid", Integer.valueOf(province.getId()));
                        param.put("cityid", Integer.valueOf(city.getId()));
                        param.put("countyid", Integer.valueOf(district.getId()));
                        mArea.setText(province.getName() + " " + city.getName() + " " + district.getName());
                    }
                });
            }
        });


        // A tap toggles the box as with any CheckBox and also opens the agreement page in a bottom
        // sheet. Submit checks only isChecked, not whether the page was viewed.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView webView = new WebView(JoinsActivity.this);
                webView.loadUrl("https://api.joinapp.example/seniorv2/agreement.html");
                BottomSheetDialog sheetDialog = new BottomSheetDialog(JoinsActivity.this);
                sheetDialog.setContentView(webView);
                sheetDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sheetDialog.isShowing())
                            sheetDialog.show();
                    }
                }, 1000);
            }
        });
        mCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type must be set before the gallery opens because the result arrives later in
                // onActivityResult without any slot information. The code 188 passed to forResult
                // is the one matched there.
                type = 1;
                PictureSelector.create(JoinsActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(188);
            }
        });

        mCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                PictureSelector.create(JoinsActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(188);
            }
        });

        mCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                PictureSelector.create(JoinsActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(188);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, meaning any result other than RESULT_OK, and any other request code are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> pics = PictureSelector.obtainMultipleResult(data);
                    if (pics == null || pics.size() == 0) {
                        toast("没有图片,请重新选择!");
                        return;
                    }
                    // 压缩过的图片上传压缩后的路径，否则上传原图路径
                    for (LocalMedia media : pics) {
                        // Every returned picture goes to the same slot, because type does not
                        // change during the loop. With several pictures, each reply overwrites
                        // that slot's image and url, and the last reply to arrive wins.
                        if (media.isCompressed()) {
                            uploadPic(media.getCompressPath());
                        } else {
                            uploadPic(media.getPath());
                        }
                    }

                    break;
            }
        }
    }

    private void uploadPic(String s) {
        final int slot = type; // the slot tapped for this picture, whatever is tapped before the reply
        // Credentials and a server name travel as an encrypted JSON string in the alldata part,
        // separate from the file part.
        JSONObject object = new JSONObject();
        object.put("uid", Integer.valueOf(App.getConfig().getUid()));
        object.put("token", App.getConfig().getToken());
        object.put("servername", "other");
        Map<String, RequestBody> map = new HashMap<>();
        map.put("alldata", RequestBody.create(MediaType.parse("text/plain"), EncryptUtil.encryptTdnt(object.toJSONString())));
        try {
            // The whole file is read into memory. The map key adds a filename after the part name,
            // so the file is sent as filedata named temp with the extension that
            // FileUtil.getFileExtension gives for the path.
            map.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(s), RequestBody.create(MediaType.parse(FileUtil.getContentType(s)), ConvertUtil.inputStream2Bytes(new FileInputStream(new File(s)))));
        } catch (FileNotFoundException e) {
            // A missing file aborts only this picture, and the loop in onActivityResult goes on to
            // the next one.
            e.printStackTrace();
            toast("图片读取失败,请重新选择!");
            return;
        }
        HttpHelper.getInstance().getService(CommonApi.class).upload(map).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                // A null body, as Retrofit gives for an HTTP error status, is dropped with no
                // message. The body's alldata is itself a JSON string. It is parsed again into a
                // Result where code 1 means success and data holds the stored file's url.
                if (response.body() != null) {
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    if (result.getCode() == 1) {
                        String url = result.getData().getString("url");
                        System.out.println(url);
                        // slot, not type, picks the target, so a slot tapped while this upload was
                        // in flight does not receive this picture. Any value other than 1 or 2
                        // lands in slot 3. The preview loads a 200 by 200 variant from ImageCrop,
                        // while param keeps the full url.
                        if (slot == 1) {
                            ImageLoader.load(ImageCrop.getImageUrl(url, 200, 200, 0), mCard1);
                            param.put("pic1", url);
                        } else if (slot == 2) {
                            ImageLoader.load(ImageCrop.getImageUrl(url, 200, 200, 0), mCard2);
                            param.put("pic2", url);
                        } else {
                            ImageLoader.load(ImageCrop.getImageUrl(url, 200, 200, 0), mCard3);
                            param.put("pic3", url);
                        }
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

            }
        });
    }

    @OnClick(R.id.present)
    public void onClick(View view) {
        // Credentials are taken again from App's config on every submit.
        param.put("uid", Integer.valueOf(App.getConfig().getUid()));
        param.put("token", App.getConfig().getToken());
        // getIntValue returns 0 when the key is absent, so this check passes only after the picker
        // has stored a provinceid of at least 1.
        if (param.getIntValue("provinceid") < 1) {
            toast("请选择地区!");
            return;
        }
        // The checks run in screen order and stop at the first failure. Fields that passed are
        // already written into param before a later check fails. Only emptiness after trimming is
        // checked, not format.
        if (TextUtils.isEmpty(mContacts.getText().toString().trim())) {
            toast("请输入联系人!");
            return;
        }
        param.put("truename", mContacts.getText().toString().trim());
        if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            toast("请输入联系电话!");
            return;
        }
        param.put("phone", mPhone.getText().toString().trim());
        if (TextUtils.isEmpty(mCard.getText().toString().trim())) {
            toast("请输入身份证号!");
            return;
        }
        param.put("cardnum", mCard.getText().toString().trim());

        // The description may be empty and is stored trimmed without a check. None of the checks
        // here requires the pictures pic1 to pic3.
        param.put("description", mDes.getText().toString().trim());
        if (!mCheckBox.isChecked()) {
            toast("请查看协议并同意!");
            return;
        }
        param.put("serv", 1);
        // All of param is serialized and encrypted as the single argument to apply. The reply's
        // alldata is parsed the same way as in the upload reply, and code 1 closes the screen.
        HttpHelper.getInstance().getService(MeApi.class).apply(EncryptUtil.encryptTdnt(param.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        toast("申请成功!");
                        finish();
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                toast("网络异常，请稍后重试!");
            }
        });
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_join_7;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in initSetting.
        ImmersionBar.with(this).destroy();
    }
}
