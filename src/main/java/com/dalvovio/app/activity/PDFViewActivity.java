/*
 * Supplies the activity_pdf_view layout to BaseActivity and leaves its other hooks empty or
 * delegating to the superclass. So the screen shows only what that layout defines: it reads no
 * extras, registers no listeners and loads nothing.
 */
package com.dalvovio.app.activity;

import android.os.Bundle;
import android.view.View;

import com.dalvovio.app.R;
import com.dalvovio.common.BaseActivity;

public class PDFViewActivity extends BaseActivity {


    @Override
    public int setContentLayout() {
        return R.layout.activity_pdf_view;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onDestroyActivity() {

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
