/*
 * Shows an order-confirmation list in a RecyclerView: position 0 is a delivery-address header,
 * each OrderProducts row follows, and a footer slot ends the list. Rows are grouped by seller
 * userId, so a seller block shows only on a run's first row and the totals block only on its last.
 * The plus and minus buttons change a row's tenancy, mirror it into
 * OrderConfirmActivity.orderProductsList, recompute per-seller rent totals, rebind every row and
 * call showTotal() on the activity. The delivery choice and note text are written back the same
 * way. The row list and the activity's orderProductsList must be index-aligned.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.OrderConfirmActivity;
import com.welrivan.mall.entity.Address;
import com.welrivan.mall.entity.OrderProducts;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.widget.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class OrderConfirmListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows bound to item positions, which are offset by one because the header takes adapter
     * position 0. Click handlers reach these rows both here and through
     * OrderConfirmActivity.orderConfirmListAdapter.getList().
     */
    private List<OrderProducts> data;
    /**
     * Source of the header's name, phone and address text; replaced through updateAddress.
     */
    private Address address;
    private Context context;
    /**
     * Attached to the header's outer layout, so taps on the address block are handled by whoever
     * built the adapter.
     */
    private View.OnClickListener onClickListener;

    /**
     * Integer.MIN_VALUE and MIN_VALUE + 1 cannot collide with the 0 that super.getItemViewType
     * returns for ordinary rows.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private boolean hasFooter = true;//用于控制底部状态的显示和隐藏
    /**
     * Changed only through the two setters below, each of which refreshes only when a value
     * actually changes.
     */
    private boolean hasMoreData;



    /**
     * The context is later cast to OrderConfirmActivity in the tenancy handlers, so it must be
     * that activity.
     */
    public OrderConfirmListAdapter(Context context, List<OrderProducts> data, Address address, View.OnClickListener onClickListener) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.context=context;
        this.address=address;
        Log.i("OrderConfirmListAdapter","OrderConfirmListAdapter");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Picks the layout from the view type; any type other than header or footer becomes a
        // product row.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);
            holder = new OrderConfirmListAdapter.FooterViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_address, viewGroup, false);
            holder = new OrderConfirmListAdapter.HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_orderconfirm_view, viewGroup, false);
            holder = new OrderConfirmListAdapter.ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Products plus one header and one footer slot; for 3 products: 0 is the header, 1 to 3
        // are items and 4 is the footer.
        return data.size() + 2;
    }
    public int getBasicItemCount(){
        // Adapter position of the footer slot, one past the last item; for 3 products that is 4.
        return data.size() +1;
    }

    /**
     * 如果有底部可以返回底部类型
     * 用来控制显示还是隐藏
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }
        // The last slot reports the footer type only while hasFooter is true.
        if (position == getBasicItemCount() && hasFooter) {
            return TYPE_FOOTER;
        }
        // The default type 0 falls into the item branch of onCreateViewHolder.
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int indexs) {

        // Converts the adapter position to a data index (adapter 1 gives data 0). The click
        // handlers below capture this final value, so they act on the row that was bound when they
        // were created.
        final  int position = indexs - 1;

        if (viewHolder instanceof OrderConfirmListAdapter.ItemViewHolder){
            Log.i("TAGAdapter","position:"+position);
            // Memory and disk caching with RGB_565, which uses two bytes per pixel instead of the
            // four of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // Universal Image Loader loads the seller avatar and the product image asynchronously
            // into this row's views.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.get(position).getTinyHeadPortrait(),((ItemViewHolder)viewHolder).img_userHead,options);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.get(position).getImageUrl(), ((ItemViewHolder)viewHolder).img_productimg ,options);
            ((ItemViewHolder)viewHolder).tv_name.setText(StringUtils.getString(data.get(position).getNickname()));//卖家名称（用户名称）
            ((ItemViewHolder)viewHolder).tv_rentPrice.setText("租金：￥"+StringUtils.getString(data.get(position).getRentPrice()+"/天")); //商品租金

            ((ItemViewHolder)viewHolder).tv_productName.setText(StringUtils.getString(data.get(position).getProductName()));  //商品名称
            ((ItemViewHolder)viewHolder).tv_pledgePrice.setText("押金：￥"+StringUtils.getString(data.get(position).getPledgePrice()));  //商品押金
            ((ItemViewHolder)viewHolder). tv_tenancyMin.setText(StringUtils.getString(""+data.get(position).getTenancy())); //当前租期
            ((ItemViewHolder)viewHolder).tv_minRentDay.setText("起租: "+StringUtils.getString(""+data.get(position).getTenancyMin()+"天")); //最小租期

            // With selfCarrier 1 both delivery options are offered: the label follows expressType
            // (0 selects the first text, anything else the second) and the second option is shown.
            // Otherwise the label is fixed to the first text and the second option is hidden.
            if (data.get(position).getSelfCarrier()==1){
                if (data.get(position).getExpressType()==0){
                    ((ItemViewHolder)viewHolder).tv_selfCarrier.setText("自营快递"); //自营或快递
                }else{
                    ((ItemViewHolder)viewHolder).tv_selfCarrier.setText("上门自提"); //自营或快递
                }
                ((ItemViewHolder)viewHolder).tv_selfCarrier1.setVisibility(View.VISIBLE);
            }else{
                ((ItemViewHolder)viewHolder).tv_selfCarrier.setText("自营快递"); //自营或快递
                ((ItemViewHolder)viewHolder).tv_selfCarrier1.setVisibility(View.GONE);

            }
            ((ItemViewHolder)viewHolder).tv_selfCarrier.setOnClickListener(new View.OnClickListener() {
                // Toggles the option panel. When opening it, the check drawable is placed on the
                // option that matches the current expressType and removed from the other.
                @Override
                public void onClick(View v) {
                    if (((ItemViewHolder)viewHolder).ll_selfCarrier.getVisibility()==View.VISIBLE){
                        ((ItemViewHolder)viewHolder).ll_selfCarrier.setVisibility(View.GONE);
                    }else{
                        Drawable img_off= context.getResources().getDrawable(R.mipmap.icon_duoxuan_select);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so
                        // they are set to its minimum size.
                        img_off.setBounds(0,0,img_off.getMinimumWidth(),img_off.getMinimumHeight());

                        if (data.get(position).getExpressType()==0){
                            ((ItemViewHolder)viewHolder).tv_selfCarrier0.setCompoundDrawables(null,null,img_off,null);
                            ((ItemViewHolder)viewHolder).tv_selfCarrier1.setCompoundDrawables(null,null,null,null);
                        }else{
                            ((ItemViewHolder)viewHolder).tv_selfCarrier1.setCompoundDrawables(null,null,img_off,null);
                            ((ItemViewHolder)viewHolder).tv_selfCarrier0.setCompoundDrawables(null,null,null,null);
                        }
                        ((ItemViewHolder)viewHolder).ll_selfCarrier.setVisibility(View.VISIBLE);

                    }

                }
            });
            ((ItemViewHolder)viewHolder).tv_selfCarrier0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records option 0 on the row and closes the panel. orderProductsList picks
                    // the value up on the next bind, when it is copied across.
                    getList().get(position).setExpressType(0);
                    ((ItemViewHolder)viewHolder).tv_selfCarrier.setText("自营快递"); //自营或快递
                    ((ItemViewHolder)viewHolder).ll_selfCarrier.setVisibility(View.GONE);

                }
            });
            ((ItemViewHolder)viewHolder).tv_selfCarrier1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records option 1 on the row and closes the panel, the same way as option 0.
                    getList().get(position).setExpressType(1);
                    ((ItemViewHolder)viewHolder).tv_selfCarrier.setText("上门自提"); //自营或快递
                    ((ItemViewHolder)viewHolder).ll_selfCarrier.setVisibility(View.GONE);
                }
            });
            // Runs on every bind. Rows whose selfCarrier is not 1 are forced to expressType 0, and
            // the result is copied into the activity's list at the same index.
            OrderConfirmActivity.orderConfirmListAdapter.getList().get(position).setExpressType(data.get(position).getSelfCarrier()==1?data.get(position).getExpressType():0);
            OrderConfirmActivity.orderProductsList.get(position).setExpressType(data.get(position).getExpressType());

            ((ItemViewHolder)viewHolder).tv_number.setText(StringUtils.getString(data.get(position).getNumber()));  //商品数量
            ((ItemViewHolder)viewHolder).tv_totalRentPrice.setText("租金总计：￥"+StringUtils.getString(data.get(position).getTotalRentPrice()));  //商品租金总计
            ((ItemViewHolder) viewHolder).tv_totalPledgePrice.setText("押金总计：￥"+StringUtils.getString(data.get(position).getTotalPledgePrice())); //商品押金总计



            // The seller block is hidden when the previous row has the same userId. With userIds
            // A, A, B it shows on rows 0 and 2. getUserId() must not be null for equals.
            if(position!=0) {
                if (data.get(position).getUserId().equals(data.get(position - 1).getUserId())) {
                    ((ItemViewHolder) viewHolder).rl_userinfo.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) viewHolder).rl_userinfo.setVisibility(View.VISIBLE);
                }
            }else{
                ((ItemViewHolder) viewHolder).rl_userinfo.setVisibility(View.VISIBLE);
            }


                // The totals block shows only on the last row of each seller run. With A, A, B it
                // shows on rows 1 and 2 and is hidden on row 0.
                if (position != data.size() - 1) {
                    if (data.get(position).getUserId().equals(data.get(position + 1).getUserId())) {
                        ((ItemViewHolder) viewHolder).rl_bottom.setVisibility(View.GONE);
                    } else {
                        ((ItemViewHolder) viewHolder).rl_bottom.setVisibility(View.VISIBLE);

                    }
                } else {
                    ((ItemViewHolder) viewHolder).rl_bottom.setVisibility(View.VISIBLE);

                }



            ((ItemViewHolder)viewHolder).img_jiahao.setTag(position);
            // Same value as position. Both are captured by the plus and minus handlers.
            final int index = position;
            ((ItemViewHolder)viewHolder).img_jiahao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Adds a day only while (tenancy + 1) × rentPrice stays at or below pledgePrice.
                // With rent "10" and pledge "50", tenancy 4 goes to 5 (50 ≤ 50), but at 5 the
                // check gives 60 > 50 and the toast is shown. Prices are strings, so a non-numeric
                // value makes Float.parseFloat throw NumberFormatException.
                if((OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getTenancy()+1)*Float.parseFloat(data.get(position).getRentPrice())<=Float.parseFloat(OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getPledgePrice())){
                    OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).setTenancy(OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getTenancy()+1);
                    // Mirrors the new tenancy into the activity's list at the same index.
                    OrderConfirmActivity.orderProductsList.get(index).setTenancy(OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getTenancy());


                }else{
                    Toast.makeText(context,"租金不能大于押金",Toast.LENGTH_SHORT).show();
                }

                ((ItemViewHolder)viewHolder).tv_tenancyMin.setText(StringUtils.getString(""+data.get(index).getTenancy())); //当前租期

                    // Two decimals, at least one integer digit: 10 × 5 gives "50.00".
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    float sum =Float.parseFloat(data.get(position).getRentPrice()) *data.get(index).getTenancy();
                    ((ItemViewHolder)viewHolder).tv_totalRentPrice.setText("合计租金：￥"+fnum.format(sum));
                    // Accumulates rent × tenancy over every row with the clicked row's userId and
                    // stores the running total on each match as it goes. The last row of the run,
                    // the one whose totals block is visible, therefore holds the seller's full
                    // sum. For A rows of 10 × 3 and 5 × 2 the stored values are "30.00" and then
                    // "40.00".
                    float allsum=0;
                    for(int i=0;i<getList().size();i++){
                        if (getList().get(i).getUserId().equals(getList().get(position).getUserId())){

                            float sum1 =Float.parseFloat(data.get(i).getRentPrice()) *data.get(i).getTenancy();
                            allsum=allsum+sum1;
                            getList().get(i).setTotalRentPrice(fnum.format(allsum));

                        }
                    }
                // A full rebind makes every row display its updated totals; showTotal() then
                // refreshes the activity's overall figures.
                notifyDataSetChanged();
                ((OrderConfirmActivity) context).showTotal();


                }
            });
            ((ItemViewHolder)viewHolder).img_jianhao.setTag(position);
            ((ItemViewHolder)viewHolder).img_jianhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes a day only while the result stays at or above tenancyMin; otherwise
                    // a toast is shown. Totals are recomputed and rebound in both cases.
                    if(  OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getTenancy()-1>= OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getTenancyMin()){

                        OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).setTenancy(OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getTenancy()-1);
                        OrderConfirmActivity.orderProductsList.get(index).setTenancy(OrderConfirmActivity.orderConfirmListAdapter.getList().get(index).getTenancy());
                        ((ItemViewHolder)viewHolder).tv_tenancyMin.setText(StringUtils.getString(""+data.get(index).getTenancy())); //当前租期
                    }else{
                        Toast.makeText(context,"已到达最小租期",Toast.LENGTH_SHORT).show();
                    }

                    // The same two-decimal formatting and per-seller running total as in the plus
                    // handler.
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    float sum =Float.parseFloat(data.get(position).getRentPrice()) *data.get(index).getTenancy();
                    ((ItemViewHolder)viewHolder).tv_totalRentPrice.setText("合计租金：￥"+fnum.format(sum));
                    float allsum=0;
                    // Each matching row again receives the cumulative sum so far, so the last row
                    // of the run ends up with the seller's total.
                    for(int i=0;i<getList().size();i++){
                        if (getList().get(i).getUserId().equals(getList().get(position).getUserId())){

                            float sum1 =Float.parseFloat(data.get(i).getRentPrice()) *data.get(i).getTenancy();
                            allsum=allsum+sum1;
                            getList().get(i).setTotalRentPrice(fnum.format(allsum));

                        }
                    }
                    notifyDataSetChanged();
                    ((OrderConfirmActivity) context).showTotal();

                }
            });
            // The EditText's tag holds the watcher from its previous bind.
            if (((ItemViewHolder)viewHolder).edit_note.getTag() instanceof TextWatcher) {
                ((ItemViewHolder)viewHolder).edit_note.removeTextChangedListener((TextWatcher) ((ItemViewHolder)viewHolder).edit_note.getTag());
            }
            ((ItemViewHolder)viewHolder).edit_note.setText(OrderConfirmActivity.orderProductsList.get(index).getComment());
            // A new watcher per bind that stores the note into orderProductsList at this row's
            // index.
            TextWatcher noteWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each bind removes the previous watcher of this EditText before adding its
                    // own, so only the watcher of the bound row runs on each edit.
                    OrderConfirmActivity.orderProductsList.get(index).setComment(s.toString());
                    OrderConfirmActivity.orderProductsList.get(index).setComment(s.toString());


                }
            };
            ((ItemViewHolder)viewHolder).edit_note.addTextChangedListener(noteWatcher);
            ((ItemViewHolder)viewHolder).edit_note.setTag(noteWatcher);




        }else if (viewHolder instanceof OrderConfirmListAdapter.HeaderViewHolder){
            ((HeaderViewHolder)viewHolder).txt_username.setText(address.getName());
            ((HeaderViewHolder)viewHolder).txt_phone.setText(address.getTel());
            ((HeaderViewHolder)viewHolder).txt_address.setText(address.getProvinceName()+address.getCityName()+address.getAreaName()+address.getAddress());
            ((HeaderViewHolder)viewHolder).relative.setOnClickListener(onClickListener);
            ((HeaderViewHolder)viewHolder).img_right.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the header keeps its size when there is no detailed
            // address.
            if (address.getAddress()==null){
                ((HeaderViewHolder)viewHolder).rrrrr.setVisibility(View.INVISIBLE);
            }else{
                ((HeaderViewHolder)viewHolder).rrrrr.setVisibility(View.VISIBLE);

            }

        }else {
            ((OrderConfirmListAdapter.FooterViewHolder) viewHolder).mProgressView.setVisibility(View.GONE);
            ((OrderConfirmListAdapter.FooterViewHolder) viewHolder).mTextView.setVisibility(View.GONE);
        }




    }

    /**
     * Returns the live list, so changes made through it alter what the adapter binds.
     */
    public List<OrderProducts> getList() {
        return data;
    }
    /**
     * Replaces the header's address and rebinds every position, including the header.
     */
    public void updateAddress(Address address) {
        this.address = address;
        notifyDataSetChanged();
    }


    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    static class ItemViewHolder  extends RecyclerView.ViewHolder{
        CircleImageView img_userHead;
        TextView tv_name;
        ImageView img_productimg;
        ImageView img_jianhao;
        ImageView img_jiahao;
        TextView tv_productName ;
        TextView tv_rentPrice ;
        TextView  tv_pledgePrice ;
        TextView tv_tenancyMin;

        TextView tv_minRentDay;

        TextView   tv_selfCarrier ;
        TextView  tv_number;
        TextView tv_totalRentPrice ;
        TextView tv_totalPledgePrice;
        RelativeLayout rl_userinfo;
        RelativeLayout rl_bottom;
        EditText edit_note;
        LinearLayout ll_selfCarrier;
        TextView  tv_selfCarrier1;
        TextView  tv_selfCarrier0;
        public ItemViewHolder(View itemView) {
            super(itemView);
            img_userHead=(CircleImageView) itemView.findViewById(R.id.img_userHead);
            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            img_productimg=(ImageView) itemView.findViewById(R.id.img_productimg);
            img_jianhao=(ImageView) itemView.findViewById(R.id.img_jianhao);
            img_jiahao=(ImageView) itemView.findViewById(R.id.img_jiahao);
            tv_productName=(TextView) itemView.findViewById(R.id.tv_productName);
            tv_rentPrice=(TextView) itemView.findViewById(R.id.tv_rentPrice);
            tv_pledgePrice=(TextView) itemView.findViewById(R.id.tv_pledgePrice);
            tv_tenancyMin=(TextView) itemView.findViewById(R.id.tv_tenancyMin);
            tv_minRentDay=(TextView) itemView.findViewById(R.id.tv_minRentDay);
            tv_selfCarrier=(TextView) itemView.findViewById(R.id.tv_selfCarrier);
            tv_number=(TextView) itemView.findViewById(R.id.tv_number);
            tv_totalRentPrice=(TextView) itemView.findViewById(R.id.tv_totalRentPrice);
            tv_totalPledgePrice=(TextView) itemView.findViewById(R.id.tv_totalPledgePrice);
            rl_userinfo=(RelativeLayout)itemView.findViewById(R.id.rl_userinfo);
            rl_bottom=(RelativeLayout)itemView.findViewById(R.id.rl_bottom);
            edit_note=(EditText)itemView.findViewById(R.id.edit_note);
            ll_selfCarrier=(LinearLayout)itemView.findViewById(R.id.ll_selfCarrier);
            tv_selfCarrier1=(TextView)itemView.findViewById(R.id.tv_selfCarrier1);
            tv_selfCarrier0=(TextView)itemView.findViewById(R.id.tv_selfCarrier0);
        }
    }
    /**
     * Holds the address-header views, including the clickable outer layout and the block whose
     * visibility depends on the address detail.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_username;
        public TextView txt_phone;
        public TextView txt_address;
        public RelativeLayout relative;
        public RelativeLayout rrrrr;

        public ImageView img_right;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            txt_username = (TextView) itemView.findViewById(R.id.txt_username);
txt_phone = (TextView) itemView.findViewById(R.id.txt_phone);
txt_address = (TextView) itemView.findViewById(R.id.txt_address);
relative = (RelativeLayout) itemView.findViewById(R.id.relative);
rrrrr=(RelativeLayout)itemView.findViewById(R.id.rrrrr);
img_right=(ImageView)itemView.findViewById(R.id.img_right);




        }
    }

    /**
     * The footer's progress view and text; binding always sets both to GONE.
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



    /**
     * Rebinds only when the flag actually changes, so repeated calls with the same value cost
     * nothing.
     */
    public void setHasMoreData(boolean isMoreData) {
        if (hasMoreData != isMoreData) {
            hasMoreData = isMoreData;
            notifyDataSetChanged();
        }
    }
    /**
     * Refreshes when either flag changes; a change to hasFooter changes the view type that
     * getItemViewType reports for the last slot.
     */
    public void setHasMoreDataAndFooter(boolean hasMoreData, boolean hasFooter) {
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData;
            this.hasFooter = hasFooter;
            notifyDataSetChanged();
        }
    }
}
