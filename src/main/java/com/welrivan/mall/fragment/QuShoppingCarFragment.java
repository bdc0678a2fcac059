package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.OrderConfirmActivity;
import com.welrivan.mall.activity.ProductsDetailsActivity;
import com.welrivan.mall.adapter.CartListAdapter;
import com.welrivan.mall.api.CartApi;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.api.ProductsApi;
import com.welrivan.mall.entity.Cart;
import com.welrivan.mall.entity.ConfirmOrder;
import com.welrivan.mall.entity.Products;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.MyRefreshViewHolder;
import com.welrivan.mall.widget.recycler.EndlessRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuShoppingCarFragment extends BaseFragment implements
		View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate,
		CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
	private String TAG = "com.welrivan.mall.fragment.QuShoppingCarFragment";

	public QuShoppingCarFragment() {
		super();
	}

	private BGARefreshLayout mRefreshLayout;
	private Activity activity;
	EndlessRecyclerView endlessRecyclerView;
	private CartListAdapter cartListAdapter;
	private TextView tv_price, btn_edit, tv_tishi;
	private ImageView single_number;
	private TextView tv_deduction;
	private TextView tv_price1;
	private Button btn_action;
	private CheckBox tv_selectAll;
	private List<Cart> cartArrayList = new ArrayList<Cart>();
	private int pageNo = 1;
	private boolean isRefresh = true;
	private boolean isDelete = false;
	private String deleteids = "";
	private String action = "";

	@Override
	public View onCreateView(Bundle savedInstanceState) {
		activity = getActivity();
		Log.i("QuShoppingCarFragment", "onCreateView");
		View view = View.inflate(activity, R.layout.fragment_shoppingcar, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextPaint paint = title.getPaint();
		paint.setFakeBoldText(true);
		btn_edit = (TextView) view.findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(this);
		btn_action = (Button) view.findViewById(R.id.btn_action);
		btn_action.setOnClickListener(this);
		tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);

		tv_selectAll = (CheckBox) view.findViewById(R.id.tv_selectAll);
		tv_selectAll.setOnClickListener(this);
		tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_deduction = (TextView) view.findViewById(R.id.tv_deduction);
		view.findViewById(R.id.btn_single).setOnClickListener(this);
		single_number = (ImageView) view.findViewById(R.id.single_number);

		mRefreshLayout = (BGARefreshLayout) view
				.findViewById(R.id.rl_refresh_shoppingcar);
		mRefreshLayout.setDelegate(this);
		BGARefreshViewHolder refreshViewHolder = new MyRefreshViewHolder(
				activity, false);
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

		endlessRecyclerView = (EndlessRecyclerView) view
				.findViewById(R.id.recyclerview_car);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				activity);
		endlessRecyclerView.setLayoutManager(linearLayoutManager);
		endlessRecyclerView.setHasFixedSize(true);
		cartListAdapter = new CartListAdapter(activity, cartArrayList, this,
				this, this);
		endlessRecyclerView.setAdapter(cartListAdapter);
		int count_S = getUnreadMsgCountTotal("single");
		Refresh("single", count_S);
		return view;
	}

	@Override
	protected void initData() {
		Log.i("QuShoppingCarFragment", "initData");
		if (cartListAdapter.getList().size() == 0) {
			beginRefreshing();
		}
	}

	private void getData() {
		CartApi cartApi = new CartApi();
		try {
			cartApi.query(activity, pageNo, new RequestListener() {

				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						HashMap<String, Object> resultmap = jsonUtil
								.getMapForJson(response.getDatas());
						if (isRefresh) {
							cartListAdapter.getList().clear();
							cartListAdapter.getList().addAll(
									jsonUtil.getObjects(
											resultmap.get("carts").toString(),
											Cart.class));
							isRefresh = false;
							mRefreshLayout.endRefreshing();
						} else {
							cartListAdapter.getList().addAll(
									jsonUtil.getObjects(
											resultmap.get("carts").toString(),
											Cart.class));
						}
						if (carSelectstr.equals("") || carSelectstr.equals(",")) {
							for (int i = 0; i < cartListAdapter.getList()
									.size(); i++) {
								if (cartListAdapter
										.getList()
										.get(i)
										.getExplain()
										.equals("")) {
									cartListAdapter.getList().get(i)
											.setIsAllSelected(true);
									cartListAdapter.getList().get(i)
											.setIsSelected(true);
								} else {
									cartListAdapter.getList().get(i)
											.setIsSelected(false);
									carSelectstr = carSelectstr
											+ cartListAdapter.getList().get(i)
													.getProductId() + ",";
									carAllSelectstr = carAllSelectstr
											+ cartListAdapter.getList().get(i)
													.getProductId() + ",";
								}

							}

						} else {
							for (int i = 0; i < cartListAdapter.getList()
									.size(); i++) {
								if (carSelectstr.contains(cartListAdapter
										.getList().get(i).getProductId())) {
									cartListAdapter.getList().get(i)
											.setIsSelected(false);
								} else {
									cartListAdapter.getList().get(i)
											.setIsSelected(true);
								}
								if (carAllSelectstr.contains(cartListAdapter
										.getList().get(i).getProductId())) {
									cartListAdapter.getList().get(i)
											.setIsAllSelected(false);
								} else {
									cartListAdapter.getList().get(i)
											.setIsAllSelected(true);
								}
							}
						}
						Log.i("CATTAG", "carSelectstr:" + carSelectstr);
						initView();

					} else {

						toastUtil.showMessage(getActivity(),
								response.getMsg());
						if (isRefresh) {
							mRefreshLayout.endRefreshing();
						}
					}
				}

				@Override
				public void requestError(VolleyError e) {
					toastUtil.showMessage(getActivity(), getResources()
							.getString(R.string.errormsg));
					if (isRefresh) {
						mRefreshLayout.endRefreshing();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getResources().getString(
					R.string.errormsg1));
			if (isRefresh) {
				mRefreshLayout.endRefreshing();
			}
		}
	}

	private void initView() {
		endlessRecyclerView.setHasFixedSize(true);

		endlessRecyclerView.onComplete();
		endlessRecyclerView.enable(false);
		if (cartListAdapter.getList().size() > 0) {
			endlessRecyclerView.showText("已加载全部数据");
		} else {
			endlessRecyclerView.showText("");
		}
		float price = 0;
		float deduction = 0;
		for (int i = 0; i < cartListAdapter.getList().size(); i++) {
			if (cartListAdapter.getList().get(i).isSelected()
					&& cartListAdapter.getList().get(i).getExplain()
							.equals("")) {
				price += Float.parseFloat(cartListAdapter.getList().get(i)
						.getProduct().getPledgePrice());
				float sum = Float.parseFloat(cartListAdapter.getList().get(i)
						.getProduct().getRentPrice())
						* cartListAdapter.getList().get(i).getProduct()
								.getMinRentDay();
				deduction += sum;
			}
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		tv_price.setText("￥" + fnum.format(price));
		tv_deduction.setText(Html.fromHtml("最小扣费: <font color='#ff3757'>￥"
				+ deduction + "</font>"));

		mRefreshLayout.endRefreshing();

		if (cartListAdapter.getList().size() == 0) {
			btn_action.setText("去结算");
			btn_edit.setText("编辑");
			Log.i("TAG-car",
					"cartListAdapter.getList().size():"
							+ cartListAdapter.getList().size());
			isDelete = false;

		}
		if (cartListAdapter.getList().size() > 0) {
			tv_price1.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
			btn_action.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.VISIBLE);
			MainActivity.newcar(true);
		} else {
			tv_price1.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			btn_edit.setVisibility(View.GONE);
			btn_action.setVisibility(View.VISIBLE);
			MainActivity.newcar(false);
		}
		if (isDelete) {
			tv_price1.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
		} else {
			tv_selectAll.setVisibility(View.GONE);
		}
		if (cartListAdapter.getList().size() == 0) {
			tv_tishi.setVisibility(View.VISIBLE);
			btn_action.setVisibility(View.GONE);
			btn_edit.setVisibility(View.GONE);
		} else {
			tv_tishi.setVisibility(View.GONE);
			btn_action.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.VISIBLE);
		}
	}

	public String carSelectstr = "", carAllSelectstr = "";
	private boolean isFirst = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bg:
			if (!isDelete) {
				int position = (Integer) v.getTag();
				getInfo(cartListAdapter.getList().get(position).getProductId(),
						cartListAdapter.getList().get(position).getVersion());

			}
			break;
		case R.id.btn_single:
			if (MyApplication.getInstance().getPreferences()
					.getString("user_id", "").equals("")) {
				action = "chat";
				startActivity(new Intent(activity, LoginActivity.class));
				return;
			} else {
				Log.i(TAG, "btn_conversation");
				Intent intent = new Intent(getActivity(),
						BaseSwipeBackActivity.class);
				intent.putExtra("tagFalg", "chat");
				startActivity(intent);
			}
			break;
		case R.id.btn_all:

			int position = (Integer) v.getTag();
			cartListAdapter.getList()
					.get(position)
					.setIsAllSelected(
							!cartListAdapter.getList().get(position)
									.isAllSelected());
			for (int i = 0; i < cartListAdapter.getList().size(); i++) {
				if (cartListAdapter
						.getList()
						.get(i)
						.getProduct()
						.getUserId()
						.equals(cartListAdapter.getList().get(position)
								.getProduct().getUserId())) {
					cartListAdapter.getList().get(i)
							.setIsSelected(cartListAdapter.getList().get(position).isAllSelected());
					cartListAdapter.getList().get(i)
							.setIsAllSelected(cartListAdapter.getList().get(position).isAllSelected());

					if (cartListAdapter.getList().get(i).isSelected()) {
						carSelectstr = carSelectstr.replace(cartListAdapter
								.getList().get(i).getProductId() + ",", "");

						carAllSelectstr = carAllSelectstr.replace(cartListAdapter.getList().get(i).getProductId() + ",","");
						Log.i("CATTAG", "carSelectstr:" + cartListAdapter.getList().get(i).isAllSelected());
						Log.i("CATTAG", "carSelectstr:" + carSelectstr);
						Log.i("CATTAG", "carAllSelectstr------:" + carAllSelectstr);
					} else {
							carSelectstr = carSelectstr + cartListAdapter.getList().get(i).getProductId() + ",";
							carAllSelectstr = carAllSelectstr + cartListAdapter.getList().get(i).getProductId() + ",";
							Log.i("CATTAG", "carSelectstr:" + cartListAdapter.getList().get(i).isAllSelected());
							Log.i("CATTAG","carSelectstr:" + carSelectstr);
							Log.i("CATTAG","carAllSelectstr------:" + carAllSelectstr);
					}
				}
			}
			float price = 0, deduction = 0;
			for (int i = 0; i < cartListAdapter.getList().size(); i++) {
				if (cartListAdapter.getList().get(i).isSelected()
						&& cartListAdapter.getList().get(i).getExplain()
								.equals("")) {
					price += Float.parseFloat(cartListAdapter.getList().get(i)
							.getProduct().getPledgePrice());

					float sum = Float.parseFloat(cartListAdapter.getList()
							.get(i).getProduct().getRentPrice())
							* cartListAdapter.getList().get(i).getProduct()
									.getMinRentDay();
					deduction += sum;
				}
			}
			DecimalFormat fnum = new DecimalFormat("##0.00");
			tv_price.setText("￥" + fnum.format(price));
			tv_deduction.setText("最小扣费：" + deduction);
			handler.post(r);
			if ((carSelectstr.equals(",") || carSelectstr.equals(""))
					&& (carAllSelectstr.equals(",") || carAllSelectstr
							.equals(""))) {
				tv_selectAll.setChecked(true);
			} else {
				tv_selectAll.setChecked(false);
			}
			break;
		case R.id.btn_product:
			int position1 = (Integer) v.getTag();
			cartListAdapter.getList()
					.get(position1)
					.setIsSelected(
							!cartListAdapter.getList().get(position1)
									.isSelected());

			if (cartListAdapter.getList().get(position1).isSelected()) {
				carSelectstr = carSelectstr.replace(cartListAdapter.getList()
						.get(position1).getProductId() + ",", "");
				Log.i("CATTAG01", "carSelectstr:"
						+ cartListAdapter.getList().get(position1).isSelected());
			} else {
				carSelectstr = carSelectstr
						+ cartListAdapter.getList().get(position1)
								.getProductId() + ",";
				Log.i("CATTAG02", "carSelectstr:"
						+ cartListAdapter.getList().get(position1).isSelected());
			}
			Log.i("CATTAG2", "carSelectstr:" + carSelectstr);
			position = -1;
			String selectshopid = cartListAdapter.getList().get(position1)
					.getProduct().getUserId();
			for (int i = 0; i < cartListAdapter.getList().size(); i++) {
				if (cartListAdapter.getList().get(i).getProduct().getUserId()
						.equals(selectshopid)) {// 是同一个商家
					if (position == -1) {
						position = i;
					}
					if (!cartListAdapter.getList().get(position1).isSelected()) {// 没有选中
						cartListAdapter.getList().get(i)
								.setIsAllSelected(false);
						carAllSelectstr = carAllSelectstr
								+ cartListAdapter.getList().get(i)
										.getProductId() + ",";
						Log.i("CATTAG1", "carAllSelectstr:" + carAllSelectstr);
					} else {
						cartListAdapter.getList().get(i).setIsAllSelected(true);
						carAllSelectstr = carAllSelectstr.replace(
								cartListAdapter.getList().get(i).getProductId()
										+ ",", "");
						Log.i("CATTAG1", "setIsAllSelected:" + carAllSelectstr);
					}
					if (!cartListAdapter.getList().get(i).isSelected()) {// 有一个没有选中
						cartListAdapter.getList().get(position)
								.setIsAllSelected(false);
						carAllSelectstr = carAllSelectstr
								+ cartListAdapter.getList().get(position)
										.getProductId() + ",";

					}
				}
			}
			Log.i("CATTAG", "carSelectstr:" + carSelectstr);
			Log.i("CATTAG", "carAllSelectstr:" + carAllSelectstr);
			handler.post(r);
			float price1 = 0, deduction1 = 0;
			for (int i = 0; i < cartListAdapter.getList().size(); i++) {
				if (cartListAdapter.getList().get(i).isSelected()
						&& cartListAdapter.getList().get(i).getExplain()
								.equals("")) {
					price1 += Float.parseFloat(cartListAdapter.getList()
							.get(i).getProduct().getPledgePrice());

					float sum = Float.parseFloat(cartListAdapter.getList()
							.get(i).getProduct().getRentPrice())
							* cartListAdapter.getList().get(i).getProduct()
									.getMinRentDay();
					deduction1 += sum;
				}
			}
			DecimalFormat fnum1 = new DecimalFormat("##0.00");
			tv_price.setText("￥" + fnum1.format(price1));
			tv_deduction.setText("最小扣费：" + deduction1);
			if ((carSelectstr.equals(",") || carSelectstr.equals(""))
					&& (carAllSelectstr.equals(",") || carAllSelectstr
							.equals(""))) {
				tv_selectAll.setChecked(true);
			} else {
				tv_selectAll.setChecked(false);
			}
			break;
		case R.id.btn_edit:
			if ((carSelectstr.equals(",") || carSelectstr.equals(""))
					&& (carAllSelectstr.equals(",") || carAllSelectstr
							.equals(""))) {
				tv_selectAll.setChecked(true);
			} else {
				tv_selectAll.setChecked(false);
			}
			if (!isDelete) {
				btn_action.setText("删除");
				btn_edit.setText("完成");
				tv_selectAll.setVisibility(View.VISIBLE);
				tv_price1.setVisibility(View.GONE);
				tv_price.setVisibility(View.GONE);
				isDelete = true;
				cartListAdapter.setEdit(true);
				for (int i = 0; i < cartListAdapter.getList().size(); i++) {
					if (!cartListAdapter.getList().get(i).getExplain()
							.equals("")) {
						try {
							View view = endlessRecyclerView.getChildAt(i);
							CheckBox btn_product = (CheckBox) view
									.findViewById(R.id.btn_product);
							TextView tv_state = (TextView) view
									.findViewById(R.id.tv_state);
							btn_product.setVisibility(View.VISIBLE);
							tv_state.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
						}
					}
				}
			} else {
				btn_action.setText("去结算");
				btn_edit.setText("编辑");
				tv_selectAll.setVisibility(View.GONE);
				tv_price1.setVisibility(View.VISIBLE);
				tv_price.setVisibility(View.VISIBLE);
				isDelete = false;
				cartListAdapter.setEdit(false);
				for (int i = 0; i < cartListAdapter.getList().size(); i++) {
					if (!cartListAdapter.getList().get(i).getExplain()
							.equals("")) {
						View view = endlessRecyclerView.getChildAt(i);
						CheckBox btn_product = (CheckBox) view
								.findViewById(R.id.btn_product);
						TextView tv_state = (TextView) view
								.findViewById(R.id.tv_state);
						btn_product.setVisibility(View.INVISIBLE);
						tv_state.setVisibility(View.VISIBLE);
						cartListAdapter.getList().get(i)
								.setIsSelected(false);
						cartListAdapter.getList().get(i)
								.setIsAllSelected(false);

					}
				}
			}
			break;
		case R.id.tv_selectAll:
			Log.i("selectAll",
					"tv_selectAll.isChecked():" + tv_selectAll.isChecked());
			if (tv_selectAll.isChecked()) {
				isall = true;
				for (int i = 0; i < cartListAdapter.getList().size(); i++) {
					cartListAdapter.getList().get(i).setIsSelected(true);
					cartListAdapter.getList().get(i).setIsAllSelected(true);
				}

				carSelectstr = "";
				carAllSelectstr = "";
				handler.post(r);
			} else {
				isall = false;
				for (int i = 0; i < cartListAdapter.getList().size(); i++) {
					cartListAdapter.getList().get(i).setIsSelected(false);
					cartListAdapter.getList().get(i).setIsAllSelected(false);
					carSelectstr += ("," + cartListAdapter.getList().get(i)
							.getProductId() + ",");
					carAllSelectstr += ("," + cartListAdapter.getList().get(i)
							.getProductId() + ",");
				}
				cartListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_action:
			if (!isDelete) {// 结算
				List<ConfirmOrder> confirmOrderList = new ArrayList<ConfirmOrder>();
				for (int i = 0; i < cartListAdapter.getList().size(); i++) {
					if (cartListAdapter.getList().get(i).isSelected()) {
						ConfirmOrder confirmOrder = new ConfirmOrder();
						confirmOrder.setAddress(cartListAdapter.getList()
								.get(i).getProduct().getAddress());
						confirmOrder.setSelfCarrier(cartListAdapter.getList()
								.get(i).getProduct().getSelfCarrier());
						confirmOrder.setTinyHeadPortrait(cartListAdapter
								.getList().get(i).getProduct()
								.getShopUserTinyHeadPortrait());
						confirmOrder.setCategoryId(cartListAdapter.getList()
								.get(i).getProduct().getCategoryId());
						confirmOrder.setCategoryName(cartListAdapter.getList()
								.get(i).getProduct().getCategoryName());
						confirmOrder.setHuanxinId(cartListAdapter.getList()
								.get(i).getProduct().getHuanxinId());
						Log.i(TAG, "huanxinId:"
								+ cartListAdapter.getList().get(i)
										.getProduct().getHuanxinId());
						confirmOrder.setImageUrl(cartListAdapter.getList()
								.get(i).getProduct().getMainImage());
						confirmOrder.setNickname(cartListAdapter.getList()
								.get(i).getProduct().getShopUserNick());
						confirmOrder.setPledgePrice(cartListAdapter.getList()
								.get(i).getProduct().getPledgePrice());
						confirmOrder.setPrice(cartListAdapter.getList().get(i)
								.getProduct().getOriginalPrice());
						confirmOrder.setProductCode(cartListAdapter.getList()
								.get(i).getProduct().getCode());
						confirmOrder.setProductId(cartListAdapter.getList()
								.get(i).getProductId());
						confirmOrder.setProductName(cartListAdapter.getList()
								.get(i).getProduct().getTitle());
						confirmOrder.setProductType(cartListAdapter.getList()
								.get(i).getProduct().getSelfSale());
						confirmOrder.setRentPrice(cartListAdapter.getList()
								.get(i).getProduct().getRentPrice());
						confirmOrder.setStatus(cartListAdapter.getList().get(i)
								.getProduct().getStatus());
						confirmOrder.setTenancy(""
								+ cartListAdapter.getList().get(i)
										.getProduct().getMinRentDay());
						confirmOrder.setTenancyMin(""
								+ cartListAdapter.getList().get(i)
										.getProduct().getMinRentDay());
						confirmOrder.setVersion(cartListAdapter.getList()
								.get(i).getProduct().getVersion());
						confirmOrder.setUserId(cartListAdapter.getList().get(i)
								.getProduct().getUserId());
						confirmOrder.setHeadPortrait(cartListAdapter.getList()
								.get(i).getProduct()
								.getShopUserTinyHeadPortrait());
						confirmOrder.setPlatformExpress(cartListAdapter.getList()
								.get(i).getProduct().getPlatformExpress());
						confirmOrderList.add(confirmOrder);
					}
				}
				String data = JSON
						.toJSONString(confirmOrderList);
				if (MyApplication.getInstance().getPreferences()
						.getString("user_id", "").equals("")) {
					startActivity(new Intent(activity, LoginActivity.class));
					return;
				} else {
					gotoOrder(data);
				}
			} else {
				deleteids = "";
				for (int i = 0; i < cartListAdapter.getList().size(); i++) {
					if (cartListAdapter.getList().get(i).isSelected()) {
						deleteids += cartListAdapter.getList().get(i).getID()
								+ ",";
					}
				}
				if (deleteids.length() > 0) {
					String msg = "是否删除改商品?";
					new EaseAlertDialog(activity, null, msg, null,
							new EaseAlertDialog.AlertDialogUser() {

								@Override
								public void onResult(boolean confirmed,
										Bundle bundle) {
									if (confirmed) {
										if (MyApplication.getInstance()
												.getPreferences()
												.getString("user_id", "")
												.equals("")) {
											for (int i = 0; i < cartListAdapter
													.getList().size(); i++) {
												if (cartListAdapter.getList()
														.get(i).isSelected()) {
													new Delete()
															.from(Cart.class)
															.where(" productId = ? ",
																	cartListAdapter
																			.getList()
																			.get(i)
																			.getProductId())
															.execute();
												}
											}
										} else {
											delete(deleteids);
										}
										beginRefreshing();
									}
								}
							}, true).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bg:
			final int position = (Integer) v.getTag();
			String msg = "是否删除改商品?";
			new EaseAlertDialog(activity, null, msg, null,
					new EaseAlertDialog.AlertDialogUser() {

						@Override
						public void onResult(boolean confirmed, Bundle bundle) {
							if (confirmed) {
								if (MyApplication.getInstance()
										.getPreferences()
										.getString("user_id", "")
										.equals("")) {
									new Delete()
											.from(Cart.class)
											.where(" productId = ? ",
													cartListAdapter.getList()
															.get(position)
															.getProductId())
											.execute();
									if (cartListAdapter.getList().size() == 0) {
										btn_action.setText("去结算");
										btn_edit.setText("编辑");
										Log.i("TAG-car",
												"cartListAdapter.getList().size():"
														+ cartListAdapter
																.getList()
																.size());
										isDelete = false;
										if (cartListAdapter.getList().size() > 0) {
											tv_price1
													.setVisibility(View.VISIBLE);
											tv_price.setVisibility(View.VISIBLE);
											btn_action
													.setVisibility(View.VISIBLE);
											MainActivity.newcar(true);
										} else {
											tv_price1.setVisibility(View.GONE);
											tv_price.setVisibility(View.GONE);
											btn_action
													.setVisibility(View.GONE);
											MainActivity.newcar(false);
										}
										if (isDelete) {
											tv_price1.setVisibility(View.GONE);
											tv_price.setVisibility(View.GONE);
											tv_selectAll
													.setVisibility(View.VISIBLE);
										} else {
											tv_selectAll
													.setVisibility(View.GONE);
										}
									}
								} else {
									delete(cartListAdapter.getList()
											.get(position).getID());
								}
								try {
									cartListAdapter.getList().remove(position);
									cartListAdapter.notifyDataSetChanged();
								} catch (Exception e) {
								}
								beginRefreshing();
								float price = 0, deduction = 0;
								for (int i = 0; i < cartListAdapter.getList()
										.size(); i++) {
									if (cartListAdapter.getList().get(i)
											.isSelected()
											&& cartListAdapter.getList().get(i)
													.getExplain()
													.equals("")) {
										price += Float.parseFloat(cartListAdapter
												.getList().get(i).getProduct()
												.getPledgePrice());
										float sum = Float.parseFloat(cartListAdapter
												.getList().get(i).getProduct()
												.getRentPrice())
												* cartListAdapter.getList()
														.get(i).getProduct()
														.getMinRentDay();
										deduction += sum;
									}
								}
								DecimalFormat fnum = new DecimalFormat(
										"##0.00");
								tv_price.setText("￥" + fnum.format(price));
								tv_deduction.setText("最小扣费：" + deduction);
							}
						}
					}, true).show();
			return true;
		default:
			break;
		}
		return false;
	}

	private void delete(String deleteids) {
		CartApi cartApi = new CartApi();
		try {
			cartApi.delete(activity, deleteids, new RequestListener() {

				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {

						Log.i("TAG-car",
								"cartListAdapter.getList().size():"
										+ cartListAdapter.getList().size());
						if (cartListAdapter.getList().size() == 0) {
							btn_action.setText("去结算");
							btn_edit.setText("编辑");
							Log.i("TAG-car",
									"cartListAdapter.getList().size():"
											+ cartListAdapter.getList().size());
							isDelete = false;
							if (cartListAdapter.getList().size() > 0) {
								tv_price1.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								btn_action.setVisibility(View.VISIBLE);
								MainActivity.newcar(true);
							} else {
								tv_price1.setVisibility(View.GONE);
								tv_price.setVisibility(View.GONE);
								btn_action.setVisibility(View.GONE);
								MainActivity.newcar(false);
							}
							if (isDelete) {
								tv_price1.setVisibility(View.GONE);
								tv_price.setVisibility(View.GONE);
								tv_selectAll.setVisibility(View.VISIBLE);
							} else {
								tv_selectAll.setVisibility(View.GONE);
							}
						}
					} else {
						toastUtil.showMessage(getActivity(),
								response.getMsg());
					}
				}

				@Override
				public void requestError(VolleyError e) {
					toastUtil.showMessage(getActivity(), getResources()
							.getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getResources().getString(
					R.string.errormsg1));
		}
	}

	private void getInfo(String productId, String version) {
		ProductsApi productsApi = new ProductsApi();
		try {
			productsApi.queryInfo(activity, productId, version,
					new RequestListener() {

						@Override
						public void requestSuccess(MyResponse response) {
							if (response.getCode().equals("1")) {
								if (response.getMsg().length() > 0) {
									toastUtil.showMessage(getActivity(),
											response.getMsg());
								}

								HashMap<String, Object> resultmap = jsonUtil
										.getMapForJson(response.getDatas());

								Log.i(TAG,
										"products.getIsIntoDetail():"
												+ resultmap.get("isIntoDetail")
														.toString());
								if (resultmap.get("isIntoDetail").toString()
										.equals("1")) {
									Intent intent = new Intent(getActivity(),
											ProductsDetailsActivity.class);
									intent.putExtra("tagFalg", "FoundDetails");
									intent.putExtra("title", "宝贝详情");
									intent.putExtra("productobj", resultmap.get(
											"product").toString());
									startActivity(intent);
								}
							} else {
								toastUtil.showMessage(getActivity(),
										response.getMsg());
							}
						}

						@Override
						public void requestError(VolleyError e) {
							toastUtil.showMessage(getActivity(), getResources()
									.getString(R.string.errormsg));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getResources().getString(
					R.string.errormsg1));
		}
	}

	private void gotoOrder(String data) {
		OrderApi orderApi = new OrderApi();
		try {
			orderApi.gotoOrder(activity, data, new RequestListener() {

				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						String result = response.getDatas();
						action = "order";
						startActivity(new Intent(activity,
								OrderConfirmActivity.class).putExtra(
								"orderStr", result).putExtra("type",
								"carToorder").putExtra("tagFalg",
								"orderConfirm"));
					} else {
						toastUtil.showMessage(getActivity(),
								response.getMsg());
						beginRefreshing();
					}
				}

				@Override
				public void requestError(VolleyError e) {
					toastUtil.showMessage(getActivity(), getResources()
							.getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getResources().getString(
					R.string.errormsg1));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 开始刷新数据
	 */
	public void beginRefreshing() {
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		pageNo = 1;
		isRefresh = true;
		if (MyApplication.getInstance().getPreferences()
				.getString("user_id", "").equals("")) {

			cartArrayList = new Select().from(Cart.class).execute();
			for (int i = 0; i < cartArrayList.size(); i++) {
				cartArrayList
						.get(i)
						.setProduct(
								new Select()
										.from(Products.class)
										.where(" productId = ? ",
												cartArrayList.get(i)
														.getProductId())
										.executeSingle());
			}

			cartListAdapter.getList().clear();
			cartListAdapter.getList().addAll(cartArrayList);
			cartListAdapter.notifyDataSetChanged();

			initView();
		} else {
			getData();
		}

	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int tag = (Integer) buttonView.getTag();
		switch (buttonView.getId()) {
		default:
			break;
		}
	}

	public void Refresh(String type, int count) {
		Log.i(TAG, "Refresh");
		if (type.equals("single")) {
			if (count == 0) {
				single_number.setVisibility(View.INVISIBLE);
			} else {
				single_number.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isall = false;
	Handler handler = new Handler();
	final Runnable r = new Runnable() {
		public void run() {
			cartListAdapter.notifyDataSetChanged();
		}
	};

	public void refreshView() {
		btn_action.setText("去结算");
		btn_edit.setText("编辑");
		tv_selectAll.setVisibility(View.GONE);
		tv_price1.setVisibility(View.VISIBLE);
		tv_price.setVisibility(View.VISIBLE);
		isDelete = false;
		cartListAdapter.setEdit(false);
		for (int i = 0; i < cartListAdapter.getList().size(); i++) {
			if (!cartListAdapter.getList().get(i).getExplain().equals("")) {
				try {
					View view = endlessRecyclerView.getChildAt(i);
					CheckBox btn_product = (CheckBox) view
							.findViewById(R.id.btn_product);
					TextView tv_state = (TextView) view
							.findViewById(R.id.tv_state);
					btn_product.setVisibility(View.INVISIBLE);
					tv_state.setVisibility(View.VISIBLE);
					cartListAdapter.getList().get(i).setIsSelected(false);
					cartListAdapter.getList().get(i).setIsAllSelected(false);
				} catch (Exception e) {
				}
			}
		}
		if (cartListAdapter.getList().size() > 0) {
			endlessRecyclerView.showText("已加载全部数据");
		} else {
			endlessRecyclerView.showText("");
		}

		float price = 0, deduction = 0;
		for (int i = 0; i < cartListAdapter.getList().size(); i++) {
			if (cartListAdapter.getList().get(i).isSelected()
					&& cartListAdapter.getList().get(i).getExplain()
							.equals("")) {
				price += Float.parseFloat(cartListAdapter.getList().get(i)
						.getProduct().getPledgePrice());
				float sum = Float.parseFloat(cartListAdapter.getList().get(i)
						.getProduct().getRentPrice())
						* cartListAdapter.getList().get(i).getProduct()
								.getMinRentDay();
				deduction += sum;
			}
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		tv_price.setText("￥" + fnum.format(price));
		tv_deduction.setText(Html.fromHtml("最小扣费: <font color='#ff3757'>￥"
				+ deduction + "</font>"));

		mRefreshLayout.endRefreshing();

		if (cartListAdapter.getList().size() == 0) {
			btn_action.setText("去结算");
			btn_edit.setText("编辑");
			Log.i("TAG-car",
					"cartListAdapter.getList().size():"
							+ cartListAdapter.getList().size());
			isDelete = false;

		}
		if (cartListAdapter.getList().size() > 0) {
			tv_price1.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
			btn_action.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.VISIBLE);
			MainActivity.newcar(true);
		} else {
			tv_price1.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			btn_edit.setVisibility(View.GONE);
			btn_action.setVisibility(View.VISIBLE);
			MainActivity.newcar(false);
		}
		if (isDelete) {
			tv_price1.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
		} else {
			tv_selectAll.setVisibility(View.GONE);
		}
		if (cartListAdapter.getList().size() == 0) {
			tv_tishi.setVisibility(View.VISIBLE);
			btn_action.setVisibility(View.GONE);
			btn_edit.setVisibility(View.GONE);
		} else {
			tv_tishi.setVisibility(View.GONE);
			btn_action.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.VISIBLE);
		}
	}

	public int getUnreadMsgCountTotal(String type) {
		int chatroomUnreadMsgCount = 0;
		int chatgroupUnreadMsgCount = 0;
		int unreadMsgCountTotal = EMChatManager.getInstance()
				.getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount
						+ conversation.getUnreadMsgCount();
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat)
				chatgroupUnreadMsgCount = chatgroupUnreadMsgCount
						+ conversation.getUnreadMsgCount();
		}
		if (type.equals("single")) {
			chatgroupUnreadMsgCount = unreadMsgCountTotal
					- chatroomUnreadMsgCount - chatgroupUnreadMsgCount;
		}
		return chatgroupUnreadMsgCount;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("QuShoppingCarFragment", "onResume");
		if (action.equals("chat")) {
			action = "";
			if (!MyApplication.getInstance().getPreferences()
					.getString("user_id", "").equals("")) {
				Intent intent = new Intent(getActivity(),
						BaseSwipeBackActivity.class);
				intent.putExtra("tagFalg", "chat");
				startActivity(intent);
			}
		}
		beginRefreshing();
	}
}
