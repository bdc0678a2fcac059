/*
 * Hosts one full-screen fragment, chosen by the "tagFalg" string extra of the launching intent.
 * onCreate inflates activity_base and keeps the support fragment manager and the tag. onStart then
 * maps the tag to a fragment, copies the extras that screen needs into its arguments, and swaps it
 * into R.id.container through FragmentControl. Because this happens in onStart, each return to the
 * foreground builds a fresh fragment instance from the same intent. onStop cancels this activity's
 * requests through RequestManager, and the state callbacks only log, so the screen is rebuilt from
 * the intent rather than from saved state.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.welrivan.mall.R;
import com.welrivan.mall.fragment.AddressContactFragment;
import com.welrivan.mall.fragment.BindPhoneFragment;
import com.welrivan.mall.fragment.ChangePasswordFragment;
import com.welrivan.mall.fragment.ContactListFragment;
import com.welrivan.mall.fragment.FragmentControl;
import com.welrivan.mall.fragment.MyOrdersFragment;
import com.welrivan.mall.fragment.MyRentOrderFragment;
import com.welrivan.mall.fragment.MySelfProductFragment;
import com.welrivan.mall.fragment.MyselfCollectionFragment;
import com.welrivan.mall.fragment.MyselfFoundFragment;
import com.welrivan.mall.fragment.OrderConfirmFragment;
import com.welrivan.mall.fragment.OrderInfoFragment;
import com.welrivan.mall.fragment.OrderLogFragment;
import com.welrivan.mall.fragment.PayTypeFragment;
import com.welrivan.mall.fragment.PhotoFragment;
import com.welrivan.mall.fragment.ProductDescriptionFragment;
import com.welrivan.mall.fragment.QuChatFragment_single;
import com.welrivan.mall.fragment.SearchFoundFragment;
import com.welrivan.mall.fragment.SearchFragment;
import com.welrivan.mall.fragment.SearchOrdersFragment;
import com.welrivan.mall.fragment.SettingsFragment;
import com.welrivan.mall.fragment.UpdateNameFragment;
import com.welrivan.mall.fragment.UserFoundFragment;
import com.welrivan.mall.fragment.UserMyMoneyFragment;
import com.welrivan.mall.fragment.UserMyProductFragment;
import com.welrivan.mall.fragment.UserRemarkFragment;
import com.welrivan.mall.httpUtils.RequestManager;

public class BaseSwipeBacktwoActivity extends FragmentActivity {
	/**
	 * Log tag used by onCreate; the later lifecycle logs write an inline tag string instead.
	 */
	private String TAG = "com.welrivan.mall.activity.BaseSwipeBackActivity";
	/**
	 * Set to this in onCreate and not reassigned afterwards.
	 */
	protected Activity activity;
	/**
	 * Captured in onCreate and passed to every replaceFragment call in onStart; the lifecycle runs
	 * onCreate before onStart, so it is set by the time the switch uses it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Screen selector read once in onCreate, so a later intent delivered to this same instance
	 * does not change which fragment onStart builds.
	 */
	private String tagFalg;
	
	/**
	 * Same resource id as the R.id.container literal that every case in onStart passes to
	 * replaceFragment.
	 */
	public static final int ParentView_id = R.id.container;
	private static Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		activity=this;
		fragmentManager = getSupportFragmentManager();
		// Null when the extra is absent; onStart switches on this value, and a switch on a null
		// String throws NullPointerException, so every launcher must supply "tagFalg".
		tagFalg = getIntent().getStringExtra("tagFalg");
		Log.i(TAG, "        ");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A new Bundle on each onStart; each case that passes arguments clears it, fills only the
		// keys its fragment reads, then hands it to setArguments.
		Bundle bundle=new Bundle();
		switch(tagFalg){
		case "chat":
			bundle.clear();
			QuChatFragment_single quChatFragment_single = new QuChatFragment_single();
			FragmentControl.getInstance().replaceFragment(R.id.container, quChatFragment_single, fragmentManager);
			break;
		case "productDescription":
			ProductDescriptionFragment productDescriptionFragment = new ProductDescriptionFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, productDescriptionFragment, fragmentManager);
			break;
		case "photo":
			PhotoFragment photoFragment=new PhotoFragment();
			bundle.clear();
			bundle.putString("type",getIntent().getStringExtra("type"));
			// The start index falls back to 0 when the "position" extra is missing; the image list
			// is forwarded as the same Serializable the caller put in the intent.
			bundle.putInt("position",getIntent().getIntExtra("position", 0));
			bundle.putSerializable("imagesList", getIntent().getSerializableExtra("imagesList"));
			photoFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, photoFragment, fragmentManager);
			break;
		case "address":
			// ContactListFragment serves three tags: "address" with no arguments, "address_share"
			// with a share payload and "chat_share" with a message id to forward.
			ContactListFragment contactListFragment = new ContactListFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, contactListFragment, fragmentManager);
			break;
		case "search":
			SearchFragment searchFragment = new SearchFragment();
			bundle.clear();
			bundle.putString("type", getIntent().getStringExtra("type"));
			searchFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, searchFragment, fragmentManager);
			break;
		case "addresssearch"://通讯录搜索
			bundle.clear();
			AddressContactFragment addressContactFragment = new AddressContactFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, addressContactFragment, fragmentManager);
			break;
		case "searchfound":
			bundle.clear();
			SearchFoundFragment searchFoundFragment = new SearchFoundFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, searchFoundFragment, fragmentManager);
			break;
		case "userRemark":
			UserRemarkFragment userRemarkFragment = new UserRemarkFragment();
			bundle.clear();
			bundle.putString("contactId", getIntent().getStringExtra("contactId"));
			userRemarkFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, userRemarkFragment, fragmentManager);
			break;
		case "address_share":
			ContactListFragment contactListFragment_s = new ContactListFragment();
			bundle.clear();
			// The "type" extra must be present here, because equals is called on it directly.
			// "found" forwards the found id and text; "product" forwards the product id, its
			// version (0 if absent) and text. Any other value leaves the bundle empty, so the list
			// gets no share payload.
			if(getIntent().getStringExtra("type").equals("found")){
				bundle.putString("foundId", getIntent().getStringExtra("foundId"));
				bundle.putString("foundContent", getIntent().getStringExtra("foundContent"));
				bundle.putString("type", "found");
			}else if(getIntent().getStringExtra("type").equals("product")){
				bundle.putString("productId", getIntent().getStringExtra("productId"));
				bundle.putInt("productVersion", getIntent().getIntExtra("productVersion", 0));
				bundle.putString("productContent", getIntent().getStringExtra("productContent"));
				bundle.putString("type", "product");	
			}
			contactListFragment_s.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, contactListFragment_s, fragmentManager);
			break;
		case "chat_share":
			ContactListFragment contactListFragment_c = new ContactListFragment();
			bundle.clear();
			// Only the id of the message to forward is passed; the fragment receives nothing else
			// from the intent.
			bundle.putString("forward_msg_id", getIntent().getStringExtra("forward_msg_id"));
			contactListFragment_c.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, contactListFragment_c, fragmentManager);
			break;
		case "ChangePassword":
			ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
			bundle.clear();
			// The password screen takes its title from the caller, so one fragment can be opened
			// under different headings.
			bundle.putString("title", getIntent().getStringExtra("title"));
			changePasswordFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, changePasswordFragment, fragmentManager);
			break;
		case "myfound":
			// "myfound" and "myproduct" pass the same two keys, title and friendId, to two
			// different list fragments.
			UserFoundFragment userFoundFragment = new UserFoundFragment();
			bundle.clear();
			bundle.putString("title", getIntent().getStringExtra("title"));
			bundle.putString("friendId", getIntent().getStringExtra("friendId"));
			userFoundFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, userFoundFragment, fragmentManager);
			break;
		case "myproduct":
			UserMyProductFragment userMyProductFragment = new UserMyProductFragment();
			bundle.clear();
			bundle.putString("title", getIntent().getStringExtra("title"));
			bundle.putString("friendId", getIntent().getStringExtra("friendId"));
			userMyProductFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, userMyProductFragment, fragmentManager);
			break;			

		case "UpdataName":
			// The "UpdataName" tag only forwards "type", leaving the fragment to decide which name
			// field the edit applies to.
			UpdateNameFragment updateNameFragment = new UpdateNameFragment();
			bundle.clear();
			bundle.putString("type", getIntent().getStringExtra("type"));
			updateNameFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, updateNameFragment, fragmentManager);
			break;

		case "mymoney":
			UserMyMoneyFragment userMyMoneyFragment = new UserMyMoneyFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, userMyMoneyFragment, fragmentManager);
			break;

		case "myselfproduct":
			MySelfProductFragment mySelfProductFragment = new MySelfProductFragment();
			// The bundle is cleared before use, as in the other cases, so that only "type" reaches
			// MySelfProductFragment.
			bundle.clear();
			bundle.clear();
			bundle.putString("type",getIntent().getStringExtra("type"));
			mySelfProductFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, mySelfProductFragment, fragmentManager);
			break;
		case "myselfRentOutOrder":
			MyRentOrderFragment myRentOrderFragment = new MyRentOrderFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, myRentOrderFragment, fragmentManager);
			break;
		case "myselfOrder":
			MyOrdersFragment myOrderFragment = new MyOrdersFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, myOrderFragment, fragmentManager);
			break;
		case "orderlog":
			OrderLogFragment orderLogFragment = new OrderLogFragment();
			// The order log needs only the order id; the order info case below adds "type" next to
			// the same key.
			bundle.clear();
			bundle.putString("orderId", getIntent().getStringExtra("orderId"));
			orderLogFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, orderLogFragment, fragmentManager);
			break;
		case "myselfcollectionproduct":
			MyselfCollectionFragment myselfCollectionFragment = new MyselfCollectionFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, myselfCollectionFragment, fragmentManager);
			break;
		case "myselffound":
			MyselfFoundFragment myselfFoundFragment = new MyselfFoundFragment();
			bundle.clear();
			bundle.putString("title", getIntent().getStringExtra("title"));
			bundle.putString("type",getIntent().getStringExtra("type"));
			myselfFoundFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, myselfFoundFragment, fragmentManager);
			break;
		case "setting":
			SettingsFragment settingsFragment = new SettingsFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, settingsFragment, fragmentManager);
			break;
		case "bindtel":
			BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
			FragmentControl.getInstance().replaceFragment(R.id.container, bindPhoneFragment, fragmentManager);
			break;
		case "orderSearch":
			SearchOrdersFragment searchOrdersFragment = new SearchOrdersFragment();
			bundle.clear();
			bundle.putString("type", getIntent().getStringExtra("type"));
			searchOrdersFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, searchOrdersFragment, fragmentManager);
			break;
		case "orderInfo":
			OrderInfoFragment orderInfoFragment = new OrderInfoFragment();
			bundle.clear();
			bundle.putString("type", getIntent().getStringExtra("type"));
			bundle.putString("orderId", getIntent().getStringExtra("orderId"));
			orderInfoFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, orderInfoFragment, fragmentManager);
			break;
		case "orderConfirm":
			OrderConfirmFragment orderConfirmFragment = new OrderConfirmFragment();
			bundle.clear();
			// The order is forwarded as a single string under "orderStr", unparsed here.
			bundle.putString("orderStr", getIntent().getStringExtra("orderStr"));
			orderConfirmFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, orderConfirmFragment, fragmentManager);
			break;
		// The "saveOrder" tag opens the payment-type screen, passing data, totalPrice and money
		// through as strings exactly as received.
		case "saveOrder":
			PayTypeFragment payTypeFragment = new PayTypeFragment();
			bundle.clear();
			bundle.putString("data", getIntent().getStringExtra("data"));
			bundle.putString("totalPrice", getIntent().getStringExtra("totalPrice"));
			bundle.putString("money", getIntent().getStringExtra("money"));
			payTypeFragment.setArguments(bundle);
			FragmentControl.getInstance().replaceFragment(R.id.container, payTypeFragment, fragmentManager);
			break;
		default:
			break;
		}
	}
	  

	@Override
	public void onStop() {
		super.onStop();
		//取消本页面的Http请求
		RequestManager.cancelAll(this);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("com.welrivan.mall.fragment", "BaseSwipeBackActivity--onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("com.welrivan.mall.fragment", "BaseSwipeBackActivity--onRestoreInstanceState");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("com.welrivan.mall.fragment", "BaseSwipeBackActivity--onDestroy");
	}
	}
