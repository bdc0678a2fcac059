/*
 * Binds the header, message text and two buttons of WithdrawalSuccessActivity for ButterKnife. It
 * looks up each view by id, casts it to the field's type and assigns it; reset then nulls those
 * same five fields.
 */
package com.welrivan.mall.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrivan.mall.R;

public class WithdrawalSuccessActivity$$ViewInjector<T extends WithdrawalSuccessActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails immediately if activity_withdrawsuccess lacks the id, naming the
   * field in the message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_middle, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.title_middle, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.title_left_area, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.title_left_area, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
    target.tv_msg = finder.castView(view, R.id.tv_msg, "field 'tv_msg'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btn_pay'");
    target.btn_pay = finder.castView(view, R.id.btn_pay, "field 'btn_pay'");
    view = finder.findRequiredView(source, R.id.btn_backhome, "field 'btn_backhome'");
    target.btn_backhome = finder.castView(view, R.id.btn_backhome, "field 'btn_backhome'");
  }

  @Override public void reset(T target) {
    target.headerTitle = null;
    target.btn_back = null;
    target.tv_msg = null;
    target.btn_pay = null;
    target.btn_backhome = null;
  }
}
