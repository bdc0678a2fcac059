/*
 * Searches the user's orders by keyword and lets each order in the result list be acted on. A
 * search, a status tab or a pull-down goes through beginRefreshing to the refresh layout, whose
 * delegate callback resets paging and asks getData or getData1 for page one; which of the two is
 * chosen by the activity's "type" extra. The endless recycler view's load-more listener asks the
 * same method for the next page. The shared fields pageNo, isRefresh, status and generation tie
 * these paths together: responses from an older refresh are dropped, and a failed page load rolls
 * pageNo back. Row buttons carry their list position as the view tag, and onClick uses it to
 * confirm and send order actions, which patch that row's status and remark in place, or to open
 * follow-up screens.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.MyAddressActivity;
import com.welrivan.mall.activity.OrderConfirmActivity;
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
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单搜索
 */
 public class SearchOrdersFragment extends BaseFragment  implements View.OnClickListener ,BGARefreshLayout.BGARefreshLayoutDelegate,OrderListAdapter.OnItemClickListener {

	String TAG =SearchOrdersFragment.class.getName();
	private Activity activity;
	private EditText edit_searchfound;
	EndlessRecyclerView endlessRecyclerView;
	private OrderListAdapter orderListAdapter;
	private List<Order> orderList=new ArrayList<>();
	/**
	 * Page to request next. It is set to 1 on each refresh, raised by load-more, and lowered again
	 * when that load fails.
	 */
	private int pageNo=1;
	/**
	 * Tells whether the next list response replaces the list or appends to it. Each request copies
	 * it when sent, so later changes do not affect a request already in flight.
	 */
	private boolean isRefresh=true;
	/**
	 * Counter raised on every refresh. Each request remembers the value it was sent with, and its
	 * callbacks return early if the counter has moved since, so a slow reply from an older search
	 * cannot overwrite or extend the newer list.
	 */
	private int generation = 0;
	private BGARefreshLayout mRefreshLayout;
	/**
	 * Status filter sent with every list request. The empty string means no tab is chosen; the
	 * filter tabs in onClick set it.
	 */
	private String status="";
	/**
	 * Comes from the hosting activity's "type" extra. "myorder" selects the my-order query and any
	 * other value the rent-out query; "myrentorder" also switches several actions to their "shop"
	 * variant.
	 */
	private String type="";
	private Address address=new Address();
	/**
	 * Row position of the order whose ship-back button was tapped. It is held across the trip to
	 * the address picker until onActivityResult reads it.
	 */
	private int poitions3=0;
	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		activity=getActivity();
		View view = View.inflate(activity, R.layout.fragment_order_search, null);
		// Read before the adapter and the load paths use it, since both depend on this value.
		type=activity.getIntent().getStringExtra("type");
		Log.i("ORDERLOG"+SearchOrdersFragment.class.getSimpleName(),"type:"+type);

		view.findViewById(R.id.btn_cancle_search).setOnClickListener(this);
		view.findViewById(R.id.img_closeSearch).setOnClickListener(this);
		edit_searchfound = (EditText) view.findViewById(R.id.edit_search);
		edit_searchfound.setHint("请输入搜索的内容");
		edit_searchfound.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the search action or an Enter key is handled, and both return true so the
				// event is consumed. Other editor actions return false and pass through. Text that
				// is empty after trimming shows a toast instead of searching.
				boolean flag = false;
				String searchStr = edit_searchfound.getText().toString().trim();
				// 修改回车键功能
				if ( (actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					// 处理事件
					if (  searchStr != null && !"".equals(searchStr) ) {
						//如果搜索栏有内容则搜索
						tools.hideKeyboard(activity);
						// Starts the refresh layout's animation, which calls back into
						// onBGARefreshLayoutBeginRefreshing to fetch page one for the current
						// keyword.
						beginRefreshing();
					}
					else
					{
						Toast.makeText(activity, "请输入搜索的内容", Toast.LENGTH_SHORT).show();
					}
					flag = true;
				}
				return flag;
			}
		});

		mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_modulename_refresh);
		// Needs mRefreshLayout assigned on the line above, because initRefreshLayout registers
		// this fragment as that layout's delegate.
		initRefreshLayout();
		endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerview1);
		LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
		endlessRecyclerView.setLayoutManager(layoutManager);
		endlessRecyclerView.setHasFixedSize(true);// 设置固定大小
		// The fragment is passed as both click listener and item listener, so row buttons land in
		// onClick with their position available from the view tag.
		orderListAdapter = new OrderListAdapter(activity,orderList,type,this,this);
		endlessRecyclerView.setAdapter(orderListAdapter);
		endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(EndlessRecyclerView view) {
				// Example: after page 2 has loaded, reaching the end requests page 3; if that
				// request fails, getData or getData1 puts pageNo back to 2. Clearing isRefresh
				// makes the response append. The keyword is read from the box again here, so text
				// edited without searching filters the next page.
				pageNo++;
				isRefresh=false;
				if(type.equals("myorder")) {
					getData("search",status,edit_searchfound.getText().toString());
				}else{
					getData1("search",status,edit_searchfound.getText().toString());
				}
			}
		});
		return view;
	}

	@Override
	protected void initData() {
	}

	/**
	 * 取消订单
	 */

	private void cencelOrder1(String orderId,String productId,int poitions){
		// Sends a cancel for this order and product. On code "1", the reply's status and remark,
		// when present, overwrite the fields of the row at poitions, and the list is redrawn. Any
		// other code shows the server message, a network error shows errormsg, and an exception
		// thrown while sending shows errormsg1. The position was captured when the button was
		// tapped and indexes the adapter list as it stands when the reply arrives.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.cancel(activity, orderId, productId, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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
	 * 确认收货
	 */

	private void okOrder(String orderId,String userType,int poitions){
		// Same request-and-patch flow as the cancel above, but it confirms receipt. userType is
		// "shop" or "user", chosen in onClick from the screen type.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.okorder(activity, orderId, userType, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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
	 * 删除订单
	 */

	private void delete(String orderId,String type,int poitions){
		// Deletes through the three-argument API call. The row is not removed from the list; only
		// its status and remark are replaced from the reply before redrawing.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.delete(activity, orderId, type, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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
	 * Asks to renew the order. On success the reply's data string is passed unparsed as "orderStr"
	 * to the confirmation screen, with tagFalg "orderConfirm" and type "applyForRelet"; no row is
	 * changed here.
	 */
	private void applyForRelet(String orderId){
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.applyForRelet(activity, orderId, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						String result = response.getDatas();
						startActivity(new Intent(activity, OrderConfirmActivity.class).putExtra("orderStr",result).putExtra("tagFalg","orderConfirm").putExtra("type","applyForRelet"));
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
	 * 撤销续租
	 * @param orderId
	 */
	private void cencelapply(String orderId,int poitions){
		// Withdraws a renewal request, then patches the row's status and remark from the reply in
		// the same way as the cancel and confirm actions.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.cencelapply(activity, orderId, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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
	 * 查询余额后进入支付页面
	 */
	private void getMoney(int poitions){
		// Queries the balance first, then opens the payment screen. The order's total price, id
		// and order time (as a string) are read from the row only when the reply arrives; they are
		// sent along with the reply's "money" value.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.getMoney(activity, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());

						startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("size","1").putExtra("tagFalg","saveOrder").
                                putExtra("totalPrice",orderListAdapter.getList().get(poitions).getTotalPrice()).putExtra("orderId",orderListAdapter.getList().get(poitions).getOrderId()).
                                putExtra("orderTime",orderListAdapter.getList().get(poitions).getOrderTime()+"").putExtra("money",resultmap.get("money").toString()));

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
	 * 运回
	 * @param address
	 * @param orderId
	 */
	private void comeBack(String orderId,String productId,String productCode,String address,int poitions){
		// Sends the ship-back request with the one-line address text built in onActivityResult,
		// then patches the row's status and remark from the reply.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.comeBack(activity, orderId, productId,productCode,address, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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
	 * 获取我的订单
	 */
	private void getData(String actionType,String status,String keyword){
		// Snapshots isRefresh and generation before sending, because a new refresh or load-more
		// can change both fields before this request's callbacks run.
		OrderApi orderApi=new OrderApi();
		final boolean refresh = isRefresh;
		final int gen = generation;
		try {
			orderApi.myorder(activity, actionType, pageNo, status, keyword,new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					// Example: a search starts a refresh with generation 1, then a tab tap raises
					// it to 2; when the first reply arrives its gen is 1, so it is discarded and
					// the second reply alone fills the list.
					if (gen != generation) return;
					if (response.getCode().equals("1")) {
						HashMap<String,Object> resultmap= jsonUtil.getMapForJson(response.getDatas());
						// A refresh replaces the list contents and stops the pull-down animation;
						// a load-more appends the new page after the rows already shown.
						if(refresh){
							orderListAdapter.getList().clear();
							orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(),Order.class));
							isRefresh = false;
							mRefreshLayout.endRefreshing();
						}else{
							orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(),Order.class));
						}
						// The paging data comes from the response's separate page field, and
						// initView uses it to decide whether more pages can be loaded.
						Page page= jsonUtil.getObject(response.getPage(),Page.class);
						initView(page);
					} else {
						toastUtil.showMessage(activity, response.getMsg());
						if(refresh){
							mRefreshLayout.endRefreshing();
						}else{
							// Undoes the pageNo increment made by the load-more listener, so the
							// next scroll to the end asks for the same page again.
							pageNo--;
							endlessRecyclerView.onComplete();
						}
					}
				}

				@Override
				public void requestError(VolleyError e) {
					if (gen != generation) return;
					toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
					if(refresh){
						mRefreshLayout.endRefreshing();
					}else{
						pageNo--;
						endlessRecyclerView.onComplete();
					}
				}
			});
		} catch (Exception e) {
			// An exception while sending gets the same cleanup as a failed reply, so neither the
			// refresh indicator nor the loading footer is left running.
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

	/**
	 * 获取出租订单
	 */
	private void getData1(String actionType,String status,String keyword){
		// Mirrors getData step for step, including the generation check and the pageNo rollback,
		// but uses the rent-out query. Changes to one usually need the same change in the other.
		OrderApi orderApi=new OrderApi();
		final boolean refresh = isRefresh;
		final int gen = generation;
		try {
			orderApi.rentout(activity, actionType, pageNo, status, keyword,new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (gen != generation) return;
					if (response.getCode().equals("1")) {
						HashMap<String,Object> resultmap= jsonUtil.getMapForJson(response.getDatas());
						if(refresh){
							orderListAdapter.getList().clear();
							orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(),Order.class));
							isRefresh = false;
							mRefreshLayout.endRefreshing();
						}else{
							orderListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("orderDataList").toString(),Order.class));
						}

						Page page= jsonUtil.getObject(response.getPage(),Page.class);
						initView(page);
					} else {
						toastUtil.showMessage(activity, response.getMsg());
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
					toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
					if(refresh){
						mRefreshLayout.endRefreshing();
					}else{
						pageNo--;
						endlessRecyclerView.onComplete();
					}
				}
			});
		} catch (Exception e) {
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

	/** 刷新 */
	private void initRefreshLayout() {
		// 为BGARefreshLayout 设置代理
		mRefreshLayout.setDelegate(this);
		// 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
		BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
		// 设置下拉刷新
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
	}

	private void initView(Page page){
		// Called after each successful page. onComplete ends the loading state that the load-more
		// listener started.
		endlessRecyclerView.setHasFixedSize(true);// 设置固定大小
		endlessRecyclerView.onComplete();// 设置加载完成
		// On the last page, further loading is switched off. The "all loaded" text appears only if
		// orderList, the list given to the adapter at construction, holds rows, so an empty result
		// shows no such footer.
		if(page.isLastPage()) {// 最后一页
			endlessRecyclerView.enable(false);// 设置下一页为不可用
			if(orderList.size()>0) {
				endlessRecyclerView.showText("已加载全部数据");
			}
		} else {
			endlessRecyclerView.enable(true);// 设置下一页为可用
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
		// Row buttons read their tag as an Integer row position. Actions that change an order
		// first ask for confirmation and run only when it is given; the other buttons open screens
		// directly.
		switch (v.getId()) {
			case R.id.btn_delete:
				// The position is copied into a final local, because the dialog callback runs
				// later and needs the value from this tap.
				final int deletePosition=(Integer)v.getTag();
				String deleteMsg="确认删除订单?";
				new EaseAlertDialog(activity, null, deleteMsg, null, new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if(confirmed){
							// Screens of type "myrentorder" act as "shop"; every other type acts
							// as "user".
							delete(orderListAdapter.getList().get(deletePosition).getOrderId(), type.equals("myrentorder")?"shop":"user",deletePosition);
						}
					}
				},true).show();
				break;
			case R.id.btn_pay:
				int payPosition=(Integer)v.getTag();
				// Payment does not open at once: getMoney fetches the balance and opens the
				// payment screen from its reply.
				getMoney(payPosition);
				break;
			case R.id.btn_hosting:
				int hostingPosition=(Integer)v.getTag();
				// Opens the hosting screen with the row's order id, product id and product code;
				// no request is sent from here.
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","trusteeship").putExtra("type","order")
						.putExtra("orderId",orderListAdapter.getList().get(hostingPosition).getOrderId()).putExtra("productId",orderListAdapter.getList().get(hostingPosition).getProductId())
						.putExtra("productCode",orderListAdapter.getList().get(hostingPosition).getProductCode()));
				break;
			case R.id.btn_cancel:
				final int cancelPosition=(Integer)v.getTag();
				String cancelMsg="确认取消订单?";

				new EaseAlertDialog(activity, null, cancelMsg, null, new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if(confirmed){
							cencelOrder1(orderListAdapter.getList().get(cancelPosition).getOrderId(),orderListAdapter.getList().get(cancelPosition).getProductId(), cancelPosition);
						}
					}
				},true).show();
				break;
			case R.id.btn_ok:
				final int okPosition=(Integer)v.getTag();
				String okMsg="确认收货后会完成结算,确认收货吗?";
				new EaseAlertDialog(activity, null, okMsg, null, new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if(confirmed){
							okOrder(orderListAdapter.getList().get(okPosition).getOrderId(), type.equals("myrentorder")?"shop":"user", okPosition);
						}
					}
				},true).show();
				break;
			case R.id.tv_all:
				// Each status tab stores its filter code and restarts from page one. The empty
				// string shown here removes the filter.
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
			case R.id.btn_cencelapply:
				final int cancelApplyPosition=(Integer)v.getTag();
				String cancelApplyMsg="确认取消续租订单?";
				new EaseAlertDialog(activity, null, cancelApplyMsg, null, new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if(confirmed){
							cencelapply(orderListAdapter.getList().get(cancelApplyPosition).getOrderId(), cancelApplyPosition);

						}
					}
				},true).show();

				break;

			case R.id.btn_addnote:
				int addNotePosition=(Integer)v.getTag();
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","productDescription").
						putExtra("type",type.equals("myrentorder")?"addshopcomment":"addcomment").putExtra("orderId",orderListAdapter.getList().get(addNotePosition).getOrderId()));
				break;

			case R.id.btn_backto:
				// Remembers the row and opens the address picker in return mode. Its answer is
				// handled in onActivityResult.
				poitions3 = (Integer)v.getTag();
				startActivityForResult(new Intent(activity,MyAddressActivity.class).putExtra("isReturn",true), 100);
				break;
			case R.id.btn_update:
				int updatePosition=(Integer)v.getTag();
				// Opens price editing with the row's name, rent price and deposit; both tenancy
				// extras are sent as empty strings.
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","updateprice").putExtra("orderId",orderListAdapter.getList().get(updatePosition).getOrderId())
						.putExtra("title",orderListAdapter.getList().get(updatePosition).getProductName())
						.putExtra("rentPrice",orderListAdapter.getList().get(updatePosition).getRentPrice()).putExtra("pledgePrice",orderListAdapter.getList().get(updatePosition).getPledgePrice())
						.putExtra("tenancyMin","").putExtra("tenancyMin1",""));
				break;
			case R.id.btn_complaint:
				int complaintPosition=(Integer)v.getTag();
				// The complaint screen gets type "1" for "myrentorder" screens and "0" for all
				// others.
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","complain").putExtra("type",type.equals("myrentorder")?"1":"0")
						.putExtra("orderId",orderListAdapter.getList().get(complaintPosition).getOrderId()));
				break;
			case R.id.btn_okorupdate:
				int okOrUpdatePosition=(Integer)v.getTag();
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","updateprice_relet").putExtra("type","updateprice_relet")
						.putExtra("orderId",orderListAdapter.getList().get(okOrUpdatePosition).getOrderId()));
				break;
			case R.id.btn_return:
				int returnPosition=(Integer)v.getTag();
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","giveback").putExtra("orderId",orderListAdapter.getList().get(returnPosition).getOrderId()));
				break;
			case R.id.btn_apply:
				int applyPosition=(Integer)v.getTag();
				applyForRelet(orderListAdapter.getList().get(applyPosition).getOrderId());
				break;

			case R.id.ll_bg:
				int infoPosition=(Integer)v.getTag();
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","orderInfo")
						.putExtra("type",type)
						.putExtra("orderId",orderListAdapter.getList().get(infoPosition).getOrderId()));
				break;
			case R.id.btn_cancle_search:
				// Cancelling the search closes the whole hosting activity, not just the search
				// box.
				activity.finish();
				break;

			case R.id.img_closeSearch:
				// 关闭搜索
				edit_searchfound.setText("");
				break;
			default:
				break;
		}

	}

	private void getInfo(String productId,String version){
		// Loads one product's info. On code "1", a non-empty message is still shown as a toast.
		// The detail screen opens only when "isIntoDetail" is "1", and it receives the product as
		// the raw "product" text.
		ProductsApi productsApi=new ProductsApi();
		try {
			productsApi.queryInfo(activity, productId, version,new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						if(response.getMsg().length()>0) {
							toastUtil.showMessage(activity, response.getMsg());
						}
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						Log.i(TAG,"products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
						if(resultmap.get("isIntoDetail").toString().equals("1")) {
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


	/**
	 * 撤销订单类型
	 */

	private void cencelOrder(String orderId,String productId,int poitions){
		// Same cancel request and row patch as cencelOrder1, with identical success, error and
		// exception handling.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.cancel(activity, orderId, productId, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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
	 * 确认收货
	 */

	private void okOrder(String orderId,int poitions){
		// Confirms receipt through confirmReceive, which takes no user type, then patches the
		// row's status and remark from the reply.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.confirmReceive(activity, orderId, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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
	 * 删除订单
	 */

	private void delete(String orderId,int poitions){
		// Deletes through the two-argument API call. As with the other delete, the row stays in
		// the list with its status and remark replaced.
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.delete(activity, orderId, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
						if (resultmap.containsKey("status")) {
							orderListAdapter.getList().get(poitions).setStatus(Integer.parseInt(StringUtils.getString(resultmap.get("status").toString(),"0")));
						}
						if (resultmap.containsKey("remark")) {
							orderListAdapter.getList().get(poitions).setRemark(StringUtils.getString(resultmap.get("remark").toString(),""));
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


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 执行自动刷新
	public void beginRefreshing() {
		// The layout reports back through onBGARefreshLayoutBeginRefreshing, using the delegate
		// set in initRefreshLayout, so all searches and tab changes load through that one path.
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// These fields must be set before the fetch, because getData and getData1 snapshot them
		// when the request is sent. Example: generation 4 becomes 5, so any reply still pending
		// from generation 4 is ignored.
		pageNo=1;
		generation++;
		isRefresh = true;
		if(type.equals("myorder")) {
			getData("search", status, edit_searchfound.getText().toString());
		}else{
			getData1("search",status,edit_searchfound.getText().toString());
		}

	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false keeps the layout's own load-more from starting. Paging is driven only by
		// the recycler view's load-more listener.
		return false;
	}

	@Override
	public void onItemClick(int position, Object object) {

	}
	@Override
	public void onResume()
	{
		super.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code rather than the request code. Code 1 carries the chosen
		// address as JSON in "addressobj".
		switch (resultCode)
		{
			case 1:
				Log.i(TAG,"onActivityResult");
				address=jsonUtil.getObject(data.getStringExtra("addressobj"),Address.class);
				// The prompt lists province, city, area and street, then name and phone on a new
				// line. addressstr holds the same parts on one line, with a comma before the name,
				// and is what comeBack sends.
				final String	comeBackMsg="确认运回到该地址?\n"+address.getProvinceName()+address.getCityName()+address.getAreaName()+address.getAddress()+"\n"+address.getName()+address.getTel();
				final String addressstr=address.getProvinceName()+address.getCityName()+address.getAreaName()+address.getAddress()+","+address.getName()+address.getTel();
				// 对话框回调前poitions3会被重置，这里先保存所选订单位置
				final int backPosition=poitions3;
				new EaseAlertDialog(activity, null, comeBackMsg, null, new EaseAlertDialog.AlertDialogUser() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if(confirmed){
							comeBack(orderListAdapter.getList().get(backPosition).getOrderId(),orderListAdapter.getList().get(backPosition).getProductId(),orderListAdapter.getList().get(backPosition).getProductCode(),addressstr,backPosition);
						}
					}
				},true).show();
				poitions3 = 0;
				break;
			default:
				break;
		}
	}
}
