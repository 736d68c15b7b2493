/*
 * Shows and edits the signed-in user's profile: nickname, sex, signature, phone, avatar and chosen
 * store. When a uid is present, initSetting fetches the profile through load() and fills the
 * labels. Each edit dialog builds a Me carrying only the changed field and hands it to updateInfo,
 * which adds uid and token, posts it, and on success copies that field back to its label. The
 * avatar path runs from the gallery picker (request code 188) through onActivityResult to
 * uploadAvatar, whose returned URL goes to updateInfo, which redraws the avatar and broadcasts an
 * AvatarEvent. Every request body is the JSON parameters passed through EncryptUtil.encryptTdnt,
 * and every reply's alldata string is parsed again as a Result whose code 1 means success.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.store.StoreActivity;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Me;
import com.BravoZa.tdnt.entity.event.AvatarEvent;
import com.BravoZa.tdnt.util.ConvertUtil;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.FileUtil;
import com.BravoZa.tdnt.widget.ActionSheetDialog;
import com.BravoZa.tdnt.widget.TextViewVector;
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class KingActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.nick_name)
    TextViewVector mNickName;
    @BindView(R.id.sex)
    TextViewVector mSex;
    @BindView(R.id.signature)
    TextViewVector mSignature;
    @BindView(R.id.phone)
    TextViewVector mPhone;
    @BindView(R.id.store)
    TextViewVector mStore;

    /**
     * Used by each text edit dialog to hide the soft keyboard, using that dialog's EditText window
     * token, when either button is pressed.
     */
    private InputMethodManager imm;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).titleBar(toolbar).init();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setTitle("我的");

        // A uid of zero or less means no one is signed in; the labels then keep their layout
        // defaults and no request is made.
        if (App.getConfig().getUid() > 0) {
            load();
        }

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is read at click time, not at setup, so a user who signs in through
                // LoginActivity and comes back can pick an avatar on this same screen.
                if (App.getConfig().getUid() <= 0) {
                    toast("未登录");
                    startActivity(new Intent(KingActivity.this, LoginActivity.class));
                } else {
                    // Opens the picker for one image, cropped square to 300x300 and compressed;
                    // the result returns to onActivityResult under request code 188, which must
                    // match the check there.
                    PictureSelector.create(KingActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                            .enableCrop(true).withAspectRatio(1, 1)
                            .cropWH(300, 300).compress(true)
                            .forResult(188);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes fall through after the superclass has seen them.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> pictrues;
            pictrues = PictureSelector.obtainMultipleResult(data);
            if (pictrues == null || pictrues.size() == 0) {
                toast("没有图片,请重新选择!");
                return;
            }
            // Only the first item is used, since the picker allows one; its compressed copy is
            // preferred when the picker made one, otherwise the picked file's own path is
            // uploaded.
            if (pictrues.get(0).isCompressed()) {
                uploadAvatar(pictrues.get(0).getCompressPath());
            } else {
                uploadAvatar(pictrues.get(0).getPath());
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the store name from the app config each time the activity returns from being
        // stopped, for instance after StoreActivity opened from selectLayout, so the label shows
        // whatever the config then holds.
        mStore.setText(App.getConfig().getStoreName());
    }

    /**
     * Requests the profile with uid and token. A reply without a body is ignored and a network
     * failure is dropped silently, so in both cases the labels stay as they were.
     */
    private void load() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(MeApi.class).info(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result<Me>>() {
                    @Override
                    public void onResponse(Call<Result<Me>> call, Response<Result<Me>> response) {
                        if (response.body() != null) {
                            // The HTTP body's alldata string holds the actual result JSON, so it
                            // is parsed a second time into Result<Me> before its code is checked.
                            Result<Me> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<Me>>() {
                                    });
                            if (result.getCode() == 1) {
                                Me me = result.getData();
                                // Null text fields become empty strings, so the labels are cleared
                                // instead of showing the word null.
                                mNickName.setText(me.getNick_name() == null ? "" : me.getNick_name());
                                // Only a sex value equal to 1 shows 男; 2, any other number, or
                                // null all show 女.
                                mSex.setText(Integer.valueOf(1).equals(me.getSex()) ? "男" : "女");
                                mSignature.setText(me.getSignature() == null ? "" : me.getSignature());
                                mPhone.setText(me.getPhone() == null ? "" : me.getPhone());
                                mStore.setText(me.getStorename() == null ? "" : me.getStorename());
                                ImageLoader.load(ImageCrop.getImageUrl(me.getAvatar(), 164, 164, 1), mAvatar);

                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<Me>> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends the image as a multipart form. It has an alldata text part with the encrypted uid,
     * token and servername avatar, plus the file's bytes read fully into memory. A file that
     * cannot be opened stops here with a toast, before any request is made.
     */
    private void uploadAvatar(final String path) {
        JSONObject param = new JSONObject();
        param.put("uid", App.getConfig().getUid());
        param.put("token", App.getConfig().getToken());
        param.put("servername", "avatar");
        Map<String, RequestBody> map = new HashMap<>();
        map.put("alldata", RequestBody.create(MediaType.parse("text/plain"),
                EncryptUtil.encryptTdnt(param.toJSONString())));
        try {
            // The part key carries a filename attribute after the field name, so the part header
            // names the field filedata and the file temp.<ext>; for example, /x/a.jpg gives
            // temp.jpg. The content type is derived by FileUtil from the same path.
            map.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(path),
                    RequestBody.create(MediaType.parse(FileUtil.getContentType(path)),
                            ConvertUtil.inputStream2Bytes(new FileInputStream(new File(path)))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("图片读取失败,请重新选择!");
            return;
        }
        HttpHelper.getInstance().getService(CommonApi.class).upload(map)
                .enqueue(new retrofit2.Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null) {
                            Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<JSONObject>>() {
                                    });
                            if (result.getCode() == 1) {
                                // The uploaded file's URL comes back under data.url.
                                String url = result.getData().getString("url");
                                System.out.println(url);
                                // 修改头像;
                                Me me = new Me();
                                me.setAvatar(url);
                                // Only the avatar is set, so updateInfo's success branch takes the
                                // avatar route and leaves the text labels alone.
                                updateInfo(me);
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

    /**
     * Completes the partial Me with user_id and uid, both set to the config uid, plus the token,
     * then posts it. The success branch picks what to refresh by which field is set: a non-empty
     * avatar wins, and the text fields are then not looked at.
     */
    private void updateInfo(Me me) {
        me.setUser_id(App.getConfig().getUid());
        me.setUid(App.getConfig().getUid());
        me.setToken(App.getConfig().getToken());
        HttpHelper.getInstance().getService(MeApi.class).setData(EncryptUtil.encryptTdnt(JSON.toJSONString(me)))
                .enqueue(new retrofit2.Callback<Result<Me>>() {
                    @Override
                    public void onResponse(Call<Result<Me>> call, Response<Result<Me>> response) {
                        if (response.body() != null) {
                            Result<Me> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<Me>>() {
                                    });
                            if (result.getCode() == 1) {
                                if (!TextUtils.isEmpty(me.getAvatar())) {
                                    ImageLoader.loadCircle(
                                            ImageCrop.getImageUrl(me.getAvatar(), 164, 164, 1), mAvatar);
                                    // Posts the new avatar URL on the default EventBus so any
                                    // subscriber to AvatarEvent can update its own copy.
                                    EventBus.getDefault().post(new AvatarEvent(me.getAvatar()));
                                } else {
                                    // Each label changes only if its field was sent, so a Me
                                    // carrying only a signature updates only mSignature. An entry
                                    // that trims to empty is still sent, but the label keeps its
                                    // old text.
                                    if (!TextUtils.isEmpty(me.getNick_name())) {
                                        mNickName.setText(me.getNick_name());
                                    }
                                    // A null or zero sex counts as not sent; 1 shows 男 and any
                                    // other positive value shows 女.
                                    if (me.getSex() != null && me.getSex() > 0) {
                                        mSex.setText((me.getSex() == 1 ? "男" : "女"));
                                    }
                                    if (!TextUtils.isEmpty(me.getSignature())) {
                                        mSignature.setText(me.getSignature());
                                    }
                                    if (!TextUtils.isEmpty(me.getPhone())) {
                                        mPhone.setText(me.getPhone());
                                    }

                                }
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<Me>> call, Throwable t) {
                    }
                });
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_king;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    /**
     * Dispatches taps on the four profile rows and the store row. Each text row opens a dialog
     * with a fresh EditText prefilled from the current label; only 确定 sends an update, with
     * surrounding spaces trimmed.
     */
    @OnClick({R.id.nick_name_layout, R.id.sex_layout, R.id.phone_layout, R.id.signature_layout, R.id.selectLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nick_name_layout:
                final EditText editText = genEditText();
                editText.setText(mNickName.getText().toString());
                new AlertDialog.Builder(KingActivity.this).setTitle("昵称").setView(editText)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Me me = new Me();
                        me.setNick_name(editText.getText().toString().trim());
                        updateInfo(me);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.sex_layout:
                // Both sheet items share this Me; the tapped item sets sex to 1 (男) or 2 (女) and
                // sends it.
                final Me me = new Me();
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                me.setSex(1);
                                updateInfo(me);
                            }
                        }).addSheetItem("女", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                me.setSex(2);
                                updateInfo(me);
                            }
                        }).builder().show();
                break;
            case R.id.signature_layout:
                final EditText edit = genEditText();
                edit.setText(mSignature.getText().toString());
                new AlertDialog.Builder(KingActivity.this).setTitle("个性签名").setView(edit)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Me me = new Me();
                        me.setSignature(edit.getText().toString().trim());
                        updateInfo(me);
                        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.phone_layout:
                final EditText editText2 = genEditText();
                editText2.setText(mPhone.getText().toString());
                // Switches the keyboard to a phone pad; the trimmed text is sent as typed.
                editText2.setInputType(InputType.TYPE_CLASS_PHONE);
                new AlertDialog.Builder(KingActivity.this).setTitle("电话").setView(editText2)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Me me = new Me();
                        me.setPhone(editText2.getText().toString().trim());
                        updateInfo(me);
                        imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.selectLayout:
                startActivity(new Intent(this, StoreActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new styled EditText for every dialog, since a view can be attached to only one
     * parent at a time. The size 14 passed to setTextSize is in scaled pixels.
     */
    private EditText genEditText() {

        EditText editText = new EditText(this);
        editText.setHint("请输入...");
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.hint_color));
        editText.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        editText.setTextSize(14);
        return editText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ImmersionBar set up for this activity in initSetting.
        ImmersionBar.with(this).destroy();
    }
}
