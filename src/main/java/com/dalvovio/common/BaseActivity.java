/*
 * Base activity that fixes the setup order for each screen: it registers with UIManagerUtils,
 * inflates the layout from setContentLayout, then calls initToolBar, the optional initPresenter
 * and initData. On destroy it runs the onDestroyActivity hook before unregistering, and it sends
 * clicks from any view that uses the activity as its listener to widgetClick.
 */
package com.dalvovio.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvovio.common.Utlis.UIManagerUtils;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        UIManagerUtils.addStartedActivity(this);
        setContentView(setContentLayout());
        // 先找控件，再注册监听，最后加载数据
        initToolBar();
        initPresenter();
        // savedInstanceState is null on a first launch and holds the saved state after recreation,
        // so subclasses must handle both.
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyActivity();
        UIManagerUtils.removeActivity(this);
    }

    public Activity getActivity() {
        return mActivity;
    }

    //跳转页面
    public void startActivity(Class<?> cls) {
        // Starts cls with an explicit intent that has no extras; use the Intent overload when
        // extras are needed.
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * 设置布局
     */
    public abstract int setContentLayout();

    /**
     * 初始化控件
     */
    public abstract void initToolBar();

    /**
     * 初始化监听，需要时重写
     */
    public void initPresenter() {
    }

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 控件点击
     */
    public abstract void widgetClick(View v);

    /**
     * 页面销毁时释放资源
     */
    public abstract void onDestroyActivity();
}
