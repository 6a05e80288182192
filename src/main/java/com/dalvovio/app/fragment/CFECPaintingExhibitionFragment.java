/*
 * Shows the ZGSYSHZ channel's content tree in a list with pull-to-refresh and a title bar that
 * appears after scrolling. The request is sent on every onResume and on each pull. Each success
 * swaps in a new BaseRVAdapter and resets the scroll sum and the bar. Errors and failures only
 * stop the spinner and leave the previous adapter in place.
 */
package com.dalvovio.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.BaseRVAdapter;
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
 * 中国食育书画展
 */
public class CFECPaintingExhibitionFragment extends BaseActivity {

    private RecyclerView myrecyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout back_ll;
    private LinearLayout top_ll;
    private TextView top_tv;

    /**
     * Sum of vertical scroll deltas in pixels since the current adapter was set; each success
     * resets it to 0.
     */
    private int totalScroll = 0;
    private int threshold = 0;

    @Override
    public void onResume() {
        super.onResume();
        getChannelIndexContent("ZGSYSHZ");
    }

    @Override
    public void initToolBar() {
        // threshold is set before the scroll listener that reads it is attached.
        threshold = ScreenUtils.dp2px(this, 200);
        top_ll = findViewById(R.id.top_ll);
        top_ll.setVisibility(View.GONE);
        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        top_tv.setText("中国食育书画展");
        myrecyclerview = findViewById(R.id.myrecyclerview);
        myrecyclerview.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // A pull uses the same fixed code as onResume, so both paths fetch the same data.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChannelIndexContent("ZGSYSHZ");
            }
        });
        myrecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bar shows once the sum exceeds threshold and hides only when the sum is
                // exactly 0. For example, with threshold 600, scrolls of 500 then 200 give 700 and
                // show it, and scrolling back 700 to reach 0 hides it.
                totalScroll = totalScroll + dy;
                if (totalScroll > threshold && top_ll.getVisibility() != View.VISIBLE) {
                    top_ll.setVisibility(View.VISIBLE);
                } else if (totalScroll == 0 && top_ll.getVisibility() == View.VISIBLE) {
                    top_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_cfec_painting_exhibitionpage;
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
                        BaseRVAdapter mBaseRVAdapter = new BaseRVAdapter(CFECPaintingExhibitionFragment.this, channelIndextreeDateBaseDataEntity.getData());
                        mBaseRVAdapter.setBanner(false);
                        myrecyclerview.setAdapter(mBaseRVAdapter);
                        mBaseRVAdapter.notifyDataSetChanged();
                        // A new adapter starts the list at its top again, where the bar is hidden.
                        totalScroll = 0;
                        top_ll.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error or failure the previous adapter, scroll sum and bar stay as
                        // they were; only the spinner stops.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<ChannelIndextreeDate>> channelIndextreeDateBaseDataEntity) {
                        super.onFailing(channelIndextreeDateBaseDataEntity);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroyActivity() {

    }
}
