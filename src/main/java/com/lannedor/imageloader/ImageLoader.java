package com.lannedor.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Image loading on Glide. Each create() binds the loads to the lifecycle of what it is given.
 */
public class ImageLoader {

    private static final ImageLoader sInstance = new ImageLoader();

    private DiskCache mDiskCache;

    private ImageLoader() {
        // Glide keeps its request under this tag id, so the views' own setTag(Object) stays free.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    public static ImageLoader get() {
        return sInstance;
    }

    /**
     * Used when Glide is set up, at the first create(); a Glide already set up keeps its cache.
     */
    public void setDiskCache(DiskCache diskCache) {
        mDiskCache = diskCache;
    }

    public ImageProcessor create(Activity activity) {
        setupGlide(activity);
        return new ImageProcessor(activity, Glide.with(activity));
    }

    public ImageProcessor create(Fragment fragment) {
        setupGlide(fragment.getActivity());
        return new ImageProcessor(fragment.getActivity(), Glide.with(fragment));
    }

    public ImageProcessor create(Context context) {
        setupGlide(context);
        return new ImageProcessor(context, Glide.with(context));
    }

    private void setupGlide(Context context) {
        if (mDiskCache != null && !Glide.isSetup()) {
            Glide.setup(new GlideBuilder(context.getApplicationContext()).setDiskCache(
                    new DiskLruCacheFactory(mDiskCache.cachePath, mDiskCache.cacheSize)));
        }
    }
}
