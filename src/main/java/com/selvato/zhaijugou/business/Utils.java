/*
 * Static helpers for copying fields by reflection, parsing timestamps and shrinking images.
 * compressBitmap is the image path used for uploads: it reads the image bounds, caps the width at
 * 720 pixels through createScaleBitmapByWidthIfNeed, then re-encodes as JPEG at falling quality
 * until the bytes fit the size limit, and writes them to a file.
 */
package com.selvato.zhaijugou.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lannedor.common.util.FileUtil;
import com.lannedor.common.util.ReflectUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static Object fillObjectFromSuperClassObject(Object destObj, Object SuperClassObj) {
        // Fields are read from the source's class hierarchy and written to same-named fields on
        // the destination; a field the destination lacks or cannot take is skipped by the empty
        // catch.
        Field[] fields = ReflectUtil.getAllFieldsExcludeObject(SuperClassObj.getClass());
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    Field f = ReflectUtil.getField(destObj.getClass(), field.getName());
                    f.setAccessible(true);
                    f.set(destObj, field.get(SuperClassObj));
                } catch (Exception e) {

                }
            }
        }
        return destObj;
    }

    public static long getTime(String timeStr) {
        // Returns 0 when the string is empty or does not match the yyyy-MM-dd HH:mm:ss pattern,
        // which is read in the device's default time zone.
        long time = 0;
        if (!TextUtils.isEmpty(timeStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = sdf.parse(timeStr);
                time = d.getTime();
            } catch (ParseException e) {
            }
        }
        return time;
    }

    public static Bitmap createScaleBitmapByWidthIfNeed(String path, int width) {
        Bitmap bitmap = null;
        // 计算sampleSize
        if (width <= 0) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The sample size is the integer ratio of widths: a 2000-pixel image at width 720
            // gives 2 and decodes about 1000 pixels wide, so the exact rescale below is still
            // needed.
            options2.inSampleSize = options.outWidth / width;
            bitmap = BitmapFactory.decodeFile(path, options2);
            if (bitmap == null) {
                bitmap = null;
            } else {
                if (options.outWidth > width) { // 如果压缩时采样率不够
                    // Height keeps the original aspect ratio, e.g. 2000x1500 at width 720 gives
                    // 1500*720/2000 = 540.
                    int height = options.outHeight * width / options.outWidth;
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
                            height, true);
                    // createScaledBitmap can return its input unchanged, so the source is recycled
                    // only when a new bitmap was made.
                    if (bitmap != scaledBitmap) {
                        recycleBitmap(bitmap);
                    }
                    bitmap = scaledBitmap;
                }
            }

        }
        return bitmap;
    }

    public static String compressBitmap(String path, int maxSize, String saveFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Images wider than 720 pixels are narrowed to 720; narrower ones keep their width and
        // decode with a sample size of 1.
        final int MaxWidth = 720;
        int width;
        if (options.outWidth > MaxWidth) {
            width = MaxWidth;
        } else {
            width = options.outWidth;
        }
        Bitmap bitmap = createScaleBitmapByWidthIfNeed(path, width);
        ByteArrayOutputStream outputStream = null;
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        try {
            outputStream = new ByteArrayOutputStream();
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    quality, outputStream);
            // Quality drops by 10 per pass (100, 90, ... 0), so there are at most ten re-encodes;
            // if even quality 0 exceeds maxSize, the last output is saved anyway.
            while (outputStream.toByteArray().length > maxSize && quality > 0) {
                quality -= 10;
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        quality, outputStream);
            }
            FileUtil.saveFile(outputStream.toByteArray(), saveFilePath);
            recycleBitmap(bitmap);
        } catch (Exception e) {
            // Any failure while encoding or saving returns null instead of the path.
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return saveFilePath;
    }


    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static String saveBitmap(Bitmap bitmap, String saveFilepath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Writes JPEG at quality 100 and then recycles the passed bitmap, so the caller must not
        // use it afterwards.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        FileUtil.saveFile(outputStream.toByteArray(), saveFilepath);
        recycleBitmap(bitmap);
        return saveFilepath;
    }
    
}
