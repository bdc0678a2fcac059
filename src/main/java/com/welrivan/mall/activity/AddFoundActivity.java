/*
 * Screen for writing and posting a new text entry with up to nine images shown in a four-column
 * grid. Images come from the camera or a multi-image picker; onActivityResult compresses each into
 * a new file, records it in savedFiles and appends it to the adapter's list, which is the list
 * that gets posted. Tapping the cell after the last image adds images, tapping an image opens a
 * viewer with the adapter's list, and onResume redraws the grid on return. Posting sends text and
 * files, deletes the compressed copies on success and asks the main screen's list to refresh; back
 * and the left title button both ask before leaving.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.GridReleaseAdapter;
import com.welrivan.mall.api.FoundApi;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.ActionSheetDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 发布发现
 */

public class AddFoundActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Package.toString adds a "package " prefix, so the tag reads "package
     * com.welrivan.mall.activity.AddFoundActivity".
     */
    private String TAG = AddFoundActivity.class.getPackage()+"."+AddFoundActivity.class.getSimpleName();

    // 使用照相机拍照获取图片
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTORESOULT = 5;
    // 拍照后返回
    public static final int CPHOTOHRAPH = 3;

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * REQUEST_IMAGE tags picker results and PHOTOHRAPH tags camera results; onActivityResult tells
     * them apart by these codes.
     */
    public static final int REQUEST_IMAGE = 2;
    public static final int CREQUEST_IMAGE = 4;

    /**
     * Image limit: the add cell works only below this count, and the picker may pick at most this
     * minus the current count.
     */
    private int imagesize = 9;

    @InjectView(R.id.title_middle)
    TextView headerTitle;
    @InjectView(R.id.title_left_area)
    LinearLayout btn_back;
    @InjectView(R.id.title_right_area)
    LinearLayout btn_send;
    @InjectView(R.id.grid_releasefound_images)
    RecyclerView mRecyclerView;
    @InjectView(R.id.edit_releasefound_content)
    EditText editContent;
    @InjectView(R.id.title_right)
    TextView headerRight;
    @InjectView(R.id.textLength)
    TextView textLength;

    /**
     * Starts as the adapter's own list and is reassigned to it after each add; it is what
     * onSaveInstanceState stores.
     */
    private List<commentImages> imagesList;
    /**
     * Files this screen wrote while compressing; only these are deleted after posting, so
     * originals added unchanged are kept.
     */
    private List<File> savedFiles = new ArrayList<>();

    /**
     * Static, so it is shared across instances; each onCreate replaces it with a fresh adapter on
     * an empty list.
     */
    public static GridReleaseAdapter mAdapter ;
    /**
     * Set when the image viewer is opened and consumed by the next onResume.
     */
    private boolean isclick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_found);
        // Must follow setContentView, since the binder looks the views up in the set layout.
        ButterKnife.inject(this);
        headerTitle.setText("发布发现");
        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        headerRight.setText("发布");
        //网格布局管理器并设置列数
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(mgr);
        imagesList = new ArrayList<>();
        // onClick's R.id.images case expects the clicked cell's tag to hold its position in the
        // grid.
        mAdapter = new GridReleaseAdapter(AddFoundActivity.this,imagesList,AddFoundActivity.this);
        mRecyclerView.setAdapter(mAdapter);
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so each return to this screen adds another watcher; all of them
        // write the same counter.
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200, e.g. 37 characters give "37/200"; nothing
                // here blocks longer text.
                textLength.setText(editContent.length()+"/200");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_area:
                String message = "退出此次编辑?";
                // Only a confirmed result finishes the screen; cancelling keeps the draft.
                new EaseAlertDialog(activity,null,message,null,new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if(confirmed){
                            finish();
                        }
                    }
                },true).show();
                break;
            case R.id.title_right_area:
                String textContent = editContent.getText().toString();
                // Whitespace-only text is refused; images are optional, so the file list may be
                // empty.
                if(textContent.trim().length() > 0){
                    List<File> files = new ArrayList();
                    // Files come from the adapter's list, not imagesList, so they match what the
                    // grid shows.
                    for(int i = 0; i < mAdapter.getList().size();i ++){
                        files.add(new File(mAdapter.getList().get(i).getPath()));
                    }
                    /**提交数据*/
                    subimtData(textContent,files);

                }else{
                    toastUtil.showMessage(AddFoundActivity.this,"请输入内容呀");
                }
                break;
            case R.id.images:
                int position = (int) v.getTag();
                // The add cell sits right after the last image: with 3 images, cells 0 to 2 are
                // images and cell 3 adds. With 9 images this test fails, so the else branch runs.
                if(position == mAdapter.getList().size() && mAdapter.getList().size() != imagesize){
                    //新增一个图片
                    /**选择图片*/
                    new ActionSheetDialog(AddFoundActivity.this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            /**点击拍照*/
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // The camera writes the full photo to temp.jpg at the
                                            // external storage root; onActivityResult reads that
                                            // same path back.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                                    .getExternalStorageDirectory(), "temp.jpg")));
                                            startActivityForResult(intent, PHOTOHRAPH);
                                        }
                                    })
                            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            /**从相册选取图片*/
                                            Intent intent = new Intent(AddFoundActivity.this,MultiImageSelectorActivity.class);
                                            intent.putExtra("show_camera", false);
                                            // The picker may select only the free slots: with 4
                                            // images it allows up to 5 more.
                                            intent.putExtra("max_select_count", imagesize-mAdapter.getList().size());
                                            intent.putExtra("select_count_mode", 1);
                                            startActivityForResult(intent, REQUEST_IMAGE);
                                        }})
                            .show();
                }else{
                    //点击当前的图片
                    isclick = true;
                    // The adapter's list goes along as a Serializable extra; isclick makes
                    // onResume redraw the grid when the user comes back.
                    Intent intent1 = new Intent(AddFoundActivity.this,BaseSwipeBackActivity.class);
                    intent1.putExtra("tagFalg","photo");
                    intent1.putExtra("type","release");
                    intent1.putExtra("position",position);
                    intent1.putExtra("imagesList",(Serializable)mAdapter.getList());
                    startActivity(intent1);
                }

                break;
        }
    }

    /**提交数据 */
    private void subimtData(String content, final List<File> files) {

        FoundApi foundApi = new FoundApi();
        // A response code of "1" means success; any other code shows the server's message, and a
        // network failure shows the generic error string.
        foundApi.insert(AddFoundActivity.this, content, files, new RequestListener() {
            @Override
            public void requestSuccess(MyResponse response) {
                if(response.getCode().equals("1")){
                    toastUtil.showMessage(AddFoundActivity.this,"添加成功");
                    // Deletes the compressed copies, then refreshes the main screen's list only if
                    // that fragment exists and is attached.
                    deleteFile(files);
                    if(MainActivity.quChatFragment != null && MainActivity.quChatFragment.isAdded()){
                        MainActivity.quChatFragment.beginRefreshing();
                    }
                    finish();
                }else{
                    toastUtil.showMessage(AddFoundActivity.this, response.getMsg());
                }
            }
            @Override
            public void requestError(VolleyError e) {
                toastUtil.showMessage(AddFoundActivity.this,getResources().getString(R.string.errormsg));
            }
        });
    }

    /**删除已提交的图片文件 */
    private void deleteFile(List<File> files){
       // contains compares by File.equals, i.e. by path, so only files this screen wrote are
       // removed.
       for(int i = 0; i < files.size(); i ++){
           if(savedFiles.contains(files.get(i))){
               tools.deleteDir(files.get(i));
           }
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws only after a return from the image viewer, then clears the flag so ordinary
        // resumes skip it.
        if(isclick){
            isclick = false;
            Log.i(TAG,"imagesList:"+imagesList.size());
            Log.i(TAG,"getList:"+mAdapter.getList().size());
            //点击图片后，查看一定要刷新
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch does not read data, since a camera given EXTRA_OUTPUT may return none; the
        // photo is read from the file path instead.
        if(requestCode ==PHOTOHRAPH && resultCode == RESULT_OK){
            // 设置文件保存路径这里放在跟目录下
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/temp.jpg");
            try {
                /**对图片进行压缩 */
                Bitmap bitmap = tools.revitionImageSize(picture.getPath());
                // The compressed copy is named after the current time in milliseconds, e.g.
                // "<millis>.jpg" at the storage root.
                String path =Environment.getExternalStorageDirectory()+"/"+String.valueOf(System.currentTimeMillis())+".jpg";
                Log.i(TAG,"path:"+path);
                /**保存压缩后的图片 */
                 if(tools.saveBitmap2file(bitmap, path)){
                     // Recording the file here is what lets deleteFile remove it after posting.
                     savedFiles.add(new File(path));
                     commentImages images = new commentImages();
                     images.setPath(path);
                     mAdapter.getList().add(images);
                     imagesList = mAdapter.getList();
                     mAdapter.notifyDataSetChanged();
                     mRecyclerView.setAdapter(mAdapter);
                     Log.i(TAG,"imagesList:"+imagesList.size());
                     Log.i(TAG,"mAdapter.getList():"+mAdapter.getList().size());
                 }else{
                     // On a failed save the photo is not added to the grid.
                     toastUtil.showMessage(AddFoundActivity.this,"图片保存失败");
                 }
            } catch (IOException e) {
                e.printStackTrace();
                toastUtil.showMessage(AddFoundActivity.this,"图片保存失败");
            }
        }
        // The picker branch needs data, because the chosen paths arrive in the "select_result"
        // extra.
        if (data != null) {
            if(requestCode == REQUEST_IMAGE){
                if(resultCode == RESULT_OK){
                    List<String> path = data.getStringArrayListExtra("select_result");
                    Log.i(TAG,"path:"+path.size());
                    for(int j = 0; j< path.size(); j ++){
                        try {
                            /**对图片进行压缩 */
                            Bitmap bitmap = tools.revitionImageSize(path.get(j));
                            String  newpath ;
                            // Writes the compressed copy next to the original with a "_new"
                            // suffix; a path with no matching extension gets "_new.jpg" appended.
                            if(path.get(j).contains(".jpg")){
                                newpath = path.get(j).replace(".jpg","_new.jpg");
                            }else if(path.get(j).contains(".JPG")){
                                newpath = path.get(j).replace(".JPG","_new.JPG");
                            }else if(path.get(j).toUpperCase().contains(".JPEG")){
                                // Case-insensitive match kept via $1: "IMG.Jpeg" becomes
                                // "IMG_new.Jpeg".
                                newpath = path.get(j).replaceAll("(?i)(\\.jpeg)","_new$1");
                            }else if(path.get(j).toUpperCase().contains(".jpeg")){
                                newpath = path.get(j).toUpperCase().replace(".jpeg","_new.jpeg");
                            }else if(path.get(j).toLowerCase().contains(".png")){
                                // Same pattern for PNG: "shot.PNG" becomes "shot_new.PNG".
                                newpath = path.get(j).replaceAll("(?i)(\\.png)","_new$1");
                            }else if(path.get(j).toLowerCase().contains(".PNG")){
                                newpath = path.get(j).toLowerCase().replace(".PNG","_new.PNG");
                            }else{
                                /**默认*/
                                newpath = path.get(j) + "_new.jpg";
                            }
                            Log.i(TAG,"newpath:" + newpath);
                            /**保存压缩后的图片 */
                            if(tools.saveBitmap2file(bitmap,newpath)){
                                savedFiles.add(new File(newpath));
                                commentImages images = new commentImages();
                                images.setPath(newpath);
                                mAdapter.getList().add(images);
                                Log.i(TAG,"path:"+newpath);
                                imagesList = mAdapter.getList();
                            }else{
                                commentImages images = new commentImages();
                                images.setPath(path.get(j));
                                mAdapter.getList().add(images);
                                Log.i(TAG,"path:"+path.get(j));
                                imagesList = mAdapter.getList();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            commentImages images = new commentImages();
                            images.setPath(path.get(j));
                            mAdapter.getList().add(images);
                            Log.i(TAG,"path:"+path.get(j));
                            imagesList = mAdapter.getList();
                        }
                    }
                    // The grid is redrawn once after all picked images are added.
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setAdapter(mAdapter);
                    Log.i(TAG,"imagesList:"+imagesList.size());
                    Log.i(TAG,"mAdapter.getList():"+mAdapter.getList().size());
                }
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the draft text and image list so a recreated screen can restore them.
        outState.putSerializable("content",editContent.getText().toString());
        outState.putSerializable("imglist",(Serializable) imagesList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        editContent.setText((String) savedState.getSerializable("content"));
        imagesList = (List<commentImages>) savedState.getSerializable("imglist");
        // Restored images are copied only into an empty adapter list, so an existing list is not
        // duplicated.
        if(mAdapter.getList().size() == 0){
            mAdapter.getList().addAll(imagesList);
        }
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only when the dialog is
        // confirmed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            String message = "退出此次编辑?";
            new EaseAlertDialog(activity,null,message,null,new EaseAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if(confirmed){
                        finish();
                    }
                }
            },true).show();
            return true;
        }
        // Other keys still go to super.
        return super.onKeyDown(keyCode, event);
    }


}
