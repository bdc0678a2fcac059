/*
 * Shows a paged, pull-to-refresh list of either the user's own products or the products the user
 * has rented, chosen by the hosting activity's "type" extra. onCreateView wires a BGARefreshLayout
 * for pull-to-refresh and an EndlessRecyclerView for load-more. Both lead to getData, which calls
 * one of two UserApi queries for the page in pageNo and then either replaces or appends to the
 * adapter's list. The fields pageNo, isRefresh and generation are shared between those triggers
 * and the asynchronous callbacks. Taps on a row open its order history or its edit screen, or
 * check it with ProductsApi before opening its detail page.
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
import com.welrivan.mall.activity.AddProductActivity;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.adapter.MySelfProductListAdapter;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySelfProductFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate{
    /**
     * Log tag used by getInfo.
     */
    String TAG="com.welrivan.mall.fragment.MySelfProductFragment";

	private Activity activity;
	EndlessRecyclerView endlessRecyclerView;
	private BGARefreshLayout mRefreshLayout;
	private MySelfProductListAdapter productListAdapter;
	private List<Products> productsList=new ArrayList<Products>();
	/**
	 * 1-based page to request next; reset to 1 by a pull-to-refresh, advanced by load-more and
	 * stepped back by loadMoreFailed.
	 */
	private int pageNo=1;
	/**
	 * Whether the next getData reply replaces the list (true) or appends to it (false); it starts
	 * true, so the first load from initData replaces.
	 */
	private boolean isRefresh=true;
	/**
	 * Incremented on each pull-to-refresh; each request records the value it started under, and
	 * its callbacks ignore the reply once this has moved on.
	 */
	private int generation = 0;
	private String type;

	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		activity=getActivity();
		View view = View.inflate(activity, R.layout.fragment_user_myproducts, null);
		TextView tv_title=(TextView)view.findViewById(R.id.title_middle);
		// The extra must be present, since equals is called on it; "myselfproduct" selects the
		// user's own products, and any other value selects rented ones, both here and in getData.
		type=activity.getIntent().getStringExtra("type");

		if(type.equals("myselfproduct"))
			tv_title.setText("我的宝贝");
		else tv_title.setText("我租到的宝贝");

		mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshMall);
		initRefreshLayout();
		endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		endlessRecyclerView.setLayoutManager(linearLayoutManager);
		endlessRecyclerView.setHasFixedSize(true);
		// The adapter receives this fragment as its click listener, so the row buttons handled in
		// onClick report here.
		productListAdapter = new MySelfProductListAdapter(activity,type,productsList,this);
		endlessRecyclerView.setAdapter(productListAdapter);
		endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(EndlessRecyclerView view) {
				// The page number is advanced before the request and is stepped back by
				// loadMoreFailed when the request fails, so the same page is asked for again.
				pageNo=pageNo+1;
				isRefresh=false;
				getData(type);
			}
		});
		
		return view;
	}
	
	@Override
	protected void initData() {
		// Fetches only when the list is empty, so returning to a filled list does not reload it;
		// the first call runs with pageNo 1 and isRefresh true.
		if(productsList.size()==0){
			getData(type);
		}
	}

	private void getData(String type){
		UserApi userApi=new UserApi();
		// The mode and generation are captured at send time because the fields can change before
		// the reply arrives. Example: a load-more for page 3 is in flight under generation 0 when
		// the user pulls to refresh; generation becomes 1 and pageNo becomes 1, so the late page-3
		// reply sees 0 != 1 and is dropped instead of appending old rows or stepping pageNo back.
		final boolean refresh = isRefresh;
		final int gen = generation;
		if(type.equals("myselfproduct")){
			try {
				userApi.queryMyselfProduct(activity, pageNo, new RequestListener() {
					@Override
					public void requestSuccess(MyResponse response) {
						if (gen != generation) return;
						if (response.getCode().equals("1")) {
							// The payload keeps the page's products under "productList"; a refresh
							// clears the list first so that it holds only page 1.
							HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
							if (refresh) {
								productListAdapter.getList().clear();
								productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
								isRefresh = false;
								mRefreshLayout.endRefreshing();
							} else {
								productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
							}
							// The page metadata decides in initView whether load-more stays
							// enabled.
							Page page = jsonUtil.getObject(response.getPage(), Page.class);
							initView(page);
						} else {
							toastUtil.showMessage(getActivity(), response.getMsg());
							// The refresh header is only closed when a refresh started it;
							// load-more failures complete the footer and step the page back.
							if (refresh) {
								mRefreshLayout.endRefreshing();
							}
							loadMoreFailed(refresh);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						if (gen != generation) return;
						toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
						if (refresh) {
							mRefreshLayout.endRefreshing();
						}
						loadMoreFailed(refresh);
					}
				});
			} catch (Exception e) {
				// A failure while sending is handled like a failed reply, ending whichever
				// indicator this request started.
				e.printStackTrace();
				toastUtil.showMessage(getActivity(),
						getResources().getString(R.string.errormsg1));
				if (refresh) {
					mRefreshLayout.endRefreshing();
				}
				loadMoreFailed(refresh);
			}
		}else {
			try {
				// Same handling as the branch above, against the rented-products query.
				userApi.queryMyselfRProduct(activity, pageNo, new RequestListener() {
					@Override
					public void requestSuccess(MyResponse response) {
						if (gen != generation) return;
						if(response.getCode().equals("1")) {
							HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
							if (refresh) {
								productListAdapter.getList().clear();
								productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
								isRefresh = false;
								mRefreshLayout.endRefreshing();
							} else {
								productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
							}
							Page page = jsonUtil.getObject(response.getPage(), Page.class);
							initView(page);
						}else {
							toastUtil.showMessage(getActivity(), response.getMsg());
							if (refresh) {
								mRefreshLayout.endRefreshing();
							}
							loadMoreFailed(refresh);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						if (gen != generation) return;
						toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
						if (refresh) {
							mRefreshLayout.endRefreshing();
						}
						loadMoreFailed(refresh);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				toastUtil.showMessage(getActivity(),
						getResources().getString(R.string.errormsg1));
				if (refresh) {
					mRefreshLayout.endRefreshing();
				}
				loadMoreFailed(refresh);
			}
		}
	}
	/**
	 * Undoes the pageNo advance made in onLoadMore and completes the footer; it acts only for
	 * load-more requests and never takes pageNo below 1. Example: a load-more for page 4 fails,
	 * pageNo goes back to 3, and the next scroll asks for page 4 again.
	 */
	private void loadMoreFailed(boolean refresh){
		if(!refresh && pageNo>1){
			pageNo=pageNo-1;
			endlessRecyclerView.onComplete();
		}
	}
	private void initRefreshLayout() {
		mRefreshLayout.setDelegate(this);
		BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
	}

	/**
	 * Completes the footer, then either disables load-more on the last page, showing the
	 * end-of-data text only when rows exist, or enables it otherwise.
	 */
	private void initView(Page page){
		endlessRecyclerView.setHasFixedSize(true);
		endlessRecyclerView.onComplete();
		if(page.isLastPage()){
			endlessRecyclerView.enable(false);
			if(productsList.size()>0) {
				endlessRecyclerView.showText("已加载全部数据");
			}
		}else{
			endlessRecyclerView.enable(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_history:
				// These buttons carry their row position as an Integer tag.
				int historyPosition=(int) v.getTag();
				startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg","orderHistory").putExtra("productCode",productListAdapter.getList().get(historyPosition).getCode()));
				break;
			case R.id.btn_edits:
				int position=(int) v.getTag();
					startActivity(new Intent(activity, AddProductActivity.class).putExtra("productId",productListAdapter.getList().get(position).getProductId()).putExtra("productCode",productListAdapter.getList().get(position).getCode()));
				break;
			case R.id.rl_product_view:
				// This view's tag is a string whose piece after the first underscore is the row
				// index, so a tag ending in "_3" selects row 3.
				String tag=v.getTag().toString();
				int index2 = Integer.parseInt(tag.split("_")[1]);
				getInfo(productListAdapter.getList().get(index2).getProductId(),productListAdapter.getList().get(index2).getVersion()+"");
				break;
		}

		}
	/**
	 * Asks the server for the product at the given version. On code "1" it toasts any non-empty
	 * message and opens the detail screen only when "isIntoDetail" is "1", passing the product on
	 * as its JSON string.
	 */
	private void getInfo(String productId,String version) {
		ProductsApi productsApi=new ProductsApi();
		try {
			productsApi.queryInfo(activity, productId,version, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						if(response.getMsg().length()>0)
							toastUtil.showMessage(getActivity(), response.getMsg());
						HashMap<String,Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "products.getIsIntoDetail():"+resultmap.get("isIntoDetail").toString());
						if(resultmap.get("isIntoDetail").toString().equals("1")){
							Intent intent = new Intent(getActivity(),
									ProductsDetailsActivity.class);
							intent.putExtra("tagFalg", "FoundDetails");
							intent.putExtra("title", "宝贝详情");
							intent.putExtra("productobj",resultmap.get("product").toString());
							startActivity(intent);
						}
					}else{
						toastUtil.showMessage(getActivity(), response.getMsg());
					}
				}
				@Override
				public void requestError(VolleyError e) {
					toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(),
					getResources().getString(R.string.errormsg1));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void beginRefreshing(){
		// Starts the refresh animation; the layout then calls onBGARefreshLayoutBeginRefreshing,
		// registered as its delegate in initRefreshLayout, which performs the fetch.
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Restarts at page 1 and invalidates any request still in flight before fetching.
		pageNo=1;
		generation++;
		isRefresh=true;
		getData(type);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false declines the layout's own load-more, so paging comes only from the
		// EndlessRecyclerView listener.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
