package dk.jp.android.entities

/**
 * Compares save times: this counts as newer when the old object or its time is null, or when this
 * time is equal or later.
 */
interface WhenSavedFromBFFInterface {
    var whenSavedFromBFF: Long?
    fun isNewerThan(oldWhenSavedFromBFF: WhenSavedFromBFFInterface?): Boolean {
        // A null time on this side counts as not newer.
        return oldWhenSavedFromBFF?.whenSavedFromBFF?.let { oldWhen ->
            this.whenSavedFromBFF?.let { myWhen ->
                myWhen >= oldWhen
            } ?: false
        } ?: true
    }
}
