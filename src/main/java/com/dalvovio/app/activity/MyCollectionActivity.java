/*
 * Shows the user's favorites in a swipeable list and lets each row be deleted on the server
 * through a right-side swipe button. The caller passes a title and an id in the intent extras, and
 * only an id of "1" loads the list, both on open and on pull-to-refresh. Each successful load
 * stores the list in mDate and rebuilds the adapter, swipe menu creator and menu click listener on
 * the RecyclerView. The menu listener then reads mDate by row position to find which id to delete.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.MyCollectionAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.ScreenUtils;
import com.dalvovio.common.beans.MebaseDate;
import com.dalvovio.common.beans.SearchDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.BaseResponseEntity;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyCollectionActivity extends BaseActivity {
    private LinearLayout back_ll;
    private TextView top_tv;
    private SwipeRecyclerView myrecyclerview;
    private Bundle mBundle;
    private String Name, Id, Keyword;
    /**
     * Favorites from the latest successful load, indexed by list position. The swipe menu listener
     * reads ids from it, and it stays null until the first load succeeds.
     */
    private List<MebaseDate> mDate;
    private SwipeRefreshLayout swipeRefreshLayout;
    MyCollectionAdapter parentAdapter;
    private SearchDate mySearchDate;

    @Override
    public int setContentLayout() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void initToolBar() {
        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        myrecyclerview = findViewById(R.id.myrecyclerview);
        // This runs after top_tv is found because getBundle sets the title straight away. The list
        // result is posted back to the main thread later, and by then swipeRefreshLayout below has
        // been assigned.
        getBundle(getIntent());
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.q4, R.color.q3, R.color.q2, R.color.q2);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Id.equals("1")) {
                    getFavoritesList();
                    // Hides the spinner as soon as the request starts. The load callbacks hide it
                    // again when a result or an error arrives.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Reads "name" as the title and "id" as the list selector. When the intent has no extras at
     * all, nothing is set and no load happens.
     */
    private void getBundle(Intent intent) {
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            Name = mBundle.getString("name");
            Id = mBundle.getString("id");
            top_tv.setText(Name);
            if (Id.equals("1")) {
                getFavoritesList();
            }
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                this.finish();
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

    /**
     * Gives every row one right-side button, 70dp by 70dp, red with white text meaning "cancel
     * favorite". As the only item it has menu position 0, which the click listener checks for.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            SwipeMenuItem addItem = new SwipeMenuItem(getApplicationContext());
            addItem.setHeight(ScreenUtils.dp2px(getApplicationContext(), 70.0F));
            addItem.setWidth(ScreenUtils.dp2px(getApplicationContext(), 70.0F));
            addItem.setBackgroundColor(Color.RED);
            addItem.setText("取消收藏");
            addItem.setTextColor(Color.parseColor("#FFFFFFFF"));
            rightMenu.addMenuItem(addItem);

        }
    };
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。

            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the first item of the right menu acts. For example, swiping row 2 and tapping
            // its button deletes the id held by mDate.get(2).
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                removeFavorites(mDate.get(position).getId());
                // The server delete has been sent, and the row is dropped from the adapter at once
                // without waiting for the server's answer.
                parentAdapter.removeItem(position);
                parentAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Asks the server, off the main thread, to delete one favorite by id, and shows a "removed
     * from favorites" toast on success. The list is not reloaded afterwards.
     */
    private void removeFavorites(String id) {
        BaseAPIService.getInstance().removeFavorites(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponseEntity>(this, true) {
                    @Override
                    public void onSuccess(BaseResponseEntity response) {
                        Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 收藏列表
     */
    private void getFavoritesList() {
        // Fetches the whole list on an IO thread and handles the result on the main thread.
        // Success, error and failure each end the refresh spinner.
        BaseAPIService.getInstance().getFavoritesList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<MebaseDate>>>(MyCollectionActivity.this.getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<MebaseDate>> response) {
                        MyCollectionActivity.this.mDate = response.getData();
                        myrecyclerview.setLayoutManager(new LinearLayoutManager(MyCollectionActivity.this));
                        myrecyclerview.setSwipeMenuCreator(mSwipeMenuCreator);
                        myrecyclerview.setOnItemMenuClickListener(mItemMenuClickListener);
                        // A new adapter is built from the fresh data on every load instead of
                        // updating the old one, so a refresh replaces the list wholesale.
                        parentAdapter = new MyCollectionAdapter(MyCollectionActivity.this, response.getData());
                        myrecyclerview.setAdapter(parentAdapter);
                        parentAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<List<MebaseDate>> response) {
                        super.onFailing(response);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

}
