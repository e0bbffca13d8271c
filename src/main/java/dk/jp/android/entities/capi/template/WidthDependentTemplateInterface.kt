/*
 * Exposes template metadata plus a default and a tablet block list.
 */
package dk.jp.android.entities.capi.template

interface WidthDependentTemplateInterface {
    val metadata: TemplateMetadata?
    var blocks: List<BlockItem?>?
    var blocksTablet: List<BlockItem?>?
}
