/*
 * Shows an order confirmation screen built from the JSON string in the "orderStr" intent extra,
 * and submits it as a new order. onCreateView reads that string, takes the delivery address from
 * order.addr and attaches the product adapter. initData uses the adapter and list made there to
 * fill the price labels and product rows from the same JSON. The confirm button turns the address
 * and the adapter's rows into an OrderSave, serializes it with fastjson and posts it through
 * OrderApi.saveOrder; on success it opens the result screen and closes this one. Another address
 * can be picked in MyAddressActivity; it comes back through onActivityResult, which updates both
 * the field and the adapter.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.MyAddressActivity;
import com.welrivan.mall.adapter.OrderConfirmListAdapter;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.entity.Address;
import com.welrivan.mall.entity.OrderProducts;
import com.welrivan.mall.entity.OrderSave;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderConfirmFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = OrderConfirmFragment.class.getName();
    EndlessRecyclerView endlessRecyclerView;
    private Activity activity;

    /**
     * Static, so this one adapter instance can be reached from outside the fragment; each
     * onCreateView replaces it. initData, onClick and the save callback all read the adapter's
     * list rather than orderProductsList.
     */
    public static OrderConfirmListAdapter orderConfirmListAdapter;

    private List<OrderProducts> orderProductsList = new ArrayList<OrderProducts>();
    private String orderStr = "";
    /**
     * Starts as an empty Address so the submit code can call its getters even when order.addr is
     * absent or fails to parse; onCreateView and onActivityResult replace it.
     */
    private Address address = new Address();
    /**
     * Price and balance stay as the server's strings, not numbers: they are shown in the labels
     * and passed unchanged as extras after a successful save, and "0" remains if initData cannot
     * read them.
     */
    private String totalPrice = "0";
    private String money = "0";

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        if (savedInstanceState != null) {
            String data1 = savedInstanceState.getString("data");
            Log.i(TAG, "savedInstanceState:" + data1);
        }
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_order_confirm, null);
        ((TextView) view.findViewById(R.id.title_middle)).setText("确认订单");
        view.findViewById(R.id.title_left_area).setOnClickListener(this);



        // The address here and the totals and products in initData all come from this one string,
        // which initData parses again rather than reusing a map.
        orderStr = activity.getIntent().getStringExtra("orderStr");
        //订单商品列表
        endlessRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recyclerviewOrder);
        //线性布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        //设置布局管理器
        endlessRecyclerView.setLayoutManager(linearLayoutManager);

        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(orderStr);
        // order.addr is parsed into an Address; any failure (no order key, no addr, malformed
        // JSON) is only printed, and the empty default address stays in place.
        try {
            address = jsonUtil.getObject(
                    new JSONObject(resultmap.get("order").toString()).getString("addr").toString()
                    , Address.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is given the address here, and onActivityResult later replaces it through
        // updateAddress.
        orderConfirmListAdapter = new OrderConfirmListAdapter(activity, orderProductsList, address, this);
        endlessRecyclerView.setAdapter(orderConfirmListAdapter);
        endlessRecyclerView.setHasFixedSize(true);

        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(orderStr);
        JSONObject jsonObject = new JSONObject();
        TextView tv_totalPrice = (TextView) view.findViewById(R.id.tv_totalPrice);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        try {
            // Example: an order object with "totalPrice":"25.00" and "money":"100.00" shows
            // 合计支付:￥25.00 and 可用余额:￥100.00. A missing key throws before the later steps run, so
            // the labels and the list keep their previous content.
            jsonObject = new JSONObject(resultmap.get("order").toString());
            this.totalPrice = jsonObject.getString("totalPrice");
            this.money = jsonObject.getString("money");
            tv_totalPrice.setText("合计支付:￥" + totalPrice);
            tv_money.setText("可用余额:￥" + money);

            // The list is cleared before productList is read, so a failure while reading or
            // parsing the products leaves no rows; notifyDataSetChanged below still runs either
            // way.
            orderConfirmListAdapter.getList().clear();
            orderConfirmListAdapter.getList().addAll(jsonUtil.getObjects(jsonObject.getString("productList").toString(), OrderProducts.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderConfirmListAdapter.notifyDataSetChanged();

        initView();
    }


    private void initView() {
        //设置固定大小
        endlessRecyclerView.setHasFixedSize(true);
        //动画填充RecyclerView底部 加载完成
        endlessRecyclerView.onComplete();
        //是否使用加载更多
        endlessRecyclerView.enable(false);
        //设置加载更多文字
        endlessRecyclerView.showText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                getActivity().finish();
                break;
            //确认
            case R.id.btn_ok:
                OrderSave orderSave = new OrderSave();

                // The submitted address is one string joined from province, city, area and street
                // with no separators, sent together with the address id, name and phone.
                orderSave.setAddress(address.getProvinceName() + address.getCityName() + address.getAreaName() + address.getAddress());
                orderSave.setAddressId(address.getId());
                orderSave.setName(address.getName());
                orderSave.setTel(address.getTel());
                // The products submitted are exactly the adapter's current rows, as loaded in
                // initData.
                orderSave.setOrderProducts(orderConfirmListAdapter.getList());

                String jsondata = JSON.toJSONString(orderSave);
                Log.i(TAG, "jsondata:" + jsondata);
                getdata(jsondata);

                break;
            case R.id.relative:
                // Opens the address list for a result with isReturn set to true; onActivityResult
                // does not check request code 100 when the result arrives.
                startActivityForResult(new Intent(activity, MyAddressActivity.class).putExtra("isReturn", true), 100);
                break;
        }
    }


    private void getdata(String data) {
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.saveOrder(activity, data, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Success is the string code "1"; any other code shows the server's message
                    // and stays on this screen.
                    if (response.getCode().equals("1")) {
                        String order = jsonUtil.getMapForJson(response.getDatas()).get("order").toString();
                        HashMap<String, Object> result = jsonUtil.getMapForJson(order);
                        // When the saved order lacks these keys, tradeNo defaults to empty and
                        // orderTime to the device clock in milliseconds, as a string.
                        String tradeNo = "";
                        String orderTime = "" + System.currentTimeMillis();
                        if (result.containsKey("tradeNo")) {
                            tradeNo = result.get("tradeNo").toString();
                        }
                        if (result.containsKey("orderTime")) {
                            orderTime = result.get("orderTime").toString();
                        }
                        toastUtil.showMessage(activity, "提交成功");

                        // BaseSwipeBackActivity receives tagFalg "saveOrder" plus the item count,
                        // the totals read in initData and the trade details; this activity then
                        // finishes, which removes the confirmation screen from the back stack.
                        startActivity(new Intent(activity, BaseSwipeBackActivity.class)
                                .putExtra("size", "" + orderConfirmListAdapter.getList().size())
                                .putExtra("tagFalg", "saveOrder")
                                .putExtra("totalPrice", totalPrice)
                                .putExtra("tradeNo", tradeNo)
                                .putExtra("orderTime", orderTime)
                                .putExtra("money", money)
                        );
                        activity.finish();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // Volley-reported failures show errormsg; the outer catch handles exceptions
                    // thrown while starting the request and shows errormsg1.
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode: result 1 carries the picked address as JSON
        // under addressobj, and any other result leaves the address unchanged.
        switch (resultCode) {
            case 1:
                Log.i(TAG, "onActivityResult");
                //地址
                address = jsonUtil.getObject(data.getStringExtra("addressobj"), Address.class);
                orderConfirmListAdapter.updateAddress(address);
                break;
        }
    }
}
