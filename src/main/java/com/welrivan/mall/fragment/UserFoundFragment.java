/*
 * Shows a paged list of posts for the friend id passed in the host activity's intent, with
 * pull-to-refresh and endless scrolling. A refresh resets pageNo to 1 and bumps generation, and
 * scrolling advances pageNo. Both go through getData, which captures the mode and generation at
 * call time, drops stale responses, and replaces or appends the list before initView updates the
 * footer. Taps on a post open the image browser, the post detail or the author's profile, with a
 * login detour that onResume completes. Likes are toggled locally through NiceorStep rows and
 * reported to the server through updateItem.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.FoundDetailswithCommentsActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.adapter.FoundListAdapter;
import com.welrivan.mall.api.FoundApi;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFoundFragment extends BaseFragment implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,View.OnLongClickListener {
    private String TAG = "com.welrivan.mall.fragment.UserFoundFragment";

    /**
     * Handed to the adapter at construction. initData and initView check its size to decide
     * whether to load and whether to show the end-of-list text.
     */
    private List<Found> foundArrayList = new ArrayList<>();
    private EndlessRecyclerView recyclerview;
    private TextView tv_title;
    public FoundListAdapter foundListAdapter;
    private BGARefreshLayout mRefreshLayout;
    /**
     * 1-based page index sent with every query. It is raised before a load-more and lowered again
     * if that load fails.
     */
    private int pageNo = 1;
    /**
     * Tells the next getData call whether to replace the list (refresh) or append to it
     * (load-more).
     */
    private boolean isRefresh = true;
    /**
     * Incremented on every refresh. getData remembers the value it started with and ignores
     * responses carrying an earlier value.
     */
    private int generation = 0;
    private String sortFlag = "1";
    private Activity activity;
    /**
     * Set to "userinfo", together with userId, when a user who is not signed in taps an author, so
     * onResume can open that profile after login.
     */
    private String action="";
    private String userId = "";
    private String friendId = "";
    @Override
    protected View onCreateView(Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_user_found, null);
        activity = getActivity();
        tv_title =(TextView) view.findViewById(R.id.title_middle);
        // The title and friend id come from the host activity's intent, not from fragment
        // arguments; friendId is passed to every page query.
        tv_title.setText(activity.getIntent().getStringExtra("title"));
        friendId = activity.getIntent().getStringExtra("friendId");
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);

        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        this.recyclerview = (EndlessRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(true);
        foundListAdapter = new FoundListAdapter(activity, foundArrayList,this,this);
        recyclerview.setAdapter(foundListAdapter);
        recyclerview.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView recyclerView) {
                // The page number advances before the request; a failed load-more rolls it back.
                pageNo++;
                isRefresh = false;
                getData(friendId);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        Log.i(TAG, "initData");
        // Only an empty list triggers the automatic refresh, so a fragment that already holds
        // posts keeps them instead of reloading page 1.
        if(foundArrayList.size()==0) {

            beginRefreshing();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_release:
                // The image tag has the form "postIndex-imageIndex": "2-0" opens the images of the
                // post at list index 2, starting at image 0.
                String tag =v.getTag().toString();
                String[] tags = tag.split("-");
                Intent intent = new Intent(getActivity(), BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                intent.putExtra("position",Integer.parseInt(tags[1]));
                int imgindex =Integer.parseInt(tags[0]);
                intent.putExtra("imagesList",(Serializable) foundListAdapter.getList().get(imgindex).getDiscoverImages());
                startActivity(intent);
                break;
            case R.id.title_left_area:
                activity.finish();
                break;
            case R.id.ll_bg:  //跳转到正文
                // The tag is split on "_" and only the second part is used as the list index, so a
                // tag ending in "_4" opens the post at index 4.
                String[] temp= v.getTag().toString().split("_");
                int index = Integer.parseInt(temp[1]);
                Intent intent2 = new Intent(getActivity(), FoundDetailswithCommentsActivity.class);
                intent2.putExtra("tagFalg", "FoundDetails");
                intent2.putExtra("title", "发现正文");
                intent2.putExtra("index", index);
                intent2.putExtra("id", foundListAdapter.getList().get(index).getId());
                startActivity(intent2);
                break;
            case R.id.user_info:
                int position = (int) v.getTag();
                // An empty stored user_id means nobody is signed in. In that case the target user
                // is remembered, login starts, and onResume finishes the navigation.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    action ="userinfo";
                    userId = foundListAdapter.getList().get(position).getUser().getId();
                    startActivity(new Intent(activity, LoginActivity.class));

                } else {
                    Intent intent1 = new Intent(getActivity(), UserProfileActivity.class);
                    intent1.putExtra("huanxinId", foundListAdapter.getList().get(position).getUser().getHuanxinId());
                    intent1.putExtra("userId", foundListAdapter.getList().get(position).getUser().getId());
                    startActivity(intent1);
                }
                break;
            case R.id.tv_found_comment://评论
                int position1 = (int) v.getTag();
                Intent intent1 = new Intent(getActivity(), FoundDetailswithCommentsActivity.class);
                intent1.putExtra("tagFalg", "FoundDetails");
                intent1.putExtra("title", "发现正文");
                intent1.putExtra("index", position1);
                intent1.putExtra("id", foundListAdapter.getList().get(position1).getId());
                startActivity(intent1);
                break;

            case R.id.tv_found_yes: //点赞
                int position2 = (int) v.getTag();
                String id = foundListAdapter.getList().get(position2).getId();

                // A post counts as liked when a local NiceorStep row matches its id with isnice 1
                // and type "found". Whether that row exists decides if this tap likes or unlikes.
                NiceorStep existingNice = new Select()
                            .from(NiceorStep.class)
                            .where("pid= ? and isnice= ? and type= ? ", id, 1,"found")
                            .executeSingle();

                // Liking raises the shown count by one, records the row, redraws the item and
                // reports "nice"; the count changes before the server answers.
                if (existingNice==null) {
                    foundListAdapter.getList().get(position2).setNiceCount(foundArrayList.get(position2).getNiceCount()+1);
                    NiceorStep niceorStep = new NiceorStep();
                    niceorStep.setIsnice(1);
                    niceorStep.setPid(id);
                    niceorStep.setType("found");
                    niceorStep.save();
                    Drawable drawable1 = getResources().getDrawable(R.mipmap.ic_zan_select);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    foundListAdapter.notifyItemChanged(position2);
                    updateItem("nice", id);
                } else {
                    // Unliking deletes the matching rows, lowers the shown count by one and
                    // reports "cancle".
                    new Delete().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", id, 1, "found").execute();
                    foundListAdapter.getList().get(position2).setNiceCount(foundArrayList.get(position2).getNiceCount()-1);
                    foundListAdapter.notifyItemChanged(position2);
                    updateItem("cancle", id);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the query for pageNo and friendId. refresh and gen are copied into finals so the
     * callbacks act on the mode this request started with, even if isRefresh or generation change
     * meanwhile.
     */
    private void getData(String friendId) {
        FoundApi foundApi = new FoundApi();
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            foundApi.query(activity, pageNo, friendId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse myResponse) {
                    // A load-more from generation 1 that is still in flight when a refresh moves
                    // generation to 2 is dropped here. It therefore neither appends to the fresh
                    // page 1 nor changes pageNo.
                    if (gen != generation) return;
                    if (myResponse.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(myResponse.getDatas());
                        // A refresh replaces the list and stops the pull spinner; a load-more
                        // appends the next page's posts to the end.
                        if (refresh) {
                            foundListAdapter.getList().clear();
                            foundListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("discovers").toString(),Found.class));
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();
                        } else {
                            foundListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("discovers").toString(),Found.class));
                        }
                        // The page metadata lets initView decide whether endless loading stays on.
                        Page page = jsonUtil.getObject(myResponse.getPage(),Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(getActivity(), myResponse.getMsg());
                        // The spinner is only running during a refresh, so a failed load-more
                        // steps the page back and completes the footer instead.
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            pageNo--;
                            recyclerview.onComplete();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    if (gen != generation) return;
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                    if (refresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        // For example, a failed load of page 3 returns pageNo to 2, so the next
                        // scroll asks for page 3 again.
                        pageNo--;
                        recyclerview.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            // A request that cannot even be issued is handled like a failed response of the same
            // mode.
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


    /**
     * Called after every successful page: an empty list shows the "no posts" toast, onComplete
     * ends the footer's loading state, and the last page turns endless loading off.
     */
    private void initView(Page page) {
        if(foundListAdapter.getList().size()==0)
        {
            Toast.makeText(activity,"还没有发现",Toast.LENGTH_SHORT).show();
        }
        recyclerview.setHasFixedSize(true);
        recyclerview.onComplete();
        if (page.isLastPage()) {
            recyclerview.enable(false);
            // The end-of-data text appears only when something was loaded, so an empty result
            // shows just the toast.
            if (foundArrayList.size() > 0) {
                recyclerview.showText("已加载全部数据");
            }
        } else {
            recyclerview.enable(true);
        }
    }


    /**
     * Reports a like ("nice") or an unlike ("cancle") for a post id. The local count and
     * NiceorStep row have already changed, and this only shows a message when the server rejects
     * the call or it fails.
     */
    private void updateItem(String type, String id) {
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.update(activity, id, "1", type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse myResponse) {
                    if (!myResponse.getCode().equals("1")) {
                        toastUtil.showMessage(getActivity(), myResponse.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
        }
    }



    /**
     * Starting the layout's refresh leads to onBGARefreshLayoutBeginRefreshing below, which resets
     * the paging.
     */
    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // generation must change before getData runs, so that the new request carries the new
        // value and older responses are ignored.
        pageNo = 1;
        generation++;
        isRefresh = true;
        getData(friendId);
    }

    /**
     * Paging here is driven by the recycler's OnLoadMoreListener, which calls getData. This
     * callback only adjusts pageNo and isRefresh, and it returns false.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        Toast.makeText(getActivity(),"LoadingMore",Toast.LENGTH_SHORT).show();
        pageNo++;
        isRefresh = false;
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the navigation deferred at login time only once a user_id exists. action is cleared
        // first so later resumes do not reopen the profile.
        if(action.equals("userinfo")&&!MyApplication.getInstance().getPreferences().getString("user_id", "").equals(""))
        {
            action="";
            Intent intent1 = new Intent(getActivity(), UserProfileActivity.class);
            intent1.putExtra("userId", userId);
            startActivity(intent1);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * Returning false leaves long presses unconsumed, so the view's normal handling proceeds.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
