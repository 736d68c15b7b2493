/*
 * Lists items for a type passed in extras, filtered by a province, city and county chosen in a
 * three-column FilterView. A background thread loads the region tree from area_data.json into pcc
 * and fills the province column. Each item tap stores the id for that level, resets the lower
 * levels and rebuilds the columns from pcc, then calls load. load sends uid, token, bigType and
 * the three ids, encrypted, through MeApi.comeon and replaces the list with the result. Tapping a
 * list row opens WebViewActivity with that row's title and contents.
 */
package com.BravoZa.tdnt.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.WebViewActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.entity.Comeon;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.ProgressHudDialog;
import com.BravoZa.tdnt.widget.filterView.FilterView;
import com.BravoZa.tdnt.widget.filterView.model.FilterData;
import com.BravoZa.tdnt.widget.filterView.model.FilterEntity;
import com.BravoZa.tdnt.widget.pickerview.city.AssetsUtils;
import com.BravoZa.tdnt.widget.pickerview.city.Model;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinpshrActivity extends BaseActivity {

    @BindView(R.id.selectLayout)
    FilterView mFilterView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * title and type come from the launching intent's extras; type is sent to the server as
     * bigType.
     */
    private String title;
    /**
     * A region id of 0 means that level is not chosen, and it is sent as 0 to load.
     */
    private int type, province_id, city_id, county_id;
    private BaseQuickAdapter<Comeon, BaseViewHolder> mAdapter;
    private ProgressHudDialog mDialog;
    /**
     * The region tree: provinces whose children are cities, whose children are counties. Filter
     * rebuilds read it, and onDestroy releases it.
     */
    private List<Model> pcc;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();
        setTitle(title);
        // Reads and parses the asset file off the main thread, then fills only the province
        // column.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strData = AssetsUtils.getJsonDataFromAssets(JoinpshrActivity.this, "area_data.json");
                pcc = JSON.parseArray(strData, Model.class);
                FilterData filterData = new FilterData();
                List<FilterEntity> left = new ArrayList<>();
                for (Model model : pcc) {
                    // Each entry carries the region id as its id and the region name in both text
                    // slots.
                    left.add(new FilterEntity(model.getId(), model.getName(), model.getName()));
                }
                filterData.setLeft(left);
                mFilterView.setFilterData(JoinpshrActivity.this, filterData);
            }
        }).start();
        mFilterView.setLeftTitle("请选择省");
        mFilterView.setCenterTitle("请选择市");
        mFilterView.setRightTitle("请选择区县");
        mFilterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int p) {
                // p is the column that was tapped: 0 province, 1 city, 2 county. The city column
                // opens only after a province id of 1 or more is set, and the county column only
                // after a city id is set.
                switch (p) {
                    case 0:
                        mFilterView.show(p);
                        break;
                    case 1:
                        if (province_id < 1) {
                            toast("请先选择省!");
                            mFilterView.hide();
                        } else
                            mFilterView.show(p);
                        break;
                    case 2:
                        if (city_id < 1) {
                            toast("请先选择市!");
                            mFilterView.hide();
                        } else
                            mFilterView.show(p);
                        break;

                }
            }
        });

        mFilterView.setOnFilterItemClickListener(new FilterView.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(FilterEntity leftItem, FilterEntity rightItem) {
                // The open column decides which level the tapped entry sets.
                if (mFilterView.getFilterPosition() == 0) {
                    // Picking a province clears the city and county ids and titles, so load never
                    // sends a county from another province.
                    city_id = county_id = 0;
                    mFilterView.setCenterTitle("请选择市");
                    mFilterView.setRightTitle("请选择区县");
                    province_id = rightItem.getId();
                    mFilterView.setLeftTitle(rightItem.getKey());
                    Model pro = null;
                    FilterData filterData = new FilterData();
                    List<FilterEntity> left = new ArrayList<>();
                    // Rebuilds the province column with the chosen entry flagged true and keeps
                    // that province's Model to fill the city column. For example, choosing
                    // province 5 flags 5, lists its cities and leaves the county column empty.
                    for (Model model : pcc) {
                        if (model.getId() == province_id) {
                            pro = model;
                            left.add(new FilterEntity(model.getId(), model.getName(), model.getName(), true));
                        } else
                            left.add(new FilterEntity(model.getId(), model.getName(), model.getName()));
                    }
                    filterData.setLeft(left);
                    List<FilterEntity> center = new ArrayList<>();
                    for (Model model : pro.getChildren()) {
                        center.add(new FilterEntity(model.getId(), model.getName(), model.getName()));
                    }
                    filterData.setCenter(center);
                    mFilterView.setFilterData(JoinpshrActivity.this, filterData);
                } else if (mFilterView.getFilterPosition() == 1) {
                    // Picking a city clears only the county, and the province id stays as set.
                    county_id = 0;
                    mFilterView.setRightTitle("请选择区县");
                    city_id = rightItem.getId();
                    mFilterView.setCenterTitle(rightItem.getKey());
                    Model pro = null, city = null;
                    FilterData filterData = new FilterData();
                    List<FilterEntity> left = new ArrayList<>();
                    // The province and city columns are rebuilt with their chosen entries flagged,
                    // and the county column is filled from the chosen city's children.
                    for (Model model : pcc) {
                        if (model.getId() == province_id) {
                            pro = model;
                            left.add(new FilterEntity(model.getId(), model.getName(), model.getName(), true));
                        } else
                            left.add(new FilterEntity(model.getId(), model.getName(), model.getName(), false));
                    }
                    filterData.setLeft(left);
                    List<FilterEntity> center = new ArrayList<>();
                    for (Model model : pro.getChildren()) {
                        if (model.getId() == city_id) {
                            city = model;
                            center.add(new FilterEntity(model.getId(), model.getName(), model.getName(), true));
                        } else
                            center.add(new FilterEntity(model.getId(), model.getName(), model.getName(), false));
                    }
                    filterData.setCenter(center);
                    List<FilterEntity> right = new ArrayList<>();
                    for (Model model : city.getChildren()) {
                        right.add(new FilterEntity(model.getId(), model.getName(), model.getName()));
                    }
                    filterData.setRight(right);
                    mFilterView.setFilterData(JoinpshrActivity.this, filterData);
                } else {
                    // A county pick sets only the id and title; no column needs rebuilding because
                    // counties are the last level.
                    county_id = rightItem.getId();
                    mFilterView.setRightTitle(rightItem.getKey());
                }
                //加载列表
                load(false);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Each row shows only the item title; the adapter starts with no data until the first load
        // returns.
        mAdapter = new BaseQuickAdapter<Comeon, BaseViewHolder>(R.layout.item_text, null) {

            @Override
            protected void convert(BaseViewHolder helper, Comeon item) {
                helper.setText(R.id.text, item.getTitle());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's contents field is passed as the web page URL and its title as the page
                // title.
                Intent intent = new Intent(JoinpshrActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TITLE, mAdapter.getItem(position).getTitle());
                intent.putExtra(WebViewActivity.WEB_URL, mAdapter.getItem(position).getContents());
                startActivity(intent);
            }
        });
        // Paging is off: every load replaces the whole list.
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        // The progress dialog covers only the first load; later loads find it dismissed and skip
        // the dismiss.
        mDialog = new ProgressHudDialog(this);
        mDialog.show();
        //加载首页
        load(false);
    }

    private void load(final boolean isLoad) {
        // The request carries uid, token, bigType and all three region ids, serialized to JSON and
        // encrypted before sending.
        JSONObject obj = new JSONObject();
        obj.put("uid", App.getConfig().getUid());
        obj.put("token", App.getConfig().getToken());
        obj.put("bigType", type);
        obj.put("province_id", province_id);
        obj.put("city_id", city_id);
        obj.put("county_id", county_id);
        HttpHelper.getInstance().getService(MeApi.class)
                .comeon(EncryptUtil.encryptTdnt(obj.toJSONString()))
                .enqueue(new Callback<Result<DataList<Comeon>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Comeon>>> call, Response<Result<DataList<Comeon>>> response) {
                        // The dialog is dismissed whether or not the body is present.
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                        if (response.body() != null) {
                            // alldata holds a nested JSON document; the TypeReference keeps the
                            // generic type so getData().getList() returns Comeon items.
                            Result<DataList<Comeon>> result = JSON.parseObject(response.body().getAlldata(),
                                    new TypeReference<Result<DataList<Comeon>>>() {
                                    });
                            if (result.getCode() == 1) {
                                // setNewData swaps in the returned list, and loadMoreEnd marks
                                // that no more pages follow.
                                mAdapter.setNewData(result.getData().getList());
                                mAdapter.loadMoreEnd();
                            } else
                                toast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Comeon>>> call, Throwable t) {
                        // A failed request only closes the dialog and leaves the current list
                        // unchanged.
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Drops the region tree when the screen is destroyed.
        pcc = null;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_join_1;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // If the intent has no type extra, the server receives bigType 0.
        title = extras.getString("title");
        type = extras.getInt("type", 0);
    }
}
