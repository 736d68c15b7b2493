/*
 * Lists the user's red packets under three tabs (type 1 unused, 2 used, 3 expired), loaded page by
 * page from the server. Clicking a tab sets type, unchecks the other two buttons and reloads from
 * page 1. The adapter's load-more appends the next page, and replies for a type or page that is no
 * longer current are dropped. Tapping a row opens RedbagDetailActivity with the item and its
 * position. When that screen deletes the packet, a RedbagEvent arrives in onEvent on the main
 * thread, which removes the row and updates the tab's count.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.adapter.RedbagAdapter;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Redbag;
import com.BravoZa.tdnt.entity.event.RedbagEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的红包
 */
public class RedbagActivity extends BaseActivity {
    @BindView(R.id.order_type_1)
    RadioButton mType_1;
    @BindView(R.id.order_type_2)
    RadioButton mType_2;
    @BindView(R.id.order_type_3)
    RadioButton mType_3;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private RedbagAdapter mAdapter;

    /**
     * Also pushed into the adapter on every load, so rows are drawn for the tab being requested.
     */
    private int type = 1;   // 1 未使用 2 已使用 3 已过期

    /**
     * 1-based page of the latest request; it is rolled back when a later page fails.
     */
    private int page;

    /**
     * Shown only before the first load; the first callback dismisses it, even when the reply is
     * stale.
     */
    private ProgressHudDialog mDialog;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_redbag;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void initSetting() {

        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();

        setTitle("我的红包");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the starting type here; load() keeps it in sync afterwards.
        mAdapter = new RedbagAdapter(R.layout.item_redbag, type);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(RedbagActivity.this, RedbagDetailActivity.class);
                // The item is sent as a Parcelable, and the detail screen reads it back under the
                // key "redbag".
                intent.putExtra("redbag", (Parcelable) mAdapter.getItem(position));
                intent.putExtra("position", position);   // 记录position，删除后通知
                startActivity(intent);
            }
        });

        // Each tab click sets the type, unchecks the two other buttons itself and restarts from
        // page 1.
        mType_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                mType_2.setChecked(false);
                mType_3.setChecked(false);
                load(false);
            }
        });
        mType_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                mType_1.setChecked(false);
                mType_3.setChecked(false);
                load(false);
            }
        });
        mType_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                mType_2.setChecked(false);
                mType_1.setChecked(false);
                load(false);
            }
        });

        mDialog = new ProgressHudDialog(this);
        mDialog.show();
        load(false);
    }

    /**
     * isLoad false resets to page 1 and re-enables load-more; true moves to the next page. The
     * reply replaces or appends the list and refreshes the label of the current tab.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }

        mAdapter.setType(type);

        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("type", type);
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        String s = EncryptUtil.encryptTdnt(object.toJSONString());
        Call<Result<DataList<Redbag>>> call = HttpHelper.getInstance().getService(MeApi.class).redbag(s);
        // Captured together with reqPage to drop stale replies. Example: the user taps tab 2 while
        // a tab 1 request is in flight; that reply has reqType 1 ≠ 2 and is ignored.
        final int reqType = type;
        final int reqPage = page;
        call.enqueue(new Callback<Result<DataList<Redbag>>>() {
            @Override
            public void onResponse(Call<Result<DataList<Redbag>>> call, Response<Result<DataList<Redbag>>> response) {
                // Dismissed before the stale check so the dialog still closes when the first reply
                // is ignored.
                if (mDialog.isShowing()) mDialog.dismiss();
                if (reqType != type || reqPage != page) return;
                if (response.body() != null) {
                    // The real payload is the JSON string in alldata, parsed again with its
                    // generic type.
                    Result<DataList<Redbag>> result = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Redbag>>>() {
                    });
                    if (result.getCode() == 1) {
                        if (page == 1) {
                            mAdapter.setNewData(result.getData().getList());
                            if (mAdapter.getData().size() < 1) {
                                mAdapter.setEmptyView(new EmptyView(RedbagActivity.this, "暂无红包", null));
                            }
                        } else {
                            mAdapter.addData(result.getData().getList());
                            mAdapter.loadMoreComplete();
                        }
                        // A page shorter than PAGE_SIZE ends load-more for this tab.
                        if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd();
                        }

                        // The count in the label is the number of rows loaded so far, not a server
                        // total. Example: after two full pages of 10 the label reads "(20)", and
                        // it grows as more pages load.
                        switch (type) {
                            case 1:
                                mType_1.setText("未使用(" + mAdapter.getData().size() + ")");
                                break;
                            case 2:
                                mType_2.setText("已使用(" + mAdapter.getData().size() + ")");
                                break;
                            case 3:
                                mType_3.setText("已过期(" + mAdapter.getData().size() + ")");
                                break;
                        }

                    } else if (page > 1) {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                } else if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<Redbag>>> call, Throwable t) {
                if (mDialog.isShowing()) mDialog.dismiss();
                if (reqType != type || reqPage != page) return;
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Runs on the main thread. It removes the row at the position the detail screen was opened
     * with, so that index must still refer to the same row in the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedbagEvent event) {
        mAdapter.remove(event.position);

        int count = mAdapter.getData().size();
        if (count <= 0) {
            count = 0;
        }
        // Only the label of the tab currently shown is updated, using the count after the removal.
        switch (type) {
            case 1:
                mType_1.setText("未使用(" + count + ")");
                break;
            case 2:
                mType_2.setText("已使用(" + count + ")");
                break;
            case 3:
                mType_3.setText("已过期(" + count + ")");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
