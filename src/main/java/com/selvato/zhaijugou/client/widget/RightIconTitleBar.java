/*
 * Title bar with a centered title text and two icons on the right, built from fixed layouts during
 * construction. Its inflateCenterView and inflateRightView overrides inflate nothing and return
 * null, so only the layouts chosen in init are used. init calls the superclass versions directly
 * to get past them.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvato.zhaijugou.client.R;

public class RightIconTitleBar extends TitleBar {
    private TextView mTitleView;
    private ImageView mRightIconView;
    private ImageView mRightIconView1;
    public RightIconTitleBar(Context context) {
        super(context);
        init();
    }

    public RightIconTitleBar(Context context, View rootView) {
        super(context, rootView);
        init();
    }

    private void init(){
        super.inflateCenterView(R.layout.common_title_centerview);
        super.inflateRightView(R.layout.title_right_icon);
        // getView comes from TitleBar; these lookups depend on both layouts having been inflated
        // into that view just above.
        mTitleView = (TextView) getView().findViewById(R.id.toolbar_title_tv);
        mRightIconView = (ImageView) getView().findViewById(R.id.icon_right);
        mRightIconView1 = (ImageView) getView().findViewById(R.id.icon_right_1);
    }

    @Override
    public View inflateCenterView(int layoutid) {
        return null;
    }

    @Override
    public View inflateRightView(int layoutid) {
        return null;
    }

    public void setTitle(String text){
        mTitleView.setText(text);
    }

    public ImageView getRightIconView() {
        return mRightIconView;
    }

    public ImageView getRightIconView1() {
        return mRightIconView1;
    }
}
