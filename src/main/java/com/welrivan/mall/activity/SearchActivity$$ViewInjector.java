/*
 * ButterKnife injector that binds SearchActivity's view fields to views in the inflated layout and
 * releases them again. inject looks up each required view by resource id in the given source,
 * casts it to the field's declared type and stores it on the target. The quoted field name is only
 * used in the error ButterKnife raises when a view is missing or has the wrong type. reset clears
 * the same seven fields, so the target keeps no references to views after unbinding.
 */
package com.welrivan.mall.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.welrivan.mall.R;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

public class SearchActivity$$ViewInjector<T extends com.welrivan.mall.activity.SearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and cast fails fast, naming the field, if the layout lacks the id, so a renamed
    // id in activity_search surfaces here and not later as a null field.
    view = finder.findRequiredView(source, R.id.edit_search, "field 'edit_searchfound'");
    target.edit_searchfound = finder.castView(view, R.id.edit_search, "field 'edit_searchfound'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refreshLayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.search_listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.search_listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.btn_clearHistory, "field 'btn_clearHistory'");
    target.btn_clearHistory = finder.castView(view, R.id.btn_clearHistory, "field 'btn_clearHistory'");
    view = finder.findRequiredView(source, R.id.lin_search_view, "field 'lin_search_view'");
    target.lin_search_view = finder.castView(view, R.id.lin_search_view, "field 'lin_search_view'");
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tv_nodata'");
    target.tv_nodata = finder.castView(view, R.id.tv_nodata, "field 'tv_nodata'");
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the two methods must be kept in
   * step when a binding is added or removed.
   */
  @Override public void reset(T target) {
    target.edit_searchfound = null;
    target.mRefreshLayout = null;
    target.recyclerview = null;
    target.listView = null;
    target.btn_clearHistory = null;
    target.lin_search_view = null;
    target.tv_nodata = null;
  }
}
