/*
 * Merges two nullable maps into one, treating a null map as empty unless both are null.
 */
package app.actions

/** Joins two results keyed by id; an entry of the first wins over the second's. Null when both are null. */
object MapMerger {
    /**
     * Later operands win in Map plus, so second is added first. For example, first {a=1} and
     * second {a=2, b=3} give {a=1, b=3}.
     */
    fun <K, V> merge(first: Map<K, V>?, second: Map<K, V>?): Map<K, V>? =
        if (first == null && second == null) null else second.orEmpty() + first.orEmpty()
}

fun <K, V> mergeArticleMaps(first: Map<K, V>?, second: Map<K, V>?): Map<K, V>? = MapMerger.merge(first, second)
