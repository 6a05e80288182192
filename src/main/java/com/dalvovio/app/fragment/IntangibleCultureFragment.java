/*
 * Shows a scrollable list of channel index data for the channel code "WHYC", despite extending
 * BaseActivity rather than being a fragment. initToolBar wires the views, the pull-to-refresh
 * gesture and a scroll listener that shows or hides the top bar. onResume and each refresh call
 * getChannelIndexContent, which fetches off the main thread and installs a fresh adapter on
 * success. Scroll state is shared between the listener and the success callback. Every result path
 * stops the refresh spinner.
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
import com.dalvovio.app.adapter.IntangibleCultureAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.ScreenUtils;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class IntangibleCultureFragment extends BaseActivity {
    private RecyclerView myrecyclerview;
    private LinearLayout top_ll, back_ll;
    private TextView top_tv;
    /**
     * totalScroll is the running sum of vertical scroll deltas since the last adapter install.
     * threshold holds 200dp in pixels and stays zero until initToolBar runs.
     */
    private int totalScroll = 0, threshold = 0;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int setContentLayout() {
        return R.layout.fragment_intang_culture_waste_page;
    }

    @Override
    public void initToolBar() {
        threshold = ScreenUtils.dp2px(this, 200);
        top_ll = findViewById(R.id.top_ll);
        // The list starts at its top, so the bar starts hidden to match totalScroll being zero.
        top_ll.setVisibility(View.GONE);
        back_ll = findViewById(R.id.back_ll);
        // The back row goes through widgetClick, which finishes the screen.
        back_ll.setOnClickListener(IntangibleCultureFragment.this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        top_tv.setText("非物质文化");

        myrecyclerview = findViewById(R.id.myrecyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        myrecyclerview.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the same channel code, and getChannelIndexContent stops the
                // spinner whatever the outcome.
                getChannelIndexContent("WHYC");
            }
        });
        myrecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the sum follows the offset from the top. If
                // threshold were 600, scrolling down 650 shows the bar, and scrolling back to 300
                // leaves it shown.
                totalScroll += dy;

                // Show the top bar once scrolled past the threshold, hide it again at the very top
                if (totalScroll > threshold) {
                    if (top_ll.getVisibility() != View.VISIBLE) {
                        top_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Only an exact return to zero hides the bar, so offsets between zero and the
                    // threshold keep whatever state the bar already has and it does not flicker.
                    if (totalScroll == 0) {
                        if (top_ll.getVisibility() == View.VISIBLE) {
                            top_ll.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here runs on first display and again every time the screen returns to the
        // foreground, and each load resets the list to its top.
        getChannelIndexContent("WHYC");
    }

    @Override
    public void widgetClick(View v) {
        // Only the back row is handled, and clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.back_ll:
                this.finish();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private void getChannelIndexContent(String ccode) {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks below may touch views directly.
        BaseAPIService.getInstance().getChannelIndextTreeDate(ccode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> listBaseDataEntity) {
                        // Each success builds a new adapter from the returned list and replaces
                        // the previous one, rather than updating it in place.
                        IntangibleCultureAdapter myAdapter = new IntangibleCultureAdapter(IntangibleCultureFragment.this, listBaseDataEntity.getData());
                        myrecyclerview.setAdapter(myAdapter);
                        myAdapter.notifyDataSetChanged();
                        // A new adapter starts the list at its top again, where the bar is hidden.
                        totalScroll = 0;
                        top_ll.setVisibility(View.GONE);
                        // This also runs after loads started by onResume, where no spinner was
                        // shown.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseObserver's own error handling runs first, and then the spinner is
                        // cleared.
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<ChannelIndextreeDate>> listBaseDataEntity) {
                        // A response the base observer treats as failing is handled the same way:
                        // base handling first, then the spinner is stopped.
                        super.onFailing(listBaseDataEntity);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
