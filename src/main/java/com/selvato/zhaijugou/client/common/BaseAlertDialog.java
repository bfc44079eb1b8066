/*
 * Shows a centred alert with a title, either a message or a custom view, and either a left/right
 * button pair or a single button. The constructor inflates the layout and hides each optional
 * part, and each chained setter reveals the part it fills. Setting a pair button hides the single
 * button and the reverse, so the last such call decides which layout shows. Every button runs its
 * listener, if one was given, and then dismisses the dialog. show() sizes and centres the window
 * after the base show.
 */
package com.selvato.zhaijugou.client.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannedor.common.util.DensityUtil;
import com.selvato.zhaijugou.client.R;

/**
 * 自定义的提示对话框
 */
public class BaseAlertDialog extends BaseSafeDialog {
    private TextView mTitleTv;
    private TextView mMessageTv;
    private TextView mLeftTv;
    private TextView mRightTv;
    private View mLeftRightLayout;
    private TextView mSingleTv;
    private FrameLayout mContainerLayout;
    private View mOrangeLineView;

    public BaseAlertDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        View view = View.inflate(context, R.layout.base_alert_dialog, null);
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mMessageTv = (TextView) view.findViewById(R.id.message_tv);
        mLeftTv = (TextView) view.findViewById(R.id.left_tv);
        mRightTv = (TextView) view.findViewById(R.id.right_tv);
        mLeftRightLayout = view.findViewById(R.id.left_right_ll);
        mSingleTv = (TextView) view.findViewById(R.id.single_tv);
        mContainerLayout = (FrameLayout) view.findViewById(R.id.container_layout);
        mOrangeLineView = view.findViewById(R.id.orange_line_view);
        setContentView(view);

        // The title is not hidden here; it keeps the layout's state until setTitle is called.
        mLeftRightLayout.setVisibility(View.GONE);
        mSingleTv.setVisibility(View.GONE);
        mContainerLayout.setVisibility(View.GONE);
        mOrangeLineView.setVisibility(View.GONE);
    }

    public BaseAlertDialog setTitle(String title) {
            mTitleTv.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
            mTitleTv.setText(title);

        return this;
    }

    public BaseAlertDialog setMessage(String message) {
        // mMessageTv is null after setMessageView, so this call does nothing once a custom view
        // has been set.
        if (mMessageTv != null) {
            mMessageTv.setText(message);
            mContainerLayout.setVisibility(View.VISIBLE);
            mOrangeLineView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public BaseAlertDialog setMessage(SpannableString message) {
        if (mMessageTv != null){
            mMessageTv.setText(message);
            mContainerLayout.setVisibility(View.VISIBLE);
            mOrangeLineView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public BaseAlertDialog setMessageGravity(int gravity) {
        if (null != mMessageTv) {
            mMessageTv.setGravity(gravity);
        }

        return this;
    }

    public BaseAlertDialog setLeftBtnInfo(@NonNull String info, final View.OnClickListener listener) {
        mLeftTv.setText(info);
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; with a null listener the button only closes
                // the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }

                dismiss();
            }
        });
        // Left and right share one row, so setting either one makes the whole row visible.
        mLeftRightLayout.setVisibility(View.VISIBLE);
        mSingleTv.setVisibility(View.GONE);
        return this;
    }

    public BaseAlertDialog setRightBtnInfo(@NonNull String info, final View.OnClickListener listener) {
        // Null or empty text keeps the right button's existing text, whereas the left and single
        // buttons always overwrite theirs.
        if (!TextUtils.isEmpty(info)){
            mRightTv.setText(info);
        }

        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                dismiss();
            }
        });

        mLeftRightLayout.setVisibility(View.VISIBLE);
        mSingleTv.setVisibility(View.GONE);
        return this;
    }

    public BaseAlertDialog setSingleInfo(@NonNull String info, final View.OnClickListener listener) {
        mSingleTv.setText(info);
        mSingleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        mSingleTv.setVisibility(View.VISIBLE);
        mLeftRightLayout.setVisibility(View.GONE);
        return this;
    }

    public BaseAlertDialog setMessageView(@NonNull View view) {
        // Anything already in the container is removed before the new view is added.
        mContainerLayout.removeAllViews();
        // The view fills the container in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainerLayout.addView(view, params);
        mContainerLayout.setVisibility(View.VISIBLE);
        mOrangeLineView.setVisibility(View.VISIBLE);

        // Dropping this reference makes later setMessage and setMessageGravity calls do nothing.
        mMessageTv = null;

        return this;
    }

    @Override
    public void show() {
        // The attributes are applied after super.show, once the window has been shown.
        super.show();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width is the display width minus two copies of dp_50, truncated to an int; for example,
        // a 1080 px display with dp_50 resolving to 150 px gives 780 px.
        lp.width = (int) (DensityUtil.getDisplayWidth()
                - getContext().getResources().getDimension(R.dimen.dp_50) * 2);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

}
