/*
 * Three-way comparisons returning -1, 0 or 1 for two longs, two doubles, or a double against a
 * long.
 */
package app.numeric;

public abstract class NumericComparisons {
    public static int compareLongs(long j, long j2) {
        if (j < j2) {
            return -1;
        }
        return j > j2 ? 1 : 0;
    }

    public static int compareDoubleToLong(double d, long j) {
        if (Double.isNaN(d)) {
            return -1;
        }
        if (d < -9.223372036854776E18d) {
            return -1;
        }
        if (d >= 9.223372036854776E18d) {
            return 1;
        }
        // Truncated integer parts decide first; on a tie the full values decide, e.g. 3.5 against
        // 3 ties at 3, then 3.5 > 3.0 gives 1.
        int compareLongs = compareLongs((long) d, j);
        if (compareLongs != 0) {
            return compareLongs;
        }
        return compareDoubles(d, j);
    }

    public static int compareDoubles(double d, double d2) {
        if (d < d2) {
            return -1;
        }
        if (d > d2) {
            return 1;
        }
        if (d == d2) {
            return 0;
        }
        // Reached only when a NaN is involved: NaN sorts below any number and two NaNs compare
        // equal.
        if (!Double.isNaN(d2)) {
            return -1;
        }
        return !Double.isNaN(d) ? 1 : 0;
    }
}
