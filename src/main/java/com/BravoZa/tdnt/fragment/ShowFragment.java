/*
 * Shows a paged, pull-to-refresh feed of scene posts from the server, filtered by a category
 * chosen in a radio group or by a search keyword, and lets the user like, favourite, comment on or
 * open each post. Each of the four requests puts a JSON body, encrypted with StringUtils.DES and
 * Base64-encoded, into a single "alldata" form field. Each reply's "alldata" is decoded the same
 * way before its "state" is checked. listdata always fetches page 1 and rebuilds itemlist and the
 * adapter, while loadMoreListView fetches the next page and appends to it; both read the shared
 * type and keyword fields. ShowAdapter renders itemlist, and its like and favourite taps go
 * through Praisenodata and Collnodata, which post to the server and then replace the tapped entry
 * with updated counts.
 */
package com.BravoZa.tdnt.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.BaseActivity;
import com.BravoZa.tdnt.CommActivity;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.ImageView.RoundImageView;
import com.BravoZa.tdnt.MainActivity;
import com.BravoZa.tdnt.ProductActivity;
import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.ShowinfoActivity;
import com.BravoZa.tdnt.pull.ui.PullToRefreshBase;
import com.BravoZa.tdnt.pull.ui.PullToRefreshListView;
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

public class ShowFragment extends Fragment{
	private View view;
	/**
	 * Holds the most recently decoded reply; every response handler in this class overwrites it
	 * before reading state, data and msg from it.
	 */
	JSONObject object;
	ShowAdapter showAdapter;
	/**
	 * Backing list for ShowAdapter, one map of string values per post. listdata clears and refills
	 * it, load-more appends to it, and the like and favourite handlers replace single entries by
	 * index.
	 */
	ArrayList<HashMap<String, String>> itemlist;
	ListView mListView;
	PullToRefreshListView pull_show;
	/**
	 * Page number of the last load-more request. Full reloads and the radio and search handlers
	 * reset it to 1. It is incremented before each load-more and decremented again when that
	 * request fails with a JSON error body.
	 */
	int current_page = 1; 
	Button product,sousuo,search_btn;
	/**
	 * Screen size in pixels, read in onCreateView; being static, these are shared by every
	 * instance and overwritten on each onCreateView.
	 */
	public static int width,height;
	RadioGroup radioGroup;
	RadioButton all_show,woman_show,man_show,family_show,collect_show;
	/**
	 * Category filter sent as "type". The default "2" matches the man_show case, and "5" switches
	 * requests to the favourites endpoint, which is sent no type field.
	 */
	String type="2";
	RelativeLayout fenlei,hint_layout,search_layout;
	Dialog progressDialog ;
	private Thread mUiThread;
	EditText key_edit;
	/**
	 * Search text captured from key_edit by listdata. Load-more keeps sending it after key_edit
	 * has been cleared, so later pages stay within the same search.
	 */
	String keyword="";
    /**
     * Created on the thread that constructs the fragment and bound to that thread's looper;
     * runOnUiThread posts work here.
     */
    private Handler mHandler = new Handler();
    
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    view=inflater.inflate(R.layout.activity_show_fragment, container, false);
	    radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		fenlei = (RelativeLayout) view.findViewById(R.id.fenlei);
		pull_show= (PullToRefreshListView)view.findViewById(R.id.pull_show);
		product =(Button) view.findViewById(R.id.product);
		sousuo =(Button) view.findViewById(R.id.sousuo);
		search_layout= (RelativeLayout) view.findViewById(R.id.search_layout);
		hint_layout= (RelativeLayout) view.findViewById(R.id.hint_layout);
		key_edit = (EditText) view.findViewById(R.id.key_edit);
		search_btn= (Button) view.findViewById(R.id.search_btn);
		itemlist = new ArrayList<HashMap<String, String>>();
		// Pulling down reloads from page 1 and replaces the list, while pulling up appends the
		// next page. Both stamp the header label with the current time.
		pull_show.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	// Paging stays off while the reload runs; listdata's success handler turns scroll
	        	// loading back on only when a full page arrives.
	        	pull_show.setPullLoadEnabled(false);
                pull_show.setScrollLoadEnabled(false);
                current_page = 1;
	  			// 下拉刷新
	  			listdata();
	  			setLastUpdateTime();
	  		}
	  		@Override
	  		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	  			// 上拉刷新  
	  			new loadMoreListView().execute();
	  			setLastUpdateTime();
	        }
	    });
		pull_show.doPullRefreshing(false, 500);
		WindowManager wm= getActivity().getWindowManager();
		width  = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Integer division happens before the multiplication. A 1080-pixel-wide screen gives
		// 1080/7 = 154, then 154*4 = 616 pixels, which is roughly four sevenths of the width.
		imagebtn_params.width=width/7*4;
		radioGroup.setLayoutParams(imagebtn_params);
		// Category changes, the product button, the search toggle and the search button are all
		// wired here, after the views they touch have been looked up.
		radioGroup.setOnCheckedChangeListener(listener);
		product.setOnClickListener(click);
		sousuo.setOnClickListener(click);
		search_btn.setOnClickListener(click);
		return view;
	 }
	private void setLastUpdateTime() {//使用当前系统时间,更新刷新时间  
        String text = formatDateTime(System.currentTimeMillis());  
        pull_show.setLastUpdatedLabel(text);  
    }
	/**
	 * A time of zero maps to an empty label. Any other value is formatted as month-day followed by
	 * a 24-hour hour:minute in the default time zone.
	 */
	private String formatDateTime(long time) {
		return (0 == time) ? "" : new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));  
	} 
   /**
    * Reloads the feed from page 1 for the current type and the text in key_edit, then on success
    * replaces itemlist and attaches a new adapter.
    */
   private void listdata() {
	   pull_show.setPullLoadEnabled(false);
       pull_show.setScrollLoadEnabled(false);
       String udrl="";
	   JSONObject jsonObj = new JSONObject();
 		try {
 			jsonObj.put("uid", BaseActivity.uid);
			jsonObj.put("token", BaseActivity.token);
			// Always page 1, whatever current_page holds. Callers reset current_page to 1, so the
			// next load-more asks for page 2.
			jsonObj.put("page", 1);
			// The search text is copied into the keyword field as well, so load-more can keep
			// using it after the box is cleared.
			keyword = key_edit.getText().toString();
			jsonObj.put("keyword", keyword);
			// Favourites ("5") go to favlist.html without a type field; every other category goes
			// to list.html with type attached.
			if(type.equals("5")){
				udrl="/scene/favlist.html";
			}else{
				udrl="/scene/list.html";
				jsonObj.put("type", type);	
			}
 		} catch (JSONException e1) {
 			e1.printStackTrace();
 		} 
 		RequestParams params = new RequestParams();
 		// The serialized JSON is encrypted with StringUtils.DES, Base64-encoded and sent as the
 		// single "alldata" parameter.
 		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
 		AsyncHttpClient client = new AsyncHttpClient();
 		client.post(Base.url + udrl, params,new JsonHttpResponseHandler() {
			@Override
			public void onStart() { 
			}
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A reply without "alldata" is dropped without any message. Otherwise it is
					// decoded in the reverse order of the request: Base64, then DES, then JSON.
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						int status = object.getInt("state");
						// A state of 1 means success; any other state shows the server's msg as a
						// toast.
						if (status == 1) {
							// Rows from the previous load are removed first, so a reload replaces
							// the list instead of adding to it.
							if(itemlist.size() > 0){
								itemlist.clear();
								showAdapter.notifyDataSetChanged();
							}
							// Each record must carry all twelve keys read below. A missing key
							// throws JSONException, which ends parsing and is only logged.
							JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
							if (missionlist.length() > 0) {
								hint_layout.setVisibility(View.GONE);
								for (int i = 0; i < missionlist.length(); i++) {
									// Server fields are renamed to the keys the adapter reads:
									// avatar becomes cover, nickname becomes name, description
									// becomes content, scene_id becomes id, brandname becomes tag
									// and praise_num becomes zan.
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject ject = (JSONObject) missionlist.get(i);
									String cover 		= ject.getString("avatar");
									String name 		= ject.getString("nickname");
									String time 		= ject.getString("time");
									String content 		= ject.getString("description");
									String comments_num = ject.getString("comments_num");
									String pic 			= ject.getString("pic");
									String id 			= ject.getString("scene_id");
									String tag 			= ject.getString("brandname");
									String zan 			= ject.getString("praise_num");
									String is_praise 	= ject.getString("is_praise");
									String fav_num 		= ject.getString("fav_num");
									String is_fav 		= ject.getString("is_fav");
									map.put("cover", 		cover);//头像
									map.put("name", 		name);//姓名
									map.put("time", 		time);//时间
									map.put("content", 		content);//心情
									map.put("comments_num", comments_num);//评论
									map.put("pic", 			pic);//场景图
									map.put("id", 			id);//场景ID
									map.put("tag", 			tag);//标签
									map.put("zan", 			zan);//赞
									map.put("is_praise", 	is_praise);
									map.put("fav_num", 		fav_num);//收藏
									map.put("is_fav", 		is_fav);//收藏状态
									itemlist.add(map);
								}
								// More than nine records counts as a full page and turns scroll
								// loading on. So 10 records enable it, and 9 or fewer leave it off
								// because no further page is expected.
								if(missionlist.length()>9){
									pull_show.setPullLoadEnabled(false);
							        pull_show.setScrollLoadEnabled(true);
								}else{
									pull_show.setPullLoadEnabled(false);
							        pull_show.setScrollLoadEnabled(false);
								}
								// A new adapter is built over the same itemlist on every
								// successful reload and attached to the inner ListView.
								showAdapter = new ShowAdapter(getActivity(),itemlist);
								mListView = pull_show.getRefreshableView();
								mListView.setDrawingCacheBackgroundColor(android.R.color.transparent);
								// Leaves a 15-pixel gap between posts.
								mListView.setDividerHeight(15);
								mListView.setAdapter(showAdapter);
								// The search box is emptied and hidden, but keyword keeps the
								// value that was just sent.
								key_edit.setText("");
								search_layout.setVisibility(View.GONE);
							} else {
								// An empty result shows the hint layout and still hides the search
								// bar.
								hint_layout.setVisibility(View.VISIBLE);
								search_layout.setVisibility(View.GONE);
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
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			// Of the failure overloads here, this one alone shows the connection-error toast; the
			// others only defer to the base class.
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
			}
			@Override
			public void onFinish() {
				 // Runs after both success and failure, ending the pull-down animation.
				 pull_show.onPullDownRefreshComplete();
			}
		});
   }
   
  //监听  
  	View.OnClickListener click = new View.OnClickListener() {
 		@Override
  		public void onClick(View v) {
  			// sousuo only reveals the search bar. search_btn runs the search by reloading page 1
  			// with key_edit's text, and product opens ProductActivity.
  			switch (v.getId()) {
  			case R.id.sousuo:
  				search_layout.setVisibility(View.VISIBLE);
  				break;
  			case R.id.search_btn:
  				current_page = 1;
  				listdata();
  				break;
  			case R.id.product:
  				Intent intent=new Intent(getActivity(),ProductActivity.class);
			    startActivity(intent);
  				break;
  			default:
  				break;
  			}
  		}
  	};
   
   /**
    * Runs the action at once when called on mUiThread; otherwise it posts the action to mHandler,
    * so the caller returns immediately and the action runs later on mHandler's thread.
    */
   public final void runOnUiThread(Runnable action) { 
	   if (Thread.currentThread() != mUiThread) {
		   mHandler.post(action);
	   } else {
		   action.run();
	   }
   }
   /*
    * 私人秀单选监听
    */
   RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
	   // Each category turns paging off, resets current_page, sets type and reloads page 1. A
	   // checked id not listed here leaves type and the list unchanged.
	   public void onCheckedChanged(RadioGroup group, int checkedId) {
		   switch (checkedId) {	  
		   case R.id.man_show:		  // 男装
			   pull_show.setPullLoadEnabled(false);
		       pull_show.setScrollLoadEnabled(false);
		       current_page = 1;
			   type="2";
			   listdata();
			   break;
		   case R.id.woman_show:      // 女装
			   pull_show.setPullLoadEnabled(false);
		       pull_show.setScrollLoadEnabled(false);
		       current_page = 1;
			   type="3";
			   listdata();
			   break;
		   case R.id.boy_show:        // 童装
			   pull_show.setPullLoadEnabled(false);
			   pull_show.setScrollLoadEnabled(false);
			   current_page = 1;
			   type="4";
			   listdata();
			   break;
		   case R.id.family_show:    // 家有
			   pull_show.setPullLoadEnabled(false);
			   pull_show.setScrollLoadEnabled(false);
			   current_page = 1;
			   type="1";
			   listdata();
			   break;
		   // Favourites use type "5", which listdata and load-more route to favlist.html.
		   case R.id.collect_show:    // 收藏
			   pull_show.setPullLoadEnabled(false);
			   pull_show.setScrollLoadEnabled(false);
			   current_page = 1;
			   type="5";
			   listdata();
			   break;
		   }
	   }
   };
   
   /**
    * Holds the caller's list itself rather than a copy, so changes to itemlist appear after
    * notifyDataSetChanged.
    */
   public class ShowAdapter extends BaseAdapter {
	    int i=0;
	  	private Activity activity;
	  	private Context context;
	  	private ArrayList<HashMap<String, String>> data;
	  	private LayoutInflater inflater;
	  	public ImageLoader imageLoader;
	  	public Bitmap bitm,output;
	  	String   urlpath;
	  	public ShowAdapter(Activity activity2, ArrayList<HashMap<String, String>> data1) {
	  		activity = activity2;
	  		context  = activity2;
	  		data = data1;
	  		// A NullPointerException here, such as one from a null activity, is swallowed, leaving
	  		// inflater and imageLoader null.
	  		try {
	  			inflater= LayoutInflater.from(context);
	  			imageLoader = new ImageLoader(activity2.getApplicationContext());
	  		} catch (NullPointerException e) {
	  		} 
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
		/**
		 * Rows report themselves as disabled, so the ListView does not treat them as selectable
		 * items. Taps are handled by the click listeners that getView sets on each row and its
		 * sub-layouts.
		 */
		@Override
		public boolean areAllItemsEnabled() {
		
			return false;
		}	
		@Override
		public boolean isEnabled(int position) {
		
			return false;
		}
		/**
		 * Binds one map to a show_item row: the text fields, the like and favourite state icons, a
		 * square scene picture and the avatar, plus click listeners that capture the row position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			 final ViewHolder viewHolder;    
			 LinearLayout vi = null;
			 if(vi==null){                                                                         
		            viewHolder = new ViewHolder();                                                            
		            vi =(LinearLayout) inflater.inflate(R.layout.show_item, null);
		            viewHolder.name	 		= (TextView)vi.findViewById(R.id.name_show); 			// 名字
		            viewHolder.time			= (TextView)vi.findViewById(R.id.time_show);			// 时间
		            viewHolder.content	 	= (TextView)vi.findViewById(R.id.content_show); 		// 内容
		            viewHolder.pic_item 	= (RoundImageView)vi.findViewById(R.id.icon_show); 		// 小头像
		            viewHolder.pic_show 	= (ImageView) vi.findViewById(R.id.pic_show); 			// 大图片
		            viewHolder.comm_image 	= (ImageView) vi.findViewById(R.id.comm_image); 		// 评论图标
		            viewHolder.coll_image 	= (ImageView) vi.findViewById(R.id.coll_image); 		// 收藏图标
		            viewHolder.praise_image = (ImageView) vi.findViewById(R.id.praise_image);  		// 赞图标
		            viewHolder.comm_layout  = (LinearLayout) vi.findViewById(R.id.comm_layout); 	  	// 评论布局
		            viewHolder.praise_layout= (LinearLayout) vi.findViewById(R.id.praise_layout); 	  	// 赞布局
		            viewHolder.coll_layout  = (LinearLayout) vi.findViewById(R.id.coll_layout); 	  	// 收藏布局
		            viewHolder.tag_show     = (TextView)vi.findViewById(R.id.tag_show);     	  	// 标签
		            viewHolder.comm_show 	= (TextView)vi.findViewById(R.id.comm_show);     	  	// 评论数
		            viewHolder.praise_show 	= (TextView)vi.findViewById(R.id.praise_show);     	  	// 赞
		            viewHolder.coll_show 	= (TextView)vi.findViewById(R.id.coll_show);     	  	// 收藏
		            vi.setTag(viewHolder); 
				 } else {
					 viewHolder = (ViewHolder) vi.getTag();
				 };
			 HashMap<String, String> postdata = new HashMap<String, String>();
			 postdata = data.get(position);     
			 viewHolder.name.setText(postdata.get("name"));
			 viewHolder.time.setText(postdata.get("time"));
			 viewHolder.content.setText(postdata.get("content"));
			 viewHolder.tag_show.setText(postdata.get("tag"));
			 // A flag of "1" swaps in the filled like icon; any other value leaves the icon as
			 // inflated.
			 if(postdata.get("is_praise").equals("1")){
				 viewHolder.praise_image.setBackgroundResource(R.drawable.icon_zhan_ok);
			 }
			 // Counts are shown after a label, so a zan of "8" displays as 赞  8.
			 viewHolder.praise_show.setText("赞  "+postdata.get("zan"));
			 if(postdata.get("is_fav").equals("1")){
				 viewHolder.coll_image.setBackgroundResource(R.drawable.icon_fav_ok);
			 }
			 viewHolder.coll_show.setText("收藏  "+postdata.get("fav_num"));
			 viewHolder.comm_show.setText("评论  "+postdata.get("comments_num"));
			 // Width and height are both set to the display width, making the picture square: 1080
			 // by 1080 on a 1080-pixel-wide screen.
			 LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) viewHolder.pic_show.getLayoutParams();
			 linearParams.height  = activity.getWindowManager().getDefaultDisplay().getWidth();
		     linearParams.width   = activity.getWindowManager().getDefaultDisplay().getWidth();
		     viewHolder.pic_show.setLayoutParams(linearParams);  
		     
			 String picurl=postdata.get("pic");
			 // An empty URL shows the icon_avatar placeholder instead. The value is never null
			 // here because the parser filled it with getString.
			 if(!picurl.equals("") && !picurl.isEmpty()){ 
		         viewHolder.pic_show.setVisibility(View.VISIBLE);
		         imageLoader.DisplayImage(picurl,viewHolder.pic_show);
		     } else{
		    	 viewHolder.pic_show.setVisibility(View.VISIBLE);
		    	 viewHolder.pic_show.setImageResource(R.drawable.icon_avatar);
		     }  
			 // urlpath is a field reused by every getView call, holding only the most recently
			 // bound avatar URL.
			 urlpath=postdata.get("cover");		
		     if(!urlpath.equals("") && !urlpath.isEmpty()){ 
		         viewHolder.pic_item.setVisibility(View.VISIBLE);
		         imageLoader.DisplayImage(urlpath,viewHolder.pic_item);
		     } else{
		    	 viewHolder.pic_item.setVisibility(View.VISIBLE);
		    	 viewHolder.pic_item.setImageResource(R.drawable.icon_avatar); 
		     }           
			 
			 // Tapping the row opens ShowinfoActivity with the scene id passed under "touid".
			 vi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent(context, ShowinfoActivity.class);
						Bundle bundle=new Bundle();
						// The map is read at click time, so the id comes from whatever entry holds
						// this index when the tap happens.
						bundle.putString("touid", data.get(position).get("id"));
						it.putExtras(bundle);
						if (context != null) {
							context.startActivity(it);
						}
					}
			 });
			 // The final copy of the position is what the like and favourite listeners pass on.
			 final int post=position;
			 
			 viewHolder.coll_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Collnodata(post);
					}
			 });
			 viewHolder.praise_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Praisenodata(post);
					}
			 });
			 // Opens CommActivity with the scene id as "touid" and an extra "for" set to 1.
			 viewHolder.comm_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it=new Intent(context, CommActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("for", 1);
						bundle.putString("touid", data.get(position).get("id"));
						it.putExtras(bundle);
						if (context != null) {
							context.startActivity(it);
						}
					}
			 });
			 
			 return vi;
	  	}
		/**
		 * Caches the row's views and is stored as the row's tag.
		 */
		class ViewHolder {
            TextView  name,time,content,tag_show,comm_show,praise_show,coll_show;
            RoundImageView  pic_item;
            ImageView pic_show,comm_image,coll_image,praise_image;
            LinearLayout  comm_layout,praise_layout,coll_layout;
        };
	}
   
   /**
    * Sends a favourite only when is_fav is exactly "0"; any other value shows the
    * already-favourited toast instead.
    */
   private void Collnodata(int post){
	   if(itemlist.get(post).get("is_fav").equals("0")){
		   Collupdata(itemlist.get(post).get("id"),post);
	   }else{
		   Base.showToast(getActivity(), "您已经收藏此场景秀", 1);
	   }
   }
   
   /**
    * Sends a like only when is_praise is exactly "0"; any other value shows the already-liked
    * toast instead.
    */
   private void Praisenodata(int post){
	   if(itemlist.get(post).get("is_praise").equals("0")){
		   Praiseupdat(itemlist.get(post).get("id"),post);
	   }else{
		   Base.showToast(getActivity(), "您已经赞过此场景秀", 1);
	   }
   }
   
   /*
    * 点赞数据提交
    */
   private void Praiseupdat(String id,final int post){
	   // Sends a like for the scene id with MainActivity's uid and token, using the same encrypted
	   // alldata envelope as listdata.
	   JSONObject jsonObj = new JSONObject();
 		try {
 			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", id);
 		} catch (JSONException e1) {
 			e1.printStackTrace();
 		} 
 		RequestParams params = new RequestParams();
 		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
 		AsyncHttpClient client = new AsyncHttpClient();
 		client.post(Base.url+"/scene/praise.html", params,new JsonHttpResponseHandler() {
			@Override
			public void onStart() { 
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						int status = object.getInt("state");
						// On success the entry is replaced by a new map that copies every field,
						// with zan raised by one and is_praise set to "1"; a zan of "7" becomes
						// "8". Integer.valueOf needs zan to be a decimal integer string.
						if (status == 1) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cover", 			itemlist.get(post).get("cover"));//头像
							map.put("name", 			itemlist.get(post).get("name"));//姓名
							map.put("time", 			itemlist.get(post).get("time"));//时间
							map.put("content", 			itemlist.get(post).get("content"));//心情
							map.put("comments_num", 	itemlist.get(post).get("comments_num"));//评论
							map.put("pic", 				itemlist.get(post).get("pic"));//场景图
							map.put("id", 				itemlist.get(post).get("id"));//场景ID
							map.put("tag", 				itemlist.get(post).get("tag"));//标签
							map.put("zan", 				""+(Integer.valueOf(itemlist.get(post).get("zan"))+1));//赞
							map.put("is_praise", 			"1");
							map.put("fav_num", 			itemlist.get(post).get("fav_num"));
							map.put("is_fav", 			itemlist.get(post).get("is_fav"));
							// post is the index captured when the row was bound, so the update
							// lands on whatever entry holds that index when the reply arrives.
							itemlist.set(post, map);
							showAdapter.notifyDataSetChanged();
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
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
				
			}
			@Override
			public void onFinish() {
			}
		});
   }
   
   /**
    * Sends a favourite for the scene id with MainActivity's uid and token, then on success
    * replaces the entry at post with a copy that has the favourite count raised and is_fav set to
    * "1".
    */
   private void Collupdata(String id,final int post){
	   JSONObject jsonObj = new JSONObject();
 		try {
 			jsonObj.put("uid", MainActivity.uid);
			jsonObj.put("token", MainActivity.token);
			jsonObj.put("id", id);
 		} catch (JSONException e1) {
 			e1.printStackTrace();
 		} 
 		RequestParams params = new RequestParams();
 		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
 		AsyncHttpClient client = new AsyncHttpClient();
 		client.post(Base.url+"/scene/fav.html", params,new JsonHttpResponseHandler() {
			@Override
			public void onStart() { 
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.has("alldata")) {
						String realContent = response.getString("alldata");
						byte[] de = Base64.decode(realContent);
						realContent = StringUtils.DES.decrypt(de);
						object = new JSONObject(realContent);
						int status = object.getInt("state");
						if (status == 1) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("cover", 			itemlist.get(post).get("cover"));//头像
							map.put("name", 			itemlist.get(post).get("name"));//姓名
							map.put("time", 			itemlist.get(post).get("time"));//时间
							map.put("content", 			itemlist.get(post).get("content"));//心情
							map.put("comments_num", 	itemlist.get(post).get("comments_num"));//评论
							map.put("pic", 				itemlist.get(post).get("pic"));//场景图
							map.put("id", 				itemlist.get(post).get("id"));//场景ID
							map.put("tag", 				itemlist.get(post).get("tag"));//标签
							// fav_num is parsed and raised by one, so "3" becomes "4"; it must be
							// a decimal integer string.
							map.put("fav_num", ""+(Integer.valueOf(itemlist.get(post).get("fav_num"))+1));//收藏
							map.put("is_praise", 			itemlist.get(post).get("is_praise"));
							map.put("zan", 			itemlist.get(post).get("zan"));
							map.put("is_fav", 				"1");
							itemlist.set(post, map);
							showAdapter.notifyDataSetChanged();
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
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
				
			}
			@Override
			public void onFinish() {
			}
		});
   }
   
    /*
     * 分页
     */
    private class loadMoreListView extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
		}
	
		/**
		 * The background thread only hands a Runnable to runOnUiThread and returns null at once.
		 * Building the request, sending it and handling the reply all happen on mHandler's thread,
		 * and onPostExecute has nothing to do.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			runOnUiThread(new Runnable() {
				@Override 
				public void run() {
					pull_show.setPullLoadEnabled(false);
					pull_show.setScrollLoadEnabled(false);
					// The page is advanced before the request is sent. After a reload current_page
					// is 1, so this asks for page 2.
					current_page = current_page + 1 ;
					String URL="";
					JSONObject jsonObj = new JSONObject();
			 		try {
			 			jsonObj.put("uid", MainActivity.uid);
						jsonObj.put("token", MainActivity.token);
						// Reuses the keyword captured by the last listdata call, so paging
						// continues within the same search.
						jsonObj.put("page", current_page);
						jsonObj.put("keyword", keyword);
						if(type.equals("5")){
							URL=Base.url+"/scene/favlist.html";
						}else{
							URL=Base.url+"/scene/list.html";
							jsonObj.put("type", type);
						}
			 		} catch (JSONException e1) { 
			 			e1.printStackTrace();
			 		} 
			 		RequestParams params = new RequestParams();
			 		params.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
			 		AsyncHttpClient client = new AsyncHttpClient();
			 		client.post(URL, params,new JsonHttpResponseHandler() {
						@Override
						public void onStart() { 
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject datas) {
							super.onSuccess(statusCode, headers, datas);
							try {
								Log.i("5555555555555", new StringBuilder().append("datas").append(datas).toString());
								if (datas.has("alldata")) {
									String realContent = datas.getString("alldata");
									Log.i("loadmore11", new StringBuilder().append(realContent).toString());
									byte[] de = Base64.decode(realContent);
									realContent = StringUtils.DES.decrypt(de);
									object = new JSONObject(realContent);
									int status = object.getInt("state");
									// Only a state of 1 appends records; any other state shows the
									// server's msg.
									if (status == 1) {
										JSONArray missionlist = object.getJSONObject("data").getJSONArray("list");
										if (missionlist.length() > 0) {
											for (int i = 0; i < missionlist.length(); i++) {
												HashMap<String, String> map = new HashMap<String, String>();
												JSONObject ject = (JSONObject) missionlist.get(i);
												String cover 		= ject.getString("avatar");
												String name 		= ject.getString("nickname");
												String time 		= ject.getString("time");
												String content 		= ject.getString("description");
												String comments_num = ject.getString("comments_num");
												String pic 			= ject.getString("pic");
												String id 			= ject.getString("scene_id");
												String tag 			= ject.getString("brandname");
												String zan 			= ject.getString("praise_num");
												String is_praise 	= ject.getString("is_praise");
												String fav_num 		= ject.getString("fav_num");
												String is_fav 		= ject.getString("is_fav");
												map.put("cover", 		cover);//头像
												map.put("name", 		name);//姓名
												map.put("time", 		time);//时间
												map.put("content", 		content);//心情
												map.put("comments_num", comments_num);//评论
												map.put("pic", 			pic);//场景图
												map.put("id", 			id);//场景ID
												map.put("tag", 			tag);//标签
												map.put("zan", 			zan);//赞
												map.put("is_praise", 	is_praise);
												map.put("fav_num", 		fav_num);//收藏
												map.put("is_fav", 		is_fav);//收藏状态
												itemlist.add(map);
											}
											// New records are shown by notifying the existing
											// adapter. Scroll loading stays on after any non-empty
											// page, whatever its size.
											showAdapter.notifyDataSetChanged();
											pull_show.setPullLoadEnabled(false);
									        pull_show.setScrollLoadEnabled(true);
										} else {
											// An empty page ends paging: scroll loading is turned
											// off and a toast tells the user there is no more
											// data.
											pull_show.setPullLoadEnabled(false);
									        pull_show.setScrollLoadEnabled(false);
											Base.showToast(getActivity(), "哎呀，木有数据了。", 1);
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
						public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
							super.onSuccess(statusCode, headers, response);
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseString) {
							super.onSuccess(statusCode, headers, responseString);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							// Rolls current_page back so the next scroll asks for the same page
							// again. A failed request for page 3 leaves current_page at 2, and the
							// retry asks for 3.
							current_page = current_page - 1;
							pull_show.setScrollLoadEnabled(true);
							Base.showToast(getActivity(), "连接失败，请检查网络或重试!", 1);
							
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
						}
						@Override
						public void onFinish() {
							 // Runs after both success and failure, ending the pull-up loading
							 // animation.
							 pull_show.onPullUpRefreshComplete();
						} 
					});
				}  
			});
		return null;  
		}
	}
}
