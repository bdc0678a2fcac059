/*
 * Lets a user edit the rent, deposit, minimum term and current term of one order, or confirm a
 * lease renewal for it, depending on the "type" argument. onCreateView reads the order id and mode
 * from the fragment arguments, and for mode "updateprice_relet" it disables every input. initData
 * then loads the order through getdata, which overwrites the String fields and the views. Those
 * String fields also hold the stepper state that the plus and minus buttons read and write. The
 * confirm button either validates and sends the edited prices through update or sends a renewal
 * through confirmRelet, and each request closes the activity on server code "1".
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.math.BigDecimal;
import java.util.HashMap;

public class UpdatePrictFragment extends BaseFragment implements View.OnClickListener{
    private String TAG = UpdatePrictFragment.class.getPackage()+"."+UpdatePrictFragment.class.getSimpleName();
    private Activity activity;
    private TextView headerTitle;
    private TextView tv_title,edit_tenancyMin,edit_tenancy;
    private LinearLayout title_left_area;
    private EditText edit_rentPrice,edit_pledgePrice;
    /**
     * Values start from the fragment arguments and are replaced by the server copy once getdata
     * succeeds. The stepper buttons parse tenancyMin and tenancy from these fields, not from the
     * views.
     */
    private String orderId = "";
    private String title ="";
    private String rentPrice = "";
    private String pledgePrice = "";
    private String tenancyMin = "";
    private String tenancy = "";

    /**
     * "updateprice" enables editing and the price update; any other value makes the confirm button
     * send a renewal instead.
     */
    private String type = "";

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
        View contentView = View.inflate(activity, R.layout.fragment_updateprice, null);
        Bundle bundle = getArguments();
        orderId = bundle.getString("orderId");
        title=bundle.getString("title");
        rentPrice=bundle.getString("rentPrice");
        pledgePrice=bundle.getString("pledgePrice");
        tenancyMin=bundle.getString("tenancyMin");
        tenancy=bundle.getString("tenancy");
        type=bundle.getString("type");
        Log.i(TAG,"orderId:"+orderId);
        Log.i(TAG,"type:"+type);
        headerTitle = (TextView) contentView.findViewById(R.id.title_middle);
        title_left_area = (LinearLayout) contentView.findViewById(R.id.title_left_area);
        title_left_area.setOnClickListener(this);
        TextView title_right = (TextView) contentView.findViewById(R.id.title_right);
        contentView.findViewById(R.id.title_right_area).setOnClickListener(this);
        edit_rentPrice = (EditText) contentView.findViewById(R.id.edit_rentPrice);
        edit_pledgePrice =(EditText) contentView.findViewById(R.id.edit_pledgePrice);
        tv_title =(TextView) contentView.findViewById(R.id.tv_title);
        edit_tenancyMin =(TextView) contentView.findViewById(R.id.edit_tenancyMin);
        edit_tenancy =(TextView) contentView.findViewById(R.id.edit_tenancy);

        contentView.findViewById(R.id.img_jianhao).setOnClickListener(this);
        contentView.findViewById(R.id.img_jianhao1).setOnClickListener(this);
        contentView.findViewById(R.id.img_jiahao).setOnClickListener(this);
        contentView.findViewById(R.id.img_jiahao1).setOnClickListener(this);
        // In renewal mode the screen only shows the order's terms, so the inputs and all four
        // stepper icons are disabled and only the confirm button acts.
        if(type.equals("updateprice_relet")) {
            edit_rentPrice.setEnabled(false);
            edit_pledgePrice.setEnabled(false);
            edit_tenancyMin.setEnabled(false);
            edit_tenancy.setEnabled(false);
            ((ImageView) contentView.findViewById(R.id.img_jianhao)).setEnabled(false);
            ((ImageView) contentView.findViewById(R.id.img_jianhao1)).setEnabled(false);
            ((ImageView) contentView.findViewById(R.id.img_jiahao)).setEnabled(false);
            ((ImageView) contentView.findViewById(R.id.img_jiahao1)).setEnabled(false);
            title_right.setText("确认续租");
            headerTitle.setText("续租");
        }else
        {
            headerTitle.setText("修改价格");
            title_right.setText("确认修改");
        }

        return contentView;
    }

    @Override
    protected void initData() {

        // Relies on orderId having already been read from the arguments in onCreateView.
        getdata(orderId);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_area:
                activity.finish();
                break;
            case R.id.title_right_area:
                // Only the exact value "updateprice" takes the validation path; every other type,
                // including "updateprice_relet", goes to confirmRelet.
                if(type.equals("updateprice")){

                    // The fields are reloaded from the views, so typed edits replace the last
                    // stepper or server values before validation.
                    rentPrice =edit_rentPrice.getText().toString();
                    pledgePrice=edit_pledgePrice.getText().toString();
                    tenancyMin=edit_tenancyMin.getText().toString();
                    tenancy=edit_tenancy.getText().toString();

                    // An empty field is rejected here, and non-numeric text is rejected when the
                    // BigDecimal values are parsed below.
                    if(rentPrice.length()>0&&pledgePrice.length()>0&&tenancyMin.length()>0&&tenancy.length()>0)
                    {
                        BigDecimal bigDecimal_tenancy, bigDecimal_tenancyMin, bigDecimal_rentPrice, bigDecimal_pledgePrice;
                        try {
                            bigDecimal_tenancy = new BigDecimal(tenancy);
                            bigDecimal_tenancyMin = new BigDecimal(tenancyMin);
                            bigDecimal_rentPrice = new BigDecimal(rentPrice);
                            bigDecimal_pledgePrice = new BigDecimal(pledgePrice);
                        } catch (NumberFormatException e) {
                            toastUtil.showMessage(activity,"请输入正确的数字");
                            // This break leaves the whole switch, so no request is sent.
                            break;
                        }
                        // Rejects the edit when the minimum term times the rent, rounded half-up
                        // to two decimals, exceeds the deposit. For example, tenancyMin 3 and
                        // rentPrice 12.50 give 37.50, so a pledgePrice of 30 is refused and 40
                        // passes.
                        if (bigDecimal_tenancyMin.multiply(bigDecimal_rentPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > bigDecimal_pledgePrice.doubleValue()) {
                            Log.i("TAGupdateprice","updateprice:"+bigDecimal_tenancyMin.multiply(bigDecimal_rentPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            Toast.makeText(activity,"最小租期*租金不能大于押金",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // A current term shorter than the minimum is refused: tenancy 2 with
                        // tenancyMin 3 gives -1.
                        if (bigDecimal_tenancy.subtract(bigDecimal_tenancyMin).doubleValue() < 0) {
                            Toast.makeText(activity,"本次租期不能小于最小租期",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Sends the raw strings rather than the BigDecimal values, so the server
                        // receives the text as typed.
                        update(rentPrice,pledgePrice,tenancyMin,tenancy);
                    }else
                    {
                        toastUtil.showMessage(activity,"请将信息填写完整");
                    }
                }else
                {
                    confirmRelet(orderId);
                }
                break;
            case R.id.img_jianhao:
                // Keeps the minimum term at one or more: from 2 it drops to 1, and from 1 it stays
                // at 1.
                if(Integer.parseInt(tenancyMin)-1>0)
                {
                    edit_tenancyMin.setText(Integer.parseInt(tenancyMin)-1+"");
                    tenancyMin =Integer.parseInt(tenancyMin)-1+"";
                }
                break;
            case R.id.img_jiahao:
                // No upper bound is applied to this increment or to the current-term one below.
                edit_tenancyMin.setText(Integer.parseInt(tenancyMin)+1+"");
                tenancyMin =Integer.parseInt(tenancyMin)+1+"";
                break;
            case R.id.img_jianhao1:
                // The current term cannot step below the minimum: tenancy 5 with tenancyMin 5
                // stays at 5, while tenancy 6 drops to 5.
                if(Integer.parseInt(tenancy)-1>=Integer.parseInt(tenancyMin))
                {
                    edit_tenancy.setText(Integer.parseInt(tenancy)-1+"");
                    tenancy=Integer.parseInt(tenancy)-1+"";
                }

                break;
            case R.id.img_jiahao1:
                edit_tenancy.setText(Integer.parseInt(tenancy)+1+"");
                tenancy=Integer.parseInt(tenancy)+1+"";
                break;
            default:
                break;
        }
    }


    /**
     * Fetches the order's product data and copies productName, rentPrice, pledgePrice, tenancyMin
     * and tenancy into both the fields and the views. Any other code shows the server message and
     * leaves the argument values in place.
     */
    private void getdata(String orderId) {
        OrderApi orderApi = new OrderApi();

        try {
            orderApi.OrderProductByOrderId(activity, orderId, new RequestListener() {
                @Override
                public void requestSuccess(com.welrivan.mall.httpUtils.MyResponse myResponse) {
                    if(myResponse.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(myResponse.getDatas());
                        // Each key must be present in the response map, because toString is called
                        // directly on the looked-up value.
                        title=resultmap.get("productName").toString();
                        rentPrice =resultmap.get("rentPrice").toString();
                        pledgePrice=resultmap.get("pledgePrice").toString();
                        tenancyMin=resultmap.get("tenancyMin").toString();
                        tenancy=resultmap.get("tenancy").toString();
                        tv_title.setText(title);
                        edit_rentPrice.setText(rentPrice);
                        edit_pledgePrice.setText(pledgePrice);
                        edit_tenancyMin .setText(tenancyMin);
                        edit_tenancy.setText(tenancy);
                    }else
                    {
                        toastUtil.showMessage(activity,myResponse.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    // A network failure shows errormsg, while an exception thrown while issuing
                    // the request shows errormsg1.
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Sends the edited values for the current orderId. The activity closes only on code "1";
     * otherwise the form stays open with the server message so the user can correct it.
     */
    private void update(String rentPrice ,String pledgePrice,String tenancyMin,String tenancy) {
        OrderApi orderApi = new OrderApi();

        try {
            orderApi.updatePrice(activity, orderId,rentPrice,pledgePrice,tenancyMin,tenancy, new RequestListener() {
                @Override
                public void requestSuccess(com.welrivan.mall.httpUtils.MyResponse myResponse) {
                    if(myResponse.getCode().equals("1")) {
                        activity.finish();
                    }else
                    {
                        toastUtil.showMessage(activity,myResponse.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
        }
    }
    /**
     * Asks the server to confirm the renewal using only the order id; the displayed terms are not
     * sent.
     */
    private void confirmRelet(String orderId) {
        OrderApi orderApi = new OrderApi();

        try {
            orderApi.confirmRelet(activity, orderId, new RequestListener() {
                @Override
                public void requestSuccess(com.welrivan.mall.httpUtils.MyResponse myResponse) {
                    if(myResponse.getCode().equals("1")) {
                        activity.finish();
                    }else
                    {
                        toastUtil.showMessage(activity,myResponse.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
        }
    }
    /**
     * Nothing extra is saved, so after recreation the fields come only from the arguments and
     * getdata.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
