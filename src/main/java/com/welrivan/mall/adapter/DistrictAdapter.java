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

/**
 *区县选择adapter
 */
public class DistrictAdapter extends ArrayAdapter<Area> {

    private View.OnClickListener onClickListener;
    private LayoutInflater inflater;


    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects  The objects to represent in the ListView.
     */
    public DistrictAdapter(Context context, int resource, List<Area> objects,View.OnClickListener onClickListener) {
        super( context, resource, objects );
        inflater = LayoutInflater.from( context );
        this.onClickListener = onClickListener;
    }

    /**
     * The view is reused when given; inflating with a null parent means layout params from
     * item_area's root are not applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_area,null);
        }
        ((TextView)convertView.findViewById(R.id.tv_item_area)).setText( getItem( position ).getDistrict());
        ((TextView)convertView.findViewById(R.id.tv_item_area)).setTag(position);
        ((TextView)convertView.findViewById(R.id.tv_item_area)).setOnClickListener(onClickListener);
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
}
