/*
 * Bottom dialog offering to pick a picture or take a photo, with each choice sent to an optional
 * OnPickPhotoListener. The two choice buttons leave the dialog open. dismiss is overridden so that
 * every close going through it reports onDissmiss first.
 */
package com.dalvovio.app.dialog;

import android.content.Context;
import android.view.View;

import com.dalvovio.app.R;

public class SelectPickOrPhotoDialog extends CommonBottomDialog {
    private OnPickPhotoListener onPickPhotoListener;

    public void setOnPickPhotoListener(OnPickPhotoListener onPickPhotoListener) {
        this.onPickPhotoListener = onPickPhotoListener;
    }

    public interface OnPickPhotoListener {
        void onSelectPic();

        void onPhoto();

        void onDissmiss();
    }

    public SelectPickOrPhotoDialog(Context context) {
        super(context, true, true);

    }

    @Override
    public View setLayoutView() {
        View parent = View.inflate(getContext(), R.layout.select_pick_photo_dialog, null);
        parent.findViewById(R.id.tv_select_pic).setOnClickListener(view -> {
            if (onPickPhotoListener != null)
                onPickPhotoListener.onSelectPic();

        });
        parent.findViewById(R.id.tv_photo).setOnClickListener(view -> {

            if (onPickPhotoListener != null) {
                onPickPhotoListener.onPhoto();
            }

        });
        // Cancel reports onDissmiss itself, then calls onlyDismiss so the overridden dismiss does
        // not report it a second time.
        parent.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if (onPickPhotoListener != null)
                onPickPhotoListener.onDissmiss();
            onlyDismiss();
        });
        return parent;
    }

    @Override
    public void dismiss() {
        // Closing by the back key or an outside touch also cancels through dismiss, so the
        // listener hears about those closes too.
        if (onPickPhotoListener != null) onPickPhotoListener.onDissmiss();
        super.dismiss();
    }

    // 关闭对话框但不通知监听器
    public void onlyDismiss(){
        super.dismiss();
    }
}
