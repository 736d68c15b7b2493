/*
 * Lays out a picture-picking grid for PublicDonateActivity: one cell per Bitmap in the list plus,
 * while there are fewer than nine, a trailing cell for adding another. Every getView inflates a
 * new donate_item_pic cell, sizes its image to a third of the activity's width less a margin, and
 * wires taps back to the activity. The add cell opens its icon dialog, and each delete label calls
 * deletepic with its cell's position.
 */
package com.BravoZa.tdnt.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.PublicDonateActivity;
import com.BravoZa.tdnt.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class DonatepicAdapter extends BaseAdapter{

	private PublicDonateActivity publicActivity;
	List<Bitmap> drr;
	private Context context;
	private LayoutInflater inflater;
	private String[] pic_url;
	public ImageLoader imageLoader;
	ImageView img;
	TextView delete_item;
	HashMap<String, String> postdata;
	
	public DonatepicAdapter(PublicDonateActivity a, List<Bitmap> data) {
		publicActivity = a;		
		drr = data;
		context = a;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}	

	@Override
	public int getCount() {	
		// Example: 4 bitmaps give 5 cells, the fifth being the add cell; 9 or more give exactly
		// that many cells and no add cell.
		int count = 0 ;
		if(drr.size() >=9){
			count = drr.size();
		}else{
			count = drr.size()+1;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position equals drr.size() and has no bitmap, so asking for it here
		// throws IndexOutOfBoundsException.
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
	
	/**
	 * Every cell reports disabled, so the grid delivers no item clicks; taps reach only the
	 * listeners set on each cell's own views.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int postion, View view, ViewGroup parent) {		
		View view1 = inflater.inflate(R.layout.donate_item_pic, null);
		img = (ImageView) view1.findViewById(R.id.image);
		delete_item = (TextView) view1.findViewById(R.id.delete_item);
		
		System.out.println("drrrr="+drr.size()+"");
		
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img
				.getLayoutParams();
		// The square side comes from the activity's public width field: with a width of 1080,
		// (1080 - 40) / 3 = 346 pixels, with the remainder dropped by integer division.
		linearParams.height = (publicActivity.width - 40) / 3;
		linearParams.width = (publicActivity.width - 40) / 3;
		img.setLayoutParams(linearParams);
	
		
		if(drr.size() < 10){
			
			// The cell at index drr.size() is the add cell: it gets no bitmap and its delete label
			// is hidden.
			if(postion == drr.size()){
				
				delete_item.setVisibility(View.GONE);
			}else{
				System.out.println("drdata="+drr.get(postion));
				img.setImageBitmap(drr.get(postion));
				
			}
		}
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the add cell reacts to an image tap; taps on picture cells do nothing here.
				if(postion == drr.size()){
					publicActivity.showiconDialog();
				}
				
			}
		});
		
		delete_item.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				publicActivity.deletepic(postion);
			}
		});
		return view1;
	}		


	/**
	 * Decodes an image file at a local path. It returns null when the file is missing (the
	 * exception is printed) or when BitmapFactory cannot decode it, and once the stream is open it
	 * is closed in every case.
	 */
	public static Bitmap getLoacalBitmap(String url) { 
		Bitmap bitmap = null;
		try {

			FileInputStream fis = new FileInputStream(url); 
		
			try {
				bitmap= BitmapFactory.decodeStream(fis);  
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap; 
	}
	
}
