/*
 * Sets up and manages one SQLite database of eleven tables through Room, with one data-access
 * object for each table group. Room calls createOpenHelper to get an open helper whose callback
 * creates, drops, migrates and checks the tables against a fixed layout. The same eleven table
 * names appear in the create, drop, validation, clear and invalidation-tracker steps, so a table
 * added or renamed has to change in every one of them. Each data-access object is built only on
 * first request, with this database passed in.
 */
package dk.jp.android.features.roomStorage

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.storage.ArticleDao
import app.storage.ArticleInReadingListDao
import app.storage.ArticleTemplateDao
import app.storage.ArrayStore
import app.storage.BooleanStore
import app.storage.ClearableStore
import app.storage.FilterStore
import app.storage.FrontpageDao
import app.storage.HolderStore
import app.storage.ItemLookup
import app.storage.ItemStore
import app.storage.JobAdsDao
import app.storage.JpPolAudioProgramDao
import app.storage.KeyedMapStore
import app.storage.ListStore
import app.storage.MapStore
import app.storage.MenuDaoImpl
import app.storage.PodcastDao
import app.storage.ReadingListDao
import app.storage.SectionHierarchyDao
import app.storage.ServicePageDao
import app.storage.ValueStore
import app.storage.model.ArticleEntity
import app.storage.model.ArticleTemplateEntity
import app.storage.model.FrontpageEntity
import app.storage.model.JPPolAudioProgramEntity
import app.storage.model.JobAdsEntity

/**
 * Concrete database for JPRoomDatabase. It supplies the open helper, the invalidation tracker,
 * table clearing and the data-access objects that the abstract parent declares.
 */
@Suppress("ktlint")
internal class JPRoomDatabase_Impl : JPRoomDatabase() {

    /**
     * Each data-access field is a Kotlin lazy delegate. The default lazy mode is synchronized, so
     * the factory runs at most once per database instance even when several threads ask at the
     * same time, and every caller after that gets the same object.
     */
    private val readingListDao = lazy {
        this.createReadingListDao(this)
    }

    private val articleDao = lazy {
        this.createArticleDao(this)
    }

    private val articleTemplateDao = lazy {
        this.createArticleTemplateDao(this)
    }

    private val articleInReadingListDao = lazy {
        this.createArticleInReadingListDao(this)
    }

    private val frontpageDao = lazy {
        this.createFrontpageDao(this)
    }

    private val programDao = lazy {
        this.createProgramDao(this)
    }

    private val jobAdsDao = lazy {
        this.createJobAdsDao(this)
    }

    private val menuDao = lazy {
        this.createMenuDao(this)
    }

    private val podcastDao = lazy {
        this.createPodcastDao(this)
    }

    /**
     * This field's name differs from its accessor, sectionHierarchyDao, so a search by accessor
     * name will not find it.
     */
    private val sectionHierarchyAppDataDao = lazy {
        this.createSectionHierarchyAppDataDao(this)
    }

    private val servicePageDao = lazy {
        this.createServicePageDao(this)
    }

    /**
     * Builds the low-level open helper. RoomOpenHelper gets the callback below, which handles
     * create, drop, open, migrate and validate, together with the two hash strings that it checks
     * against the row kept in room_master_table. The result comes from the factory held in the
     * configuration.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The 23 passed to the delegate is the schema version. RoomOpenHelper uses it to decide
        // whether to create the tables or run migrations, and a version bump needs a matching
        // change to the table definitions below.
        val openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(23) {
            // Runs on a brand-new database, and also after dropAllTables during a destructive
            // migration. IF NOT EXISTS keeps it harmless if a table is already there.
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Every statement here must match, column by column, the layout that
                // onValidateSchema expects. For example, lastModified has no NOT NULL because its
                // expected column has notNull false, while expirationTime is NOT NULL on both
                // sides.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleEntity` (`articleId` TEXT NOT NULL, `articleJson` TEXT NOT NULL, `lastModified` TEXT, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`articleId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleInReadingListEntity` (`articleId` TEXT NOT NULL, `isInReadingList` INTEGER NOT NULL, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`articleId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleTemplateEntity` (`articleTemplateJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `articleTemplateId` INTEGER NOT NULL, PRIMARY KEY(`articleTemplateId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `FrontpageEntity` (`frontpageId` TEXT NOT NULL, `frontpageJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`frontpageId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `JobAdsEntity` (`jobAdsJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `jobAdsId` INTEGER NOT NULL, PRIMARY KEY(`jobAdsId`))")
                // programJson is the one payload column declared nullable. The other tables' JSON
                // columns all carry NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `JPPolAudioProgramEntity` (`programSlug` TEXT NOT NULL, `programJson` TEXT, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`programSlug`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `MenuEntity` (`menuJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `menuId` INTEGER NOT NULL, PRIMARY KEY(`menuId`))")
                // This is the only table with plain scalar fields instead of a single JSON
                // payload. It has eight columns keyed by episodeId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastEntity` (`episodeId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `showId` TEXT NOT NULL, `playbackUrl` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`episodeId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `ReadingListEntity` (`readingListJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `readingListId` INTEGER NOT NULL, PRIMARY KEY(`readingListId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `SectionHierarchyAppDataEntity` (`jsonString` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `ServicePageEntity` (`servicePageId` TEXT NOT NULL, `servicePageJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`servicePageId`))")
                // room_master_table holds the identity hash that Room reads back on later opens to
                // confirm the file matches this schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Because the row key is fixed, INSERT OR REPLACE overwrites the same row each
                // time and never adds a second one. The hash value must stay identical to the
                // first string passed to RoomOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a555a715e1b3563368b0f74e90019b94')")
            }

            // Drops all eleven tables and then tells each registered callback about the
            // destructive migration. The drop comes first so that callbacks see the emptied
            // database.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `ArticleEntity`")
                db.execSQL("DROP TABLE IF EXISTS `ArticleInReadingListEntity`")
                db.execSQL("DROP TABLE IF EXISTS `ArticleTemplateEntity`")
                db.execSQL("DROP TABLE IF EXISTS `FrontpageEntity`")
                db.execSQL("DROP TABLE IF EXISTS `JobAdsEntity`")
                db.execSQL("DROP TABLE IF EXISTS `JPPolAudioProgramEntity`")
                db.execSQL("DROP TABLE IF EXISTS `MenuEntity`")
                db.execSQL("DROP TABLE IF EXISTS `PodcastEntity`")
                db.execSQL("DROP TABLE IF EXISTS `ReadingListEntity`")
                db.execSQL("DROP TABLE IF EXISTS `SectionHierarchyAppDataEntity`")
                db.execSQL("DROP TABLE IF EXISTS `ServicePageEntity`")
                // mCallbacks stays null when no callback was registered on the builder, so the
                // loop is skipped in that case rather than failing.
                if (mCallbacks != null) {
                    for (callback in mCallbacks!!) {
                        callback.onDestructiveMigration(db)
                    }
                }
            }

            // Runs after createAllTables on a new database, so registered callbacks see the
            // finished tables.
            override fun onCreate(db: SupportSQLiteDatabase) {
                if (mCallbacks != null) {
                    for (callback in mCallbacks!!) {
                        callback.onCreate(db)
                    }
                }
            }

            // mDatabase is set before the invalidation tracker starts and before callbacks run.
            // Both of those may use the database through this instance.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                if (mCallbacks != null) {
                    for (callback in mCallbacks!!) {
                        callback.onOpen(db)
                    }
                }
            }

            // Nothing needs to happen before migrations run.
            override fun onPreMigrate(db: SupportSQLiteDatabase) {
            }

            // Removes Room's full-text-search content-sync triggers after a migration. None of the
            // tables here are full-text tables, and the shadow-table map in
            // createInvalidationTracker is empty.
            override fun onPostMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            // Compares each entity's expected table layout with the table found in the database
            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Each Column takes the name, SQL type, not-null flag, primary-key position,
                // default value and origin. A position of 1 marks the single key column, here
                // articleId, and 0 means the column is not part of the key. The map's starting
                // capacity equals the column count.
                val _columnsArticleEntity = HashMap<String, TableInfo.Column>(4)
                _columnsArticleEntity.put("articleId", TableInfo.Column("articleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArticleEntity.put("articleJson", TableInfo.Column("articleJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArticleEntity.put("lastModified", TableInfo.Column("lastModified", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArticleEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // No foreign keys or indices are expected for any of these tables, so both sets
                // start empty.
                val _foreignKeysArticleEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesArticleEntity = HashSet<TableInfo.Index>(0)
                val _infoArticleEntity = TableInfo("ArticleEntity", _columnsArticleEntity, _foreignKeysArticleEntity, _indicesArticleEntity)
                // Reads the live table's columns, foreign keys and indices from the open database,
                // so the comparison is against what is really on disk.
                val _existingArticleEntity = TableInfo.read(db, "ArticleEntity")
                // The first mismatching table ends validation with a false result and a message
                // showing both layouts. Tables after it are not checked. RoomOpenHelper treats a
                // false result as a failed schema check.
                if (!_infoArticleEntity.equals(_existingArticleEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "ArticleEntity(dk.jp.android.features.roomStorage.entities.ArticleEntity).\n"
                            + " Expected:\n" + _infoArticleEntity + "\n"
                            + " Found:\n" + _existingArticleEntity)
                }
                // isInReadingList is stored as an INTEGER column, the SQLite form of a boolean
                // flag, and it must not be null.
                val _columnsArticleInReadingListEntity = HashMap<String, TableInfo.Column>(3)
                _columnsArticleInReadingListEntity.put("articleId", TableInfo.Column("articleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArticleInReadingListEntity.put("isInReadingList", TableInfo.Column("isInReadingList", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArticleInReadingListEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysArticleInReadingListEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesArticleInReadingListEntity = HashSet<TableInfo.Index>(0)
                val _infoArticleInReadingListEntity = TableInfo("ArticleInReadingListEntity", _columnsArticleInReadingListEntity, _foreignKeysArticleInReadingListEntity, _indicesArticleInReadingListEntity)
                val _existingArticleInReadingListEntity = TableInfo.read(db, "ArticleInReadingListEntity")
                if (!_infoArticleInReadingListEntity.equals(_existingArticleInReadingListEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "ArticleInReadingListEntity(dk.jp.android.features.roomStorage.entities.ArticleInReadingListEntity).\n"
                            + " Expected:\n" + _infoArticleInReadingListEntity + "\n"
                            + " Found:\n" + _existingArticleInReadingListEntity)
                }
                // The key column is listed last here, as in CREATE TABLE, but order does not
                // matter for the check. Columns are compared through a map keyed by name, so only
                // names, types, nullability and key positions count.
                val _columnsArticleTemplateEntity = HashMap<String, TableInfo.Column>(3)
                _columnsArticleTemplateEntity.put("articleTemplateJson", TableInfo.Column("articleTemplateJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArticleTemplateEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsArticleTemplateEntity.put("articleTemplateId", TableInfo.Column("articleTemplateId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysArticleTemplateEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesArticleTemplateEntity = HashSet<TableInfo.Index>(0)
                val _infoArticleTemplateEntity = TableInfo("ArticleTemplateEntity", _columnsArticleTemplateEntity, _foreignKeysArticleTemplateEntity, _indicesArticleTemplateEntity)
                val _existingArticleTemplateEntity = TableInfo.read(db, "ArticleTemplateEntity")
                if (!_infoArticleTemplateEntity.equals(_existingArticleTemplateEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "ArticleTemplateEntity(dk.jp.android.features.roomStorage.entities.ArticleTemplateEntity).\n"
                            + " Expected:\n" + _infoArticleTemplateEntity + "\n"
                            + " Found:\n" + _existingArticleTemplateEntity)
                }
                val _columnsFrontpageEntity = HashMap<String, TableInfo.Column>(3)
                _columnsFrontpageEntity.put("frontpageId", TableInfo.Column("frontpageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFrontpageEntity.put("frontpageJson", TableInfo.Column("frontpageJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFrontpageEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysFrontpageEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesFrontpageEntity = HashSet<TableInfo.Index>(0)
                val _infoFrontpageEntity = TableInfo("FrontpageEntity", _columnsFrontpageEntity, _foreignKeysFrontpageEntity, _indicesFrontpageEntity)
                val _existingFrontpageEntity = TableInfo.read(db, "FrontpageEntity")
                if (!_infoFrontpageEntity.equals(_existingFrontpageEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "FrontpageEntity(dk.jp.android.features.roomStorage.entities.FrontpageEntity).\n"
                            + " Expected:\n" + _infoFrontpageEntity + "\n"
                            + " Found:\n" + _existingFrontpageEntity)
                }
                // Has the same shape as the template, menu, reading-list and section tables: a
                // JSON text column, an expiry time, and an integer key in key position 1.
                val _columnsJobAdsEntity = HashMap<String, TableInfo.Column>(3)
                _columnsJobAdsEntity.put("jobAdsJson", TableInfo.Column("jobAdsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsJobAdsEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsJobAdsEntity.put("jobAdsId", TableInfo.Column("jobAdsId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysJobAdsEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesJobAdsEntity = HashSet<TableInfo.Index>(0)
                val _infoJobAdsEntity = TableInfo("JobAdsEntity", _columnsJobAdsEntity, _foreignKeysJobAdsEntity, _indicesJobAdsEntity)
                val _existingJobAdsEntity = TableInfo.read(db, "JobAdsEntity")
                if (!_infoJobAdsEntity.equals(_existingJobAdsEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "JobAdsEntity(dk.jp.android.features.roomStorage.entities.JobAdsEntity).\n"
                            + " Expected:\n" + _infoJobAdsEntity + "\n"
                            + " Found:\n" + _existingJobAdsEntity)
                }
                val _columnsJPPolAudioProgramEntity = HashMap<String, TableInfo.Column>(3)
                _columnsJPPolAudioProgramEntity.put("programSlug", TableInfo.Column("programSlug", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // Nullable on both sides, matching the CREATE TABLE statement. If nullability
                // changes in only one place, this check fails on the next validation.
                _columnsJPPolAudioProgramEntity.put("programJson", TableInfo.Column("programJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsJPPolAudioProgramEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysJPPolAudioProgramEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesJPPolAudioProgramEntity = HashSet<TableInfo.Index>(0)
                val _infoJPPolAudioProgramEntity = TableInfo("JPPolAudioProgramEntity", _columnsJPPolAudioProgramEntity, _foreignKeysJPPolAudioProgramEntity, _indicesJPPolAudioProgramEntity)
                val _existingJPPolAudioProgramEntity = TableInfo.read(db, "JPPolAudioProgramEntity")
                if (!_infoJPPolAudioProgramEntity.equals(_existingJPPolAudioProgramEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "JPPolAudioProgramEntity(dk.jp.android.features.roomStorage.entities.JPPolAudioProgramEntity).\n"
                            + " Expected:\n" + _infoJPPolAudioProgramEntity + "\n"
                            + " Found:\n" + _existingJPPolAudioProgramEntity)
                }
                val _columnsMenuEntity = HashMap<String, TableInfo.Column>(3)
                _columnsMenuEntity.put("menuJson", TableInfo.Column("menuJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMenuEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMenuEntity.put("menuId", TableInfo.Column("menuId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysMenuEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesMenuEntity = HashSet<TableInfo.Index>(0)
                val _infoMenuEntity = TableInfo("MenuEntity", _columnsMenuEntity, _foreignKeysMenuEntity, _indicesMenuEntity)
                val _existingMenuEntity = TableInfo.read(db, "MenuEntity")
                if (!_infoMenuEntity.equals(_existingMenuEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "MenuEntity(dk.jp.android.features.roomStorage.entities.MenuEntity).\n"
                            + " Expected:\n" + _infoMenuEntity + "\n"
                            + " Found:\n" + _existingMenuEntity)
                }
                // Holds eight entries, one for each PodcastEntity column. description is the only
                // one allowed to be null.
                val _columnsPodcastEntity = HashMap<String, TableInfo.Column>(8)
                _columnsPodcastEntity.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPodcastEntity.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPodcastEntity.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPodcastEntity.put("showId", TableInfo.Column("showId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPodcastEntity.put("playbackUrl", TableInfo.Column("playbackUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPodcastEntity.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPodcastEntity.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPodcastEntity.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPodcastEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesPodcastEntity = HashSet<TableInfo.Index>(0)
                val _infoPodcastEntity = TableInfo("PodcastEntity", _columnsPodcastEntity, _foreignKeysPodcastEntity, _indicesPodcastEntity)
                val _existingPodcastEntity = TableInfo.read(db, "PodcastEntity")
                if (!_infoPodcastEntity.equals(_existingPodcastEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "PodcastEntity(dk.jp.android.features.roomStorage.entities.PodcastEntity).\n"
                            + " Expected:\n" + _infoPodcastEntity + "\n"
                            + " Found:\n" + _existingPodcastEntity)
                }
                val _columnsReadingListEntity = HashMap<String, TableInfo.Column>(3)
                _columnsReadingListEntity.put("readingListJson", TableInfo.Column("readingListJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsReadingListEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsReadingListEntity.put("readingListId", TableInfo.Column("readingListId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysReadingListEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesReadingListEntity = HashSet<TableInfo.Index>(0)
                val _infoReadingListEntity = TableInfo("ReadingListEntity", _columnsReadingListEntity, _foreignKeysReadingListEntity, _indicesReadingListEntity)
                val _existingReadingListEntity = TableInfo.read(db, "ReadingListEntity")
                if (!_infoReadingListEntity.equals(_existingReadingListEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "ReadingListEntity(dk.jp.android.features.roomStorage.entities.ReadingListEntity).\n"
                            + " Expected:\n" + _infoReadingListEntity + "\n"
                            + " Found:\n" + _existingReadingListEntity)
                }
                // Here the key column is simply named id, unlike the other tables, whose keys
                // carry the table's own prefix.
                val _columnsSectionHierarchyAppDataEntity = HashMap<String, TableInfo.Column>(3)
                _columnsSectionHierarchyAppDataEntity.put("jsonString", TableInfo.Column("jsonString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSectionHierarchyAppDataEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSectionHierarchyAppDataEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSectionHierarchyAppDataEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesSectionHierarchyAppDataEntity = HashSet<TableInfo.Index>(0)
                val _infoSectionHierarchyAppDataEntity = TableInfo("SectionHierarchyAppDataEntity", _columnsSectionHierarchyAppDataEntity, _foreignKeysSectionHierarchyAppDataEntity, _indicesSectionHierarchyAppDataEntity)
                val _existingSectionHierarchyAppDataEntity = TableInfo.read(db, "SectionHierarchyAppDataEntity")
                if (!_infoSectionHierarchyAppDataEntity.equals(_existingSectionHierarchyAppDataEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "SectionHierarchyAppDataEntity(dk.jp.android.features.roomStorage.entities.SectionHierarchyAppDataEntity).\n"
                            + " Expected:\n" + _infoSectionHierarchyAppDataEntity + "\n"
                            + " Found:\n" + _existingSectionHierarchyAppDataEntity)
                }
                // The last of the eleven checks. It follows the same text-key layout as
                // ArticleEntity and FrontpageEntity.
                val _columnsServicePageEntity = HashMap<String, TableInfo.Column>(3)
                _columnsServicePageEntity.put("servicePageId", TableInfo.Column("servicePageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServicePageEntity.put("servicePageJson", TableInfo.Column("servicePageJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsServicePageEntity.put("expirationTime", TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysServicePageEntity = HashSet<TableInfo.ForeignKey>(0)
                val _indicesServicePageEntity = HashSet<TableInfo.Index>(0)
                val _infoServicePageEntity = TableInfo("ServicePageEntity", _columnsServicePageEntity, _foreignKeysServicePageEntity, _indicesServicePageEntity)
                val _existingServicePageEntity = TableInfo.read(db, "ServicePageEntity")
                if (!_infoServicePageEntity.equals(_existingServicePageEntity)) {
                    return RoomOpenHelper.ValidationResult(false, "ServicePageEntity(dk.jp.android.features.roomStorage.entities.ServicePageEntity).\n"
                            + " Expected:\n" + _infoServicePageEntity + "\n"
                            + " Found:\n" + _existingServicePageEntity)
                }
                // Reached only when all eleven tables matched their expected layouts.
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "a555a715e1b3563368b0f74e90019b94", "c349e981b34cc5e57fe2fa057918d63d")
        // Wraps the context, the database name and the callback above into the configuration for
        // the low-level helper. With a null name, the SQLite helper opens an in-memory database.
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openCallback).build()
        // The factory comes from the DatabaseConfiguration, so the builder decides which SQLite
        // implementation backs the database.
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    /**
     * Deletes every row from every table but keeps the tables and their layout. It is an error to
     * call this on the main thread.
     */
    override fun clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        // The deletes share one transaction. If any of them throws, setTransactionSuccessful is
        // skipped and endTransaction in the finally block rolls all of them back, so tables are
        // never left half cleared.
        try {
            super.beginTransaction()
            // This list must name the same eleven tables as createAllTables. A table left out here
            // would keep its rows after clearing.
            for (table in listOf("ArticleEntity", "ArticleInReadingListEntity", "ArticleTemplateEntity", "FrontpageEntity", "JobAdsEntity", "JPPolAudioProgramEntity", "MenuEntity", "PodcastEntity", "ReadingListEntity", "SectionHierarchyAppDataEntity", "ServicePageEntity")) {
                _db.execSQL("DELETE FROM `$table`")
            }
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
        }
    }

    /**
     * Builds the tracker that tells observers when any of the listed tables changes. Both maps are
     * empty because there are no full-text shadow tables and no views.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap = HashMap<String, String>(0)
        val _viewTables = HashMap<String, Set<String>>(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ArticleEntity", "ArticleInReadingListEntity", "ArticleTemplateEntity", "FrontpageEntity", "JobAdsEntity", "JPPolAudioProgramEntity", "MenuEntity", "PodcastEntity", "ReadingListEntity", "SectionHierarchyAppDataEntity", "ServicePageEntity")
    }

    /**
     * Lists every data-access type Room checks for type converters. Each maps to an empty list, so
     * none of them needs a converter supplied through the builder.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(ClearableStore::class.java, emptyList())
        _typeConvertersMap.put(KeyedMapStore::class.java, emptyList())
        _typeConvertersMap.put(ListStore::class.java, emptyList())
        _typeConvertersMap.put(BooleanStore::class.java, emptyList())
        _typeConvertersMap.put(MapStore::class.java, emptyList())
        _typeConvertersMap.put(ValueStore::class.java, emptyList())
        _typeConvertersMap.put(ItemStore::class.java, emptyList())
        _typeConvertersMap.put(HolderStore::class.java, emptyList())
        _typeConvertersMap.put(ItemLookup::class.java, emptyList())
        _typeConvertersMap.put(ArrayStore::class.java, emptyList())
        _typeConvertersMap.put(FilterStore::class.java, emptyList())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set because no auto-migration specs are declared. Nothing has to be passed
     * to the builder for them.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet = HashSet<Class<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * No auto-migrations are declared, so any version upgrade relies on migrations given to the
     * builder or on destructive migration.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations = ArrayList<Migration>()
        return _autoMigrations
    }

    /**
     * Hands out the shared ArticleDao, created on the first call, through the KeyedMapStore
     * interface keyed by String. Callers see only that interface.
     */
    override fun articleDao(): KeyedMapStore<String, ArticleEntity> {
        return articleDao.value
    }

    /**
     * Exposes ArticleInReadingListDao through the BooleanStore interface.
     */
    override fun articleInReadingListDao(): BooleanStore {
        return articleInReadingListDao.value
    }

    /**
     * Exposes ArticleTemplateDao as a ListStore of template entities.
     */
    override fun articleTemplateDao(): ListStore<ArticleTemplateEntity> {
        return articleTemplateDao.value
    }

    /**
     * Exposes FrontpageDao as a MapStore of front-page entities.
     */
    override fun frontpageDao(): MapStore<FrontpageEntity> {
        return frontpageDao.value
    }

    /**
     * Exposes JobAdsDao as a ValueStore of job-ads entities.
     */
    override fun jobAdsDao(): ValueStore<JobAdsEntity> {
        return jobAdsDao.value
    }

    /**
     * Exposes JpPolAudioProgramDao as an ItemStore of program entities.
     */
    override fun programDao(): ItemStore<JPPolAudioProgramEntity> {
        return programDao.value
    }

    /**
     * Exposes MenuDaoImpl through HolderStore. It is the one factory here that builds a class
     * whose name ends in Impl.
     */
    override fun menuDao(): HolderStore {
        return menuDao.value
    }

    /**
     * Exposes ReadingListDao through ClearableStore.
     */
    override fun readingListDao(): ClearableStore {
        return readingListDao.value
    }

    /**
     * Exposes PodcastDao through ItemLookup.
     */
    override fun podcastDao(): ItemLookup {
        return podcastDao.value
    }

    /**
     * Reads the sectionHierarchyAppDataDao field, which is named differently from this accessor,
     * and returns it as an ArrayStore.
     */
    override fun sectionHierarchyDao(): ArrayStore {
        return sectionHierarchyAppDataDao.value
    }

    /**
     * Exposes ServicePageDao through FilterStore. Its table is the last one in the shared table
     * list.
     */
    override fun servicePageDao(): FilterStore {
        return servicePageDao.value
    }

    /**
     * The factories below are called only from the lazy fields, which is why each one runs at most
     * once. Each passes this database so the data-access object can run its queries against it.
     */
    private fun createReadingListDao(_db: JPRoomDatabase_Impl): ReadingListDao {
        return ReadingListDao(_db)
    }

    /**
     * Builds the object that articleDao returns through KeyedMapStore.
     */
    private fun createArticleDao(_db: JPRoomDatabase_Impl): ArticleDao {
        return ArticleDao(_db)
    }

    private fun createArticleTemplateDao(_db: JPRoomDatabase_Impl): ArticleTemplateDao {
        return ArticleTemplateDao(_db)
    }

    /**
     * Builds the object behind articleInReadingListDao.
     */
    private fun createArticleInReadingListDao(_db: JPRoomDatabase_Impl): ArticleInReadingListDao {
        return ArticleInReadingListDao(_db)
    }

    private fun createFrontpageDao(_db: JPRoomDatabase_Impl): FrontpageDao {
        return FrontpageDao(_db)
    }

    private fun createJobAdsDao(_db: JPRoomDatabase_Impl): JobAdsDao {
        return JobAdsDao(_db)
    }

    /**
     * The concrete class name, JpPolAudioProgramDao, is cased differently from the entity and
     * table name, JPPolAudioProgramEntity.
     */
    private fun createProgramDao(_db: JPRoomDatabase_Impl): JpPolAudioProgramDao {
        return JpPolAudioProgramDao(_db)
    }

    /**
     * Builds the object behind menuDao, returned through HolderStore.
     */
    private fun createMenuDao(_db: JPRoomDatabase_Impl): MenuDaoImpl {
        return MenuDaoImpl(_db)
    }

    private fun createPodcastDao(_db: JPRoomDatabase_Impl): PodcastDao {
        return PodcastDao(_db)
    }

    /**
     * Called by the sectionHierarchyAppDataDao lazy field and served to callers through
     * sectionHierarchyDao.
     */
    private fun createSectionHierarchyAppDataDao(_db: JPRoomDatabase_Impl): SectionHierarchyDao {
        return SectionHierarchyDao(_db)
    }

    /**
     * Builds the object behind servicePageDao, returned as a FilterStore.
     */
    private fun createServicePageDao(_db: JPRoomDatabase_Impl): ServicePageDao {
        return ServicePageDao(_db)
    }
}
