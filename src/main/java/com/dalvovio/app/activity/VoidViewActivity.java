/*
 * Video player page: the "id" extra fetches the video details, and their url is played in a Media3
 * ExoPlayer attached to a PlayerView. Two tabs switch the text below the player between the
 * subtitle with the QA link and the teacher introduction. The playback position is saved in
 * SpUtils under the id on destroy and restored with seekTo when the same video opens again. Study
 * progress in seconds is reported through setTblStudyAdd when playback ends and again on destroy.
 * onPause and onResume pause and resume the player, and landscape hides the header, tabs and text.
 */
package com.dalvovio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.dalvovio.app.R;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.ViodDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

//视频播放
public class VoidViewActivity extends BaseActivity {
    private LinearLayout back_ll;
    private TextView top_tv;
    private PlayerView playerView;
    private ExoPlayer exoPlayer;
    private LinearLayout top_ll;
    private Bundle mBundle;
    /**
     * Video id from the Intent. It is also the SpUtils key for the saved position and is parsed as
     * an int for setTblStudyAdd, so it must hold digits only.
     */
    private String Id;

    private TextView viod_tv, viod_tv1;
    private TabLayout tabLayout;
    /**
     * Null until the details arrive; the tab listener and onDestroy check it before use.
     */
    private ViodDate myViodDate;
    /**
     * Set by onPause from getPlayWhenReady. It is false before the first pause, so the first
     * onResume leaves the player alone.
     */
    private boolean playOnResume;

    @Override
    public void initToolBar() {
        // The details request starts here, before the views and exoPlayer exist. Its callbacks
        // come through the main thread's queue, so they run after initToolBar has built everything
        // below.
        getBundle(getIntent());
        viod_tv = findViewById(R.id.viod_tv);
        viod_tv1 = findViewById(R.id.viod_tv1);
        playerView = findViewById(R.id.video_view);
        back_ll = findViewById(R.id.back_ll);
        top_tv = findViewById(R.id.top_tv);
        top_ll = findViewById(R.id.top_ll);
        back_ll.setOnClickListener(this::widgetClick);
        // The seek-forward and seek-back steps are both 1000 ms.
        exoPlayer = new ExoPlayer.Builder(this)
                .setSeekForwardIncrementMs(1000)
                .setSeekBackIncrementMs(1000).build();
        playerView.setEnabled(false);
        playerView.setPlayer(exoPlayer);
        // The playback controls hide 1000 ms after they are shown.
        playerView.setControllerShowTimeoutMs(1000);
        tabLayout = findViewById(R.id.tabLayout);
        //未选中文字的颜色、选中文字的颜色
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.M717276), ContextCompat.getColor(this, R.color.M5E8F78));
        // Tab order matters: index 0 is 简介, and onSuccess selects getTabAt(0). The listener
        // identifies tabs by their text, so renaming a tab also needs the equals check in
        // onTabSelected changed.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (i == 0) {
                tab.setText("简介");
            } else {
                tab.setText("主讲介绍");
            }
            tabLayout.addTab(tab);
        }
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // At STATE_ENDED the position is converted from milliseconds to seconds, e.g.
                // 125400 ms becomes 125.4. myViodDate is set by then, because playback only starts
                // after the details have loaded.
                if (playbackState == Player.STATE_ENDED) {
                    double currentPosition = exoPlayer.getCurrentPosition() / (double) (1000);
                    setTblStudyAdd(Integer.parseInt(Id), myViodDate.getTitle(), currentPosition);
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab handlers read myViodDate, so a tab selected before the details load shows
                // nothing; the details then show 简介.
                if (myViodDate == null) {
                    return;
                }
                // The 简介 tab shows the subtitle, plus the QA link when one exists. The other tab
                // clears the link line and shows the teacher introduction, or the fixed
                // placeholder text when the introduction is empty.
                if (String.valueOf(tab.getText()).equals("简介")) {
                    viod_tv.setText(myViodDate.getSubTitle());
                    if(!TextUtils.isEmpty(myViodDate.getQaUrl())){
                        viod_tv1.setText(myViodDate.getQaUrl());
                    }

                } else {
                    viod_tv1.setText("");
                    if (TextUtils.isEmpty(myViodDate.getTeacherintroduction())) {
                        viod_tv.setText("这家伙很懒，什么都没有留下");
                    } else {
                        viod_tv.setText(myViodDate.getTeacherintroduction());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_void_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Starts the details request only when extras exist and "id" is non-empty; otherwise nothing
     * loads and the tabs stay blank.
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
        BaseAPIService.getInstance().getRedimagesInfoDate(Id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ViodDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ViodDate> response) {
                        // myViodDate is assigned before selectTab so the tab listener can read it.
                        // The first tab added is already selected, so selectTab triggers
                        // onTabReselected rather than onTabSelected; that is why the subtitle and
                        // link are also set directly below. Null data leaves the page blank.
                        if (response.getData() != null) {
                            myViodDate = response.getData();
                            tabLayout.selectTab(tabLayout.getTabAt(0));
                            top_tv.setText(response.getData().getTitle());
                            viod_tv.setText(response.getData().getSubTitle());
                            if (!TextUtils.isEmpty(myViodDate.getQaUrl())) {
                                viod_tv1.setText(myViodDate.getQaUrl());
                                // Tapping the link line opens the QA address with ACTION_VIEW. If
                                // no activity can handle it, the exception is caught and only a
                                // stack trace is printed.
                                viod_tv1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        try {
                                            intent.setData(Uri.parse(myViodDate.getQaUrl()));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            // Playback starts only when the details carry a url. The item is
                            // prepared before seeking, and a stored value of -1 counts as no saved
                            // position, so the video starts from the beginning; any other value is
                            // the millisecond position saved by an earlier onDestroy.
                            if (response.getData().getUrl() != null) {
                                //1.构建 Uri 资源
                                MediaItem mediaItem = MediaItem.fromUri(response.getData().getUrl());
                                //2.设置播放视频
                                exoPlayer.addMediaItem(mediaItem);
                                //3.准备文件
                                exoPlayer.prepare();
                                if (SpUtils.getLong(Id) != -1) {
                                    exoPlayer.seekTo(SpUtils.getLong(Id));
                                }
                                //5.开始播放
                                exoPlayer.play();
                            }
                        }
                    }

                    @Override
                    public void onFailing(BaseDataEntity<ViodDate> response) {
                        super.onFailing(response);
                        // Only code "209" redirects to MePersonalCenterActivity; any other failure
                        // leaves the page open as it is.
                        if(response.getCode().equals("209")){
                            finish();
                            Intent intent = new Intent(VoidViewActivity.this, MePersonalCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Reports study progress as the video id, its title and the seconds watched, with the
     * remaining arguments sent as empty strings and zeros. Success is ignored, and a "209" failure
     * closes the page and opens MePersonalCenterActivity.
     */
    private void setTblStudyAdd(int id, String title, double time) {
        BaseAPIService.getInstance().setTblStudyAdd(id, title, "", time, "", 0, 0, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> response) {

                    }

                    @Override
                    public void onFailing(BaseDataEntity<String> response) {
                        super.onFailing(response);
                        if(response.getCode().equals("209")){
                            finish();
                            Intent intent = new Intent(VoidViewActivity.this, MePersonalCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 重写屏幕方向变化(横竖屏切换)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header bar, the tabs and the main text so the player gets the space,
        // while viod_tv1 keeps its visibility. Portrait shows the three again, and any other
        // orientation changes nothing.
        if (isLandscape(this)) {
            top_ll.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            viod_tv.setVisibility(View.GONE);
            //横屏显示逻辑
        } else if (isPortrait(this)) {
            top_ll.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viod_tv.setVisibility(View.VISIBLE);
            //竖屏显示逻辑
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays on only if onPause paused it.
        if (playOnResume) {
            exoPlayer.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getPlayWhenReady is read before pause, because pause sets it to false.
        playOnResume = exoPlayer.getPlayWhenReady();
        exoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Position is read before release; after release the player must not be touched.
        long currentPosition = exoPlayer.getCurrentPosition();
        // The position in milliseconds is stored under Id, e.g. 125400 for 2:05.4, and onSuccess
        // seeks there the next time this video opens.
        SpUtils.setLong(Id, currentPosition);
        // the video details may never have loaded
        if (myViodDate != null) {
            // Progress is sent in seconds, using the same conversion as at STATE_ENDED.
            setTblStudyAdd(Integer.parseInt(Id), myViodDate.getTitle(), currentPosition / (double) (1000));
        }
        exoPlayer.release();
        // The field stops pointing at the released player.
        exoPlayer = null;
    }

    /**
     * 判断横屏
     */
    public boolean isLandscape(Context context) {
        // Same check as isLandscape in VoidListActivity; it reads the current configuration, so it
        // follows the latest rotation.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断竖屏
     */
    public boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
