/*
 * Writes a byte array to a file, replacing any content already there.
 */
package com.lannedor.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Writes data to path, creating missing parent folders; false if writing failed.
     */
    public static boolean saveFile(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // If the folders can't be made, opening the stream throws FileNotFoundException, an
            // IOException, so false is returned.
            parent.mkdirs();
        }
        // The stream is closed on success and on failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "saveFile " + path, e);
            return false;
        }
    }
}
