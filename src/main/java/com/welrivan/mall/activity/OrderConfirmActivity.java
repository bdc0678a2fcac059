/*
 * Shows an order for confirmation and submits it. The JSON in the orderStr extra is read in one of
 * two shapes, chosen by the type extra: "carToorder" reads an order object holding addr,
 * totalPrice and productList, and any other type reads a top-level address and a single
 * orderProduct. onCreate picks the address and builds the adapter, and onStart fills the list once
 * and recomputes the total. The submit button turns the address and list into an OrderSave and
 * posts it through OrderApi; on success it opens BaseSwipeBackActivity with the order details and
 * closes this screen. A choice made on the address page comes back through onActivityResult and
 * replaces the address.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public  class OrderConfirmActivity extends BaseActivity implements View.OnClickListener{
	private  String TAG = "com.welrivan.mall.activity.OrderConfirmActivity";
    /**
     * Static, so this one list outlives the activity and is shared by every instance; onCreate
     * hands it to the adapter, and onStart edits the items through adapter.getList().
     */
    public static List<OrderProducts> orderProductsList = new ArrayList<OrderProducts>();
    private String orderStr = "";
    EndlessRecyclerView endlessRecyclerView;
    /**
     * Static and replaced in each onCreate, so it refers to the adapter of the most recently
     * created instance.
     */
    public static OrderConfirmListAdapter orderConfirmListAdapter;
    /**
     * Stays empty when the type extra is missing or the carToorder parse fails; it is replaced in
     * onCreate and again by onActivityResult.
     */
    private Address address = new Address();
    /**
     * Text of the shown total: onStart sets it from the pledge price or the server's total, and
     * showTotal then overwrites it with two decimals.
     */
    private String totalPrice = "0";
    /**
     * Stays "0" in this class and is only forwarded as the money extra after a successful save.
     */
    private String money = "0";
    /** Set once onStart has built the list from orderStr; later starts keep what the user changed. */
    private boolean listBuilt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_confirm);
        Log.i(TAG, "onCreateView");
        // Saved state is only logged; nothing is restored from it, and the address and list are
        // rebuilt from the intent.
        if (savedInstanceState != null) {
            Log.i(TAG, "savedInstanceState:" + savedInstanceState.getString("data"));
        }
        ((TextView) findViewById(R.id.title_middle)).setText("确认订单");
        findViewById(R.id.title_left_area).setOnClickListener(this);
              
        //订单信息
        orderStr = activity.getIntent().getStringExtra("orderStr");
        Log.i("TAG", "orderStr:" + orderStr);

        endlessRecyclerView = (EndlessRecyclerView) findViewById(R.id.recyclerviewOrder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        endlessRecyclerView.setLayoutManager(linearLayoutManager);
        
        // Parsed again in onStart, which needs the same map for the product list.
        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(orderStr);
        // Without a type extra the address stays empty, and onStart leaves the list untouched.
        if (activity.getIntent().getStringExtra("type") != null) {
        	if(!activity.getIntent().getStringExtra("type").equals("carToorder")) {
                address = jsonUtil.getObject(resultmap.get("address").toString(), Address.class);
                Log.i("TAG", "applyForRelet");
        	}else{
    			// For carToorder the address is the addr field of the nested order JSON; any parse
    			// error is printed and the empty address is kept.
    			try {
    				address=jsonUtil.getObject(new JSONObject(resultmap.get("order").toString()).getString("addr").toString(), Address.class);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
        	}
        }
        // Created before onStart fills the list, so until then it shows whatever the static list
        // still holds from an earlier instance, if anything.
        orderConfirmListAdapter = new OrderConfirmListAdapter(activity, orderProductsList,address, this);
        endlessRecyclerView.setAdapter(orderConfirmListAdapter);
        endlessRecyclerView.setHasFixedSize(true);

        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but the list is built from the intent on the first start only, so
        // the days and notes set before going to the address page are kept; each item's express
        // type is still reset to 0.
        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(orderStr);
        TextView tv_totalPrice = ((TextView) findViewById(R.id.tv_totalPrice));
        if (activity.getIntent().getStringExtra("type") != null && !listBuilt) {
        	listBuilt = true;
        	if(!activity.getIntent().getStringExtra("type").equals("carToorder")) {
        		// Clearing first keeps items from an earlier order in the static list from mixing
        		// into this one.
        		orderConfirmListAdapter.getList().clear();
        		orderConfirmListAdapter.getList().add(jsonUtil.getObject(resultmap.get("orderProduct").toString(),OrderProducts.class));
    			// Only one item is ever added, so the loop leaves totalPrice at that item's pledge
    			// price; showTotal below then shows the rent for its days plus the deposit.
    			for (int i = 0; i < orderConfirmListAdapter.getList().size(); i++) {
    				totalPrice=orderConfirmListAdapter.getList().get(i).getPledgePrice();
    			}
    			tv_totalPrice.setText("￥"+totalPrice);
        	}else{
        		Log.i("OrderConfirmActivity", "OrderConfirmActivity1");
    			try {
    				Log.i("OrderConfirmActivity", "OrderConfirmActivity2");
    				// Any failure in this block, such as bad JSON or a missing key, is printed and
    				// leaves the list in whatever state it had reached.
    				JSONObject jsonObject=new JSONObject(resultmap.get("order").toString());
    				totalPrice=jsonObject.getString("totalPrice");
    				tv_totalPrice.setText("￥"+totalPrice);
    				orderConfirmListAdapter.getList().clear();
    				// The server's total is shown first; showTotal below recomputes it from the
    				// list that is rebuilt here.
    				orderConfirmListAdapter.getList().addAll(jsonUtil.getObjects(jsonObject.getString("productList").toString(),OrderProducts.class));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
        	}        	
		}
        for (int i = 0; i < orderConfirmListAdapter.getList().size(); i++) {
        	orderConfirmListAdapter.getList().get(i).setExpressType(0);
		}
		orderConfirmListAdapter.notifyDataSetChanged();
        showTotal();
        // Called after the data is in place, so the endless list is marked complete with nothing
        // more to load.
        initView();
    }

    /** Shows the total of the list, each item's rent for its days plus its deposit (the adapter calls it when days change). */
    public void showTotal() {
        // Example: rent 10.5 for 3 days with a pledge of 100 gives 31.5 + 100 = 131.5, shown as
        // "￥131.50"; an empty list gives "0.00". A pledge price that is not a decimal number makes
        // the BigDecimal constructor throw NumberFormatException.
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderProducts p : orderConfirmListAdapter.getList()) {
            sum = sum.add(new BigDecimal(p.getRentPrice()).multiply(new BigDecimal(p.getTenancy()))).add(new BigDecimal(p.getPledgePrice()));
        }
        // HALF_UP to two places, so 10.005 becomes "10.01" and 10.004 becomes "10.00".
        totalPrice = sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        ((TextView) findViewById(R.id.tv_totalPrice)).setText("￥" + totalPrice);
    }

    /**
     * 初始化
     */
    private void initView() {
        endlessRecyclerView.setHasFixedSize(true);
        // Ends any loading state and turns off load-more, because the whole order is already on
        // screen.
        endlessRecyclerView.onComplete();
        endlessRecyclerView.enable(false);
        endlessRecyclerView.showText("已加载全部数据");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_area:// 返回键
                finish();
                break;
            case R.id.btn_ok:// 提交订单
            	// An empty or missing user_id is treated as logged out, so the login page opens
            	// and nothing is submitted.
            	if(MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")){
        			startActivity(new Intent(activity, LoginActivity.class));        			
        		}else{
                OrderSave orderSave=new OrderSave();
				// The four address parts are joined with no separator, giving province, city, area
				// and street as one string.
				orderSave.setAddress(address.getProvinceName() + address.getCityName() + address.getAreaName() + address.getAddress());
				orderSave.setAddressId(address.getId());
				orderSave.setName(address.getName());
				orderSave.setTel(address.getTel());
				// The items go in as the adapter currently holds them, including the express type
				// of 0 that onStart set.
				orderSave.setOrderProducts(orderConfirmListAdapter.getList());
	            String jsondata= JSON.toJSONString(orderSave);
	            Log.i(TAG, "jsondata:" + jsondata);
				getdata(jsondata);
        		}
                break;
            case R.id.relative:// 地址管理页
                    // Request code 100 is not checked on return, because onActivityResult goes by
                    // the result code only.
                    startActivityForResult(new Intent(activity, MyAddressActivity.class).putExtra("isReturn",true),100);
                break;
        }
    }

    /**
     * Posts the serialized OrderSave; the catch covers only exceptions thrown by saveOrder itself
     * and shows errormsg1, while server replies and network errors reach the listener.
     */
    private void  getdata(String data){
    	OrderApi orderApi=new OrderApi();
		try {
			orderApi.saveOrder(activity, data, new RequestListener() {
				
				@Override
				public void requestSuccess(MyResponse response) {
					// Code "1" means success; any other code shows the server's message and keeps
					// this screen open.
					if(response.getCode().equals("1")){
		                /**
		                 * 解析结构
		                 */
	                    String order=jsonUtil.getMapForJson(response.getDatas()).get("order").toString();
	                    HashMap<String, Object> result=jsonUtil.getMapForJson(order);
	                    String tradeNo="";
	                    String orderTime=System.currentTimeMillis()+"";
	                    if(result.containsKey("tradeNo")){
	                    	tradeNo=result.get("tradeNo").toString();
	                    }
	                    if(result.containsKey("orderTime")){
	                    	orderTime=result.get("orderTime").toString();
	                    }
	                    toastUtil.showMessage(activity,"提交成功");
	                    Log.i(TAG, "size:"+orderConfirmListAdapter.getList().size());
	                    // The item list, its size and the server's totalPrice are passed on under
	                    // tagFalg "saveOrder"; this screen then finishes, so back does not return
	                    // to an order that is already saved.
	                    startActivity(new Intent(activity, BaseSwipeBackActivity.class)
	                    .putExtra("data", JSON.toJSONString(orderConfirmListAdapter.getList()))
	                    .putExtra("tagFalg", "saveOrder")
	                    .putExtra("totalPrice", result.get("totalPrice").toString())
	                    .putExtra("tradeNo", tradeNo)
	                    .putExtra("orderTime", orderTime)
	                    .putExtra("size", orderConfirmListAdapter.getList().size()+"")
	                    .putExtra("money", money)
	                    );
	                    activity.finish();
					}else{
                      toastUtil.showMessage(activity,response.getMsg());
					}
					
				}
				
				@Override
				public void requestError(VolleyError e) {
                    // Network or HTTP failures show the generic errormsg text.
                    toastUtil.showMessage(OrderConfirmActivity.this, getResources().getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
	        toastUtil.showMessage(this,getResources().getString(R.string.errormsg1));

		}

    }

    public void  onDestroy(){
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: result 1 carries the chosen address as JSON in
        // addressobj, and any other result leaves the address as it is.
        switch (resultCode) {
            case 1:// 选择地址
                Log.i(TAG, "onActivityResult");
                address = jsonUtil.getObject(data.getStringExtra("addressobj"), Address.class);
                // Only the address changes here; because listBuilt is already set, the onStart
                // that follows keeps the list and just recomputes the total.
                orderConfirmListAdapter.updateAddress(address);
                break;

        }
    }


}
