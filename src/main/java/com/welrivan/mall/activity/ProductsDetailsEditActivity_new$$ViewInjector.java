/*
 * Binds the views of ProductsDetailsEditActivity_new for ButterKnife, using the generated injector
 * pattern of that library. inject looks up each required view by id in the source (an activity or
 * view), casts it to the field's declared type and assigns it to the target's package-private
 * field. The quoted field description is used only in the error message if a view is missing or
 * has the wrong type. reset clears every field it set, so the target stops holding references to
 * the old view hierarchy.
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
 * The type bound T extends ProductsDetailsEditActivity_new lets this class write the activity's
 * package-private fields directly, which is why it must stay in the same package.
 */
public class ProductsDetailsEditActivity_new$$ViewInjector<T extends ProductsDetailsEditActivity_new> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails at once when the layout has no view with the given id, so a renamed or
   * removed id in activity_product_details_edit shows up here rather than later as a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_middle, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.title_middle, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.title_left_area, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.title_left_area, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.title_right_btn, "field 'title_right_btn'");
    target.title_right_btn = finder.castView(view, R.id.title_right_btn, "field 'title_right_btn'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'title_right'");
    target.title_right = finder.castView(view, R.id.title_right, "field 'title_right'");
    view = finder.findRequiredView(source, R.id.title_right_area, "field 'title_right_area'");
    target.title_right_area = finder.castView(view, R.id.title_right_area, "field 'title_right_area'");
    view = finder.findRequiredView(source, R.id.tv_pro_title, "field 'tv_pro_title'");
    target.tv_pro_title = finder.castView(view, R.id.tv_pro_title, "field 'tv_pro_title'");
    view = finder.findRequiredView(source, R.id.tv_pro_price, "field 'tv_pro_price'");
    target.tv_pro_price = finder.castView(view, R.id.tv_pro_price, "field 'tv_pro_price'");
    view = finder.findRequiredView(source, R.id.tv_pro_address, "field 'tv_pro_address'");
    target.tv_pro_address = finder.castView(view, R.id.tv_pro_address, "field 'tv_pro_address'");
    view = finder.findRequiredView(source, R.id.tv_pro_describe, "field 'tv_pro_describe'");
    target.tv_pro_describe = finder.castView(view, R.id.tv_pro_describe, "field 'tv_pro_describe'");
    // The field is a GridLayout, so castView fails if the R.id.gridView view in the layout is
    // changed to some other class.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
    view = finder.findRequiredView(source, R.id.btn_edits, "field 'btn_edits'");
    target.btn_edits = finder.castView(view, R.id.btn_edits, "field 'btn_edits'");
    view = finder.findRequiredView(source, R.id.btn_history, "field 'btn_history'");
    target.btn_history = finder.castView(view, R.id.btn_history, "field 'btn_history'");
    view = finder.findRequiredView(source, R.id.btn_down, "field 'btn_down'");
    target.btn_down = finder.castView(view, R.id.btn_down, "field 'btn_down'");
  }

  /**
   * Nulls the same fourteen fields that inject assigns; a field added to inject must also be added
   * here.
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
    target.gridView = null;
    target.btn_delete = null;
    target.btn_edits = null;
    target.btn_history = null;
    target.btn_down = null;
  }
}
