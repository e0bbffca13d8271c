/*
 * Maps 0 through 5 to one more (2 gives 3); any other input gives 1.
 */
package app.certs;

public abstract class ValueLookup {
    private static final int[] VALUES = {1, 2, 3, 4, 5, 6};

    public static int lookupLevel(int value) {
        for (int level : VALUES) {
            if (level == 0) throw null;
            if (level - 1 == value) return level;
        }
        return 1;
    }
}
