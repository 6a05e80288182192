/*
 * Base for dialogs anchored to the bottom of the screen. Subclasses supply their content through
 * setLayoutView, which onCreate calls when the dialog is created, so subclass views don't exist
 * before then. The window is then pinned to the bottom edge, stretched to full width, and sized to
 * its content.
 */
package com.dalvovio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalvovio.app.R;

/**
 * @Description: 底部dialog
 */
public abstract class CommonBottomDialog extends Dialog {
    private Context context;
    private boolean iscancelable;
    private boolean isBackCancelable;


    public CommonBottomDialog(Context context,boolean iscancelable,boolean isBackCancelable) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parent = setLayoutView();
        setContentView(parent);
        // The first flag drives setCancelable, which governs the back key; the second drives
        // setCanceledOnTouchOutside.
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        // Changes to the attributes only take effect once they are written back with
        // setAttributes.
        WindowManager.LayoutParams windowParams = win.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(windowParams);
    }

    /**
     * 设置布局，返回对话框的内容视图
     */
    public abstract View setLayoutView();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the base class's context reference when the window detaches; nothing in this
        // class reads it after construction.
        context =null;
    }

}
