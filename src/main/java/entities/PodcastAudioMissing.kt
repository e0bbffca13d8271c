package entities

import requests.AudioRequestBase

/** A podcast whose clip or program could not be loaded; kept so the load can be tried again. */
data class PodcastAudioMissing(override val audioId: AudioRequestBase) : PodcastAudioHolder
