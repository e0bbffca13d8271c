/*
 * Defines a Room-backed database whose abstract accessors each return a storage interface for one
 * kind of cached data, and keeps one shared instance per process. Callers go through getDatabase,
 * which builds the database on first use under a lock and returns the same object afterwards.
 * getExistingInstance lets code check for that object without a Context and without building it.
 */
package dk.jp.android.features.roomStorage

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.storage.ArrayStore
import app.storage.BooleanStore
import app.storage.ClearableStore
import app.storage.FilterStore
import app.storage.HolderStore
import app.storage.ItemLookup
import app.storage.ItemStore
import app.storage.KeyedMapStore
import app.storage.ListStore
import app.storage.MapStore
import app.storage.ValueStore
import app.storage.model.ArticleEntity
import app.storage.model.ArticleTemplateEntity
import app.storage.model.FrontpageEntity
import app.storage.model.JPPolAudioProgramEntity
import app.storage.model.JobAdsEntity

abstract class JPRoomDatabase: RoomDatabase() {
    abstract fun articleDao(): KeyedMapStore<String, ArticleEntity>
    abstract fun articleInReadingListDao(): BooleanStore
    abstract fun articleTemplateDao(): ListStore<ArticleTemplateEntity>
    abstract fun frontpageDao(): MapStore<FrontpageEntity>
    abstract fun jobAdsDao(): ValueStore<JobAdsEntity>
    abstract fun programDao(): ItemStore<JPPolAudioProgramEntity>
    abstract fun menuDao(): HolderStore
    abstract fun podcastDao(): ItemLookup
    abstract fun readingListDao(): ClearableStore
    abstract fun sectionHierarchyDao(): ArrayStore
    abstract fun servicePageDao(): FilterStore


    companion object {
        /**
         * Volatile, so a value written inside the lock in getDatabase is seen by threads that read
         * it through getExistingInstance without locking.
         */
        @Volatile
        private var INSTANCE: JPRoomDatabase? = null

        /**
         * Returns null until getDatabase has run once, and never builds anything itself.
         */
        fun getExistingInstance(): JPRoomDatabase? {
            return if (INSTANCE != null) {
                INSTANCE!!
            } else {
                null
            }
        }

        fun getDatabase(context: Context): JPRoomDatabase {
            // Locking on the companion makes the check and the build one step, so two threads
            // cannot create two databases.
            synchronized(this) {
                val existedInstance = getExistingInstance()
                if (existedInstance != null) {
                    return existedInstance
                }
                // The application context keeps the singleton from holding on to whatever Activity
                // or Service was passed in.
                val applicationContext = context.applicationContext

                // When the schema version changes without a matching migration,
                // fallbackToDestructiveMigration makes Room drop and recreate the tables, so
                // stored data is lost.
                return (Room.databaseBuilder(applicationContext, JPRoomDatabase::class.java, "word_database")
                    .fallbackToDestructiveMigration()
                    .build() as JPRoomDatabase).also { INSTANCE = it }
            }
        }

    }


}
