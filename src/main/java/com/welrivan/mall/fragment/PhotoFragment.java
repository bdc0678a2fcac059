/*
 * Shows a swipeable full-screen preview of images passed in the fragment arguments, and lets the
 * user delete pictures or pick the main one. onCreateView reads the arguments and wires the
 * buttons. initData builds one ImageView per entry into the views list that backs the pager
 * adapter, and onClick edits that list together with listObj. Deletions and main-image changes are
 * mirrored by index into the static adapter lists of AddProductActivity and AddFoundActivity, so
 * the pager order must match their list order. Tapping an image closes the host activity.
 */
package com.welrivan.mall.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.AddFoundActivity;
import com.welrivan.mall.activity.AddProductActivity;
import com.welrivan.mall.adapter.MPagerAdapter;
import com.welrivan.mall.entity.ProductImages;
import com.welrivan.mall.entity.commentImages;

import java.io.File;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * 显示图像预览
 * 
 */
public class PhotoFragment extends BaseFragment implements View.OnClickListener {
	private ViewPager photo_viewpager;
	/**
	 * Pages shown by the pager, kept in the same order as listObj because both are removed and
	 * reordered by the same index.
	 */
	private ArrayList<View> views = new ArrayList<View>(); // view数组
	private MPagerAdapter mAdapter;// 页卡适配器
	private CircleIndicator defaultIndicator;
	private ArrayList<commentImages> listObj;
	/**
	 * Page index to open first, taken from the arguments.
	 */
	private int position;
	/**
	 * Mode from the arguments: "browser" hides delete, "release" loads local files, and
	 * "release_main" mixes local and remote pictures and allows choosing the main image; any other
	 * value loads remote URLs.
	 */
	private String type = "";
	private ArrayList<ProductImages> productlist;
	private Button btn_setmain;

	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_photo, null); // 页卡视图
		photo_viewpager = (ViewPager) view.findViewById(R.id.photo_viewpager);
		mAdapter = new MPagerAdapter(views);
		photo_viewpager.setAdapter(mAdapter);
		defaultIndicator = (CircleIndicator) view.findViewById(R.id.indicator_default);
		btn_setmain = (Button) view.findViewById(R.id.btn_setmain);
		btn_setmain.setOnClickListener(this);
		// The arguments must hold a non-null "type" string, because it is compared with equals
		// below; listObj must also be set before initData runs.
		Bundle bundle = getArguments();
		type = bundle.getString("type");
		listObj = (ArrayList<commentImages>) bundle.getSerializable("imagesList");
		productlist = (ArrayList<ProductImages>) bundle.getSerializable("productimagesList");
		position = bundle.getInt("position");
		view.findViewById(R.id.img_delete).setOnClickListener(this);
		if (type.equals("browser")) {
			view.findViewById(R.id.img_delete).setVisibility(View.GONE);
		} else if (type.equals("release_main")) {
			btn_setmain.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	protected void initData() {
		// Clearing first keeps a repeated call from appending a second set of pages.
		views.clear();
		for (int i = 0; i < listObj.size(); i++) {
			ImageView image = new ImageView(getActivity());
			// Each view's id is its starting page index.
			image.setId(i);
			RelativeLayout.LayoutParams LP_FF = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(LP_FF);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_product_defult)
					.showImageOnFail(R.mipmap.icon_product_defult).cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			if (type.equals("release")) {
				Uri localUri = Uri.fromFile(new File(listObj.get(i).getPath()));
				ImageLoader.getInstance().displayImage(localUri.toString(), image, options);
			} else if (type.equals("release_main")) {
				// In release_main an empty local path means the picture exists only on the server,
				// so its URL is loaded; any other path is turned into a file URI.
				if(listObj.get(i).getPath().equals("")){//本地没有图片，从服务器上取
					ImageLoader.getInstance().displayImage(listObj.get(i).getUrl(), image, options, null, null);
				}else{
					Uri localUri = Uri.fromFile(new File(listObj.get(i).getPath()));
					ImageLoader.getInstance().displayImage(localUri.toString(), image, options);
				}
			} else {
				// These listeners do nothing, so loading and failure only show the placeholder set
				// in options.
				ImageLoader.getInstance().displayImage(listObj.get(i).getUrl(), image, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
							}
						});
			}
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			views.add(image);
		}
		// The adapter is notified before the indicator is bound and the page is selected, so both
		// see the full page count.
		mAdapter.notifyDataSetChanged();
		defaultIndicator.setViewPager(photo_viewpager);
		photo_viewpager.setCurrentItem(position);
		photo_viewpager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_delete:// 删除照片
			if (type.equals("release_main")) {
				// The pager index doubles as the index into listObj, views and the
				// AddProductActivity list, which only holds while all three are in the same order.
				int index = photo_viewpager.getCurrentItem();
				listObj.remove(index);
				views.remove(index);
				mAdapter.notifyDataSetChanged();
				// After a removal the pager steps back one page. For example, deleting page 2 of
				// three leaves two pages and shows page 1, while deleting page 0 keeps index 0,
				// which is now the former second picture.
				if (index != 0) {
					defaultIndicator.setViewPager(photo_viewpager);
					defaultIndicator.onPageSelected(index - 1);
					photo_viewpager.setCurrentItem(index - 1);
				} else {
					defaultIndicator.setViewPager(photo_viewpager);
					defaultIndicator.onPageSelected(index);
					photo_viewpager.setCurrentItem(index);
				}
				if (AddProductActivity.mAdapter != null) {
					// If the removed picture was the main one, the first remaining entry becomes
					// main so a main image still exists.
					boolean flag=false;
					if(AddProductActivity.mAdapter.getList().get(index).ismainimg()){
						flag=true;
					}
					AddProductActivity.mAdapter.getList().remove(index);
					if(flag&&AddProductActivity.mAdapter.getList().size()>0){
						AddProductActivity.mAdapter.getList().get(0).setIsmainimg(true);
					}
				}
				// With no pictures left the preview closes.
				if (listObj.size() == 0) {
					getActivity().finish();
				}
			break;
			}else{
				int index = photo_viewpager.getCurrentItem();
				listObj.remove(index);
				views.remove(index);
				mAdapter.notifyDataSetChanged();
				if (index != 0) {
					defaultIndicator.setViewPager(photo_viewpager);
					defaultIndicator.onPageSelected(index - 1);
					photo_viewpager.setCurrentItem(index - 1);
				} else {
					defaultIndicator.setViewPager(photo_viewpager);
					defaultIndicator.onPageSelected(index);
					photo_viewpager.setCurrentItem(index);
				}
				// Outside release_main the same index is removed from whichever of the two static
				// adapters exists.
				if (AddFoundActivity.mAdapter != null) {
					AddFoundActivity.mAdapter.getList().remove(index);
				}
				if (AddProductActivity.mAdapter != null) {
					AddProductActivity.mAdapter.getList().remove(index);
				}
				if (listObj.size() == 0) {
					getActivity().finish();
				}
				break;
			}
		case R.id.btn_setmain:
			if (type.equals("release_main")) {
				int index = photo_viewpager.getCurrentItem();
				ArrayList<commentImages>  commentImagesArrayList = new ArrayList<commentImages>();
				ArrayList<commentImages>  commentImagesArrayList_main = new ArrayList<commentImages>();
				// Rebuilds the AddProductActivity list with the chosen picture first and the rest
				// in their old order, clearing the main flag on the others; for example [A,B,C]
				// with index 2 becomes [C,A,B].
				for(int i=0;i<AddProductActivity.mAdapter.getList().size();i++){
					if(i!=index){
						AddProductActivity.mAdapter.getList().get(i).setIsmainimg(false);
						commentImagesArrayList.add(AddProductActivity.mAdapter.getList().get(i));
					}else{
						AddProductActivity.mAdapter.getList().get(i).setIsmainimg(true);
						commentImagesArrayList_main.add(AddProductActivity.mAdapter.getList().get(i));
					}
			  }
				AddProductActivity.mAdapter.getList().clear();
				AddProductActivity.mAdapter.getList().addAll(commentImagesArrayList_main);
				AddProductActivity.mAdapter.getList().addAll(commentImagesArrayList);
				// listObj and views are rotated the same way so the pages stay aligned with the
				// product list, then the pager jumps to the new first page.
				listObj.add(0, listObj.remove(index));
				views.add(0, views.remove(index));
				mAdapter.notifyDataSetChanged();
				photo_viewpager.setCurrentItem(0);
			}
			break;
		default:
			break;
		}
	}
}
