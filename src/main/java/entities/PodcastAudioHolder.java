package entities;

import audio.AudioSource;

/**
 * Implemented by types that expose an AudioSource through getSource.
 */
public interface PodcastAudioHolder {
    AudioSource getSource();
}
