/*
 * Shows a product's photos, prices, location and service notes, and offers actions that change its
 * status, open it for editing or show its order history. onCreate binds the views and wires the
 * photo pager to a shared list of image views. onStart parses the product JSON passed in the
 * intent and calls initview, which fills the texts, rebuilds the pager pages and shows or hides
 * actions by product status. Clicks confirm through dialogs and call ProductsApi; the reply
 * handlers then close the screen, reload the product or open AddProductActivity. Once the edit
 * button has been pressed, each onResume reloads the product from the server.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.MPagerAdapter;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.SharePopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Acts as the click listener for every wired control, including image views created at runtime;
 * onClick dispatches them all by view id.
 */
public class ProductsDetailsEditActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = ProductsDetailsEditActivity.class.getPackage() + "." + ProductsDetailsEditActivity.class.getSimpleName();
    @InjectView(R.id.title_middle)
    TextView headerTitle;

    @InjectView(R.id.title_left_area)
    LinearLayout btn_back;

    @InjectView(R.id.title_right_btn)
    ImageView title_right_btn;

    @InjectView(R.id.title_right)
    TextView title_right;
    @InjectView(R.id.title_right_area)
    LinearLayout title_right_area;

    /**
     * Holds the most recently created instance so finishyes can close it from a static context.
     * The dialogs and several intents also use it as their context.
     */
    public static Activity activity;
    /**
     * Parsed from the intent on each onStart and replaced by server replies in getInfo and
     * getProductInfo. initview and every click handler read it, so it must be set before initview
     * runs.
     */
    private Products products;
    @InjectView(R.id.tv_pro_title)
    TextView tv_pro_title;
    @InjectView(R.id.tv_pro_price)
    TextView tv_pro_price;
    @InjectView(R.id.tv_pro_address)
    TextView tv_pro_address;
    @InjectView(R.id.tv_pro_describe)
    TextView tv_pro_describe;
    @InjectView(R.id.btn_hosting)
    TextView btn_hosting;
    @InjectView(R.id.gridView)
    GridLayout gridView;
    @InjectView(R.id.btn_delete)
    Button btn_delete;
    @InjectView(R.id.btn_edits)
    Button btn_edits;
    @InjectView(R.id.btn_history)
    Button btn_history;
    @InjectView(R.id.btn_down)
    Button btn_down;

    @InjectView(R.id.tv_rentPrice)
    TextView tv_rentPrice;
    @InjectView(R.id.tv_minRentDay)
    TextView tv_minRentDay;
    @InjectView(R.id.tv_pledgePrice)
    TextView tv_pledgePrice;
    @InjectView(R.id.tv_s_des1)
    TextView tv_s_des1;
    @InjectView(R.id.tv_s_des2)
    TextView tv_s_des2;
    @InjectView(R.id.tv_s_des3)
    TextView tv_s_des3;
    @InjectView(R.id.tv_s_des4)
    TextView tv_s_des4;
    private ViewPager photo_viewpager;
    private MPagerAdapter mAdapter;
    private CircleIndicator defaultIndicator;
    /**
     * The pager pages. The same list object is handed to MPagerAdapter in onCreate, so initview
     * clears and refills it in place and then notifies the adapter.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private SharePopupWindow mPopupWindowShare;
    /**
     * Empty until the edit button is pressed. Once it is set to edit it stays that way, and every
     * later onResume reloads the product.
     */
    private String action= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_details_edit);
        // Injection must follow setContentView, because each bound view is looked up in the
        // inflated layout.
        ButterKnife.inject(this);
        activity = this;
        headerTitle.setText("宝贝详情");
        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_edits.setOnClickListener(this);
        btn_history.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_hosting.setOnClickListener(this);
        photo_viewpager =(ViewPager) findViewById(R.id.photo_viewpager);
        // The adapter starts with the still-empty list; pages appear only after initview fills it
        // and calls notifyDataSetChanged.
        mAdapter = new MPagerAdapter(views);
        photo_viewpager.setAdapter(mAdapter);

        defaultIndicator = (CircleIndicator) findViewById(R.id.indicator_default);

    }

    /**
     * Renders products into the bound views and may run several times: from onStart and again
     * after getInfo or getProductInfo replies. It resets every piece of state it touches (pager
     * list, action visibility, title action), so repeated calls do not stack images or leave stale
     * buttons.
     */
    private void initview() {
        tv_pro_title.setText(StringUtils.getString(products.getTitle()));
        tv_pro_price.setText("原价:"+StringUtils.getString(products.getOriginalPrice()));
        tv_pro_address.setText(StringUtils.getString(products.getProvinceName())+" "+
                StringUtils.getString(products.getCityName())+" "+
                StringUtils.getString(products.getDistrict())+" "+
                StringUtils.getString(products.getShoppingCenter()));
        tv_pro_describe.setText(StringUtils.getString(products.getDescription()));

        // Html.fromHtml colours only the amount. For a rent price of 25, the label is followed by
        // ￥25/天 in #ff3757.
        tv_rentPrice.setText(Html.fromHtml("租金: <font color='#ff3757'>￥" + StringUtils.getString(products.getRentPrice()) + "/天</font>"));

        // Appending an empty string turns getMinRentDay's value into text before
        // StringUtils.getString, so a value of 3 shows as 3天 in the accent colour.
        tv_minRentDay.setText(Html.fromHtml("起租: <font color='#ff3757'>" + StringUtils.getString(products.getMinRentDay()+"")+"天</font>"));
        tv_pledgePrice.setText(Html.fromHtml("押金: <font color='#ff3757'>￥" + StringUtils.getString(products.getPledgePrice()) + "</font>"));

        // Shared by all pages: failed loads show default_image, and RGB_565 uses two bytes per
        // pixel instead of four for ARGB_8888.
        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // In this branch the remote URLs from the imagesUrls extra come first, then the local
        // files, each turned into a file URI string for ImageLoader.
        if (getIntent().getSerializableExtra("files")!=null){//新编辑的图片
            List<File> files = (List<File>) getIntent().getSerializableExtra("files");
            List<String> imagesUrls = (List<String>) getIntent().getSerializableExtra("imagesUrls");
            // The grid is emptied and set to one column, but the image views go into the pager
            // list, not into the grid; the grid only has its visibility switched.
            gridView.removeAllViews();
            gridView.setColumnCount(1);
            views.clear();
            int size = files.size();
            for (int i = 0; i <imagesUrls.size(); i++) {
                ImageView imageView = new ImageView(this);
                // Every page shares the id image_release, so a single case in onClick handles a
                // tap on any photo.
                imageView.setId(R.id.image_release);
                imageView.setTag(i);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(imagesUrls.get(i), imageView, options1);
                imageView.setOnClickListener(this);
                views.add(imageView);
            }
            // Tags restart at 0 here, so with 2 URLs and 3 files the pages carry tags 0,1,0,1,2.
            // onClick uses the pager position, not the tag.
            for (int i = 0; i < size; i++) {

                ImageView imageView = new ImageView(this);
                imageView.setId(R.id.image_release);
                imageView.setTag(i);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Uri localUri = Uri.fromFile(files.get(i));

                ImageLoader.getInstance().displayImage(localUri.toString(), imageView, options1);
                imageView.setOnClickListener(this);
                views.add(imageView);

            }
            gridView.setVisibility(View.VISIBLE);
        } else {
            // Without a files extra, the pages come from the product's own image list, using each
            // entry's list-size URL. When the list check fails, the grid is hidden and the pager
            // list is left untouched.
            if (StringUtils.isNotEmpty(products.getProductImageList())) {
                gridView.removeAllViews();
                gridView.setColumnCount(1);
                views.clear();
                int size = products.getProductImageList().size();
                for (int i = 0; i < size; i++) {

                    ImageView imageView = new ImageView(this);
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i);
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(products.getProductImageList().get(i).getListImageUrl(), imageView, options1);
                    imageView.setOnClickListener(this);
                    views.add(imageView);

                }
                gridView.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.GONE);
            }
        }
        // Notifying after the refill lets the adapter see the new page count before the indicator
        // is attached.
        mAdapter.notifyDataSetChanged();
        defaultIndicator.setViewPager(photo_viewpager); //如果和ViewPage一起使用，需要在ViewPager设置好Adapter之后再调用该方法。
        photo_viewpager.setCurrentItem(0);

        // Status 0 or 2 makes the title-bar right area a tappable action that opens the editor.
        // Any other status blanks the text and removes the listener.
        if (products.getStatus() ==2||products.getStatus() ==0) {
            title_right.setText("上架");
            title_right_area.setOnClickListener(this);
        } else {
            title_right.setText("");
            title_right_area.setOnClickListener(null);
        }
        // All four action controls are first made visible, so a previous status cannot leave one
        // hidden, and are then trimmed. Status 0 or 2 hides btn_down, status 1 hides btn_delete,
        // and any other value hides all four. btn_history is never hidden here.
        btn_delete.setVisibility(View.VISIBLE);
        btn_down.setVisibility(View.VISIBLE);
        btn_edits.setVisibility(View.VISIBLE);
        btn_hosting.setVisibility(View.VISIBLE);
        if (products.getStatus() ==2||products.getStatus() ==0) {
            btn_down.setVisibility(View.GONE);
        } else if(products.getStatus() ==1){
            btn_delete.setVisibility(View.GONE);
        }else{
            btn_delete.setVisibility(View.GONE);
            btn_down.setVisibility(View.GONE);
            btn_edits.setVisibility(View.GONE);
            btn_hosting.setVisibility(View.GONE);
        }
        tv_s_des1.setText(StringUtils.getString(products.getExplainExceptions()));
        tv_s_des2.setText(StringUtils.getString(products.getExplainCleaning()));
        tv_s_des3.setText(StringUtils.getString(products.getExplainLogistics()));
        tv_s_des4.setText(StringUtils.getString(products.getExplainSafety()));

        // Status 1 gets the plain edit label and every other status gets the edit/publish label,
        // matching the two paths btn_edits takes in onClick.
        if (products.getStatus()==1){
            btn_edits.setText("编辑");
        }else{
            btn_edits.setText("编辑/发布");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-parsed on every start, so returning from another screen restores the intent's
        // snapshot before onResume may fetch a fresher copy.
        String productobj = getIntent().getStringExtra("productobj");
        products = jsonUtil.getObject(productobj, Products.class);
        initview();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            // Opens the photo browser at the pager's current page. It passes the product's image
            // list twice: as-is, and as commentImages pairs of list and full-size URLs.
            case R.id.image_release:
                Intent intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "browser");
                intent.putExtra("position", photo_viewpager.getCurrentItem());
                intent.putExtra("productimagesList",(Serializable)products.getProductImageList());
                ArrayList<commentImages> listObj = new ArrayList<commentImages>();
                for (int i = 0; i < products.getProductImageList().size(); i++) {
                    commentImages commentimages = new commentImages();
                    commentimages.setListUrl(products.getProductImageList().get(i).getListImageUrl());
                    commentimages.setUrl(products.getProductImageList().get(i).getImageUrl());
                    listObj.add(commentimages);
                }
                intent.putExtra("imagesList", listObj);
                startActivity(intent);
                break;
            case R.id.btn_delete:
                // Confirming calls updateStatus1 with status -1.
                String msg = "确认删除商品吗?";
                new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            updateStatus1(products.getProductId(), "", -1);
                        }
                    }
                }, true).show();
                break;
            case R.id.title_right_area:
                // Opens the editor for this product. It is reachable only at status 0 or 2,
                // because initview removes the listener otherwise.
                startActivity(new Intent(activity, AddProductActivity.class)
                        .putExtra("productId",products.getProductId())
                        .putExtra("ismyproductinfo","true")
                        .putExtra("productCode",products.getCode()));
                break;
            case R.id.btn_edits:
                // Set before the branch, so the status 1 path also marks the screen for a reload
                // in onResume.
                action = "edit";
                if (products.getStatus()==1){
                    msg = "是否下架宝贝商品?";
                    new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {

                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                // Passing the product code as the marker sends the success handler
                                // to its final branch, which opens the editor, unless the code
                                // equals one of the other markers.
                                updateStatus(products.getProductId(),products.getCode(), 2);
                            }
                        }
                    }, true).show();
                }else {
                    startActivity(new Intent(activity, AddProductActivity.class)
                            .putExtra("productId",products.getProductId())
                            .putExtra("ismyproductinfo","true")
                            .putExtra("productCode",products.getCode()));
                }
                break;
            case R.id.btn_down:
                msg = "是否下架宝贝商品?";
                new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // The lala marker makes the success handler request the product data
                            // and then finish.
                            updateStatus(products.getProductId(),"lala", 2);
                        }
                    }
                }, true).show();
                break;
            case R.id.btn_history:
                startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg","orderHistory")
                        .putExtra("productCode", products.getCode()));
                break;
            case R.id.btn_hosting:
                msg = "确认托管您的宝贝商品?";
                new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // Status 10 with the tuoguan marker: on success the handler toasts and
                            // closes the screen.
                            updateStatus(products.getProductId(),"tuoguan", 10);
                        }
                    }
                }, true).show();
                break;
        }
    }


    /**
     * Loads a product by id and version, shows any non-empty server message, then replaces
     * products with the product entry of the reply data and redraws. A reply code other than 1
     * only shows the message. A network failure shows errormsg, and an exception while issuing the
     * request shows errormsg1.
     */
    private void getInfo(String productId, String version) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.ProductById(activity, productId, version, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(ProductsDetailsEditActivity.this, response.getMsg());
                        }
                        HashMap<String, Object> resultmap;
                        resultmap = jsonUtil.getMapForJson(response.getDatas());
                        products = jsonUtil.getObject(resultmap.get("product").toString(), Products.class);
                        initview();
                    } else {
                        toastUtil.showMessage(ProductsDetailsEditActivity.this, response.getMsg());
                        //失败返回码处理
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsEditActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }
    /**
     * Posts the new status. On reply code 1 it toasts success and finishes; any other code shows
     * the server message.
     */
    private void updateStatus1(String productId, final String code1, int status) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.updateStatus(this, productId, status, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        toastUtil.showMessage(ProductsDetailsEditActivity.this, "编辑成功");
                        finish();
                    } else {
                        toastUtil.showMessage(ProductsDetailsEditActivity.this, response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsEditActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Parameters are final because the anonymous listener reads productId and code1 after the call
     * returns. On reply code 1 the marker picks the follow-up: empty finishes, tuoguan toasts and
     * finishes, lala starts getProductInfo and finishes, and anything else opens
     * AddProductActivity with the current product.
     */
    private void updateStatus(final String productId,final String code1, int status) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.updateStatus(this, productId, status, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (code1.equals("")) {
                            toastUtil.showMessage(ProductsDetailsEditActivity.this, "编辑成功");
                            finish();
                        } else if (code1.equals("tuoguan")){
                            toastUtil.showMessage(ProductsDetailsEditActivity.this, "申请托管成功！");
                            finish();
                        }else if (code1.equals("lala")){
                            getProductInfo(productId, "");
                            finish();
                        }
                        else {
                            startActivity(new Intent(activity, AddProductActivity.class)
                                    .putExtra("productId",products.getProductId())
                                    .putExtra("ismyproductinfo","true")
                                    .putExtra("productCode",products.getCode()));
                        }
                    } else {
                        toastUtil.showMessage(ProductsDetailsEditActivity.this, response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsEditActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Fetches the product by id and code. On reply code 1 it replaces products with the product
     * entry and calls initview; otherwise it shows the server message.
     */
    private void getProductInfo(String productId, String productCode) {
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.getProductInfoFromEditById(this, productId, productCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap;
                        resultmap = jsonUtil.getMapForJson(response.getDatas());
                        products = jsonUtil.getObject(resultmap.get("product").toString(), Products.class);
                        initview();
                    } else {
                        toastUtil.showMessage(ProductsDetailsEditActivity.this, response.getMsg());
                        //失败返回码处理
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(ProductsDetailsEditActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onStart, so products has already been parsed from the intent when it is
        // read here, and the fetch result then overrides that snapshot.
        if (action.equals("edit")) {
            getProductInfo(products.getProductId(), "");
        }

    }
    /**
     * Closes whichever instance was created last, and depends on onCreate having set activity
     * first.
     */
    public static void finishyes() {
        activity.finish();
    }

}
