/*
 * Derives four font sizes from one base size in steps of 2; for example, a base of 14 gives title
 * 16, body 14, small 12 and tiny 10.
 */
package ui.theme

data class FontSize(
    val title: Float,
    val body: Float,
    val small: Float,
    val tiny: Float
){
    companion object {
        fun create(size: Float): FontSize{
            val body = size;
            val title = size + 2;
            val small = size - 2;
            val tiny = size - 4;
            return FontSize(title, body, small, tiny)
        }
    }
}
