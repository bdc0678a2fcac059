/*
 * Feeds a RecyclerView with a list of Found posts plus an optional footer row at the end.
 * getItemCount adds one slot while hasFooter is set, and getItemViewType marks that last slot as
 * TYPE_FOOTER. onCreateViewHolder and onBindViewHolder branch on that type to inflate and fill
 * either a post row or the footer. A post row shows the avatar, the nickname with a sex icon, the
 * time, the text, an image grid sized by image count, a like icon chosen by a local database
 * lookup, counters and an optional product button. The two footer flags change only through the
 * setters at the end, and each change refreshes the whole list.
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
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.circleimageview.CircleImageView;

import java.util.List;

public class FoundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is assigned, not copied, and getList hands back the same object, so a caller that
     * changes it must then notify the adapter.
     */
    private List<Found> data;

    /**
     * One handler for every tappable view in post rows. ll_bg is tagged "bg_"+position and grid
     * images "position-i". user_info, tv_comment, tv_myshare, tv_yes_anim and tv_quyixia all carry
     * the bare Integer position.
     */
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private Context context;

    /**
     * False by default, so the row count equals the data size until setHasMoreDataAndFooter turns
     * the footer on.
     */
    private boolean hasFooter = false;
    /**
     * Kept far from 0, the value super.getItemViewType returns for ordinary rows, so the two view
     * types cannot collide.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Picks the footer state. True shows the progress view with the load-more text; false hides it
     * and shows the no-more-data text.
     */
    private boolean hasMoreData;

    public FoundListAdapter(Context context, List<Found> data, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only the footer type gets footer_view; any other type is treated as a post row.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_found_view, viewGroup, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // With 10 posts and the footer on, this returns 11: positions 0 to 9 are posts and
        // position 10 is the footer.
        return data.size() + (hasFooter ? 1 : 0);
    }

    /**
     * Counts posts only, which is also the footer's position.
     */
    public int getBasicItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a footer only if it sits right after the last post and hasFooter is true. With
        // 10 posts, position 10 gives TYPE_FOOTER and every other position gives the default type.
        return position == getBasicItemCount() && hasFooter ?
                TYPE_FOOTER : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Any holder that is not an ItemViewHolder is filled as the footer in the else branch
        // below.
        if (viewHolder instanceof ItemViewHolder) {
            ((ItemViewHolder) viewHolder).ll_bg.setTag("bg_" + position);
            ((ItemViewHolder) viewHolder).ll_bg.setOnClickListener(onClickListener);
            ((ItemViewHolder) viewHolder).ll_bg.setOnLongClickListener(onLongClickListener);
            // The avatar shows the default image while loading, on failure and for an empty URL, so
            // recycled rows never keep a stale face.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.user_default_avatar) //加载中
                    .showImageOnFail(R.mipmap.user_default_avatar) //加载失败
                    .showImageForEmptyUri(R.mipmap.user_default_avatar)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ((ItemViewHolder) viewHolder).user_info.setTag(position);
            ((ItemViewHolder) viewHolder).user_info.setOnClickListener(onClickListener);
            ((ItemViewHolder) viewHolder).tv_comment.setTag(position);
            ((ItemViewHolder) viewHolder).tv_comment.setOnClickListener(onClickListener);
            ((ItemViewHolder) viewHolder).tv_myshare.setTag(position);
            ((ItemViewHolder) viewHolder).tv_myshare.setOnClickListener(onClickListener);
            // getUser() is dereferenced here and below without a check, so each Found in the list
            // needs a user.
            ImageLoader.getInstance().displayImage(data.get(position).getUser().getTinyHeadPortrait(), ((ItemViewHolder) viewHolder).img_review_icon, options);
            ((ItemViewHolder) viewHolder).tv_username.setText(StringUtils.getString(data.get(position).getUser().getNickname()));
            // Both icons are loaded on every bind, and only one of them is attached.
            Resources res = context.getResources();
            Drawable boy = res.getDrawable(R.mipmap.icon_boy);
            Drawable girl = res.getDrawable(R.mipmap.icon_girl);
            // setCompoundDrawables draws a drawable at its own bounds, so without setBounds the
            // icon would have zero size.
            boy.setBounds(0, 0, boy.getMinimumWidth(), boy.getMinimumHeight());
            girl.setBounds(0, 0, girl.getMinimumWidth(), girl.getMinimumHeight());
            try {
                // Sex 1 gets the boy icon, and any other value gets the girl icon. An exception is
                // swallowed, and the name keeps whatever end drawable it already had.
                if (data.get(position).getUser().getSex() == 1) {
                    ((ItemViewHolder) viewHolder).tv_username.setCompoundDrawables(null, null,
                            boy, null);
                } else {
                    ((ItemViewHolder) viewHolder).tv_username.setCompoundDrawables(null, null,
                            girl, null);
                }
            } catch (Exception e) {
            }
            ((ItemViewHolder) viewHolder).tv_time.setText(StringUtils.getString(data.get(position).getTimeStr()));
            ((ItemViewHolder) viewHolder).tv_review_content.setText(StringUtils.getString(data.get(position).getContent()));
            // Grid images fall back to default_img on failure and get corners rounded with a
            // radius of 5. They have no loading placeholder, so each new ImageView stays blank
            // until its load finishes.
            DisplayImageOptions options1 = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.default_img) //加载失败
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ((ItemViewHolder) viewHolder).gridlayout.setTag("grid_" + position);

            // The grid is rebuilt only when the post has images. removeAllViews drops the views
            // left from a recycled row's previous post.
            if (StringUtils.isNotEmpty(data.get(position).getDiscoverImages())) {
                ((ItemViewHolder) viewHolder).gridlayout.removeAllViews();
                int size = data.get(position).getDiscoverImages().size();
                // 4, 5, 7 or 8 images get 4 columns, and any other count gets 3. For example, 5
                // images fill one row of 4 and one of 1, while 6 fill two rows of 3.
                if (size == 4 | size == 5 | size == 7 | size == 8) {
                    ((ItemViewHolder) viewHolder).gridlayout.setColumnCount(4);
                } else {
                    ((ItemViewHolder) viewHolder).gridlayout.setColumnCount(3);
                }
                // A fresh ImageView is created for each image on every bind.
                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(context);
                    // Every grid image shares the id image_release. Its tag "position-i", such as
                    // "3-1" for the second image of post 3, gives the post and the image index.
                    imageView.setId(R.id.image_release);
                    imageView.setTag(position + "-" + i);
                    imageView.setPadding(5, 5, 20, 20);
                    // The side length is (screenWidth - 30 - tools.dip2px(context, 20)) / 4,
                    // rounded down. If the screen is 1080 and dip2px returns 60, the side is 990 /
                    // 4 = 247.
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams((MyApplication.getApp().getScreenWidth() - 30 - tools.dip2px(context, 20)) / 4, (MyApplication.getApp().getScreenWidth() - 30 - tools.dip2px(context, 20)) / 4));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(data.get(position).getDiscoverImages().get(i).getListUrl(), imageView, options1);
                    imageView.setOnClickListener(onClickListener);
                    ((ItemViewHolder) viewHolder).gridlayout.addView(imageView);
                }
                ((ItemViewHolder) viewHolder).gridlayout.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) viewHolder).gridlayout.setVisibility(View.GONE);
            }
            // Looks in the local ActiveAndroid table for a NiceorStep row with this post's id,
            // isnice 1 and type "found". executeSingle returns null when there is no match, and
            // that case shows the unliked icon.
            NiceorStep n = new Select().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", data.get(position).getId(), 1, "found").executeSingle();
            if (n != null) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_found_like);
                // The bounds are set for the same reason as the sex icons; without them
                // setCompoundDrawables would draw nothing.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((ItemViewHolder) viewHolder).tv_yes.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_found_unlike);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((ItemViewHolder) viewHolder).tv_yes.setCompoundDrawables(drawable, null, null, null);
            }
            ((ItemViewHolder) viewHolder).tv_yes.setText(StringUtils.getString(data.get(position).getNiceCount() + ""));
            ((ItemViewHolder) viewHolder).tv_yes_anim.setOnClickListener(onClickListener);
            ((ItemViewHolder) viewHolder).tv_yes_anim.setTag(position);

            ((ItemViewHolder) viewHolder).tv_myshare.setText(StringUtils.getString(data.get(position).getShareCount() + ""));
            ((ItemViewHolder) viewHolder).tv_comment.setText(StringUtils.getString(data.get(position).getCommentCount() + ""));

            ((ItemViewHolder) viewHolder).tv_quyixia.setTag(position);
            ((ItemViewHolder) viewHolder).tv_quyixia.setOnClickListener(onClickListener);
            // The product button is shown only when the post has a productId.
            if (data.get(position).getProductId() != null) {
                ((ItemViewHolder) viewHolder).tv_quyixia.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) viewHolder).tv_quyixia.setVisibility(View.GONE);
            }
        } else {
            // Binds the footer from hasMoreData alone. hasFooter has already decided whether this
            // row exists.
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
     * Static, so it holds no adapter reference. It looks up each row view once when the row is
     * inflated, so binds do not repeat findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView img_review_icon;
        TextView tv_username;
        TextView tv_time;
        TextView tv_review_content;
        GridLayout gridlayout;
        TextView tv_quyixia;
        TextView tv_yes;
        TextView tv_yes_anim;
        TextView tv_myshare;
        TextView tv_comment;
        LinearLayout ll_bg;
        RelativeLayout user_info;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img_review_icon = (CircleImageView) itemView.findViewById(R.id.img_icon);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_review_content = (TextView) itemView.findViewById(R.id.tv_content);
            gridlayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            tv_quyixia = (TextView) itemView.findViewById(R.id.tv_quyixia);
            tv_yes = (TextView) itemView.findViewById(R.id.tv_found_yes);
            // Uses the same id as tv_yes, so both fields point to one TextView. That view shows
            // the like count and also carries the Integer tag and the click handler.
            tv_yes_anim = (TextView) itemView.findViewById(R.id.tv_found_yes);
            tv_myshare = (TextView) itemView.findViewById(R.id.tv_found_share);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_found_comment);
            ll_bg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            user_info = (RelativeLayout) itemView.findViewById(R.id.user_info);
        }
    }

    /**
     * Not static, so each footer holder keeps a reference to its adapter.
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

    /**
     * Returns the live list, not a copy.
     */
    public List<Found> getList() {
        return this.data;
    }

    /**
     * Refreshes the list only when the flag actually changes, so repeated calls with the same
     * value do nothing. hasFooter is left as it is.
     */
    public void setHasMoreData(boolean isMoreData) {
        if (hasMoreData != isMoreData) {
            this.hasMoreData = isMoreData;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets both flags together and refreshes once if either one differs. This avoids two full
     * refreshes when the footer and its state change at the same time.
     */
    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }

}
