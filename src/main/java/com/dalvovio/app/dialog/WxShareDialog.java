/*
 * Shows a share dialog, built from R.layout.wx_share_dialog in onCreate, whose two share rows
 * report through OnShareWXListener which target was chosen (true for the pyq row, false for the
 * haoy row) and then close it. The cancel row and a tap on the root layout close it without a
 * callback. setOnShareWXListener must be called before a share row is tapped for that row to do
 * anything.
 */
package com.dalvovio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dalvovio.app.R;

public class WxShareDialog extends Dialog implements View.OnClickListener {

    private View view;
    private Context mContext;
    private RelativeLayout all_rl_share_dialog;

    public interface OnShareWXListener {
        void onShare(boolean isShareWXPyq);
    }

    private OnShareWXListener onShareWXListener;

    public WxShareDialog(@NonNull Context context) {
        super(context, R.style.transit_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(getContext(), R.layout.wx_share_dialog, null);
        setContentView(view);
        initView();
    }

    public void setOnShareWXListener(OnShareWXListener onShareWXListener) {
        this.onShareWXListener = onShareWXListener;
    }

    /**
     * Runs from onCreate after setContentView, so the window and the inflated view both exist
     * here. The window is widened to the screen, sized to its content and given a transparent
     * background, so no default dialog background shows around the layout.
     */
    private void initView() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;            //设置宽度充满屏幕
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;            //设置高度默认填充内容
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The root layout takes clicks too, so a tap on any part of it not taken by a clickable
        // child closes the dialog just like cancel.
        view.findViewById(R.id.all_rl_share_dialog).setOnClickListener(this);
        view.findViewById(R.id.ll_action_haoy).setOnClickListener(this);
        view.findViewById(R.id.ll_action_pyq).setOnClickListener(this);
        view.findViewById(R.id.cancellation).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    public void hideDialog() {
        if (mContext == null) {
            return;
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancellation) {
            hideDialog();
        } else if (view.getId() == R.id.ll_action_haoy) {
            // With no listener set, a share tap neither reports nor dismisses, and the dialog
            // stays open.
            if (onShareWXListener != null) {
                onShareWXListener.onShare(false);
                dismiss();
            }
        } else if (view.getId() == R.id.ll_action_pyq) {
            if (onShareWXListener != null) {
                onShareWXListener.onShare(true);
                dismiss();
            }
        } else if (view.getId() == R.id.all_rl_share_dialog) {
            hideDialog();
        }
    }
}
