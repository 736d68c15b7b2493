/*
 * Shows a two-column, pull-to-refresh product grid filled by an encrypted POST to
 * /goods/list.html, filtered by audience radio group, brand, category and subcategory, sort order,
 * color, price and keyword. Picking a brand, sort, category or audience, searching, or confirming
 * the filter dialog writes one of the String id fields and calls listdata. listdata resets to page
 * 1, rebuilds the grid and refills the brand, category, sort, color and price option lists from
 * the same response, and the popups and filter dialog then offer those options. Pulling up runs
 * moreload, which requests the next page and appends it to the shared itemlist. Requests and
 * responses are JSON wrapped by StringUtils.DES and Base64 in a single alldata field.
 */
package com.BravoZa.tdnt.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.CategoryListAdapter;
import com.BravoZa.tdnt.Adapter.LikeAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.FlowRadioGroup.FlowRadioGroup;
import com.BravoZa.tdnt.MainActivity;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener both for the audience radio group and for every clickable view it wires,
 * including the two buttons inside the filter dialog, all routed by view id in onClick.
 */
public class NewFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * The popup most recently opened; each popup method replaces it, and the item handlers and
	 * hander dismiss whichever one it points to.
	 */
	private PopupWindow mPopWin;
	View view;
	RadioGroup radio_sex;
	RadioButton man_radio, woman_radio, boy_radio, girl_radio, family_radio,
			all_radio;
	TextView brand, category, filter, sort;
	String sex_id = "1";//1男士 2女士 3男童 4女童 5亲子 0全部
	String category_id = "";
	String erji_id = "";
	String brand_id = "";
	String color_id = "";
	String price_id = "";
	String sort_id = "";
	String key = "";//关键字
	LinearLayout choose_layout;
	/**
	 * Option lists rebuilt on every state-1 listdata response; each map holds "name" plus an id
	 * key ("brand_id", "category_id" or "sort_id") that is read back by position when the user
	 * picks a row.
	 */
	private ArrayList<HashMap<String, String>> branditemList;
	private ArrayList<HashMap<String, String>> categoryitemList;
	/**
	 * Subcategory rows of the clicked category, rebuilt on each category click and read by
	 * position in the childList click handler.
	 */
	private ArrayList<HashMap<String, String>> childitemList;
	private ArrayList<HashMap<String, String>> sortitemlist;
	ListView brandlist;
	/**
	 * Raw catelist array kept alongside categoryitemList; both are filled in the same order, so
	 * one row position indexes either, which is how the category popup finds a row's nested
	 * "list".
	 */
	JSONArray categoryList;
	private ListView childList;
	private FrameLayout flChild;
	LinearLayout layout;
	/**
	 * Screen height in pixels, read once when the view is created and used to size the drop-down
	 * popups.
	 */
	int height;
	PullToRefreshGridView pullgridview;
	GridView mGridView;
	/**
	 * Product rows shown through likeAdapter, each with "id", "cover", "price" and "name";
	 * listdata clears and refills it, while moreload appends to it.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	/**
	 * Last decrypted response, overwritten by both listdata and moreload.
	 */
	JSONObject object;
	LikeAdapter likeAdapter;
	ListView sort_list;
	JSONArray sortarraylist;
	EditText keyword_edit;
	Button search_btn;
	RelativeLayout hint_layout, relat_bg_layout;
	Dialog progressDialog;
	AlertDialog dialog1;
	/**
	 * Color and price options from the latest state-1 listdata response; the filter dialog builds
	 * one radio button per entry with the entry's index as its id, and the two group listeners use
	 * that id to find the entry again.
	 */
	JSONArray colorlist, pricelist;
	RadioButton colorbutton, pricebutton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_new_fragment, container,
				false);
		brand = (TextView) view.findViewById(R.id.brand);
		category = (TextView) view.findViewById(R.id.category);
		radio_sex = (RadioGroup) view.findViewById(R.id.radio_sex);
		man_radio = (RadioButton) view.findViewById(R.id.man_radio);
		woman_radio = (RadioButton) view.findViewById(R.id.woman_radio);
		boy_radio = (RadioButton) view.findViewById(R.id.boy_radio);
		girl_radio = (RadioButton) view.findViewById(R.id.girl_radio);
		family_radio = (RadioButton) view.findViewById(R.id.family_radio);
		all_radio = (RadioButton) view.findViewById(R.id.all_radio);
		filter = (TextView) view.findViewById(R.id.filter);
		sort = (TextView) view.findViewById(R.id.sort);
		hint_layout = (RelativeLayout) view.findViewById(R.id.hint_layout);
		relat_bg_layout = (RelativeLayout) view
				.findViewById(R.id.relat_bg_layout);
		branditemList = new ArrayList<HashMap<String, String>>();
		categoryitemList = new ArrayList<HashMap<String, String>>();
		sortitemlist = new ArrayList<HashMap<String, String>>();
		// The listener is registered before all_radio is checked, so that check fires
		// onCheckedChanged, which sets sex_id to "0" and issues the first listdata request;
		// swapping the two calls would leave the grid empty until the user picks an audience.
		radio_sex.setOnCheckedChangeListener(this);
		all_radio.setChecked(true);
		choose_layout = (LinearLayout) view.findViewById(R.id.choose_layout);
		keyword_edit = (EditText) view.findViewById(R.id.keyword_edit);
		search_btn = (Button) view.findViewById(R.id.search_btn);
		brand.setOnClickListener(this);
		category.setOnClickListener(this);
		filter.setOnClickListener(this);
		sort.setOnClickListener(this);
		relat_bg_layout.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		WindowManager wm = getActivity().getWindowManager();

		// Uses the older Display.getHeight, giving the screen height in pixels; the popups
		// subtract a fixed offset from it.
		height = wm.getDefaultDisplay().getHeight();
		pullgridview = (PullToRefreshGridView) view
				.findViewById(R.id.pullgridview);
		mGridView = pullgridview.getRefreshableView();

		itemlist = new ArrayList<HashMap<String, String>>();
		pullgridview.setPullLoadEnabled(true);
		pullgridview.setScrollLoadEnabled(true);
		// Both callbacks stamp the header through setLastUpdateTime when a load starts, not when
		// its reply arrives.
		pullgridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						// Pull-down reloads from page 1 through listdata, which also resets
						// current_page; that request's onFinish closes the refresh header.
						current_page = 1;
						listdata();
						setLastUpdateTime();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up fetches the next page and appends it; moreload's onFinish
						// completes the footer.
						new moreload().execute();
						setLastUpdateTime();
					}
				});
		return view;
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullgridview.setLastUpdatedLabel(text);
	}

	/**
	 * Returns "" for a zero timestamp; otherwise formats month-day and hour:minute in the default
	 * locale and time zone, creating a new SimpleDateFormat on each call.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Opens the brand list as a drop-down under choose_layout; the popup's height is the passed
	 * screen height minus 450 pixels, e.g. 1920 gives 1470. The popup_category layout also holds a
	 * subcategory pane, which stays invisible here because brands have no children.
	 */
	private void showbrandPopup(int width, int height) {
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_category, null);
		brandlist = (ListView) layout.findViewById(R.id.rootcategory);
		CategoryListAdapter cla = new CategoryListAdapter(getActivity(),
				branditemList);
		brandlist.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		mPopWin = new PopupWindow(layout, width, height - 450, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		brandlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Picking a brand stores its brand_id, shows its name on the brand tab and
						// reloads page 1 with the other filters unchanged.
						HashMap<String, String> hashMap = branditemList
								.get(position);
						if (mPopWin != null) {
							mPopWin.dismiss();
						}
						brand.setText(hashMap.get("name"));
						brand_id = hashMap.get("brand_id");
						listdata();
					}

				});
	}

	/**
	 * Follows the brand popup's pattern with sortitemlist and the sort_pupo layout; a chosen row
	 * stores its sort_id, retitles the sort tab and reloads page 1.
	 */
	private void showsortpopup(int width, int height) {
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.sort_pupo, null);
		sort_list = (ListView) layout.findViewById(R.id.sort_list);
		CategoryListAdapter cla = new CategoryListAdapter(getActivity(),
				sortitemlist);
		sort_list.setAdapter(cla);
		cla.notifyDataSetChanged();

		mPopWin = new PopupWindow(layout, width, height - 450, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		sort_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						HashMap<String, String> hashMap = sortitemlist
								.get(position);
						if (mPopWin != null) {
							mPopWin.dismiss();
						}
						sort.setText(hashMap.get("name"));
						sort_id = hashMap.get("sort_id");
						listdata();
					}

				});
	}

	/**
	 * Loads page 1 for the current filters. On a state-1 reply it replaces the grid's items,
	 * rebuilds the brand, category and sort lists, stores colorlist and pricelist for the filter
	 * dialog, and swaps the search controls for relat_bg_layout; any other state shows the
	 * server's msg as a toast. A reply without an alldata key changes nothing.
	 */
	private void listdata() {
		// Paging restarts here so that a later moreload asks for page 2.
		current_page = 1;
		JSONObject jsonObj = new JSONObject();
		// 提交json数据到服务器，需要加密

		try {
			// uid, token and storeid are read from static fields on MainActivity; filter ids are
			// sent as strings, and an empty string is sent as-is for a filter that was never
			// chosen or was cleared.
			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("protype", sex_id);
			jsonObj.put("page", 1);
			jsonObj.put("storeid", MainActivity.storeid);
			jsonObj.put("categoryid", category_id);
			jsonObj.put("subcatid", erji_id);
			jsonObj.put("bid", brand_id);
			jsonObj.put("color", color_id);
			jsonObj.put("price", price_id);
			jsonObj.put("sort_id", sort_id);
			jsonObj.put("key", key);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();

		// The whole request is one form field: the JSON text's bytes in the platform default
		// charset, encrypted by StringUtils.DES and then Base64-encoded.
		params.put("alldata",
				Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString()
						.getBytes())));

		AsyncHttpClient client = new AsyncHttpClient();
		// A new AsyncHttpClient is made per call; the handler methods below are the callbacks for
		// this one POST.
		client.post(Base.url + "/goods/list.html", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {

						// A fresh progress dialog is built at each request start and stored in
						// progressDialog, which onFinish dismisses.
						progressDialog = new Dialog(getActivity(),
								R.style.progress_dialog);
						progressDialog.setContentView(R.layout.dialog);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						TextView msg = (TextView) progressDialog
								.findViewById(R.id.id_tv_loadingmsg);
						msg.setText("拼命加载中...");
						progressDialog.show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject datas) {
						super.onSuccess(statusCode, headers, datas);
						try {
							// Reverses the request encoding: Base64-decode alldata, DES-decrypt it
							// to text, then parse that text as the response object.
							if (datas.has("alldata")) {
								String realContent = datas.getString("alldata");
								byte[] de = Base64.decode(realContent);
								realContent = StringUtils.DES.decrypt(de);
								object = new JSONObject(realContent);
								int status = object.getInt("state");
								if (status == 1) {
									hint_layout.setVisibility(View.GONE);
									keyword_edit.setVisibility(View.GONE);
									search_btn.setVisibility(View.GONE);
									relat_bg_layout.setVisibility(View.VISIBLE);

									// itemlist only holds rows once an adapter exists, so a
									// non-empty list means likeAdapter is set; clearing and
									// notifying it empties the visible grid before the new rows go
									// in.
									if (itemlist.size() > 0) {
										itemlist.clear();
										likeAdapter.notifyDataSetChanged();
									}
									// All three option lists are rebuilt from this reply, so
									// popups opened later show the options returned with the
									// latest listing.
									branditemList.clear();
									categoryitemList.clear();
									sortitemlist.clear();
									// Each brand's brandmaintain_id is stored under "brand_id",
									// the key the brand popup reads back; any missing key throws
									// JSONException, which skips the rest of this handler.
									JSONArray missionlist = object
											.getJSONObject("data")
											.getJSONArray("brandlist");

									for (int i = 0; i < missionlist.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject ject = (JSONObject) missionlist
												.get(i);

										String brand_id = ject
												.getString("brandmaintain_id");
										String brand_name = ject
												.getString("name");
										map.put("brand_id", brand_id);
										map.put("name", brand_name);
										branditemList.add(map);
									}

									// catelist is kept whole in categoryList because each entry's
									// nested "list" of subcategories is read later by position in
									// the category popup.
									categoryList = object.getJSONObject("data").getJSONArray("catelist");
									for (int i = 0; i < categoryList.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject ject = (JSONObject) categoryList
												.get(i);

										String category_id = ject
												.getString("category_id");
										String category_name = ject
												.getString("name");
										map.put("category_id", category_id);
										map.put("name", category_name);
										categoryitemList.add(map);
									}
									sortarraylist = object
											.getJSONObject("data")
											.getJSONArray("sortlist");
									Log.i("yanshao", "sortarraylist="
											+ sortarraylist);
									for (int i = 0; i < sortarraylist.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject ject = (JSONObject) sortarraylist
												.get(i);

										String sort_id = ject
												.getString("sort_id");
										String name = ject.getString("name");
										map.put("sort_id", sort_id);
										map.put("name", name);
										sortitemlist.add(map);
									}
									// Rows store goodsbase_id as "id" and vip_price as "price"; an
									// empty prolist leaves the grid empty and shows hint_layout
									// instead.
									JSONArray jsonArray = object
											.getJSONObject("data")
											.getJSONArray("prolist");
									if (jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											HashMap<String, String> map = new HashMap<String, String>();
											JSONObject ject = (JSONObject) jsonArray
													.get(i);
											String id = ject
													.getString("goodsbase_id");
											String name = ject
													.getString("name");
											String price = ject
													.getString("vip_price");
											String cover = ject
													.getString("cover");
											map.put("id", id);
											map.put("cover", cover);
											map.put("price", price);
											map.put("name", name);
											itemlist.add(map);
										}

									} else {
										hint_layout.setVisibility(View.VISIBLE);
									}
									// A new LikeAdapter is attached on every page-1 load; moreload
									// reuses it, so appended pages land in the same itemlist.
									likeAdapter = new LikeAdapter(
											getActivity(), itemlist);
									mGridView.setNumColumns(2);
									mGridView.setHorizontalSpacing(20);
									mGridView.setVerticalSpacing(20);

									mGridView.setAdapter(likeAdapter);
									// Set only here, so the filter dialog shows no buttons until a
									// state-1 listdata reply has arrived.
									colorlist = object.getJSONObject("data")
											.getJSONArray("colorlist");
									pricelist = object.getJSONObject("data")
											.getJSONArray("pricelist");
								} else {
									String msg = object.getString("msg");
									Base.showToast(getActivity(), msg, 1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONArray response) {
						// 返回数据是个JSON数组
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

					}

					// Only this failure variant shows a toast; the other two failure overrides
					// just defer to the superclass.
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// 返回网络文字错误和信息提示
						Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
					}

					// Runs after success or failure: closes the dialog built in onStart and ends
					// the pull-down header, even when the load was not started by a pull.
					@Override
					public void onFinish() {
						progressDialog.dismiss();
						pullgridview.onPullDownRefreshComplete();
					}
				});

	}

	/**
	 * Page last loaded; listdata and audience changes reset it to 1, and moreload moves it forward
	 * only after a state-1 reply.
	 */
	int current_page = 1;
	/**
	 * Message 1 is sent when the category popup's first row is picked: it clears category_id and
	 * reloads page 1, but only when a popup has been shown; message 0 does nothing. Queuing the
	 * message runs this work after the click callback returns rather than inside it.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					break;
				case 1:
					if (mPopWin != null) {
						mPopWin.dismiss();
						category_id = "";
						listdata();
					}
					break;
			}
		}
	};

	/**
	 * Each audience button sets its sex_id and resets every other filter, the keyword, the paging
	 * and the three tab labels before reloading, so switching audience always starts from an
	 * unfiltered page 1; any other id falls to default and does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 选择性别
		switch (checkedId) {
			case R.id.man_radio:
				sex_id = "1";
				color_id = "";
				price_id = "";
				category_id = "";
				erji_id = "";
				sort_id = "";
				brand_id = "";
				key = "";
				current_page = 1;
				brand.setText("品牌");
				category.setText("类别");
				sort.setText("默认排序");
				listdata();
				break;
			case R.id.woman_radio:
				sex_id = "2";
				category_id = "";
				erji_id = "";
				color_id = "";
				price_id = "";
				sort_id = "";
				brand_id = "";
				key = "";
				current_page = 1;
				brand.setText("品牌");
				sort.setText("默认排序");
				category.setText("类别");
				listdata();
				break;

			case R.id.boy_radio:
				sex_id = "3";
				category_id = "";
				erji_id = "";
				color_id = "";
				price_id = "";
				sort_id = "";
				brand_id = "";
				key = "";
				current_page = 1;
				brand.setText("品牌");
				sort.setText("默认排序");
				category.setText("类别");
				listdata();
				break;

			case R.id.girl_radio:
				sex_id = "4";
				category_id = "";
				erji_id = "";
				color_id = "";
				price_id = "";
				sort_id = "";
				brand_id = "";
				key = "";
				current_page = 1;
				brand.setText("品牌");
				sort.setText("默认排序");
				category.setText("类别");
				listdata();
				break;
			case R.id.family_radio:
				sex_id = "5";
				color_id = "";
				price_id = "";
				category_id = "";
				erji_id = "";
				sort_id = "";
				brand_id = "";
				key = "";
				current_page = 1;
				brand.setText("品牌");
				sort.setText("默认排序");
				category.setText("类别");
				listdata();
				break;

			case R.id.all_radio:
				sex_id = "0";
				color_id = "";
				price_id = "";
				category_id = "";
				erji_id = "";
				sort_id = "";
				brand_id = "";
				key = "";
				current_page = 1;
				brand.setText("品牌");
				category.setText("类别");
				sort.setText("默认排序");
				listdata();
				break;

			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.brand:
				// Popups take choose_layout's current width so they line up with the filter bar.
				showbrandPopup(choose_layout.getWidth(), height);
				break;
			case R.id.category:
				showcategorypopup(choose_layout.getWidth(), height);
				break;
			case R.id.sort:
				showsortpopup(choose_layout.getWidth(), height);
				break;
			case R.id.filter:
				try {
					showfilterdialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// The keyword is sent as typed, an empty string included, and stays in effect for
			// later pages until an audience change clears it.
			case R.id.search_btn:
				key = keyword_edit.getText().toString();
				listdata();
				break;
			// Tapping relat_bg_layout brings back the keyword field and search button; the next
			// state-1 listdata reply hides them again.
			case R.id.relat_bg_layout:
				keyword_edit.setVisibility(View.VISIBLE);
				search_btn.setVisibility(View.VISIBLE);
				relat_bg_layout.setVisibility(View.GONE);
				break;
			case R.id.colse_filter:
				dialog1.dismiss();
				break;
			// Applies the color_id and price_id chosen in the dialog's radio groups by reloading
			// page 1; closing with colse_filter keeps those ids but does not reload.
			case R.id.filer_btn:
				dialog1.dismiss();
				listdata();
				break;
			default:
				break;
		}
	}

	/**
	 * Two-level category drop-down: the left list shows categoryitemList and the right pane shows
	 * subcategories of the clicked row. Its height is screen height minus 430, e.g. 1920 gives
	 * 1490.
	 */
	private void showcategorypopup(int width, int height) {
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_category, null);
		brandlist = (ListView) layout.findViewById(R.id.rootcategory);
		CategoryListAdapter cla = new CategoryListAdapter(getActivity(),
				categoryitemList);
		brandlist.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		mPopWin = new PopupWindow(layout, width, height - 430, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(choose_layout, 5, 1);
		mPopWin.update();
		brandlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Rows after the first set category_id at once and clear erji_id, then either show
				// the subcategories or, when the row has none, close the popup and reload with the
				// category alone.
				if (position != 0) {
					childitemList = new ArrayList<HashMap<String, String>>();
					flChild.setVisibility(View.VISIBLE);
					category_id = categoryitemList.get(position).get(
							"category_id");
					erji_id = "";
					try {
						// Indexes categoryList with the same position as categoryitemList, relying
						// on both being built in order from catelist; an entry without a "list"
						// array throws JSONException, which is logged and leaves the popup open.
						JSONArray chidarray = categoryList.getJSONObject(
								position).getJSONArray("list");
						if (chidarray.length() > 0) {
							for (int i = 0; i < chidarray.length(); i++) {
								HashMap<String, String> items = new HashMap<String, String>();
								JSONObject cahObject = chidarray
										.getJSONObject(i);
								items.put("name", cahObject.getString("name"));
								items.put("category_id",
										cahObject.getString("category_id"));
								childitemList.add(items);
							}
							CategoryListAdapter childcla = new CategoryListAdapter(
									getActivity(), childitemList);
							childList.setAdapter(childcla);
							childcla.notifyDataSetChanged();
						} else {
							if (mPopWin != null) {
								mPopWin.dismiss();
							}
							category.setText(categoryitemList.get(position).get(
									"name"));
							listdata();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (mPopWin != null) {
						mPopWin.dismiss();
					}
					category.setText(categoryitemList.get(position).get("name"));
					erji_id = "";
					// The first row only relabels the tab and clears erji_id here; clearing
					// category_id and reloading happen when hander handles message 1.
					hander.sendEmptyMessage(1);
				}
			}

		});

		// A subcategory pick keeps the parent's category_id and sends the subcategory's own
		// category_id as erji_id.
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HashMap<String, String> hashMap = childitemList.get(position);
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
				category.setText(hashMap.get("name"));
				erji_id = hashMap.get("category_id");
				listdata();
			}

		});
	}

	/**
	 * Builds the right-hand filter dialog from colorlist and pricelist. Buttons are recreated on
	 * each open and none is pre-checked, so color_id and price_id keep earlier values until a
	 * button is checked or an audience change clears them.
	 */
	private void showfilterdialog() throws JSONException {
		dialog1 = new AlertDialog.Builder(getActivity()).create();
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.RIGHT);
		window.setWindowAnimations(R.style.filterstyle);
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown; setting the window content afterwards replaces that layout with
		// filter_dialog.
		dialog1.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		// Width is the display width minus a tenth, e.g. 1080 gives 972; height is the full
		// display height.
		lp.width = display.getWidth() - (display.getWidth() / 10);
		lp.height = display.getHeight();
		dialog1.getWindow().setAttributes(lp);
		dialog1.getWindow().setContentView(R.layout.filter_dialog);
		FlowRadioGroup color_filter = (FlowRadioGroup) dialog1.getWindow()
				.findViewById(R.id.color_filter);
		FlowRadioGroup price_filter = (FlowRadioGroup) dialog1.getWindow().findViewById(
				R.id.price_filter);
		Button filer_btn = (Button) dialog1.getWindow().findViewById(
				R.id.filer_btn);

		TextView colse_filter = (TextView) dialog1.getWindow().findViewById(
				R.id.colse_filter);
		filer_btn.setOnClickListener(this);
		colse_filter.setOnClickListener(this);
		Log.i("yanshao", "colorlist=" + colorlist);
		Log.i("yanshao", "pricelist=" + pricelist);
		// The null check covers opening the dialog before any state-1 listdata reply, in which
		// case no color buttons are added.
		for (int i = 0; colorlist != null && i < colorlist.length(); i++) {
			JSONObject jsonObject = (JSONObject) colorlist.get(i);
			colorbutton = new RadioButton(getActivity());
			// The index becomes the button id, which colorListener uses to index colorlist again;
			// the same ids 0 to n-1 appear in both groups, but each listener reads only its own
			// group.
			colorbutton.setId(i); //按顺序添加ID
			colorbutton.setBackgroundResource(R.drawable.filer_select);
			colorbutton.setButtonDrawable(android.R.color.transparent); //除掉前面默认系统RadioButton的圆点
			ColorStateList csl = getResources().getColorStateList(R.drawable.filer_text_color);
			colorbutton.setTextColor(csl);
			colorbutton.setText(jsonObject.getString("color_name"));//给按钮的文字赋值
			colorbutton.setGravity(Gravity.CENTER);
			colorbutton.setPadding(10, 7, 10, 7);
			RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			p.setMargins(0, 0, 30, 0);//4个参数按顺序分别是左上右下
			colorbutton.setLayoutParams(p);
			color_filter.addView(colorbutton);//给RadioGroup添加RadioButton
		}
		for (int i = 0; pricelist != null && i < pricelist.length(); i++) {
			JSONObject jsonObject = (JSONObject) pricelist.get(i);
			pricebutton = new RadioButton(getActivity());
			pricebutton.setId(i); //按顺序添加ID
			pricebutton.setBackgroundResource(R.drawable.filer_select);
			pricebutton.setButtonDrawable(R.drawable.filer_select_check);
			ColorStateList csl = getResources().getColorStateList(R.drawable.filer_text_color);
			pricebutton.setTextColor(csl);
			pricebutton.setText(jsonObject.getString("name"));//给按钮的文字赋值
			pricebutton.setPadding(10, 7, 10, 7);
			// Price buttons get a fixed layout of 400 by 20 pixels, unlike the wrap_content color
			// buttons.
			RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
					400, 20);
			p.setMargins(0, 0, 40, 0);//4个参数按顺序分别是左上右下
			pricebutton.setLayoutParams(p);

			price_filter.setGravity(Gravity.CENTER);
			price_filter.addView(pricebutton);//给RadioGroup添加RadioButton
		}
		color_filter.setOnCheckedChangeListener(colorListener);
		price_filter.setOnCheckedChangeListener(listener);
	}

	/**
	 * Maps the checked price button's id back to its index in pricelist and stores that entry's
	 * "price" field as price_id; nothing reloads until filer_btn is pressed.
	 */
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				JSONObject jsonObject = pricelist.getJSONObject(group.getCheckedRadioButtonId());
				price_id = jsonObject.getString("price");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Maps the checked color button's id back to its index in colorlist and stores that entry's
	 * "color_id" as color_id.
	 */
	RadioGroup.OnCheckedChangeListener colorListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				JSONObject jsonObject = colorlist.getJSONObject(group.getCheckedRadioButtonId());
				color_id = jsonObject.getString("color_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the next page and appends it to itemlist. doInBackground only hands the request to
	 * runOnUiThread, so building the JSON and starting the POST run through mHandler, while
	 * AsyncHttpClient does the network work.
	 */
	private class moreload extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With no adapter yet, page 1 is requested and an adapter is created on
					// success; otherwise it asks for the page after current_page, e.g. 2 becomes
					// 3.
					final int next_page = likeAdapter == null ? 1 : current_page + 1;
					String URL = Base.url + "/goods/list.html";
					// 提交json数据到服务器，需要加密
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("uid", MainActivity.uid);
						jsonObj.put("token", MainActivity.token);
						jsonObj.put("protype", sex_id);
						jsonObj.put("page", next_page);
						jsonObj.put("storeid", MainActivity.storeid);
						jsonObj.put("categoryid", category_id);
						jsonObj.put("subcatid", erji_id);
						jsonObj.put("bid", brand_id);
						jsonObj.put("color", color_id);
						jsonObj.put("price", price_id);
						jsonObj.put("sort_id", sort_id);
						jsonObj.put("key", key);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					RequestParams params = new RequestParams();
					params.put("alldata", Base64.encodeBytes(StringUtils
							.DES.encrypt(jsonObj.toString().getBytes())));
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(URL, params, new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							// 开始加载网络
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject datas) {
							super.onSuccess(statusCode, headers, datas);
							try {
								if (datas.has("alldata")) {
									String realContent = datas.getString("alldata");
									byte[] de = Base64.decode(realContent);
									realContent = StringUtils.DES.decrypt(de);
									object = new JSONObject(realContent);
									Log.i("yanshao",""+object);
									int status = object.getInt("state");
									if (status == 1) {
										// current_page moves to the requested page on any state-1
										// reply, even one with an empty prolist, so a later pull
										// asks for the page after that one.
										current_page = next_page;
										if (likeAdapter == null) {
											likeAdapter = new LikeAdapter(
													getActivity(), itemlist);
											mGridView.setNumColumns(2);
											mGridView.setHorizontalSpacing(20);
											mGridView.setVerticalSpacing(20);
											mGridView.setAdapter(likeAdapter);
										}
										JSONArray jsonArray = object.getJSONObject("data").getJSONArray("prolist");
										Log.i("yanshao","jsonArray="+jsonArray);
										// An empty prolist leaves the grid unchanged and shows a
										// toast saying there is no more data.
										if (jsonArray.length() > 0) {
											for (int i = 0; i < jsonArray.length(); i++) {
												HashMap<String, String> map = new HashMap<String, String>();
												JSONObject ject = (JSONObject) jsonArray
														.get(i);
												String id = ject
														.getString("goodsbase_id");
												String name = ject
														.getString("name");
												String price = ject
														.getString("vip_price");
												String cover = ject
														.getString("cover");
												map.put("id", id);
												map.put("cover", cover);
												map.put("price", price);
												map.put("name", name);
												itemlist.add(map);
											}
											likeAdapter.notifyDataSetChanged();
										} else {
											Base.showToast(getActivity(),
													"没有数据了！！", 1);
										}
									} else {
										String msg = object.getString("msg");
										Base.showToast(getActivity(), msg, 1);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONArray response) {
							// 返回数据是个JSON数组
							super.onSuccess(statusCode, headers, response);
							Log.i("JSONArray response", "response="+response+",statusCode=" + statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							Log.i("String responseString", "responseString="+responseString+",statusCode=" + statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,errorResponse);
							// 返回网络错误的JSON数组
							Log.i("JSONArray errorResponse", "errorResponse="+errorResponse+",statusCode=" + statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,errorResponse);
							// 返回网络文字错误和信息提示
							Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
							Log.i("JSONObject errorResponse", "errorResponse="+errorResponse+",statusCode=" + statusCode);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,throwable);
							// 返回网络错误信息
							Log.i("String responseString", "responseString="+responseString+",statusCode=" + statusCode);
						}

						// Ends only the pull-up footer; no progress dialog is shown for these
						// loads.
						@Override
						public void onFinish() {
							pullgridview.onPullUpRefreshComplete();
						}
					});
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
	private Thread mUiThread;
	/**
	 * Created along with the fragment, so runnables posted to it run on the looper of the thread
	 * that constructed this fragment.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Runs the action at once when called on mUiThread, otherwise posts it to mHandler; calls from
	 * moreload's background thread take the posting path.
	 */
	public final void runOnUiThread(Runnable action) {
		if (Thread.currentThread() != mUiThread) {
			mHandler.post(action);
		} else {
			action.run();
		}
	}
}
