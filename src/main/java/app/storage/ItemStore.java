package app.storage;

import model.AudioProgramEntity;

public interface ItemStore extends ExpirableStore {
    /**
     * Looks up one program by its id.
     */
    AudioProgramEntity load(String id);

    void save(AudioProgramEntity audioProgramEntity);
}
