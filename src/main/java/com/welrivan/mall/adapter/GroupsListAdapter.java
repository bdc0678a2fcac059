/*
 * Shows each Groups entry as a single-row name label, with no footer. The list is held by
 * reference and getList returns that same list.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.entity.Groups;

import java.util.List;

public class GroupsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Groups> data;

    private View.OnClickListener onClickListener;
    private Context context;

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public GroupsListAdapter(Context context, List<Groups> data, View.OnClickListener onClickListener) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Every row uses item_search_charlist, whatever the view type.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_charlist, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per group and no extra slots, so an empty list shows nothing.
        return data.size();
    }

    /**
     * Returns the same count as getItemCount, since this adapter has no footer.
     */
    public int getBasicItemCount() {
        return data.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            ((ItemViewHolder) viewHolder).name.setText(data.get(position).getName());

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }


    /**
     * Returns the live list; changes to it need a notify call on the adapter.
     */
    public List<Groups> getList() {
        return this.data;
    }


}
