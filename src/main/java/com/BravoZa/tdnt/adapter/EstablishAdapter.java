/*
 * Shows pictures for EstablishActivity in donate_item_pic cells, each address read from the
 * "picurl" value of a string map, and appends one extra cell while the list holds fewer than nine.
 * Every getView inflates a new cell and sets its image height from EstablishActivity's static
 * width field. It fills the picture through ImageLoader or the bundled avatar and routes a delete
 * tap to deletepic with that cell's position.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.EstablishActivity;
import com.BravoZa.tdnt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EstablishAdapter extends BaseAdapter{

	private EstablishActivity establishActivity;
	ArrayList<HashMap<String, String>> drr;
	private Context context;
	private LayoutInflater inflater;
	private String[] pic_url;
	public ImageLoader imageLoader;
	ImageView img;
	TextView delete_item;
	HashMap<String, String> postdata;
	
	public EstablishAdapter(EstablishActivity a, ArrayList<HashMap<String, String>> data) {
		establishActivity = a;
		drr = data;
		context = a;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {	
		int count = 0 ;
		// Example: 3 maps give 4 cells, the last being the extra one; 9 or more give exactly the
		// list size.
		if(drr.size() >=9){
			count = drr.size();
		}else{
			count = drr.size()+1;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return drr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Unlike the sibling adapters that disable every cell, each cell here reports enabled, so
		// the grid can pass item clicks to its own listener.
		return true;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int postion, View view, ViewGroup parent) {		
		View view1 = inflater.inflate(R.layout.donate_item_pic, null);
		img = (ImageView) view1.findViewById(R.id.image);
		delete_item = (TextView) view1.findViewById(R.id.delete_item);
		
		System.out.println("data="+drr.size()+"");
		
		
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img
				.getLayoutParams();
		// Only the height is set; the width keeps what the layout gives. With a width of 1080,
		// (1080 - 50) / 3 = 343 pixels.
		linearParams.height = (EstablishActivity.width - 50) / 3;
		img.setLayoutParams(linearParams);
		
		if(drr.size() < 10){
			
			// The extra cell at index drr.size() keeps the layout's default image and hides its
			// delete label.
			if(postion == drr.size()){
				
				delete_item.setVisibility(View.GONE);				
			}else{
				String picurl = drr.get(postion).get("picurl");
				// An empty address shows the avatar; any other is loaded by ImageLoader.
				if (picurl.equals("") || picurl.isEmpty()) {
					img.setVisibility(img.VISIBLE);
					img.setImageResource(R.drawable.icon_avatar);
				}
				else{
					img.setVisibility(img.VISIBLE);
					imageLoader.DisplayImage(picurl, img);
				}
				
			}
		}
	
		// The listener is attached to every cell, but the extra cell's label is hidden, so only
		// picture cells can trigger deletepic.
		delete_item.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				establishActivity.deletepic(postion);
			}
		});
		return view1;
	}		

}
