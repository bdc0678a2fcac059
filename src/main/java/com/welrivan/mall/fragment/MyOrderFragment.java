/*
 * Shows the signed-in user's orders in a pull-to-refresh list that loads more pages as it scrolls,
 * using pages fetched through UserApi. onCreateView wires the refresh layout and the endless
 * recycler. initData loads the first page, pull-to-refresh restarts from page 1, and load-more
 * asks for the next page. Each request goes through getData, whose callbacks replace or append the
 * orders and then pass the reply's page info to initView. initView decides whether scrolling may
 * load further pages. getInfo queries one product and opens the detail screen when the server says
 * to.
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
import com.welrivan.mall.R;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.adapter.OrderListAdapter;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.entity.Order;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment 显示用户订单数据
 */
public class MyOrderFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate,
        OrderListAdapter.OnItemClickListener {

    /**
     * Used as the log tag in getInfo.
     */
    String TAG = MyOrderFragment.class.getName();
    EndlessRecyclerView endlessRecyclerView;
    private Activity activity;
    private List<Order> orderList = new ArrayList<>();
    /**
     * One-based page number sent with each order query. After two load-mores it is 3, and if that
     * request fails it drops back to 2.
     */
    private int pageNo = 1;
    /**
     * Starts true so that the first load from initData replaces the list instead of appending to
     * it.
     */
    private boolean isRefresh = true;
    /**
     * Counter that getData's callbacks capture and compare. Only onBGARefreshLayoutBeginRefreshing
     * changes it.
     */
    private int generation = 0;
    private OrderListAdapter orderListAdapter;
    private BGARefreshLayout mRefreshLayout;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // Kept as the context for inflating, the layout manager, the adapter and both API calls.
        activity = this.getActivity();
        View view = View.inflate(activity, R.layout.fragment_user_myproducts, null);
        TextView title = (TextView) view.findViewById(R.id.title_middle);
        title.setText("我的订单");
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshMall);
        // Must come after mRefreshLayout is assigned, because initRefreshLayout calls methods on
        // it.
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);//这里用线性显示 类似于listview
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        orderListAdapter = new OrderListAdapter(activity, orderList, "myorder", this,this);
        endlessRecyclerView.setAdapter(orderListAdapter);
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // pageNo is raised before the request and lowered again if the request fails, so
                // a retry after an error asks for the page that failed.
                pageNo++;
                isRefresh = false;
                getData();
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // Loads only when nothing is held yet, so coming back to the fragment does not fetch page
        // 1 again on top of the existing orders.
        if (orderList.size() == 0) {
            getData();
        }
    }

    /**
     * @description 获取订单数据
     */
    private void getData() {
        UserApi userApi = new UserApi();
        // The mode is taken from isRefresh when the request is sent. A refresh bumps generation,
        // so replies to requests sent before it are dropped.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            userApi.queryMyselfProduct(activity, pageNo, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (gen != generation) return;
                    // Code "1" means success. Any other code shows the server's message and resets
                    // the same state as a network error.
                    if (response.getCode().equals("1")) {
                        // The datas payload becomes a map, and its orderDataList entry holds the
                        // JSON array of orders for this page.
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (refresh) {
                            // Clearing before adding makes a refresh replace the list rather than
                            // add a second copy of page 1.
                            orderListAdapter.getList().clear();
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                            // Setting isRefresh back to false after the first page makes later
                            // requests append instead of clear. It also keeps the error paths
                            // from calling endRefreshing when no refresh is running.
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));

                        }
                        // The page info is read only on success, so the load-more footer is
                        // re-enabled or closed only after a good response. A failed load-more
                        // steps pageNo back and completes the footer.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            pageNo--;
                            endlessRecyclerView.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    if (gen != generation) return;
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        pageNo--;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo--;
                endlessRecyclerView.onComplete();
            }
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // MyRefreshViewHolder draws the pull-down header that the layout shows while refreshing.
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void initView(Page productsPage) {
        endlessRecyclerView.setHasFixedSize(true);
        //加载完毕 再展现列表中
        endlessRecyclerView.onComplete();
        // On the last page, further load-more is switched off. The end text appears only when
        // orders exist, so an empty list shows no footer message.
        if (productsPage.isLastPage()) {
            endlessRecyclerView.enable(false);
            if (orderList.size() > 0) {
                endlessRecyclerView.showText("已加载全部数据");
            }
        } else {
            endlessRecyclerView.enable(true);
        }
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false))
            return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * @param id
     * @description 向后台请求接口 调取产品信息接口
     */
    private void getInfo(String id, final String version) {
        //查询产品
        final ProductsApi productsApi = new ProductsApi();
        // Sends the product id and version. On success a non-empty message is shown before the
        // data is checked.
        try {
            productsApi.queryInfo(activity, id, version, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if(response.getMsg().length()>0) {
                            toastUtil.showMessage(getActivity(), response.getMsg());
                        }
                        //从后台返回的数据进行转换成map
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG,"products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
                        // The detail screen opens only when isIntoDetail is "1". The product is
                        // passed to it as a JSON string under productobj, with tagFalg set to
                        // FoundDetails.
                        if (resultmap.get("isIntoDetail").toString().equals("1")) {
                            Intent intent2 = new Intent(getActivity(), ProductsDetailsActivity.class);
                            intent2.putExtra("tagFalg", "FoundDetails");
                            intent2.putExtra("title", "宝贝详情");
                            intent2.putExtra("productobj", resultmap.get("product").toString());
                            startActivity(intent2);
                        }
                    } else {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getResources()
                            .getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources()
                    .getString(R.string.errormsg1));
        }
    }


    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Lets other code start a refresh from outside. Because initRefreshLayout registered this
     * fragment as the delegate, the layout then calls onBGARefreshLayoutBeginRefreshing.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Resets paging and raises generation so replies still in flight are ignored. For example,
        // a load-more for page 3 sent with generation 0 that returns after this refresh sees
        // generation 1 and is dropped. It then neither appends stale orders nor lowers the freshly
        // reset pageNo.
        pageNo = 1;
        generation++;
        isRefresh = true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false means BGARefreshLayout does no load-more of its own. Paging is handled
        // only by the EndlessRecyclerView listener set in onCreateView.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int position, Object object) {

    }
}
