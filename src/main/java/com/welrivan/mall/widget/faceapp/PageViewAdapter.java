/*
 * Keeps the channel list and the listener, and builds a new PageView whenever getView is called;
 * BusinessView asks for getCount() and then for each index in turn.
 */
package com.welrivan.mall.widget.faceapp;

import android.content.Context;
import android.view.View;

import com.welrivan.mall.widget.faceapp.bean.Channel;

import java.util.List;

/** Makes one PageView per channel. */
public class PageViewAdapter {

    private final Context context;
    private final List<Channel> channels;
    private final PageView.OnFaceItemListener listener;

    public PageViewAdapter(Context context, List<Channel> channels, PageView.OnFaceItemListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
    }

    public int getCount() {
        // A null list counts as no pages.
        return channels == null ? 0 : channels.size();
    }

    public View getView(int position) {
        // A new page on every call, all sharing the one listener.
        return new PageView(context, channels.get(position), listener);
    }
}
