/*
 * Builds a tabbed browser for the "SYK" channel tree. initDate adds one tab for each top-level
 * entry. Selecting a tab whose trimmed label matches one of two fixed labels loads a fixed info
 * channel straight into the list. Any other tab first loads its sub-channels into a four-column
 * grid, then loads the first sub-channel's info into the vertical list, and later loads whichever
 * grid entry is tapped. getChannelInfoDate records each requested id in IntId, and pull-to-refresh
 * repeats that id. initViews must run before initDate, because the tab listener and response
 * handlers use the views that initViews binds.
 */
package com.dalvovio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.BaseRVAdapter;
import com.dalvovio.app.adapter.TypeSudentryAdapter;
import com.dalvovio.app.model.ShiyukeModel;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeLittleJournaListFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private RelativeLayout nodata;
    private TabLayout tabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView myToprecyclerview;
    private RecyclerView myrecyclerview;
    /**
     * The id of the info channel requested last. It is set at the start of getChannelInfoDate,
     * before any response arrives, and stays null until the first such call.
     */
    private String IntId;
    /**
     * Holds the single info object that the list shows. It is rebuilt on each non-empty response
     * and cleared when a response has neither an article list nor a red-book list.
     */
    private List<ChannelIndextreeDate> MyChannelIndextreeDateList;
    /**
     * The grid entries for the current tab. This list is rebuilt for each non-empty sub-channel
     * response.
     */
    private List<ShiyukeModel> ShiyukeModels;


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
        mView = inflater.inflate(R.layout.fragment_hljl_page, container, false);
        initViews();
        // Tabs are fetched for each new view, once tabLayout is set, so a view built again without
        // a new attach gets its tabs too.
        initDate();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        nodata = mView.findViewById(R.id.nodata);
        tabLayout = mView.findViewById(R.id.tabLayout);
        myToprecyclerview = mView.findViewById(R.id.myToprecyclerview);
        myrecyclerview = mView.findViewById(R.id.myrecyclerview);
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.M717276), ContextCompat.getColor(getContext(), R.color.M5E8F78));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String name = (String) tab.getText();
                String id;
                // The label is trimmed before the comparison, so surrounding spaces still match.
                // These two tabs hide the grid and load their fixed info ids without fetching any
                // sub-channels.
                if (name.trim().equals("直播课")) {
                    id = "syk_zbk";
                    myToprecyclerview.setVisibility(View.GONE);
                    getChannelInfoDate(id);
                } else if (name.trim().equals("专家课堂")) {
                    id = "syk_zjkt";
                    myToprecyclerview.setVisibility(View.GONE);
                    getChannelInfoDate(id);
                } else {
                    // Every other tab uses its tag, which initDate set to the channel id. Grid
                    // visibility is then decided by the sub-channel response.
                    id = String.valueOf(tab.getTag());
                    getChannelIndexContent(id);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        myToprecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The decoration's span count matches the grid's four columns.
        myToprecyclerview.addItemDecoration(new GridSpacingItemDecoration(4, 3, false));
        myrecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.q4, R.color.q3, R.color.q2, R.color.q2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload the channel that was shown last; with none loaded yet (the first tab had
                // no sub-channels) there is nothing to reload, so only the spinner stops
                if (IntId == null) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    getChannelInfoDate(IntId);
                }
            }
        });
    }

    /**
     * Fetches the top-level "SYK" tree and adds one tab per entry in the order received, with the
     * name as the tab text and the id as the tag. A null or empty list adds no tabs.
     */
    private void initDate() {
        BaseAPIService.getInstance().getChannelIndextree("SYK")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> mBaseDataEntity) {
                        if (mBaseDataEntity.getData() != null && mBaseDataEntity.getData().size() > 0) {
                            for (int i = 0; i < mBaseDataEntity.getData().size(); i++) {
                                ChannelIndextreeDate mChannelIndextreeDate = mBaseDataEntity.getData().get(i);
                                TabLayout.Tab mTab = tabLayout.newTab();
                                mTab.setText(mChannelIndextreeDate.getName());
                                mTab.setTag(mChannelIndextreeDate.getId());
                                // Adding the first tab to an empty row selects it, which runs
                                // onTabSelected and loads it.
                                tabLayout.addTab(mTab);
                                if (i == 0 && !mTab.isSelected()) {
                                    // Only a first tab left unselected is loaded here; other tabs
                                    // load when selected.
                                    getChannelIndexContent(mChannelIndextreeDate.getId());
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Loads the sub-channels of id into the top grid and starts loading the info for the first of
     * them.
     */
    private void getChannelIndexContent(String id) {
        BaseAPIService.getInstance().getChannelIndextTreeDate(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> mBaseDataEntity) {
                        // With no sub-channels the grid is hidden and no info request is made, so
                        // the list and IntId keep the previous channel.
                        if (mBaseDataEntity.getData().size() == 0) {
                            myToprecyclerview.setVisibility(View.GONE);
                        } else {
                            ShiyukeModels = new ArrayList<>();
                            myToprecyclerview.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mBaseDataEntity.getData().size(); i++) {
                                ChannelIndextreeDate mChannelIndextreeDate = mBaseDataEntity.getData().get(i);
                                ShiyukeModel mShiyukeModel = new ShiyukeModel();
                                mShiyukeModel.setId(mChannelIndextreeDate.getId());
                                mShiyukeModel.setName(mChannelIndextreeDate.getName());
                                ShiyukeModels.add(mShiyukeModel);
                                // The first sub-channel's info is requested while the loop is
                                // still building the models. For example, with sub-channels A, B
                                // and C, A's info is loaded and the grid shows all three.
                                if (i == 0) {
                                    getChannelInfoDate(mChannelIndextreeDate.getId());
                                }
                            }
                            // Tapping a grid entry passes its id to getChannelInfoDate, which also
                            // updates IntId, so a later refresh reloads the tapped entry.
                            TypeSudentryAdapter mTypeSudentryAdapter = new TypeSudentryAdapter(getContext(), ShiyukeModels, new TypeSudentryAdapter.OnListener() {
                                @Override
                                public void OnListener(String id) {
                                    getChannelInfoDate(id);
                                }
                            });
                            myToprecyclerview.setAdapter(mTypeSudentryAdapter);
                            mTypeSudentryAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    /**
     * Requests one channel's info object and shows it in the list, or shows the no-data view when
     * it holds no content.
     */
    private void getChannelInfoDate(String id) {
        // The id is stored before the request is sent, so a refresh repeats the latest requested
        // id even when that request has not answered or has failed.
        IntId = id;
        BaseAPIService.getInstance().getChannelInfoDate(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ChannelIndextreeDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ChannelIndextreeDate> mBaseDataEntity) {
                        // A response counts as empty only when both lists are null; either list
                        // alone is enough to show the content.
                        if (mBaseDataEntity.getData().getArticleList() == null && mBaseDataEntity.getData().getRedBookList() == null) {
                            // This list is still null if no earlier response had content.
                            if (MyChannelIndextreeDateList != null) {
                                MyChannelIndextreeDateList.clear();
                            }
                            swipeRefreshLayout.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            // The adapter gets a new one-element list holding the whole info
                            // object, rather than the article or red-book lists themselves.
                            MyChannelIndextreeDateList = new ArrayList<>();
                            MyChannelIndextreeDateList.add(mBaseDataEntity.getData());
                            BaseRVAdapter mBaseRVAdapter = new BaseRVAdapter(getContext(), MyChannelIndextreeDateList, false,true);
                            myrecyclerview.setAdapter(mBaseRVAdapter);
                            mBaseRVAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onFailing(BaseDataEntity<ChannelIndextreeDate> mBaseDataEntity) {
                        // The base handling runs first, and then the spinner is stopped so a
                        // failed refresh ends.
                        super.onFailing(mBaseDataEntity);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same order applies to transport errors: the base handling runs, then
                        // the spinner is stopped.
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

}
