/*
 * Hosts one full-screen fragment, picked by a string extra on the launching intent. onCreate
 * inflates the container layout and stores the "tagFalg" extra and the support fragment manager in
 * fields. onStart switches on that tag, builds the matching fragment, copies selected intent
 * extras into its argument bundle, and asks the FragmentControl singleton to put it into the
 * container view. onStop passes the activity to RequestManager.cancelAll, closing the visible
 * period that onStart opened. The tag and the fragment manager are the only state the lifecycle
 * methods share, so onCreate must have filled them before onStart reads them.
 */
package com.welrivan.mall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.welrivan.mall.R;
import com.welrivan.mall.fragment.AddressContactFragment;
import com.welrivan.mall.fragment.ApplyForReletFragment;
import com.welrivan.mall.fragment.BindPhoneFragment;
import com.welrivan.mall.fragment.ChangePasswordFragment;
import com.welrivan.mall.fragment.ComplainFragment;
import com.welrivan.mall.fragment.ContactListFragment;
import com.welrivan.mall.fragment.FragmentControl;
import com.welrivan.mall.fragment.GivebackFragment;
import com.welrivan.mall.fragment.HostingFragment;
import com.welrivan.mall.fragment.MyOrdersFragment;
import com.welrivan.mall.fragment.MyRentOrderFragment;
import com.welrivan.mall.fragment.MySelfProductFragment;
import com.welrivan.mall.fragment.MyselfCollectionFragment;
import com.welrivan.mall.fragment.MyselfFoundFragment;
import com.welrivan.mall.fragment.OrderConfirmFragment;
import com.welrivan.mall.fragment.OrderHistoryFragment;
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
import com.welrivan.mall.fragment.UpdatePrictFragment;
import com.welrivan.mall.fragment.UserFoundFragment;
import com.welrivan.mall.fragment.UserMyMoneyFragment;
import com.welrivan.mall.fragment.UserMyProductFragment;
import com.welrivan.mall.fragment.UserRemarkFragment;
import com.welrivan.mall.fragment.UserWithdrawFragment;
import com.welrivan.mall.fragment.WebFragment;
import com.welrivan.mall.fragment.WithdrawTypeFragment;
import com.welrivan.mall.fragment.Withdrawal_check_Fragment;
import com.welrivan.mall.httpUtils.RequestManager;

/**
 * Fragment容器
 */
public class BaseSwipeBackActivity extends FragmentActivity{
	private String TAG = BaseSwipeBackActivity.class.getName();
	private static Dialog mDialog;
	/**
	 * Routing key copied once from the intent in onCreate; every later onStart switches on this
	 * same value, so the screen type cannot change while the activity lives.
	 */
	private String tagFalg;
	/**
	 * Cached in onCreate and handed to every FragmentControl.replaceFragment call, so all
	 * fragments shown here go through the same support manager.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Id of the container view in activity_base; every case in onStart places its fragment into
	 * this view, so the layout set in onCreate must define it.
	 */
	public static final int ParentView_id = R.id.container;



	/**
	 * Sets up the container and reads the routing data; it places no fragment itself, because
	 * onStart does that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating the layout here guarantees the container id exists before onStart places a
		// fragment into it.
		setContentView(R.layout.activity_base);
		fragmentManager = getSupportFragmentManager();
		// The intent must carry this extra, because onStart switches on it and a Java switch on a
		// null String throws NullPointerException.
		tagFalg = getIntent().getStringExtra("tagFalg");
		Log.i("TAGtype","type2:"+getIntent().getStringExtra("type1"));

	}

	/**
	 * Runs on every start, not just the first, so each return to the foreground builds a fresh
	 * fragment and calls replaceFragment again with the current intent's extras.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		// A new bundle is made on each call and only one case runs, so each fragment receives just
		// the keys its own case puts; the clear() calls act on an already empty bundle.
		final Bundle bundle = new Bundle();
		// Labels are exact, case-sensitive matches, so callers must pass the tag spelled exactly
		// as a label below, for example "Withdarw" or "UpdataName".
		switch (tagFalg) {
			case "web":
				final WebFragment webFragment = new WebFragment();
				bundle.clear();
				// getStringExtra returns null when the extra is absent, so a missing title or url
				// reaches WebFragment as a null value under that key rather than as a missing key.
				bundle.putString("title", getIntent().getStringExtra("title"));
				bundle.putString("url", getIntent().getStringExtra("url"));
				webFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						webFragment, fragmentManager);
				break;
			case "photo":
				final PhotoFragment photoFragment = new PhotoFragment();
				bundle.clear();
				bundle.putString("type", getIntent().getStringExtra("type"));
				// A missing "position" extra becomes 0 through the default argument, so the photo
				// screen then starts at the first index.
				bundle.putInt("position",getIntent().getIntExtra("position",0));
				// The serializable image list is forwarded under the same key; nothing here checks
				// its type or whether it is present.
				bundle.putSerializable("imagesList",getIntent().getSerializableExtra("imagesList"));
				photoFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						photoFragment, fragmentManager);
				break;
			// The chat screen gets no arguments; the cleared bundle is never attached to it.
			case "chat":
				bundle.clear();
				QuChatFragment_single quChatFragment_single = new QuChatFragment_single();
				FragmentControl.getInstance().replaceFragment(ParentView_id, quChatFragment_single, fragmentManager);
				break;

			// Same ContactListFragment class as "address_share" and "chat_share", but with no
			// arguments set, so that fragment sees no share data in this mode.
			case "address":
				final ContactListFragment contactListFragment = new ContactListFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, contactListFragment, fragmentManager);
				break;
			case "addresssearch":
				bundle.clear();
				AddressContactFragment addressContactFragment = new AddressContactFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, addressContactFragment, fragmentManager);
				break;
			case "search":
				final SearchFragment searchFragment = new SearchFragment();
				bundle.clear();
				bundle.putString("type",getIntent().getStringExtra("type"));
				searchFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						searchFragment, fragmentManager);
				break;
			case "searchfound":
				bundle.clear();
				SearchFoundFragment searchFoundFragment = new SearchFoundFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, searchFoundFragment, fragmentManager);
				break;
			case "userRemark":
				final UserRemarkFragment userRemarkFragment = new UserRemarkFragment();
				bundle.clear();
				// The inline comments mark contactId as the user identifier and note as the remark
				// text.
				bundle.putString("contactId", getIntent().getStringExtra("contactId"));//对用户的标示
				bundle.putString("note", getIntent().getStringExtra("note"));//备注内容
				userRemarkFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						userRemarkFragment, fragmentManager);
				break;
			// Contact list launched to share a product: the five "qu" keys carry the product's id,
			// description, label, version and image URL to the chosen contact.
			case "address_share":
				ContactListFragment contactListFragment_s = new ContactListFragment();
				bundle.clear();
				bundle.putString("quId",getIntent().getStringExtra("quId"));//产品id
				bundle.putString("quContent",getIntent().getStringExtra("quContent"));//产品的描述
				bundle.putString("qutype",getIntent().getStringExtra("qutype"));//产品的标签
				bundle.putString("quproductVersion",getIntent().getStringExtra("quproductVersion"));
				Log.i("productVersion","ContactListFragment:"+getIntent().getStringExtra("quproductVersion"));
				bundle.putString("quImgUrl",getIntent().getStringExtra("quImgUrl"));//产品网络图片
				contactListFragment_s.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						contactListFragment_s, fragmentManager);
				break;
			// Contact list launched to forward a chat message; only the message id is passed, so
			// this mode can be told apart from "address_share" by which keys are present.
			case "chat_share":
				ContactListFragment contactListFragment_c = new ContactListFragment();
				bundle.clear();
				bundle.putString("forward_msg_id",getIntent().getStringExtra("forward_msg_id"));
				contactListFragment_c.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						contactListFragment_c, fragmentManager);
				break;
			case "ChangePassword":
				final ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
				bundle.clear();
				bundle.putString("title",getIntent().getStringExtra("title"));
				changePasswordFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						changePasswordFragment, fragmentManager);
				break;
			case "myfound":
				final UserFoundFragment userFoundFragment = new UserFoundFragment();
				bundle.clear();
				bundle.putString("title",getIntent().getStringExtra("title"));
				bundle.putString("friendId",getIntent().getStringExtra("friendId"));
				userFoundFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						userFoundFragment, fragmentManager);
				break;
			case	"myproduct":
				final UserMyProductFragment userMyProductFragment = new UserMyProductFragment();
				bundle.clear();
				bundle.putString("title",getIntent().getStringExtra("title"));
				bundle.putString("friendId",getIntent().getStringExtra("friendId"));
				userMyProductFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						userMyProductFragment, fragmentManager);
				break;
			case  "productDescription":
				final ProductDescriptionFragment productDescriptionFragment = new ProductDescriptionFragment();
				bundle.clear();
				bundle.putString("type",getIntent().getStringExtra("type"));
				// Unlike most cases, note and orderId are added only when present, so
				// ProductDescriptionFragment sees a missing key rather than a null value. For
				// example, an intent with type and orderId but no note yields a bundle with
				// exactly two keys.
				if (getIntent().getStringExtra("note") != null) {
					bundle.putString("note", getIntent().getStringExtra("note"));
				}
				if (getIntent().getStringExtra("orderId") != null){
					bundle.putString("orderId",getIntent().getStringExtra("orderId"));
				}
				productDescriptionFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						productDescriptionFragment, fragmentManager);
				break;
			case "UpdataName":
				final UpdateNameFragment updateNameFragment = new UpdateNameFragment();
				bundle.clear();
				bundle.putString("type",getIntent().getStringExtra("type"));
				updateNameFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						updateNameFragment, fragmentManager);
				break;
			// Several screens, including this one, settings, phone binding and the order lists,
			// take no arguments and go straight into the container.
			case "mymoney":
				UserMyMoneyFragment userMyMoneyFragment = new UserMyMoneyFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						userMyMoneyFragment, fragmentManager);
				break;
			case "myselfproduct":
				final MySelfProductFragment mySelfProductFragment = new MySelfProductFragment();
				bundle.clear();
				bundle.putString("type", getIntent().getStringExtra("type"));
				mySelfProductFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, mySelfProductFragment , fragmentManager);
				break;
			case "myselfRentOutOrder":
				final MyRentOrderFragment myRentOrderFragment = new MyRentOrderFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, myRentOrderFragment , fragmentManager);
				break;
			case "myselfOrder":
				MyOrdersFragment myOrderFragment = new MyOrdersFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, myOrderFragment , fragmentManager);
				break;
			case "orderlog":
				OrderLogFragment orderLogFragment = new OrderLogFragment();
				bundle.clear();
				bundle.putString("orderlog",getIntent().getStringExtra("orderlog"));
				orderLogFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						orderLogFragment, fragmentManager);
				break;
			case "myselfcollectionproduct":
				MyselfCollectionFragment myselfCollectionFragment = new MyselfCollectionFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, myselfCollectionFragment , fragmentManager);
				break;
			case "myselffound":
				MyselfFoundFragment myselfFoundFragment = new MyselfFoundFragment();
				bundle.clear();
				bundle.putString("title",getIntent().getStringExtra("title"));
				bundle.putString("type",getIntent().getStringExtra("type"));
				myselfFoundFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, myselfFoundFragment , fragmentManager);
				break;
			case "setting":
				SettingsFragment settingsFragment = new SettingsFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, settingsFragment , fragmentManager);
				break;
			case "bindtel":
				BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, bindPhoneFragment , fragmentManager);
				break;
			// The "type" extra is logged and then forwarded, letting SearchOrdersFragment choose
			// what to search by that value.
			case "orderSearch":
				final SearchOrdersFragment searchOrdersFragment = new SearchOrdersFragment();
				bundle.clear();
				Log.i("ORDERLOGSearchOrdersFragment","type:"+getIntent().getStringExtra("type"));
				bundle.putString("type",getIntent().getStringExtra("type"));
				searchOrdersFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, searchOrdersFragment , fragmentManager);
				break;
			case "orderInfo":
				final OrderInfoFragment orderInfoFragment = new OrderInfoFragment();
				bundle.clear();
				bundle.putString("type",getIntent().getStringExtra("type"));
				bundle.putString("orderId",getIntent().getStringExtra("orderId"));
				orderInfoFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						orderInfoFragment, fragmentManager);
				break;
			case "orderConfirm":
				final OrderConfirmFragment orderConfirmFragment = new OrderConfirmFragment();
				bundle.clear();
				bundle.putString("orderStr", getIntent().getStringExtra("orderStr"));
				orderConfirmFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, orderConfirmFragment, fragmentManager);
				break;
			// Payment-type screen for a saved order: data, totalPrice, money, size, tradeNo and
			// orderTime are all forwarded as strings exactly as received, with no parsing or
			// validation here.
			case "saveOrder":
				PayTypeFragment payTypeFragment = new PayTypeFragment();
				bundle.clear();
				Log.i("Fragment-tradeNo","size:"+getIntent().getStringExtra("size"));
				Log.i("Fragment-tradeNo","totalPrice:"+getIntent().getStringExtra("totalPrice"));
				bundle.putString("data",getIntent().getStringExtra("data"));
				bundle.putString("totalPrice",getIntent().getStringExtra("totalPrice"));
				bundle.putString("money",getIntent().getStringExtra("money"));
				bundle.putString("size",getIntent().getStringExtra("size"));
				bundle.putString("tradeNo",getIntent().getStringExtra("tradeNo"));
				bundle.putString("orderTime",getIntent().getStringExtra("orderTime"));
				payTypeFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, payTypeFragment, fragmentManager);
				break;
			case "orderHistory":
				OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
				bundle.clear();
				bundle.putString("productCode",getIntent().getStringExtra("productCode"));
				orderHistoryFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, orderHistoryFragment, fragmentManager);
				break;
			// Both price cases open UpdatePrictFragment; "type" is set from the case label, not
			// from the intent, so the fragment tells a price change from a relet price change by
			// that fixed value.
			case "updateprice":
				UpdatePrictFragment updatePrictFragment = new UpdatePrictFragment();
				bundle.clear();
				// Logs the "type1" extra, the same extra logged in onCreate, which is not copied
				// into the bundle.
				Log.i("TAGtype","type"+getIntent().getStringExtra("type1"));
				bundle.putString("type", "updateprice");
				bundle.putString("orderId", getIntent().getStringExtra("orderId"));
				bundle.putString("title", getIntent().getStringExtra("title"));
				bundle.putString("rentPrice", getIntent().getStringExtra("rentPrice"));
				bundle.putString("pledgePrice", getIntent().getStringExtra("pledgePrice"));
				bundle.putString("tenancy", getIntent().getStringExtra("tenancy"));
				bundle.putString("tenancyMin", getIntent().getStringExtra("tenancyMin"));
				updatePrictFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						updatePrictFragment, fragmentManager);
				break;
			// Same keys as "updateprice"; they are put in a different order, which a Bundle
			// ignores, so only the fixed "type" value differs.
			case "updateprice_relet":
				UpdatePrictFragment updatePrictFragmentq = new UpdatePrictFragment();
				bundle.clear();
				bundle.putString("type", "updateprice_relet");
				bundle.putString("orderId", getIntent().getStringExtra("orderId"));
				bundle.putString("title", getIntent().getStringExtra("title"));
				bundle.putString("rentPrice", getIntent().getStringExtra("rentPrice"));
				bundle.putString("pledgePrice", getIntent().getStringExtra("pledgePrice"));
				bundle.putString("tenancyMin", getIntent().getStringExtra("tenancyMin"));
				bundle.putString("tenancy", getIntent().getStringExtra("tenancy"));
				updatePrictFragmentq.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id,
						updatePrictFragmentq, fragmentManager);
				break;
			case "complain":
				ComplainFragment complainFragment = new ComplainFragment();
				bundle.clear();
				bundle.putString("orderId",getIntent().getStringExtra("orderId"));
				bundle.putString("type", getIntent().getStringExtra("type"));
				complainFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, complainFragment, fragmentManager);
				break;
			case "giveback" :
				GivebackFragment  givebackFragment = new GivebackFragment();
				bundle.clear();
				bundle.putString("orderId",getIntent().getStringExtra("orderId"));
				givebackFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, givebackFragment, fragmentManager);
				break;
			// Hosting screen; it receives type, order id, product id and product code, any of
			// which may be null if the caller omitted them.
			case "trusteeship":
				HostingFragment hostingFragment = new HostingFragment();
				bundle.clear();
				bundle.putString("type",getIntent().getStringExtra("type"));
				bundle.putString("orderId",getIntent().getStringExtra("orderId"));
				bundle.putString("productId",getIntent().getStringExtra("productId"));
				bundle.putString("productCode",getIntent().getStringExtra("productCode"));
				hostingFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, hostingFragment, fragmentManager);
				break;
			// Withdrawal entry screen with no arguments; the two following cases carry the account
			// and pay-type data to later steps.
			case "Withdarw":
				UserWithdrawFragment userWithdrawFragment = new UserWithdrawFragment();
				FragmentControl.getInstance().replaceFragment(ParentView_id, userWithdrawFragment,fragmentManager);
				break;
			case "WithdarwType":
				WithdrawTypeFragment withdrawTypeFragment = new WithdrawTypeFragment();
				bundle.clear();
				bundle.putString("accounts",getIntent().getStringExtra("accounts"));
				bundle.putString("paytype",getIntent().getStringExtra("paytype"));
				withdrawTypeFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, withdrawTypeFragment,fragmentManager);
				break;
			case "applyForRelet":
				ApplyForReletFragment applyForReletFragment = new ApplyForReletFragment();
				bundle.clear();
				bundle.putString("orderStr", getIntent().getStringExtra("orderStr"));
				applyForReletFragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, applyForReletFragment, fragmentManager);
				break;
			// Passes paytype and price as strings; price is not converted to a number here.
			case "withdrawalCheck":
				Withdrawal_check_Fragment withdrawal_check_fragment = new Withdrawal_check_Fragment();
				bundle.clear();
				bundle.putString("paytype", getIntent().getStringExtra("paytype"));
				bundle.putString("price",getIntent().getStringExtra("price"));
				withdrawal_check_fragment.setArguments(bundle);
				FragmentControl.getInstance().replaceFragment(ParentView_id, withdrawal_check_fragment, fragmentManager);
				break;
			// An unrecognised non-null tag places nothing, leaving the container empty.
			default:
				break;
		}
	}
	/**
	 * Pairs with onStart: each visible period starts by placing a fragment and ends, after
	 * super.onStop, by passing this activity to RequestManager.cancelAll.
	 */
	@Override
	public void onStop() {
		super.onStop();
		RequestManager.cancelAll(BaseSwipeBackActivity.this);
	}
	/**
	 * Only logs; super is not called, so neither this class nor the base implementation writes
	 * anything into outState here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("com.welrivan.mall.fragment","BaseSwipeBackActivity--onSaveInstanceState");
	}

	/**
	 * Only logs; super is not called, so nothing is read back from savedInstanceState here, and
	 * the screen is rebuilt from the intent in onStart.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("com.welrivan.mall.fragment","BaseSwipeBackActivity--onRestoreInstanceState");
	}

	/**
	 * Calls super before logging, so the log line marks the point after the base class has handled
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("com.welrivan.mall.fragment","BaseSwipeBackActivity--onDestroy");
	}

}
