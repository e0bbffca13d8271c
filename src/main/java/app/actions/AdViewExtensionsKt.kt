/*
 * Tells whether an ad view already shows the given ad unit and sizes; a null view or an unreadable
 * unit id counts as no match.
 */
package app.actions

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView

fun AdManagerAdView?.isSameAdUnitAndSizes(
    chosenAdUnitId: String,
    googleAdSizes: Set<AdSize>,
): Boolean =
    this?.let { view ->
        // Reading the ad unit id may throw
        val adUnitId =
            try {
                view.adUnitId
            } catch (_: Exception) {
                null
            }
        // The sizes must match in the same order the set iterates, since the arrays are compared
        // element by element.
        adUnitId == chosenAdUnitId && view.adSizes.contentEquals(googleAdSizes.toTypedArray())
    } == true
