/*
 * Hosts three fragments in one container and shows exactly one of them, chosen by a radio group,
 * using hide and show so that the fragments that are not visible stay added. After a recreation,
 * the field instances are replaced by the ones the fragment manager restored under the tags
 * "recomm", "like" and "new", so the same tag is not added twice. selectedTab records the chosen
 * tab, and onResume re-checks its button and applies the same hide/show again. Back must be
 * pressed twice within two seconds to finish.
 */
package com.BravoZa.tdnt;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.BravoZa.tdnt.Fragment.LikeFragment;
import com.BravoZa.tdnt.Fragment.NewFragment;
import com.BravoZa.tdnt.Fragment.RecommFragment;

public class ExclusiveActivity extends Activity {
	RadioGroup radiogroup;	
	RadioButton recomm_exclu,like_exclu,new_exclu;
	FrameLayout layout;
	LikeFragment likefragment=new LikeFragment();
	NewFragment newfragment=new NewFragment();
	RecommFragment recommfragment=new RecommFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exclusive);
		radiogroup=(RadioGroup) findViewById(R.id.radiogroup);
		recomm_exclu=(RadioButton) findViewById(R.id.recomm_exclu);
		like_exclu=(RadioButton) findViewById(R.id.like_exclu);
		new_exclu=(RadioButton) findViewById(R.id.new_exclu);
		layout=(FrameLayout) findViewById(R.id.layout);
		// Only a recreated activity can already have tagged fragments; without this lookup, the
		// new field instances would not be added, and adding them would put a second copy on top
		// of the restored one.
		if (savedInstanceState != null) {
			if (getFragmentManager().findFragmentByTag("recomm") != null) {
				recommfragment=(RecommFragment) getFragmentManager().findFragmentByTag("recomm");
			}
			if (getFragmentManager().findFragmentByTag("like") != null) {
				likefragment=(LikeFragment) getFragmentManager().findFragmentByTag("like");
			}
			if (getFragmentManager().findFragmentByTag("new") != null) {
				newfragment=(NewFragment) getFragmentManager().findFragmentByTag("new");
			}
		}

		radiogroup.setOnCheckedChangeListener(listener);
	}
	// 1: recommended, 2: liked, 3: new
	int selectedTab=1;
	/**
	 * Each case hides the other two fragments and then shows the chosen one, or adds it under its
	 * tag if it is not added yet; selectedTab keeps the choice for onResume.
	 */
	RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			FragmentTransaction ftranhp = getFragmentManager().beginTransaction();
			switch (checkedId) {
			case R.id.recomm_exclu:
				selectedTab=1;
				if(!newfragment.isHidden()){
					ftranhp.hide(newfragment);
				}
				if(!likefragment.isHidden()){
					ftranhp.hide(likefragment);
				}
				if (recommfragment.isAdded()) {
					ftranhp.show(recommfragment);
				} else {
					ftranhp.add(R.id.layout,recommfragment,"recomm").show(recommfragment);
				}
				break;
			case R.id.like_exclu:
				selectedTab=2;
				if(!newfragment.isHidden()){
					ftranhp.hide(newfragment);
				}
				if(!recommfragment.isHidden()){
					ftranhp.hide(recommfragment);
				}
				if (likefragment.isAdded()) {
					ftranhp.show(likefragment);
				} else {
					ftranhp.add(R.id.layout,likefragment,"like").show(likefragment);
				}
				break;
			case R.id.new_exclu:
				selectedTab=3;
				if(!likefragment.isHidden()){
					ftranhp.hide(likefragment);
				}
				if(!recommfragment.isHidden()){
					ftranhp.hide(recommfragment);
				}
				if (newfragment.isAdded()) {
					ftranhp.show(newfragment);
				} else {
					ftranhp.add(R.id.layout,newfragment,"new").show(newfragment);
				}
				break;
			}
			ftranhp.commit();                                    
			// onResume 里 setChecked 也会走到这里，先执行完，免得 onResume 再把同一个 fragment 加一次
			getFragmentManager().executePendingTransactions();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		FragmentTransaction ftranhp = getFragmentManager().beginTransaction();
		// Re-applies the saved tab. The isAdded checks rely on the listener's transaction having
		// run already, so that a fragment added there is shown here rather than added a second
		// time.
		if(selectedTab==1){
			recomm_exclu.setChecked(true);
			if(!newfragment.isHidden()){
				ftranhp.hide(newfragment);
			}
			if(!likefragment.isHidden()){
				ftranhp.hide(likefragment);
			}
			if (recommfragment.isAdded()) {
				ftranhp.show(recommfragment);
			} else {
				ftranhp.add(R.id.layout,recommfragment,"recomm").show(recommfragment);
			}
		}else if(selectedTab==2){
			like_exclu.setChecked(true);
			if(!newfragment.isHidden()){
				ftranhp.hide(newfragment);
			}
			if(!recommfragment.isHidden()){
				ftranhp.hide(recommfragment);
			}
			if (likefragment.isAdded()) {
				ftranhp.show(likefragment);
			} else {
				ftranhp.add(R.id.layout,likefragment,"like").show(likefragment);
			}
		}else if(selectedTab==3){
			new_exclu.setChecked(true);
			if(!likefragment.isHidden()){
				ftranhp.hide(likefragment);
			}
			if(!recommfragment.isHidden()){
				ftranhp.hide(recommfragment);
			}
			if (newfragment.isAdded()) {
				ftranhp.show(newfragment);
			} else {
				ftranhp.add(R.id.layout,newfragment,"new").show(newfragment);
			}
		}
		ftranhp.commit();    
	}
	//退出
	private long mExitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mExitTime starts at 0, so the first back press always shows the toast. For a press at
		// time t followed by another at t+1500 ms, the activity finishes; a second press at t+2500
		// ms only shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(ExclusiveActivity.this, "再按一次返回桌面", Toast.LENGTH_SHORT)
				.show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default finish does not happen on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
