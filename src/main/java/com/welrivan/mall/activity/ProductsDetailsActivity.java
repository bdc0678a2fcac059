/*
 * Shows one rental product from a JSON extra and lets the user favourite it, add it to the cart,
 * chat with the seller, browse its images, share it, or publish it when opened as a preview.
 * onCreate binds the views, wires click listeners, creates the image pager with an empty page list
 * and registers a local broadcast receiver. onStart rebuilds all content from the intent each
 * time, refilling the shared views list behind the pager. Actions that need a login store a marker
 * in action before opening LoginActivity, and onResume runs that action once when the user
 * returns. The unread-message badge is recomputed from the chat manager in onStart and onResume.
 */
package com.welrivan.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Delete;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.MPagerAdapter;
import com.welrivan.mall.api.CartApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.db.InviteMessgeDao;
import com.welrivan.mall.db.UserDao;
import com.welrivan.mall.domain.DemoHelper;
import com.welrivan.mall.entity.Cart;
import com.welrivan.mall.entity.ProductImages;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.SharePopupWindow;
import com.welrivan.mall.widget.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 宝贝详情
 *
 */
public class ProductsDetailsActivity extends BaseActivity implements View.OnClickListener  {
    @InjectView(R.id.title_middle)
    TextView headerTitle;
    @InjectView(R.id.title_left_area)
    LinearLayout btn_back;
    @InjectView(R.id.title_right_btn)
    ImageView title_right_btn;
    @InjectView(R.id.title_right_area)
    LinearLayout title_right_area;
    @InjectView(R.id.tv_pro_title)
    TextView tv_pro_title;
    @InjectView(R.id.tv_pro_price)
    TextView tv_pro_price;
    @InjectView(R.id.tv_pro_address)
    TextView tv_pro_address;
    @InjectView(R.id.tv_pro_describe)
    TextView tv_pro_describe;
    @InjectView(R.id.tv_shopuser)
    TextView tv_shopuser;
    /**
     * Its checked state mirrors the product's collection flag. onStart installs the listener only
     * after setting that initial state.
     */
    @InjectView(R.id.btn_collection)
    CheckBox btn_collection;
    @InjectView(R.id.tv_rentPrice)
    TextView tv_rentPrice;
    @InjectView(R.id.tv_minRentDay)
    TextView tv_minRentDay;
    @InjectView(R.id.tv_pledgePrice)
    TextView tv_pledgePrice;
    /**
     * onStart clears this grid, sets it to one column and toggles its visibility. The image views
     * it builds go into views for the pager, not into this grid.
     */
    @InjectView(R.id.gridView)
    GridLayout gridView;
    @InjectView(R.id.btn_joinCar)
    Button btn_joinCar;
    /**
     * Hidden in preview mode and when the signed-in user is the product's owner.
     */
    @InjectView(R.id.rl_bottomView)
    RelativeLayout rl_bottomView;
    @InjectView(R.id.rl_shopuser)
    RelativeLayout rl_shopuser;
    /**
     * Overlay made visible while the share popup is open. Tapping it dismisses the popup in
     * onClick.
     */
    @InjectView(R.id.img_actinfo_bg)
    ImageView img_actinfo_bg;
    @InjectView(R.id.tv_s_des1)
    TextView tv_s_des1;
    @InjectView(R.id.tv_s_des2)
    TextView tv_s_des2;
    @InjectView(R.id.tv_s_des3)
    TextView tv_s_des3;
    @InjectView(R.id.tv_s_des4)
    TextView tv_s_des4;
    /**
     * Starts with the Package object's string form rather than its bare name, followed by a dot
     * and the simple class name.
     */
    private String TAG = ProductsDetailsActivity.class.getPackage() + "." + ProductsDetailsActivity.class.getSimpleName();
    private MPagerAdapter mAdapter;
    private SharePopupWindow mPopupWindowShare;
    private CircleIndicator defaultIndicator;
    /**
     * Backs the MPagerAdapter created in onCreate. onStart clears and refills this same list in
     * place and then calls notifyDataSetChanged, so the field is never reassigned.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private ViewPager photo_viewpager;
    /**
     * Parsed from the productobj extra in onStart. Click handlers and onResume read it afterwards.
     */
    private Products products;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;
    @InjectView(R.id.btn_conversation)
    RelativeLayout btn_conversation;
    /**
     * Static badge looked up in onCreate. Refresh switches its visibility from the unread
     * single-chat count.
     */
    public static ImageView single_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.inject and every findViewById below, or the
        // lookups find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        ButterKnife.inject(this);
        single_number = (ImageView) findViewById(R.id.single_number);

        headerTitle.setText("宝贝详情");
        btn_back.setOnClickListener(this);
        title_right_btn.setImageResource(R.mipmap.icon_forward);
        title_right_area.setOnClickListener(this);
        rl_shopuser.setOnClickListener(this);
        img_actinfo_bg.setOnClickListener(this);
        btn_joinCar.setOnClickListener(this);
        btn_conversation.setOnClickListener(this);
        // btn_single is not an injected field. It shares the onClick branch that opens the
        // conversation list.
        findViewById(R.id.btn_single).setOnClickListener(this);
        new InviteMessgeDao(this);
        new UserDao(this);
        // 注册群聊相关的listener
        DemoHelper.getInstance().registerGroupAndContactListener();
        //注册一个接收消息的BroadcastReceiver
        registerBroadcastReceiver();

        // The pager gets its adapter while views is still empty. onStart fills the pages and binds
        // the indicator afterwards.
        photo_viewpager = (ViewPager) findViewById(R.id.photo_viewpager);
        mAdapter = new MPagerAdapter(views);
        photo_viewpager.setAdapter(mAdapter);
        photo_viewpager.setOnClickListener(this);
        defaultIndicator = (CircleIndicator) findViewById(R.id.indicator_default);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed on every start so the badge reflects messages that arrived while another
        // screen was in front.
        int count_S = getUnreadMsgCountTotal("single");
        Refresh("single", count_S);
        // A files extra marks preview mode for a product that is not yet published. Sharing, the
        // cart bar and the description block are hidden, and the right title area becomes the
        // publish trigger.
        if (getIntent().getSerializableExtra("files") != null) {
            title_right_btn.setVisibility(View.GONE);
            rl_bottomView.setVisibility(View.GONE);
            LinearLayout ll_des = (LinearLayout) findViewById(R.id.ll_des);
            ll_des.setVisibility(View.GONE);
            findViewById(R.id.title_right_area).setOnClickListener(this);
        }
        // Without productobj the else branch finishes the activity.
        if (getIntent().getStringExtra("productobj") != null){
            String  productobj = getIntent().getStringExtra("productobj");
            Log.i("TAGproductobj", "productobj:" + productobj );
            products = jsonUtil.getObject(productobj,Products.class);

            // Compares the stored user_id, which defaults to "" when signed out, with the
            // product's owner. The seller sees no bottom bar.
            if (products.getUserId()!= null && products.getUserId().equals(MyApplication.getInstance().getPreferences().getString("user_id",""))){
                rl_bottomView.setVisibility(View.GONE);
            }

            TextView tv_pro_address2 = (TextView) findViewById(R.id.tv_pro_address2);
            // A selfCarrier value of 1 shows the second address line; any other value hides it.
            if (products.getSelfCarrier() == 1){
                tv_pro_address2.setVisibility(View.VISIBLE);
            }else {
                tv_pro_address2.setVisibility(View.GONE);
            }

            tv_pro_title.setText(StringUtils.getString(products.getTitle()));
            tv_pro_price.setText("原价:￥"+StringUtils.getString(products.getOriginalPrice()));
            // Each part goes through StringUtils.getString and the four results are joined with
            // single spaces: province, city, district, shopping centre.
            tv_pro_address.setText(StringUtils.getString(products.getProvinceName())+" "+StringUtils.getString(products.getCityName())+" "+StringUtils.getString(products.getDistrict())+" "+StringUtils.getString(products.getShoppingCenter()));
            tv_pro_describe.setText(StringUtils.getString(products.getDescription()));
            tv_s_des1.setText(StringUtils.getString(products.getExplainExceptions()));
            tv_s_des2.setText(StringUtils.getString(products.getExplainCleaning()));
            tv_s_des3.setText(StringUtils.getString(products.getExplainLogistics()));
            tv_s_des4.setText(StringUtils.getString(products.getExplainSafety()));
            DisplayImageOptions options_head = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.user_default_avatar)
                    .showImageOnFail(R.mipmap.user_default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
            CircleImageView img1 = (CircleImageView) findViewById(R.id.img1);
            // A null or empty avatar URL falls back to the default avatar directly. Otherwise
            // ImageLoader loads it, showing the same default while loading or on failure.
            if (products.getShopUserTinyHeadPortrait() != null){
                if (!products.getShopUserTinyHeadPortrait().equals("")){
                    ImageLoader.getInstance().displayImage(
                            products.getShopUserTinyHeadPortrait(),img1,options_head);
                } else {
                    img1.setImageResource(R.mipmap.user_default_avatar);
                }
            }else {
                img1.setImageResource(R.mipmap.user_default_avatar);
            }

            tv_shopuser.setText(StringUtils.getString(products.getShopUserNick()));
            // setChecked fires OnCheckedChangeListener. Removing the listener first keeps the
            // initial state, loaded from data, from sending add or cancel collection requests on
            // every start.
            btn_collection.setOnCheckedChangeListener(null);
            // isCollection is turned into a string and only "0" counts as not collected. For
            // example, 0 leaves the box unchecked and 1 checks it.
            if (StringUtils.getString(""  + products.getIsCollection(),"0").equals("0")){
                btn_collection.setChecked(false);
            } else {
                btn_collection.setChecked(true);
            }
            btn_collection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When signed out, the action is remembered as collection and checking the box
                    // opens the login screen. onResume then calls addCollection if the login
                    // succeeded. Unchecking while signed out only sets the marker.
                    if (MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                        action = "collection";
                        if (isChecked){
                            startActivity(new Intent(activity, LoginActivity.class));
                        }
                    } else {
                        // When signed in, each user toggle sends exactly one request keyed by the
                        // product code.
                        if (isChecked){
                            addCollection(products.getCode());
                        } else {
                            cencelCollection(products.getCode());
                        }
                    }
                }
            });
            // Status 3 disables the cart button, greys it and shows the server-supplied status
            // name instead of the normal label.
            if (products.getStatus() == 3){
                btn_joinCar.setText(products.getStatusName());
                btn_joinCar.setBackgroundColor(Color.parseColor("#9B9B9B"));
                btn_joinCar.setEnabled(false);
            }
            // Html.fromHtml renders the font tags so only the amount is drawn in the accent
            // colour. For example, a rentPrice of 20 shows "租金: ￥20/天" with "￥20/天" coloured.
            tv_rentPrice.setText(Html.fromHtml("租金: <font color='#ff3757'>￥" + StringUtils.getString(products.getRentPrice()) + "/天</font>"));
            tv_minRentDay.setText(Html.fromHtml("起租: <font color='#ff3757'>" + StringUtils.getString("" + products.getMinRentDay()) + "天</font>"));
            tv_pledgePrice.setText(Html.fromHtml("押金: <font color='#ff3757'>￥" + StringUtils.getString(products.getPledgePrice()) + "</font>"));
            DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_product_defult)
                    .showImageOnFail(R.mipmap.icon_product_defult)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成



            // In preview, already uploaded image URLs become pages first, then the local files.
            // Tags restart at 0 for each group, so 2 URLs and 3 files give 5 pages tagged 0, 1, 0,
            // 1, 2.
            if (getIntent().getSerializableExtra("files") != null) {
                List<File> files = (List<File>) getIntent().getSerializableExtra("files");
                // imagesUrls is read without a null check, so preview callers must pass it along
                // with files.
                List<String> imagesUrls =(List<String>) getIntent().getSerializableExtra("imagesUrls");
                gridView.removeAllViews();
                gridView.setColumnCount(1);
                views.clear();
                int size = files.size();
                for (int i = 0; i < imagesUrls.size(); i++) {

                    ImageView imageView = new ImageView(this);
                    // Every page shares the id image_release, so onClick handles them all in one
                    // case. Each page's index is carried only by its tag.
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(imagesUrls.get(i), imageView, options1);
                    imageView.setOnClickListener(this);
                    views.add(imageView);
                }
                for (int i = 0; i < size; i++) {

                    ImageView imageView = new ImageView(this);
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Local files are turned into file URIs so the same ImageLoader call can
                    // display them.
                    Uri localUri = Uri.fromFile(files.get(i));
                    ImageLoader.getInstance().displayImage(localUri.toString(), imageView, options1);
                    imageView.setOnClickListener(this);
                    views.add(imageView);
                }
                gridView.setVisibility(View.VISIBLE);
            } else if (StringUtils.isNotEmpty(products.getProductImageList())) {

                gridView.removeAllViews();
                gridView.setColumnCount(1);
                views.clear();
                int size = products.getProductImageList().size();
                for (int i = 0; i < size; i++) {

                    ImageView imageView = new ImageView(this);
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(products.getProductImageList().get(i).getListImageUrl(), imageView, options1);
                    imageView.setOnClickListener(this);
                    views.add(imageView);
                }
                gridView.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.GONE);
            }
            // Notifying after the rebuild makes the pager drop stale pages. The indicator is bound
            // afterwards so it counts the new pages, and the pager returns to the first page.
            mAdapter.notifyDataSetChanged();

            defaultIndicator.setViewPager(photo_viewpager);
            photo_viewpager.setCurrentItem(0);
        } else {
            finish();
        }
        // A preview extra relabels the right title text as the publish action and routes the title
        // area's taps to onClick.
        if (getIntent().getStringExtra("preview") != null){

            TextView title_right = (TextView) findViewById(R.id.title_right);
            title_right.setText("发布");
            findViewById(R.id.title_right_area).setOnClickListener(this);

        }

    }
    /**
     * Only the single type is handled. A count of 0 makes the badge INVISIBLE, keeping its layout
     * space; any other count shows it. Other types do nothing.
     */
    public void Refresh(String type,int count) {
        if (type.equals("single")){
            if (count ==0) {
                single_number.setVisibility(View.INVISIBLE);

            }else {
                single_number.setVisibility(View.VISIBLE);
            }
        }


    }

    private void registerBroadcastReceiver() {
        Log.i(TAG, "registerBroadcastReceiver");
        // Only intents sent through this LocalBroadcastManager instance reach the receiver.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        // On contact or group changes the receiver recomputes and logs the single-chat count. It
        // does not call Refresh.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int count_S = getUnreadMsgCountTotal("single");
                Log.i(TAG, "count_S:" + count_S);
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }
    /**
     * 获取未读消息数
     */
    public int getUnreadMsgCountTotal(String type) {
        // Takes the overall unread total from EMChatManager and sums unread counts for chat-room
        // and group conversations separately. For single, it returns the remainder, total minus
        // rooms minus groups: a total of 10 with 2 in rooms and 3 in groups gives 5. Any other
        // type returns the group sum, 3 in that example.
        int chatroomUnreadMsgCount = 0;
        int chatgroupUnreadMsgCount = 0;
        int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();


        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
            }
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                chatgroupUnreadMsgCount = chatgroupUnreadMsgCount + conversation.getUnreadMsgCount();
            }

        }
        if (type.equals("single")) {
            chatgroupUnreadMsgCount = unreadMsgCountTotal - chatroomUnreadMsgCount - chatgroupUnreadMsgCount;
        }
        return chatgroupUnreadMsgCount;

    }

    // action to resume in onResume after the user has logged in
    private String action = "";
    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            case R.id.title_right_area:
                // Outside preview, it creates a share popup for this product, shows the dim
                // overlay and anchors the popup to the bottom of parentView. The popup is kept in
                // mPopupWindowShare so the overlay click can dismiss it.
                if (getIntent().getSerializableExtra("files") == null) {
                    mPopupWindowShare = new SharePopupWindow(activity, products.getProductId(), products, "product", img_actinfo_bg);
                    img_actinfo_bg.setVisibility(View.VISIBLE);
                    mPopupWindowShare.showAtLocation((View) findViewById(R.id.parentView),
                            Gravity.BOTTOM, 0, 0);
                } else {
                    // Preview publish: joins the uploaded image URLs with commas and strips the
                    // trailing one. For example, ["a", "b"] builds "a,b," and stores "a,b"; an
                    // empty list stores "". The main-image-in-file flag is set to 0 and the status
                    // to 1 before submitting.
                    List<File> files = new ArrayList<>();
                    String imagesUrls = "";
                    products.setiSmainImageInFile(0);

                    if (getIntent().getSerializableExtra("files") != null) {
                        files = (List<File>) getIntent().getSerializableExtra("files");
                        List<String> imagesUrlsList =(List<String>) getIntent().getSerializableExtra("imagesUrls");
                        for (int i = 0;i < imagesUrlsList.size();i++) {
                            imagesUrls = imagesUrls + imagesUrlsList.get(i).toString() + ",";
                        }
                    }
                    if (imagesUrls.length() > 0) {
                        products.setImagesUrls(imagesUrls.substring(0, imagesUrls.length() - 1));

                    } else {
                        products.setImagesUrls("");

                    }
                    Log.i(TAG, "imagesUrls:" + imagesUrls);
                    Log.i(TAG, "imagesUrls:" + products.getImagesUrls());
                    products.setStatus(1);
                    // The file list is copied to a final local so the dialog's anonymous callback
                    // can capture it.
                    final List<File> finalFiles = files;
                    new EaseAlertDialog(activity, null,
                            "确认发布商品",
                            null, new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            // Only an explicit confirmation submits. Dismissing the dialog leaves
                            // the product unpublished and the screen open.
                            if (confirmed) {
                                subimtData(products, finalFiles);
                            }
                        }
                    }, true).show();
                }
                break;
            case R.id.rl_shopuser:
                // Chatting with the seller requires a login. When signed out, the chat marker lets
                // onResume open the chat after the login screen returns.
                if (MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                    action = "chat";
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Passes the seller's chat id, user id, nickname and avatar, plus the product
                    // id, version, type, main image and title, so the chat can show the product as
                    // its subject.
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", products.getHuanxinId()).putExtra("sId", products.getUserId())
                            .putExtra("name", products.getShopUserNick()).putExtra("headurl", products.getShopUserTinyHeadPortrait())
                            .putExtra("quId", products.getProductId()).putExtra("quproductVersion", "" + products.getVersion()).putExtra("qutype", "product").putExtra("quImgUrl", products.getMainImage())
                            .putExtra("quContent", products.getTitle()));
                }
                break;
            case R.id.image_release:
            case R.id.photo_viewpager: {
                // The page index comes from the pager's current item, not from the tapped view's
                // tag. Each product image becomes a commentImages item with its list and full URL;
                // a null image list gives an empty list.
                Intent intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type","browser");
                intent.putExtra("position", photo_viewpager.getCurrentItem());
                intent.putExtra("productimagesList", (Serializable) products.getProductImageList());

                ArrayList<commentImages> listObj = new ArrayList<>();

                for (int i = 0; products.getProductImageList() != null && i < products.getProductImageList().size(); i++) {
                    commentImages commentimages = new commentImages();

                    commentimages.setListUrl(products.getProductImageList().get(i).getListImageUrl());
                    commentimages.setUrl(products.getProductImageList().get(i).getImageUrl());
                    listObj.add(commentimages);
                }
                intent.putExtra("imagesList", listObj);
                startActivity(intent);
            }
            break;
            case R.id.btn_joinCar:
                // Users cannot add their own product. For anyone else, the cart entry is built
                // from the product with both selection flags set.
                if (!MyApplication.getInstance().getPreferences().getString("user_id","").equals(products.getUserId())) {
                    Cart cart = new Cart();
                    cart.setCreateTime(System.currentTimeMillis());
                    cart.setImageUrl(products.getTinyMainImage());
                    cart.setExplain("");
                    cart.setIsAllSelected(true);
                    cart.setIsSelected(true);
                    cart.setUid(products.getUserId());
                    // Deletes any local Products row with the same productId before saving, so at
                    // most one local copy per productId remains from this path.
                    new Delete().from(Products.class).where(" productId = ? ", products.getProductId()).execute();
                    products.save();
                    cart.setProductId(products.getProductId());
                    cart.setVersion("" + products.getVersion());
                    // A signed-out user's cart is kept locally, replacing any entry for the same
                    // product. A signed-in user's entry is sent to the server through insertCart
                    // instead.
                    if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                        new Delete().from(Cart.class).where(" productId = ? ", products.getProductId()).execute();
                        cart.save();
                        toastUtil.showMessage(this, "添加成功");
                    } else {
                        List<Cart> cartList = new ArrayList<Cart>();
                        cartList.add(cart);
                        insertCart(cartList);
                    }
                }else {
                    toastUtil.showMessage(activity, "不能将自己的商品加入购物车");
                }
                break;
            case R.id.img_actinfo_bg:
                // The overlay is shown only together with the share popup, so the popup field is
                // set by the time this runs.
                mPopupWindowShare.dismiss();
                img_actinfo_bg.setVisibility(View.GONE);
                break;
            case R.id.btn_conversation:
            case R.id.btn_single:
                // Both conversation buttons open the chat list and need a login. chat1 marks that
                // deferred action for onResume.
                if (MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                    action = "chat1";
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Log.i(TAG, "btn_conversation");
                    Intent intent = new Intent(this, BaseSwipeBackActivity.class);
                    intent.putExtra("tagFalg", "chat");
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Uploads the product and its files through ProductsApi. Only code "1" counts as success: it
     * deletes the saved temporary files, refreshes the mall list if its fragment is attached, and
     * closes both the add screen and this one. Other codes show the server message. A network
     * error shows errormsg, and an exception thrown while building the request shows errormsg1.
     */
    private void subimtData(final Products products, final List<File> detailImagesa) {

        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.insert(this, products, detailImagesa, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsActivity.this, "添加成功");
                        deleteFile(detailImagesa);
                        if (MainActivity.quMallFragment.isAdded()) {
                            MainActivity.quMallFragment.beginRefreshing();
                        }
                        AddProductActivity.activity.finish();
                        finish();
                    } else {
                        toastUtil.showMessage(ProductsDetailsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }

    }
    /**
     * Success stays silent. Any other code shows the server message, and the checkbox keeps its
     * toggled state either way.
     */
    private void addCollection(String  productCode) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.collection(this, productCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (!response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }
    /**
     * Mirrors addCollection for removal, with the same silent success and the same error toasts.
     */
    private void cencelCollection(final String productCode) {

        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.cencelcollection(this, productCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (!response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }
    private void insertCart(List<Cart> cart) {

        CartApi cartApi = new CartApi();
        // fastjson serialises the list and then every occurrence of the text cartid is replaced
        // with id, in keys and values alike. For example, a key "cartid":5 becomes "id":5.
        String data = JSON.toJSONString(cart);
        data = data.replace("cartid", "id");
        Log.i(TAG, "data:" + data);
        try {
            cartApi.insert(this, data, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsActivity.this, "添加成功");

                    } else {
                        toastUtil.showMessage(ProductsDetailsActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }
    /**
     * Deletes each uploaded file that the add screen saved after a successful publish; files the
     * user picked are kept.
     */
    private void deleteFile(List<File> files) {
        // Deletes only the files that also appear in the savedFiles extra, matched by File
        // equality. If savedFiles is absent, nothing is deleted.
        List<File> savedFiles = (List<File>) getIntent().getSerializableExtra("savedFiles");
        for (int i = 0; i < files.size(); i++) {
            if (savedFiles != null && savedFiles.contains(files.get(i))) {
                tools.deleteDir(files.get(i));
            }
        }
    }
    @Override
    protected void onResume() {
        // Runs after login returns, so the badge and any pending action are handled here rather
        // than in onClick.
        super.onResume();
        int count_S = getUnreadMsgCountTotal("single");
        Refresh("single", count_S);
        // Each marker is cleared before it is checked, so a deferred action runs at most once. If
        // the user came back still signed out, it is dropped.
        if (action.equals("collection")){
            action = "";
            if (!MyApplication.getInstance().getPreferences().getString("user_id","").equals("")){
                addCollection(products.getCode());
            }
        } else if (action.equals("chat")) {
            action = "";
            if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                // Re-issues the seller chat deferred from onClick. This path sends the description
                // as quContent where onClick sends the title.
                startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", products.getHuanxinId()).putExtra("sId", products.getUserId())
                        .putExtra("name", products.getShopUserNick()).putExtra("headurl", products.getShopUserTinyHeadPortrait())
                        .putExtra("quId", products.getProductId()).putExtra("quContent", products.getDescription()).putExtra("quproductVersion", "" + products.getVersion()).putExtra("qutype", "product").putExtra("quImgUrl", products.getMainImage()));
                Log.i("productVersion","productVersion:"+products.getVersion());
            }
        } else if (action.equals("chat1")) {
            action = "";
            if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                Log.i(TAG, "btn_conversation");
                Intent intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "chat");
                startActivity(intent);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover destruction before registerBroadcastReceiver assigned both fields.
        // The receiver is unregistered before super.onDestroy.
        if (broadcastManager != null && broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

}
