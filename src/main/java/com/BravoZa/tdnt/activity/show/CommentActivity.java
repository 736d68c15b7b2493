/*
 * Shows the comment list for one fashion show and lets the user post either a top-level comment or
 * a reply to an existing one. initSetting builds the list adapter and wires the reply banner, the
 * send button and load-more, then calls load(false) for the first page. load pages through the
 * server list using the shared page counter. save posts the text with f_comment_id as the parent
 * id and reloads from page one on success. Tapping a row's action image sets f_comment_id and
 * shows the reply banner, and the delete button puts it back to 0, which marks a top-level
 * comment.
 */
package com.BravoZa.tdnt.activity.show;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.ShowApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.ShowComment;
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
 * description：秀场 评论
 */

public class CommentActivity extends BaseActivity {
    @Override
    protected void initSetting() {
        //状态栏透明和间距处理
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .keyboardEnable(true)
                .init();
        setTitle("评论");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The adapter starts with no data, and load fills it later. convert binds one ShowComment
        // per row, asking ImageCrop for a 128x128 avatar URL and using a default avatar drawable
        // as the placeholder.
        mAdapter = new BaseQuickAdapter<ShowComment, BaseViewHolder>(R.layout.item_show_comment, null) {

            @Override
            protected void convert(BaseViewHolder helper, ShowComment item) {
                ImageLoader.loadCircle(ImageCrop.getImageUrl(item.getAvatar(), 128, 128, 1),
                        (ImageView) helper.getView(R.id.avatar),
                        ContextCompat.getDrawable(CommentActivity.this, R.mipmap.icon_avatar_2x));

                // Registering action_image here is what routes taps on that view to the
                // onItemChildClick listener below.
                helper.setText(R.id.nick_name, item.getNick_name())
                        .setText(R.id.time, item.getCreate_ymd())
                        .setText(R.id.content, item.getContent())
                        .addOnClickListener(R.id.action_image);

                // Rows are recycled, so both branches are needed: without the else, a row without
                // a reply target could still show the "回复" label left over from an earlier
                // comment.
                if (!TextUtils.isEmpty(item.getOther_nick_name())) {
                    helper.setVisible(R.id.reply_bar_layout, true);
                    helper.setText(R.id.reply_bar_layout, "(回复：" + item.getOther_nick_name() + ")");
                } else {
                    helper.setGone(R.id.reply_bar_layout, false);
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Passing mRecyclerView ties the listener to scrolling near the end of the list. Each
        // request goes through load(true), which advances page before asking the server.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.action_image) {
                    // This id is what save() later sends as p_fashionshow_comment_id, so the next
                    // post becomes a reply to this row.
                    f_comment_id = mAdapter.getItem(position).getFashionshow_comment_id();
                    mLinearLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircle(ImageCrop.getImageUrl(mAdapter.getItem(position).getAvatar(), 128, 128, 1),
                            mAvatar,
                            ContextCompat.getDrawable(CommentActivity.this, R.mipmap.icon_avatar_2x));
                    mNickName.setText(mAdapter.getItem(position).getNick_name() + ":");
                    mRcontent.setText(mAdapter.getItem(position).getContent());
                    mContent.setHint("回复" + mAdapter.getItem(position).getNick_name());
                    // The input gets focus and the keyboard at once, so the user can type the
                    // reply directly under the banner filled in above.
                    Util.showSoftKeyboard(CommentActivity.this, mContent);
                }
            }
        });

        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to 0 turns the next save() back into a top-level comment, and the
                // banner and hint are restored to match.
                f_comment_id = 0;
                mContent.setHint("请输入评论...");
                mLinearLayout.setVisibility(View.GONE);
            }
        });

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only text still enables the button here; save() trims the text and
                // rejects that case itself.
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

        load(false);
    }

    /**
     * 保存评论
     */
    private void save() {
        // A trimmed empty text only shows a toast and sends no request.
        if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
            toast("请输入评论内容!");
        } else {
            JSONObject json = new JSONObject();
            json.put("uid", App.getConfig().getUid());
            json.put("token", App.getConfig().getToken());
            json.put("fashionshow_id", fashionshow_id);
            json.put("content", mContent.getText().toString().trim());
            // This is 0 unless a row's reply action was tapped and the delete button has not reset
            // it since.
            json.put("p_fashionshow_comment_id", f_comment_id);
            // The JSON string is encrypted by EncryptUtil before sending. The reply's alldata
            // field is parsed again as a Result to read the code and message.
            HttpHelper.getInstance().getService(ShowApi.class)
                    .comment(EncryptUtil.encryptTdnt(json.toJSONString()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            // A null body leaves the screen unchanged, with no toast.
                            if (response.body() != null) {
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                                if (result.getCode() == 1) {
                                    // Reloading from page 1 brings the new comment into the list.
                                    // f_comment_id and the reply banner stay as they were, so a
                                    // further send targets the same parent.
                                    load(false);

                                    mContent.setText("");
                                    Util.closeSoftKeyboard(CommentActivity.this);
                                } else {
                                    toast(result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            toast("评论失败，请重试!");
                        }
                    });
        }
    }

    /**
     * 评论列表
     */
    private void load(final boolean isLoad) {
        // A refresh restarts at page 1 and turns load-more back on, which an earlier loadMoreEnd
        // may have stopped. Load-more advances the counter first, so the request below asks for
        // the next page.
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;// 加载更多
        }
        // Snapshot of the page this call asked for. Example: a load-more sets page to 3, then a
        // refresh sets it to 1; when the late page-3 reply arrives, 3 != 1, so it is dropped
        // instead of being appended to the fresh list.
        final int requestPage = page;
        JSONObject json = new JSONObject();
        json.put("uid", App.getConfig().getUid());
        json.put("token", App.getConfig().getToken());
        json.put("fashionshow_id", fashionshow_id);
        json.put("page", page);
        json.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(ShowApi.class)
                .commentList(EncryptUtil.encryptTdnt(json.toJSONString()))
                .enqueue(new Callback<Result<DataList<ShowComment>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<ShowComment>>> call, Response<Result<DataList<ShowComment>>> response) {
                        if (requestPage != page) {
                            return;
                        }
                        if (response.body() != null) {
                            Result<DataList<ShowComment>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<ShowComment>>>() {
                            });
                            if (result.getCode() == 1) {
                                // The first page replaces the whole list, and an empty result
                                // shows the "暂无评论" empty view. Later pages are appended, and the
                                // load-more footer is marked complete.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(CommentActivity.this, "暂无评论", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A page shorter than PAGE_SIZE means the server has nothing more.
                                // For example, with a PAGE_SIZE of 10, a page of 7 comments ends
                                // load-more.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                            } else if (isLoad) {
                                // Rolling page back makes a retry request the same page again, and
                                // loadMoreFail shows the retry footer. A failed first-page load
                                // leaves the current list untouched.
                                page--;
                                mAdapter.loadMoreFail();
                            }
                        } else if (isLoad && requestPage == page) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<ShowComment>>> call, Throwable t) {
                        // The requestPage check keeps a stale failure from undoing the counter of
                        // a newer request.
                        if (isLoad && requestPage == page) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ImmersionBar instance set up in initSetting is released when the activity is
        // destroyed.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_show_comment;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.content_layout)
    LinearLayout mLinearLayout;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.nick_name)
    TextView mNickName;
    @BindView(R.id.contentView)
    TextView mRcontent;
    @BindView(R.id.deleteButton)
    ImageView mDel;
    @BindView(R.id.send)
    StateButton mSend;
    @BindView(R.id.content)
    EditText mContent;

    private BaseQuickAdapter<ShowComment, BaseViewHolder> mAdapter;

    /**
     * 1-based number of the most recently requested page. load sets or changes it, and its failure
     * paths may roll it back.
     */
    private int page;
    private int fashionshow_id;
    /**
     * Parent comment id for the next post; 0 means a top-level comment.
     */
    private int f_comment_id;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Defaults to 0 when the launch bundle lacks the key; that 0 is then sent in every list
        // and post request.
        fashionshow_id = bundle.getInt("fashionshow_id", 0);
    }
}
