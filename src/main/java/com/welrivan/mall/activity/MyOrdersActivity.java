/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list, with a row of tabs that
 * filter it by a status code. A pull or a tab click starts the BGARefreshLayout refresh, whose
 * delegate resets paging and calls getData for page 1; scrolling to the end of the
 * EndlessRecyclerView asks getData for the next page. getData, the tabs and the buttons inside
 * each row share the fields pageNo, isRefresh, loadGeneration and status. Each row button carries
 * its list position as a tag, and onClick uses that tag to pick the order it sends to OrderApi or
 * passes to another screen. Replies from those calls then update or remove the matching entry in
 * the adapter's list.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on the tabs and row buttons itself, serves as the refresh delegate and takes the
 * adapter's item callbacks, so every user action in this screen is routed through this class.
 */
public class MyOrdersActivity extends BaseActivity implements
        View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate,OrderListAdapter.OnItemClickListener {
    /**
     * Log tag used by getInfo and onItemClick; the delete path logs under the literal "TAG"
     * instead.
     */
    String TAG="com.welrivan.mall.fragment.MyOrdersFragment.log";
    private Activity activity;
    EndlessRecyclerView endlessRecyclerView;
    private OrderListAdapter orderListAdapter;
    private BGARefreshLayout mRefreshLayout;
    private TextView tv_order_nodata;

    /**
     * Tab markers: each tab branch in onClick makes its own image VISIBLE and the other four
     * INVISIBLE, so at most one marker shows at a time.
     */
    ImageView img_all, img_daifukuan, img_daifahuo, img_yidaoqi, img_wancheng; /*订单分类&切换*/
    /**
     * Passed to the adapter at construction; initView reads its size to decide the empty-state
     * label and the end-of-list text.
     */
    private List<Order> orderList = new ArrayList<Order>();
    /**
     * One-based page index sent with every query: it is reset to 1 on refresh, raised before a
     * load-more request and lowered again when that request fails.
     */
    private int pageNo = 1;
    /**
     * Read by getData to choose between replacing the list (true) and appending to it (false); the
     * refresh delegate sets it to true and the load-more listener sets it to false.
     */
    private boolean isRefresh=true;
    /**
     * Counter raised by each refresh; a reply whose captured value no longer matches it belongs to
     * an earlier list and is ignored.
     */
    private int loadGeneration = 0;
    /**
     * Status filter sent with each query; the empty string is used by the tv_all tab, and the
     * other tabs set their own codes.
     */
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.fragment_myrentorder);
        ((TextView) findViewById(R.id.title_middle)).setText("我的收获");
        tv_order_nodata = (TextView) findViewById(R.id.tv_order_nodata);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_daifukuan).setOnClickListener(this);
        findViewById(R.id.tv_daifahuo).setOnClickListener(this);
        findViewById(R.id.tv_yidaoqi).setOnClickListener(this);
        findViewById(R.id.tv_wancheng).setOnClickListener(this);
        findViewById(R.id.tv_found_search).setOnClickListener(this);
        findViewById(R.id.title_left_area).setOnClickListener(this);
        img_all = (ImageView) findViewById(R.id.img_all);
        img_daifukuan = (ImageView) findViewById(R.id.img_daifukuan);
        img_daifahuo = (ImageView) findViewById(R.id.img_daifahuo);
        img_yidaoqi = (ImageView) findViewById(R.id.img_yidaoqi);
        img_wancheng = (ImageView) findViewById(R.id.img_wancheng);

        mRefreshLayout = ((BGARefreshLayout) findViewById(R.id.rl_refreshMall));
        // The delegate and header view have to be in place before onStart or onResume can call
        // beginRefreshing.
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        // The adapter gets this activity both as the click listener for row buttons, handled in
        // onClick, and as its OnItemClickListener, handled in onItemClick.
        orderListAdapter = new OrderListAdapter(activity, orderList,"myorder",this,this);
        endlessRecyclerView.setAdapter(orderListAdapter);
        // Paging runs through EndlessRecyclerView rather than BGARefreshLayout, whose own
        // load-more callback returns false.
        endlessRecyclerView
                .setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(EndlessRecyclerView view) {
                        // The page number is raised before the request goes out; if the request
                        // fails, getData lowers it again so the next scroll asks for the same
                        // page.
                        pageNo++;
                        isRefresh=false;
                        getData("query", status, "");
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // An empty list triggers a refresh when the activity becomes visible; onResume refreshes
        // in every case.
        if(orderList.size()==0){
            beginRefreshing();
        }
    }

    /**
     * Loads one page of orders for the given status filter; pageNo and isRefresh must be set by
     * the caller first, because both are read when the request is sent, and a reply that arrives
     * after a newer refresh started is dropped.
     */
    private void getData(String type, String status, String keyword) {
        OrderApi orderApi = new OrderApi();
        // The flag is copied now because the callbacks run later, when isRefresh may already have
        // been changed by a newer pull or a load-more.
        final boolean refresh = isRefresh;
        if (refresh) {
            // Only a refresh moves to a new generation; a load-more keeps the current one, so its
            // reply is kept unless a refresh started in the meantime.
            loadGeneration++;
        }
        // Example: a refresh sends generation 3, a load-more is also sent with 3, then a tab click
        // sends generation 4; the replies tagged 3 return early, so they neither touch the new
        // list nor change pageNo.
        final int generation = loadGeneration;
        try {
            orderApi.myorder(activity,type, pageNo, status,keyword, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // A dropped reply also skips endRefreshing and onComplete; the newer request
                    // that raised the generation handles those when its own reply arrives.
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Code "1" is the success case; any other code shows the server's message and
                    // then unwinds the refresh spinner or the page step.
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if(refresh){
                            orderListAdapter.getList().clear();
                            // A refresh replaces the whole list with the entries under
                            // "orderDataList", so rows from the previous tab or the previous fetch
                            // are gone.
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                            // Reset right away so that a later request is sent as an append
                            // unless a new pull-to-refresh sets the flag again.
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        }else{
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                        }
                        // The page info is read only on success; on failure or error a load-more
                        // steps pageNo back and completes the footer.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        // initView is only reached on success, so the end-of-list and empty-state
                        // views keep their previous state after a failure.
                        initView(page);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                        // Only a refresh started the BGARefreshLayout spinner, so only a refresh
                        // has to stop it; a failed load-more steps pageNo back.
                        if(refresh){
                            mRefreshLayout.endRefreshing();
                        }else{
                            pageNo--;
                            endlessRecyclerView.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // A network failure unwinds the same way as a non-"1" code, with a generic
                    // error text in place of the server message.
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                    if(refresh){
                        mRefreshLayout.endRefreshing();
                    }else{
                        pageNo--;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        } catch (final Exception e) {
            // This catch handles exceptions thrown by the myorder call itself, for example while
            // the request is being built, and unwinds the spinner or page step in the same way as
            // a failed reply.
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
            if(refresh){
                mRefreshLayout.endRefreshing();
            }else{
                pageNo--;
                endlessRecyclerView.onComplete();
            }
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // The refresh header is built from this activity and the flag false and installed before
        // any refresh can start.
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(
                activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * Runs after each successful page load to close the loading footer, turn paging on or off and
     * switch the empty-state label.
     */
    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        // The footer's loading state has to be cleared on every load, including the last page, or
        // it stays on screen.
        endlessRecyclerView.onComplete();
        // On the last page, load-more is switched off so scrolling sends no more requests; the end
        // text shows only when there are rows to follow it.
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            if (orderList.size() > 0) {
                endlessRecyclerView.showText("已加载全部数据");
            }
        } else {
            endlessRecyclerView.enable(true);
        }
        // The empty-state label is shown only when orderList holds no entries after the load.
        if (orderList.size() > 0) {
            tv_order_nodata.setVisibility(View.GONE);
        } else {
            tv_order_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab ids set the status filter and restart from page 1 through beginRefreshing; the row
     * button ids read the order's list position from the view's tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            case R.id.tv_found_search:
                // Opens the shared container activity with a tagFalg value that selects the screen
                // to show, here orderSearch with type myorder; the other launches below use the
                // same pattern.
                startActivity(new Intent(MyOrdersActivity.this, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "orderSearch").putExtra("type", "myorder"));
                break;
            // Each tab branch stores its status code, moves the marker image and starts a refresh;
            // the refresh delegate then resets pageNo and isRefresh before getData reads them.
            case R.id.tv_all:
                status = "";
                img_all.setVisibility(View.VISIBLE);
                img_daifukuan.setVisibility(View.INVISIBLE);
                img_daifahuo.setVisibility(View.INVISIBLE);
                img_yidaoqi.setVisibility(View.INVISIBLE);
                img_wancheng.setVisibility(View.INVISIBLE);
                beginRefreshing();
                break;
            case R.id.tv_daifukuan:
                status = "1";
                img_all.setVisibility(View.INVISIBLE);
                img_daifukuan.setVisibility(View.VISIBLE);
                img_daifahuo.setVisibility(View.INVISIBLE);
                img_yidaoqi.setVisibility(View.INVISIBLE);
                img_wancheng.setVisibility(View.INVISIBLE);
                beginRefreshing();
                break;
            case R.id.tv_daifahuo:
                status = "2";
                img_all.setVisibility(View.INVISIBLE);
                img_daifukuan.setVisibility(View.INVISIBLE);
                img_daifahuo.setVisibility(View.VISIBLE);
                img_yidaoqi.setVisibility(View.INVISIBLE);
                img_wancheng.setVisibility(View.INVISIBLE);
                beginRefreshing();
                break;
            case R.id.tv_yidaoqi:
                status = "5";
                img_all.setVisibility(View.INVISIBLE);
                img_daifukuan.setVisibility(View.INVISIBLE);
                img_daifahuo.setVisibility(View.INVISIBLE);
                img_yidaoqi.setVisibility(View.VISIBLE);
                img_wancheng.setVisibility(View.INVISIBLE);
                beginRefreshing();
                break;
            case R.id.tv_wancheng:
                status = "12";
                img_all.setVisibility(View.INVISIBLE);
                img_daifukuan.setVisibility(View.INVISIBLE);
                img_daifahuo.setVisibility(View.INVISIBLE);
                img_yidaoqi.setVisibility(View.INVISIBLE);
                img_wancheng.setVisibility(View.VISIBLE);
                beginRefreshing();
                break;
            case R.id.btn_cancel:
                // The tag must hold an Integer position; the cast unboxes it, so a row button
                // without a tag would fail here.
                final int poitions = (int) v.getTag();
                String msg = "确认取消订单?";
                new EaseAlertDialog(activity, null, msg, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed,
                                                 Bundle bundle) {
                                if (confirmed) {
                                    // The order is looked up only after the user confirms, using
                                    // the position captured when the button was clicked.
                                    cencelOrder(orderListAdapter.getList().get(poitions).getOrderId(), orderListAdapter.getList().get(poitions).getProductId(), poitions);
                                }
                            }
                        }, true).show();

                break;
            case R.id.btn_ok:
                final int poitions1 = (int) v.getTag();
                String msg1 = "确认确认收货?";
                new EaseAlertDialog(activity, null, msg1, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed,
                                                 Bundle bundle) {
                                if (confirmed) {
                                    okOrder(orderListAdapter.getList().get(poitions1).getOrderId(), poitions1);
                                }
                            }
                        }, true).show();

                break;
            case R.id.btn_delete:
                // Only the position is logged here; the delete callback later finds the row by
                // order id, so the right row is removed even if the list has changed in between.
                final int poitions3 = (int) v.getTag();
                Log.i("TAG", "poitions3:" + poitions3);
                String msg3 = "删除订单?";
                new EaseAlertDialog(activity, null, msg3, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed,
                                                 Bundle bundle) {
                                if (confirmed) {
                                    delete(orderListAdapter.getList().get(poitions3).getOrderId(), poitions3);
                                }
                            }
                        }, true).show();
                break;
            // Opens the productDescription screen with type addcomment for the tapped order; the
            // buttons below (btn_complaint, btn_return) likewise only hand the orderId to another
            // screen.
            case R.id.btn_addnote:
                int poitions6 = (int) v.getTag();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "productDescription")
                        .putExtra("type", "addcomment")
                        .putExtra("orderId", orderListAdapter.getList().get(poitions6).getOrderId()));
                break;
            case R.id.btn_complaint:
                int poitions7 = (int) v.getTag();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "complain")
                        .putExtra("type", "0")
                        .putExtra("orderId", orderListAdapter.getList().get(poitions7).getOrderId()));
                break;
            case R.id.btn_return:
                int poitions2 = (int) v.getTag();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "giveback")
                        .putExtra("orderId", orderListAdapter.getList().get(poitions2).getOrderId()));
                break;
            case R.id.btn_apply:
                int poitions10 = (int) v.getTag();
                // Unlike the other row buttons, this one calls the server first and opens the next
                // screen only if the reply succeeds.
                applyForRelet(orderListAdapter.getList().get(poitions10).getOrderId());
                break;

            case R.id.btn_pay:
                int poitions11 = (int) v.getTag();
                // getMoney fetches a server-side amount before the payment screen opens, and
                // computes the remaining price from this row.
                getMoney(poitions11);
                break;
            // Tapping the row marks the order read in both flags and redraws the list before
            // opening the order details screen.
            case R.id.ll_bg:
                int poitions5 = (int) v.getTag();
                orderListAdapter.getList().get(poitions5).setIsRead(1);
                orderListAdapter.getList().get(poitions5).setIsReadShop(1);
                orderList = orderListAdapter.getList();
                orderListAdapter.notifyDataSetChanged();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "orderInfo")
                        .putExtra("type", "myorder")
                        .putExtra("orderId", orderListAdapter.getList().get(poitions5).getOrderId()));
                break;
            case R.id.tv_status:
                final int poitions_status = (int) v.getTag();
                // The dialog opens only when the order's pointComment is non-empty; it has no
                // action on confirm.
                if(!orderListAdapter.getList().get(poitions_status).getPointComment().equals("")){
                    String msg3_statusComment = orderListAdapter.getList().get(poitions_status).getPointComment();
                    new EaseAlertDialog(activity, null, msg3_statusComment, null,
                            new EaseAlertDialog.AlertDialogUser() {
                                @Override
                                public void onResult(boolean confirmed,
                                                     Bundle bundle) {

                                }
                            }, false).show();
                }

                break;
            // Opens the orderlog screen for the tapped order, passing only its orderId.
            case R.id.rl_Courier://快递信息
                int poitions4 = (int) v.getTag();
                Intent intent1 = new Intent(this, BaseSwipeBackActivity.class);
                intent1.putExtra("tagFalg", "orderlog");
                intent1.putExtra("orderId",orderListAdapter.getList().get(poitions4).getOrderId());
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
    /**
     * Queries one product by id and version, shows any non-empty message and opens
     * ProductsDetailsActivity only when the reply's isIntoDetail value is "1".
     */
    private void getInfo(String productId ,String version) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.queryInfo(activity,productId,version,new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(activity, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG,"products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
                        // The product is passed on as its string form under productobj; the
                        // details screen has to parse it back itself.
                        if(resultmap.get("isIntoDetail").toString().equals("1")){
                        Intent intent2 = new Intent(activity, ProductsDetailsActivity.class);
                        intent2.putExtra("tagFalg", "FoundDetails");
                        intent2.putExtra("title", "宝贝详情");
                        intent2.putExtra("productobj", resultmap.get("product").toString());
                        startActivity(intent2);
                        }
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Builds the extras for the saveOrder screen from the tapped row plus the money value from the
     * server reply; the position is read inside the callback, so the list must still hold that row
     * when the reply arrives.
     */
    private void getMoney(final int poitions) {
        OrderApi orderApi=new OrderApi();
        try {
            orderApi.getMoney(activity, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        BigDecimal productPrice =
                                new BigDecimal(orderListAdapter.getList().get(poitions).getProductPrice());
                        BigDecimal TotalPrice =
                                new BigDecimal(orderListAdapter.getList().get(poitions).getTotalPrice());
                        // Remaining amount = productPrice − totalPrice, rounded up to 2 decimals;
                        // for example 100.005 − 40 = 60.005 becomes 60.01, while 30 − 50 gives
                        // −20.00, which is sent as "0" because only positive values are passed on.
                        BigDecimal havePrice = productPrice.subtract(TotalPrice).setScale(2,BigDecimal.ROUND_CEILING);
                        startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("size", "1")
                                .putExtra("tagFalg", "saveOrder")
                                .putExtra("totalPrice",orderListAdapter.getList().get(poitions).getTotalPrice())
                                .putExtra("balancePriceok",(havePrice.doubleValue() > 0) ? havePrice.toString() : "0")
                                .putExtra("orderId",
                                        orderListAdapter.getList().get(poitions).getOrderId())
                                .putExtra("orderTime",
                                        orderListAdapter.getList().get(poitions).getOrderTime() + "")
                                .putExtra("money", resultmap.get("money").toString()));
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Cancels an order on the server, then copies back whichever of status, remark and
     * statusComment the reply contains into the row at the given position.
     */
    private void cencelOrder(String orderId, String productId, final int poitions) {
        OrderApi orderApi=new OrderApi();
        try {
            orderApi.cancel(activity, orderId,productId,new RequestListener() {
                @Override
                public void requestSuccess(final MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        // Each field is updated only if its key is present, so a reply without it
                        // leaves the row's old value in place.
                        if(resultmap.containsKey("status")){
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
                        }
                        if(resultmap.containsKey("remark")){
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
                        }
                        if(resultmap.containsKey("statusComment")){
                            orderListAdapter.getList().get(poitions).setStatusComment(StringUtils.getString(resultmap.get("statusComment").toString(),""));
                        }
                        orderListAdapter.notifyDataSetChanged();
                        // On the status "1" and "2" tabs the cancelled order is removed from the
                        // list.
                        if(status.equals("1") || status.equals("2")) {
                            orderListAdapter.getList().remove(poitions);
                            orderListAdapter.notifyItemRemoved(poitions);
                        }
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Confirms receipt of an order, then updates that row's status and remark from the reply, each
     * only if its key is present.
     */
    private void okOrder(String orderId, final int poitions) {
        OrderApi orderApi=new OrderApi();
        try {
            orderApi.confirmReceive(activity, orderId,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        if(resultmap.containsKey("status")){
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
                        }
                        if(resultmap.containsKey("remark")){
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
                        }
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Deletes an order on the server; on success only the local list changes, with no reload from
     * the server.
     */
    private void delete(final String orderId, final int poitions) {
        OrderApi orderApi=new OrderApi();
        try {
            orderApi.delete(activity, orderId,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        Log.i("TAG", "poitions:"+poitions);
                        Log.i("TAG", "size:"+orderListAdapter.getList().size()+"."+orderList.size());
                        jsonUtil.getMapForJson(response.getDatas());
                        toastUtil.showMessage(activity, "删除成功");
                        // The search matches by orderId rather than by position, stops at the
                        // first match and does nothing if no row matches.
                        for (int i=0;i<orderListAdapter.getList().size();i++) {
                            if(orderListAdapter.getList().get(i).getOrderId().equals(orderId)) {
                                Log.i("TAG", "poitions-i:"+i);
                                orderListAdapter.getList().remove(i);
                                orderListAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                        // The full redraw after notifyItemRemoved also refreshes the rows below
                        // the removed one, whose positions have shifted.
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Works like okOrder for the giveback call: it sends the order id and a type, then copies
     * status and remark back into the row at the given position.
     */
    private void giveback(String orderId, String type, final int poitions) {
        OrderApi orderApi=new OrderApi();
        try {
            orderApi.giveback(activity, orderId,type,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        if(resultmap.containsKey("status")){
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
                        }
                        if(resultmap.containsKey("remark")){
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
                        }
                        orderListAdapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Asks the server for the relet data of an order and forwards the raw datas string unparsed as
     * orderStr to the applyForRelet screen.
     */
    private void applyForRelet(String orderId) {
        OrderApi orderApi=new OrderApi();
        try {
            orderApi.applyForRelet(activity, orderId,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        String result = response.getDatas();
                        startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("orderStr", result).putExtra("tagFalg", "applyForRelet"));
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(final VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Only calls the superclass; the list, page and filter are not saved, so a recreated activity
     * rebuilds them with a fresh refresh.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts the header animation; BGARefreshLayout then calls onBGARefreshLayoutBeginRefreshing,
     * which sends the actual request.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(
            BGARefreshLayout refreshLayout) {
        // Both fields must be set before getData, which reads them when the request is sent.
        pageNo = 1;
        isRefresh=true;
        getData("query", status, "");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(
            BGARefreshLayout refreshLayout) {
        // Returning false tells BGARefreshLayout that no load-more was started, since paging is
        // handled by the EndlessRecyclerView listener.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the activity returns to the foreground, so changes made in the
        // detail, payment or comment screens show up.
        beginRefreshing();
    }

    /**
     * Adapter callback that passes a position and an action object; only an object whose string
     * form is "cancel" is handled.
     */
    @Override
    public void onItemClick( final int position,final  Object object) {
        Log.i(TAG, "onItemClick:" + object);
        // Uses the same confirm-then-cencelOrder flow as the btn_cancel branch of onClick, with
        // the position passed in by the adapter instead of a view tag.
        if(object.toString().equals("cancel")){
            String msg = "确认取消订单?";
            new EaseAlertDialog(activity, null, msg, null,
                    new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed,
                                             Bundle bundle) {
                            if (confirmed) {
                                cencelOrder(orderListAdapter.getList().get(position).getOrderId(), orderListAdapter.getList().get(position).getProductId(), position);
                            }
                        }
                    }, true).show();
        }
    }
}
