/*
 * Lists the options in a RecyclerView and highlights every option whose id equals selectedId,
 * which is one option when ids are unique. selectedId is fixed at construction, so a different
 * choice needs a new adapter. Clicks reach the shared listener, which reads the row position from
 * the view's tag.
 */
package com.welrivan.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.entity.PopupOptions;

import java.util.List;

/**
 * Options of a filter popup (row item_popupwindow); the option whose id is the current choice is
 * shown in the main colour. A tap on a row's text goes to the click listener with the row's
 * position as the view's tag.
 */
public class PopupWindowAdapter extends RecyclerView.Adapter<PopupWindowAdapter.ViewHolder> {

    private final List<PopupOptions> list;
    private final View.OnClickListener onClickListener;
    /**
     * May be null, in which case no option is highlighted.
     */
    private final String selectedId;

    public PopupWindowAdapter(List<PopupOptions> list, View.OnClickListener onClickListener, String selectedId) {
        this.list = list;
        this.onClickListener = onClickListener;
        this.selectedId = selectedId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popupwindow, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PopupOptions options = list.get(position);
        // Calling equals on selectedId keeps a null option id from throwing; with selectedId "3",
        // only an option whose id is "3" is selected.
        boolean selected = selectedId != null && selectedId.equals(options.getOptionsId());
        holder.tv_item_popupwindow.setText(options.getOptionsName());
        // Colour and selected state are set in both cases on every bind, so a recycled row does
        // not keep its previous option's highlight.
        holder.tv_item_popupwindow.setTextColor(holder.itemView.getContext().getResources()
                .getColor(selected ? R.color.main_color : R.color.text_dark));
        holder.tv_item_popupwindow.setSelected(selected);
        // The position tag lets the shared listener find the tapped option in this list.
        holder.tv_item_popupwindow.setTag(position);
        holder.tv_item_popupwindow.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_popupwindow;

        ViewHolder(View itemView) {
            super(itemView);
            tv_item_popupwindow = (TextView) itemView.findViewById(R.id.tv_item_popupwindow);
        }
    }
}
