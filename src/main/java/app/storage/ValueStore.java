package app.storage;

import app.storage.model.JobAdsEntity;

public interface ValueStore extends ExpirableStore {
    /**
     * Holds a single entity, replaced as a whole by set.
     */
    JobAdsEntity get();

    void set(JobAdsEntity jobAdsEntity);
}
