/*
 * Shows the orders the user has rented out in a paged, pull-to-refresh list that can be filtered
 * by status, and lets the user act on each order. A refresh resets to page one, and each load-more
 * step asks for the next page. getData sends both kinds of request and either replaces or appends
 * the returned rows in the adapter's list. A generation counter drops replies from requests that a
 * newer refresh has overtaken. Row buttons pass their row index as the view tag to onClick, which
 * confirms with a dialog, then calls the matching OrderApi method and patches that row in place,
 * or opens another screen.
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
 * The activity is its own click listener for the tabs, the title bar and every row button, and its
 * own refresh delegate. Paging is driven by EndlessRecyclerView's load-more listener, not by
 * BGARefreshLayout.
 */
public class MyRentOrderActivity extends BaseActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate, OrderListAdapter.OnItemClickListener {
    /**
     * Used only as the log tag in the Log.i calls below.
     */
    String TAG = "com.welrivan.mall.fragment.MyRentOrderFragment";
    private Activity activity;
    EndlessRecyclerView endlessRecyclerView;
    private OrderListAdapter orderListAdapter;
    private List<Order> orderList = new ArrayList<>();
    private int pageNo = 1;
    private boolean isRefresh = true;//true为刷新，false为加载下一页
    /**
     * Bumped once per refresh request, and each request captures the value it was sent with. For
     * example, a load-more is sent at generation 3, then the user taps a tab, and the refresh
     * moves the counter to 4. When the load-more reply arrives, 3 != 4, so its stale page is not
     * appended to the newly filtered list.
     */
    private int loadGeneration = 0;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Status filter sent with every list request. The empty string is used by the "all" tab, and
     * each other tab sets its own code before refreshing.
     */
    private String status = "";
    /**
     * Holds the last address chosen on the address screen, parsed in onActivityResult.
     */
    private Address address=new Address();
    /**
     * Row index saved when a row's btn_backto is tapped. onActivityResult reads it after the
     * address screen returns.
     */
    private int poitions3=0;
    /**
     * Shown when the list is empty after a load and hidden otherwise; see initView.
     */
    private TextView tv_order_nodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.fragment_myrentorder);
        ((TextView) findViewById(R.id.title_middle)).setText("我出租的订单");
        tv_order_nodata=(TextView) findViewById(R.id.tv_order_nodata);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_daifukuan).setOnClickListener(this);
        findViewById(R.id.tv_daifahuo).setOnClickListener(this);
        findViewById(R.id.tv_yidaoqi).setOnClickListener(this);
        findViewById(R.id.tv_wancheng).setOnClickListener(this);
        findViewById(R.id.tv_found_search).setOnClickListener(this);
        findViewById(R.id.title_left_area).setOnClickListener(this);


        img_all=(ImageView)findViewById(R.id.img_all);
        img_daifukuan=(ImageView)findViewById(R.id.img_daifukuan);
        img_daifahuo=(ImageView)findViewById(R.id.img_daifahuo);
        img_yidaoqi=(ImageView)findViewById(R.id.img_yidaoqi);
        img_wancheng=(ImageView)findViewById(R.id.img_wancheng);
        // The refresh layout must be found and given its delegate before onStart or onResume call
        // beginRefreshing on it.
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refreshMall);
        initRefreshLayout();

        endlessRecyclerView = (EndlessRecyclerView) findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        // The adapter is built around orderList in "rentOrder" mode, and this activity is passed
        // in for row clicks, so every row button lands in onClick with its index as the tag.
        orderListAdapter=new OrderListAdapter(activity, orderList, "rentOrder", this, this);
        endlessRecyclerView.setAdapter(orderListAdapter);
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // pageNo advances before the request and is stepped back on failure, so a
                // failed load-more asks for that page again on the next attempt.
                pageNo++;
                // Makes getData append the reply to the current rows instead of replacing them.
                isRefresh = false;
                getData("query",status,"");
            }
        });
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Only an empty list triggers a refresh here. onResume refreshes on every return to the
        // screen anyway.
        if(orderList.size()==0){
            beginRefreshing();
        }
    }
    /**
     * Requests page pageNo of the rented-out orders for the given status and keyword. The reply
     * either replaces the rows (refresh) or adds to them (load-more). On failure it ends whichever
     * spinner was active, and for load-more it steps pageNo back.
     */
    private void getData(String type,String status,String keyword) {
        OrderApi    orderApi=new OrderApi();
        // The mode is copied into a final local so the callbacks handle this reply as it was sent,
        // even if isRefresh changes while the request is in flight.
        final boolean refresh = isRefresh;
        // Only refreshes start a new generation. A load-more keeps the current one, so it is
        // dropped only if a refresh starts before its reply arrives.
        if (refresh) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        try {
            orderApi.rentout(activity, type, pageNo,status,keyword, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // A reply from an older generation is ignored completely. Its spinner is left
                    // to the newer refresh, which resets pageNo to 1 anyway.
                    if (generation != loadGeneration) {
                        return;
                    }
                    // A code of "1" is the only one treated as success. Any other code shows the
                    // server's message and is handled like a failed request.
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // The same callback serves pull-to-refresh and load-more; isRefresh as
                        // sent decides whether the page replaces the list or is appended to it.
                        if (refresh) {
                           // The adapter's list is cleared and refilled in place rather than
                           // replaced, so orderList keeps pointing at the same list the adapter
                           // was built with in onCreate.
                           orderListAdapter.getList().clear();
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                            // isRefresh is cleared only after a successful first page, so a later
                            // request is sent as an append unless a new refresh sets it again.
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(), Order.class));
                        }
                        // The page info from the reply decides in initView whether more pages can
                        // be loaded.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            // For example, a load-more moves pageNo from 2 to 3. If it fails,
                            // pageNo goes back to 2, so the next scroll asks for page 3 again
                            // instead of skipping it.
                            pageNo--;
                            endlessRecyclerView.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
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
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo--;
                endlessRecyclerView.onComplete();
            }
        }
    }
    /**
     * The false flag is passed to MyRefreshViewHolder, and this activity receives the
     * refresh-start callbacks.
     */
    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }
    /**
     * Called after each successful page. It stops the load-more indicator, switches further
     * loading on or off from page.isLastPage(), and shows the end-of-data text only when rows
     * exist.
     */
    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        endlessRecyclerView.onComplete();
        if (page.isLastPage()) {
            // After the last page, load-more stays disabled until a later successful page reports
            // that more pages exist.
            endlessRecyclerView.enable(false);
            if (orderList.size() > 0) {
                endlessRecyclerView.showText("已加载全部数据");
            }
        } else {
            endlessRecyclerView.enable(true);
        }
        // The empty-state text follows orderList, which is the same list the adapter fills, so
        // it reflects the rows now shown.
        if (orderList.size() > 0) {
            tv_order_nodata.setVisibility(View.GONE);
        } else {
            tv_order_nodata.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
          // Dispatches by view id. The tabs, search and back views are wired in onCreate, and the
          // btn_*, ll_bg, tv_status and rl_Courier ids come from the adapter's rows.
          switch (v.getId()){
              case R.id.btn_delete:
                  // Row views carry their adapter position as an Integer tag. The cast unboxes it,
                  // and the index is used against the adapter's list when the dialog is confirmed,
                  // not when it is shown.
                  final int poitions2= (int)v.getTag();
                  String msg2="确认删除订单?";
                  new EaseAlertDialog(activity, null, msg2,
                          null, new EaseAlertDialog.AlertDialogUser() {
                      @Override
                      public void onResult(boolean confirmed, Bundle bundle) {
                          if(confirmed){
                              // Deletes with type "shop", and on success deleteOrder reloads the
                              // whole list.
                              deleteOrder(orderListAdapter.getList().get(poitions2).getOrderId(),"shop",poitions2);
                          }
                      }
                  }, true).show();
                  break;
              case R.id.title_left_area:
                  finish();
                  break;
              case R.id.btn_hosting:
                  int poitions12= (int)v.getTag();
                  // Opens the trusteeship screen for this order with its order id, product id and
                  // product code.
                  startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","trusteeship").putExtra("type","order").putExtra("orderId",orderListAdapter.getList().get(poitions12).getOrderId()).putExtra("productId",orderListAdapter.getList().get(poitions12).getProductId()).putExtra("productCode",orderListAdapter.getList().get(poitions12).getProductCode()));
                  break;
              case R.id.btn_cancel :
                  final int poitions= (int) v.getTag();
                  String msg="确认取消订单?";
                  new EaseAlertDialog(activity, null, msg,
                          null, new EaseAlertDialog.AlertDialogUser() {
                      @Override
                      public void onResult(boolean confirmed, Bundle bundle) {
                          if(confirmed){
                              // Cancels with the order and product ids. cencelOrder then patches
                              // only this row's status and remark.
                              cencelOrder(orderListAdapter.getList().get(poitions).getOrderId(),orderListAdapter.getList().get(poitions).getProductId(),poitions);
                          }
                      }
                  }, true).show();
                  break;
              case R.id.btn_ok:
                  final int poitions8= (int)v.getTag();
                  String msg8="确认收货后会完成结算,确认收货吗?";
                  new EaseAlertDialog(activity, null, msg8,
                          null, new EaseAlertDialog.AlertDialogUser() {
                      @Override
                      public void onResult(boolean confirmed, Bundle bundle) {
                          if(confirmed){
                              // Confirms the order with type "shop". okOrder updates this row in
                              // place from the reply.
                              okOrder(orderListAdapter.getList().get(poitions8).getOrderId(),"shop",poitions8);
                          }
                      }
                  }, true).show();
                  break;
              case R.id.tv_found_search:
                  // Opens order search in "myrentorder" mode, and the results show on another
                  // screen.
                  startActivity(new Intent(this,BaseSwipeBackActivity.class).putExtra("tagFalg","orderSearch").putExtra("type","myrentorder"));
                  break;
              case R.id.tv_all:
                  // Each tab sets the status filter, shows only its own indicator image and starts
                  // a refresh. The refresh resets pageNo to 1 and starts a new generation, so
                  // replies for the previous filter are dropped.
                  status ="";
                  img_all.setVisibility(View.VISIBLE);
                  img_daifukuan.setVisibility(View.INVISIBLE);
                  img_daifahuo.setVisibility(View.INVISIBLE);
                  img_yidaoqi.setVisibility(View.INVISIBLE);
                  img_wancheng.setVisibility(View.INVISIBLE);
                  beginRefreshing();
                  break;
              case R.id.tv_daifukuan:

                  // The tab codes are sent to the server unchanged as the status parameter.
                  status ="1";
                  img_all.setVisibility(View.INVISIBLE);
                  img_daifukuan.setVisibility(View.VISIBLE);
                  img_daifahuo.setVisibility(View.INVISIBLE);
                  img_yidaoqi.setVisibility(View.INVISIBLE);
                  img_wancheng.setVisibility(View.INVISIBLE);
                  beginRefreshing();
                  break;
              case R.id.tv_daifahuo:
                  status ="2";
                  img_all.setVisibility(View.INVISIBLE);
                  img_daifukuan.setVisibility(View.INVISIBLE);
                  img_daifahuo.setVisibility(View.VISIBLE);
                  img_yidaoqi.setVisibility(View.INVISIBLE);
                  img_wancheng.setVisibility(View.INVISIBLE);
                  beginRefreshing();
                  break;
              case R.id.tv_yidaoqi:
                  status ="5";
                  img_all.setVisibility(View.INVISIBLE);
                  img_daifukuan.setVisibility(View.INVISIBLE);
                  img_daifahuo.setVisibility(View.INVISIBLE);
                  img_yidaoqi.setVisibility(View.VISIBLE);
                  img_wancheng.setVisibility(View.INVISIBLE);
                  beginRefreshing();
                  break;
              case R.id.tv_wancheng:
                  status ="12";

                  img_all.setVisibility(View.INVISIBLE);
                  img_daifukuan.setVisibility(View.INVISIBLE);
                  img_daifahuo.setVisibility(View.INVISIBLE);
                  img_yidaoqi.setVisibility(View.INVISIBLE);
                  img_wancheng.setVisibility(View.VISIBLE);
                  beginRefreshing();
                  break;
              case R.id.btn_cencelapply:

                  // Cancels the renewal request for this row, and cencelapply then patches the row
                  // in place.
                  final int poitions9= (int)v.getTag();
                  String msg9="确认取消续租订单?";
                  new EaseAlertDialog(activity, null, msg9,
                          null, new EaseAlertDialog.AlertDialogUser() {
                      @Override
                      public void onResult(boolean confirmed, Bundle bundle) {
                          if(confirmed){
                              cencelapply(orderListAdapter.getList().get(poitions9).getOrderId(),poitions9);
                          }
                      }
                  }, true).show();

                  break;
              case R.id.btn_addnote:
                  int poitions6= (int)v.getTag();
                  startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg","productDescription").putExtra("type","addshopcomment").putExtra("orderId",orderListAdapter.getList().get(poitions6).getOrderId()));
                  break;
              case R.id.btn_backto:
                  // The row index is kept in a field because it is needed again in
                  // onActivityResult, after the address picker opened with isReturn=true returns.
                  poitions3= (int)v.getTag();
                  startActivityForResult(new Intent(activity, MyAddressActivity.class).putExtra("isReturn",true),100);
                  break;
              case R.id.btn_update:
                  int poitions1= (int)v.getTag();
                  // Opens the price-edit screen, prefilled with this order's name, rent, pledge,
                  // tenancy and minimum tenancy.
                  startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "updateprice").putExtra("orderId", orderListAdapter.getList().get(poitions1).getOrderId()).putExtra("title",orderListAdapter.getList().get(poitions1).getProductName()).putExtra("rentPrice",orderListAdapter.getList().get(poitions1).getRentPrice()).putExtra("pledgePrice",orderListAdapter.getList().get(poitions1).getPledgePrice()).putExtra("tenancy",orderListAdapter.getList().get(poitions1).getTenancy()).putExtra("tenancyMin",orderListAdapter.getList().get(poitions1).getTenancyMin()));

                  break;
              case R.id.btn_complaint:
                  int poitions7= (int)v.getTag();
                  startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "complain").putExtra("type", "1").putExtra("orderId", orderListAdapter.getList().get(poitions7).getOrderId()));

                  break;
              case R.id.btn_okorupdate:
                  int poitions13= (int)v.getTag();
                  // Same prefilled extras as btn_update, but with the "updateprice_relet" flag and
                  // type1, for the renewal variant.
                  startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "updateprice_relet").putExtra("type1", "updateprice_relet").putExtra("orderId", orderListAdapter.getList().get(poitions13).getOrderId()).putExtra("title",orderListAdapter.getList().get(poitions13).getProductName()).putExtra("rentPrice",orderListAdapter.getList().get(poitions13).getRentPrice()).putExtra("pledgePrice",orderListAdapter.getList().get(poitions13).getPledgePrice()).putExtra("tenancy",orderListAdapter.getList().get(poitions13).getTenancy()).putExtra("tenancyMin",orderListAdapter.getList().get(poitions13).getTenancyMin()));
                  break;
              case R.id.ll_bg:
                  int poitions5= (int)v.getTag();
                  // Both read flags are set locally before the detail screen opens, so the row
                  // redraws as read without another request.
                  orderListAdapter.getList().get(poitions5).setIsRead(1);
                  orderListAdapter.getList().get(poitions5).setIsReadShop(1);
                  // orderListAdapter.getList() is assigned back to orderList, so later size
                  // checks in initView and onStart read whatever list the adapter now holds.
                  orderList = orderListAdapter.getList();
                  orderListAdapter.notifyDataSetChanged();
                  startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "orderInfo").putExtra("type", "myrentorder").putExtra("orderId", orderListAdapter.getList().get(poitions5).getOrderId()));
                  break;
              case R.id.tv_status:
                  int poitions_status= (int)v.getTag();

                // The dialog opens only when the row has a non-empty point comment. The dialog is
                // a plain message, and its result is ignored.
                if(!orderListAdapter.getList().get(poitions_status).getPointComment().equals("")) {
                       final String msg3=orderListAdapter.getList().get(poitions_status).getPointComment();
                          new EaseAlertDialog(activity,null, msg3,
                                  null, new EaseAlertDialog.AlertDialogUser() {
                              @Override
                              public void onResult(boolean confirmed, Bundle bundle) {
                              }
                          }, false).show();
                      }
                  break;
              case R.id.rl_Courier:
                  // Opens the order log screen for this row's order id.
                  int poitions4= (int)v.getTag();
                  Intent intent1 = new Intent(this,BaseSwipeBackActivity.class);
                  intent1.putExtra("tagFalg","orderlog");
                  intent1.putExtra("orderId",orderListAdapter.getList().get(poitions4).getOrderId());
                  startActivity(intent1);

                  break;

          }
        }
    /**
     * Cancels an order on the server. On success it copies the returned status and remark, when
     * present, into the row at poitions and redraws, without reloading the list. Failures only
     * show a toast.
     */
    private void cencelOrder(String orderId, String productId, final int poitions) {
        OrderApi    orderApi=new OrderApi();
        try {
            orderApi.cancel(activity, orderId, productId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        // The two checks are separate ifs, not else-if, so a reply that carries
                        // both keys updates both fields.
                        if(resultmap.containsKey("status")) {
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        } if(resultmap.containsKey("remark")) {
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        }
                        orderListAdapter.notifyDataSetChanged();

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
    /**
     * Submits a trusteeship application with the given price, remark and order identifiers. On
     * success it shows a toast and reloads the list.
     */
    private void update(String type,String scrapPrice,String remark,String orderId,String productId,String productCode) {
        OrderApi    orderApi=new OrderApi();
        try {
            orderApi.applyForDepos(activity,type, scrapPrice ,remark, orderId, productId,productCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(activity, "申请托管成功");
                        beginRefreshing();
                    }
                    else { toastUtil.showMessage(activity, response.getMsg()); }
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
    /**
     * Deletes an order on the server. On success it patches the row's status and remark if
     * returned, then reloads the list from page one.
     */
    private void deleteOrder(String orderId, String type,final int poitions) {
        OrderApi    orderApi=new OrderApi();
        try {
            orderApi.delete(activity, orderId, type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        if(resultmap.containsKey("status")) {
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        }  if(resultmap.containsKey("remark")) {
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
                        }
                        // The refresh started here replaces the rows when its reply arrives. Until
                        // then, the notify below redraws the row just patched.
                        beginRefreshing();
                        orderListAdapter.notifyDataSetChanged();

                    }  else { toastUtil.showMessage(activity, response.getMsg()); }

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
     * Asks the server to ship the item back to the given address string, then patches the row at
     * poitions from the reply.
     */
    private void comeBack(String orderId, String productId,String productCode,String address,final int poitions) {
        OrderApi    orderApi=new OrderApi();
        try {
            orderApi.comeBack(activity, orderId, productId, productCode, address,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        // poitions comes from findOrderIndex and is -1 when the order is no longer
                        // in the list, for example after a refresh. The range check then skips the
                        // row update, and only the redraw runs.
                        if(poitions>=0 && poitions<orderListAdapter.getList().size() && resultmap.containsKey("status")) {
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        } if(poitions>=0 && poitions<orderListAdapter.getList().size() && resultmap.containsKey("remark")) {
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        }
                        orderListAdapter.notifyDataSetChanged();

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
    /**
     * Confirms an order on the server and copies the returned status and remark into the row at
     * poitions, with no reload.
     */
    private void okOrder(String orderId, String type,final int poitions) {
        OrderApi    orderApi=new OrderApi();
        try {
            orderApi.okorder(activity, orderId, type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        if(resultmap.containsKey("status")) {
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        } if(resultmap.containsKey("remark")) {
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        }
                        orderListAdapter.notifyDataSetChanged();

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
    /**
     * Cancels a renewal request on the server and patches the row's status and remark from the
     * reply, with no reload.
     */
    private void cencelapply(String orderId,final int poitions) {
        OrderApi    orderApi=new OrderApi();
        try {
            orderApi.cencelapply(activity, orderId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());

                        if(resultmap.containsKey("status")) {
                            orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(), "0")));
                        } if(resultmap.containsKey("remark")) {
                            orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(), ""));
                        }
                        orderListAdapter.notifyDataSetChanged();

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
    /**
     * Looks up a product by id and version. A non-empty server message is shown even on success,
     * and the detail screen opens only when the reply's isIntoDetail is "1".
     */
    private void getInfo(String productId,String version) {
        ProductsApi productsApi=new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId, version, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if(response.getMsg().length()>0){
                            toastUtil.showMessage(activity, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG,"products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
                        if(resultmap.get("isIntoDetail").toString().equals("1")){
                            Intent intent2 = new Intent(activity ,ProductsDetailsActivity.class);
                            intent2.putExtra("tagFalg", "FoundDetails");
                            intent2.putExtra("title", "宝贝详情");
                            // The product is passed on as the JSON text of the reply's product
                            // entry, not as a parsed object.
                            intent2.putExtra("productobj",resultmap.get("product").toString());
                            startActivity(intent2);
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
     * Starting the layout's refresh is what leads to onBGARefreshLayoutBeginRefreshing, and from
     * there to getData. The tabs, onStart, onResume and the success handlers all reload this way.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts from the first page in replace mode, whatever paging state
        // load-more left behind.
        pageNo = 1;
        isRefresh = true;
        getData("query",status,"");
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        beginRefreshing();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Only resultCode 1 is handled, and requestCode is not checked, so any child screen
       // returning 1 with an "addressobj" extra takes this path.
       switch (resultCode) {
            case 1:
                Log.i(TAG, "onActivityResult");
                // The chosen address arrives as JSON text in "addressobj" and is parsed into the
                // address field.
                address = jsonUtil.getObject(data.getStringExtra("addressobj"), Address.class);
                final String msg3="确认运回到该地址?\n"+address.getProvinceName()+address.getCityName()+address.getAreaName()+address.getAddress()+"\n"+address.getName()+address.getTel();
                // The address is flattened into one string, with a comma between the location and
                // the contact name and phone, and this string is what comeBack sends.
                final String addressstr=address.getProvinceName()+address.getCityName()+address.getAreaName()+address.getAddress()+","+address.getName()+address.getTel();
                // poitions3 is reset below before the dialog is answered
                final Order backOrder=orderListAdapter.getList().get(poitions3);
                new EaseAlertDialog(activity,null, msg3,
                        null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // For example, the order was at index 4 when tapped, but after the
                            // reload it sits at index 1. The search returns 1, so the right row is
                            // patched, and it returns -1 if the order is gone.
                            int backPosition=findOrderIndex(backOrder.getOrderId());
                            comeBack(backOrder.getOrderId(),backOrder.getProductId(),backOrder.getProductCode(), addressstr ,backPosition);
                        }
                    }
                }, true).show();
                poitions3=0;
                break;
        }
    }
    /**
     * Linear search of the adapter's list by order id. It returns the first matching index, or -1
     * when there is no match or the id is null.
     */
    private int findOrderIndex(String orderId) {
        List<Order> list = orderListAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            if (orderId != null && orderId.equals(list.get(i).getOrderId())) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public void onItemClick(int position, Object object) {

    }
   /**
    * Indicator images under the five status tabs. Only the selected tab's image is visible.
    */
   ImageView img_all,img_daifukuan,img_daifahuo,img_yidaoqi,img_wancheng;
}
