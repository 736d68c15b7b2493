/*
 * Shows one outfit template and lets the user buy it, put it in a basket, save it or share it.
 * load() sends the encrypted uid, token and template_id, then fills the header, the bundle prices
 * and a list of goods. Each row has a checkbox, colour buttons and size buttons. These record
 * their choices as flags on the adapter's model objects, not in the views. The buy and basket
 * handlers later find the choices by scanning mAdapter.getData(). Sharing reads template, shareurl
 * and sharepic, which only a successful load sets.
 */
package com.BravoZa.tdnt.activity.home;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.activity.goods.AddAppointActivity;
import com.BravoZa.tdnt.activity.goods.GoodsDetailActivity;
import com.BravoZa.tdnt.activity.order.OrderActivity;
import com.BravoZa.tdnt.api.HomeApi;
import com.BravoZa.tdnt.api.OrderApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.CartBasket;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.entity.GoodsInfo;
import com.BravoZa.tdnt.entity.GoodsSize;
import com.BravoZa.tdnt.entity.Template;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.BravoZa.tdnt.widget.FlexRadioGroup;
import com.BravoZa.tdnt.widget.PromptDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TemplateDetailActivity extends BaseActivity {

  /**
   * Read from the extras key "template_id", and 0 when that key is absent. It is sent to
   * listTemplate and favTemplate, and it becomes the pid of an order only when every item is
   * checked.
   */
  private int template_id;
  /**
   * Holds template.getGoods(). The checked flag on each GoodsBean drives the header prices and
   * decides which items go into an order or the basket.
   */
  private BaseQuickAdapter<Template.GoodsBean, BaseViewHolder> mAdapter;
  /**
   * Null until load succeeds. The all-checked price display and shareMob read it.
   */
  private Template template;

  @BindView(R.id.cover)
  ImageView mCover;
  @BindView(R.id.name)
  TextView mName;
  @BindView(R.id.price)
  TextView mPrice;
  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;
  @BindView(R.id.vip_price)
  TextView mVipPrice;
  @BindView(R.id.balance)
  TextView mBalance;

  /**
   * Both values come from the data object of the list response, next to the list itself. They stay
   * null if that call fails.
   */
  private String shareurl;
  private String sharepic;
  /**
   * Share callbacks report their result as message codes: 1 for done, 0 for cancelled, -1 for
   * error. Sending a message to this handler runs the toast on the thread that created it, which
   * for an activity field is the main thread.
   */
  @SuppressLint("HandlerLeak")
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          toast("分享成功!");
          break;
        case 0:
          toast("取消分享!");
          break;
        case -1:
          toast("分享失败!");
          break;
        default:
          break;
      }
    }
  };

  /**
   * Sets up the toolbar with a share button and sizes the cover. It then builds the goods adapter
   * and its child-click handling, and finally starts load().
   */
  @Override protected void initSetting() {
    ImmersionBar.with(this)
        .titleBar(toolbar)
        .statusBarColor(R.color.colorPrimaryDark)
        .init();
    setTitle("搭配商品");
    setRightImage(R.drawable.icon_share_white_48dp, new View.OnClickListener() {
      @Override public void onClick(View v) {
        share();
      }
    });
    // With no id, a toast shows and finish is posted for one second later. The rest of the setup
    // and load() still run in that second.
    if (template_id == 0) {
      toast("没有ID");
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          finish();
        }
      }, 1000);
    }
    // Ties the cover's height to the screen width value kept on MainActivity, so the header image
    // is as tall as the screen is wide.
    mCover.getLayoutParams().height = MainActivity.screenWidth;

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    // Binds one goods row. The row's balance is the item's price minus its VIP price and is shown
    // without DecimalFormat. Only the header totals are formatted to two decimals.
    mAdapter = new BaseQuickAdapter<Template.GoodsBean, BaseViewHolder>(R.layout.item_template_goods_2) {

      @Override
      protected void convert(final BaseViewHolder helper, final Template.GoodsBean item) {
        final ImageView imageView = helper.getView(R.id.cover);
        ImageLoader.load(ImageCrop.getImageUrl(item.getCover(), 400, 400, 1),
            imageView);
        // Taps on the checkbox and the cover are reported to onItemChildClick below, not handled
        // here.
        helper.setText(R.id.name, item.getGoodsname())
            .setText(R.id.vip_price, "¥ " + item.getVip_price())
            .setText(R.id.balance, "¥ " + (item.getPrice() - item.getVip_price()))
            .addOnClickListener(R.id.checkbox)
            .addOnClickListener(R.id.cover);
        CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setChecked(item.isChecked());
        FlexRadioGroup colorRG = helper.getView(R.id.color_radio_group);
        final FlexRadioGroup sizeRG = helper.getView(R.id.size_radio_group);
        // Rows are recycled, so both groups are emptied and cleared first. Otherwise buttons from
        // a previously bound item would stay in the row.
        colorRG.removeAllViews();
        colorRG.clearCheck();
        sizeRG.removeAllViews();
        sizeRG.clearCheck();
        if (item.getGoodsinfo() != null && item.getGoodsinfo().size() > 0) {
          // Runs on every bind. Buy and basket take the colour whose flag is 1; each bind resets
          // the flag to the first colour, and the colour buttons below move it.
          for (GoodsInfo gi : item.getGoodsinfo()) {
            gi.setChecked(0);
          }
          item.getGoodsinfo().get(0).setChecked(1);//默认选中第一个颜色
          for (final GoodsInfo goodsInfo : item.getGoodsinfo()) {
            RadioButton rb = new RadioButton(TemplateDetailActivity.this);
            // Each colour button's view id is that colour's goodsinfo_id.
            rb.setId(goodsInfo.getGoodsinfo_id());
            FlexboxLayout.LayoutParams lp =
                new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 10, 0);
            rb.setLayoutParams(lp);
            // An empty ColorDrawable hides the radio circle, so the button shows only the bordered
            // background from the selector.
            rb.setButtonDrawable(new ColorDrawable());
            rb.setPadding(8, 4, 8, 4);
            rb.setBackgroundResource(R.drawable.rectangle_size_border_selector_3);
            rb.setText(goodsInfo.getColor_name());
            rb.setTextSize(12);
            rb.setTextColor(
                ContextCompat.getColorStateList(TemplateDetailActivity.this,
                    R.color.size_text_color_2));
            // After the reset above, only the first colour matches here and starts checked.
            if (goodsInfo.getChecked() == 1) {
              rb.setChecked(true);
            }
            colorRG.addView(rb);
            rb.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View view) {
                // Switching colour moves the colour flag, rebuilds the size buttons from that
                // colour's own size list and shows its cover.
                for (GoodsInfo gi : item.getGoodsinfo()) {
                  gi.setChecked(0);
                }
                goodsInfo.setChecked(1);
                sizeRG.removeAllViews();
                sizeRG.clearCheck();
                ImageLoader.load(ImageCrop.getImageUrl(goodsInfo.getCover(), 400, 400, 1),
                    imageView);
                // A colour with a null or empty size list leaves the size group empty, so no size
                // flag can be set for that colour from here.
                if (goodsInfo.getSizes() != null && goodsInfo.getSizes().size() > 0) {
                  for (final GoodsSize goodsSize : goodsInfo.getSizes()) {
                    RadioButton rb = new RadioButton(TemplateDetailActivity.this);
                    // Each size button's view id is its goodssize_id.
                    rb.setId(goodsSize.getGoodssize_id());
                    FlexboxLayout.LayoutParams lp =
                        new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(0, 6, 10, 0);
                    rb.setLayoutParams(lp);
                    rb.setButtonDrawable(new ColorDrawable());
                    rb.setPadding(8, 4, 8, 4);
                    rb.setBackgroundResource(R.drawable.rectangle_size_border_selector_3);
                    rb.setText(goodsSize.getSize_name());
                    rb.setTextSize(12);
                    rb.setTextColor(ContextCompat.getColorStateList(
                        TemplateDetailActivity.this,
                        R.color.size_text_color_2));
                    // Size flags are not cleared when the colour changes. A size picked earlier
                    // for this colour therefore shows as checked again when the colour is
                    // re-selected.
                    if (goodsSize.getChecked() == 1) {
                      rb.setChecked(true);
                    }
                    rb.setOnClickListener(new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        // Only the tapped size of this colour keeps flag 1, and buy and basket
                        // read it.
                        for (GoodsSize gs : goodsInfo.getSizes()) {
                          gs.setChecked(0);
                        }
                        goodsSize.setChecked(1);
                      }
                    });
                    sizeRG.addView(rb);
                  }
                }
              }
            });
          }
          // The first size buttons come from the first colour, which matches the colour flag set
          // by default above.
          if (item.getGoodsinfo().get(0).getSizes() != null && item.getGoodsinfo().get(0).getSizes()
              .size() > 0) {
            for (final GoodsSize goodsSize : item.getGoodsinfo().get(0).getSizes()) {
              RadioButton rb = new RadioButton(TemplateDetailActivity.this);
              rb.setId(goodsSize.getGoodssize_id());
              FlexboxLayout.LayoutParams lp =
                  new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
              lp.setMargins(0, 6, 10, 0);
              rb.setLayoutParams(lp);
              rb.setButtonDrawable(new ColorDrawable());
              rb.setPadding(8, 4, 8, 4);
              rb.setBackgroundResource(R.drawable.rectangle_size_border_selector_3);
              rb.setText(goodsSize.getSize_name());
              rb.setTextSize(12);
              rb.setTextColor(ContextCompat.getColorStateList(TemplateDetailActivity.this,
                  R.color.size_text_color_2));
              if (goodsSize.getChecked() == 1) {
                rb.setChecked(true);
              }
              rb.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  // These handlers clear and set flags on the first colour's sizes, the colour
                  // shown at bind time.
                  for (GoodsSize gs : item.getGoodsinfo().get(0).getSizes()) {
                    gs.setChecked(0);
                  }
                  goodsSize.setChecked(1);
                }
              });
              sizeRG.addView(rb);
            }
          }
        }
      }
    };
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.bindToRecyclerView(mRecyclerView);
    // Child clicks arrive with the adapter position, which indexes straight into mAdapter's data.
    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The checkbox's new state is stored on the model, then the totals are recomputed over all
        // rows. Example: three items, two checked at price/VIP 100/80 and 60/50. Then vip_price is
        // 130 and the display shows "¥ 130.0", because vip_price is a float. The balance shows "¥
        // 30.00".
        if (view.getId() == R.id.checkbox) {
          mAdapter.getItem(position).setChecked(((CheckBox) view).isChecked());
          int checkNum = 0;
          float price = 0, vip_price = 0;
          for (Template.GoodsBean tg : mAdapter.getData()) {
            if (tg.isChecked()) {
              checkNum += 1;
              price += tg.getPrice();
              vip_price += tg.getVip_price();
            }
          }
          // With every item checked, the template's bundle prices replace the per-item sums.
          // DecimalFormat("0.00") keeps the leading zero, so a saving of 0.5 shows as "¥ 0.50" and
          // 12.5 as "¥ 12.50".
          if (checkNum == mAdapter.getData().size()) {
            mVipPrice.setText("¥ " + template.getNew_price());
            mBalance.setText(
                "¥ " + new DecimalFormat("0.00").format(template.getOld_price() - template
                    .getNew_price()));
          } else {
            mVipPrice.setText("¥ " + vip_price);
            mBalance.setText("¥ " + new DecimalFormat("0.00").format(price - vip_price));
          }
        } else if (view.getId() == R.id.cover) {
          Intent intent = new Intent(TemplateDetailActivity.this, GoodsDetailActivity.class);
          intent.putExtra("goodsbase_id",
              mAdapter.getItem(position).getGoodsbase_id());
          startActivity(intent);
        }
      }
    });
    load();
  }

  /**
   * Fetches the template. The body's getAlldata string is parsed again as a plain JSON object, and
   * a code of 1 means success. Any other code shows the server's msg. A null body does nothing.
   */
  private void load() {
    JSONObject object = new JSONObject();
    object.put("uid", App.getConfig().getUid());
    object.put("token", App.getConfig().getToken());
    object.put("template_id", template_id);
    HttpHelper.getInstance()
        .getService(HomeApi.class)
        .listTemplate(EncryptUtil.encryptTdnt(object.toJSONString()))
        .enqueue(new retrofit2.Callback<Result<DataList<Template>>>() {
          @Override
          public void onResponse(Call<Result<DataList<Template>>> call,
              retrofit2.Response<Result<DataList<Template>>> response) {
            if (response.body() != null) {
              JSONObject result = JSON.parseObject(response.body().getAlldata());
              if (result.getIntValue("code") == 1) {
                // The data's list is serialized and parsed back into Template objects, and only
                // the first element is used.
                List<Template> list = JSON.parseArray(JSON.toJSONString(result.getJSONObject("data")
                    .getJSONArray("list")), Template.class);
                template = list.get(0);
                shareurl = result.getJSONObject("data").getString("shareurl");
                sharepic = result.getJSONObject("data").getString("sharepic");
                ImageLoader.load(ImageCrop.getImageUrl(template.getCover(), 0, 0, 0), mCover);
                mName.setText(template.getTitle());
                mPrice.setText(template.getDes());
                mPrice.setTextColor(Color.BLACK);
                // The header starts with the template's bundle prices, the same text the checkbox
                // handler shows when every item is checked.
                mVipPrice.setText("¥ " + template.getNew_price());
                mBalance.setText(
                    "¥ " + new DecimalFormat("0.00").format(template.getOld_price() - template
                        .getNew_price()));
                mAdapter.setNewData(template.getGoods());
                // The buy/basket bar is made visible here, after a successful response.
                findViewById(R.id.cart_basket_layout).setVisibility(View.VISIBLE);
                // buytype 1 shows only basket, 2 shows only buy, and any other value shows both.
                if (list.get(0).getBuytype() == 1) {
                  findViewById(R.id.buy).setVisibility(View.GONE);
                  findViewById(R.id.basket).setVisibility(View.VISIBLE);
                } else if (list.get(0).getBuytype() == 2) {
                  findViewById(R.id.buy).setVisibility(View.VISIBLE);
                  findViewById(R.id.basket).setVisibility(View.GONE);
                } else {
                  findViewById(R.id.buy).setVisibility(View.VISIBLE);
                  findViewById(R.id.basket).setVisibility(View.VISIBLE);
                }
              } else {
                toast(result.getString("msg"));
              }
            }
          }

          // A network failure shows a message and leaves the screen as it was.
          @Override public void onFailure(Call<Result<DataList<Template>>> call, Throwable t) {
            toast("加载失败");
          }
        });
  }

  @OnClick({
      R.id.buy, R.id.basket, R.id.fav
  }) public void onClick(View view) {
    // An empty token counts as logged out, and then no action runs; the login screen opens
    // instead.
    if (TextUtils.isEmpty(App.getConfig().getToken())) {
      toast("未登录");
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      switch (view.getId()) {
        case R.id.buy:
          // Collects one size id per checked item. The break statements below leave the goods
          // loop, not the switch. So after a colour or size toast, checkNum is larger than
          // sizeIds.size() and the check further down returns without ordering.
          JSONArray sizeIds = new JSONArray();
          int checkNum = 0;
          for (Template.GoodsBean gb : mAdapter.getData()) {
            if (gb.isChecked()) {
              checkNum += 1;
              GoodsInfo goodsInfo = null;
              for (GoodsInfo gi : gb.getGoodsinfo()) {
                if (gi.getChecked() == 1) {
                  goodsInfo = gi;
                  break;
                }
              }
              if (goodsInfo == null) {
                toast("请选择颜色!");
                break;
              }
              GoodsSize goodsSize = null;
              for (GoodsSize gs : goodsInfo.getSizes()) {
                if (gs.getChecked() == 1) {
                  goodsSize = gs;
                  break;
                }
              }
              if (goodsSize == null) {
                toast("请选择尺码!");
                break;
              } else {
                sizeIds.add(goodsSize.getGoodssize_id());
              }
            }
          }
          // With nothing checked, buy does nothing and shows no toast.
          if (checkNum > 0) {
            if (checkNum != sizeIds.size()) {
              return;
            }
            // A partial selection orders with pid 0, and a full selection with the template id.
            // Example: 3 goods with 2 checked gives createTemp(0, [two size ids]); all 3 checked
            // gives createTemp(template_id, [three ids]).
            if (checkNum != mAdapter.getData().size()) {
              createTemp(0, sizeIds);
            } else {
              createTemp(template_id, sizeIds);
            }
          }
          break;
        case R.id.basket:
          // Builds one CartBasket per checked item with quantity 1. Both price and amount take the
          // chosen colour's VIP price.
          ArrayList<CartBasket> cbs = new ArrayList<>();
          int checkNum1 = 0;
          for (Template.GoodsBean gb : mAdapter.getData()) {
            if (gb.isChecked()) {
              checkNum1 += 1;
              GoodsInfo goodsInfo = null;
              // As in buy, a break here ends the goods loop, so checkNum1 then exceeds cbs.size().
              for (GoodsInfo gi : gb.getGoodsinfo()) {
                if (gi.getChecked() == 1) {
                  goodsInfo = gi;
                  break;
                }
              }
              if (goodsInfo == null) {
                toast("请选择颜色!");
                break;
              }
              GoodsSize goodsSize = null;
              for (GoodsSize gs : goodsInfo.getSizes()) {
                if (gs.getChecked() == 1) {
                  goodsSize = gs;
                  break;
                }
              }
              if (goodsSize == null) {
                toast("请选择尺码!");
                break;
              } else {
                CartBasket cb = new CartBasket();
                cb.setChecked(true);
                cb.setGoods_name(gb.getGoodsname());
                cb.setCover(goodsInfo.getCover());
                cb.setColor_name(goodsInfo.getColor_name());
                cb.setSize_name(goodsSize.getSize_name());
                cb.setNum(1);
                cb.setPrice(goodsInfo.getVip_price());
                cb.setAmount(goodsInfo.getVip_price());
                cb.setGoodssize_id(goodsSize.getGoodssize_id());
                cbs.add(cb);
              }
            }
          }
          // Both counts must match, so one item without a colour or size blocks the basket; that
          // case shows only the colour or size toast.
          if (checkNum1 > 0 && checkNum1 == cbs.size()) {
            Intent intent = new Intent(this, AddAppointActivity.class);
            // The list goes to AddAppointActivity with the template id alongside it.
            intent.putParcelableArrayListExtra("cbs", cbs);
            intent.putExtra("template_id", template_id);
            startActivity(intent);
            break;
          }
          // Only an empty selection gets this toast. A missing colour or size already showed its
          // own toast.
          if (checkNum1 == 0) {
            toast("请选择商品");
          }
          break;
        case R.id.fav:
          // Saving always uses the whole template's id, whatever is checked.
          addToTpl(template_id);
          break;
        default:
          break;
      }
    }
  }

  /**
   * The parameter shadows the field, so the pid is whatever the caller passed: 0 or the template
   * id. The request also carries type 2 and the size ids as sids.
   */
  private void createTemp(int template_id, JSONArray sizeIds) {
    JSONObject object = new JSONObject();
    object.put("uid", App.getConfig().getUid());
    object.put("token", App.getConfig().getToken());
    object.put("pid", template_id);
    object.put("type", 2);
    object.put("sids", sizeIds);

    HttpHelper.getInstance()
        .getService(OrderApi.class)
        .tempOrder(EncryptUtil.encryptTdnt(object.toJSONString()))
        .enqueue(new retrofit2.Callback<Result<JSONObject>>() {
          @Override
          public void onResponse(Call<Result<JSONObject>> call,
              retrofit2.Response<Result<JSONObject>> response) {
            if (response.body() != null) {
              // Parsing with a TypeReference makes getData() a JSONObject. That lets the temporary
              // order id be read as an int from "tempid".
              Result<JSONObject> result =
                  JSON.parseObject(response.body().getAlldata(), new TypeReference<Result<JSONObject>>(){});
              if (result.getCode() == 1) {
                // On code 1, OrderActivity opens with that id as "tid". Any other code shows the
                // server's message.
                Intent intent = new Intent(TemplateDetailActivity.this, OrderActivity.class);
                intent.putExtra("tid", result.getData().getIntValue("tempid"));
                startActivity(intent);
              } else {
                toast(result.getMsg());
              }
            }
          }

          // A network failure here gives no feedback.
          @Override public void onFailure(Call<Result<JSONObject>> call, Throwable t) {

          }
        });
  }

  /**
   * Saves the template for the user. On code 1 a PromptDialog confirms it; otherwise the server's
   * message is shown.
   */
  private void addToTpl(int template_id) {
    JSONObject object = new JSONObject();
    object.put("uid", App.getConfig().getUid());
    object.put("token", App.getConfig().getToken());
    object.put("template_id", template_id);
    HttpHelper.getInstance()
        .getService(HomeApi.class)
        .favTemplate(EncryptUtil.encryptTdnt(object.toJSONString()))
        .enqueue(new retrofit2.Callback<Result>() {
          @Override public void onResponse(Call<Result> call, retrofit2.Response<Result> response) {
            if (response.body() != null) {
              // The body's getAlldata string is parsed as a raw Result, so only code and msg are
              // read.
              Result result = JSON.parseObject(response.body().getAlldata(), Result.class);
              if (result.getCode() == 1) {
                new PromptDialog.Builder(TemplateDetailActivity.this).title("收藏成功!")
                    .content("可以在“我的搭配”中查看已收藏的搭配")
                    .build()
                    .show();
              } else {
                toast(result.getMsg());
              }
            }
          }

          @Override public void onFailure(Call<Result> call, Throwable t) {

          }
        });
  }

  /**
   * Shows a bottom sheet of share targets. Each target button calls shareMob with its platform
   * name and then dismisses the sheet. The copy-link button puts shareurl on the clipboard as a
   * raw Uri.
   */
  private void share() {
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null, false);
    final BottomSheetDialog dialog = new BottomSheetDialog(this);
    dialog.setContentView(view);
    dialog.show();
    view.findViewById(R.id.bd_wechat_share).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareMob(Wechat.NAME);
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.bd_weixin_friend_share).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareMob(WechatMoments.NAME);
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.bd_sina_share).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareMob(SinaWeibo.NAME);
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.bd_qq_share).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareMob(QQ.NAME);
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.bd_copy_link).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ClipboardManager mClipboardManager =
            (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // shareurl is null until load succeeds, and Uri.parse throws on null, so nothing is
        // copied before then.
        if (shareurl == null) {
          dialog.dismiss();
          return;
        }
        // The clip holds shareurl as a Uri under the label "Label".
        ClipData clipData = ClipData.newRawUri("Label", Uri.parse(shareurl));
        mClipboardManager.setPrimaryClip(clipData);
        toast("已复制");
        dialog.dismiss();
      }
    });
  }

  /**
   * Looks up the named platform through ShareSDK.getPlatform and shares the template as a web
   * page. The result arrives through the listener, which forwards a code to mHandler for a toast.
   */
  private void shareMob(String platformName) {
    Platform platform = null;
    Platform.ShareParams shareParams = null;
    if (platformName.equals(Wechat.NAME)) {//分享到微信
      platform = ShareSDK.getPlatform(Wechat.NAME);
      shareParams = new Platform.ShareParams();
    } else if (platformName.equals(WechatMoments.NAME)) {//分享到微信朋友圈
      platform = ShareSDK.getPlatform(WechatMoments.NAME);
      shareParams = new Platform.ShareParams();
    } else if (platformName.equals(SinaWeibo.NAME)) {//分享到新浪微博
      platform = ShareSDK.getPlatform(SinaWeibo.NAME);
      shareParams = new Platform.ShareParams();
    } else if (platformName.equals(QQ.NAME)) {//分享到QQ
      platform = ShareSDK.getPlatform(QQ.NAME);
      shareParams = new Platform.ShareParams();
    }
    // This check comes after the platform lookup, so a lookup happens even when nothing is shared.
    if (template == null) {
      return;
    }
    shareParams.setShareType(Platform.SHARE_WEBPAGE);//分享网页类型
    // template, shareurl and sharepic are set only by a successful load, so nothing is shared
    // before that.
    shareParams.setTitle(template.getTitle());//title标题
    shareParams.setTitleUrl(shareurl);//点击跳转链接
    shareParams.setText(template.getDes());//text文本
    shareParams.setImageUrl(sharepic);//图片
    // The same shareurl serves as both the title link and the page link.
    shareParams.setUrl(shareurl);//链接
    shareParams.setSite("ExampleShop发现适装");//平台名称
    shareParams.setSiteUrl("http://www.shop.example");//平台网址
    // Each outcome sends its code to mHandler, which maps 1, 0 and -1 to the matching toast.
    platform.setPlatformActionListener(new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        mHandler.obtainMessage(1).sendToTarget();
      }

      @Override public void onError(Platform platform, int i, Throwable throwable) {
        // Errors are also printed to standard output before the error code is sent.
        System.out.println("-->");
        System.out.print(throwable);
        mHandler.obtainMessage(-1).sendToTarget();
      }

      @Override public void onCancel(Platform platform, int i) {
        mHandler.obtainMessage(0).sendToTarget();
      }
    });
    platform.share(shareParams);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the ImmersionBar set up in initSetting for this activity.
    ImmersionBar.with(this).destroy();
  }

  @Override public int getContentViewResId() {
    return R.layout.activity_template_detail;
  }

  @Override public boolean showToolBar() {
    return true;
  }

  @Override protected void getBundleExtras(Bundle extras) {
    // A missing key gives 0, which initSetting treats as having no id and closes the screen.
    template_id = extras.getInt("template_id", 0);
  }
}
