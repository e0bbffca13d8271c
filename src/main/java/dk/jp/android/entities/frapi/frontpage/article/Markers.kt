/*
 * Holds an article's marker values for JSON serialization, mostly nullable Boolean flags plus a
 * few strings and nested label and review objects.
 */
package dk.jp.android.entities.frapi.frontpage.article

import kotlinx.serialization.Serializable

/**
 * No parameter has a default, so with default Json settings each key must appear in the input,
 * though its value may be null; watchMedierName is the only mutable field.
 */
@Serializable
data class Markers(
    val blog: Boolean?,
    val breakingNews: Boolean?,
    val contentMarketing: String?,
    val contentSourceImpact: Boolean?,
    val contentSourceFinans: Boolean?,
    val contentSourceJPBusiness: Boolean?,
    val contentSourceOpinion: Boolean?,
    val contentSourcePodcast: Boolean?,
    val contentSourceWatchMedier: String?,
    val feature: Boolean?,
    val forSubscribers: Boolean?,
    val hotStory: Boolean?,
    val lighthouse: Boolean?,
    val lighthouseLabel: LighthouseLabel?,
    val liveBlog: Boolean?,
    val opinionKronik: Boolean?,
    val opinionLeader: Boolean?,
    val review: Review?,
    val stream: Boolean?,
    val updatedTime: String?,
    var watchMedierName: String?
)
