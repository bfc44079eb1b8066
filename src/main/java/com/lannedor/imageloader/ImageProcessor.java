/*
 * Collects the settings of one Glide load through chained setters and turns them into a Glide
 * request in process(). The RequestManager comes from ImageLoader.create and ties the load to an
 * Activity, Fragment or Context lifecycle. process() picks a scale transform, adds a circle or
 * rounded-corner ShapeTransformation after it, sets the placeholder and loads into the view.
 */
package com.lannedor.imageloader;

import android.content.Context;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.io.File;

/**
 * One image load: set the source, the view and the look, then process() starts it.
 */
public class ImageProcessor {

    private final Context mContext;
    private final RequestManager mRequestManager;
    // a url String, a File or a resource id; null shows the placeholder
    private Object mModel;
    private int mPlaceholder;
    private ImageView mView;
    /**
     * The default 0 means centre-crop.
     */
    private int mScaleType;
    private boolean mCircle;
    /**
     * 0 or less means square corners.
     */
    private int mCornerRadius;

    ImageProcessor(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    public ImageProcessor loadUrl(String url) {
        mModel = url;
        return this;
    }

    public ImageProcessor loadFile(String path) {
        // A null path leaves the model null, so the placeholder shows.
        mModel = path == null ? null : new File(path);
        return this;
    }

    public ImageProcessor loadRes(int resId) {
        mModel = resId;
        return this;
    }

    public ImageProcessor placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public ImageProcessor view(ImageView view) {
        mView = view;
        return this;
    }

    /**
     * 0 crops the image to fill the view, any other value fits it inside the view.
     */
    public ImageProcessor scaleType(int scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public ImageProcessor circle() {
        mCircle = true;
        return this;
    }

    public ImageProcessor roundedCorners(int radius) {
        mCornerRadius = radius;
        return this;
    }

    public void process() {
        BitmapTransformation scale = mScaleType == 0 ? new CenterCrop(mContext) : new FitCenter(mContext);
        DrawableRequestBuilder<Object> request = mRequestManager.load(mModel);
        // circle() wins over roundedCorners when both are set.
        if (mCircle) {
            // The scale runs first, so the shape is cut from the already scaled bitmap.
            request.transform(scale, new ShapeTransformation(mContext, ShapeTransformation.CIRCLE));
        } else if (mCornerRadius > 0) {
            request.transform(scale, new ShapeTransformation(mContext, mCornerRadius));
        } else {
            request.transform(scale);
        }
        // 0, the field's default, means no placeholder is set.
        if (mPlaceholder != 0) {
            request.placeholder(mPlaceholder);
        }
        request.into(mView);
    }
}
