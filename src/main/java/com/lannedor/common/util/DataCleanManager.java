/*
 * Recursively deletes a folder tree, depth first, so each folder is emptied before its own delete
 * is tried.
 */
package com.lannedor.common.util;

import java.io.File;

public final class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * Deletes everything under filePath, and filePath itself when deleteThisPath is true.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        // listFiles gives null for a plain file or a missing path, so a file just skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
