/*
 * A search screen for found posts: a typed or tapped keyword is saved to a local history table,
 * and a pull-to-refresh layout drives paged FoundApi queries whose results fill a recycler list. A
 * refresh resets pageNo to 1 and bumps generation, while the endless recycler's load-more
 * increments pageNo; getData snapshots both so that responses from an older search are dropped.
 * One onClick switch, keyed by view id, handles taps on list items: it opens images, details or a
 * profile, or toggles a like that is stored locally and sent to the server. While history exists,
 * the history list is shown in place of the results until a search starts.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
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

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.FoundDetailswithCommentsActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.adapter.FoundHistoryAdapter;
import com.welrivan.mall.adapter.FoundListAdapter;
import com.welrivan.mall.api.FoundApi;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.FoundHistory;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFoundFragment extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnLongClickListener {

    /**
     * Package.toString() puts the word "package" before the name, so the tag starts with that
     * word.
     */
    private String TAG = SearchFoundFragment.class.getPackage() + "." + SearchFoundFragment.class.getSimpleName();

    private BGARefreshLayout mRefreshLayout;
    private EndlessRecyclerView recyclerview;
    /**
     * The list is handed to FoundListAdapter, and a refresh changes its contents in place (clear
     * then addAll) rather than assigning a new list.
     */
    private List<Found> foundArrayList = new ArrayList<Found>();
    public FoundListAdapter foundListAdapter;
    /**
     * 1-based page requested next; a refresh sets it to 1, load-more increments it before the
     * request, and a failed load-more steps it back.
     */
    private int pageNo = 1;
    /**
     * Chooses whether a response replaces the list or appends to it; getData reads it once per
     * request.
     */
    private boolean isRefresh = true;
    /**
     * Bumped on each refresh; a callback holding an older value is ignored, e.g. a page-3
     * load-more for keyword A that returns after a refresh for B started holds 0 against 1 and is
     * dropped.
     */
    private int generation = 0;
    /**
     * Passed unchanged as the sort argument of every query.
     */
    private String sortFlag = "1";
    private EditText edit_searchfound;
    private Activity activity;
    private ListView listView;
    private LinearLayout lin_search_view;
    Button btn_clearHistory;
    FoundHistoryAdapter foundHistoryAdapter;
    List<FoundHistory> foundHistoryList = new ArrayList<FoundHistory>();

    @Override
    protected View onCreateView(Bundle args) {
        // args is null on first creation; after a restore it carries the "flag" value written in
        // onSaveInstanceState.
        if (args!=null){
            Log.i(TAG, "onViewStateRestored:"+args.getString("flag",""));
        }
        activity = getActivity();
        View view = View.inflate(getActivity(), R.layout.fragment_found_search, null);
        listView = (ListView) view.findViewById(R.id.search_listView);
        lin_search_view = (LinearLayout) view.findViewById(R.id.lin_search_view);
        btn_clearHistory = (Button) view.findViewById(R.id.btn_clearHistory);
        btn_clearHistory.setOnClickListener(this);
        Log.i(TAG, "onCreateView:" + foundArrayList.size());
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        refreshViewHolder.setLoadingMoreText("正在加载中...");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.blue);
        refreshViewHolder.setLoadMoreBackgroundDrawableRes(R.color.blue);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        recyclerview = (EndlessRecyclerView) view.findViewById(R.id.recyclerview1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(true);

        // The fragment is passed as both click and long-click listener, so taps inside items come
        // back to onClick below and are told apart by view id.
        foundListAdapter = new FoundListAdapter(activity, foundArrayList, this, this);
        recyclerview.setAdapter(foundListAdapter);
        // Load-more does not bump generation, so its response stays valid unless a refresh starts
        // before it arrives.
        recyclerview.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView recyclerView) {
                pageNo++;
                isRefresh = false;
                getData(edit_searchfound.getText().toString().trim());
            }
        });
        view.findViewById(R.id.btn_cancle_search).setOnClickListener(this);
        view.findViewById(R.id.img_closeSearch).setOnClickListener(this);
        edit_searchfound = (EditText) view.findViewById(R.id.edit_search);
        edit_searchfound.setHint("请输入搜索的内容");
        edit_searchfound.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchStr = edit_searchfound.getText().toString().trim();
                // Reacts to the IME search action or the Enter key; event is null for IME actions,
                // hence the null check before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty input only shows a toast and consumes the action, so no empty query is
                    // sent.
                    if (searchStr == null || "".equals(searchStr)) {
                        Toast.makeText(activity, "请输入搜索的内容", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    FoundHistory foundHistory = new FoundHistory();
                    foundHistory.setKeyword(searchStr);
                    // The timestamp orders the history newest first and decides which entry the
                    // cap removes.
                    foundHistory.setCreateTime(System.currentTimeMillis());
                    listView.setVisibility(View.GONE);
                    btn_clearHistory.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // The refresh reads the keyword back from the edit field, not from this
                    // record.
                    saveHistory(foundHistory);
                    beginRefreshing();
                    tools.hideKeyboard(getActivity());
                    return true;
                }
                // Other actions are not consumed, so the editor handles them normally.
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is set first because the refresh callback reads the keyword from the
                // edit field.
                edit_searchfound.setText(foundHistoryList.get(position).getKeyword());
                // A fresh record is saved; saveHistory deletes the old row with the same keyword,
                // so the tapped entry moves to the top with a new time.
                FoundHistory foundHistory = new FoundHistory();
                foundHistory.setKeyword(foundHistoryList.get(position).getKeyword());
                foundHistory.setCreateTime(System.currentTimeMillis());
                saveHistory(foundHistory);
                listView.setVisibility(View.GONE);
                btn_clearHistory.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                beginRefreshing();
                Log.i(TAG, "setOnItemClickListener:" + foundArrayList.size());

            }
        });
        return view;
    }

    @Override
    protected void initData() {
        Log.i(TAG, "initData");
        // History is loaded newest first; only when there is at least one entry is the list shown
        // and the results layout hidden.
        foundHistoryList = new Select().from(FoundHistory.class).orderBy("createTime DESC").execute();
        foundHistoryAdapter = new FoundHistoryAdapter(activity, R.layout.item_foundhistory_view, foundHistoryList);
        listView.setAdapter(foundHistoryAdapter);
        if (foundHistoryList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            btn_clearHistory.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Sends one query for pageNo and the given keyword, then either replaces the list (refresh) or
     * appends to it (load-more); on failure, refresh just stops its spinner, while load-more rolls
     * back pageNo and ends the footer.
     */
    private void getData(String keyword) {
        Log.i(TAG, "getData");
        FoundApi foundApi = new FoundApi();
        // Both values can change before the callback runs, so they are captured for this request.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            foundApi.query(activity, pageNo, sortFlag, keyword, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // A stale response returns here without touching the spinner, the list or
                    // pageNo.
                    if (gen != generation) return;
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (refresh) {
                            foundArrayList.clear();
                            // The "discovers" entry of the response data map holds the Found
                            // objects for this page.
                            foundArrayList.addAll(jsonUtil.getObjects(resultmap.get("discovers").toString(), Found.class));
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                            // An empty first page shows a "nothing found" toast.
                            if (foundArrayList.size() == 0) {
                                toastUtil.showMessage(getActivity(), "没有搜索到");
                            }
                        } else {
                            // Load-more appends through the adapter's list.
                            foundListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("discovers").toString(), Found.class));
                        }
                        foundListAdapter.notifyDataSetChanged();
                        // The page info decides in initView whether load-more stays enabled.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            // Rolling back lets the next scroll ask for the same page again, e.g.
                            // a failed page 3 leaves pageNo at 2 and the retry requests 3.
                            pageNo--;
                            recyclerview.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    if (gen != generation) return;
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        pageNo--;
                        recyclerview.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while sending is handled the same way as a network error.
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo--;
                recyclerview.onComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_release: {

                // The tag has the form item-image, e.g. "2-1" opens image 1 of the post at index
                // 2.
                String tag = v.getTag().toString();
                String[] tags = tag.split("-");
                Intent intent1 = new Intent(getActivity(), BaseSwipeBackActivity.class);

                intent1.putExtra("tagFalg", "photo");
                intent1.putExtra("type", "browser");
                intent1.putExtra("position", Integer.parseInt(tags[1]));
                int index = Integer.parseInt(tags[0]);
                intent1.putExtra("imagesList", (Serializable) foundListAdapter.getList().get(index).getDiscoverImages());
                startActivity(intent1);
                break;
            }
            case R.id.btn_clearHistory:
                String msg1 = "确认清除历史搜索记录?";
                // When confirmed, every history row is deleted and the empty result is re-queried
                // into a new adapter; these locals shadow the fields of the same name, so the
                // fields keep the list loaded in initData.
                new EaseAlertDialog(activity, null, msg1, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            new Delete().from(FoundHistory.class).execute();
                            List<FoundHistory> foundHistoryList = new Select().from(FoundHistory.class).orderBy("createTime DESC").execute();
                            FoundHistoryAdapter foundHistoryAdapter = new FoundHistoryAdapter(activity, R.layout.item_foundhistory_view, foundHistoryList);
                            listView.setAdapter(foundHistoryAdapter);
                        }
                    }
                }, true).show();
                break;
            case R.id.ll_bg: {
                // The tag has the form prefix_index, and the part after the underscore is the
                // post's index in the list.
                int index = Integer.parseInt(v.getTag().toString().split("_")[1]);
                Intent intent = new Intent(activity, FoundDetailswithCommentsActivity.class);
                intent.putExtra("tagFalg", "FoundDetails");
                intent.putExtra("title", "发现正文");
                intent.putExtra("index", index);
                intent.putExtra("id", foundListAdapter.getList().get(index).getId());
                startActivity(intent);
                break;
            }
            case R.id.user_info:
                // Here the tag is an Integer holding the post's position.
                int position1 = (Integer) v.getTag();
                Intent intent1 = new Intent(activity, UserProfileActivity.class);
                intent1.putExtra("huanxinId", foundListAdapter.getList().get(position1).getUser().getHuanxinId());
                intent1.putExtra("userId", foundListAdapter.getList().get(position1).getUser().getId());
                startActivity(intent1);
                break;
            case R.id.tv_found_yes: {
                int position = (Integer) v.getTag();
                String id = foundListAdapter.getList().get(position).getId();
                // Like state is kept locally: a NiceorStep row with isnice 1 and type "found" for
                // this post id means it is liked; no row means like now, an existing row means
                // unlike.
                NiceorStep existingNice = new Select().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", id, 1, "found").executeSingle();
                if (existingNice == null) {
                    // The count is read from foundArrayList and written through the adapter's
                    // list, both at the same position.
                    foundListAdapter.getList().get(position).setNiceCount(foundArrayList.get(position).getNiceCount() + 1);
                    NiceorStep niceorStep = new NiceorStep();
                    niceorStep.setIsnice(1);
                    niceorStep.setPid(id);
                    niceorStep.setType("found");
                    niceorStep.save();
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    foundListAdapter.notifyItemChanged(position);
                    // The server is told only after the local row and count have changed; on
                    // failure updateItem just shows a toast, and the local change stays.
                    updateItem("nice", id);
                } else {
                    new Delete().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", id, 1, "found").execute();
                    foundListAdapter.getList().get(position).setNiceCount(foundArrayList.get(position).getNiceCount() - 1);
                    foundListAdapter.notifyItemChanged(position);
                    updateItem("cancle", id);
                }
                break;
            }
            case R.id.btn_cancle_search:
                activity.finish();
                break;
            case R.id.img_closeSearch:
                // Clears only the text; the results and the history list keep their current
                // visibility.
                edit_searchfound.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume:" + foundArrayList.size());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause:" + foundArrayList.size());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy:" + foundArrayList.size());
        super.onDestroy();
    }

    /**
     * Ends the load-more footer and turns load-more off on the last page, showing the "all loaded"
     * text only when the list is not empty; otherwise load-more stays enabled.
     */
    private void initView(Page page) {
        foundListAdapter.notifyDataSetChanged();
        recyclerview.setHasFixedSize(true);
        recyclerview.onComplete();
        if (page.isLastPage()) {
            recyclerview.enable(false);
            if (foundArrayList.size() > 0) {
                recyclerview.showText("已加载全部数据");
            }
        } else
            recyclerview.enable(true);
    }

    /**
     * Sends the like ("nice") or unlike ("cancle") for one post with a fixed "1" argument; it only
     * reports errors and never rolls back local state.
     */
    private void updateItem(String type, String id) {
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.update(activity, id, "1", type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (!response.getCode().equals("1")) {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Starts the layout's refresh, which calls onBGARefreshLayoutBeginRefreshing below, where the
     * query is sent.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A new search: page 1, a new generation so older callbacks are ignored, and replace mode.
        pageNo = 1;
        generation++;
        isRefresh = true;
        Log.i(TAG, "onBGARefreshLayoutBeginRefreshing");
        getData(edit_searchfound.getText().toString().trim());
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        Toast.makeText(getActivity(), "LoadingMore", Toast.LENGTH_SHORT).show();
        pageNo++;
        isRefresh = false;
        return false;
    }

    private void saveHistory(FoundHistory foundHistory) {
        Log.i(TAG, " foundHistory.getKeyword():" + foundHistory.getKeyword());
        // Deleting first keeps one row per keyword, so repeating a search moves that keyword to
        // the newest position instead of duplicating it.
        new Delete().from(FoundHistory.class).where("keyword = ? ", foundHistory.getKeyword()).execute();
        foundHistory.save();
        // keep at most ten entries by dropping the oldest one
        List<FoundHistory> foundHistoryList = new Select().from(FoundHistory.class).orderBy("createTime").execute();
        // E.g. with ten distinct entries, an eleventh keyword gives size 11, and the row with the
        // smallest createTime is deleted; every row sharing that exact time goes with it.
        if (foundHistoryList.size() > 10)
            new Delete().from(FoundHistory.class).where("createTime=?", foundHistoryList.get(0).getCreateTime()).execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
        // This value is read back only by the log in onCreateView.
        outState.putString("flag", "aaa");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

}
