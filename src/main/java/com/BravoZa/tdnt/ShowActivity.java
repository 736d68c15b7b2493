/*
 * Switches between two fragments in one container through a radio group and points one button at a
 * matching screen. The field i records the selected tab: on 0 (show tab) the button opens
 * ShowPublicActivity with request 1, and on 1 (my tab) it opens EstablishActivity with request 2.
 * After recreation, fragments that the FragmentManager restored are found by the tags "show" and
 * "myshow" and replace the new instances. A result code of 1 for request 1 switches back to the
 * show tab.
 */
package com.BravoZa.tdnt;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.BravoZa.tdnt.Fragment.MyShowFragment;
import com.BravoZa.tdnt.Fragment.ShowFragment;

/**
 * 衣橱
 */
public class ShowActivity extends BaseActivity {

    RadioGroup radiogroup;
    FrameLayout layout;
    /**
     * Replaced in onCreate by a restored fragment tagged "show", if one exists, so the same
     * fragment is not added twice.
     */
    public ShowFragment showFragment = new ShowFragment();
    public MyShowFragment myShowFragment = new MyShowFragment();
    RadioButton show_radio, my_radio;
    LinearLayout showlayout;
    Button add_show;
    /**
     * Selected tab: 0 for show and 1 for my; the click listener reads it and the radio listener
     * sets it, together with the button text.
     */
    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showlayout = (LinearLayout) View.inflate(this, R.layout.activity_show_old, null);
        view.addView(showlayout);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        show_radio = (RadioButton) findViewById(R.id.show_radio);
        my_radio = (RadioButton) findViewById(R.id.my_radio);
        layout = (FrameLayout) findViewById(R.id.layout);
        add_show = (Button) findViewById(R.id.add_show);
        radiogroup.setOnCheckedChangeListener(listener);
        // Only a recreated activity looks up restored fragments; a fresh start keeps the instances
        // built with the fields.
        if (savedInstanceState != null) {
            if (getFragmentManager().findFragmentByTag("show") != null) {
                showFragment = (ShowFragment) getFragmentManager().findFragmentByTag("show");
            }
            if (getFragmentManager().findFragmentByTag("myshow") != null) {
                myShowFragment = (MyShowFragment) getFragmentManager().findFragmentByTag("myshow");
            }
        }
        FragmentTransaction ftranhp = getFragmentManager()
                .beginTransaction();
        if (!myShowFragment.isHidden()) {
            ftranhp.hide(myShowFragment);
        }
        if (showFragment.isAdded()) {
            ftranhp.show(showFragment);
        } else {
            // Added under the "show" tag so that findFragmentByTag can recover it after
            // recreation; the button label is set only on this branch.
            ftranhp.add(R.id.layout, showFragment, "show").show(showFragment);
            add_show.setText("我要秀");
        }
        ftranhp.commit();
        add_show.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picks the target screen from the current tab, with a request code that
            // onActivityResult checks.
            if (i == 0) {
                Intent intent = new Intent(ShowActivity.this, ShowPublicActivity.class);
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(ShowActivity.this, EstablishActivity.class);
                startActivityForResult(intent, 2);
            }

        }
    };
    /**
     * Each switch hides the other fragment and shows the chosen one, adding it to the container
     * under its tag on first use. Everything is committed in a single transaction.
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction ftranhp = getFragmentManager()
                    .beginTransaction();
            switch (checkedId) {
                case R.id.show_radio:
                    i = 0;
                    add_show.setText("我要秀");
                    if (!myShowFragment.isHidden()) {
                        ftranhp.hide(myShowFragment);
                    }
                    if (showFragment.isAdded()) {
                        ftranhp.show(showFragment);
                    } else {
                        ftranhp.add(R.id.layout, showFragment, "show").show(showFragment);
                    }
                    break;
                case R.id.my_radio:
                    i = 1;
                    add_show.setText("添加");
                    if (!showFragment.isHidden()) {
                        ftranhp.hide(showFragment);
                    }
                    if (myShowFragment.isAdded()) {
                        ftranhp.show(myShowFragment);
                    } else {
                        ftranhp.add(R.id.layout, myShowFragment, "myshow").show(myShowFragment);
                    }
                    break;

            }
            ftranhp.commit();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 1 acts. If show_radio was not already checked, checking
        // it fires the listener, which sets i to 0, relabels the button and shows the show
        // fragment.
        if (requestCode == 1 && resultCode == 1) {
            show_radio.setChecked(true);
        }
    }
}
