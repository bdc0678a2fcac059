/*
 * Handles one delivery address in a mode chosen by the "action" extra. "info" shows a saved
 * address with delete and set-default buttons and a title button that leads to editing, while
 * "add" and "edit" show a form. On every start it rebuilds a three-level picker from the local
 * Area tables: one fixed first level, the districts ordered by "sort", and the shopping centres of
 * each district. A pick writes area ids and names into addressobj. Saving, setting the default and
 * a confirmed delete all send the whole addressobj through update, which shows a message chosen by
 * action and closes the screen on success.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.api.AddressApi;
import com.welrivan.mall.entity.Address;
import com.welrivan.mall.entity.Area;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：MyAddress_Edit_Activity
 * 类描述：收货地址更改
 */

public class MyAddress_Edit_Activity extends Activity implements View.OnClickListener {
    private String TAG = "com.welrivan.mall.activity.MyAddress_Edit_Activity.log";
    /**
     * Picks the layout in onCreate and the success message in update; it is switched to "delete"
     * only after the user confirms a delete.
     */
    private String action = "";//add、delete、edit
    private int is_default = 0;//默认地址
    private Address addressobj;//收货地址
    private TextView textView_area_content;//区域
    /**
     * The address JSON exactly as received, filled only in info mode; it is passed unchanged to
     * the edit screen and replaced with fresh JSON after a successful edit.
     */
    private String addressobjStr = "";
    OptionsPickerView pvOptions_shop;//选择商圈
    /**
     * The three picker levels run in parallel: first-level index i matches options2Items.get(i)
     * and options3Items.get(i), and district j under it matches options3Items.get(i).get(j).
     */
    private ArrayList<String> options1Items = new ArrayList<>();//地区
    private ArrayList<ArrayList<Area>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Area.ShoppingCenterListEntity>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only "info", "add" and "edit" set a layout; any other value leaves the screen without
        // content.
        action = getIntent().getStringExtra("action");
        textView_area_content = (TextView) findViewById(R.id.textView_area_content);
        if (action.equals("info")) {//收货地址信息页面
            setContentView(R.layout.activity_myaddress_info);
            ((TextView) findViewById(R.id.title_middle)).setText("修改收货地址");
            findViewById(R.id.title_left_area).setOnClickListener(this);
            // A parsed copy that later steps change in memory, while the raw string is kept as it
            // came.
            addressobj = jsonUtil.getObject(getIntent().getStringExtra("addressobj"),
                    Address.class);
            addressobjStr = getIntent().getStringExtra("addressobj");
            ((TextView) findViewById(R.id.editText_name)).setText(addressobj.getName());
            ((TextView) findViewById(R.id.editText_code)).setText(addressobj.getPostcode());
            textView_area_content = (TextView) findViewById(R.id.textView_area_content);
            textView_area_content.setText(addressobj.getProvinceName() +
                    addressobj.getCityName() + addressobj.getAreaName());
            ((TextView) findViewById(R.id.editText_address_info)).setText(addressobj.getAddress());
            ((TextView) findViewById(R.id.editText_phone)).setText(addressobj.getTel());
            findViewById(R.id.btn_delete).setOnClickListener(this);
            findViewById(R.id.btn_default).setOnClickListener(this);
            ((TextView) findViewById(R.id.title_right)).setText("修改");
            findViewById(R.id.title_right_area).setOnClickListener(this);
        } else if (action.equals("add")) {//添加收货地址
            setContentView(R.layout.activity_myaddress_edit);
            TextView title_middle = (TextView) findViewById(R.id.title_middle);
            findViewById(R.id.title_left_area).setOnClickListener(this);
            title_middle.setText("新建收货地址");
            // A new address starts with an empty id and with the default and delete flags at 0.
            addressobj = new Address();
            addressobj.setId("");
            addressobj.setIsDefault(0);
            addressobj.setIsDelete(0);

            textView_area_content = (TextView) findViewById(R.id.textView_area_content);
            textView_area_content.setOnClickListener(this);
            findViewById(R.id.btn_save).setOnClickListener(this);
            // The set-default button is hidden in add and edit mode, so only info mode offers it.
            findViewById(R.id.btn_default).setVisibility(View.GONE);
        } else if (action.equals("edit")) {//编辑收货地址
            setContentView(R.layout.activity_myaddress_edit);
            findViewById(R.id.title_left_area).setOnClickListener(this);
            ((TextView) findViewById(R.id.title_middle)).setText("收货地址");
            addressobj = jsonUtil.getObject(getIntent().getStringExtra("addressobj"), Address.class);
            ((EditText) findViewById(R.id.editText_name)).setText(addressobj.getName());
            ((EditText) findViewById(R.id.editText_code)).setText(addressobj.getPostcode());
            textView_area_content = (TextView) findViewById(R.id.textView_area_content);
            textView_area_content.setText(addressobj.getProvinceName() +
                    addressobj.getCityName() + addressobj.getAreaName());
            ((EditText) findViewById(R.id.editText_address_info)).setText(addressobj.getAddress());
            ((EditText) findViewById(R.id.editText_phone)).setText(addressobj.getTel());
            textView_area_content.setOnClickListener(this);
            findViewById(R.id.btn_default).setVisibility(View.GONE);
            findViewById(R.id.btn_save).setOnClickListener(this);
        }
        // Both title areas get their listeners again whatever the mode.
        findViewById(R.id.title_left_area).setOnClickListener(this);
        findViewById(R.id.title_right_area).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built in onStart so the picker reflects the current local tables each time; the lists
        // are cleared first so a restart does not append duplicates.
        pvOptions_shop = new OptionsPickerView<String>(this);
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        options1Items.add("北京");
        List<Area> areaList = new Select().from(Area.class).orderBy("sort").execute();
        options2Items.add((ArrayList<Area>) areaList);
        ArrayList<ArrayList<Area.ShoppingCenterListEntity>> optionsItems
                = new ArrayList<ArrayList<Area.ShoppingCenterListEntity>>();
        // For each district, loads the shopping centres whose parentId equals the district's
        // areaId, one inner list per district in the same order, so index j lines up with district
        // j.
        for (int i = 0; i < areaList.size(); i++) {
            List<Area.ShoppingCenterListEntity> shoppingCenterListEntityList = new Select().from(
                    Area.ShoppingCenterListEntity.class).where("parentId = ? ",
                    areaList.get(i).getAreaId()).execute();
            optionsItems.add((ArrayList<Area.ShoppingCenterListEntity>) shoppingCenterListEntityList);
        }
        options3Items.add(optionsItems);

        pvOptions_shop.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions_shop.setTitle("选择市、区、商圈");
        // Only the third wheel cycles.
        pvOptions_shop.setCyclic(false, false, true);
        // For example, options1=0, option2=2 and options3=1 show "北京", the third district's name
        // and that district's second shopping centre. Province and city names both get the
        // first-level label, and areaId and shoppingCenterId both get the shopping centre's
        // areaId.
        pvOptions_shop.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).toString() + options2Items.get(options1).get(option2).getDistrict() + options3Items.get(options1).get(option2).get(options3).getShoppingCenter();
                textView_area_content.setText(tx);
                addressobj.setAreaId(options3Items.get(options1).get(option2).get(options3).getAreaId());
                addressobj.setProvinceName(options1Items.get(options1).toString());
                addressobj.setCityName(options1Items.get(options1).toString());
                addressobj.setProvinceId(options2Items.get(options1).get(option2).getProvinceId());
                addressobj.setCityId(options2Items.get(options1).get(option2).getCityId() + "");
                addressobj.setAreaName(options3Items.get(options1).get(option2).get(options3).getDistrict());
                addressobj.setShoppingCenterId(options3Items.get(options1).get(option2).get(options3).getAreaId());
                addressobj.setShoppingCenter(options3Items.get(options1).get(option2).get(options3).getShoppingCenter());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            case R.id.btn_save://保存修改信息
                String true_name = ((TextView) findViewById(R.id.editText_name)).getText().toString();
                String area_info = ((TextView) findViewById(R.id.textView_area_content)).getText().toString();
                String address = ((TextView) findViewById(R.id.editText_address_info)).getText().toString();
                String tel_phone = ((TextView) findViewById(R.id.editText_phone)).getText().toString();
                String editText_code = ((TextView) findViewById(R.id.editText_code)).getText().toString();
                // Each empty field shows its own message and break leaves the switch without
                // saving, so only the first missing field in this order is reported. The area text
                // is empty only in add mode before anything is picked.
                if (true_name != null && true_name.equals("")) {
                    Toast.makeText(this, "请填写姓名！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (area_info != null && area_info.equals("")) {
                    Toast.makeText(this, "请选择区域！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (address != null && address.equals("")) {
                    Toast.makeText(this, "请填写地址信息！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (tel_phone != null && tel_phone.equals("")) {
                    Toast.makeText(this, "请填写手机号或座机号码！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (editText_code != null && editText_code.equals("")) {
                    Toast.makeText(this, "请填写邮政编码！", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The area fields were already set by the picker, so only these four form values
                // are copied before sending.
                addressobj.setName(true_name);
                addressobj.setPostcode(editText_code);
                addressobj.setTel(tel_phone);
                addressobj.setAddress(address);
                update(addressobj);
                break;

            case R.id.textView_area_content://修改区域
                // Hiding the keyboard keeps it from covering the picker.
                pvOptions_shop.show();
                tools.hideKeyboard(this);
                break;
            case R.id.btn_default://默认地址
                // Sends the address straight away with the default flag set, with no confirmation;
                // on success the screen closes.
                addressobj.setIsDefault(1);
                update(addressobj);
                break;
            case R.id.btn_delete://删除收货地址
                // The delete flag is set only when the user confirms, and then reaches the server.
                String msg = "确认删除收货地址?";
                new EaseAlertDialog(this, null, msg,
                        null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            addressobj.setIsDelete(1);
                            // Switching action makes update report a deletion rather than the mode
                            // the screen was opened in.
                            action = "delete";
                            update(addressobj);
                        }
                    }
                }, true).show();
                break;
            case R.id.title_right_area:
                // Opens a new instance in edit mode with the stored JSON, leaving this info screen
                // underneath.
                startActivity(new Intent(this,
                        MyAddress_Edit_Activity.class).
                        putExtra("action", "edit").putExtra("addressobj", addressobjStr));
                break;
        }
    }

    /**
     * Add, edit, set-default and delete all go through this one call and send the full address
     * object each time.
     */
    private void update(Address address) {
        AddressApi addressApi = new AddressApi();
        try {
            addressApi.update(this, address, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // The screen closes only on success, so after a failed save the form stays
                    // filled and can be sent again.
                    if (response.getCode().equals("1")) {
                        if (action.equals("edit")) {//修改收货地址
                            // The info screen's static copies are updated so that it shows the
                            // edited values once this screen closes.
                            MyAddress_Info_Activity.addressobj = addressobj;
                            // The stored JSON is refreshed, here and on the info screen, so that
                            // later screens receive the saved values.
                            MyAddress_Info_Activity.addressobjStr = addressobjStr = JSON.toJSONString(addressobj);
                            Toast.makeText(MyAddress_Edit_Activity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                        } else if (action.equals("add")) {//添加收货地址
                            Toast.makeText(MyAddress_Edit_Activity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                        } else if (action.equals("delete")) {//删除收货地址
                            Toast.makeText(MyAddress_Edit_Activity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        toastUtil.showMessage(MyAddress_Edit_Activity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(MyAddress_Edit_Activity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }
}
