/*
 * Notice dialog on CommonDialog that shows a title and a message. setDialogLayout inflates the
 * layout and finds the two text views, and setContentViewWithTitle fills them.
 */
package com.dalvovio.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvovio.app.R;

public class QuanxianDialog extends CommonDialog {
    private TextView contentView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tv_sure;

    public QuanxianDialog(Context context) {
        super(context);
    }

    public QuanxianDialog(Context context, int theme) {
        super(context, theme);
    }


    public QuanxianDialog(Context context, boolean isCancelable, boolean
            isBackCancelable) {
        super(context, isCancelable, isBackCancelable);
    }


    @Override
    public View setDialogLayout() {
        View dialog = View.inflate(getContext(), R.layout.dialog_common_quaxian, null);
        tvTitle =  dialog.findViewById(R.id.tv_title);
        tvContent =  dialog.findViewById(R.id.tv_content);

        return dialog;
    }

    //带标题
    public void setContentViewWithTitle(String title,String content) {
        // tvTitle and tvContent are assigned only in setDialogLayout, so this method must run
        // after it.
        tvContent.setText(content);
        tvTitle.setText(title);
    }
}
