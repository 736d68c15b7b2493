package com.BravoZa.tdnt.Base;

import android.app.Application;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在页面之间传递选中的数据
 */
public class MyApplication extends Application {

	private ArrayList<String> arraylist = new ArrayList<String>();
	private ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String, String>>();
	private JSONArray jsonArray = new JSONArray();

	public ArrayList<String> getArraylist() {
		return arraylist;
	}

	public void setArraylist(ArrayList<String> arraylist) {
		this.arraylist = arraylist;
	}

	public ArrayList<HashMap<String, String>> getItemlist() {
		return itemlist;
	}

	public void setItemlist(ArrayList<HashMap<String, String>> itemlist) {
		this.itemlist = itemlist;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}
}
