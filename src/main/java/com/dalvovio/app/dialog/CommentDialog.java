/*
 * Bottom sheet for writing a comment. Its layout is built when CommonBottomDialog's onCreate calls
 * setLayoutView, with the input focused and the soft keyboard requested. The send button passes
 * the trimmed text to the OnViewClickListener and closes the sheet. The cancel button hides the
 * keyboard and closes without calling the listener.
 */
package com.dalvovio.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvovio.app.R;
import com.dalvovio.common.net.utils.NetToastUtils;

public class CommentDialog extends CommonBottomDialog {
    Context context;
    TextView tv_comment;
    EditText tv_comment_et;
    TextView tv_comment_qux;

    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }


    public CommentDialog(Context context) {
        // Both flags are true, so the back key and outside touches can close the sheet.
        super(context, true, true);
        this.context = context;
    }


    @Override
    public View setLayoutView() {
        // Uses this class's own context field, which the constructor sets before onCreate can run.
        View view = View.inflate(context, R.layout.dialog_comment, null);
        tv_comment = view.findViewById(R.id.tv_comment);
        tv_comment_et = view.findViewById(R.id.tv_comment_et);
        tv_comment_qux = view.findViewById(R.id.tv_comment_qux);

        tv_comment_et.requestFocus();
        tv_comment_et.setFocusableInTouchMode(true);
        // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when the sheet appears,
        // working with the focus request above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is trimmed before both the check and the send. "  hi " sends "hi",
                // while spaces alone show a toast and leave the sheet open.
                if(TextUtils.isEmpty(tv_comment_et.getText().toString().trim())){
                    NetToastUtils.show(context,"请输入评论内容");
                }else{
                    onViewClickListener.onSendComment(tv_comment_et.getText().toString().trim());
                    dismiss();

                }
            }
        });
        tv_comment_qux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_comment_et.clearFocus();
                // Hiding the keyboard before dismissing keeps it from staying up over the screen
                // underneath.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dismiss();
            }
        });
        return view;
    }
    public interface OnViewClickListener {
        void onSendComment(String comment);
    }


}
