/*
 * Shows a two-column grid of goods for the category id in the launching extras, narrowed by three
 * filter columns (sex, category and brand) in a FilterView. initSetting wires the filter,
 * swipe-refresh, load-more and item-click listeners, then starts the first page load and the
 * filter-data load together. load replaces or extends the list from an encrypted category search
 * and keeps page in step with the adapter's load-more state. loadCb rebuilds the filter options
 * for one sex and marks the current picks. addCart sends a one-unit add and posts a
 * CartbasketEvent on success. The fields sexId, categoryId and brandId are shared by the filter
 * listener and both loaders, so a pick is stored before the reload reads it.
 */
package com.BravoZa.tdnt.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.CategoryAndBrand;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.IdAndName;
import com.BravoZa.tdnt.entity.IndexCategoryGoods;
import com.BravoZa.tdnt.entity.event.CartbasketEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.ActionSheetDialog;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.filterView.FilterView;
import com.BravoZa.tdnt.widget.filterView.model.FilterData;
import com.BravoZa.tdnt.widget.filterView.model.FilterEntity;
import com.BravoZa.tdnt.widget.pictureselector.adapter.GridSpacingItemDecoration;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsCategoryActivity extends BaseActivity {
    @BindView(R.id.selectLayout)
    FilterView mFilterView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private BaseQuickAdapter<IndexCategoryGoods, BaseViewHolder> mAdapter;

    /**
     * Read from the extras in getBundleExtras and never changed afterwards; it is sent with every
     * search alongside the three filter ids.
     */
    private int cg_id;
    /**
     * Starts at 0, which the sex column built in loadCb treats as its first entry, the one with id
     * 0.
     */
    private int sexId;
    private int categoryId;
    private int brandId;
    /**
     * The 1-based page the latest load asked for. Responses read it to choose between replacing
     * the list and appending to it.
     */
    private int page;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .init();

        mFilterView.setLeftTitle("选择性别");
        mFilterView.setCenterTitle("选择类别");
        mFilterView.setRightTitle("选择品牌");
        // A pick sets the filter of its position, shows it as that title and reloads the list; a
        // new sex also rebuilds the categories and brands for it.
        mFilterView.setOnFilterItemClickListener(new FilterView.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(FilterEntity leftItem, FilterEntity rightItem) {
                // getFilterPosition tells which column the pick came from: 0 is sex, 1 is category
                // and any other value is brand. Only rightItem's id and key are read.
                if (mFilterView.getFilterPosition() == 0) {
                    sexId = rightItem.getId();
                    mFilterView.setLeftTitle(rightItem.getKey());
                    // A new sex refetches the category and brand columns, because loadCb requests
                    // them by sex. categoryId and brandId keep their old values and are still sent
                    // in the next search.
                    loadCb(sexId);
                } else if (mFilterView.getFilterPosition() == 1) {
                    categoryId = rightItem.getId();
                    mFilterView.setCenterTitle(rightItem.getKey());
                } else {
                    brandId = rightItem.getId();
                    mFilterView.setRightTitle(rightItem.getKey());
                }
                // setRefreshing(true) called from code does not fire onRefresh, so the spinner is
                // shown here and load(false) is called directly to restart from page 1.
                mRefreshLayout.setRefreshing(true);
                load(false);
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads page 1 with the current filters. The layout already shows its
                // spinner, and load's callbacks turn it off.
                load(false);
            }
        });

        // The span count of 2 here matches the first argument given to the spacing decoration.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
        mAdapter = new BaseQuickAdapter<IndexCategoryGoods, BaseViewHolder>(R.layout.item_goods_22, null) {
            @Override
            protected void convert(BaseViewHolder helper, IndexCategoryGoods item) {
                ImageView cover = helper.getView(R.id.cover);
                // ImageCrop builds the cover URL with the screen width for both sizes. The cell
                // height is then set to half the screen width minus 10: on a 1080-pixel-wide
                // screen, each cover is 530 pixels tall.
                ImageLoader.load(
                        ImageCrop.getImageUrl(item.getCover(),
                                MainActivity.screenWidth,
                                MainActivity.screenWidth,
                                0),
                        cover);
                cover.getLayoutParams().height = MainActivity.screenWidth / 2 - 10;
                // Only the first vip_price entry is shown, so that list must hold at least one
                // item. The three child clicks registered here are handled by the item-child
                // listener below.
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.vip_price, "¥ " + item.getVip_price().get(0))
                        .addOnClickListener(R.id.goods_item_layout)
                        .addOnClickListener(R.id.cover)
                        .addOnClickListener(R.id.cart_basket_layout);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Bound to the RecyclerView, this asks load(true) for the next page as the list nears its
        // end, until loadMoreEnd turns it off.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(true);
            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The sheet's entries depend on buytype. Type 1 offers only an addCart of type 1,
                // type 2 only type 2, and type 3 offers both, with type 2 listed first. Any other
                // buytype leaves the sheet with no entries. Each entry adds the item's first
                // goodsinfo id and first size id.
                if (view.getId() == R.id.cart_basket_layout) {
                    ActionSheetDialog dialog = new ActionSheetDialog(GoodsCategoryActivity.this);
                    // final so the sheet listeners can capture the item that was tapped.
                    final IndexCategoryGoods icg = mAdapter.getItem(position);
                    if (icg.getBuytype() == 1) {//预约
                        dialog.addSheetItem("添加到预约篮", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                addCart(icg.getGoodsinfo_id().get(0), icg.getGoodssize_id().get(0), 1);
                            }
                        });
                    } else if (icg.getBuytype() == 2) {//购买
                        dialog.addSheetItem("添加到购物车", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                addCart(icg.getGoodsinfo_id().get(0), icg.getGoodssize_id().get(0), 2);
                            }
                        });
                    } else if (icg.getBuytype() == 3) {//都能买
                        dialog.addSheetItem("添加到购物车", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                addCart(icg.getGoodsinfo_id().get(0), icg.getGoodssize_id().get(0), 2);
                            }
                        });
                        dialog.addSheetItem("添加到预约篮", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                addCart(icg.getGoodsinfo_id().get(0), icg.getGoodssize_id().get(0), 1);
                            }
                        });
                    }
                    dialog.builder().show();
                } else if (view.getId() == R.id.goods_item_layout || view.getId() == R.id.cover) {
                    Intent intent = new Intent(GoodsCategoryActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsbase_id", mAdapter.getItem(position).getIgoodsbase_id().get(0));
                    startActivity(intent);
                }
            }
        });
        // At start, page 1 and the filter options are requested at once. loadCb gets sexId's
        // initial 0, so the first sex entry is marked.
        mRefreshLayout.setRefreshing(true);
        load(false);
        loadCb(sexId);
    }

    /**
     * With isLoad false, the list restarts at page 1 and load-more is enabled again, since
     * loadMoreEnd() may have closed it. With isLoad true, the next page is fetched. page changes
     * before the request is sent, and a failed load-more request steps it back.
     */
    private void load(boolean isLoad) {
        if (!isLoad) {
            page = 1;
            mAdapter.setEnableLoadMore(true);
        } else {
            page++;
        }
        // All filter ids are sent on every call, whether or not they were picked. The JSON text is
        // passed through EncryptUtil before it goes to the service.
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        object.put("cg_id", cg_id);
        object.put("brand_id", brandId);
        object.put("category_id", categoryId);
        object.put("sex", sexId);
        HttpHelper.getInstance().getService(HomeApi.class)
                .cateogrySearch(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<IndexCategoryGoods>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<IndexCategoryGoods>>> call, Response<Result<DataList<IndexCategoryGoods>>> response) {
                        // The spinner is stopped whenever a response arrives or the call fails.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // A null body is handled like a failed call. The alldata string from the
                        // body is parsed a second time into a typed Result, and code and data are
                        // read from that inner JSON.
                        if (response.body() != null) {
                            Result<DataList<IndexCategoryGoods>> result =
                                    JSON.parseObject(response.body().getAlldata(),
                                            new TypeReference<Result<DataList<IndexCategoryGoods>>>() {
                                            });
                            if (result.getCode() == 1) {
                                // Page 1 replaces the whole list and adds the empty view if
                                // nothing came back. Later pages append and clear the load-more
                                // footer.
                                if (page == 1) {
                                    mAdapter.setNewData(result.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(GoodsCategoryActivity.this, "没有分类商品", null));
                                    }
                                } else {
                                    mAdapter.addData(result.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A short page ends load-more. If PAGE_SIZE were 10, a page of 7
                                // would end it, while a full page of 10 leaves it on. A list of
                                // exactly 10 items therefore asks for a page 2, and that empty
                                // reply ends it.
                                if (result.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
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
                    public void onFailure(Call<Result<DataList<IndexCategoryGoods>>> call, Throwable t) {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // As in onResponse, only a load-more request steps page back and marks the
                        // footer failed. A failed page-1 request just stops the spinner.
                        if (page > 1) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Fetches the categories and brands for one sex and rebuilds all three filter columns,
     * restoring the selection marks from the current sexId, categoryId and brandId.
     */
    private void loadCb(int sex) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("sex", sex);
        HttpHelper.getInstance().getService(CommonApi.class)
                .categoryAndBrand(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<CategoryAndBrand>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<CategoryAndBrand>>> call, Response<Result<DataList<CategoryAndBrand>>> response) {
                        if (response.body() != null) {
                            Result<DataList<CategoryAndBrand>> result =
                                    JSON.parseObject(response.body().getAlldata(),
                                            new TypeReference<Result<DataList<CategoryAndBrand>>>() {
                                            });
                            if (result.getCode() == 1) {
                                FilterData filterData = new FilterData();
                                List<FilterEntity> lefts = new ArrayList<>();
                                // The sex column is fixed, with ids 0 to 5 that double as the
                                // values sent as sex. The entry equal to sexId is marked selected.
                                lefts.add(new FilterEntity(0, "选择性别", "0", sexId == 0));
                                lefts.add(new FilterEntity(1, "男装", "1", sexId == 1));
                                lefts.add(new FilterEntity(2, "女装", "2", sexId == 2));
                                lefts.add(new FilterEntity(3, "男童", "3", sexId == 3));
                                lefts.add(new FilterEntity(4, "女童", "4", sexId == 4));
                                lefts.add(new FilterEntity(5, "家庭", "5", sexId == 5));
                                filterData.setLeft(lefts);

                                List<FilterEntity> centers = new ArrayList<>();
                                List<FilterEntity> rights = new ArrayList<>();
                                filterData.setCenter(centers);
                                filterData.setRight(rights);
                                // Every returned group adds its categories to the center column
                                // and its brands to the right column. Groups are merged into flat
                                // lists in response order.
                                for (CategoryAndBrand cb : result.getData().getList()) {
                                    for (IdAndName category : cb.getClist()) {
                                        FilterEntity filterEntity = new FilterEntity();
                                        filterEntity.setId(category.getId());
                                        filterEntity.setKey(category.getName());
                                        filterEntity.setValue(category.getName());
                                        centers.add(filterEntity);
                                        List<FilterEntity> subCategorys = new ArrayList<>();
                                        // The children become the sub-options of the category. A
                                        // null children list gives it an empty one.
                                        if (category.getChildren() != null) {
                                            for (IdAndName subCategory : category.getChildren()) {
                                                subCategorys.add(new FilterEntity(subCategory.getId(),
                                                        subCategory.getName(),
                                                        subCategory.getName(),
                                                        subCategory.getId() == categoryId));
                                                filterEntity.setSelected(subCategory.getId() == categoryId);
                                            }
                                        }
                                        filterEntity.setChildren(subCategorys);
                                    }
                                    for (IdAndName brand : cb.getBlist()) {
                                        rights.add(new FilterEntity(brand.getId(), brand.getName(), brand.getName(), brand.getId() == brandId));
                                    }
                                }
                                // Each call replaces all the filter data, including after a sex
                                // pick, so the columns always match the latest reply.
                                mFilterView.setFilterData(GoodsCategoryActivity.this, filterData);

                                // slide the hidden filter bar in from above
                                if (mFilterView.getVisibility() == View.GONE) {
                                    // The animation starts one full own height above (-1.0) and
                                    // ends in place over 500 ms. The view is made visible right
                                    // after the animation starts, so the slide is shown.
                                    TranslateAnimation hideTranslateAnimation = new TranslateAnimation(
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF,
                                            -1.0f, Animation.RELATIVE_TO_SELF,
                                            -0.0f);
                                    hideTranslateAnimation.setDuration(500);
                                    mFilterView.startAnimation(hideTranslateAnimation);
                                    mFilterView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<CategoryAndBrand>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Adds one unit of the given goods info and size. Type 1 also sends the configured store id,
     * while type 2 does not. On code 1, a prompt names the target chosen by type and a
     * CartbasketEvent with 11 is posted. Other codes show the server's message as a toast.
     */
    private void addCart(int infoId, int sizeId, final int type) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid()); // 用户登录uid
        object.put("token", App.getConfig().getToken()); // 用户登录token
        object.put("infoid", infoId); // 要操作的商品ID
        object.put("size", sizeId); // 要操作的商品的尺寸ID
        object.put("num", 1);//要添加的数量
        if (type == 1) {
            object.put("storeid", App.getConfig().getStoreId());
        }

        HttpHelper.getInstance().getService(HomeApi.class)
                .addCart(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            // As in load, the alldata string is parsed again into a Result, whose
                            // code and msg drive the outcome.
                            Result result = JSON.parseObject(response.body().getAlldata(),
                                    Result.class);
                            if (result.getCode() == 1) {
                                new PromptDialog.Builder(GoodsCategoryActivity.this)
                                        .title("成功添加到" + (type == 1 ? "预约篮" : "购物车"))
                                        .content("可以到购物车|预约篮中查看")
                                        .build().show();
                                EventBus.getDefault().post(new CartbasketEvent(11));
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in initSetting, after the base class has done its own
        // teardown.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_goods_category;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // cg_id falls back to 0 when the extra is missing, and the title falls back to a default
        // string.
        cg_id = extras.getInt("cg_id", 0);
        setTitle(extras.getString("title", "分类商品"));
    }
}
