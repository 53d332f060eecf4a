package at.apa.pdfwlclient.data.local.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.dao.AccountDao
import app.dao.ArticleDao
import app.dao.ClearableDataSource
import app.dao.ContentGroupLoader
import app.dao.DashboardWidgetConfigQueryDao
import app.dao.DeviceDao
import app.dao.DorlaNorGroupIssueDao
import app.dao.DorlaNorGroupNameDao
import app.dao.DorlaNorQuery
import app.dao.FirstFeaturesReader
import app.dao.GroupMutations
import app.dao.GroupReader
import app.dao.GroupSearches
import app.dao.IssueDao
import app.dao.LoadableItemUpdater
import app.dao.LookupDao
import app.dao.NewsItemDao
import app.dao.ParentIdLookup
import app.dao.PodcastProgressQueryDao
import app.dao.RegionGroupDao
import app.dao.SettingsAuthDao
import app.dao.SettingsClearer
import app.dao.SettingsDao
import app.dao.SettingsQueryDao
import app.dao.SyncDao

/**
 * The app's Room database (schema 39). Its implementation, [MpsRoomDb_Impl], is in the tree; Room finds it by name.
 * The accessor names are those the implementation overrides; the comment names the table each DAO serves.
 */
abstract class MpsRoomDb : RoomDatabase() {
    abstract fun calvitraRowDao(): SettingsDao // Issue
    abstract fun applicationSettingsDao(): IssueDao // SubIssue
    abstract fun mutationDao(): GroupMutations // Page
    abstract fun aboSettingsDao(): GroupSearches // Section
    abstract fun cacheObjectDao(): SettingsAuthDao // AddOn
    abstract fun issueDao(): DorlaNorQuery // Block
    abstract fun dorlaNorDao(): AccountDao // NewsItem
    abstract fun dashboardWidgetConfigDao(): DeviceDao // Device
    abstract fun regionDao(): PodcastProgressQueryDao // Region
    abstract fun regionGroupDao(): ClearableDataSource // RegionGroup
    abstract fun deviceDao(): RegionGroupDao // RegionGroup with its regions
    abstract fun sectionDao(): ArticleDao // Bookmark
    abstract fun newsItemDao(): SettingsClearer // ClientUpdateInfo
    abstract fun clientUpdateInfoDao(): FirstFeaturesReader // ApplicationSettings
    abstract fun contentGroupDao(): GroupReader // AboSettings
    abstract fun bookmarkDao(): SyncDao // ApplicationFeatures
    abstract fun articleGroupDao(): SettingsQueryDao // DashboardWidgetConfig
    abstract fun readerDao(): DashboardWidgetConfigQueryDao // CalvitraRowConfig
    abstract fun loadableItemDao(): NewsItemDao // PodcastProgress
    abstract fun pageDao(): ParentIdLookup // CacheObject
    abstract fun blockDao(): DorlaNorGroupNameDao // ContentGroup
    abstract fun subIssueDao(): LoadableItemUpdater // LoadableItem
    abstract fun addOnDao(): ContentGroupLoader // ContentGroup with its items
    abstract fun calvitraDao(): DorlaNorGroupIssueDao // DorlaNorItem
    abstract fun applicationFeaturesDao(): LookupDao // DorlaNorGroup

    companion object {
        const val DATABASE_NAME = "mps_room.db"

        @Volatile private var instance: MpsRoomDb? = null

        /** The single database of the process; no migrations exist, so an older schema is rebuilt. */
        @JvmStatic
        fun getInstance(context: Context): MpsRoomDb = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, MpsRoomDb::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration(true)
                .build().also { instance = it }
        }
    }
}
