package dk.jp.android.features.roomStorage

import android.content.Context
import f6.q_2
import f6.r_2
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

abstract class JPRoomDatabase: r_2() {
    abstract val keyedMapStore: KeyedMapStore
    abstract val booleanStore: BooleanStore
    abstract val listStore: ListStore
    abstract val mapStore: MapStore
    abstract val valueStore: ValueStore
    abstract val itemStore: ItemStore
    abstract val holderStore: HolderStore
    abstract val itemLookup: ItemLookup
    abstract val clearableStore: ClearableStore
    abstract val arrayStore: ArrayStore
    abstract val filterStore: FilterStore


    companion object {
        /**
         * Volatile so a thread reading without the lock sees the published instance.
         */
        @Volatile
        private var INSTANCE: JPRoomDatabase? = null

        /**
         * Returns null until getDatabase has run once; never builds.
         */
        fun getExistingInstance(): JPRoomDatabase? {
            return if (INSTANCE != null) {
                INSTANCE!!
            } else {
                null
            }
        }

        fun getDatabase(context: Context): JPRoomDatabase {
            // Locks the companion so two first callers cannot both build a database; the
            // cached-instance check is repeated inside the lock.
            synchronized(this) {
                val existedInstance = getExistingInstance()
                if (existedInstance != null) {
                    return existedInstance
                }
                val applicationContext = context.applicationContext

                // Builds the instance on the application context so the cached singleton never
                // holds an Activity; the store is named "word_database", and the built object is
                // cast and published to INSTANCE before returning.
                return (q_2.a(applicationContext, JPRoomDatabase::class.java, "word_database")
                    .e()
                    .d() as JPRoomDatabase).also { INSTANCE = it }
            }
        }

    }


}
