/*
 * Binds each order map to an order_list_item row, showing its id, time, amount and a status label,
 * and picks the text of an action button from the status code. The order's comma-separated picture
 * string is split into one map per picture and handed to an OrderpicAdapter for the row's inner
 * grid. Row taps open OrderInfoActivity. Long presses, and the button in some states, call back
 * into the owning OrderListActivity, which is why the adapter keeps that activity as well as the
 * order list it was given.
 */
package com.BravoZa.tdnt.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.GridView.MyGridView;
import com.BravoZa.tdnt.OrderAppraiseActivity;
import com.BravoZa.tdnt.OrderInfoActivity;
import com.BravoZa.tdnt.OrderListActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderlistAdapter extends BaseAdapter {
	public Bitmap output;
	public Bitmap bitm;
	private Context context;
	int i = 0;
	String urlpath;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private OrderListActivity activity; //声明一个用来实例化的类对象
	/**
	 * Each map is one order, read here through the keys "id", "time", "status", "fahuostatus",
	 * "payamount", "piclist" and "order_id".
	 */
	private ArrayList<HashMap<String, String>> data; // 声明一个String型键值对对象

	public OrderlistAdapter(OrderListActivity activity,
			ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.context = activity;
		this.data = data;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(this.activity.getApplicationContext());
	}

	public void loadData() {

	}

	@Override
	public int getCount() {
		// get item amount
		return data.size();
	}

	/**
	 * Returns the position index itself, not the order map.
	 */
	@Override
	public Object getItem(int position) {
		// get item by it's position
		return position;
	}

	@Override
	public long getItemId(int position) {
		// get item's id by it's position
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View vi = convertView;
		// Builds a new row and caches its child views in a ViewHolder, which is stored as the
		// view's tag so later binds can reach them without findViewById.
		if (convertView == null || convertView.getTag() != null) {
			viewHolder = new ViewHolder();
			vi = inflater.inflate(R.layout.order_list_item, null);

			viewHolder.time = (TextView) vi.findViewById(R.id.time_item);
			viewHolder.status = (TextView) vi.findViewById(R.id.status_item);
			viewHolder.piclist = (MyGridView) vi.findViewById(R.id.pislist_item);
			viewHolder.id_item = (TextView) vi.findViewById(R.id.Id_item);
			viewHolder.payamount_item = (TextView) vi.findViewById(R.id.payamount_item);
			viewHolder.status_btn_item = (TextView) vi.findViewById(R.id.status_btn_item);

			// The picture grid is made non-clickable, unpressed and disabled, so the grid itself
			// does not react to taps.
			viewHolder.piclist.setClickable(false);
			viewHolder.piclist.setPressed(false);
			viewHolder.piclist.setEnabled(false);
			vi.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		HashMap<String, String> postdata = new HashMap<String, String>();
		postdata = data.get(position);

		viewHolder.id_item.setText("订单ID:" + postdata.get("id"));
		viewHolder.time.setText("时间:" + postdata.get("time"));
		// Both values are final so the listeners below can capture them; "status" must be present
		// because equals is called on it directly.
		final String stu = postdata.get("status");
		final String fahuostatus = postdata.get("fahuostatus");
		// Status codes map to labels and button texts: "1" to "4" get a button text, while "5",
		// "0" and "6" hide the button; any other code leaves both views as they were.
		if (stu.equals("1")) {
			viewHolder.status.setText("订单状态:待付款");
			viewHolder.status_btn_item.setText("去支付");
		} else if (stu.equals("2")) {
			viewHolder.status.setText("订单状态:未发货");
			viewHolder.status_btn_item.setText("提醒发货");

		} else if (stu.equals("3")) {
			viewHolder.status.setText("订单状态:已发货");
			viewHolder.status_btn_item.setText("确认收货");

		} else if (stu.equals("4")) {
			viewHolder.status.setText("订单状态:已收货");
			viewHolder.status_btn_item.setText("评价");
		} else if (stu.equals("5")) {
			viewHolder.status.setText("订单状态:已评价");
			viewHolder.status_btn_item.setVisibility(View.GONE);
		} else if (stu.equals("0")) {
			viewHolder.status.setText("订单状态:已关闭");
			viewHolder.status_btn_item.setVisibility(View.GONE);
		} else if (stu.equals("6")) {
			viewHolder.status.setText("订单状态:已退货");
			viewHolder.status_btn_item.setVisibility(View.GONE);
		}
		viewHolder.payamount_item.setText("金额:¥" + postdata.get("payamount"));

		urlpath = postdata.get("piclist");

		// Only strings longer than 6 characters are treated as picture lists; for example
		// "a.jpg,b.jpg" splits into two maps, each holding one address under "url", and a shorter
		// string hides the grid.
		if (urlpath.toString().length() > 6) {
			ArrayList<HashMap<String, String>> itempic;
			itempic = new ArrayList<HashMap<String, String>>();
			String[] pics = urlpath.split(",");

			for (int i = 0; i < pics.length; i++) {
				HashMap<String, String> hasmap = new HashMap<String, String>();
				String url = pics[i];
				hasmap.put("url", url);
				itempic.add(hasmap);
				System.out.println("url" + i + "=" + url);
			}

			OrderpicAdapter girdViewAdapter = new OrderpicAdapter(
					activity, itempic);

			viewHolder.piclist.setAdapter(girdViewAdapter);
		} else {
			viewHolder.piclist.setVisibility(View.GONE);
		}

		// Tapping the row opens OrderInfoActivity with the order's "id" under the extra "touid".
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, OrderInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("touid", data.get(position).get("id"));

				it.putExtras(bundle);
				if (context != null)
				{
					context.startActivity(it);
				}
			}

		});
		// The long press passes the "order_id" value, not "id", and returning true consumes the
		// press so no normal click follows.
		vi.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				activity.deleteorderdialog(data.get(position).get("order_id"));
				return true;
			}

		});
		// The action depends on the status captured when the row was bound: "1" opens the order
		// info, "2" calls tixing, "3" calls queren and "4" opens the appraisal screen; other codes
		// do nothing.
		viewHolder.status_btn_item.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//判断按钮状态
				if(stu.equals("1"))
				{
					Intent it = new Intent(activity, OrderInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("touid", data.get(position).get("id"));

					it.putExtras(bundle);
					if (context != null)
					{
						context.startActivity(it);
					}
				}else if (stu.equals("2")) {
					activity.tixing(data.get(position).get("id"));
				} else if (stu.equals("3")){
					activity.queren(data.get(position).get("id"));
				} else if (stu.equals("4")){
					Intent it = new Intent(activity, OrderAppraiseActivity.class);
					Bundle bundle = new Bundle();
					// The appraisal screen receives the order's "id" value under the extra name
					// "order_id".
					bundle.putString("order_id", data.get(position).get("id"));
					it.putExtras(bundle);
					if (context != null)
					{
						context.startActivity(it);
					}
				}
			}

		});

		return vi;
	}

	class ViewHolder {
		TextView name;
		TextView pirce;
		TextView time;
		TextView id_item;
		TextView payamount_item;
		TextView status;
		TextView status_btn_item;
		MyGridView piclist;

	}
}
