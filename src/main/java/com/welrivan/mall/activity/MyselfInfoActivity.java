/*
 * Shows and edits the signed-in user's profile (name, gender, a code field, birthday and avatar),
 * reading each value from MyApplication preferences each time the screen starts or resumes. All
 * taps go through one onClick. The avatar, code, name and gender entries first check the user_id
 * preference and open LoginActivity when it is empty. Gender and birthday changes are sent through
 * Update. The avatar goes through a chain of activity results (camera or gallery, then the system
 * crop screen, then a saved temp.jpg) that ends in uploadHead, which stores the returned URL in
 * preferences and in the local Contacts table.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

/**
 * Acts as its own click listener, so every view registered in onCreate is routed through the
 * single onClick switch by view id.
 */
public class MyselfInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_middle;
    private TextView tv_myself_head;
    private TextView tv_myself_quliaocode;
    /**
     * Set to this in onCreate.
     */
    protected Activity activity;
    private ImageView imageView;
    private TextView name;
    private TextView tv_myself_pwd;
    private TextView gender;
    private TextView birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_info);
        activity = this;
        findViewById(R.id.tv_myself_head).setOnClickListener(this);
        findViewById(R.id.title_left_area).setOnClickListener(this);
        title_middle = (TextView)findViewById(R.id.title_middle);
        title_middle.setText("个人信息");
        tv_myself_head = (TextView)findViewById(R.id.tv_myself_head);
        tv_myself_quliaocode = (TextView)findViewById(R.id.tv_myself_quliaocode);
        tv_myself_quliaocode.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.img_myself_head);
        imageView.setOnClickListener(this);
        name = (TextView) findViewById(R.id.tv_myself_name);
        name.setOnClickListener(this);
        gender = (TextView) findViewById(R.id.tv_myself_gender);
        gender.setOnClickListener(this);
        birthday = (TextView) findViewById(R.id.tv_myself_birthday);
        birthday.setOnClickListener(this);
        findViewById(R.id.tv_myself_address).setOnClickListener(this);
        // When the quliaoflag preference is exactly "1", the code row is enabled and its compound
        // drawables are cleared; for any other value, including a missing key (""), the layout's
        // own state is kept.
        String quliaoflag = MyApplication.getInstance().getPreferences().getString("quliaoflag", "");
        if(quliaoflag.equals("1"))
        {
            tv_myself_quliaocode.setEnabled(true);
            tv_myself_quliaocode.setCompoundDrawables(null, null, null, null);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

        // The stored user name fills both the name row and the header text; a missing key shows as
        // an empty string.
        name.setText(MyApplication.getInstance().getPreferences().getString("user_name", ""));
        tv_myself_head.setText(MyApplication.getInstance().getPreferences().getString("user_name", ""));
        // Gender is stored as a string code: "1" and "2" select the two labels, "0" (also the
        // default for a missing key) clears the text, and any other value leaves whatever the view
        // already shows.
        String sex = MyApplication.getInstance().getPreferences().getString("gender", "0");
        switch (sex)
        {
            case "1":
                gender.setText("男");
                break;
            case "2":
                gender.setText("女");
                break;
            case "0":
                gender.setText("");
                break;
            default:
                break;
        }
        tv_myself_quliaocode.setText(MyApplication.getInstance().getPreferences().getString("user_code", ""));
        birthday.setText(MyApplication.getInstance().getPreferences().getString("birthday", ""));

        // The avatar is loaded only when a URL has been stored; otherwise the image view keeps its
        // layout default.
        String imageurl = MyApplication.getInstance().getPreferences().getString("user_headurl", "");
        if(!imageurl.equals(""))
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    //设置图片在下载期间显示的图片
                    .showImageOnLoading(R.mipmap.user_default_avatar)
                    //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.user_default_avatar)
                    //设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                    //设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                    //图片以什么方式去解码
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    //创建图片处理类
                    .build();
            // The same option set is built in onStart, onResume and uploadHead: the default avatar
            // is shown while loading and on failure, the image is cached in memory and on disk,
            // and it is decoded as RGB_565.
            ImageLoader.getInstance().displayImage(imageurl, imageView, options);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the avatar image and the header text share one case
        // so either of them opens the photo source sheet.
        switch (v.getId())
        {
            case R.id.img_myself_head:
            case R.id.tv_myself_head:
                // An empty user_id preference is treated as signed out, so the photo sheet is
                // offered only to signed-in users.
                if(MyApplication.getInstance().getPreferences().getString("user_id", "").equals(""))
                {
                    startActivity(new Intent(MyselfInfoActivity.this, LoginActivity.class));
                }
                else
                {
                    new ActionSheetDialog(this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // The camera writes straight to temp.jpg in external
                                            // storage, so onActivityResult reads the photo back
                                            // from that same path instead of from the result
                                            // intent.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                                            startActivityForResult(intent, PHOTOHRAPH);
                                        }
                                    })
                            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                            // Asks for any image type from external media content;
                                            // the result Uri arrives in onActivityResult under
                                            // PHOTOZOOM.
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                            startActivityForResult(intent, PHOTOZOOM);
                                        }
                                    }).show();
                }
                break;
            case R.id.tv_myself_quliaocode:
                if(MyApplication.getInstance().getPreferences().getString("user_id", "").equals(""))
                {
                    startActivity(new Intent(MyselfInfoActivity.this, LoginActivity.class));
                }
                else
                {
                    // The code and name entries open the same activity with the same tagFalg; only
                    // the type extra ("UpdataCode" or "UpdataName") differs between them.
                    Intent intentCode = new Intent(MyselfInfoActivity.this, BaseSwipeBackActivity.class);
                    intentCode.putExtra("tagFalg", "UpdataName");
                    intentCode.putExtra("type", "UpdataCode");
                    startActivity(intentCode);
                }
                break;
            case R.id.tv_myself_name:
                if(MyApplication.getInstance().getPreferences().getString("user_id", "").equals(""))
                {
                    startActivity(new Intent(MyselfInfoActivity.this, LoginActivity.class));
                }
                else
                {
                    Intent intentName = new Intent(MyselfInfoActivity.this, BaseSwipeBackActivity.class);
                    intentName.putExtra("tagFalg", "UpdataName");
                    intentName.putExtra("type", "UpdataName");
                    startActivity(intentName);
                }
                break;
            case R.id.tv_myself_gender:
                if(MyApplication.getInstance().getPreferences().getString("user_id", "").equals(""))
                {
                    startActivity(new Intent(MyselfInfoActivity.this, LoginActivity.class));
                }
                else
                {
                    new ActionSheetDialog(this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            gender.setText("男");
                                            // The new gender is written to preferences and shown
                                            // before the server answers, so the screen keeps it
                                            // even if Update later reports an error.
                                            MyApplication.getInstance().putInfo("gender", "1");
                                            Update("gender", "1");
                                        }
                                    })
                            .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            gender.setText("女");
                                            MyApplication.getInstance().putInfo("gender", "2");
                                            Update("gender", "2");
                                        }
                                    }).show();
                }
                break;
            case R.id.tv_myself_birthday:
                // The picker starts on today's date, taken from the device calendar; unlike the
                // other personal fields, birthday has no user_id check.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(MyselfInfoActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // DatePicker months count from zero, hence the +1; monthOfYear 0
                                // and dayOfMonth 5 become "-1-5" after the year, with no zero
                                // padding, and the same text is both displayed and sent.
                                birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                Update("birthday", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }
                        , c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_myself_address:
                Intent intentAddress = new Intent(MyselfInfoActivity.this, MyAddressActivity.class);
                startActivity(intentAddress);
                break;
            case R.id.title_left_area:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one field change (action names the field, value its new text) through UserApi and
     * reports the outcome as a toast. The two kinds of failure get different messages: a Volley
     * error shows errormsg, and an exception thrown while building the request shows errormsg1.
     */
    private void Update(final String action, final String value)
    {
        UserApi userApi = new UserApi();
        try {
            userApi.updateUserInfo(MyselfInfoActivity.this, action, value, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // A response code of "1" means success; any other code shows the server's
                    // message.
                    if(response.getCode().equals("1"))
                    {
                        toastUtil.showMessage(MyselfInfoActivity.this, "修改成功");
                        // Only birthday is written to preferences here, and only after success;
                        // gender is stored in onClick before the request is sent.
                        if(action.equals("birthday"))
                        {
                            MyApplication.getInstance().putInfo("birthday", value);
                        }
                    }
                    else
                    {
                        toastUtil.showMessage(MyselfInfoActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(MyselfInfoActivity.this, MyselfInfoActivity.this.getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(MyselfInfoActivity.this, MyselfInfoActivity.this.getResources().getString(R.string.errormsg1));
        }
    }

    private void OutLogin() {

    }
    /**
     * Uploads the cropped avatar file and, on code "1", takes the new URL from the headPortrait
     * key of the response data. It stores that URL as user_headurl, displays it, and mirrors it
     * into the signed-in user's Contacts row.
     */
    private void uploadHead(File file)
    {
        UserApi userApi = new UserApi();
        try {
            userApi.uploadHead(MyselfInfoActivity.this, file, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1"))
                    {
                        // The URL is saved to preferences even when it is empty; the display and
                        // contact update below run only for a non-empty URL.
                        String url = jsonUtil.getMapForJson(response.getDatas()).get("headPortrait").toString();
                        MyApplication.getInstance().putInfo("user_headurl", url);
                        if(!url.equals(""))
                        {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    //设置图片在下载期间显示的图片
                                    .showImageOnLoading(R.mipmap.user_default_avatar)
                                    //设置图片Uri为空或是错误的时候显示的图片
                                    .showImageOnFail(R.mipmap.user_default_avatar)
                                    //设置下载的图片是否缓存在内存中
                                    .cacheInMemory(true)
                                    //设置下载的图片是否缓存在SD卡中
                                    .cacheOnDisk(true)
                                    //图片以什么方式去解码
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    //创建图片处理类
                                    .build();
                            ImageLoader.getInstance().displayImage(url, imageView, options);
                            String contactId = MyApplication.getInstance().getPreferences().getString("user_id", "");
                            // Looks up the local Contacts row whose userId matches the user_id
                            // preference; with no matching row, only preferences and the image
                            // view change.
                            Contacts contacts = new Select().from(Contacts.class).where(" userId = ?", contactId).executeSingle();
                            if(contacts!=null)
                            {
                                Contacts oldContact = new Select().from(Contacts.class).where(" userId = ?", contactId).executeSingle();
                                // The row is replaced rather than edited in place: the old row is
                                // deleted after it has been read.
                                new Delete().from(Contacts.class).where(" userId = ?", contactId).execute();

                                // The new row copies only userId, huanxinId and nickname from the
                                // old one and takes the new URL as its tiny head portrait; any
                                // other Contacts fields are not carried over.
                                Contacts newContact = new Contacts();
                                newContact.setUserId(oldContact.getUserId());
                                newContact.setHuanxinId(oldContact.getHuanxinId());
                                newContact.setNickname(oldContact.getNickname());
                                newContact.setTinyHeadPortrait(url);
                                newContact.save();
                            }
                        }
                    }
                    else
                    {
                        toastUtil.showMessage(MyselfInfoActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(MyselfInfoActivity.this, MyselfInfoActivity.this.getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(MyselfInfoActivity.this, MyselfInfoActivity.this.getResources().getString(R.string.errormsg1));
        }
    }

    //返回时指定编号
    public static final int NONE = 0;
    //拍照
    public static final int PHOTOHRAPH = 1;
    //相册选择图片
    public static final int PHOTOZOOM = 2;
    //返回裁剪后的结果
    public static final int PHOTORESOULT = 3;
    /**
     * MIME pattern for the gallery picker; the crop intent repeats the same pattern as a literal.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";

    @Override
    public void onStop() {
        super.onStop();
        // Passes this activity to RequestManager.cancelAll when the screen stops; it is the same
        // object given as context to every UserApi call here.
        RequestManager.cancelAll(this);
    }

    /**
     * Call the system cropping function
     */
    public void startPhotoZoom(Uri uri)
    {
        // Sends the chosen image to the crop action. The result comes back under PHOTORESOULT,
        // which onActivityResult turns into an upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true is set in intent that is to display the View plug frame
        intent.putExtra("crop", "true");
        // aspectX aspectY is the width to the ratio of the height of the box
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY is the size of the cut image
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        // With return-data set to true, the cropped Bitmap arrives in the result extras under
        // "data", which is the key onActivityResult reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    protected void onResume() {
        // Repeats the preference-to-view refresh done in onStart, and also re-applies the
        // quliaoflag check from onCreate. Values changed in the name or code editor therefore
        // appear on return, because only onStart and onResume reread preferences.
        super.onResume();
        name.setText(MyApplication.getInstance().getPreferences().getString("user_name", ""));
        String sex = MyApplication.getInstance().getPreferences().getString("gender", "0");
        switch (sex)
        {
            case "1":
                gender.setText("男");
                break;
            case "2":
                gender.setText("女");
                break;
            case "0":
                gender.setText("");
                break;
            default:
                break;
        }
        tv_myself_quliaocode.setText(MyApplication.getInstance().getPreferences().getString("user_code", ""));
        birthday.setText(MyApplication.getInstance().getPreferences().getString("birthday", ""));

        String imageurl = MyApplication.getInstance().getPreferences().getString("user_headurl", "");
        if(!imageurl.equals(""))
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    //设置图片在下载期间显示的图片
                    .showImageOnLoading(R.mipmap.user_default_avatar)
                    //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.user_default_avatar)
                    //设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                    //设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                    //图片以什么方式去解码
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    //创建图片处理类
                    .build();
            ImageLoader.getInstance().displayImage(imageurl, imageView, options);
        }
        String quliaoflag = MyApplication.getInstance().getPreferences().getString("quliaoflag", "");
        if(quliaoflag.equals("1"))
        {
            tv_myself_quliaocode.setEnabled(true);
            tv_myself_quliaocode.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Runs the avatar chain by request code. A resultCode equal to NONE (0, the value of
     * Activity.RESULT_CANCELED) stops the chain. PHOTOHRAPH and PHOTOZOOM both lead to
     * startPhotoZoom, and PHOTORESOULT saves and uploads the cropped image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        /** The user is opting out of the operation where the results are entered */
        if (resultCode == NONE)
            return;

        // taken to zoom
        if (requestCode == PHOTOHRAPH) {
            // Set the file temporary path
            File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            // The camera case is handled before the null check on data, because its photo is read
            // from temp.jpg rather than from the result intent.
            startPhotoZoom(Uri.fromFile(picture));
        }
        // After this point every branch needs the intent: PHOTOZOOM needs its Uri and PHOTORESOULT
        // its extras. When the intent is null those branches are skipped, and the base-class
        // onActivityResult is not called either.
        if (data == null)
            return;
        // read the photo
        if (requestCode == PHOTOZOOM) {
            // The gallery returns a content Uri, which is passed to the crop screen unchanged.
            startPhotoZoom(data.getData());
        }
        /** How to handle the results after zooming */
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            // Checking both the extras bundle and its "data" entry avoids a null Bitmap when the
            // crop screen returns no image.
            if (extras != null && extras.getParcelable("data") != null) {
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                imageView.setImageBitmap(photo);
                Log.i("saveBitmap2file", "tools.saveBitmap2file:"+Environment.getExternalStorageDirectory() + "/temp.jpg");
                Log.i("saveBitmap2file", "photo:"+photo);
                // The cropped Bitmap overwrites the same temp.jpg that the camera wrote to, and it
                // is uploaded only if tools.saveBitmap2file reports success; otherwise the
                // save-failure message is shown and the image view keeps the cropped preview.
                if(tools.saveBitmap2file(photo, Environment.getExternalStorageDirectory() + "/temp.jpg"))
                {
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    uploadHead(picture);
                }
                else
                {
                    toastUtil.showMessage(this, "图片保存失败");
                }
            }
        }
        // Reached for every non-cancelled result that carries an intent, after the local request
        // codes have been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
