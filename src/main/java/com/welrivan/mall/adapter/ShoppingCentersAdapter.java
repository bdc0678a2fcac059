/*
 * Shows the name of each shopping centre in a RecyclerView with one shared click listener. getList
 * hands out the adapter's own list, which is never copied, so the caller can clear and refill it
 * in place and then notify. Each row's text carries its bind-time position as a tag that indexes
 * that same list.
 */
package com.welrivan.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.entity.Area;

import java.util.List;

/**
 * Shopping centres of the picked district (row item_shoppingcenter). The caller refills the list
 * from getList(); a tap on a row's text goes to the click listener with the row's position as the
 * view's tag.
 */
public class ShoppingCentersAdapter extends RecyclerView.Adapter<ShoppingCentersAdapter.ViewHolder> {

    private final List<Area.ShoppingCenterListEntity> list;
    private final View.OnClickListener onClickListener;

    public ShoppingCentersAdapter(List<Area.ShoppingCenterListEntity> list, View.OnClickListener onClickListener) {
        this.list = list;
        this.onClickListener = onClickListener;
    }

    /**
     * This is the live list, not a copy; after changing it the caller must call a notify method,
     * or the item count and the bound rows disagree.
     */
    public List<Area.ShoppingCenterListEntity> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppingcenter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_item_shoppingcenter.setText(list.get(position).getShoppingCenter());
        // The tag is refreshed on each bind since holders are reused; it indexes this same list.
        holder.tv_item_shoppingcenter.setTag(position);
        holder.tv_item_shoppingcenter.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_shoppingcenter;

        ViewHolder(View itemView) {
            super(itemView);
            tv_item_shoppingcenter = (TextView) itemView.findViewById(R.id.tv_item_shoppingcenter);
        }
    }
}
