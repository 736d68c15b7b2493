/*
 * Lists the items of a return request as order_app_item rows with name, price, cover image and an
 * action button whose label follows the row's "status". Tapping the button of a status "0" row
 * hands the row's "id" to SalesReturnActivity.showdialog, so the adapter needs that activity type
 * and not just any Context. The rows themselves are disabled, and only the button reacts to taps.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.SalesReturnActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesReturnAdapter extends BaseAdapter {


	
	/**
	 * Typed as the activity itself so the button handler can call its showdialog method.
	 */
	private SalesReturnActivity context;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	/**
	 * Shared by the adapter and reassigned only when a row is inflated.
	 */
	ImageView img;
	public ImageLoader imageLoader;
	HashMap<String, String>postdata;
	private String[] pic_url;
	
	
	public SalesReturnAdapter(SalesReturnActivity context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// true表示所有Item都被激活监听
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// true 除了分隔部分，其他部分都可以被选中按键，默认都是true
		return false;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder=null;
		// a fresh row is inflated whenever the recycled view already carries a holder
		if (convertView == null||convertView.getTag()!=holder)
		{
			holder=new ViewHolder();
			vi = inflater.inflate(R.layout.order_app_item, null);
			img=(ImageView)vi.findViewById(R.id.pic_order_app);
			holder.name=(TextView) vi.findViewById(R.id.name_order_app);
			holder.price=(TextView) vi.findViewById(R.id.price_order_app);
			holder.btn=(TextView) vi.findViewById(R.id.btn);
			vi.setTag(holder);
		}else{
			holder=(ViewHolder) vi.getTag();
		}
		postdata = new HashMap<String, String>();
		postdata = data.get(position);
		holder.name.setText(postdata.get("name"));
		holder.price.setText(postdata.get("price"));
		// Status "0" gets the return-request label, and status "1" gets the returned label and a
		// gray background. Any other value keeps the layout's button text.
		if (postdata.get("status").equals("0")) {
			holder.btn.setText("申请退货");
		}else if (postdata.get("status").equals("1")) {
			holder.btn.setText("已退货");
			holder.btn.setBackgroundResource(R.drawable.gray_bg_shape);
		}
		String picurl=postdata.get("cover");
		// An empty cover hides the image with GONE, so the row closes up instead of leaving a
		// blank slot; the placeholder is set either way.
		if (picurl.equals("") || picurl.isEmpty()) {
			img.setVisibility(View.GONE);
			img.setImageResource(R.drawable.icon_avatar);
		} else {
			img.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(picurl, img);
			
		}
		
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status is read again from the list at click time, so a row whose status has
				// become "1" since binding no longer opens the dialog.
				if (data.get(position).get("status").equals("0")) {
					context.showdialog(data.get(position).get("id"));
				}
			}
		});
		return vi;
	}
	
	class ViewHolder{
		ImageView img;
		TextView name;
		TextView price;
		TextView btn;
		
	}
	
}
