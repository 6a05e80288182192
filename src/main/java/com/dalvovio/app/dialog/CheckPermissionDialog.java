/*
 * Permission prompt built on CommonDialog. setDialogLayout inflates a layout with a message text
 * and cancel and confirm buttons, and forwards their taps to an optional OnSettingListener.
 * Callers set the message through setContentView(String) or reach the view through
 * getContentView().
 */
package com.dalvovio.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvovio.app.R;

public class CheckPermissionDialog extends CommonDialog {
    private OnSettingListener mOnSettingListener;
    private TextView contentView;

    public CheckPermissionDialog(Context context) {
        super(context);
    }

    public CheckPermissionDialog(Context context, int theme) {
        super(context, theme);
    }


    public CheckPermissionDialog(Context context, boolean isCancelable, boolean
            isBackCancelable) {
        super(context, isCancelable, isBackCancelable);
    }


    @Override
    public View setDialogLayout() {
        View parent = View.inflate(getContext(), R.layout.dialog_check_permission, null);
        contentView = parent.findViewById(R.id.tv_content);
        // Both handlers check the listener for null, so the dialog works without one. Neither
        // handler dismisses the dialog, so closing it is up to the listener.
        parent.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if (mOnSettingListener != null) mOnSettingListener.onCancel();
        });
        parent.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            if (mOnSettingListener != null) mOnSettingListener.onSure();
        });
        return parent;
    }

    /**
     * This overloads Dialog.setContentView by argument type and only sets the message text.
     * contentView is assigned only in setDialogLayout, so that method must run before this one.
     */
    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }


    public void setOnSettingListener(OnSettingListener onSettingListener) {
        mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();

        void onSure();
    }
}
