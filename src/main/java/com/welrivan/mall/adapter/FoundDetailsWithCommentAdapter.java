/*
 * Feeds a RecyclerView with three kinds of row: one detail header built from the Found post, one
 * row per Comment in the list, and an optional load-more footer after them. Adapter position 0 is
 * the header, position p from 1 to data.size() shows comment p-1, and position data.size()+1 is
 * the footer when hasFooter is set. Header controls, comment rows and post images all report to
 * the one OnClickListener passed in, and the view tags tell it which item was touched. Callers
 * change the footer state through setters that refresh the list only when a flag really changes.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Comment;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.circleimageview.CircleImageView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class FoundDetailsWithCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //<editor-fold desc="Members">
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Header and footer types sit at the very bottom of the int range, so they can never equal the
     * 0 that the default getItemViewType returns for comment rows.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_ADAPTEE_OFFSET = 2;

    /**
     * The caller's list is kept by reference, so getList and removeData work on the same list the
     * caller holds.
     */
    private List<Comment> data;
    private View.OnClickListener onClickListener;
    /**
     * hasFooter decides whether the extra footer position exists at all, while hasMoreData only
     * picks what that footer shows.
     */
    private boolean hasFooter = false;
    private boolean hasMoreData;
    private Context context;
    /**
     * The single post shown in the header; its fields are read again on every header bind.
     */
    private Found foundobj;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    public FoundDetailsWithCommentAdapter(Context ctx,List<Comment> data, View.OnClickListener onClickListener,Found foundobj) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.context = ctx;
        this.foundobj =foundobj;
    }
    //</editor-fold>

    //<editor-fold desc="Methods">
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type that is neither footer nor header gets a comment row, which covers the 0
        // that comment positions report.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_view, parent, false);
            viewHolder = new FooterViewHolder(v);
        }
        else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_found_view, parent, false);
            viewHolder = new HeaderViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_comment_view, parent, false);
            viewHolder = new ItemViewHolder(v);
        }

        return viewHolder;
    }

    /**
     * Returns the live list, not a copy, so changes made through it need a matching notify call.
     */
    public List<Comment> getList() {
        return this.data;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // Removes the one-position header offset: position 3 maps to data index 2, and the header
        // itself gets -1, which it uses only in tags.
        int dataPos = position - 1;

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // The data index in the tag lets the shared listener find the comment for whichever
            // view was clicked.
            holder.comment_bg.setTag(dataPos);

            holder.comment_bg.setOnClickListener(onClickListener);

            // The default avatar shows while loading and on failure, and RGB_565 decoding uses
            // less memory per pixel than ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.user_default_avatar)
                    .showImageOnFail(R.mipmap.user_default_avatar)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .build();
            if (StringUtils.isNotEmpty(data.get(dataPos).getTinyHeadPortrait())) {
                ImageLoader.getInstance().displayImage(data.get(dataPos).getTinyHeadPortrait(), holder.img, options);
            } else {
                // Cancelling is needed because a recycled row may still have a load running for an
                // earlier comment, which would overwrite the default avatar.
                ImageLoader.getInstance().cancelDisplayTask(holder.img);
                holder.img.setImageResource(R.mipmap.user_default_avatar);
            }

            holder.name.setText(StringUtils.getString(data.get(dataPos).getNickname()));
            holder.content.setText(StringUtils.getString(data.get(dataPos).getContent()));
            holder.time.setText(StringUtils.getString(data.get(dataPos).getTimeStr()));

            holder.name.setOnClickListener(onClickListener);
            holder.img.setOnClickListener(onClickListener);
            holder.time.setOnClickListener(onClickListener);
            // Name, avatar and time carry the same data index, so clicks on any of them resolve to
            // the same comment.
            holder.name.setTag(dataPos);
            holder.img.setTag(dataPos);
            holder.time.setTag(dataPos);
        }
        else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;


            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .build();
            if (StringUtils.isNotEmpty(foundobj.getUser().getTinyHeadPortrait())) {
                ImageLoader.getInstance().displayImage(foundobj.getUser().getTinyHeadPortrait(), holder.img_review_icon, options);
            } else {
                holder.img_review_icon.setImageResource(R.mipmap.user_default_avatar);
            }

            holder.tv_username.setText(StringUtils.getString(foundobj.getUser().getNickname()));

            Resources res = context.getResources();
            Drawable boy = res.getDrawable(R.mipmap.icon_boy);
            Drawable girl = res.getDrawable(R.mipmap.icon_girl);
            // setCompoundDrawables draws using each drawable's own bounds, so they are set here to
            // the drawable's minimum size first.
            boy.setBounds(0, 0, boy.getMinimumWidth(), boy.getMinimumHeight());
            girl.setBounds(0, 0, girl.getMinimumWidth(), girl.getMinimumHeight());

            try {
                // Sex 1 puts the boy icon to the right of the name; every other value puts the
                // girl icon there.
                if (foundobj.getUser().getSex() == 1) {
                    holder.tv_username.setCompoundDrawables(null, null, boy, null);
                } else {
                    holder.tv_username.setCompoundDrawables(null, null, girl, null);
                }
            }catch (Exception e){}

            holder.tv_time.setText(StringUtils.getString(foundobj.getTimeStr()));
            holder.tv_review_content.setText(StringUtils.getString(foundobj.getContent()));

            DisplayImageOptions options_round = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.default_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(5))// 设置成圆角图片
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .build();
            // For the header dataPos is -1, so the grid tag reads "grid_-1".
            holder.gridlayout.setTag("grid_" + dataPos);

            // When the image list passes isNotEmpty the grid is rebuilt and shown; otherwise it is
            // hidden.
            if(StringUtils.isNotEmpty(foundobj.getDiscoverImages()) ){
                // The header holder can be bound more than once, so earlier image views are
                // cleared first to stop them piling up.
                holder.gridlayout.removeAllViews();

                int count=foundobj.getDiscoverImages().size();

                // Four, five, seven or eight images use 4 columns and every other count uses 3.
                // For example, 4 images fit one row of 4, and 6 images fill two rows of 3.
                if(count==4||count==5||count==7||count==8){
                    holder.gridlayout.setColumnCount(4);
                }else{
                    holder.gridlayout.setColumnCount(3);
                }
                for (int i=0;i<count;i++) {

                    ImageView imageView = new ImageView(context);

                    // Every image shares the same id, so the listener has to use the tag to tell
                    // them apart. The tag is "dataPos-i", which in the header reads "-1-0", "-1-1"
                    // and so on.
                    imageView.setId(R.id.image_release);

                    imageView.setTag(dataPos + "-" + i);
                    imageView.setPadding(5, 5, 5, 5);

                    // Each cell is a square with side (screenWidth - 30 - dip2px(20)) / 4. With a
                    // 1080 px screen and dip2px(20) = 60, that gives (1080 - 30 - 60) / 4 = 247
                    // px, whether the grid has 3 or 4 columns.
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams((MyApplication.getApp().getScreenWidth()-30- tools.dip2px(context, 20))/4 , (MyApplication.getApp().getScreenWidth()-30-tools.dip2px(context,20))/4));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    ImageLoader.getInstance().displayImage(foundobj.getDiscoverImages().get(i).getListUrl(), imageView, options_round);

                    imageView.setOnClickListener(onClickListener);

                    holder.gridlayout.addView(imageView);

                 }
                holder.gridlayout.setVisibility(View.VISIBLE);
            }else{
                holder.gridlayout.setVisibility(View.GONE);
            }

            //是否喜欢
            NiceorStep isNice = new Select().from(NiceorStep.class)
                    .where("pid= ? and isnice= ? and type= ? ", foundobj.getId(), 1, "found")
                    .executeSingle();
            // A NiceorStep row in the local ActiveAndroid table with this post's id, isnice 1 and
            // type "found" means the post is liked and selects the like icon; with no such row the
            // unlike icon is used.
            if (isNice != null) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_found_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_yes.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_found_unlike);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_yes.setCompoundDrawables(drawable, null, null, null);
            }
            // Adding "" turns the int count into the String that StringUtils.getString receives.
            holder.tv_yes.setText(StringUtils.getString(foundobj.getNiceCount()+""));
            // tv_yes_anim is looked up by the same id as tv_yes, so the like count view is also
            // the like click target.
            holder.tv_yes_anim.setOnClickListener(onClickListener);
            holder.tv_yes_anim.setTag(dataPos);

            holder.tv_myshare.setText(StringUtils.getString(foundobj.getShareCount()+""));
            holder.tv_comment.setText(StringUtils.getString(foundobj.getCommentCount()+""));
            holder.tv_comment.setOnClickListener(onClickListener);

            holder.tv_myshare.setTag(dataPos);
            holder.tv_myshare.setOnClickListener(onClickListener);

            holder.tv_quyixia.setOnClickListener(onClickListener);
            // The button is shown only when the post carries a product id.
            if(foundobj.getProductId()!=null){
                holder.tv_quyixia.setVisibility(View.VISIBLE);
            }else{
                holder.tv_quyixia.setVisibility(View.GONE);
            }
        }
        else {
            // Any position that is neither header nor comment is the footer. It shows a spinner
            // with "加载更多" while hasMoreData is set, and "没有更多数据了" with no spinner once it is
            // cleared.
            if (hasMoreData) {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).mTextView.setText("加载更多");
            }
            else {
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
                ((FooterViewHolder) viewHolder).mTextView.setText("没有更多数据了");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header, the comments and the footer when present: 5 comments with a footer
        // gives 7 positions.
        return (data.size() + (hasFooter ? 2 : 1));
    }

    /**
     * Leaves out the footer, so the value it returns equals the footer's position.
     */
    public int getBasicItemCount() {
        return (data.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 comments and a footer, position 0 is the header, positions 1 to 5 are comments,
        // and position 6 (getBasicItemCount) is the footer.
        return position == 0 ? TYPE_HEADER : // first position detail
          (position == getBasicItemCount() && hasFooter ? TYPE_FOOTER
            : super.getItemViewType(position));
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        // Refreshing only on a real change avoids rebinding every row, header included, when the
        // flag is set to the same value again.
        if (this.hasFooter != hasFooter) {
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        if (this.hasMoreData != hasMoreData) {
            this.hasMoreData = hasMoreData;
            notifyDataSetChanged();
        }
    }

    /**
     * Changes both flags with at most one full refresh, instead of two from calling the separate
     * setters.
     */
    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        if (this.hasMoreData != hasMoreData ||
          this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

    /**
     * position is an index into data; the adapter position notified is offset by one for the
     * header.
     */
    public void removeData(int position) {
        // An index outside the list makes List.remove throw before any notify is sent.
        data.remove(position);
        notifyItemRemoved(position + 1);
    }
    //</editor-fold>

    //<editor-fold desc="Helpers">
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up the comment row's views once per inflated layout so each bind can reuse them.
         */
        EmojiconTextView content;
        TextView name,time,reply;
        CircleImageView img;
        RelativeLayout comment_bg;

        public ItemViewHolder(View v) {
            super(v);
            name = (TextView)v.findViewById(R.id.tv_actcomm_username);
            content = (EmojiconTextView)v.findViewById(R.id.tv_actcomm_context);
            time = (TextView)v.findViewById(R.id.tv_actcomm_time);
            img = (CircleImageView)v.findViewById(R.id.img_actcomm_icon);
            comment_bg = (RelativeLayout)v.findViewById(R.id.comment_bg);

        }
    }



    /**
     * Caches the header views that are filled from the Found post on every header bind.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_review_icon;
        TextView tv_username,tv_time;
        TextView tv_review_content;
        GridLayout gridlayout;
        TextView tv_quyixia;
        TextView tv_yes,tv_yes_anim,tv_myshare,tv_comment;
        LinearLayout ll_bg;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            img_review_icon = (CircleImageView) itemView.findViewById(R.id.img_icon);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_review_content = (TextView) itemView.findViewById(R.id.tv_content);
            gridlayout = (GridLayout)itemView.findViewById(R.id.gridlayout);

            tv_quyixia = (TextView)itemView.findViewById(R.id.tv_quyixia);

            tv_yes = (TextView)itemView.findViewById(R.id.tv_found_yes);
            // Same id as tv_yes, so both fields point to one TextView.
            tv_yes_anim = (TextView)itemView.findViewById(R.id.tv_found_yes);
            tv_myshare= (TextView)itemView.findViewById(R.id.tv_found_share);
            tv_comment= (TextView)itemView.findViewById(R.id.tv_found_comment);

            ll_bg = (LinearLayout)itemView.findViewById(R.id.ll_bg);
        }
    }

    /**
     * Holds the spinner image and text that the footer bind toggles.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ImageView mProgressView;
        public TextView mTextView;

        public FooterViewHolder(View v) {
            super(v);
            mProgressView = (ImageView) v.findViewById(R.id.progress_view);
            mTextView = (TextView) v.findViewById(R.id.tv_content);
        }
    }
    //</editor-fold>
}
