/*
 * Shows a paged, pull-to-refresh list of Found posts for the signed-in user. The "type" extra from
 * the hosting activity's intent picks one of two FoundApi list endpoints. A pull refresh reloads
 * page 1 and bumps a generation counter, and scrolling to the end fetches the next page; each
 * response either replaces or extends the adapter's list, and the Page's last-page flag turns
 * load-more on or off. Item clicks come back through onClick by view id, with view tags giving the
 * item position, to open images, profiles, sharing, comments or a like toggle kept in the local
 * database and sent to the server. When type is "myreview", a long press offers deletion, and the
 * row is removed after the server confirms.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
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
import com.welrivan.mall.widget.SharePopupWindow;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//个人中心中我的发现和我的评论页面
public class MyselfFoundFragment extends BaseFragment implements
        View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnLongClickListener {
    private String TAG = MyselfFoundFragment.class.getName();
    /**
     * Full-screen overlay shown while the share popup is open; tapping it closes the popup and
     * hides the overlay again.
     */
    ImageView img_actinfo_bg;
    private Activity activity;
    /**
     * Handed to the adapter at construction; initView reads its size to choose between the
     * end-of-list footer and the empty-state text.
     */
    private List<Found> foundArrayList = new ArrayList<Found>();// 发现
    // 下拉刷新
    private int pageNo = 1;// 页面
    /**
     * Chooses whether the next getData replaces the list (true) or appends to it (false); each
     * request copies it at start, so later changes do not affect a reply already in flight.
     */
    private boolean isRefresh = true;// 是否是刷新
    /**
     * Raised on every pull refresh; response callbacks compare it with the value copied when they
     * were sent and drop the reply if it changed, so an older page cannot land in a freshly
     * reloaded list.
     */
    private int generation = 0;
    private BGARefreshLayout mRefreshLayout;
    private EndlessRecyclerView recyclerview;
    public FoundListAdapter foundListAdapter;
    private String sortFlag = "1";
    private SharePopupWindow mPopupWindowShare; // 分享布局

    /**
     * action and userId hold a profile visit deferred until after login; onResume finishes it once
     * a user id appears in preferences.
     */
    private String action = "";
    private String userId = "";
    /**
     * The endpoint selector: "myreview" uses myfound and allows long-press deletion, and any other
     * value uses mycommentfound.
     */
    private String type = "";
    private TextView tv_nodata_found, tv_title;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_user_found, null);
        activity = getActivity();

        tv_title= (TextView) view.findViewById(R.id.title_middle);
        tv_title.setText(activity.getIntent().getStringExtra("title"));
        // The extra must be present, because getData and onLongClick call equals on this value.
        type = activity.getIntent().getStringExtra("type");
        tv_nodata_found= (TextView) view.findViewById(R.id.tv_nodata_found);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        recyclerview = (EndlessRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(true);
        // The fragment is passed in twice, as both click and long-click listener, so item views
        // report back to onClick and onLongClick here.
        foundListAdapter = new FoundListAdapter(activity, foundArrayList, this, this);
        recyclerview.setAdapter(foundListAdapter);

        recyclerview.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() { // 加载更多
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                // Example: after page 2 has loaded this requests page 3, and if that fails the
                // handlers in getData set pageNo back to 2; generation is left unchanged, so a
                // pull refresh started meanwhile still discards this reply.
                pageNo++;
                isRefresh = false;

                getData(type);
            }
        });
        img_actinfo_bg = (ImageView) view.findViewById(R.id.img_actinfo_bg);
        img_actinfo_bg.setOnClickListener(this);
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        Log.i(TAG, "initData");
        // Refreshes only when nothing is loaded yet, so coming back to an already filled list does
        // not fetch it again.
        if (foundArrayList.size() == 0)
            beginRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_release:// 点击图片的时候进行大图浏览
                // The tag holds "item-image" indexes separated by a hyphen, e.g. "3-1" opens item
                // 3's image list at picture 1.
                String tag = v.getTag().toString();
                String[] tags = tag.split("-");
                Intent intent = new Intent(activity, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                intent.putExtra("position", Integer.parseInt(tags[1]));
                int imgindex = Integer.parseInt(tags[0]);
                intent.putExtra("imagesList", (Serializable) foundListAdapter.getList().get(imgindex).getDiscoverImages());
                startActivity(intent);
                break;

            case R.id.img_actinfo_bg:
                // The overlay is only made visible by the share case, which also creates
                // mPopupWindowShare.
                mPopupWindowShare.dismiss();

                img_actinfo_bg.setVisibility(View.GONE);
                break;

            case R.id.title_left_area:
                activity.finish();
                break;

            case R.id.user_info:// 此为发布人的头像
                int position = (int) v.getTag();
                // An empty stored user_id means nobody is signed in; the target user is remembered
                // and login opened, and onResume opens the profile after a successful login.
                if (MyApplication.getInstance().getPreferences().
                        getString("user_id", "").equals("")) {
                    action = "userinfo";
                    userId = foundListAdapter.getList().get(position).getUser().getId();
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Intent intent2 = new Intent(activity,
                            UserProfileActivity.class);
                    intent2.putExtra("huanxinId", foundListAdapter.getList().get(position).getUser().getHuanxinId());
                    intent2.putExtra("userId", foundListAdapter.getList().get(position).getUser().getId());
                    startActivity(intent2);
                }

                break;

            case R.id.tv_found_share:// 分享
                position = (int) v.getTag();
                // A new popup is built on each share tap for the tapped item, and the overlay is
                // shown behind it until the user taps it.
                mPopupWindowShare = new SharePopupWindow(activity,
                        foundListAdapter.getList().get(position).getId(),
                        foundListAdapter.getList().get(position), "found", img_actinfo_bg);
                img_actinfo_bg.setVisibility(View.VISIBLE);

                mPopupWindowShare.showAtLocation((View) view.findViewById(R.id.parentView),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_found_comment:
                position = (int) v.getTag();
                intent = new Intent(activity,
                        FoundDetailswithCommentsActivity.class);
                intent.putExtra("tagFalg", "FoundDetails");
                intent.putExtra("title", "评论");
                intent.putExtra("index", position);
                intent.putExtra("id", foundListAdapter.getList().get(position).getId());
                startActivity(intent);
                break;
            case R.id.tv_found_yes:
                position = (int) v.getTag();
                String id = foundListAdapter.getList().get(position).getId();
                // The like state lives only in the local NiceorStep table: a row with this pid,
                // isnice 1 and type "found" means already liked, so the tap toggles between adding
                // and removing that row.
                NiceorStep existingNice = new Select().from(NiceorStep.class).
                        where("pid= ? and isnice= ? and type= ? ", id, 1, "found").executeSingle();
                if (existingNice == null) {
                    // The count is raised on the item for immediate feedback before the server is
                    // told; updateItem does not roll it back if the request fails.
                    foundListAdapter.getList().get(position).setNiceCount(
                            foundArrayList.get(position).getNiceCount() + 1);

                    //同步数据到本地数据库
                    NiceorStep niceorStep = new NiceorStep();
                    niceorStep.setIsnice(1);
                    niceorStep.setPid(id);
                    niceorStep.setType("found");
                    niceorStep.save();
                    Drawable drawable = getResources().
                            getDrawable(R.mipmap.ic_zan_select);
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());

                    foundListAdapter.notifyItemChanged(position);

                    // "nice" records the like on the server; the cancel branch sends "cancle" with
                    // the same id.
                    updateItem("nice", id);
                } else {
                    //同步数据到本地数据库
                    new Delete().from(NiceorStep.class).
                            where("pid= ? and isnice= ? and type= ? ", id, 1, "found").execute();

                    // Example: a count of 5 shows 4 after unliking, and the local row is already
                    // gone.
                    foundListAdapter.getList().get(position).setNiceCount(
                            foundArrayList.get(position).getNiceCount() - 1);

                    foundListAdapter.notifyItemChanged(position);

                    updateItem("cancle", id);
                }
                break;
            case R.id.ll_bg://全部item
                // Here the tag is split on underscores and the second part is the position, e.g.
                // "x_4" opens the comment details of item 4.
                String[] tagParts=v.getTag().toString().split("_");
                int index=Integer.parseInt(tagParts[1]);

                intent = new Intent(activity,
                        FoundDetailswithCommentsActivity.class);
                intent.putExtra("tagFalg", "FoundDetails");
                intent.putExtra("title", "评论");
                intent.putExtra("index", index);
                intent.putExtra("id", foundListAdapter.getList().get(index).getId());
                startActivity(intent);
                break;
        }
    }

    private void getData(String type) {

        FoundApi foundApi = new FoundApi();
        // Both values are copied before the request so the callbacks act on this request's mode
        // and generation, not on whatever the fields hold when the reply arrives.
        final boolean refresh = isRefresh;
        final int gen = generation;
        // Both branches below handle the reply the same way and differ only in the FoundApi call
        // used.
        if (type.equals("myreview")) {
            try {
                foundApi.myfound(activity, pageNo, new RequestListener() {
                    @Override
                    public void requestSuccess(MyResponse response) {
                        // A stale reply returns before touching pageNo or the refresh header,
                        // since the newer refresh has already reset them.
                        if (gen != generation) return;
                        if (response.getCode().equals("1")) {
                            // Response data is a JSON map whose "discovers" entry is turned into a
                            // list of Found.
                            HashMap<String, Object> resultmap = jsonUtil
                                    .getMapForJson(response.getDatas());

                            if (refresh) {
                                // A refresh swaps the whole list only after a successful reply, so
                                // a failed refresh leaves the old items on screen.
                                foundListAdapter.getList().clear();
                                foundListAdapter.getList().addAll(
                                        jsonUtil.getObjects(resultmap
                                                .get("discovers").toString(), Found.class));
                                // Falls back to append mode once the first page is in.
                                isRefresh = false;
                                mRefreshLayout.endRefreshing();
                            } else {
                                foundListAdapter.getList().addAll(
                                        jsonUtil.getObjects(resultmap
                                                .get("discovers").toString(), Found.class));
                            }

                            // Page metadata comes from a separate part of the response and decides
                            // in initView whether more pages can be loaded.
                            Page page = jsonUtil.getObject(response.getPage(), Page.class);
                            initView(page);
                        } else {
                            toastUtil.showMessage(activity, response.getMsg());
                            // Only a pull refresh shows the refresh header, so only that case
                            // needs endRefreshing; a failed load-more steps pageNo back.
                            if (refresh)
                                mRefreshLayout.endRefreshing();
                            else {
                                pageNo--;
                                recyclerview.onComplete();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        // Network errors get the same recovery as a non-"1" code: end the refresh
                        // header, or step pageNo back and reset the footer.
                        if (gen != generation) return;
                        toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                        if (refresh)
                            mRefreshLayout.endRefreshing();
                        else {
                            pageNo--;
                            recyclerview.onComplete();
                        }

                    }
                });
            } catch (Exception e) {
                // Errors thrown while building or sending the request get the same recovery as a
                // failed reply, so the header or footer never stays spinning.
                e.printStackTrace();
                toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                if (refresh)
                    mRefreshLayout.endRefreshing();
                else {
                    pageNo--;
                    recyclerview.onComplete();
                }
            }
        } else {
            try {
                foundApi.mycommentfound(activity, pageNo, new RequestListener() {
                    @Override
                    public void requestSuccess(MyResponse response) {
                        // Same stale-reply guard as the branch above.
                        if (gen != generation) return;
                        if (response.getCode().equals("1")) {
                            HashMap<String, Object> resultmap = jsonUtil
                                    .getMapForJson(response.getDatas());

                            if (refresh) {
                                foundListAdapter.getList().clear();
                                foundListAdapter.getList().addAll(
                                        jsonUtil.getObjects(resultmap
                                                .get("discovers").toString(), Found.class));

                                isRefresh = false;
                                mRefreshLayout.endRefreshing();
                            } else {
                                foundListAdapter.getList().addAll(
                                        jsonUtil.getObjects(resultmap
                                                .get("discovers").toString(), Found.class));
                            }

                            Page page = jsonUtil.getObject(response.getPage(), Page.class);
                            initView(page);
                        } else {
                            toastUtil.showMessage(activity, response.getMsg());
                            if (refresh)
                                mRefreshLayout.endRefreshing();
                            else {
                                pageNo--;
                                recyclerview.onComplete();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        if (gen != generation) return;
                        toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                        if (refresh)
                            mRefreshLayout.endRefreshing();
                        else {
                            pageNo--;
                            recyclerview.onComplete();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                if (refresh)
                    mRefreshLayout.endRefreshing();
                else {
                    pageNo--;
                    recyclerview.onComplete();
                }
            }
        }


    }

    /**
     * 初始化设置
     */
    private void initView(Page page) {
        recyclerview.setHasFixedSize(true);
        // Resets the load-more footer after every successful page before deciding whether further
        // pages may load.
        recyclerview.onComplete();
        // On the last page load-more is switched off; with items present the footer says all data
        // is loaded, and with none the empty-state text is shown instead.
        if (page.isLastPage()) {
            recyclerview.enable(false);// 禁用加载更多
            if (foundArrayList.size() > 0) {
                recyclerview.showText("已加载全部数据");
                tv_nodata_found.setVisibility(View.GONE);
            } else
                tv_nodata_found.setVisibility(View.VISIBLE);

        } else {
            // Turns load-more back on, e.g. after a refresh of a list that had earlier reached its
            // last page.
            recyclerview.enable(true);
        }
    }

    /**
     * Sends a like ("nice") or unlike ("cancle") for one Found to the server; a success changes
     * nothing on screen, since the caller has already updated the count.
     */
    private void updateItem(String type, String id) {
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.update(activity, id, "1", type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (!response.getCode().equals("1")) {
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

    /**
     * 删除自己的评论或者发现
     */
    private void deleteFound(final String id) {
        // Asks the server to delete the item with this id and removes it from the list only after
        // a "1" reply.
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.delete_comment(activity, id, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // Searches by id rather than position, because the list may have changed
                        // while the dialog or request was pending; only the first matching item is
                        // removed.
                        for (int i = 0; i < foundListAdapter.getList().size(); i++) {

                            if (foundListAdapter.getList().get(i).getId().equals(id)) {
                                Log.i("TAG", "poitions-i:"+i);
                                foundListAdapter.getList().remove(i);
                                foundListAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }

                        // Runs even when no item matched, so the list is always redrawn after a
                        // successful delete.
                        foundListAdapter.notifyDataSetChanged();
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

    public void beginRefreshing() {
        // Starts the refresh animation, and BGARefreshLayout then calls
        // onBGARefreshLayoutBeginRefreshing, which does the actual fetch.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        pageNo = 1;
        // The order matters: page 1, a new generation and replace mode are all set before getData
        // copies them into the request.
        generation++;
        isRefresh = true;
        getData(type);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells BGARefreshLayout that no load-more is under way; this method sends
        // no request, and paging runs through the EndlessRecyclerView listener instead.
        Toast.makeText(activity, "LoadingMore", Toast.LENGTH_SHORT).show();
        pageNo++;
        isRefresh = false;
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishes a profile visit deferred by a login prompt; action is cleared only once a user
        // id exists, so cancelling login keeps the request pending for the next resume.
        if (action.equals("userinfo")) {
            if (!MyApplication.getInstance().getPreferences().
                    getString("user_id", "").equals("")) {
                action = "";

                Intent intent2 = new Intent(activity,
                        UserProfileActivity.class);
                intent2.putExtra("userId", userId);
                startActivity(intent2);
            }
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

    @Override
    public boolean onLongClick(final View v) {
        // Only "myreview" lists allow deleting, and only a long press on a whole row (ll_bg); its
        // tag uses the same "_" format as in onClick.
        if (type.equals("myreview")) {
            switch (v.getId()) {
                case R.id.ll_bg:
                    String[] tagParts=v.getTag().toString().split("_");
                    // The position is taken at press time, so the id is looked up when the user
                    // confirms and belongs to whatever item is at that position then.
                    final int index=Integer.parseInt(tagParts[1]);

                    String msg3 = "确认删除发现?";
                    new EaseAlertDialog(activity, null, msg3, null, new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                deleteFound(foundListAdapter.getList().get(index).getId());
                            }
                        }
                    }, true).show();
                    // Returning true consumes the long press so the row's click does not also open
                    // the details.
                    return true;
            }
        }
        // Other long presses return false and stay unconsumed, so the item's click may still fire
        // after them.
        return false;
    }
}
