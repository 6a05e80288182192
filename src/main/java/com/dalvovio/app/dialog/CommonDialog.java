/*
 * Base for centred dialogs whose subclasses supply the content view through setDialogLayout. Each
 * constructor passes a theme to Dialog (MyDialog unless one is given) and then installs the
 * returned view at once, so the dialog has its layout as soon as construction ends.
 */
package com.dalvovio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalvovio.app.R;

/**
 * @Description: 居中dialog，内容在构造时由 setDialogLayout 创建
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.MyDialog);
        // setDialogLayout runs inside this constructor, before a subclass's field initialisers and
        // constructor body, so it must not depend on subclass fields set there.
        setContentView(setDialogLayout());
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(setDialogLayout());
    }

    public CommonDialog(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context, R.style.MyDialog);
        setContentView(setDialogLayout());
        // isCancelable controls the back key; isBackCancelable controls touching outside.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isBackCancelable);
    }

    /**
     * 设置布局，返回对话框的内容视图
     */
    public abstract View setDialogLayout();
}
