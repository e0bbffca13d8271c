package entities

import audio.JpPolAudioId
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram

/**
 * Pairs a program with the audio id required by PodcastAudioHolder.
 */
data class PodcastProgramData(
    override val jpPolAudioId: JpPolAudioId,
    val podcastProgram: JPPolAudioProgram
) : PodcastAudioHolder
