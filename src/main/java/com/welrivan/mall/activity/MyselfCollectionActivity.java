/*
 * Shows the signed-in user's collected products in a pull-to-refresh list that loads further pages
 * as the user scrolls to the end. A pull refresh resets pageNo to 1 and getData replaces the
 * adapter's list. Reaching the end increments pageNo and getData appends that page instead. Each
 * refresh bumps loadGeneration, and callbacks carrying an older generation return early, so a
 * superseded load never touches the list. Taps open the image browser, a user profile, or product
 * details (fetched first through getInfo). A long press asks for confirmation and then removes the
 * product through cencelCollection.
 */
package com.welrivan.mall.activity;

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
import com.welrivan.mall.adapter.ProductListAdapter;
import com.welrivan.mall.api.ProductsApi;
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

public class MyselfCollectionActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnLongClickListener {
    String TAG = "com.welrivan.mall.fragment.MyselfCollectionFragment";
    private BGARefreshLayout mRefreshLayout;
    private Activity activity;
    EndlessRecyclerView endlessRecyclerView;
    private ProductListAdapter productListAdapter;

    private List<Products> productsList = new ArrayList<>();
    /**
     * 1-based page number sent by getData. It is incremented before a load-more and stepped back
     * when that load fails, so the next attempt asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Mode for the next getData call: true replaces the list with the response, false appends to
     * it.
     */
    private boolean isRefresh = true;
    /**
     * Generation counter for loads. For example, refresh A runs with generation 1 and refresh B
     * with 2; when A answers afterwards, its callback sees 1 != 2 and does nothing.
     */
    private int loadGeneration = 0;
    private TextView tv_collect_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_myselfcollectionpro);
        Log.i("TAG", "onCreate");
        activity = this;
        ((TextView) findViewById(R.id.title_middle)).setText("收藏");
        tv_collect_nodata = (TextView) findViewById(R.id.tv_collect_nodata);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refreshMall);
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        // This activity is passed as both the click and the long-click listener, so onClick and
        // onLongClick must dispatch on the view id of whatever the adapter's rows report.
        productListAdapter = new ProductListAdapter(activity, productsList, this, this);
        endlessRecyclerView.setAdapter(productListAdapter);
        // Only the recycler view drives paging, since onBGARefreshLayoutBeginLoadingMore returns
        // false.
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView endlessRecyclerView) {
                pageNo++;
                isRefresh = false;
                getData();
            }
        });
        findViewById(R.id.title_left_area).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loads only when nothing is listed yet; onResume requests a refresh regardless of this
        // check.
        if (productsList.size() == 0) {
            beginRefreshing();
        }
    }


    private void getData() {
        ProductsApi productsApi = new ProductsApi();
        // Copied into a final local so the callbacks act in the mode this request was sent with,
        // even if isRefresh changes before the response arrives.
        final boolean refresh = isRefresh;
        if (refresh) {
            // Only a refresh starts a new generation. A load-more keeps the current one, so its
            // page is accepted unless a refresh began while it was in flight.
            loadGeneration++;
        }
        final int generation = loadGeneration;
        try {
            productsApi.collectionList(activity, pageNo, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // A stale response returns before touching the spinner or the recycler's
                    // loading state; the newer load is the one that ends them.
                    if (generation != loadGeneration) {
                        return;
                    }
                    // The string "1" is the success code; any other code is treated as a failure
                    // and its message is shown.
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (refresh) {
                            // Clearing before adding makes a refresh show only page 1, with no
                            // rows left from earlier pages.
                            productListAdapter.getList().clear();
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("product").toString(), Products.class));
                            // Refresh mode is switched off once the first page is applied, so a
                            // later load-more sent without a new refresh appends.
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("product").toString(), Products.class));
                        }
                        // The page metadata decides in initView whether load-more stays enabled.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(MyselfCollectionActivity.this, response.getMsg());
                        // The refresh spinner is only running in refresh mode, so only that mode
                        // needs to stop it on failure; a failed load-more steps pageNo back.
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
                    if (generation != loadGeneration) {
                        return;
                    }
                    toastUtil.showMessage(MyselfCollectionActivity.this, getResources().getString(R.string.errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        pageNo--;
                        endlessRecyclerView.onComplete();
                    }
                }
            });
        } catch (Exception e1) {
            // An exception thrown while issuing the request is handled like a failed response: the
            // spinner stops, or pageNo is rolled back for a load-more.
            e1.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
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

        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * Runs after each successful load. It tells the recycler that loading is done through
     * onComplete, then enables or disables further loading from page.isLastPage(). On the last
     * page it shows either an end-of-data footer or the empty view, depending on whether any rows
     * exist.
     */
    private void initView(Page page) {
        if (productListAdapter.getList().size() == 0) {
            tv_collect_nodata.setVisibility(View.VISIBLE);
        }
        // The call to onComplete releases the recycler's loading state; without it no later
        // load-more would be requested.
        endlessRecyclerView.setHasFixedSize(true);
        endlessRecyclerView.onComplete();
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            if (productListAdapter.getList().size() > 0) {
                endlessRecyclerView.showText("已加载全部数据");
                tv_collect_nodata.setVisibility(View.GONE);
            } else {
                endlessRecyclerView.showText("");
                tv_collect_nodata.setVisibility(View.VISIBLE);
            }

        } else {
            endlessRecyclerView.enable(true);
        }
    }


    @Override
    public void onClick(View v) {
        final Intent intent;

        switch (v.getId()) {
            case R.id.image_release:
                // tag format: "<product index>-<image index>"
                String tag = v.getTag().toString();
                String[] tags = tag.split("-");
                intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                // The second part of the tag is the image index the browser opens at; the first
                // part is the product's index in the adapter list. For example, the tag "3-1"
                // opens product 3's images starting at image 1.
                intent.putExtra("position", Integer.parseInt(tags[1]));
                int pid = Integer.parseInt(tags[0]);
                // Copies each product image's list and full-size URLs into commentImages, the type
                // the image browser receives as "imagesList".
                ArrayList<commentImages> listObj = new ArrayList<>();
                for (int i = 0; i < productListAdapter.getList().get(pid).getProductImageList().size(); i++) {
                    commentImages commentimages = new commentImages();
                    commentimages.setListUrl(productListAdapter.getList().get(pid).getProductImageList().get(i).getListImageUrl());
                    commentimages.setUrl(productListAdapter.getList().get(pid).getProductImageList().get(i).getImageUrl());
                    listObj.add(commentimages);
                }
                intent.putExtra("imagesList", listObj);
                startActivity(intent);
                break;
            case R.id.title_left_area:
                finish();
                break;
            case R.id.user_info:
                // The user_info tag must be an Integer row position; any other tag type fails this
                // cast.
                int position = (int) v.getTag();
                intent = new Intent(this, UserProfileActivity.class);
                intent.putExtra("userId", productListAdapter.getList().get(position).getUserId());
                startActivity(intent);
                break;
            case R.id.rl_product_view:
                // The row position is the second "_"-separated part of the tag. For example, "x_4"
                // gives row 4; the first part is not read.
                String[] rowTags = v.getTag().toString().split("_");
                int postion = Integer.parseInt(rowTags[1]);
                // Details are fetched from the server by product id and code before the details
                // screen opens.
                getInfo(productListAdapter.getList().get(postion).getProductId(), productListAdapter.getList().get(postion).getCode());
                break;
        }
    }

    /**
     * position is the adapter index removed once the server confirms; ids is the product code
     * taken from that row.
     */
    private void cencelCollection(String ids, final int position) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.cencelcollection(MyselfCollectionActivity.this, ids, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(MyselfCollectionActivity.this, "取消成功");
                        // The row is removed only after a success code, so a failed cancel leaves
                        // the list unchanged.
                        productListAdapter.getList().remove(position);
                        productListAdapter.notifyDataSetChanged();

                        // The empty view is kept in sync because no reload follows a removal.
                        if (productListAdapter.getList().size() == 0) {
                            tv_collect_nodata.setVisibility(View.VISIBLE);
                        } else {
                            tv_collect_nodata.setVisibility(View.GONE);
                        }
                    } else {
                        toastUtil.showMessage(MyselfCollectionActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(MyselfCollectionActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Requests one product by id and code. On success it opens ProductsDetailsActivity with the
     * product JSON as the "productobj" string extra; otherwise it only shows a toast.
     */
    private void getInfo(String id, String code) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.ProductById(activity, id, code, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // A successful response may still carry a message, which is shown only
                        // when it is non-empty.
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(MyselfCollectionActivity.this, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Intent intent = new Intent(MyselfCollectionActivity.this, ProductsDetailsActivity.class);
                        intent.putExtra("tagFalg", "FoundDetails");
                        intent.putExtra("title", "宝贝详情");
                        intent.putExtra("productobj", resultmap.get("product").toString());
                        startActivity(intent);
                    } else {
                        toastUtil.showMessage(MyselfCollectionActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(MyselfCollectionActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Starts the layout's refresh; the layout then calls onBGARefreshLayoutBeginRefreshing through
     * the delegate set in initRefreshLayout.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A refresh always restarts from page 1 in replace mode, discarding any load-more page
        // position.
        pageNo = 1;
        isRefresh = true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false keeps the refresh layout from running its own load-more.
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so returning from the details or profile screens shows the
        // current collection.
        beginRefreshing();
    }

    @Override
    public boolean onLongClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_product_view:
                String msg = "确认取消收藏?";
                new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // The tag is read when the dialog is confirmed, using the same "_"
                            // format as in onClick, and the row's code is sent as the id to
                            // cancel.
                            String tag = v.getTag().toString();
                            int position = Integer.parseInt(tag.split("_")[1]);
                            cencelCollection(productListAdapter.getList().get(position).getCode(), position);
                        }
                    }
                }, true).show();
                break;
        }
        // Returning true consumes the long press, so the click handler does not also fire and
        // open the details screen.
        return true;
    }

}
