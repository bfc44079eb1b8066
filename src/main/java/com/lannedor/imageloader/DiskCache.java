package com.lannedor.imageloader;

/**
 * Disk cache settings of the image loader: size in bytes and the cache folder.
 */
public class DiskCache {
    public int cacheSize;
    public String cachePath;
}
