/*
 * Shows a paged, pull-to-refresh feed of Found posts and routes taps on each item to image
 * browsing, detail, chat, product, share and like actions. Pages come from FoundApi.query through
 * getData, which either replaces the adapter's list on a refresh or appends to it on a load-more,
 * then passes the returned Page to initView to switch further loading on or off. A generation
 * counter shared by the refresh paths and the request callbacks makes replies from superseded
 * requests do nothing. The static action flag carries a pending navigation across a trip to
 * LoginActivity, and onResume finishes it once a user_id is stored.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.FoundDetailswithCommentsActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.activity.SearchActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.adapter.FoundListAdapter;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.api.FoundApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.entity.PopupOptions;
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

public class QuChatFragment_found extends BaseFragment implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,View.OnLongClickListener {
    /**
     * Log tag for the lifecycle and click messages below; the sort-popup code logs under its own
     * tags instead.
     */
    private String TAG = "com.welrivan.mall.fragment.QuChatFragment_found";
    private Activity activity;
    /**
     * Static so other classes can reach the live adapter; each onCreateView replaces it with a new
     * adapter bound to foundArrayList.
     */
    public static FoundListAdapter foundListAdapter;
    public static TextView tv_title;
    RelativeLayout header;
    private ImageView single_number;
    private EndlessRecyclerView recyclerview;
    /**
     * Backing list handed to the adapter; the click handlers index it by the adapter position
     * stored in each view's tag.
     */
    private List<Found> foundArrayList = new ArrayList<>();
    /**
     * One-based page number sent to the server; a refresh resets it to 1 and each load-more adds 1
     * before requesting.
     */
    private int pageNo = 1;
    /**
     * True when the next getData reply should replace the list, false when it should be appended.
     */
    private boolean isRefresh = true;
    /**
     * Bumped on every refresh or sort change; getData captures it so replies from older requests
     * can be told apart and dropped.
     */
    private int generation = 0;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Sort sent to FoundApi.query: "1" selects newest posts and "2" hot topics, as set by the
     * btn_new1 and btn_hot1 handlers. Static, so it outlives this fragment instance.
     */
    public static String sortFlag = "1";
    /**
     * Static marker of what to do after login: "chat", "userinfo" or "share"; onResume reads and
     * clears it.
     */
    public static String action = "";//标识是否登录后需要跳转页面

    private List<PopupOptions> list = new ArrayList<>();
    private PopupWindow mPopupWindow;
    /**
     * 分享界面
     */
    private SharePopupWindow mPopupWindowShare;
    ImageView img_actinfo_bg, img_actinfo_bg1;
    LinearLayout bbbbbg;
    private TextView btn_new;
    private TextView btn_hot;
    /**
     * Author id of the avatar tapped while logged out, kept so onResume can open that profile
     * after login.
     */
    private String userId="";
    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // Builds the header, the refresh layout and the endless list, and wires this fragment as
        // the click listener for header buttons and adapter rows.
        View view = View.inflate(getActivity(), R.layout.fragment_chat_found, null);
        Log.i(TAG, "onCreateView");
        activity = getActivity();
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextPaint paint = tv_title.getPaint();
        paint.setFakeBoldText(true);
        tv_title.setOnClickListener(this);
        header = (RelativeLayout) view.findViewById(R.id.header);
        view.findViewById(R.id.imgbtn_search).setOnClickListener(this);
        view.findViewById(R.id.btn_single).setOnClickListener(this);
        single_number = (ImageView) view.findViewById(R.id.single_number);

        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);

        // The custom refresh view holder draws the pull-down header that BGARefreshLayout shows
        // during a refresh.
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(activity, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        recyclerview = (EndlessRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(true);
        // The fragment is passed twice so the adapter can use it both as the fragment and as the
        // click listener for row views.
        foundListAdapter = new FoundListAdapter(activity, foundArrayList, QuChatFragment_found.this, this);
        recyclerview.setAdapter(foundListAdapter);
        // Scrolling to the end asks for the next page in append mode; if the request fails,
        // getData steps pageNo back so the same page is retried next time.
        recyclerview.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                pageNo++;
                isRefresh = false;
                getData();
            }
        });

        // Two full-screen overlays: img_actinfo_bg dims behind the share popup, img_actinfo_bg1 is
        // hidden when the sort popup closes; tapping either closes both popups.
        img_actinfo_bg = (ImageView) view.findViewById(R.id.img_actinfo_bg);
        img_actinfo_bg1 = (ImageView) view.findViewById(R.id.img_actinfo_bg1);
        img_actinfo_bg.setOnClickListener(this);
        img_actinfo_bg1.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        Log.i(TAG, "initData");
        // Fetching only when the list is empty keeps already loaded items when the fragment's data
        // is initialised again, instead of reloading page 1.
        if (foundArrayList.size() == 0) {
            getData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_release://图片点击事件
                // The tag has the form "row-image", e.g. "3-1" opens the image browser at image 1
                // of the post in row 3.
                String tag = view.getTag().toString();
                String[] tags = tag.split("-");
                Intent intent = new Intent(getActivity(),
                        BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                intent.putExtra("position", Integer.parseInt(tags[1]));//position
                int imgindex = Integer.parseInt(tags[0]);//动态listview行号
                intent.putExtra(
                        "imagesList",
                        (Serializable) foundListAdapter.getList()
                                .get(imgindex).getDiscoverImages());
                startActivity(intent);
                break;
            case R.id.img_actinfo_bg:
                if (mPopupWindowShare != null)
                    mPopupWindowShare.dismiss();
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                img_actinfo_bg.setVisibility(View.GONE);
                img_actinfo_bg1.setVisibility(View.GONE);

                break;
            case R.id.btn_single://点击单聊
                // An empty stored user_id means nobody is logged in; the "chat" action makes
                // onResume open the chat list once login succeeds.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals(""))//未登录
                {
                    action = "chat";

                    startActivity(new Intent(activity, LoginActivity.class));
                } else//已登录
                {
                    Log.i(TAG, "btn_conversation");
                    Intent chatIntent = new Intent(getActivity(),
                            BaseSwipeBackActivity.class);
                    chatIntent.putExtra("tagFalg", "chat");
                    startActivity(chatIntent);
                }
                break;
            case R.id.tv_title:
                // Builds the two sort options and opens the sort popup under the header; option
                // ids "1" and "2" match the sortFlag values.
                String[] datas = new String[]{"最新发布", "热门话题"};
                for (int i = 0; i < datas.length; i++) {
                    PopupOptions mPopupOptions = new PopupOptions();
                    mPopupOptions.setOptionsId("" + (i + 1));
                    mPopupOptions.setOptionsName(datas[i]);
                    list.add(mPopupOptions);
                }
                showPopupWindow(header, list);
                break;
            case R.id.imgbtn_search:
                startActivity(new Intent(activity, SearchActivity.class).putExtra("type", "found"));

                break;

            case R.id.ll_bg:
                // The row tag holds the item index as its second "_"-separated part; the detail
                // screen gets both that index and the post id.
                String strTnlist = view.getTag().toString();
                int index = Integer.parseInt(strTnlist.split("_")[1]);
                Intent intent1 = new Intent(getActivity(),
                        FoundDetailswithCommentsActivity.class);
                intent1.putExtra("tagFalg", "FoundDetails");
                intent1.putExtra("title", "发现正文");
                intent1.putExtra("index", index);
                intent1.putExtra("id", foundListAdapter.getList().get(index).getId());
                startActivity(intent1);
                break;
            case R.id.user_info://头像点击事件

                // The avatar tag is the adapter position as an Integer, unboxed here and captured
                // by the request callback below.
                final int position = (int) view.getTag();//当前头像点击的项
                //判断是否已经登录,没登录取登录
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    action = "userinfo";
                    userId = foundListAdapter.getList().get(position).getUser().getId();
                    startActivity(new Intent(activity, LoginActivity.class));

                } else {
                    //判断是否为当前用户
                    if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals(foundListAdapter.getList().get(position).getUser().getId())) {
                        ContactApi contactApi = new ContactApi();
                        try {
                            contactApi.addContact(getActivity(), foundListAdapter.getList().get(position).getUser().getId(), "1", new RequestListener() {

                                @Override
                                public void requestSuccess(MyResponse response) {
                                    if (response.getCode().equals("1")) {
                                        Contacts contacts = new Contacts();
                                        // Deleting existing rows for this userId before saving
                                        // keeps one local Contacts row per user rather than adding
                                        // a duplicate on each tap.
                                        new Delete().from(Contacts.class).where(" userId = ?", foundListAdapter.getList().get(position).getUser().getId()).execute();
                                        contacts.setUserId(foundListAdapter.getList().get(position).getUser().getId());
                                        contacts.setHuanxinId(foundListAdapter.getList().get(position).getUser().getHuanxinId());
                                        contacts.setNickname(foundListAdapter.getList().get(position).getUser().getNickname());
                                        contacts.setTinyHeadPortrait(foundListAdapter.getList().get(position).getUser().getTinyHeadPortrait());
                                        contacts.setShowname(foundListAdapter.getList().get(position).getUser().getNickname());
                                        contacts.save();
                                        // ChatActivity gets the chat-service id under "userId" and
                                        // the server user id under "sId".
                                        startActivity(
                                                new Intent(getActivity(),
                                                        ChatActivity.class)
                                                        .putExtra("userId", foundListAdapter.getList().get(position).getUser().getHuanxinId())
                                                        .putExtra("sId", foundListAdapter.getList().get(position).getUser().getId())
                                                        .putExtra("name",foundListAdapter.getList().get(position).getUser().getNickname())
                                                        .putExtra("headurl",foundListAdapter.getList().get(position).getUser().getTinyHeadPortrait())

                                        );
                                    } else {
                                        toastUtil.showMessage(getActivity(), response.getMsg());
                                    }
                                }

                                @Override
                                public void requestError(VolleyError error) {
                                    // Network failures of addContact only show the generic error
                                    // message; no contact row is written.
                                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                        }
                    }
                }
                break;
            case R.id.tv_quyixia:

                // The row's product id is looked up with an empty type; getInfo opens the product
                // detail screen when the lookup succeeds.
                int position2 = (int) view.getTag();
                String productId = foundListAdapter.getList().get(position2).getProductId();
                getInfo(productId,"");

                break;
            case R.id.tv_found_share:
                int position3 = (int) view.getTag();

                // The share popup gets the post and the dim overlay, which is made visible before
                // the popup slides in from the bottom of parentView.
                mPopupWindowShare = new SharePopupWindow(activity, foundListAdapter.getList().get(position3).getId(), foundListAdapter.getList().get(position3), "found" ,img_actinfo_bg);
                img_actinfo_bg.setVisibility(View.VISIBLE);
                mPopupWindowShare.showAtLocation((View) this.view.findViewById(R.id.parentView),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_found_comment:
                int position4 = (int) view.getTag();
                Intent intent2 = new Intent(getActivity(),
                        FoundDetailswithCommentsActivity.class);
                intent2.putExtra("tagFalg", "FoundDetails");
                intent2.putExtra("title", "发现正文");
                intent2.putExtra("index", position4);
                intent2.putExtra("id", foundListAdapter.getList().get(position4).getId());
                startActivity(intent2);

                break;
            case R.id.tv_found_yes:
                int position5 = (int) view.getTag();
                String id = foundListAdapter.getList().get(position5).getId();
                // A local NiceorStep row with isnice 1 and type "found" records that this device
                // already liked the post, so its presence decides like versus unlike.
                NiceorStep mNiceorStep2 = new Select().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", id, 1, "found").executeSingle();
                if (mNiceorStep2 == null) {
                    // Liking: the count rises by one, the marker row is saved, the row is redrawn,
                    // and only then is "nice" reported to the server.
                    foundListAdapter.getList().get(position5).setNiceCount((foundArrayList.get(position5).getNiceCount()) + 1);
                    NiceorStep niceorStep = new NiceorStep();
                    niceorStep.setIsnice(1);
                    niceorStep.setPid(id);
                    niceorStep.setType("found");
                    niceorStep.save();
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    foundListAdapter.notifyItemChanged(position5);
                    updateItem("nice", id);
                } else {
                    // Unliking removes the marker row and lowers the count by one before reporting
                    // "cancle" to the server.
                    new Delete().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", id, 1, "found").execute();
                    foundListAdapter.getList().get(position5).setNiceCount((foundArrayList.get(position5).getNiceCount()) - 1);
                    foundListAdapter.notifyItemChanged(position5);
                    updateItem("cancle", id);
                }
                break;
            case R.id.tv_item_popupwindow:
                showPopupWindow(view, list);
                break;
            case R.id.bbbbbg:
                // The popup is only dismissed, not cleared, so the next title tap shows the same
                // cached window again.
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();

                }

                break;
            case R.id.btn_new1://最新发布
                // Clearing mPopupWindow makes the next showPopupWindow inflate the layout that
                // matches the new sortFlag, since it only builds a window when none is cached.
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                sortFlag = "1";
                tv_title.setText("最新发布");
                // Only the spinner is started here; the new sortFlag is used by the next getData.
                beginRefreshing();
                break;
            case R.id.btn_hot1://热门话题
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                tv_title.setText("热门话题");
                sortFlag = "2";
                beginRefreshing();
                break;

            default:
                break;
        }

    }

    /**
     * Switches the sort and restarts from page 1: bumping generation drops replies still in flight
     * for the old sort, and the list is emptied at once so old items are not shown while the new
     * page loads.
     */
    public void changeSort(String sort) {
        sortFlag = sort;
        pageNo = 1;
        generation++;
        isRefresh = true;
        foundListAdapter.getList().clear();
        foundListAdapter.notifyDataSetChanged();
        beginRefreshing();
        getData();
    }

    /**
     * Updates the unread badge on the chat button; only the "single" type is handled. A count of 0
     * makes it INVISIBLE, which keeps its space in the layout.
     */
    public void Refresh(String type, int data) {
        Log.i(TAG, "Refresh");
        if (type.equals("single")) {
            if (data == 0) {
                single_number.setVisibility(View.INVISIBLE);
            } else {
                single_number.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * 发现
     */
    private void getData() {
        FoundApi foundApi = new FoundApi();
        // The mode and generation are captured now because isRefresh and generation may change
        // before the reply arrives.
        final boolean refresh = isRefresh;
        final int gen = generation;
        try {
            foundApi.query(activity, pageNo, sortFlag, "", new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // A newer refresh or sort change has bumped generation, so this reply belongs
                    // to an old request and must neither change the list nor adjust pageNo; e.g. a
                    // load-more sent at generation 3 that returns after a pull-down set it to 4 is
                    // ignored.
                    if (gen != generation) return;
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // Refresh replaces the list with page 1 and stops the pull-down spinner; a
                        // load-more appends the new posts after the existing ones.
                        if (refresh) {
                            foundListAdapter.getList().clear();
                            foundListAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("discovers").toString(), Found.class));
                            isRefresh = false;
                            mRefreshLayout.endRefreshing();

                        } else {
                            foundListAdapter.getList()
                                    .addAll(jsonUtil.getObjects(resultmap.get("discovers").toString(), Found.class));

                        }
                        // The page info from the reply decides in initView whether more pages can
                        // still be loaded.
                        Page page = jsonUtil.getObject(response.getPage(),
                                Page.class);
                        initView(page);
                    } else {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                        // Only a refresh started the pull-down spinner, so only a refresh needs it
                        // stopped on failure; a failed load-more steps pageNo back and completes
                        // the footer.
                        if (refresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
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
                        // Stepping pageNo back undoes the increment made before the request, e.g.
                        // 2 becomes 3 on scroll and returns to 2 on error so the next scroll asks
                        // for page 3 again.
                        pageNo--;
                        recyclerview.onComplete();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
            // Exceptions thrown while sending the request get the same clean-up as a failed reply,
            // so neither the spinner nor the footer stays active.
            if (refresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo--;
                recyclerview.onComplete();
            }
        }
    }
    /**
     * 获取宝贝信息
     */
    private void getInfo(String id, String type) {
        ProductsApi productsApi = new ProductsApi();
        try {
            // On success any non-empty server message is shown first, then the product JSON is
            // passed as a string under "productobj" to the detail screen.
            productsApi.ProductById(activity,id , type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0)
                            toastUtil.showMessage(activity, response.getMsg());
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());

                        Intent intent3 = new Intent(activity,
                                ProductsDetailsActivity.class);
                        intent3.putExtra("title", "宝贝详情");
                        intent3.putExtra("productobj", resultmap.get("product").toString());


                        startActivity(intent3);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }


                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while sending the request shows errormsg1, unlike network errors, which
            // show errormsg.
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }
    /**
     * 初始化View
     *
     * @param page
     */
    private void initView(Page page) {
        recyclerview.setHasFixedSize(true);

        // Completing the footer first ends the loading state of the current load-more before
        // paging is enabled or disabled.
        recyclerview.onComplete();
        // On the last page further loading is switched off, and the end-of-data text appears only
        // when there is at least one item.
        if (page.isLastPage()) {
            recyclerview.enable(false);
            if (foundArrayList.size() > 0)
                recyclerview.showText("已加载全部数据");
        } else {
            recyclerview.enable(true);
        }
    }
    /**
     * 单个发现的点赞、取消点赞
     */
    private void updateItem(String type, String id) {
        FoundApi foundApi = new FoundApi();
        try {
            // Sends "nice" or "cancle" for the post; the local count and marker row have already
            // changed, and a failed reply only shows a toast.
            foundApi.update(activity, id, "1", type, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {

                    } else {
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
    public void beginRefreshing() {
        // Starts the refresh layout's spinner.
        mRefreshLayout.beginRefreshing();
    }

    /**
     * 下拉刷新
     *
     * @param bgaRefreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A pull-down restarts from page 1 in replace mode; bumping generation drops any load-more
        // reply still in flight.
        pageNo = 1;
        generation++;
        isRefresh = true;
        getData();
    }

    /**
     * 上拉加载
     *
     * @param bgaRefreshLayout
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells BGARefreshLayout that it is not loading more; page-by-page loading
        // runs through the EndlessRecyclerView listener set in onCreateView.
        Toast.makeText(getActivity(), "LoadingMore", Toast.LENGTH_SHORT).show();
        pageNo++;
        isRefresh = false;
        return false;
    }


    /**
     * 显示自定义的下拉框，选择不同的分类
     *
     * @param parent
     */
    private void showPopupWindow(View parent, List<PopupOptions> list) {
        LinearLayout popview = null;
        // The layout is chosen by the current sort: popupwindow1 when sortFlag is "1",
        // popupwindow3 when it is "2".
        if (sortFlag.equals("1")) {
            Log.i("TAG-sortFlag", "sortFlag1:" + sortFlag);
            popview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow1, null, true);
        } else if (sortFlag.equals("2")) {
            Log.i("TAG-sortFlag", "sortFlag2:" + sortFlag);
            if (btn_hot != null)
                btn_hot.setTextColor(Color.parseColor("#ff3757"));

            popview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow3, null, true);

        }
        // The option views are looked up again on every call, so the fields always point at the
        // inflated layout in use.
        btn_new = (TextView) popview.findViewById(R.id.btn_new1);
        btn_new.setOnClickListener(this);
        btn_hot = (TextView) popview.findViewById(R.id.btn_hot1);
        btn_hot.setOnClickListener(this);
        popview.findViewById(R.id.bbbbbg).setOnClickListener(this);


        // The chosen sort is drawn in the highlight colour and the other option in grey.
        if (sortFlag.equals("1")) {
            Log.i("TAG-sortFlag", "sortFlag1--:" + sortFlag);
            btn_new.setTextColor(Color.parseColor("#ff3757"));
            btn_hot.setTextColor(Color.parseColor("#9b9b9b"));
        } else if (sortFlag.equals("2")) {
            Log.i("TAG-sortFlag", "sortFlag2--:" + sortFlag);
            btn_hot.setTextColor(Color.parseColor("#ff3757"));
            btn_new.setTextColor(Color.parseColor("#9b9b9b"));
        }
        // A window is built only when none is cached; it covers the whole screen so its background
        // view can catch outside taps.
        if (mPopupWindow == null) {//如果为空才创建
            mPopupWindow = new PopupWindow(popview, MyApplication.getApp().getScreenWidth(), MyApplication.getApp().getScreenHeight(), true);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);

        }
        // Calling again while the popup is showing acts as a toggle: it closes and clears the
        // window and hides the second overlay.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            img_actinfo_bg1.setVisibility(View.GONE);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int y = location[1];
            Log.i("TAG-sortFlag", "sortFlag:" + sortFlag);
            // Opens the popup below the given anchor view, whose on-screen y position is passed as
            // an offset.
            mPopupWindow.showAsDropDown(parent, y, 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG_found", "action:" + action);
        if (action.equals("chat")) {
            action = "";
            if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals(""))//已登录
            {
                Log.i(TAG, "btn_conversation");
                Intent chatIntent = new Intent(getActivity(),
                        BaseSwipeBackActivity.class);
                chatIntent.putExtra("tagFalg", "chat");
                startActivity(chatIntent);
            }
        } else if (action.equals("userinfo")) {
            if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                action = "";
                Intent intent = new Intent(getActivity(),
                        UserProfileActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        } else if (action.equals("share")) {
        // A "share" action just clears the flag and starts a refresh.
        action = "";
        beginRefreshing();
    }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only logs; no list state is saved here.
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
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so the view's normal handling goes on.
        return false;
    }

}
