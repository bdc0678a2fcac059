/*
 * Shows a paged product feed in a pull-to-refresh list, with a banner carousel handed to the list
 * adapter and four filter bars (sort, category, area, screening) that open popups built from local
 * ActiveAndroid tables. Choosing a filter stores its value in a field and calls beginRefreshing;
 * the refresh delegate then resets pageNo, bumps generation and calls getData, while scrolling to
 * the end increments pageNo and calls getData in append mode. getData drops any response whose
 * captured generation is out of date, then fills or extends the adapter list, and initView sets
 * the end-of-list state from the returned Page. A background thread posts PAGE_TRUE messages every
 * three seconds to the main-thread handler, which moves the adapter's selected banner. Chat and
 * profile taps made while logged out are saved in action, and onResume carries them out once a
 * user id exists.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.activity.SearchActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.adapter.DistrictsAdapter;
import com.welrivan.mall.adapter.MPagerAdapter;
import com.welrivan.mall.adapter.PopupWindowAdapter;
import com.welrivan.mall.adapter.ProductListAdapter1;
import com.welrivan.mall.adapter.ShoppingCentersAdapter;
import com.welrivan.mall.api.BannerApi;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Area;
import com.welrivan.mall.entity.Banner;
import com.welrivan.mall.entity.Category;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.entity.PopupOptions;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.entity.Query;
import com.welrivan.mall.entity.Sort;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城
 */
public class QuMallFragment extends BaseFragment implements Handler.Callback, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, PopupWindow.OnDismissListener, View.OnLongClickListener , ViewPager.OnPageChangeListener{
    String TAG=QuMallFragment.class.getName();
    private Activity activity;
    private Handler handler;
    EndlessRecyclerView endlessRecyclerView;
    private TextView tv_product_nodata;
    private TextView  tv_sort_bar;
    private TextView tv_catgory_bar;
    private TextView tv_region_bar;
    private TextView tv_screening_bar;
    /**
     * onDismiss resets this to 0, so a non-zero value means that bar's popup was the last one
     * opened and has not been closed yet; the tv_item_popupwindow branch also reads it to decide
     * which filter a tapped option sets.
     */
    private int flag=0;//0-其他 1-排序 2-分类 3-地区 4-筛选
    private BGARefreshLayout mRefreshLayout;
    private PopupWindow mPopupWindow;
    private ProductListAdapter1 productListAdapter;
    private List<Products> productsList=new ArrayList<Products>();
    /**
     * One-based page index sent to ProductsApi.query; load-more raises it before the request, and
     * every failure path lowers it again.
     */
    private int pageNo=1;
    /**
     * True while the next getData result should replace the list rather than be appended to it;
     * getData copies it at call time.
     */
    private boolean isRefresh=true;
    /**
     * Incremented on each pull refresh. getData copies it, and its callbacks return early when the
     * copy no longer matches. Example: a load-more for page 3 starts at generation 0, the user
     * refreshes (generation becomes 1), and the page 3 reply then arrives; 0 != 1, so it is
     * ignored and is not appended to the new page 1.
     */
    private int generation = 0;
    /**
     * Options list shared by the sort, category and screening popups and rebuilt on each bar tap;
     * tv_item_popupwindow indexes it by the tapped row's position, so it must still hold the
     * options of the popup on screen.
     */
    List<PopupOptions> list=new ArrayList<>();
    /**
     * These four values are passed unchanged to ProductsApi.query; an empty string is sent until
     * the user picks something.
     */
    private String sortVal="";//排序传值
    private String categoryVal="";//分类传值
    private String queryVal="";//筛选传值
    private String areaId="";//区域Id
    LinearLayoutManager  linearLayoutManager;
    private ImageView single_number;//消息未读数
    /**
     * Set to "chat" or "userinfo" just before the login screen opens, so onResume knows which
     * screen to open once a user id is stored.
     */
    private  String action="";//回调动作
    private String userId="";//回调用户Id

    private final int TRUE_BANNER = 202;
    private final int FALSE_BANNER = 400;
    private List<String> networkImages =new ArrayList<String>();
    private List<Banner> bannerList =new ArrayList<Banner>();
    private ViewPager viewpager;
    private ArrayList<View> topviews = new ArrayList<View>();
    private MPagerAdapter topadapter;
    private HashMap<String, Object> params_banner = new HashMap<>();
    private ViewGroup viewgroup;
    private ImageView[] imageViews;
    ArrayList<HashMap<String, Object>> urllist = new ArrayList<HashMap<String, Object>>();
    /**
     * Banner rotation thread; banner() creates it only while it is still null, so one thread runs
     * however many times banners load.
     */
    private Thread t = null;
    /**
     * volatile so that the rotation thread sees the false value written by onDestroy on the main
     * thread and leaves its loop.
     */
    private volatile boolean bannerRotating = true;
    /**
     * Index of the banner to select next. Only the rotation thread changes it, and it wraps to 0
     * when it reaches bannerList.size().
     */
    private int pager_i = 0;

    /*
    区域查询
     */
    List<Area> areaList;//区域列表
    /**
     * Shopping centres of the area currently picked in the area popup; tv_item_shoppingcenter
     * looks up the tapped row in this list by its position.
     */
    List<Area.ShoppingCenterListEntity> shoppingCenterListEntityList;
    EndlessRecyclerView popRecyclerView2;//二级地区列表
    ShoppingCentersAdapter popAdapter2;//二级地区列表

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // The Handler is created here on the main thread, so messages posted from the rotation
        // thread are handled on the UI thread through handleMessage.
        activity=getActivity();
        handler=new Handler(this);
        View view= View.inflate(activity, R.layout.fragment_main_mall,null);
        TextView title=(TextView)  view.findViewById(R.id.title);
        TextPaint tpaint1 = title.getPaint();
        // Fake bold draws the title bold through the paint, with no bold typeface needed.
        tpaint1.setFakeBoldText(true);

        tv_product_nodata=(TextView)view.findViewById(R.id.tv_product_nodata);
        view.findViewById(R.id.rl_sort_bar).setOnClickListener(this);
        view.findViewById(R.id.rl_catgory_bar).setOnClickListener(this);
        view.findViewById(R.id.rl_region_bar).setOnClickListener(this);
        view.findViewById(R.id.rl_screening_bar).setOnClickListener(this);
        tv_sort_bar=(TextView)view.findViewById(R.id.tv_sort_bar);
        tv_catgory_bar=(TextView)view.findViewById(R.id.tv_catgory_bar);
        tv_region_bar=(TextView)view.findViewById(R.id.tv_region_bar);
        tv_screening_bar=(TextView)view.findViewById(R.id.tv_screening_bar);
        view.findViewById(R.id.btn_single).setOnClickListener(this);
        single_number=(ImageView)view.findViewById(R.id.single_number);

        mRefreshLayout = (BGARefreshLayout)view. findViewById(R.id.rl_refreshMall);
        initRefreshLayout();
        endlessRecyclerView=(EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
        linearLayoutManager=new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);

        // topadapter is assigned only in banner(), which passes the carousel to the adapter again
        // through setbannerData once banners arrive; the fragment itself is passed as the click
        // and long-click listener, so row taps come back to onClick.
        productListAdapter=new ProductListAdapter1(activity, productsList,this,this,this,topadapter);
        endlessRecyclerView.setAdapter(productListAdapter);
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // pageNo is raised before the request; getData lowers it again on any failure, so
                // the next scroll asks for the same page again.
                pageNo=pageNo+1;
                isRefresh=false;
                getData();
            }
        });
        view.findViewById(R.id.tv_found_search).setOnClickListener(this);

        return view;
    }
    @Override
    protected void initData() {
        if(productsList.size()==0){
            getData();
        }
        getBanner();
    }
    /**
     * Copies isRefresh and generation into finals because the callbacks run later, after the
     * fields may have been changed by another refresh or load-more.
     */
    private void getData(){
        ProductsApi productsApi = new ProductsApi();
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            productsApi.query(activity, pageNo,sortVal,categoryVal,queryVal,areaId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (gen != generation) return;
                    // Code "1" is the success code. Any other code shows the server message and
                    // stops the refresh spinner or steps a load-more back.
                    if(response.getCode().equals("1")){
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if(refresh){
                            // Refresh mode swaps in the new first page and stops the spinner;
                            // isRefresh is then cleared so later calls append unless a new refresh
                            // sets it again.
                            productListAdapter.getList().clear();
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(),Products.class));
                            isRefresh=false;
                            mRefreshLayout.endRefreshing();
                        }else{
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(),Products.class));
                        }
                        // Paging metadata comes from a separate page field of the response and
                        // decides whether load-more stays on.
                        Page page=jsonUtil.getObject(response.getPage(),Page.class);
                        initView(page);
                    }else{
                        toastUtil.showMessage(getActivity(), response.getMsg());
                        if(refresh){
                            mRefreshLayout.endRefreshing();
                        }else{
                            // Steps the page back. Example: a request for page 3 fails, pageNo
                            // returns to 2, and the next load-more asks for 3 again. onComplete
                            // clears the loading footer so another attempt can start.
                            pageNo--;
                            endlessRecyclerView.onComplete();
                        }
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    if (gen != generation) return;
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                    if(refresh){
                        mRefreshLayout.endRefreshing();
                    }else{
                        pageNo--;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or sending the request is handled like a failed
            // response: a toast, then the spinner stops or the page steps back.
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
            if(refresh){
                mRefreshLayout.endRefreshing();
            }else{
                pageNo--;
                endlessRecyclerView.onComplete();
            }
        }
    }
    /**
     * Loads the banner list. There is no generation check here; a success replaces bannerList,
     * marks the first entry selected and rebuilds the carousel through banner(). A non-success
     * code stops the refresh spinner only while isRefresh is still true.
     */
    private void getBanner(){
        BannerApi bannerApi = new BannerApi();
        try {
        bannerApi.query(activity, new RequestListener() {
            @Override
            public void requestSuccess(MyResponse response) {
                if(response.getCode().equals("1")){
                    HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                    bannerList=jsonUtil.getObjects(resultmap.get("bannerList").toString(), Banner.class);
                    if(bannerList.size()>0){
                        bannerList.get(0).setSelect(true);
                    }
                    banner();
                }else{
                    if(isRefresh){
                        mRefreshLayout.endRefreshing();
                    }
                }
            }
            @Override
            public void requestError(VolleyError e) {
                Log.i(TAG,getResources().getString(R.string.errormsg));
            }
        });
    } catch (Exception e) {
        e.printStackTrace();
        Log.i(TAG,getResources().getString(R.string.errormsg1));
    }
    }
    /**
     * 初始化refresh组件
     */
    private void initRefreshLayout() {
        // 为BGARefreshLayout 设置代理
        mRefreshLayout.setDelegate(this);

        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }
        /**
         * Layout for each banner page's container: full width, wrap-content height; FILL_PARENT is
         * the deprecated name of MATCH_PARENT, hence the suppression.
         */
        @SuppressWarnings("deprecation")
    private LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Builds a new MPagerAdapter over topviews, works out one shared height for every banner page,
     * fills the pages and hands the adapter and height to the product adapter. The loop overwrites
     * h and w on every pass, so only the last banner's size sets the ratio; a zero height or width
     * falls back to 200 or 500.
     */
    private void banner() {
        topadapter = new MPagerAdapter(topviews);
        int newh = 0;
        if (bannerList.size() > 0) {
            int h=0;
            int w=0;
            for (int i = 0; i < bannerList.size(); i++) {
                networkImages.add(bannerList.get(i).getImageUrl());
                h=bannerList.get(i).getHeight();
                w=bannerList.get(i).getWidth();
                if(h==0){
                    h=200;
                }
                if(w==0){
                    w=500;
                }
            }

            // Scales the height to the screen width with integer math, multiplying first. Example:
            // screen width 1080 and a banner reporting 0 by 0 gives h 200 and w 500, so newh =
            // 1080 * 200 / 500 = 432 px.
            newh = MyApplication.getApp().getScreenWidth() * h / w;
            TopinitPagerView(newh);
            topadapter.notifyDataSetChanged();
            productListAdapter.setbannerData(topadapter,newh);
            // Started only once; later banner loads reuse the running thread, which reads
            // bannerList.size() on every pass.
            if (t == null) {
                t = new Thread(runnable_sleep);
                t.start();
            }
        }
    }

    // 每3秒切换一次选中的banner
    Runnable runnable_sleep = new Runnable() {
        @Override
        public void run() {

            while (bannerRotating) {

                try {
                    // Only the index travels in the message; the adapter is touched in
                    // handleMessage on the main thread, never from this thread.
                    Message ms = handler.obtainMessage();
                    ms.what = PAGE_TRUE;
                    ms.obj = pager_i;
                    handler.sendMessage(ms);
                    Thread.sleep(3000);
                    pager_i++;
                    if (pager_i >= bannerList.size()) {
                        pager_i = 0;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Message code for "select banner N", posted by runnable_sleep.
     */
    private final int PAGE_TRUE = 5;
    /**
     * Rebuilds one RelativeLayout with one ImageView for each banner, each at full width and newh
     * tall. FIT_XY stretches the image to that box, so banners with other ratios are distorted.
     * Universal Image Loader shows the default product icon while loading and on failure, caches
     * in memory and on disk, and decodes as RGB_565, which uses two bytes per pixel against four
     * for ARGB_8888.
     */
    private void TopinitPagerView(int newh) {
        topviews.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            RelativeLayout relativelayout = new RelativeLayout(
                    activity);
            relativelayout.setLayoutParams(LP_FW);
            ImageView image = new ImageView(activity);
            // Each image's view id is set to its index in bannerList.
            image.setId(i);
            LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, newh);
            image.setLayoutParams(LP_FF);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_product_defult)
                    .showImageOnFail(R.mipmap.icon_product_defult)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(bannerList.get(i).getImageUrl(), image,options);
            if (bannerList.size() > 0) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            relativelayout.addView(image);
            topviews.add(relativelayout);
        }
        topadapter.notifyDataSetChanged();
    }

    /**
     * Ends the load-more state after a successful page. The last page switches load-more off and
     * shows either the all-loaded text or the empty-state view; the second block then sets the
     * empty-state view again from the list size, whatever the page flag.
     */
    private void initView(Page page) {
            endlessRecyclerView.setHasFixedSize(true);
            endlessRecyclerView.onComplete();
            if(page.isLastPage()){
                endlessRecyclerView.enable(false);
                if(productsList.size()>0){
                    endlessRecyclerView.showText("已加载全部数据");
                    tv_product_nodata.setVisibility(View.GONE);
                }else{
                    endlessRecyclerView.showText("");
                    tv_product_nodata.setVisibility(View.VISIBLE);
                }

            }else{
                endlessRecyclerView.enable(true);
            }
            if(productsList.size()>0){
                tv_product_nodata.setVisibility(View.GONE);
            }else{
                endlessRecyclerView.showText("");
                tv_product_nodata.setVisibility(View.VISIBLE);
            }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TRUE_BANNER:

                break;
            case FALSE_BANNER:

                break;
            case PAGE_TRUE:
                productListAdapter.setSelectBanner(Integer.parseInt(msg.obj+""));
                break;

            default:
                break;
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_release://打开大图浏览
                // The tag has the form productIndex-imageIndex. Example: "4-2" opens the image
                // browser on product 4's images, starting at image 2.
                String tag=v.getTag().toString();
                String[] tags=tag.split("-");
                Intent intent = new Intent(activity,BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg","photo");
                intent.putExtra("type","browser");
                intent.putExtra("position",Integer.parseInt(tags[1]));
                int index=Integer.parseInt(tags[0]);
                ArrayList<commentImages> listObj=new ArrayList<>();
                for(int i=0;i<productListAdapter.getList().get(index).getProductImageList().size();i++){
                    commentImages commentimages=new commentImages();
                    commentimages.setListUrl(productListAdapter.getList().get(index).getProductImageList().get(i).getListImageUrl());
                    commentimages.setUrl(productListAdapter.getList().get(index).getProductImageList().get(i).getImageUrl());
                    listObj.add(commentimages);
                }
                intent.putExtra("imagesList",listObj);
                startActivity(intent);
                break;
            case R.id.btn_single:
                // An empty stored user_id counts as logged out; action is saved so onResume opens
                // the conversation list after login.
                if(MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                    action="chat";
                    startActivity(new Intent(activity, LoginActivity.class));
                }else{
                    Log.i(TAG,"btn_conversation");
                    Intent intentt = new Intent(activity,BaseSwipeBackActivity.class);
                    intentt.putExtra("tagFalg","chat");
                    startActivity(intentt);
                }
                break;
            case R.id.tv_found_search:
                startActivity(new Intent(activity, SearchActivity.class).putExtra("type","product"));
                break;
            case R.id.rl_sort_bar://排序
                // Options are read again from the local Sort table, ordered by its sort column, on
                // every tap, so the popup always shows the stored rows.
                list.clear();
                List<Sort> sortList= new Select().from(Sort.class).orderBy("sort").execute(); //获得排序
                for(int i=0;i<sortList.size();i++){
                    PopupOptions  popupOptions= new PopupOptions();
                    popupOptions.setOptionsId(sortList.get(i).getVal());
                    popupOptions.setOptionsName(sortList.get(i).getName());
                    list.add(popupOptions);
                }
                // flag is set only after showPopupWindow returns, because that call closes any
                // open popup and onDismiss then resets flag to 0. A second tap on the same bar
                // while its popup shows closes it; if the popup is already null, it opens again.
                if(flag!=1){
                    showPopupWindow(v,list,sortVal);
                    flag=1;
                }else{
                    if(mPopupWindow!=null){
                        if ( mPopupWindow.isShowing()){
                            mPopupWindow.dismiss();
                            mPopupWindow=null;
                        }
                    }else{
                        flag=1;
                        showPopupWindow(v,list,sortVal);
                    }
                }
                break;
            case R.id.rl_catgory_bar://分类
                list.clear();
                List<Category> categoryList= new Select().from(Category.class).orderBy("sort").execute(); //获得分类
                for(int i=0;i<categoryList.size();i++){
                    PopupOptions  popupOptions= new PopupOptions();
                    popupOptions.setOptionsId(categoryList.get(i).getVal());
                    popupOptions.setOptionsName(categoryList.get(i).getName());
                    list.add(popupOptions);
                }
                if(flag!=2){
                    showPopupWindow(v,list,categoryVal);
                    flag=2;
                }else{
                    if(mPopupWindow!=null){
                        if ( mPopupWindow.isShowing()){
                            mPopupWindow.dismiss();
                            mPopupWindow=null;
                        }
                    }else{
                        flag=2;
                        showPopupWindow(v,list,categoryVal);
                    }
                }
                break;
            case R.id.rl_region_bar://地区
                // A placeholder "地区" row is put at index 0 to stand for all areas. The list is
                // read again from the table on each tap, so the placeholder is never added twice.
                areaList=new Select().from(Area.class).orderBy("sort").execute(); //获得地区
                for(int i=0;i<areaList.size();i++){
                    Log.i(TAG, "areaList:"+areaList.get(i).getDistrict());
                }
                Area area=new Area();
                area.setAreaId("地区");
                area.setCity("地区");
                area.setDistrict("地区");

                areaList.add(0,area);
                if(flag!=3){
                    showPopupWindow2(v,areaList);
                    flag=3;
                }else{
                    if(mPopupWindow!=null){
                        if ( mPopupWindow.isShowing()){
                            mPopupWindow.dismiss();
                            mPopupWindow=null;
                        }
                    }else{
                        flag=3;
                        showPopupWindow2(v,areaList);
                    }
                }
                break;
            case R.id.rl_screening_bar://筛选
                Log.i(TAG, "rl_screening_bar");
                list.clear();
                List<Query> screeningList= new Select().from(Query.class).orderBy("sort").execute(); //获得筛选
                Log.i(TAG,"screeningList:"+screeningList.size());

                for(int i=0;i<screeningList.size();i++){
                    PopupOptions  popupOptions= new PopupOptions();
                    popupOptions.setOptionsId(screeningList.get(i).getVal());
                    popupOptions.setOptionsName(screeningList.get(i).getName());
                    list.add(popupOptions);
                }
                if(flag!=4){
                    showPopupWindow(v,list,queryVal);
                    flag=4;
                }else{
                    if(mPopupWindow!=null){
                        if ( mPopupWindow.isShowing()){
                            mPopupWindow.dismiss();
                            mPopupWindow=null;
                        }
                    }else{
                        flag=4;
                        showPopupWindow(v,list,queryVal);
                    }
                }
                break;
            case R.id.tv_item_area://地区
                Log.i(TAG, "R.id.tv_item_area");
               // The tag is the row's position in areaList, where 0 is the placeholder, which
               // clears the area filter and refreshes at once.
               int position5  = (int) v.getTag();
                String id=areaList.get(position5).getAreaId();
                if(id.equals("地区")){
                    areaId="";
                    tv_region_bar.setText("地区");
                    beginRefreshing();
                    if (mPopupWindow!=null&&mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                        mPopupWindow=null;
                    }
                }else{
                    // Loads the picked area's shopping centres by parentId and swaps them into
                    // popAdapter2's list. popAdapter2 and popRecyclerView2 exist here because area
                    // rows only appear inside the popup that showPopupWindow2 builds.
                    shoppingCenterListEntityList = new Select().from(Area.ShoppingCenterListEntity.class).where("parentId = ? ",id).execute(); //获得商圈
                    Log.i(TAG, "shoppingCenterListEntityList:"+shoppingCenterListEntityList.size());
                    popAdapter2.notifyDataSetChanged();
                    popAdapter2.getList().clear();
                    popAdapter2.getList().addAll(shoppingCenterListEntityList);
                    popRecyclerView2.getAdapter().notifyDataSetChanged();
                }

                Log.i(TAG, "popRecyclerView2.getAdapter():"+popRecyclerView2.getAdapter().getItemCount());
                break;
            case R.id.tv_item_shoppingcenter://地区
                int position6  = (int) v.getTag();
                // The chosen shopping centre's own areaId becomes the filter, and the bar shows
                // that centre's name.
                areaId=shoppingCenterListEntityList.get(position6).getAreaId();
                tv_region_bar.setText(shoppingCenterListEntityList.get(position6).getShoppingCenter());
                beginRefreshing();
                if (mPopupWindow!=null&&mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                    mPopupWindow=null;
                }
                break;
            case R.id.user_info://用户
                int position4  = (int) v.getTag();
                // The tag is the product's position in the adapter list; while logged out, the
                // seller's userId is kept so onResume can open that profile after login.
                if(MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                    action="userinfo";
                    userId=productListAdapter.getList().get(position4).getUserId();
                    startActivity(new Intent(activity, LoginActivity.class));
                }else{
                    // Tapping a product posted by the logged-in user does nothing; any other
                    // seller is added as a contact before the chat opens.
                    if(!productListAdapter.getList().get(position4).getUserId().equals(MyApplication.getInstance().getPreferences().getString("user_id",""))){
                        ContactApi contactApi = new ContactApi();
                        try {
                            contactApi.addContact(activity, productListAdapter.getList().get(position4).getUserId(),"1", new RequestListener() {
                                @Override
                                public void requestSuccess(MyResponse response) {
                                    if(response.getCode().equals("1")){
                                        Contacts contacts = new Contacts();
                                        // Deletes the local Contacts row for this userId before
                                        // saving the new one, so repeated taps leave one row for
                                        // each seller.
                                        new Delete().from(Contacts.class).where(" userId = ?", productListAdapter.getList().get(position4).getUserId()).execute();
                                        contacts.setUserId(productListAdapter.getList().get(position4).getUserId());
                                        contacts.setHuanxinId(productListAdapter.getList().get(position4).getHuanxinId());
                                        contacts.setNickname(productListAdapter.getList().get(position4).getShopUserNick());
                                        contacts.setTinyHeadPortrait(productListAdapter.getList().get(position4).getShopUserTinyHeadPortrait());
                                        contacts.setShowname(productListAdapter.getList().get(position4).getShopUserNick());
                                        contacts.save();
                                        Log.i("user", "HuanxinId:" + productListAdapter.getList().get(position4).getHuanxinId());
                                        Log.i("user", "UserId:" + productListAdapter.getList().get(position4).getUserId());
                                        Log.i("user", "name:" + productListAdapter.getList().get(position4).getShopUserNick());
                                        Log.i("user", "headurl:" + productListAdapter.getList().get(position4).getShopUserTinyHeadPortrait());
                                        // Opens the chat with the seller's chat id, user id,
                                        // nickname and avatar, plus the product's id, description,
                                        // version and main image so the conversation can refer to
                                        // it.
                                        startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", productListAdapter.getList().get(position4).getHuanxinId())
                                                .putExtra("sId",productListAdapter.getList().get(position4).getUserId())
                                                .putExtra("name", productListAdapter.getList().get(position4).getShopUserNick())
                                                .putExtra("headurl", productListAdapter.getList().get(position4).getShopUserTinyHeadPortrait())
                                                .putExtra("quId",productListAdapter.getList().get(position4).getProductId())
                                                .putExtra("quContent",productListAdapter.getList().get(position4).getDescription())
                                                .putExtra("quproductVersion",productListAdapter.getList().get(position4).getVersion()+"")
                                                .putExtra("qutype","product")
                                                .putExtra("quImgUrl",productListAdapter.getList().get(position4).getMainImage()));
                                    }else{
                                       toastUtil.showMessage(activity, response.getMsg());
                                    }
                                }
                                @Override
                                public void requestError(VolleyError e) {
                                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                        }
                    }
                }
                break;
            case R.id.rl_product_view:
                // The text after the first underscore of the tag is parsed as the list position.
                // Example: a tag ending in "_3" opens product 3, whose id, version and status go
                // to getInfo.
                int tag1=Integer.parseInt(v.getTag().toString().split("_")[1]);
                getInfo(productListAdapter.getList().get(tag1).getProductId(),productListAdapter.getList().get(tag1).getVersion()+"",productListAdapter.getList().get(tag1).getStatus());
                break;
            case R.id.tv_item_popupwindow:

                // The tag is the option's position in list. The product list is cleared before the
                // refresh so items from the old filter are not shown under the new one.
                int postion  = (int) v.getTag();
                productListAdapter.getList().clear();
                switch (flag){
                    case 1://排序
                        sortVal=list.get(postion).getOptionsId();
                        // "-1" for sort and category, and "all" for screening, are the option ids
                        // that put the bar's default label back; the id is still sent as the
                        // filter value.
                        if(sortVal.equals("-1")){
                            tv_sort_bar.setText("排序");
                        }else{
                            tv_sort_bar.setText(list.get(postion).getOptionsName());
                        }
                        beginRefreshing();
                        break;
                    case 2://分类
                        categoryVal=list.get(postion).getOptionsId();
                        if(categoryVal.equals("-1")){
                            tv_catgory_bar.setText("分类");
                        }else{
                            tv_catgory_bar.setText(list.get(postion).getOptionsName());
                        }
                        beginRefreshing();
                        break;
                    case 4://筛选
                        queryVal=list.get(postion).getOptionsId();
                        if(queryVal.equals("all")){
                            tv_screening_bar.setText("筛选");
                        }else{
                            tv_screening_bar.setText(list.get(postion).getOptionsName());
                        }
                        beginRefreshing();
                        break;
                }
                if (mPopupWindow!=null&&mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                    mPopupWindow=null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
    /**
     * Updates the unread badge; only the "single" type is handled. A count of 0 hides the badge
     * with INVISIBLE, which keeps its layout space.
     */
    public void Refresh(String type,int count){
        Log.i(TAG,"Refresh");
        if(type.equals("single")){
            if(count==0){
                single_number.setVisibility(View.INVISIBLE);
            }else{
                single_number.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Asks the server whether a product's detail page may open. A non-empty message is shown even
     * on success, and only isIntoDetail equal to "1" opens ProductsDetailsActivity, with the
     * product JSON passed as a string.
     */
    private void getInfo(String productId, String version,int status) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId,version,status, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")){
                        if(response.getMsg().length()>0){
                            toastUtil.showMessage(activity, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
                        if(resultmap.get("isIntoDetail").toString().equals("1")){
                            Intent intent = new Intent(activity,ProductsDetailsActivity.class);
                            intent.putExtra("tagFalg","FoundDetails");
                            intent.putExtra("title","宝贝详情");
                            intent.putExtra("productobj",resultmap.get("product").toString());
                            startActivity(intent);
                        }
                    }else{
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Builds a fresh option popup each time and closes any open one first. The current filter
     * value goes to the adapter with the options.
     */
    private void showPopupWindow(View view, List<PopupOptions> list,String index) {
        //隐藏第一次弹出窗口
        if (mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow=null;
        }
        RelativeLayout popview = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.popupwindow, null, true);
        RecyclerView popRecyclerView=(RecyclerView)popview.findViewById(R.id.recycler_popupwindow_view);
        popRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        PopupWindowAdapter popAdapter=new PopupWindowAdapter(list,this,index);
        popAdapter.setHasStableIds(true);
        popRecyclerView.setAdapter(popAdapter);
        int h=0;
        if(list.size()<=7){
            // Height grows with the option count up to seven rows. Example: if
            // tools.dip2px(activity,40) returns 120 and there are 4 options, h = (120 + 4 + 1) * 4
            // = 500 px; eight or more options use a fixed 700 px.
            h=(tools.dip2px(activity,40)+list.size()+1)*list.size();
            mPopupWindow = new PopupWindow(popview, MyApplication.getApp().getScreenWidth(),h, true);
        }else{
            mPopupWindow = new PopupWindow(popview, MyApplication.getApp().getScreenWidth(), 700, true);
        }
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
        // A background drawable is set because older Android releases only close a PopupWindow on
        // outside touches when it has a background.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置弹窗背景
        mPopupWindow.setOnDismissListener(this);

        //这里是位置显示方式,在这里的是TextView的正下方
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        // Puts the popup's top 40dp below the top of the tapped bar on screen, at the left edge.
        mPopupWindow.showAtLocation(popview,Gravity.TOP, 0, tools.dip2px(activity,40) + y);
    }
    /**
     * Opens the two-column area popup. The right-hand column starts with the shopping centres of
     * list1.get(1), the first real area after the placeholder, and is empty when list1 holds
     * only the placeholder.
     */
    private void showPopupWindow2(View view, List<Area> list1) {
        //隐藏第一次弹出窗口
        if (mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow=null;
        }
        if (list1.size() > 1) {
            shoppingCenterListEntityList = new Select().from(Area.ShoppingCenterListEntity.class).where("parentId = ? ", list1.get(1).getAreaId()).execute(); //获得商圈
        } else {
            shoppingCenterListEntityList = new ArrayList<>();
        }
        RelativeLayout popview = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.popupwindow2, null, true);
        EndlessRecyclerView popRecyclerView = (EndlessRecyclerView) popview.findViewById(R.id.home_listview1);
        popRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        popRecyclerView2 = (EndlessRecyclerView) popview.findViewById(R.id.home_listview2);
        popRecyclerView2.setLayoutManager(new LinearLayoutManager(activity));

        DistrictsAdapter districtAdapter = new DistrictsAdapter(list1, this);
        districtAdapter.setHasStableIds(true);
        popRecyclerView.setAdapter(districtAdapter);
        popAdapter2 = new ShoppingCentersAdapter(shoppingCenterListEntityList, this);
        popAdapter2.setHasStableIds(true);
        popRecyclerView2.setAdapter(popAdapter2);

        int h = 0;
        if (list1.size() <= 5) {
            // Sized from the area count, including the placeholder. Example: four rows at 120 px
            // each give 480 px; more than five rows use half the screen height.
            h = tools.dip2px(activity, 40) * (list1.size() );
            mPopupWindow = new PopupWindow(popview, MyApplication.getApp().getScreenWidth(), h, true);
        } else {
            mPopupWindow = new PopupWindow(popview, MyApplication.getApp().getScreenWidth(), MyApplication.getApp().getScreenHeight()/2, true);
        }
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置弹窗背景
        mPopupWindow.setOnDismissListener(this);

        //这里是位置显示方式,在这里的是TextView的正下方
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        // Same vertical placement as the option popup, but moved 100 px from the left edge.
        mPopupWindow.showAtLocation(popview, Gravity.TOP, 100, tools.dip2px(activity, 40) + y);
    }
    @Override
    public void onDismiss() {
        flag=0;
    }

    /**
     * Starts the layout's refresh animation, which in turn calls
     * onBGARefreshLayoutBeginRefreshing.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNo=1;
        generation++;
        isRefresh=true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }



    @Override
    public void onResume() {
        super.onResume();
        if(action.equals("chat")){
            action="";
            if(!MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                Log.i(TAG,"btn_conversation");
                Intent intent = new Intent(activity,BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg","chat");
                startActivity(intent);
            }
        }else if(action.equals("userinfo")){
            if(!MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                action="";
                Intent intent = new Intent(activity,UserProfileActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onDestroy() {
        bannerRotating = false;
        if (t != null) {
            t.interrupt();
        }
        super.onDestroy();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
