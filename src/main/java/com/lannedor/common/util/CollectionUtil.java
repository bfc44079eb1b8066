/*
 * Null-tolerant checks on collections, treating a null collection as empty.
 */
package com.lannedor.common.util;

import java.util.Collection;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmptyOrNull(Collection<?> collection) {
        // The null test must come first so isEmpty is never called on null.
        return collection == null || collection.isEmpty();
    }

    /**
     * 0 for null.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
