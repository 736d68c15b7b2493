/*
 * Builds a screen for composing a fashion-show post from text plus an ordered set of images, each
 * either a freshly uploaded photo or the cover of a goods item fetched from the server.
 * initSetting wires the publish action and an add tile whose menu leads either to the gallery
 * picker, which onActivityResult hands to uploadPic file by file, or to a bottom sheet listing the
 * goods that loadGoods stored. Every accepted image prepends one entry to pics, one to infoIds and
 * one thumbnail to the flexbox, so the three stay index-aligned with the add tile last. save sends
 * text, pics and ids encrypted, then posts an event and closes on success.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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
import com.BravoZa.tdnt.widget.PopWindow;
import com.BravoZa.tdnt.widget.pictureselector.PictureSelector;
import com.BravoZa.tdnt.widget.pictureselector.config.LocalMedia;
import com.BravoZa.tdnt.widget.pictureselector.config.PictureMimeType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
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
 * Views are injected by the generated binding class, so mContent and mFlexboxLayout are usable
 * only after binding has run and before unbind.
 */
public class ShowPublicActivity extends BaseActivity {
    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.cover_layout)
    FlexboxLayout mFlexboxLayout;
    /**
     * Image URLs in display order, newest first; index i here matches infoIds index i and flexbox
     * child i.
     */
    private JSONArray pics = new JSONArray();
    /**
     * Goods id for each entry of pics, or 0 when the image was uploaded from the gallery rather
     * than taken from a goods item.
     */
    private JSONArray infoIds = new JSONArray();
    /**
     * Starts empty and is replaced wholesale when loadGoods succeeds; the chooser adapter takes
     * whatever list this field holds at the moment the sheet is opened, so opening it before the
     * request returns shows the empty view.
     */
    private List<JSONObject> goods = new ArrayList<>();

    /**
     * Runs at setup: configures the bar, starts the goods request early so the list is likely
     * ready, and appends the add tile as the flexbox's only initial child.
     */
    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .keyboardEnable(true)
                .init();
        setTitle("服装秀");

        // The right-hand toolbar action publishes the post through save.
        setRightTitle("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadGoods();
        ImageView imageView = new ImageView(this);
        // The add tile is 140 by 140 pixels, matching the thumbnail size used by geneImageLayout.
        imageView.setLayoutParams(new FlexboxLayout.LayoutParams(140, 140));
        imageView.setImageResource(R.mipmap.icon_add_pic);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择照片 或者 选择收藏的商品
                View layout =
                        LayoutInflater.from(ShowPublicActivity.this).inflate(R.layout.dialog_center_menu, null, false);
                // The menu is centred over the activity's chat_main_frame_layout view and closes
                // on an outside touch.
                PopWindow popWindow = new PopWindow.PopupWindowBuilder(ShowPublicActivity.this)
                        .setView(layout)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAtLocation(findViewById(R.id.chat_main_frame_layout), Gravity.CENTER, 0, 0);
                // The photo action hands off to the gallery with request code 188, which
                // onActivityResult matches to recognise the result; images are compressed before
                // being returned.
                layout.findViewById(R.id.order_action_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                        PictureSelector.create(ShowPublicActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(188);
                    }
                });
                // A click on the menu layout itself (not the photo action, which has its own
                // listener) opens the goods chooser as a bottom sheet.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                        //view选中商品
                        View contentView =
                                LayoutInflater.from(ShowPublicActivity.this).inflate(R.layout.dialog_bottom_choose, null, false);
                        final BottomSheetDialog dialog = new BottomSheetDialog(ShowPublicActivity.this);
                        dialog.setContentView(contentView);
                        dialog.show();

                        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
                        // Three-column vertical staggered grid for the goods covers.
                        RecyclerView.LayoutManager lmanager = new StaggeredGridLayoutManager(3,
                                StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(lmanager);
                        final
                        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject,
                                BaseViewHolder>(R.layout.item_image,
                                goods) {
                            @Override
                            protected void convert(BaseViewHolder helper, JSONObject item) {

                                ImageView cover = helper.getView(R.id.iv_picture);
                                ImageLoader.load(ImageCrop.getImageUrl(item.getString("cover"), 400, 400, 1),
                                        cover);
                                helper.addOnClickListener(R.id.check);
                                // Selection state is stored as a "checked" flag inside each goods
                                // JSONObject, so it survives view recycling and is read back by
                                // convert on rebind.
                                final boolean isChecked = item.getBooleanValue("checked");
                                helper.getView(R.id.check).setSelected(isChecked);
                                if (isChecked)
                                    cover.setColorFilter(ContextCompat.getColor(mContext,
                                            R.color.image_overlay_true),
                                            PorterDuff.Mode.SRC_ATOP);
                                else
                                    cover.setColorFilter(ContextCompat.getColor(mContext,
                                            R.color.image_overlay_false),
                                            PorterDuff.Mode.SRC_ATOP);
                            }
                        };
                        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter _adapter, View view, final int position) {
                                if (view.getId() == R.id.check) {
                                    // Flips the item's flag, then recolours only the views already
                                    // on screen for that position rather than rebinding the row.
                                    final View check = adapter.getViewByPosition(position, R.id.check);
                                    final ImageView cover =
                                            (ImageView) adapter.getViewByPosition(position, R.id.iv_picture);
                                            adapter.getItem(position).put("checked",
                                                    !adapter.getItem(position).getBooleanValue("checked"));
                                            if (adapter.getItem(position).getBooleanValue("checked")) {
                                                cover.setColorFilter(ContextCompat.getColor(ShowPublicActivity.this,
                                                        R.color.image_overlay_true),
                                                        PorterDuff.Mode.SRC_ATOP);
                                                check.setSelected(true);
                                            } else {
                                                cover.setColorFilter(ContextCompat.getColor(ShowPublicActivity.this,
                                                        R.color.image_overlay_false),
                                                        PorterDuff.Mode.SRC_ATOP);
                                                check.setSelected(false);
                                            }
                                }
                            }
                        });

                        recyclerView.setAdapter(adapter);
                        // bindToRecyclerView is what lets getViewByPosition in the click handler
                        // find the row's child views.
                        adapter.bindToRecyclerView(recyclerView);
                        // With no loaded goods, an empty view with a message replaces the grid.
                        if (adapter.getData().size() < 1)
                            adapter.setEmptyView(new EmptyView(ShowPublicActivity.this, "没有收藏的商品", null));

                        contentView.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ((TextView) contentView.findViewById(R.id.title)).setText("选择商品");
                        contentView.findViewById(R.id.confirm_action).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Collects the checked items; if none are checked a toast appears
                                // and the sheet stays open.
                                List<JSONObject> _goods = new ArrayList<>();
                                for (JSONObject goods : adapter.getData()) {
                                    if (goods.getBooleanValue("checked")) {
                                        _goods.add(goods);
                                    }
                                }
                                if (_goods.size() < 1) toast("至少选择一个商品!");
                                else {
                                    for (JSONObject pic : _goods) {
                                        // The flag is cleared so the next time the sheet opens the
                                        // item appears unselected.
                                        pic.put("checked", false);
                                        // Goods entries store the raw cover string in pics and
                                        // pass that same string as the delete key, while the
                                        // thumbnail loads a 400 by 400 cropped variant of it.
                                        pics.add(0, pic.getString("cover"));
                                        infoIds.add(0, pic.getIntValue("goodsinfo_id"));
                                        // Inserting at index 0 mirrors the prepends to pics and
                                        // infoIds, keeping the add tile last.
                                        mFlexboxLayout.addView(
                                                geneImageLayout(ImageCrop.getImageUrl(pic.getString("cover"),
                                                        400,
                                                        400,
                                                        1),
                                                        pic.getString("cover")), 0);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        });
        // Added after all setup so it is the last child; every thumbnail is later inserted ahead
        // of it.
        mFlexboxLayout.addView(imageView);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_show_public;
    }

    /**
     * Handles only successful results with request code 188; an empty selection shows a toast and
     * returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null == selectList || selectList.size() == 0) {
                        toast("没有图片,请重新选择!");
                        return;
                    }
                    // Each picked image is uploaded separately, preferring the compressed file
                    // when one exists; thumbnails appear in the order their uploads return, not
                    // the order picked.
                    for (LocalMedia lm : selectList) {
                        if (lm.isCompressed()) uploadPic(lm.getCompressPath());
                        else uploadPic(lm.getPath());
                    }
                    break;
            }
        }
    }

    /**
     * Uploads one local file as multipart and, on a success code, prepends the returned URL to
     * pics, a 0 id to infoIds and a thumbnail of the local file to the flexbox.
     */
    private void uploadPic(final String path) {
        JSONObject param = new JSONObject();
        param.put("uid", App.getConfig().getUid());
        param.put("token", App.getConfig().getToken());
        param.put("servername", "fashionshow");
        Map<String, RequestBody> mapParam = new HashMap<>();
        // The encrypted JSON of credentials and server name travels as the text part named
        // "alldata".
        mapParam.put("alldata",
                RequestBody.create(MediaType.parse("text/plain"), EncryptUtil.encryptTdnt(param.toJSONString())));
        try {
            // The part key closes the name quote and appends a filename attribute, so the part
            // header carries a filename of "temp." plus the file's extension; the whole file is
            // read into memory.
            mapParam.put("filedata\";filename=\"temp." + FileUtil.getFileExtension(path),
                    RequestBody.create(MediaType.parse(FileUtil.getContentType(path)), ConvertUtil.inputStream2Bytes(new FileInputStream(new File(path)))));
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, a toast asks for another pick and nothing is sent.
            e.printStackTrace();
            toast("图片读取失败,请重新选择!");
            return;
        }

        HttpHelper.getInstance().getService(CommonApi.class).upload(mapParam).enqueue(new Callback<Result<JSONObject>>() {
            @Override
            public void onResponse(Call<Result<JSONObject>> call, Response<Result<JSONObject>> response) {
                // A null body leaves state unchanged; otherwise the body's alldata string is
                // parsed again as a Result, and only code 1 counts as success.
                if (null != response.body()) {
                    Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),
                            new TypeReference<Result<JSONObject>>() {
                            });
                    if (result.getCode() == 1) {
                        String url = result.getData().getString("url");
                        System.out.println(url);
                        pics.add(0, url);
                        infoIds.add(0, 0);
                        // The local path is used for display, while the server URL is both stored
                        // in pics and used as the delete key.
                        mFlexboxLayout.addView(geneImageLayout(path, url), 0);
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
     * Builds one thumbnail: a 140-pixel centre-cropped image with 10-pixel margins and a 28-pixel
     * delete button overlaid at the frame's top-left.
     */
    private FrameLayout geneImageLayout(String path, final String url) {
        FrameLayout layout = new FrameLayout(this);
        // Lets children draw beyond the frame's bounds.
        layout.setClipChildren(false);
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(140, 140);
        layoutParams.rightMargin = 10;
        layoutParams.leftMargin = 10;
        layoutParams.topMargin = 10;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(path, imageView);
        layout.addView(imageView);

        ImageView delView = new ImageView(this);
        delView.setLayoutParams(new FrameLayout.LayoutParams(28, 28));
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locates the entry by URL; the loop keeps the last matching index, and because
                // list order equals child order the same index removes the view.
                int index = 0;
                // Example: after uploads A then B, pics is [B, A] and the children are [B, A,
                // add]; deleting A finds index 1 and removes pics[1], infoIds[1] and child 1.
                for (int i = 0; i < pics.size(); i++) {
                    if (pics.getString(i).equals(url)) index = i;
                }

                pics.remove(index);
                infoIds.remove(index);
                mFlexboxLayout.removeViewAt(index);
            }
        });
        delView.setImageResource(R.mipmap.icon_del);
        layout.addView(delView);

        return layout;
    }

    /**
     * Publishes only when the trimmed text is non-empty; the image list may be empty.
     */
    private void save() {
        if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            // The pics and goodsinfo_ids arrays are sent in their current display order, still
            // index-aligned.
            object.put("type", 1);
            object.put("pics", pics);
            object.put("goodsinfo_ids", infoIds);
            object.put("content", mContent.getText().toString().trim());

            HttpHelper.getInstance().getService(ShowApi.class).add(
                    EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    if (null != response.body()) {
                        Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                        if (result.getCode() == 1) {
                            // On success code 1 other screens are notified through the event bus
                            // before this screen closes; any other code shows the server's
                            // message.
                            EventBus.getDefault().post(new ShowEvent(2));
                            finish();
                        } else {
                            toast(result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    toast("发布失败,请检查网络!");
                }
            });
        } else {
            toast("请输入内容!");
        }
    }

    /**
     * Fetches the goods list for the chooser; failure or a non-1 code leaves goods as it was.
     */
    private void loadGoods() {
        JSONObject params = new JSONObject();
        params.put("uid", App.getConfig().getUid());
        params.put("token", App.getConfig().getToken());

        HttpHelper.getInstance().getService(ShowApi.class).getCover(EncryptUtil.encryptTdnt(params.toJSONString())).enqueue(new Callback<Result<DataList<JSONObject>>>() {
            @Override
            public void onResponse(Call<Result<DataList<JSONObject>>> call, Response<Result<DataList<JSONObject>>> response) {
                if (null != response.body()) {
                    Result<DataList<JSONObject>> result = JSON.parseObject(response.body().getAlldata(),
                            new TypeReference<Result<DataList<JSONObject>>>() {
                            });
                    if (result.getCode() == 1) {
                        goods = result.getData().getList();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<JSONObject>>> call, Throwable t) {

            }
        });
    }

    /**
     * Releases the bar configuration made in initSetting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
