package com.lannedor.http;

/**
 * A file sent as one part of a multipart/form-data body.
 */
public class HttpFile {

    final String path;
    final String mimeType;
    final String partName;
    /** Null means the name of the file at path. */
    final String fileName;

    private HttpFile(String path, String mimeType, String partName, String fileName) {
        this.path = path;
        this.mimeType = mimeType;
        this.partName = partName;
        this.fileName = fileName;
    }

    public static HttpFile fromFilePath(String path, String mimeType, String partName, String fileName) {
        return new HttpFile(path, mimeType, partName, fileName);
    }
}
