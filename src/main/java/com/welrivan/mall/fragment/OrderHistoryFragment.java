/*
 * Shows a paged list of orders for the product code in the host activity's intent, loaded through
 * OrderApi, refreshed by pulling down and extended by scrolling to the end. Pull-down resets
 * pageNo to 1 and raises generation, while load-more raises pageNo, and both then go through
 * getData. getData ignores replies from an older generation, replaces or appends rows in the
 * adapter's list, and lets initView set up the load-more footer from the reply's page info. Row
 * buttons carry their row index as a view tag, and onClick either opens another screen with that
 * order's ids or, after a confirm dialog, sends an order action whose reply patches that row's
 * status and remark in place. The ship-back action first goes to an address picker, with poitions3
 * holding the row index until onActivityResult.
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
import com.welrivan.mall.activity.MyAddressActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.adapter.OrderListAdapter;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Address;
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
 * Handed to the adapter twice, once as its click listener and once as its item listener;
 * onItemClick does nothing, and the list-item view's ll_bg case in onClick opens the order
 * details.
 */
public class OrderHistoryFragment extends BaseFragment implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate,
        OrderListAdapter.OnItemClickListener {
    /**
     * Log tag used by getInfo and onActivityResult.
     */
    String TAG = "com.welrivan.mall.fragment.OrderHistoryFragment";
    private Activity activity;
    private BGARefreshLayout mRefreshLayout;
    private OrderListAdapter productListAdapter;
    EndlessRecyclerView endlessRecyclerView;
    /**
     * The list object given to the adapter when it is built; later reads and writes go through
     * productListAdapter.getList().
     */
    private List<Order> productsList = new ArrayList<Order>();
    /**
     * 1-based index of the page last requested; it is raised before a load-more request goes out
     * and stepped back again if that request fails.
     */
    private int pageNo = 1;
    /**
     * True while the next getData call is a pull-down refresh; getData copies it at request time
     * because a load-more can set it to false before an earlier reply arrives.
     */
    private boolean isRefresh = true;
    /**
     * Refresh counter: each pull-down raises it, and each reply compares it with the value
     * captured when its request was sent.
     */
    private int generation = 0;
    /**
     * Filter sent with every order-history request; it is taken from the host intent in
     * onCreateView and is null when that extra is absent.
     */
    private String productCode = "";
    /**
     * Row index of the order whose ship-back button was pressed, kept while the address picker is
     * open.
     */
    private int poitions3 = 0;


    @Override
    protected View onCreateView(final Bundle savedInstanceState) {
        // The activity is cached for the API calls, toasts and dialogs below, so onCreateView has
        // to run before any of them.
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_orderhistory, null);
        ((TextView) view.findViewById(R.id.title_middle)).setText("订单明细");
        // Read once per view creation; pull-down and load-more both reuse this value.
        productCode = activity.getIntent().getStringExtra("productCode");
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshMall);
        // Must come after mRefreshLayout is found, since it installs this fragment as the delegate
        // and sets the custom header.
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        // The adapter gets the same list object that productsList refers to, plus this fragment as
        // both of its listeners.
        productListAdapter = new OrderListAdapter(activity, productsList, "Orderdetail", this, this);
        endlessRecyclerView.setAdapter(productListAdapter);
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // Load-more always asks for the next page as an append: pageNo goes up first, so
                // on page 2 the request is for page 3, and isRefresh is cleared so the reply adds
                // rows instead of replacing them.
                pageNo += 1;
                isRefresh = false;
                getData(productCode);
            }
        });
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        return view;
    }

    /**
     * Starts the first load only when no rows are held yet, so a call with rows already present
     * does not reload them.
     */
    @Override
    protected void initData() {
        if (productsList.size() == 0) {
            beginRefreshing();
        }
    }

    /**
     * Fetches page pageNo of the order history for the given code and applies the reply. On
     * success a refresh replaces the rows and a load-more appends them, and then the footer is
     * updated. On any failure a toast is shown and only what this kind of request started is
     * undone: the refresh header, or the pageNo increase.
     */
    private void getData(final String productCode) {
        final OrderApi orderApi = new OrderApi();
        // Both values are captured now so the callbacks act on the request as it was sent, not on
        // fields changed by later pulls or scrolls.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            orderApi.orderhistory(activity, productCode, pageNo, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Drops stale replies. For example, a page-3 load-more goes out with gen 4,
                    // then a pull-down makes generation 5 and pageNo 1; when the page-3 reply
                    // arrives it is ignored, so its rows are not appended to the fresh page-1
                    // list.
                    if (gen != generation) return;
                    // Only code "1" leads to parsing the datas payload; any other code goes to the
                    // failure branch with the server's message.
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (refresh) {
                            // Clearing before addAll makes a refresh show exactly the first page,
                            // with no rows left over from later pages.
                            productListAdapter.getList().clear();
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                            // Once the rows are swapped in, the refresh is finished: the flag goes
                            // back to append mode and the header animation stops.
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            // A load-more appends the page as it arrives; rows already shown are
                            // not checked for duplicates.
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                        }
                        // Page info is read from its own field of the response, not from datas,
                        // and initView uses it to decide whether more pages can load.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        // Runs for refreshes and load-mores alike, so the footer is reset after
                        // every successful page.
                        initView(page);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                        // Only a refresh started the header animation, so only then does a failed
                        // reply need to stop it. A failed load-more steps pageNo back and ends
                        // the load-more state.
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            pageNo -= 1;
                            endlessRecyclerView.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // Network errors use the same staleness check and the same rollback as a
                    // rejected reply: a refresh stops its header, while a load-more steps pageNo
                    // back, e.g. from 3 to 2, so the next scroll asks for page 3 again.
                    if (gen != generation) return;
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        pageNo -= 1;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the orderhistory call itself throws; the rollback matches the callback
            // paths but uses a different error string.
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo -= 1;
                endlessRecyclerView.onComplete();
            }
        }
    }

    /**
     * Connects pull-down to onBGARefreshLayoutBeginRefreshing and installs MyRefreshViewHolder as
     * the header view.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * Sets up the load-more footer after a successful page. onComplete first ends any pending
     * load-more state; then a last page turns further loading off and shows the all-loaded text,
     * and any other page turns it back on.
     */
    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        endlessRecyclerView.onComplete();
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            // The all-loaded text appears only when rows exist, so an empty history shows no
            // footer text.
            if (productsList.size() > 0) {
                endlessRecyclerView.showText("已加载全部数据");
            }
        } else {
            // Turned back on here because an earlier refresh may have reached a last page and
            // turned loading off.
            endlessRecyclerView.enable(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
    }

    /**
     * Last address picked for ship-back, replaced by the picker's result in onActivityResult.
     */
    private Address address = new Address();

    /**
     * Row buttons carry their adapter position in the view tag, cast to int here. Each case either
     * starts a screen with that row's order ids, or shows a confirm dialog and then calls one of
     * the order action methods.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_delete://删除
                final int poitions2 = (int) v.getTag();
                String msg2 = "确认删除订单?";
                // The dialog callback reads the order from the adapter list only when the user
                // confirms, using the position captured when the button was pressed.
                new EaseAlertDialog(activity, null, msg2,
                        null,
                        new EaseAlertDialog.AlertDialogUser() {

                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    // Delete sends "shop" as the type; the reply updates the row's
                                    // status and remark instead of removing it from the list.
                                    deleteOrder(productListAdapter.getList().get(poitions2).getOrderId(), "shop", poitions2);
                                }
                            }
                        }, true).show();
                break;

            case R.id.btn_hosting://托管
                int poitions12 = (int) v.getTag();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "trusteeship")
                        .putExtra("type","order")
                        .putExtra("orderId",productListAdapter.getList().get(poitions12).getOrderId())
                        .putExtra("productId",productListAdapter.getList().get(poitions12).getProductId())
                        .putExtra("productCode",productListAdapter.getList().get(poitions12).getProductCode())
                );
                break;
            case R.id.btn_cancel://取消
                final int poitions = (int) v.getTag();
                String msg = "确认取消订单?";
                new EaseAlertDialog(activity, null, msg,
                        null,
                        new EaseAlertDialog.AlertDialogUser() {

                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    // Cancel sends both the order id and the product id; confirm
                                    // receipt and delete send the order id with "shop", and
                                    // renewal cancellation sends the order id alone.
                                    cencelOrder(productListAdapter.getList().get(poitions).getOrderId(), productListAdapter.getList().get(poitions).getProductId(), poitions);
                                }
                            }
                        }, true).show();
                break;
            case R.id.btn_ok://确认收货
                final int poitions8 = (int) v.getTag();
                String msg8 = "确认收货后会完成结算,确认收货吗?";
                new EaseAlertDialog(activity, null, msg8,
                        null,
                        new EaseAlertDialog.AlertDialogUser() {

                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    // Confirming receipt goes through okOrder, which updates the
                                    // row from the reply in the same way.
                                    okOrder(productListAdapter.getList().get(poitions8).getOrderId(), "shop", poitions8);
                                }
                            }
                        }, true).show();
                break;
            case R.id.btn_cencelapply://取消续租申请
                final int poitions9 = (int) v.getTag();
                String msg9 = "确认取消续租订单?";
                new EaseAlertDialog(activity, null, msg9,
                        null,
                        new EaseAlertDialog.AlertDialogUser() {

                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    // Renewal cancellation sends only the order id, and its reply
                                    // also updates the row in place.
                                    cencelapply(productListAdapter.getList().get(poitions9).getOrderId(), poitions9);
                                }
                            }
                        }, true).show();
                break;
            case R.id.btn_addnote://添加评价
                int poitions6 = (int) v.getTag();
                startActivity(
                        new Intent(activity, BaseSwipeBackActivity.class)
                                .putExtra("tagFalg", "productDescription")
                                .putExtra("type", "addshopcomment")
                                .putExtra("orderId", productListAdapter.getList().get(poitions6).getOrderId())
                );
                break;
            case R.id.btn_backto://运回
                // The index is kept in a field because the picker answers through
                // onActivityResult, not through a callback that could capture it.
                poitions3 = (int) v.getTag();
                // onActivityResult chooses its case by result code, and result code 1 is what
                // leads to the ship-back dialog.
                startActivityForResult(
                        new Intent(activity, MyAddressActivity.class)
                                .putExtra("isReturn",true)
                        , 100);
                break;
            case R.id.btn_update://调价
                int poitions1 = (int) v.getTag();
                // The price-adjust screen gets the row's name, rent, pledge and minimum tenancy
                // along with its order id.
                startActivity(
                        new Intent(activity, BaseSwipeBackActivity.class)
                                .putExtra("tagFalg", "updateprice")
                                .putExtra("orderId", productListAdapter.getList().get(poitions1).getOrderId())
                                .putExtra("title", productListAdapter.getList().get(poitions1).getProductName())
                                .putExtra("rentPrice", productListAdapter.getList().get(poitions1).getRentPrice())
                                .putExtra("pledgePrice", productListAdapter.getList().get(poitions1).getPledgePrice())
                                .putExtra("tenancyMin", productListAdapter.getList().get(poitions1).getTenancyMin())
                                .putExtra("tenancyMin1", productListAdapter.getList().get(poitions1).getOrderId())
                );
                break;
            case R.id.btn_complaint://投诉

                int poitions7 = (int) v.getTag();
                startActivity(
                        new Intent(activity, BaseSwipeBackActivity.class)
                                .putExtra("tagFalg", "complain")
                                .putExtra("type", "1")
                                .putExtra("orderId", productListAdapter.getList().get(poitions7).getOrderId())
                );
                break;
            case R.id.btn_okorupdate://确认/调价
                int poitions13 = (int) v.getTag();
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                                .putExtra("tagFalg", "updateprice_relet")
                                .putExtra("type1", "updateprice_relet")
                                .putExtra("orderId",productListAdapter.getList().get(poitions13).getOrderId())
                );
                break;
            case R.id.ll_bg://列表项
                // Tapping the list-item view opens the order details with type "Orderdetail".
                int poitions5 = (int) v.getTag();
                startActivity(
                        new Intent(activity, BaseSwipeBackActivity.class)
                                .putExtra("tagFalg", "orderInfo")
                                .putExtra("type", "Orderdetail")
                                .putExtra("orderId", productListAdapter.getList().get(poitions5).getOrderId())
                );
                break;
            case R.id.rl_Courier://查看物流
                int poitions4 = (int) v.getTag();
                // The logistics screen needs only the order id of the tapped row.
                Intent intent1 = new Intent(activity, BaseSwipeBackActivity.class);
                intent1.putExtra("tagFalg", "orderlog");
                intent1.putExtra("orderId", productListAdapter.getList().get(poitions4).getOrderId());
                startActivity(intent1);
                break;
            case R.id.title_left_area:
                // The title's back area closes the whole host activity, not just this fragment.
                activity.finish();
                break;
        }
    }

    //取消订单
    private void cencelOrder(String orderId, String productId, final int poitions) {
        // Cancels an order and patches the row at poitions from the reply. On success, status and
        // remark are copied into that row only when the reply has those keys, and then the list is
        // redrawn; a rejected reply or a network error shows a toast and leaves the row unchanged.
        final OrderApi orderApi = new OrderApi();
        try {
            orderApi.cancel(activity, orderId,productId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // StringUtils.getString is given "0" as the fallback for status before
                        // parseInt, and an empty string as the fallback for remark below.
                        if (resultmap.containsKey("status"))
                            productListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils
                                    .getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            productListAdapter.getList().get(poitions).setRemark(StringUtils
                                    .getString(resultmap.get("remark").toString(), ""));
                        // notifyDataSetChanged redraws every row, so the patched status and remark
                        // appear at once.
                        productListAdapter.notifyDataSetChanged();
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
            // Reached only when cancel throws while the request is being sent; no row is changed.
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    //删除订单
    private void deleteOrder(String orderId, String type, final int poitions) {
        // Deletes by order id and type, handling the reply like cencelOrder: the row stays in the
        // list and takes the status and remark sent back.
        final OrderApi orderApi = new OrderApi();
        try {
            orderApi.delete(activity, orderId, type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            productListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils
                                    .getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            productListAdapter.getList().get(poitions).setRemark(StringUtils
                                    .getString(resultmap.get("remark").toString(), ""));
                        productListAdapter.notifyDataSetChanged();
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

    //运回
    private void comeBack(String orderId, String productId, String productCode, String address, final int poitions) {
        // Asks for the order to be shipped back to the address string built in onActivityResult,
        // then patches the row from the reply like the other actions.
        final OrderApi orderApi = new OrderApi();
        try {
            orderApi.comeBack(activity, orderId, productId, productCode, address, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            productListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils
                                    .getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            productListAdapter.getList().get(poitions).setRemark(StringUtils
                                    .getString(resultmap.get("remark").toString(), ""));
                        productListAdapter.notifyDataSetChanged();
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

    //确认收货
    private void okOrder(String orderId, String type, final int poitions) {
        // Confirms receipt with the given type, then patches the row's status and remark from the
        // reply as the other actions do.
        final OrderApi orderApi = new OrderApi();
        try {
            orderApi.okorder(activity, orderId, type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            productListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils
                                    .getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            productListAdapter.getList().get(poitions).setRemark(StringUtils
                                    .getString(resultmap.get("remark").toString(), ""));
                        productListAdapter.notifyDataSetChanged();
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

    //取消续租审批
    private void cencelapply(String orderId, final int poitions) {
        // Cancels a pending renewal request for the order and patches the row in the same way.
        final OrderApi orderApi = new OrderApi();
        try {
            orderApi.cencelapply(activity, orderId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (resultmap.containsKey("status"))
                            productListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils
                                    .getString(resultmap.get("status").toString(), "0")));
                        if (resultmap.containsKey("remark"))
                            productListAdapter.getList().get(poitions).setRemark(StringUtils
                                    .getString(resultmap.get("remark").toString(), ""));
                        productListAdapter.notifyDataSetChanged();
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

    /* 根据ID查询详情
         *
         * @params productId 产品ID
         * @params version   产品版本号
         * */
    private void getInfo(String productId, String version) {
        // Looks up a product by id and version, and opens the details screen only when the reply's
        // isIntoDetail is "1".
        final ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId, version, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // A non-empty message is shown even when the reply succeeds.
                        if (response.getMsg().length() > 0)
                            toastUtil.showMessage(activity, response.getMsg());
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "products.getIsIntoDetail():" + resultmap.get("isIntoDetail").toString());
                        if (resultmap.get("isIntoDetail").toString().equals("1")) {
                            Intent intent = new Intent(activity, ProductsDetailsActivity.class);
                            intent.putExtra("tagFalg", "FoundDetails");
                            intent.putExtra("title", "宝贝详情");
                            // The product is passed on as the string form of its parsed JSON
                            // value, under productobj.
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

    /**
     * Public entry point for a refresh: the layout starts its header and reports the start to its
     * delegate, onBGARefreshLayoutBeginRefreshing, which does the loading.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh starts again at page 1 and raises generation, so replies still in flight from
        // before are dropped, then fetches in replace mode.
        pageNo = 1;
        generation++;
        isRefresh = true;
        getData(productCode);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int position, Object object) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, and it expects data to carry the chosen address as JSON
        // under addressobj.
        switch (resultCode) {
            case 1:// 返回地址列表获取地址
                Log.i(TAG, "onActivityResult");
                address = jsonUtil.getObject(data.getStringExtra("addressobj"), Address.class);
                String msg3 = "确认运回到该地址?\n" + address.getProvinceName() + address.getCityName() + address.getAreaName() + address.getAddress() + "\n"
                        + address.getName() + address.getTel();
                // The string sent to the server joins the same address parts as the dialog, with a
                // comma between the address and the contact name and phone.
                final String addressstr = address.getProvinceName() + address.getCityName() + address.getAreaName() + address.getAddress() + "," + address.getName() + address.getTel();
                // poitions3 is reset below before the dialog is answered, so keep the chosen row here
                final int position = poitions3;
                new EaseAlertDialog(activity, null, msg3,
                        null,
                        new EaseAlertDialog.AlertDialogUser() {

                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    comeBack(productListAdapter.getList().get(position).getOrderId(),
                                            productListAdapter.getList().get(position).getProductId(),
                                            productListAdapter.getList().get(position).getProductCode(),
                                            addressstr,
                                            position);
                                }
                            }
                        }, true).show();
                poitions3 = 0;
                break;
        }
    }
}
