/*
 * Loads the signed-in member's profile from the server into editable fields, lets the user change
 * the avatar, gender and job, and saves the whole form back. At start-up, initToolBar requests the
 * job dictionary and initData requests the profile. Both replies arrive on the main thread in
 * either order, so each reply handler picks the job spinner entry from whatever the other has
 * already delivered. A photo taken with the camera or picked from the gallery is uploaded at once,
 * and the returned URL is kept in myFaceUrl. The save button then sends that URL along with the
 * field values and job code, and closes the screen on success.
 */
package com.dalvovio.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.dialog.QuanxianDialog;
import com.dalvovio.app.dialog.SelectPickOrPhotoDialog;
import com.dalvovio.app.utils.GlideEngine;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.DictDate;
import com.dalvovio.common.beans.UserInfoDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * description ：个人中心
 */

public class MePersonalCenterActivity extends BaseActivity implements SelectPickOrPhotoDialog.OnPickPhotoListener{
    private LinearLayout back_ll;
    private TextView top_tv;
    private TextView loginTV;
    /**
     * me_paiz_iv shows the avatar with a circle crop and opens the photo picker when tapped.
     */
    private ImageView me_paiz_iv,me_nan_iv,me_nv_iv;
    /**
     * The phone, name, nickname and work unit fields are read when the save button is pressed.
     */
    private EditText me_ip_num,me_name_et,me_nc_et,me_workUnit_et;
    /**
     * me_xb_etr lists genders by their position in date; me_zw_spinner lists job names in the
     * order the dictionary returns them.
     */
    private Spinner me_xb_etr,me_zw_spinner;
    /**
     * Stays null until getMemberInfo succeeds; getDictCode checks it to decide whether a job must
     * be selected when the dictionary arrives.
     */
    private UserInfoDate userInfoDate;
    //职务
    private String  jobName = "CYRY",myFaceUrl,identify,meName,nickname,meipnum,workUnit;
    /**
     * Spinner position of the gender, sent as the sex value: 0 for 女 and 1 for 男, the same numbers
     * initDate maps from getSex.
     */
    private int userXb = 0;
    /**
     * Order matters: position 0 must stay 女 and position 1 男, because userXb and getSex use these
     * indexes directly.
     */
    String[] date  = {"女","男"};
    /**
     * Both dialogs are created anew on each avatar tap, and the picker callbacks dismiss them.
     */
    private SelectPickOrPhotoDialog selectPickOrPhotoDialog;
    private QuanxianDialog quanxianDialog;

    /*********************************选择头像************************************/
    //相册回调
    public int RREQUESTCODE_TAKE_PHOTO = 10001;
    public int RREQUESTCODE_SELECT_MULTIPLE = 10002;


    @Override
    public int setContentLayout() {
        // Layout holding every view id looked up in initToolBar.
        return R.layout.activity_me_personal_center;
    }

    @Override
    public void initToolBar() {
        // The request starts before the views are looked up. Its reply is delivered on the main
        // thread and so cannot run until this method has returned and me_zw_spinner is assigned.
        getDictCode("GZGWFL");
        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        top_tv.setText("个人信息修改");
        me_paiz_iv = findViewById(R.id.me_paiz_iv);
        me_paiz_iv.setOnClickListener(this::widgetClick);
        me_ip_num = findViewById(R.id.me_ip_num);
        me_name_et = findViewById(R.id.me_name_et);
        me_zw_spinner = findViewById(R.id.me_zw_spinner);
        me_workUnit_et = findViewById(R.id.me_workUnit_et);
        loginTV = findViewById(R.id.loginTV);
        loginTV.setOnClickListener(this::widgetClick);
        me_xb_etr = findViewById(R.id.me_xb_et);
        // Adapter over date, so the spinner's positions match the indexes of date.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,R.layout.spinner_item_1,date);
        me_xb_etr.setAdapter(arrayAdapter);
        me_xb_etr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting 男 sets userXb to 1, and that value is sent on the next save.
                userXb = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        me_nc_et = findViewById(R.id.me_nc_et);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Profile loading starts after initToolBar has wired the views it fills.
        initDate();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyActivity() {

    }



    private void initDate() {

        // Fetches the profile on an IO thread and fills the fields on the main thread.
        BaseAPIService.getInstance().getMemberInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<UserInfoDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<UserInfoDate> response) {
                        // A null payload leaves every field untouched and userInfoDate null.
                        userInfoDate = response.getData();
                        if (userInfoDate != null) {
                            //头像
                            Glide.with(getActivity()).load(userInfoDate.getHeadUrl())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(me_paiz_iv);
                            //昵称
                            if (TextUtils.isEmpty(userInfoDate.getNickname())){
                                // With an empty nickname the text stays empty and only the hint
                                // shows, so the save path sees empty text and leaves nickname as
                                // it was.
                                me_nc_et.setHint("未设置");
                            }else {
                                me_nc_et.setText(userInfoDate.getNickname());
                            }
                            //手机号码
                            if (TextUtils.isEmpty(userInfoDate.getPhone())){
                                me_ip_num.setHint("未设置");
                            }else {
                                me_ip_num.setText(userInfoDate.getPhone());
                            }
                            //名字
                            if (TextUtils.isEmpty(userInfoDate.getName())){
                                me_name_et.setHint("未设置");
                            }else {
                                me_name_et.setText(userInfoDate.getName());
                            }
                            //单位
                            if (TextUtils.isEmpty(userInfoDate.getWorkUnit())){
                                me_workUnit_et.setHint("未设置");
                            }else {
                                me_workUnit_et.setText(userInfoDate.getWorkUnit());
                            }
                            // A sex of 0 selects 女 and 1 selects 男; any other number, such as 2,
                            // falls back to position 0.
                            if (userInfoDate.getSex() == 0){
                                me_xb_etr.setSelection(0);
                            }else if (userInfoDate.getSex() == 1){
                                me_xb_etr.setSelection(1);
                            }else {
                                me_xb_etr.setSelection(0);
                            }
                            // The indexes 0, 1 and 2 assume the job spinner lists CYRY, JCRY and
                            // SGRY in that order. Any other code falls back to the first entry.
                            // Before the job list has come these select nothing; getDictCode
                            // selects the job when it comes.
                            if (userInfoDate.getJobName().equals("CYRY")){
                                me_zw_spinner.setSelection(0);
                            }else if (userInfoDate.getJobName().equals("JCRY")){
                                me_zw_spinner.setSelection(1);
                            }else if (userInfoDate.getJobName().equals("SGRY")){
                                me_zw_spinner.setSelection(2);
                            }else {
                                me_zw_spinner.setSelection(0);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Error and failure reporting are left to BaseObserver.
                        super.onError(e);
                    }
                    @Override
                    public void onFailing(BaseDataEntity<UserInfoDate> response) {
                        super.onFailing(response);
                    }
                });

    }
    private void getDictCode(String code) {

        // Requests the dictionary for the given code; each child supplies a display name and a job
        // code.
        BaseAPIService.getInstance().getDictCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<DictDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<DictDate> response) {
                          // Names are collected in child order, so spinner position i always
                          // refers to child i.
                          List<String> spinnerarr = new ArrayList<>();
                        for (int i = 0; i < response.getData().getChildren().size(); i++) {
                                spinnerarr.add(response.getData().getChildren().get(i).getName());
                        }

                        ArrayAdapter arrayAdapter = new ArrayAdapter(MePersonalCenterActivity.this,R.layout.spinner_item_1,spinnerarr);
                        // Setting the adapter here replaces any empty list the spinner had.
                        me_zw_spinner.setAdapter(arrayAdapter);
                        // A profile that came first was selected on a spinner with no entries, and
                        // the adapter above selected the first; the member's job is selected here.
                        if (userInfoDate != null) {
                            // The loop does not stop at a match, so the last child whose code
                            // equals the profile's job wins. For example, job "JCRY" held by child
                            // 1 selects position 1.
                            for (int i = 0; i < response.getData().getChildren().size(); i++) {
                                if (response.getData().getChildren().get(i).getCode().equals(userInfoDate.getJobName())) {
                                    me_zw_spinner.setSelection(i);
                                }
                            }
                        }
                        // The listener is attached after the selection above, and it is what turns
                        // the chosen position back into the jobName code.
                        me_zw_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Position is mapped to a name and the name back to a code. If two
                                // children share a name, the later child's code is the one kept.
                                String selectedName = spinnerarr.get(position);
                                for (int i = 0; i < response.getData().getChildren().size(); i++) {
                                    String traName = response.getData().getChildren().get(i).getName();
                                    if (traName.equals(selectedName)){
                                        //职务编码
                                        jobName = response.getData().getChildren().get(i).getCode();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<DictDate> response) {
                        super.onFailing(response);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; picker results come back through PictureSelector
        // callbacks instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void widgetClick(View v) {
        // One click handler serves the back button, the save button and the avatar image.
        int id = v.getId();
        if (id == R.id.back_ll) {
            finish();
        }
        else if (id == R.id.loginTV){
            // A phone number is required; an empty field shows a toast and sends nothing.
            if (TextUtils.isEmpty(me_ip_num.getText().toString())){
                NetToastUtils.show(this,"请输入手机号");
                return;
            }
            meipnum = me_ip_num.getText().toString();
            // An empty nickname skips the assignment, so nickname keeps its earlier value, which
            // is null if it was never set.
            if (me_nc_et.getText().equals("未设置") || TextUtils.isEmpty(me_nc_et.getText())){
            } else {
                nickname = me_nc_et.getText().toString();
            }
            // The work unit is taken as typed, even when it is empty.
            workUnit = me_workUnit_et.getText().toString();
            if (me_name_et.getText().equals("未设置") || TextUtils.isEmpty(me_name_et.getText())){
            }else {
                meName = me_name_et.getText().toString();
            }
            // Sends the collected values along with jobName, userXb and myFaceUrl.
            setMemberUpdate();
        }
        else if (id == R.id.me_paiz_iv){
            // Opens the permission notice together with the camera or gallery chooser.
            showDialog();
        }
    }
    private void showDialog() {
        // The permission notice is shown alongside the picker, and each picker callback closes it.
        quanxianDialog = new QuanxianDialog(this);
        quanxianDialog.setContentViewWithTitle("申请获取相机相册权限","用于更换头像.食育节约指数上传图片。");
        quanxianDialog.show();
        selectPickOrPhotoDialog = new SelectPickOrPhotoDialog(getActivity());
        selectPickOrPhotoDialog.setOnPickPhotoListener(MePersonalCenterActivity.this);
        selectPickOrPhotoDialog.show();
    }

    @Override
    public void onPhoto() {

        // Null check guards the case where the notice was never created on this screen.
        if (quanxianDialog != null){
            quanxianDialog.dismiss();
        }
        selectPickOrPhotoDialog.dismiss();

        // Opens the camera for a single image; the callback receives the captured media.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // An empty or null result, for example when the user cancels, does
                        // nothing.
                        if (result != null && result.size() > 0) {
                            LocalMedia media = result.get(0);
                            String path = media.getRealPath();
                            File file = new File(path);
                            // The upload runs only if the path points to an existing file;
                            // otherwise a toast asks the user to pick again.
                            if (file.exists()) {
                                uploadFaceUrl(file);
                            }else {
                                NetToastUtils.show(getActivity(),"图片错误，请重新选择上传");

                            }

                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });

    }

    @Override
    public void onSelectPic() {

        if (quanxianDialog != null){
            quanxianDialog.dismiss();
        }
        selectPickOrPhotoDialog.dismiss();
        // Opens the gallery limited to one image, with Glide loading the thumbnails.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            LocalMedia media = result.get(0);
                            String path = media.getRealPath();
                            File file = new File(path);
                            if (file.exists()) {
                                uploadFaceUrl(file);

                            }else {
                                NetToastUtils.show(getActivity(),"图片错误，请重新选择上传");

                            }

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * On API 24 and above, builds a content URI through the FileProvider authority; on older
     * versions, a plain file URI.
     */
    public Uri getUri(String path) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(this, "com.dalvovio.app.updatefileprovider",
                    new File(path));
        } else {
            contentUri = Uri.fromFile(new File(path));
        }
        return contentUri;
    }

    @Override
    public void onDissmiss() {
        // Closing the picker also closes the permission notice that was opened with it.
        if (quanxianDialog != null){
            quanxianDialog.dismiss();
        }
    }


    private void uploadFaceUrl(File file) {

        // A null file does nothing and shows no progress dialog.
        if (file != null) {
            //上传文件
            ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在上传凭证", true);
                    // The file is sent as the multipart part "file" under the fixed name
                    // fileName.jpg.
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"),file);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", "fileName.jpg", body);
                    BaseAPIService.getInstance()
                            .uploadFaceUrl(part)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                                @Override
                                public void onSuccess(BaseDataEntity<String> response) {
                                    progressDialog.dismiss();
                                    // An empty URL in the reply counts as a failure, and myFaceUrl
                                    // keeps its earlier value.
                                    if (TextUtils.isEmpty(response.getData())) {
                                        NetToastUtils.show(getActivity(), "头像上传失败，请重新选择上传");
                                    }else {
                                        NetToastUtils.show(getActivity(), "头像上传成功");
                                        // The stored URL is sent with the next save; the new
                                        // avatar is shown right away but not saved until then.
                                        myFaceUrl = response.getData();
                                        Glide.with(MePersonalCenterActivity.this).load(myFaceUrl)
                                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                .into(me_paiz_iv);

                                    }
                                }
                                @Override
                                public void onFailing(BaseDataEntity<String> response) {
                                    // The base handler runs first, then the toast, then the dialog
                                    // is dismissed.
                                    super.onFailing(response);
                                    NetToastUtils.show(getActivity(), "头像上传失败，请重新选择上传");
                                    progressDialog.dismiss();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    NetToastUtils.show(getActivity(), "头像上传失败，请重新选择上传");
                                    progressDialog.dismiss();
                                }
                            });

        }

    }



    private void setMemberUpdate() {

        // Arguments go in the order the service method declares. The first and seventh are always
        // empty strings, and fields never filled are passed as they stand, including nulls.
        BaseAPIService.getInstance().setMemberUpdate("",myFaceUrl,identify,jobName,meName
                        ,nickname,"",meipnum,userXb,workUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> response) {
                    // A save always carries a phone, so a WeChat login without one is no longer
                    // sent back here by HomeActivity.onResume.
                    SpUtils.setBoolean("login_wei_xin_isphone", true);
                    // The screen closes only on success; failures are left to BaseObserver's
                    // default handling and the form stays open.
                    finish();
                    }
                });

    }

}
