/*
 * A Glide bitmap transformation that draws the source through a BitmapShader onto an ARGB_8888
 * bitmap, clipped to a circle or to a rounded rectangle. mRadius doubles as the mode: the CIRCLE
 * value selects a circle taken from the centred square, and any other value is the corner radius
 * in pixels. getId includes the radius, so Glide keeps the results of different shapes apart.
 */
package com.lannedor.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Cuts a bitmap to a centred circle or to rounded corners of the given radius in pixels.
 */
class ShapeTransformation extends BitmapTransformation {

    /**
     * Negative, so it never equals a corner radius, which ImageProcessor only passes when it is
     * positive.
     */
    static final int CIRCLE = -1;

    private final int mRadius;

    ShapeTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (mRadius == CIRCLE) {
            int size = Math.min(width, height);
            Matrix matrix = new Matrix();
            // The shader is shifted to the centre square: a 200x100 source gives size 100 and a
            // translation of (-50, 0).
            matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
            shader.setLocalMatrix(matrix);
            width = size;
            height = size;
        }
        // Reuses a pooled bitmap of this size when Glide has one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        if (mRadius == CIRCLE) {
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "com.lannedor.imageloader.ShapeTransformation:" + mRadius;
    }
}
