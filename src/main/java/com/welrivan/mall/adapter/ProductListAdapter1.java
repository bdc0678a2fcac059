/*
 * Feeds a RecyclerView with a banner row at position 0, then one row per Products item, then an
 * optional footer row. getItemViewType picks each row's kind: banner at 0, footer just past the
 * last item when hasFooter is set, and otherwise the item's getSelfSale value (1 gives the
 * proprietary layout, any other value the product layout). onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder shifts the position down by one to index the list. It
 * fills text, status colours and images, and attaches the shared click and long-click listeners,
 * tagging views so the listener can tell rows and images apart. The banner row hosts a ViewPager
 * fed by the adapter and height from setbannerData, with the chosen page kept in index; the footer
 * text follows hasMoreData.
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
import android.util.Log;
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
import com.welrivan.mall.entity.Banner;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.widget.circleimageview.CircleImageView;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The adapter keeps the caller's list reference rather than a copy, so any change to that list
 * must be followed by a notify call before the RecyclerView sees it.
 */
public class ProductListAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * One listener is shared by every row, avatar block and thumbnail; the tags set in
     * onBindViewHolder are what separate the clicked targets.
     */
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private List<Banner> bannerList;
    private List<Products> data;
    private ViewPager.OnPageChangeListener onPageChangeListener;// viewPager切换监听器
    /**
     * Pager adapter for the banner row, given by the second constructor or by setbannerData and
     * attached to the ViewPager each time the banner row binds.
     */
    private MPagerAdapter topadapter;
    /**
     * Latest banner holder that was bound, used by setSelectBanner to move the pager directly; it
     * stays null until the banner row binds once.
     */
    private HeaderViewHolder headerViewHolder;

    /**
     * Height in pixels applied to the banner ViewPager at bind time; it stays 0 until
     * setbannerData provides a value.
     */
    private int bannerH = 0;
    /**
     * Current banner page, updated by page selections and by setSelectBanner, and restored on each
     * banner rebind so a refreshed list keeps showing the same page.
     */
    private int index = 0;
    private View view = null;

    /**
     * Leaves the pager adapter null; the banner row is still counted and inflated, so
     * setbannerData should supply an adapter before the pager needs pages.
     */
    public ProductListAdapter1(Context context, List<Products> data, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.context = context;
    }

    /**
     * Same as the first constructor but with the banner pager adapter ready from the start.
     */
    public ProductListAdapter1(Context context, List<Products> data, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, ViewPager.OnPageChangeListener onPageChangeListener, MPagerAdapter topadapter) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.context = context;
        this.onPageChangeListener = onPageChangeListener;
        this.topadapter = topadapter;
    }

    /**
     * The view type i is one of the TYPE_ constants returned by getItemViewType; any other value
     * falls back to the product layout. Each layout is inflated with attachToRoot false because
     * the RecyclerView attaches item views itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        if (i == TYPE_FOOTER) {// 设置底部
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);
            holder = new FooterViewHolder(view);
        } else if (i == TYPE_PRODUCT) {// 设置不同的bodyView
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_view, viewGroup, false);
            holder = new ProdcutViewHolder(view);
        } else if (i == TYPE_BANNER) {// 设置头部

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_layout, viewGroup, false);
            holder = new HeaderViewHolder(view);
        } else if (i == TYPE_PROPRIETARY) {// 设置不同的bodyView
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_proprietary_view, viewGroup, false);
            holder = new ProprietaryViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_view, viewGroup, false);
            holder = new ProdcutViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {

        // Total rows are the data size, plus 1 when the footer is on, plus 1 for the banner row at
        // position 0. For example, 10 products with the footer on give 12 rows.
        return data.size() + (hasFooter ? 1 : 0) + 1;
    }

    /**
     * 显示数据项的数量(不包括footer和header)
     */
    public int getBasicItemCount() {
        // Counts only list items; getItemViewType adds one to it to find the footer position.
        return data.size();
    }

    // 底部view的类型
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    // 商品view的类型
    private static final int TYPE_PRODUCT = Integer.MIN_VALUE + 2;
    // 自营view的类型
    private static final int TYPE_PROPRIETARY = Integer.MIN_VALUE + 3;
    // banner的类型
    private static final int TYPE_BANNER = Integer.MIN_VALUE + 4;

    /**
     * Position 0 is always the banner, so list index is position minus 1. Example with 3 products
     * and the footer on: 0 is banner, 1 to 3 follow the selfSale of items 0 to 2, and 4 is the
     * footer. With the footer off the count is 4 and position 4 is never asked for.
     */
    @Override
    public int getItemViewType(int position) {
        // Overwritten by every reachable branch below.
        int type = 0;
        if (0 == position)
            type = TYPE_BANNER;// 头部
        else if (position == getBasicItemCount() + 1 && hasFooter) // 如果需要设置footerView修改这里的中间条件
        {
            // This check must come before the list lookups, because position size+1 would read one
            // past the end of the list.
            type = TYPE_FOOTER;
        } else if (data.get(position - 1).getSelfSale() == 1) {
            // selfSale 1 selects the proprietary layout.
            type = TYPE_PROPRIETARY;// 自营
        } else if (data.get(position - 1).getSelfSale() == 2) {
            type = TYPE_PRODUCT;//商品
        } else if (data.get(position - 1).getSelfSale() != 1) {
            // Any selfSale value other than 1 ends here or in the branch above, so both map to the
            // product layout.
            type = TYPE_PRODUCT;
        } else
            type = super.getItemViewType(position);
        // The value is passed unchanged to onCreateViewHolder as its view type.
        return type;
    }

    /**
     * Branches on the holder class rather than the view type. Product and proprietary rows
     * subtract one from the position to index the list, while the banner and footer rows read
     * adapter state only.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ProdcutViewHolder) {
            // Adapter position 1 becomes list index 0, because position 0 is taken by the banner.
            i = i - 1;
            /*
             *商品--------
             */
            Log.i("TAGonBindViewHolder", "ProdcutViewHolder:" + i);
            ((ProdcutViewHolder) viewHolder).rl_product_view.setTag("bg_" + i);
            ((ProdcutViewHolder) viewHolder).rl_product_view.setOnClickListener(onClickListener);
            ((ProdcutViewHolder) viewHolder).rl_product_view.setOnLongClickListener(onLongClickListener);
            ((ProdcutViewHolder) viewHolder).user_info.setTag(i);
            ((ProdcutViewHolder) viewHolder).user_info.setOnClickListener(onClickListener);
            // The default avatar shows while loading and on failure; RGB_565 stores 2 bytes per
            // pixel instead of the 4 used by ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.user_default_avatar)
                    .showImageOnFail(R.mipmap.user_default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true) // 加载sd卡 --
                    // 不然一直联网
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ((ProdcutViewHolder) viewHolder).user_info.setTag(i);
            ((ProdcutViewHolder) viewHolder).user_info.setOnClickListener(onClickListener);
            // Holders are reused, so with no portrait URL the pending load for this ImageView is
            // cancelled first; otherwise a slower request from the previous row could replace the
            // default avatar.
            if (StringUtils.isNotEmpty(data.get(i).getShopUserTinyHeadPortrait()))
                ImageLoader.getInstance().displayImage(data.get(i).getShopUserTinyHeadPortrait(), ((ProdcutViewHolder) viewHolder).img_icon, options);
            else {
                ImageLoader.getInstance().cancelDisplayTask(((ProdcutViewHolder) viewHolder).img_icon);
                ((ProdcutViewHolder) viewHolder).img_icon.setImageResource(R.mipmap.user_default_avatar);
            }
            ((ProdcutViewHolder) viewHolder).tv_username.setText(StringUtils.getString(data.get(i).getShopUserNick()));

            // Drawables are resolved on every bind; setBounds is required because
            // setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the bounds
            // already set on the drawable.
            Resources res = context.getResources();
            Drawable boy = res.getDrawable(R.mipmap.icon_boy);
            Drawable girl = res.getDrawable(R.mipmap.icon_girl);
            boy.setBounds(0, 0, boy.getMinimumWidth(), boy.getMinimumHeight());
            girl.setBounds(0, 0, girl.getMinimumWidth(), girl.getMinimumHeight());
            // Sex value 1 shows the boy icon at the end of the name; every other value shows the
            // girl icon.
            try {
                if (data.get(i).getShopUserSex() == 1)
                    ((ProdcutViewHolder) viewHolder).tv_username.setCompoundDrawables(null, null, boy, null);
                else
                    ((ProdcutViewHolder) viewHolder).tv_username.setCompoundDrawables(null, null, girl, null);
            } catch (Exception e) {
            }

            ((ProdcutViewHolder) viewHolder).tv_time.setText(StringUtils.getString(data.get(i).getTimeStr()));
            ((ProdcutViewHolder) viewHolder).tv_pro_title.setText(StringUtils.getString(data.get(i).getTitle()));
            ((ProdcutViewHolder) viewHolder).tv_pro_nowprice.setText(StringUtils.getString(data.get(i).getRentPrice()));
            ((ProdcutViewHolder) viewHolder).tv_pro_price.setText(StringUtils.getString(data.get(i).getOriginalPrice()));

            // Codes not handled below, such as 5, leave status empty and do not touch the badge
            // colour or the deposit and minimum-rent text, so a reused holder keeps whatever its
            // last row set there.
            String status = "";
            // 状态 0删除 1快来抢 2下架 3抢光了 4冻结10申请托管中 11 通过审核 已托管 12申请收回中
            switch (data.get(i).getStatus()) {
                // Grey badge and plain text are used for every status except 1.
                case 0:
                    status = "删除";
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                // Status 1 is the only case with the #ff3757 badge, and the same colour is applied
                // to the amounts through font tags. Because 天 is appended to getMinRentDay()
                // before StringUtils.getString, the day suffix sits inside the coloured span.
                case 1:
                    status = "快来抢";
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#ff3757"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText(Html.fromHtml("押金: <font color='#ff3757'>￥" + StringUtils.getString(data.get(i).getPledgePrice()) + "</font>"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText(Html.fromHtml("起租: <font color='#ff3757'>" + StringUtils.getString(data.get(i).getMinRentDay() + "天</font>")));
                    break;
                case 2:
                    status = "下架";
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 3:
                    status = "抢光了";
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 4:
                    status = "冻结";
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 10:
                    status = "申请托管中";
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 11:
                    status = "通过审核 已托管";
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                // Same grey styling as the other inactive states; setting the colour before the
                // label has no effect on the result.
                case 12:
                    ((ProdcutViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    status = "卖家申请收回中";
                    ((ProdcutViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProdcutViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
            }
            ((ProdcutViewHolder) viewHolder).tv_pro_state.setText(status);
            ((ProdcutViewHolder) viewHolder).tv_pro_address.setText(StringUtils.getString(data.get(i).getCityName()) + " " + StringUtils.getString(data.get(i).getDistrict()) + " "
                    + StringUtils.getString(data.get(i).getShoppingCenter()));

            // -----imageview-----
            DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.default_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true) // 加载sd卡 -- 不然一直联网
                    .displayer(new RoundedBitmapDisplayer(5)).bitmapConfig(Bitmap.Config.RGB_565).build();

            ((ProdcutViewHolder) viewHolder).gridLayout.setTag("grid_" + i);
            // The grid is emptied and rebuilt on every bind, because a reused holder would
            // otherwise keep the previous row's thumbnails added to the same GridLayout.
            if (StringUtils.isNotEmpty(data.get(i).getProductImageList())) {

                ((ProdcutViewHolder) viewHolder).gridLayout.removeAllViews();
                ((ProdcutViewHolder) viewHolder).gridLayout.setRowCount(1);
                // One thumbnail is created for each entry in the image list, so the grid's child
                // count always equals this size after the loop.
                int img_count = data.get(i).getProductImageList().size();

                // Thumbnail views are created fresh each bind instead of being reused.
                for (int j = 0; j < img_count; j++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(5, 5, 20, 20);
                    // Fixed 200 by 200 pixel size, with uneven padding that leaves more space on
                    // the right and bottom edges.
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(200, 200));
                    // Every thumbnail shares one id, and its tag i-j names the item and image. For
                    // example, tag 2-0 is the first image of list item 2, which is adapter
                    // position 3.
                    imageView.setId(R.id.image_release);
                    imageView.setTag(i + "-" + j);// item下imageview设置tag
                    imageView.setScaleType(ImageView.ScaleType.CENTER);

                    // Uses options1: no loading placeholder, default_img on failure, and corners
                    // rounded with radius 5.
                    ImageLoader.getInstance().displayImage(data.get(i).getProductImageList().get(j).getListImageUrl(), imageView, options1);
                    imageView.setOnClickListener(onClickListener);
                    ((ProdcutViewHolder) viewHolder).gridLayout.addView(imageView);
                }
                ((ProdcutViewHolder) viewHolder).gridLayout.setVisibility(View.VISIBLE);
            } else {
                ((ProdcutViewHolder) viewHolder).gridLayout.setVisibility(View.GONE);
            }


        } else if (viewHolder instanceof ProprietaryViewHolder) {
            /*
             *自营--------
             */
            i = i - 1;
            // i has already been shifted to the list index, matching the product branch.
            Log.i("TAGonBindViewHolder", "ProprietaryViewHolder:" + i);

            ((ProprietaryViewHolder) viewHolder).rl_product_view.setTag("bg_" + i);
            ((ProprietaryViewHolder) viewHolder).rl_product_view.setOnClickListener(onClickListener);
            ((ProprietaryViewHolder) viewHolder).rl_product_view.setOnLongClickListener(onLongClickListener);
            // Product image placeholder for loading and failure; this holder has no avatar or user
            // block, so only rl_product_view gets listeners.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.default_img)
                    .showImageOnFail(R.mipmap.default_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true) // 加载sd卡 --
                    // 不然一直联网
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // Loaded without an empty check, unlike the avatar in the product branch.
            ImageLoader.getInstance().displayImage(data.get(i).getTitleImage(), ((ProprietaryViewHolder) viewHolder).img_product_image, options);
            ((ProprietaryViewHolder) viewHolder).tv_pro_title.setText(StringUtils.getString(data.get(i).getTitle()));
            ((ProprietaryViewHolder) viewHolder).tv_pro_nowprice.setText(StringUtils.getString(data.get(i).getRentPrice()));
            ((ProprietaryViewHolder) viewHolder).tv_pro_price.setText("原价:￥" + StringUtils.getString(data.get(i).getOriginalPrice()));

            // Codes 1 and 3 get different labels than on product rows, and unhandled codes behave
            // as they do in the product branch.
            String status = "";
            // 0删除 1未出租 2下架 3出租中 4冻结10申请托管中 11通过审核 已托管 12申请收回中
            switch (data.get(i).getStatus()) {
                case 0:
                    status = "删除";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 1:
                    // As with product rows, only status 1 gets the #ff3757 badge and coloured
                    // amounts.
                    status = "未出租";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#ff3757"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText(Html.fromHtml("押金: <font color='#ff3757'>￥" + StringUtils.getString(data.get(i).getPledgePrice()) + "</font>"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText(Html.fromHtml("起租: <font color='#ff3757'>" + StringUtils.getString(data.get(i).getMinRentDay() + "天</font>")));
                    break;
                case 2:
                    status = "下架";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 3:
                    // Code 3 has its own label here and uses the same grey styling as the other
                    // inactive states.
                    status = "出租中";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 4:
                    status = "冻结";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 10:
                    status = "申请托管中";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 11:
                    status = "通过审核 已托管";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
                case 12:
                    status = "卖家申请收回中";
                    ((ProprietaryViewHolder) viewHolder).tv_pro_state.setBackgroundColor(Color.parseColor("#9b9b9b"));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_pledgePrice.setText("押金: ￥" + StringUtils.getString(data.get(i).getPledgePrice()));
                    ((ProprietaryViewHolder) viewHolder).tv_pro_minRentDay.setText("起租: " + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
                    break;
            }
            ((ProprietaryViewHolder) viewHolder).tv_pro_state.setText(status);
            ((ProprietaryViewHolder) viewHolder).tv_pro_address.setText(StringUtils.getString(data.get(i).getProvinceName()) + " " + StringUtils.getString(data.get(i).getCityName()) + " "
                    + StringUtils.getString(data.get(i).getDistrict()));
        } else
            // 头部的banner图
            if (viewHolder instanceof HeaderViewHolder) {
                // Stored so setSelectBanner can reach the live pager; a later banner bind replaces
                // it.
                headerViewHolder = (HeaderViewHolder) viewHolder;
                ((HeaderViewHolder) viewHolder).viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Records the page in index so a later rebind of the banner row reopens the
                    // same page.
                    @Override
                    public void onPageSelected(int position) {
                        ((HeaderViewHolder) viewHolder).viewpager.setCurrentItem(position);
                        // Written through the outer instance because the anonymous listener's own
                        // scope has no index field.
                        ProductListAdapter1.this.index = position;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                ((HeaderViewHolder) viewHolder).viewpager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerH));

                ((HeaderViewHolder) viewHolder).viewpager.setAdapter(topadapter);
                ((HeaderViewHolder) viewHolder).indicator_default.setViewPager(((HeaderViewHolder) viewHolder).viewpager);
                ((HeaderViewHolder) viewHolder).viewpager.setCurrentItem(index);
                // The layout height comes from bannerH and the current page from index, so both
                // must be set before this bind to take effect.
                Log.i("TAG-viewpager", "viewHolder instanceof HeaderViewHolder");

            } else if (hasMoreData) {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).mTextView.setText("加载更多");
            } else {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
                ((FooterViewHolder) viewHolder).mTextView.setText("没有更多数据了");
            }
    }

    /**
     * Returns the same list the adapter reads, so edits through it show up after the next notify
     * call.
     */
    public List<Products> getList() {
        return data;
    }

    /**
     * Refreshes only when the flag actually changes; the footer text changes only while hasFooter
     * is on, because otherwise no footer row exists.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (this.hasMoreData != hasMoreData) {
            this.hasMoreData = hasMoreData;
            notifyDataSetChanged();
        }
    }

    /**
     * 商品
     */

    static class ProdcutViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_icon;
        TextView tv_username;
        TextView tv_time;
        TextView tv_pro_nowprice;
        TextView tv_pro_price;
        TextView tv_pro_title;
        TextView tv_pro_state;
        TextView tv_pro_address;
        /**
         * Receives the thumbnails built in onBindViewHolder.
         */
        GridLayout gridLayout;
        /**
         * Tagged bg_ plus the list index, so the shared click and long-click listeners can recover
         * the row.
         */
        RelativeLayout rl_product_view;
        /**
         * Unlike the row background, this tag is the plain Integer index, not a prefixed string.
         */
        RelativeLayout user_info;
        TextView tv_pro_pledgePrice;
        TextView tv_pro_minRentDay;

        /**
         * Looks up every child view once per holder so that binding only sets values.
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
     * 自营商品
     */

    static class ProprietaryViewHolder extends RecyclerView.ViewHolder {

        TextView tv_pro_nowprice;
        TextView tv_pro_price;
        TextView tv_pro_title;
        TextView tv_pro_state;
        TextView tv_pro_address;
        RelativeLayout rl_product_view;
        ImageView img_product_image;
        TextView tv_pro_pledgePrice;
        TextView tv_pro_minRentDay;

        /**
         * Resolves the proprietary row's views once, leaving the bind step to fill them.
         */
        public ProprietaryViewHolder(View itemView) {
            super(itemView);

            tv_pro_nowprice = (TextView) itemView.findViewById(R.id.tv_pro_nowprice);
            tv_pro_price = (TextView) itemView.findViewById(R.id.tv_pro_price);
            tv_pro_title = (TextView) itemView.findViewById(R.id.tv_pro_title);
            tv_pro_state = (TextView) itemView.findViewById(R.id.tv_pro_state);
            tv_pro_address = (TextView) itemView.findViewById(R.id.tv_pro_address);
            rl_product_view = (RelativeLayout) itemView.findViewById(R.id.rl_product_view);
            // Single product image, filled from getTitleImage at bind time.
            img_product_image = (ImageView) itemView.findViewById(R.id.img_product_image);
            tv_pro_pledgePrice = (TextView) itemView.findViewById(R.id.tv_pro_pledgePrice);
            tv_pro_minRentDay = (TextView) itemView.findViewById(R.id.tv_pro_minRentDay);
        }
    }

    /**
     * 底部
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shown while more data is expected and hidden once hasMoreData is false.
         */
        public ImageView mProgressView;

        /**
         * Shows either the load-more text or the no-more-data text, depending on hasMoreData.
         */
        public TextView mTextView;

        /**
         * Inflated from footer_view; both views must exist there or the footer bind will fail.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            mProgressView = (ImageView) itemView.findViewById(R.id.progress_view);
            mTextView = (TextView) itemView.findViewById(R.id.tv_content);

        }
    }

    /**
     * 头部
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Given its adapter, page listener, height and current page each time the banner row
         * binds.
         */
        public ViewPager viewpager;
        /**
         * Attached to the pager on every banner bind, so it follows whatever adapter was set most
         * recently.
         */
        public CircleIndicator indicator_default;

        /**
         * Inflated from banner_layout, which must contain both banner_viewpager and
         * indicator_default.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            viewpager = (ViewPager) itemView.findViewById(R.id.banner_viewpager);
            indicator_default = (CircleIndicator) itemView.findViewById(R.id.indicator_default);
        }

    }

    /**
     * Starts false, so until a setter changes it the footer shows the no-more-data text with the
     * progress view hidden.
     */
    private boolean hasMoreData;
    // footerView 的显示
    private boolean hasFooter = false;

    /**
     * Keeps a banner view; the banner row is counted and inflated from banner_layout either way.
     */
    public void setbannerView(View view) {
        this.view = view;
        // Rebinds every row, including the banner.
        notifyDataSetChanged();
    }

    /**
     * 数据设置
     *
     * @param mPagerAdapter
     */
    public void setbannerData(MPagerAdapter mPagerAdapter, int h) {
        // Replaces the pager adapter, which is only attached to the ViewPager on the next banner
        // bind.
        topadapter = mPagerAdapter;
        // Height in pixels for the banner row, applied through new layout params at bind time.
        bannerH = h;
        // Calls getCount on the argument, so mPagerAdapter must not be null.
        Log.i("TAG-viewpager", "setbannerData:" + mPagerAdapter.getCount());
        // Always refreshes, even if the adapter and height are unchanged, so the banner picks up
        // both.
        notifyDataSetChanged();

    }

    /**
     * 选中banner
     *
     * @param index
     */
    public void setSelectBanner(int index) {
        // index is stored before touching the pager, so even when no banner holder exists yet the
        // page is applied at the next banner bind.
        this.index = index;
        try {
            // Any exception here, such as a null headerViewHolder, is caught and ignored; the
            // stored index still takes effect later.
            headerViewHolder.viewpager.setCurrentItem(index);
        } catch (Exception e) {
        }

    }

    /**
     * Refreshes only if either flag changes. Example: with 10 products, turning the footer on
     * raises getItemCount from 11 to 12 and adds the footer at position 11.
     */
    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }
}
