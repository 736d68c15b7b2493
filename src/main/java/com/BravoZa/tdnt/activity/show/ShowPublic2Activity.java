/*
 * Lets the user compose and publish a show post made of a title and a rich-text body. Images
 * picked from the gallery are uploaded one by one, and each returned URL is inserted into the
 * editor. Goods from a list fetched at start-up can be ticked in a bottom sheet and inserted as
 * goods blocks. The cover field is shared by both insert paths and keeps the first image URL that
 * reaches it. save() requires that cover before it sends the encrypted post.
 */
package com.BravoZa.tdnt.activity.show;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.ShowApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.event.ShowEvent;
import com.BravoZa.tdnt.util.ConvertUtil;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.FileUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.RichEditor;
import com.BravoZa.tdnt.widget.pictureselector.PictureSelector;
import com.BravoZa.tdnt.widget.pictureselector.config.LocalMedia;
import com.BravoZa.tdnt.widget.pictureselector.config.PictureMimeType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen setup runs through the BaseActivity hooks it overrides: initSetting, getContentViewResId,
 * getBundleExtras and showToolBar.
 */
public class ShowPublic2Activity extends BaseActivity {
    @BindView(R.id.title)
    EditText mTitle;
    @BindView(R.id.content)
    RichEditor mRichEditor;
    /**
     * 商品
     */
    private List<JSONObject> goods = new ArrayList<>();
    /**
     * Starts null and is written only while still null, by whichever comes first: a goods confirm
     * or a finished upload. Later images never replace it, and save() refuses to publish while it
     * is null.
     */
    private String cover;/*头图，取正文第一张图片*/

    /**
     * Styles the bar, wires the publish action and starts the goods request. The request is
     * asynchronous, so goods can still be the empty initial list when the screen first appears.
     */
    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .keyboardEnable(true)
                .init();
        setTitle("搭配秀");
        // The toolbar's right-hand action is the only path to save(), so publishing always goes
        // through its checks.
        setRightTitle("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Fired once per screen. If it fails or returns a non-1 code, goods stays empty and the
        // goods dialog shows its empty view.
        loadGoods();
        mRichEditor.setPlaceholder("正文内容...");
        mRichEditor.setPadding(10, 10, 10, 10);

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * The image button opens the gallery picker. The goods button builds a new bottom-sheet dialog
     * and adapter on every click.
     */
    @OnClick({R.id.image, R.id.goods_icon_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image:
                // 188 is the request code that onActivityResult matches. compress(true) is why the
                // result handler prefers a compressed path.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(188);
                break;
            case R.id.goods_icon_image:
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_choose, null, false);
                BottomSheetDialog dialog = new BottomSheetDialog(this);
                dialog.setContentView(contentView);
                dialog.show();
                RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
                // Three vertical columns of goods thumbnails.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                // The adapter is built directly on goods, so the "checked" flag is written into
                // the shared goods objects. It survives closing and reopening the dialog until a
                // confirm clears it on the goods it inserts.
                final BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_image, goods) {
                    @Override
                    protected void convert(BaseViewHolder helper, JSONObject item) {
                        ImageView cover = helper.getView(R.id.iv_picture);
                        // Thumbnails are requested through ImageCrop with the 400, 400, 1
                        // arguments. The editor inserts use 0, 0, 0 instead.
                        ImageLoader.load(ImageCrop.getImageUrl(item.getString("cover"),400,400,1), cover);
                        helper.addOnClickListener(R.id.check);
                        // getBooleanValue reads a missing "checked" key as false, so freshly
                        // loaded goods start unticked.
                        boolean isChecked = item.getBooleanValue("checked");
                        helper.getView(R.id.check).setSelected(isChecked);
                        if (isChecked) {
                            cover.setColorFilter(ContextCompat.getColor(mContext, R.color.image_overlay_true),
                                    PorterDuff.Mode.SRC_ATOP);
                        } else {
                            cover.setColorFilter(ContextCompat.getColor(mContext, R.color.image_overlay_false),
                                    PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                };
                // Only taps on the check view reach this listener, because convert registers just
                // R.id.check as a child click.
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter clickedAdapter, View view, final int position) {
                        switch (view.getId()) {
                            case R.id.check:
                                //进行选中事件处理
                                final View check = adapter.getViewByPosition(position, R.id.check);
                                final ImageView cover = (ImageView) adapter.getViewByPosition(position, R.id.iv_picture);
                                        // Toggles the flag on the shared goods object. A second
                                        // tap on the same item sets it back to false.
                                        boolean isCheck = !adapter.getItem(position).getBooleanValue("checked");
                                        adapter.getItem(position).put("checked", isCheck);
                                        if (adapter.getItem(position).getBooleanValue("checked")) {
                                            cover.setColorFilter(ContextCompat.getColor(ShowPublic2Activity.this, R.color.image_overlay_true),
                                                    PorterDuff.Mode.SRC_ATOP);
                                            check.setSelected(true);
                                        } else {
                                            cover.setColorFilter(ContextCompat.getColor(ShowPublic2Activity.this, R.color.image_overlay_false),
                                                    PorterDuff.Mode.SRC_ATOP);
                                            check.setSelected(false);
                                        }
                                break;
                        }

                    }
                });
                recyclerView.setAdapter(adapter);
                adapter.bindToRecyclerView(recyclerView);
                // The adapter holds the current goods list. A list that loadGoods assigns after
                // this dialog was built only shows up the next time the dialog opens.
                if (adapter.getData().size() < 1) {
                    adapter.setEmptyView(new EmptyView(this, "没有收藏的商品", null));
                }
                contentView.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ((TextView) contentView.findViewById(R.id.title)).setText("选择商品");
                // Confirming with nothing ticked leaves the dialog open. Otherwise each ticked
                // item is inserted in list order and the sheet closes.
                contentView.findViewById(R.id.confirm_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<JSONObject> _goods = new ArrayList<>();
                        for (JSONObject jsonObject : adapter.getData()) {
                            if (jsonObject.getBooleanValue("checked")) {
                                _goods.add(jsonObject);
                            }
                        }
                        if (_goods.size() < 1) {
                            toast("至少选择一个商品!");
                        } else {
                            //在此处理选择了图片后的操作
                            for (JSONObject pic : _goods) {
                                pic.put("checked", false);
                                // The cover keeps the raw "cover" value from the goods object, not
                                // the ImageCrop URL that goes into the editor.
                                if (cover == null) {
                                    cover = pic.getString("cover");
                                }
                                // Each goods block carries its goodsinfo_id, read as an int; a
                                // missing key reads as 0.
                                mRichEditor.insertGoods(ImageCrop.getImageUrl(pic.getString("cover"),0,0,0),
                                        pic.getIntValue("goodsinfo_id"), "大家秀");
                            }
                            dialog.dismiss();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_show_public_2;
    }

    /**
     * Only RESULT_OK with request code 188 is handled. A cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Each picked picture gets its own uploadPic call, so three picks start three
                    // independent requests.
                    List<LocalMedia> pictures = PictureSelector.obtainMultipleResult(data);
                    if (pictures == null || pictures.size() == 0) {
                        toast("没有图片,请重新选择!");
                    } else {
                        for (LocalMedia lm : pictures) {
                            // The compressed copy is sent when the picker made one; otherwise the
                            // original file path is used.
                            if (lm.isCompressed()) {
                                //已经压缩
                                uploadPic(lm.getCompressPath());
                            } else {
                                uploadPic(lm.getPath());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends one file plus the encrypted session fields as a multipart request. On success the
     * returned URL is inserted at the editor's current position.
     */
    private void uploadPic(String path) {
        JSONObject param = new JSONObject();
        param.put("uid", App.getConfig().getUid());
        param.put("token", App.getConfig().getToken());
        param.put("servername", "fashionshow");
        Map<String, RequestBody> uploadParams = new HashMap<>();
        // uid, token and the fixed servername are serialized to JSON, encrypted, and sent as a
        // plain-text part named "alldata".
        uploadParams.put("alldata", RequestBody.create(MediaType.parse("text/plain"), EncryptUtil.encryptTdnt(param.toJSONString())));
        try {
            // The quotes in this key close the part name and add a filename when the key is
            // written into the part header, so the server receives the file as "temp." plus the
            // source extension. If the file cannot be opened, a toast asks for another pick and
            // nothing is sent.
            uploadParams.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(path), RequestBody.create(MediaType.parse(FileUtil.getContentType(path)), ConvertUtil.inputStream2Bytes(new FileInputStream(new File(path)))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("图片读取失败,请重新选择!");
            return;
        }
        // Each upload callback runs on its own. With several pictures, images enter the editor in
        // the order the responses arrive, and the first response to arrive sets cover.
        HttpHelper.getInstance()
                .getService(CommonApi.class)
                .upload(uploadParams)
                .enqueue(new Callback<Result<JSONObject>>() {
                    @Override
                    public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                        if (response.body() != null) {
                            // The HTTP body wraps an "alldata" string, which is parsed a second
                            // time into the real Result. A null body is ignored with no message.
                            final Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                            });
                            // Code 1 counts as success. Any other code shows the server's message
                            // and inserts nothing.
                            if (result.getCode() == 1) {
                                String url = result.getData().getString("url");
                                System.out.println(url);
                                // The raw URL becomes the cover, while the editor gets the URL
                                // passed through ImageCrop.
                                if (cover == null) {
                                    cover = url;
                                }
                                mRichEditor.insertImage(ImageCrop.getImageUrl(url,0,0,0), "大家秀");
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
     * The checks run in order and stop at the first failure. For example, a title of "  " trims to
     * empty and shows the title toast even when the body and cover are set.
     */
    private void save() {
        if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
            toast("请输入标题!");
        } else if (TextUtils.isEmpty(mRichEditor.getHtml())) {
            toast("请输入正文!");
        } else if (cover == null) {
            toast("请至少上传一张图片!");
        } else {
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            // The type is always the constant 2.
            object.put("type", 2);
            object.put("cover", cover);
            object.put("title", mTitle.getText().toString().trim());
            object.put("content", mRichEditor.getHtml().toString().trim());
            // The post JSON is encrypted whole and sent as a single argument. The response is read
            // the same way as in uploadPic.
            HttpHelper.getInstance().getService(ShowApi.class).add(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    if (response.body() != null) {
                        Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                        if (result.getCode() == 1) {
                            // On success a ShowEvent(3) goes out on the default EventBus before
                            // the screen finishes, so any subscribers hear about the new post.
                            EventBus.getDefault().post(new ShowEvent(3));
                            finish();
                        } else {
                            toast(result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Fetches the goods list with the same encrypted uid and token payload used elsewhere.
     */
    private void loadGoods() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        HttpHelper.getInstance().getService(ShowApi.class).getCover(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<JSONObject>>>() {
            @Override
            public void onResponse(Call<Result<DataList<JSONObject>>> call, Response<Result<DataList<JSONObject>>> response) {
                if (response.body() != null) {
                    Result<DataList<JSONObject>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<JSONObject>>>() {
                    });
                    if (result.getCode() == 1) {
                        // Replaces the goods reference instead of filling the old list, so
                        // adapters already built keep the list they were given.
                        goods = result.getData().getList();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<JSONObject>>> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    /**
     * Releases the ImmersionBar state created in initSetting once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
