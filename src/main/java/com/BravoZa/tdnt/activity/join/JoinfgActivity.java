/*
 * Form to recommend a service provider (type 1) or a supplier (type 2). The area picker writes the
 * chosen province, city and county ids into the shared param object, and the submit handler adds
 * login data and the form fields to it, checking the fields one at a time and stopping at the
 * first that is missing. A complete form is sent encrypted to MeApi.join; on success a prompt
 * dialog appears and the activity closes when the dialog calls back.
 */
package com.BravoZa.tdnt.activity.join;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.BravoZa.tdnt.widget.TextViewVector;
import com.BravoZa.tdnt.widget.pickerview.city.CityPickerDialog;
import com.BravoZa.tdnt.widget.pickerview.city.Model;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务商推荐  或  供应商推荐
 */
public class JoinfgActivity extends BaseActivity {

    /**
     * Shows the names of the picked area; the matching ids are kept only in param.
     */
    @BindView(R.id.area)
    TextViewVector mArea;

    @BindView(R.id.address)
    EditText mAddress;
    // 联系人姓名 和 电话 的 控件
    @BindView(R.id.contacts)
    EditText mContacts;
    @BindView(R.id.phone)
    EditText mPhone;

    @BindView(R.id.description)
    EditText mDes;

    /**
     * Brand input; shown and required only when type is 2.
     */
    @BindView(R.id.brand)
    EditText mBrand;


    /**
     * From the "type" extra, defaulting to 1; it chooses the title, whether the brand row shows,
     * and is sent as "type".
     */
    private int type;



    /**
     * 参数
     */
    JSONObject param = new JSONObject();

    @Override
    public int getContentViewResId() {
        return R.layout.activity_join_5;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getInt("type", 1);
    }


    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).keyboardEnable(true).init();
        // Any type other than 1 gets the supplier title.
        setTitle(type == 1 ? "服务商推荐" : "供应商推荐");

        if (type == 2) {
            findViewById(R.id.brand_layout).setVisibility(View.VISIBLE);
        }


        // A new picker is built on each tap, preset to one province, city and district as its
        // first selection.
        findViewById(R.id.area_layout).setOnClickListener(view -> {
            //  地区选择
            CityPickerDialog cityPicker = new CityPickerDialog.Builder(this)
                    .titleBackgroundColor("#37474F")
                    .visibleItemsCount(7)
                    .province("重庆")
                    .city("重庆市")
                    .district("沙坪坝区")
                    .build();


            cityPicker.show(JoinfgActivity.this.getSupportFragmentManager(), "JoinfgCityPicker");
            // The chosen ids go into param, and the three names are joined with spaces for
            // display.
            cityPicker.setOnCityItemClickListener(new CityPickerDialog.OnCityItemClickListener() {
                @Override
                public void onSelected(Model province, Model city, Model county) {

                    param.put("province_id", province.getId());
                    param.put("city_id", city.getId());
                    param.put("county_id", county.getId());
                    mArea.setText(province.getName() + " " + city.getName() + " " + county.getName());
                }
            });
        });

    }




    @OnClick(R.id.present)
    public void onClick(View v) {
        // The login fields are written before validation, so each submit sends the current uid and
        // token.
        param.put("uid", App.getConfig().getUid());
        param.put("token", App.getConfig().getToken());
        param.put("type", type);
        param.put("user_id", App.getConfig().getUid());

        // fastjson's getIntValue gives 0 for a missing key, so no area picked yet fails this
        // check.
        if (param.getIntValue("province_id") < 1) {
            toast("请选择地区!");
        } else if (TextUtils.isEmpty(mAddress.getText().toString().trim())) {
            toast("请输入详细地址!");
        } else {
            param.put("address", mAddress.getText().toString().trim());

            if (TextUtils.isEmpty(mContacts.getText().toString().trim())){
                toast("请输入联系人!");
            }else {
                param.put("name", mContacts.getText().toString().trim());
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())){
                    toast("请输入联系电话!");
                }else {
                    param.put("phone", mPhone.getText().toString().trim());

                    if (type == 2) {
                        if (TextUtils.isEmpty(mBrand.getText().toString().trim())) {
                            toast("请输入产品品牌!");
                            // Returns here because the brand check sits inside the deepest branch,
                            // where no else path is left.
                            return;
                        }
                        param.put("brand", mBrand.getText().toString().trim());
                    }

                    // The description is optional and may be sent empty.
                    param.put("note", mDes.getText().toString().trim());


                    HttpHelper.getInstance().getService(MeApi.class).join(EncryptUtil.encryptTdnt(param.toJSONString())).enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, final Response<Result> response) {
                            if (response.body() != null) {
                                // The body's getAlldata string holds the real result; code 1 means
                                // success.
                                Result result = JSON.parseObject(response.body().getAlldata(), Result.class);

                                if (result.getCode() == 1) {
                                    // The activity closes only from the dialog's callback, so the
                                    // user sees the message first.
                                    new PromptDialog.Builder(JoinfgActivity.this)
                                            .title("推荐成功!")
                                            .content("感谢您的推荐，我们会根据您的推荐，为您提供更多服务")
                                            .callBack(new PromptDialog.OnPromptListener() {
                                                @Override
                                                public void onPrompt() {
                                                    JoinfgActivity.this.finish();
                                                }
                                            }).build().show();
                                } else {
                                    // The server's own message is shown and the form stays open
                                    // with its input kept.
                                    toast(result.getMsg());
                                }
                            }
                        }

                        // Network failures show a message so the user can try again.
                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            toast("网络异常，请稍后重试!");
                        }
                    });
                }

            }

        }


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state after the activity's own teardown.
        ImmersionBar.with(this).destroy();
    }
}
