/*
 * Wraps a title bar layout: it finds the back button and three ViewStub slots (left, center,
 * right) that callers fill by inflating a layout into each one. A ViewStub removes itself from its
 * parent when inflated, so each slot can be filled only once, and a second call throws
 * IllegalStateException. CommonTitleBar fills the center and right slots with its own layouts
 * while being built and offers setters for the main and sub titles. Its overrides of
 * inflateCenterView and inflateRightView return null and leave the stubs untouched, so callers
 * cannot replace those slots.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvato.zhaijugou.client.R;

public class TitleBar {

    private View mRootView;
    private ImageView mBackBtn;
    private ViewStub mLeftViewStub;
    private ViewStub mCenterViewStub;
    private ViewStub mRightViewStub;

    public TitleBar(Context context) {
        // Inflates the default layout with no parent; the caller must attach getView() to a
        // container itself.
        this(context, View.inflate(context, R.layout.title_bar, null));
    }

    /**
     * rootView must contain btn_back and the three stubs with these ids; context is not used here.
     */
    public TitleBar(Context context, View rootView) {
        mRootView = rootView;
        mBackBtn = (ImageView) mRootView.findViewById(R.id.btn_back);
        mLeftViewStub = (ViewStub) mRootView.findViewById(R.id.view_left);
        mCenterViewStub = (ViewStub) mRootView.findViewById(R.id.view_center);
        mRightViewStub = (ViewStub) mRootView.findViewById(R.id.view_right);
    }

    public void setBackVisible(boolean visible) {
        mBackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void changeBackImage(int resid) {
        mBackBtn.setImageResource(resid);
    }

    public View inflateLeftView(int layoutid) {
        mLeftViewStub.setLayoutResource(layoutid);
        // Returns the inflated view, which takes the stub's place in its parent.
        return mLeftViewStub.inflate();
    }

    public View inflateCenterView(int layoutid) {
        mCenterViewStub.setLayoutResource(layoutid);
        return mCenterViewStub.inflate();
    }

    public View inflateRightView(int layoutid) {
        mRightViewStub.setLayoutResource(layoutid);
        return mRightViewStub.inflate();
    }

    public View getView() {
        return mRootView;
    }

    public static class CommonTitleBar extends TitleBar {

        private TextView mMainTitleView;
        private TextView mSubTitleView;

        public CommonTitleBar(Context context) {
            super(context);
            init();
        }

        public CommonTitleBar(Context context, View rootView) {
            super(context, rootView);
            init();
        }

        private void init() {
            // The super calls skip the null-returning overrides below; the title views can be
            // found only after these inflations.
            super.inflateCenterView(R.layout.common_title_centerview);
            super.inflateRightView(R.layout.common_title_rightview);
            mMainTitleView = (TextView) getView().findViewById(R.id.toolbar_title_tv);
            mSubTitleView = (TextView) getView().findViewById(R.id.toolbar_subtitle_tv);
        }

        public void setMainTitle(String title) {
            mMainTitleView.setText(title);
        }

        public void setSubTitle(String title) {
            mSubTitleView.setText(title);
        }

        /**
         * Does nothing and returns null, so the center slot keeps the common layout.
         */
        @Override
        public View inflateCenterView(int layoutid) {
            return null;
        }

        @Override
        public View inflateRightView(int layoutid) {
            return null;
        }

        public View getSubTitleView() {
            return mSubTitleView;
        }
    }
}
