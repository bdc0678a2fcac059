/*
 * Shows search history entries in a list, one text row per ProductHistory with its keyword as the
 * title. Rows come from item_foundhistory_view and are reused when the list passes back a
 * convertView.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.entity.ProductHistory;

import java.util.List;

public class ProductHistoryAdapter extends ArrayAdapter<ProductHistory> {
    private LayoutInflater inflater;

    public ProductHistoryAdapter(Context context, int res, List<ProductHistory> productHistoryList) {
        super(context, res, productHistoryList);
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is offered; a reused view just has its title text
        // replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_foundhistory_view,
                    null);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getKeyword());
        return convertView;
    }

    @Override
    public int getCount() {
        // Returns the size of the backing list held by ArrayAdapter.
        return super.getCount();
    }
}
