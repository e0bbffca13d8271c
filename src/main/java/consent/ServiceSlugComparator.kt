/*
 * Orders services by their category slug through compareValues, so services of the same category
 * end up next to each other.
 */
package consent

import com.usercentrics.sdk.v2.settings.data.UsercentricsService

internal class ServiceSlugComparator : Comparator<UsercentricsService> {
    override fun compare(first: UsercentricsService, second: UsercentricsService) =
        compareValues(first.categorySlug, second.categorySlug)
}
