/*
 * Search screen that runs in one of two modes, picked by the "type" intent extra: "found" searches
 * posts and "product" searches products. While no results are loaded, onStart shows past keywords
 * from a local ActiveAndroid table, newest first. Submitting a keyword or tapping a history row
 * saves it to that table and starts a pull-to-refresh; the refresh callback resets to page 1 and
 * calls getFoundData or getProductData. Load-more advances pageNo and appends to the same list.
 * The isRefresh and loadGeneration fields carry each request's mode and age into its async
 * callback. Taps inside result rows come back to onClick by view id and open detail, image, chat
 * or like actions.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.FoundHistoryAdapter;
import com.welrivan.mall.adapter.FoundListAdapter;
import com.welrivan.mall.adapter.ProductHistoryAdapter;
import com.welrivan.mall.adapter.ProductListAdapter;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.api.FoundApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.FoundHistory;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.entity.ProductHistory;
import com.welrivan.mall.entity.ProductImages;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.entity.User;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout
        .BGARefreshLayoutDelegate, View.OnLongClickListener {
    /**
     * Package.toString adds a "package " prefix, so the tag reads "package <name>.SearchActivity".
     */
    private String TAG = SearchActivity.class.getPackage() + "." + SearchActivity.class
            .getSimpleName();

    @InjectView(R.id.edit_search)
    EditText edit_searchfound;
    @InjectView(R.id.refreshLayout)
    BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.recyclerview)
    EndlessRecyclerView recyclerview;

    @InjectView(R.id.search_listView)
    ListView listView;
    @InjectView(R.id.btn_clearHistory)
    Button btn_clearHistory;
    @InjectView(R.id.lin_search_view)
    LinearLayout lin_search_view;

    @InjectView(R.id.tv_nodata)
    TextView tv_nodata;

    /**
     * Backing lists for the two result adapters; only the one matching the mode is ever filled,
     * and a refresh clears and refills it in place.
     */
    private List<Found> foundArrayList = new ArrayList<>();
    private List<Products> productsList = new ArrayList<>();
    /**
     * One-based page index sent with every query; a refresh resets it to 1 and each load-more adds
     * one before its request.
     */
    private int pageNo = 1;
    /**
     * True while the next request should replace the list rather than append to it, and gates
     * endRefreshing so the pull header is only closed for a refresh.
     */
    private boolean isRefresh = true;
    /**
     * Incremented only when a refresh request is sent; each callback keeps the value it was sent
     * with and drops its response if the counter has moved on. Example: refresh for "a" is sent
     * with 1, then refresh for "b" with 2; when the reply for "a" arrives its 1 no longer matches
     * 2, so it neither replaces the list nor touches pageNo or the spinner.
     */
    private int loadGeneration = 0;
    /**
     * Sort option passed only to the found query; nothing on this screen changes it.
     */
    private String sortFlag = "1";
    /**
     * Static and reassigned in onCreate; only the adapter for the current mode is created here,
     * and the one for the other mode is left as it was.
     */
    public static FoundListAdapter foundListAdapter;
    public static ProductListAdapter productListAdapter;
    /**
     * History adapters and their rows, set up in onStart from the database; the lists are indexed
     * by ListView position in the item click handler.
     */
    FoundHistoryAdapter foundHistoryAdapter;
    ProductHistoryAdapter productHistoryAdapter;
    List<FoundHistory> foundHistoryList = new ArrayList<>();
    List<ProductHistory> productHistoryList = new ArrayList<>();
    private String type = "";//这是一个标志，为了区分是做两个页面的

    /**
     * Wires views, the refresh layout, the mode's adapter and the three input paths: load-more,
     * the keyboard search action and taps on history rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Must follow setContentView, since injection looks the fields up in the inflated layout.
        ButterKnife.inject(this);
        // Read before any switch, because every later branch in the class chooses its work by this
        // value.
        type = getIntent().getStringExtra("type");

        findViewById(R.id.btn_cancle_search).setOnClickListener(this);
        findViewById(R.id.img_closeSearch).setOnClickListener(this);
        findViewById(R.id.btn_clearHistory).setOnClickListener(this);

        // With the activity as delegate, each beginRefreshing on the layout ends up in
        // onBGARefreshLayoutBeginRefreshing, which does the actual page-1 load.
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(this, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(true);
        // The adapter receives the same list instance that refresh responses clear and refill, and
        // the activity itself, whose onClick handles the row view ids.
        switch (type){
            case "found":
                foundListAdapter = new FoundListAdapter(this, foundArrayList, this,this);
                recyclerview.setAdapter(foundListAdapter);
                break;
            case "product":
                productListAdapter = new ProductListAdapter(this, productsList, SearchActivity.this, this);
                recyclerview.setAdapter(productListAdapter);
            break;
        }
        recyclerview.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView recyclerView) {
                // The page is advanced before the request and is stepped back if the request
                // fails, so a failed load-more asks for that page again on the next attempt.
                pageNo++;
                // Lets the load functions append this page and, on failure, roll pageNo back
                // instead of closing the refresh header.
                isRefresh = false;
                switch (type){
                    case "found":
                        getFoundData(edit_searchfound.getText().toString().trim());
                        edit_searchfound.setHint("寻找宝贝");
                        break;
                    case "product":
                        edit_searchfound.setHint("寻找有趣的一切");
                        getProductData(edit_searchfound.getText().toString().trim());
                        break;
                }
            }
        });

        // Handles the IME search action or an Enter key event; returns true for both so the editor
        // does not run its default action, even when input is empty and only a toast is shown.
        edit_searchfound.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String searchStr = edit_searchfound.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode()
                        == KeyEvent.KEYCODE_ENTER)) {
                    if (searchStr == null || "".equals(searchStr)) {
                        Toast.makeText(SearchActivity.this, "请输入搜索的内容", Toast.LENGTH_SHORT).show();

                    } else {
                        // The keyword is stored first, so the history is current if the user comes
                        // back with no results loaded.
                        switch (type){
                            case "found":
                                FoundHistory foundHistory = new FoundHistory();
                                foundHistory.setKeyword(searchStr);
                                foundHistory.setCreateTime(System.currentTimeMillis());
                                saveHistory(foundHistory);
                                break;
                            case "product":
                                ProductHistory productHistory = new ProductHistory();
                                productHistory.setKeyword(searchStr);
                                productHistory.setCreateTime(System.currentTimeMillis());
                                saveProductHistory(productHistory);
                                break;
                        }
                        // The history list and clear button are hidden and the results area shown
                        // before the refresh starts, because the refresh reads the keyword
                        // straight from the edit field.
                        listView.setVisibility(View.GONE);
                        btn_clearHistory.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        beginRefreshing();
                        tools.hideKeyboard(SearchActivity.this);
                    }
                    return true;
                }
                return false;
            }
        });

        // Position indexes the history list that onStart loaded newest first; saving the keyword
        // again gives it a fresh time, moving it to the top next time history is shown.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (type){
                    case "found":
                        // The text is set before beginRefreshing below, since the refresh callback
                        // reads the query from the edit field.
                        edit_searchfound.setText(foundHistoryList.get(position).getKeyword());
                        FoundHistory foundHistory = new FoundHistory();
                        foundHistory.setKeyword(foundHistoryList.get(position).getKeyword());
                        foundHistory.setCreateTime(System.currentTimeMillis());
                        saveHistory(foundHistory);
                        break;
                    case "product":
                        edit_searchfound.setText(productHistoryList.get(position).getKeyword());
                        ProductHistory productHistory = new ProductHistory();
                        productHistory.setKeyword(productHistoryList.get(position).getKeyword());
                        productHistory.setCreateTime(System.currentTimeMillis());
                        saveProductHistory(productHistory);
                        break;
                }
                tools.hideKeyboard(SearchActivity.this);
                listView.setVisibility(View.GONE);
                btn_clearHistory.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                beginRefreshing();
            }
        });

    }

    /**
     * Runs on every return to the screen, but rebuilds the history view only while the mode's
     * result list is empty, so coming back from a detail page leaves loaded results in place.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        switch (type) {
            case "found":
                if (foundArrayList.size() == 0) {
                    // Newest keyword first, matching the order the item click handler relies on.
                    foundHistoryList = new Select().from(FoundHistory.class).orderBy("createTime " +
                            "DESC").execute();
                    foundHistoryAdapter = new FoundHistoryAdapter(this, R.layout.item_foundhistory_view,
                            foundHistoryList);
                    listView.setAdapter(foundHistoryAdapter);
                    // With saved history the list and clear button replace the results area; with
                    // none the whole history block is hidden.
                    if (foundHistoryList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        btn_clearHistory.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                        lin_search_view.setVisibility(View.VISIBLE);
                    } else {
                        lin_search_view.setVisibility(View.GONE);
                    }
                }
                break;
            case "product":
                if (productsList.size() == 0) {
                    productHistoryList = new Select().from(ProductHistory.class).orderBy("createTime " +
                            "DESC").execute();
                    productHistoryAdapter = new ProductHistoryAdapter(this, R.layout.item_foundhistory_view,
                            productHistoryList);
                    listView.setAdapter(productHistoryAdapter);
                    if (productHistoryList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        btn_clearHistory.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                        lin_search_view.setVisibility(View.VISIBLE);
                    } else {
                        lin_search_view.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 发现列表*
     *
     * @param keyword
     */
    private void getFoundData(String keyword) {

        // Sends one page of the found search and, on a reply for the current generation, either
        // replaces the list (refresh) or appends to it (load-more). On a server failure code, a
        // network error or an exception thrown while sending, a refresh only closes its header,
        // while a load-more moves pageNo back one and ends the footer. Example: a load-more asks
        // for page 3 and fails, pageNo returns to 2, and the next load-more asks for 3 again.
        Log.i(TAG, "getData");
        FoundApi foundApi = new FoundApi();
        // Captured at send time, because the field can change before the reply arrives.
        final boolean refresh = isRefresh;
        if (refresh) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        try {
            foundApi.query(this, pageNo, sortFlag, keyword, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Only the code "1" counts as success; any other code shows the server's
                    // message.
                    if (response.getCode().equals("1")) {

                        final HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response
                                .getDatas());

                        if (refresh) {
                            foundArrayList.clear();
                            foundArrayList.addAll(jsonUtil.getObjects((resultmap.get("discovers").toString())
                                    , Found.class));
                            // Cleared so that any further request for this query is sent as an
                            // append until the next pull-to-refresh sets it again.
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            // Appends through the adapter's list; pageNo has already been advanced
                            // by the load-more listener.
                            foundListAdapter.getList().addAll(jsonUtil.getObjects((resultmap
                                    .get("discovers").toString()), Found.class));
                        }
                        // The page info goes to initView, which ends the loading footer and
                        // enables or disables further load-more.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        foundListAdapter.notifyDataSetChanged();
                        // The empty-state text depends on the whole list after the merge, so an
                        // empty later page does not hide existing rows.
                        if (foundListAdapter.getList().size() == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.GONE);
                        }

                        initView(page);
                    } else {
                        toastUtil.showMessage(SearchActivity.this, response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            pageNo--;
                            recyclerview.onComplete();
                        }
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    // A stale reply is ignored here too, so an old failure cannot roll back pageNo
                    // for a newer query.
                    if (generation != loadGeneration) {
                        return;
                    }
                    toastUtil.showMessage(SearchActivity.this, getResources().getString(R.string
                            .errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        pageNo--;
                        recyclerview.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when sending the request throws; handled like a failed reply so the header
            // or footer is not left spinning.
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg));
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo--;
                recyclerview.onComplete();
            }
        }
    }

    /**
     * 宝贝列表*
     *
     * @param keyword
     */
    private void getProductData(String keyword) {

        // Same flow as getFoundData for products: replies are keyed "productList", no sort option
        // is sent, and the same generation check and pageNo rollback apply.
        ProductsApi productsApi = new ProductsApi();
        final boolean refresh = isRefresh;
        if (refresh) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        try {
            productsApi.query(this, pageNo, keyword, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    if (response.getCode().equals("1")) {

                        final HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response
                                .getDatas());
                        if (refresh) {
                            productsList.clear();
                            productsList.addAll(jsonUtil.getObjects(resultmap.get("productList")
                                    .toString(), Products.class));
                            // Cleared after the first page lands so that further requests for this
                            // query append.
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            productListAdapter.getList().addAll(jsonUtil.getObjects((resultmap
                                    .get("productList").toString()), Products.class));
                        }
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        productListAdapter.notifyDataSetChanged();
                        if (productListAdapter.getList().size() == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.GONE);
                        }
                        Log.i("TAGproductListAdapter", "productListAdapter:" + productListAdapter
                                .getList().size());
                        initView(page);
                    } else {
                        toastUtil.showMessage(SearchActivity.this, response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            pageNo--;
                            recyclerview.onComplete();
                        }
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    toastUtil.showMessage(SearchActivity.this, getResources().getString(R.string
                            .errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        pageNo--;
                        recyclerview.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg));
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo--;
                recyclerview.onComplete();
            }
        }
    }



    /**
     * Ends the loading footer and sets whether more pages can load. On the last page load-more is
     * turned off, and the end text is shown only when rows exist. Example: a search with one page
     * of zero rows disables load-more and shows no end text, while tv_nodata is shown by the
     * caller. Only the current mode's list is ever filled, so the check on both lists follows that
     * mode.
     */
    private void initView(Page page) {
        recyclerview.setHasFixedSize(true);
        recyclerview.onComplete();
        if (page.isLastPage()) {
            recyclerview.enable(false);
            if (foundArrayList.size() > 0 || productsList.size() > 0) {
                recyclerview.showText("已加载全部数据");
            }
        } else {
            recyclerview.enable(true);
        }
    }


    /**
     * Dispatches clicks from the screen's buttons and from views inside result rows, choosing by
     * view id and then by mode.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_release://图片点击事件
                // The tag has the form "row-image", e.g. "3-1" opens the images of row 3 starting
                // at image 1.
                String tag = v.getTag().toString();
                String[] tags = tag.split("-");
                Intent intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                intent.putExtra("position", Integer.parseInt(tags[1]));
                int index = Integer.parseInt(tags[0]);
                if (type.equals("found")) {
                    intent.putExtra("imagesList", foundListAdapter.getList().get
                            (index).getDiscoverImages());
                } else {
                    // In product mode each product image is rebuilt as a commentImages carrying
                    // its list URL and full URL before it is passed to the viewer.
                    ArrayList<commentImages> listObj = new ArrayList<>();
                    for (int i = 0; i < productListAdapter.getList().get(index)
                            .getProductImageList().size(); i++) {
                        commentImages commentimages = new commentImages();
                        commentimages.setListUrl(productListAdapter.getList().get(index)
                                .getProductImageList().get(i).getListImageUrl());
                        commentimages.setUrl(productListAdapter.getList().get(index)
                                .getProductImageList().get(i).getImageUrl());
                        listObj.add(commentimages);
                    }

                    intent.putExtra("imagesList", listObj);
                }

                startActivity(intent);

                break;

            case R.id.btn_clearHistory:
                String msg = "确认清除历史搜索记录?";

                // Nothing is deleted until the dialog is confirmed; cancelling leaves history as
                // it is.
                new EaseAlertDialog(this, null, msg, null, new EaseAlertDialog
                        .AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            switch (type){
                                case "found":
                                    // Removes every row for this mode, then re-queries and rebinds
                                    // so the list shows the emptied table and the history block is
                                    // hidden. These locals shadow the fields of the same names,
                                    // and the fields are only reloaded in onStart.
                                    new Delete().from(FoundHistory.class).execute();
                                    List<FoundHistory> foundHistoryList = new Select().from(FoundHistory
                                            .class).orderBy("createTime DESC").execute();
                                    FoundHistoryAdapter foundHistoryAdapter = new FoundHistoryAdapter
                                            (SearchActivity.this, R.layout.item_foundhistory_view,
                                                    foundHistoryList);
                                    listView.setAdapter(foundHistoryAdapter);
                                    if (foundHistoryList.size() == 0) {
                                        lin_search_view.setVisibility(View.GONE);
                                    } else {
                                        lin_search_view.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "product":
                                    new Delete().from(ProductHistory.class).execute();

                                    List<ProductHistory> productHistoryList = new Select().
                                            from(ProductHistory.class).orderBy("createTime DESC").execute();
                                    ProductHistoryAdapter productHistoryAdapter = new ProductHistoryAdapter
                                            (SearchActivity.this, R.layout.item_foundhistory_view,
                                                    productHistoryList);
                                    listView.setAdapter(productHistoryAdapter);
                                    if (productHistoryList.size() == 0) {
                                        lin_search_view.setVisibility(View.GONE);
                                    } else {
                                        lin_search_view.setVisibility(View.VISIBLE);
                                    }
                                    break;

                            }
                        }
                    }
                }, true).show();

                break;

            case R.id.ll_bg:
                switch (type){
                    case "found":
                        // The tag has the form "prefix_index" and the part after the underscore is
                        // the row, e.g. "x_4" gives row 4.
                        int indexs = Integer.parseInt((v.getTag().toString()).split("_")[1]);
                        Intent intent1 = new Intent(SearchActivity.this, FoundDetailswithCommentsActivity.class);
                        intent1.putExtra("tagFalg", "FoundDetails");
                        intent1.putExtra("title", "发现正文");
                        intent1.putExtra("index", indexs);
                        intent1.putExtra("id", foundListAdapter.getList().get(indexs).getId());
                        startActivity(intent1);
                        break;
                    case "product":
                        int indexss = Integer.parseInt((v.getTag().toString()).split("_")[1]);
                        getInfo(productListAdapter.getList().get(indexss).getProductId(),
                                productListAdapter.getList().get(indexss).getVersion()
                                        + "");
                        break;
                }
                break;

            case R.id.user_info:
                // Here the tag holds the row position as an Integer, not a string.
                final int position = (int) v.getTag();
                // In found mode the row is a post: its poster is taken as the seller, with no
                // product card to send.
                final Products seller = type.equals("found") ? new Products() : productListAdapter.getList().get(position);
                if (type.equals("found")) {
                    User poster = foundListAdapter.getList().get(position).getUser();
                    seller.setUserId(poster.getId());
                    seller.setHuanxinId(poster.getHuanxinId());
                    seller.setShopUserNick(poster.getNickname());
                    seller.setShopUserTinyHeadPortrait(poster.getTinyHeadPortrait());
                }

                // An empty stored user id is taken as not logged in and leads to the login screen;
                // with a user id, a tap on one's own row does nothing.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals(
                        "")) {
                    seller.getUserId();
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    if (!seller.getUserId().equals(MyApplication.getInstance()
                            .getPreferences().getString("user_id", ""))) {
                        ContactApi contactApi = new ContactApi();
                        try {
                            // The contact is first added on the server; only on the code "1" is
                            // the local copy written and the chat opened.
                            contactApi.addContact(activity, seller.getUserId(), "1", new RequestListener() {
                                @Override
                                public void requestSuccess(MyResponse response) {
                                    if (response.getCode().equals("1")) {

                                        Contacts contacts = new Contacts();
                                        // Any existing local row for this user is deleted before
                                        // saving, so Contacts keeps one row per userId.
                                        new Delete().from(Contacts.class).where(" userId = ?", seller.getUserId()).execute();
                                        contacts.setUserId(seller.getUserId());
                                        contacts.setHuanxinId(seller.getHuanxinId());
                                        contacts.setNickname(seller.getShopUserNick());
                                        contacts.setTinyHeadPortrait(seller.getShopUserTinyHeadPortrait());
                                        contacts.setShowname(seller.getShopUserNick());
                                        contacts.save();
                                        Log.i("user", "HuanxinId:" + seller.getHuanxinId());
                                        Log.i("user", "UserId:" + seller.getUserId());
                                        Log.i("user", "name:" + seller.getShopUserNick());
                                        Log.i("user", "headurl:" + seller.getShopUserTinyHeadPortrait());
                                        startActivity(new Intent(activity, ChatActivity.class)
                                                .putExtra("userId", seller.getHuanxinId())
                                                .putExtra("sId", seller.getUserId())
                                                .putExtra("name", seller.getShopUserNick())
                                                .putExtra("headurl", seller.getShopUserTinyHeadPortrait())
                                                .putExtra("quId", seller.getProductId())
                                                .putExtra("quContent", seller.getDescription())
                                                .putExtra("quproductVersion", seller.getVersion() + "")
                                                .putExtra("qutype", "product")
                                                .putExtra("quImgUrl", seller.getMainImage())
                                        );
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
                            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                        }
                    }
                }
                break;




            case R.id.tv_quyixia://区一下
                // Tag is the row position; the empty code is passed through to the product lookup
                // in getInfo2.
                int position13 = (int) v.getTag();
                getInfo2(foundListAdapter.getList().get(position13).getProductId(), "");
                break;

            case R.id.tv_found_yes:// 赞
                int positionzan = (int) v.getTag();
                String ids = foundListAdapter.getList().get(positionzan).getId();
                // A local NiceorStep row for this post marks it as already liked, and its presence
                // decides between like and unlike. Example: count 5 with no row becomes 6 and a
                // row is saved; tapping again finds the row, deletes it and shows 5.
                NiceorStep nice = new Select().from(NiceorStep.class).where("pid= ? and " +
                        "isnice= ? and type= ? ", ids, 1, "found").executeSingle();

                if (nice == null) {
                    foundListAdapter.getList().get(positionzan).setNiceCount(foundArrayList.get
                            (positionzan).getNiceCount() + 1);
                    NiceorStep niceorStep = new NiceorStep();
                    niceorStep.setIsnice(1);
                    niceorStep.setPid(ids);
                    niceorStep.setType("found");
                    niceorStep.save();
                    // 选中
                    Drawable drawable1 = getResources().getDrawable(R.mipmap.ic_zan_select);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    // The row is redrawn right away and the server is told afterwards; updateItem
                    // only reports failures.
                    foundListAdapter.notifyItemChanged(positionzan);
                    updateItem("nice", ids);

                } else {
                    // 取消
                    nice.delete();
                    foundListAdapter.getList().get(positionzan).setNiceCount(foundArrayList.get(positionzan).getNiceCount() - 1);
                    foundListAdapter.notifyItemChanged(positionzan);
                    updateItem("cancle", ids);
                }
                break;

            case R.id.rl_product_view:
                int indexsss = Integer.parseInt((v.getTag().toString()).split("_")[1]);
                getInfo1(productListAdapter.getList().get(indexsss).getProductId(),
                        productListAdapter.getList().get(indexsss).getVersion()
                                + "");
                break;

            case R.id.btn_cancle_search://结束当前页面
                finish();
                break;

            case R.id.img_closeSearch://清除关键字
                // Only clears the text; loaded results and history stay as they are until the next
                // search.
                edit_searchfound.setText("");
                break;
        }

    }



    /**
     * 跳转到宝贝详情 by ProductId
     *
     * @param productId
     * @param code，区一下
     */

    private void getInfo2(String productId, String code) {
        // Fetches one product by id with the given code and opens the product detail page with the
        // product's JSON as a string extra. A non-empty server message is shown even on success;
        // an exception thrown while sending shows the errormsg1 text instead of the network error
        // text.
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.ProductById(activity, productId, code, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(activity, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Intent intent1 = new Intent(activity, ProductsDetailsActivity.class);
                        intent1.putExtra("title", "宝贝详情");

                        intent1.putExtra("productobj", resultmap.get("product").toString());
                        startActivity(intent1);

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
     * 跳转发现宝贝*/

    private void getInfo1(String productId, String version) {
        // Fetches a product by id and version and opens the detail page only when the reply's
        // isIntoDetail is "1"; otherwise the user sees at most the server's message.
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId, version, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(activity, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "products.getIsIntoDetail():" + resultmap.get("isIntoDetail").toString());
                        // A missing isIntoDetail key would throw here, so the reply is expected to
                        // carry it on every success.
                        if (resultmap.get("isIntoDetail").toString().equals("1")) {
                            Intent intent1 = new Intent(activity, ProductsDetailsActivity.class);
                            intent1.putExtra("tagFalg", "FoundDetails");
                            intent1.putExtra("title", "宝贝详情");

                            intent1.putExtra("productobj", resultmap.get("product").toString());
                            startActivity(intent1);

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
     * Reports a like ("nice") or unlike ("cancle") for a post to the server. The type parameter
     * here is that action and shadows the mode field; success is silent.
     */
    private void updateItem(final String type, final String ids) {
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.update(this, ids, "1", type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (!response.getCode().equals("1")) {
                        toastUtil.showMessage(SearchActivity.this, response.getMsg());
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(SearchActivity.this, getResources().getString(R.string.errormsg));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg));
        }

    }

    /**
     * Same flow as getInfo1 for taps on the row's ll_bg view in product mode: opens the detail
     * page only when isIntoDetail is "1".
     */
    private void getInfo(String productId, String version) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.queryInfo(activity, productId, version, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(SearchActivity.this, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "products.getIsIntoDetail():" + resultmap.get("isIntoDetail").toString());
                        if (resultmap.get("isIntoDetail").toString().equals("1")) {
                            Intent intent1 = new Intent(SearchActivity.this, ProductsDetailsActivity.class);
                            intent1.putExtra("tagFalg", "FoundDetails");
                            intent1.putExtra("title", "宝贝详情");

                            intent1.putExtra("productobj", resultmap.get("product").toString());
                            startActivity(intent1);

                        }

                    } else {
                        toastUtil.showMessage(SearchActivity.this, response.getMsg());
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(SearchActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Starts the layout's refresh, which calls onBGARefreshLayoutBeginRefreshing, so callers get a
     * page-1 load with the header shown.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    /**
     * Every refresh, from a pull or from beginRefreshing, starts over at page 1 in replace mode
     * with the current text of the search box.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNo = 1;
        isRefresh = true;
        Log.i(TAG, "onBGARefreshLayoutBeginRefreshing");
        switch (type) {
            case "found":
                getFoundData(edit_searchfound.getText().toString().trim());
                break;
            case "product":
                getProductData(edit_searchfound.getText().toString().trim());
                break;
        }

    }

    /**
     * Returning false tells the layout there is nothing to load, so its own footer never starts;
     * paging runs only through the recycler's load-more listener.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Returns false, so a long press is not consumed and the view's default handling still runs.
     */
    @Override
    public boolean onLongClick(final View v) {
        return false;
    }

    /**
     * 存入数据库
     *
     * @param foundHistory
     */
    private void saveHistory(FoundHistory foundHistory) {
        // Deleting any row with the same keyword first keeps keywords unique, and the saved copy
        // carries the new time. The list is then read oldest first, and if it exceeds ten rows the
        // oldest is removed. Example: ten saved plus a new keyword makes eleven, and the oldest
        // goes, leaving ten; re-saving a keyword already there keeps the count unchanged.
        new Delete().from(FoundHistory.class).where("keyword = ? ",
                foundHistory.getKeyword()).execute();
        foundHistory.save();

        List<FoundHistory> foundHistoryList = new Select().from(FoundHistory.class).orderBy(
                "createTime").execute();
        if (foundHistoryList.size() > 10) {  //最多只保存10条历史数据
            new Delete().from(FoundHistory.class).where("createTime="
                    + "?", foundHistoryList.get(0).getCreateTime()).execute();

        }
    }

    /**
     * 存入数据库
     *
     * @param productHistory
     */
    private void saveProductHistory(ProductHistory productHistory) {


        // Same dedupe and trim as saveHistory, applied to the product history table.
        new Delete().from(ProductHistory.class).where("keyword = ? ",
                productHistory.getKeyword()).execute();
        productHistory.save();

        List<ProductHistory> productHistoryList = new Select().from(ProductHistory.class).orderBy(
                "createTime").execute();
        if (productHistoryList.size() > 10) {  //最多只保存10条历史数据
            new Delete().from(ProductHistory.class).where("createTime="
                    + "?", productHistoryList.get(0).getCreateTime()).execute();

        }
    }
}
