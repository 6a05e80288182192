/*
 * Collects a food-saving declaration and posts it in one request. The form holds a unit name, a
 * diner count, a food-waste weight, a meal form picked from a list fetched from the server, up to
 * six uploaded photos and the device's location. initToolBar fetches the meal-form list and wires
 * the photo grid. initData asks for location permission and, once it is granted and a location
 * service is on, starts the map and a location client whose callbacks fill in the coordinates and
 * address. Each chosen photo is uploaded on its own, and the string the server returns is appended
 * to imgLists, which the grid shows and the final submission sends.
 */
package com.dalvovio.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.dalvovio.app.R;
import com.dalvovio.app.adapter.FoodeduAdapter;
import com.dalvovio.app.dialog.QuanxianDialog;
import com.dalvovio.app.dialog.SelectPickOrPhotoDialog;
import com.dalvovio.app.utils.GlideEngine;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.DictDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/*
食育节约指数申报
 */
public class FoodAndEducationSIDSActivity extends BaseActivity implements SelectPickOrPhotoDialog.OnPickPhotoListener, AMapLocationListener {
    /**
     * Built from the layout in initToolBar; its lifecycle is forwarded in initData,
     * onSaveInstanceState and onDestroyActivity.
     */
    MapView mMapView = null;
    private TextView top_tv, top_tv_r, map_dz_tv;
    private LinearLayout back_ll;
    private RecyclerView myrecyclerview;
    private FoodeduAdapter foodeduAdapter;
    /**
     * Assigned only in initMap, so it stays null unless location permission was granted and a
     * location service was on. initLocation runs right after initMap, so onLocationChanged never
     * sees it null.
     */
    AMap aMap;
    private EditText me_nc_et;
    private EditText me_ycrs_et;
    private EditText me_cslfzl_et;

    /**
     * The next five fields are filled by widgetClick from the form just before setTblVenveAdd
     * sends them.
     */
    private String title;
    private int personCount;
    private int wasteCount;
    /**
     * latitude and longitude stay null until a fix with a nonzero value has arrived before the
     * submit tap.
     */
    private String latitude;
    private String longitude;

    private Spinner me_ycxs_spinner;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private SelectPickOrPhotoDialog selectPickOrPhotoDialog;
    private QuanxianDialog quanxianDialog;
    /**
     * Holds the server's returned string for each uploaded photo, in the order the uploads
     * finished. The grid adapter shows it, and onDestroy sets it to null.
     */
    private List<String> imgLists = new ArrayList<>();
    /**
     * Both stay 0 until the first successful fix; widgetClick treats 0 as "no fix".
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * 用餐形式
     */
    private String YCXS = "1";

    /**
     * Null until a successful fix, and sent as-is with the declaration.
     */
    private String mAddress;

    @Override
    public void initPresenter() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_food_and_education_sids;
    }

    @Override
    public void initToolBar() {
        // The request's result is delivered on the main thread after this method returns, so the
        // spinner found below is already set by then.
        getDictCode("UFS");
        mMapView = findViewById(R.id.mapview);
        me_nc_et = findViewById(R.id.me_nc_et);
        me_ycrs_et = findViewById(R.id.me_ycrs_et);
        me_cslfzl_et = findViewById(R.id.me_cslfzl_et);
        map_dz_tv = findViewById(R.id.map_dz_tv);
        myrecyclerview = findViewById(R.id.myrecyclerview);
        // Three photos per row, with a spacing of 20 set by the decoration for the same three
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        myrecyclerview.setLayoutManager(gridLayoutManager);
        //添加自定义分割线
        GridSpacingItemDecoration divider = new GridSpacingItemDecoration(3, 20, false);
        myrecyclerview.addItemDecoration(divider);
        foodeduAdapter = new FoodeduAdapter(this, new FoodeduAdapter.OnListener() {
            @Override
            public void OnListener(int po) {
                // po is the adapter position of the photo to delete. Removing it shifts later
                // photos down one place, so the whole grid is refreshed rather than a single item.
                imgLists.remove(po);
                foodeduAdapter.setList(imgLists);
                foodeduAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnListenerShow() {
                // The permission note and the pick-or-camera dialog open together. Whichever of
                // onPhoto, onSelectPic or onDissmiss fires closes the note.
                quanxianDialog = new QuanxianDialog(FoodAndEducationSIDSActivity.this);
                quanxianDialog.setContentViewWithTitle("申请获取相机相册权限", "用于更换头像.食育节约指数上传图片。");
                quanxianDialog.show();
                selectPickOrPhotoDialog = new SelectPickOrPhotoDialog(getActivity());
                selectPickOrPhotoDialog.setOnPickPhotoListener(FoodAndEducationSIDSActivity.this);
                selectPickOrPhotoDialog.show();
            }
        });
        myrecyclerview.setAdapter(foodeduAdapter);
        back_ll = findViewById(R.id.back_ll);
        // Both the back area and the right-hand toolbar text go through widgetClick, which tells
        // them apart by view id.
        back_ll.setOnClickListener(this::widgetClick);
        top_tv_r = findViewById(R.id.top_tv_r);
        top_tv_r.setVisibility(View.VISIBLE);
        top_tv_r.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        top_tv.setText("食育节约指数申报系统");

        me_ycxs_spinner = findViewById(R.id.me_ycxs_spinner);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);// 地图生命周期管理
        try {
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions emits a single true only when both location permissions are granted.
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                if (granted) { //请求成功权限
                    // If location services are off, neither the map layer nor the location client
                    // starts. The coordinates then stay 0, and no address is shown or sent.
                    if (isLocServiceEnable(getActivity().getBaseContext())) {
                        initMap();
                        initLocation();
                    } else {
                        NetToastUtils.show(FoodAndEducationSIDSActivity.this, "请开启获取位置信息开关!");
                    }
                } else {
                    NetToastUtils.show(FoodAndEducationSIDSActivity.this, "请到设置中开启定位权限,否则定位功能将无法正常使用!!");
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * Turns on the map's built-in location dot and button; camera moves are made separately in
     * onLocationChanged.
     */
    private void initMap() {
        aMap = mMapView.getMap();
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);//定位蓝点展示模式
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(null);// 不设置自定义定位源
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * The address option is needed because onLocationChanged reads getAddress for both mAddress
     * and map_dz_tv. Each successful callback overwrites the coordinates and address and recenters
     * the map.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 使用高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onDestroyActivity() {
        // Releases the map's resources together with the activity, and stops and releases the
        // location client (null when location was not allowed), which has this screen as listener.
        mMapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }

    }


    @Override
    public void widgetClick(View v) {
        // The checks run in a fixed order: weight, unit name, diner count, photos. The first one
        // that fails shows a toast and stops the submission.
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.top_tv_r:
                // Coordinates are copied only when nonzero. With no fix yet, latitude stays null
                // and is sent as null; a fix of 30.5 gives "30.5".
                if (mLatitude != 0) {
                    latitude = String.valueOf(mLatitude);
                }
                if (mLongitude != 0) {
                    longitude = String.valueOf(mLongitude);
                }

                if (TextUtils.isEmpty(me_cslfzl_et.getText().toString())) {
                    NetToastUtils.show(FoodAndEducationSIDSActivity.this, "请输入餐食浪费重量");
                    return;
                }
                wasteCount = Integer.parseInt(me_cslfzl_et.getText().toString());
                if (TextUtils.isEmpty(me_nc_et.getText().toString())) {
                    NetToastUtils.show(FoodAndEducationSIDSActivity.this, "请输入单位名称");
                    return;
                }
                title = me_nc_et.getText().toString();
                if (TextUtils.isEmpty(me_ycrs_et.getText().toString())) {
                    NetToastUtils.show(FoodAndEducationSIDSActivity.this, "请输入用餐人数");
                    return;
                }
                personCount = Integer.parseInt(me_ycrs_et.getText().toString());
                // At least one finished upload is required; a photo still uploading is not in the
                // list yet.
                if (imgLists == null || imgLists.size() <= 0) {
                    NetToastUtils.show(FoodAndEducationSIDSActivity.this, "请上传照片");
                    return;
                }

                setTblVenveAdd();

                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时必须调用mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);

    }

    //这个方法用于判断定位服务（GPS或网络定位）是否开启；
    public static boolean isLocServiceEnable(Context context) {
        // Returns true when either the network or the GPS provider is enabled; for example, GPS
        // off and network on gives true.
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        //网络定位
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        //GPS定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps || network;

    }


    @Override
    public void onPhoto() {
        if (quanxianDialog != null) {
            quanxianDialog.dismiss();
        }
        // Not null here, because this callback comes from the dialog that OnListenerShow created.
        selectPickOrPhotoDialog.dismiss();
        PictureSelector.create(FoodAndEducationSIDSActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            // The camera yields a single image, so only the first result is used,
                            // and it is uploaded only if its real path exists on disk.
                            LocalMedia localMedia = result.get(0);
                            String path = localMedia.getRealPath();
                            File file = new File(path);
                            if (file.exists()) {
                                uploadFaceUrl(file);
                            } else {
                                NetToastUtils.show(getActivity(), "图片错误，请重新选择上传");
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
        if (quanxianDialog != null) {
            quanxianDialog.dismiss();
        }
        selectPickOrPhotoDialog.dismiss();
        // The limit is six photos minus those already uploaded; for example, with two in imgLists
        // the gallery allows four more.
        int maxSelectNum = 0;
        if (imgLists.size() == 0) {
            //最大可选择6张图片
            maxSelectNum = 6;
        } else {
            maxSelectNum = 6 - imgLists.size();
        }
        PictureSelector.create(FoodAndEducationSIDSActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(maxSelectNum)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            // Each picked file is uploaded separately, with its own progress
                            // dialog and toast. The order in which uploads finish sets their order
                            // in imgLists.
                            for (LocalMedia localMedia : result) {
                                String path = localMedia.getRealPath();
                                File file = new File(path);
                                if (file.exists()) {
                                    uploadFaceUrl(file);
                                } else {
                                    NetToastUtils.show(getActivity(), "图片错误，请重新选择上传");
                                }

                            }
                        }


                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onDissmiss() {
        if (quanxianDialog != null) {
            quanxianDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; picker results arrive through the listeners passed to forResult.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 图片上传
     */
    private void uploadFaceUrl(File file) {
        if (file != null) {
            // ProgressDialog.show already displays the dialog. It is dismissed in all three
            // outcomes: success, failure and error.
            ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在上传凭证", true);
            progressDialog.show();
            // Every upload is sent as a multipart part named "file" with the same file name,
            // whatever the real file was called.
            MultipartBody.Part fileNm = MultipartBody.Part.createFormData("file", "fileName.jpg",
                    RequestBody.create(MediaType.parse("text/plain"), file));
            BaseAPIService.getInstance().uploadFaceUrl(fileNm)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                        @Override
                        public void onSuccess(BaseDataEntity<String> t) {
                            progressDialog.dismiss();
                            // A successful call with empty data still counts as a failed upload,
                            // and nothing is added to the grid.
                            if (TextUtils.isEmpty(t.getData())) {
                                NetToastUtils.show(getActivity(), "照片上传失败，请重新选择上传");
                            } else if (imgLists != null) {
                                // imgLists is null once the screen has been destroyed (onDestroy),
                                // and an upload can end after that.
                                NetToastUtils.show(getActivity(), "照片上传成功");
                                imgLists.add(t.getData());
                                foodeduAdapter.setList(imgLists);
                                foodeduAdapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onFailing(BaseDataEntity<String> t) {
                            super.onFailing(t);
                            NetToastUtils.show(getActivity(), "照片上传失败，请重新选择上传");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            NetToastUtils.show(getActivity(), "照片上传失败，请重新选择上传");
                            progressDialog.dismiss();
                        }
                    });

        }
    }

    /**
     * From Android N on, the URI comes from FileProvider, whose authority must match a provider
     * declared in the manifest; older versions use a plain file URI.
     */
    public Uri getUri(String path) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(this, "com.dalvovio.app.updatefileprovider", new File(path));
        } else {
            contentUri = Uri.fromFile(new File(path));
        }
        return contentUri;
    }

    /**
     * 获取用餐形式
     */
    private void getDictCode(String code) {
        BaseAPIService.getInstance().getDictCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<DictDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<DictDate> t) {
                        // The spinner shows only the child names; codes are looked up again by
                        // name when a selection is made.
                        List<String> items = new ArrayList<>();
                        // The spinner items keep the server's order, and position i in items
                        // matches child i.
                        for (int i = 0; i < t.getData().getChildren().size(); i++) {
                            items.add(t.getData().getChildren().get(i).getName());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FoodAndEducationSIDSActivity.this, R.layout.spinner_item_1, items);
                        me_ycxs_spinner.setAdapter(adapter);
                        me_ycxs_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Maps the chosen name back to its code. If two children share a
                                // name, the last match wins. A Spinner also reports its initial
                                // selection, so once laid out, YCXS takes the first item's code in
                                // place of the default "1".
                                String pg = items.get(position);
                                for (int i = 0; i < t.getData().getChildren().size(); i++) {
                                    if (t.getData().getChildren().get(i).getName().equals(pg)) {
                                        YCXS = t.getData().getChildren().get(i).getCode();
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
                    public void onFailing(BaseDataEntity<DictDate> t) {
                        super.onFailing(t);
                    }
                });
    }

    /**
     * 上报SIDS
     */
    private void setTblVenveAdd() {
        // ProgressDialog.show already displays the dialog. The request sends mAddress and the
        // coordinate strings even when they are still null.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在上报...", true);
        progressDialog.show();
        BaseAPIService.getInstance().setTblVenveAdd(mAddress, imgLists, latitude, longitude, personCount, title, wasteCount, YCXS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {

                    @Override
                    public void onSuccess(BaseDataEntity<String> t) {
                        NetToastUtils.show(getActivity(), "食育节约指数申报成功");
                        progressDialog.dismiss();
                        // The screen closes only on success; on failure or error the form stays
                        // filled in so the user can submit again.
                        finish();
                    }

                    @Override
                    public void onFailing(BaseDataEntity<String> t) {
                        super.onFailing(t);
                        NetToastUtils.show(getActivity(), "食育节约指数申报失败，请重新选择上传");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NetToastUtils.show(getActivity(), "食育节约指数申报失败，请重新选择上传");
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this point, imgLists and the adapter are null. An upload callback that arrives
        // later finds imgLists null and leaves both alone.
        imgLists = null;
        foodeduAdapter = null;

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Callbacks whose error code is not success are ignored, so the last good coordinates
            // and address are kept.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mLatitude = aMapLocation.getLatitude();
                mLongitude = aMapLocation.getLongitude();
                mAddress = aMapLocation.getAddress();
                map_dz_tv.setText(aMapLocation.getAddress());
                LatLng latLng = new LatLng(mLatitude, mLongitude);
                // Two camera moves: first the map is centered on the fix, then zoomed to level 18.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            }
        }
    }
}
