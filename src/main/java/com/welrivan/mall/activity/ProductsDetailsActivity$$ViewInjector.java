/*
 * Binds the view fields of ProductsDetailsActivity to their layout views through ButterKnife, and
 * clears them again. inject looks up each id in the source with findRequiredView, then castView
 * converts the view to the field's declared type and assigns it to the target. reset sets the same
 * twenty-three fields back to null. Both methods list the fields in the same order, so a field
 * added to one belongs in the other too.
 */
package com.welrivan.mall.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welrivan.mall.R;

/**
 * The bound T extends ProductsDetailsActivity lets inject and reset write the activity's
 * package-private fields directly, because this class sits in the same package.
 */
public class ProductsDetailsActivity$$ViewInjector<T extends ProductsDetailsActivity> implements ButterKnife.Injector<T> {
  /**
   * source is whatever the finder searches, such as the activity when ButterKnife.inject(this)
   * runs after setContentView. One local view is reused for every lookup. findRequiredView throws
   * when an id is absent, so every one of these views must exist in the layout; none is optional.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair resolves the id first and then casts it. The quoted description appears only in
    // the error raised for a missing view or a wrong type, for example when title_middle is not a
    // TextView.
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
    // castView's result adapts to the field's declared type, so btn_collection must be a CheckBox
    // in the layout and gridView below must be a GridLayout, or the cast fails here.
    view = finder.findRequiredView(source, R.id.btn_collection, "field 'btn_collection'");
    target.btn_collection = finder.castView(view, R.id.btn_collection, "field 'btn_collection'");
    view = finder.findRequiredView(source, R.id.tv_rentPrice, "field 'tv_rentPrice'");
    target.tv_rentPrice = finder.castView(view, R.id.tv_rentPrice, "field 'tv_rentPrice'");
    view = finder.findRequiredView(source, R.id.tv_minRentDay, "field 'tv_minRentDay'");
    target.tv_minRentDay = finder.castView(view, R.id.tv_minRentDay, "field 'tv_minRentDay'");
    view = finder.findRequiredView(source, R.id.tv_pledgePrice, "field 'tv_pledgePrice'");
    target.tv_pledgePrice = finder.castView(view, R.id.tv_pledgePrice, "field 'tv_pledgePrice'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.btn_joinCar, "field 'btn_joinCar'");
    target.btn_joinCar = finder.castView(view, R.id.btn_joinCar, "field 'btn_joinCar'");
    view = finder.findRequiredView(source, R.id.rl_bottomView, "field 'rl_bottomView'");
    target.rl_bottomView = finder.castView(view, R.id.rl_bottomView, "field 'rl_bottomView'");
    view = finder.findRequiredView(source, R.id.rl_shopuser, "field 'rl_shopuser'");
    target.rl_shopuser = finder.castView(view, R.id.rl_shopuser, "field 'rl_shopuser'");
    view = finder.findRequiredView(source, R.id.img_actinfo_bg, "field 'img_actinfo_bg'");
    target.img_actinfo_bg = finder.castView(view, R.id.img_actinfo_bg, "field 'img_actinfo_bg'");
    view = finder.findRequiredView(source, R.id.tv_s_des1, "field 'tv_s_des1'");
    target.tv_s_des1 = finder.castView(view, R.id.tv_s_des1, "field 'tv_s_des1'");
    view = finder.findRequiredView(source, R.id.tv_s_des2, "field 'tv_s_des2'");
    target.tv_s_des2 = finder.castView(view, R.id.tv_s_des2, "field 'tv_s_des2'");
    view = finder.findRequiredView(source, R.id.tv_s_des3, "field 'tv_s_des3'");
    target.tv_s_des3 = finder.castView(view, R.id.tv_s_des3, "field 'tv_s_des3'");
    view = finder.findRequiredView(source, R.id.tv_s_des4, "field 'tv_s_des4'");
    target.tv_s_des4 = finder.castView(view, R.id.tv_s_des4, "field 'tv_s_des4'");
    // btn_conversation is bound last, matching its late declaration in the activity. The order
    // only decides which missing view is reported first.
    view = finder.findRequiredView(source, R.id.btn_conversation, "field 'btn_conversation'");
    target.btn_conversation = finder.castView(view, R.id.btn_conversation, "field 'btn_conversation'");
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the target stops holding these
   * views. Listeners already set on the views are left as they are.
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
    target.tv_s_des1 = null;
    target.tv_s_des2 = null;
    target.tv_s_des3 = null;
    target.tv_s_des4 = null;
    target.btn_conversation = null;
  }
}
