/*
 * Builds a consent dialog with a notice text, agree and refuse buttons, and two tappable agreement
 * titles inside the notice. All views and spans are created in the constructor, before the dialog
 * is first shown. Every user action goes to the OnViewClickListener: the buttons report agree or
 * refuse, and the titles report which agreement was tapped. The dialog never dismisses itself; the
 * listener decides what happens next.
 */
package com.dalvovio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvovio.app.R;

public class AgreePermissionDialog extends Dialog {
    Context context;
    TextView agreeTv;
    TextView privacyTv;
    TextView refuseTv;
    /**
     * The call sites do not check this listener for null, so setOnViewClickListener must be called
     * before the user can tap anything.
     */
    private OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }


    public AgreePermissionDialog(Context context) {
        // The dialog takes the MyDialog style, the same theme CommonBottomDialog uses.
        super(context, R.style.MyDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.dialog_splash, null);
        privacyTv = view.findViewById(R.id.tv_privacy_service_dialog_splash);
        agreeTv = view.findViewById(R.id.tv_agree_dialog_splash);
        refuseTv = view.findViewById(R.id.tv_refuse_dialog_splash);

//        设置可点击状态
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("在使用我们的产品和服务前，请您先阅读并了解《服务协议》和《隐私协议》。");
        ClickableSpan click1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //服务协议
                onViewClickListener.onTreatyClick(true, false);
            }
        };

        ClickableSpan click2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私协议
                onViewClickListener.onTreatyClick(false, true);
            }
        };

        // The offsets index the notice string. 21–26 starts at the opening bracket of the
        // service-agreement title and covers its four characters; 28–33 does the same for the
        // privacy title. Rewording the sentence means recomputing both pairs, here and in the
        // colour spans below.
        spannableString.setSpan(click1, 21, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(click2, 28, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each range gets its own color span.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 21, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 28, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // titles would be coloured but would not respond.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setText(spannableString);

        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onAgreedClick(true);
            }
        });
        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onAgreedClick(false);
            }
        });

        // Outside touches do not close the dialog. It closes only when code reacts to the
        // listener, or through the back key, which stays enabled.
        setCanceledOnTouchOutside(false);
        // The title feature must be requested before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

    }

    /**
     * The boolean pair in onTreatyClick says which title was tapped: (true, false) for the service
     * agreement and (false, true) for privacy.
     */
    public interface OnViewClickListener {
        void onAgreedClick(boolean agreed);

        void onTreatyClick(boolean isService, boolean isPrivacy);
    }


}
