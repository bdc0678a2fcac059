/*
 * Shows the district name of each Area in a RecyclerView, one TextView per row, with a single
 * click listener shared by all rows. The listener tells rows apart by the Integer position tag set
 * at bind time, which indexes the same list passed in here.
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
 * Districts of the area picker (row item_area). A tap on a row's text goes to the click listener
 * with the row's position as the view's tag.
 */
public class DistrictsAdapter extends RecyclerView.Adapter<DistrictsAdapter.ViewHolder> {

    private final List<Area> list;
    private final View.OnClickListener onClickListener;

    public DistrictsAdapter(List<Area> list, View.OnClickListener onClickListener) {
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_item_area.setText(list.get(position).getDistrict());
        // The tag is reset on every bind because RecyclerView reuses holders for other positions;
        // it holds the position at bind time, so it goes stale if items move without a rebind.
        holder.tv_item_area.setTag(position);
        holder.tv_item_area.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_area;

        ViewHolder(View itemView) {
            super(itemView);
            // The TextView is looked up once per holder rather than on every bind.
            tv_item_area = (TextView) itemView.findViewById(R.id.tv_item_area);
        }
    }
}
