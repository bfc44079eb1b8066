package com.lannedor.imageloader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view the image loader draws into (ImageProcessor.view); used in layouts and code.
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
