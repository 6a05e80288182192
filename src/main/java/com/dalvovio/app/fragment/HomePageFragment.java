/*
 * Builds the home screen: a row of channel tabs fetched from the server, a list that shows the
 * chosen channel, pull-to-refresh, and a search box. onCreateView binds views and listeners and
 * then requests the tab list; each tab carries its channel id as its tag. Selecting a tab decides
 * how the list is filled: the tab named "法律法规" opens a separate screen, id "1" loads an index tree
 * shown with a banner, and any other id loads a single channel's details. IntId remembers the
 * current channel so a pull-to-refresh repeats the same request. tabLayout is static so that
 * setTab can select the first tab from outside the fragment.
 */
package com.dalvovio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.LawsAndRegulationsActivity;
import com.dalvovio.app.activity.MeBaseActivity;
import com.dalvovio.app.adapter.BaseRVAdapter;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it holds the TabLayout of the most recently created view; setTab reads it without
     * a fragment instance.
     */
    private static TabLayout tabLayout;
    private RecyclerView myrecyclerview;
    private View mView;
    /**
     * IntId is the channel the list currently shows or is loading; IntName is the text of the last
     * selected tab.
     */
    private String IntId, IntName;
    private EditText search;

    // 内容
    private List<ChannelIndextreeDate> MyChannelIndextreeDateList;
    /**
     * Empty-state view, shown in place of the swipe layout when a channel has no content.
     */
    private RelativeLayout nodata;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_page, container, false);
        initViews(mView);
        // The tabs are loaded for each new view, once tabLayout is set, so a view built again
        // without a new attach gets its tabs too.
        initDate();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {

        // Each new view overwrites the static field, so setTab always acts on the latest view's
        // tabs.
        tabLayout = mView.findViewById(R.id.tabLayout);

        //绑定搜索View、无数据View
        nodata = mView.findViewById(R.id.nodata);
        search = mView.findViewById(R.id.search_et);


        myrecyclerview = mView.findViewById(R.id.myrecyclerview);
        // * 设置Tab默认的选中和不选中文本的颜色
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.M717276), ContextCompat.getColor(getContext(), R.color.M5E8F78));
        // * 添加Tab切换监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // String.valueOf turns a null tag into the text "null" instead of throwing.
                IntId = String.valueOf(tab.getTag());
                IntName = String.valueOf(tab.getText());

                // The name is checked before the id, so the laws tab opens its own activity even
                // if its id were "1".
                if (IntName.equals("法律法规")) {
                    Intent intent = new Intent(getActivity(), LawsAndRegulationsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", IntId);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else if (IntId.equals("1")) {
                    getChannelIndexContent(IntId);
                } else {
                    getChannelInfoDate(IntId);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        myrecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        //下拉刷新
        swipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
        //设置颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.q4, R.color.q3, R.color.q2, R.color.q2);
        //下拉刷新监听事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // IntId stays null until the first tab arrives, so a pull before then (or after
                // the tab list failed) has no channel to reload and only stops the spinner.
                if (IntId == null) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if (IntId.equals("1")) {
                    getChannelIndexContent(IntId);
                } else {
                    getChannelInfoDate(IntId);
                }
            }
        });


        //搜索监听器
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other editor actions pass through
                // with no effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//当是搜索事件时执行
                    if (TextUtils.isEmpty(search.getText().toString())) {
                        NetToastUtils.show(getContext(), "请输入搜索关键词");
                    } else {
                        // The search screen reuses MeBaseActivity with id "5" and passes the typed
                        // text as "keyword".
                        Intent intent = new Intent(getActivity(), MeBaseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "5");
                        bundle.putString("name", "搜索");
                        bundle.putString("keyword", search.getText().toString());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
                // Returning true reports every editor action as consumed.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 首页内容
     */
    private void initDate() {
        // Requests the tab list for the "INDEX" key. It runs once per created view, and tabs are
        // appended in the order the server returns them.
        BaseAPIService.getInstance()
                .getChannelIndextree("INDEX")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> data) {
                        // A null or empty list adds no tabs, so IntId stays null and refresh only
                        // stops the spinner.
                        if ((data.getData()) != null && data.getData().size() > 0) {
                            for (int i = 0; i < data.getData().size(); i++) {
                                ChannelIndextreeDate channelIndextreeDate = data.getData().get(i);
                                // Each entry becomes one tab, with its name as the text and its id
                                // as the tag that onTabSelected reads back.
                                TabLayout.Tab tab = tabLayout.newTab();
                                tab.setText(channelIndextreeDate.getName());
                                tab.setTag(channelIndextreeDate.getId());
                                tabLayout.addTab(tab);
                                // Adding the first tab to an empty row selects it, and the
                                // listener loads it; only a first tab left unselected is loaded here.
                                if (i == 0 && !tab.isSelected()) {
                                    IntId = channelIndextreeDate.getId();
                                    getChannelIndexContent(channelIndextreeDate.getId());
                                }
                            }
                        }
                    }
                });


    }

    /**
     * 获取首页设置频道信息
     */
    private void getChannelIndexContent(String IntId) {
        // The parameter shadows the field, and this method never writes this.IntId; its callers
        // set the field before calling.
        BaseAPIService.getInstance()
                .getChannelIndextTreeDate(IntId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ChannelIndextreeDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ChannelIndextreeDate>> data) {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        // The returned list goes straight to a new adapter, which replaces any
                        // previous one.
                        BaseRVAdapter adapter = new BaseRVAdapter(getContext(), data.getData());
                        myrecyclerview.setAdapter(adapter);
                        // The banner flag is set on the new adapter before it is told to refresh.
                        adapter.setBanner(true);
                        adapter.notifyDataSetChanged();
                        //下拉刷新停止
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<ChannelIndextreeDate>> data) {
                        super.onFailing(data);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 获取频道详情信息
     */

    private void getChannelInfoDate(String IntId) {
        // Storing the id lets a pull-to-refresh reload this same channel.
        this.IntId = IntId;
        BaseAPIService.getInstance()
                .getChannelInfoDate(IntId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ChannelIndextreeDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ChannelIndextreeDate> data) {
                        // Any of the five lists being non-null counts as content; an empty but
                        // non-null list still shows the list rather than the empty state.
                        if (data.getData().getArticleList() != null || data.getData().getVideoList() != null || data.getData().getBannerList() != null || data.getData().getRedBookList() != null || data.getData().getPersonList() != null) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.GONE);
                            // The single channel object is wrapped in a one-item list because the
                            // adapter takes a list.
                            MyChannelIndextreeDateList = new ArrayList<>();
                            MyChannelIndextreeDateList.add(data.getData());
                            BaseRVAdapter adapter = new BaseRVAdapter(getContext(), MyChannelIndextreeDateList, false, true);
                            myrecyclerview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            //下拉刷新停止
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // With no content, the held list is emptied and the empty-state view
                            // replaces the swipe layout.
                            if (MyChannelIndextreeDateList != null) {
                                MyChannelIndextreeDateList.clear();
                            }
                            swipeRefreshLayout.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailing(BaseDataEntity<ChannelIndextreeDate> data) {
                        super.onFailing(data);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Selecting tab 0 while another tab is selected fires onTabSelected and loads the first
     * channel. If tab 0 is already selected, TabLayout reports a reselect, which does nothing
     * here. It returns early when no view has been created yet.
     */
    public static void setTab() {
        if (tabLayout == null) {
            return;
        }
        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

}
