/*
 * Shows one product's details, decoded from a JSON string in the launching Intent, and lets the
 * user favourite it, share it, chat with the seller or add it to a cart. onCreate inflates the
 * layout, binds the views and wires the click listeners; onStart parses the "productobj" extra
 * into the products field and fills the texts, the collection checkbox and the image grid, or
 * finishes if the extra is absent. onClick, onResume and the listeners all read products, so they
 * depend on onStart having run first. When no user is logged in, the collection and chat actions
 * record a pending action, open the login screen, and onResume replays that action once a user id
 * is present. A "files" extra switches the screen into a preview mode that hides sharing and the
 * bottom bar and shows the passed images.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.api.CartApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Cart;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.SharePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick handles every view registered with this activity as listener and tells them
 * apart by view id.
 */
public class ProductsDetailsActivity_new extends BaseActivity implements View.OnClickListener{

    /**
     * Package.toString prefixes "package ", so the tag reads "package
     * com.welrivan.mall.activity.ProductsDetailsActivity_new".
     */
    private String TAG = ProductsDetailsActivity_new.class.getPackage() + "." + ProductsDetailsActivity_new.class.getSimpleName();

    /**
     * Pending action, either "" for none, "collection" or "chat". It is set just before the login
     * screen opens and is consumed and reset to "" in onResume.
     */
    private String action = "";

    @InjectView(R.id.title_middle)
    TextView headerTitle;

    @InjectView(R.id.title_left_area)
    LinearLayout  btn_back;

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
     * Checked means the product is in the user's collection. Toggling it by hand sends an add or a
     * cancel request.
     */
    @InjectView(R.id.btn_collection)
    CheckBox btn_collection;

    @InjectView(R.id.tv_rentPrice)
    TextView tv_rentPrice;


    @InjectView(R.id.tv_minRentDay)
    TextView tv_minRentDay;

    @InjectView(R.id.tv_pledgePrice)
    TextView tv_pledgePrice;

    //商品图片，猜你喜欢;
    @InjectView(R.id.gridView)
    GridLayout gridView;

    @InjectView(R.id.btn_joinCar)
    Button btn_joinCar;

    /**
     * Hidden in preview mode, together with the share area in the title bar.
     */
    @InjectView(R.id.rl_bottomView)
    RelativeLayout rl_bottomView;
    @InjectView(R.id.rl_shopuser)
    RelativeLayout rl_shopuser;

    // ======== 分享 ==========
    private SharePopupWindow mPopupWindowShare;
    /**
     * Backdrop shown while the share popup is open; tapping it dismisses the popup.
     */
    @InjectView(R.id.img_actinfo_bg)
    ImageView img_actinfo_bg;

    /**
     * Decoded from the Intent in onStart and null until then, so any handler that reads it needs
     * onStart to have run.
     */
    private Products products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.inject, since injection looks the views up in
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_new);
        ButterKnife.inject(this);

        headerTitle.setText("宝贝详情");
        // 头部标题栏
        btn_back.setOnClickListener(this);
        // The right-hand title button shows a share icon; taps land on its surrounding area.
        title_right_btn.setImageResource(R.mipmap.icon_topshare);
        title_right_area.setOnClickListener( this);
        // 联系卖家
        rl_shopuser.setOnClickListener( this);
        //分享
        img_actinfo_bg.setOnClickListener(this);
        //添加至购物车
        btn_joinCar.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A "files" extra marks preview mode, so the share entry and the bottom action bar are
        // hidden.
        if (getIntent().getSerializableExtra("files")!=null){
            title_right_area.setVisibility(View.GONE);
            rl_bottomView.setVisibility(View.GONE);
        }
        // onStart runs again every time the activity comes back to the foreground, so the product
        // is re-parsed and all views are refilled each time.
        if(getIntent().getStringExtra("productobj")!=null){
            // 1、宝贝标题及描述以下区域 数据显示
            String productobj = getIntent().getStringExtra("productobj");
            // Converts the JSON text into a Products instance. Every later step reads fields from
            // this object.
            products = jsonUtil.getObject(productobj, Products.class);
            tv_pro_title.setText(StringUtils.getString(products.getTitle()));
            tv_pro_price.setText("原价:"+StringUtils.getString(products.getOriginalPrice()));
            // The address is the province, city, district and shopping-centre names joined with no
            // separator, each passed through StringUtils.getString.
            tv_pro_address.setText(StringUtils.getString(products.getProvinceName())+
                    StringUtils.getString(products.getCityName()) + StringUtils.getString(products.getDistrict())+StringUtils.getString(products.getShoppingCenter()));
            tv_pro_describe.setText(StringUtils.getString(products.getDescription()));
            tv_shopuser.setText(StringUtils.getString(products.getShopUserNick()));
            // The listener is removed before the checkbox is set from data. Otherwise setChecked
            // would fire onCheckedChanged and send an add or cancel request on every onStart.
            btn_collection.setOnCheckedChangeListener(null);
            // The flag is turned into a string; "0" leaves the box unchecked and any other value
            // checks it. "0" is also the fallback passed to getString.
            if(StringUtils.getString(products.getIsCollection()+"", "0").equals("0")){
                btn_collection.setChecked(false);
            }else{
                btn_collection.setChecked(true);
            }
            btn_collection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // An empty "user_id" preference is treated as logged out.
                    if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                        // Remembered so that onResume can add the collection after the user
                        // returns from login.
                        action = "collection";
                        startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        // Requests are keyed by the product code, not the product id.
                        if (isChecked) {
                            addCollection(products.getCode());
                        } else {
                            cencelCollection(products.getCode());
                        }
                    }
                }
            });
            // The rent, minimum rent days and deposit get text labels in front of them; minRentDay
            // is turned into a string first.
            tv_rentPrice.setText("租金:" + StringUtils.getString(products.getRentPrice()));
            tv_minRentDay.setText("最小租赁天数:" + StringUtils.getString(products.getMinRentDay()+""));
            tv_pledgePrice.setText("押金:"+StringUtils.getString(products.getPledgePrice()));


            // 5、商品图片、猜你喜欢 区域数据显示
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.default_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // Preview mode first adds one image per URL in "imagesUrls", then one per local file.
            // Both loops tag from 0, so 2 URLs and 3 files give five views tagged 0, 1, 0, 1, 2.
            if(getIntent().getSerializableExtra("files")!=null){
                // 显示图片
                List<File> files = (List<File>) getIntent().getSerializableExtra("files");
                // 处理图片
                List<String> imagesUrls = (List<String>) getIntent().getSerializableExtra("imagesUrls");
                // The grid is cleared first because onStart can run more than once, and each run
                // would otherwise append another set of images.
                gridView.removeAllViews();
                // A single column stacks the images vertically, one per row.
                gridView.setColumnCount(1);
                int size = files.size();
                for (int i = 0; i < imagesUrls.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    // Every image view gets the same id; the tag carries its position within its
                    // own loop.
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i);
                    imageView.setPadding(5,5,5,5);
                    // Full width and content height, so each image spans the column. CENTER_INSIDE
                    // scales it down without cropping.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.FILL_PARENT),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ImageLoader.getInstance().displayImage(imagesUrls.get(i), imageView, displayOptions);

                    imageView.setOnClickListener(this);

                    gridView.addView(imageView);
                }

                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i);
                    imageView.setPadding(5,5,5,5);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.FILL_PARENT),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Uri localUri = Uri.fromFile(files.get(i));
                    ImageLoader.getInstance().displayImage(localUri.toString(), imageView, displayOptions);

                    imageView.setOnClickListener(this);

                    gridView.addView(imageView);
                }
                gridView.setVisibility(View.VISIBLE);
            }
            else if(StringUtils.isNotEmpty(products.getProductImageList())){

                // 显示图片

                // 处理图片
                gridView.removeAllViews();
                gridView.setColumnCount(1);
                int size = products.getProductImageList().size();

                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i);
                    imageView.setPadding(5,5,5,5);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.FILL_PARENT),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ImageLoader.getInstance().displayImage(products.getProductImageList().get(i).getListImageUrl(), imageView, displayOptions);

                    imageView.setOnClickListener(this);

                    gridView.addView(imageView);

                }

                gridView.setVisibility(View.VISIBLE);
            } else {
                // With no images in either source, the grid is hidden instead of showing an empty
                // area.
                gridView.setVisibility(View.GONE);
            }
        }else{
            // There is nothing to show without the product extra, so the screen closes.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分享图片背景
            case R.id.img_actinfo_bg:
                // Closes the share popup and hides its backdrop. This relies on the share button
                // having created the popup first.
                mPopupWindowShare.dismiss();
                img_actinfo_bg.setVisibility(View.GONE);
                break;
            // 返回按钮
            case R.id.title_left_area:
                finish();
                break;
            // 分享按钮
            case R.id.title_right_area:
                // A new popup is built on each tap from the product and its id, with "product" and
                // the backdrop view passed in. The backdrop is made visible before the popup
                // appears.
                mPopupWindowShare = new SharePopupWindow(activity,products.getProductId(),products,"product",img_actinfo_bg);
                img_actinfo_bg.setVisibility(View.VISIBLE);
                // Shown at the bottom of the root view found by the parentView id.
                mPopupWindowShare.showAtLocation((View) findViewById(R.id.parentView), Gravity.BOTTOM, 0, 0);

                break;
            // 联系卖家
            case R.id.rl_shopuser :
                // Chat needs a logged-in user; otherwise the chat request is stored in action and
                // login opens.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    action = "chat";
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // The seller's ids, nickname and avatar plus the product id, version and title
                    // go to the chat screen as extras. onResume sends the same extras.
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", products.getHuanxinId()).putExtra("sId", products.getUserId()).putExtra("name", products.getShopUserNick()).putExtra("headurl", products.getShopUserTinyHeadPortrait()).putExtra("productId", products.getProductId()).putExtra("productVersion", products.getVersion()).putExtra("productContent", products.getTitle()));
                }
                break;
            // 加入到购物车
            case R.id.btn_joinCar:
                // The current user id is compared with the product's owner, and users may not add
                // their own product. When logged out the stored id is "", so any product with a
                // non-empty owner passes.
                if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals(products.getUserId())) {
                    Cart cart = new Cart();
                    cart.setCreateTime(System.currentTimeMillis());
                    cart.setImageUrl(products.getTinyMainImage());
                    cart.setExplain("");
                    cart.setUid(products.getUserId());
                    // Any stored Products row with the same productId is deleted before saving,
                    // which keeps a single local copy of the product that the cart entry points
                    // to.
                    new Delete().from(Products.class).where(" productId = ? ", products.getProductId()).execute();
                    products.save();
                    cart.setProductId(products.getProductId());
                    cart.setVersion(products.getVersion() + "");
                    // When logged out, the cart lives only in the local database, and an earlier
                    // entry for the same product is replaced.
                    if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                        new Delete().from(Cart.class).where(" productId = ? ", products.getProductId()).execute();
                        cart.save();
                        toastUtil.showMessage(this, "添加成功");
                    } else {
                        // When logged in, the single cart entry is wrapped in a list and sent to
                        // the server instead of being saved locally.
                        List<Cart> cartList = new ArrayList<Cart>();
                        cartList.add(cart);
                        insertCart(cartList);
                    }
                } else {
                    toastUtil.showMessage(activity, "不能将自己的商品加入购物车");
                }
                break;
        }
    }

    /**
     * 添加收藏
     */
    private void addCollection(String productCode) {
        // A response code of "1" counts as success. Any other code shows the server's message, a
        // network error shows errormsg, and an exception thrown while starting the request shows
        // errormsg1.
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.collection(this, productCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsActivity_new.this, "收藏成功");
                    } else {
                        toastUtil.showMessage(ProductsDetailsActivity_new.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsActivity_new.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 取消
     * @param productCode
     */
    private void cencelCollection(String productCode) {

        ProductsApi productsApi = new ProductsApi();
        try {
            // Same result handling as addCollection, but for the cancel request, with its own
            // success text.
            productsApi.cencelcollection(this, productCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsActivity_new.this, "取消成功");
                    } else {
                        toastUtil.showMessage(ProductsDetailsActivity_new.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsActivity_new.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }

    }

    /**
     * 同步购物车
     *
     * @param cart
     */
    private void insertCart(List<Cart> cart) {
        CartApi cartApi = new CartApi();
        // fastjson serialises the list, then every "cartid" in the text is replaced by "id". For
        // example, [{"cartid":5}] becomes [{"id":5}].
        String data = JSON.toJSONString(cart).replace("cartid", "id");
        Log.i(TAG, "data:" + data);
        try {
            // Success and failure are shown only as toasts; nothing is written to the local cart
            // on this path.
            cartApi.insert(this, data, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsActivity_new.this, "添加成功");
                    } else {
                        toastUtil.showMessage(ProductsDetailsActivity_new.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsActivity_new.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }


    @Override
    protected void onResume() {
        // Runs on return from the login screen. action is cleared before the login check, so a
        // pending action is tried once and is dropped if the user is still logged out.
        super.onResume();
        if (action.equals("collection")) {
            action = "";
            if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                // Only an add is replayed here, matching the checked state the user chose before
                // logging in.
                addCollection(products.getCode());
            }
        } else if (action.equals("chat")) {
            action = "";
            if (!MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", products.getHuanxinId()).putExtra("sId", products.getUserId()).putExtra("name", products.getShopUserNick()).putExtra("headurl", products.getShopUserTinyHeadPortrait()).putExtra("productId", products.getProductId()).putExtra("productVersion", products.getVersion()).putExtra("productContent", products.getTitle()));
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates to the superclass. No product state is saved, because onStart rebuilds
        // everything from the Intent.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }
}
