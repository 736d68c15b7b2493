/*
 * Bottom-aligned DialogFragment for picking a province, a city and optionally a district from the
 * area_data.json asset. Builder fills a CityPickerConfig and hands it, with the Context, to a new
 * dialog; onCreateDialog then calls initView, which styles the title bar, loads the data and fills
 * the wheels. The choice is held in currentProvince, currentCity and currentCounty: a wheel change
 * reaches onChanged, which runs updateCities and then updateAreas, and the confirm button passes
 * the current models to OnCityItemClickListener.
 */
package com.BravoZa.tdnt.widget.pickerview.city;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.widget.pickerview.wheel.OnWheelChangedListener;
import com.BravoZa.tdnt.widget.pickerview.wheel.WheelView;
import com.BravoZa.tdnt.widget.pickerview.wheel.adapters.ListWheelAdapter;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with three linked wheels: the province drives the city, and the city drives the
 * district. context and mCityPickerConfig are set only by Builder.build; without them (recreated by
 * the system) the dialog closes itself.
 */
public class CityPickerDialog extends DialogFragment implements OnWheelChangedListener {
    /**
     * Used in place of getActivity() to inflate the layout, read the asset and create the
     * adapters.
     */
    private Context context;

    /**
     * Province tree in which each Model's getChildren holds the next level; initView loads it only
     * while it is null, so a value set beforehand (the field is protected) is kept.
     */
    protected List<Model> provinceCityCounty;
    /**
     * Models behind the current wheel positions; currentCity and currentCounty become null when
     * their level has no entries.
     */
    protected Model currentProvince;
    protected Model currentCity;
    protected Model currentCounty;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /**
     * The Builder's own config object, read throughout initView and the update methods.
     */
    private CityPickerConfig mCityPickerConfig;
    /**
     * May stay null; the confirm button then only dismisses.
     */
    private OnCityItemClickListener listener;

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity act = getActivity();
        // Sets the mode on the host activity's window, so it applies beyond this dialog.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied once the dialog window exists: full width, content height, pinned to the bottom
        // of the screen.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // initView reads context and mCityPickerConfig, which only Builder.build sets; a picker
        // the system recreates (e.g. after a rotation) has neither, so it closes instead.
        if (mCityPickerConfig == null) {
            dismiss();
            return dialog;
        }
        dialog.setContentView(initView());
        return dialog;
    }

    View initView() {
        // With a null parent, the layout root's own layout params are ignored; onResume sizes the
        // window instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.widget_pop_citypicker, null);

        mViewProvince = (WheelView) inflate.findViewById(R.id.id_province);
        mViewCity = (WheelView) inflate.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) inflate.findViewById(R.id.id_district);

        RelativeLayout mRelativeTitleBg = (RelativeLayout) inflate.findViewById(R.id.rl_title);
        TextView mTvOK = (TextView) inflate.findViewById(R.id.tv_confirm);
        TextView mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        TextView mTvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);

        // Each style string is applied only when non-empty; Color.parseColor throws
        // IllegalArgumentException on a malformed one, which ends initView.
        if (!TextUtils.isEmpty(mCityPickerConfig.titleBackgroundColorStr)) {
            mRelativeTitleBg.setBackgroundColor(Color.parseColor(mCityPickerConfig.titleBackgroundColorStr));
        }

        if (!TextUtils.isEmpty(mCityPickerConfig.mTitle)) {
            mTvTitle.setText(mCityPickerConfig.mTitle);
        }

        if (!TextUtils.isEmpty(mCityPickerConfig.titleTextColorStr)) {
            mTvTitle.setTextColor(Color.parseColor(mCityPickerConfig.titleTextColorStr));
        }

        if (!TextUtils.isEmpty(mCityPickerConfig.confirmTextColorStr)) {
            mTvOK.setTextColor(Color.parseColor(mCityPickerConfig.confirmTextColorStr));
        }

        if (!TextUtils.isEmpty(mCityPickerConfig.cancelTextColorStr)) {
            mTvCancel.setTextColor(Color.parseColor(mCityPickerConfig.cancelTextColorStr));
        }

        // The district wheel is still filled and tracked when hidden; only the confirm callback
        // leaves the county out.
        if (mCityPickerConfig.showProvinceAndCity) {
            mViewDistrict.setVisibility(View.GONE);
        } else {
            mViewDistrict.setVisibility(View.VISIBLE);
        }

        if (provinceCityCounty == null) {
            initProvinceDatas();
        }
        // Listeners are attached after setUpData, so the wheel positions set while filling the
        // data do not reach onChanged.
        setUpData();
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The county is passed as null when only province and city are shown; the dialog
                // closes whether or not a listener is set.
                if (mCityPickerConfig.showProvinceAndCity) {
                    if (listener != null) {
                        listener.onSelected(currentProvince, currentCity, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onSelected(currentProvince, currentCity, currentCounty);
                    }
                }
                dismiss();
            }
        });
        return inflate;
    }

    protected void initProvinceDatas() {
        // Parses the asset text into a list of Model with fastjson.
        String s = AssetsUtils.getJsonDataFromAssets(context, "area_data.json");
        provinceCityCounty = JSON.parseArray(s, Model.class);
    }

    /**
     * Finds the default province by exact name and moves the province wheel there, leaving the
     * wheel's current item when no name matches. It then applies the visible row count and cyclic
     * flags to all three wheels and fills the city and district wheels. Example: if entry 3
     * matches defaultProvinceName, the wheel goes to 3 and updateCities reads
     * provinceCityCounty.get(3).
     */
    private void setUpData() {
        int provinceDefault = -1;
        if (!TextUtils.isEmpty(mCityPickerConfig.defaultProvinceName) && provinceCityCounty.size() > 0) {
            for (int i = 0; i < provinceCityCounty.size(); i++) {
                if (provinceCityCounty.get(i).getName().equals(mCityPickerConfig.defaultProvinceName)) {
                    provinceDefault = i;
                    break;
                }
            }
        }
        ListWheelAdapter<Model> arrayWheelAdapter = new ListWheelAdapter<>(context, provinceCityCounty);
        mViewProvince.setViewAdapter(arrayWheelAdapter);

        if (-1 != provinceDefault) {
            mViewProvince.setCurrentItem(provinceDefault);
        }

        mViewProvince.setVisibleItems(mCityPickerConfig.visibleItems);
        mViewCity.setVisibleItems(mCityPickerConfig.visibleItems);
        mViewDistrict.setVisibleItems(mCityPickerConfig.visibleItems);

        mViewProvince.setCyclic(mCityPickerConfig.isProvinceCyclic);
        mViewCity.setCyclic(mCityPickerConfig.isCityCyclic);
        mViewDistrict.setCyclic(mCityPickerConfig.isDistrictCyclic);

        arrayWheelAdapter.setPadding(mCityPickerConfig.padding);
        arrayWheelAdapter.setTextColor(mCityPickerConfig.textColor);
        arrayWheelAdapter.setTextSize(mCityPickerConfig.textSize);
        updateCities();
        updateAreas();
    }

    /**
     * Maps the city wheel's position to a city of currentProvince and rebuilds the district wheel
     * from that city's children. An index at or past the end of the city list gives a null
     * currentCity and an empty district wheel.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        List<Model> cities = currentProvince.getChildren();
        currentCity = cities != null && pCurrent < cities.size() ? cities.get(pCurrent) : null;
        List<Model> areas = currentCity != null ? currentCity.getChildren() : null;
        if (areas == null) {
            areas = new ArrayList<>();
        }

        int districtDefault = -1;
        // The default district is looked up again for every city, so any city with a district of
        // that name gets it preselected; other cities start at index 0.
        if (!TextUtils.isEmpty(mCityPickerConfig.defaultDistrict) && areas.size() > 0) {
            for (int i = 0; i < areas.size(); i++) {
                if (areas.get(i).getName().equals(mCityPickerConfig.defaultDistrict)) {
                    districtDefault = i;
                    break;
                }
            }
        }

        ListWheelAdapter<Model> districtWheel = new ListWheelAdapter<>(context, areas);
        districtWheel.setTextColor(mCityPickerConfig.textColor);
        districtWheel.setTextSize(mCityPickerConfig.textSize);
        mViewDistrict.setViewAdapter(districtWheel);

        if (-1 != districtDefault) {
            mViewDistrict.setCurrentItem(districtDefault);
            // A match needs a non-empty list, so areas is currentCity's child list here and both
            // give the same model.
            currentCounty = currentCity.getChildren().get(districtDefault);
        } else {
            mViewDistrict.setCurrentItem(0);
            // An empty district list leaves currentCounty null.
            currentCounty = areas.size() > 0 ? areas.get(0) : null;
        }
        districtWheel.setPadding(mCityPickerConfig.padding);
    }

    /**
     * Sets currentProvince from the province wheel, fills the city wheel and moves it to the
     * default city by name or else to 0, then calls updateAreas so the district wheel follows.
     * Since the default is checked on every province change, scrolling back to the default
     * province selects the default city again.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        // Needs a non-empty province list and a wheel index inside it.
        currentProvince = provinceCityCounty.get(pCurrent);
        List<Model> cities = currentProvince.getChildren();
        if (cities == null) {
            cities = new ArrayList<>();
        }

        int cityDefault = -1;
        if (!TextUtils.isEmpty(mCityPickerConfig.defaultCityName) && cities.size() > 0) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getName().equals(mCityPickerConfig.defaultCityName)) {
                    cityDefault = i;
                    break;
                }
            }
        }

        ListWheelAdapter<Model> cityWheel = new ListWheelAdapter<>(context, cities);
        cityWheel.setTextColor(mCityPickerConfig.textColor);
        cityWheel.setTextSize(mCityPickerConfig.textSize);
        mViewCity.setViewAdapter(cityWheel);

        if (-1 != cityDefault) {
            mViewCity.setCurrentItem(cityDefault);
        } else {
            mViewCity.setCurrentItem(0);
        }

        cityWheel.setPadding(mCityPickerConfig.padding);
        updateAreas();
    }

    /**
     * Each wheel refreshes only the levels below it, so a province change rebuilds both the city
     * and the district wheels.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // newValue indexes the adapter that updateAreas built from currentCity's children, so
            // the two match while currentCity is unchanged.
            currentCounty = currentCity.getChildren().get(newValue);
        }
    }

    /**
     * county is null when the dialog shows only province and city.
     */
    public interface OnCityItemClickListener {
        void onSelected(Model province, Model city, Model county);
    }

    /**
     * Collects settings into one CityPickerConfig, with each setter returning the Builder for
     * chaining. build hands that same object to every dialog it creates, so later Builder calls
     * still change a built dialog that has not yet run initView.
     */
    public static class Builder {
        private Context mContext;
        private CityPickerConfig config;

        public Builder(Context context) {
            config = new CityPickerConfig();
            mContext = context;
        }

        public Builder backgroundPop(int backgroundPopColor) {
            config.backgroundPop = backgroundPopColor;
            return this;
        }

        public Builder titleBackgroundColor(String colorBg) {
            config.titleBackgroundColorStr = colorBg;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            config.titleTextColorStr = titleTextColor;
            return this;
        }

        public Builder title(String mtitle) {
            config.mTitle = mtitle;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            config.showProvinceAndCity = only;
            return this;
        }

        /**
         * Empty input is ignored and the previous default kept, while the other string setters
         * accept empty values, which initView then skips.
         */
        public Builder province(String defaultProvinceName) {
            if (!TextUtils.isEmpty(defaultProvinceName))
                config.defaultProvinceName = defaultProvinceName;
            return this;
        }

        public Builder city(String defaultCityName) {
            if (!TextUtils.isEmpty(defaultCityName))
                config.defaultCityName = defaultCityName;
            return this;
        }

        public Builder district(String defaultDistrict) {
            if (!TextUtils.isEmpty(defaultDistrict))
                config.defaultDistrict = defaultDistrict;
            return this;
        }

        public Builder confirTextColor(String confirmTextColor) {
            config.confirmTextColorStr = confirmTextColor;
            return this;
        }

        public Builder cancelTextColor(String cancelTextColor) {
            config.cancelTextColorStr = cancelTextColor;
            return this;
        }

        public Builder textColor(int textColor) {
            config.textColor = textColor;
            return this;
        }

        public Builder textSize(int textSize) {
            config.textSize = textSize;
            return this;
        }

        public Builder visibleItemsCount(int visibleItems) {
            config.visibleItems = visibleItems;
            return this;
        }

        public Builder provinceCyclic(boolean isProvinceCyclic) {
            config.isProvinceCyclic = isProvinceCyclic;
            return this;
        }

        public Builder cityCyclic(boolean isCityCyclic) {
            config.isCityCyclic = isCityCyclic;
            return this;
        }

        public Builder districtCyclic(boolean isDistrictCyclic) {
            config.isDistrictCyclic = isDistrictCyclic;
            return this;
        }

        public Builder itemPadding(int itemPadding) {
            config.padding = itemPadding;
            return this;
        }

        /**
         * Sets the private fields directly rather than through fragment arguments.
         */
        public CityPickerDialog build() {
            CityPickerDialog cityPicker = new CityPickerDialog();
            cityPicker.context = mContext;
            cityPicker.mCityPickerConfig = this.config;
            return cityPicker;
        }
    }
}
