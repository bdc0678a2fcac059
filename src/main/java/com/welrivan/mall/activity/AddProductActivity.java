/*
 * Runs a form for creating or editing a rental product: name, description, original price, pledge,
 * daily rent, minimum rental days, category, shopping centre, pickup address, a self-carrier flag
 * and a grid of photos capped at nine. onCreate wires the views and fills a category picker and a
 * three-level shopping-centre picker from local database tables. In edit mode it then fetches the
 * product from the server; in add mode it loads a draft kept as JSON in the Constant table. All
 * paths write into the static products object: checkData copies the fields into it before save,
 * preview or publish, and subimtData uploads it together with the new image files. Photos arrive
 * from the camera or gallery in onActivityResult, and onSaveInstanceState and
 * onRestoreInstanceState carry the form across recreation.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.GridReleaseAdapter;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Area;
import com.welrivan.mall.entity.Category;
import com.welrivan.mall.entity.Constant;
import com.welrivan.mall.entity.ProductFormInfo;
import com.welrivan.mall.entity.ProductImages;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.ActionSheetDialog;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * One onClick switch handles every clickable view registered in onCreate. It also handles the
 * R.id.images grid cells, whose tag holds their position, because the adapter is built with this
 * activity as an argument.
 */
public class AddProductActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.title_middle)
    TextView headerTitle;
    @InjectView(R.id.title_left_area)
    LinearLayout btn_back;
    @InjectView(R.id.title_right_area)
    LinearLayout btn_send;
    @InjectView(R.id.grid_releasefound_images)
    RecyclerView mRecyclerView;
    @InjectView(R.id.title_right)
    TextView headerRight;
    @InjectView(R.id.tv_productName)
    EditText tv_productName;
    @InjectView(R.id.tv_productDescription)
    TextView tv_productDescription;
    @InjectView(R.id.tv_productOriginalPrice)
    EditText tv_productOriginalPrice;
    @InjectView(R.id.tv_productPledgePrice)
    EditText tv_productPledgePrice;
    @InjectView(R.id.tv_productRentPrice)
    EditText tv_productRentPrice;
    @InjectView(R.id.tv_productMinRentDay)
    EditText tv_productMinRentDay;

    @InjectView(R.id.tv_productCategoryName)
    TextView tv_productCategoryName;
    @InjectView(R.id.tv_productShoppingCenter)
    TextView tv_productShoppingCenter;
    @InjectView(R.id.btn_productSelfCarrier)
    ToggleButton btn_productSelfCarrier;

    @InjectView(R.id.img_productPledgePrice)
    ImageView img_productPledgePrice;
    @InjectView(R.id.img_productRentPrice)
    ImageView img_productRentPrice;
    @InjectView(R.id.img_productMinRentDay)
    ImageView img_productMinRentDay;
    @InjectView(R.id.img_productPlatformExpress)
    ImageView img_productPlatformExpress;
    @InjectView(R.id.img_productSelfCarrier)
    ImageView img_productSelfCarrier;

    @InjectView(R.id.tv_Address)
    TextView tv_Address;

    @InjectView(R.id.btn_save)
    Button btn_save;

    @InjectView(R.id.btn_preview)
    Button btn_preview;

    /**
     * Help texts for the five info icons, read from the single ProductFormInfo row in onCreate.
     */
    ProductFormInfo productFormInfo;

    private String TAG = AddProductActivity.class.getPackage() + "." + AddProductActivity.class.getSimpleName() + ".Log";
    /**
     * Points at the adapter's list after each change to the images. It is the list
     * onSaveInstanceState writes out under "imglist".
     */
    private List<commentImages> imagesList;
    /**
     * Every resized image file this screen has written to storage. deleteFile removes only files
     * found here, and the list is also handed to the preview screen.
     */
    private List<File> savedFiles = new ArrayList<>();
    /**
     * Static, and replaced by each onCreate. PhotoLayoutManage reads it directly when measuring.
     */
    public static GridReleaseAdapter mAdapter;
    /**
     * The three shopping-centre picker levels run in parallel. options1Items holds one province.
     * options2Items.get(0) holds the Area districts ordered by sort. options3Items.get(0).get(i)
     * holds the shopping centres whose parentId is district i's areaId.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Area>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Area.ShoppingCenterListEntity>>> options3Items = new ArrayList<>();
    OptionsPickerView pvOptions;//商品分类
    OptionsPickerView pvOptions_shop;//商圈
    PhotoLayoutManage photoLayoutManage;
    /**
     * Upper limit on photos. The add tile opens the sheet only while the list is shorter than
     * this. The gallery is allowed this minus the current count, e.g. 9 − 3 = 6 more.
     */
    private int imagesize = 9;
    /**
     * Set just before the full-size viewer opens, so that onResume redraws the grid exactly once
     * on return.
     */
    private boolean isclick = false;
    /**
     * Grid position of the add tile when a picker last opened. Position 0 means the grid was
     * empty, so the first image added then becomes the main image.
     */
    private int imgPosition = 0;
    /**
     * Request codes matched in onActivityResult: PHOTOHRAPH for the camera capture and
     * REQUEST_IMAGE for the multi-image gallery selector.
     */
    public static final int PHOTOHRAPH = 1;//拍照
    public static final int PHOTORESOULT = 5;
    public static final int REQUEST_IMAGE = 2;
    /**
     * Static form model. The pickers, the toggle, initview, checkData, state saving and the draft
     * handlers all read or write it. onDestroy replaces it with an empty Products.
     */
    public static Products products = new Products();//商品对象
    /**
     * Either "add" or "edit", chosen in onCreate by whether the intent carries productId. It
     * decides whether back offers a draft, whether a local image is required, and which toast a
     * successful upload shows.
     */
    private String type = "";
    /**
     * Static reference to the latest instance, used as the context of the save, publish and draft
     * dialogs.
     */
    public static Activity activity;
    /**
     * The category id, shopping-centre id and shopping-centre name from the pickers or the loaded
     * product. They are kept apart from products so that onSaveInstanceState can write them back.
     */
    private String CategoryId="";
    private String ShoppingCenterId="";
    private String ShoppingCenter="";


    /**
     * The order of steps matters. Views are injected before any listener is set. The adapter
     * exists before initview appends images to it. The pickers are built before the add/edit
     * branch, and the help texts are loaded before the info icons get their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        activity = this;
        // The annotated fields stay null until this call, so every setup step below must come
        // after it.
        ButterKnife.inject(this);
        tv_productDescription.setOnClickListener(this);
        tv_productCategoryName.setOnClickListener(this);
        tv_productShoppingCenter.setOnClickListener(this);
        //自营判断
        btn_productSelfCarrier.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Stores 1 for on and 0 for off. initview and onRestoreInstanceState turn the same
                // value back into the toggle's state.
                products.setSelfCarrier(on ? 1 : 0);
            }
        });
        btn_save.setOnClickListener(this);
        btn_preview.setOnClickListener(this);
        //初始化上传图片设置
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        photoLayoutManage = new PhotoLayoutManage(this, 4);
        imagesList = new ArrayList<>();
        // From here on, code changes the images through mAdapter.getList() and then points
        // imagesList at that list.
        mAdapter = new GridReleaseAdapter(this, imagesList, this);
        mRecyclerView.setLayoutManager(mgr);
        mRecyclerView.setAdapter(mAdapter);

        //初始化选择分类设置
        pvOptions = new OptionsPickerView(this);
        // Categories come from the local Category table ordered by its sort column. The picker
        // shows them as one level, starting at the first entry.
        final List<Category> categoryList = new Select().from(Category.class).orderBy("sort").execute();
        pvOptions.setPicker(((ArrayList) categoryList));
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes categoryList directly, because the picker was built from that
                // same list. option2 and options3 are ignored for this one-level picker.
                String tx = categoryList.get(options1).getPickerViewText();
                //返回的分别是三个级别的选中位置
                Log.i(TAG, "options1:" + options1);
                // The id is also kept in CategoryId so that a saved state carries it even though
                // checkData never sets it.
                CategoryId = categoryList.get(options1).getDictId();
                products.setCategoryId(categoryList.get(options1).getDictId());
                products.setCategoryName(tx);
                tv_productCategoryName.setText(tx);
            }
        });


        //初始化选择商圈设置
        pvOptions_shop = new OptionsPickerView(this);

        //省
        options1Items.add("北京市");
        //区
        final List<Area> areaList = new Select().from(Area.class).orderBy("sort").execute();
        options2Items.add(((ArrayList) areaList));
        //商圈
        ArrayList<ArrayList<Area.ShoppingCenterListEntity>> options3ItemsList = new ArrayList<>();
        // Districts are visited in the same order as areaList, so options3ItemsList.get(i) holds
        // the centres of areaList.get(i).
        for (int i = 0; i < areaList.size(); i++) {
            List<Area.ShoppingCenterListEntity> shoppingCenterListEntityList = new Select().from(Area.ShoppingCenterListEntity.class).where("parentId = ? ", areaList.get(i).getAreaId()).execute();
            options3ItemsList.add(((ArrayList) shoppingCenterListEntityList));
        }
        options3Items.add(options3ItemsList);
        // The trailing true links the wheels, so the district and centre wheels follow the
        // selection above them.
        pvOptions_shop.setPicker(options1Items, options2Items, options3Items, true);

        pvOptions_shop.setTitle("选择商圈");
        // The province wheel does not wrap; the district and centre wheels do.
        pvOptions_shop.setCyclic(false, true, true);
        //监听确定选择按钮
        pvOptions_shop.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                try {
                    // The label joins province, district and centre names with no separator. The
                    // same three indexes are then used to fill every location field of products.
                    String tx = options1Items.get(options1).toString()
                            + options2Items.get(options1).get(option2).getDistrict()
                            + options3Items.get(options1).get(option2).get(options3).getShoppingCenter();
                    tv_productShoppingCenter.setText(tx);
                    products.setProvinceName(options1Items.get(options1).toString());
                    // City and province are both set from the single first-level entry.
                    products.setCityName(options1Items.get(options1).toString());
                    products.setDistrict(options2Items.get(options1).get(option2).getDistrict());
                    products.setShoppingCenterId(options3Items.get(options1).get(option2).get(options3).getAreaId());
                    products.setShoppingCenter(options3Items.get(options1).get(option2).get(options3).getShoppingCenter());
                    Log.i(TAG, "getAreaId:" + options3Items.get(options1).get(option2).get(options3).getAreaId());
                    Log.i(TAG, " products.setShoppingCenterId:" + products.getShoppingCenterId());
                    // Mirrors the picked centre id and name into the fields that
                    // onSaveInstanceState reads.
                    ShoppingCenterId=products.getShoppingCenterId();
                    ShoppingCenter=options3Items.get(options1).get(option2).get(options3).getShoppingCenter();

                }catch (Exception e){

                }

            }
        });

        /*
         * 判断是新增，编辑，图片回显
         */
        if (getIntent().getStringExtra("productId") != null) {
            //编辑
            type = "edit";
            // Edit mode: same title-bar handlers as add mode, with the title text changed.
            headerTitle.setText("编辑");
            btn_back.setOnClickListener(this);
            btn_send.setOnClickListener(this);
            headerRight.setText("发布");
            // The product is fetched by both productId and productCode, so an edit intent must
            // carry both extras.
            String productId = getIntent().getStringExtra("productId").toString();
            String productCode = getIntent().getStringExtra("productCode").toString();
            Log.i("Addproduct", "productId:" + productId);
            Log.i("Addproduct", "productCode:" + productCode);
            // A recreated screen gets the form back from its saved state instead.
            if (savedInstanceState == null) {
                getProductInfo(productId, productCode);
            }
        } else {
            //新增
            type = "add";
            headerTitle.setText("发布商品");
            btn_back.setOnClickListener(this);
            btn_send.setOnClickListener(this);
            headerRight.setText("发布");
            // A draft saved on back is a Constant row of type "addproduct" holding the product as
            // JSON. It is parsed into the static products, shown through initview, and deleted, so
            // a draft is restored only once.
            Constant constant = new Select().from(Constant.class).where(" type =  ? ", "addproduct").executeSingle();
            if (constant != null) {
                products = jsonUtil.getObject(constant.getData(), Products.class);
                initview();
                //清空
                new Delete().from(Constant.class).where(" type =  ? ", "addproduct").execute();
            }
        }

        //商品表单信息
        productFormInfo= new Select().from(ProductFormInfo.class).executeSingle();

        // These five icons show texts from productFormInfo, which is loaded just above them.
        img_productPledgePrice.setOnClickListener(this);
        img_productRentPrice.setOnClickListener(this);
        img_productMinRentDay.setOnClickListener(this);
        img_productPlatformExpress.setOnClickListener(this);
        img_productSelfCarrier.setOnClickListener(this);

        // Price fields show the ￥ prefix only while unfocused. Gaining focus strips it for
        // editing; losing focus adds it back if the field is not empty, e.g. "120" shows as
        // "￥120". checkData and the other readers strip the same decorations.
        tv_productOriginalPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_productOriginalPrice.setText(tv_productOriginalPrice.getText().toString().replace("￥", ""));
                } else {
                    if (tv_productOriginalPrice.getText().toString().length() > 0) {
                        tv_productOriginalPrice.setText("￥" + tv_productOriginalPrice.getText().toString());
                    }
                }
            }
        });
        tv_productPledgePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_productPledgePrice.setText(tv_productPledgePrice.getText().toString().replace("￥", ""));
                } else {
                    if (tv_productPledgePrice.getText().toString().length() > 0) {
                        tv_productPledgePrice.setText("￥" + tv_productPledgePrice.getText().toString());
                    }
                }
            }
        });
        // The rent field also gets a per-day suffix: "15" shows as "￥15/天", and focus turns it
        // back into "15".
        tv_productRentPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_productRentPrice.setText(tv_productRentPrice.getText().toString().replace("￥", "").replace("/天", ""));
                } else {
                    if (tv_productRentPrice.getText().toString().length() > 0) {
                        tv_productRentPrice.setText("￥" + tv_productRentPrice.getText().toString() + "/天");
                    }
                }
            }
        });
        // Only the "/天" suffix is added here, e.g. "3" shows as "3/天". Focus removes both
        // decorations.
        tv_productMinRentDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv_productMinRentDay.setText(tv_productMinRentDay.getText().toString().replace("￥", "").replace("/天", ""));
                } else {
                    if (tv_productMinRentDay.getText().toString().length() > 0) {
                        tv_productMinRentDay.setText(tv_productMinRentDay.getText().toString() + "/天");
                    }
                }
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Copies the static products into the form and appends its server images to the adapter. It
     * runs after a draft is loaded or the edit product arrives. It also refreshes CategoryId,
     * ShoppingCenterId and ShoppingCenter from the product so that state saving stays in step.
     * Images are appended after whatever the adapter already holds.
     */
    private void initview() {
        CategoryId=products.getCategoryId();
        ShoppingCenterId=products.getShoppingCenterId();
        ShoppingCenter=products.getShoppingCenter();
        Log.i("TAGAddproducts","getProductId:"+products.getProductId());
        Log.i("TAGAddproducts","getShoppingCenterId:"+products.getShoppingCenterId());
        Log.i("TAGAddproducts","getCategoryId:"+products.getCategoryId());

        tv_productName.setText(products.getTitle());
        tv_productDescription.setText(products.getDescription());
        tv_productOriginalPrice.setText(products.getOriginalPrice());
        tv_productPledgePrice.setText(products.getPledgePrice());
        tv_productRentPrice.setText(products.getRentPrice());
        // The int is turned into text, so a zero minimum shows as "0".
        tv_productMinRentDay.setText(products.getMinRentDay() + "");
        tv_productCategoryName.setText(products.getCategoryName());
        tv_Address.setText(products.getAddress());
        // Joins the four location names with single spaces and trims the outer spaces.
        tv_productShoppingCenter.setText((StringUtils.getString(products.getProvinceName()) + " " + StringUtils.getString(products.getCityName()) + " " + StringUtils.getString(products.getDistrict()) + " " + StringUtils.getString(products.getShoppingCenter())).trim());
        if (products.getSelfCarrier() == 0) {
            btn_productSelfCarrier.setToggleOff();
        } else {
            btn_productSelfCarrier.setToggleOn();
        }
        if (products.getProductImageList() != null) {
            for (int i = 0; i < products.getProductImageList().size(); i++) {
                commentImages images = new commentImages();
                // An empty path marks an image that is already on the server. The save, preview
                // and publish loops use it to send the url instead of a file.
                images.setPath("");
                images.setUrl(products.getProductImageList().get(i).getImageUrl());
                // The image whose sort is 1 becomes the main image; every other one is marked as
                // not main.
                if (products.getProductImageList().get(i).getSort() == 1) {
                    images.setIsmainimg(true);
                } else {
                    images.setIsmainimg(false);
                }
                mAdapter.getList().add(images);
            }
        }
        // imagesList follows the adapter's list, and the adapter is set again so the grid is
        // redrawn with the added images.
        imagesList=mAdapter.getList();
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * One switch covers the description editor, the five info dialogs, both pickers, save,
     * preview, back, publish and the image grid cells. Save, preview and publish share the
     * checkData validation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the editor with the current text. onResume later reloads this field from
            // products.getDescription().
            case R.id.tv_productDescription:
                //填写商品描述
                startActivity(new Intent(this, BaseSwipeBackActivity.class)
                        .putExtra("tagFalg", "productDescription")
                        .putExtra("note", tv_productDescription.getText().toString())
                        .putExtra("type", "des"));
                break;
            // Shows the pledge help text in a dialog whose result is ignored; the other four icons
            // work the same way with their own texts.
            case R.id.img_productPledgePrice:
                String pledgePriceStr = productFormInfo.getPledgePrice();
                new EaseAlertDialog(AddProductActivity.this, null, pledgePriceStr,null,new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                    }

                },false).show();
                break;
            case R.id.img_productRentPrice:
                String productRentPriceStr = productFormInfo.getRentPrice();

                new EaseAlertDialog(AddProductActivity.this, null, productRentPriceStr,null,new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                    }

                },false).show();
                break;
            case R.id.img_productMinRentDay:
                String productMinRentDayStr = productFormInfo.getMinRentDay();

                new EaseAlertDialog(AddProductActivity.this, null, productMinRentDayStr,null,new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                    }

                },false).show();
                break;

            // Focus moves to the name field first, so a focused price field loses focus and gets
            // its decoration back before the keyboard is hidden and the picker opens.
            case R.id.tv_productCategoryName:
                //填写分类
                tv_productName.requestFocus();
                tools.hideKeyboard(this);
                pvOptions.show();
                break;
            case R.id.tv_productShoppingCenter:
                //填写商圈
                tv_productName.requestFocus();
                tools.hideKeyboard(this);
                pvOptions_shop.show();
                break;
            case R.id.img_productPlatformExpress:
                String productPlatformExpressStr = productFormInfo.getPlatformExpress();

                new EaseAlertDialog(AddProductActivity.this, null, productPlatformExpressStr,null,new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                    }

                },false).show();
                break;

            case R.id.img_productSelfCarrier:
                String productSelfCarrierStr = productFormInfo.getSelfCarrier();

                new EaseAlertDialog(AddProductActivity.this, null, productSelfCarrierStr,null,new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                    }

                },false).show();
                break;
            // checkData(0) returns the static products filled from the form, or null after
            // toasting the first missing field. Images with an empty path are server images. The
            // part of each url from its last "/product" onward is kept and joined with commas,
            // e.g. "x/product/a.jpg" and "y/product/b.jpg" give "/product/a.jpg,/product/b.jpg".
            // Other images are local files to upload, and iSmainImageInFile becomes 1 if the main
            // image is one of them.
            case R.id.btn_save: {
                //保存商品信息
                final Products products = checkData(0);
                if (products != null) {
                    final List<File> files = new ArrayList<>();
                    String imagesUrls = "";
                    products.setiSmainImageInFile(0);
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        Log.i(TAG, "getPath:" + mAdapter.getList().get(i).getPath());
                        Log.i(TAG, "getUrl:" + mAdapter.getList().get(i).getUrl());
                        if (mAdapter.getList().get(i).getPath().equals("")) {
                            String url = mAdapter.getList().get(i).getUrl();
                            // Every server url must contain "/product"; only the part from its
                            // last occurrence is sent.
                            String productPath = url.substring(url.lastIndexOf("/product"), url.length());
                            imagesUrls = imagesUrls + productPath + ",";
                        } else {
                            files.add(new File(mAdapter.getList().get(i).getPath()));
                            if (mAdapter.getList().get(i).ismainimg()) {
                                products.setiSmainImageInFile(1);
                            }
                        }
                    }
                    if (imagesUrls.length() > 0) {
                        // Drops the trailing comma left by the loop.
                        products.setImagesUrls(imagesUrls.substring(0, imagesUrls.length() - 1));
                    } else {
                        products.setImagesUrls("");
                    }
                    // A new product needs at least one local file. An edited one may keep only
                    // server images.
                    if (type.equals("add") && files.size() == 0) {
                        toastUtil.showMessage(this, "商品图片不能为空");
                    } else {
                        // Only a confirmed dialog sets status 0 and starts the upload; cancelling
                        // leaves the form as it is.
                        new EaseAlertDialog(activity, null, "宝贝信息已保存，请到我的宝贝中查看", null, new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    products.setStatus(0);
                                    subimtData(products, files);
                                }
                            }
                        }, true).show();
                    }
                }

                break;
            }
            // Preview validates like save but uploads nothing. Whole server urls, local files, the
            // product JSON and savedFiles are all handed to ProductsDetailsActivity.
            case R.id.btn_preview: {
                //预览商品信息
                final Products previewProducts = checkData(0);
                products.setiSmainImageInFile(0);
                if (previewProducts != null) {
                    final List<File> files = new ArrayList<>();
                    List<String> imagesUrls = new ArrayList<>();
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        if (mAdapter.getList().get(i).getPath().equals("")) {
                            imagesUrls.add(mAdapter.getList().get(i).getUrl());
                            products.setiSmainImageInFile(1);
                        } else {
                            files.add(new File(mAdapter.getList().get(i).getPath()));
                        }
                        Log.i(TAG, mAdapter.getList().get(i).getPath());

                    }
                    if (type.equals("add") && files.size() == 0) {
                        toastUtil.showMessage(this, "商品图片不能为空");
                    } else {
                        startActivity(new Intent(this, ProductsDetailsActivity.class)
                                .putExtra("productobj", JSON.toJSONString(previewProducts))
                                .putExtra("imagesUrls", (Serializable) imagesUrls)
                                .putExtra("preview", "preview")
                                .putExtra("files", (Serializable) files)
                                .putExtra("savedFiles", (Serializable) savedFiles));
                    }
                }
                break;
            }
            // In add mode the user can keep a draft. The fields are stripped of their decorations
            // and written into products. Blank category or area labels clear their ids and names.
            // The JSON is stored as a Constant row of type "addproduct", which onCreate restores
            // next time. Edit mode just finishes.
            case R.id.title_left_area:
                if (type.equals("add")) {
                    String msg="是否保存本次编辑信息?";

                    new EaseAlertDialog(activity, null, msg, null,new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed) {
                                String title = tv_productName.getText().toString();
                                String description = tv_productDescription.getText().toString();
                                String originalPrice = tv_productOriginalPrice.getText().toString().replace("￥", "").replace("/天", "");
                                String pledgePrice = tv_productPledgePrice.getText().toString().replace("￥", "").replace("/天", "");
                                String rentPrice = tv_productRentPrice.getText().toString().replace("￥", "").replace("/天", "");
                                String minRentDay = tv_productMinRentDay.getText().toString().replace("￥", "").replace("/天", "");
                                String categoryName = tv_productCategoryName.getText().toString();
                                String ShoppingCenter = tv_productShoppingCenter.getText().toString();
                                String Address = tv_Address.getText().toString();

                                if (products == null) {
                                    products = new Products();
                                    Log.i("TAGAddproducts", "getShoppingCenterId358:" + products.getShoppingCenterId());
                                }
                                // A draft is always a new product, so code and id are cleared.
                                products.setCode("");
                                products.setProductId("");
                                products.setTitle(title);
                                products.setDescription(description);
                                // A blank price leaves the value products already held, rather
                                // than overwriting it with an empty string.
                                if (originalPrice.length() > 0) {
                                    products.setOriginalPrice(originalPrice);
                                }
                                if (pledgePrice.length() > 0) {
                                    products.setPledgePrice(pledgePrice);
                                }
                                if (rentPrice.length() > 0) {
                                    products.setRentPrice(rentPrice);
                                }
                                if (minRentDay.length() > 0) {
                                    products.setMinRentDay(Integer.parseInt(minRentDay));
                                }
                                if (categoryName.length() == 0) {
                                    products.setCategoryId("");
                                    products.setCategoryName("");
                                }
                                if (Address.length() > 0) {
                                    products.setAddress(Address);
                                }
                                if (ShoppingCenter.length() == 0) {
                                    products.setShoppingCenterId("");
                                    products.setProvinceName("");
                                    products.setCityName("");
                                    products.setDistrict("");
                                    products.setShoppingCenter("");
                                }
                                Log.i("TAGAddproducts", "setShoppingCenterId:" + products.getShoppingCenterId());
                                Log.i("TAGAddproducts", "setCategoryId:" + products.getCategoryId());
                                products.setPlatformExpress(1);
                                String data = JSON.toJSONString(products);
                                Constant constant = new Constant();
                                constant.setType("addproduct");
                                constant.setData(data);
                                constant.save();
                                finish();
                            } else {
                                finish();
                            }
                        }
                    }, true).show();
                } else {
                    finish();
                }
                break;
            // Publishing splits server urls and local files the same way as save. checkData(1) and
            // the confirmation set status 1.
            case R.id.title_right_area: {
                //发布商品信息
                final Products publishProducts = checkData(1);
                if (publishProducts != null) {
                    final List<File> publishFiles = new ArrayList<>();
                    String imagesUrls = "";
                    publishProducts.setiSmainImageInFile(0);
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        if (mAdapter.getList().get(i).getPath().equals("")) {
                            String url = mAdapter.getList().get(i).getUrl();
                            String productPath = url.substring(url.lastIndexOf("/product"), url.length());
                            imagesUrls = imagesUrls + productPath + ",";
                        } else {
                            publishFiles.add(new File(mAdapter.getList().get(i).getPath()));
                            if (mAdapter.getList().get(i).ismainimg()) {
                                publishProducts.setiSmainImageInFile(1);
                            }
                        }
                        Log.i(TAG, mAdapter.getList().get(i).getPath());
                    }
                    if (imagesUrls.length() > 0) {
                        publishProducts.setImagesUrls(imagesUrls.substring(0, imagesUrls.length() - 1));
                    } else {
                        publishProducts.setImagesUrls("");
                    }

                    Log.i(TAG, "imagesUrls:" + imagesUrls);
                    Log.i(TAG, "imagesUrls:" + publishProducts.getImagesUrls());
                    if (type.equals("add") && publishFiles.size() == 0) {
                        toastUtil.showMessage(this, "商品图片不能为空");
                    } else {
                        new EaseAlertDialog(activity, null, "确认发布商品", null, new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    publishProducts.setStatus(1);
                                    subimtData(publishProducts, publishFiles);
                                }
                            }
                        }, true).show();
                    }
                }


                break;
            }

            // The tag holds the cell position. The cell just past the last image is the add tile.
            // Tapping it while fewer than imagesize images exist opens the camera or gallery
            // sheet; e.g. with 3 images, position 3 opens it. Any other tap opens the full-size
            // viewer at that position.
            case R.id.images:
                int position = (int) v.getTag();
                if (position == mAdapter.getList().size() && mAdapter.getList().size() != imagesize) {
                    imgPosition = position;
                    new ActionSheetDialog(AddProductActivity.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // The camera writes to temp.jpg in external storage,
                                            // and onActivityResult reads the same path back.
                                            Intent intent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(Environment
                                                            .getExternalStorageDirectory(),
                                                            "temp.jpg")));
                                            startActivityForResult(intent,
                                                    PHOTOHRAPH);
                                        }
                                    })
                            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            /** 最多选择9张图片的拍照功能 **/
                                            // 打开自定义相册
                                            Intent intent = new Intent(AddProductActivity.this, MultiImageSelectorActivity.class);
                                            // 是否显示拍摄图片
                                            intent.putExtra("show_camera", false);
                                            // 最大可选择图片数量
                                            intent.putExtra("max_select_count", imagesize - mAdapter.getList().size());
                                            // 选择模式，单选还是多选
                                            intent.putExtra("select_count_mode", 1);
                                            startActivityForResult(intent, REQUEST_IMAGE);

                                        }
                                    }).show();
                    break;
                }

                //进入大图浏览
                isclick = true;
                Intent intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "photo");
                intent.putExtra("type", "release_main");
                intent.putExtra("position", position);
                if (type.equals("add")) {
                }


                // Builds new commentImages from each adapter entry, with listUrl set to its url,
                // so the viewer receives its own objects.
                ArrayList<commentImages> listObj=new ArrayList<>();
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    Log.i("TAG_commentImages", "ismainimg:" + mAdapter.getList().get(i).ismainimg());
                    Log.i("TAG_commentImages", "getPath:" + mAdapter.getList().get(i).getPath());
                    commentImages commentimages = new commentImages();
                    commentimages.setListUrl(mAdapter.getList().get(i).getUrl());
                    commentimages.setUrl(mAdapter.getList().get(i).getUrl());
                    commentimages.setPath(mAdapter.getList().get(i).getPath());
                    commentimages.setIsmainimg(mAdapter.getList().get(i).ismainimg());
                    listObj.add(commentimages);
                }

                intent.putExtra("imagesList", listObj);
                startActivity(intent);

                break;

        }
    }

    /**
     * 检查数据
     */
    private Products checkData(int status) {
        // Checks the fields in a fixed order and toasts the first empty one, returning null.
        // Otherwise it writes the cleaned values into the static products and returns that same
        // object, not a copy. Category, shopping-centre and self-carrier values are not touched
        // here; they come from the pickers, the toggle or the loaded product.
        Products products = null;
        String title = tv_productName.getText().toString();
        String description = tv_productDescription.getText().toString();
        String originalPrice = tv_productOriginalPrice.getText().toString().replace("￥", "").replace("/天", "");
        String pledgePrice = tv_productPledgePrice.getText().toString().replace("￥", "").replace("/天", "");
        String rentPrice = tv_productRentPrice.getText().toString().replace("￥", "").replace("/天", "");
        String minRentDay = tv_productMinRentDay.getText().toString().replace("￥", "").replace("/天", "");
        String categoryName = tv_productCategoryName.getText().toString();
        String ShoppingCenter = tv_productShoppingCenter.getText().toString();
        String Address = tv_Address.getText().toString();

        if (title.length() == 0) {
            toastUtil.showMessage(this, "商品名称不能为空");
        } else if (description.length() == 0) {
            toastUtil.showMessage(this, "商品描述不能为空");
        } else if (originalPrice.length() == 0) {
            toastUtil.showMessage(this, "商品原价不能为空");
        } else if (pledgePrice.length() == 0) {
            toastUtil.showMessage(this, "商品押金不能为空");
        } else if (rentPrice.length() == 0) {
            toastUtil.showMessage(this, "商品日租金不能为空");
        } else if (minRentDay.length() == 0) {
            toastUtil.showMessage(this, "商品最小租期不能为空");
        } else if (categoryName.length() == 0) {
            toastUtil.showMessage(this, "分类不能为空");
        } else if (ShoppingCenter.length() == 0) {
            toastUtil.showMessage(this, "地区不能为空");
        } else if (Address.length() == 0) {
            toastUtil.showMessage(this, "提货地址不能为空");
        } else {

            // New products get an empty code and id. Edited ones keep those of the loaded product.
            if (type.equals("add")) {
                AddProductActivity.products.setCode("");
                AddProductActivity.products.setProductId("");
            }
            Log.i(TAG, "products.getProductId:" + AddProductActivity.products.getProductId());
            Log.i(TAG, "products.getCode:" + AddProductActivity.products.getCode());
            AddProductActivity.products.setTitle(title);
            AddProductActivity.products.setDescription(description);
            AddProductActivity.products.setOriginalPrice(originalPrice);
            AddProductActivity.products.setPledgePrice(pledgePrice);
            AddProductActivity.products.setRentPrice(rentPrice);
            // After stripping, "3/天" becomes "3" for parseInt. Any other non-digit text makes
            // parseInt throw.
            AddProductActivity.products.setMinRentDay(Integer.parseInt(minRentDay));
            AddProductActivity.products.setAddress(Address);
            AddProductActivity.products.setPlatformExpress(1);
            AddProductActivity.products.setStatus(status);
            products = AddProductActivity.products;
        }
        return products;

    }

    /**
     * 提交表单
     *
     * @param products
     * @param detailImages
     */
    private void subimtData(final Products products, final List<File> detailImages) {
        // Uploads the product and files through ProductsApi.insert. On code "1" it toasts, closes
        // the detail-edit screen when opened from it, deletes the resized copies, refreshes the
        // mall list if its fragment is added, and finishes. Any other code shows the server's
        // message. A network error or a thrown exception shows a generic error string.
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.insert(this, products, detailImages, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (type.equals("edit")) {
                            toastUtil.showMessage(AddProductActivity.this, "发布成功");
                        } else {
                            // In add mode the toast depends on status: 1 after publish, otherwise
                            // the saved message.
                            if(products.getStatus()==1) {
                                toastUtil.showMessage(AddProductActivity.this, "发布成功");
                            }else {
                                toastUtil.showMessage(AddProductActivity.this, "保存成功");
                            }
                        }

                        // Only the extra "ismyproductinfo" equal to "true" leads to the call on
                        // ProductsDetailsEditActivity.
                        if (getIntent().getStringExtra("ismyproductinfo") != null) {
                            if (getIntent().getStringExtra("ismyproductinfo").equals("true")) {
                                ProductsDetailsEditActivity.finishyes();
                            }
                        }
                        // Deletes the resized local copies after a successful upload; files the
                        // user picked are kept.
                        deleteFile(detailImages);
                        // Reached through a static field of MainActivity; the refresh runs only
                        // while that fragment is added.
                        if (MainActivity.quMallFragment.isAdded()) {
                            MainActivity.quMallFragment.beginRefreshing();
                        }
                        finish();
                    } else {
                        toastUtil.showMessage(AddProductActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(AddProductActivity.this, AddProductActivity.this.getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, this.getResources().getString(R.string.errormsg1));
        }

    }

    /**
     * 获取待编辑商品的详情
     */
    private void getProductInfo(String productId, String productCode) {
        // Loads the product being edited. On code "1" the "product" entry of the response data
        // replaces the static products, and initview shows it.
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.getProductInfoFromEditById(AddProductActivity.this, productId, productCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // The data is read as a map, and its "product" value is turned back into a
                        // JSON string with toString before being parsed into Products.
                        products = jsonUtil.getObject(jsonUtil.getMapForJson(response.getDatas()).get("product").toString(), Products.class);
                        initview();
                    } else {
                        toastUtil.showMessage(AddProductActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(AddProductActivity.this, AddProductActivity.this.getResources().getString(R.string.errormsg));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, this.getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 删除文件
     *
     * @param files
     */
    private void deleteFile(List<File> files) {
        // Only files present in savedFiles are deleted. File.equals compares path names, so a File
        // built again from the same path string still matches.
        for (int i = 0; i < files.size(); i++) {
            if (savedFiles.contains(files.get(i))) {
                tools.deleteDir(files.get(i));
            }
        }
    }

    @Override
    protected void onResume() {
        // After the full-size viewer closes, the grid is redrawn once. The description field is
        // then reloaded from products each time the screen resumes.
        super.onResume();
        if (isclick) {
            isclick = false;
            Log.i(TAG, "imagesList:" + imagesList.size());
            Log.i(TAG, "getList:" + mAdapter.getList().size());
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mAdapter);

        }
        // Any exception while reloading the description is ignored, leaving the field as it was.
        try {
            tv_productDescription.setText(products.getDescription());
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two results. A camera photo is read from temp.jpg, resized, saved under a new
        // name and appended. Gallery picks are each resized and saved beside the original before
        // being appended. Saved copies go into savedFiles so deleteFile can remove them after an
        // upload.
        super.onActivityResult(requestCode, resultCode, data);
        //拍照获取图片
        if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
            // 从相机返回的数据
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/temp.jpg");
            commentImages images;
            try {
                Bitmap bitmap = tools.revitionImageSize(picture.getPath());
                // The copy is named by the current time in milliseconds, e.g. "1700000000000.jpg",
                // in external storage.
                String path = Environment.getExternalStorageDirectory() + "/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                Log.i(TAG, "path:" + path);

                if (tools.saveBitmap2file(bitmap, path)) {
                    savedFiles.add(new File(path));
                    images = new commentImages();
                    images.setPath(path);
                    // A photo taken from the empty grid becomes the main image; later ones never
                    // do.
                    if (imgPosition == 0) {
                        images.setIsmainimg(true);
                    } else {
                        images.setIsmainimg(false);
                    }
                    mAdapter.getList().add(images);
                    imagesList = mAdapter.getList();
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setAdapter(mAdapter);
                    Log.i(TAG, "imagesList:" + imagesList.size());
                    Log.i(TAG, "mAdapter.getList():" + mAdapter.getList().size());
                } else {
                    toastUtil.showMessage(this, "图片保存失败");
                }

            } catch (IOException e) {
                e.printStackTrace();
                toastUtil.showMessage(this, "图片保存失败");
            }
        }

        //相册返回的图片数据
        if (data != null && requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            commentImages newImage;
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra("select_result");
            Log.i(TAG, "path:" + path.size());
            for (int i = 0; i < path.size(); i++) {
                try {
                    // 获取位图
                    Bitmap bitmap = tools.revitionImageSize(path.get(i));
                    String newpath;
                    // The resized copy goes next to the original with "_new" before the extension,
                    // for example "a.jpg" becomes "a_new.jpg"; an unknown extension gets
                    // "_new.jpg" appended.
                    if (path.get(i).contains(".jpg")) {
                        newpath = path.get(i).replace(".jpg", "_new.jpg");
                    } else if (path.get(i).contains(".JPG")) {
                        newpath = path.get(i).replace(".JPG", "_new.JPG");
                    } else if (path.get(i).toUpperCase().contains(".JPEG")) {
                        newpath = path.get(i).replaceAll("(?i)(\\.jpeg)", "_new$1");
                    } else if (path.get(i).toUpperCase().contains(".jpeg")) {
                        newpath = path.get(i).toUpperCase().replace(".jpeg", "_new.jpeg");
                    } else if (path.get(i).toLowerCase().contains(".png")) {
                        newpath = path.get(i).replaceAll("(?i)(\\.png)", "_new$1");
                    } else if (path.get(i).toLowerCase().contains(".PNG")) {
                        newpath = path.get(i).toLowerCase().replace(".PNG", "_new.PNG");
                    } else {
                        newpath = path.get(i) + "_new.jpg";
                    }
                    Log.i(TAG, "newpath:" + newpath);
                    if (tools.saveBitmap2file(bitmap, newpath)) {
                        savedFiles.add(new File(newpath));
                        newImage = new commentImages();
                        newImage.setPath(newpath);
                        // Only the first image of a batch picked into an empty grid becomes the
                        // main image.
                        if (i == 0 && imgPosition == 0) {
                            newImage.setIsmainimg(true);
                        } else {
                            newImage.setIsmainimg(false);
                        }
                        mAdapter.getList().add(newImage);
                        Log.i(TAG, "path:" + newpath);
                        imagesList = mAdapter.getList();
                    } else {
                        commentImages images = new commentImages();
                        images.setPath(path.get(i));
                        if (i == 0 && imgPosition == 0) {
                            images.setIsmainimg(true);
                        } else {
                            images.setIsmainimg(false);
                        }
                        mAdapter.getList().add(images);
                        Log.i(TAG, "path:" + path.get(i));
                        imagesList = mAdapter.getList();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    commentImages images = new commentImages();
                    images.setPath(path.get(i));
                    if (i == 0 && imgPosition == 0) {
                        images.setIsmainimg(true);
                    } else {
                        images.setIsmainimg(false);
                    }
                    mAdapter.getList().add(images);
                    Log.i(TAG, "path:" + path.get(i));
                    imagesList = mAdapter.getList();
                }
            }
            // The grid is redrawn once after the whole batch rather than per image.
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mAdapter);
            Log.i(TAG, "imagesList:" + imagesList.size());
            Log.i(TAG, "mAdapter.getList():" + mAdapter.getList().size());
        }
    }


    /**
     * 状态保存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the current fields, cleaned of their decorations, into products together with the
        // kept ids. It stores the product as a JSON string under "product" and the image list
        // under "imglist"; onRestoreInstanceState reads both keys back.
        super.onSaveInstanceState(outState);
        String title = tv_productName.getText().toString();
        String description = tv_productDescription.getText().toString();
        String originalPrice = tv_productOriginalPrice.getText().toString().replace("￥", "").replace("/天", "");
        String pledgePrice = tv_productPledgePrice.getText().toString().replace("￥", "").replace("/天", "");
        String rentPrice = tv_productRentPrice.getText().toString().replace("￥", "").replace("/天", "");
        String minRentDay = tv_productMinRentDay.getText().toString().replace("￥", "").replace("/天", "");
        String categoryName = tv_productCategoryName.getText().toString();
        // Stores only the shopping centre name, kept from the picker or the loaded product rather
        // than the label, so province and district come back empty on restore.
        String  shoppingCenterName =  ShoppingCenter;
        String Address = tv_Address.getText().toString();

        if (products == null) {
            products = new Products();
            Log.i("TAGAddproducts","getShoppingCenterId961:"+products.getShoppingCenterId());
        }
        products.setShoppingCenterId(ShoppingCenterId);
        products.setCategoryId(CategoryId);
        if (type.equals("add")) {
            products.setCode("");
            products.setProductId("");
        }
        products.setTitle(title);
        products.setDescription(description);
        products.setOriginalPrice(originalPrice);
        products.setPledgePrice(pledgePrice);
        products.setRentPrice(rentPrice);
        // A blank minimum is skipped, so parseInt never sees an empty string and the previous
        // value stays.
        if(!minRentDay.equals("")) {
            products.setMinRentDay(Integer.parseInt(minRentDay));
        }
        products.setCategoryName(categoryName);
        products.setShoppingCenter(shoppingCenterName);
        products.setAddress(Address);
        outState.putString("product", JSON.toJSONString(products));
        // The list goes in as is. Restoring reads it back from the same key.
        outState.putSerializable("imglist", (Serializable) imagesList);

    }

    /**
     * 状态还原
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        // Images are added only when the adapter is still empty, so nothing already shown is added
        // twice. The product is then parsed back, and its ids and centre name are copied into the
        // fields that the next save will read.
        super.onRestoreInstanceState(savedState);
        imagesList = (List<commentImages>) savedState.getSerializable("imglist");
        if (mAdapter.getList().size() == 0) {
            mAdapter.getList().addAll(imagesList);
        }
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);

        String productStr = savedState.getString("product");
        products = jsonUtil.getObject(productStr, Products.class);
        CategoryId = products.getCategoryId();
        ShoppingCenterId = products.getShoppingCenterId();
        ShoppingCenter = products.getShoppingCenter();
        tv_productName.setText(products.getTitle());
        tv_productDescription.setText(products.getDescription());
        tv_productOriginalPrice.setText(products.getOriginalPrice());
        tv_productPledgePrice.setText(products.getPledgePrice());
        tv_productRentPrice.setText(products.getRentPrice());
        // The int becomes text, so a missing minimum shows as "0".
        tv_productMinRentDay.setText("" + products.getMinRentDay());
        tv_productCategoryName.setText(products.getCategoryName());
        // The label shows the stored centre name only.
        tv_productShoppingCenter.setText(products.getShoppingCenter());
        tv_Address.setText(products.getAddress());
        if (products.getSelfCarrier() == 0) {
            btn_productSelfCarrier.setToggleOff();
        } else {
            btn_productSelfCarrier.setToggleOn();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In add mode, back offers the same draft dialog as the title-bar back area and stores the
        // same JSON under type "addproduct". The key event is consumed. Edit mode and other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type.equals("add")) {
                String msg="是否保存本次编辑信息?";

                new EaseAlertDialog(activity, null, msg,null,new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            String title = tv_productName.getText().toString();
                            String description = tv_productDescription.getText().toString();
                            String originalPrice = tv_productOriginalPrice.getText().toString().replace("￥", "").replace("/天", "");
                            String pledgePrice = tv_productPledgePrice.getText().toString().replace("￥", "").replace("/天", "");
                            String rentPrice = tv_productRentPrice.getText().toString().replace("￥", "").replace("/天", "");
                            String minRentDay = tv_productMinRentDay.getText().toString().replace("￥", "").replace("/天", "");
                            String categoryName = tv_productCategoryName.getText().toString();
                            String ShoppingCenter = tv_productShoppingCenter.getText().toString();
                            String Address = tv_Address.getText().toString();

                            if (products == null) {
                                products = new Products();
                                Log.i("TAGAddproducts","getShoppingCenterId1032:"+products.getShoppingCenterId());
                            }
                            products.setCode("");
                            products.setProductId("");
                            products.setTitle(title);
                            products.setDescription(description);
                            if (originalPrice.length() > 0) {
                                products.setOriginalPrice(originalPrice);
                            }
                            if (pledgePrice.length() > 0) {
                                products.setPledgePrice(pledgePrice);
                            }
                            if (rentPrice.length() > 0) {
                                products.setRentPrice(rentPrice);
                            }
                            if (minRentDay.length() > 0) {
                                products.setMinRentDay(Integer.parseInt(minRentDay));
                            }
                            if (Address.length() > 0) {
                                products.setAddress(Address);
                            }
                            if (categoryName.length() == 0) {
                                products.setCategoryId("");
                                products.setCategoryName("");
                            }
                            if (ShoppingCenter.length() == 0) {
                                products.setShoppingCenterId("");
                                products.setProvinceName("");
                                products.setCityName("");
                                products.setDistrict("");
                                products.setShoppingCenter("");
                            }
                            products.setPlatformExpress(1);
                            String data = JSON.toJSONString(products);
                            Constant constant = new Constant();
                            constant.setType("addproduct");
                            constant.setData(data);
                            constant.save();
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, true).show();
                // the dialog decides whether to finish
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the static product with an empty one, so the next screen does not start with
        // this form's data.
        products=new Products();
    }

    /**
     * Grid layout manager that can size the grid to hold every row: height is item height times
     * rows, plus top and bottom padding.
     */
    public class PhotoLayoutManage extends GridLayoutManager {

        public PhotoLayoutManage(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            try {
                // With no adapter or no known item height, normal measuring is used.
                if (mAdapter == null || mAdapter.getItemHeight() <= 0) {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                    return;
                }
                int width = View.MeasureSpec.getSize(widthSpec);
                // Rounds the row count up, e.g. 6 items in 4 columns: 6 / 4 = 1, and 6 % 4 = 2
                // adds a row, giving 2.
                int row = mAdapter.getItemCount() / getSpanCount();
                if (mAdapter.getItemCount() % getSpanCount() > 0)
                    row++;
                int height = mAdapter.getItemHeight() * row + mRecyclerView.getPaddingBottom() + mRecyclerView.getPaddingTop();
                setMeasuredDimension(width, height);
                return;
            } catch (Exception e) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }
    }


}
