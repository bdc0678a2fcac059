/*
 * Lists the products of the user named by the activity's "friendId" extra, under the title from
 * the "title" extra. It pages the same way as the wallet list: pull-to-refresh resets to page 1
 * and bumps generation, load-more raises pageNo, and getData captures both at send time, so stale
 * replies are ignored and failed load-mores roll pageNo back. Taps inside rows arrive in onClick,
 * where the view's tag carries row and image indexes. Depending on the view, a tap opens product
 * details after a server check, an image browser, a user profile or chat. Profile and chat need a
 * stored user_id; without one the login screen opens, and onResume completes a pending profile
 * visit once a user_id exists.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.adapter.ProductListAdapter;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.entity.ProductImages;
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

public class UserMyProductFragment extends BaseFragment implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,View.OnLongClickListener {

    String TAG = "com.welrivan.mall.fragment.UserMyProductFragment";
    private Activity activity;
    private BGARefreshLayout mRefreshLayout;
    EndlessRecyclerView endlessRecyclerView;
    private ProductListAdapter productListAdapter;
    private List<Products> productsList = new ArrayList<>();
    private int pageNo = 1;
    private boolean isRefresh = true;
    /**
     * Refresh counter; replies captured under an older value are discarded.
     */
    private int generation = 0;
    /**
     * action records what the login screen interrupted and userId the profile to open afterwards;
     * friendId is read once in onCreateView and sent with every page request.
     */
    private String action = "", userId = "",friendId="";

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_user_myproducts, null);
        friendId = activity.getIntent().getStringExtra("friendId");
        TextView tv_title = (TextView) view.findViewById(R.id.title_middle);
        tv_title.setText(activity.getIntent().getStringExtra("title"));
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_refreshMall);
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);//定义了RecyclerView的线性布局管理器
        endlessRecyclerView.setHasFixedSize(true);
        productListAdapter = new ProductListAdapter(activity, productsList, UserMyProductFragment.this, UserMyProductFragment.this);
        endlessRecyclerView.setAdapter(productListAdapter);// 设置适配器
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // Set before getData() because the request takes pageNo and isRefresh when it is
                // sent.
                pageNo++;
                isRefresh = false;
                getData(friendId);
            }
        });

        return view;
    }

    @Override
    protected void initData() {
        // The first load goes through beginRefreshing, so the spinner shows and
        // onBGARefreshLayoutBeginRefreshing resets the page and generation before fetching.
        if (productsList.size()==0){
            beginRefreshing();
        }

    }

    private void getData(String friendId) {
        UserApi userApi = new UserApi();
        // Captured at send time because onLoadMore or a refresh may change the fields before the
        // reply arrives.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            userApi.queryProduct(activity, pageNo, friendId,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Drops replies to requests sent before the latest refresh, such as a page-3
                    // load-more answered after the user pulled to refresh.
                    if (gen != generation) return;
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // A refresh replaces all rows with page 1; a load-more appends its page to
                        // the end.
                        if (refresh) {
                            productListAdapter.getList().clear();
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();// 关闭刷新状态
                        } else {
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
                        }
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);

                        initView(page);
                    } else {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();// 关闭刷新状态
                        } else {
                            // Rolling back makes the next load-more retry the same page: if page 4
                            // fails, pageNo returns to 3 and the next scroll asks for 4 again.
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
            // An exception while sending gets the same refresh or load-more recovery as a failed
            // reply.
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
     * Runs after each successful page; besides switching load-more on or off, it toasts when the
     * adapter's list is still empty, since the end text is shown only for a non-empty list.
     */
    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        endlessRecyclerView.onComplete();
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            if(productsList.size()>0) {
                endlessRecyclerView.showText("已加载全部数据");
            }

        } else {
            endlessRecyclerView.enable(true);
        }
        if(productListAdapter.getList().size()==0){
            Toast.makeText(activity,"还没有商品",Toast.LENGTH_SHORT).show();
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
            case R.id.rl_product_view:
                // The tag is split on "_" and its second piece is the row index; for a tag like
                // "x_4" the product in row 4 is checked through getInfo with its id and version.
                int index2 = Integer.parseInt(v.getTag().toString().split("_")[1]);
                getInfo(productListAdapter.getList().get(index2).getProductId(),productListAdapter.getList().get(index2).getVersion()+"");
                break;
            case R.id.image_release:
                // The tag holds "row-image" indexes: "2-1" opens the browser on image 1 of the
                // product in row 2.
                String[] tags = v.getTag().toString().split("-");
                //将imagesList和position打包传到图片浏览界面
                Intent intent = new Intent(getActivity(), BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                intent.putExtra("position", Integer.parseInt(tags[1]));
                int index = Integer.parseInt(tags[0]);
                ArrayList<commentImages> listObj = new ArrayList<>();
                // The list URL and full URL of each product image are copied into a commentImages,
                // the type put into the "imagesList" extra.
                for (int i = 0; i < productListAdapter.getList().get(index).getProductImageList().size(); i++) {
                    commentImages commentimages = new commentImages();
                    commentimages.setListUrl(productListAdapter.getList().get(index).getProductImageList().get(i).getListImageUrl());
                    commentimages.setUrl(productListAdapter.getList().get(index).getProductImageList().get(i).getImageUrl());
                    listObj.add(commentimages);
                }
                intent.putExtra("imagesList", listObj);
                startActivity(intent);
                break;
            case R.id.user_info:
                // user_info tags hold the row position as an Integer rather than a string.
                int position3 = (Integer) (v.getTag());
                // An empty stored user_id means nobody is logged in; the target user is kept in
                // userId so onResume can open the profile once login has stored an id.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    action = "userinfo";
                    userId = productListAdapter.getList().get(position3).getUserId();
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Intent intent4 = new Intent(getActivity(), UserProfileActivity.class);
                    intent4.putExtra("userId", productListAdapter.getList().get(position3).getUserId());
                    startActivity(intent4);
                }
                break;
            case R.id.btn_single:
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    // onResume checks only for "userinfo", so this value starts nothing there.
                    action = "chat";
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Log.i(TAG, "btn_conversation");
                    Intent intent2 = new Intent(getActivity(), BaseSwipeBackActivity.class);
                    intent2.putExtra("tagFalg", "chat");
                    startActivity(intent2);
                }
                break;
            default:
                break;

        }
    }
    /**
     * Asks the server about the product by id and version; on code "1" any message is shown, and
     * the details screen opens only when isIntoDetail is "1", receiving the product JSON as a
     * string. Unlike getData there is no generation check, so every reply is acted on.
     */
    private void getInfo(String productId,String version) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId,version, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // A success reply may still carry a notice, shown only when non-empty.
                        if (response.getMsg().length()>0) {
                            toastUtil.showMessage(getActivity(), response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "products.getIsIntoDetail():" + resultmap.get("isIntoDetail").toString());
                        if (resultmap.get("isIntoDetail").toString().equals("1")) {
                            Intent intent = new Intent(getActivity(), ProductsDetailsActivity.class);
                            intent.putExtra("tagFalg", "FoundDetails");
                            intent.putExtra("title", "宝贝详情");
                            intent.putExtra("productobj", resultmap.get("product").toString());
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
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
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
        // Bumped before getData reads it, so every reply to an earlier request is dropped.
        generation++;
        isRefresh = true;
        getData(friendId);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging comes from the EndlessRecyclerView listener, not from the refresh layout.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a profile visit interrupted by login, only when action is "userinfo" and a
        // user_id now exists; action is cleared first so later resumes do not open the profile
        // again.
        if (action.equals("userinfo") && !MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
            action = "";
            Intent intent2 = new Intent(getActivity(), UserProfileActivity.class);
            intent2.putExtra("userId", userId);
            startActivity(intent2);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed; nothing is done for them here.
        return false;
    }
}
