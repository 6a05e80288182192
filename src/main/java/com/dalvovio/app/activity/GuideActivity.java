/*
 * Shows a guide pager built from the "myList" list extra and leaves for HomeActivity either
 * through the skip view or after a timed delay. With one page the skip label counts down from 3
 * and a background thread waits 3000 ms before opening home; with more pages the same pair starts
 * once the last page is selected. The timed jump goes ahead only while
 * HomeActivity.isShowHomeActivity is true, and HomeActivity clears it on resume, so a home screen
 * already opened by skip is not opened again. Without a list extra the pager gets no adapter and
 * only skip leaves.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.SplashAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.beans.AnimationDate;

import java.util.ArrayList;
import java.util.List;

/*  引导页 */
public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<AnimationDate> AnimationDateList;
    private SplashAdapter splashAdapter;

    @Override
    public int setContentLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initPresenter() {

    }

    private TextView fsyzm_tv;
    private Handler handler = new Handler();
    private Runnable runnable;

    @Override
    public void initToolBar() {
        viewPager = findViewById(R.id.vpViewPager);
        fsyzm_tv = findViewById(R.id.fsyzm_tv);
        // Opens home at once and closes the guide; a timer thread already started keeps running
        // and relies on the flag check.
        fsyzm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HomeActivity.class);
                finish();
            }
        });
        Object listExtra = getIntent().getSerializableExtra("myList");
        // Only the container type is checked; its elements are cast to AnimationDate unchecked.
        if (listExtra instanceof ArrayList) {
            AnimationDateList = (List<AnimationDate>) getIntent().getSerializableExtra("myList");

            splashAdapter = new SplashAdapter(GuideActivity.this, AnimationDateList);
            viewPager.setAdapter(splashAdapter);

            // With exactly one page there is nothing to swipe, so the countdown starts at once; an
            // empty list takes the else branch.
            if (((List<?>) listExtra).size() == 1) {
                startCountdown();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(3000);
                            // Read from this worker thread; HomeActivity sets it false in onResume
                            // and true in onDestroy.
                            if(HomeActivity.isShowHomeActivity){
                                startActivity(HomeActivity.class);
                                finish();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Thread.run with no target Runnable has nothing to run here.
                        super.run();
                    }

                }.start();
            } else {
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // The last page is the adapter's final index; a count of 4 gives position
                        // 3.
                        if (position == splashAdapter.getCount() - 1) {
                            // One countdown: coming back to the last page starts no other.
                            viewPager.removeOnPageChangeListener(this);
                            startCountdown();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        sleep(3000);
                                        if(HomeActivity.isShowHomeActivity){
                                            startActivity(HomeActivity.class);
                                            finish();
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    super.run();
                                }
                            }.start();
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                });

            }
        }


    }

    @Override
    public void widgetClick(View v) {
        // back_ll is not looked up in initToolBar; this branch finishes only when a view with that
        // id reaches widgetClick.
        if (v.getId() == R.id.back_ll) {
            finish();
        }
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Ticks at 1 s, 2 s and 3 s show 3, 2 and 1, so the 3000 ms sleep ends around the last tick;
     * nothing is reposted after it and the label is left at 1.
     */
    private void startCountdown() {
        runnable = new Runnable() {
            int countdown = 3;

            @Override
            public void run() {
                if (countdown > 0) {
                    // The skip view stays enabled throughout, so a tap can still leave early.
                    fsyzm_tv.setText("跳过 " + countdown + " S");
                    countdown--;
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private void getBundle(Intent intent) {

    }
}
