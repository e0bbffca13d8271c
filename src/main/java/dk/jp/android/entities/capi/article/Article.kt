/*
 * Models one article that Firestore and kotlinx.serialization can map, and that Android can pass
 * between components as a Parcelable. Almost every field is a nullable var with a default, so a
 * partial payload still builds an object. Derived getters work out the section label, the access
 * rule and the publish time. Every timestamp goes through one parser, which logs failures to
 * Crashlytics and returns null. writeToParcel and CREATOR must handle the fields in the same order
 * with the same presence flags, or every later field is read wrongly.
 */
package dk.jp.android.entities.capi.article

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.features.articleList.ArticleListContent
import dk.jp.common.JPLog
import app.article2.Identifiable
import kotlinx.serialization.Transient
import app.actions.normalizeToHttps
import app.res.StringResources
import java.io.Serializable
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * IgnoreExtraProperties makes Firestore skip document fields that have no matching property. id
 * and idString are excluded from Firestore through their getters. idString is also skipped by
 * kotlinx.serialization, so it keeps its empty default after decoding.
 */
@IgnoreExtraProperties
@kotlinx.serialization.Serializable
data class Article(
    @get:Exclude
    override var id: Int = 0,
    @Transient
    @get:Exclude
    override var idString: String = "",
    var updateInfo: String? = null,
    var metadata: ArticleMetadata? = null,
    var quoteBoxes: List<QuoteBoxesItem>? = null,
    var video: Video? = null,
    var maerke: String? = null,
    var alternativeByline: String? = null,
    var publishData: PublishData? = null,
    var bodyText: String? = "",
    var factsBoxes: List<FactBoxItem>? = null,
    var toolBoxes: List<ToolBox>? = null,
    var homeSectionId: Int? = 0,
    var teasers: Teasers? = null,
    var locked: Boolean? = false,
    var breakingNews: Boolean? = false,
    var homeSectionName: String? = "",
    var desktopUrl: String? = "",
    var titles: Titles? = null,
    var homeSectionPathIds: String? = "",
    var topImages: List<TopImagesItem>? = null,
    var partner: Partner? = null,
    var inlineImages: List<InlineImageItem>? = null,
    var reviewBoxes: List<ReviewBoxItem>? = null,
    var relatedArticles: List<ArticleLight>? = null,
    var publishedDate: String? = "",
    var lastModified: String? = ""
) : ArticleListContent(), WhenSavedFromBFFInterface, Serializable, Identifiable, Parcelable {

    /**
     * Declared in the body, so it is left out of the data class equals, hashCode, copy and
     * toString. writeToParcel never writes it, so it comes back null after unparcelling.
     */
    override var whenSavedFromBFF: Long? = null

    /**
     * True only when the app's configured topic string equals the brand checked below and the
     * section path holds the segment "4206". A null path gives false.
     */
    val articleIsNeedingLightAccess: Boolean
        get() {
            val brand: String =
                JpApplication.applicationContext
                    .getString(StringResources.firebase_cloud_messages_topic)
            // The hashCode branch only narrows the choice; the string equality check inside it
            // decides.
            when (brand.hashCode()) {
                -571928501 -> {
                    if (brand == "jyllands-posten") {
                        // Section path ids are separated by underscores
                        val topics = homeSectionPathIds?.split('_')
                        if (topics != null && topics.contains("4206")) {
                            return true
                        }
                    }
                }

                else -> {}
            }
            return false
        }

    val displaySectionName: String
        get() {
            // Cross-published articles always show the fixed label, whatever their metadata says.
            if (isCrossPublishedFinans) {
                return "Finans"
            }
            // homeSectionName defaults to "", so the final "" is reached only when that field was
            // set to null explicitly.
            return metadata?.sectionDisplayName ?: homeSectionName ?: ""
        }

    val hasRelatedArticles: Boolean
        get() = (relatedArticles?.size ?: 0) > 0

    /**
     * Built from publishData.publishedTime, not from publishedDate. It is null when that time is
     * missing or fails to parse.
     */
    val zonedDateTime: ZonedDateTime?
        get() {
            publishData?.publishedTime?.let { publishedTime ->
                return capiTimeToZonedDateTime(publishedTime)
            }
            return null
        }

    val isCrossPublishedFinans: Boolean
        get() {
            // The partner's front-page image address, after normalizeToHttps, must equal this one
            // address exactly. A missing partner or image gives false, and this flag drives
            // displaySectionName.
            return partner?.frontpageImageUrl?.normalizeToHttps() == "https://publisher.example/img/logo/finansLogo_contentAPI.png"
        }

    /**
     * Returns false only when both stamps parse and the new one is not after the stored one. Equal
     * stamps give false==false, which is negated to false. A later stamp gives true. A null or
     * unparseable value on either side makes the chain null, and null==false negated is true, so
     * doubtful input counts as updated.
     */
    fun hasArticleBeenUpdated(newLastModified: String?): Boolean {
        return !(lastModified?.let { capiTimeToZonedDateTime(it) }?.toInstant()?.let { instant ->
            newLastModified?.let { capiTimeToZonedDateTime(it) }?.toInstant()?.isAfter(instant)
        } == false)
    }

    /**
     * Text must look like yyyy-MM-ddTHH:mm:ss.SSS followed by a numeric offset such as +0100. A
     * new formatter is built on each call, using the device's default locale.
     */
    private fun capiTimeToZonedDateTime(capiTime: String): ZonedDateTime? {
        return try {
            ZonedDateTime.parse(
                capiTime,
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
            )
        } catch (e: Exception) {
            // Logs the raw text and the article id, then returns null, so callers see only a
            // missing value and never an exception.
            val error =
                "Error parsing capiTimeToZonedDateTime $capiTime for article with id: $id"
            JPLog.logException(
                Firebase.crashlytics, "Article", e.fillInStackTrace(), error
            )
            null
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Article> =
            object : Parcelable.Creator<Article> {
                // Kotlin evaluates the arguments left to right, so the reads happen in constructor
                // order, which matches the writes in writeToParcel.
                override fun createFromParcel(parcel: Parcel): Article {
                    return Article(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readSerializable() as ArticleMetadata?,
                        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readSerializable() as QuoteBoxesItem },
                        parcel.readSerializable() as Video?,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as PublishData?,
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readSerializable() as FactBoxItem },
                        if (parcel.readInt() == 0) null else List(parcel.readInt()) { ToolBox.CREATOR.createFromParcel(parcel) },
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readSerializable() as Teasers?,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as Titles?,
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readSerializable() as TopImagesItem },
                        parcel.readSerializable() as Partner?,
                        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readSerializable() as InlineImageItem },
                        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readSerializable() as ReviewBoxItem },
                        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readSerializable() as ArticleLight },
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                // Gives the framework a null-filled array for unparcelling arrays of articles.
                override fun newArray(size: Int): Array<Article?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * 0 says the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes is the wire format and must mirror createFromParcel field by field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(idString)
            writeString(updateInfo)
            writeSerializable(metadata)
            // A null list writes only the 0 flag. An empty list writes 1 then 0, so the two cases
            // stay distinct after the round trip.
            if (quoteBoxes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(quoteBoxes?.size!!)
                quoteBoxes?.forEach { writeSerializable(it) }
            }
            writeSerializable(video)
            writeString(maerke)
            writeString(alternativeByline)
            writeSerializable(publishData)
            writeString(bodyText)
            if (factsBoxes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(factsBoxes?.size!!)
                factsBoxes?.forEach { writeSerializable(it) }
            }
            if (toolBoxes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(toolBoxes?.size!!)
                toolBoxes?.forEach { it.writeToParcel(dest, flags) }
            }
            // Same presence flag pattern as the lists, followed by the raw int.
            if (homeSectionId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(homeSectionId!!)
            }
            writeSerializable(teasers)
            // A true value is written as 1,1, false as 1,0 and null as a single 0.
            if (locked == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (locked == true) 1 else 0)
            }
            if (breakingNews == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (breakingNews == true) 1 else 0)
            }
            writeString(homeSectionName)
            writeString(desktopUrl)
            writeSerializable(titles)
            writeString(homeSectionPathIds)
            if (topImages == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(topImages?.size!!)
                topImages?.forEach { writeSerializable(it) }
            }
            writeSerializable(partner)
            if (inlineImages == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(inlineImages?.size!!)
                inlineImages?.forEach { writeSerializable(it) }
            }
            if (reviewBoxes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(reviewBoxes?.size!!)
                reviewBoxes?.forEach { writeSerializable(it) }
            }
            if (relatedArticles == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(relatedArticles?.size!!)
                relatedArticles?.forEach { writeSerializable(it) }
            }
            writeString(publishedDate)
            // A new field must be appended here and read at the same position in CREATOR, or later
            // reads shift.
            writeString(lastModified)
        }
    }
}
