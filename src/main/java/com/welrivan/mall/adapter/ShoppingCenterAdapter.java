/*
 * Lists the shopping centres of an Area, one text row per ShoppingCenterListEntity showing its
 * shoppingCenter name. The row layout passed to the constructor goes to ArrayAdapter, but getView
 * always inflates item_shoppingcenter itself.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.entity.Area;

import java.util.List;

public class ShoppingCenterAdapter extends ArrayAdapter<Area.ShoppingCenterListEntity> {
    private LayoutInflater inflater;

    public ShoppingCenterAdapter(Context context, int res, List<Area.ShoppingCenterListEntity> shoppingCenterListEntityList) {
        super(context, res, shoppingCenterListEntityList);
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView is reused as it is and only its text is rewritten, so scrolling
        // does not inflate a new view for each row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shoppingcenter,
                    null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.tv_item_shoppingcenter);
        title.setText(getItem(position).getShoppingCenter());

        return convertView;
    }

    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, so the count follows the list given to the constructor.
        return super.getCount();
    }
}
