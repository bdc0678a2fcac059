/*
 * Shows the user's wallet: a balance and a paged list of money records fetched through
 * UserApi.getMyMoney. A pull-to-refresh resets to page 1, bumps generation and fetches. Scrolling
 * to the end of the EndlessRecyclerView raises pageNo and fetches the next page in append mode.
 * getData copies isRefresh and generation when it sends, so each reply knows whether to replace or
 * append, and whether a newer refresh has made it stale. initView then turns load-more on or off
 * from the server's Page, while the title bar's left area closes the activity and the right area
 * opens the withdraw screen.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.adapter.MyMoneyListAdapter;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.entity.Money;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserMyMoneyFragment extends BaseFragment implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {

    String TAG = "com.welrivan.mall.fragment.UserMyProductFragment";
    private Activity activity;
    private BGARefreshLayout mRefreshLayout;
    EndlessRecyclerView endlessRecyclerView;
    private MyMoneyListAdapter myMoneyListAdapter;
    private TextView tv_money,title_right;
    private List<Money> moneyArrayList = new ArrayList<>();;
    /**
     * 1-based page last requested; load-more raises it before sending, and a failed load-more
     * lowers it again so the same page can be retried.
     */
    private int pageNo = 1;
    /**
     * True while the next request should replace the list and balance; getData copies it at send
     * time, and a successful refresh sets it back to false.
     */
    private boolean isRefresh = true;
    /**
     * Counts refreshes; a reply whose captured value differs from this field is ignored, so
     * answers to requests sent before the latest pull-to-refresh cannot touch the new list or
     * pageNo.
     */
    private int generation = 0;
    private LinearLayout title_right_area;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_user_mymoney, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title_middle);
        tv_title.setText("钱包");
        title_right = (TextView) view.findViewById(R.id.title_right);
        title_right.setText("提现");
        title_right_area = (LinearLayout) view.findViewById(R.id.title_right_area);
        title_right_area.setOnClickListener(this);
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshMall);
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);//定义了RecyclerView的线性布局管理器
        endlessRecyclerView.setHasFixedSize(true);
        myMoneyListAdapter = new MyMoneyListAdapter(activity,moneyArrayList,this);
        endlessRecyclerView.setAdapter(myMoneyListAdapter);// 设置适配器
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // The page number and mode must be set before getData(), because the request
                // takes them when it is sent.
                pageNo++;
                isRefresh = false;
                getData();
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // The first load runs only while the list is empty, so calling initData again with records
        // shown does not refetch; isRefresh starts true, so this load replaces the list and sets
        // the balance.
        if (moneyArrayList.size()==0){
            getData();
        }
    }

    /**
     * Loads page pageNo of wallet records; what happens to the result depends on isRefresh at the
     * time the request is sent. Replies to requests sent before the latest refresh are dropped.
     */
    private void getData() {
        UserApi userApi = new UserApi();
        // Copied now because onLoadMore or a refresh may change both fields before the reply
        // arrives.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            userApi.getMyMoney(activity, pageNo, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Example: a load-more for page 2 is sent with gen 0, then the user pulls to
                    // refresh, making generation 1 and pageNo 1; the late page-2 reply returns
                    // here instead of appending to the fresh list or decrementing pageNo.
                    if (gen != generation) return;
                    // Code "1" marks success; any other code shows the server message and stops
                    // the refresh spinner or steps a load-more back.
                    if(response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // A reply without moneyList leaves the list and balance as they are, but
                        // its page info is still applied below.
                        if(resultmap.containsKey("moneyList")){
                            if (refresh) {
                                // The balance is parsed as a BigDecimal before display, and the
                                // raw string is stored in the application under "money".
                                tv_money.setText(new BigDecimal(resultmap.get("residueMoney").toString()).toString());
                                MyApplication.getInstance().putInfo("money", resultmap.get("residueMoney").toString());
                                myMoneyListAdapter.getList().clear();
                                myMoneyListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("moneyList").toString(), Money.class));
                                isRefresh = false;
                                mRefreshLayout.endRefreshing();// 关闭刷新状态
                            } else {
                                myMoneyListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("moneyList").toString(), Money.class));
                            }

                        }
                        // Runs in both modes: it ends the load-more indicator and decides from
                        // isLastPage whether more pages may be requested.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);

                        initView(page);
                    }
                    else{
                        toastUtil.showMessage(getActivity(), response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();// 关闭刷新状态
                        } else {
                            // Stepping back lets the next load-more ask for the same page: a
                            // failed request for page 3 leaves pageNo at 2, and the next scroll
                            // sends 3 again.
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
                        mRefreshLayout.endRefreshing();// 关闭刷新状态
                    } else {
                        pageNo--;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while sending gets the same recovery as a failed reply: the refresh ends,
            // or the load-more page is rolled back.
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
            if (refresh) {
                mRefreshLayout.endRefreshing();// 关闭刷新状态
            } else {
                pageNo--;
                endlessRecyclerView.onComplete();
            }
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);

        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * Called after each successful reply; on the last page load-more is switched off and the end
     * text appears only when there are records, so an empty wallet shows no footer.
     */
    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        endlessRecyclerView.onComplete();
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            if(moneyArrayList.size()>0) {
                endlessRecyclerView.showText("已加载全部数据");
            }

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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_left_area:
                activity.finish();
                break;
            case R.id.title_right_area:
                Intent intent1 = new Intent(activity, BaseSwipeBackActivity.class);
                intent1.putExtra("tagFalg", "Withdarw");
                startActivity(intent1);
                break;
            default:
                break;

        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 开始加载数据
     */
    public void beginRefreshing() {
        // Starts the refresh from code; the layout then calls onBGARefreshLayoutBeginRefreshing,
        // which does the fetch.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNo = 1;
        // Bumped before getData reads it, so this request carries the new value and replies to all
        // earlier requests are dropped.
        generation++;
        isRefresh = true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves the refresh layout's own load-more unused; paging is driven by
        // the EndlessRecyclerView listener instead.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
