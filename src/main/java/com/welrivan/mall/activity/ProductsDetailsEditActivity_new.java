/*
 * Shows a seller's product detail screen, built from a product JSON passed in the intent, and lets
 * the user change its status, edit it or open its order history. onStart parses the "productobj"
 * extra into products, initview fills the text views and rebuilds the image grid, and buttons are
 * then hidden by status. Clicks go to updateStatus, which sends a new status through ProductsApi
 * and closes the screen on success, or start other activities. Choosing edit sets action so that
 * onResume refetches the product and redraws it through initview. The products field is the shared
 * state all of these steps read.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.SharePopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ProductsDetailsEditActivity_new extends BaseActivity implements View.OnClickListener {
	private String TAG = ProductsDetailsEditActivity_new.class.getPackage() + "." + ProductsDetailsEditActivity_new.class.getSimpleName();
	/**
	 * Null until onStart parses the intent; onClick, onResume and initview all dereference it, so
	 * they rely on onStart having run first, which the activity lifecycle ensures before onResume
	 * and clicks.
	 */
	private Products products;
	@InjectView(R.id.title_middle)TextView headerTitle;
	@InjectView(R.id.title_left_area)LinearLayout btn_back;
	@InjectView(R.id.title_right_btn)ImageView title_right_btn;
	@InjectView(R.id.title_right)TextView title_right;
	@InjectView(R.id.title_right_area)LinearLayout title_right_area;

	@InjectView(R.id.tv_pro_title)TextView tv_pro_title;
	@InjectView(R.id.tv_pro_price)TextView tv_pro_price;
	@InjectView(R.id.tv_pro_address)TextView tv_pro_address;
	@InjectView(R.id.tv_pro_describe)TextView tv_pro_describe;
	@InjectView(R.id.gridView)GridLayout gridView;

	@InjectView(R.id.btn_delete)Button btn_delete;
	@InjectView(R.id.btn_edits)Button btn_edits;
	@InjectView(R.id.btn_history)Button btn_history;
	@InjectView(R.id.btn_down)Button btn_down;
	//分享pop
	private SharePopupWindow mPopupWindowShare;
	/**
	 * Starts empty and is only ever set to "edit" by the edit button, never cleared here, so after
	 * one edit every later onResume triggers a refetch.
	 */
	private String action = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details_edit);
		// Must come after setContentView because injection looks the ids up in the inflated
		// layout, and before the listeners below, which would otherwise be set on null fields.
		ButterKnife.inject(this);
		headerTitle.setText("宝贝详情");
		btn_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_edits.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		btn_down.setOnClickListener(this);
	}

	private void initview(){
		tv_pro_title.setText(StringUtils.getString(products.getTitle()));
		tv_pro_price.setText("原价:"+StringUtils.getString(products.getOriginalPrice()));
		tv_pro_address.setText(StringUtils.getString(products.getProvinceName())+StringUtils.getString(products.getCityName())+
				StringUtils.getString(products.getDistrict())+StringUtils.getString(products.getShoppingCenter()));
		tv_pro_describe.setText(StringUtils.getString(products.getDescription()));

		//预先设置默认图片和配置
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.showImageOnFail(R.mipmap.default_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A "files" extra takes priority over the product's own image list, even after a refetch
		// in getProductInfo, because the intent is checked first on every call.
		if (getIntent().getSerializableExtra("files")!=null){
			List<File> files=(List<File>) getIntent().getSerializableExtra("files");
			List<String> imagesUrls= (List<String>)getIntent().getSerializableExtra("imagesUrls");
			// initview runs on every onStart and again after each refetch, so the old image views
			// are removed first to keep images from piling up.
			gridView.removeAllViews();
			gridView.setColumnCount(1);
			//动态设置图片列表
			int size = files.size();
			// Remote URLs are added before local files, and the tag restarts at 0 in each loop;
			// for example two URLs and three files give views tagged 0, 1, 0, 1, 2.
			for(int i=0;i<imagesUrls.size();i++){
				ImageView imageView = new ImageView(this);
				imageView.setId(R.id.image_release);
				imageView.setTag(i);
				imageView.setPadding(5, 5, 5, 5);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ImageLoader.getInstance().displayImage(imagesUrls.get(i), imageView, options1);
				imageView.setOnClickListener(this);
				gridView.addView(imageView);
			}
			for(int i=0;i<size;i++){
				ImageView imageView = new ImageView(this);
				imageView.setId(R.id.image_release);
				imageView.setTag(i);
				imageView.setPadding(5, 5, 5, 5);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Uri.fromFile yields a file URI string, which lets the same ImageLoader call load
				// a local file the same way as a remote URL.
				Uri imageUri = Uri.fromFile(files.get(i));
				ImageLoader.getInstance().displayImage(imageUri.toString(), imageView, options1);
				imageView.setOnClickListener(this);
				gridView.addView(imageView);
			}
			gridView.setVisibility(View.VISIBLE);
		}else if(StringUtils.isNotEmpty(products.getProductImageList())){
			gridView.removeAllViews();
			gridView.setColumnCount(1);
			//动态设置图片列表
			int size = products.getProductImageList().size();
			for(int i=0;i<size;i++){
				ImageView imageView = new ImageView(this);
				imageView.setId(R.id.image_release);
				imageView.setTag(i);
				imageView.setPadding(5, 5, 5, 5);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ImageLoader.getInstance().displayImage(products.getProductImageList().get(i).getListImageUrl(), imageView, options1);
				imageView.setOnClickListener(this);
				gridView.addView(imageView);
			}
			gridView.setVisibility(View.VISIBLE);
		}else{
			gridView.setVisibility(View.GONE);
		}
		// The title_right_area listener is set only here, so the onClick case that sends status 1
		// can only be reached for a product whose status is 2.
		if (products.getStatus()==2){
			title_right.setText("上架");
			title_right_area.setOnClickListener(this);
		}
	}
	protected void onStart() {
		super.onStart();
		// The extra is parsed again on every onStart, so returning to the screen replaces a
		// refetched copy with the intent's copy until onResume fetches again.
		String productobj = getIntent().getStringExtra("productobj");
		products = jsonUtil.getObject(productobj, Products.class);
		initview();
		// Visibility by status: 0 or 2 keeps delete and edit, 1 keeps edit and down, and any other
		// value leaves only history. Views are only hidden, never shown again.
		if (products.getStatus()==2||products.getStatus()==0){
			btn_down.setVisibility(View.GONE);
		}else if(products.getStatus()==1){
			btn_delete.setVisibility(View.GONE);
		}else{
			btn_delete.setVisibility(View.GONE);
			btn_down.setVisibility(View.GONE);
			btn_edits.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_delete:
				// Status codes sent by the buttons: -1 for delete, 1 from the title area, 2 for
				// the down button.
				updateStatus(products.getProductId(),-1);
				break;
			case R.id.title_left_area:
				finish();
				break;
			case R.id.title_right_area:
				updateStatus(products.getProductId(),1);
				break;
			case R.id.btn_down:
				updateStatus(products.getProductId(),2);
				break;
			case R.id.btn_edits:
				// Set before leaving so that onResume, on return from AddProductActivity, reloads
				// the possibly edited product.
				action ="edit";
				startActivity(new Intent(activity,AddProductActivity.class)
						.putExtra("productId", products.getProductId())
						.putExtra("productCode", products.getCode()));
				break;
			case R.id.btn_history:
				startActivity(new Intent(activity,BaseSwipeBackActivity.class).putExtra("tagFalg","orderHistory")
				.putExtra("productCode",products.getCode()));
				break;
		}

	}
	/**
	 * Sends the status change for one product; a response code of "1" shows a toast and finishes
	 * the screen, while any other code shows the server's message and keeps the screen open.
	 */
	private void updateStatus(String productId,int status){
		ProductsApi productsApi=new ProductsApi();
		try {
			productsApi.updateStatus(this, productId,status, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if(response.getCode().equals("1")){
						toastUtil.showMessage(ProductsDetailsEditActivity_new.this,"编辑成功");
						finish();
					}else{
						toastUtil.showMessage(ProductsDetailsEditActivity_new.this,response.getMsg());
					}
				}

				@Override
				public void requestError(VolleyError e) {
					toastUtil.showMessage(ProductsDetailsEditActivity_new.this,ProductsDetailsEditActivity_new.this.getResources().getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			// Reached only when the call itself throws before a listener callback; network
			// failures arrive through requestError instead.
			e.printStackTrace();
			toastUtil.showMessage(this,getResources().getString(R.string.errormsg1));
		}
	}
	private void getProductInfo(final String productId, String productCode){
		ProductsApi productsApi=new ProductsApi();
		try {
			productsApi.getProductInfoFromEditById(this, productId,productCode, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if(response.getCode().equals("1")){
						// The "datas" payload is parsed into a map, and its "product" entry is
						// converted back to a string and parsed again as Products, replacing the
						// shared field.
						HashMap<String, Object> resultmap=jsonUtil.getMapForJson(response.getDatas());
						products=jsonUtil.getObject(resultmap.get("product").toString(),Products.class);
						initview();
					}else{
						toastUtil.showMessage(ProductsDetailsEditActivity_new.this, response.getMsg());
					}
				}

				@Override
				public void requestError(VolleyError e) {
					toastUtil.showMessage(ProductsDetailsEditActivity_new.this,ProductsDetailsEditActivity_new.this.getResources().getString(R.string.errormsg));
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
		if (action.equals("edit")){
			// Runs after onStart has reparsed the intent, so the fetched product overwrites that
			// copy when the response arrives.
			getProductInfo(products.getProductId(),products.getCode());
		}
	}
}
