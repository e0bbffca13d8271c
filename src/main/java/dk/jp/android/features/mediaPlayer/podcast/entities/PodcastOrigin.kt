package dk.jp.android.features.mediaPlayer.podcast.entities

import kotlinx.serialization.Serializable

/** The podcast service a menu entry's episodes come from. */
@Serializable
enum class PodcastOrigin { JPPOL_AUDIO }
