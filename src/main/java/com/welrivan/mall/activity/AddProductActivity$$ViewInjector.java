/*
 * Binds each view field of an AddProductActivity to the view with the matching resource id, and
 * clears those fields again. inject looks up each view through the finder, casts it to the field's
 * declared type and assigns it to the target. reset sets the same 22 fields back to null. The
 * target's layout must already be in place when inject runs, because every lookup is a required
 * one.
 */
package com.welrivan.mall.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrivan.mall.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * Generic over T, so subclasses of AddProductActivity are bound through this same injector. The
 * fields it writes cannot be private, since they are assigned directly from this class.
 */
public class AddProductActivity$$ViewInjector<T extends AddProductActivity> implements ButterKnife.Injector<T> {
    /**
     * Each pair of calls finds one view in source and casts it to the target field's type. The
     * quoted field name only appears in the error text when a lookup or cast fails. The title-bar
     * areas come first, then the image grid, the form fields, the info icons and the buttons. The
     * order does not change the result, but the first missing id throws and the fields after it
     * stay unset.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_middle, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.title_middle, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.title_left_area, "field 'btn_back'");
        target.btn_back = finder.castView(view, R.id.title_left_area, "field 'btn_back'");
        view = finder.findRequiredView(source, R.id.title_right_area, "field 'btn_send'");
        target.btn_send = finder.castView(view, R.id.title_right_area, "field 'btn_send'");
        // The image grid is a RecyclerView. The cast resolves from the field's type, so a layout
        // view of any other class fails at this cast.
        view = finder.findRequiredView(source, R.id.grid_releasefound_images, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.grid_releasefound_images, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.title_right, "field 'headerRight'");
        target.headerRight = finder.castView(view, R.id.title_right, "field 'headerRight'");
        view = finder.findRequiredView(source, R.id.tv_productName, "field 'tv_productName'");
        target.tv_productName = finder.castView(view, R.id.tv_productName, "field 'tv_productName'");
        view = finder.findRequiredView(source, R.id.tv_productDescription, "field 'tv_productDescription'");
        target.tv_productDescription = finder.castView(view, R.id.tv_productDescription, "field 'tv_productDescription'");
        view = finder.findRequiredView(source, R.id.tv_productOriginalPrice, "field 'tv_productOriginalPrice'");
        target.tv_productOriginalPrice = finder.castView(view, R.id.tv_productOriginalPrice, "field 'tv_productOriginalPrice'");
        view = finder.findRequiredView(source, R.id.tv_productPledgePrice, "field 'tv_productPledgePrice'");
        target.tv_productPledgePrice = finder.castView(view, R.id.tv_productPledgePrice, "field 'tv_productPledgePrice'");
        view = finder.findRequiredView(source, R.id.tv_productRentPrice, "field 'tv_productRentPrice'");
        target.tv_productRentPrice = finder.castView(view, R.id.tv_productRentPrice, "field 'tv_productRentPrice'");
        view = finder.findRequiredView(source, R.id.tv_productMinRentDay, "field 'tv_productMinRentDay'");
        target.tv_productMinRentDay = finder.castView(view, R.id.tv_productMinRentDay, "field 'tv_productMinRentDay'");
        view = finder.findRequiredView(source, R.id.tv_productCategoryName, "field 'tv_productCategoryName'");
        target.tv_productCategoryName = finder.castView(view, R.id.tv_productCategoryName, "field 'tv_productCategoryName'");
        view = finder.findRequiredView(source, R.id.tv_productShoppingCenter, "field 'tv_productShoppingCenter'");
        target.tv_productShoppingCenter = finder.castView(view, R.id.tv_productShoppingCenter, "field 'tv_productShoppingCenter'");
        // The self-carrier switch is the ToggleButton from the imported togglebutton library, not
        // Android's widget of the same name.
        view = finder.findRequiredView(source, R.id.btn_productSelfCarrier, "field 'btn_productSelfCarrier'");
        target.btn_productSelfCarrier = finder.castView(view, R.id.btn_productSelfCarrier, "field 'btn_productSelfCarrier'");
        // The five info icons are bound as ImageViews. The activity attaches its own click
        // listener to each of them after injection.
        view = finder.findRequiredView(source, R.id.img_productPledgePrice, "field 'img_productPledgePrice'");
        target.img_productPledgePrice = finder.castView(view, R.id.img_productPledgePrice, "field 'img_productPledgePrice'");
        view = finder.findRequiredView(source, R.id.img_productRentPrice, "field 'img_productRentPrice'");
        target.img_productRentPrice = finder.castView(view, R.id.img_productRentPrice, "field 'img_productRentPrice'");
        view = finder.findRequiredView(source, R.id.img_productMinRentDay, "field 'img_productMinRentDay'");
        target.img_productMinRentDay = finder.castView(view, R.id.img_productMinRentDay, "field 'img_productMinRentDay'");
        view = finder.findRequiredView(source, R.id.img_productPlatformExpress, "field 'img_productPlatformExpress'");
        target.img_productPlatformExpress = finder.castView(view, R.id.img_productPlatformExpress, "field 'img_productPlatformExpress'");
        view = finder.findRequiredView(source, R.id.img_productSelfCarrier, "field 'img_productSelfCarrier'");
        target.img_productSelfCarrier = finder.castView(view, R.id.img_productSelfCarrier, "field 'img_productSelfCarrier'");
        view = finder.findRequiredView(source, R.id.tv_Address, "field 'tv_Address'");
        target.tv_Address = finder.castView(view, R.id.tv_Address, "field 'tv_Address'");
        // The save and preview buttons close the list. Both are plain Buttons, and the activity
        // sets their listeners in onCreate.
        view = finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
        target.btn_save = finder.castView(view, R.id.btn_save, "field 'btn_save'");
        view = finder.findRequiredView(source, R.id.btn_preview, "field 'btn_preview'");
        target.btn_preview = finder.castView(view, R.id.btn_preview, "field 'btn_preview'");
    }

    /**
     * Drops every reference inject set, in the same order, so the target no longer holds its
     * views. Nothing is unregistered here; only the fields are cleared.
     */
    @Override public void reset(T target) {
        target.headerTitle = null;
        target.btn_back = null;
        target.btn_send = null;
        target.mRecyclerView = null;
        target.headerRight = null;
        target.tv_productName = null;
        target.tv_productDescription = null;
        target.tv_productOriginalPrice = null;
        target.tv_productPledgePrice = null;
        target.tv_productRentPrice = null;
        target.tv_productMinRentDay = null;
        target.tv_productCategoryName = null;
        target.tv_productShoppingCenter = null;
        target.btn_productSelfCarrier = null;
        target.img_productPledgePrice = null;
        target.img_productRentPrice = null;
        target.img_productMinRentDay = null;
        target.img_productPlatformExpress = null;
        target.img_productSelfCarrier = null;
        target.tv_Address = null;
        target.btn_save = null;
        target.btn_preview = null;
    }
}
