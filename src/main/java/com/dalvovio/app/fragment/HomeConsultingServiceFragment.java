/*
 * Shows a paged NEWS_NEW article list with SmartRefreshLayout pull-to-refresh and load-more. The
 * first page is requested in onAttach. Each non-empty page is appended as one entry to
 * MyChannelIndextreeDateList, which BaseRVAdapter displays. page, pages and isLoadMore carry the
 * paging state between the refresh and load-more listeners and the request callbacks. initViews
 * runs on every onResume, rebuilding the adapter over the same list and registering the listeners
 * again, and a static block sets default header and footer creators for SmartRefreshLayout.
 */
package com.dalvovio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.BaseRVAdapter;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-新定义框服务
 */
public class HomeConsultingServiceFragment extends Fragment implements View.OnClickListener {
    static {
        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // The static block runs once, when the class is first initialized, so these creators
            // are set before any instance of this fragment exists.
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    private View mView;
    private RecyclerView myrecyclerview;
    private RefreshLayout swipeRefreshLayout;
    private RelativeLayout nodata;

    private BaseRVAdapter parentAdapter;
    private List<ChannelIndextreeDate> MyChannelIndextreeDateList = new ArrayList<>();

    /**
     * pages comes from the latest non-empty response and bounds load-more; it stays 0 until such a
     * response arrives.
     */
    private int Current, total, pages;
    private int limit = 20;
    /**
     * Page number sent with each request. Refresh resets it to 1, load-more advances it, and a
     * failed load-more takes it back.
     */
    private int page = 1;
    /**
     * True when the latest request came from load-more, so a failure knows whether page was
     * advanced; the request from onAttach runs with it false.
     */
    private boolean isLoadMore = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The first page is requested on attach, before any view exists; the callbacks reach the
        // views through fields that initViews sets on resume, and until then only fill the list.
        initDate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hcs_page, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    /**
     * Runs on every resume, so each return builds a new adapter over the list loaded so far and
     * replaces both listeners.
     */
    private void initViews() {
        nodata = mView.findViewById(R.id.nodata);
        myrecyclerview = mView.findViewById(R.id.myrecyclerview);
        myrecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        parentAdapter = new BaseRVAdapter(getContext(), MyChannelIndextreeDateList, false, true);
        myrecyclerview.setAdapter(parentAdapter);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = false;
                limit = 20;
                page = 1;
                // The list is emptied before the request is sent, so the response's page becomes
                // its only entry.
                MyChannelIndextreeDateList.clear();
                initDate();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = true;
                // Load-more asks for the next page only while page < pages. For example, with
                // pages 3, page 2 fetches page 3, and on page 3 the toast shows instead. Before
                // any non-empty response pages is 0, so load-more ends at once.
                if (page < pages) {
                    limit = 20;
                    page++;
                    initDate();
                } else {
                    NetToastUtils.show(getContext(), "数据已加载完毕~");
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void initDate() {
        // Requests NEWS_NEW with the current page and limit. The result is observed on the main
        // thread, where the callbacks touch the list and the views.
        BaseAPIService.getInstance().getArticleList("NEWS_NEW" , page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ChannelIndextreeDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ChannelIndextreeDate> baseDataEntity) {
                        ChannelIndextreeDate date = baseDataEntity.getData();
                        // A response with all five lists null counts as empty.
                        if (date.getArticleList() == null && date.getVideoList() == null
                                && date.getBannerList() == null && date.getRedBookList() == null
                                && date.getPersonList() == null) {
                            // An empty response leaves pages, total and the list unchanged, so the
                            // load-more bound stays as it was.
                            NetToastUtils.show(getContext(), "相关内容待补充");
                        } else {
                            pages = date.getPages();
                            total = date.getTotal();
                            // One item holds the whole page, so each page becomes one more entry
                            // in the adapter's list.
                            MyChannelIndextreeDateList.add(date);
                        }
                        // Null until the first resume, whose new adapter then shows the list.
                        if (parentAdapter != null) {
                            parentAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.finishLoadMore();
                            swipeRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both indicators are finished whichever gesture started the request,
                        // because the observer can't tell which one is active. A failed load-more
                        // gives its page back, so the next one asks for it again.
                        if (isLoadMore) {
                            page--;
                        }
                        // swipeRefreshLayout is still null when the request from onAttach fails
                        // before the first resume.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.finishLoadMore();
                            swipeRefreshLayout.finishRefresh();
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<ChannelIndextreeDate> baseDataEntity) {
                        // Handles responses the observer reports as failed in the same way as
                        // onError: a load-more page is rolled back and both indicators stop.
                        if (isLoadMore) {
                            page--;
                        }
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.finishLoadMore();
                            swipeRefreshLayout.finishRefresh();
                        }
                        super.onFailing(baseDataEntity);
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
    }
}
