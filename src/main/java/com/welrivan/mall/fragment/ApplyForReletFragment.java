/*
 * Shows one rental order and lets the user choose how many extra days to rent before submitting a
 * renewal request. onCreateView parses the "orderStr" argument JSON into an OrderInfo and an
 * Address and wires the back and confirm buttons. initData fills in the product details, sets the
 * day counter to 1 and sets the total to one day's rent. The minus and plus buttons keep the
 * counter between 1 and getReletDays() and recompute the total. Confirm sends the counter with the
 * order id through OrderApi.submitApplyForRelet and closes the screen on success.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.entity.Address;
import com.welrivan.mall.entity.OrderInfo;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.math.BigDecimal;
import java.util.HashMap;

public class ApplyForReletFragment extends BaseFragment implements View.OnClickListener{
    private String TAG = ApplyForReletFragment.class.getPackage()+"."+ApplyForReletFragment.class.getSimpleName();
    private View view;
    private Activity activity;
    private OrderInfo orderInfo;
    private Address address;
    /**
     * The text of this view is the only place the chosen day count is stored; each button reads it
     * back with Integer.parseInt.
     */
    private TextView tv_tenancyMin;
    private TextView tv_sum;

    private TextView headerTitle;
    private LinearLayout title_left_area;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_applyforrelet, null);
        activity  = getActivity();
        // The fragment must be created with an "orderStr" argument whose JSON holds "orderProduct"
        // and "address" objects; calling toString() on a missing key's null value would throw.
        String result = getArguments().getString("orderStr");
        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(result);
        orderInfo = jsonUtil.getObject(resultmap.get("orderProduct").toString(), OrderInfo.class);
        address = jsonUtil.getObject (resultmap.get("address").toString(), Address.class);

        headerTitle = (TextView) view.findViewById(R.id.title_middle);
        headerTitle.setText("续租");

        title_left_area = (LinearLayout) view.findViewById(R.id.title_left_area);
        title_left_area.setOnClickListener(this);

        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        return  view;
    }

    @Override
    protected void initData() {

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(orderInfo.getNickname());

        ImageView img_productimg = (ImageView) view.findViewById(R.id.img_productimg);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.user_default_avatar)//设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.user_default_avatar)//设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(orderInfo.getImageUrl(), img_productimg, options);

        TextView tv_productName = (TextView) view.findViewById(R.id.tv_productName);
        tv_productName.setText(orderInfo.getProductName());

        TextView tv_rentPrice = (TextView) view.findViewById(R.id.tv_rentPrice);
        tv_rentPrice.setText("租金："+orderInfo.getRentPrice()+"/天");

        TextView tv_pledgePrice = (TextView) view.findViewById(R.id.tv_pledgePrice);
        tv_pledgePrice.setText("押金："+"￥"+orderInfo.getPledgePrice());

        TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_2.setText(orderInfo.getStatusComment());

        tv_tenancyMin = (TextView) view.findViewById(R.id.tv_tenancyMin);
        // The counter starts at one day.
        tv_tenancyMin.setText("1");//租期天数

        tv_sum = (TextView) view.findViewById(R.id.tv_sum);
        // The initial total is the rent price as given, while later updates are rounded to two
        // decimals through BigDecimal.
        tv_sum.setText("￥"+orderInfo.getRentPrice());//总 金额

        view.findViewById(R.id.img_jianhao).setOnClickListener(this);
        view.findViewById(R.id.img_jiahao).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_area:
                activity.finish();
                break;
            case R.id.btn_ok://确认
                // Zero days is rejected here before any request is made.
                if (Integer.parseInt(tv_tenancyMin.getText().toString())==0){
                    Toast.makeText(activity,"租期不能为0天",Toast.LENGTH_SHORT).show();
                }else{
                    OrderApi orderApi = new OrderApi();
                    try {
                        // The day count is sent as the counter's text, exactly as displayed.
                        orderApi.submitApplyForRelet(activity,orderInfo.getOrderId(),tv_tenancyMin.getText().toString(), new RequestListener() {
                            @Override
                            public void requestSuccess(MyResponse response) {
                                // Only code "1" counts as success; the screen then closes, and any
                                // other code shows the server's message and keeps the screen open.
                                if(response.getCode().equals("1")) {//成功
                                    Toast.makeText(activity,"续租申请已提交",Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                }else{//失败
                                    Toast.makeText(activity,response.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void requestError(VolleyError e) {
                                toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions thrown while starting the request show errormsg1, whereas
                        // network failures reported later show errormsg.
                        toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
                    }

                }

                break;

            case R.id.img_jianhao://减
                int reletday = Integer.parseInt(tv_tenancyMin.getText().toString());
                // Decrements only while the result stays at least 1. For example, 2 becomes 1, but
                // a tap at 1 does nothing.
                if ((reletday-1)>0){
                    tv_tenancyMin.setText(""+ (Integer.parseInt(tv_tenancyMin.getText().toString()) - 1));
                    BigDecimal day = new BigDecimal(tv_tenancyMin.getText().toString());
                    BigDecimal price = new BigDecimal(orderInfo.getRentPrice());
                    // Total = days × daily rent, rounded half-up to two decimals; for example, 3
                    // days at a rent of 12.5 shows "￥37.50".
                    BigDecimal sum = day.multiply(price).setScale(2,BigDecimal.ROUND_HALF_UP);
                    tv_sum.setText("￥"+sum.toString());
                }
                break;
            case R.id.img_jiahao:
                // The upper limit comes from the order; if getReletDays() is below 2, the counter
                // cannot rise above its starting value of 1.
                int max= orderInfo.getReletDays();
                if ((Integer.parseInt(tv_tenancyMin.getText().toString())+1)<=max){
                    tv_tenancyMin.setText(""+ (Integer.parseInt(tv_tenancyMin.getText().toString()) + 1));
                    BigDecimal day = new BigDecimal(tv_tenancyMin.getText().toString());
                    BigDecimal price = new BigDecimal(orderInfo.getRentPrice());
                    BigDecimal sum = day.multiply(price).setScale(2,BigDecimal.ROUND_HALF_UP);
                    tv_sum.setText("￥"+sum.toString());
                }
                break;
            default:
                break;
        }
    }
    /**
     * Only the base state is saved; the chosen day count is not put into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
