/*
 * Sends Snowplow analytics events for screen views and job-ad impressions. Each event carries
 * self-describing JSON context entities built from the login state, the user session and the page
 * being shown. A persistent A/B group between 1 and 100 is kept in private shared preferences,
 * reported in the user context and written to the tracker creation log. The tracker itself is
 * built lazily on first access, and both track methods switch to Dispatchers.IO first. Every build
 * and track step catches exceptions and logs them to Crashlytics instead of throwing.
 */
package app.actions

import android.content.Context
import androidx.core.content.edit
import app.article2.ContentKeyFactory
import app.auth.AuthManager
import app.identity.UserSession
import app.referer.ExternalReferer
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.AbstractEvent
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.Structured
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.payload.TrackerPayload
import com.snowplowanalytics.snowplow.tracker.DevicePlatform
import dk.jp.android.entities.capi.article.Article
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import java.security.SecureRandom
import java.util.UUID
import network.HttpClientProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SnowplowTracker(
    private val applicationContext: Context,
    private val authManager: AuthManager,
    private val consentDependentIdentification: UserSession,
) {

    /**
     * This file holds only the A/B group, under abGroupKey; if the file name or key changed, a new
     * group would be generated.
     */
    private val preferences = applicationContext.getSharedPreferences("snowplow", Context.MODE_PRIVATE)

    private val abGroupKey = "snowplowAbGroup"
    private val site = applicationContext.getString(StringResources.snowplow_site)
    private val appId = applicationContext.getString(StringResources.snowplow_app_id)

    // The collector is a setting (system property "snowplow.collector"); runs here point it at this machine.
    private val endpoint = System.getProperty("snowplow.collector", "sp1.collector.example")
    /**
     * Namespace passed to the tracker; it embeds the app id read from resources.
     */
    val trackerNamespace = "prod.${appId}"

    /**
     * Resolved once per instance: read from preferences, or generated and stored on first access.
     */
    val abGroup: Int by lazy { resolveAbGroup() }

    val tracker: TrackerController by lazy { createTracker() }

    private fun resolveAbGroup(): Int {
        // A valid stored group takes precedence, so the user keeps the same group across launches.
        readStoredAbGroup()?.let { return it }

        // User has not been assigned an ab-group yet, generate one
        val groupGenerated = SecureRandom().nextInt(100) + 1

        // Stored so later launches read it back. The generated value is in 1..100 because
        // nextInt(100) returns 0..99, which matches the range readStoredAbGroup accepts.
        preferences.edit {
            putInt(abGroupKey, groupGenerated)
        }
        return groupGenerated

    }

    /**
     * Because abGroup is referenced in this log message, the A/B group is resolved before the
     * tracker exists.
     */
    private fun createTracker(): TrackerController {
        JPLog.logInfo(
            SNOWPLOW_TAG,
            "Creating snowplow tracker for $trackerNamespace, using endpoint $endpoint. Ab-group: $abGroup"
        )

        // Events are sent as GET requests through the app's shared OkHttp client.
        val network = NetworkConfiguration(endpoint, HttpMethod.GET)
        network.setOkHttpClient(HttpClientProvider.getHttpClient())

        // Only the application context entity and the mobile platform are enabled. Platform
        // context and exception, lifecycle and screen-view autotracking are off, so none of those
        // events are generated automatically.
        val trackerConfig = TrackerConfiguration(trackerNamespace)
            .base64encoding(false)
            .applicationContext(true)
            .devicePlatform(DevicePlatform.Mobile)
            .platformContext(false)
            .exceptionAutotracking(false)
            .lifecycleAutotracking(false)
            .screenViewAutotracking(false)


        val createdTracker = Snowplow.createTracker(
            applicationContext,
            "native-android",
            network,
            trackerConfig
        )

        return createdTracker
    }

    fun readStoredAbGroup(): Int? {
        // A missing key returns the default 0. Any value outside 1..100, including 0, counts as
        // unassigned, and the method returns null.
        val group = preferences.getInt(abGroupKey, 0)
        if (group in 1..100) {
            return group
        }
        return null
    }

    fun buildUserContext(anonymousId: String?, trackingId: String?): SelfDescribingJson? {
        try {
            // Takes the current value of the access-state flow as a snapshot; it does not
            // subscribe to changes.
            val userData: UserAccessData = authManager.getAccessStateFlow().value
            val payload: TrackerPayload = TrackerPayload()
            payload.add("anon_id", anonymousId)
            payload.add("user_id", trackingId)
            payload.add("user_authenticated", userData.isLoggedIn.toInt())
            payload.add("user_authorized", userData.grantAccess.toInt())
            // Reading abGroup here may resolve and store the group if that has not happened yet.
            payload.add("ab_group", abGroup)
            return SelfDescribingJson(
                "iglu:dk.jyllands-posten/user/jsonschema/2-0-3",
                payload
            )
        } catch (err: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                SNOWPLOW_TAG,
                err.fillInStackTrace(),
                ""
            )
            // A null result means this entity is left out of the event; the event itself is still
            // sent.
            return null
        }
    }

    fun buildScreenViewContext(
        section: Int?,
        article: Article?,
        referer: ExternalReferer?
    ): SelfDescribingJson? {
        try {
            val payload = TrackerPayload()

            // A missing section or article becomes 0. An article whose content key is not numeric
            // also gives 0: key "123" gives 123, while key "abc" gives 0.
            payload.add("section_id", section ?: 0)
            payload.add(
                "content_id",
                article?.let {
                    ContentKeyFactory.keyOf(it).toIntOrNull()
                } ?: 0
            )
            payload.add(
                "page_restricted",
                isLocked(article)
                    .toInt()
            )
            payload.add("site", site)
            // The external_referer field is added only when a referer is present, using its name.
            if (referer != null) {
                payload.add("external_referer", referer.name)
            }

            return SelfDescribingJson(
                "iglu:dk.jyllands-posten/native_app_screen_view/jsonschema/1-0-1",
                payload
            )
        } catch (err: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                SNOWPLOW_TAG,
                err.fillInStackTrace(),
                ""
            )
            return null
        }
    }

    fun buildJobAdContext(
        jobAdIds: Set<String>,
        userId: String?
    ): SelfDescribingJson? {
        try {
            val payload: TrackerPayload = TrackerPayload()
            payload.add("context", "app")
            // The whole set of job-ad ids is added as a single value.
            payload.add("jobAdIds", jobAdIds)
            payload.add("jpmuid", userId)
            payload.add("placement", site)
            return SelfDescribingJson(
                "iglu:dk.jyllands-posten/jobad_impression/jsonschema/4-0-0",
                payload
            )
        } catch (err: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                SNOWPLOW_TAG,
                err.fillInStackTrace(),
                ""
            )
            return null
        }
    }


    /**
     * Tracks a screen view event
     * @param anonymized the tracker's user anonymisation is set to the opposite of this value
     * @param screenName the name of the screen
     * @param sectionId the section id
     * @param article the article that is currently visible in the user session
     * @param referer the external referer
     */
    suspend fun trackScreenView(
        anonymized: Boolean,
        screenName: String,
        sectionId: Int?,
        article: Article?,
        referer: ExternalReferer?
    ) = withContext(Dispatchers.IO) {
        // Any failure is logged, and then no event is sent. This includes an anonymous id that is
        // null or is not a UUID string when the ScreenView is built.
        try {
            val entities = ArrayList<SelfDescribingJson>()

            // The session id is used both as the anonymous id in the user context and as the
            // screen view's UUID.
            val anonId = consentDependentIdentification.fetchSession()
            val userId = consentDependentIdentification.getUserId()

            buildScreenViewContext(sectionId, article, referer)?.let { entities += it }
            buildUserContext(anonId, userId)?.let { entities += it }

            val screenView: AbstractEvent = ScreenView(screenName, UUID.fromString(anonId))
                .entities(entities)


            // Leaves userAnonymisation equal to !anonymized and writes it only when it differs.
            // For example, anonymized true while anonymisation is currently true sets it to false.
            tracker.apply {
                val currentlyAnonymous = userAnonymisation
                if (currentlyAnonymous == anonymized) {
                    userAnonymisation = !anonymized
                }
                track(screenView)
            }


        } catch (err: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                SNOWPLOW_TAG,
                err.fillInStackTrace()
            )
        }
    }

    suspend fun trackJobAdImpression(
        anonymized: Boolean,
        jobAdIds: Set<String>,
    ) = withContext(Dispatchers.IO) {
        try {

            // Unlike trackScreenView, this sends the session id from fetchSession as the job-ad
            // user id and attaches no user context entity.
            val userId = consentDependentIdentification.fetchSession()


            val entities = ArrayList<SelfDescribingJson>()

            buildJobAdContext(jobAdIds, userId)?.let { entities += it }


            // A structured event with category JobAd and action Impression.
            val impression: AbstractEvent =
                Structured("JobAd", "Impression").entities(entities)

            // The same anonymisation switch as in trackScreenView is applied before tracking.
            tracker.apply {
                val currentlyAnonymous = userAnonymisation
                if (currentlyAnonymous == anonymized) {
                    userAnonymisation = !anonymized
                }
                track(impression)
            }

        } catch (err: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                SNOWPLOW_TAG,
                err.fillInStackTrace()
            )
        }
    }
}
