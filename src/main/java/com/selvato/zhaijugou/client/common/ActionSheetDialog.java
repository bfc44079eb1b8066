/*
 * Builds a bottom sheet with an optional title, a list of tappable option rows and a cancel row.
 * The setters store the title, the cancel text and the option texts, then call updateUI. updateUI
 * only changes views after onCreate has found them, and onCreate calls it again so that values set
 * earlier, including by the constructor, appear. Tapping an option reports its index to the
 * ActionSheetListener but leaves the sheet open. The cancel row, the back key and an outside touch
 * close the sheet and report onCancelBtnClick.
 */
package com.selvato.zhaijugou.client.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvato.zhaijugou.client.R;

/**
 * 自定义对话框
 **/

public class ActionSheetDialog extends BaseSafeDialog {

    private ActionSheetListener mListener; // 监听器
    private Context mContext; // 上下文
    private String mTitle; // 标题
    private String mCancelButtonTitle; // 取消按钮标题
    private String[] mOtherButtonTitle; // 其他按钮标题

    private LinearLayout mOtherBtnContainer;
    private TextView mCancelTv;
    private TextView mTitleTv;


    public ActionSheetDialog(Context context) {
        // Passes a null title and null cancel text, and the varargs option list becomes an empty
        // array, so the sheet starts with no rows.
        this(context, null, null);
    }

    public ActionSheetDialog(Context context, String title,
                             String cancelButtonTilte, String... otherButtonTilte) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        // An outside touch cancels the dialog, which runs the cancel listener installed by
        // setActionSheetListener; if that method was never called, nothing is reported.
        this.setCanceledOnTouchOutside(true);
        setTitle(title);
        setCancelButtonTitle(cancelButtonTilte);
        setOtherButtonTitle(otherButtonTilte);
    }

    public ActionSheetDialog setActionSheetListener(ActionSheetListener l) {
        mListener = l;

        // Cancelling by the back key or an outside touch ends up here, so both report
        // onCancelBtnClick just as the cancel row does.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (null != mListener) {
                    mListener.onCancelBtnClick();
                }
            }
        });
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitle = title;
        updateUI();
        return this;
    }

    public ActionSheetDialog setCancelButtonTitle(String cancelButtonTilte) {
        mCancelButtonTitle = cancelButtonTilte;
        updateUI();
        return this;
    }

    public ActionSheetDialog setOtherButtonTitle(String... otherButtonTilte) {
        mOtherButtonTitle = otherButtonTilte;
        updateUI();
        return this;
    }

    private void updateUI() {
        if (null != mTitleTv) {
            mTitleTv.setText(mTitle);
            // The title is hidden when it is null or empty.
            mTitleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        }

        if (null != mCancelTv) {
            // Only null hides the cancel row; an empty string still shows an empty row that can be
            // tapped.
            mCancelTv.setVisibility(null != mCancelButtonTitle ? View.VISIBLE:View.GONE);
            mCancelTv.setText(mCancelButtonTitle);
        }

        if (null != mOtherBtnContainer) {
            // The container is rebuilt from scratch on every call, so calling a setter again does
            // not duplicate rows.
            mOtherBtnContainer.removeAllViews();

            if (null != mOtherButtonTitle && mOtherButtonTitle.length > 0) {
                int count = mOtherButtonTitle.length;
                for (int i = 0; i < count; i++) {
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.inclue_action_sheet_item, mOtherBtnContainer, false);
                    // The tag holds the row's index in mOtherButtonTitle, and the tap handler
                    // unboxes it as an int.
                    convertView.setTag(i);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an option does not dismiss the dialog; the listener receives
                            // the dialog and must close it itself.
                            if (null != mListener) {
                                mListener.onOtherBtnClick((int)v.getTag(), ActionSheetDialog.this);
                            }
                        }
                    });
                    TextView tv = (TextView) convertView.findViewById(R.id.action_sheet_item_tv);
                    tv.setText(mOtherButtonTitle[i]);
                    mOtherBtnContainer.addView(convertView);
                    // Dividers go only between rows: three titles give item, line, item, line,
                    // item, which is five children.
                    if (i < count - 1){
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.include_line, mOtherBtnContainer, false);
                        mOtherBtnContainer.addView(convertView);
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.action_sheet_dialog);
        mOtherBtnContainer = (LinearLayout) findViewById(R.id.other_btn_container_layout);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss rather than cancel, so the OnCancelListener does not also fire and
                // onCancelBtnClick is reported only once.
                dismiss();
                if (null != mListener) {
                    mListener.onCancelBtnClick();
                }
            }
        });
        mTitleTv = (TextView) findViewById(R.id.title_tv);

        // 对话框显示在底部，宽度铺满
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        // Must run after the findViewById calls; setter calls made before onCreate left the views
        // untouched because they were still null.
        updateUI();
    }

    public interface ActionSheetListener{
        /**
         * position is the zero-based index into the option titles that were set.
         */
        void onOtherBtnClick(int position, Dialog dialog);

        void onCancelBtnClick();
    }
}
