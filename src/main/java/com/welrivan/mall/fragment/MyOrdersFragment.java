/*
 * Shows a paged list of orders fetched through OrderApi.myorder, filtered by a status chosen from
 * tab views, with pull-to-refresh from BGARefreshLayout and scroll-to-end paging from
 * EndlessRecyclerView. A refresh resets pageNo to 1 and bumps a generation counter, and getData
 * captures both that counter and the refresh flag, so replies from superseded requests are dropped
 * and each reply knows whether to replace or append rows. Row buttons open a confirmation dialog
 * and then call cancel, confirm-receive, giveback or delete, each of which patches that row's
 * status and remark from the reply and redraws. Other taps open search, order info or courier log
 * screens through BaseSwipeBackActivity.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.adapter.OrderListAdapter;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Order;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own click listener for the tabs and row buttons, its own refresh delegate,
 * and the adapter's item listener; all list state lives in the fields below and is only touched on
 * callbacks from these roles.
 */
public class MyOrdersFragment extends BaseFragment implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,OrderListAdapter.OnItemClickListener {
    EndlessRecyclerView endlessRecyclerView;
    /**
     * Log tag, used only by getInfo.
     */
    String TAG="com.welrivan.mall.fragment.MyOrdersFragment";
    private OrderListAdapter orderListAdapter;
    /**
     * Backing list handed to the adapter at creation; initView checks its size to decide whether
     * to show the end-of-data text.
     */
    private List<Order> orderList = new ArrayList<Order>();
    /**
     * One-based page to request next; load-more raises it before sending and lowers it again if
     * that request fails.
     */
    private int pageNo = 1;
    /**
     * Mode of the next getData call: true replaces the rows, false appends a page. getData copies
     * it at send time, so later changes do not affect a reply already in flight.
     */
    private boolean isRefresh =true;
    /**
     * Incremented on every refresh; a reply whose captured value differs is ignored entirely.
     */
    private int generation = 0;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Server filter sent with every query; the empty string is what the tv_all tab sets.
     */
    private String status="";
    private Activity activity;
    @Override
    protected View  onCreateView(Bundle savedInstanceState) {
        // Cached so network callbacks and dialogs can use a context without calling getActivity
        // again.
        activity=getActivity();
        View view=View.inflate(activity, R.layout.fragment_myrentorder,null);
        ((TextView) view.findViewById(R.id.title_middle)).setText("我的订单");
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        view.findViewById(R.id.tv_daifukuan).setOnClickListener(this);
        view.findViewById(R.id.tv_daifahuo).setOnClickListener(this);
        view.findViewById(R.id.tv_yidaoqi).setOnClickListener(this);
        view.findViewById(R.id.tv_wancheng).setOnClickListener(this);
        // All six views route to onClick below, where the id picks the action.
        view.findViewById(R.id.tv_found_search).setOnClickListener(this);

        mRefreshLayout = (BGARefreshLayout)view.findViewById(R.id.rl_refreshMall) ;
        // Must run after mRefreshLayout is looked up, since it sets the delegate and header on
        // that view.
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        // The adapter shares orderList and receives this fragment as its listener, so row buttons
        // such as btn_cancel reach onClick with the row position stored in the view's tag.
        orderListAdapter = new OrderListAdapter(activity, orderList,"myorder",this,this);
        endlessRecyclerView.setAdapter(orderListAdapter);
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {


            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // Advance before the request so getData sends the next page; failures undo this,
                // e.g. page 2 becomes 3, a failed reply sets it back to 2, and the next scroll
                // asks for 3 again.
                pageNo++;
                // Marks this request as an append; the current generation is kept, so a refresh
                // started before it returns will discard this page.
                isRefresh=false;
                getData("query",status,"");
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // 如果没有值就查询
        if (orderList.size() == 0) {
            beginRefreshing();
        }
    }
    /**
     * Sends one query for pageNo with the given filter and keyword, then on reply either replaces
     * or appends rows and updates paging through initView. Callers must set pageNo and isRefresh
     * first.
     */
    private void getData(String type,String status,String keyword) {
        OrderApi orderApi=new OrderApi();
        // Captured so the callback uses this request's mode even if a load-more or refresh flips
        // isRefresh before the reply arrives.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            orderApi.myorder(activity,type,pageNo,status,keyword,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Example: a load-more is sent at generation 0, then the user taps a tab,
                    // raising it to 1; the old page returns with gen 0 and is skipped rather than
                    // appended to the newly filtered list.
                    if (gen != generation) return;
                    // Code "1" is treated as success; any other code shows the server's msg.
                    if (response.getCode().equals("1")) {
                        HashMap<String,Object> resultmap= jsonUtil.getMapForJson(response.getDatas());
                        if(refresh){
                            // Clear and refill in place rather than replacing the list object,
                            // because the adapter holds this list.
                            orderListAdapter.getList().clear();
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(),Order.class));
                            // Once the first page has loaded, later load-more calls will append.
                            isRefresh=false;
                            mRefreshLayout.endRefreshing();
                        }else{
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(),Order.class));
                        }
                        // Page metadata arrives beside datas, not inside it, and alone decides
                        // whether more pages can be requested.
                        Page page=jsonUtil.getObject(response.getPage(),Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                        // Failure cleanup mirrors the success path: a refresh only stops the
                        // spinner, while a load-more restores pageNo and ends the footer's loading
                        // state so scrolling can retry.
                        if(refresh){
                            mRefreshLayout.endRefreshing();
                        }else{
                            pageNo--;
                            endlessRecyclerView.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    if (gen != generation) return;
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                    if(refresh){
                        mRefreshLayout.endRefreshing();
                    }else{
                        pageNo--;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            toastUtil.showMessage(activity,getResources().getString(R.string.errormsg1));
            if(refresh){
                mRefreshLayout.endRefreshing();
            }else{
                pageNo--;
                endlessRecyclerView.onComplete();
            }
        }
    }
    /**
     * Attaches this fragment as the refresh delegate and installs the custom header holder.
     */
    private void initRefreshLayout() {
        // 为BGARefreshLayout 设置代理
        mRefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity,false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNo=1;
        generation++;
        isRefresh=true;
        getData("query",status,"");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Ends the footer's loading state and turns endless loading on or off from the page data. On
     * the last page the footer text appears only when orderList has rows, so an empty result shows
     * no end-of-data message.
     */
    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        endlessRecyclerView.onComplete();
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            if(orderList.size() >0){
                endlessRecyclerView.showText("已加载全部数据");
            }
        } else {
            endlessRecyclerView.enable(true);
        }
    }
    @Override
    public void onClick(View v) {
        // Tab cases set the status filter and restart from page 1; row cases read the adapter
        // position from the clicked view's tag, which must hold an Integer.
        switch (v.getId()){
            case R.id.tv_all:
                status="";
                beginRefreshing();
                break;
            case R.id.tv_daifukuan:
                status="1";
                beginRefreshing();
                break;
            case R.id.tv_daifahuo:
                status="2";
                beginRefreshing();
                break;
            case R.id.tv_yidaoqi:
                status="5";
                beginRefreshing();
                break;
            case R.id.tv_wancheng:
                status="12";
                beginRefreshing();
                break;
            case R.id.tv_found_search:
                // Search opens BaseSwipeBackActivity with tagFalg "orderSearch" and type
                // "myorder"; the same activity hosts order info and courier log, distinguished by
                // tagFalg.
                startActivity(new Intent(getActivity(), BaseSwipeBackActivity.class).putExtra("tagFalg","orderSearch").putExtra("type","myorder"));
                break;
            case R.id.btn_cancel:
                // The position is fixed when the dialog opens; the order at that index is read
                // only after the user confirms.
                final int poitions = (int) v.getTag();
                String msg="确认取消订单?";
                EaseAlertDialog alertDialog = new EaseAlertDialog(activity, null, msg, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    // Cancel is the only action that also sends the row's
                                    // productId.
                                    cencelOrder(orderListAdapter.getList().get(poitions).getOrderId(),orderListAdapter.getList().get(poitions).getProductId(),poitions);
                                }
                            }
                        }, true);
                alertDialog.show();
                break;
            case R.id.btn_ok:
                final int poitions1 = (int) v.getTag();
                String msg1="确认确认收货?";
                EaseAlertDialog alertDialog1 = new EaseAlertDialog(activity, null, msg1, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    okOrder(orderListAdapter.getList().get(poitions1).getOrderId(),poitions1);
                                }
                            }
                        }, true);
                alertDialog1.show();
                break;
            case R.id.btn_return:
                final int poitions2 = (int) v.getTag();
                String msg2="确认归还?";
                EaseAlertDialog alertDialog2 = new EaseAlertDialog(activity, null, msg2, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    // The giveback type is always sent as an empty string from
                                    // here.
                                    giveback(orderListAdapter.getList().get(poitions2).getOrderId(),"",poitions2);
                                }
                            }
                        }, true);
                alertDialog2.show();
                break;
            case R.id.btn_delete:
                final int poitions3 = (int) v.getTag();
                String msg3="删除订单?";
                EaseAlertDialog alertDialog3 = new EaseAlertDialog(activity, null, msg3, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    // On success the row is not removed; only its status and
                                    // remark are replaced from the reply, as with the other
                                    // actions.
                                    delete(orderListAdapter.getList().get(poitions3).getOrderId(),poitions3);
                                }
                            }
                        }, true);
                alertDialog3.show();
                break;
            case R.id.rl_bg:
                final int poitions5 = (int) v.getTag();
                // Opens order info for the tapped row, passing only its orderId.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg","orderInfo").putExtra("type","myorder").putExtra("orderId",orderListAdapter.getList().get(poitions5).getOrderId()));
                break;
            case R.id.rl_Courier:
                final int poitions4= (int) v.getTag();
                Intent intent=new Intent(getActivity(), BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg","orderlog");
                // The courier log screen gets the orderId but no type extra.
                intent.putExtra("orderId",orderListAdapter.getList().get(poitions4).getOrderId());
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onItemClick(int position, Object object) {

    }
    /**
     * Fetches product info for productId and version; any non-empty msg is shown even on success,
     * and the detail screen opens only when isIntoDetail in the reply is "1", carrying the product
     * as a JSON string.
     */
    private void getInfo(String productId,String version){
        ProductsApi productsApi=new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId, version,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if(response.getMsg().length()>0){
                            toastUtil.showMessage(activity, response.getMsg());
                        }
                        final HashMap<String,Object> resultmap= jsonUtil.getMapForJson(response.getDatas());
                        // isIntoDetail must be present in datas, since toString is called on it
                        // directly.
                        Log.i(TAG,"products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
                        //0不需要1需要
                        if(resultmap.get("isIntoDetail").toString().equals("1")){
                            Intent intent = new Intent(activity, ProductsDetailsActivity.class);
                            intent.putExtra("tagFalg", "FoundDetails");
                            intent.putExtra("title", "宝贝详情");
                            intent.putExtra("productobj",resultmap.get("product").toString());
                            startActivity(intent);
                        }

                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            toastUtil.showMessage(activity,getResources().getString(R.string.errormsg1));
        }
    }
    //取消订单
    private void cencelOrder(String orderId,String productId,final int poitions) {
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.cancel(activity,orderId,productId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // Each field is updated only if the reply includes it; status is parsed
                        // with Integer.parseInt after StringUtils.getString is given "0" as its
                        // fallback, so a non-numeric value would make parseInt throw.
                        if (resultmap.containsKey("status"))
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        // A full notify redraws every row, not just the changed one.
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            toastUtil.showMessage(activity,getResources().getString(R.string.errormsg1));
        }
    }
    //确认收货
    private void okOrder(String orderId, final int poitions) {
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.confirmReceive(activity,orderId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            toastUtil.showMessage(activity,getResources().getString(R.string.errormsg1));
        }
    }
    //删除订单
    private void delete(String orderId, final int poitions) {
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.delete(activity,orderId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        orderListAdapter.notifyDataSetChanged();
                    }else{
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            toastUtil.showMessage(activity,getResources().getString(R.string.errormsg1));
        }
    }
    //归还
    private void giveback(String orderId ,String type, final int poitions) {
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.giveback(activity,orderId,type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            toastUtil.showMessage(activity,getResources().getString(R.string.errormsg1));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Starts the refresh animation, which calls onBGARefreshLayoutBeginRefreshing to fetch data,
     * so the spinner and the request begin together. It needs onCreateView to have run first,
     * because mRefreshLayout is assigned there.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
    }

}
