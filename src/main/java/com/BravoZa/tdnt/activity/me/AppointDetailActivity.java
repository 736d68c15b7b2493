/*
 * Shows one appointment handed over by the list screen and lets the user delete it or toggle its
 * apply state on the server. Every field that initSetting reads comes from appoint, which only
 * getBundleExtras sets, so the extras must be read first. cancel and del each send uid, token and
 * the appointment base id through EncryptUtil.encryptTdnt to a MeApi call, then parse the alldata
 * string into a Result. On code 1 they post an AppointActivity.AppointEvent carrying the list
 * position, so the list can update or drop the row. Any other code shows the server message as a
 * toast.
 */
package com.BravoZa.tdnt.activity.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.api.MeApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.GlideImageLoader;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.entity.Appoint;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.pictureviewer.ImagePreviewActivity;
import com.BravoZa.tdnt.widget.pictureviewer.PictureConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AppointDetailActivity extends BaseActivity {

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.store)
    TextView mStore;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.stock_num)
    TextView mNum;
    @BindView(R.id.address_person)
    TextView mPerson;
    @BindView(R.id.phone)
    TextView mPhone;
    @BindView(R.id.address_layout)
    LinearLayout mAddressLayout;
    @BindView(R.id.address)
    TextView mAddress;
    @BindView(R.id.description)
    TextView mDes;
    @BindView(R.id.deleteButton)
    TextView mDel;
    @BindView(R.id.cancel_button)
    TextView mCancel;

    /**
     * Read from the "appoint" extra. cancel updates its is_apply locally, so the button label
     * stays correct while the screen is open.
     */
    private Appoint appoint;
    /**
     * Index of this appointment in the list adapter, defaulting to 0. It is echoed back in every
     * AppointEvent.
     */
    private int position;

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();

        setTitle("预约详情");


        // Deleting needs confirmation: del runs only from the dialog's positive button.
        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AppointDetailActivity.this)
                        .setMessage("您确认要删除吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                del();
                            }
                        })
                        .create().show();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_apply of 1 means the appointment is applied, so the button sends 2 to
                // cancel it. Any other value sends 1 to apply. The label set at the end of
                // initSetting uses the same test.
                if (appoint.getIs_apply() == 1) {
                    cancel(2);
                } else {
                    cancel(1);
                }
            }
        });

        // The banner is built only when there is at least one info, and is hidden otherwise.
        if (appoint.getInfos() != null && appoint.getInfos().size() > 0) {
            List<String> imageUrls = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (Appoint.InfosBean aib : appoint.getInfos()) {
                imageUrls.add(ImageCrop.getImageUrl(aib.getCover(),
                        MainActivity.screenWidth, MainActivity.screenWidth, 1));
                titles.add(aib.getName());
            }
            // The height is set to the screen width so the banner is square, matching the
            // screen-width crop requested for each image.
            mBanner.getLayoutParams().height = MainActivity.screenWidth;
            mBanner.setImages(imageUrls)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            ArrayList<String> pics = new ArrayList<>();
                            for (Appoint.InfosBean aib : appoint.getInfos()) {
                                // The preview list uses zero size arguments, unlike the banner's
                                // screen-width crops.
                                pics.add(ImageCrop.getImageUrl(aib.getCover(), 0, 0, 0));
                            }
                            // position here is the tapped banner index, which shadows the
                            // list-position field, so the preview opens on the image that was
                            // tapped.
                            PictureConfig pictureConfig = new PictureConfig.Builder()
                                    .setIsShowNumber(true)
                                    .setPosition(position)
                                    .setListData(pics)
                                    .setPlaceholder(R.mipmap.default_pic)
                                    .build();
                            ImagePreviewActivity.startActivity(AppointDetailActivity.this, pictureConfig);
                        }
                    })
                    .setBannerTitles(titles)
                    .setBannerStyle(3)
                    .start();
        } else {
            mBanner.setVisibility(View.GONE);
        }
        mStore.setText(appoint.getStore_name());
        mTime.setText(appoint.getStart_time_ymd());
        mNum.setText(appoint.getNums() + "人");
        // The contact name always comes from the logged-in user. The phone falls back to the
        // stored user phone when the appointment has no tel.
        mPerson.setText(App.getConfig().getNickName());
        mPhone.setText(TextUtils.isEmpty(appoint.getTel()) ? App.getConfig().getPhone() : appoint.getTel());
        // An empty description shows a fixed placeholder instead of a blank field.
        mDes.setText(TextUtils.isEmpty(appoint.getContent()) ? "无" : appoint.getContent());

        // The address row is shown only when the appointment has an address.
        if (TextUtils.isEmpty(appoint.getAddress())) {
            mAddressLayout.setVisibility(View.GONE);
        } else {
            mAddressLayout.setVisibility(View.VISIBLE);
            mAddress.setText(appoint.getAddress());
        }
        if (appoint.getIs_apply() == 1) {
            mCancel.setText("取消预约");
        } else {
            mCancel.setText("申请预约");
        }
    }

    /**
     * apply is 1 to apply or 2 to cancel. On success the label flips, and the local is_apply
     * becomes 1 or 0. The event carries apply itself, so after a cancel the list stores 2 while
     * this screen holds 0.
     */
    private void cancel(final int apply) {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("id", appoint.getAppointmentbase_id());
        object.put("apply", apply);
        HttpHelper.getInstance().getService(MeApi.class)
                .bespeakApply(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            // Parsed as a raw Result, because only the code and the message are
                            // read.
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                if (apply == 1) {
                                    mCancel.setText("取消预约");
                                    appoint.setIs_apply(1);
                                    toast("申请预约成功");
                                } else {
                                    mCancel.setText("申请预约");
                                    appoint.setIs_apply(0);
                                    toast("已取消预约");
                                }
                                EventBus.getDefault().post(new AppointActivity.AppointEvent(position, apply));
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

    /**
     * Asks the server to delete this appointment, and on success closes the screen after telling
     * the list.
     */
    private void del() {
        JSONObject object = new JSONObject();
        object.put("uid", App.getConfig().getUid());
        object.put("token", App.getConfig().getToken());
        object.put("id", appoint.getAppointmentbase_id());
        HttpHelper.getInstance().getService(MeApi.class)
                .bespeakDelete(EncryptUtil.encryptTdnt(object.toJSONString()))
                .enqueue(new retrofit2.Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null) {
                            Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
                            if (result.getCode() == 1) {
                                // The one-argument event sets is_apply to -1, which makes
                                // AppointActivity remove the row at position.
                                EventBus.getDefault().post(new AppointActivity.AppointEvent(position));
                                finish();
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
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_appoint_detail;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The keys must match those AppointActivity puts on the Intent: "appoint" and "position".
        appoint = extras.getParcelable("appoint");
        position = extras.getInt("position", 0);
    }
}
