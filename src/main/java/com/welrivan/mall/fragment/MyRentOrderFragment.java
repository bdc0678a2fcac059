/*
 * Shows a paged list of the user's rent-out orders, filtered by a status code and loaded through
 * OrderApi.rentout. Pull-to-refresh, through the BGARefreshLayout delegate, resets to page 1,
 * bumps a generation counter and replaces the list. Scrolling to the end of the
 * EndlessRecyclerView advances pageNo and appends the next page. Each request remembers the
 * generation it was sent under, and responses from an older generation are dropped. Status tabs
 * change the filter and start a refresh, while item buttons open other screens or cancel an order
 * and patch that row in place.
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
 * Description  出租的订单
 */
public class MyRentOrderFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, OrderListAdapter.OnItemClickListener {
    /**
     * Used only for the log line in getInfo.
     */
    String TAG = MyRentOrderFragment.class.getName();
    EndlessRecyclerView endlessRecyclerView;
    private Activity activity;
    private BGARefreshLayout mRefreshLayout;
    private OrderListAdapter productListAdapter;
    private List<Order> productsList = new ArrayList<Order>();
    /**
     * One-based page number. Load-more advances it before sending the request, and getData rolls
     * it back on any failure, so the next scroll asks for the same page again.
     */
    private int pageNo = 1;//当前页
    /**
     * Decides whether the next getData response replaces the list (true) or appends to it (false).
     */
    private boolean isRefresh = true;
    /**
     * Incremented on every pull refresh. Requests capture it, and callbacks whose captured value
     * no longer matches return at once. For example, page 3 of an old filter that arrives after a
     * new refresh is not appended to the new list.
     */
    private int generation = 0;
    /**
     * Filter sent with every query: "" for all orders, or the code set by a tab in onClick ("1",
     * "2", "5" or "12").
     */
    private String status = "";//搜索条件

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_myrentorder, null);

        ((TextView) view.findViewById(R.id.title_middle)).setText("我出租的订单");
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        view.findViewById(R.id.tv_daifukuan).setOnClickListener(this);
        view.findViewById(R.id.tv_daifahuo).setOnClickListener(this);
        view.findViewById(R.id.tv_yidaoqi).setOnClickListener(this);
        view.findViewById(R.id.tv_wancheng).setOnClickListener(this);
        view.findViewById(R.id.tv_found_search).setOnClickListener(this);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshMall);
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        // The fragment is passed in both listener slots. Buttons inside rows come back to onClick,
        // which expects each button's tag to hold the row position as an Integer.
        productListAdapter = new OrderListAdapter(activity, productsList, "rentOrder", this, this);
        endlessRecyclerView.setAdapter(productListAdapter);

        //滚动监听刷新
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // Load-more always queries with the current status filter and an empty keyword.
                // isRefresh false makes the response append, and getData undoes this increment if
                // the request fails.
                pageNo = pageNo + 1;
                isRefresh = false;
                getData("query", status, "");
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // The first load happens only while the list is empty, so rows already loaded are kept
        // when this runs again.
        if (productsList.size() == 0) {
            beginRefreshing();
        }
    }

    private void getData(String type, String status, String keyword) {
        OrderApi orderApi = new OrderApi();
        // Both flags are copied into finals so the callbacks act on the request as it was sent,
        // not on fields that a later refresh or scroll may have changed.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            orderApi.rentout(activity, type, pageNo, status, keyword, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    // A stale response also skips endRefreshing and onComplete. The newer request
                    // that bumped the generation finishes those itself.
                    if (gen != generation) return;
                    // Code "1" means success; any other code shows the server's message and undoes
                    // the pending refresh or load-more.
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (refresh) {
                            // A refresh clears the list before adding the first page from the
                            // "orderDataList" entry, then stops the pull spinner.
                            productListAdapter.getList().clear();
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                        }

                        // Page metadata comes from a separate part of the response and decides in
                        // initView whether more pages can be loaded.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            // Rolls back the advance made in onLoadMore, because this page was
                            // never received.
                            pageNo = pageNo - 1;
                            endlessRecyclerView.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    if (gen != generation) return;
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        pageNo = pageNo - 1;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo = pageNo - 1;
                endlessRecyclerView.onComplete();
            }
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        // Ends the load-more state before deciding whether scrolling may trigger another page.
        endlessRecyclerView.onComplete();

        // On the last page, load-more is switched off. The "all loaded" footer is shown only when
        // the list has rows, so an empty result shows no footer.
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            if (productsList.size() > 0)
                endlessRecyclerView.showText("已加载全部数据");
        } else {
            endlessRecyclerView.enable(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

    }

    @Override
    public void onItemClick(int position, Object object) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The position is captured as final so the dialog callback can use it. The order and
            // product ids are read from the list only after the user confirms.
            case R.id.btn_cancel://取消订单
                final int poitions = (Integer) v.getTag();
                String msg = "确认取消订单?";

                new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            cencelOrder(productListAdapter.getList().get(poitions).getOrderId(), productListAdapter.getList().get(poitions).getProductId(), poitions);
                        }
                    }
                }, true).show();
                break;

            // Tapping a row opens the order detail screen with the "orderInfo" and "myrentorder"
            // extras and that row's order id.
            case R.id.rl_bg://直接跳转订单详情
                int poitionss = (Integer) v.getTag();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "orderInfo").putExtra("type", "myrentorder")
                        .putExtra("orderId", productListAdapter.getList().get(poitionss).getOrderId()));
                break;

            // Opens the order search screen for rent-out orders; the list here is not filtered by
            // keyword.
            case R.id.tv_found_search:
                startActivity(new Intent(getActivity(), BaseSwipeBackActivity.class).putExtra("tagFalg", "orderSearch").putExtra("type", "myrentorder"));
                break;

            // Each tab sets the filter and then starts a refresh. The refresh callback resets the
            // page and bumps the generation, so responses still pending for the old filter are
            // ignored.
            case R.id.tv_all://全部订单
                status = "";
                beginRefreshing();
                break;
            case R.id.tv_daifukuan://待付款
                status = "1";
                beginRefreshing();
                break;
            case R.id.tv_daifahuo://待发货
                status = "2";
                beginRefreshing();
                break;
            case R.id.tv_yidaoqi://已到期
                status = "5";
                beginRefreshing();
                break;
            case R.id.tv_wancheng://已完成
                status = "12";
                beginRefreshing();
                break;

            // Opens the comment screen for the order in the tagged row.
            case R.id.btn_addnote://商品评价 去评价
                int position = (Integer) v.getTag();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "productDescription").putExtra("type", "addshopcomment")
                        .putExtra("orderId", productListAdapter.getList().get(position).getOrderId()));
                break;

            // Opens the logistics screen for the order in the tagged row.
            case R.id.rl_Courier://查看物流
                int positin = (Integer) v.getTag();
                Intent intent = new Intent(getActivity(), BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "orderlog");
                intent.putExtra("orderId", productListAdapter.getList().get(positin).getOrderId());
                startActivity(intent);
                break;
        }
    }

    //取消订单
    private void cencelOrder(String orderId, String productId, final int poitions) {
        // On success the row is updated from the returned "status" and "remark" values instead of
        // reloading the list. Each value is applied only if the response contains its key.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.cancel(activity, orderId, productId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            productListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            productListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        // Redraws the whole list so the cancelled row shows its new status and
                        // remark.
                        productListAdapter.notifyDataSetChanged();
                    } else {
                        //失败的原因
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


    /**
     * Queries a product by id and version. It opens the detail screen only when "isIntoDetail" is
     * "1", passing the product JSON as a string extra.
     */
    private void getInfo(String productId, String version) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId, version, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // On success a non-empty message is still shown before navigating.
                        if (response.getMsg().length() > 0)
                            toastUtil.showMessage(activity, response.getMsg());
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "products.getIsIntoDetail():" + resultmap.get("isIntoDetail").toString());
                        // Both lookups call toString on the map values, so "isIntoDetail" and
                        // "product" must be present whenever the code is "1".
                        if (resultmap.get("isIntoDetail").toString().equals("1")) {
                            Intent intent = new Intent(activity, ProductsDetailsActivity.class);
                            intent.putExtra("tagFalg", "FoundDetails");
                            intent.putExtra("title", "宝贝详情");
                            intent.putExtra("productobj", resultmap.get("product").toString());
                            startActivity(intent);
                        }
                    } else {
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

    public void beginRefreshing() {
        // The layout shows its spinner and calls onBGARefreshLayoutBeginRefreshing below, which
        // performs the actual query.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The page, generation and mode are reset before getData runs, because getData copies the
        // generation and mode when it sends the request.
        pageNo = 1;
        generation++;
        isRefresh = true;
        getData("query", status, "");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves the layout's own load-more unused; paging is driven by the
        // EndlessRecyclerView listener set in onCreateView.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
