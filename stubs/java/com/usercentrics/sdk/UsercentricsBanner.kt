// Stand-in for the Usercentrics UI SDK (not served here): a plain first-layer dialog (logo, title, message, one switch per service) with accept all, deny all and save; the answer is stored and handed to the callback.
package com.usercentrics.sdk

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.app.AlertDialog

sealed class UsercentricsImage {
    class ImageDrawable(val drawable: Drawable) : UsercentricsImage()
}

enum class SectionAlignment { START, CENTER, END }

sealed class HeaderImageSettings {
    class LogoSettings(val image: UsercentricsImage, val alignment: SectionAlignment?, val heightInDp: Float?) : HeaderImageSettings()
}

class TitleSettings(val alignment: SectionAlignment?)

class FirstLayerStyleSettings(
    val title: TitleSettings?,
    val headerImage: HeaderImageSettings?,
    val message: Any?,
    val buttonLayout: Any?,
    val backgroundColor: Int?,
    val cornerRadius: Int?,
    val overlayColor: Int?,
    val layout: Any?,
)

class GeneralStyleSettings(
    val textColor: Int?,
    val layerBackgroundColor: Int?,
    val layerBackgroundSecondaryColor: Int?,
    val linkColor: Int?,
    val tabColor: Int?,
    val bordersColor: Int?,
    val toggleStyleSettings: Any?,
    val font: Any?,
    val logo: UsercentricsImage?,
    val links: Any?,
    val disableSystemBackButton: Boolean?,
)

class BannerSettings(
    val generalStyleSettings: GeneralStyleSettings?,
    val firstLayerStyleSettings: FirstLayerStyleSettings?,
    val secondLayerStyleSettings: Any?,
    val variantName: String?,
)

/**
 * Of the settings only the logo and its height are used; alignments, colors, fonts, the second
 * layer and variantName are ignored, unlike the Usercentrics UI.
 */
class UsercentricsBanner(private val context: Context, private val settings: BannerSettings?) {
    /** Shows the banner; the callback gets the stored answer, or null when the banner is dismissed. */
    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        val sdk = Usercentrics.instance
        val data = sdk.getCMPData()
        val consents = sdk.getConsents().associateBy { it.templateId }
        val density = context.resources.displayMetrics.density
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (16 * density).toInt()
            setPadding(padding, padding, padding, 0)
        }
        val header = settings?.firstLayerStyleSettings?.headerImage as? HeaderImageSettings.LogoSettings
        (header?.image ?: settings?.generalStyleSettings?.logo)?.let { image ->
            content.addView(ImageView(context).apply {
                setImageDrawable((image as UsercentricsImage.ImageDrawable).drawable)
                contentDescription = data.title
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((header?.heightInDp ?: 40f) * density).toInt()))
        }
        content.addView(TextView(context).apply { text = data.title; textSize = 20f })
        content.addView(TextView(context).apply { text = data.message })
        val boxes = data.services.associate { service ->
            service.templateId to CheckBox(context).apply {
                text = service.dataProcessor
                isChecked = consents[service.templateId]?.status == true
                isEnabled = !service.isEssential
                content.addView(this)
            }
        }
        fun answer(interaction: UsercentricsUserInteraction, choice: (String) -> Boolean) =
            callback(UsercentricsConsentUserResponse(interaction, sdk.saveDecisions(data.services.associate { it.templateId to (it.isEssential || choice(it.templateId)) })))
        AlertDialog.Builder(context)
            .setView(ScrollView(context).apply { addView(content) })
            .setCancelable(false)
            .setPositiveButton(data.acceptAllLabel) { _, _ -> answer(UsercentricsUserInteraction.ACCEPT_ALL) { true } }
            .setNegativeButton(data.denyAllLabel) { _, _ -> answer(UsercentricsUserInteraction.DENY_ALL) { false } }
            .setNeutralButton(data.saveLabel) { _, _ -> answer(UsercentricsUserInteraction.GRANULAR) { boxes[it]?.isChecked == true } }
            .show()
    }
}
