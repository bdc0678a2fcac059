/**
 * Stand-in for the BGARefreshViewHolder of bingoogolapple's BGARefreshLayout (not served on Maven
 * Central): holds the settings of the refresh layout's header and loading-more footer.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public abstract class BGARefreshViewHolder {
    protected final Context mContext;
    /** Whether the refresh layout offers its own loading-more footer. */
    protected final boolean mIsLoadingMoreEnabled;
    protected String mLoadingMoreText = "加载中...";
    protected int mLoadMoreBackgroundColorRes = -1;
    protected int mLoadMoreBackgroundDrawableRes = -1;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setLoadingMoreText(String loadingMoreText) {
        mLoadingMoreText = loadingMoreText;
    }

    public void setLoadMoreBackgroundColorRes(int loadMoreBackgroundColorRes) {
        mLoadMoreBackgroundColorRes = loadMoreBackgroundColorRes;
    }

    public void setLoadMoreBackgroundDrawableRes(int loadMoreBackgroundDrawableRes) {
        mLoadMoreBackgroundDrawableRes = loadMoreBackgroundDrawableRes;
    }
}
