/*
 * Collects the distinct non-null article ids of a page; repeated ids collapse into one set entry.
 */
@file:JvmName("ReadingListWithOffsetKt")

package dk.jp.android.entities.bff.readingList

fun ReadingListWithOffset.getArticleIds(): Set<Int> {
    return readingListItems.mapNotNull { it.frapiArticle.id }.toSet()
}
