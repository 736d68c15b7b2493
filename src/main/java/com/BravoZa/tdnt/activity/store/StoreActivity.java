/*
 * Lists stores either near the device's location or inside a province, city and county picked from
 * a bundled area list, in one paging list. initSetting wires everything up: it parses the area
 * data on a background thread, sets up the Baidu map SDK and location client, and starts the
 * client once location permissions are granted. A successful fix clears the region ids and calls
 * loadGps, while a county picked in the dialog calls load. Both loaders share page, the
 * coordinates and the region ids, and load-more picks between them by whether provinceId is set.
 * Tapping a store either returns it over EventBus or opens its detail screen, and tapping its
 * address opens navigation or a map dialog.
 */
package com.BravoZa.tdnt.activity.store;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.Constants;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.Store;
import com.BravoZa.tdnt.entity.event.StoreEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.util.MapUtil;
import com.BravoZa.tdnt.util.acp.Acp;
import com.BravoZa.tdnt.util.acp.AcpListener;
import com.BravoZa.tdnt.util.acp.AcpOptions;
import com.BravoZa.tdnt.widget.EmptyView;
import com.BravoZa.tdnt.widget.pickerview.city.AssetsUtils;
import com.BravoZa.tdnt.widget.pickerview.city.Model;
import com.BravoZa.tdnt.widget.pictureselector.adapter.GridSpacingItemDecoration;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreActivity extends BaseActivity {


    @BindView(R.id.get)
    TextView mGet;
    @BindView(R.id.post)
    TextView mPost;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.selectLayout)
    LinearLayout mLinearLayout;
    private LocationClient mLocationClient;

    /**
     * Coordinates of the last fix. Zero means the list came from a region query, and the store
     * adapter tests longitude > 0 to decide whether to show a distance.
     */
    private double longitude, latitude;
    private BaseQuickAdapter<Store, BaseViewHolder> mAdapter;
    private BaseQuickAdapter<Model, BaseViewHolder> pAdapter;
    /**
     * Next 1-based page to request. It rises only after a result with code 1, and each request
     * captures it so that a response is dropped if page changed while the request was in flight.
     */
    private int page;
    /**
     * Read from the "isSelect" extra, default false; it sets the title and decides whether tapping
     * a store returns it to the caller or opens its detail screen.
     */
    private boolean isSelect;

    /**
     * Tree of area Models, each holding its children, filled by the background parse of
     * area_data.json and handed to the picker adapter as its top level.
     */
    private List<Model> provinceCityCounty;

    /**
     * Zero on any of these ids means that level is not chosen; a provinceId above 0 switches
     * load-more from the GPS query to the region query.
     */
    private int countyId;//接口用的id
    private int provinceId;
    private int cityId;

    @Override
    protected void initSetting() {
        // The first request of either loader must ask for page 1 so that it replaces the list
        // rather than appending to it.
        page = 1;
        //初始化沉浸状态栏
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        // isSelect must already hold the extra's value here, because it is only read once for the
        // title.
        if (isSelect) {
            setTitle("选择店铺");
        } else {
            setTitle("附近店铺");
        }
        setRightTitle("手动选择", v -> {
            // Clearing coordinates and all region ids starts the picker at province level and
            // makes load-more use the region query; closing the picker without a county puts the
            // query of the shown list back.
            final double lastLatitude = latitude, lastLongitude = longitude;
            // Snapshot of the shown list's query, restored by the cancel listener below.
            final int lastProvinceId = provinceId, lastCityId = cityId, lastCountyId = countyId, lastPage = page;
            latitude = 0;
            longitude = 0;
            provinceId = 0;
            cityId = 0;
            countyId = 0;

            page = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            RecyclerView recyclerView = new RecyclerView(this);
            final AlertDialog dialog = builder.setView(recyclerView).create();
            // Only cancelling (back or outside touch) runs this; the dismiss() after a county pick
            // does not, so the new ids survive.
            dialog.setOnCancelListener(d -> {
                latitude = lastLatitude;
                longitude = lastLongitude;
                provinceId = lastProvinceId;
                cityId = lastCityId;
                countyId = lastCountyId;
                page = lastPage;
            });
            dialog.show();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // One adapter walks down the tree by swapping in the tapped item's children, so the
            // same dialog shows provinces, then cities, then counties.
            pAdapter = new BaseQuickAdapter<Model, BaseViewHolder>(R.layout.item_text, provinceCityCounty) {
                @Override
                protected void convert(BaseViewHolder helper, final Model item) {
                    helper.setText(R.id.text, item.getName());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The level is chosen by which ids are still zero: first tap sets
                            // provinceId and shows its cities, second sets cityId and shows its
                            // counties, third sets countyId and queries. For example, tapping
                            // province 11, city 1101, county 110101 sends those three ids to load
                            // with page 1.
                            if (provinceId < 1) {
                                provinceId = item.getId();
                                pAdapter.setNewData(item.getChildren());
                            } else if (cityId < 1) {
                                cityId = item.getId();
                                pAdapter.setNewData(item.getChildren());
                            } else {
                                countyId = item.getId();
                                dialog.dismiss();
                                page = 1;
                                // Zeroed again so the store rows hide the distance for region
                                // results.
                                longitude = 0;
                                latitude = 0;
                                load();
                            }
                        }
                    });
                }
            };
            recyclerView.setAdapter(pAdapter);
        });
        // Parsed off the main thread because the asset file is read and converted in one call; the
        // result is only assigned to the field when done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                provinceCityCounty = JSON.parseArray(AssetsUtils.getJsonDataFromAssets(StoreActivity.this, "area_data.json"), Model.class);
            }
        }).start();

        // A failed SDK setup shows the failure text in red and reveals the retry button, but setup
        // continues so the region picker still works.
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            mGet.setText("定位失败");
            mGet.setTextColor(Color.parseColor("#EF5350"));
            mPost.setVisibility(View.VISIBLE);
        }
        // Must run before the permission request, since onGranted calls start() on the client
        // created here.
        initLocation();
        // Starting the client happens only once all listed permissions are granted; a denial shows
        // the failure state and, if the list exists, an empty view pointing to manual selection.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        mLocationClient.start();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        mGet.setText("定位失败");
                        mGet.setTextColor(Color.parseColor("#EF5350"));
                        mPost.setVisibility(View.VISIBLE);
                        // mAdapter is only assigned further down in this method, so this check
                        // covers a denial that arrives before then.
                        if (mAdapter != null) {
                            mAdapter.setEmptyView(new EmptyView(StoreActivity.this, "附近没有店铺,请手动选择", null));
                        }
                    }
                });
        // Retry button: resets the status text to the searching state and asks for permissions
        // again, which restarts the location client on success.
        mPost.setOnClickListener(v -> {
            mGet.setTextColor(Color.parseColor("#0f0f0f"));
            mGet.setText("正在定位附近店铺...");
            Acp.getInstance(StoreActivity.this).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            mLocationClient.start();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            mGet.setText("定位失败");
                            mGet.setTextColor(ContextCompat.getColor(StoreActivity.this, R.color.colorPrimary));
                            mPost.setVisibility(View.VISIBLE);
                        }
                    });
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 2, false));
        // Starts with no data; loadGps or load fills it with setNewData on page 1.
        mAdapter = new BaseQuickAdapter<Store, BaseViewHolder>(R.layout.item_store, null) {
            @Override
            protected void convert(BaseViewHolder helper, Store item) {
                // Both the address and the whole content area are registered as child click
                // targets, handled by the listener below by view id.
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.phone, "电话: " + item.getStore_tel())
                        .setText(R.id.address, item.getStore_add())
                        .addOnClickListener(R.id.address)
                        .addOnClickListener(R.id.content_layout);
                // Distance is shown only for lists from a location fix; region queries leave
                // longitude at 0.
                if (longitude > 0) {
                    helper.setVisible(R.id.right_text, true)
                            .setText(R.id.right_text, item.getDistance());
                } else {
                    helper.setGone(R.id.right_text, false);
                }
            }
        };
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In select mode the tapped Store is posted to the caller and this screen closes;
                // otherwise its store_id opens the detail screen.
                if (view.getId() == R.id.content_layout) {
                    if (isSelect) {
                        EventBus.getDefault().post(new StoreEvent(mAdapter.getItem(position)));
                        finish();
                    } else {
                        Intent intent = new Intent(StoreActivity.this, StoreShowActivity.class);
                        intent.putExtra("storeId", mAdapter.getItem(position).getStore_id());
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.address) {
                    // Navigation prefers the Baidu map app, then the Gaode map app, each behind a
                    // confirm dialog; with neither installed the store is shown in an in-app map
                    // dialog.
                    if (MapUtil.isBaiduMapInstalled()) {
                        new AlertDialog.Builder(StoreActivity.this)
                                .setTitle("提示")
                                .setMessage("打开百度地图导航")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        MapUtil.openBaiDuNavi(StoreActivity.this, 0, 0, null,
                                                mAdapter.getItem(position).getLatitude(), mAdapter.getItem(position).getLongitude(), mAdapter.getItem(position).getStore_add());
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    } else if (MapUtil.isGdMapInstalled()) {
                        new AlertDialog.Builder(StoreActivity.this)
                                .setTitle("提示")
                                .setMessage("打开高德地图导航")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        MapUtil.openGaoDeNavi(StoreActivity.this, 0, 0, null,
                                                mAdapter.getItem(position).getLatitude(), mAdapter.getItem(position).getLongitude(), mAdapter.getItem(position).getStore_add());
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    } else {
                        showMap(mAdapter.getItem(position).getLongitude(), mAdapter.getItem(position).getLatitude(), mAdapter.getItem(position).getStore_add());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Load-more uses the region query once a province is set and the GPS query otherwise, so
        // it keeps paging whichever query filled the list.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (provinceId > 0) {
                    load();
                } else {
                    loadGps();
                }
            }
        }, mRecyclerView);
    }

    /**
     * Builds a full-screen dialog holding a MapView centred on the given point at zoom 16, with an
     * info window showing a tinted pin above the address text. Note the argument order: longitude
     * comes first here, while LatLng takes latitude first.
     */
    private void showMap(double longitude, double latitude, String address) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_fillScreen);
        final MapView mapView = new MapView(this);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LatLng latLng = new LatLng(latitude, longitude);
        mapView.getMap().setMyLocationEnabled(true);
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        FrameLayout layout = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_position);
        // Wrapping the drawable lets the tint apply through DrawableCompat on all API levels.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorPrimary));
        imageView.setImageDrawable(drawable);
        // Sizes and margin are in pixels, not dp.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(54, 54, Gravity.BOTTOM | Gravity.CENTER);
        lp.topMargin = 42;
        imageView.setLayoutParams(lp);
        layout.addView(imageView);
        TextView textView = new TextView(this);
        textView.setText(address);
        layout.addView(textView);
        InfoWindow mInfoWindow = new InfoWindow(layout, latLng, -1);
        mapView.getMap().showInfoWindow(mInfoWindow);
        builder.setView(mapView).create().show();
    }

    /**
     * Creates the location client and its listener; the client is only started by the permission
     * callbacks, and each fix stops it again.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only a GPS or network fix carries coordinates; any other type is a failed fix,
                // shown with the retry button, which starts the stopped client again.
                if (bdLocation.getLocType() != BDLocation.TypeGpsLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation) {
                    mGet.setText("定位失败");
                    mGet.setTextColor(Color.parseColor("#EF5350"));
                    mPost.setVisibility(View.VISIBLE);
                    mLocationClient.stop();
                    return;
                }
                // A valid fix stores the coordinates, hides the selection layout and clears the
                // region ids so load-more stays on the GPS query.
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                mLinearLayout.setVisibility(View.GONE);
                provinceId = 0;
                cityId = 0;
                countyId = 0;
                // Stopping right after the first handled fix keeps the 2000 ms scan interval from
                // firing repeated loads.
                loadGps();
                mLocationClient.stop();
            }
        });

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式

        option.setCoorType("bd09ll");//返回百度经纬度坐标

        option.setScanSpan(2000);//定位请求间隔，单位ms

        option.setOpenGps(true);//使用gps

        option.setLocationNotify(true);//gps有效时输出GPS结果

        option.setIgnoreKillProcess(false);//stop时杀死定位服务进程

        option.SetIgnoreCacheException(false);//收集Crash信息

        option.setWifiCacheTimeOut(5 * 60 * 1000);//WiFi缓存有效期，单位ms

        option.setEnableSimulateGps(false);//过滤gps仿真结果


        mLocationClient.setLocOption(option);
    }

    /**
     * Queries stores near the current coordinates. The JSON payload with user id, token,
     * coordinates, page and page size is encrypted into one string, and the reply's alldata field
     * is parsed again into a Result holding a DataList of Stores.
     */
    private void loadGps() {
        final int requestPage = page;
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("lng", longitude);
        object.put("lat", latitude);
        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(HomeApi.class).getStoreByGps(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Store>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Store>>> call, Response<Result<DataList<Store>>> response) {
                        // For example, if GPS page 3 is in flight when the picker resets page to
                        // 1, this response carries requestPage 3, does not match, and is
                        // discarded.
                        if (requestPage != page) return;
                        if (response.body() != null) {
                            Result<DataList<Store>> res = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Store>>>() {
                            });
                            if (res.getCode() == 1) {
                                // Page 1 replaces the list and shows the manual-selection hint if
                                // it is empty; later pages append and end the load-more spinner.
                                if (page == 1) {
                                    mAdapter.setNewData(res.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(StoreActivity.this, "附近没有店铺,请手动选择", null));
                                    }
                                } else {
                                    mAdapter.addData(res.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                // A page with fewer than PAGE_SIZE stores marks the end, so the
                                // adapter stops requesting more.
                                if (res.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                                // The page advances only when the result code is 1.
                                page++;
                            } else if (page > 1) {
                                mAdapter.loadMoreFail();
                            }
                        } else if (page > 1) {
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Store>>> call, Throwable t) {
                        if (requestPage != page) return;
                        if (page > 1) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Same paging and response handling as loadGps, but it queries by the chosen province, city
     * and county ids, and an empty first page shows a plain empty text without the
     * manual-selection hint.
     */
    private void load() {
        final int requestPage = page;
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("province_id", provinceId);
        object.put("city_id", cityId);
        object.put("county_id", countyId);

        object.put("page", page);
        object.put("limit", Constants.PAGE_SIZE);
        HttpHelper.getInstance().getService(HomeApi.class).getStore(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new Callback<Result<DataList<Store>>>() {
                    @Override
                    public void onResponse(Call<Result<DataList<Store>>> call, Response<Result<DataList<Store>>> response) {
                        if (requestPage != page) return;
                        if (response.body() != null) {
                            Result<DataList<Store>> res = JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<DataList<Store>>>() {
                            });
                            if (res.getCode() == 1) {
                                if (page == 1) {
                                    mAdapter.setNewData(res.getData().getList());
                                    if (mAdapter.getData().size() < 1) {
                                        mAdapter.setEmptyView(new EmptyView(StoreActivity.this, "附近没有店铺", null));
                                    }
                                } else {
                                    mAdapter.addData(res.getData().getList());
                                    mAdapter.loadMoreComplete();
                                }
                                if (res.getData().getList().size() < Constants.PAGE_SIZE) {
                                    mAdapter.loadMoreEnd();
                                }
                                page++;
                            } else if (page > 1) {
                                mAdapter.loadMoreFail();
                            }
                        } else if (page > 1) {
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<DataList<Store>>> call, Throwable t) {
                        if (requestPage != page) return;
                        if (page > 1) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar bound to this activity in initSetting.
        ImmersionBar.with(this).destroy();
        // Drops the parsed area tree so it is not kept by this activity after destroy.
        provinceCityCounty = null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to false when the extra is missing, so the screen acts as a plain nearby-store
        // list.
        isSelect = extras.getBoolean("isSelect", false);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_store;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
