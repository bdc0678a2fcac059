/*
 * Feeds ListView rows from the shared Contacts list, recycling each row's views through a tagged
 * ViewHolder. For each row, getView compares the row's sort letter with the one above it to decide
 * whether the catalog header shows, then loads the avatar with image-loader options built once per
 * adapter. getPositionForSection scans the same list so a side index can jump to a letter. Neither
 * method sorts, so both rely on rows with the same letter sitting next to each other.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.utils.StringUtils;

import java.util.List;

/**
 * Address book rows in the order of the caller's list (which it keeps filling): avatar and shown
 * name, with the sort letter as a header over the first row of each letter.
 */
public class ContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<Contacts> list;
    /**
     * One default avatar covers loading, failure and empty URI alike, with memory and disk
     * caching; RGB_565 takes two bytes per pixel instead of four, at the cost of transparency.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.user_default_avatar)
            .showImageOnFail(R.mipmap.user_default_avatar)
            .showImageForEmptyUri(R.mipmap.user_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public ContactAdapter(Context context, List<Contacts> list) {
        this.context = context;
        // The list is kept by reference, not copied, so changes the caller makes show after
        // notifyDataSetChanged.
        this.list = list;
    }

    /** The list the rows are shown from; row positions index it. */
    public List<Contacts> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different contact once the list
        // changes.
        return position;
    }

    /** The first row whose sort letter starts with {@code section}, or -1 if there is none. */
    public int getPositionForSection(char section) {
        // The first match from the top wins; comparing upper-cased first characters lets 'a' match
        // 'A', and null or empty sort letters are skipped.
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && letters.length() > 0
                    && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
            holder = new ViewHolder();
            holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contacts contacts = list.get(position);
        String letters = StringUtils.getString(contacts.getSortLetters());
        String previous = position == 0 ? null : StringUtils.getString(list.get(position - 1).getSortLetters());
        // A header shows only when this row's letters are non-empty and differ from the row above;
        // with letters A, A, B, rows 0 and 2 get headers. Row 0 compares against null, so any
        // non-empty letters show there.
        if (letters.length() > 0 && !letters.equals(previous)) {
            holder.tv_catalog.setVisibility(View.VISIBLE);
            holder.tv_catalog.setText(letters);
        } else {
            // The header is hidden explicitly because a recycled row may still show it from an
            // earlier position.
            holder.tv_catalog.setVisibility(View.GONE);
        }
        holder.tv_name.setText(StringUtils.getString(contacts.getShowname()));
        if (StringUtils.isNotEmpty(contacts.getTinyHeadPortrait())) {
            ImageLoader.getInstance().displayImage(contacts.getTinyHeadPortrait(), holder.img_avatar, options);
        } else {
            // Cancelling the pending load keeps an image requested for this row's earlier contact
            // from landing on the recycled ImageView after the default avatar is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.img_avatar);
            holder.img_avatar.setImageResource(R.mipmap.user_default_avatar);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_catalog;
        ImageView img_avatar;
        TextView tv_name;
    }
}
