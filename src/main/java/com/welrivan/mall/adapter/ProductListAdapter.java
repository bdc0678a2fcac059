/*
 * Binds a list of Products into a RecyclerView using two row layouts plus an optional trailing
 * footer row. getItemViewType picks the layout for each position: a product whose getSelfSale() is
 * 1 uses the proprietary layout, any other value uses the user product layout, and the index equal
 * to data.size() becomes the footer when hasFooter is set. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from data.get(i), loading remote images through
 * the shared Universal Image Loader instance. Clicks and long clicks from every row go to the two
 * listeners given to the constructor, and each clickable view carries a position tag so those
 * listeners can tell rows and images apart. Callers switch the footer and its "load more" state
 * through setHasMoreData and setHasMoreDataAndFooter, which redraw the whole list.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.circleimageview.CircleImageView;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Holds one data list reference and two footer flags; every count and view-type decision reads
 * them, so a change to either must reach the RecyclerView through a notify call before it asks for
 * counts or binds rows.
 */
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  
  /**
   * View type codes sit just above Integer.MIN_VALUE so they cannot clash with 0, the value
   * RecyclerView.Adapter.getItemViewType returns by default.
   */
  private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
  private static final int TYPE_PRODUCT = Integer.MIN_VALUE + 2;
  private static final int TYPE_PROPRIETARY = Integer.MIN_VALUE + 3;



  /**
   * The caller's list, kept by reference and handed back by getList, so items the caller adds or
   * removes show up here directly once the adapter is notified.
   */
  private List<Products> data;
  // 长按事件的监听
  private View.OnLongClickListener onLongClickListener;
  private View view = null;
  private Context context;

  /**
   * Shared by row backgrounds, the seller info block and every product image; the tags set in
   * onBindViewHolder are what tell these sources apart.
   */
  private View.OnClickListener onClickListener;

  /**
   * Stores the arguments as given; data must not be null because getItemCount calls size() on it.
   * Both flags start false, so no footer row exists until setHasMoreDataAndFooter turns hasFooter
   * on.
   */
  public ProductListAdapter(Context context, List<Products> data,
      View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener)
  {
    super();
    this.data = data;
    this.onClickListener = onClickListener;
    this.onLongClickListener = onLongClickListener;
    this.context = context;
  }



  /**
   * 设置 footer
   */
  private boolean hasFooter = false;

  /**
   * 设置没有更多数据了
   */
  private boolean hasMoreData;


  /**
   * Maps each view type from getItemViewType to its layout, and any unknown type falls back to the
   * user product layout. Views are inflated with attachToRoot false because RecyclerView attaches
   * item views itself.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
   
    if (viewType == TYPE_FOOTER) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.footer_view, viewGroup, false);
      return new FooterViewHolder(view);
    }
    else if (viewType == TYPE_PRODUCT) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.item_product_view, viewGroup, false);
      return new ProdcutViewHolder(view);
    }
    else if (viewType == TYPE_PROPRIETARY) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.item_proprietary_view, viewGroup, false);
      return new ProprietaryViewHolder(view);
    }
    else {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.item_product_view, viewGroup, false);
      return new ProdcutViewHolder(view);
    }

  }

  /**
   * 返回数据总数，如果有 recyclerView 底部加载更多,就+1
   */
  @Override public int getItemCount() {
   
    int count = data.size();
    // With hasFooter true and 10 products this returns 11, and position 10 becomes the footer row.
    return hasFooter ? count + 1 : count;
  }



  /**
   * Number of real products, excluding the footer; getItemViewType compares positions against it
   * to find the footer index.
   */
  public int getBasicItemCount() {
    return data.size();
  }
  
  /**
   * 判断是否是最后一个 item 然后判断 type 来添加 footer
   */
  @Override public int getItemViewType(int position) {
    // The footer test comes first so data.get is never called with the footer index, which equals
    // data.size(). Example: with 5 products and the footer on, position 5 gives TYPE_FOOTER; a
    // product with getSelfSale() 1 gives TYPE_PROPRIETARY; 2, 0 or any other value falls through
    // to TYPE_PRODUCT, since the later test for 1 is only reached after the first one failed.
    return position == getBasicItemCount() && hasFooter ? TYPE_FOOTER
        : data.get(position).getSelfSale() == 1 ? TYPE_PROPRIETARY
            : data.get(position).getSelfSale() == 2 ? TYPE_PRODUCT
                : data.get(position).getSelfSale() == 1
                    ? super.getItemViewType(position) : TYPE_PRODUCT;
  }

  /**
   * Dispatches on the holder class made in onCreateViewHolder; a holder that is neither product
   * kind is treated as the footer. Each branch rewrites texts, images, tags and listeners because
   * a holder is reused for other positions as the list scrolls.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
  {
    
    // User product row: the background gets the String tag "bg_" + i, e.g. "bg_3", while user_info
    // gets the Integer tag i, so the shared click listener can tell a row click from a seller
    // click at the same position.
    if (viewHolder instanceof ProdcutViewHolder) {
      ((ProdcutViewHolder) viewHolder).rl_product_view.setTag("bg_"+i);
      ((ProdcutViewHolder) viewHolder).rl_product_view.setOnClickListener(onClickListener);
      ((ProdcutViewHolder) viewHolder).rl_product_view.setOnLongClickListener(onLongClickListener);
      ((ProdcutViewHolder) viewHolder).user_info.setTag(i);
      ((ProdcutViewHolder) viewHolder).user_info.setOnClickListener(onClickListener);
      // Avatar options show the default avatar while loading and on failure; RGB_565 decoding uses
      // two bytes per pixel instead of four, halving the memory of each cached bitmap.
      DisplayImageOptions options = new DisplayImageOptions.Builder()
          .showImageOnLoading(R.mipmap.user_default_avatar)   // 设置图片下载期间显示的图片
          .showImageOnFail(R.mipmap.user_default_avatar)     // 设置图片Uri为空或是错误的时候显示的图片
          .cacheInMemory(true)              // 设置下载的图片是否缓存在内存中
          .cacheOnDisk(true)                // 设置下载的图片是否缓存在SD卡中
          .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
          .build();
      ((ProdcutViewHolder) viewHolder).user_info.setTag(i);
      ((ProdcutViewHolder) viewHolder).user_info.setOnClickListener(onClickListener);
      // With an avatar URL the image loader fetches it into img_icon, using the memory and disk
      // caches set above.
      if (StringUtils.isNotEmpty(data.get(i).getShopUserTinyHeadPortrait()))
      {
        ImageLoader.getInstance().displayImage(data.get(i).getShopUserTinyHeadPortrait(),
            ((ProdcutViewHolder) viewHolder).img_icon, options);
      }
      else
      {
        // Without a URL, any load still pending for this reused ImageView is cancelled first, so
        // it cannot finish later and replace the default avatar set on the next line.
        ImageLoader.getInstance().cancelDisplayTask(((ProdcutViewHolder) viewHolder).img_icon);
        ((ProdcutViewHolder) viewHolder).img_icon
            .setImageResource(R.mipmap.user_default_avatar);
      }

      ((ProdcutViewHolder) viewHolder).tv_username.setText(StringUtils.getString(data.get(i).getShopUserNick()));

      // The gender icons are fetched on every bind. setCompoundDrawables draws a drawable with the
      // bounds it already has, so each icon is sized to its own minimum width and height before
      // use.
      Resources res = context.getResources();
      Drawable boy = res.getDrawable(R.mipmap.icon_boy);
      Drawable girl = res.getDrawable(R.mipmap.icon_girl);
// 这一步必须要做,否则不会显示.
      boy.setBounds(0, 0, boy.getMinimumWidth(), boy.getMinimumHeight());
      girl.setBounds(0, 0, girl.getMinimumWidth(), girl.getMinimumHeight());
      // getShopUserSex() equal to 1 shows the boy icon to the right of the name and every other
      // value the girl icon; an exception in this block is swallowed, and the name then keeps
      // whatever drawable it already had.
      try {
        if (data.get(i).getShopUserSex() == 1) {
          ((ProdcutViewHolder) viewHolder).tv_username.setCompoundDrawables(null, null, boy, null);
        } else {
          ((ProdcutViewHolder) viewHolder).tv_username.setCompoundDrawables(null, null, girl, null);
        }
      } catch (Exception e) {
      }
      // A prepared timeStr takes priority; only when it is null or empty is createTime turned into
      // a string and passed to tools.getStrTime1 for display.
      if (data.get(i).getTimeStr() == null || data.get(i).getTimeStr().equals("")) {
        // 时间
        ((ProdcutViewHolder) viewHolder).tv_time.setText(
            tools.getStrTime1(StringUtils.getString("" + data.get(i).getCreateTime())));
      }else {
        ((ProdcutViewHolder) viewHolder).tv_time
          .setText(StringUtils.getString(data.get(i).getTimeStr()));
      }
      ((ProdcutViewHolder) viewHolder).tv_pro_title.setText(StringUtils.getString(data.get(i).getTitle()));
      ((ProdcutViewHolder) viewHolder).tv_pro_nowprice.setText(StringUtils.getString(data.get(i).getRentPrice()));
      ((ProdcutViewHolder) viewHolder).tv_pro_price.setText(StringUtils.getString(data.get(i).getOriginalPrice()));

      // Collects the label for tv_pro_state; it stays empty for status codes outside 0 to 4 and 10
      // to 12.
      String status = "";
      // Every listed code except 1 paints the label grey #9b9b9b and shows deposit and minimum
      // rent as plain text. The default branch changes neither the background nor the deposit and
      // minimum-rent texts. In every branch getMinRentDay() is joined with the day suffix before
      // StringUtils.getString is applied, so a value of 3 reaches it as "3天".
      switch (data.get(i).getStatus()) {
        case 0: // 删除
          status = "删除";
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        // Only the available status paints the label #ff3757 and builds deposit and minimum rent
        // with Html.fromHtml, so the amounts appear in that colour; for minimum rent the closing
        // font tag is part of the string passed to StringUtils.getString.
        case 1: // 未出租
          status = "未出租";
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#ff3757"));
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText(Html.fromHtml("押金: <font color='#ff3757'>￥" + StringUtils.getString(data.get(i).getPledgePrice()) + "</font>"));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText(Html.fromHtml("起租: <font color='#ff3757'>" + StringUtils.getString(data.get(i).getMinRentDay() + "天</font>")));
          break;
        case 2: //下架
          status = "下架";
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 3: //出租中
          status = "出租中";
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 4: // 冻结
          status = "冻结";
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 10: // 申请托管中
          status = "申请托管中";
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 11: // 已托管
          status = "通过审核 已托管";
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 12: // 卖家申请收回中
          ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          status = "卖家申请收回中";
          ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        default:
          break;
      }
      ((ProdcutViewHolder) viewHolder).tv_pro_state.setText(status);
      ((ProdcutViewHolder) viewHolder).tv_pro_address.setText(StringUtils.getString(data.get(i).getCityName())+" "+StringUtils.getString(data.get(i).getDistrict())+" "+
      StringUtils.getString(data.get(i).getShoppingCenter()));

      // Grid image options round each bitmap's corners with a 5-pixel radius and show default_img
      // only on failure; unlike the avatar, no placeholder is set for loading.
      DisplayImageOptions options3 = new DisplayImageOptions.Builder()
        .showImageOnFail(R.mipmap.default_img)
          .cacheInMemory(true)              // 设置下载的图片是否缓存在内存中
          .cacheOnDisk(true)                // 设置下载的图片是否缓存在SD卡中
          .displayer(new RoundedBitmapDisplayer(5))  // 设置成圆角图片
          .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
          .build();

      ((ProdcutViewHolder) viewHolder).gridLayout.setTag("grid_" + i);
      // The grid is rebuilt on each bind: removeAllViews drops the images a reused holder added
      // for its previous position, which would otherwise stay in front of the new ones. A product
      // without images hides the grid instead.
      if (StringUtils.isNotEmpty(data.get(i).getProductImageList())) {
        ((ProdcutViewHolder) viewHolder).gridLayout.removeAllViews();
        ((ProdcutViewHolder) viewHolder).gridLayout.setRowCount(1);
        // One ImageView per image, all in a single row, so a product with 3 images adds 3 views.
        int column = data.get(i).getProductImageList().size();

        for (int j = 0; j < column; j++) {
          ImageView img = new ImageView(context);                    //初始化ImageView对象
          // Padding is 5 pixels left and top and 20 pixels right and bottom inside the 200 by 200
          // pixel view, which leaves a gap to the right of and below each image.
          img.setPadding(5, 5, 20, 20);
          img.setLayoutParams(new RelativeLayout.LayoutParams(200, 200));
          img.setId(R.id.image_release);                                //设置ImageView对象的id
          // All grid images share the id R.id.image_release so the shared listener can recognise
          // an image click by id, and the tag i + "-" + j, e.g. "3-1" for the second image of row
          // 3, says which image it was.
          img.setTag(i + "-" + j);
          img.setScaleType(ImageView.ScaleType.CENTER);             //设置ImageView对象显示图像的方式为按中心对齐
          ImageLoader.getInstance().displayImage(
              data.get(i).getProductImageList().get(j).getListImageUrl(),
              img, options3);  //给ImageView对象设置图像资源

          img.setOnClickListener(onClickListener);
          ((ProdcutViewHolder) viewHolder).gridLayout.addView(img);                 //添加该ImageView对象到GridLayout组件中
        }
        ((ProdcutViewHolder) viewHolder).gridLayout.setVisibility(View.VISIBLE);
      } else {
        ((ProdcutViewHolder) viewHolder).gridLayout.setVisibility(View.GONE);
      }
    }else if (viewHolder instanceof ProprietaryViewHolder){
      ((ProprietaryViewHolder) viewHolder).rl_product_view.setTag("bg_"+i);
      ((ProprietaryViewHolder) viewHolder).rl_product_view.setOnClickListener(onClickListener);
      ((ProprietaryViewHolder) viewHolder).rl_product_view.setOnLongClickListener(onLongClickListener);
      // Self-run product row: one title image with default_img shown both while loading and on
      // failure, instead of the user row's avatar, time and image grid.
      DisplayImageOptions options3 = new DisplayImageOptions.Builder()
          .showImageOnLoading(R.mipmap.default_img)   // 设置图片下载期间显示的图片
          .showImageOnFail(R.mipmap.default_img)     // 设置图片Uri为空或是错误的时候显示的图片
          .cacheInMemory(true)              // 设置下载的图片是否缓存在内存中
          .cacheOnDisk(true)                // 设置下载的图片是否缓存在SD卡中
          .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
          .build();
      // Unlike the avatar in the user row, the title image is always handed to the loader, with no
      // separate branch for an empty URL.
      ImageLoader.getInstance().displayImage(data.get(i).getTitleImage(), ((ProprietaryViewHolder) viewHolder).img_product_image, options3);
      ((ProprietaryViewHolder) viewHolder).tv_pro_title.setText(StringUtils.getString(data.get(i).getTitle()));
      ((ProprietaryViewHolder) viewHolder).tv_pro_nowprice.setText(StringUtils.getString(data.get(i).getRentPrice()));
      ((ProprietaryViewHolder) viewHolder).tv_pro_price.setText("原价:￥"+StringUtils.getString(data.get(i).getOriginalPrice()));

      // The status label and texts follow the same rules as the user product row; only the address
      // differs, built from province, city and district rather than city, district and shopping
      // centre.
      String status ="";
      switch (data.get(i).getStatus()) {
        case 0: // 删除
          status = "删除";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 1: // 未出租
          status = "未出租";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#ff3757"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText(Html.fromHtml("押金: <font color='#ff3757'>￥" + StringUtils.getString(data.get(i).getPledgePrice()) + "</font>"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText(Html.fromHtml("起租: <font color='#ff3757'>" + StringUtils.getString(data.get(i).getMinRentDay() + "天</font>")));
          break;
        case 2: //下架
          status = "下架";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 3: //出租中
          status = "出租中";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 4: // 冻结
          status = "冻结";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 10: // 申请托管中
          status = "申请托管中";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 11: // 已托管
          status = "通过审核 已托管";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        case 12: // 卖家申请收回中
          status = "卖家申请收回中";
          ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
          ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
          ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
          break;
        default:
          break;
      }
      ((ProprietaryViewHolder) viewHolder).tv_pro_state.setText(status);
      ((ProprietaryViewHolder) viewHolder).tv_pro_address.setText(StringUtils.getString(data.get(i).getProvinceName())+" "+StringUtils.getString(data.get(i).getCityName())+" "+StringUtils.getString(data.get(i).getDistrict()));

    }else {
     
      // hasMoreData true shows the progress image with "加载更多"; false hides it and shows "没有更多数据了".
      // The casts assume the holder came from the TYPE_FOOTER branch of onCreateViewHolder.
      if (hasMoreData) {
        ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.VISIBLE);
        ((FooterViewHolder) viewHolder).mTextView.setText("加载更多");
      } else {
        ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
        ((FooterViewHolder) viewHolder).mTextView.setText("没有更多数据了");
      }
    }
  }




  /**
   * 底部加载更多
   */
  class FooterViewHolder extends RecyclerView.ViewHolder {
    public ImageView mProgressView;
    public TextView mTextView;

    /**
     * Looks up the progress image and label once, so each bind reuses them without searching the
     * view tree.
     */
    public FooterViewHolder(View itemView) {
      super(itemView);
      mProgressView = (ImageView) itemView.findViewById(R.id.progress_view);
      mTextView = (TextView) itemView.findViewById(R.id.tv_content);
    }
  }

  /**
   * Returns the live list rather than a copy; a caller that adds or removes items must notify the
   * adapter afterwards so counts and rows stay in step.
   */
  public List<Products> getList() {
    return data;
  }
  
  

  /**
   * 设置新的 footer 来刷新界面
   */
  public void setHasMoreData(boolean hasMoreData) {
    // Redraws only on an actual change; notifyDataSetChanged rebinds every row, although only the
    // footer's text and progress visibility depend on this flag.
    if (this.hasMoreData != hasMoreData) {
      this.hasMoreData = hasMoreData;
      notifyDataSetChanged();
    }
  }

  public void setHasMoreDataAndFooter(boolean hasMoreData ,boolean hasFooter) {
    // A change to either flag triggers a full redraw; turning hasFooter on or off also changes
    // getItemCount by one, so the full notify keeps the row count and the bound rows consistent.
    if (this.hasMoreData != hasMoreData || this.hasFooter !=  hasFooter) {
      this.hasMoreData = hasMoreData;
      this.hasFooter = hasFooter;
      notifyDataSetChanged();
    }
  }

  /**
   *头部banner条
   */
  class HeaderViewHolder extends RecyclerView.ViewHolder{
    public ViewPager viewpager;
    public CircleIndicator indicator_default;
    /**
     * Holds a banner ViewPager and its CircleIndicator, looked up from banner_viewpager and
     * indicator_default in the given view.
     */
    public HeaderViewHolder(View view)
    {
      super(view);
      viewpager=(ViewPager) view.findViewById(R.id.banner_viewpager);
      indicator_default=(CircleIndicator) view.findViewById(R.id.indicator_default);
    }
  }

  /**
   * 用户商品布局的View
   */
  static class ProdcutViewHolder extends RecyclerView.ViewHolder {

    CircleImageView img_icon;
    TextView  tv_username, tv_time, tv_pro_title, tv_pro_nowprice,tv_pro_price, tv_pro_state, tv_pro_address,tv_pro_minRentDay ,tv_pro_pledgePrice;
    GridLayout gridLayout;
    RelativeLayout rl_product_view,user_info;
    /**
     * Finds each view of a user product row once by id; onBindViewHolder then refills them for
     * whichever position the holder is bound to.
     */
    public ProdcutViewHolder(View itemView) {
      super(itemView);
      img_icon = (CircleImageView) itemView.findViewById(R.id.img_icon);
      tv_username = (TextView) itemView.findViewById(R.id.tv_username);
      tv_time = (TextView) itemView.findViewById(R.id.tv_time);
      tv_pro_nowprice = (TextView) itemView.findViewById(R.id.tv_pro_nowprice);
      tv_pro_price = (TextView) itemView.findViewById(R.id.tv_pro_price);
      tv_pro_title = (TextView) itemView.findViewById(R.id.tv_pro_title);
      tv_pro_state = (TextView) itemView.findViewById(R.id.tv_pro_state);
      tv_pro_address = (TextView) itemView.findViewById(R.id.tv_pro_address);
      gridLayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
      rl_product_view = (RelativeLayout) itemView.findViewById(R.id.rl_product_view);
      user_info = (RelativeLayout) itemView.findViewById(R.id.user_info);
      tv_pro_pledgePrice = (TextView) itemView.findViewById(R.id.tv_pro_pledgePrice);
      tv_pro_minRentDay = (TextView) itemView.findViewById(R.id.tv_pro_minRentDay);
    }
  }

  /**
   * 自营布局的View
   */
  static class ProprietaryViewHolder extends RecyclerView.ViewHolder{

    TextView tv_pro_title,tv_pro_nowprice ,tv_pro_price,tv_pro_state,tv_pro_address,tv_pro_pledgePrice,tv_pro_minRentDay;
    ImageView img_product_image;
    RelativeLayout rl_product_view;

    /**
     * Finds the views of a self-run row once by id; this layout has no avatar, time or image grid,
     * only the single img_product_image.
     */
    public ProprietaryViewHolder(View itemView) {
      super(itemView);
      tv_pro_nowprice = (TextView) itemView.findViewById(R.id.tv_pro_nowprice);
      tv_pro_price = (TextView) itemView.findViewById(R.id.tv_pro_price);
      tv_pro_title = (TextView) itemView.findViewById(R.id.tv_pro_title);
      tv_pro_state = (TextView) itemView.findViewById(R.id.tv_pro_state);
      tv_pro_address = (TextView) itemView.findViewById(R.id.tv_pro_address);
      rl_product_view = (RelativeLayout) itemView.findViewById(R.id.rl_product_view);
      img_product_image = (ImageView) itemView.findViewById(R.id.img_product_image);
      tv_pro_pledgePrice = (TextView) itemView.findViewById(R.id.tv_pro_pledgePrice);
      tv_pro_minRentDay = (TextView) itemView.findViewById(R.id.tv_pro_minRentDay);
    }
  }
}
