/*
 * Result screen shown after ordering: the type extra picks the success or failure text, and on
 * failure the pay button offers another attempt. onStart copies the order details from the
 * launching intent, and the pay button passes them on to BaseSwipeBackActivity under tagFalg
 * "saveOrder", as OrderConfirmActivity does after saving. The back key and the title back area are
 * both disabled, so the user leaves through one of the three buttons, each of which finishes this
 * screen.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welrivan.mall.R;

/**
 * 下单结果页：支付成功或失败，失败时可重新支付
 */
public class OrderSuccessActivity extends Activity implements View.OnClickListener{
	@InjectView(R.id.title_middle)
	TextView headerTitle;
	@InjectView(R.id.title_left_area)
	LinearLayout btn_back;
	@InjectView(R.id.tv_msg)
	TextView tv_msg;
	@InjectView(R.id.btn_pay)
	Button btn_pay;
	@InjectView(R.id.btn_backhome)
	Button btn_backhome;
	@InjectView(R.id.btn_queryorder)
	Button btn_queryorder;

	/**
	 * tradeNo, orderId, orderTime and balancePriceok keep "" when their extra is absent, while
	 * totalPrice and money are copied directly in onStart.
	 */
	private String totalPrice="",balancePriceok="",money="",tradeNo="",orderId="",orderTime="";
	private int size=0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersuccess);
		/** Find the View */
		ButterKnife.inject(this);
		// Hidden because the back key is also blocked, which leaves the buttons as the only exits.
		btn_back.setVisibility(View.GONE);
		btn_pay.setOnClickListener(this);
		btn_backhome.setOnClickListener(this);
		btn_queryorder.setOnClickListener(this);
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Any type other than "success" counts as a failure and leaves the pay button visible.
		if(getIntent().getStringExtra("type").equals("success")) {
			headerTitle.setText("下单成功");
			tv_msg.setText("支付成功");
			btn_pay.setVisibility(View.GONE);
		}else{
			headerTitle.setText("下单失败");
			tv_msg.setText("支付失败");
		}
		money=getIntent().getStringExtra("money");
		totalPrice=getIntent().getStringExtra("totalPrice");
		// size arrives as a string; without it size stays 0.
		if (getIntent().getStringExtra("size") != null) {
			size = Integer.parseInt(getIntent().getStringExtra("size"));
		}
		if(getIntent().getStringExtra("tradeNo")!=null){
			tradeNo=getIntent().getStringExtra("tradeNo");
		}
		if(getIntent().getStringExtra("orderId")!=null){
			orderId=getIntent().getStringExtra("orderId");
		}
		if(getIntent().getStringExtra("orderTime")!=null){
			orderTime=getIntent().getStringExtra("orderTime");
		}
		if(getIntent().getStringExtra("balancePriceok")!=null){
			balancePriceok=getIntent().getStringExtra("balancePriceok");
		}
		Log.i("OrderSuccessActivity-tradeNo","tradeNo:"+tradeNo);
		Log.i("OrderSuccessActivity-tradeNo", "totalPrice:" + totalPrice);
		Log.i("OrderSuccessActivity-tradeNo","size:"+size);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_backhome:
				MainActivity.showindex="0";
				startActivity(new Intent(OrderSuccessActivity.this,MainActivity.class));				
				finish();
				break;
			case R.id.btn_queryorder:
				startActivity(new Intent(OrderSuccessActivity.this,MyOrdersActivity.class)
				.putExtra("tagFalg", "myselfOrder")
				);
				finish();
				break;
			case R.id.btn_pay:
				//重新调用支付信息
				Log.i("OrderSuccessActivity-tradeNo","tradeNo:"+tradeNo);
				Log.i("OrderSuccessActivity-tradeNo", "totalPrice:" + totalPrice);
				Log.i("OrderSuccessActivity-tradeNo","size:"+size);
			    // Retries payment with the values read in onStart; size is turned back into a
			    // string to match how it was received.
			    startActivity(new Intent(OrderSuccessActivity.this,BaseSwipeBackActivity.class)
			    .putExtra("tagFalg", "saveOrder")
			    .putExtra("totalPrice", totalPrice)
			    .putExtra("tradeNo", tradeNo)
			    .putExtra("orderId", orderId)
			    .putExtra("orderTime", orderTime)
 		        .putExtra("balancePriceok", balancePriceok)
			    .putExtra("size",size+"")
			    .putExtra("money", money));
				finish();
				break;
		}
	}

	/**
	 * Back is consumed, so this screen cannot be left without choosing one of the actions.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		
	}
	protected void onPause() {
		super.onPause();
	
	}


}
