/*
 * Shows one product's detail page. When the view is created it posts an encrypted request for the
 * product, then fills a square image carousel with indicator dots, the name and prices, the review
 * list, and the color and size arrays used later. Any of five page controls opens a bottom dialog
 * built from those arrays. Picking a color there re-fetches that color's sizes, and the dialog's
 * buttons post a favorite, a cart or reservation entry, or an order confirmation. Every request
 * wraps its JSON in DES and Base64 inside one "alldata" form field and unwraps the reply the same
 * way. The dialog does nothing until the first reply has filled the shared fields.
 */
package com.BravoZa.tdnt.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BravoZa.tdnt.Adapter.EvaluateAdapter;
import com.BravoZa.tdnt.Adapter.GoodspicAdapter;
import com.BravoZa.tdnt.Base.Base;
import com.BravoZa.tdnt.activity.order.OrderActivity;
import com.BravoZa.tdnt.Base.ImageLoader;
import com.BravoZa.tdnt.Encryption.Base64;
import com.BravoZa.tdnt.Encryption.StringUtils;
import com.BravoZa.tdnt.GoodsInfoActivity;
import com.BravoZa.tdnt.GridView.MyListView;
import com.BravoZa.tdnt.MainActivity;
import com.BravoZa.tdnt.ParameterActivity;
import com.BravoZa.tdnt.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are declared after the methods and are mostly package-private. attrsArray and url are
 * static, so they are shared across instances and outlive this fragment.
 */
public class GoodsFragment extends Fragment {
    /**
     * Binds every view, sets the carousel to a square the width of the screen, and starts the
     * first request only once all the views it writes into exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.activity_goods_fragment, container,false);
        imageLoader    = new ImageLoader(getActivity());
        // The product id is read from the static field on GoodsInfoActivity when the view is
        // created, so a later change to that field has no effect on this view.
        id             = GoodsInfoActivity.id;
        Log.i("devtag","id="+id);
        advPager       = (ViewPager)view.findViewById(R.id.adv_pager);
        group          = (ViewGroup) view.findViewById(R.id.viewGroup);
        parameter_goods=(RelativeLayout)view.findViewById(R.id.parameter_goods);
        size_goods     =(RelativeLayout)view.findViewById(R.id.size_goods);
        name_goods     =(TextView)view.findViewById(R.id.name_goods);
        price_goods    =(TextView)view.findViewById(R.id.price_goods);
        yuanprice_goods=(TextView)view.findViewById(R.id.yuanprice_goods);
        // OR-ing the flag keeps the paint's existing flags and adds a strike-through, so the
        // original price is drawn crossed out.
        yuanprice_goods.getPaint().setFlags(yuanprice_goods.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
        list_goods     =(MyListView)view.findViewById(R.id.list_goods);
        scollview      =(ScrollView)view.findViewById(R.id.scollview);
        collect_goods  =(Button)view.findViewById(R.id.collect_goods);
        appointment_goods=(Button)view.findViewById(R.id.appointment_goods);
        car_goods      =(Button)view.findViewById(R.id.car_goods);
        buy_goods      =(Button)view.findViewById(R.id.buy_goods);
        // Starts the static parameter array as empty, so anything that reads it before the reply
        // arrives sees zero entries rather than the previous product's data.
        attrsArray     =new JSONArray();
        // One listener serves all six page controls and the dialog buttons, telling them apart by
        // view id.
        collect_goods.setOnClickListener(click);
        appointment_goods.setOnClickListener(click);
        car_goods.setOnClickListener(click);
        buy_goods.setOnClickListener(click);
        size_goods.setOnClickListener(click);
        parameter_goods.setOnClickListener(click);
        WindowManager wm = getActivity().getWindowManager();
         // Width of the default display in pixels. It sets both sides of the carousel and of each
         // slide, so a 1080-pixel-wide screen gives a 1080 by 1080 pager.
         width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) advPager.getLayoutParams(); //取轮播控件当前的布局参数
        linearParams.height =width;// 高设为屏幕宽度
        linearParams.width =width;;// 宽设为屏幕宽度
        advPager.setLayoutParams(linearParams); //使设置好的布局参数应用到轮播控件
        // Called last because its callbacks write into the views bound above.
        listdata();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loopThread != null) {
            loopThread.interrupt();
        }
        viewHandler.removeCallbacksAndMessages(null);
    }
    //获取网络数据
    private void listdata(){
        //将数据转换为JSONObject
        JSONObject jsonObj	=	new JSONObject();
        // Request body for the product: the user id and token from MainActivity plus this
        // product's id. A JSONException is only printed and the request is still sent with
        // whatever keys were added.
        try{
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("id", id);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        RequestParams parameter	=	new RequestParams();
        // The JSON text is turned into bytes, DES-encrypted, Base64-encoded and sent as the single
        // form field "alldata". Every request in this class uses this same envelope.
        parameter.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client	=	new AsyncHttpClient();
        // Posts to the product info endpoint. The callbacks below update views and fields
        // directly.
        client.post(Base.url+"/goods/info.html", parameter, new JsonHttpResponseHandler(){
            //开始请求时，显示等待动画
            @Override
            public void onStart() {
                // Builds the loading dialog and stores it in progressDialog. The onFinish of this
                // request and of every other request in this class dismisses that same field, so
                // those later requests depend on this one having started first.
                progressDialog=	new Dialog(getActivity(), R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg =	(TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("加载中...");
                progressDialog.show();
            }
            // 请求成功时
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                try{
                    // A reply without "alldata" is ignored: no UI change and no message. Otherwise
                    // the field is reversed in order, Base64-decoded then DES-decrypted, to get
                    // the JSON text.
                    if(response.has("alldata")){
                        String	realContent	=	response.getString("alldata");
                        byte[] result01 = com.BravoZa.tdnt.Encryption.Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(result01);
                        // Kept in a field because setAlertDialog later reads data.goodsinfo.cover
                        // from it and returns early while it is still null.
                        object	  = new JSONObject(realContent);
                        Log.i("devtag",""+object);
                        // A state of 1 means success. Any other value shows the server's "msg"
                        // text as a toast.
                        int state=object.getInt("state");
                        if (state==1){
                            // Each entry of data.pics carries its image URL under "content".
                            exhlist = object.getJSONObject("data").getJSONArray("pics");
                            int count = exhlist.length();
                            List<View> advPics = new ArrayList<View>();
                            for (int i = 0; i < count; i++) {
                                // Any failure while building one slide is swallowed and that entry
                                // is skipped, so advPics can hold fewer slides than exhlist has
                                // entries.
                                try {
                                    JSONObject fdata = (JSONObject) exhlist.get(i);
                                    String	url = fdata.getString("content");
                                    System.out.println("-----------url="+url);
                                    ImageView img1=new ImageView(getActivity());
                                    img1.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // Each slide is width by width pixels and stretched with
                                    // FIT_XY to fill that square.
                                    img1.setLayoutParams(new ViewGroup.LayoutParams(width,width));
                                    imageLoader.DisplayImage(url, img1);
                                    advPics.add(img1);
                                }catch (Exception e){}
                            }
                            // One dot per slide that was built, so the dot count always matches
                            // the page count. For three slides, dot 0 starts as shape_round and
                            // dots 1 and 2 as shape_white.
                            imageViews = new ImageView[advPics.size()];
                            for(int i=0;i<advPics.size();i++){
                                imageView = new ImageView(getActivity());
                                // Dots are 20 by 20 pixels.
                                imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
                                imageView.setLeft(10);
                                imageViews[i] = imageView;
                                if(i==0){
                                    //默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
                                    imageViews[i].setBackgroundResource(R.drawable.shape_round);
                                }else{
                                    imageViews[i].setBackgroundResource(R.drawable.shape_white);
                                }
                                // Dots are added to the group in page order, so a dot's index in
                                // imageViews is the page it stands for.
                                group.addView(imageViews[i]);
                                advPager.setAdapter(new GoodspicAdapter(advPics));
                                System.out.println("=="+imageViews.length);
                            }
                            // Keeps the dots and the auto-advance counter in step with the page
                            // shown, whether the user swiped or the timer moved it.
                            advPager.setOnPageChangeListener(new GuidePageChangeListener());
                            //设置手指按住停止
                            advPager.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                        case MotionEvent.ACTION_MOVE:
                                            //停止翻页
                                            isContinue = false;
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            //开始轮播
                                            isContinue = true;
                                            break;
                                        default:
                                            isContinue = true;
                                            break;
                                    }
                                    return false;
                                }
                            });
                            //开启轮询
                            loopThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (!Thread.currentThread().isInterrupted()) {
                                        if (isContinue) {
                                            // The index travels as the message's what value. The
                                            // pager itself is moved by viewHandler on the thread
                                            // that owns it, never by this background thread.
                                            viewHandler.sendEmptyMessage(what.get());
                                            System.out.println("what.get()="+what.get());
                                            what.incrementAndGet();
                                            // Wraps once the counter passes the last dot index,
                                            // imageViews.length - 1. With zero slides that bound
                                            // is -1, so the counter is reset to 0 every pass.
                                            if (what.get() > imageViews.length - 1) {
                                                what.set(0);
                                            }
                                            try {
                                                Thread.sleep(5000);
                                            } catch (InterruptedException e) {
                                                return;
                                            }
                                        }
                                    }
                                }
                            });
                            loopThread.start();
                            // Name, prices and the other product fields below all come from
                            // data.goodsbase in the same reply.
                            name_goods.setText(object.getJSONObject("data").getJSONObject("goodsbase").getString("name"));
                            // The member price falls back to the normal price when vip_price is
                            // the exact string "0.00". For example, vip_price "0.00" with price
                            // "199.00" shows 会员价：¥199.00. Any other text, even "0.0" or "0",
                            // counts as a real member price.
                            if (object.getJSONObject("data").getJSONObject("goodsbase").getString("vip_price").equals("0.00")) {
                                price_goods.setText("会员价：¥" + object.getJSONObject("data").getJSONObject("goodsbase").getString("price"));
                            } else {
                                price_goods.setText("会员价：¥" + object.getJSONObject("data").getJSONObject("goodsbase").getString("vip_price"));
                            }

                            yuanprice_goods.setText("原价：¥" + object.getJSONObject("data").getJSONObject("goodsbase").getString("price"));
                            // Each entry of data.evaluation becomes a map with the keys cover,
                            // name, time and content. EvaluateAdapter receives these maps in the
                            // reply's order.
                            ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String, String>>();
                            JSONArray missionlist = object.getJSONObject("data").getJSONArray("evaluation");
                            for (int i = 0; i < missionlist.length(); i++) {
                                HashMap<String, String>	map	=	new HashMap<String, String>();
                                JSONObject ject=(JSONObject) missionlist.get(i);
                                String 	cover		=	ject.getString("avatar");
                                String name		=ject.getString("username");
                                String time     = ject.getString("createymd");
                                String 	content	= ject.getString("content");
                                map.put("cover", cover);
                                map.put("name",name);
                                map.put("time",time);
                                map.put("content",content);
                                itemlist.add(map);
                            }
                            evaluateAdapter= new  EvaluateAdapter(getActivity(),itemlist);
                            list_goods.setAdapter(evaluateAdapter);
                            // Called only after the adapter is set, so the list already holds its
                            // rows when passed to the helper along with the scroll view.
                            Base.setListViewHeightBasedOnChildren(list_goods,scollview);
                            scollview.smoothScrollTo(0,20);
                            // The color and size arrays are kept for building the selection
                            // dialog, and the base id and name for its requests and its caption.
                            colorarray = object.getJSONObject("data").getJSONArray("goodsinfos");
                            sizearray  = object.getJSONObject("data").getJSONArray("sizes");
                            goodsbase_id=object.getJSONObject("data").getJSONObject("goodsbase").getString("goodsbase_id");
                            // Replaces the empty static array set in onCreateView with this
                            // product's attributes.
                            attrsArray = object.getJSONObject("data").getJSONArray("attrs");
                            goods_name = object.getJSONObject("data").getJSONObject("goodsbase").getString("name");
                            url        = object.getJSONObject("data").getString("url");
                            // The page URL is stored in the static field. It is loaded at once
                            // only if InfoFragment's static web view already exists.
                            if (InfoFragment.web != null) {
                                InfoFragment.web.loadUrl(url);
                            }
                            // buytype 1 hides the cart and buy buttons, leaving reservation.
                            // buytype 2 hides reservation. Any other value leaves all three
                            // visible. The value is kept in isss so the dialog applies the same
                            // rule.
                            isss       =object.getJSONObject("data").getJSONObject("goodsbase").getInt("buytype");
                            if (isss==1){
                                car_goods.setVisibility(View.GONE);
                                buy_goods.setVisibility(View.GONE);
                            }else
                            if (isss==2){
                                appointment_goods.setVisibility(View.GONE);
                            }
                        }else {
                            String msg = object.getString("msg");
                            Base.showToast(getActivity(), msg,1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The array and string forms of the reply are passed to the superclass and not handled
            // here.
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            // Only the JSONObject form of a failure shows the connection-error toast. The
            // JSONArray form above just calls the superclass.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(),"连接失败，请检查网络或重试!", 1);
            }

            // Runs after success or failure, so the loading dialog closes either way.
            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }
    String goods_name;
    /**
     * Full decrypted reply of the first product request. sizedata parses into a local variable of
     * the same name and leaves this field unchanged.
     */
    JSONObject object;
    /**
     * Slide list, color variants and size variants. sizedata replaces the last two with the reply
     * for the chosen color.
     */
    JSONArray exhlist,colorarray,sizearray;
    EvaluateAdapter evaluateAdapter;
    ImageLoader imageLoader;
    Dialog    progressDialog;
    /**
     * Stock count from the size request's data.goodsinfo.stock_num. It is set there and is not
     * read in this class.
     */
    int       zongnum;
    Button    collect_goods,appointment_goods,car_goods,buy_goods;
    ScrollView scollview;//滚动视图
    MyListView list_goods;//商品评论
    RelativeLayout size_goods,parameter_goods;//尺码界面
    TextView   name_goods,price_goods,yuanprice_goods;//名字，现价，原价
    String     id,base_id;
    /**
     * Static, so it holds the most recently loaded product's attributes for any screen that reads
     * it.
     */
    public static JSONArray attrsArray;//存储商品参数json数组
    public static String    url="";//商品H5页面
    ViewGroup  group;  //滑动显示点
    View 	   view ;
    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    private ViewPager advPager = null;
    /**
     * Next page index for auto-advance. It is atomic because the loop thread increments it while
     * the main thread resets it in onPageSelected.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Written by the touch listener and read by the loop thread. True lets the timer advance the
     * pager.
     */
    private boolean isContinue = true;
    private Thread loopThread;
    int width;
    /**
     * The last color and size radio buttons created. Each loop reuses them as it builds buttons.
     */
    RadioButton radioButton,radio;
    TextView      yuanjiaprice_size,stock_size;//原价，下方库存
    Button        add_size,minus_size,coll_size,colse_size,car_size,app_size,buy_size;
    TextView      num_size,price_size; //数量，价格
    ImageView     pic_size;  //库存上方图片
    RadioGroup    color_radio,size_radio;//颜色单选组，尺寸单选组
    AlertDialog   dialog1;
    /**
     * Quantity shown in the dialog. It starts at 1, the minus button never takes it below 1, and
     * sizedata resets it to 1.
     */
    int num	     =	1;	//购买数目
    /**
     * Empty strings stand for nothing chosen. The dialog's action buttons treat any id of two
     * characters or fewer as unchosen.
     */
    String color_id="",size_id="";
    String         picurl;
    String         goodsbase_id;//商品基本id
    /**
     * Copy of the product's buytype from the first reply. 0 until that reply arrives, so all
     * buttons show.
     */
    int isss=0;
    int io=0;
    /**
     * Five page controls, size, collect, appointment, cart and buy, all open the same variant
     * dialog. The parameter row opens ParameterActivity. The cases after the dialog comment handle
     * buttons inside the dialog.
     */
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.parameter_goods:
                    startActivity(new Intent(getActivity(), ParameterActivity.class));
                    break;
                case R.id.size_goods:
                    try {
                        setAlertDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.collect_goods:
                    try {
                        setAlertDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.appointment_goods:
                    try {
                        setAlertDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.car_goods:
                    try {
                        setAlertDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.buy_goods:
                    try {
                        setAlertDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //以下部分是弹出框点击事件处理
                case R.id.colse_size:
                    // Closes the dialog. Current choices, quantity and the static fields are not
                    // cleared.
                    dialog1.dismiss();
                    break;
                case R.id.minus_size:
                    // Lower bound on quantity. With num at 1, minus leaves it at 1 and just
                    // redraws the same text.
                    if(num  >1)
                    {
                        num--;
                        num_size.setText(""+num);
                    }else{
                        num_size.setText(""+num);
                    }
                    break;
                case R.id.add_size:
                    num++;
                    num_size.setText(""+num);
                    break;
                case R.id.coll_size:
                    // Favorite needs no color or size choice and sends whatever base_id and
                    // color_id hold now.
                    collect();
                    break;
                case R.id.app_size:
                    // Color is checked before size, so with neither chosen only the color prompt
                    // appears. For example, color_id "" has length 0, which is not greater than 2.
                    if (color_id.toString().length()>2){
                        if (size_id.toString().length()>2){
                            Log.i("devtag","预约");
                            // Reservation goes to the same cart endpoint as addcar but also sends
                            // the store id.
                            addapp();
                        }else {
                            Base.showToast(getActivity(),"请先选择尺寸。",1);
                        }
                    }else {
                        Base.showToast(getActivity(),"请先选择颜色。",1);
                    }

                    break;
                case R.id.car_size:
                    if (color_id.toString().length()>2) {
                        if (size_id.toString().length()>2){
                            addcar();
                        }else {
                            Base.showToast(getActivity(),"请先选择尺寸。",1);
                        }
                    }else {
                        Base.showToast(getActivity(),"请先选择颜色。",1);
                    }
                    break;
                case R.id.buy_size:
                    if (color_id.toString().length()>2) {
                        if (size_id.toString().length()>2){
                            // Buying sends only the size id and quantity, then opens the order
                            // screen if the server confirms.
                            buydata();
                        }else {
                            Base.showToast(getActivity(),"请先选择尺寸。",1);
                        }
                    }else {
                        Base.showToast(getActivity(),"请先选择颜色。",1);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Returns silently until the first product reply has set object and both variant arrays, so
     * taps before loading finishes do nothing. Each call builds a new dialog and reassigns every
     * dialog view field.
     */
    public void setAlertDialog() throws JSONException {
        if (object == null || colorarray == null || sizearray == null) {
            return;
        }
        // dialog1 always points at the newest dialog. The request callbacks dismiss whichever one
        // that is.
        dialog1 = new AlertDialog.Builder(getActivity()).create();
        Window window = dialog1.getWindow();
        //设置弹出框显示在底部
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // show() comes before setContentView because an AlertDialog installs its own content the
        // first time it is shown, which would replace a layout set earlier.
        dialog1.show();
        //获取手机屏幕大小
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //取得屏幕参数设置dialog的宽度
        WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
        // Sets the dialog to the full screen width. Together with BOTTOM gravity this makes it a
        // panel along the bottom edge.
        lp.width = display.getWidth();
        dialog1.getWindow().setAttributes(lp);
        //将要显示的View布局
        dialog1.getWindow().setContentView(R.layout.size_item);
        //相应控件绑定
        color_radio    =(RadioGroup)dialog1.findViewById(R.id.color_radio);
        size_radio     =(RadioGroup)dialog1.findViewById(R.id.size_radio);
        stock_size     =(TextView)dialog1.findViewById(R.id.stock_size);
        pic_size       =(ImageView)dialog1.findViewById(R.id.pic_size);
        add_size       =(Button)dialog1.findViewById(R.id.add_size);
        minus_size     =(Button)dialog1.findViewById(R.id.minus_size);
        num_size       =(TextView)dialog1.findViewById(R.id.num_size);
        colse_size     =(Button)dialog1.findViewById(R.id.colse_size);
        price_size     =(TextView)dialog1.findViewById(R.id.price_size);
        car_size       =(Button)dialog1.findViewById(R.id.car_size);
        buy_size       =(Button)dialog1.findViewById(R.id.buy_size);
        app_size       =(Button)dialog1.findViewById(R.id.app_size);
        coll_size      =(Button)dialog1.findViewById(R.id.coll_size);
        yuanjiaprice_size=(TextView)dialog1.findViewById(R.id.yuanjiaprice_size);
        yuanjiaprice_size.getPaint().setFlags(yuanjiaprice_size.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
        // Same buytype rule as on the page: 1 hides cart and buy, 2 hides reservation.
        if (isss==1){
            car_size.setVisibility(View.GONE);
            buy_size.setVisibility(View.GONE);
        }else
        if (isss==2){
            app_size.setVisibility(View.GONE);
        }
        minus_size.setOnClickListener(click);
        add_size.setOnClickListener(click);
        colse_size.setOnClickListener(click);
        car_size.setOnClickListener(click);
        app_size.setOnClickListener(click);
        buy_size.setOnClickListener(click);
        coll_size.setOnClickListener(click);
        // The starting picture is data.goodsinfo.cover from the first reply. An empty string shows
        // the icon_avatar placeholder instead of loading a URL.
        picurl = object.getJSONObject("data").getJSONObject("goodsinfo").getString("cover");
        stock_size.setText(goods_name);
        Log.i("devtag","picurl="+picurl);
        if (picurl.equals("") || picurl.isEmpty()) {
            pic_size.setVisibility(View.VISIBLE);
            pic_size.setImageResource(R.drawable.icon_avatar);
        } else {
            pic_size.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(picurl, pic_size);
        }
        // One radio per color, with its view id set to its index in colorarray so the listener can
        // map a checked id straight back to the entry. An entry with checked 1 sets the picture,
        // prices, base_id and color_id. If none is checked, those keep their earlier values.
        for (int i = 0; i < colorarray.length(); i++) {
            JSONObject jsonObject = (JSONObject) colorarray.get(i);
            radioButton = new RadioButton(getActivity());
            radioButton.setId(i);
            if(jsonObject.getInt("checked")==1){
                radioButton.setChecked(true);
                 picurl = jsonObject.getString("cover");
                Log.i("devtag","picurl="+picurl);
                if (picurl.equals("") || picurl.isEmpty()) {
                    pic_size.setVisibility(View.VISIBLE);
                    pic_size.setImageResource(R.drawable.icon_avatar);
                } else {
                    pic_size.setVisibility(View.VISIBLE);
                    imageLoader.DisplayImage(picurl, pic_size);
                }
                // Same "0.00" fallback as the page price, here applied to the chosen color entry.
                if (jsonObject.getString("vip_price").equals("0.00")) {
                    price_size.setText("会员价：¥" + jsonObject.getString("price"));
                } else {
                    price_size.setText("会员价：¥" + jsonObject.getString("vip_price"));
                }
                yuanjiaprice_size.setText("原价：¥"+jsonObject.getString("price"));
                base_id =jsonObject.getString("goodsbase_id");
                color_id=jsonObject.getString("goodsinfo_id");
            }
            radioButton.setBackgroundResource(R.drawable.choose_size);
            radioButton.setButtonDrawable(android.R.color.transparent);
            ColorStateList csl=getResources().getColorStateList(R.drawable.size_select_text_color);
            radioButton.setTextColor(csl);
            radioButton.setText(jsonObject.getString("color_name"));
            radioButton.setPadding(10, 7, 10, 7);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 10, 0);
            radioButton.setLayoutParams(layoutParams);

            // Buttons are checked before being added. The group's listener is attached only after
            // the loop, so this initial selection does not trigger sizedata.
            color_radio.addView(radioButton);
        }
        color_radio.setOnCheckedChangeListener(listener);
        // Sizes are built the same way, with ids equal to their index in sizearray. An entry with
        // checked 1 sets size_id.
        for (int i = 0; i < sizearray.length(); i++) {
            JSONObject jsonObject = (JSONObject) sizearray.get(i);
            radio = new RadioButton(getActivity());
            radio.setId(i);
            if(jsonObject.getInt("checked")==1){
                radio.setChecked(true);
                size_id=jsonObject.getString("goodssize_id");
            }
            radio.setBackgroundResource(R.drawable.choose_size);
            radio.setButtonDrawable(android.R.color.transparent);
            ColorStateList csl=getResources().getColorStateList(R.drawable.size_select_text_color);
            radio.setTextColor(csl);
            radio.setText(jsonObject.getString("size_name"));
            radio.setPadding(10, 7, 10, 7);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 10, 0);
            radio.setLayoutParams(layoutParams);
            size_radio.addView(radio);
        }
        // Attached after the loop for the same reason as the color listener, so the preset size
        // does not fire it.
        size_radio.setOnCheckedChangeListener(listener2);
    }
    /**
     * Maps the checked color's id, which is its index, to its colorarray entry and updates
     * base_id, color_id and the picture. It then asks the server for that color's sizes. If
     * nothing is checked the id is -1, getJSONObject throws, and the exception is only printed.
     */
    RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                base_id=colorarray.getJSONObject(group.getCheckedRadioButtonId()).getString("goodsbase_id");
                color_id=colorarray.getJSONObject(group.getCheckedRadioButtonId()).getString("goodsinfo_id");
                picurl  =colorarray.getJSONObject(group.getCheckedRadioButtonId()).getString("cover");
                if (picurl.equals("") || picurl.isEmpty()) {
                    pic_size.setVisibility(View.VISIBLE);
                    pic_size.setImageResource(R.drawable.icon_avatar);
                } else {
                    pic_size.setVisibility(View.VISIBLE);
                    imageLoader.DisplayImage(picurl, pic_size);
                }
                sizedata(base_id,color_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Takes size_id from the checked size's index and re-reads base_id from the color group's
     * current choice, so both ids match what the user now sees.
     */
    RadioGroup.OnCheckedChangeListener listener2=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                size_id=sizearray.getJSONObject(group.getCheckedRadioButtonId()).getString("goodssize_id");
                base_id=colorarray.getJSONObject(color_radio.getCheckedRadioButtonId()).getString("goodsbase_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Posts the base id as "id" and the color id as "infoid" to the same info endpoint. On success
     * it replaces both variant arrays, rebuilds the size radios, and refreshes stock, quantity and
     * prices from data.goodsinfo. size_id is not changed here; only listener2 sets it.
     */
    private void sizedata(String id,String info_id){
        //将数据转换为JSONObject
        JSONObject jsonObj	=	new JSONObject();
        try{
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("id", id);
            jsonObj.put("infoid",info_id);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        RequestParams parameter	=	new RequestParams();
        parameter.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client	=	new AsyncHttpClient();
        client.post(Base.url+"/goods/info.html", parameter, new JsonHttpResponseHandler(){
            // No loading dialog is created for this request. onFinish dismisses the one created by
            // the first product request.
            @Override
            public void onStart() {
            }
            // 请求成功时
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                try{
                    if(response.has("alldata")){
                        String	realContent	=	response.getString("alldata");
                        byte[] result01 = com.BravoZa.tdnt.Encryption.Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(result01);
                        JSONObject object	  = new JSONObject(realContent);
                        Log.i("devtag",""+GoodsFragment.this.object);
                        int state=object.getInt("state");
                        if (state==1){
                            // Old size buttons are removed first so the new color's sizes do not
                            // pile up after the previous ones.
                            size_radio.removeAllViews();
                            colorarray = object.getJSONObject("data").getJSONArray("goodsinfos");
                            sizearray  = object.getJSONObject("data").getJSONArray("sizes");
                            for (int i = 0; i < sizearray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) sizearray.get(i);
                                radio = new RadioButton(getActivity());
                                radio.setId(i);
                                // The server's preset size is checked visually but not copied into
                                // size_id.
                                if(jsonObject.getInt("checked")==1){
                                    radio.setChecked(true);
                                }
                                radio.setBackgroundResource(R.drawable.choose_size);
                                radio.setButtonDrawable(android.R.color.transparent);
                                ColorStateList csl=getResources().getColorStateList(R.drawable.size_select_text_color);
                                radio.setTextColor(csl);
                                radio.setText(jsonObject.getString("size_name"));
                                radio.setPadding(10, 7, 10, 7);
                                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 10, 0);
                                radio.setLayoutParams(layoutParams);
                                size_radio.addView(radio);
                            }
                            Log.i("devtag","picurl="+picurl);
                            if (picurl.equals("") || picurl.isEmpty()) {
                                pic_size.setVisibility(View.VISIBLE);
                                pic_size.setImageResource(R.drawable.icon_avatar);
                            } else {
                                pic_size.setVisibility(View.VISIBLE);
                                imageLoader.DisplayImage(picurl, pic_size);
                            }
                            size_radio.setOnCheckedChangeListener(listener2);
                            zongnum=object.getJSONObject("data").getJSONObject("goodsinfo").getInt("stock_num");
                            // A color change resets the quantity to 1 and redraws it.
                            num=1;
                            num_size.setText(""+num);
                            stock_size.setText(goods_name);
                            // Prices now come from data.goodsinfo of this reply, with the same
                            // "0.00" fallback to the normal price.
                            if (object.getJSONObject("data").getJSONObject("goodsinfo").getString("vip_price").equals("0.00")) {
                                price_size.setText("会员价：¥" + object.getJSONObject("data").getJSONObject("goodsinfo").getString("price"));
                            } else {
                                price_size.setText("会员价：¥" + object.getJSONObject("data").getJSONObject("goodsinfo").getString("vip_price"));
                            }
                            yuanjiaprice_size.setText("原价：¥"+object.getJSONObject("data").getJSONObject("goodsinfo").getString("price"));
                        }else {
                            String msg = object.getString("msg");
                            Base.showToast(getActivity(), msg,1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(),"连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }
    //商品预约
    private void addapp(){
        //将数据转换为JSONObject
        JSONObject jsonObj=new JSONObject();
        // Reservation body: chosen size and color ids, the quantity as displayed in num_size, and
        // MainActivity's store id.
        try {
            jsonObj.put("uid",MainActivity.uid);
            jsonObj.put("token",MainActivity.token);
            jsonObj.put("size",size_id);
            jsonObj.put("infoid",color_id);
            jsonObj.put("num",num_size.getText().toString());
            jsonObj.put("storeid",MainActivity.storeid);
        }catch (JSONException e){
            e.printStackTrace();
        }
        //加密传参字段
        RequestParams parameters=new RequestParams();
        parameters.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        //请求网络数据
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(Base.url+"/goods/addcart.html",parameters,new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
            }
            //请求成功时
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.has("alldata")){
                        String  realContent		= response.getString("alldata");
                        byte[]  result01		= Base64.decode(realContent);
                        realContent		        = StringUtils.DES.decrypt(result01);
                        JSONObject object       = new JSONObject(realContent);
                        Log.i("devtag",""+object);
                        int state=object.getInt("state");
                        // On state 1 the server message is shown and the dialog closed. On any
                        // other state only the message is shown and the dialog stays open for
                        // another try.
                        if (state==1){
                            String msg=object.getString("msg");
                            Base.showToast(getActivity(),msg,1);
                            dialog1.dismiss();
                        }else {
                            String msg=object.getString("msg");
                            Base.showToast(getActivity(),msg,1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            //连接失败时调用
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(),"连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    };
    //添加到购物车
    private void addcar(){
        //将数据转换为JSONObject
        JSONObject jsonObj=new JSONObject();
        // Cart body: same as the reservation body minus the store id, posted to the same endpoint.
        try {
            jsonObj.put("uid",MainActivity.uid);
            jsonObj.put("token",MainActivity.token);
            jsonObj.put("size",size_id);
            jsonObj.put("infoid",color_id);
            jsonObj.put("num",num_size.getText().toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        //加密传参字段
        RequestParams parameters=new RequestParams();
        parameters.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));
        //请求网络数据
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(Base.url+"/goods/addcart.html",parameters,new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
            }
            //请求成功时
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.has("alldata")){
                        String  realContent		= response.getString("alldata");
                        byte[]  result01		= Base64.decode(realContent);
                        realContent		        = StringUtils.DES.decrypt(result01);
                        JSONObject object       = new JSONObject(realContent);
                        Log.i("devtag",""+object);
                        int state=object.getInt("state");
                        // Success closes the dialog after showing the server's message. A failure
                        // keeps it open.
                        if (state==1){
                            String msg=object.getString("msg");
                            Base.showToast(getActivity(),msg,1);
                            dialog1.dismiss();
                        }else {
                            String msg=object.getString("msg");
                            Base.showToast(getActivity(),msg,1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            //连接失败时调用
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(),"连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    };
    //商品购买
    private void buydata(){
        //将数据转换为JSONObject
        JSONObject jsonObj	=	new JSONObject();
        // Order confirmation sends the size id as "sid", the displayed quantity and a fixed type
        // of "0".
        try{
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("sid", size_id);
            jsonObj.put("num",num_size.getText().toString());
            jsonObj.put("type","0");
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        RequestParams parameter	=	new RequestParams();
        parameter.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client	=	new AsyncHttpClient();
        client.post(Base.url+"/order/confirm.html", parameter, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
            }
            // 请求成功时
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                try{
                    if(response.has("alldata")){
                        String	realContent	=	response.getString("alldata");
                        byte[] result01 = com.BravoZa.tdnt.Encryption.Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(result01);
                        JSONObject object	  = new JSONObject(realContent);
                        Log.i("devtag",""+GoodsFragment.this.object);
                        int state=object.getInt("state");
                        // On success data.tempid is parsed as an int and passed to OrderActivity
                        // under "tid". For example, "57" becomes the extra tid 57.
                        if (state==1){
                            String tempid=object.getJSONObject("data").getString("tempid");
                            dialog1.dismiss();
                            Intent intent=new Intent(getActivity(), OrderActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putInt("tid",Integer.parseInt(tempid));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else {
                            String msg = object.getString("msg");
                            Base.showToast(getActivity(), msg,1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(),"连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }
    private void collect(){
        //将数据转换为JSONObject
        JSONObject jsonObj	=	new JSONObject();
        // Favorite body: base_id, color_id, displayed quantity and store id. With org.json,
        // putting a null value removes the key, so a base_id that was never set is left out of the
        // request.
        try{
            jsonObj.put("uid", MainActivity.uid);
            jsonObj.put("token", MainActivity.token);
            jsonObj.put("goodsbase_id",base_id);
            jsonObj.put("goodsinfo_id",color_id);
            jsonObj.put("num", num_size.getText().toString());
            jsonObj.put("storeid",MainActivity.storeid);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        RequestParams parameter	=	new RequestParams();
        parameter.put("alldata", Base64.encodeBytes(StringUtils.DES.encrypt(jsonObj.toString().getBytes())));

        AsyncHttpClient client	=	new AsyncHttpClient();
        client.post(Base.url+"/goodsfavorite/add.html", parameter, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
            }
            // 请求成功时
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                try{
                    if(response.has("alldata")){
                        String	realContent	=	response.getString("alldata");
                        byte[] result01 = com.BravoZa.tdnt.Encryption.Base64.decode(realContent);
                        realContent = StringUtils.DES.decrypt(result01);
                        JSONObject object	  = new JSONObject(realContent);
                        Log.i("devtag",""+object);
                        int state=object.getInt("state");
                        // As with the cart, state 1 closes the dialog and any other state leaves
                        // it open. Both show the server's message.
                        if (state==1){
                            String msg=object.getString("msg");
                            Base.showToast(getActivity(),msg,1);
                            dialog1.dismiss();
                        }else {
                            String msg = object.getString("msg");
                            Base.showToast(getActivity(), msg,1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Base.showToast(getActivity(),"连接失败，请检查网络或重试!", 1);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    //指引页面更改监听器
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Only page selection is acted on. Scroll state and scroll offset are ignored.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Sets the counter to the page now shown, so auto-advance continues from there. This
            // runs both for swipes and for pages set by viewHandler.
            what.getAndSet(arg0);
            // When the loop ends, only the dot at the selected index is shape_round and every
            // other dot is shape_white.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.shape_round);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.shape_white);
                }
            }
        }
    }
    /**
     * Created with the no-argument constructor while the fragment is built, so it runs on that
     * thread's looper and moves the pager there to the index carried in msg.what.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            advPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
}
