/*
 * Lists the signed-in user's saved addresses and lets the user set one as default, delete one,
 * open one for editing, or add a new one. When opened with the isChoose extra, it also lets the
 * user tick one entry and send it back. Every server call builds a JSON object holding uid and
 * token from App.getConfig() and passes its string through EncryptUtil.encryptTdnt. The reply's
 * alldata string is then parsed into a Result, where code 1 means success. load() fills the
 * adapter on every onStart and on pull-to-refresh, and each successful reload clears the ticked
 * entry. The chosen Address leaves as an AddressEvent posted on the default EventBus.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.adapter.AddressAdapter;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.Address;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.event.AddressEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private AddressAdapter mAdapter;
    /**
     * True only when the launching intent sets isChoose; it adds the toolbar confirm action and is
     * also handed to AddressAdapter.
     */
    private boolean isChoose;
    /**
     * Shown once during setup and dismissed by the first reply or failure of load().
     */
    private ProgressHudDialog mDialog;
    /**
     * The entry last ticked through address_check; it is null until one is ticked, and reset to
     * null by every successful list load and by deleting the ticked entry.
     */
    private Address checkedAddress;
    @Override
    public int getContentViewResId() {
        return R.layout.activity_address;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to false, so an intent without the extra opens the plain management list with
        // no confirm action.
        isChoose = extras.getBoolean("isChoose", false);
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("收货地址");
        if (isChoose) {
            // Confirm posts the ticked address and closes the screen; with nothing ticked it only
            // shows a toast and stays open.
            setRightTitle("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkedAddress != null) {
                        EventBus.getDefault().post(new AddressEvent(checkedAddress));
                        finish();
                    } else {
                        toast("请选择一个地址");
                    }
                }
            });
        }
        // The whole list arrives in one call, so only pull-to-refresh is enabled, not paging.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                load();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive later through setNewData in load().
        mAdapter = new AddressAdapter(R.layout.item_address, null,isChoose);
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Long-press asks for the same confirmation as the remove button before calling
                // delAddress.
                new AlertDialog.Builder(AddressActivity.this)
                        .setMessage("您确认要删除吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                delAddress(mAdapter.getItem(position).getUseraddress_id(), position);
                            }
                        }).create().show();
                return false;
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                switch (view.getId()) {
                    case R.id.address_default:
                        defaultAddress(mAdapter.getItem(position).getUseraddress_id(), position);
                        break;
                    case R.id.address_remove:
                        new AlertDialog.Builder(AddressActivity.this)
                                .setMessage("您确认要删除吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        delAddress(mAdapter.getItem(position).getUseraddress_id(), position);
                                    }
                                }).create().show();
                        break;
                    case R.id.address_edit:
                        Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
                        intent.putExtra("address", mAdapter.getItem(position));
                        startActivity(intent);
                        break;
                    case R.id.address_check:
                        // Radio-style selection, for example with three items and position 1: item
                        // 1 becomes checked and becomes checkedAddress, items 0 and 2 are cleared,
                        // then the whole list redraws.
                        for (int i=0;i<mAdapter.getData().size();i++) {
                            if (i == position) {
                                mAdapter.getData().get(i).setChecked(true);
                                checkedAddress = mAdapter.getData().get(i);
                            } else {
                                mAdapter.getData().get(i).setChecked(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        mDialog = new ProgressHudDialog(this);
        mDialog.show();
    }

    /**
     * Marks one address as default on the server; on code 1 the local list mirrors it so only the
     * item at position has is_default 1, without a reload, and other codes show the server
     * message.
     */
    private void defaultAddress(Integer useraddress_id, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("id", useraddress_id);

        HttpHelper.getInstance().getService(MeApi.class).defaultAddress(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result= JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        for (int i=0;i<mAdapter.getData().size();i++) {
                            if (i == position) {
                               mAdapter.getData().get(i).setIs_default(1);
                            } else {
                                mAdapter.getData().get(i).setIs_default(0);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

    }

    /**
     * Deletes on the server, then removes the row at position locally; if that row is the ticked
     * entry (compared by reference), checkedAddress is cleared first so confirm cannot post a
     * removed address.
     */
    private void delAddress(Integer useraddress_id, final int position) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("id", useraddress_id);

        HttpHelper.getInstance().getService(MeApi.class).deleteAddress(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null) {
                    Result result= JSON.parseObject(response.body().getAlldata(), Result.class);
                    if (result.getCode() == 1) {
                        if (mAdapter.getItem(position) == checkedAddress) {
                            checkedAddress = null;
                        }
                        mAdapter.remove(position);
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                toast("删除失败，请检查网络");
            }
        });
    }

    /**
     * Opens EditAddressActivity without an address extra to add a new one; the list refreshes when
     * onStart runs load again.
     */
    @OnClick(R.id.present)
    public void onClick(View v) {
        if (v.getId() == R.id.present) {
            startActivity(new Intent(this, EditAddressActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here picks up changes made in EditAddressActivity when the user comes back to
        // this screen.
        load();
    }


    private void load() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());

        HttpHelper.getInstance().getService(MeApi.class).address(EncryptUtil.encryptTdnt(object.toJSONString())).enqueue(new Callback<Result<DataList<Address>>>() {
            @Override
            public void onResponse(Call<Result<DataList<Address>>> call, Response<Result<DataList<Address>>> response) {
                // Any reply closes both the first-load dialog and the pull-to-refresh
                // indicator, with or without a body, whatever code it carries.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                if (response.body() != null) {
                    // TypeReference keeps the nested generic types, so the list elements are
                    // parsed as Address objects rather than plain JSON maps.
                    Result<DataList<Address>> result= JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Address>>>(){});
                    if (result.getCode() == 1) {
                        // A null list leaves the current rows and the current selection unchanged.
                        if (result.getData().getList() != null) {
                            mAdapter.setNewData(result.getData().getList());
                            // The old Address objects are replaced by setNewData, so a previous
                            // tick would no longer point into the list.
                            checkedAddress = null;
                        }
                    } else {
                        toast(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<DataList<Address>>> call, Throwable t) {
                // On failure only the spinners stop; the list stays as it was and no message is
                // shown.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar configured in initSetting.
        ImmersionBar.with(this).destroy();
    }
}
