/*
 * Displays one expert's profile. The caller passes an "id" extra, and the profile for it is
 * fetched from the server. It is shown as a circular cover image, a name, a source and an area,
 * and the same data object is handed to a TypeOneViewAdapter for the list below. No request is
 * made when the extra is missing or empty, which leaves the header views unfilled. The title is
 * fixed to "expert".
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.adapter.TypeOneViewAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProfessionalActivity extends BaseActivity {

    private RecyclerView myrecyclerview;
    private LinearLayout back_ll;
    private TextView top_tv;
    private ImageView ImageView1;
    private TextView TextView1;
    private TextView TextView2;
    private TextView TextView3;

    private Bundle mBundle;
    private String Id;

    @Override
    public int setContentLayout() {
        return R.layout.activity_professional_view;
    }

    @Override
    public void initToolBar() {
        // This is called before the views are found. It works because the response is posted to
        // the main thread, so it runs after this method has assigned ImageView1 and the text
        // views.
        getBundle(getIntent());
        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        top_tv.setText("专家");
        myrecyclerview = findViewById(R.id.myrecyclerview);
        myrecyclerview.setLayoutManager(new LinearLayoutManager(this));
        ImageView1 = findViewById(R.id.ImageView1);
        TextView1 = findViewById(R.id.TextView1);
        TextView2 = findViewById(R.id.TextView2);
        TextView3 = findViewById(R.id.TextView3);

    }

    private void getBundle(Intent intent) {
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            Id = mBundle.getString("id");
            if (!TextUtils.isEmpty(Id)) {
                initDate(Id);
            }
        }
    }

    /**
     * Fetches the profile on an IO thread and fills the views on the main thread. A null data
     * payload leaves every view unchanged.
     */
    private void initDate(String id) {
        BaseAPIService.getInstance().getPersonInfoDate(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ChannelIndextreeDate>>(this.getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ChannelIndextreeDate> mDate) {
                        if (mDate.getData() != null) {
                            // The image load is skipped when there is no cover URL, leaving
                            // ImageView1 as it was. CircleCrop trims the loaded bitmap to a
                            // circle.
                            if (mDate.getData().getCoverImage() != null) {
                                Glide.with(ProfessionalActivity.this)
                                        .load(mDate.getData().getCoverImage())

                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                        .into(ImageView1);
                            }
                            TextView1.setText(mDate.getData().getName());
                            TextView2.setText(mDate.getData().getSource());
                            TextView3.setText(mDate.getData().getArea());
                            // The adapter receives the single profile object, not a list, so which
                            // rows appear is decided inside TypeOneViewAdapter.
                            TypeOneViewAdapter adapter = new TypeOneViewAdapter(ProfessionalActivity.this, mDate.getData());
                            myrecyclerview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                this.finish();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
