/*
 * Shows a list of Cart entries in a RecyclerView and can add one extra footer row at the end,
 * which shows either a loading indicator or an end-of-list message. getItemViewType returns the
 * footer type only for the position just after the last cart, and only while hasFooter is set;
 * onCreateViewHolder then inflates the matching layout. onBindViewHolder tags each clickable view
 * with its adapter position and attaches the shared listeners, so the listener owner reads the tag
 * to find which Cart was touched. A shop header row appears only where an item's product userId
 * differs from the previous item's, so the list should be grouped by seller. The isEdit,
 * hasMoreData and hasFooter flags are shared state that every bind reads.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Cart;
import com.welrivan.mall.utils.StringUtils;

import java.util.List;

public class CartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CART = Integer.MIN_VALUE + 2 ;
    /**
     * The default getItemViewType returns 0 for every cart row, so this large negative value
     * cannot clash with the cart type.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1 ;
    private View.OnClickListener onClickListener;//item button点击事件
    private View.OnLongClickListener onLongClickListener;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private List<Cart> data;
    /**
     * Chooses the footer's content; it has no effect unless hasFooter adds the footer row.
     */
    private boolean hasMoreData;
    private boolean hasFooter = false;
    /**
     * When true, every row shows its shop name and checkboxes, whatever the item's explain text
     * says.
     */
    public boolean isEdit=false;
    private Context context;
    public CartListAdapter(Context context,List<Cart> myList, View.OnClickListener onClickListener,
                           View.OnLongClickListener onLongClickListener,
                           CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        data = myList;
        this.onClickListener = onClickListener;//this指的是类里面的变量
        this.onLongClickListener =onLongClickListener;
        this.onCheckedChangeListener=onCheckedChangeListener;
        this.context = context;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        if( i == TYPE_FOOTER ){
            View view = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.footer_view, viewGroup, false );
            holder = new CartListAdapter.FooterViewHolder( view );
        }else{
            View view = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.item_cart_view, viewGroup, false );
            holder = new CartListAdapter.CartViewHolder( view );
        }
        return holder;
    }
    @Override
    public int getItemCount() {
        // With 5 carts and hasFooter set this returns 6, and position 5 is the footer.
        int ret = data.size();
        if( hasFooter )ret++;
        return ret;
    }
    /**
     * 不考虑FOOTER的项目数量
     */
    public int getBasicItemCount(){
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position equals the data size only for the extra row: with 5 carts, position 5 is the
        // footer and positions 0 to 4 are carts.
        if( position == getBasicItemCount() && hasFooter ){
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any holder that is not a CartViewHolder is treated as the footer in the else branch.
        if( viewHolder instanceof  CartViewHolder){
            ((CartViewHolder) viewHolder).rl_bg.setTag(i);
            ((CartViewHolder) viewHolder).rl_bg.setOnClickListener(onClickListener);
            ((CartViewHolder) viewHolder).rl_bg.setOnLongClickListener(onLongClickListener);
            // The first row always starts a shop group. Later rows show the header only when the
            // seller userId changes from the row above.
            if (i==0)
            {
                ((CartViewHolder)viewHolder).btn_all.setChecked(data.get(i).isAllSelected());
                ((CartViewHolder)viewHolder).rl_name.setVisibility(View.VISIBLE);
            }
            else if (StringUtils.getString(data.get(i).getProduct().getUserId()).equals(StringUtils.getString(data.get(i-1).getProduct().getUserId())))  {
                ((CartViewHolder)viewHolder).rl_name.setVisibility(View.GONE);
            }
            else {
                // Gives a new shop group a top margin of 20 pixels, which separates it from the
                // group above. Rows that open a group at position 0 do not get this margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 20, 0, 0);
                ((CartViewHolder)viewHolder).btn_all.setChecked(data.get(i).isAllSelected());
                ((CartViewHolder)viewHolder).rl_name.setVisibility(View.VISIBLE);
                ((CartViewHolder) viewHolder).rl_name.setLayoutParams(layoutParams);
            }
            ((CartViewHolder)viewHolder).btn_all.setTag(i);
            ((CartViewHolder)viewHolder).btn_all.setOnClickListener(onClickListener);




        // Any exception while reading the shop nickname is swallowed, so the rest of the row still
        // binds.
        try {
            ((CartViewHolder) viewHolder).tv_name.setText(StringUtils.getString(data.get(i).getProduct().getShopUserNick()));
        }
        catch (Exception e)
        {}
            ((CartViewHolder)viewHolder).rl_name.setTag(i);
            ((CartViewHolder)viewHolder).rl_name.setOnClickListener(onClickListener);

            ((CartViewHolder)viewHolder).btn_product.setTag(i);

            ((CartViewHolder)viewHolder).btn_product.setChecked(data.get(i).isSelected());
            ((CartViewHolder)viewHolder).btn_product.setOnClickListener(onClickListener);

            // The placeholder icon shows while the image loads and if loading fails. RGB_565
            // stores each pixel in 2 bytes instead of ARGB_8888's 4.
            DisplayImageOptions options=new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_product_defult)
                    .showImageOnFail(R.mipmap.icon_product_defult)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // With no image URL the image loader is skipped, and a fixed default image is set
            // directly.
            if (StringUtils.isNotEmpty(data.get(i).getImageUrl())) {
                ImageLoader.getInstance().displayImage(data.get(i).getImageUrl(), ((CartViewHolder) viewHolder).img_productimg, options);
            } else {
                ((CartViewHolder) viewHolder).img_productimg.setImageResource(R.mipmap.default_image);
            }
            ((CartViewHolder)viewHolder).tv_productName.setText(StringUtils.getString(data.get(i).getProduct().getTitle()));
            ((CartViewHolder)viewHolder).tv_rentPrice.setText("租金: ￥"+StringUtils.getString(data.get(i).getProduct().getRentPrice())+"/天");
            ((CartViewHolder)viewHolder).tv_pledgePrice.setText("押金: ￥"+StringUtils.getString(data.get(i).getProduct().getPledgePrice()));
            // Outside edit mode, a non-empty explain marks the item as being in a special state.
            // The shop name and the shop checkbox are hidden, and the state text replaces the
            // product checkbox. INVISIBLE keeps the checkbox's space, so the layout does not
            // shift.
            if (!isEdit) {
                if (!StringUtils.getString(data.get(i).getExplain()).equals("")) {
                    ((CartViewHolder) viewHolder).tv_name.setVisibility(View.GONE);
                    ((CartViewHolder) viewHolder).btn_all.setVisibility(View.GONE);
                    // State text longer than two characters is wrapped onto two lines of at most
                    // two characters each. Characters past the fourth are dropped. For example,
                    // "ABCDE" becomes "AB\nCD" and "ABC" becomes "AB\nC".
                    if (StringUtils.getString(data.get(i).getExplain()).length() > 2) {
                        String state = StringUtils.getString(data.get(i).getExplain());
                        String updatestate = state.substring(0, 2) + "\n";
                        updatestate = updatestate + state.substring(2, Math.min(4, state.length()));

                        ((CartViewHolder) viewHolder).tv_state.setText(updatestate);
                    } else {
                        ((CartViewHolder) viewHolder).tv_state.setText(StringUtils.getString(data.get(i).getExplain()));
                    }
                    ((CartViewHolder) viewHolder).tv_state.setVisibility(View.VISIBLE);
                    ((CartViewHolder) viewHolder).btn_product.setVisibility(View.INVISIBLE);
                } else {
                    ((CartViewHolder) viewHolder).tv_name.setVisibility(View.VISIBLE);
                    ((CartViewHolder) viewHolder).btn_all.setVisibility(View.VISIBLE);
                    ((CartViewHolder) viewHolder).tv_state.setVisibility(View.GONE);
                    ((CartViewHolder) viewHolder).btn_product.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                ((CartViewHolder) viewHolder).tv_name.setVisibility(View.VISIBLE);
                ((CartViewHolder) viewHolder).btn_all.setVisibility(View.VISIBLE);
                ((CartViewHolder) viewHolder).tv_state.setVisibility(View.GONE);
                ((CartViewHolder) viewHolder).btn_product.setVisibility(View.VISIBLE);
            }
            // Any item with an explain hides its shop header, even in edit mode. This overrides
            // the visibility set earlier in the bind.
            if (!StringUtils.getString(data.get(i).getExplain()).equals(""))
            {
                ((CartViewHolder)viewHolder).rl_name.setVisibility(View.GONE);
            }

            ((CartViewHolder)viewHolder).tv_minRentDay.setText("起租: "+StringUtils.getString(data.get(i).getProduct().getMinRentDay()+"天"));
        }else{
            // The footer shows the progress view with "load more" while more data is expected, and
            // otherwise "no more data".
            if( hasMoreData ){
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility( View.VISIBLE );
                ((FooterViewHolder) viewHolder).mTextView.setText( "加载更多" );
            }else{
                ((FooterViewHolder) viewHolder).mProgressView.setVisibility( View.GONE );
                ((FooterViewHolder) viewHolder).mTextView.setText( "没有更多数据了" );
            }
        }
    }
    /**
     * Returns the same list object the adapter binds from. After a caller changes it, a notify
     * call is needed before the rows update.
     */
    public List<Cart> getList(){
        return data;
    }


    public void change() {
    }

    /**
     * Holds the item_cart_view child views, looked up once when the row is inflated and reused on
     * every rebind.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_bg,rl_name;
        CheckBox btn_all;
        CheckBox btn_product;
        TextView tv_state;
        TextView tv_name;
        TextView tv_productName;
        TextView tv_rentPrice;
        TextView tv_pledgePrice;
        TextView tv_minRentDay;
        ImageView img_productimg;
        public CartViewHolder(View itemView) {
            super(itemView);
            rl_bg=(RelativeLayout)itemView.findViewById(R.id.rl_bg);
            rl_name=(RelativeLayout) itemView.findViewById(R.id.rl_name);
            btn_all=(CheckBox) itemView.findViewById(R.id.btn_all);
            btn_product=(CheckBox) itemView.findViewById(R.id.btn_product);
            tv_state=(TextView)itemView.findViewById(R.id.tv_state);
            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            tv_productName=(TextView) itemView.findViewById(R.id.tv_productName);
            tv_rentPrice=(TextView)itemView.findViewById(R.id.tv_rentPrice);
            tv_pledgePrice=(TextView)itemView.findViewById(R.id.tv_pledgePrice);
            tv_minRentDay=(TextView)itemView.findViewById(R.id.tv_minRentDay);
            img_productimg=(ImageView)itemView.findViewById(R.id.img_productimg);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{
        public ImageView mProgressView;
        public TextView mTextView;
        public FooterViewHolder(View view){
            super( view );
            mProgressView = (ImageView)view.findViewById( R.id.progress_view );
            mTextView     = (TextView)view.findViewById( R.id.tv_content );
        }
    }

    /**
     * Refreshes the list only when the value actually changes. It leaves hasFooter alone, so the
     * footer stays hidden until setHasMoreDataAndFooter turns it on.
     */
    public void setHasMoreData(boolean isMoreData){

        if( hasMoreData != isMoreData ){
            hasMoreData = isMoreData;
            this.notifyDataSetChanged();
        }
    }
    /**
     * Only sets the flag and does not refresh. Rows already on screen keep their old layout until
     * the caller triggers a rebind.
     */
    public void setEdit(boolean isedit){
        isEdit=isedit;
    }
    public void setHasMoreDataAndFooter(boolean hasMoreData,boolean isHasFooter){
        // Refreshes once, and only when at least one of the two flags changes. Adding or removing
        // the footer changes getItemCount.
        if( this.hasMoreData != hasMoreData || this.hasFooter != isHasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = isHasFooter;
            this.notifyDataSetChanged();
        }
    }
}
