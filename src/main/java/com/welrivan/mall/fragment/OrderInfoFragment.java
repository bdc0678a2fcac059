/*
 * Shows one rental order in full and offers the actions its current state allows. onCreateView
 * reads the order id and a mode string from the host activity's intent, and initData asks OrderApi
 * for the order. The success callback stores the parsed OrderInfo in a field and passes it to
 * initView, which fills the texts, image and progress markers and then picks the action buttons to
 * show from the mode and the numeric status. onClick turns taps into confirmation dialogs, screen
 * launches or server requests, and the cancel, confirm, delete, return, renewal-cancel and
 * ship-back helpers call getData again on success, so the screen is rebuilt from fresh data rather
 * than patched. Handlers that read the orderInfo field work only after a load has succeeded, and
 * onActivityResult finishes the ship-back flow with an address picked on another screen.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.MyAddressActivity;
import com.welrivan.mall.activity.OrderConfirmActivity;
import com.welrivan.mall.activity.ProductsDetailsEditActivity;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Address;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.entity.OrderInfo;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * @desc 订单详情Fragment
 */

public class OrderInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView looks up all its widgets through it, so initView must
     * not run before onCreateView has assigned it.
     */
    private View view;
    /**
     * Host activity cached in onCreateView; it is the context for every request, dialog, toast and
     * launched intent below.
     */
    private Activity activity;
    /**
     * Log tag, used only by onActivityResult.
     */
    String TAG = "com.welrivan.mall.fragment.OrderInfoFragment";
    /**
     * Container for the order-log preview; initView empties it and adds one row on each render.
     */
    private LinearLayout ll_orderLog;
    /**
     * Replaced in onCreateView by the intent extra, and getStringExtra yields null when the extra
     * is absent, so the empty default only holds before that point.
     */
    private String orderId = "";
    /**
     * Mode read from the intent; initView and onClick call equals on it, so the extra is expected
     * to be present. The values this class tests for are "myorder", "myrentorder" and
     * "Orderdetail".
     */
    private String type = "";
    /**
     * Null until getData succeeds, then replaced on every reload; onClick and the request helpers
     * read it without a null check.
     */
    private OrderInfo orderInfo;
    /**
     * Starts as an empty Address and is replaced by the address parsed in onActivityResult.
     */
    private Address address=new Address();//运回地址

    /**
     * Builds the view only: it sets the title, wires the back area and the product block, and
     * reads orderId and type from the intent. No data is requested here; initData does that
     * afterwards.
     */
    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
        view = View.inflate(activity, R.layout.fragment_order_info, null);
        ((TextView) view.findViewById(R.id.title_middle)).setText("订单详情");
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        ll_orderLog = (LinearLayout) view.findViewById(R.id.ll_orderLog);
        // getStringExtra returns null for a missing key, which would replace the empty-string
        // default.
        orderId = activity.getIntent().getStringExtra("orderId");
        // Extras are read from the activity's intent, so every fragment shown by that activity
        // sees the same order id and mode.
        type = activity.getIntent().getStringExtra("type");//myorder  myrentorder
        // Tapping the product block calls getInfo with orderInfo's product id, so it only works
        // once the order has loaded.
        view.findViewById(R.id.rl_bg).setOnClickListener(this);
        return view;
    }

    /**
     * Starts the asynchronous fetch; rendering happens later in getData's success callback, not
     * here.
     */
    @Override
    protected void initData() {
        getData(type, orderId);
    }

    /**
     * Renders a loaded order. It runs after every successful getData, so it starts by clearing the
     * log rows and later hides all action buttons before showing the ones that apply, which keeps
     * a re-render from piling up rows or leaving stale buttons.
     */
    private void initView(OrderInfo orderInfo) {
        // The scroll container is made visible here, so the body only appears once order data is
        // there.
        ScrollView bg = (ScrollView) view.findViewById(R.id.bg);
        bg.setVisibility(View.VISIBLE);
        // Each status picks one pair of stage labels to mark as selected, which highlights that
        // step of the progress bar. For example, status 9 falls through with 5 and selects the
        // fourth pair, and statuses 0, 10, 11, 13, 14 and 15 hide both progress layouts instead.
        switch (orderInfo.getStatus()) {
            //0:初始订单    10：订单已关闭   11：待支付（待付款）   13：待评论   14：已评论   15：已退款
            case 0:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
                PercentRelativeLayout percentRelativeLayout = (PercentRelativeLayout) view.findViewById(R.id.percent);
                percentRelativeLayout.setVisibility(View.GONE);
                LinearLayout percent3 = (LinearLayout) view.findViewById(R.id.percent3);
                percent3.setVisibility(View.GONE);
                break;
            case 1://待支付
                TextView tv_state1 = (TextView) view.findViewById(R.id.tv_state1);
                TextView tv_state11 = (TextView) view.findViewById(R.id.tv_state11);
                tv_state1.setSelected(true);
                tv_state11.setSelected(true);
                break;
            // Statuses 2 and 3 share a stage; only 3 changes the label text, and 2 keeps whatever
            // text the layout defines.
            case 2://已支付（待付款）   3 待收货
            case 3:
                TextView tv_state2 = (TextView) view.findViewById(R.id.tv_state2);
                TextView tv_state21 = (TextView) view.findViewById(R.id.tv_state21);
                if (orderInfo.getStatus() == 3) {
                    tv_state2.setText("待收货");
                }
                tv_state2.setSelected(true);
                tv_state21.setSelected(true);
                break;
            case 4://租用中
                TextView tv_state3 = (TextView) view.findViewById(R.id.tv_state3);
                TextView tv_state31 = (TextView) view.findViewById(R.id.tv_state31);
                tv_state3.setSelected(true);
                tv_state31.setSelected(true);
                break;
            case 5://待寄回
            case 9://续租订单已支付
                TextView tv_state4 = (TextView) view.findViewById(R.id.tv_state4);
                TextView tv_state41 = (TextView) view.findViewById(R.id.tv_state41);
                tv_state4.setSelected(true);
                tv_state41.setSelected(true);
                break;
            case 6://待评单（待用户评价）   7 拍卖中   8 拍卖成功
            case 7:
            case 8:
                TextView tv_state5 = (TextView) view.findViewById(R.id.tv_state5);
                TextView tv_state51 = (TextView) view.findViewById(R.id.tv_state51);
                tv_state5.setSelected(true);
                tv_state51.setSelected(true);
                break;
            case 12://已结算
                TextView tv_state6 = (TextView) view.findViewById(R.id.tv_state6);
                TextView tv_state61 = (TextView) view.findViewById(R.id.tv_state61);
                tv_state6.setSelected(true);
                tv_state61.setSelected(true);
                break;
            default:
                break;
        }
        // Without this, each reload after an action would append another log row under the old
        // one.
        ll_orderLog.removeAllViews();
        View viewLog;
        // Only the first entry of getOrderLogs is previewed, so the list must hold at least one
        // entry; get(0) throws on an empty list.
        viewLog = View.inflate(activity, R.layout.item_orderlog_view, null);
        ImageView img_top = (ImageView) viewLog.findViewById(R.id.img_top);
        ImageView img_status = (ImageView) viewLog.findViewById(R.id.img_status);
        ImageView imgaga = (ImageView) viewLog.findViewById(R.id.imgaga);
        // INVISIBLE rather than GONE keeps these views' space in the row, so the other views in it
        // keep their places.
        imgaga.setVisibility(View.INVISIBLE);
        ImageView imggggggg = (ImageView) viewLog.findViewById(R.id.imggggggg);
        imggggggg.setVisibility(View.INVISIBLE);
        TextView tv_des = (TextView) viewLog.findViewById(R.id.tv_des);
        TextView tv_des1 = (TextView) viewLog.findViewById(R.id.tv_des1);
        TextView tv_time = (TextView) viewLog.findViewById(R.id.tv_time);
        img_top.setBackgroundColor(Color.parseColor("#FFFFFF"));
        img_status.setImageResource(R.mipmap.icon_track);
        // The same log comment is written to both tv_des and tv_des1.
        tv_des.setText(StringUtils.getString(orderInfo.getOrderLogs().get(0).getComment()));
        tv_des.setTextColor(Color.parseColor("#4a4a4a"));
        Log.i("TAGGGY", "tv_des:" + tv_des.getText().toString());
        // The creation time is turned into text with "" + before passing through
        // StringUtils.getString and tools.getStrTime, which produce the shown time text.
        tv_time.setText(tools.getStrTime(StringUtils.getString("" + orderInfo.getOrderLogs().get(0).getCreateTime())));
        tv_des1.setText(StringUtils.getString(orderInfo.getOrderLogs().get(0).getComment()));
        ll_orderLog.addView(viewLog);
        // Tapping the preview opens the full log list; onClick passes the logs on serialised as
        // JSON.
        ll_orderLog.setOnClickListener(this);

        TextView txt_username = (TextView) view.findViewById(R.id.txt_username);
        txt_username.setText("收货人：" + orderInfo.getName());

        TextView txt_address = (TextView) view.findViewById(R.id.txt_address);
        // The parts are joined with no separator, e.g. province "A", city "B", area "C" and street
        // "D" show as "ABCD".
        txt_address.setText(orderInfo.getProvinceName() + orderInfo.getCityName() + orderInfo.getAreaName() + orderInfo.getAddress());
        TextView txt_phone = (TextView) view.findViewById(R.id.txt_phone);
        txt_phone.setText(orderInfo.getTel());
        // The same placeholder shows while loading and on failure, results are cached in memory
        // and on disk, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, with no
        // alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_product_defult) // resource or drawable
                .showImageOnFail(R.mipmap.icon_product_defult) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageView img_productimg = (ImageView) view.findViewById(R.id.img_productimg);
        ImageLoader.getInstance().displayImage(orderInfo.getImageUrl(), img_productimg, options);


        TextView tv_productName = (TextView) view.findViewById(R.id.tv_productName);
        tv_productName.setText(orderInfo.getProductName());

        TextView tv_rentPrice = (TextView) view.findViewById(R.id.tv_rentPrice);
        tv_rentPrice.setText("租金：￥" + orderInfo.getDayPrice() + "/天");

        TextView tv_pledgePrice = (TextView) view.findViewById(R.id.tv_pledgePrice);
        tv_pledgePrice.setText("押金：￥" + orderInfo.getPledgePrice());

        RelativeLayout rl_payType = (RelativeLayout) view.findViewById(R.id.rl_payType);
        RelativeLayout rl_price = (RelativeLayout) view.findViewById(R.id.rl_price);
        TextView tv_note = (TextView) view.findViewById(R.id.tv_note);

        TextView tv_5555 = (TextView) view.findViewById(R.id.tv_5555);
        // Only expressType 1 shows the pick-up text; any other value, including 0, shows the
        // courier text.
        tv_5555.setText(orderInfo.getExpressType() == 1 ? "上门自提" : "自营快递");

        TextView tv_tihuoAddress = (TextView) view.findViewById(R.id.tv_tihuoAddress);
        tv_tihuoAddress.setText("提货地址：" + orderInfo.getReceiveAddress());

        TextView tv_payType = (TextView) view.findViewById(R.id.tv_payType);
        TextView tv_payType_yue = (TextView) view.findViewById(R.id.tv_payType_yue);
        // The buyer mode ("myorder") and every other mode except the exact values tested below
        // fill the payment lines and price sums the same way. They differ in that the buyer branch
        // forces rl_payType and rl_price visible and in how the note text is built.
        if (type.equals("myorder")) {//我的订单
            rl_payType.setVisibility(View.VISIBLE);
            rl_price.setVisibility(View.VISIBLE);
            // A payment line is shown only when its comment is neither null nor empty; both cases
            // set it to GONE.
            if (orderInfo.getBalancePayComment() != null) {
                if (!orderInfo.getBalancePayComment().equals("")) {
                    tv_payType_yue.setText(orderInfo.getBalancePayComment());
                } else {
                    tv_payType_yue.setVisibility(View.GONE);
                }
            } else {
                tv_payType_yue.setVisibility(View.GONE);
            }
            if (orderInfo.getThirdPayComment() != null) {
                if (!orderInfo.getThirdPayComment().equals("")) {
                    tv_payType.setText(orderInfo.getThirdPayComment());
                } else {
                    tv_payType.setVisibility(View.GONE);
                }
            } else {
                tv_payType.setVisibility(View.GONE);
            }
            // The whole payment row is hidden only when both comments are null. If both are empty
            // strings, both lines are GONE but the row itself stays as it was.
            if (orderInfo.getBalancePayComment() == null && orderInfo.getThirdPayComment() == null) {
                rl_payType.setVisibility(View.GONE);
            }
            TextView tv_cope_rentPrice = (TextView) view.findViewById(R.id.tv_cope_rentPrice);
            tv_cope_rentPrice.setText(" ￥" + orderInfo.getRentPrice());

            TextView tv_cope_damagePrice = (TextView) view.findViewById(R.id.tv_cope_damagePrice);
            tv_cope_damagePrice.setText(" ￥" + orderInfo.getDamagePrice());

            TextView tv_cope_totalPrice = (TextView) view.findViewById(R.id.tv_cope_totalPrice);
            // The total is computed with BigDecimal rather than floating point. For rent 12.50 and
            // damage 3 given as text, the sum keeps the larger scale and shows " ￥15.50".
            tv_cope_totalPrice.setText(" ￥" + new BigDecimal(orderInfo.getRentPrice()).add(new BigDecimal(orderInfo.getDamagePrice())));
            // The buyer note always shows its prefix; the buyer's comment is appended only when
            // non-null.
            String mynote = "备注：";
            if (orderInfo.getComment() != null) {
                mynote = "备注：" + orderInfo.getComment();
            }
            tv_note.setText(mynote);
        } else {//商家订单
            // Same payment-line rules as the buyer branch above, without forcing the row visible
            // first.
            if (orderInfo.getBalancePayComment() != null) {
                if (!orderInfo.getBalancePayComment().equals("")) {
                    tv_payType_yue.setText(orderInfo.getBalancePayComment());
                } else {
                    tv_payType_yue.setVisibility(View.GONE);
                }
            } else {
                tv_payType_yue.setVisibility(View.GONE);
            }
            if (orderInfo.getThirdPayComment() != null) {
                if (!orderInfo.getThirdPayComment().equals("")) {
                    tv_payType.setText(orderInfo.getThirdPayComment());
                } else {
                    tv_payType.setVisibility(View.GONE);
                }
            } else {
                tv_payType.setVisibility(View.GONE);
            }
            if (orderInfo.getBalancePayComment() == null && orderInfo.getThirdPayComment() == null) {
                rl_payType.setVisibility(View.GONE);
            }

            TextView tv_cope_rentPrice = (TextView) view.findViewById(R.id.tv_cope_rentPrice);
            tv_cope_rentPrice.setText(" ￥" + orderInfo.getRentPrice());

            TextView tv_cope_damagePrice = (TextView) view.findViewById(R.id.tv_cope_damagePrice);
            tv_cope_damagePrice.setText(" ￥" + orderInfo.getDamagePrice());

            TextView tv_cope_totalPrice = (TextView) view.findViewById(R.id.tv_cope_totalPrice);
            // Same BigDecimal sum as in the buyer branch.
            tv_cope_totalPrice.setText(" ￥" + new BigDecimal(orderInfo.getRentPrice()).add(new BigDecimal(orderInfo.getDamagePrice())));
            // The seller note line ends with a newline and the buyer line starts with one. With
            // seller note "A" and buyer note "B" the text is "我的备注：A", a blank line, then
            // "买家备注：B"; with no seller note it is "我的备注：" directly followed by the buyer line.
            String mynote = "";
            String shopnote = "我的备注：";
            if (orderInfo.getComment() != null) {
                mynote = "\n买家备注：" + orderInfo.getComment();
            }
            if (orderInfo.getShopcomment() != null) {
                shopnote = "我的备注：" + orderInfo.getShopcomment() + "\n";
            }
            tv_note.setText(shopnote + mynote);
        }
        // For status 1 the payment row is hidden in both modes, overriding whatever the branches
        // above set.
        if (orderInfo.getStatus() == 1) {
            rl_payType.setVisibility(View.GONE);
        }
        // This is a text comparison, so only a damage value of exactly "0" hides the damage label
        // and amount; "0.00" would still be shown.
        if (orderInfo.getDamagePrice().equals("0")) {
            view.findViewById(R.id.tv_cope_damagePrice_text).setVisibility(View.GONE);
            view.findViewById(R.id.tv_cope_damagePrice).setVisibility(View.GONE);
        }


        TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
        TextView tv_AlreadyRentComment = (TextView) view.findViewById(R.id.tv_AlreadyRentComment);
        // The status comment is always shown; the already-rented comment is hidden when null or
        // empty.
        tv_1.setText(orderInfo.getStatusComment());
        if (orderInfo.getAlreadyRentComment() != null && !orderInfo.getAlreadyRentComment().equals("")) {
            Log.i("TAGORDER", "getAlreadyRentComment1:" + orderInfo.getAlreadyRentComment());
            tv_AlreadyRentComment.setText(orderInfo.getAlreadyRentComment());
        } else {
            Log.i("TAGORDER", "getAlreadyRentComment1:" + orderInfo.getAlreadyRentComment());
            tv_AlreadyRentComment.setVisibility(View.GONE);
        }
        TextView tv_totalPrice = (TextView) view.findViewById(R.id.tv_totalPrice);
        tv_totalPrice.setText("￥" + orderInfo.getTotalPrice());

        // Label in front of the total: status 1 reads as payable, 12 as settled, and any other
        // status as paid.
        TextView tv111 = (TextView) view.findViewById(R.id.tv111);
        if (orderInfo.getStatus() == 1) {
            tv111.setText("应付款：");
        } else if (orderInfo.getStatus() == 12) {
            tv111.setText("已结算：");
        } else {
            tv111.setText("已付款：");
        }
        TextView tv_ordertime = (TextView) view.findViewById(R.id.tv_ordertime);
        // Despite the view's name, this line shows the order number.
        tv_ordertime.setText("订单编号：" + orderInfo.getNumber());

        TextView tv_ordercreatetime = (TextView) view.findViewById(R.id.tv_ordercreatetime);
        // Each time row below is hidden when its string is empty. The getters are compared with
        // equals(""), so they must return non-null strings.
        if (orderInfo.getOrderTimeStr().equals("")) {
            tv_ordercreatetime.setVisibility(View.GONE);
        } else {
            tv_ordercreatetime.setText("创建时间：" + orderInfo.getOrderTimeStr());
        }
        TextView tv_orderpaytime = (TextView) view.findViewById(R.id.tv_orderpaytime);
        if (orderInfo.getPayTimeStr().equals("")) {
            tv_orderpaytime.setVisibility(View.GONE);
        } else {
            tv_orderpaytime.setText("付款时间：" + orderInfo.getPayTimeStr());
        }
        TextView tv_orderexpresstime = (TextView) view.findViewById(R.id.tv_orderexpresstime);
        if (orderInfo.getExpressTimeStr().equals("")) {
            tv_orderexpresstime.setVisibility(View.GONE);
        } else {
            tv_orderexpresstime.setText("发货时间：" + orderInfo.getExpressTimeStr());
        }
        TextView tv_chargetime = (TextView) view.findViewById(R.id.tv_chargetime);
        if (orderInfo.getChargeTimeStr().equals("")) {
            tv_chargetime.setVisibility(View.GONE);
        } else {
            tv_chargetime.setText("开始计费时间：" + orderInfo.getChargeTimeStr());
        }
        TextView tv_expiretime = (TextView) view.findViewById(R.id.tv_expiretime);
        if (orderInfo.getExpireTimeStr().equals("")) {
            tv_expiretime.setVisibility(View.GONE);
        } else {
            tv_expiretime.setText("到期时间：" + orderInfo.getExpireTimeStr());
        }
        TextView tv_givebackTimeStr = (TextView) view.findViewById(R.id.tv_givebackTimeStr);
        if (orderInfo.getGivebackTimeStr().equals("")) {
            tv_givebackTimeStr.setVisibility(View.GONE);
        } else {
            tv_givebackTimeStr.setText("归还时间：" + orderInfo.getGivebackTimeStr());
        }
        // Listeners are wired for all fifteen action buttons before any visibility decision, so
        // tapping whichever button ends up shown reaches onClick.
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);//取消订单
        btn_cancel.setOnClickListener(this);
        Button btn_delete = (Button) view.findViewById(R.id.btn_delete);//删除订单
        btn_delete.setOnClickListener(this);
        Button btn_addnote = (Button) view.findViewById(R.id.btn_addnote);//添加备注
        btn_addnote.setOnClickListener(this);
        Button btn_backto = (Button) view.findViewById(R.id.btn_backto);//返回地址
        btn_backto.setOnClickListener(this);
        Button btn_update = (Button) view.findViewById(R.id.btn_update);//修改价格
        btn_update.setOnClickListener(this);
        Button btn_complaint = (Button) view.findViewById(R.id.btn_complaint);//订单投诉
        btn_complaint.setOnClickListener(this);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);//确认完成（确认收货）
        btn_ok.setOnClickListener(this);
        Button btn_okorupdate = (Button) view.findViewById(R.id.btn_okorupdate);//确认完成,修改租金,续租
        btn_okorupdate.setOnClickListener(this);
        Button btn_hosting = (Button) view.findViewById(R.id.btn_hosting);//托管
        btn_hosting.setOnClickListener(this);
        Button btn_pay = (Button) view.findViewById(R.id.btn_pay);//去付款
        btn_pay.setOnClickListener(this);
        Button btn_return = (Button) view.findViewById(R.id.btn_return);//去归还
        btn_return.setOnClickListener(this);
        Button btn_apply = (Button) view.findViewById(R.id.btn_apply);//去续租
        btn_apply.setOnClickListener(this);
        Button btn_cencelapply = (Button) view.findViewById(R.id.btn_cencelapply);//取消续租
        btn_cencelapply.setOnClickListener(this);
        Button btn_contactShop = (Button) view.findViewById(R.id.btn_contactShop);//联系商家
        btn_contactShop.setOnClickListener(this);
        Button btn_contactuser = (Button) view.findViewById(R.id.btn_contactuser);//联系用户
        btn_contactuser.setOnClickListener(this);

        // Every button is hidden first, so after a reload only the buttons chosen below for the
        // new status remain.
        btn_contactuser.setVisibility(View.GONE);
        btn_contactShop.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        btn_delete.setVisibility(View.GONE);
        btn_addnote.setVisibility(View.GONE);
        btn_backto.setVisibility(View.GONE);
        btn_update.setVisibility(View.GONE);
        btn_complaint.setVisibility(View.GONE);
        btn_ok.setVisibility(View.GONE);
        btn_okorupdate.setVisibility(View.GONE);
        btn_hosting.setVisibility(View.GONE);
        btn_pay.setVisibility(View.GONE);
        btn_return.setVisibility(View.GONE);
        btn_apply.setVisibility(View.GONE);
        btn_cencelapply.setVisibility(View.GONE);
        // Buyer mode. The status is turned into text and matched against number strings: 0 and 12
        // show delete, 1 shows cancel and pay, 2 and 9 show cancel, 3 shows cancel and confirm
        // receipt, 4 shows return, 5 shows return and renew, and 6 to 8 show complaint. Any other
        // status adds nothing here.
        if (type.equals("myorder")) {

            if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("0")) {
                btn_delete.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("1")) {
                btn_cancel.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("2")) {
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("3")) {
                btn_cancel.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("4")) {
                btn_return.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("5")) {
                btn_return.setVisibility(View.VISIBLE);
                btn_apply.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("6")) {
                btn_complaint.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("7")) {
                btn_complaint.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("8")) {
                btn_complaint.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("9")) {//待支付续租
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("12")) {
                btn_delete.setVisibility(View.VISIBLE);
            }
            // Statuses 1 through 5 also allow adding a buyer note, and the contact-seller button
            // is shown for any status in this mode.
            if (orderInfo.getStatus() >= 1 && orderInfo.getStatus() <= 5) btn_addnote.setVisibility(View.VISIBLE);
            btn_contactShop.setVisibility(View.VISIBLE);
        } else if (type.equals("Orderdetail")) {


        } else {
            // Any other mode is treated as the seller side; the hosting button is shown only when
            // getShowDeposit() is exactly 1.
            if (orderInfo.getShowDeposit()==1){
                btn_hosting.setVisibility(View.VISIBLE);
            }else {
                btn_hosting.setVisibility(View.GONE);
            }
            // Seller mapping: 0 shows delete, 1 shows note and price update, 2 to 5 show note, 6
            // shows ship-back, 7 and 8 show complaint and confirm, 9 shows cancel-renewal and the
            // renewal confirm/update button, and 12 or any unlisted status shows nothing extra.
            if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("0")) {
                btn_delete.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("1")) {
                btn_addnote.setVisibility(View.VISIBLE);
                btn_update.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("5")) {
                btn_addnote.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("2")) {
                btn_addnote.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("3")) {
                btn_addnote.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("4")) {
                btn_addnote.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("6")) {
                btn_backto.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("7")) {
                btn_complaint.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("8")) {
                btn_complaint.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("9")) {//待支付续租
                btn_addnote.setVisibility(View.GONE);
                btn_cencelapply.setVisibility(View.VISIBLE);
                btn_okorupdate.setVisibility(View.VISIBLE);
            } else if (StringUtils.getString("" + orderInfo.getStatus(), "0").equals("12")) {

            }
            // The contact-user button is shown on the seller side for any status.
            btn_contactuser.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dispatches taps by view id. Most cases read the orderInfo field, so they depend on a
     * completed load; the cases that change the order ask for confirmation first and then call a
     * request helper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                // The back area closes the whole host activity, not just this fragment.
                activity.finish();
                break;
            case R.id.rl_bg:
                // Looks up the product by id with an empty code string.
                getInfo(orderInfo.getProductId(), "");
                break;
            case R.id.ll_orderLog:
                // The logs go over as a fastjson string under "orderlog", together with the
                // "orderlog" tagFalg value and the order id.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "orderlog").putExtra("orderlog", JSON.toJSONString(orderInfo.getOrderLogs())).putExtra("orderId", orderId));
                break;
            case R.id.btn_hosting:
                // Hosting passes the product id and product code from orderInfo along with the
                // order id.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "trusteeship").putExtra("type", "order").putExtra("orderId", orderId).putExtra("productId", orderInfo.getProductId()).putExtra("productCode", orderInfo.getProductCode()));
                break;
            case R.id.btn_pay:
                // Payment first fetches a money figure from the server; getMoney opens the payment
                // screen only after that succeeds.
                getMoney();
                break;
            case R.id.btn_cancel:
                String msg = "确认取消订单?";

                // Only a confirmed dialog sends the cancel request; dismissing it does nothing.
                new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            cencelOrder(orderId);
                        }

                    }

                }, true).show();
                break;
            case R.id.btn_cencelapply:
                String msg9 = "确认取消续租订单?";

                new EaseAlertDialog(activity, null, msg9, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            cencelapply(orderId);
                        }

                    }

                }, true).show();
                break;
            case R.id.btn_ok:
                String msg8 = "确认收货后会完成结算,确认收货吗?";

                new EaseAlertDialog(activity, null, msg8, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // The confirm request carries a role: "shop" when the mode is
                            // "myrentorder", otherwise "user", so taps in buyer mode send "user".
                            okOrder(orderId, type.equals("myrentorder") ? "shop" : "user");
                        }

                    }

                }, true).show();
                break;
            case R.id.btn_delete:
                String msg2 = "确认删除订单?";

                new EaseAlertDialog(activity, null, msg2, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // Delete carries the same role rule as confirm: "shop" for
                            // "myrentorder", "user" for every other mode.
                            delete(orderId, type.equals("myrentorder") ? "shop" : "user");
                        }

                    }

                }, true).show();
                break;
            case R.id.btn_return:
                // Return only opens the giveback screen with the order id; the giveback helper
                // below is not called from here.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "giveback").putExtra("orderId", orderId));
                break;
            case R.id.btn_contactuser:
                // The chat contact is added only when the order's user id differs from the
                // logged-in user id kept in preferences; when they match, the tap does nothing.
                if (!orderInfo.getUid().equals(MyApplication.getInstance().getPreferences().getString("user_id", ""))) {
                    ContactApi contactApi = new ContactApi();
                    try {
                        contactApi.addContact(activity, orderInfo.getUid(), "1", new RequestListener() {
                            @Override
                            public void requestSuccess(MyResponse response) {
                                if (response.getCode().equals("1")) {
                                    final Contacts contacts = new Contacts();
                                    // Any stored contact row with this user id is deleted before
                                    // saving, so the local table ends up with a single row for
                                    // that user.
                                    new Delete().from(Contacts.class).where(" userId = ?", orderInfo.getUid()).execute();
                                    contacts.setUserId(orderInfo.getUid());
                                    contacts.setHuanxinId(orderInfo.getHuanxinId());
                                    contacts.setNickname(orderInfo.getNickname());
                                    contacts.setTinyHeadPortrait(orderInfo.getThirdPayComment());
                                    contacts.setShowname(orderInfo.getNickname());
                                    contacts.save();
                                    // The chat screen gets the messaging id as "userId" and the
                                    // order's user id as "sId".
                                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", orderInfo.getHuanxinId()).putExtra("sId", orderInfo.getUid()).putExtra("name", orderInfo.getNickname()).putExtra("headurl", orderInfo.getThirdPayComment()));
                                } else {
                                    toastUtil.showMessage(activity, response.getMsg());
                                }
                            }

                            @Override
                            public void requestError(VolleyError e) {
                                toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                    }
                }
                break;
            case R.id.btn_contactShop:
                ContactApi contactApi = new ContactApi();
                try {
                    // Unlike the user contact, there is no self-check here; the shop id and shop
                    // name are used in place of the user id and nickname.
                    contactApi.addContact(activity, orderInfo.getShopId(), "1", new RequestListener() {
                        @Override
                        public void requestSuccess(MyResponse response) {
                            if (response.getCode().equals("1")) {
                                final Contacts contacts = new Contacts();
                                // Same delete-then-save step, keyed by the shop id, so repeated
                                // taps do not add duplicate rows.
                                new Delete().from(Contacts.class).where(" userId = ?", orderInfo.getShopId()).execute();
                                contacts.setUserId(orderInfo.getShopId());
                                contacts.setHuanxinId(orderInfo.getHuanxinId());
                                contacts.setNickname(orderInfo.getShopName());
                                contacts.setTinyHeadPortrait(orderInfo.getThirdPayComment());
                                contacts.setShowname(orderInfo.getShopName());
                                contacts.save();
                                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", orderInfo.getHuanxinId()).putExtra("sId", orderInfo.getShopId()).putExtra("name", orderInfo.getShopName()).putExtra("headurl", orderInfo.getThirdPayComment()));
                            } else {
                                toastUtil.showMessage(activity, response.getMsg());
                            }
                        }

                        @Override
                        public void requestError(VolleyError e) {
                            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
                break;
            case R.id.btn_addnote:
                // The note editor gets "addcomment" in buyer mode and "addshopcomment" otherwise,
                // matching which note line initView shows for each mode.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "productDescription").putExtra("type", type.equals("myorder") ? "addcomment" : "addshopcomment").putExtra("orderId", orderId));
                break;
            case R.id.btn_backto:
                // Opens the address picker with request code 100; onActivityResult checks the
                // result code only, not this request code.
                startActivityForResult(new Intent(activity, MyAddressActivity.class).putExtra("isReturn", true), 100);
                break;
            case R.id.btn_update:
                // The price editor gets the order's current rent, pledge and both tenancy values
                // so it can start from them.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "updateprice").putExtra("orderId", orderId).putExtra("title", orderInfo.getProductName()).putExtra("rentPrice", orderInfo.getRentPrice()).putExtra("pledgePrice", orderInfo.getPledgePrice()).putExtra("tenancyMin", orderInfo.getTenancyMin()).putExtra("tenancy", orderInfo.getTenancy()));
                break;
            case R.id.btn_complaint:
                // Complaint type is "1" for "myrentorder" and "0" for all other modes.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "complain").putExtra("type", type.equals("myrentorder") ? "1" : "0").putExtra("orderId", orderId));
                break;
            case R.id.btn_okorupdate:
                // This launch uses orderInfo.getId() as "orderId" rather than the id read from the
                // intent, and passes the same price and tenancy values as the plain price update.
                startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "updateprice_relet").putExtra("type1", "updateprice_relet").putExtra("orderId", orderInfo.getId()).putExtra("title", orderInfo.getProductName()).putExtra("rentPrice", orderInfo.getRentPrice()).putExtra("pledgePrice", orderInfo.getPledgePrice()).putExtra("tenancy", orderInfo.getTenancy()).putExtra("tenancyMin", orderInfo.getTenancyMin()));
                break;
            case R.id.btn_apply:
                // Renewal sends a request and, on success, opens the order confirm screen instead
                // of reloading this one.
                applyForRelet(orderId);
                break;
        }
    }

    /**
     * 获取商品详情模板
     *
     * @param productId
     * @param code
     */
    private void getInfo(String productId, String code) {
        // Fetches the product by id; on code "1" it shows any non-empty message, parses the data
        // into a map and passes the "product" entry as text to the product detail screen. The map
        // must contain "product", since toString() is called on the entry.
        ProductsApi productsApi = new ProductsApi();
        try {
            productsApi.ProductById(activity, productId, code, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        if (response.getMsg().length() > 0) {
                            toastUtil.showMessage(activity, response.getMsg());
                        }
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Intent intent2 = new Intent(activity, ProductsDetailsEditActivity.class);
                        intent2.putExtra("title", "宝贝详情");
                        intent2.putExtra("productobj", resultmap.get("product").toString());
                        startActivity(intent2);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // Request failures show errormsg, while an exception thrown while sending (the
                    // catch below) shows errormsg1.
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 订单详情
     *
     * @param type
     */

    private void getData(String type, String orderId) {
        // Loads the order for the given mode and id. On code "1" the parsed order is stored in the
        // field before initView runs, so click handlers and later requests see the new data.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.queryorderInfo(activity, type, orderId, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        orderInfo = jsonUtil.getObject(response.getDatas(), OrderInfo.class);
                        initView(orderInfo);
                    } else {
                        // On any other code the server message is toasted and the current display
                        // is left as it is.
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 取消订单
     *
     * @param orderId
     */

    private void cencelOrder(String orderId) {
        // Cancelling also sends the product id from the currently loaded order; on success the
        // order is reloaded with the field mode, so the status and buttons update.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.cancel(activity, orderId, orderInfo.getProductId(), new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        getData(type, orderId);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 确认订单
     *
     * @param orderId
     */

    private void okOrder(String orderId, String type1) {
        // type1 is the role ("shop" or "user") chosen in onClick, while the reload on success uses
        // the field mode, not type1.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.okorder(activity, orderId, type1, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        getData(type, orderId);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 删除订单
     *
     * @param orderId
     */

    private void delete(String orderId, String type1) {
        // Delete takes the same role argument as confirm; after success the order is requested
        // again and rendered from whatever the server returns.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.delete(activity, orderId, type1, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        getData(type, orderId);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 归还
     *
     * @param orderId
     */

    private void giveback(String orderId, String type) {
        // The parameter type shadows the field, so the reload on success passes this method's type
        // argument to getData, not the fragment's mode.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.giveback(activity, orderId, type, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        getData(type, orderId);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 续租,申请
     *
     * @param orderId
     */

    private void applyForRelet(String orderId) {
        // On code "1" the raw data string goes unchanged to OrderConfirmActivity as "orderStr",
        // with type "applyForRelet"; this screen is not reloaded.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.applyForRelet(activity, orderId, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        String result = response.getDatas();
                        Intent intent3 = new Intent(activity, OrderConfirmActivity.class);//确认订单
                        startActivity(intent3.putExtra("orderStr", result).putExtra("tagFalg", "orderConfirm").putExtra("type", "applyForRelet"));
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 续租，取消申请
     *
     * @param orderId
     */

    private void cencelapply(String orderId) {
        // Cancelling a renewal reloads the order on success, which re-runs the status-9 button
        // logic with the new status.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.cencelapply(activity, orderId, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        getData(type, orderId);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 去付款
     */
    private void getMoney() {

        // Fetches the available money and opens the payment page. The extra amount is product
        // price minus total price, rounded up to 2 decimals, and sent only when positive;
        // otherwise "0" is sent.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.getMoney(activity, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        BigDecimal productPrice = new BigDecimal(orderInfo.getProductPrice());
                        BigDecimal TotalPrice = new BigDecimal(orderInfo.getTotalPrice());
                        // For product price 100 and total 80.555 the difference 19.445 becomes
                        // 19.45 because ROUND_CEILING rounds toward positive infinity; a total
                        // above the product price gives a negative value and "0" is passed.
                        BigDecimal havePrice = productPrice.subtract(TotalPrice).setScale(2, BigDecimal.ROUND_CEILING);
                        Intent intent3 = new Intent(activity, BaseSwipeBackActivity.class);//选择付款页面
                        // The response map must contain "money", since toString() is called on it;
                        // the order time is sent as text.
                        startActivity(intent3.putExtra("size", "1").putExtra("tagFalg", "saveOrder").putExtra("totalPrice", orderInfo.getTotalPrice()).putExtra("balancePriceok", havePrice.doubleValue() > 0 ? havePrice.toString() : "0").putExtra("orderId", orderId).putExtra("orderTime", orderInfo.getOrderTime() + "").putExtra("money", resultmap.get("money").toString()));

                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 运回
     *
     * @param orderId
     */

    private void comeBack(String orderId, String productId, String productCode, String address) {
        // Sends the ship-back request with the address flattened into one string by
        // onActivityResult, then reloads the order on success.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.comeBack(activity, orderId, productId, productCode, address, new RequestListener() {

                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        getData(type, orderId);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Reacts to the result code, not the request code: only code 1 is handled, and the returned
     * "addressobj" JSON is parsed into the address field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                Log.i(TAG, "onActivityResult");
                address = jsonUtil.getObject(data.getStringExtra("addressobj"), Address.class);
                // The dialog text puts the address and the recipient on separate lines so the user
                // can check both before confirming.
                String msg3 = "确认运回到该地址?\n" + address.getProvinceName() + address.getCityName() + address.getAreaName() + address.getAddress() + "\n" + address.getName() + address.getTel();
                // The request string joins the address parts with no separator and puts a comma
                // before name and phone, e.g. "ABCD,NT" for parts A to D, name N and phone T.
                final String addressstr = address.getProvinceName() + address.getCityName() + address.getAreaName() + address.getAddress() + "," + address.getName() + address.getTel();
                new EaseAlertDialog(activity, null, msg3, null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // The confirmed request uses the loaded order's own id, product id and
                            // product code rather than the intent's order id.
                            comeBack(orderInfo.getId(), orderInfo.getProductId(), orderInfo.getProductCode(), addressstr);
                        }
                    }

                }, true).show();
                break;
            default:
                break;
        }
    }
}
