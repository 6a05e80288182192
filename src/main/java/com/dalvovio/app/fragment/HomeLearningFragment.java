/*
 * Shows one learning channel as a vertical list with pull-to-refresh. onCreateView inflates the
 * layout and binds the views in initViews, then requests channel "XJZ"; a pull-to-refresh sends
 * the same request again. The request runs on an IO thread and its result is handled on the main
 * thread. On success a new BaseRVAdapter replaces the list's adapter. Success, error and failure
 * all stop the refresh spinner, and error and failure first pass through BaseObserver's own
 * handling.
 */
package com.dalvovio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.BaseRVAdapter;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeLearningFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private RecyclerView myrecyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout nodata;

    /**
     * 初始化当Fragment被添加到Activity时会调用此方法
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化Fragment,可通过参数savedInstanceState获取之前保存的值
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 初始化Fragment的布局。加载布局和findViewById的操作通常在此函数内完成，但是不建议做耗时的操作，比如读取数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment framework attaches
        // the returned view to its container.
        mView = inflater.inflate(R.layout.fragment_learning_page, container, false);
        initViews(mView);
        // Loaded for each new view, once the list and refresh views are set, so a view built again
        // without a new attach gets its channel too.
        getChannelIndexContent("XJZ");
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化组件
     */
    private void initViews(View v) {
        nodata = v.findViewById(R.id.nodata);
        myrecyclerview = v.findViewById(R.id.myrecyclerview);
        // The list needs a layout manager before it can lay out any item, and LinearLayoutManager
        // stacks the rows vertically.
        myrecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        // The spinner cycles through these colours while a refresh is running.
        swipeRefreshLayout.setColorSchemeResources(R.color.q4, R.color.q3, R.color.q2, R.color.q2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the first load with the same fixed channel id, so it reloads
                // the whole list rather than only new items.
                getChannelIndexContent("XJZ");
            }
        });
    }

    /**
     * Loads the channel content for the given id and shows it in myrecyclerview.
     */
    private void getChannelIndexContent(String id) {
        BaseAPIService.getInstance().getChannelIndextTreeDate(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> mBaseDataEntity) {
                        // A new adapter is built for each response, so each refresh replaces the
                        // whole list instead of updating the old adapter.
                        BaseRVAdapter adapter = new BaseRVAdapter(getContext(), mBaseDataEntity.getData());
                        adapter.setBanner(false);
                        myrecyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The spinner is stopped here on success; on the first load no refresh is
                        // running, and the call is harmless.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first, and then the spinner is stopped so a
                        // failed refresh does not keep spinning.
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<ChannelIndextreeDate>> mBaseDataEntity) {
                        super.onFailing(mBaseDataEntity);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

}
