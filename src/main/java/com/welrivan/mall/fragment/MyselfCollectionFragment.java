/*
 * Shows the user's collected products as a paged, pull-to-refresh list, fed by
 * ProductsApi.collectionList and a ProductListAdapter. A pull-to-refresh resets pageNo and bumps
 * generation before calling getData. Scrolling to the end advances pageNo and appends the next
 * page. Callbacks compare the generation they started under with the current one, so replies from
 * a superseded request are ignored. Row taps preview a product's images, open its owner's profile,
 * or check the product with ProductsApi before opening its detail page.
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
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.adapter.ProductListAdapter;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyselfCollectionFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnLongClickListener{
    String TAG="com.welrivan.mall.fragment.MyselfCollectionFragment";
	private Activity activity;
	EndlessRecyclerView endlessRecyclerView;
	private BGARefreshLayout mRefreshLayout;
	private ProductListAdapter productListAdapter;
	private List<Products> productsList=new ArrayList<Products>();
	/**
	 * 1-based page to request; advanced by load-more, reset to 1 by a refresh, and stepped back
	 * when a load-more fails.
	 */
	private int pageNo=1;
	/**
	 * Chooses replace (true) or append (false) for the next reply; it starts true, so the first
	 * load replaces.
	 */
	private boolean isRefresh=true;
	/**
	 * Incremented on each pull-to-refresh so that stale replies can be recognised and dropped.
	 */
	private int generation = 0;

	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		activity=getActivity();
		View view = View.inflate(activity, R.layout.fragment_myselfcollectionpro, null);
		TextView tv_title=(TextView)view.findViewById(R.id.title_middle);
		tv_title.setText("我收藏的宝贝");

		mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshMall);
		initRefreshLayout();
		endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		endlessRecyclerView.setLayoutManager(linearLayoutManager);
		endlessRecyclerView.setHasFixedSize(true);
		// The fragment is passed as both click and long-click listener for the rows.
		productListAdapter = new ProductListAdapter(activity,productsList,this,this);
		endlessRecyclerView.setAdapter(productListAdapter);
		endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(EndlessRecyclerView view) {
				// Advanced before the request and stepped back if the load-more fails.
				pageNo=pageNo+1;
				isRefresh=false;
				getData();
			}
		});
		
		return view;
	}
	
	@Override
	protected void initData() {
		// Fetches only when the list is empty; the first call uses page 1 in replace mode.
		if(productsList.size()==0){
			getData();
		}
	}

	private void getData(){
		ProductsApi productsApi=new ProductsApi();
		// Captured at send time. Example: a load-more for page 4 is pending under generation 2
		// when a refresh sets generation to 3; the page-4 reply then fails the check and neither
		// appends rows nor decrements pageNo.
		final boolean refresh = isRefresh;
		final int gen = generation;
		try {
			productsApi.collectionList(activity, pageNo, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (gen != generation) return;
					if(response.getCode().equals("1")) {
						HashMap<String,Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
						if(refresh){
							productListAdapter.getList().clear();
							// This payload keeps its items under "product"; a refresh clears the
							// list first.
							productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("product").toString(), Products.class));
							isRefresh=false;
							mRefreshLayout.endRefreshing();
						}else{
							productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("product").toString(), Products.class));
						}
						Page page=jsonUtil.getObject(response.getPage(),Page.class);
						initView(page);
					}else{
						toastUtil.showMessage(getActivity(), response.getMsg());
						// A failed refresh only closes the header. A failed load-more steps pageNo
						// back and completes the footer, so the same page is requested on the next
						// scroll; for example, if page 5 fails, pageNo returns to 4.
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
					toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
					if(refresh){
						mRefreshLayout.endRefreshing();
					}else{
						pageNo--;
						endlessRecyclerView.onComplete();
					}
				}
			});
		} catch (Exception e) {
			// A failure while sending takes the same path as a failed reply.
			e.printStackTrace();
			toastUtil.showMessage(getActivity(),
					getResources().getString(R.string.errormsg1));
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
		BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
	}

	/**
	 * Completes the footer, then disables load-more on the last page, showing the end-of-data text
	 * when rows exist, or re-enables it otherwise.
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_release://预览宝贝详情图片
				// The tag has the form "row-image", so "2-1" opens the viewer at image 1 of row
				// 2's product.
				String tag_image=v.getTag().toString();
				Intent intent=new Intent(getActivity(), BaseSwipeBackActivity.class);
				intent.putExtra("tagFalg","photo");
				intent.putExtra("type", "browser");
				intent.putExtra("position", Integer.parseInt(tag_image.split("-")[1]));
				int index = Integer.parseInt(tag_image.split("-")[0]);
				// Copies each product image's list URL and full URL into commentImages entries,
				// which are passed to the viewer as the "imagesList" extra.
				ArrayList<commentImages> listObj=new ArrayList<>();
				for(int i=0;i<productListAdapter.getList().get(index).getProductImageList().size();i++){
					commentImages commentimages=new commentImages();
					commentimages.setListUrl(productListAdapter.getList().get(index).getProductImageList().get(i).getListImageUrl());
					commentimages.setUrl(productListAdapter.getList().get(index).getProductImageList().get(i).getImageUrl());
					listObj.add(commentimages);
				}
				intent.putExtra("imagesList",listObj);
				startActivity(intent);

				break;
			case R.id.user_info:
				// The tag is the row position as an Integer, used to pick that product's user.
				int position3=(int) v.getTag();
				Intent intent4 = new Intent(getActivity(),
						UserProfileActivity.class);
				intent4.putExtra("userId",productListAdapter.getList().get(position3).getUserId());
				startActivity(intent4);
				break;
			case R.id.rl_product_view:
				// The row index is the piece after the first underscore in the tag.
				String tag_ll=v.getTag().toString();
				int index2 = Integer.parseInt(tag_ll.split("_")[1]);
				getInfo(productListAdapter.getList().get(index2).getProductId(),productListAdapter.getList().get(index2).getVersion()+"");
				break;


		}

		}
	/**
	 * Fetches the product at that version. On code "1" it toasts any non-empty message and opens
	 * the detail screen only when "isIntoDetail" is "1".
	 */
	private void getInfo(String productId, String version) {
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
		// Triggers the layout's refresh, which calls back into onBGARefreshLayoutBeginRefreshing.
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Restarts at page 1 and invalidates pending replies before refetching.
		pageNo=1;
		generation++;
		isRefresh=true;
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false leaves paging to the EndlessRecyclerView listener.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
}
