/*
 * Treats a null collection the same as an empty one.
 */
package com.evveza.common;

import java.util.Collection;

public class YYUtils {
    public static boolean isEmptyOrNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
