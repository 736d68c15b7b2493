/*
 * Lets the user review one goods item with a star rating, text and photos. getBundleExtras
 * supplies the cover and goods id. initSetting shows the cover and adds a publish action to the
 * toolbar, plus an add-photo tile that opens the picture selector. Each picked image is uploaded
 * on its own through uploadPic; on success its returned URL is prepended to pics and a thumbnail
 * with a delete button is inserted at the front of the flexbox. save sends the rating, text and
 * pics array, and closes the screen when the server reports success.
 */
package com.BravoZa.tdnt.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.OrderApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.util.ConvertUtil;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.FileUtil;
import com.BravoZa.tdnt.widget.pictureselector.PictureSelector;
import com.BravoZa.tdnt.widget.pictureselector.config.LocalMedia;
import com.BravoZa.tdnt.widget.pictureselector.config.PictureMimeType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.android.flexbox.FlexboxLayout;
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

public class OrderEvaluateActivity extends BaseActivity {

    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.rating)
    RatingBar mRatingBar;
    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.cover_layout)
    FlexboxLayout mFlexboxLayout;

    /**
     * Cover image URL from the extras, defaulting to an empty string when absent.
     */
    private String cover;
    /**
     * Goods id from the extras, sent as goods_id; getInt yields 0 when the key is absent.
     */
    private int id;
    /**
     * URLs of uploaded photos, kept in the same order as the thumbnails in mFlexboxLayout. Both
     * are inserted at index 0, so pics index i matches layout child i and the add tile stays last.
     */
    private JSONArray pics = new JSONArray();

    @Override
    public int getContentViewResId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("发布评价");
        setRightTitle("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The cover is requested as a 200 by 200 crop with mode 1 through ImageCrop.
        ImageLoader.load(ImageCrop.getImageUrl(cover, 200, 200, 1), mCover);

        // 生成添加图片布局
        ImageView add = new ImageView(this);
        // Size is in pixels: 140 by 140, the same as the thumbnails built in geneImageLayout.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(140, 140);
        add.setLayoutParams(lp);
        add.setImageResource(R.mipmap.icon_add_pic);
        // Request code 188 must match the one checked in onActivityResult. Compression is
        // requested, but onActivityResult still falls back to the original path for any item not
        // marked compressed.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开图片选择器
                PictureSelector.create(OrderEvaluateActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(188);
            }
        });
        mFlexboxLayout.addView(add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 188 is handled; cancelled results and other requests are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() != 0) {
                // Each picked image starts its own asynchronous upload. With three picks, three
                // requests run, and their thumbnails appear in the order the responses arrive.
                for (LocalMedia localMedia : selectList) {
                    if (localMedia.isCompressed()) {
                        //压缩后的图片路劲
                        uploadPic(localMedia.getCompressPath());
                    } else {
                        //源路径
                        uploadPic(localMedia.getPath());
                    }
                }
            } else {
                toast("没有图片,请重新选择!");
            }
        }
    }

    private void uploadPic(final String path) {
        // A JSON header with uid, token and servername "evaluate" is encrypted and sent as the
        // plain-text part "alldata".
        JSONObject jdata = new JSONObject();
        jdata.put("uid", App.getConfig().getUid());
        jdata.put("token", App.getConfig().getToken());
        jdata.put("servername", "evaluate");
        Map<String, RequestBody> parmsmap = new HashMap<>();
        parmsmap.put("alldata", RequestBody.create(MediaType.parse("text/plain"), EncryptUtil.encryptTdnt(jdata.toJSONString())));
        try {
            // The map key closes the part name with a quote and appends a filename. The file part
            // therefore carries the name filedata and the filename temp plus the file's extension.
            // Its content type comes from FileUtil.getContentType, and the file's bytes are passed
            // through ConvertUtil.inputStream2Bytes.
            parmsmap.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(path), RequestBody.create(MediaType.parse(FileUtil.getContentType(path)), ConvertUtil.inputStream2Bytes(new FileInputStream(new File(path)))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("图片读取失败,请重新选择!");
            // Stops when the file cannot be opened, so nothing is added to pics or to the layout.
            return;
        }
        HttpHelper.getInstance().getService(CommonApi.class).upload(parmsmap).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                if (response.body() != null) {
                    // The HTTP body wraps a second JSON string in alldata. It is parsed again into
                    // a Result, where code 1 means the upload succeeded and data holds the "url".
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>() {
                    });
                    if (result.getCode() == 1) {
                        String url = result.getData().getString("url");
                        System.out.println(url);
                        //添加数据
                        pics.add(0, url);
                        //添加图片布局
                        mFlexboxLayout.addView(geneImageLayout(path,url) , 0);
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
     * Builds a thumbnail tile: the local image at 140 by 140 pixels with 10-pixel left, right and
     * top margins, and a 28 by 28 delete icon added on top. Child clipping is turned off on the
     * frame.
     */
    private FrameLayout geneImageLayout(String path, final String url) {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setClipChildren(false);
        ImageView iv = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(140, 140);
        lp.rightMargin = 10;
        lp.leftMargin = 10;
        lp.topMargin = 10;
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail shows the local file at path; url is used only to find this entry when it
        // is deleted.
        ImageLoader.load(path, iv);
        frameLayout.addView(iv);
        ImageView del = new ImageView(this);
        del.setLayoutParams(new FrameLayout.LayoutParams(28, 28));
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 图片数据与布局顺序一致，按数据下标删除对应布局
                int i;
                int index = 0;
                // Scans all of pics and keeps the last index whose string equals url; if none
                // matches, index stays 0. The same index is then removed from both pics and the
                // layout, which keeps the two aligned.
                for (i = 0; i < pics.size(); i++) {
                    if (pics.getString(i).equals(url)) {
                        index = i;
                    }

                }
                pics.remove(index);
                mFlexboxLayout.removeViewAt(index);
            }
        });
        del.setImageResource(R.mipmap.icon_del);
        frameLayout.addView(del);
        return frameLayout;
    }

    private void save() {
        // An empty or whitespace-only review is rejected before any request is made.
        if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
            toast("请输入评价内容");
            return;
        }
        JSONObject jdata = new JSONObject();
        jdata.put("uid", App.getConfig().getUid());
        jdata.put("token", App.getConfig().getToken());
        jdata.put("goods_id", id);
        // starnum is the RatingBar value as a float, for example 3.5 when half stars are allowed.
        jdata.put("starnum", mRatingBar.getRating());
        jdata.put("content", mContent.getText().toString().trim());
        // pic holds every uploaded URL not yet deleted, newest first.
        jdata.put("pic", pics);
        HttpHelper.getInstance().getService(OrderApi.class).evaluationOrder(EncryptUtil.encryptTdnt(jdata.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    // As in uploadPic, the body's alldata string is parsed again. Code 1 shows a
                    // success toast and closes the screen; any other code shows the server's
                    // message.
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        toast("发布成功!");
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

    @Override
    protected void getBundleExtras(Bundle extras) {
        cover = extras.getString("cover", "");
        id = extras.getInt("id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
