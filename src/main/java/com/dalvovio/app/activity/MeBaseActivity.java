/*
 * Shows one of several lists, chosen by the "id" extra, with the "name" extra as the title. "1"
 * loads getFavoritesList, "2" loads getCommentsList, "3" sets up a two-column grid with no
 * request, and "5" runs setSearch with the "keyword" extra. getBundle reads the extras once and
 * starts the first load, and pull-to-refresh runs the same loader again for the saved Id. Each
 * loader makes its BaseAPIService request on the io scheduler. Its success callback, on the main
 * thread, builds a fresh layout manager and adapter, so a refresh replaces the list rather than
 * adding to it. On success, error and failure alike, the loaders stop the refresh spinner.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.CertificateViewAdapter;
import com.dalvovio.app.adapter.MyCollectionAdapter;
import com.dalvovio.app.adapter.SearchTypeOneViewAdapter;
import com.dalvovio.app.adapter.WeTypeOneViewAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.MebaseDate;
import com.dalvovio.common.beans.SearchDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MeBaseActivity extends BaseActivity {
   private LinearLayout back_ll;
   private RecyclerView myrecyclerview;
   private TextView top_tv;
   private Bundle mBundle;
    private SwipeRefreshLayout swipeRefreshLayout;
   /**
    * Id picks the list for both the first load and every refresh; Keyword is read only when Id is
    * "5".
    */
   private String Name,Id,Keyword;
    private SearchDate mySearchDate;
   @Override
    public void initToolBar() {

        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this::widgetClick);

        top_tv = findViewById(R.id.top_tv);

        myrecyclerview = findViewById(R.id.myrecyclerview);

        // getBundle runs before swipeRefreshLayout is looked up. Its loaders touch the spinner
        // only in callbacks posted to the main thread, which run after initToolBar has returned.
        getBundle(getIntent());

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.q4, R.color.q3,
                R.color.q2, R.color.q2);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Refresh repeats the first load for the same Id. For "3" there is nothing to
                // reload, so it only stops the spinner.
                if (Id.equals("1")){

                    getFavoritesList();
                }else  if (Id.equals("2")){

                    getCommentsList();
                }else  if (Id.equals("3")){

                    swipeRefreshLayout.setRefreshing(false);

                }else if (Id.equals("5")){
                    // Asks again for what the first load shows, 10 items of page 1, whether or not
                    // a search result has come yet (its getPages() is the page count, not a page).
                    getSearchList(Keyword,10,1);
                }
            }

        });

    }

    private void getBundle(Intent data) {

        // With no extras, nothing is loaded, the title is not set, and Id stays null.
        if(null != data.getExtras()) {
            mBundle = data.getExtras();
            Name = mBundle.getString("name");
            Id = mBundle.getString("id");

            top_tv.setText(Name);

            if (Id.equals("1")){

                getFavoritesList();
            }else  if (Id.equals("2")){

                getCommentsList();
            }else  if (Id.equals("3")){

                // The grid decoration is given the same column count, 2. It is added only here,
                // and getBundle runs once from initToolBar.
                myrecyclerview.setLayoutManager(new GridLayoutManager(this,2));
                myrecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 40, false));
                // No request is made for "3"; the adapter is built with null for both arguments.
                CertificateViewAdapter  mCertificateViewAdapter = new CertificateViewAdapter(null,null);
                myrecyclerview.setAdapter(mCertificateViewAdapter);
            }else  if (Id.equals("5")){
                Keyword = mBundle.getString("keyword");
                // First load asks for 10 items of page 1 (size first, then page, as setSearch takes them).
                getSearchList(Keyword,10,1);
            }
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {


    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_me_base;
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;

        }
    }
    private void initDate(String value) {


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void getCommentsList(){
        BaseAPIService.getInstance().getCommentsList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<MebaseDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<MebaseDate>> mymeBaseDate) {

                        // A new layout manager and adapter are set on each success, replacing
                        // whatever an earlier load showed.
                        myrecyclerview.setLayoutManager(new    LinearLayoutManager(MeBaseActivity.this));

                        // getCommentsList results go to MyCollectionAdapter, while
                        // getFavoritesList results go to WeTypeOneViewAdapter.
                        MyCollectionAdapter  mMyCollectionAdapter = new MyCollectionAdapter(MeBaseActivity.this,mymeBaseDate.getData());
                        myrecyclerview.setAdapter(mMyCollectionAdapter);
                        mMyCollectionAdapter.notifyDataSetChanged();

                        // Stopped in all three callbacks, so an ended request, refresh or first
                        // load, never leaves the spinner running.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<MebaseDate>> mymeBaseDate) {
                        super.onFailing(mymeBaseDate);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void getFavoritesList(){
        BaseAPIService.getInstance().getFavoritesList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<MebaseDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<MebaseDate>> mymeBaseDate) {

                        myrecyclerview.setLayoutManager(new    LinearLayoutManager(MeBaseActivity.this));

                        WeTypeOneViewAdapter mWeTypeOneViewAdapter = new   WeTypeOneViewAdapter(MeBaseActivity.this,mymeBaseDate.getData());
                        myrecyclerview.setAdapter( mWeTypeOneViewAdapter);
                        mWeTypeOneViewAdapter.notifyDataSetChanged();

                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<MebaseDate>> mymeBaseDate) {
                        super.onFailing(mymeBaseDate);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * limit and pages are passed to setSearch in that order; for example, (Keyword, 10, 1) asks
     * for the first page of ten.
     */
    private void getSearchList(String keyword,int limit,int pages){
        BaseAPIService.getInstance().setSearch(keyword,limit,pages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<SearchDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<SearchDate> response) {

                        // Kept as the last search result shown.
                        MeBaseActivity.this.mySearchDate = response.getData();

                        myrecyclerview.setLayoutManager(new    LinearLayoutManager(MeBaseActivity.this));

                            // The adapter gets getRecords() of the result just stored in
                            // mySearchDate.
                            SearchTypeOneViewAdapter mSearchTypeOneViewAdapter = new SearchTypeOneViewAdapter(MeBaseActivity.this, MeBaseActivity.this.mySearchDate.getRecords());
                            myrecyclerview.setAdapter(mSearchTypeOneViewAdapter);
                            mSearchTypeOneViewAdapter.notifyDataSetChanged();

                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Errors and server failures end the spinner just as success does, leaving
                        // the earlier list in place.
                        swipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onFailing(BaseDataEntity<SearchDate> response) {
                        super.onFailing(response);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    @Override
    public void onDestroyActivity() {

    }

}
