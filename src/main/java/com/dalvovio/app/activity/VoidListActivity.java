/*
 * Course video list: the launching Intent's "id" extra is sent to getFindBookByPid, and the
 * returned videos fill a two-column grid through TypeThreeViodAdapter. initToolBar reads the id
 * and starts the first load; pull-to-refresh repeats the same request with the stored Id. A reply
 * with code "209", whether delivered as success or failure, closes the list and opens
 * MePersonalCenterActivity. The refresh spinner is stopped on success, failure and error alike.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.TypeThreeViodAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.ViodDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

//视频列表
public class VoidListActivity extends BaseActivity {
    private RecyclerView myrecyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout back_ll;
    private TextView top_tv;
    private Bundle mBundle;
    /**
     * Kept so the refresh listener can repeat the request. It stays null when the Intent has no
     * extras or no "id", and then no initial load happens.
     */
    private String Id;

    @Override
    public int setContentLayout() {
        return R.layout.activity_void_list;
    }

    @Override
    public void initToolBar() {
        // getBundle runs before the views below are looked up. This works because the request's
        // callbacks are delivered through the main thread's queue, so they run after initToolBar
        // has assigned swipeRefreshLayout and myrecyclerview.
        getBundle(getIntent());
        back_ll = findViewById(R.id.back_ll);
        top_tv = findViewById(R.id.top_tv);
        top_tv.setText("课程视频");
        back_ll.setOnClickListener(this::widgetClick);
        myrecyclerview = findViewById(R.id.myrecyclerview);
        //获取SwipeRefreshLayout实例
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        //设置刷新时旋转圈颜色的变化
        swipeRefreshLayout.setColorSchemeResources(R.color.q4,R.color.q3,R.color.q2, R.color.q2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                //刷新界面内容,这里不做过的操作，只重新得到当前界面的数据
                initDate(Id);
            }
        });
    }

    /**
     * initData only switches on sensor-driven rotation; the data load has already started from
     * initToolBar.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Loads only when the Intent carries extras and "id" is non-empty; mBundle keeps the extras.
     */
    private void getBundle(Intent intent) {
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            Id = mBundle.getString("id");
            if (!TextUtils.isEmpty(Id))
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
    public void onDestroyActivity() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initDate(String Id) {
        BaseAPIService.getInstance().getFindBookByPid(Id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<ViodDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<ViodDate>> response) {
                       swipeRefreshLayout.setRefreshing(false);
                       // Code "209" is checked before the data, and such a reply closes the list
                       // and opens MePersonalCenterActivity instead of showing anything. getCode()
                       // must be non-null here, because equals is called on it.
                       if(response.getCode().equals("209")){
                            finish();
                            Intent intent = new Intent(VoidListActivity.this, MePersonalCenterActivity.class);
                            startActivity(intent);
                        }else {
                           // A null or empty list leaves the grid as it was, so a refresh that
                           // returns nothing keeps the earlier videos on screen.
                           if (response.getData() != null && response.getData().size() > 0) {
                               TypeThreeViodAdapter viodListAdapter=new TypeThreeViodAdapter(VoidListActivity.this,response.getData());
                               // The spacing decoration is added on the first load only, so
                               // refreshes don't stack the 40-pixel gaps; the two-column count must
                               // match the GridLayoutManager span.
                               if (myrecyclerview.getItemDecorationCount() == 0) {
                                   myrecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 40, false));
                               }
                               // Each successful load sets a new layout manager and a new adapter,
                               // replacing the previous list outright rather than updating it.
                               myrecyclerview.setLayoutManager(new GridLayoutManager(VoidListActivity.this, 2));
                               myrecyclerview.setAdapter(viodListAdapter);
                           }
                       }
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<ViodDate>> response) {
                        super.onFailing(response);
                        swipeRefreshLayout.setRefreshing(false);
                        // Failure replies get the same "209" redirect after BaseObserver's own
                        // handling; any other code only stops the spinner.
                        if(response.getCode().equals("209")){
                            finish();
                            Intent intent = new Intent(VoidListActivity.this, MePersonalCenterActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors only stop the spinner, and the grid keeps whatever it already
                        // shows.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 重写屏幕方向变化(横竖屏切换)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断横屏
     */
    public boolean isLandscape(Context context) {
        // Reads the current configuration, so the answer follows the latest rotation. A
        // configuration that is neither landscape nor portrait makes both this and isPortrait
        // false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断竖屏
     */
    public boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
