/*
 * Feeds a RecyclerView with order log entries, one row per OrderLog, plus an optional trailing
 * footer row whose text and spinner show whether more pages are expected. Row count and row types
 * both come from data and the hasFooter flag, so the footer always sits at index data.size(). The
 * first row gets a fixed white background and a track icon, and other rows get back the drawables
 * captured from their layout when the holder was built. Callers switch the footer and its state
 * through setHasMoreData and setHasMoreDataAndFooter, which redraw the whole list only when a flag
 * actually changes.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.entity.OrderLog;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.tools;

import java.util.List;

public class OrderLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the footer. It sits far below zero so it cannot equal the 0 that the base
     * getItemViewType returns for ordinary rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private boolean hasMoreData;
    private boolean hasFooter = false;
    private Context context;

    /**
     * Held by reference: getList hands out this same list, so items added through it show up after
     * the next notify call.
     */
    private List<OrderLog> data;
    private View.OnClickListener onClickListener;

    public OrderLogListAdapter(Context context, List<OrderLog> data, View.OnClickListener onClickListener) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view,
                    viewGroup, false);
            viewHolder = new FooterViewHolder(footer);
        } else {
            View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_orderlog_view,
                    viewGroup, false);
            viewHolder = new ItemViewHolder(layout);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Example: 10 log entries with hasFooter true give 11 rows, with the footer at index 10.
        return data.size() + (hasFooter ? 1 : 0);
    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last entry can be the footer, and only while hasFooter is
        // set; every other position uses the default type.
        if (position == getBasicItemCount() && hasFooter) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            // Holders are recycled, so each branch must set both views; otherwise a holder first
            // used for row 0 would keep the white background and track icon on later rows.
            if (i == 0) {
                ((ItemViewHolder) viewHolder).img_top.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                ((ItemViewHolder) viewHolder).img_status.setImageResource(R.mipmap.icon_track);
            } else {
                ((ItemViewHolder) viewHolder).img_top.setBackgroundDrawable(((ItemViewHolder) viewHolder).topBackground);
                ((ItemViewHolder) viewHolder).img_status.setImageDrawable(((ItemViewHolder) viewHolder).statusImage);
            }
            ((ItemViewHolder) viewHolder).tv_des1.setText(StringUtils.getString(data.get(i).getComment()));//备注
            ((ItemViewHolder) viewHolder).tv_time.setText(tools.getStrTime(StringUtils.getString(""+data.get(i).getCreateTime())));//提交日期
        } else {
            // Any holder that is not an ItemViewHolder is a FooterViewHolder, since
            // onCreateViewHolder builds only these two kinds.
            if (hasMoreData) {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).mTextView.setText("加载更多");
            } else {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
                ((FooterViewHolder) viewHolder).mTextView.setText("没有更多数据了");
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ImageView mProgressView;
        public TextView mTextView;

        public FooterViewHolder(View view) {
            super(view);
            mProgressView = (ImageView) view.findViewById(R.id.progress_view);
            mTextView = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_top;
        ImageView img_status;
        TextView tv_des;
        TextView tv_des1;
        TextView tv_time;
        GridLayout gridlayout;
        Drawable topBackground;
        Drawable statusImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img_top = (ImageView) itemView.findViewById(R.id.img_top);
            img_status = (ImageView) itemView.findViewById(R.id.img_status);
            tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            tv_des1 = (TextView) itemView.findViewById(R.id.tv_des1);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            gridlayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            // The drawables from the inflated layout are saved here so onBindViewHolder can put
            // them back after the row-0 styling has replaced them.
            topBackground = img_top.getBackground();
            statusImage = img_status.getDrawable();
        }
    }

    /**
     * 获取List集合
     *
     * @return
     */
    public List<OrderLog> getList() {
        return data;
    }

    /**
     * 设置是更多数据
     *
     * @param isMoreData
     */
    public void setHasMoreData(boolean isMoreData) {
        // Skips the full redraw when the value is unchanged, so repeated calls while paging cost
        // nothing.
        if (this.hasMoreData != isMoreData) {
            this.hasMoreData = isMoreData;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 设置是更多数据，和是否有Footer
     *
     * @param isMoreData
     * @param hasFooter
     */
    public void setHasMoreDataAndFooter(boolean isMoreData, boolean hasFooter) {
        // Both flags are compared so that one notifyDataSetChanged covers a change in either;
        // adding or removing the footer also changes getItemCount.
        if (this.hasMoreData != isMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = isMoreData;
            this.hasFooter = hasFooter;
            this.notifyDataSetChanged();
        }
    }

}
