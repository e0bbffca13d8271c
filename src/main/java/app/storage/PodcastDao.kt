/*
 * Looks up and saves podcast episode state in the PodcastEntity table through Room. find reads one
 * row by episode id and maps its eight columns into a PodcastEntity, treating only description as
 * nullable. insert passes a single entity to an adapter whose INSERT OR REPLACE statement
 * overwrites a conflicting row. Reads and writes use the same column order, so adding a column
 * means changing the read mapping, the INSERT text and the bind indexes together.
 */
package app.storage

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.storage.model.PodcastEntity
import kotlin.reflect.KClass

class PodcastDao(
    private val database: RoomDatabase,
) : ItemLookup {
    private val insertAdapter = PodcastEntityInsertAdapter(database)

    override fun find(eid: String): PodcastEntity? {
        // IS with a bound non-null string behaves like equality, so this matches rows whose
        // episodeId equals eid. The query object comes from Room's pool and is given back by
        // release in the finally block.
        val sqliteQuery = RoomSQLiteQuery.acquire("SELECT * FROM podcastEntity WHERE episodeId IS (?)", 1)
        sqliteQuery.bindString(1, eid)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, sqliteQuery, false, null)
        try {
            val episodeIdIndex = getColumnIndexOrThrow(cursor, "episodeId")
            val titleIndex = getColumnIndexOrThrow(cursor, "title")
            val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
            val showIdIndex = getColumnIndexOrThrow(cursor, "showId")
            val playbackUrlIndex = getColumnIndexOrThrow(cursor, "playbackUrl")
            val imageUrlIndex = getColumnIndexOrThrow(cursor, "imageUrl")
            val durationIndex = getColumnIndexOrThrow(cursor, "duration")
            val positionIndex = getColumnIndexOrThrow(cursor, "position")
            // Only the first matching row is used, and with no match the method returns null
            // rather than throwing.
            return if (cursor.moveToFirst()) {
                val episodeId = cursor.getString(episodeIdIndex)
                val title = cursor.getString(titleIndex)
                // description is the one column checked with isNull, so a stored NULL becomes a
                // Kotlin null instead of being read as a string.
                val description =
                    if (!cursor.isNull(descriptionIndex)) {
                        cursor.getString(descriptionIndex)
                    } else {
                        null
                    }
                val showId = cursor.getString(showIdIndex)
                val playbackUrl = cursor.getString(playbackUrlIndex)
                val imageUrl = cursor.getString(imageUrlIndex)
                val duration = cursor.getLong(durationIndex)
                val position = cursor.getLong(positionIndex)
                PodcastEntity(episodeId, title, description, showId, playbackUrl, imageUrl, duration, position)
            } else {
                null
            }
        } finally {
            cursor.close()
            sqliteQuery.release()
        }
    }

    /** Saves [state], replacing the stored state of the same episode. */
    fun insert(state: PodcastEntity) = insertAdapter.insert(state)

    private class PodcastEntityInsertAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<PodcastEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `PodcastEntity` (`episodeId`,`title`,`description`,`showId`,`playbackUrl`,`imageUrl`,`duration`,`position`) VALUES (?,?,?,?,?,?,?,?)"

        override fun bind(
            statement: SupportSQLiteStatement,
            value: PodcastEntity,
        ) {
            statement.bindString(1, value.episodeId)
            statement.bindString(2, value.title)
            // Mirrors the read side: a null description is bound with bindNull so the column
            // stores SQL NULL, which find turns back into null.
            val description = value.description
            if (description == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, description)
            }
            statement.bindString(4, value.showId)
            statement.bindString(5, value.playbackUrl)
            statement.bindString(6, value.imageUrl)
            statement.bindLong(7, value.duration)
            statement.bindLong(8, value.position)
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
