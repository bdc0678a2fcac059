/*
 * Shows a list of FoundHistory entries, one row each, with the entry's keyword in the row's title
 * text; rows are reused through convertView.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.entity.FoundHistory;

import java.util.List;

public class FoundHistoryAdapter extends ArrayAdapter<FoundHistory> {


        private LayoutInflater inflater;

        public FoundHistoryAdapter(Context context, int textViewResourceId, List<FoundHistory> objects) {
            super(context, textViewResourceId, objects);
            inflater= LayoutInflater.from(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row layout is inflated only when there is no recycled view to reuse; the title
            // view is looked up again on every call.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_foundhistory_view,null);
            }
            TextView view=(TextView)convertView.findViewById(R.id.title);
            view.setText(getItem(position).getKeyword());
            return convertView;
        }

        @Override
        public int getCount() {
            // Simply defers to ArrayAdapter, so the count is the number of entries it holds.
            return super.getCount();
        }
    }
