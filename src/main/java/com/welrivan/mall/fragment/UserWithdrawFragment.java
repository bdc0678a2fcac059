/*
 * Shows the user's cash balance and weekly withdrawal allowance, and collects an amount and a
 * method before handing off to a confirmation screen. getMoney fills the balance, but only while
 * its label is still empty. getData runs on every resume to load the remaining weekly count and
 * the bound accounts, and it enables or greys out the withdraw button. The chosen method lives in
 * the static field type, which onResume reads to label the method and the submit branch reads to
 * pick paytype "1" or "2". Submitting opens BaseSwipeBackActivity with the "withdrawalCheck" flag,
 * the amount and the method.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.api.PayApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.math.BigDecimal;
import java.util.HashMap;

public class UserWithdrawFragment extends BaseFragment implements View.OnClickListener {

    private String TAG= UserWithdrawFragment.class.getPackage()+"."+ UserWithdrawFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and outlives any one fragment. It is reassigned in
     * onCreateView.
     */
    public static Activity activity;
    private TextView tv_price,tv_num,tv_type;
    private EditText edit_peice;
    private Button btn_withdraw;
    /**
     * Public and static, so other classes can set it and it keeps its value across instances. The
     * labels in onResume show "1" as Alipay and "2" as WeChat; any other value means no method is
     * chosen.
     */
    public static String type="0";//提现方式
    /**
     * Stays 0 until getData succeeds, so the "all" shortcut does nothing before then.
     */
    private int moneyCount=0;//次数
    /**
     * Filled by getData and passed to the method picker when tv_type is tapped.
     */
    private String accounts="";//账号


    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        activity=getActivity();
        View view = View.inflate(activity, R.layout.fragment_userwithdraw, null);
        tv_price= (TextView) view.findViewById(R.id.tv_price);
        tv_num=(TextView)view.findViewById(R.id.tv_num);
        tv_type=(TextView)view.findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        edit_peice=(EditText)view.findViewById(R.id.edit_peice);

        TextView title=(TextView)view.findViewById(R.id.title_middle);
        title.setText("提现");
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        btn_withdraw=(Button) view.findViewById(R.id.btn_withdraw);
        btn_withdraw.setOnClickListener(this);
        view.findViewById(R.id.tv_all).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        //获取现金总和
        if(tv_price.getText().toString().length()==0){
            getMoney();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                activity.finish();
                break;
            case R.id.tv_all:
                // Copies the whole displayed balance into the amount box, but only when at least
                // one withdrawal remains this week.
                if(moneyCount>0){
                    edit_peice.setText(tv_price.getText());
                }
                break;
            case R.id.tv_type:
                // Opens the method picker and passes it the current method and account list.
                Intent intent=new Intent(activity,BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg","WithdarwType");
                intent.putExtra("paytype",type);
                intent.putExtra("accounts",accounts);
                startActivity(intent);
                break;
            case R.id.btn_withdraw:
                Log.i("TAGWithdraw","btn_withdraw");
                // Checks run in order: an amount is entered, the "user_account" preference is
                // non-empty, then a method is chosen. The first failure shows its toast. The
                // amount is only trimmed and passed on as the "price" extra; it is not parsed or
                // compared with the balance here.
                if(edit_peice.getText().toString().trim().length()>0){
                    if(!MyApplication.getInstance().getPreferences().getString("user_account", "").equals(""))  {
                        if(type.equals("2")){
                            // No withdrawal is posted at this point. The confirmation screen
                            // receives the paytype and the trimmed amount.
                            startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "withdrawalCheck")
                                    .putExtra("paytype","2").putExtra("price",edit_peice.getText().toString().trim()));
                        }else if(type.equals("1")){
                            startActivity(new Intent(activity, BaseSwipeBackActivity.class).putExtra("tagFalg", "withdrawalCheck")
                                    .putExtra("paytype","1").putExtra("price",edit_peice.getText().toString().trim()));
                        }else{
                            toastUtil.showMessage(activity,"请选择提现方式");
                        }
                    }else{
                        toastUtil.showMessage(activity,"用户绑定的手机号不能为空");
                    }

                }else{
                    toastUtil.showMessage(activity,"请填写提现金额");
                }
                break;
        }
    }

    private void getMoney(){
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.getMoney(activity,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")){
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // The "money" value goes through BigDecimal, so it must be a plain decimal
                        // string. For example, "12.50" shows as "12.50" and keeps its scale.
                        tv_price.setText(new BigDecimal(resultmap.get("money").toString()).toString());
                    }else{
                        toastUtil.showMessage(activity,response.getMsg());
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
     * The type parameter shadows the static field, so the caller passes the method explicitly. On
     * code "1" it shows the 3–7 working day notice and closes the activity; any other code shows
     * the server message.
     */
    private void getwithdraw(String type,String price,String account,String vercode){
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.Withdraw(activity,type,price,account,vercode,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")){
                        toastUtil.showMessage(activity,"提现成功，请耐心等候3-7个工作日");
                        activity.finish();
                    }else{
                        toastUtil.showMessage(activity,response.getMsg());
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

    //获取数据
    private void getData(){
        PayApi payApi = new PayApi();
        try {
            payApi.query(activity,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")){
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // Integer.parseInt requires a whole number. For "2", the label says two
                        // withdrawals remain this week and the button becomes enabled and red; "0"
                        // disables it and turns it grey.
                        moneyCount=Integer.parseInt(resultmap.get("moneyCount").toString());
                        tv_num.setText("本周还可以提现"+resultmap.get("moneyCount").toString()+"次");
                        // Kept so the method picker can be opened with the bound accounts.
                        accounts=resultmap.get("accounts").toString();
                        if(moneyCount>0){
                            btn_withdraw.setEnabled(true);
                            btn_withdraw.setBackgroundColor(Color.parseColor("#ff3757"));
                        }else{
                            btn_withdraw.setEnabled(false);
                            btn_withdraw.setBackgroundColor(Color.parseColor("#CDCDCD"));
                        }
                    }else{
                        toastUtil.showMessage(getActivity(),response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The type label and the bound accounts are refreshed on each resume because the picker
        // screen changes the static type, and binds or unbinds accounts, while this one is paused.
        getData();
        // Any value other than "1" or "2", including the default "0", clears the label.
        if(type.equals("2")){
            tv_type.setText("微信提现");
        }else if(type.equals("1")){
            tv_type.setText("支付宝提现");
        }else{
            tv_type.setText("");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
