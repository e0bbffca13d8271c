/*
 * Lets loaded and missing podcast entries be matched by their request.
 */
package entities

import requests.AudioRequestBase

/**
 * Implemented by types that expose the request they were loaded for through audioId.
 */
interface PodcastAudioHolder {
    val audioId: AudioRequestBase
}
