/*
 * Binds a list of orders to a RecyclerView, with an optional trailing footer row that reports
 * whether more data can be loaded. The host passes in the order list, a mode string and one shared
 * click listener. onBindViewHolder fills each order row from its Order and loads avatar and
 * product images through the Universal Image Loader singleton. It then shows only the action
 * buttons that fit the order's status in that mode. Every clickable view in a row is tagged with
 * its adapter position and wired to the same listener, so the listener can look the order up
 * through getList(). The footer exists only after setHasMoreDataAndFooter turns it on.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Order;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.widget.circleimageview.CircleImageView;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the footer row. getItemViewType otherwise returns the base adapter's default
     * of 0, so this value cannot clash with order rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Backing list, held by reference. Positions below data.size() are order rows.
     */
    private List<Order> data;
    /**
     * One listener shared by the row background, the status text, the courier area and every
     * action button. Each of these views carries its adapter position as its tag.
     */
    private View.OnClickListener onClickListener;
    private Context context;
    /**
     * Decides the footer's label and whether its progress view is visible. It is changed only
     * through the two setters below.
     */
    private boolean hasMoreData;
    /**
     * Mode string checked in onBindViewHolder, which branches on "myorder", on "Orderdetail" and
     * on any other value.
     */
    private String type = "";

    /**
     * Callback type for item clicks, taking a position and the clicked item.
     */
    public static interface OnItemClickListener {
        public void onItemClick(int position, Object data);
    }

    /**
     * The list and the mode are stored exactly as given. type must not be null, because
     * onBindViewHolder calls type.equals on it for every order row.
     */
    public OrderListAdapter(Context mContext, List<Order> models, String type, View.OnClickListener onClickListener, OnItemClickListener itemClickListener) {
        this.data = models;
        this.onClickListener = onClickListener;
        this.context = mContext;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Footer rows inflate footer_view and every other view type inflates the order row layout.
        // The false argument leaves attaching the view to the RecyclerView.
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);
            viewHolder = new FooterViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_orderlist_view, viewGroup, false);
            viewHolder = new ViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the footer when it is enabled. For example, with 10 orders and
        // hasFooter true the count is 11.
        return data.size() + (hasFooter ? 1 : 0);
    }

    /**
     * Whether the footer slot exists. It starts off, so a new adapter shows only order rows until
     * setHasMoreDataAndFooter turns it on.
     */
    private boolean hasFooter = false;

    /**
     * Number of order rows, not counting the footer.
     */
    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just after the last order is the footer. With 10 orders and hasFooter
        // true, that is position 10.
        if (position == getBasicItemCount() && hasFooter) {
            return TYPE_FOOTER;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Order rows take this branch. Any other holder is treated as the footer in the else
        // branch and cast accordingly.
        if (viewHolder instanceof ViewHolder) {
            ((ViewHolder) viewHolder).ll_bg.setTag(i);
            ((ViewHolder) viewHolder).ll_bg.setOnClickListener(onClickListener);
            // Both option sets are built on each bind with the same memory and disk caching and
            // RGB_565 decoding. They differ only in the placeholder, which is shown while an image
            // loads and when it fails.
            DisplayImageOptions optionsHead = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.user_default_avatar)
                    .showImageOnFail(R.mipmap.user_default_avatar)
                    .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_product_defult)
                    .showImageOnFail(R.mipmap.icon_product_defult)
                    .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The avatar loads from its URL when one is present. Otherwise any pending load for
            // this recycled view is cancelled first, so it cannot later overwrite the default
            // avatar set here.
            if (StringUtils.isNotEmpty(data.get(i).getTinyHeadPortrait())) {
                ImageLoader.getInstance().displayImage(data.get(i).getTinyHeadPortrait(), ((ViewHolder) viewHolder).img_userHead, optionsHead);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(((ViewHolder) viewHolder).img_userHead);
                ((ViewHolder) viewHolder).img_userHead.setImageResource(R.mipmap.user_default_avatar);
            }
            ((ViewHolder) viewHolder).tv_name.setText(StringUtils.getString(data.get(i).getNickname()));
            // In "myorder" mode the unread marker follows getIsRead. In every other mode,
            // "Orderdetail" included, it follows getIsReadShop. A string form of "0" shows the
            // marker; any other value hides it with INVISIBLE, so the row keeps its space.
            if (type.equals("myorder")) {
                if (StringUtils.getString("" + data.get(i).getIsRead(), "0").equals("0")) {
                    ((ViewHolder) viewHolder).img_unread.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) viewHolder).img_unread.setVisibility(View.INVISIBLE);
                }
            } else {
                if (StringUtils.getString("" + data.get(i).getIsReadShop(), "0").equals("0")) {
                    ((ViewHolder) viewHolder).img_unread.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) viewHolder).img_unread.setVisibility(View.INVISIBLE);
                }
            }

            ((ViewHolder) viewHolder).tv_status.setText(StringUtils.getString(data.get(i).getRemark()));
            ((ViewHolder) viewHolder).tv_status.setTag(i);
            ((ViewHolder) viewHolder).tv_status.setOnClickListener(onClickListener);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is
            // first given its minimum width and height.
            Drawable icon_info = context.getResources().getDrawable(R.mipmap.icon_info);
            icon_info.setBounds(0, 0, icon_info.getMinimumWidth(), icon_info.getMinimumHeight());
            // The info icon sits left of the status text only when getPointComment is non-null and
            // non-empty. Any exception thrown here leaves the status with no icon.
            try {
                if(data.get(i).getPointComment()==null||data.get(i).getPointComment().equals("")){
                    ((ViewHolder) viewHolder).tv_status.setCompoundDrawables(null, null, null, null);
                }else {
                    ((ViewHolder) viewHolder).tv_status.setCompoundDrawables(icon_info, null, null, null);
                }
            }catch (Exception e){
                ((ViewHolder) viewHolder).tv_status.setCompoundDrawables(null, null, null, null);
            }
            ((ViewHolder) viewHolder).rl_Courier.setTag(i);
            ((ViewHolder) viewHolder).rl_Courier.setOnClickListener(onClickListener);
            // The courier block is hidden entirely when its comment text is empty. Its text views
            // are still filled below, so a reused row never keeps the values of an earlier order.
            if (StringUtils.getString(data.get(i).getComment()).equals("")) {
                ((ViewHolder) viewHolder).rl_Courier.setVisibility(View.GONE);
            } else {
                ((ViewHolder) viewHolder).rl_Courier.setVisibility(View.VISIBLE);
            }
            ((ViewHolder) viewHolder).tv_Courier.setText(StringUtils.getString(data.get(i).getComment()));
            ((ViewHolder) viewHolder).tv_CourierTime.setText(StringUtils.getString(data.get(i).getReceiveTimeStr()));
            if (StringUtils.isNotEmpty(data.get(i).getTinyHeadPortrait())) {
                ImageLoader.getInstance().displayImage(data.get(i).getTinyHeadPortrait(), ((ViewHolder) viewHolder).img_userHead, optionsHead);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(((ViewHolder) viewHolder).img_userHead);
                ((ViewHolder) viewHolder).img_userHead.setImageResource(R.mipmap.user_default_avatar);
            }
            // Same load-or-cancel pattern for the product picture, falling back to the product
            // placeholder.
            if (StringUtils.isNotEmpty(data.get(i).getImageUrl())) {
                ImageLoader.getInstance().displayImage(data.get(i).getImageUrl(), ((ViewHolder) viewHolder).img_productimg, options);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(((ViewHolder) viewHolder).img_productimg);
                ((ViewHolder) viewHolder).img_productimg.setImageResource(R.mipmap.icon_product_defult);
            }
            ((ViewHolder) viewHolder).tv_productName.setText(StringUtils.getString(data.get(i).getProductName()));
            ((ViewHolder) viewHolder).tv_rentPrice.setText("\u79df\u91d1\uff1a\uffe5" + StringUtils.getString(data.get(i).getRentPrice()) + "/\u5929");
            ((ViewHolder) viewHolder).tv_pledgePrice.setText("\u62bc\u91d1\uff1a\uffe5" + StringUtils.getString(data.get(i).getPledgePrice()));
            ((ViewHolder) viewHolder).tv_collection.setText(StringUtils.getString(data.get(i).getPayComment(), ""));
            ((ViewHolder) viewHolder).tv_1.setText(StringUtils.getString(data.get(i).getStatusComment()));

            ((ViewHolder) viewHolder).btn_cancel.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_delete.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_addnote.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_backto.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_update.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_complaint.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_ok.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_okorupdate.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_hosting.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_pay.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_return.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_apply.setOnClickListener(onClickListener);
            ((ViewHolder) viewHolder).btn_cencelapply.setOnClickListener(onClickListener);

            ((ViewHolder) viewHolder).btn_cancel.setTag(i);
            ((ViewHolder) viewHolder).btn_delete.setTag(i);
            ((ViewHolder) viewHolder).btn_addnote.setTag(i);
            ((ViewHolder) viewHolder).btn_backto.setTag(i);
            ((ViewHolder) viewHolder).btn_update.setTag(i);
            ((ViewHolder) viewHolder).btn_complaint.setTag(i);
            ((ViewHolder) viewHolder).btn_ok.setTag(i);
            ((ViewHolder) viewHolder).btn_okorupdate.setTag(i);
            ((ViewHolder) viewHolder).btn_hosting.setTag(i);
            ((ViewHolder) viewHolder).btn_pay.setTag(i);
            ((ViewHolder) viewHolder).btn_return.setTag(i);
            ((ViewHolder) viewHolder).btn_apply.setTag(i);
            ((ViewHolder) viewHolder).btn_cencelapply.setTag(i);

            ((ViewHolder) viewHolder).btn_cancel.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_delete.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_addnote.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_backto.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_update.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_complaint.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_ok.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_okorupdate.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_hosting.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_pay.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_return.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_apply.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).btn_cencelapply.setVisibility(View.GONE);

            // All thirteen buttons were hidden just above, because holders are reused; the
            // branches below only turn buttons on. In "myorder" mode, status 0 or 12 shows delete
            // and 1 shows cancel and pay. Status 2 or 9 shows cancel, 3 shows cancel and ok, 4
            // shows return and 5 shows return and apply. Status 6, 7 or 8 shows complaint, and any
            // other status leaves every button hidden.
            if (type.equals("myorder")) {
                // Status is compared as text with equals, so a status whose string form is "12"
                // matches only the "12" branch, never the "1" branch.
                if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("0")) {
                    ((ViewHolder) viewHolder).btn_delete.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("1")) {
                    ((ViewHolder) viewHolder).btn_cancel.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).btn_pay.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("2")) {
                    ((ViewHolder) viewHolder).btn_cancel.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("3")) {
                    ((ViewHolder) viewHolder).btn_cancel.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).btn_ok.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("4")) {
                    ((ViewHolder) viewHolder).btn_return.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("5")) {
                    ((ViewHolder) viewHolder).btn_return.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).btn_apply.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("6")) {
                    ((ViewHolder) viewHolder).btn_complaint.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("7")) {
                    ((ViewHolder) viewHolder).btn_complaint.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("8")) {
                    ((ViewHolder) viewHolder).btn_complaint.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("9")) {
                    ((ViewHolder) viewHolder).btn_cancel.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("12")) {
                    ((ViewHolder) viewHolder).btn_delete.setVisibility(View.VISIBLE);
                }
            } else if (type.equals("Orderdetail")) {

            } else {
                // This runs in any mode other than "myorder" and "Orderdetail"; "Orderdetail"
                // keeps every button hidden. Here status 0 shows delete, 1 shows addnote and
                // update, and 2 to 5 show addnote. Status 6 shows backto, 7 or 8 shows complaint
                // and ok, 9 shows cencelapply and okorupdate, and 12 shows nothing.
                if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("0")) {
                    ((ViewHolder) viewHolder).btn_delete.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("1")) {
                    ((ViewHolder) viewHolder).btn_addnote.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).btn_update.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("5") ||
                        StringUtils.getString("" + data.get(i).getStatus(), "0").equals("2") ||
                        StringUtils.getString("" + data.get(i).getStatus(), "0").equals("3") ||
                        StringUtils.getString("" + data.get(i).getStatus(), "0").equals("4")) {
                    ((ViewHolder) viewHolder).btn_addnote.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("6")) {
                    ((ViewHolder) viewHolder).btn_backto.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("7") ||
                        StringUtils.getString("" + data.get(i).getStatus(), "0").equals("8")) {
                    ((ViewHolder) viewHolder).btn_complaint.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).btn_ok.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("9")) {
                    ((ViewHolder) viewHolder).btn_addnote.setVisibility(View.GONE);
                    ((ViewHolder) viewHolder).btn_cencelapply.setVisibility(View.VISIBLE);
                    ((ViewHolder) viewHolder).btn_okorupdate.setVisibility(View.VISIBLE);
                } else if (StringUtils.getString("" + data.get(i).getStatus(), "0").equals("12")) {
                }

                // Only in this mode does the order drive the hosting button. It is shown when
                // getShowDeposit() is exactly 1 and hidden for any other value.
                if(data.get(i).getShowDeposit()==1){
                    ((ViewHolder) viewHolder).btn_hosting.setVisibility(View.VISIBLE);
                }else {
                    ((ViewHolder) viewHolder).btn_hosting.setVisibility(View.GONE);
                }

            }
        } else {
            // With more data, the footer shows its progress view beside one fixed label. Otherwise
            // the progress view is hidden and a different fixed label is shown.
            if (hasMoreData) {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).mTextView.setText("\u52a0\u8f7d\u66f4\u591a");
            } else {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
                ((FooterViewHolder) viewHolder).mTextView.setText("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
            }
        }
    }

    /**
     * Returns the same list the adapter renders, so a listener can read the order at a view's tag
     * position. Changes made through it appear only after a notify call.
     */
    public List<Order> getList() {
        return data;
    }

    /**
     * Rebinds everything only when the value actually changes, so repeated calls with the same
     * value do nothing. It leaves hasFooter alone, so the new footer state is visible only if the
     * footer is already on.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (this.hasMoreData != hasMoreData) {
            this.hasMoreData = hasMoreData;
            notifyDataSetChanged();
        }
    }

    /**
     * A change in either flag triggers a full notifyDataSetChanged. That also covers the item
     * count growing or shrinking by the footer slot.
     */
    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the order row's child views once per inflated row, so binding does not search the
     * layout again for each order.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_userHead;
        TextView tv_name;
        TextView tv_status;
        RelativeLayout rl_Courier;
        TextView tv_Courier;
        TextView tv_CourierTime;
        android.widget.ImageView img_productimg;
        ImageView img_unread;
        TextView tv_productName;
        TextView tv_rentPrice;
        TextView tv_pledgePrice;
        TextView tv_1;
        TextView tv_2;
        TextView tv_collection;
        LinearLayout ll_bg;

        Button btn_cancel;
        Button btn_delete;
        Button btn_addnote;
        Button btn_backto;
        Button btn_update;
        Button btn_complaint;
        Button btn_ok;
        Button btn_okorupdate;
        Button btn_hosting;
        Button btn_pay;
        Button btn_return;
        Button btn_apply;
        Button btn_cencelapply;

        /**
         * Finds each view by its id in the inflated order row. tv_Courier is bound to
         * R.id.tv_llll.
         */
        public ViewHolder(View v) {
            super(v);
            img_userHead = (CircleImageView) v.findViewById(R.id.img_userHead);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            rl_Courier = (RelativeLayout) v.findViewById(R.id.rl_Courier);
            tv_Courier = (TextView) v.findViewById(R.id.tv_llll);
            tv_CourierTime = (TextView) v.findViewById(R.id.tv_CourierTime);
            img_productimg = (android.widget.ImageView) v.findViewById(R.id.img_productimg);
            img_unread = (ImageView) v.findViewById(R.id.img_unread);
            tv_productName = (TextView) v.findViewById(R.id.tv_productName);
            tv_rentPrice = (TextView) v.findViewById(R.id.tv_rentPrice);
            tv_pledgePrice = (TextView) v.findViewById(R.id.tv_pledgePrice);
            tv_1 = (TextView) v.findViewById(R.id.tv_1);
            tv_2 = (TextView) v.findViewById(R.id.tv_2);
            tv_collection = (TextView) v.findViewById(R.id.tv_collection);
            ll_bg = (LinearLayout) v.findViewById(R.id.ll_bg);

            btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
            btn_delete = (Button) v.findViewById(R.id.btn_delete);
            btn_addnote = (Button) v.findViewById(R.id.btn_addnote);
            btn_backto = (Button) v.findViewById(R.id.btn_backto);
            btn_update = (Button) v.findViewById(R.id.btn_update);
            btn_complaint = (Button) v.findViewById(R.id.btn_complaint);
            btn_ok = (Button) v.findViewById(R.id.btn_ok);
            btn_okorupdate = (Button) v.findViewById(R.id.btn_okorupdate);
            btn_hosting = (Button) v.findViewById(R.id.btn_hosting);
            btn_pay = (Button) v.findViewById(R.id.btn_pay);
            btn_return = (Button) v.findViewById(R.id.btn_return);
            btn_apply = (Button) v.findViewById(R.id.btn_apply);
            btn_cencelapply = (Button) v.findViewById(R.id.btn_cencelapply);
        }
    }

    /**
     * Holds the footer's progress image and its label, which onBindViewHolder sets from
     * hasMoreData.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ImageView mProgressView;
        public TextView mTextView;

        public FooterViewHolder(View view) {
            super(view);
            mProgressView = (ImageView) view.findViewById(R.id.progress_view);
            mTextView = (TextView) view.findViewById(R.id.tv_content);
        }
    }

}
