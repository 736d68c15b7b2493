/*
 * Runs a prize-wheel screen. When the screen becomes visible it fetches the remaining draw count
 * and the recent winners. A tap on the start button asks the server for a draw result before any
 * animation plays. A successful draw stores the returned angle and message, plays the looping
 * start rotation for two seconds, then swaps in a three-second slowing rotation that stops at that
 * angle; at the end it toasts the message, lowers the count and fetches it again. The isRunning
 * flag is shared by the click handler, the network callbacks and both animations so that only one
 * spin runs at a time, and a second button opens a dialog listing the user's own prizes.
 */
package com.BravoZa.tdnt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.api.CommonApi;
import com.BravoZa.tdnt.api.http.HttpHelper;
import com.BravoZa.tdnt.api.http.Result;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.BravoZa.tdnt.comon.ImageCrop;
import com.BravoZa.tdnt.comon.ImageLoader;
import com.BravoZa.tdnt.entity.DataList;
import com.BravoZa.tdnt.util.EncryptUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 饼图转动
 */
public class LuckyTurnActivity extends BaseActivity {

  /**
   * The view that actually turns; both the start and the stop animations are run on it.
   */
  @BindView(R.id.bg) ImageView mLuckyTurntable;
  @BindView(R.id.start) ImageView mLuckyStart;
  @BindView(R.id.balance) TextView mBalance;
  @BindView(R.id.operationLayout) LinearLayout mLinearLayout;
  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

  /**
   * mStartAnimation is loaded once from a resource and reused for every spin, while mEndAnimation
   * is rebuilt on each spin in endAnimation so it uses the latest degrees.
   */
  private Animation mStartAnimation;
  private Animation mEndAnimation;
  /**
   * True from the draw request until the stop animation ends; the click handler and startTurn
   * both refuse a second spin while it is set.
   */
  private boolean isRunning;
  /**
   * Draw count shown to the user. getTurnNum sets it from the server total, and it is lowered
   * locally after each spin. It starts at 0, so taps made before the first response are refused.
   */
  private int times = 0;
  /**
   * degrees and msg are filled from the draw response in getDegree and read by endAnimation when
   * the wheel stops; msg keeps its default text only until the first successful draw.
   */
  private int degrees = 0;
  private String msg = "抽奖成功!";

  @Override
  protected void getBundleExtras(Bundle extras) {

  }

  @Override
  public int getContentViewResId() {
    return R.layout.activity_circle_turntable;
  }

  @Override
  public boolean showToolBar() {
    return false;
  }

  @Override
  protected void initSetting() {
    ImmersionBar.with(this).transparentBar().init();

    mLuckyStart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Both checks run before any request is sent, so a tap while a draw is pending or
        // spinning, or with no draws left, only shows a toast.
        if (!isRunning) {

          if (times > 0) {
            // Set before the request so that repeated taps during the network round trip are
            // refused.
            isRunning = true;
            getDegree();
          } else {
            LuckyTurnActivity.this.toast("没有抽奖次数了");
          }
        } else {
          LuckyTurnActivity.this.toast("抽奖还未结束!");
        }
      }
    });
    findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Request for the user's own prizes, first page with at most 20 entries; the JSON text is
        // encrypted with EncryptUtil before it is sent.
        JSONObject params = new JSONObject();
        params.put("uid", App.getConfig().getUid());
        params.put("token", App.getConfig().getToken());
        params.put("type", 1);
        params.put("page", 1);
        params.put("limit", 20);
        HttpHelper.getInstance()
            .getService(CommonApi.class)
            .awardList(EncryptUtil.encryptTdnt(params.toJSONString()))
            .enqueue(new Callback<Result<DataList<JSONObject>>>() {
              @Override
              public void onResponse(Call<Result<DataList<JSONObject>>> call,
                  Response<Result<DataList<JSONObject>>> response) {

                if (response.body() != null) {
                  // The HTTP body carries the real payload as a string in getAlldata, so it is
                  // parsed a second time into the typed Result; a code of 1 is treated as success.
                  Result<DataList<JSONObject>> result =
                      JSON.parseObject(response.body().getAlldata(),
                          new TypeReference<Result<DataList<JSONObject>>>() {});

                  if (result.getCode() == 1) {
                    myAward(result.getData().getList());
                  }
                }
              }

              // A failed request shows nothing to the user.
              @Override public void onFailure(Call<Result<DataList<JSONObject>>> call, Throwable t) {

              }
            });
      }
    });
    // Its listener below does nothing. The switch to the stop animation is driven by the delayed
    // Handler post in startTurn, not by this animation ending.
    mStartAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);

    mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  /**
   * Shows the prize list in a dialog. Each row shows award_des and create_time, with the right
   * icon hidden, and the close button dismisses the dialog. The list is used as given, so an empty
   * list gives an empty dialog.
   */
  private void myAward(List<JSONObject> data) {
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_award, null, false);
    final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
    dialog.show();
    final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(
        new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_text, data) {
          @Override protected void convert(BaseViewHolder helper, JSONObject item) {
            helper.setGone(R.id.right_icon, false)
                .setText(R.id.text, item.getString("award_des"))
                .setVisible(R.id.text2, true)
                .setText(R.id.text2, item.getString("create_time"));
          }
        });
    view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Refreshes the remaining draw count and the recent-winners list. Without a positive uid it
   * opens the login screen instead and closes, so coming back from login does not reopen it.
   */
  private void getTurnNum() {
    // A uid of zero or below is treated as not logged in.
    if (App.getConfig().getUid() <= 0) {
      toast("未登录");
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    } else {
      JSONObject params = new JSONObject();
      params.put("uid", App.getConfig().getUid());
      params.put("token", App.getConfig().getToken());
      params.put("type", 1);
      HttpHelper.getInstance()
          .getService(CommonApi.class)
          .getTimes(EncryptUtil.encryptTdnt(params.toJSONString()))
          .enqueue(new Callback<Result<DataList<JSONObject>>>() {
            @Override public void onResponse(Call<Result<DataList<JSONObject>>> call,
                Response<Result<DataList<JSONObject>>> response) {
              if (response.body() != null) {
                Result<DataList<JSONObject>> result = JSON.parseObject(response.body().getAlldata(),
                    new TypeReference<Result<DataList<JSONObject>>>() {});
                if (result.getCode() == 1) {
                  // The server total becomes the local count and overwrites any decrement made
                  // after a spin.
                  times = result.getData().getTotal();
                  mBalance.setText("您还有" + times + "次抽奖机会");
                  // The winners panel is shown only when the list has entries; each refresh sets a
                  // new layout manager and adapter.
                  if (result.getData().getList().size() > 0) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                        LuckyTurnActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setAdapter(
                        new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_text,
                            result.getData().getList()) {
                          @Override protected void convert(BaseViewHolder helper, JSONObject item) {
                            helper.setGone(R.id.right_icon, false)
                                .setVisible(R.id.image, true)
                                .setText(R.id.text, item.getString("award_des"));
                            // Rows without an avatar use a bundled image; otherwise the avatar URL
                            // goes through ImageCrop at 128 by 128 before loading.
                            if (TextUtils.isEmpty(item.getString("avatar"))) {
                              ((ImageView) helper.getView(R.id.image)).setImageResource(
                                  R.mipmap.icon_avatar_2x);
                            } else {
                              ImageLoader.load(ImageCrop.getImageUrl(item.getString("avatar"), 128,
                                  128, 1), (ImageView) helper.getView(R.id.image));
                            }
                          }
                        });
                  } else {
                    mLinearLayout.setVisibility(View.GONE);
                  }
                } else {
                  toast(result.getMsg());
                }
              }
            }

            @Override
            public void onFailure(Call<Result<DataList<JSONObject>>> call, Throwable t) {

            }
          });
    }
  }

  /**
   * Asks the server for a draw result. Only a code of 1 starts the spin; any other code toasts the
   * server message. A null body or a failed request just clears isRunning, so the button works
   * again.
   */
  private void getDegree() {
    JSONObject params = new JSONObject();
    params.put("uid", App.getConfig().getUid());
    params.put("token", App.getConfig().getToken());
    params.put("type", 1);
    HttpHelper.getInstance()
        .getService(CommonApi.class)
        .getAward(EncryptUtil.encryptTdnt(params.toJSONString()))
        .enqueue(new Callback<Result<JSONObject>>() {
          @Override public void onResponse(Call<Result<JSONObject>> call,
              Response<Result<JSONObject>> response) {
            isRunning = false; // startTurn sets it again for the spin
            if (response.body() != null) {
              Result<JSONObject> result = JSON.parseObject(response.body().getAlldata(),
                  new TypeReference<Result<JSONObject>>() {});
              if (result.getCode() == 1) {
                // Example: degrees of 90 makes endAnimation turn the wheel from 0 to 630 degrees.
                degrees = result.getData().getIntValue("degrees");
                msg = "恭喜您," + result.getData().getString("msg");
                startTurn();
              } else {
                toast(result.getMsg());
              }
            }
          }

          @Override
          public void onFailure(Call<Result<JSONObject>> call, Throwable t) {
            isRunning = false;
          }
        });
  }

  /**
   * Plays the looping start rotation and, 2000 ms later, replaces it with the stop rotation. Any
   * earlier stop animation is cancelled before the new spin begins. The else branch refuses a call
   * made while isRunning is still set.
   */
  private void startTurn() {
    if (!isRunning) { // 如果没动画，则启动动画
      isRunning = true; // 置为true

      mStartAnimation.reset(); // 重置上一次的动画
      mLuckyTurntable.startAnimation(mStartAnimation);

      // 取消上一次的结束动画
      if (mEndAnimation != null) {
        mEndAnimation.cancel();
      }

      // The Handler is created on the UI thread, so endAnimation runs there as well; the 2000 ms
      // delay is how long the start rotation plays.
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          endAnimation();
        }
      }, 2000);
    } else {
      toast("抽奖还未结束!");
    }
  }

  /**
   * Turns the wheel around its own centre from 0 to 720 minus degrees over 3000 ms, slowing down
   * as it goes, and fillAfter keeps the wheel at the final angle. Starting it on the view replaces
   * the start rotation, which is then cancelled.
   */
  private void endAnimation() {
    // 设置为相对于自身一半的位置
    mEndAnimation = new RotateAnimation(0, 720 - degrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    mEndAnimation.setDuration(3000); // 持续三秒钟
    mEndAnimation.setRepeatCount(0); // 不重复！
    mEndAnimation.setFillAfter(true);
    mEndAnimation.setInterpolator(new DecelerateInterpolator());
    mEndAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Cleared first so the user can spin again as soon as the result is shown.
        isRunning = false;

        LuckyTurnActivity.this.toast(msg);
        // The local decrement gives immediate feedback and is kept at zero or above. getTurnNum
        // then replaces it with the server value.
        times--;
        if (times < 0) times = 0;
        mBalance.setText("您还有" + times + "次抽奖机会");
        getTurnNum();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    mLuckyTurntable.startAnimation(mEndAnimation);
    mStartAnimation.cancel(); // 把一开始的动画清理掉
  }

  private void stopAnimation() {
    if (isRunning) {
      mStartAnimation.cancel();
      mLuckyTurntable.clearAnimation();

      isRunning = false;
    }
  }

  //当界面可见时
  @Override
  protected void onStart() {
    super.onStart();
    // Reloads the draw count every time the screen becomes visible.
    getTurnNum();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the ImmersionBar state set up in initSetting.
    ImmersionBar.with(this).destroy();
  }
}
