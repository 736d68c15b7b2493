package com.BravoZa.tdnt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.BravoZa.tdnt.Fragment.EvaluateFragment;
import com.BravoZa.tdnt.Fragment.GoodsFragment;
import com.BravoZa.tdnt.Fragment.InfoFragment;

/**
 * 旧版商品详情：按商品 id（touid）显示 商品 / 详情 / 评价 三页（GoodsFragment、InfoFragment、EvaluateFragment 读 id）
 */
public class GoodsInfoActivity extends FragmentActivity {
	public static String id;
	Fragment[] fragments = { new GoodsFragment(), new InfoFragment(), new EvaluateFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getExtras().getString("touid");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		RadioGroup tabs = new RadioGroup(this);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		String[] names = { "商品", "详情", "评价" };
		for (int i = 0; i < names.length; i++) {
			RadioButton tab = new RadioButton(this);
			tab.setId(i + 1);
			tab.setText(names[i]);
			tab.setTextColor(Color.BLACK);
			tabs.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(tabs);
		FrameLayout layout = new FrameLayout(this);
		layout.setId(R.id.layout);
		root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// 三页一起加上（商品页取到数据后要往详情页的 web 里载入地址），只显示选中的一页
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout, fragments[0], "page0").add(R.id.layout, fragments[1], "page1")
					.hide(fragments[1]).add(R.id.layout, fragments[2], "page2").hide(fragments[2]).commitNow();
		} else {
			for (int i = 0; i < fragments.length; i++) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + i);
				if (restored != null) {
					fragments[i] = restored;
				}
			}
		}
		tabs.check(1);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				for (int i = 0; i < fragments.length; i++) {
					if (i == checkedId - 1) {
						ft.show(fragments[i]);
					} else {
						ft.hide(fragments[i]);
					}
				}
				ft.commit();
			}
		});
	}
}
