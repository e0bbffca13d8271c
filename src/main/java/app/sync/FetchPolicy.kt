/*
 * Each constant fixes a priority, a network flag and a timeout in milliseconds, read back through
 * the accessors; isCacheable and isLoading are derived from the constant itself.
 */
package app.sync

/**
 * Where a fetch may read from: the network, Room, or one with the other as fallback.
 * A sync of higher priority is not replaced by a lower one running at the same time.
 */
enum class FetchPolicy(private val priority: Int, private val network: Boolean, private val timeout: Long) {
    INITIAL(5, false, 30_000),
    ONLINE(6, true, 30_000),
    OFFLINE(1, false, 10_000),
    OFFLINE_WITH_FALLBACK(2, false, 30_000),
    ONLINE_WITH_FALLBACK(4, false, 30_000),
    AUTOMATIC(3, true, 30_000),
    AUTOMATIC_SILENT(0, true, 30_000);

    /**
     * Higher number wins: ONLINE is 6, the top, and AUTOMATIC_SILENT is 0, the bottom.
     */
    fun priority(): Int = priority

    /** Whether what this fetch gets is written to Room (all but pure reads from Room). */
    fun isCacheable(): Boolean = this != OFFLINE

    /** Whether this fetch can do nothing without a network. */
    fun requiresNetwork(): Boolean = network

    /**
     * 30,000 ms for every policy except OFFLINE, which has 10,000.
     */
    fun timeoutMillis(): Long = timeout

    /** Whether a running sync under this policy shows the refresh spinner: not the silent one nor reads from Room. */
    fun isLoading(): Boolean = this != AUTOMATIC_SILENT && this != OFFLINE && this != OFFLINE_WITH_FALLBACK
}
