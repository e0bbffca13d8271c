/*
 * Lists the block kinds that BlockItem.blockType maps raw type strings onto.
 */
package dk.jp.android.entities.capi.template

enum class BlockType {
    UNKNOWN,
    ARTICLE_LIST,
    BANNER,
    RECOMMENDATION_LIST,
    TRACKING_INFO,
    JOB_AD_LIST
}
