/*
 * Shows one column's content in a pull-to-refresh list. It reads the column id and name from the
 * launching intent, asks the article-list service for one page at a time, and adds each returned
 * entry to a list that BaseRVAdapter draws. Refresh resets paging and clears the list, load more
 * moves to the next page while it is below the server's page count, and a failed load more rolls
 * the page back. The list, the page counters and isLoadMore are shared by the refresh listeners
 * and the network callbacks, which all run on the main thread.
 */
package com.dalvovio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.BaseRVAdapter;
import com.dalvovio.common.BaseActivity;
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

public class ColumnListActivity extends BaseActivity{

    private RecyclerView myrecyclerview;
    /**
     * Backing list shared with parentAdapter; it is changed in place and the adapter is told
     * through notifyDataSetChanged, so it must not be swapped for a new list.
     */
    private List<ChannelIndextreeDate> MyChannelIndextreeDateList = new ArrayList<>();
    private BaseRVAdapter parentAdapter;
    private int Current;
    private String Id,Name;
    private LinearLayout back_ll;
    private TextView top_tv;
    private Bundle mBundle;
    /**
     * Set in onResume and cleared only in onDestroy, so it stays true while this screen is paused
     * or covered by another one.
     */
    public static boolean isCoumnActivity;//判断是否是栏目页
    private TextView progressBar;
    private RefreshLayout swipeRefreshLayout;
    private int limit=20;
    /**
     * One-based page number; limit is always 20, so each request asks for page page with size 20.
     */
    private int page=1;
    /**
     * Tells the shared callbacks whether the running request came from load more, which decides
     * whether a failure rolls page back.
     */
    private boolean isLoadMore=false;
    /**
     * pages comes from the last non-empty response and starts at 0, so a load more before any such
     * response only shows the finished toast.
     */
    private int pages,total;
    private RelativeLayout nodata;


    @Override
    public void initPresenter() {
    }

    @Override
    public void onDestroyActivity() {
    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_column_list;
    }

    @Override
    public void initToolBar() {
        // Starts the first request before the views below are looked up; the result is delivered
        // through the main-thread scheduler after this method has returned, so top_tv, the list
        // and the adapter are already set when it arrives.
        getBundle(getIntent());
        back_ll=findViewById(R.id.back_ll);
        top_tv=findViewById(R.id.top_tv);
        if(!TextUtils.isEmpty(Name)){
            top_tv.setText(Name);
        }
        nodata=findViewById(R.id.nodata);
        back_ll.setOnClickListener(this::widgetClick);
        myrecyclerview=findViewById(R.id.myrecyclerview);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        myrecyclerview.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        parentAdapter = new BaseRVAdapter(this, MyChannelIndextreeDateList,false,true);
        myrecyclerview.setAdapter(parentAdapter);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore=false;
                limit=20;
                page=1;
                // Clearing before the request makes the refreshed entry replace the old ones
                // instead of being added below them.
                MyChannelIndextreeDateList.clear();
                parentAdapter.notifyDataSetChanged();
                initDate(Id);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore=true;
                // With pages equal to 3, pulls move page from 1 to 2 to 3, and the next pull shows
                // the finished toast and stops the footer without a request.
                if(page<pages){
                    // The next page is added under the pages shown so far.
                    limit=20;
                    page=page+1;
                    initDate(Id);
                }else{
                    NetToastUtils.show(ColumnListActivity.this,"数据已加载完毕~");
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // These creators are registered once, when the class loads, for every
            // SmartRefreshLayout in the process; this screen still sets its own header and footer
            // in initToolBar.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Lets the screen follow the device sensor, so it can rotate in either direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    //对上个页面传递过来的数据进行获取
    private void getBundle(Intent intent) {
        // Without extras Id stays null and no request is sent here; a later refresh would then
        // send null as the id.
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            Id = mBundle.getString("id");
            Name = mBundle.getString("name");
            initDate(Id);
        }
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initDate(String id){
        // The request reads the field Id, not the id parameter, and always sends the current page
        // and limit fields.
        BaseAPIService.getInstance().getArticleList(Id,page,limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<BaseDataEntity<ChannelIndextreeDate>>(getActivity(),true) {
                    @Override public void onSuccess(BaseDataEntity<ChannelIndextreeDate> channelIndextreeDateBaseDataEntity) {
                        // The response name is used as the title only when the intent gave none.
                        if(TextUtils.isEmpty(Name)){
                            top_tv.setText(channelIndextreeDateBaseDataEntity.getData().getName());
                        }

                        ChannelIndextreeDate mChannelIndextreeDate = channelIndextreeDateBaseDataEntity.getData();
                        // A response whose five lists are all null counts as empty: a toast is
                        // shown, both indicators stop, pages keeps its old value, and page is not
                        // rolled back, so an empty load more stays on the page it asked for.
                        if(mChannelIndextreeDate.getArticleList()==null && mChannelIndextreeDate.getVideoList()==null &&
                                mChannelIndextreeDate.getBannerList()==null && mChannelIndextreeDate.getRedBookList()==null &&
                                mChannelIndextreeDate.getPersonList()==null){
                           NetToastUtils.show(ColumnListActivity.this,"相关内容待补充");
                           swipeRefreshLayout.finishLoadMore();
                           swipeRefreshLayout.finishRefresh();
                        }else{
                            pages=mChannelIndextreeDate.getPages();
                            total=mChannelIndextreeDate.getTotal();
                            // Any style other than 8 is replaced by 2 before the adapter sees the
                            // entry.
                            if(mChannelIndextreeDate.getIsStyle()!=8){
                                mChannelIndextreeDate.setIsStyle(2);
                            }
                            // Both branches add the same single entry. On load more it goes under
                            // the pages already shown.
                            if(isLoadMore){
                                List<ChannelIndextreeDate> mylist = new ArrayList<>();
                                mylist.add(mChannelIndextreeDate);
                                MyChannelIndextreeDateList.addAll(mylist);
                            }else{
                                MyChannelIndextreeDateList.add(mChannelIndextreeDate);
                            }
                            parentAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.finishLoadMore();
                            swipeRefreshLayout.finishRefresh();
                        }

                    }
                    @Override public void onError(Throwable e) {
                        // Both indicators are stopped on error, since this request may have come
                        // from either a refresh or a load more. A failed load more gives its page
                        // back, so the next one asks for it again.
                        if(isLoadMore){
                            page--;
                        }
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        super.onError(e);
                    }
                    // Same handling as onError, used for a response the observer treats as failed:
                    // a load more gives its page back and both indicators stop before the base
                    // class handles the failure.
                    @Override public void onFailing(BaseDataEntity<ChannelIndextreeDate> channelIndextreeDateBaseDataEntity) {
                        if(isLoadMore){
                            page--;
                        }
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        super.onFailing(channelIndextreeDateBaseDataEntity);
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCoumnActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCoumnActivity = false;
    }


}
