/*
 * Wraps a non-cancelable AlertDialog that shows a message in a loading layout. When built for a
 * Fragment, show displays it only while that fragment is visible and its user-visible hint is set.
 * setMessage returns this so calls can chain into show.
 */
package com.selvato.zhaijugou.client.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.selvato.zhaijugou.client.R;

public class LoadingDialog {

    private AlertDialog mDialog;
    private TextView mMessageView;
    private Fragment mFragment;

    public LoadingDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        mMessageView = (TextView) view.findViewById(R.id.tv_message);
        mDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        // The back key and taps outside do not close it; only dismiss does.
        mDialog.setCancelable(false);
    }

    public LoadingDialog(Fragment fragment) {
        // Uses the fragment's activity as the dialog context, so the fragment must be attached
        // when this runs.
        this(fragment.getActivity());
        mFragment = fragment;
    }

    public LoadingDialog setMessage(String message) {
        mMessageView.setText(message);
        return this;
    }

    public void show() {
        if (mFragment == null || (mFragment.isVisible() && mFragment.getUserVisibleHint())) {
            // 如果fragment为空，或者为可见状态时，才弹
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
