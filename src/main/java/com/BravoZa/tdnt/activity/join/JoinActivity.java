/*
 * Menu of eight tiles in three rows, each row's height set to a third of the screen width. Tiles
 * 1–4 open JoinpshrActivity with a type of 1–4 and a matching title; tiles 5 and 6 open
 * JoinfgActivity with type 1 (service provider) or 2 (supplier); tile 7 needs a login token before
 * it opens JoinsActivity; tile 8 opens JoingqActivity.
 */
package com.BravoZa.tdnt.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.activity.LoginActivity;
import com.BravoZa.tdnt.activity.MainActivity;
import com.BravoZa.tdnt.base.BaseActivity;
import com.BravoZa.tdnt.comon.App;
import com.gyf.barlibrary.ImmersionBar;

/***
 * 来加入 列表
 */
public class JoinActivity extends BaseActivity {



    /**
     * The three row containers, bound to the ids line, line1 and line3 in that order; only their
     * heights are changed.
     */
    @BindView(R.id.line)
    LinearLayout mLine1;
    @BindView(R.id.line1)
    LinearLayout mLine2;
    @BindView(R.id.line3)
    LinearLayout mLine3;


    @Override
    public int getContentViewResId() {
        return R.layout.activity_join;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initSetting() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarColor(R.color.colorPrimaryDark).init();
        setTitle("来加入");

//        按屏幕宽度设置每行高度
        mLine1.getLayoutParams().height = MainActivity.screenWidth / 3;
        // Integer division: a screen width of 1080 gives rows of 360, and 1081 also gives 360.
        mLine2.getLayoutParams().height = MainActivity.screenWidth / 3;
        mLine3.getLayoutParams().height = MainActivity.screenWidth / 3;

    }

    /**
     * One handler for all eight tiles; each case builds and starts its own intent.
     */
    @OnClick({R.id.join_layout_1, R.id.join_layout_2, R.id.join_layout_3, R.id.join_layout_4, R.id.join_layout_5, R.id.join_layout_6, R.id.join_layout_7, R.id.join_layout_8})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_layout_1: // 项目众筹

                // JoinpshrActivity gets a numeric type and the title for its screen.
                Intent joinpshr = new Intent(this, JoinpshrActivity.class);
                joinpshr.putExtra("type",1);
                joinpshr.putExtra("title","项目众筹");
                startActivity(joinpshr);
                break;
            case R.id.join_layout_2: //品牌商机

                joinpshr = new Intent(this, JoinpshrActivity.class);
                joinpshr.putExtra("type",2);
                joinpshr.putExtra("title","品牌商机");
                startActivity(joinpshr);
                break;
            case R.id.join_layout_3: //人才招聘


                joinpshr = new Intent(this, JoinpshrActivity.class);
                joinpshr.putExtra("type",3);
                joinpshr.putExtra("title","人才招聘");
                startActivity(joinpshr);
                break;
            case R.id.join_layout_4: //合作招募


                joinpshr = new Intent(this, JoinpshrActivity.class);
                joinpshr.putExtra("type",4);
                joinpshr.putExtra("title","合作招募");
                startActivity(joinpshr);
                break;
            case R.id.join_layout_5: //服务商推荐

                // JoinfgActivity reads only type, and picks its title and the brand field from it.
                Intent joinfg = new Intent(JoinActivity.this, JoinfgActivity.class);
                joinfg.putExtra("type", 1);
                startActivity(joinfg);
                break;
            case R.id.join_layout_6: //供应商推荐


                joinfg = new Intent(JoinActivity.this, JoinfgActivity.class);
                joinfg.putExtra("type", 2);
                startActivity(joinfg);
                break;
            case R.id.join_layout_7:

                // Logged in is judged here by a non-empty token; without one the user is sent to
                // login instead.
                if (TextUtils.isEmpty(App.getConfig().getToken())) {
                    toast("未登录");
                    startActivity(new Intent(JoinActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(JoinActivity.this, JoinsActivity.class));
                }
                break;
            case R.id.join_layout_8:


                startActivity(new Intent(JoinActivity.this, JoingqActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state after the activity's own teardown.
        ImmersionBar.with(this).destroy();
    }
}
