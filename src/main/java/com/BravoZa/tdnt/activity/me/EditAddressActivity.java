/*
 * Edits an existing shipping address or creates a new one, then posts it to the server.
 * getBundleExtras receives an optional Address parcel, and initSetting either copies it into the
 * form or starts a blank Address. The area picker and the default switch write straight into that
 * same object. The save click copies the trimmed text fields into it, validates them in order,
 * serializes the whole object with fastjson, passes it through EncryptUtil.encryptTdnt and
 * enqueues the request. A server code of 1 closes the screen.
 */
package com.BravoZa.tdnt.activity.me;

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
import com.BravoZa.tdnt.entity.Address;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.SwitchView;
import com.BravoZa.tdnt.widget.TextViewVector;
import com.BravoZa.tdnt.widget.pickerview.city.CityPickerDialog;
import com.BravoZa.tdnt.widget.pickerview.city.Model;
import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddressActivity extends BaseActivity {

    @BindView(R.id.contacts)
    EditText mContacts;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.address)
    EditText mAddress;
    @BindView(R.id.is_default)
    SwitchView mIsDefault;

    /**
     * Shared by the picker callback, the switch listener and the save handler. After initSetting
     * it is never null, because a missing extra is replaced by a fresh Address.
     */
    private Address address;
    @BindView(R.id.zipcode)
    EditText mZipcode;
    @BindView(R.id.area)
    TextViewVector mArea;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Runs before initSetting. When the extra is absent this leaves address null, and
        // initSetting handles that case.
        address = extras.getParcelable("address");
    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.colorPrimaryDark)
                .keyboardEnable(true)
                .init();
        setTitle("设置地址");
        if (address != null) {
            // Region names are joined with single spaces, the same format the picker callback
            // writes. For example, names "A", "B" and "C" show as "A B C".
            mArea.setText(address.getProvince_name() + " " + address.getCity_name() + " " + address.getCounty_name());
            mAddress.setText(address.getAddress());
            mZipcode.setText(address.getZipcode());
            mContacts.setText(address.getContacts());
            mPhone.setText(address.getTel());
            // This only turns the switch on; for any other value the switch keeps its layout
            // default.
            if (address.getIs_default() == 1) {
                mIsDefault.setChecked(true);
            }
        } else {
            address = new Address();
        }


        findViewById(R.id.area_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the names currently held in address, so it opens on the
                // saved region. For a new address these are whatever a fresh Address holds.
                CityPickerDialog.Builder builder = new CityPickerDialog.Builder(EditAddressActivity.this)
                        .titleBackgroundColor("#37474F")
                        .visibleItemsCount(7)
                        .province(address.getProvince_name())
                        .city(address.getCity_name())
                        .district(address.getCounty_name());
                CityPickerDialog dialog = builder.build();
                dialog.show(getSupportFragmentManager(), "EditAddressCityPicker");
                dialog.setOnCityItemClickListener(new CityPickerDialog.OnCityItemClickListener() {
                    @Override
                    public void onSelected(Model provinceSelected, Model citySelected, Model countySelected) {

                        // Both ids and names are stored on the Address. The save handler checks
                        // only the province name but sends the whole object, ids included.
                        address.setProvince_id(provinceSelected.getId());
                        address.setProvince_name(provinceSelected.getName());
                        address.setCity_id(citySelected.getId());
                        address.setCity_name(citySelected.getName());
                        address.setCounty_id(countySelected.getId());
                        address.setCounty_name(countySelected.getName());
                        mArea.setText(provinceSelected.getName() + " " + citySelected.getName() + " " + countySelected.getName());
                    }
                });
            }
        });

        // Keeps is_default as 1 or 0 in step with the switch. It is written only when the switch
        // changes, so an untouched switch leaves the loaded value in place.
        mIsDefault.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                if (isChecked) {
                    address.setIs_default(1);
                } else {
                    address.setIs_default(0);
                }
            }
        });
    }


    @Override
    public boolean showToolBar() {
        return true;
    }

    @OnClick(R.id.save)
    public void onClick(View view) {
        // Uid and token are read from App's config at click time and are sent inside the
        // serialized address.
        address.setUid(App.getConfig().getUid());
        address.setToken(App.getConfig().getToken());
        // Checks run in this order and stop at the first failure with a toast: contact, phone,
        // picked region, then street address. A field that passes is written into address before
        // the later checks run, so a rejected save can still leave earlier fields updated.
        if (TextUtils.isEmpty(mContacts.getText().toString().trim())) {
            toast("请输入收货人!");
            return;
        } else {
            address.setContacts(mContacts.getText().toString().trim());
        }
        if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            toast("请输入联系电话!");
            return;
        } else {
            address.setTel(mPhone.getText().toString().trim());
        }
        // The region is checked through address rather than through the mArea text. Only a value
        // loaded from the extra or chosen in the picker counts.
        if (TextUtils.isEmpty(address.getProvince_name())) {
            toast("请选择地区!");
            return;
        }
        if (TextUtils.isEmpty(mAddress.getText().toString().trim())) {
            toast("请输入详细地址!");
            return;
        } else {
            address.setAddress(mAddress.getText().toString().trim());
        }
        // The JSON of the full Address, including fields not edited on this screen, is encrypted
        // before sending.
        HttpHelper.getInstance().getService(MeApi.class).postAddress(EncryptUtil.encryptTdnt(JSON.toJSONString(address)))
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // With a null body nothing is shown and the screen stays open. A network
                        // failure shows a toast and the screen stays open.
                        if (response.body() != null) {
                            // The body's alldata string is parsed again as a Result. Code 1 means
                            // success; any other code shows the server's message.
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                toast("保存成功!");
                                finish();
                            } else {
                                toast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        toast("保存失败，请检查网络后重试");
                    }
                });

    }
}
