/*
 * Binds the view fields of ProductsDetailsEditActivity to views in its inflated layout, and clears
 * them again. inject looks up each resource id in the source, casts the view it finds to the
 * field's declared type and stores it on the target. reset sets the same twenty-two fields back to
 * null. The activity must set its content view before inject runs, because every lookup is
 * required and none is skipped.
 */
package com.welrivan.mall.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrivan.mall.R;

/**
 * Typed on the activity or a subclass of it, so it can assign the package-visible fields of the
 * target directly.
 */
public class ProductsDetailsEditActivity$$ViewInjector<T extends com.welrivan.mall.activity.ProductsDetailsEditActivity>
        implements ButterKnife.Injector<T> {
    /**
     * One local view is reused for each lookup. findRequiredView fails with the quoted field
     * description when the id is absent, and castView names the same field if the view's class
     * does not match. A layout change therefore shows up as an error that names the field, not as
     * a later null. Each field is independent, so the order of lookups does not matter.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The title bar ids come first; the activity later attaches click handling to
        // title_left_area and title_right_area.
        view = finder.findRequiredView(source, R.id.title_middle, "field 'headerTitle'");
        target.headerTitle = (TextView) finder.castView(view, R.id.title_middle, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.title_left_area, "field 'btn_back'");
        target.btn_back = (LinearLayout) finder.castView(view, R.id.title_left_area, "field 'btn_back'");
        view = finder.findRequiredView(source, R.id.title_right_btn, "field 'title_right_btn'");
        target.title_right_btn = (ImageView) finder.castView(view, R.id.title_right_btn, "field 'title_right_btn'");
        view = finder.findRequiredView(source, R.id.title_right, "field 'title_right'");
        target.title_right = (TextView) finder.castView(view, R.id.title_right, "field 'title_right'");
        view = finder.findRequiredView(source, R.id.title_right_area, "field 'title_right_area'");
        target.title_right_area = (LinearLayout) finder.castView(view, R.id.title_right_area, "field 'title_right_area'");
        view = finder.findRequiredView(source, R.id.tv_pro_title, "field 'tv_pro_title'");
        target.tv_pro_title = (TextView) finder.castView(view, R.id.tv_pro_title, "field 'tv_pro_title'");
        view = finder.findRequiredView(source, R.id.tv_pro_price, "field 'tv_pro_price'");
        target.tv_pro_price = (TextView) finder.castView(view, R.id.tv_pro_price, "field 'tv_pro_price'");
        view = finder.findRequiredView(source, R.id.tv_pro_address, "field 'tv_pro_address'");
        target.tv_pro_address = (TextView) finder.castView(view, R.id.tv_pro_address, "field 'tv_pro_address'");
        view = finder.findRequiredView(source, R.id.tv_pro_describe, "field 'tv_pro_describe'");
        target.tv_pro_describe = (TextView) finder.castView(view, R.id.tv_pro_describe, "field 'tv_pro_describe'");
        // btn_hosting is bound as a TextView, while the other action controls are Buttons.
        // Changing the widget type means changing both the layout and the activity field.
        view = finder.findRequiredView(source, R.id.btn_hosting, "field 'btn_hosting'");
        target.btn_hosting = (TextView) finder.castView(view, R.id.btn_hosting, "field 'btn_hosting'");
        // The id gridView maps to a GridLayout, so the cast must stay GridLayout while the
        // activity calls removeAllViews and setColumnCount on it.
        view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
        target.gridView = (GridLayout) finder.castView(view, R.id.gridView, "field 'gridView'");
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
        target.btn_delete = (Button) finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
        view = finder.findRequiredView(source, R.id.btn_edits, "field 'btn_edits'");
        target.btn_edits = (Button) finder.castView(view, R.id.btn_edits, "field 'btn_edits'");
        view = finder.findRequiredView(source, R.id.btn_history, "field 'btn_history'");
        target.btn_history = (Button) finder.castView(view, R.id.btn_history, "field 'btn_history'");
        view = finder.findRequiredView(source, R.id.btn_down, "field 'btn_down'");
        target.btn_down = (Button) finder.castView(view, R.id.btn_down, "field 'btn_down'");
        view = finder.findRequiredView(source, R.id.tv_rentPrice, "field 'tv_rentPrice'");
        target.tv_rentPrice = (TextView) finder.castView(view, R.id.tv_rentPrice, "field 'tv_rentPrice'");
        view = finder.findRequiredView(source, R.id.tv_minRentDay, "field 'tv_minRentDay'");
        target.tv_minRentDay = (TextView) finder.castView(view, R.id.tv_minRentDay, "field 'tv_minRentDay'");
        view = finder.findRequiredView(source, R.id.tv_pledgePrice, "field 'tv_pledgePrice'");
        target.tv_pledgePrice = (TextView) finder.castView(view, R.id.tv_pledgePrice, "field 'tv_pledgePrice'");
        view = finder.findRequiredView(source, R.id.tv_s_des1, "field 'tv_s_des1'");
        target.tv_s_des1 = (TextView) finder.castView(view, R.id.tv_s_des1, "field 'tv_s_des1'");
        view = finder.findRequiredView(source, R.id.tv_s_des2, "field 'tv_s_des2'");
        target.tv_s_des2 = (TextView) finder.castView(view, R.id.tv_s_des2, "field 'tv_s_des2'");
        view = finder.findRequiredView(source, R.id.tv_s_des3, "field 'tv_s_des3'");
        target.tv_s_des3 = (TextView) finder.castView(view, R.id.tv_s_des3, "field 'tv_s_des3'");
        view = finder.findRequiredView(source, R.id.tv_s_des4, "field 'tv_s_des4'");
        target.tv_s_des4 = (TextView) finder.castView(view, R.id.tv_s_des4, "field 'tv_s_des4'");
    }

    /**
     * Nulls exactly the fields that inject assigned, so the target no longer holds the views.
     * Every field added to inject needs a matching line here.
     */
    @Override public void reset(T target) {
        target.headerTitle = null;
        target.btn_back = null;
        target.title_right_btn = null;
        target.title_right = null;
        target.title_right_area = null;
        target.tv_pro_title = null;
        target.tv_pro_price = null;
        target.tv_pro_address = null;
        target.tv_pro_describe = null;
        target.btn_hosting = null;
        target.gridView = null;
        target.btn_delete = null;
        target.btn_edits = null;
        target.btn_history = null;
        target.btn_down = null;
        target.tv_rentPrice = null;
        target.tv_minRentDay = null;
        target.tv_pledgePrice = null;
        target.tv_s_des1 = null;
        target.tv_s_des2 = null;
        target.tv_s_des3 = null;
        target.tv_s_des4 = null;
    }
}
