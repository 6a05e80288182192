/*
 * Shows a channel's content tree in a list with pull-to-refresh. The channel code is the id extra
 * from the launching intent, or JZLF when that extra is empty. initToolBar finds the views, reads
 * the intent through getBundle, which starts the first request, and then wires the refresh and
 * scroll listeners. Each successful response replaces the list adapter. A title bar that is hidden
 * at start appears after the list scrolls past a pixel threshold, but only when the id extra is
 * exactly JZLF.
 */
package com.dalvovio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.AntiFoodWasteAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.ScreenUtils;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 制止餐饮浪费
 */
public class AntiFoodWasteFragment extends BaseActivity {
    private RecyclerView myrecyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout back_ll;
    private LinearLayout top_ll;
    private TextView top_tv;

    /**
     * Running sum of vertical scroll deltas in pixels, compared with threshold to show or hide
     * top_ll.
     */
    private int totalScroll = 0;
    private int threshold = 0;

    private Bundle mBundle;
    private String myId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With no extras the first request is never sent, and the list stays empty until a pull
     * refresh, which falls back to JZLF. A missing id key leaves myId null, which
     * TextUtils.isEmpty treats like an empty string.
     */
    private void getBundle(Intent intent) {
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            myId = mBundle.getString("id");
            if (TextUtils.isEmpty(myId)) {
                getChannelIndexContent("JZLF");
            } else {
                getChannelIndexContent(myId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initToolBar() {
        // Set before the scroll listener that compares against it is attached.
        threshold = ScreenUtils.dp2px(this, 200);
        myrecyclerview = findViewById(R.id.myrecyclerview);
        back_ll = findViewById(R.id.back_ll);
        top_ll = findViewById(R.id.top_ll);
        top_ll.setVisibility(View.GONE);
        back_ll.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        top_tv.setText("制止餐饮浪费");
        myrecyclerview.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Called only after the views it depends on are found, because the request's callbacks use
        // myrecyclerview and swipeRefreshLayout.
        getBundle(getIntent());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(myId)) {
                    getChannelIndexContent("JZLF");
                } else {
                    getChannelIndexContent(myId);
                }
            }
        });
        myrecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the code came from the JZLF fallback, myId is empty or null, so this check
                // fails and the bar never changes.
                if ("JZLF".equals(myId)) {
                    totalScroll = totalScroll + dy;
                    Log.w("JHY", totalScroll + "==");
                    // The bar shows once the sum passes threshold and hides only when the sum
                    // returns to exactly 0, so in between it keeps its last state. For example,
                    // with threshold 600, scrolls of 400 and 250 reach 650 and show it, and
                    // scrolling back 300 to 350 leaves it shown.
                    if (totalScroll > threshold && top_ll.getVisibility() != View.VISIBLE) {
                        top_ll.setVisibility(View.VISIBLE);
                    } else if (totalScroll == 0 && top_ll.getVisibility() == View.VISIBLE) {
                        top_ll.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initDate() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_anti_food_waste_page;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.back_ll) {
            finish();
        }
    }

    private void getChannelIndexContent(String channelCode) {
        BaseAPIService.getInstance()
                .getChannelIndextTreeDate(channelCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> channelIndextreeDateBaseDataEntity) {
                        // Each response builds a new adapter, so a refresh replaces the old rows
                        // instead of adding to them. The spinner is stopped on success, error and
                        // failure alike.
                        AntiFoodWasteAdapter mAntiFoodWasteAdapter = new AntiFoodWasteAdapter(AntiFoodWasteFragment.this, channelIndextreeDateBaseDataEntity.getData());
                        myrecyclerview.setAdapter(mAntiFoodWasteAdapter);
                        mAntiFoodWasteAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<ChannelIndextreeDate>> channelIndextreeDateBaseDataEntity) {
                        super.onFailing(channelIndextreeDateBaseDataEntity);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
