/*
 * Backs the appointment tab with a new, empty FrameLayout built from the host activity on each
 * view creation; it inflates no layout and loads no data.
 */
package com.BravoZa.tdnt.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 预约页的"预约"标签
 */
public class AppointFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
