package com.welrivan.mall.widget;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * The app's refresh header settings for BGARefreshLayout; the callers build it with
 * loadingMoreEnabled false, since EndlessRecyclerView does the paging.
 */
public class MyRefreshViewHolder extends BGARefreshViewHolder {

    /**
     * isLoadingMoreEnabled is passed unchanged to BGARefreshViewHolder; nothing else is added.
     */
    public MyRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
