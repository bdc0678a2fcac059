/*
 * Lists Money records, with an optional footer row at the end. getItemCount adds one slot while
 * hasFooter is set, and getItemViewType marks that slot as TYPE_FOOTER, which onCreateViewHolder
 * and onBindViewHolder use to choose the layout and filling. Each record row shows an avatar, a
 * weekday, a date, an explanation and an amount. The footer shows either a progress view with
 * load-more text or no-more-data text, depending on hasMoreData. The two setters change the flags
 * and refresh the whole list only when a value differs.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Money;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.circleimageview.CircleImageView;

import java.util.List;

public class MyMoneyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<Money> data;

    private View.OnClickListener onClickListener;
    private Context context;

    private boolean hasFooter = false;
    /**
     * Kept far from the default type 0 so footer and record rows never share a type.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private boolean hasMoreData;

    public MyMoneyListAdapter(Context context, List<Money> data, View.OnClickListener onClickListener) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_moneylist_view, viewGroup, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // For example, 20 records with the footer on give 21 rows, and the footer sits at position
        // 20.
        return data.size() + (hasFooter ? 1 : 0);
    }

    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position getBasicItemCount() is the footer, and only while hasFooter is true.
        return position == getBasicItemCount() && hasFooter ?
                TYPE_FOOTER : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ItemViewHolder) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // Loads the avatar when there is a URL. Otherwise it first cancels any pending load
            // for this recycled view, so an older request cannot later replace the default avatar.
            if(StringUtils.isNotEmpty(data.get(position).getTinyHeadPortrait())) {
                ImageLoader.getInstance().displayImage(data.get(position).getTinyHeadPortrait(), ((ItemViewHolder) viewHolder).img_userHead, options);
            }else{
                ImageLoader.getInstance().cancelDisplayTask(((ItemViewHolder) viewHolder).img_userHead);
                ((ItemViewHolder) viewHolder).img_userHead.setImageResource(R.mipmap.user_default_avatar);
            }
            ((ItemViewHolder) viewHolder).tv_weeks.setText(StringUtils.getString(tools.getWeekStr(data.get(position).getCreateTime()+"")));
            ((ItemViewHolder) viewHolder).tv_time.setText(StringUtils.getString(tools.strToDate1(data.get(position).getCreateTime()+"") + ""));
            ((ItemViewHolder) viewHolder).tv_explanation.setText(StringUtils.getString(data.get(position).getExplanation()));
            ((ItemViewHolder) viewHolder).tv_price.setText(StringUtils.getString(data.get(position).getChangeMoney()));

        } else {
            // Chooses the footer content from hasMoreData alone.
            if (hasMoreData) {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).mTextView.setText("加载更多");
            } else {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
                ((FooterViewHolder) viewHolder).mTextView.setText("没有更多数据了");
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_userHead;
        TextView tv_explanation;
        TextView tv_weeks;
        TextView tv_time;
        TextView tv_price;
        TextView tv_username;

        /**
         * Looks up each view once per inflated row.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            img_userHead = (CircleImageView) itemView.findViewById(R.id.img_userHead);
            tv_explanation = (TextView) itemView.findViewById(R.id.tv_explanation);
            tv_weeks = (TextView) itemView.findViewById(R.id.tv_weeks);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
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

    public List<Money> getList() {
        return this.data;
    }

    /**
     * Refreshes only on a real change and leaves hasFooter untouched.
     */
    public void setHasMoreData(boolean isMoreData) {
        if (hasMoreData != isMoreData) {
            this.hasMoreData = isMoreData;
            notifyDataSetChanged();
        }
    }

    /**
     * Updates both flags and refreshes once if either one changed.
     */
    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }
}
