/*
 * The WebView it builds becomes the fragment's whole view and is published through the static web
 * field so other code can load a URL into it.
 */
package com.BravoZa.tdnt.Fragment;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 商品的图文详情：GoodsFragment 取到详情地址后由 web 载入
 */
public class InfoFragment extends Fragment {
	public static WebView web;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		return web;
	}

	@Override
	public void onDestroyView() {
		// Destroys and clears web only while it is still this fragment's view, leaving another
		// instance's WebView in the shared static untouched.
		if (web != null && web == getView()) {
			web.destroy();
			web = null;
		}
		super.onDestroyView();
	}
}
