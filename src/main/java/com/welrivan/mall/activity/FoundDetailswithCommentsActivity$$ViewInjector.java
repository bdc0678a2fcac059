/*
 * Copies the activity's view references into its fields. inject looks up each of thirteen views by
 * resource id in the given source, casts it to the field's declared type and stores it on the
 * target. reset sets the same thirteen fields back to null. inject has to run after the activity's
 * layout is set, because every lookup is required. The quoted field name in each call only names
 * the field in the failure message when a view is missing or has another type.
 */
package com.welrivan.mall.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.welrivan.mall.R;
import com.welrivan.mall.widget.faceapp.ResizeLayout;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;
import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * Typed on T, so it serves the activity or any subclass of it. It assigns the fields directly,
 * which works because they are not private and this class shares their package.
 */
public class FoundDetailswithCommentsActivity$$ViewInjector<T extends FoundDetailswithCommentsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Each pair first finds the view, failing if the id is absent, then casts it, failing if
        // the type differs from the field's. The one local variable view is reused for every
        // lookup.
        View view = finder.findRequiredView(source, R.id.title_middle, "field 'headerTitle'");
        target.headerTitle = (TextView) finder.castView(view, R.id.title_middle, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.title_left_area, "field 'btn_back'");
        target.btn_back = (LinearLayout) finder.castView(view, R.id.title_left_area, "field 'btn_back'");

        view = finder.findRequiredView(source, R.id.title_right_btn, "field 'title_right_btn'");
        target.title_right_btn = (ImageView) finder.castView(view, R.id.title_right_btn, "field 'title_right_btn'");
        view = finder.findRequiredView(source, R.id.title_right_area, "field 'title_right_area'");
        target.title_right_area = (LinearLayout) finder.castView(view, R.id.title_right_area, "field 'title_right_area'");
        view = finder.findRequiredView(source, R.id.tv_left, "field 'tv_left'");
        target.tv_left = (TextView) finder.castView(view, R.id.tv_left, "field 'tv_left'");

        view = finder.findRequiredView(source, R.id.rl_modulename_refresh, "field 'mRefreshLayout'");
        target.mRefreshLayout = (BGARefreshLayout) finder.castView(view, R.id.rl_modulename_refresh, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = (EndlessRecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerview'");

        view = finder.findRequiredView(source, R.id.edit_actcomm_write, "field 'mEditText'");
        target.mEditText = (EmojiconEditText) finder.castView(view, R.id.edit_actcomm_write, "field 'mEditText'");
        view = finder.findRequiredView(source, R.id.face_btn, "field 'face_btn'");
        target.face_btn = (ImageView) finder.castView(view, R.id.face_btn, "field 'face_btn'");

        view = finder.findRequiredView(source, R.id.btn_actcomm_send, "field 'mSend'");
        target.mSend = (TextView) finder.castView(view, R.id.btn_actcomm_send, "field 'mSend'");
        view = finder.findRequiredView(source, R.id.rzlay, "field 'layout'");
        target.layout = (ResizeLayout) finder.castView(view, R.id.rzlay, "field 'layout'");
        view = finder.findRequiredView(source, R.id.emojicons, "field 'emojicons'");
        target.emojicons = (FrameLayout) finder.castView(view, R.id.emojicons, "field 'emojicons'");

        view = finder.findRequiredView(source, R.id.img_actinfo_bg, "field 'img_actinfo_bg'");
        target.img_actinfo_bg = (ImageView) finder.castView(view, R.id.img_actinfo_bg, "field 'img_actinfo_bg'");
    }

    @Override
    public void reset(T target) {
        // Clears every reference that inject set, in the same order, so the activity keeps no view
        // references after reset.
        target.headerTitle = null;
        target.btn_back = null;
        target.title_right_btn = null;
        target.title_right_area = null;
        target.tv_left = null;

        target.mRefreshLayout = null;
        target.recyclerview = null;

        target.mEditText = null;
        target.face_btn = null;
        target.mSend = null;
        target.layout = null;
        target.emojicons = null;
        target.img_actinfo_bg = null;
    }
}
