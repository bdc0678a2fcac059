/*
 * Shows a paged list of the user's products in one of two modes, chosen by the "type" intent
 * extra: the products the user shares, or the products the user has rented. Pull-to-refresh on the
 * BGARefreshLayout reloads page 1 and replaces the list. Load-more on the EndlessRecyclerView
 * requests the next page and appends it. Both go through getData, which picks the UserApi call for
 * the mode. A generation counter shared by all requests makes callbacks from a superseded refresh
 * do nothing, and a failed page load rolls pageNo back. Taps that carry a list position in the
 * view's tag go to onClick, which changes a product's status, opens the editor or loads a detail
 * screen.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.MySelfProductListAdapter;
import com.welrivan.mall.api.OrderApi;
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

public class MySelfProductActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private Activity activity;
    String TAG = "com.welrivan.mall.fragment.MySelfProductActivity";
    EndlessRecyclerView endlessRecyclerView;
    /**
     * Backing list given to the adapter at creation; onStart and initView test its size to decide
     * whether to refresh and whether to show the end-of-list text.
     */
    private List<Products> productsList = new ArrayList<>();
    private MySelfProductListAdapter productListAdapter;
    /**
     * One-based number of the page most recently requested: a refresh resets it to 1, load-more
     * raises it before the request, and every failed load-more lowers it again.
     */
    private int pageNo = 1;
    /**
     * Read once from the launching intent. The value "myselfproduct" selects the shared-products
     * list and title, and any other value selects the rented list. The extra must be present,
     * since the code calls equals on it directly.
     */
    private String type;
    private BGARefreshLayout mRefreshLayout;
    /**
     * True means the next request's successful response replaces the list. False means it is
     * appended to the list. A pull-to-refresh sets it to true and load-more sets it to false.
     */
    private boolean isRefresh = true;
    /**
     * Counts refreshes. Each request copies the current value, and its callbacks return early if a
     * later refresh has raised it since. For example, refresh A takes 1, refresh B takes 2, and
     * A's late response then sees 1 != 2 and is dropped.
     */
    private int loadGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the title text view, the refresh layout and the recycler view
        // looked up below, or the casts and calls that follow fail.
        setContentView(R.layout.fragment_user_myproducts);
        activity = this;
        TextView tv_title = (TextView) findViewById(R.id.title_middle);
        type = activity.getIntent().getStringExtra("type");
        if (type.equals("myselfproduct")) {
            tv_title.setText("我的分享");
        } else {
            tv_title.setText("我租到的宝贝");
        }
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refreshMall);
        // The delegate must be set before any beginRefreshing call, because onStart and onResume
        // rely on it to route the refresh into getData.
        initRefreshLayout();
        endlessRecyclerView = (EndlessRecyclerView) findViewById(R.id.recyclerviewMall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        endlessRecyclerView.setHasFixedSize(true);
        // The adapter gets the mode so it can render rows for it, and gets this activity as well.
        // onClick below reads list positions from the tags of the views it handles.
        productListAdapter = new MySelfProductListAdapter(activity, type, productsList, MySelfProductActivity.this);
        endlessRecyclerView.setAdapter(productListAdapter);
        endlessRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView recyclerView) {
                // The page number is advanced before the request. A failure path subtracts it
                // again, so after a failed page 2 the next scroll asks for page 2 again rather
                // than page 3.
                pageNo = pageNo + 1;
                isRefresh = false;
                getData(type);
            }
        });
        findViewById(R.id.title_left_area).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only an empty list triggers a refresh here, so returning to a started activity does not
        // reload from this method. onResume still refreshes on every resume.
        if (productsList.size() == 0) {
            beginRefreshing();
        }
    }

    private void getData(String type) {
        UserApi userApi = new UserApi();
        // Copied into a final local so the callbacks act on the mode this request started in, even
        // if isRefresh changes before the response arrives.
        final boolean refresh = isRefresh;
        // Load-more keeps the current generation, so its response is dropped only if a refresh
        // starts while it is in flight. That refresh has already reset pageNo to 1, so no rollback
        // is needed.
        if (refresh) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        if (type.equals("myselfproduct"))
            try {
                userApi.queryMyselfProduct(activity, pageNo, new RequestListener() {
                    @Override
                    public void requestSuccess(MyResponse response) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // Code "1" marks success. Any other code shows the server's message and
                        // takes the same rollback as a network error.
                        if (response.getCode().equals("1")) {
                            HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                            // Resetting to false after the first page means later requests of
                            // this load only append rows.
                            if (refresh) {
                                productListAdapter.getList().clear();
                                // The page's rows come from the "productList" entry of the
                                // response's data object, parsed as Products.
                                productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
                                isRefresh = false;
                                mRefreshLayout.endRefreshing();
                            } else {
                                productListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("productList").toString(), Products.class));
                            }
                            // Paging metadata comes separately from the response's page field and
                            // decides in initView whether load-more stays on.
                            Page page = jsonUtil.getObject(response.getPage(), Page.class);
                            initView(page);
                        } else {
                            toastUtil.showMessage(MySelfProductActivity.this, response.getMsg());
                            if (refresh) {
                                mRefreshLayout.endRefreshing();
                            } else {
                                // Undoes the increment made in onLoadMore, and onComplete ends the
                                // footer's loading state so the user can scroll to retry.
                                pageNo--;
                                endlessRecyclerView.onComplete();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        toastUtil.showMessage(MySelfProductActivity.this, getResources().getString(R.string.errormsg));
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            pageNo--;
                            endlessRecyclerView.onComplete();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
                if (refresh) {
                    mRefreshLayout.endRefreshing();
                } else {
                    pageNo--;
                    endlessRecyclerView.onComplete();
                }
            }
        else {
            try {
                // The rented-products mode uses queryMyselfRProduct. The handling below is the
                // same as in the shared-products branch: generation check, replace or append, and
                // rollback on failure.
                userApi.queryMyselfRProduct(activity, pageNo, new RequestListener() {
                    @Override
                    public void requestSuccess(MyResponse response) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (response.getCode().equals("1")) {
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
                        } else {
                            toastUtil.showMessage(MySelfProductActivity.this, response.getMsg());
                            if (refresh) {
                                mRefreshLayout.endRefreshing();
                            } else {
                                pageNo--;
                                endlessRecyclerView.onComplete();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        toastUtil.showMessage(MySelfProductActivity.this, getResources().getString(R.string.errormsg));
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            pageNo--;
                            endlessRecyclerView.onComplete();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
                if (refresh) {
                    mRefreshLayout.endRefreshing();
                } else {
                    pageNo--;
                    endlessRecyclerView.onComplete();
                }
            }
        }

    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // MyRefreshViewHolder supplies the header view the refresh layout draws while pulling and
        // refreshing.
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * Runs after every successful page. onComplete ends the footer's loading state before it is
     * enabled or disabled for the next scroll.
     */
    private void initView(Page page) {
        endlessRecyclerView.setHasFixedSize(true);
        endlessRecyclerView.onComplete();
        // On the last page load-more is switched off. The end-of-list text appears only when there
        // are rows, so an empty result shows no footer message.
        if (page.isLastPage()) {
            endlessRecyclerView.enable(false);
            if (productsList.size() > 0)
                endlessRecyclerView.showText("已加载全部数据");
        } else {
            endlessRecyclerView.enable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            // The tag must hold an Integer list position, or the cast fails. A product with status
            // 1 must first be changed to status 2 through a confirmation dialog. Any other status
            // opens the editor at once.
            case R.id.btn_edits:
                final int position = (int) v.getTag();

                if (productListAdapter.getList().get(position).getStatus() == 1) {
                    String msg = "是否下架宝贝商品?";
                    new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                // The position is read again when the dialog is confirmed, so it
                                // indexes the adapter's list as it is at that moment.
                                updateStatus1(productListAdapter.getList().get(position).getProductId(), productListAdapter.getList().get(position).getCode(), 2);
                            }
                        }
                    }, true).show();
                } else {
                    startActivity(new Intent(activity, AddProductActivity.class).putExtra("productId", productListAdapter.getList().get(position).getProductId()).putExtra("productCode", productListAdapter.getList().get(position).getCode()));
                }
                break;
            // After confirmation, sets the product's status to 10 through updateStatus, which
            // refreshes the list on success.
            case R.id.btn_history:
                final int position1 = (int) v.getTag();
                new EaseAlertDialog(activity, null, "确认托管您的宝贝商品?", null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            updateStatus(productListAdapter.getList().get(position1).getProductId(), productListAdapter.getList().get(position1).getCode(), 10);
                        }
                    }
                }, true).show();
                break;
            // Loads the full product from the server before opening the detail screen, rather than
            // passing the row's data.
            case R.id.rl_product_view:
                int position2 = (int) v.getTag();
                getInfo(productListAdapter.getList().get(position2).getProductId(), productListAdapter.getList().get(position2).getCode());
                break;
            default:
                break;
        }
    }

    private void update(String type, String scrapPrice, String remark, String orderId, String productId, String code1) {
        OrderApi orderApi = new OrderApi();
        try {
            // Sends the deposit request through OrderApi. On success a toast confirms it and the
            // list reloads. On failure only a toast is shown.
            orderApi.applyForDepos(activity, type, scrapPrice, remark, orderId, productId, code1, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(activity, "申请托管成功");
                        beginRefreshing();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
        }
    }


    /**
     * code1 is not sent. Only the product id and the status reach ProductsApi.updateStatus. On
     * success the list reloads to show the new status.
     */
    private void updateStatus(String productId, String code1, int status) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.updateStatus(MySelfProductActivity.this, productId, status, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        beginRefreshing();
                    } else {
                        toastUtil.showMessage(MySelfProductActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(MySelfProductActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    private void updateStatus1(final String productId, final String code1, int status) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.updateStatus(MySelfProductActivity.this, productId, status, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // Refreshes this list and then opens AddProductActivity for the same
                        // product. The code is passed as the "productCode" extra, matching the
                        // direct-edit path in onClick.
                        beginRefreshing();
                        startActivity(new Intent(activity, AddProductActivity.class).putExtra("productId", productId).putExtra("productCode", code1));
                    } else {
                        toastUtil.showMessage(MySelfProductActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(MySelfProductActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    private void getInfo(String productId, String code) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.ProductById(activity, productId, code, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // A success response can still carry a message. It is shown as a toast,
                        // and the detail screen opens anyway.
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(MySelfProductActivity.this, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Intent intent = new Intent(MySelfProductActivity.this, ProductsDetailsEditActivity.class);
                        intent.putExtra("title", "宝贝详情");
                        // The "product" entry is passed on as a JSON string under "productobj",
                        // for the detail screen to parse.
                        intent.putExtra("productobj", resultmap.get("product").toString());
                        startActivity(intent);
                    } else {
                        toastUtil.showMessage(MySelfProductActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(MySelfProductActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * Starts the refresh layout's refreshing state, which calls onBGARefreshLayoutBeginRefreshing
     * and so getData. When onStart and onResume both call this, the generation counter discards
     * the earlier response.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the page and setting the flag before getData makes the request ask for page 1
        // and replace the list.
        pageNo = 1;
        isRefresh = true;
        getData(type);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout from running its own load-more. Paging is done
        // only by the EndlessRecyclerView listener set in onCreate.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so status changes made in the editor or detail screen show up
        // on return.
        beginRefreshing();
    }
}
