/*
 * Shows, creates or edits one shipping address, picking the mode from the launching intent's
 * "action" extra ("info", "add" or "edit"). The address being worked on lives in the static
 * addressobj: onCreate fills it from the intent's JSON or starts a blank one, and onStart builds a
 * province/city/district picker from local ActiveAndroid tables whose selection writes names and
 * ids into it. Clicks validate input or set flags on that same object, then update() sends it
 * through AddressApi and closes the screen when the server answers code "1". onResume redraws the
 * info view from addressobj.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.welrivan.mall.R;
import com.welrivan.mall.api.AddressApi;
import com.welrivan.mall.entity.Address;
import com.welrivan.mall.entity.Area;
import com.welrivan.mall.entity.Area_city;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAddress_Info_Activity extends Activity implements View.OnClickListener {

    private String TAG = "com.welrivan.mall.activity.MyAddress_Edit_Activity.log";
    /**
     * Read with equals in onCreate, onResume and the success callback, so the launching intent
     * must carry an "action" extra. btn_delete later overwrites it with "delete".
     */
    private String action = "";
    private TextView textView_area_content;
    private int is_default = 0;
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Area_city>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Area>>> options3Items = new ArrayList<>();
    /**
     * Static, so it outlives this instance and onResume shows whatever it holds at that moment.
     */
    public static Address addressobj;
    /**
     * Raw JSON from the intent, kept only in info mode and passed unchanged to the edit screen
     * opened from the title bar.
     */
    public static String addressobjStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        action = getIntent().getStringExtra("action");
        //查看
        if (action.equals("info")) {
            {
                setContentView(R.layout.activity_myaddress_info);
                findViewById(R.id.title_left_area).setOnClickListener(this);
                ((TextView) findViewById(R.id.title_middle)).setText("收货地址");
                // The same extra is read twice: parsed here into an Address and stored verbatim on
                // the next line for forwarding.
                addressobj = jsonUtil.getObject(getIntent().getStringExtra("addressobj"), Address.class);
                addressobjStr=getIntent().getStringExtra("addressobj");
                ((TextView) findViewById(R.id.editText_name)).setText(addressobj.getName());
                ((TextView) findViewById(R.id.editText_code)).setText(addressobj.getPostcode());
                ((TextView) findViewById(R.id.textView_area_content)).setText(addressobj.getProvinceName() + addressobj.getCityName() + addressobj.getAreaName());
                ((TextView) findViewById(R.id.editText_address_info)).setText(addressobj.getAddress());
                ((TextView) findViewById(R.id.editText_phone)).setText(addressobj.getTel());//删除
                // Registering the delete and default buttons here lets info mode change the
                // address directly, without the edit form.
                findViewById(R.id.btn_delete).setOnClickListener(this);//设置默认
                findViewById(R.id.btn_default).setOnClickListener(this);
                ((TextView) findViewById(R.id.title_right)).setText("修改");
                findViewById(R.id.title_right_area).setOnClickListener(this);
            }

        }
        //添加
        if (action.equals("add")) {
            {
                setContentView(R.layout.activity_myaddress_edit);
                findViewById(R.id.title_left_area).setOnClickListener(this);
                ((TextView) findViewById(R.id.title_middle)).setText("新建收货地址");
                // Starts from an empty id and both flags at 0; name, phone, code and address are
                // set at save time, and region fields come from the picker.
                addressobj = new Address();
                addressobj.setId("");
                addressobj.setIsDefault(0);
                addressobj.setIsDelete(0);

                // Only add mode assigns this field and registers the click that opens the picker,
                // and the picker's listener writes its text into it.
                textView_area_content = (TextView) findViewById(R.id.textView_area_content);
                findViewById(R.id.textView_area_content).setOnClickListener(this);
                findViewById(R.id.btn_save).setOnClickListener(this);
                // Add mode hides the default button, so only the save button sends a request from
                // this form.
                findViewById(R.id.btn_default).setVisibility(View.GONE);
            }

        }
        //修改
        else if (action.equals("edit")) {
            {
                setContentView(R.layout.activity_myaddress_edit);
                findViewById(R.id.title_left_area).setOnClickListener(this);

                ((TextView) findViewById(R.id.title_middle)).setText("收货地址");
                // Unlike info mode, addressobjStr is not updated here.
                addressobj = jsonUtil.getObject(getIntent().getStringExtra("addressobj"), Address.class);
                ((EditText) findViewById(R.id.editText_name)).setText(addressobj.getName());
                ((EditText) findViewById(R.id.editText_code)).setText(addressobj.getPostcode());
                ((TextView) findViewById(R.id.textView_area_content)).setText(addressobj.getProvinceName() + addressobj.getCityName() + addressobj.getAreaName());
                ((EditText) findViewById(R.id.editText_address_info)).setText(addressobj.getAddress());
                ((EditText) findViewById(R.id.editText_phone)).setText(addressobj.getTel());//删除
                findViewById(R.id.btn_delete).setOnClickListener(this);//设置默认
                findViewById(R.id.btn_default).setOnClickListener(this);

                ((TextView) findViewById(R.id.title_right)).setText("修改");
                findViewById(R.id.title_right_area).setOnClickListener(this);
            }
        }
        // Runs for every action, so each layout must contain title_right_area; otherwise
        // findViewById returns null and this call throws.
        findViewById(R.id.title_right_area).setOnClickListener(this);
    }

    /**
     * Created in onStart and opened by a click on textView_area_content.
     */
    OptionsPickerView pvOptions_shop;

    @Override
    protected void onStart() {
        super.onStart();

        // The picker has three levels with a single fixed first-level entry. options2Items and
        // options3Items each get one element, both indexed by that entry.
        pvOptions_shop = new OptionsPickerView(this);
        options1Items.add("北京");
        // groupBy("cityId") keeps one row per city, ordered by sort, so each city appears once on
        // the second wheel.
        List<Area_city> areaList = new Select().from(Area_city.class).orderBy("sort").groupBy("cityId").execute();
        // Both SQL strings are only logged; the second, without groupBy, is never executed.
        Log.i(TAG, "sql:" + new Select().from(Area_city.class).orderBy("sort").groupBy("cityId").toSql());
        Log.i(TAG, "sql:" + new Select().from(Area_city.class).orderBy("sort").toSql());
        options2Items.add((ArrayList<Area_city>) areaList);
        Log.i(TAG, "areaList:" + areaList.size());
        ArrayList<ArrayList<Area>> OptionsItems = new ArrayList<ArrayList<Area>>();
        for (int i = 0; i < areaList.size(); i++) {
            // Districts are loaded per city in the same order as areaList, so index i of
            // OptionsItems matches city i on the second wheel.
            List<Area> shoppingCenterListEntityList = new Select().from(Area.class).where("cityId = ? ", areaList.get(i).getCityId()).execute();
            OptionsItems.add((ArrayList<Area>) shoppingCenterListEntityList);
        }
        options3Items.add(OptionsItems);
        pvOptions_shop.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions_shop.setTitle("选择省、市、区");
        // Only the district wheel wraps around; the first two stop at their ends.
        pvOptions_shop.setCyclic(false, false, true);
        //监听确定选择按钮
        pvOptions_shop.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).toString() + options2Items.get(options1).get(options2).getCity()
                        + options3Items.get(options1).get(options2).get(options3).getDistrict();
                textView_area_content.setText(tx);
                // Ids and names come from the same picked rows, so the stored ids match the text
                // shown. Nothing is sent until save is pressed.
                addressobj.setAreaId(options3Items.get(options1).get(options2).get(options3).getAreaId());
                addressobj.setProvinceName(options1Items.get(options1).toString());
                addressobj.setCityName(options2Items.get(options1).get(options2).getCity());
                addressobj.setProvinceId(options2Items.get(options1).get(options2).getProvinceId());
                addressobj.setCityId(options2Items.get(options1).get(options2).getCityId());
                addressobj.setAreaName(options3Items.get(options1).get(options2).get(options3).getDistrict());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String true_name = ((TextView) findViewById(R.id.editText_name)).getText().toString();
                String area_info = ((TextView) findViewById(R.id.textView_area_content)).getText().toString();
                String address = ((TextView) findViewById(R.id.editText_address_info)).getText().toString();
                String tel_phone = ((TextView) findViewById(R.id.editText_phone)).getText().toString();

                String editText_code = ((TextView) findViewById(R.id.editText_code)).getText().toString();

                // Checks run in field order and stop at the first empty one, showing one toast per
                // click. The area text is empty in add mode until a picker selection fills it.
                if (true_name != null && true_name.equals("")) {
                    Toast.makeText(this, "请填写姓名！", Toast.LENGTH_SHORT).show();
                } else if (area_info != null && area_info.equals("")) {
                    Toast.makeText(this, "请选择区域！", Toast.LENGTH_SHORT).show();
                } else if (address != null && address.equals("")) {
                    Toast.makeText(this, "请填写地址信息！", Toast.LENGTH_SHORT).show();
                } else if (tel_phone != null && tel_phone.equals("")) {
                    Toast.makeText(this, "请填写手机号或座机号码！", Toast.LENGTH_SHORT).show();
                } else if (editText_code != null && editText_code.equals("")) {
                    Toast.makeText(this, "请填写邮政编码！", Toast.LENGTH_SHORT).show();
                } else {
                    // Only these four fields come from the form; id, flags and region fields are
                    // whatever addressobj already holds.
                    addressobj.setName(true_name);
                    addressobj.setPostcode(editText_code);
                    addressobj.setTel(tel_phone);
                    addressobj.setAddress(address);
                    update(addressobj);
                }
                break;
            case R.id.textView_area_content:
                pvOptions_shop.show();
                break;

            case R.id.btn_default:

                //设置默认
                addressobj.setIsDefault(1);
                update(addressobj);
                break;
            case R.id.btn_delete:

                addressobj.setIsDelete(1);
                // Switching action first makes the success callback pick the delete message.
                action = "delete";
                update(addressobj);

                break;
            case R.id.title_left_area:
                finish();
                break;
            case R.id.title_right_area:
                // Forwards the JSON kept in onCreate, which is only set in info mode.
                startActivity(new Intent(this, MyAddress_Edit_Activity.class).putExtra("action", "edit").putExtra("addressobj", addressobjStr));

                break;
        }
    }

    /**
     * 修改/添加
     *
     * @param address
     */
    private void update(Address address) {

        // One request per call; both add and edit go through AddressApi.update, and the server
        // tells them apart.
        AddressApi addressApi = new AddressApi();
        try {
            addressApi.update(this, address, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // 判断返回值为1时,显示返回的参数
                    if (response.getCode().equals("1")) {
                        if (action.equals("edit")) {
                            Toast.makeText(MyAddress_Info_Activity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                        } else if (action.equals("add")) {
                            Toast.makeText(MyAddress_Info_Activity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                        } else if (action.equals("delete")) {
                            Toast.makeText(MyAddress_Info_Activity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                        }
                        // Closes for every success, whether or not a toast was shown.
                        finish();
                    } else {
                        toastUtil.showMessage(MyAddress_Info_Activity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // Network or transport failures from Volley show a generic resource message,
                    // not the server text.
                    toastUtil.showMessage(MyAddress_Info_Activity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the request, apart from the
            // asynchronous callbacks above, and shows a second generic message.
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, repeating the same values. On returning from another
        // screen it shows any changes made to the static addressobj meanwhile.
        if (action.equals("info")) {
            ((TextView) findViewById(R.id.editText_name)).setText(addressobj.getName());
            ((TextView) findViewById(R.id.editText_code)).setText(addressobj.getPostcode());
            ((TextView) findViewById(R.id.textView_area_content)).setText(addressobj.getProvinceName() + addressobj.getCityName() + addressobj.getAreaName());
            ((TextView) findViewById(R.id.editText_address_info)).setText(addressobj.getAddress());
            ((TextView) findViewById(R.id.editText_phone)).setText(addressobj.getTel());
        }

    }
}
