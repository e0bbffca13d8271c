/*
 * Pairs an audio request with a podcast program object, implementing PodcastAudioHolder through
 * audioId.
 */
package entities

import requests.AudioRequestBase
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram

data class PodcastProgramData(
    override val audioId: AudioRequestBase,
    val podcastProgram: JPPolAudioProgram
) : PodcastAudioHolder
