package com.selvato.appbase.app;

import android.content.Context;

import java.io.File;

/**
 * The app's working folders, under the external cache folder (the internal one when there is no
 * external storage). Each folder is created when asked for.
 */
public final class FileManager {

    private static FileManager sInstance;

    private final Context mContext;

    private FileManager(Context context) {
        mContext = context;
    }

    public static synchronized FileManager get(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new FileManager(app);
        }
        return sInstance;
    }

    /**
     * Downloaded, taken and compressed pictures, and the image cache.
     */
    public String getImageDir() {
        return getDir("image");
    }

    private String getDir(String name) {
        File root = mContext.getExternalCacheDir();
        if (root == null) {
            root = mContext.getCacheDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
