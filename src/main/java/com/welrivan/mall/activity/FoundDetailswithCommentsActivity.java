/*
 * Shows one discovery post with its comments and a comment box. onStart and pull-to-refresh load
 * page 1 through getData, which replaces the post and the comment list and reports a read.
 * Scrolling to the end loads further pages through getCommentData. A generation counter lets only
 * the newest refresh, and requests made after it, touch the list. pageNo is stepped back when a
 * load-more fails. onClick handles taps from the title bar, the comment box and the adapter's
 * rows, and sends them to like, share, reply, delete, profile and product actions. Like and
 * comment counts are written into the post and, when the post is in QuChatFragment_found's list,
 * into that list's entry too.
 */
package com.welrivan.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.FoundDetailsWithCommentAdapter;
import com.welrivan.mall.api.FoundApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Comment;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.entity.Page;
import com.welrivan.mall.fragment.QuChatFragment_found;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.SharePopupWindow;
import com.welrivan.mall.widget.faceapp.ResizeLayout;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoundDetailswithCommentsActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * what and arg1 values for messages that the resize listener posts to mHandler. BIGGER means
     * the root layout grew or kept its height, and SMALLER means it shrank.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;

    @InjectView(R.id.title_middle)
    TextView headerTitle;
    @InjectView(R.id.title_left_area)
    LinearLayout btn_back;
    @InjectView(R.id.title_right_btn)
    ImageView title_right_btn;
    @InjectView(R.id.title_right_area)
    LinearLayout title_right_area;
    @InjectView(R.id.tv_left)
    TextView tv_left;
    @InjectView(R.id.rl_modulename_refresh)
    BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.recyclerview)
    EndlessRecyclerView recyclerview;
    @InjectView(R.id.edit_actcomm_write)
    EmojiconEditText mEditText;
    @InjectView(R.id.face_btn)
    ImageView face_btn;
    @InjectView(R.id.btn_actcomm_send)
    TextView mSend;
    @InjectView(R.id.rzlay)
    ResizeLayout layout;
    @InjectView(R.id.emojicons)
    FrameLayout emojicons;
    @InjectView(R.id.img_actinfo_bg)
    ImageView img_actinfo_bg;
    /**
     * Built anew on each refresh in initView. Load-more pages and newly posted comments are added
     * through its getList().
     */
    FoundDetailsWithCommentAdapter mAdapter;
    /**
     * initView re-reads this from mAdapter.getList() after every load. Reply lookups in onClick
     * therefore index the same list the adapter was handed.
     */
    List<Comment> mCommentList = new ArrayList<>();
    /**
     * 1-based page number sent to query_details. onStart and pull-to-refresh set it back to 1, and
     * onLoadMore raises it before each request.
     */
    private int pageNo = 1;
    /**
     * Raised by each refresh. Every request captures the current value, and its callbacks return
     * early once a newer refresh has raised it. For example, refresh A captures 1 and refresh B
     * captures 2. When A's response arrives, 1 != 2, so A is ignored. Load-more requests capture
     * without raising, so a refresh started after them discards their results.
     */
    private int loadGeneration = 0;
    private String id;
    /**
     * Post shown with the comments. It starts as an empty Found until a refresh replaces it with
     * the parsed discover object. The like, share, delete and product actions read from it.
     */
    private Found foundobj = new Found();
    private String TAG = FoundDetailswithCommentsActivity.class.getPackage() + ".activity";
    private PopupWindow mPopupWindow;
    LinearLayoutManager mLayoutManager;
    private SharePopupWindow mPopupWindowShare;
    /**
     * Quoted reply text that is appended to the outgoing comment. It is empty when the user is not
     * replying.
     */
    private String content = "";
    /**
     * Position of this post in QuChatFragment_found.foundListAdapter, looked up by id in onCreate
     * (the senders' "index" is a position in their own lists); -1 means no list entry should be
     * updated with new counts.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_founddetailswithcomments);
        ButterKnife.inject(this);
        headerTitle.setText("评论");
        btn_back.setOnClickListener(this);
        title_right_btn.setImageResource(R.mipmap.icon_forward);
        title_right_area.setOnClickListener(this);
        // Post id from the launching intent. It keys every request and the local like record.
        id = getIntent().getStringExtra("id");
        // Scans the list fragment's entries for this post id. The last match wins. If the adapter
        // is null or nothing matches, index stays -1.
        for (int i = 0; QuChatFragment_found.foundListAdapter != null && i < QuChatFragment_found.foundListAdapter.getList().size(); i++) {
            if (QuChatFragment_found.foundListAdapter.getList().get(i).getId().equals(id)) index = i;
        }
        // Sets up the refresh layout before the list, so pull gestures reach
        // onBGARefreshLayoutBeginRefreshing.
        initRefreshLayout();
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setHasFixedSize(true);
        // Each load-more step advances pageNo before the request, and a failed request steps it
        // back, so the next scroll asks for the same page again.
        recyclerview.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                pageNo += 1;
                getCommentData(id, false, false);
            }
        });
        tv_left.setOnClickListener(this);
        face_btn.setOnClickListener(this);
        mSend.setOnClickListener(this);

        face_btn.setImageResource(R.drawable.btn_face_selector);
        // The drawable id also serves as the button's tag. faceShow and setFaceVisible compare
        // this tag to decide the panel state, so it must be set before any tap.
        face_btn.setTag(R.drawable.btn_face_selector);
        emojicons = (FrameLayout) findViewById(R.id.emojicons);
        emojicons.setVisibility(View.GONE);
        layout = (ResizeLayout) findViewById(R.id.rzlay);
        // Turns each size change of the root layout into a handler message. For example, when the
        // keyboard opens and h drops from 1800 to 1000, change becomes SMALLER. Equal or larger
        // heights count as BIGGER.
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        // Starts as BIGGER, which matches a layout that has not yet shrunk for the keyboard.
        curTat = 1;
        // Puts the emoji grid into the hidden emojicons container. Its taps come back through
        // onEmojiconClicked and onEmojiconBackspaceClicked.
        setEmojiconFragment(false);
        img_actinfo_bg.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from another screen reloads page 1 data and sends
        // another "read" update. pageNo is reset here, as in the pull-to-refresh path.
        pageNo = 1;
        getData(id, true, true);
    }

    /**
     * Finishes a successful load. It shows the delete text when the post author's id equals the
     * stored user_id, builds a new adapter only on refresh, and turns load-more on or off from the
     * page. A page whose isLastPage is true disables loading and shows the all-loaded text.
     * Otherwise loading stays enabled for the next scroll.
     */
    private void initView(Page page, boolean isRefresh) {
        if (foundobj.getUser().getId().equals(MyApplication.getInstance().getPreferences().getString("user_id", ""))) {
            tv_left.setVisibility(View.VISIBLE);
        }
        if (isRefresh) {
            mAdapter = new FoundDetailsWithCommentAdapter(this, mCommentList, this, foundobj);
            recyclerview.setAdapter(mAdapter);
        }
        mCommentList = mAdapter.getList();
        // Ends the recycler's loading state after both refreshes and load-more pages.
        recyclerview.onComplete();
        if (page.isLastPage()) {
            recyclerview.enable(false);
            recyclerview.showText("已加载全部数据");
        } else {
            recyclerview.enable(true);
        }
        recyclerview.setItemAnimator(new DefaultItemAnimator());
    }


    private void initRefreshLayout() {
        mRefreshLayout = ((BGARefreshLayout) findViewById(R.id.rl_modulename_refresh));
        // Registers this activity as the delegate. Pull gestures then call
        // onBGARefreshLayoutBeginRefreshing, and load-more requests from the layout call
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(this, false);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * 表情显示与否转换
     */
    private void faceShow() {
        // Toggles between keyboard and emoji panel based on the tag set in onCreate. Opening the
        // panel hides the keyboard first; closing it toggles the keyboard back.
        if (face_btn != null) {
            // Reads the tag set in onCreate. The face icon means the panel is closed, so the tap
            // opens it. The faceback icon means the panel is open, so the tap closes it.
            int id = (Integer) face_btn.getTag();
            if (id == R.drawable.btn_face_selector) {//点击显示表情
                face_btn.setImageResource(R.drawable.btn_faceback_selector);
                face_btn.setTag(R.drawable.btn_faceback_selector);
                tools.hideKeyboard(this);
                setFaceVisible(true);
            } else {//点击隐藏表情
                face_btn.setImageResource(R.drawable.btn_face_selector);
                face_btn.setTag(R.drawable.btn_face_selector);
                setFaceVisible(false);
                changeInput();
            }
        }
    }

    /**
     * 设置表情布局显示
     */
    private void setFaceVisible(boolean show) {
        // Shows the panel only when asked to and the tag already holds the faceback icon. Any
        // other combination hides it and resets the button. For example, the handler's BIGGER case
        // passes true, which shows the panel only if the user had switched to emoji mode first.
        if (emojicons != null && face_btn != null) {
            int id = (Integer) face_btn.getTag();
            if (show && id == R.drawable.btn_faceback_selector) {//表情
                emojicons.setVisibility(View.VISIBLE);
                onlyChangeFaceBtn(true);
            } else {//输入
                emojicons.setVisibility(View.GONE);
                onlyChangeFaceBtn(false);
            }
        }
    }

    /**
     * 简单改变表情切换按钮样式
     */
    private void onlyChangeFaceBtn(boolean tagBtn) {
        // Changes only the icon and tag together and leaves the panel as it is.
        if (face_btn != null)
            if (!tagBtn) {
                face_btn.setImageResource(R.drawable.btn_face_selector);
                face_btn.setTag(R.drawable.btn_face_selector);
            } else {
                face_btn.setImageResource(R.drawable.btn_faceback_selector);
                face_btn.setTag(R.drawable.btn_faceback_selector);
            }
    }

    /**
     * 创建表情布局事件
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        // replace swaps out any fragment already in the container. useSystemDefault goes straight
        // to EmojiconsFragment.newInstance.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons,
                        EmojiconsFragment.newInstance(useSystemDefault)).commit();

    }


    /**
     * 强制隐藏显示输入框
     */
    @SuppressLint("InlinedApi")
    private void changeInput() {
        // toggleSoftInput flips the keyboard: it opens it when hidden and hides it when shown. The
        // result depends on the keyboard's state at the time of the call.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Both emoji callbacks edit mEditText, the same box whose text submitComment sends.
        EmojiconsFragment.input(mEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditText);
    }

    /**
     * Uid of the comment author being replied to. The reply popup sets it, and it is sent as
     * comment_id. Empty means a plain comment.
     */
    String commentUid1 = "";// 评论人

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //相册
            case R.id.image_release:
                // The image tag holds a dash-separated string, and the part after the first dash
                // is the picture's position. For example, "img-2" gives position 2 in the browser.
                String tag = v.getTag().toString();
                String[] tags = tag.split("-");
                Intent intent = new Intent(this, com.welrivan.mall.activity.BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                intent.putExtra("position", Integer.parseInt(tags[1]));
                intent.putExtra("imagesList", foundobj.getDiscoverImages());
                startActivity(intent);
                break;
            //评论人的名字
            case R.id.tv_actcomm_username:
            case R.id.tv_actcomm_time:
            case R.id.img_actcomm_icon:
                // Row views carry their adapter position as an Integer tag, and the same position
                // indexes mAdapter.getList().
                int position = (int) v.getTag();
                // Without a stored user_id, records the tapped user in action and userId and opens
                // login instead of a profile.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    action = "userinfo";
                    userId = mAdapter.getList().get(position).getUserId();
                    startActivity(new Intent(activity, LoginActivity.class));
                    break;
                }
                // Opens a profile only for other users. Tapping one's own name does nothing.
                if (!mAdapter.getList().get(position).getUserId().equals(MyApplication.getInstance().getPreferences().getString("user_id", ""))) {
                    Intent profileIntent = new Intent(this, UserProfileActivity.class);
                    profileIntent.putExtra("userId", mAdapter.getList().get(position).getUserId());
                    startActivity(profileIntent);
                }
                break;

            //点击回复
            case R.id.reply:
                // Hides the popup first. Its tag, refreshed on every comment_bg tap, gives the
                // comment's position.
                mPopupWindow.dismiss();
                int positions = (Integer) v.getTag();
                content = mCommentList.get(positions).getContent();
                // Shortens long quotes. A comment whose trimmed length is 60 keeps its first 50
                // characters. One of 51 or fewer is kept whole.
                if (content.trim().length() > 51) content = content.substring(0, 50);
                // Prefixes the author, so "hi" from nick A becomes "//@A：hi".
                content = "//@" + mCommentList.get(positions).getNickname() + "：" + content;
                commentUid1 = mCommentList.get(positions).getUid();
                // The quote appears only as the hint. It is appended to the typed text when
                // sending.
                mEditText.setHint(tools.showMeText(this, content));
                setFaceVisible(false);
                // Hides the emoji panel, then toggles the keyboard, which opens it if it was
                // hidden, and focuses the box.
                changeInput();
                mEditText.requestFocus();
                break;
            //点击评论弹出回复
            case R.id.comment_bg:
                int poitions = (Integer) v.getTag();
                TextView textView = new TextView(this);
                // The popup is built once, on the first tap. Later taps reuse it and only retag
                // its content view below.
                if (mPopupWindow == null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    textView.setLayoutParams(params);
                    textView.setText("回复");
                    textView.setId(R.id.reply);
                    textView.setTag(poitions);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    textView.setBackgroundResource(R.mipmap.ppp);
                    textView.setOnClickListener(this);
                    textView.setPadding(20, 10, 20, 20);
                    textView.setTextSize(13);
                    mPopupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // 复用的弹窗需记住当前点击的评论
                mPopupWindow.getContentView().setTag(poitions);
                mPopupWindow.setFocusable(false);
                mPopupWindow.setOutsideTouchable(true);
                // A second tap on a comment while the popup is open closes it instead of moving
                // it.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    // showAtLocation is passed the tapped view. It is used only as the anchor for
                    // its window token, and the popup appears 20px below the tapped view's top.
                    mPopupWindow.showAtLocation(v, Gravity.TOP, x, y + 20);
                }
                break;

            //点赞
            case R.id.tv_found_yes:
                int posit = (Integer) v.getTag();
                // A local NiceorStep row with this pid, isnice 1 and type "found" marks the post
                // as liked on this device.
                NiceorStep n = new Select().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", id, 1, "found").executeSingle();

                // With no row, the tap likes: it raises the count, saves the row, redraws adapter
                // position 0 and sends "nice". With a row, the tap unlikes: it deletes the row,
                // lowers the count and sends "cancle".
                if (n == null) {
                    foundobj.setNiceCount(foundobj.getNiceCount() + 1);
                    NiceorStep niceorStep = new NiceorStep();
                    niceorStep.setIsnice(1);
                    niceorStep.setPid(id);
                    niceorStep.setType("found");
                    niceorStep.save();
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mAdapter.notifyItemChanged(0);
                    updateItem("nice", id);
                } else {
                    n.delete();
                    foundobj.setNiceCount(foundobj.getNiceCount() - 1);
                    mAdapter.notifyItemChanged(0);
                    updateItem("cancle", id);
                }
                // Copies the new count into the list fragment's entry found in onCreate, so that
                // list shows it without reloading.
                if (index != -1) {
                    QuChatFragment_found.foundListAdapter.getList().get(index).setNiceCount(foundobj.getNiceCount());
                }
                break;
            case R.id.tv_found_share:
            case R.id.title_right_area:
                // A new share popup is made each time. img_actinfo_bg is a dim backdrop, and
                // tapping it dismisses the popup (case img_actinfo_bg), which assumes a share
                // popup was opened first.
                mPopupWindowShare = new SharePopupWindow(activity, foundobj.getId(), foundobj, "found", img_actinfo_bg);
                img_actinfo_bg.setVisibility(View.VISIBLE);
                mPopupWindowShare.showAtLocation((View) findViewById(R.id.parentView),
                        Gravity.BOTTOM, 0, 0);
                break;

            case R.id.img_actinfo_bg:
                mPopupWindowShare.dismiss();
                img_actinfo_bg.setVisibility(View.GONE);
                break;

            // Visible only to the author (see initView). Confirming sends delete_comment with the
            // post id, and the screen closes on success.
            case R.id.tv_left:
                String deleteMessage = "确认删除发现?";
                new EaseAlertDialog(activity, null, deleteMessage, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            deleteFound(foundobj.getId());
                        }
                    }
                }, true).show();
                break;

            case R.id.title_left_area:
                finish();
                break;

            case R.id.face_btn:
                mEditText.requestFocus();
                faceShow();
                break;

            case R.id.tv_quyixia:
                // Looks the post's product up by id with an empty code and opens its detail page.
                getInfo(foundobj.getProductId(), "");
                break;

            case R.id.btn_actcomm_send:
                // Without a stored user_id, sending opens login and posts nothing.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    break;
                }
                // Typed text plus the quote. For example, "ok" and "//@A：hi" give "ok//@A：hi". An
                // empty box with a quote still sends the quote.
                String keywork = mEditText.getText().toString().trim() + content;
                if (keywork.trim().length() > 0) {
                    tools.hideKeyboard(this);
                    setFaceVisible(false);
                    //提交评论
                    submitComment(keywork, commentUid1);
                    // The quote and hint are reset right after the request is queued, before the
                    // server replies. The typed text is cleared only on success.
                    content = "";
                    mEditText.setHint("请输入评论内容");
                } else {
                    toastUtil.showMessage(this, "请输入评论内容");
                }
                break;
            default:
                break;
        }
    }

    /**
     * // 通过商品id查询
     *
     * @param productId 商品ID
     * @param code      商品code
     */
    private void getInfo(String productId, String code) {
        // On code "1" this shows any message, then opens the detail screen with the string from
        // the response's product entry. Other codes show only the message.
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.ProductById(FoundDetailswithCommentsActivity.this, productId, code, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(FoundDetailswithCommentsActivity.this, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Intent productIntent = new Intent(FoundDetailswithCommentsActivity.this, ProductsDetailsActivity.class);
                        productIntent.putExtra("title", "宝贝详情");
                        productIntent.putExtra("productobj", resultmap.get("product").toString());
                        startActivity(productIntent);
                    } else {
                        toastUtil.showMessage(FoundDetailswithCommentsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(FoundDetailswithCommentsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Loads the post and page pageNo of its comments. A refresh raises loadGeneration and replaces
     * foundobj and the list. A non-refresh call appends comments. isFrist is passed by callers but
     * not read here. Every refresh outcome, success or failure, ends the pull animation.
     */
    private void getData(final String id, final boolean isRefresh, final boolean isFrist) {
        FoundApi foundApi = new FoundApi();
        if (isRefresh) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        try {
            foundApi.query_details(FoundDetailswithCommentsActivity.this, id, pageNo, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (isRefresh) {
                            // Clears the list in place, so the new adapter that initView builds
                            // starts from this list.
                            mCommentList.clear();
                            foundobj = jsonUtil.getObject(resultmap.get("discover").toString(), Found.class);
                            mCommentList.addAll(foundobj.getDiscoverComments());
                            // updateItem("read") is sent on every successful refresh, including
                            // each one started by onStart.
                            mRefreshLayout.endRefreshing();
                            //更新某一项阅读状态
                            updateItem("read", id);
                        } else {
                            // Appends through the adapter's list. Without a refresh, initView
                            // keeps the existing adapter.
                            mAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("discoverComments").toString(), Comment.class));
                        }
                        // The page data from this response decides in initView whether more
                        // loading stays enabled.
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        initView(page, isRefresh);
                    } else {
                        toastUtil.showMessage(FoundDetailswithCommentsActivity.this, response.getMsg());
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    toastUtil.showMessage(FoundDetailswithCommentsActivity.this, getResources().getString(R.string.errormsg));
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg));
            if (isRefresh) {
                mRefreshLayout.endRefreshing();
            }
        }
    }


    /**
     * Load-more path used by onLoadMore. It reads only discoverComments and leaves foundobj alone.
     * On any failure of a non-refresh call, it steps pageNo back and ends the recycler's loading
     * state.
     */
    private void getCommentData(String id, final boolean isRefresh, final boolean isFrist) {
        FoundApi foundApi = new FoundApi();
        if (isRefresh) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        try {
            foundApi.query_details(FoundDetailswithCommentsActivity.this, id, pageNo, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        if (isRefresh) {
                            mCommentList.clear();
                            mCommentList.addAll(jsonUtil.getObjects(resultmap.get("discoverComments").toString(),
                                    Comment.class));
                            mRefreshLayout.endRefreshing();
                        } else {
                            // A response without discoverComments adds nothing but still updates
                            // the paging state below.
                            if (resultmap.containsKey("discoverComments")) {
                                mAdapter.getList().addAll(jsonUtil.getObjects(resultmap.get("discoverComments").toString(), Comment.class));
                            }
                        }
                        Page page = jsonUtil.getObject(response.getPage(), Page.class);
                        initView(page, isRefresh);
                    } else {
                        toastUtil.showMessage(FoundDetailswithCommentsActivity.this, response.getMsg());
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            // Undoes the increment from onLoadMore. For example, pageNo goes from
                            // 2 to 3 for the request, back to 2 on failure, and the next scroll
                            // asks for page 3 again.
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
                    toastUtil.showMessage(FoundDetailswithCommentsActivity.this, getResources().getString(R.string.errormsg));
                    if (isRefresh) {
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
            if (isRefresh) {
                mRefreshLayout.endRefreshing();
            } else {
                pageNo--;
                recyclerview.onComplete();
            }
        }
    }


    /**
     * 更新
     *
     * @param type 类型nice 点赞；cancle取消赞;read因发现阅读，修改阅读次数
     * @param id   某项的id
     */
    private void updateItem(String type, String id) {
        // Sends a nice, cancle or read update for the post. Only failures have an effect: they
        // show a toast, and no local state is changed here.
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.update(FoundDetailswithCommentsActivity.this, id, "1", type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (!response.getCode().equals("1")) {
                        toastUtil.showMessage(FoundDetailswithCommentsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(FoundDetailswithCommentsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg));
        }
    }

    private void deleteFound(String id) {
        FoundApi foundApi = new FoundApi();
        try {
            // Closes the screen only when the server returns code "1". Any other code shows its
            // message and keeps the screen open.
            foundApi.delete_comment(activity, id, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        finish();
                    } else {
                        toastUtil.showMessage(FoundDetailswithCommentsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(FoundDetailswithCommentsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg));
        }
    }

    /**
     * comment_id is the uid of the user being replied to, or empty. The caller resets the quote
     * right after queuing, before the reply arrives.
     */
    private void submitComment(String content, String comment_id) {
        FoundApi foundApi = new FoundApi();
        try {
            // Posts the comment under this screen's post id. The local parameter content shadows
            // the field of the same name.
            foundApi.insert_comment(FoundDetailswithCommentsActivity.this, id, content, comment_id, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        mEditText.getText().clear();
                        // The returned comment gets local display data: "刚刚" as its time, plus the
                        // stored avatar and name.
                        Comment activityComment = jsonUtil.getObject(resultmap.get("discoverComment").toString(), Comment.class);
                        activityComment.setTimeStr("刚刚");
                        activityComment.setHeadPortrait(MyApplication.getApp().getPreferences().getString("user_headurl", ""));
                        activityComment.setNickname(MyApplication.getApp().getPreferences().getString("user_name", ""));
                        try {
                            // A gender that does not parse as an integer leaves sex unset, because
                            // the exception is swallowed.
                            activityComment.setSex(Integer.parseInt(MyApplication.getApp().getPreferences().getString("gender", "0")));
                        } catch (Exception e) {

                        }
                        activityComment.setTinyHeadPortrait(MyApplication.getApp().getPreferences().getString("user_headurl", ""));
                        // Inserts the new comment at list index 0 and notifies position 0. It also
                        // raises the post's comment count and mirrors it into the list fragment's
                        // entry when index is set.
                        mAdapter.getList().add(0, activityComment);
                        foundobj.setCommentCount(foundobj.getCommentCount() + 1);
                        recyclerview.getAdapter().notifyItemInserted(0);
                        if (index != -1) {
                            QuChatFragment_found.foundListAdapter.getList().get(index).setCommentCount(foundobj.getCommentCount());
                        }
                    } else {
                        toastUtil.showMessage(FoundDetailswithCommentsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(FoundDetailswithCommentsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg));
        }
        // Runs right after the request is queued, so commentUid1 is already empty when the
        // response arrives.
        commentUid1 = "";
    }


    /**
     * Pull-to-refresh restarts from page 1 through the same getData path as onStart.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNo = 1;
        getData(id, true, true);
    }

    /**
     * Returns false, so the refresh layout runs no load-more of its own. Paging is driven by the
     * recycler's listener set in onCreate.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses focus, such as when the login or profile
        // screen opens.
        tools.hideKeyboard(this);
    }

    /**
     * Created with the activity on the main thread, so resize messages are handled there after the
     * resize callback returns. BIGGER tries to show the emoji panel, and SMALLER hides it.
     */
    private class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {
                        curTat = BIGGER;
                        setFaceVisible(true);
                    } else {
                        curTat = SMALLER;
                        setFaceVisible(false);
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private InputHandler mHandler = new InputHandler();

    /**
     * Direction of the last resize, BIGGER or SMALLER. It is written in onCreate and by
     * InputHandler.
     */
    private int curTat;

    /**
     * Deferred action for after login. onClick sets "userinfo" together with userId. onResume acts
     * only on "chat".
     */
    String action = "";
    String userId = "";

    @Override
    public void onResume() {
        super.onResume();
        // When action is "chat", clears it first so it runs once, then opens the chat screen if a
        // user_id is stored.
        if (action.equals("chat")) {
            action = "";
            if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                Intent chatIntent = new Intent(this, com.welrivan.mall.activity.BaseSwipeBackActivity.class);
                chatIntent.putExtra("tagFalg", "chat");
                startActivity(chatIntent);
            }
        }
    }
}
