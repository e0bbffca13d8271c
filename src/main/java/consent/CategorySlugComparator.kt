/*
 * Orders categories by their categorySlug values through compareValues, giving the category order
 * used in the consent report.
 */
package consent

import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory

internal class CategorySlugComparator : Comparator<UsercentricsCategory> {
    override fun compare(first: UsercentricsCategory, second: UsercentricsCategory) =
        compareValues(first.categorySlug, second.categorySlug)
}
