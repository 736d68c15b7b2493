/*
 * Shows the paginated comments of one theme scene and lets the user post a new comment or toggle
 * praise on a comment. initSetting builds the adapter, wires load-more, child taps, the text
 * watcher and the send button, then requests page 1. load and loadFailed share the page field, and
 * each list reply is checked against it so that replies for a page no longer current are ignored.
 * A successful post reloads from page 1. Every request sends a JSON parameter object encrypted
 * with EncryptUtil.encryptTdnt, and each reply's getAlldata string is parsed again into a Result
 * whose code 1 means success.
 */
package com.BravoZa.tdnt.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.ThemeSceneDetail;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.StateButton;
import com.BravoZa.tdnt.widget.floatingsearchview.util.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主题场景评论列表
 */
public class ThemeSceneCommentActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.content)
    EditText mContent;
    @BindView(R.id.send)
    StateButton mSend;
    /**
     * Read from the "ts_id" extra in getBundleExtras, defaulting to 0, and sent with both the list
     * and the post requests.
     */
    private int ts_id;//主题场景ID
    /**
     * 1-based number of the most recently requested list page: load resets or increments it,
     * loadFailed steps it back, and list callbacks compare their own page with it.
     */
    private int page;
    private BaseQuickAdapter<ThemeSceneDetail.Comment, BaseViewHolder> mAdapter;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).keyboardEnable(true).init();
        setTitle("全部评论");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive only through load.
        mAdapter = new BaseQuickAdapter<ThemeSceneDetail.Comment, BaseViewHolder>(R.layout.item_theme_scene_comment, null) {
            @Override
            protected void convert(BaseViewHolder helper, ThemeSceneDetail.Comment item) {
                // Asks ImageCrop for a 128×128 variant of the avatar URL, loads it as a circle and
                // passes icon_avatar_2x as the default drawable.
                ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getAvatar(), 128, 128, 1), ((ImageView) helper.getView(R.id.avatar)), ContextCompat.getDrawable(ThemeSceneCommentActivity.this, R.mipmap.icon_avatar_2x));
                helper.setText(R.id.nick_name, item.getNick_name())
                        .setText(R.id.time, item.getCreate_time())
                        .setText(R.id.content, item.getContent())
                        .addOnClickListener(R.id.operationLayout)
                        .addOnClickListener(R.id.zan_image);
                // A zero count shows the layout's default 赞.
                if (item.getPraise_num() > 0) {
                    helper.setText(R.id.zan_num, item.getPraise_num() + "");
                } else {
                    helper.setText(R.id.zan_num, "赞");
                }
                CheckBox checkBox = helper.getView(R.id.zan_image);
                // Set both ways because view holders are recycled, so a row would otherwise keep
                // the checked state of the item it showed before.
                if (item.getIs_praise() > 0) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Fires when the list scrolls to its end while load-more is enabled; load(true) then asks
        // for the next page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the CheckBox toggles it at once; zan then sets the final state from the
                // server's reply, or unchecks it when the user is logged out.
                if (view.getId() == R.id.operationLayout || view.getId() == R.id.zan_image) {
                    zan(position);
                }

            }
        });

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Send is enabled only while the input has text; save still checks for empty input
                // on its own.
                if (mContent.getText().toString().length() > 0) {
                    mSend.setEnabled(true);
                } else {
                    mSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // First load of page 1 once all listeners are in place.
        load(false);
    }

    /**
     * 点赞
     */
    private void zan(int position) {
        // A uid of 0 or less counts as logged out: the user is sent to login and the CheckBox
        // toggled by the tap is set back to unchecked.
        if (App.getConfig().getUid() <= 0) {
            toast("未登录");
            startActivity(new Intent(ThemeSceneCommentActivity.this, LoginActivity.class));
            CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(position, R.id.zan_image);
            checkBox.setChecked(false);
        } else {
            JSONObject param = new JSONObject();
            param.put("uid", App.getConfig().getUid());
            param.put("token", App.getConfig().getToken());
            // Held as final so the callback updates this same object even if positions shift
            // before the reply arrives.
            final ThemeSceneDetail.Comment comment = mAdapter.getItem(position);
            param.put("tsc_id", comment.getTsc_id());
            param.put("type", 2);
            HttpHelper.getInstance().getService(HomeApi.class).praiseThemeScene(EncryptUtil.encryptTdnt(param.toJSONString())).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, final Response<Result> response) {
                    if (response.body() != null) {
                        Result result = JSON.parseObject(response.body().getAlldata(), Result.class);

                        if (result.getCode() == 1) {
                            // The server does not return the new state. A success message
                            // containing "取消" means the praise was removed; any other success
                            // means it was added. The local count is adjusted by one either way.
                            // The comment tapped is looked up again, since a new comment may have
                            // reloaded the list meanwhile.
                            int index = mAdapter.getData().indexOf(comment);
                            if (result.getMsg().contains("取消")) {
                                comment.setPraise_num(comment.getPraise_num() - 1);
                                CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(index, R.id.zan_image);
                                if (checkBox != null) {
                                    checkBox.setChecked(false);
                                }
                            } else {
                                comment.setPraise_num(comment.getPraise_num() + 1);
                                CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(index, R.id.zan_image);
                                if (checkBox != null) {
                                    checkBox.setChecked(true);
                                }

                            }
                            // Only a row that is on screen is patched here; getViewByPosition
                            // gives null otherwise, and convert renders the changed comment object
                            // the next time the row binds.
                            TextView textView = (TextView) mAdapter.getViewByPosition(index, R.id.zan_num);
                            if (textView != null) {
                                textView.setText(comment.getPraise_num() + "");
                            }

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
     * 保存
     */
    private void save() {
        // Guards posts made while the input is empty.
        if (TextUtils.isEmpty(mContent.getText().toString())) {
            toast("请输入评论内容");
        } else {
            JSONObject param = new JSONObject();
            param.put("uid", App.getConfig().getUid());
            param.put("token", App.getConfig().getToken());
            param.put("ts_id", ts_id);
            param.put("content", mContent.getText().toString());

            HttpHelper.getInstance().getService(HomeApi.class).commentThemeScene(EncryptUtil.encryptTdnt(param.toJSONString())).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, final Response<Result> response) {
                    if (response.body() != null) {
                        Result result = JSON.parseObject(response.body().getAlldata(), Result.class);

                        if (result.getCode() == 1) {
                            // Reloading from page 1 shows the new comment and turns load-more back
                            // on; clearing the input runs the text watcher, which disables send
                            // again.
                            load(false);
                            mContent.setText("");
                            Util.closeSoftKeyboard(ThemeSceneCommentActivity.this);
                        } else {
                            toast(result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    toast("评论失败，请检查网络");
                }
            });
        }
    }

    /**
     * isMore false resets to page 1 and re-enables load-more, which an earlier last page may have
     * ended; isMore true moves one page forward. Example: on open page is 1, scrolling to the end
     * makes it 2, and if that request fails loadFailed sets it back to 1.
     */
    private void load(boolean isMore) {
        if (!isMore) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }

        JSONObject param = new JSONObject();
        param.put("uid", App.getConfig().getUid());
        param.put("token", App.getConfig().getToken());
        param.put("ts_id", ts_id);
        param.put("page", page);
        param.put("limit", Constants.PAGE_SIZE);
        // Records which page this request is for, since page may change before the reply arrives.
        final int requestPage = page;

        HttpHelper.getInstance().getService(HomeApi.class).listComment(EncryptUtil.encryptTdnt(param.toJSONString())).enqueue(new Callback<Result<DataList<ThemeSceneDetail.Comment>>>() {
            @Override
            public void onResponse(Call<Result<DataList<ThemeSceneDetail.Comment>>> call, final Response<Result<DataList<ThemeSceneDetail.Comment>>> response) {
                // Example: a load-more for page 3 is in flight when a post calls load(false) and
                // page becomes 1; the page-3 reply then has requestPage 3, differs from 1 and is
                // dropped.
                if (requestPage != page) {
                    return;
                }
                if (response.body() != null) {
                    Result<DataList<ThemeSceneDetail.Comment>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<ThemeSceneDetail.Comment>>>() {
                    });

                    if (result.getCode() == 1) {


                        // Page 1 replaces all rows, and an empty reply shows the 暂无评论 empty view.
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(ThemeSceneCommentActivity.this, "暂无评论", null));
                            }
                        } else {
                            // Later pages are appended and the load-more footer is finished.
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }

                        // A short page means there are no more: if Constants.PAGE_SIZE were 10, a
                        // reply of 7 items would end load-more, which also holds for a short first
                        // page.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }


                    } else {
                        // A reply with any code other than 1 is handled like a network failure.
                        loadFailed(requestPage);
                    }
                } else {
                    loadFailed(requestPage);
                }
            }

            // Network failures show no message to the user; a failed load-more is marked failed.
            @Override
            public void onFailure(Call<Result<DataList<ThemeSceneDetail.Comment>>> call, Throwable t) {
                loadFailed(requestPage);
            }
        });
    }

    /**
     * Acts only for a load-more page that is still current: page is stepped back so the retry asks
     * for the same page, and the footer shows failure. Example: page 2 fails, page returns to 1,
     * and the next load(true) asks for page 2 again. A failed page 1 changes nothing here.
     */
    private void loadFailed(int requestPage) {
        if (requestPage > 1 && requestPage == page) {
            page--;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_show_comment;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        ts_id = bundle.getInt("ts_id", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state after the activity's own teardown.
        ImmersionBar.with(this).destroy();
    }
}
