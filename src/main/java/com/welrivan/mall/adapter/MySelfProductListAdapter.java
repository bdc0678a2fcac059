/*
 * Shows a list of Products in a RecyclerView, with an optional extra row after the items that
 * reports whether more data can be loaded. The constructor keeps the caller's list. getItemCount
 * and getItemViewType add and mark that footer row when hasFooter is set, onCreateViewHolder
 * inflates a layout for each view type, and onBindViewHolder fills price, rent, deposit and status
 * text and picks which buttons to show. The hasMoreData and hasFooter flags are changed only
 * through the two setters, which rebind every row. One click listener serves the row, edit and
 * history views, and each of them carries its position as a tag.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.utils.StringUtils;

import java.util.List;

public class MySelfProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Products> data;
    private View.OnClickListener onClickListener;
    private Context context;
    /**
     * Read only when the footer is bound: true shows the progress image with "加载更多", false hides
     * it and shows "没有更多数据了".
     */
    private boolean hasMoreData;//底部显示的状态
    /**
     * False at start, so no footer row exists until setHasMoreDataAndFooter turns it on.
     */
    private boolean hasFooter = false;
    /**
     * Differs from the 0 that super.getItemViewType returns for product rows, so footer and
     * product holders are never recycled into each other.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Only the exact value "myselfproduct" shows the remark line and the buttons, and any other
     * value hides them. It must not be null, because bind calls type.equals on it.
     */
    private String type;

    public MySelfProductListAdapter(Context context,String type, List<Products> data, View.OnClickListener onClickListener) {
        // Only the reference is stored, so when callers change this list they must notify the
        // adapter themselves.
        this.data = data;// 实体类数据
        this.onClickListener = onClickListener;// 列表单独事件
        this.context = context;
        this.type = type;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        RecyclerView.ViewHolder holder = null;
        // i is the view type from getItemViewType, not a position.
        if (i == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);
            holder = new FooterViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_myselfproduct_view, viewGroup, false);
            holder = new ProdcutViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        int count = data.size();
        // Example: 5 products with the footer on gives 6 rows, and the footer sits at position 5.
        return hasFooter ? count + 1 : count;
    }

    /**
     * 获取到 数据源的 item个数
     */
    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type goes only to the position just past the data (5 when there are 5 items),
        // and only when hasFooter is set.
        return position == getBasicItemCount() && hasFooter ? TYPE_FOOTER : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each clickable view gets adapter position i as its tag, so the shared listener can find
        // the product through getList(). Footer holders fall through to the two branches below.
        if (viewHolder instanceof ProdcutViewHolder) {
            ((ProdcutViewHolder) viewHolder).rl_product_view.setOnClickListener(onClickListener);
            ((ProdcutViewHolder) viewHolder).rl_product_view.setTag(i);

            // The default icon shows while an image loads and when it fails. RGB_565 uses 2 bytes
            // per pixel instead of 4, and images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_product_defult)
                    .showImageOnFail(R.mipmap.icon_product_defult)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


            //图片
            if (StringUtils.isNotEmpty(data.get(i).getTinyMainImage())) {
                ImageLoader.getInstance().displayImage(data.get(i).getTinyMainImage(), ((ProdcutViewHolder) viewHolder).img_productimg, options);
            } else {
                // A recycled view may still have a pending load from its previous item, so that
                // load is cancelled before the placeholder is set, otherwise it would overwrite
                // the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(((ProdcutViewHolder) viewHolder).img_productimg);
                ((ProdcutViewHolder) viewHolder).img_productimg.setImageResource(R.mipmap.icon_product_defult);
            }

            ((ProdcutViewHolder) viewHolder).tv_pro_title.setText(StringUtils.getString(data.get(i).getTitle()));
            ((ProdcutViewHolder) viewHolder).tv_price.setText("￥" + StringUtils.getString(data.get(i).getTotalEarnings()));
            ((ProdcutViewHolder) viewHolder).tv_rentPrice.setText("租金：￥" + StringUtils.getString(data.get(i).getRentPrice()) + "/天");
            ((ProdcutViewHolder) viewHolder).tv_minRentDay.setText("最小租期：" + StringUtils.getString(data.get(i).getMinRentDay() + "天"));
            ((ProdcutViewHolder) viewHolder).tv_pledgePrice.setText("押金：￥" + StringUtils.getString(data.get(i).getPledgePrice()));
            ((ProdcutViewHolder) viewHolder).tv_pro_state.setText(StringUtils.getString(data.get(i).getStatusName()));

            // Buttons by status: 0, 1 and 2 show edit and history, 10 shows only edit, and any
            // other status shows neither. Then status 1 labels edit "编辑", and every other status
            // labels it "编辑/发布".
            if(type.equals("myselfproduct")){
                ((ProdcutViewHolder) viewHolder).tv_pro_modifRemarkAndTimeStr.setText(StringUtils.getString(data.get(i).getModifRemarkAndTimeStr()));
                //根据当前状态 显示不同按钮
                if (data.get(i).getStatus() == 0) {
                    ((ProdcutViewHolder) viewHolder).btn_edit.setVisibility(View.VISIBLE);
                    ((ProdcutViewHolder) viewHolder).btn_history.setVisibility(View.VISIBLE);
                } else if (data.get(i).getStatus() == 1) {
                    ((ProdcutViewHolder) viewHolder).btn_edit.setVisibility(View.VISIBLE);
                    ((ProdcutViewHolder) viewHolder).btn_history.setVisibility(View.VISIBLE);
                } else if (data.get(i).getStatus() == 2) {
                    ((ProdcutViewHolder) viewHolder).btn_edit.setVisibility(View.VISIBLE);
                    ((ProdcutViewHolder) viewHolder).btn_history.setVisibility(View.VISIBLE);
                }else if (data.get(i).getStatus() == 10) {
                    ((ProdcutViewHolder) viewHolder).btn_edit.setVisibility(View.VISIBLE);
                    ((ProdcutViewHolder) viewHolder).btn_history.setVisibility(View.GONE);
                } else {
                    ((ProdcutViewHolder) viewHolder).btn_edit.setVisibility(View.GONE);
                    ((ProdcutViewHolder) viewHolder).btn_history.setVisibility(View.GONE);
                }

                //状态1只显示编辑，其他状态显示编辑/发布
                if (data.get(i).getStatus() == 1) {
                    ((ProdcutViewHolder) viewHolder).btn_edit.setText("编辑");
                } else {
                    ((ProdcutViewHolder) viewHolder).btn_edit.setText("编辑/发布");
                }
            }else{
                ((ProdcutViewHolder) viewHolder).rl_buttons.setVisibility(View.GONE);
                ((ProdcutViewHolder) viewHolder).tv_pro_modifRemarkAndTimeStr.setVisibility(View.GONE);
            }

            ((ProdcutViewHolder) viewHolder).btn_edit.setTag(i);
            ((ProdcutViewHolder) viewHolder).btn_edit.setOnClickListener(onClickListener);

            ((ProdcutViewHolder) viewHolder).btn_history.setTag(i);
            ((ProdcutViewHolder) viewHolder).btn_history.setOnClickListener(onClickListener);

        } else if (hasMoreData) {
            ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.VISIBLE);
            ((FooterViewHolder) viewHolder).mTextView.setText("加载更多");
        } else {
            ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
            ((FooterViewHolder) viewHolder).mTextView.setText("没有更多数据了");
        }

    }

    /**
     * Holds the footer's progress image and message text, and is filled only from the hasMoreData
     * flag.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ImageView mProgressView;
        public TextView mTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mProgressView = (ImageView) itemView.findViewById(R.id.progress_view);
            mTextView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public List<Products> getList() {
        // Returns the same list the adapter displays, so a tag position indexes straight into it.
        return data;
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Rebinds only on a real change, so repeated calls with the same value cost nothing.
        if (this.hasMoreData != hasMoreData) {
            this.hasMoreData = hasMoreData;
            notifyDataSetChanged();
        }
    }

    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasfooter) {
        // Both flags are updated before one notifyDataSetChanged call. Turning hasFooter on or off
        // changes getItemCount by one.
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasfooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasfooter;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    static class ProdcutViewHolder extends RecyclerView.ViewHolder {
        ImageView img_productimg;
        TextView tv_pro_title;
        TextView tv_rentPrice;
        TextView tv_minRentDay;
        TextView tv_price;
        TextView tv_pro_state;
        TextView tv_pledgePrice;
        RelativeLayout rl_product_view, rl_buttons;
        Button btn_edit, btn_history;
        TextView tv_pro_modifRemarkAndTimeStr;

        public ProdcutViewHolder(View itemView) {
            super(itemView);
            img_productimg = (ImageView) itemView.findViewById(R.id.img_productimg);//产品图片
            tv_pro_modifRemarkAndTimeStr = (TextView) itemView.findViewById(R.id.tv_pro_modifRemarkAndTimeStr);//更新时间

            tv_rentPrice = (TextView) itemView.findViewById(R.id.tv_rentPrice);//租金
            tv_minRentDay = (TextView) itemView.findViewById(R.id.tv_minRentDay);//最小租期
            tv_pledgePrice = (TextView) itemView.findViewById(R.id.tv_pledgePrice);//押金
            tv_pro_title = (TextView) itemView.findViewById(R.id.tv_pro_title);//标题
            tv_pro_state = (TextView) itemView.findViewById(R.id.tv_pro_state);//状态
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);//价格
            // Container for the edit and history buttons, hidden as a whole when type is not
            // "myselfproduct".
            rl_buttons = (RelativeLayout) itemView.findViewById(R.id.lllll);


            btn_edit = (Button) itemView.findViewById(R.id.btn_edits);
            btn_history = (Button) itemView.findViewById(R.id.btn_history);

            // Whole-row view that gets the shared listener and the position tag.
            rl_product_view = (RelativeLayout) itemView.findViewById(R.id.rl_product_view);//列表点击

        }
    }
}
