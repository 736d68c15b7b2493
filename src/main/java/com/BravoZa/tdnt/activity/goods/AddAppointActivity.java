/*
 * Lets the user book an appointment for basket items passed in through the intent. Items can be
 * checked and their counts changed, and the user picks a store, a date, a number, a note and an
 * optional home-visit address. The shared param object gathers these values as they are picked
 * (store, visit type, area) and in save(). save() validates the form, adds the checked items, the
 * user's credentials and template_id, and posts the encrypted JSON to the basket-add service. A
 * store change arrives as a StoreEvent. A successful booking shows a prompt that closes the screen
 * and posts a CartbasketEvent.
 */
package com.BravoZa.tdnt.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.store.StoreActivity;
import com.BravoZa.tdnt.adapter.CartBasketAdapter;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.CartBasket;
import com.BravoZa.tdnt.entity.event.CartbasketEvent;
import com.BravoZa.tdnt.entity.event.StoreEvent;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.SwitchView;
import com.BravoZa.tdnt.widget.TextViewVector;
import com.BravoZa.tdnt.widget.pickerview.city.CityPickerDialog;
import com.BravoZa.tdnt.widget.pickerview.city.Model;
import com.BravoZa.tdnt.widget.pickerview.time.OnDateSetListener;
import com.BravoZa.tdnt.widget.pickerview.time.TimePickerDialog;
import com.BravoZa.tdnt.widget.pickerview.time.Type;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAppointActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.store)
    TextViewVector mStore;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.numIndicator)
    EditText mNum;
    @BindView(R.id.description)
    EditText mDes;
    @BindView(R.id.is_default)
    SwitchView mIsHome;
    @BindView(R.id.area_layout)
    LinearLayout mLinearLayout;
    @BindView(R.id.area)
    TextViewVector mArea;
    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.phone)
    EditText mPhone;

    /**
     * Request body built up over the screen's life. store_id is set at start and on each
     * StoreEvent, yytype comes from the switch, area ids and names come from the picker, and
     * save() fills in the rest.
     */
    private JSONObject param = new JSONObject();
    private CartBasketAdapter mAdapter;
    private ArrayList<CartBasket> cbs;
    /**
     * Defaults to 0 when the extra is absent, and is sent unchanged with the request.
     */
    private int template_id;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_add_appoint;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The checked entries among these items, with their current counts, are what save()
        // submits.
        cbs = extras.getParcelableArrayList("cbs");
        template_id = extras.getInt("template_id", 0);
    }

    @Override
    protected void initSetting() {
        // keyboardEnable(true) asks ImmersionBar to adjust the layout for the soft keyboard, so
        // the lower input fields stay reachable.
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).keyboardEnable(true).init();

        setTitle("预约");
        // The toolbar's right action is the only caller of save() in this screen.
        setRightTitle("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // The store preselected in the app config is shown and put in param, so a booking made
        // without changing store still carries store_id.
        mStore.setText(App.getConfig().getStoreName());
        param.put("store_id", App.getConfig().getStoreId());
        mStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAppointActivity.this, StoreActivity.class);
                // No result is read back here; the screen's store changes only when onEvent
                // receives a StoreEvent.
                intent.putExtra("isSelect", true);
                startActivity(intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CartBasketAdapter(R.layout.item_cart_basket, cbs);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AddAppointActivity.this, GoodsDetailActivity.class);
                // A tap on the whole row opens the goods detail for that item's goodsbase_id.
                intent.putExtra("goodsbase_id", mAdapter.getItem(position).getGoodsbase_id());
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CartBasket cb = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.item_cart_basket_check:
                        // Toggling the check only changes what save() will submit; the row is
                        // redrawn to show the new state.
                        cb.setChecked(!cb.isChecked());
                        mAdapter.notifyItemChanged(position);
                        break;
                    case R.id.item_cart_basket_image:
                        ArrayList<String> images = new ArrayList<>();
                        images.add(ImageCrop.getImageUrl(mAdapter.getItem(position).getCover(), 0, 0, 0));
                        if(images.size() > 0) {
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(images)
                                    .needDownload(true)
                                    .setIsShowNumber(false)
                                    .setPosition(0)
                                    .setPlaceholder(R.mipmap.default_pic)
                                    .build();
                            ImagePreviewActivity.startActivity(AddAppointActivity.this, config);
                        }
                        break;
                    case R.id.item_cart_basket_dec:
                        // The count does not go below 1.
                        if (cb.getNum() > 1) {
                            cb.setNum(cb.getNum() - 1);
                        }
                        mAdapter.notifyItemChanged(position);
                        break;
                    case R.id.item_cart_basket_add:
                        // No upper limit is applied to the count here.
                        cb.setNum(cb.getNum() + 1);
                        mAdapter.notifyItemChanged(position);
                        break;
                }
            }
        });

        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                // The picked day is formatted as year-month-day with dashes, and
                                // save() sends that exact text as start_time_ymd.
                                String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(millseconds));
                                mTime.setText(time);
                            }
                        }).build().show(getSupportFragmentManager(), "AddAppointTimePicker");
            }
        });

        mIsHome.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                // yytype 1 shows the address block and makes save() require area, address and
                // phone. Until the switch is first toggled, param has no yytype, which save()
                // reads as 0.
                if(isChecked) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    param.put("yytype", 1);
                }else  {
                    mLinearLayout.setVisibility(View.GONE);
                    param.put("yytype", 0);
                }
            }
        });
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens with a fixed province, city and district preselected; nothing
                // is stored until onSelected fires.
                CityPickerDialog picker = new CityPickerDialog.Builder(AddAppointActivity.this)
                        .titleBackgroundColor("#e60012")
                        .visibleItemsCount(7)
                        .province("重庆")
                        .city("重庆市")
                        .district("沙坪坝区")
                        .build();
                picker.show(getSupportFragmentManager(), "AddAppointCityPicker");
                picker.setOnCityItemClickListener(new CityPickerDialog.OnCityItemClickListener() {
                    @Override
                    public void onSelected(Model provinceSelected, Model citySelected, Model countySelected) {
                        // Both ids and names are kept; save() checks province_name to decide
                        // whether an area was chosen.
                        param.put("provinceid", provinceSelected.getId());
                        param.put("province_name", provinceSelected.getName());
                        param.put("cityid", citySelected.getId());
                        param.put("city_name", citySelected.getName());
                        param.put("countyid", countySelected.getId());
                        param.put("county_name", countySelected.getName());

                        mArea.setText(provinceSelected.getName() + " " + citySelected.getName() + " " + countySelected.getName());
                    }
                });
            }
        });
    }

    /**
     * Each failed check shows a toast and returns, so nothing is sent while the form is
     * incomplete. Fields put into param before a failed check stay there for the next attempt.
     */
    private void save() {
        JSONArray infos = new JSONArray();

        // Only checked rows are collected, each as its goodssize_id plus its current count.
        for (CartBasket cb: mAdapter.getData()) {
            if(cb.isChecked()) {
                JSONObject o = new JSONObject();
                o.put("goodssize_id", cb.getGoodssize_id());
                o.put("num", cb.getNum());
                infos.add(o);
            }
        }
        if(infos.size() < 1) {
            toast("至少预约一个商品!");
            return;
        }
        param.put("infos", infos);

        // If the time view still shows its initial prompt text, no date was picked.
        if("选择时间".equals(mTime.getText().toString().trim())) {
            toast("未选择时间!");
            return;
        }
        param.put("start_time_ymd", mTime.getText().toString());
        param.put("content", mDes.getText().toString());
        // An empty field sends 1; otherwise the typed text is sent as a string without being
        // parsed.
        if(TextUtils.isEmpty(mNum.getText().toString())){
            param.put("nums", 1);
        }else {
            param.put("nums", mNum.getText().toString());
        }
        // getIntValue gives 0 for a missing key, so the address checks run only after the switch
        // has been turned on.
        if(param.getIntValue("yytype") == 1) {
            if (TextUtils.isEmpty(param.getString("province_name"))) {
                toast("请选择区域!");
                return;
            }
            // Address and phone are checked only for emptiness, so any non-empty text is accepted.
            if (TextUtils.isEmpty(mAddress.getText().toString())) {
                toast("请输入详细地址!");
                return;
            }
            param.put("address", mAddress.getText().toString());
            if (TextUtils.isEmpty(mPhone.getText().toString())) {
                toast("请输入联系电话!");
                return;
            }
            param.put("phone", mPhone.getText().toString());
        }

        // Credentials and template_id are added last, just before the whole object is encrypted.
        param.put("uid", App.getConfig().getUid());
        param.put("token", App.getConfig().getToken());
        param.put("template_id", template_id);
        HttpHelper.getInstance().getService(HomeApi.class).basketAdd(EncryptUtil.encryptTdnt(param.toJSONString())).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if(response.body() != null) {
                    // The alldata string is parsed into a Result. Code 1 means success; any other
                    // code shows the server's msg as a toast.
                    Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                    if(result.getCode() == 1) {
                        new PromptDialog.Builder(AddAppointActivity.this)
                                .title("预约成功!")
                                .content("可在“我的预约”中查看已经预约的商品")
                                .callBack(new PromptDialog.OnPromptListener() {
                                    @Override
                                    public void onPrompt() {
                                        // The activity finishes first, then a CartbasketEvent with
                                        // code 11 is posted for other subscribers.
                                        AddAppointActivity.this.finish();
                                        EventBus.getDefault().post(new CartbasketEvent(11));
                                    }
                                })
                                .build()
                                .show();
                    }else {
                        toast(result.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                toast("网络错误,预约失败!");
            }
        });
    }

    /**
     * Runs on the main thread for each StoreEvent delivered, and replaces both the shown name and
     * the store_id that save() will send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StoreEvent event) {
        mStore.setText(event.store.getName());
        param.put("store_id", event.store.getStore_id());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in initSetting.
        ImmersionBar.with(this).destroy();
    }
}
