/*
 * ButterKnife view binder for AddFoundActivity: inject finds each view by id in the source and
 * casts it into the matching activity field, and reset nulls the same seven fields.
 * findRequiredView fails when an id is absent, so inject must run after the layout is set; the
 * quoted field names only label that error.
 */
package com.welrivan.mall.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrivan.mall.R;

public class AddFoundActivity$$ViewInjector<T extends AddFoundActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_middle, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.title_middle, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.title_left_area, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.title_left_area, "field 'btn_back'");
        view = finder.findRequiredView(source, R.id.title_right_area, "field 'btn_send'");
        target.btn_send = finder.castView(view, R.id.title_right_area, "field 'btn_send'");
        view = finder.findRequiredView(source, R.id.grid_releasefound_images, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.grid_releasefound_images, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.edit_releasefound_content, "field 'editContent'");
        target.editContent = finder.castView(view, R.id.edit_releasefound_content, "field 'editContent'");
        view = finder.findRequiredView(source, R.id.title_right, "field 'headerRight'");
        target.headerRight = finder.castView(view, R.id.title_right, "field 'headerRight'");
        view = finder.findRequiredView(source, R.id.textLength, "field 'textLength'");
        target.textLength = finder.castView(view, R.id.textLength, "field 'textLength'");
    }

    /**
     * Drops the view references so the activity no longer holds them after unbinding.
     */
    @Override public void reset(T target) {
        target.headerTitle = null;
        target.btn_back = null;
        target.btn_send = null;
        target.mRecyclerView = null;
        target.editContent = null;
        target.headerRight = null;
        target.textLength = null;
    }
}
