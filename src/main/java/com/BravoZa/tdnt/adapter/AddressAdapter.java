/*
 * Binds each address to its row, showing the contact, phone and full address. It also mirrors the
 * default flag, and optionally the selection flag, into check boxes. Clicks on the check, default,
 * edit and remove views reach whoever handles the adapter's child clicks, and the view id tells
 * them apart.
 */
package com.BravoZa.tdnt.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.entity.Address;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    /**
     * This is fixed at construction. When it is false, convert never touches the selection check
     * box.
     */
    private boolean showCheck;

    public AddressAdapter(int layoutResId, @Nullable List<Address> data, boolean showCheck) {
        super(layoutResId, data);
        this.showCheck = showCheck;
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        // The address line joins the province, city, county and street with single spaces.
        helper.setText(R.id.address_person, item.getContacts())
                .setText(R.id.address_phone, item.getTel())
                .setText(R.id.address_name, item.getProvince_name() + " " + item.getCity_name() + " " + item.getCounty_name() + " " + item.getAddress())
                .addOnClickListener(R.id.address_check)
                .addOnClickListener(R.id.address_default)
                .addOnClickListener(R.id.address_edit)
                .addOnClickListener(R.id.address_remove);
        // Only in selection mode is the box made visible and set to the item's isChecked state on
        // every bind.
        if (showCheck) {
            CheckBox checkBox = helper.getView(R.id.address_check);
            checkBox.setVisibility(View.VISIBLE);
            if (item.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        CheckBox defaultBox = helper.getView(R.id.address_default);
        // Only is_default equal to 1 counts as the default. Both branches set the box, because
        // reused holders keep their old state.
        if (item.getIs_default() == 1) {
            defaultBox.setChecked(true);
        } else {
            defaultBox.setChecked(false);
        }
    }
}
