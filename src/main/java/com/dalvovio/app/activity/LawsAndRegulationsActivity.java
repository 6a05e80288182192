/*
 * Shows a channel and its sub-channels: the "id" extra loads a channel tree, whose children become
 * a four-column row of tabs, and the chosen child's content fills the list below. The first child
 * is loaded as soon as the tree arrives, and a tab tap loads another through the adapter callback.
 * getChannelInfoDate records each requested channel in IntId, which the pull-to-refresh listener
 * reuses, so a refresh repeats the latest request. A child with neither an article list nor a red
 * book list replaces the list with the nodata view.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.BaseRVAdapter;
import com.dalvovio.app.adapter.TypeSudentryAdapter;
import com.dalvovio.app.model.ShiyukeModel;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//法律法规
public class LawsAndRegulationsActivity extends BaseActivity {

    private RecyclerView myToprecyclerview ,  myrecyclerview;

    private RelativeLayout nodata;
    private Bundle mBundle;
    /**
     * Id is the channel from the intent; IntId is the child last requested, set before its
     * response arrives.
     */
    private String Id ,IntId;
    private List<ShiyukeModel> ShiyukeModels;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds one entry, the latest child's data, and is rebuilt on each load.
     */
    private List<ChannelIndextreeDate> MyChannelIndextreeDateList;


    @Override
    public int setContentLayout() {
        return R.layout.lar_page;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initToolBar() {
        initViews();

    }

    @Override
    public void initPresenter() {

    }
    private void initViews() {
        nodata = findViewById(R.id.nodata);
        myToprecyclerview = findViewById(R.id.myToprecyclerview);
        myrecyclerview = findViewById(R.id.myrecyclerview);
        // This column count must match spanCount below; the two are set separately.
        myToprecyclerview.setLayoutManager(new GridLayoutManager(this, 4));

        int spanCount = 4; // 设置列数
        int spacing = 3; // 设置列间距
        boolean includeEdge = false; // 设置边缘间距

        myToprecyclerview.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        myrecyclerview.setLayoutManager(new LinearLayoutManager(this));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.q4, R.color.q3, R.color.q2, R.color.q2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the child last requested, not the parent channel from the intent.
                getChannelInfoDate(IntId);
            }
        });
        getBundle(getIntent());
    }

    private void getBundle(Intent intent) {
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            Id = mBundle.getString("id");
            // A missing or empty "id" loads nothing and leaves both lists empty.
            if (!TextUtils.isEmpty(Id)){
                initDate(Id);
            }
        }

    }

    private void initDate(String Id) {
        getChannelIndexContent(Id);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void widgetClick(View v) {

    }



    @Override
    public void onDestroyActivity() {

    }

    //API 获取栏目树形数据
    private void getChannelIndexContent(String id) {
        BaseAPIService.getInstance().getChannelIndextTreeDate(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> data) {
                        // An empty tree hides the tab row and loads no content, so the lower area
                        // keeps what it showed before.
                        if (data.getData().size() == 0) {
                            myToprecyclerview.setVisibility(View.GONE);
                        } else {
                            ShiyukeModels = new ArrayList<>();
                            myToprecyclerview.setVisibility(View.VISIBLE);
                            for (int i = 0; i < data.getData().size(); i++) {
                                ChannelIndextreeDate dataBean = data.getData().get(i);
                                ShiyukeModel shiyukeModel = new ShiyukeModel();
                                shiyukeModel.setId(dataBean.getId());
                                shiyukeModel.setName(dataBean.getName());
                                ShiyukeModels.add(shiyukeModel);
                                // Only the first child is requested here; a tree [A, B, C] loads
                                // A, and B or C load when their tab is tapped.
                                if (i==0){
                                    getChannelInfoDate(dataBean.getId());
                                }
                            }

                            // A new adapter is made for each tree; its callback passes the tapped
                            // tab's id.
                            TypeSudentryAdapter typeSudentryAdapter = new TypeSudentryAdapter(LawsAndRegulationsActivity.this, ShiyukeModels, new TypeSudentryAdapter.OnListener() {
                                @Override
                                public void OnListener(String Id) {
                                    getChannelInfoDate(Id);
                                }
                            });
                            myToprecyclerview.setAdapter(typeSudentryAdapter);
                            typeSudentryAdapter.notifyDataSetChanged();

                        }
                    }

                });
    }

    //API 获取栏目信息
    private void getChannelInfoDate(String Id) {
        // Set before subscribing, so a refresh during a slow request repeats this id.
        IntId = Id;
        BaseAPIService.getInstance().getChannelInfoDate(Id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ChannelIndextreeDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ChannelIndextreeDate> data) {
                       // Only both lists being null counts as empty; a non-null empty list still
                       // goes to the data branch.
                       if ( data.getData().getArticleList() == null && data.getData().getRedBookList() == null){
                           if (MyChannelIndextreeDateList != null) {
                               MyChannelIndextreeDateList.clear();
                           }
                           // With the refresh layout hidden, swiping cannot reach a refresh;
                           // tapping another tab is the way back to content.
                           swipeRefreshLayout.setVisibility(View.GONE);
                           nodata.setVisibility(View.VISIBLE);
                       }else{
                           swipeRefreshLayout.setVisibility(View.VISIBLE);
                           nodata.setVisibility(View.GONE);
                           // The adapter gets a one-element list holding the whole channel object,
                           // not its articles split out.
                           MyChannelIndextreeDateList = new ArrayList<>();
                           MyChannelIndextreeDateList.add(data.getData());
                           BaseRVAdapter typeAdapter = new BaseRVAdapter(LawsAndRegulationsActivity.this, MyChannelIndextreeDateList,false, Boolean.TRUE);
                           myrecyclerview.setAdapter(typeAdapter);
                           typeAdapter.notifyDataSetChanged();
                           swipeRefreshLayout.setRefreshing(false);
                       }

                    }

                    @Override
                    public void onFailing(BaseDataEntity<ChannelIndextreeDate> response) {
                        super.onFailing(response);
                        // Stops the spinner on both failure callbacks too, after BaseObserver's
                        // own handling runs.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
