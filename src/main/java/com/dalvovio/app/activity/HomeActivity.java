/*
 * Hosts five tab fragments in one container and switches between them by hiding the previous one
 * and showing the chosen one, with lastIndex tracking which is shown. initToolBar builds the
 * fragment list in tab order and reads the "ext" extra to pick the first tab or route through
 * setOneText. initPresenter attaches the bottom-bar listener, which maps menu ids to list
 * positions. The "me" tab needs a stored token, otherwise the login screen opens. Two static
 * fields expose the instance and a visibility flag that GuideActivity reads before its timed jump.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvovio.app.R;
import com.dalvovio.app.fragment.AntiFoodWasteFragment;
import com.dalvovio.app.fragment.CFECPaintingExhibitionFragment;
import com.dalvovio.app.fragment.HomeConsultingServiceFragment;
import com.dalvovio.app.fragment.HomeLearningFragment;
import com.dalvovio.app.fragment.HomeLittleJournaListFragment;
import com.dalvovio.app.fragment.HomeMeFragment;
import com.dalvovio.app.fragment.HomePageFragment;
import com.dalvovio.app.fragment.IntangibleCultureFragment;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    private BottomNavigationView bnv;
    /**
     * Index into fragmentList of the fragment now shown; starts at 0 to match the first tab.
     */
    private int lastIndex = 0;
    private List<Fragment> fragmentList;
    private Bundle mBundle;
    /**
     * Set in initToolBar to the latest instance and never cleared here.
     */
    public static HomeActivity InstanceActivity;
    private String ext;
    /**
     * True until a HomeActivity resumes, then false until one is destroyed; pausing does not set
     * it back.
     */
    public static Boolean isShowHomeActivity = true;

    @Override
    public int setContentLayout() {
        return R.layout.activity_home;

    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initToolBar() {
        bnv = this.findViewById(R.id.nav_view);
        // A null tint list leaves the item icons in their own colours instead of tinting them.
        bnv.setItemIconTintList(null);
        InstanceActivity = HomeActivity.this;
        // Order sets the positions: 0 HomePageFragment, 1 HomeConsultingServiceFragment, 2
        // HomeLearningFragment, 3 HomeLittleJournaListFragment, 4 HomeMeFragment;
        // setFragmentPosition and setOneText rely on these numbers.
        fragmentList = new ArrayList<>();
        fragmentList.add(new HomePageFragment());
        fragmentList.add(new HomeConsultingServiceFragment());
        fragmentList.add(new HomeLearningFragment());
        fragmentList.add(new HomeLittleJournaListFragment());
        fragmentList.add(new HomeMeFragment());
        // Runs after the list is filled, since setFragmentPosition indexes into it.
        getBundle(getIntent());

    }

    @Override
    public void initPresenter() {
        initBottomNavaigation();
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 点击BottomNavaigationView选中的Fragment
     *
     * @param position
     */
    public void setFragmentPosition(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = fragmentList.get(position);
        Fragment lastFragment = fragmentList.get(lastIndex);
        // Updated before committing. At startup lastIndex and position are both 0, so fragment 0,
        // not yet added, is hidden, then added and shown in the same transaction.
        lastIndex = position;

        ft.hide(lastFragment);
        if (!currentFragment.isAdded()) {
            // A separate transaction, committed at once, removes the fragment before ft adds it.
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitNowAllowingStateLoss();
            ft.add(R.id.nav_host_fragment, currentFragment);

        }

        // Choosing the tab already shown hides and then reshows the same fragment, leaving it
        // visible.
        ft.show(currentFragment);
        // Committed now, so the change is applied before the method returns; allowing state loss
        // lets it run even after state has been saved, without that change being kept in saved
        // state.
        ft.commitNowAllowingStateLoss();

    }

    //初始化底部导航栏
    private void initBottomNavaigation() {

        bnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Returning true marks the item as selected in the bar.
                if (item.getItemId() == R.id.home_name) {
                    setFragmentPosition(0);
                    HomePageFragment.setTab();
                    return true;
                } else if (item.getItemId() == R.id.consultingservice_name) {
                    setFragmentPosition(1);
                    return true;
                } else if (item.getItemId() == R.id.learning_name) {
                    setFragmentPosition(2);
                    return true;
                } else if (item.getItemId() == R.id.littlejournalist_name) {
                    setFragmentPosition(3);
                    return true;
                } else if (item.getItemId() == R.id.me_name) {

                    //判断是否登录
                    if (TextUtils.isEmpty(SpUtils.getString("token"))) {
                        startActivity(LoginActivity.class);
                        // The tab shown stays selected.
                        return false;
                    } else {
                        setFragmentPosition(4);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置选中图标
     *
     * @param code
     */
    public void setOneText(String code) {
        // Built up front but used only by "JZLF" and the default case, which pass the code as the
        // "id" extra.
        Intent mIntent = new Intent(mActivity, AntiFoodWasteFragment.class);
        Bundle bundle = new Bundle();
        // Cases that call setSelectedItemId also trigger the listener when it is attached, which
        // already switches the fragment; the explicit setFragmentPosition then repeats the same
        // position. "XJZ" relies on the listener alone.
        switch (code) {
            case "INDEX":  //首页
                bnv.setSelectedItemId(R.id.home_name);
                setFragmentPosition(0);
                break;
            case "SYK":  //食育课
                bnv.setSelectedItemId(R.id.littlejournalist_name);
                setFragmentPosition(3);
                break;
            case "JZLF":
                bundle.putString("id", code);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case "NEWS": // 咨询
                bnv.setSelectedItemId(R.id.consultingservice_name);
                setFragmentPosition(1);
                break;
            case "XJZ": // 学
                bnv.setSelectedItemId(R.id.learning_name);
                break;
            case "wode": // 我
                bnv.setSelectedItemId(R.id.me_name);
                // Logged out, the tab's listener opens the login screen and leaves the tab unselected.
                if (bnv.getSelectedItemId() == R.id.me_name) {
                    setFragmentPosition(4);
                }
                break;
            case "WHYC"://跳转非物质文化遗存
                startActivity(IntangibleCultureFragment.class);
                break;
            case "SYSHZ"://跳转绘画展
                startActivity(CFECPaintingExhibitionFragment.class);
                break;

            // An unknown code such as "ABC" shows the home tab and also starts the intent with id
            // "ABC".
            default:
                bnv.setSelectedItemId(R.id.home_name);
                setFragmentPosition(0);
                bundle.putString("id", code);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
        }

    }

    private void getBundle(Intent intent) {
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            ext = mBundle.getString("ext");
            // Extras with no "ext", or an empty one, open the home tab.
            if (TextUtils.isEmpty(ext)) {
                setFragmentPosition(0);
            } else {
                setOneText(ext);
            }
        } else {
            setFragmentPosition(0);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        isShowHomeActivity = false;
        // Both flags are read on every resume, so while the first is true and the second false,
        // MePersonalCenterActivity opens each time this screen comes back to the front.
        if (SpUtils.getBoolean("login_wei_xin")) {
            if (!SpUtils.getBoolean("login_wei_xin_isphone")) {
                //跳转到个人中心
                startActivity(MePersonalCenterActivity.class);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowHomeActivity = true;
    }

    @Override
    public void onDestroyActivity() {

    }
}
