/*
 * Immutable Content item that pairs a name with a limit; the constructor fixes the limit at 18 for
 * every instance.
 */
package web.content;

public final class LimitedItem implements Content {
    public final String name;
    public final int limit;

    public LimitedItem(String name) {
        this.name = name;
        this.limit = 18;
    }

    public final String getName() {
        return name;
    }

    @Override
    public int getLimit() {
        return limit;
    }
}
