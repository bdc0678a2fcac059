/*
 * Displays the delivery records for one order in a pull-to-refresh list. onCreateView parses the
 * "orderlog" extra into the adapter's initial list. initData and the refresh callback fetch
 * records with OrderApi.queryorderlog, using the "orderId" extra, only when that "orderlog" extra
 * was null. The isRefresh flag, set true before each server load, decides whether a reply replaces
 * or extends the list. A successful load ends the refresh animation, and each failure path ends it
 * while isRefresh is still true.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.OrderLogListAdapter;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.entity.OrderLog;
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
 * Shows the delivery log list passed in the "orderlog" intent extra, or, when only "orderId" is
 * sent (the list screens), loads it from the server; pull-to-refresh reloads it from the server in
 * that case, otherwise just ends, and load-more is turned off.
 */
public class OrderLogFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private String TAG = OrderLogFragment.class.getName();
    EndlessRecyclerView endlessRecyclerView;
    private Activity activity;

    private BGARefreshLayout mRefreshLayout;

    private OrderLogListAdapter orderLogListAdapter;

    /**
     * Holds whatever getObjects returns for the orderlog extra and becomes the adapter's initial
     * data; later loads change the list through orderLogListAdapter.getList().
     */
    private List<OrderLog> orderLogList = new ArrayList<OrderLog>();

    /**
     * Reset to 1 by each pull-to-refresh, while load-more stays disabled on this screen.
     */
    private int pageNo = 1;                                      //加载更多时页数参数
    /**
     * True before the first server load and after each pull-to-refresh; a successful load sets it
     * to false after replacing the list.
     */
    private boolean isRefresh = true;                            //下拉刷新标识符
    /**
     * Null when the caller sent only orderId, and that null is what switches initData and the
     * refresh callback to loading from the server.
     */
    private String orderlog = "";

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_orderlog, null);
        ((TextView) view.findViewById(R.id.title_middle)).setText("配送信息");
        view.findViewById(R.id.title_left_area).setOnClickListener(this);

        orderlog = activity.getIntent().getStringExtra("orderlog");
        orderLogList = jsonUtil.getObjects(orderlog, OrderLog.class);

        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshorder);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        //配送记录列表
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewOrder);
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        //设置布局管理器
        endlessRecyclerView.setLayoutManager(linearLayoutManager);

        //设置固定大小
        endlessRecyclerView.setHasFixedSize(true);

        orderLogListAdapter = new OrderLogListAdapter(activity, orderLogList, this);
        endlessRecyclerView.setAdapter(orderLogListAdapter);
        return view;
    }

    @Override
    protected void initData() {
        // Runs the first server load only when no log list came in the intent; when a list was
        // already given, there is nothing to fetch.
        if (orderlog == null) getData(activity.getIntent().getStringExtra("orderId"));
    }

    private void getData(String orderId) {
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.queryorderlog(activity, orderId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {


                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // With isRefresh true, the reply's orderLogs replace the list; a call made
                        // while it is false appends them instead. The refresh callback always sets
                        // it to true before calling here.
                        if (isRefresh) {
                            orderLogListAdapter.getList().clear();
                            orderLogListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderLogs").toString(), OrderLog.class));
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            orderLogListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderLogs").toString(), OrderLog.class));
                        }
                        // initView also ends refreshing, so the success path stops the animation
                        // even when records were appended.
                        initView();

                    } else {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                        // Failure paths end the animation only while isRefresh is still true,
                        // which is the case when this call started as a first load or a refresh.
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
            if (isRefresh) {
                mRefreshLayout.endRefreshing();
            }
        }
    }

    private void initView() {
        //设置固定大小
        endlessRecyclerView.setHasFixedSize(true);
        //动画填充RecyclerView底部 加载完成
        endlessRecyclerView.onComplete();
        //是否使用加载更多
        endlessRecyclerView.enable(false);
        //设置加载更多文字
        endlessRecyclerView.showText("已加载全部数据");

        mRefreshLayout.endRefreshing();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_left_area:
                activity.finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void beginRefreshing() {
        // Starting the refresh through the layout leads to onBGARefreshLayoutBeginRefreshing,
        // which reloads only when the list came from the server.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets paging state and reloads from the server when the list came from there;
        // otherwise the refresh simply ends.
        pageNo = 1;                               // 设置加载更多 当前页
        isRefresh = true;                         // 设置访问网络数据开关状态
        if (orderlog == null) {
            getData(activity.getIntent().getStringExtra("orderId"));
        } else {
            mRefreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that no more data is being loaded, in line with
        // enable(false) on the list.
        return false;
    }
}
