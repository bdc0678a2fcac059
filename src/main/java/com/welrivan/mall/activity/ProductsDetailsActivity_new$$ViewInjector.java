/*
 * Binds the product detail screen's view fields to their layout views and clears them again.
 * inject finds each id under source through the Finder, casts the view to the field's declared
 * type and stores it on the target. reset nulls the same eighteen fields.
 */
package com.welrivan.mall.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrivan.mall.R;

/**
 * The type bound on T lets this injector write the activity's package-private view fields
 * directly, so it must stay in the same package as the activity.
 */
public class ProductsDetailsActivity_new$$ViewInjector<T extends ProductsDetailsActivity_new> implements ButterKnife.Injector<T> {

  /**
   * Fills the view fields in one fixed order. findRequiredView fails with an error rather than
   * leaving a field null when an id is missing from source. The quoted "field '…'" text names the
   * field in that error, and castView uses the same text if the view has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each value only lives until the next
    // castView call has stored it.
    View view;
    // The title bar's middle, left and right views come first. They are the views the activity
    // configures right after injection.
    view = finder.findRequiredView(source, R.id.title_middle, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.title_middle, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.title_left_area, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.title_left_area, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.title_right_btn, "field 'title_right_btn'");
    target.title_right_btn = finder.castView(view, R.id.title_right_btn, "field 'title_right_btn'");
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
    view = finder.findRequiredView(source, R.id.tv_shopuser, "field 'tv_shopuser'");
    target.tv_shopuser = finder.castView(view, R.id.tv_shopuser, "field 'tv_shopuser'");
    // Cast to CheckBox because that is the field's declared type. If the layout used another
    // widget type under this id, the cast would fail here rather than later in the activity.
    view = finder.findRequiredView(source, R.id.btn_collection, "field 'btn_collection'");
    target.btn_collection = finder.castView(view, R.id.btn_collection, "field 'btn_collection'");
    view = finder.findRequiredView(source, R.id.tv_rentPrice, "field 'tv_rentPrice'");
    target.tv_rentPrice = finder.castView(view, R.id.tv_rentPrice, "field 'tv_rentPrice'");
    view = finder.findRequiredView(source, R.id.tv_minRentDay, "field 'tv_minRentDay'");
    target.tv_minRentDay = finder.castView(view, R.id.tv_minRentDay, "field 'tv_minRentDay'");
    view = finder.findRequiredView(source, R.id.tv_pledgePrice, "field 'tv_pledgePrice'");
    target.tv_pledgePrice = finder.castView(view, R.id.tv_pledgePrice, "field 'tv_pledgePrice'");
    // The view under the gridView id is stored into a GridLayout field. The activity fills it with
    // image views at run time.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.btn_joinCar, "field 'btn_joinCar'");
    target.btn_joinCar = finder.castView(view, R.id.btn_joinCar, "field 'btn_joinCar'");
    view = finder.findRequiredView(source, R.id.rl_bottomView, "field 'rl_bottomView'");
    target.rl_bottomView = finder.castView(view, R.id.rl_bottomView, "field 'rl_bottomView'");
    view = finder.findRequiredView(source, R.id.rl_shopuser, "field 'rl_shopuser'");
    target.rl_shopuser = finder.castView(view, R.id.rl_shopuser, "field 'rl_shopuser'");
    // The last binding is the share backdrop image, which the activity shows and hides around its
    // share popup.
    view = finder.findRequiredView(source, R.id.img_actinfo_bg, "field 'img_actinfo_bg'");
    target.img_actinfo_bg = finder.castView(view, R.id.img_actinfo_bg, "field 'img_actinfo_bg'");
  }

  /**
   * Nulls exactly the fields that inject assigns. A field added to inject must be added here too,
   * or the target keeps a reference to its old view.
   */
  @Override public void reset(T target) {
    target.headerTitle = null;
    target.btn_back = null;
    target.title_right_btn = null;
    target.title_right_area = null;
    target.tv_pro_title = null;
    target.tv_pro_price = null;
    target.tv_pro_address = null;
    target.tv_pro_describe = null;
    target.tv_shopuser = null;
    target.btn_collection = null;
    target.tv_rentPrice = null;
    target.tv_minRentDay = null;
    target.tv_pledgePrice = null;
    target.gridView = null;
    target.btn_joinCar = null;
    target.rl_bottomView = null;
    target.rl_shopuser = null;
    target.img_actinfo_bg = null;
  }
}
