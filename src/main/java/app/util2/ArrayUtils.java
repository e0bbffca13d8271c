/*
 * Wraps Arrays.asList, giving a fixed-size list view backed by the given array.
 */
package app.util2;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayUtils {
    public static List asList(Object[] objArr) {
        return Arrays.asList(objArr);
    }
}
