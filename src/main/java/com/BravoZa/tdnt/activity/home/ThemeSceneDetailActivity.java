/*
 * Shows one theme scene, chosen by the ts_id extra, with a cover image, title, read count, an HTML
 * body in a WebView, a two-column grid of templates and a list of comments. It also handles like
 * and favourite toggles for the scene, likes on single comments, and sharing through a ShareSDK
 * bottom sheet. Every request is built the same way: uid, token and an id go into a fastjson
 * object, which is encrypted with EncryptUtil.encryptTdnt and sent through HomeApi by Retrofit.
 * The reply's getAlldata string is then parsed again. The response to load() fills
 * themeSceneDetail, which the scroll listener, share, copy-link and comment-opening code all read,
 * and each of them checks it for null first. Every request reads ts_id, so it must be set from the
 * extras before load() runs.
 */
package com.BravoZa.tdnt.activity.home;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.Template;
import com.BravoZa.tdnt.entity.ThemeSceneDetail;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.ObservableScrollView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专题详情
 */
public class ThemeSceneDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * The title shown inside the toolbar. It stays empty while the cover is in view and shows the
     * scene title once the page has scrolled past the fade threshold.
     */
    @BindView(R.id.toolbar_title)
    TextView tTtile;
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.numIndicator)
    TextView mViewNum;
    /**
     * Like box for the scene itself. The load reply sets it from is_praise, and after that only
     * the server's answer in zan() changes it.
     */
    @BindView(R.id.zan_image)
    CheckBox mZanCheckBox;
    @BindView(R.id.checkbox)
    CheckBox mCollectionCheckbox;
    /**
     * Template grid. Its layout manager and adapter are created only when load() succeeds.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mTplRecyclerView;
    @BindView(R.id.comment_num)
    TextView mCommentNum;
    @BindView(R.id.picture_recycler)
    RecyclerView mCommentRecyclerView;
    /**
     * Adapter for the comment list. zan(position) changes its items' praise_num in place, so that
     * a rebound row shows the updated count.
     */
    private BaseQuickAdapter<ThemeSceneDetail.Comment, BaseViewHolder> mAdapter;
    /**
     * Stays null until the first load reply is parsed. It is assigned even when the reply code is
     * not 1, so the code that reads it also checks getList() for null.
     */
    private ThemeSceneDetail themeSceneDetail;

    /**
     * Takes the default 0 when the "ts_id" extra is missing. That 0 is then sent unchanged in
     * every request.
     */
    private int ts_id;

    /**
     * Receives message codes from the ShareSDK listener: 1 for success, -1 for error, 0 for
     * cancel. Toasts and the follow-up request run on the thread that created this Handler, not on
     * the thread that ran the share callback.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // 成功
                    toast("分享成功!");
                    // After a successful share, the server is told about it with the same uid,
                    // token and ts_id body. Both callbacks are empty, so its reply and any failure
                    // are ignored.
                    JSONObject object = new JSONObject();
                    object.put("uid", App.getConfig().getUid());
                    object.put("token", App.getConfig().getToken());
                    object.put("ts_id", ts_id);
                    HttpHelper.getInstance().getService(HomeApi.class).shareThemeScene(EncryptUtil.encryptTdnt(object.toJSONString()))
                            .enqueue(new retrofit2.Callback<Result>() {
                                @Override
                                public void onResponse(Call<Result> call, Response<Result> response) {
                                }

                                @Override
                                public void onFailure(Call<Result> call, Throwable t) {
                                }
                            });
                    break;
                }
                case -1: {
                    // 失败
                    toast("分享失败!");
                    break;
                }
                case 0: {
                    // 取消
                    toast("取消分享!");
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void initSetting() {
        // Puts the toolbar under the status bar with dark status icons. onDestroy releases this
        // again with ImmersionBar.destroy().
        ImmersionBar.with(this)
                .titleBar(mToolbar)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.toolbar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        /*----------数据加载-----------*/
        load();

        // The cover keeps a 750:450 aspect ratio across the screen width. For example, a width of
        // 1080 gives 1080 * 450 / 750 = 648 px.
        mCover.getLayoutParams().height = MainActivity.screenWidth * 450 / 750;

        mScrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            // Despite its name, it holds the absolute scrollY read on each call, not a running sum
            // of deltas.
            private int totalDy = 0;

            @Override
            public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
                totalDy = view.getScrollY();

                // The threshold uses 700 instead of 750, so it is a bit larger than the cover's
                // height. With a width of 1080 the cover is 648 px tall and the fade runs until
                // 694 px.
                if (totalDy <= MainActivity.screenWidth * 450 / 700) {
                    // The ratio is taken against the threshold itself. With screenWidth 1080 the
                    // branch covers scrollY 0..694, and alpha reaches 1 at 694, where the else
                    // branch keeps the bar at full colour.
                    float alpha = (float) totalDy / (MainActivity.screenWidth * 450 / 700);
                    // Clamps the value so that a negative scrollY cannot pass a negative fraction
                    // to blendARGB.
                    if (alpha < 0) {
                        alpha = 0f;
                    }
                    // Blends from fully transparent (0) to colorPrimary. For example, alpha 0.5
                    // gives the primary colour at about half opacity.
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(ThemeSceneDetailActivity.this, R.color.colorPrimary), alpha));
                    tTtile.setText("");
                } else {
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(ThemeSceneDetailActivity.this, R.color.colorPrimary), 1f));
                    // The user can scroll before load() has replied, so the title is set only when
                    // the data exists.
                    if (themeSceneDetail != null) {
                        tTtile.setText(themeSceneDetail.getList().getTitle());
                    }
                }

            }
        });

        // autoPlay is run again once the HTML has finished loading, when the page's first video
        // element can be found.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                autoPlay();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCommentRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data. load() later either fills it with setNewData or gives it an empty
        // view.
        mAdapter = new BaseQuickAdapter<ThemeSceneDetail.Comment, BaseViewHolder>(R.layout.item_theme_scene_comment, null) {
            @Override
            protected void convert(BaseViewHolder helper, ThemeSceneDetail.Comment item) {
                // Requests a 128x128 crop of the avatar, with icon_avatar_2x as the placeholder.
                ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getAvatar(), 128, 128, 1), ((ImageView) helper.getView(R.id.avatar)),
                        ContextCompat.getDrawable(ThemeSceneDetailActivity.this, R.mipmap.icon_avatar_2x));
                // Registering the two child ids sends their clicks to the item-child listener
                // below instead of the activity's @OnClick.
                helper.setText(R.id.nick_name, item.getNick_name())
                        .setText(R.id.time, item.getCreate_time())
                        .setText(R.id.content, item.getContent())
                        .addOnClickListener(R.id.operationLayout)
                        .addOnClickListener(R.id.zan_image);
                // A count of 0 or less shows the word 赞 instead of a number.
                if (item.getPraise_num() > 0) {
                    helper.setText(R.id.zan_num, item.getPraise_num() + "");
                } else {
                    helper.setText(R.id.zan_num, "赞");
                }
                CheckBox checkBox = helper.getView(R.id.zan_image);
                // Both branches set the box explicitly because rows are recycled. Otherwise a
                // reused view would keep the checked state of an earlier comment.
                if (item.getIs_praise() > 0) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        mCommentRecyclerView.setAdapter(mAdapter);
        // Binding the adapter to the RecyclerView is what lets getViewByPosition in zan(position)
        // and setEmptyView in load() find views.
        mAdapter.bindToRecyclerView(mCommentRecyclerView);
        // 点赞
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on either child of a row go to the comment overload zan(position), not to
                // the scene-level zan().
                if (view.getId() == R.id.operationLayout || view.getId() == R.id.zan_image) {
                    zan(position);
                }
            }
        });
    }

    /**
     * Fetches the scene detail and fills every view from it. On code 1 the screen is filled in. On
     * any other code the server message is shown as a toast and the activity closes. A null body
     * does nothing, and a network failure only shows a toast.
     */
    private void load() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("ts_id", ts_id);
        HttpHelper.getInstance().getService(HomeApi.class).themeSceneDetail(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<ThemeSceneDetail>>() {
                    @Override
                    public void onResponse(Call<Result<ThemeSceneDetail>> call, Response<Result<ThemeSceneDetail>> response) {
                        if (response.body() != null) {
                            // The body is parsed a second time from its getAlldata string. The
                            // anonymous TypeReference keeps the generic type, so getData() returns
                            // a ThemeSceneDetail.
                            Result<ThemeSceneDetail> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<ThemeSceneDetail>>() {
                                    });
                            // Stored before the code is checked, so on a failed code the field can
                            // hold whatever data the server sent.
                            themeSceneDetail = result.getData();
                            if (result.getCode() == 1) {
                                // 成功
                                ImageLoader.load(ImageCrop.getImageUrl(themeSceneDetail.getList().getCover(), 0, 0, 0), mCover);
                                mTitle.setText(themeSceneDetail.getList().getTitle());
                                mViewNum.setText(themeSceneDetail.getList().getView_num() + "阅读");
                                // Each "<img" gets an inline max-width:100% style so that images
                                // shrink to the WebView width. With a null base URL, relative
                                // links in the HTML have no base to resolve against.
                                mWebView.loadDataWithBaseURL(null, themeSceneDetail.getList().getDetail().replace("<img", "<img style=\"max-width:100%;\""), "text/html", "utf-8", null);
                                // Runs right after the load request is queued. The onPageFinished
                                // hook repeats the call once the page has actually rendered.
                                autoPlay();
                                mCommentNum.setText(themeSceneDetail.getList().getComment_num() + "");

                                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                mTplRecyclerView.setLayoutManager(layoutManager);
                                mTplRecyclerView.setAdapter(new BaseQuickAdapter<Template, BaseViewHolder>(R.layout.item_image, themeSceneDetail.getTemplate()) {
                                    @Override
                                    protected void convert(BaseViewHolder helper, final Template item) {
                                        // Hides the check overlay of the shared item_image layout,
                                        // since templates here cannot be selected.
                                        helper.setGone(R.id.ll_check, false);
                                        ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 0, 0, 0), ((ImageView) helper.getView(R.id.iv_picture)));
                                        helper.getView(R.id.iv_picture).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(ThemeSceneDetailActivity.this, TemplateDetailActivity.class);
                                                // Opens the chosen template by its template_id. item
                                                // is final so that the click listener can capture
                                                // it.
                                                intent.putExtra("template_id", item.getTemplate_id());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                });

                                // With no comments, an EmptyView showing 暂无评论 takes the place of
                                // the list.
                                if (themeSceneDetail.getComment().size() > 0) {
                                    mAdapter.setNewData(themeSceneDetail.getComment());
                                } else {
                                    mAdapter.setEmptyView(new EmptyView(ThemeSceneDetailActivity.this, "暂无评论", null));
                                }

                                // The favourite and like boxes are only ever set to true here. A
                                // value other than 1 leaves the box in its current state.
                                if (themeSceneDetail.getList().getIs_fav() == 1) {
                                    mCollectionCheckbox.setChecked(true);
                                }
                                if (themeSceneDetail.getList().getIs_praise() == 1) {
                                    mZanCheckBox.setChecked(true);
                                }
                            } else {
                                // 失败
                                toast(result.getMsg());
                                // Closes the screen 1000 ms after the error toast, which leaves
                                // the message on screen first.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<ThemeSceneDetail>> call, Throwable t) {
                        toast("加载失败");
                    }
                });
    }

    /**
     * Covers the activity's own bottom bar. The comment rows use the same operationLayout and
     * zan_image ids, but their clicks go through the adapter listener instead.
     */
    @OnClick({R.id.operationLayout, R.id.guide_more, R.id.zan_image, R.id.content, R.id.checkbox, R.id.collection_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operationLayout:
            case R.id.zan_image:
                // 赞
                zan();
                break;
            case R.id.guide_more:
                // 更多  适微排版
                startActivity(new Intent(this, TemplateActivity.class));
                break;
            case R.id.checkbox:
            case R.id.collection_layout:
                // 收藏
                collection();
                break;
            case R.id.content:
                // 评论
                if (themeSceneDetail == null || themeSceneDetail.getList() == null) {
                    break;
                }
                Intent intent = new Intent(this, ThemeSceneCommentActivity.class);
                // Passes the ts_id from the loaded data rather than the one from the extras.
                intent.putExtra("ts_id", themeSceneDetail.getList().getTs_id());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 专题收藏/取消
    private void collection() {
        // A uid of 0 or less counts as logged out. The checkbox is reset because the tap has
        // already toggled it before this code runs.
        if (App.getConfig().getUid() <= 0) {
            toast("未登录");
            startActivity(new Intent(this, LoginActivity.class));
            mCollectionCheckbox.setChecked(false);
        } else {
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            object.put("ts_id", ts_id);
            HttpHelper.getInstance().getService(HomeApi.class).favThemeScene(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            if (response.body() != null) {
                                // Only the code and the message are needed here, so the body is
                                // parsed as a raw Result.
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                if (result.getCode() == 1) {
                                    // 成功
                                    if (result.getMsg().contains("取消")) {
                                        // 取消
                                        mCollectionCheckbox.setChecked(false);
                                    } else {
                                        mCollectionCheckbox.setChecked(true);
                                    }
                                    toast(result.getMsg());
                                } else {
                                    // 失败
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

    // 专题 点赞/取消
    private void zan() {
        // Works like collection() but for the scene's like. A logged-out user is sent to
        // LoginActivity and the box is cleared.
        if (App.getConfig().getUid() <= 0) {
            toast("未登录");
            startActivity(new Intent(this, LoginActivity.class));
            mZanCheckBox.setChecked(false);
        } else {
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            object.put("ts_id", ts_id);
            // type 1 likes the scene, identified by ts_id. zan(position) calls the same endpoint
            // with type 2 and a tsc_id.
            object.put("type", 1);
            HttpHelper.getInstance().getService(HomeApi.class).praiseThemeScene(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            if (response.body() != null) {
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                if (result.getCode() == 1) {
                                    // 成功
                                    if (result.getMsg().contains("取消")) {
                                        // 取消点赞
                                        mZanCheckBox.setChecked(false);
                                    } else {
                                        // 添加点赞
                                        mZanCheckBox.setChecked(true);
                                    }
                                    toast(result.getMsg());
                                } else {
                                    // 失败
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

    // 专题评论 点赞/取消
    private void zan(final int position) {
        // When logged out, the row's box is cleared through getViewByPosition, which depends on
        // the adapter having been bound to the RecyclerView.
        if (App.getConfig().getUid() <= 0) {
            toast("未登录");
            startActivity(new Intent(this, LoginActivity.class));
            ((CheckBox) mAdapter.getViewByPosition(position, R.id.zan_image)).setChecked(false);
        } else {
            JSONObject object = new JSONObject();
            object.put("uid", App.getConfig().getUid());
            object.put("token", App.getConfig().getToken());
            // Identifies the comment by the tsc_id of the adapter item at the clicked position.
            object.put("tsc_id", mAdapter.getItem(position).getTsc_id());
            object.put("type", 2);
            HttpHelper.getInstance().getService(HomeApi.class).praiseThemeScene(EncryptUtil.encryptTdnt(object.toJSONString()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            if (response.body() != null) {
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                if (result.getCode() == 1) {
                                    // 成功
                                    if (result.getMsg().contains("取消")) {
                                        // 取消点赞
                                        mAdapter.getItem(position).setPraise_num(mAdapter.getItem(position).getPraise_num() - 1);
                                        // getViewByPosition returns null when the row is off
                                        // screen. In that case only the model changes, and the
                                        // next bind shows it.
                                        CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(position, R.id.zan_image);
                                        if (checkBox != null) {
                                            checkBox.setChecked(false);
                                        }
                                    } else {
                                        // 添加点赞
                                        mAdapter.getItem(position).setPraise_num(mAdapter.getItem(position).getPraise_num() + 1);
                                        CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(position, R.id.zan_image);
                                        if (checkBox != null) {
                                            checkBox.setChecked(true);
                                        }
                                    }
                                    // The count is written as a number. A count that drops to 0
                                    // shows "0" here, and becomes 赞 only after convert runs again.
                                    TextView textView = (TextView) mAdapter.getViewByPosition(position, R.id.zan_num);
                                    if (textView != null) {
                                        textView.setText(mAdapter.getItem(position).getPraise_num() + "");
                                    }
                                } else {
                                    // 失败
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

    @Override
    public int getContentViewResId() {
        return R.layout.activity_theme_scene_detail;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the id that every request sends. A missing extra leaves it at 0.
        ts_id = extras.getInt("ts_id", 0);
        setTitle(extras.getString("title"));
    }

    /**
     * Opens a bottom sheet of share targets. Each platform button passes its ShareSDK NAME to
     * shareMob and closes the sheet, and the copy-link button puts the share URL on the clipboard.
     */
    private void share() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();

        view.findViewById(R.id.bd_wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(Wechat.NAME);
                //关闭
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_weixin_friend_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(WechatMoments.NAME);
                //关闭
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_sina_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(SinaWeibo.NAME);
                //关闭
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_qq_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMob(QQ.NAME);
                //关闭
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bd_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The share dialog can be opened as soon as the screen shows, before load() has
                // set themeSceneDetail.
                if (themeSceneDetail == null || themeSceneDetail.getShareurl() == null) {
                    dialog.dismiss();
                    return;
                }
                // Copies the share URL as a raw Uri under the clip label "Label".
                ClipData clipData = ClipData.newRawUri("Label", Uri.parse(themeSceneDetail.getShareurl()));
                mClipboardManager.setPrimaryClip(clipData);
                toast("已复制");
                //关闭
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps the platform name to a ShareSDK Platform and fills webpage share parameters from
     * themeSceneDetail. It returns without sharing when the detail has not loaded yet.
     */
    private void shareMob(String platformName) {
        Platform platform = null;
        Platform.ShareParams shareParams = null;
        if (platformName.equals(Wechat.NAME)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(WechatMoments.NAME)) {
            platform = ShareSDK.getPlatform(WechatMoments.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(SinaWeibo.NAME)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            shareParams = new Platform.ShareParams();
        } else if (platformName.equals(QQ.NAME)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
            shareParams = new Platform.ShareParams();
        }
        if (themeSceneDetail == null || themeSceneDetail.getList() == null) {
            return;
        }
        // Shares as a webpage. The title link and the page URL both use the server's shareurl, and
        // the text and image come from des and sharepic.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(themeSceneDetail.getList().getTitle());
        shareParams.setTitleUrl(themeSceneDetail.getShareurl());
        shareParams.setText(themeSceneDetail.getList().getDes());
        shareParams.setImageUrl(themeSceneDetail.getSharepic());
        shareParams.setUrl(themeSceneDetail.getShareurl());
        shareParams.setSite("Acme发现适装");
        shareParams.setSiteUrl("http://www.shop.example");
        // The listener only posts code 1, -1 or 0 to mHandler, which shows the matching toast and,
        // on success, reports the share to the server.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                mHandler.obtainMessage(1).sendToTarget();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                System.out.println("-->");
                System.out.print(throwable);
                mHandler.obtainMessage(-1).sendToTarget();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                mHandler.obtainMessage(0).sendToTarget();
            }
        });
        platform.share(shareParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the ImmersionBar state and destroys the WebView when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Runs a javascript: URL in the WebView that calls play() on the first video element of the
     * page.
     */
    public void autoPlay() {
        String javascript;
        javascript = "javascript: document.getElementsByTagName('video')[0].play();";
        mWebView.loadUrl(javascript);
    }
}
