/*
 * Backs the MpsRoomDb database with a fixed SQLite schema of 23 tables and one lazily built DAO
 * object per accessor. Room drives it through the RoomOpenDelegate from createOpenDelegate:
 * createAllTables builds a new file, onValidateSchema compares each table with the schema found on
 * disk, and onOpen switches on foreign keys before starting invalidation tracking. The same 23
 * table names are listed in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker, so adding or renaming a table means editing all five. The DAO
 * accessors share one lock, the database object itself, and each caches its result in a volatile
 * field.
 */
package at.apa.pdfwlclient.data.local.room;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import app.dao.AboSettingsDaoImpl;
import app.dao.AccountDao;
import app.dao.AddOnDaoImpl;
import app.dao.ApplicationFeaturesDao;
import app.dao.ApplicationSettingsDaoImpl;
import app.dao.ArticleDao;
import app.dao.DorlaNorDao;
import app.dao.DorlaNorGroupDaoImpl;
import app.dao.DorlaNorGroupIssueDao;
import app.dao.DorlaNorGroupNameDao;
import app.dao.DorlaNorQuery;
import app.dao.BlockDaoImpl;
import app.dao.BookmarkDaoImpl;
import app.dao.CacheObjectDao;
import app.dao.ClearableDataSource;
import app.dao.ClientUpdateInfoDaoImpl;
import app.dao.ContentGroupDao;
import app.dao.ContentGroupDaoImpl;
import app.dao.ContentGroupLoader;
import app.dao.DashboardWidgetConfigDaoImpl;
import app.dao.DashboardWidgetConfigQueryDao;
import app.dao.DeviceDao;
import app.dao.DeviceDao_Impl;
import app.dao.FirstFeaturesReader;
import app.dao.GroupMutations;
import app.dao.GroupReader;
import app.dao.GroupSearches;
import app.dao.IssueDao;
import app.dao.IssueDaoImpl;
import app.dao.LoadableItemDaoImpl;
import app.dao.LoadableItemUpdater;
import app.dao.LookupDao;
import app.dao.CalvitraRowConfigDao;
import app.dao.NewsItemDao;
import app.dao.NewsItemDaoImpl;
import app.dao.PageDaoImpl;
import app.dao.ParentIdLookup;
import app.dao.PodcastProgressDaoImpl;
import app.dao.PodcastProgressQueryDao;
import app.dao.RegionDao;
import app.dao.RegionGroupDao;
import app.dao.RegionGroupDaoImpl;
import app.dao.RegionGroupDaoImpl2;
import app.dao.SectionDaoImpl;
import app.dao.SettingsAuthDao;
import app.dao.SettingsClearer;
import app.dao.SettingsDao;
import app.dao.SettingsQueryDao;
import app.dao.SubIssueDaoImpl;
import app.dao.SyncDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Besides the schema callbacks, the class holds 25 DAO caches. Each field is written only inside
 * the synchronized block of its own accessor. Field, accessor and implementation names do not line
 * up one to one, so read the accessor body to see which class a field holds; for example deviceDao
 * stores a RegionGroupDaoImpl2 in deviceDaoInstance. The same interface-to-class pairs reappear as
 * the keys and list sources in getRequiredTypeConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MpsRoomDb_Impl extends MpsRoomDb {
  // Cache for applicationFeaturesDao, holding its DorlaNorGroupDaoImpl; null until the first call.
  // Like every DAO field here it is volatile, so a thread that skips the lock and reads a non-null
  // value sees the object fully built by the thread that stored it.
  private volatile LookupDao applicationFeaturesDaoInstance;

  // Cache for calvitraDao, which fills it with a DorlaNorDao on first use and returns that same
  // object afterwards.
  private volatile DorlaNorGroupIssueDao calvitraDaoInstance;

  // Cache for readerDao; holds the CalvitraRowConfigDao that accessor builds, typed as
  // DashboardWidgetConfigQueryDao.
  private volatile DashboardWidgetConfigQueryDao readerDaoInstance;

  // Cache for regionDao, filled with a RegionDao and exposed as PodcastProgressQueryDao.
  private volatile PodcastProgressQueryDao regionDaoInstance;

  // Cache for regionGroupDao, filled with a RegionGroupDaoImpl and exposed as ClearableDataSource.
  private volatile ClearableDataSource regionGroupDaoInstance;

  // Cache for deviceDao, which stores a RegionGroupDaoImpl2 here under the RegionGroupDao type.
  private volatile RegionGroupDao deviceDaoInstance;

  // Cache for newsItemDao, which stores a ClientUpdateInfoDaoImpl here as a SettingsClearer.
  private volatile SettingsClearer newsItemDaoInstance;

  // Cache for dashboardWidgetConfigDao, which stores a DeviceDao_Impl here as a DeviceDao.
  private volatile DeviceDao dashboardWidgetConfigDaoInstance;

  // Cache for clientUpdateInfoDao, holding the ApplicationSettingsDaoImpl it builds, typed as
  // FirstFeaturesReader.
  private volatile FirstFeaturesReader clientUpdateInfoDaoInstance;

  // Cache for contentGroupDao, holding an AboSettingsDaoImpl typed as GroupReader.
  private volatile GroupReader contentGroupDaoInstance;

  // Cache for bookmarkDao, holding an ApplicationFeaturesDao typed as SyncDao.
  private volatile SyncDao bookmarkDaoInstance;

  // Cache for articleGroupDao, holding a DashboardWidgetConfigDaoImpl typed as SettingsQueryDao.
  private volatile SettingsQueryDao articleGroupDaoInstance;

  // Cache for loadableItemDao rather than an accessor named after the field; holds a
  // PodcastProgressDaoImpl typed as NewsItemDao.
  private volatile NewsItemDao cacheDaoInstance;

  // Cache for sectionDao, holding a BookmarkDaoImpl typed as ArticleDao.
  private volatile ArticleDao sectionDaoInstance;

  // Cache for pageDao, holding a CacheObjectDao typed as ParentIdLookup.
  private volatile ParentIdLookup pageDaoInstance;

  // Cache for subIssueDao, holding a LoadableItemDaoImpl typed as LoadableItemUpdater.
  private volatile LoadableItemUpdater subIssueDaoInstance;

  // Cache for blockDao, holding a ContentGroupDaoImpl typed as DorlaNorGroupNameDao.
  private volatile DorlaNorGroupNameDao blockDaoInstance;

  // Cache for addOnDao, holding a ContentGroupDao typed as ContentGroupLoader.
  private volatile ContentGroupLoader addOnDaoInstance;

  // Cache for aboSettingsDao, holding a SectionDaoImpl typed as GroupSearches.
  private volatile GroupSearches aboSettingsDaoInstance;

  // Cache for calvitraRowDao, holding an IssueDaoImpl typed as SettingsDao.
  private volatile SettingsDao calvitraRowDaoInstance;

  // Cache for applicationSettingsDao, holding a SubIssueDaoImpl typed as IssueDao.
  private volatile IssueDao applicationSettingsDaoInstance;

  // Cache for dorlaNorDao, holding a NewsItemDaoImpl typed as AccountDao.
  private volatile AccountDao dorlaNorDaoInstance;

  // Cache for mutationDao, which builds a PageDaoImpl; no accessor carries this field's name.
  private volatile GroupMutations deviceLogDaoInstance;

  // Cache for issueDao, holding a BlockDaoImpl typed as DorlaNorQuery.
  private volatile DorlaNorQuery issueDaoInstance;

  // Cache for cacheObjectDao, holding an AddOnDaoImpl typed as SettingsAuthDao.
  private volatile SettingsAuthDao calvitraRowConfigDaoInstance;

  // Builds a fresh delegate on each call. The anonymous class keeps no fields of its own and
  // reaches this database only through internalInitInvalidationTracker in onOpen. Room uses it to
  // create, drop, validate and open the schema, so any schema change has to be made consistently
  // across all of its callbacks.
  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Passes schema version 39 and two hash strings. The first hash is the same literal that
    // createAllTables writes into room_master_table, and the two must stay identical for a newly
    // created file to be recognised as holding this schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(39, "d67e49c1e83df697eed5e5b630b6b7ef", "1dd11a06372356e7e8766f9a6771b66d") {
      // Issues the CREATE statements in the order shown on a new database. Every statement uses IF
      // NOT EXISTS, so running it again leaves existing tables and their rows untouched. Parents
      // such as Issue come before their children, but LoadableItem names ContentGroup before that
      // table exists; SQLite accepts this because foreign keys are checked only when rows change,
      // not when tables are created.
      @Override
      public void createAllTables(@NonNull SQLiteConnection connection) {
        // categoryId is a nullable INTEGER primary key, which SQLite treats as the rowid alias: an
        // insert with a null categoryId receives the next free integer instead of failing. The
        // backticks are needed because key and order are SQL keywords.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `CalvitraRowConfig` (`categoryId` INTEGER, `key` TEXT, `order` INTEGER, `pageSize` INTEGER, `title` TEXT, `showAllLabel` TEXT, `showAll` INTEGER, PRIMARY KEY(`categoryId`))");
        // Same layout as CalvitraRowConfig except that queryMode TEXT takes the place of the order
        // INTEGER column; both tables stand alone with no foreign keys.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `DashboardWidgetConfig` (`categoryId` INTEGER, `key` TEXT, `queryMode` TEXT, `pageSize` INTEGER, `title` TEXT, `showAllLabel` TEXT, `showAll` INTEGER, PRIMARY KEY(`categoryId`))");
        // Regions are keyed by a non-null text shortCut, and defaultRegion and selected must
        // always be supplied. regionGroupShortcut is plain text with no foreign key, so a region
        // may name a group that has no row, and deleting a group leaves its regions in place.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Region` (`shortCut` TEXT NOT NULL, `name` TEXT, `defaultRegion` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `regionGroupShortcut` TEXT, PRIMARY KEY(`shortCut`))");
        // The key column is spelled shortcut here but shortCut in Region; the CREATE text and the
        // validation map below must keep each spelling as written.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `RegionGroup` (`shortcut` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`shortcut`))");
        // updateInfoId is an INTEGER primary key and therefore the rowid alias; no other table
        // points at this one.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ClientUpdateInfo` (`updateInfoId` INTEGER, `infoText` TEXT, `updateUrl` TEXT, `version` TEXT, PRIMARY KEY(`updateInfoId`))");
        // Apart from the integer id, which is the rowid alias, every column is nullable, so a
        // partially filled row is accepted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ApplicationSettings` (`id` INTEGER, `appShortcut` TEXT, `availablePeriod` INTEGER, `deviceLogUrl` TEXT, `deviceLogUsername` TEXT, `deviceLogPassword` TEXT, `emergencyStatusUrl` TEXT, `emergencyStatusUsername` TEXT, `emergencyStatusPassword` TEXT, `powerSearchAvailableSince` INTEGER, `serverVersion` INTEGER, `publicationInterval` INTEGER, PRIMARY KEY(`id`))");
        // Keyed by the integer parentId; no foreign key ties it to any other table, so nothing is
        // removed from here when other rows go away.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ApplicationFeatures` (`parentId` INTEGER, `powerSearchEnabled` INTEGER, `shareLinkEnabled` INTEGER, `voucherEnabled` INTEGER, `nativeIAPEnabled` INTEGER, `nativeAuthViewEnabled` INTEGER, `pdfAdContent` INTEGER, PRIMARY KEY(`parentId`))");
        // aboSettingsId is the rowid alias and all 13 other columns are nullable; appAuthEnabled
        // stores a flag as INTEGER.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `AboSettings` (`aboSettingsId` INTEGER, `authUrl` TEXT, `authRefreshUrl` TEXT, `authClientId` TEXT, `authClientSecret` TEXT, `authType` TEXT, `authLoginUrl` TEXT, `authLogoutUrl` TEXT, `redirectUrl` TEXT, `appAuthEnabled` INTEGER, `grantType` TEXT, `scopes` TEXT, `oidcConfigUrl` TEXT, `clientAuthMethod` TEXT, PRIMARY KEY(`aboSettingsId`))");
        // Device rows need only a non-null text id; registrationTime and freedaysExpiredTime are
        // stored as INTEGER and the flags as nullable INTEGER.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Device` (`id` TEXT NOT NULL, `aboId` TEXT, `isAdminDevice` INTEGER, `isAlwaysAuthorized` INTEGER, `clientVersion` TEXT, `isDeviceLog` INTEGER, `deviceType` TEXT, `locale` TEXT, `pushToken` TEXT, `region` TEXT, `registrationTime` INTEGER, `freedaysExpiredTime` INTEGER, `osVersion` TEXT, `deviceModel` TEXT, `aboLoggedIn` INTEGER, PRIMARY KEY(`id`))");
        // Root of the largest cascade tree: deleting Issue 'i1' deletes its SubIssue rows, which
        // deletes their Section, Page and DorlaNorGroup rows, then the NewsItem, Block and
        // DorlaNorItem rows under those, and finally AddOn rows hanging off those news items or
        // blocks. This happens only while foreign keys are on, which onOpen sets.
        // isFullyDownloaded, isReadable and markedForDeletion are NOT NULL and must be given on
        // insert.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Issue` (`id` TEXT NOT NULL, `bytesOfAllZips` INTEGER, `isFullyDownloaded` INTEGER NOT NULL, `isReadable` INTEGER NOT NULL, `saveDate` INTEGER, `markedForDeletion` INTEGER NOT NULL, `bezugsArt` TEXT, `banderoleUrl` TEXT, `statsId` TEXT, `width` REAL, `height` REAL, `newsItemCount` INTEGER, `pageCount` INTEGER, `hasDorlaNor` INTEGER, `logoUrl` TEXT, `issueInfo` TEXT, PRIMARY KEY(`id`))");
        // The key is the pair (id, owningIssueId), so the same sub-issue id may appear under two
        // issues. owningIssueId must match an existing Issue.id once foreign keys are on, and the
        // row is deleted with that issue.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `SubIssue` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `directory` TEXT, `issueName` TEXT, `mutationName` TEXT, `mutationShortcut` TEXT, `contentType` TEXT, `bytesOfAllZips` INTEGER, `issueDate` INTEGER, `thumbnailUrl` TEXT, `pathOfIssueXml` TEXT, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // SQLite does not index foreign-key child columns on its own; this index lets a cascade
        // from Issue find matching sub-issues without scanning the whole table.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_SubIssue_owningIssueId` ON `SubIssue` (`owningIssueId`)");
        // The composite foreign key pairs subIssueId with SubIssue.id and owningIssueId with
        // SubIssue.owningIssueId. Both columns are NOT NULL, so the check always applies: a
        // section cannot be inserted before its sub-issue exists. bytesOfSectionZip is required,
        // isComplete is not.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Section` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `title` TEXT, `sectionXml` TEXT, `urlOfSectionZip` TEXT, `bytesOfSectionZip` INTEGER NOT NULL, `directory` TEXT, `isComplete` INTEGER, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index columns follow the foreign-key order (subIssueId, owningIssueId) so cascades from
        // SubIssue can use it.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Section_subIssueId_owningIssueId` ON `Section` (`subIssueId`, `owningIssueId`)");
        // Pages hang off SubIssue exactly as sections do and are keyed per issue by (id,
        // owningIssueId). Unlike Section, isComplete here is NOT NULL, as is bytesOfPageZip.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Page` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `number` TEXT, `chapter` TEXT, `pageXml` TEXT, `isAdPage` INTEGER, `isDoublePage` INTEGER, `urlOfPageZip` TEXT, `bytesOfPageZip` INTEGER NOT NULL, `thumbnail` TEXT, `width` REAL, `height` REAL, `pdf` TEXT, `popover` TEXT, `directory` TEXT, `isComplete` INTEGER NOT NULL, `customKey` TEXT, `subIssueId` TEXT NOT NULL, PRIMARY KEY(`id`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Page_subIssueId_owningIssueId` ON `Page` (`subIssueId`, `owningIssueId`)");
        // Keyed by the triple (id, owningIssueId, ownerId), with optional parents in Page and
        // Section. SQLite skips a composite foreign key when any child column is NULL, so a row
        // with pageId NULL and sectionId 's1' under issue 'i1' is checked only against
        // Section('s1','i1'), and deleting that section deletes the news item. With both ids set,
        // deleting either parent removes it.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `NewsItem` (`id` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `toolbartag` TEXT, `customKey` TEXT, `html` TEXT, `mail` TEXT, `text` TEXT, `title` TEXT, `sharinglink` TEXT, `pageNumber` TEXT, `lead` TEXT, `level` INTEGER, `directory` TEXT, `isBookmarked` INTEGER NOT NULL, `textChars` INTEGER, `sectionId` TEXT, `pageId` TEXT, `isParsedFromSectionXml` INTEGER, PRIMARY KEY(`id`, `owningIssueId`, `ownerId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`sectionId`, `owningIssueId`) REFERENCES `Section`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One index per foreign key of NewsItem, each in the same column order as its constraint,
        // so cascades from Page and from Section each have an index.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NewsItem_pageId_owningIssueId` ON `NewsItem` (`pageId`, `owningIssueId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NewsItem_sectionId_owningIssueId` ON `NewsItem` (`sectionId`, `owningIssueId`)");
        // Block ids are unique only within a page, since the key is (id, pageId, owningIssueId).
        // Blocks are deleted with their page. assignedNewsItem is plain text with no foreign key,
        // so it is not checked against NewsItem.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Block` (`id` TEXT NOT NULL, `pageId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `coords` TEXT, `isFirstBlock` INTEGER, `assignedNewsItem` TEXT, `polygonSides` INTEGER, `blockHeight` REAL, `blockTopLeftX` REAL, `blockTopLeftY` REAL, `blockBottomRightX` REAL, `blockBottomRightY` REAL, PRIMARY KEY(`id`, `pageId`, `owningIssueId`), FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Block_pageId_owningIssueId` ON `Block` (`pageId`, `owningIssueId`)");
        // The only table with an AUTOINCREMENT surrogate id, so addonId itself need not be unique.
        // It has two optional parents: (blockId, blockPageId, owningIssueId) into Block and
        // (newsItemId, owningIssueId, newItemOwnerId) into NewsItem. Example: blockId 'b1',
        // blockPageId 'p1', owningIssueId 'i1' with null news item columns must match
        // Block('b1','p1','i1') and is removed with that block or its page.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `AddOn` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addonId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `type` TEXT, `iconType` TEXT, `filename` TEXT, `customKey` TEXT, `isOffline` INTEGER, `url` TEXT, `bytesOfAddon` INTEGER, `directory` TEXT, `isExternal` INTEGER, `blockId` TEXT, `blockPageId` TEXT, `newsItemId` TEXT, `newItemOwnerId` TEXT, FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Two indexes, one for each foreign key of AddOn, each listing columns in the constraint's
        // order.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_AddOn_newsItemId_owningIssueId_newItemOwnerId` ON `AddOn` (`newsItemId`, `owningIssueId`, `newItemOwnerId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_AddOn_blockId_blockPageId_owningIssueId` ON `AddOn` (`blockId`, `blockPageId`, `owningIssueId`)");
        // Keyed by newsItemId alone and without any foreign key, so a bookmark keeps its copied
        // titles, page data and add-on counts after the referenced Issue tree is deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Bookmark` (`newsItemId` TEXT NOT NULL, `newsItemName` TEXT, `newsItemLead` TEXT, `issueId` TEXT, `issueTitle` TEXT, `issueDate` TEXT, `serverId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `pageThumbnailUrl` TEXT, `chapterTitle` TEXT, `addonCount` INTEGER, `addonLinkCount` INTEGER, `addonSlideshowCount` INTEGER, `addonVideoCount` INTEGER, PRIMARY KEY(`newsItemId`))");
        // One row per url; lastModified and lastHeadRequest are NOT NULL integers and must be set
        // on every insert.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `CacheObject` (`url` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `lastHeadRequest` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // Items point at a ContentGroup through groupId and are deleted with it; groupId is
        // nullable, and a NULL groupId skips the check, so ungrouped items are allowed. isPaused,
        // itemPrio and isOpenFromBackgroundPush are required, groupPrio is not.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `LoadableItem` (`itemId` TEXT NOT NULL, `url` TEXT, `groupId` TEXT, `isPaused` INTEGER NOT NULL, `groupPrio` INTEGER, `itemPrio` INTEGER NOT NULL, `type` TEXT, `xmlFilePath` TEXT, `thumbnailUrl` TEXT, `banderoleUrl` TEXT, `contentLength` INTEGER, `width` REAL, `height` REAL, `isOpenFromBackgroundPush` INTEGER NOT NULL, `bezugsArt` TEXT, `statsId` TEXT, `newsItemCount` INTEGER, `pageCount` INTEGER, `hasDorlaNor` INTEGER, `logoUrl` TEXT, `issueInfo` TEXT, PRIMARY KEY(`itemId`), FOREIGN KEY(`groupId`) REFERENCES `ContentGroup`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_LoadableItem_groupId` ON `LoadableItem` (`groupId`)");
        // Parent of LoadableItem: deleting a group with groupId 'g1' also deletes every
        // LoadableItem whose groupId is 'g1'.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ContentGroup` (`groupId` TEXT NOT NULL, `totalBytes` INTEGER, `pubDate` TEXT, `mutation` TEXT, PRIMARY KEY(`groupId`))");
        // One progress value per guid; progress is a required INTEGER.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PodcastProgress` (`guid` TEXT NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`guid`))");
        // Keyed by (name, owningIssueId) and owned by a SubIssue through (subIssueId,
        // owningIssueId); position is required and the row is deleted with its sub-issue.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `DorlaNorGroup` (`name` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `subIssueId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`name`, `owningIssueId`), FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_DorlaNorGroup_subIssueId_owningIssueId` ON `DorlaNorGroup` (`subIssueId`, `owningIssueId`)");
        // Items belong to a DorlaNorGroup through (owningIssueId, name), pairing each column with
        // the same-named parent column, and are deleted with the group. newsItemId carries no
        // foreign key, so it is not checked against NewsItem.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `DorlaNorItem` (`newsItemId` TEXT NOT NULL, `owningIssueId` TEXT NOT NULL, `name` TEXT NOT NULL, `textChars` INTEGER, `hasTitle` INTEGER, `imageCount` INTEGER, `videoCount` INTEGER, `webLinkCount` INTEGER, `position` INTEGER NOT NULL, PRIMARY KEY(`newsItemId`, `owningIssueId`), FOREIGN KEY(`owningIssueId`, `name`) REFERENCES `DorlaNorGroup`(`owningIssueId`, `name`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_DorlaNorItem_owningIssueId_name` ON `DorlaNorItem` (`owningIssueId`, `name`)");
        // Created last, after all entity tables; it holds the identity hash that ties this file to
        // the schema above.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row keyed 42 instead of adding another, so repeated
        // runs still leave exactly one row with this hash.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd67e49c1e83df697eed5e5b630b6b7ef')");
      }

      // Drops the same 23 tables that createAllTables builds. SQLite drops each table's indexes
      // along with it. room_master_table is not in the list and therefore survives this call.
      @Override
      public void dropAllTables(@NonNull SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `CalvitraRowConfig`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `DashboardWidgetConfig`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Region`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `RegionGroup`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ClientUpdateInfo`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ApplicationSettings`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ApplicationFeatures`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `AboSettings`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Device`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Issue`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `SubIssue`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Section`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Page`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `NewsItem`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Block`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `AddOn`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Bookmark`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `CacheObject`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `LoadableItem`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ContentGroup`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PodcastProgress`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `DorlaNorGroup`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `DorlaNorItem`");
      }

      // Nothing is seeded on creation; the only row written while building the schema is the
      // room_master_table entry from createAllTables.
      @Override
      public void onCreate(@NonNull SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(connection);
      }

      // Runs before any migration step and removes the FTS sync triggers that DBUtil knows about
      // on this connection.
      @Override
      public void onPreMigrate(@NonNull SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No work is needed after migrations; validation is left to onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull SQLiteConnection connection) {
      }

      // Checks the 23 tables in the same order as createAllTables. For each it builds the expected
      // TableInfo, reads the live one with TableInfo.read, and returns at the first mismatch with
      // a message naming the table, its entity class and both Expected and Found descriptions;
      // later tables are not read. Only when every table matches is a successful result returned.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull SQLiteConnection connection) {
        // Column arguments are name, type affinity, notNull, primary-key position, default value
        // and origin. Position 0 means the column is not part of the key; 1, 2 and 3 give its
        // place in a composite key. categoryId here is nullable with position 1, matching the
        // CREATE statement's nullable INTEGER with PRIMARY KEY(categoryId). Each map's capacity
        // equals its column count, seven here.
        final Map<String, TableInfo.Column> _columnsCalvitraRowConfig = new HashMap<String, TableInfo.Column>(7);
        _columnsCalvitraRowConfig.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("pageSize", new TableInfo.Column("pageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("showAllLabel", new TableInfo.Column("showAllLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalvitraRowConfig.put("showAll", new TableInfo.Column("showAll", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because this table declares no foreign keys and no indexes.
        // TableInfo equality covers these sets too, so an index added on disk without being listed
        // here would fail validation.
        final Set<TableInfo.ForeignKey> _foreignKeysCalvitraRowConfig = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCalvitraRowConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalvitraRowConfig = new TableInfo("CalvitraRowConfig", _columnsCalvitraRowConfig, _foreignKeysCalvitraRowConfig, _indicesCalvitraRowConfig);
        // Reads the table's actual columns, foreign keys and indexes from the open connection,
        // which is what the expected TableInfo is compared against.
        final TableInfo _existingCalvitraRowConfig = TableInfo.read(connection, "CalvitraRowConfig");
        if (!_infoCalvitraRowConfig.equals(_existingCalvitraRowConfig)) {
          // The message names the table, then its entity class in parentheses, followed by both
          // descriptions, so a mismatch can be traced to the exact column or key that differs.
          return new RoomOpenDelegate.ValidationResult(false, "CalvitraRowConfig(at.apa.pdfwlclient.data.model.api.CalvitraRowConfig).\n"
                  + " Expected:\n" + _infoCalvitraRowConfig + "\n"
                  + " Found:\n" + _existingCalvitraRowConfig);
        }
        final Map<String, TableInfo.Column> _columnsDashboardWidgetConfig = new HashMap<String, TableInfo.Column>(7);
        _columnsDashboardWidgetConfig.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("queryMode", new TableInfo.Column("queryMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("pageSize", new TableInfo.Column("pageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("showAllLabel", new TableInfo.Column("showAllLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDashboardWidgetConfig.put("showAll", new TableInfo.Column("showAll", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDashboardWidgetConfig = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDashboardWidgetConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDashboardWidgetConfig = new TableInfo("DashboardWidgetConfig", _columnsDashboardWidgetConfig, _foreignKeysDashboardWidgetConfig, _indicesDashboardWidgetConfig);
        final TableInfo _existingDashboardWidgetConfig = TableInfo.read(connection, "DashboardWidgetConfig");
        if (!_infoDashboardWidgetConfig.equals(_existingDashboardWidgetConfig)) {
          return new RoomOpenDelegate.ValidationResult(false, "DashboardWidgetConfig(at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig).\n"
                  + " Expected:\n" + _infoDashboardWidgetConfig + "\n"
                  + " Found:\n" + _existingDashboardWidgetConfig);
        }
        final Map<String, TableInfo.Column> _columnsRegion = new HashMap<String, TableInfo.Column>(5);
        // shortCut and both flag columns are notNull true, as in the Region CREATE statement;
        // notNull must match exactly, so dropping NOT NULL in one place alone fails validation.
        _columnsRegion.put("shortCut", new TableInfo.Column("shortCut", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("defaultRegion", new TableInfo.Column("defaultRegion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegion.put("regionGroupShortcut", new TableInfo.Column("regionGroupShortcut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRegion = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRegion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegion = new TableInfo("Region", _columnsRegion, _foreignKeysRegion, _indicesRegion);
        final TableInfo _existingRegion = TableInfo.read(connection, "Region");
        if (!_infoRegion.equals(_existingRegion)) {
          return new RoomOpenDelegate.ValidationResult(false, "Region(at.apa.pdfwlclient.data.model.api.Region).\n"
                  + " Expected:\n" + _infoRegion + "\n"
                  + " Found:\n" + _existingRegion);
        }
        final Map<String, TableInfo.Column> _columnsRegionGroup = new HashMap<String, TableInfo.Column>(2);
        // The key column name must match the CREATE text spelling shortcut, not Region's shortCut,
        // for the column maps to compare equal.
        _columnsRegionGroup.put("shortcut", new TableInfo.Column("shortcut", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRegionGroup = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRegionGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegionGroup = new TableInfo("RegionGroup", _columnsRegionGroup, _foreignKeysRegionGroup, _indicesRegionGroup);
        final TableInfo _existingRegionGroup = TableInfo.read(connection, "RegionGroup");
        if (!_infoRegionGroup.equals(_existingRegionGroup)) {
          return new RoomOpenDelegate.ValidationResult(false, "RegionGroup(at.apa.pdfwlclient.data.model.api.RegionGroup).\n"
                  + " Expected:\n" + _infoRegionGroup + "\n"
                  + " Found:\n" + _existingRegionGroup);
        }
        final Map<String, TableInfo.Column> _columnsClientUpdateInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsClientUpdateInfo.put("updateInfoId", new TableInfo.Column("updateInfoId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientUpdateInfo.put("infoText", new TableInfo.Column("infoText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientUpdateInfo.put("updateUrl", new TableInfo.Column("updateUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientUpdateInfo.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysClientUpdateInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesClientUpdateInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientUpdateInfo = new TableInfo("ClientUpdateInfo", _columnsClientUpdateInfo, _foreignKeysClientUpdateInfo, _indicesClientUpdateInfo);
        final TableInfo _existingClientUpdateInfo = TableInfo.read(connection, "ClientUpdateInfo");
        if (!_infoClientUpdateInfo.equals(_existingClientUpdateInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "ClientUpdateInfo(at.apa.pdfwlclient.data.model.api.ClientUpdateInfo).\n"
                  + " Expected:\n" + _infoClientUpdateInfo + "\n"
                  + " Found:\n" + _existingClientUpdateInfo);
        }
        // ApplicationSettings has 12 columns; only id carries a primary-key position, 1.
        final Map<String, TableInfo.Column> _columnsApplicationSettings = new HashMap<String, TableInfo.Column>(12);
        _columnsApplicationSettings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("appShortcut", new TableInfo.Column("appShortcut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("availablePeriod", new TableInfo.Column("availablePeriod", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("deviceLogUrl", new TableInfo.Column("deviceLogUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("deviceLogUsername", new TableInfo.Column("deviceLogUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("deviceLogPassword", new TableInfo.Column("deviceLogPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("emergencyStatusUrl", new TableInfo.Column("emergencyStatusUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("emergencyStatusUsername", new TableInfo.Column("emergencyStatusUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("emergencyStatusPassword", new TableInfo.Column("emergencyStatusPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("powerSearchAvailableSince", new TableInfo.Column("powerSearchAvailableSince", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("serverVersion", new TableInfo.Column("serverVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationSettings.put("publicationInterval", new TableInfo.Column("publicationInterval", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysApplicationSettings = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesApplicationSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationSettings = new TableInfo("ApplicationSettings", _columnsApplicationSettings, _foreignKeysApplicationSettings, _indicesApplicationSettings);
        final TableInfo _existingApplicationSettings = TableInfo.read(connection, "ApplicationSettings");
        if (!_infoApplicationSettings.equals(_existingApplicationSettings)) {
          return new RoomOpenDelegate.ValidationResult(false, "ApplicationSettings(at.apa.pdfwlclient.data.model.api.ApplicationSettings).\n"
                  + " Expected:\n" + _infoApplicationSettings + "\n"
                  + " Found:\n" + _existingApplicationSettings);
        }
        final Map<String, TableInfo.Column> _columnsApplicationFeatures = new HashMap<String, TableInfo.Column>(7);
        _columnsApplicationFeatures.put("parentId", new TableInfo.Column("parentId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("powerSearchEnabled", new TableInfo.Column("powerSearchEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("shareLinkEnabled", new TableInfo.Column("shareLinkEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("voucherEnabled", new TableInfo.Column("voucherEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("nativeIAPEnabled", new TableInfo.Column("nativeIAPEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("nativeAuthViewEnabled", new TableInfo.Column("nativeAuthViewEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApplicationFeatures.put("pdfAdContent", new TableInfo.Column("pdfAdContent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysApplicationFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesApplicationFeatures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationFeatures = new TableInfo("ApplicationFeatures", _columnsApplicationFeatures, _foreignKeysApplicationFeatures, _indicesApplicationFeatures);
        final TableInfo _existingApplicationFeatures = TableInfo.read(connection, "ApplicationFeatures");
        if (!_infoApplicationFeatures.equals(_existingApplicationFeatures)) {
          return new RoomOpenDelegate.ValidationResult(false, "ApplicationFeatures(at.apa.pdfwlclient.data.model.api.ApplicationFeatures).\n"
                  + " Expected:\n" + _infoApplicationFeatures + "\n"
                  + " Found:\n" + _existingApplicationFeatures);
        }
        final Map<String, TableInfo.Column> _columnsAboSettings = new HashMap<String, TableInfo.Column>(14);
        _columnsAboSettings.put("aboSettingsId", new TableInfo.Column("aboSettingsId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authUrl", new TableInfo.Column("authUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authRefreshUrl", new TableInfo.Column("authRefreshUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authClientId", new TableInfo.Column("authClientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authClientSecret", new TableInfo.Column("authClientSecret", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authType", new TableInfo.Column("authType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authLoginUrl", new TableInfo.Column("authLoginUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("authLogoutUrl", new TableInfo.Column("authLogoutUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("redirectUrl", new TableInfo.Column("redirectUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("appAuthEnabled", new TableInfo.Column("appAuthEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("grantType", new TableInfo.Column("grantType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("scopes", new TableInfo.Column("scopes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("oidcConfigUrl", new TableInfo.Column("oidcConfigUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAboSettings.put("clientAuthMethod", new TableInfo.Column("clientAuthMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAboSettings = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAboSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAboSettings = new TableInfo("AboSettings", _columnsAboSettings, _foreignKeysAboSettings, _indicesAboSettings);
        final TableInfo _existingAboSettings = TableInfo.read(connection, "AboSettings");
        if (!_infoAboSettings.equals(_existingAboSettings)) {
          return new RoomOpenDelegate.ValidationResult(false, "AboSettings(at.apa.pdfwlclient.data.model.api.AboSettings).\n"
                  + " Expected:\n" + _infoAboSettings + "\n"
                  + " Found:\n" + _existingAboSettings);
        }
        // Device expects a non-null text id as its only key column and 14 nullable columns.
        final Map<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(15);
        _columnsDevice.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("aboId", new TableInfo.Column("aboId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("isAdminDevice", new TableInfo.Column("isAdminDevice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("isAlwaysAuthorized", new TableInfo.Column("isAlwaysAuthorized", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("clientVersion", new TableInfo.Column("clientVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("isDeviceLog", new TableInfo.Column("isDeviceLog", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("pushToken", new TableInfo.Column("pushToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("registrationTime", new TableInfo.Column("registrationTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("freedaysExpiredTime", new TableInfo.Column("freedaysExpiredTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("deviceModel", new TableInfo.Column("deviceModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice.put("aboLoggedIn", new TableInfo.Column("aboLoggedIn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(connection, "Device");
        if (!_infoDevice.equals(_existingDevice)) {
          return new RoomOpenDelegate.ValidationResult(false, "Device(at.apa.pdfwlclient.data.model.api.Device).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        final Map<String, TableInfo.Column> _columnsIssue = new HashMap<String, TableInfo.Column>(16);
        // The three flag columns are notNull true here because they are NOT NULL in the Issue
        // CREATE statement.
        _columnsIssue.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("bytesOfAllZips", new TableInfo.Column("bytesOfAllZips", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("isFullyDownloaded", new TableInfo.Column("isFullyDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("isReadable", new TableInfo.Column("isReadable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("saveDate", new TableInfo.Column("saveDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("markedForDeletion", new TableInfo.Column("markedForDeletion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("bezugsArt", new TableInfo.Column("bezugsArt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("banderoleUrl", new TableInfo.Column("banderoleUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("statsId", new TableInfo.Column("statsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("width", new TableInfo.Column("width", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("newsItemCount", new TableInfo.Column("newsItemCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("hasDorlaNor", new TableInfo.Column("hasDorlaNor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssue.put("issueInfo", new TableInfo.Column("issueInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysIssue = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesIssue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIssue = new TableInfo("Issue", _columnsIssue, _foreignKeysIssue, _indicesIssue);
        final TableInfo _existingIssue = TableInfo.read(connection, "Issue");
        if (!_infoIssue.equals(_existingIssue)) {
          return new RoomOpenDelegate.ValidationResult(false, "Issue(at.apa.pdfwlclient.data.model.issue.Issue).\n"
                  + " Expected:\n" + _infoIssue + "\n"
                  + " Found:\n" + _existingIssue);
        }
        final Map<String, TableInfo.Column> _columnsSubIssue = new HashMap<String, TableInfo.Column>(11);
        // Positions 1 for id and 2 for owningIssueId mirror PRIMARY KEY(id, owningIssueId);
        // swapping them in either place fails validation.
        _columnsSubIssue.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("issueName", new TableInfo.Column("issueName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("mutationName", new TableInfo.Column("mutationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("mutationShortcut", new TableInfo.Column("mutationShortcut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("bytesOfAllZips", new TableInfo.Column("bytesOfAllZips", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("issueDate", new TableInfo.Column("issueDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubIssue.put("pathOfIssueXml", new TableInfo.Column("pathOfIssueXml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSubIssue = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the child columns and the parent columns, paired by list position: owningIssueId
        // maps to Issue.id.
        _foreignKeysSubIssue.add(new TableInfo.ForeignKey("Issue", "CASCADE", "NO ACTION", Arrays.asList("owningIssueId"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesSubIssue = new HashSet<TableInfo.Index>(1);
        // Index arguments are the index name, the unique flag, the columns and their sort orders.
        // The name has to equal the one used in CREATE INDEX, and unique is false because the
        // index was created without UNIQUE.
        _indicesSubIssue.add(new TableInfo.Index("index_SubIssue_owningIssueId", false, Arrays.asList("owningIssueId"), Arrays.asList("ASC")));
        final TableInfo _infoSubIssue = new TableInfo("SubIssue", _columnsSubIssue, _foreignKeysSubIssue, _indicesSubIssue);
        final TableInfo _existingSubIssue = TableInfo.read(connection, "SubIssue");
        if (!_infoSubIssue.equals(_existingSubIssue)) {
          return new RoomOpenDelegate.ValidationResult(false, "SubIssue(at.apa.pdfwlclient.data.model.issue.SubIssue).\n"
                  + " Expected:\n" + _infoSubIssue + "\n"
                  + " Found:\n" + _existingSubIssue);
        }
        final Map<String, TableInfo.Column> _columnsSection = new HashMap<String, TableInfo.Column>(9);
        _columnsSection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("sectionXml", new TableInfo.Column("sectionXml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("urlOfSectionZip", new TableInfo.Column("urlOfSectionZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("bytesOfSectionZip", new TableInfo.Column("bytesOfSectionZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSection.put("subIssueId", new TableInfo.Column("subIssueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSection = new HashSet<TableInfo.ForeignKey>(1);
        // Pairs subIssueId with SubIssue.id and owningIssueId with SubIssue.owningIssueId, in that
        // order, matching the Section CREATE statement.
        _foreignKeysSection.add(new TableInfo.ForeignKey("SubIssue", "CASCADE", "NO ACTION", Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final Set<TableInfo.Index> _indicesSection = new HashSet<TableInfo.Index>(1);
        _indicesSection.add(new TableInfo.Index("index_Section_subIssueId_owningIssueId", false, Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSection = new TableInfo("Section", _columnsSection, _foreignKeysSection, _indicesSection);
        final TableInfo _existingSection = TableInfo.read(connection, "Section");
        if (!_infoSection.equals(_existingSection)) {
          return new RoomOpenDelegate.ValidationResult(false, "Section(at.apa.pdfwlclient.data.model.issue.Section).\n"
                  + " Expected:\n" + _infoSection + "\n"
                  + " Found:\n" + _existingSection);
        }
        final Map<String, TableInfo.Column> _columnsPage = new HashMap<String, TableInfo.Column>(18);
        _columnsPage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("chapter", new TableInfo.Column("chapter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("pageXml", new TableInfo.Column("pageXml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("isAdPage", new TableInfo.Column("isAdPage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("isDoublePage", new TableInfo.Column("isDoublePage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("urlOfPageZip", new TableInfo.Column("urlOfPageZip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("bytesOfPageZip", new TableInfo.Column("bytesOfPageZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("width", new TableInfo.Column("width", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("pdf", new TableInfo.Column("pdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("popover", new TableInfo.Column("popover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isComplete is notNull true for Page but false for Section, mirroring the two CREATE
        // statements.
        _columnsPage.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("customKey", new TableInfo.Column("customKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("subIssueId", new TableInfo.Column("subIssueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPage.add(new TableInfo.ForeignKey("SubIssue", "CASCADE", "NO ACTION", Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final Set<TableInfo.Index> _indicesPage = new HashSet<TableInfo.Index>(1);
        _indicesPage.add(new TableInfo.Index("index_Page_subIssueId_owningIssueId", false, Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPage = new TableInfo("Page", _columnsPage, _foreignKeysPage, _indicesPage);
        final TableInfo _existingPage = TableInfo.read(connection, "Page");
        if (!_infoPage.equals(_existingPage)) {
          return new RoomOpenDelegate.ValidationResult(false, "Page(at.apa.pdfwlclient.data.model.issue.Page).\n"
                  + " Expected:\n" + _infoPage + "\n"
                  + " Found:\n" + _existingPage);
        }
        final Map<String, TableInfo.Column> _columnsNewsItem = new HashMap<String, TableInfo.Column>(19);
        _columnsNewsItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1, 2 and 3 follow PRIMARY KEY(id, owningIssueId, ownerId).
        _columnsNewsItem.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("toolbartag", new TableInfo.Column("toolbartag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("customKey", new TableInfo.Column("customKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("html", new TableInfo.Column("html", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("mail", new TableInfo.Column("mail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("sharinglink", new TableInfo.Column("sharinglink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("lead", new TableInfo.Column("lead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("level", new TableInfo.Column("level", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("textChars", new TableInfo.Column("textChars", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItem.put("isParsedFromSectionXml", new TableInfo.Column("isParsedFromSectionXml", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The set holds both foreign keys, the Page link and the Section link; as a set, the order
        // in which they are added does not affect the comparison.
        final Set<TableInfo.ForeignKey> _foreignKeysNewsItem = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysNewsItem.add(new TableInfo.ForeignKey("Page", "CASCADE", "NO ACTION", Arrays.asList("pageId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        _foreignKeysNewsItem.add(new TableInfo.ForeignKey("Section", "CASCADE", "NO ACTION", Arrays.asList("sectionId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final Set<TableInfo.Index> _indicesNewsItem = new HashSet<TableInfo.Index>(2);
        _indicesNewsItem.add(new TableInfo.Index("index_NewsItem_pageId_owningIssueId", false, Arrays.asList("pageId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        _indicesNewsItem.add(new TableInfo.Index("index_NewsItem_sectionId_owningIssueId", false, Arrays.asList("sectionId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoNewsItem = new TableInfo("NewsItem", _columnsNewsItem, _foreignKeysNewsItem, _indicesNewsItem);
        final TableInfo _existingNewsItem = TableInfo.read(connection, "NewsItem");
        if (!_infoNewsItem.equals(_existingNewsItem)) {
          return new RoomOpenDelegate.ValidationResult(false, "NewsItem(at.apa.pdfwlclient.data.model.issue.NewsItem).\n"
                  + " Expected:\n" + _infoNewsItem + "\n"
                  + " Found:\n" + _existingNewsItem);
        }
        final Map<String, TableInfo.Column> _columnsBlock = new HashMap<String, TableInfo.Column>(13);
        _columnsBlock.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions follow PRIMARY KEY(id, pageId, owningIssueId), so pageId is the second key
        // column here.
        _columnsBlock.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("coords", new TableInfo.Column("coords", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("isFirstBlock", new TableInfo.Column("isFirstBlock", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("assignedNewsItem", new TableInfo.Column("assignedNewsItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("polygonSides", new TableInfo.Column("polygonSides", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockHeight", new TableInfo.Column("blockHeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockTopLeftX", new TableInfo.Column("blockTopLeftX", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockTopLeftY", new TableInfo.Column("blockTopLeftY", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockBottomRightX", new TableInfo.Column("blockBottomRightX", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("blockBottomRightY", new TableInfo.Column("blockBottomRightY", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBlock = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBlock.add(new TableInfo.ForeignKey("Page", "CASCADE", "NO ACTION", Arrays.asList("pageId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final Set<TableInfo.Index> _indicesBlock = new HashSet<TableInfo.Index>(1);
        _indicesBlock.add(new TableInfo.Index("index_Block_pageId_owningIssueId", false, Arrays.asList("pageId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoBlock = new TableInfo("Block", _columnsBlock, _foreignKeysBlock, _indicesBlock);
        final TableInfo _existingBlock = TableInfo.read(connection, "Block");
        if (!_infoBlock.equals(_existingBlock)) {
          return new RoomOpenDelegate.ValidationResult(false, "Block(at.apa.pdfwlclient.data.model.issue.Block).\n"
                  + " Expected:\n" + _infoBlock + "\n"
                  + " Found:\n" + _existingBlock);
        }
        final Map<String, TableInfo.Column> _columnsAddOn = new HashMap<String, TableInfo.Column>(16);
        // The surrogate id is notNull with key position 1, while owningIssueId and addonId are
        // required but outside the key.
        _columnsAddOn.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("addonId", new TableInfo.Column("addonId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("iconType", new TableInfo.Column("iconType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("customKey", new TableInfo.Column("customKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("isOffline", new TableInfo.Column("isOffline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("bytesOfAddon", new TableInfo.Column("bytesOfAddon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("isExternal", new TableInfo.Column("isExternal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("blockId", new TableInfo.Column("blockId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("blockPageId", new TableInfo.Column("blockPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("newsItemId", new TableInfo.Column("newsItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddOn.put("newItemOwnerId", new TableInfo.Column("newItemOwnerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAddOn = new HashSet<TableInfo.ForeignKey>(2);
        // newItemOwnerId pairs with NewsItem.ownerId, the third column of that table's key.
        _foreignKeysAddOn.add(new TableInfo.ForeignKey("NewsItem", "CASCADE", "NO ACTION", Arrays.asList("newsItemId", "owningIssueId", "newItemOwnerId"), Arrays.asList("id", "owningIssueId", "ownerId")));
        _foreignKeysAddOn.add(new TableInfo.ForeignKey("Block", "CASCADE", "NO ACTION", Arrays.asList("blockId", "blockPageId", "owningIssueId"), Arrays.asList("id", "pageId", "owningIssueId")));
        final Set<TableInfo.Index> _indicesAddOn = new HashSet<TableInfo.Index>(2);
        _indicesAddOn.add(new TableInfo.Index("index_AddOn_newsItemId_owningIssueId_newItemOwnerId", false, Arrays.asList("newsItemId", "owningIssueId", "newItemOwnerId"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesAddOn.add(new TableInfo.Index("index_AddOn_blockId_blockPageId_owningIssueId", false, Arrays.asList("blockId", "blockPageId", "owningIssueId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoAddOn = new TableInfo("AddOn", _columnsAddOn, _foreignKeysAddOn, _indicesAddOn);
        final TableInfo _existingAddOn = TableInfo.read(connection, "AddOn");
        if (!_infoAddOn.equals(_existingAddOn)) {
          return new RoomOpenDelegate.ValidationResult(false, "AddOn(at.apa.pdfwlclient.data.model.issue.AddOn).\n"
                  + " Expected:\n" + _infoAddOn + "\n"
                  + " Found:\n" + _existingAddOn);
        }
        final Map<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(15);
        // Only newsItemId is required and it is the sole key column; the other 14 columns are
        // nullable copies.
        _columnsBookmark.put("newsItemId", new TableInfo.Column("newsItemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("newsItemName", new TableInfo.Column("newsItemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("newsItemLead", new TableInfo.Column("newsItemLead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("issueId", new TableInfo.Column("issueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("issueTitle", new TableInfo.Column("issueTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("issueDate", new TableInfo.Column("issueDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("pageThumbnailUrl", new TableInfo.Column("pageThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("chapterTitle", new TableInfo.Column("chapterTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonCount", new TableInfo.Column("addonCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonLinkCount", new TableInfo.Column("addonLinkCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonSlideshowCount", new TableInfo.Column("addonSlideshowCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("addonVideoCount", new TableInfo.Column("addonVideoCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(connection, "Bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenDelegate.ValidationResult(false, "Bookmark(at.apa.pdfwlclient.data.model.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // All three columns are notNull, matching the CacheObject CREATE statement.
        final Map<String, TableInfo.Column> _columnsCacheObject = new HashMap<String, TableInfo.Column>(3);
        _columnsCacheObject.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheObject.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheObject.put("lastHeadRequest", new TableInfo.Column("lastHeadRequest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCacheObject = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCacheObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheObject = new TableInfo("CacheObject", _columnsCacheObject, _foreignKeysCacheObject, _indicesCacheObject);
        final TableInfo _existingCacheObject = TableInfo.read(connection, "CacheObject");
        if (!_infoCacheObject.equals(_existingCacheObject)) {
          return new RoomOpenDelegate.ValidationResult(false, "CacheObject(at.apa.pdfwlclient.data.model.CacheObject).\n"
                  + " Expected:\n" + _infoCacheObject + "\n"
                  + " Found:\n" + _existingCacheObject);
        }
        // LoadableItem is the widest table, 21 columns, with itemId as its only key column.
        final Map<String, TableInfo.Column> _columnsLoadableItem = new HashMap<String, TableInfo.Column>(21);
        _columnsLoadableItem.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("isPaused", new TableInfo.Column("isPaused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("groupPrio", new TableInfo.Column("groupPrio", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("itemPrio", new TableInfo.Column("itemPrio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("xmlFilePath", new TableInfo.Column("xmlFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("banderoleUrl", new TableInfo.Column("banderoleUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("width", new TableInfo.Column("width", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("height", new TableInfo.Column("height", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("isOpenFromBackgroundPush", new TableInfo.Column("isOpenFromBackgroundPush", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("bezugsArt", new TableInfo.Column("bezugsArt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("statsId", new TableInfo.Column("statsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("newsItemCount", new TableInfo.Column("newsItemCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("hasDorlaNor", new TableInfo.Column("hasDorlaNor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoadableItem.put("issueInfo", new TableInfo.Column("issueInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysLoadableItem = new HashSet<TableInfo.ForeignKey>(1);
        // Child groupId maps to ContentGroup.groupId with CASCADE on delete.
        _foreignKeysLoadableItem.add(new TableInfo.ForeignKey("ContentGroup", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("groupId")));
        final Set<TableInfo.Index> _indicesLoadableItem = new HashSet<TableInfo.Index>(1);
        _indicesLoadableItem.add(new TableInfo.Index("index_LoadableItem_groupId", false, Arrays.asList("groupId"), Arrays.asList("ASC")));
        final TableInfo _infoLoadableItem = new TableInfo("LoadableItem", _columnsLoadableItem, _foreignKeysLoadableItem, _indicesLoadableItem);
        final TableInfo _existingLoadableItem = TableInfo.read(connection, "LoadableItem");
        if (!_infoLoadableItem.equals(_existingLoadableItem)) {
          return new RoomOpenDelegate.ValidationResult(false, "LoadableItem(at.apa.pdfwlclient.apacontentloader.models.LoadableItem).\n"
                  + " Expected:\n" + _infoLoadableItem + "\n"
                  + " Found:\n" + _existingLoadableItem);
        }
        final Map<String, TableInfo.Column> _columnsContentGroup = new HashMap<String, TableInfo.Column>(4);
        _columnsContentGroup.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentGroup.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentGroup.put("pubDate", new TableInfo.Column("pubDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentGroup.put("mutation", new TableInfo.Column("mutation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysContentGroup = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesContentGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentGroup = new TableInfo("ContentGroup", _columnsContentGroup, _foreignKeysContentGroup, _indicesContentGroup);
        final TableInfo _existingContentGroup = TableInfo.read(connection, "ContentGroup");
        if (!_infoContentGroup.equals(_existingContentGroup)) {
          return new RoomOpenDelegate.ValidationResult(false, "ContentGroup(at.apa.pdfwlclient.apacontentloader.models.ContentGroup).\n"
                  + " Expected:\n" + _infoContentGroup + "\n"
                  + " Found:\n" + _existingContentGroup);
        }
        final Map<String, TableInfo.Column> _columnsPodcastProgress = new HashMap<String, TableInfo.Column>(2);
        _columnsPodcastProgress.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastProgress.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPodcastProgress = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPodcastProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcastProgress = new TableInfo("PodcastProgress", _columnsPodcastProgress, _foreignKeysPodcastProgress, _indicesPodcastProgress);
        final TableInfo _existingPodcastProgress = TableInfo.read(connection, "PodcastProgress");
        if (!_infoPodcastProgress.equals(_existingPodcastProgress)) {
          return new RoomOpenDelegate.ValidationResult(false, "PodcastProgress(at.apa.pdfwlclient.data.model.PodcastProgress).\n"
                  + " Expected:\n" + _infoPodcastProgress + "\n"
                  + " Found:\n" + _existingPodcastProgress);
        }
        final Map<String, TableInfo.Column> _columnsDorlaNorGroup = new HashMap<String, TableInfo.Column>(4);
        // Positions 1 for name and 2 for owningIssueId follow PRIMARY KEY(name, owningIssueId).
        _columnsDorlaNorGroup.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorGroup.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorGroup.put("subIssueId", new TableInfo.Column("subIssueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorGroup.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDorlaNorGroup = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDorlaNorGroup.add(new TableInfo.ForeignKey("SubIssue", "CASCADE", "NO ACTION", Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("id", "owningIssueId")));
        final Set<TableInfo.Index> _indicesDorlaNorGroup = new HashSet<TableInfo.Index>(1);
        _indicesDorlaNorGroup.add(new TableInfo.Index("index_DorlaNorGroup_subIssueId_owningIssueId", false, Arrays.asList("subIssueId", "owningIssueId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoDorlaNorGroup = new TableInfo("DorlaNorGroup", _columnsDorlaNorGroup, _foreignKeysDorlaNorGroup, _indicesDorlaNorGroup);
        final TableInfo _existingDorlaNorGroup = TableInfo.read(connection, "DorlaNorGroup");
        if (!_infoDorlaNorGroup.equals(_existingDorlaNorGroup)) {
          return new RoomOpenDelegate.ValidationResult(false, "DorlaNorGroup(at.apa.pdfwlclient.data.model.issue.DorlaNorGroup).\n"
                  + " Expected:\n" + _infoDorlaNorGroup + "\n"
                  + " Found:\n" + _existingDorlaNorGroup);
        }
        final Map<String, TableInfo.Column> _columnsDorlaNorItem = new HashMap<String, TableInfo.Column>(9);
        _columnsDorlaNorItem.put("newsItemId", new TableInfo.Column("newsItemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("owningIssueId", new TableInfo.Column("owningIssueId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("textChars", new TableInfo.Column("textChars", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("hasTitle", new TableInfo.Column("hasTitle", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("imageCount", new TableInfo.Column("imageCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("videoCount", new TableInfo.Column("videoCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("webLinkCount", new TableInfo.Column("webLinkCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDorlaNorItem.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDorlaNorItem = new HashSet<TableInfo.ForeignKey>(1);
        // Child columns are listed as (owningIssueId, name), the same order as in the DorlaNorItem
        // CREATE statement, each paired with the same-named parent column.
        _foreignKeysDorlaNorItem.add(new TableInfo.ForeignKey("DorlaNorGroup", "CASCADE", "NO ACTION", Arrays.asList("owningIssueId", "name"), Arrays.asList("owningIssueId", "name")));
        final Set<TableInfo.Index> _indicesDorlaNorItem = new HashSet<TableInfo.Index>(1);
        _indicesDorlaNorItem.add(new TableInfo.Index("index_DorlaNorItem_owningIssueId_name", false, Arrays.asList("owningIssueId", "name"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoDorlaNorItem = new TableInfo("DorlaNorItem", _columnsDorlaNorItem, _foreignKeysDorlaNorItem, _indicesDorlaNorItem);
        final TableInfo _existingDorlaNorItem = TableInfo.read(connection, "DorlaNorItem");
        if (!_infoDorlaNorItem.equals(_existingDorlaNorItem)) {
          return new RoomOpenDelegate.ValidationResult(false, "DorlaNorItem(at.apa.pdfwlclient.data.model.issue.DorlaNorItem).\n"
                  + " Expected:\n" + _infoDorlaNorItem + "\n"
                  + " Found:\n" + _existingDorlaNorItem);
        }
        // Reached only after all 23 tables compared equal; a valid result needs no message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // Deletes the rows of all 23 tables while keeping the tables themselves. The true flag tells
  // Room the schema has foreign keys, which matters here since many tables reference others.
  // room_master_table is not listed, so the identity hash stays in place.
  @Override
  public void clearAllTables() {
    super.performClear(true, "CalvitraRowConfig", "DashboardWidgetConfig", "Region", "RegionGroup", "ClientUpdateInfo", "ApplicationSettings", "ApplicationFeatures", "AboSettings", "Device", "Issue", "SubIssue", "Section", "Page", "NewsItem", "Block", "AddOn", "Bookmark", "CacheObject", "LoadableItem", "ContentGroup", "PodcastProgress", "DorlaNorGroup", "DorlaNorItem");
  }

  // Both maps are empty because the schema has no FTS shadow tables and no views. The table list
  // must name every table that queries may observe; a table left out could not be watched for
  // changes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "CalvitraRowConfig","DashboardWidgetConfig","Region","RegionGroup","ClientUpdateInfo","ApplicationSettings","ApplicationFeatures","AboSettings","Device","Issue","SubIssue","Section","Page","NewsItem","Block","AddOn","Bookmark","CacheObject","LoadableItem","ContentGroup","PodcastProgress","DorlaNorGroup","DorlaNorItem");
  }

  // Each key is the interface type returned by one accessor below and each value comes from a
  // static method on the class that accessor builds. For example readerDao builds a
  // CalvitraRowConfigDao typed as DashboardWidgetConfigQueryDao, and that pair is the first entry.
  // A new accessor needs a matching entry here.
  @NonNull
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DashboardWidgetConfigQueryDao.class, CalvitraRowConfigDao.getRequiredConverters());
    _typeConvertersMap.put(PodcastProgressQueryDao.class, RegionDao.getRequiredConverters());
    _typeConvertersMap.put(ClearableDataSource.class, RegionGroupDaoImpl.emptyList());
    _typeConvertersMap.put(RegionGroupDao.class, RegionGroupDaoImpl2.getEmptyList());
    _typeConvertersMap.put(SettingsClearer.class, ClientUpdateInfoDaoImpl.getEmptyList());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getConverters());
    _typeConvertersMap.put(FirstFeaturesReader.class, ApplicationSettingsDaoImpl.emptyList());
    _typeConvertersMap.put(GroupReader.class, AboSettingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SyncDao.class, ApplicationFeaturesDao.emptyList());
    _typeConvertersMap.put(SettingsQueryDao.class, DashboardWidgetConfigDaoImpl.getEmptyList());
    _typeConvertersMap.put(NewsItemDao.class, PodcastProgressDaoImpl.getEmptyList());
    _typeConvertersMap.put(ArticleDao.class, BookmarkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ParentIdLookup.class, CacheObjectDao.getRequiredConverters());
    _typeConvertersMap.put(LoadableItemUpdater.class, LoadableItemDaoImpl.emptyList());
    _typeConvertersMap.put(DorlaNorGroupNameDao.class, ContentGroupDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContentGroupLoader.class, ContentGroupDao.emptyList());
    _typeConvertersMap.put(GroupSearches.class, SectionDaoImpl.emptyList());
    // The list for SettingsDao comes from IssueDaoImpl.refresh(), paired with calvitraRowDao,
    // which builds an IssueDaoImpl.
    _typeConvertersMap.put(SettingsDao.class, IssueDaoImpl.refresh());
    _typeConvertersMap.put(IssueDao.class, SubIssueDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountDao.class, NewsItemDaoImpl.emptyList());
    _typeConvertersMap.put(GroupMutations.class, PageDaoImpl.emptyList());
    // The list for DorlaNorQuery comes from BlockDaoImpl.emptyBlockList(), paired with issueDao,
    // which builds a BlockDaoImpl.
    _typeConvertersMap.put(DorlaNorQuery.class, BlockDaoImpl.emptyBlockList());
    _typeConvertersMap.put(SettingsAuthDao.class, AddOnDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LookupDao.class, DorlaNorGroupDaoImpl.getEmptyList());
    _typeConvertersMap.put(DorlaNorGroupIssueDao.class, DorlaNorDao.emptyList());
    return _typeConvertersMap;
  }

  // Returns a new empty set on each call, so no auto-migration spec classes are required by this
  // database.
  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list and ignores the spec map, so this class contributes no automatic
  // migrations.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Returns one AddOnDaoImpl per database object, typed as SettingsAuthDao, using double-checked
  // locking. After the first call, a lock-free read of the volatile field serves every caller, and
  // only a caller that finds null enters the lock. All 25 accessors follow this shape and lock on
  // the same object, so two threads creating different DAOs at once wait on each other, but each
  // DAO is still built at most once.
  @Override
  public SettingsAuthDao cacheObjectDao() {
    // Fast path: once set, the field is never reset to null in this class, so no lock is needed
    // here.
    if (calvitraRowConfigDaoInstance != null) {
      return calvitraRowConfigDaoInstance;
    } else {
      // Locks on the database object, the same monitor every accessor in this class uses.
      synchronized(this) {
        // Second check inside the lock: a thread that waited while another built the object must
        // reuse it rather than build a second AddOnDaoImpl.
        if(calvitraRowConfigDaoInstance == null) {
          calvitraRowConfigDaoInstance = new AddOnDaoImpl(this);
        }
        // Returns from inside the lock, reading the value that this thread or the earlier winner
        // has just stored.
        return calvitraRowConfigDaoInstance;
      }
    }
  }

  // Same double-checked pattern; builds a RegionDao once and returns it as
  // PodcastProgressQueryDao, matching the converter entry taken from
  // RegionDao.getRequiredConverters().
  @Override
  public PodcastProgressQueryDao regionDao() {
    if (regionDaoInstance != null) {
      return regionDaoInstance;
    } else {
      synchronized(this) {
        if(regionDaoInstance == null) {
          regionDaoInstance = new RegionDao(this);
        }
        return regionDaoInstance;
      }
    }
  }

  // Builds one RegionGroupDaoImpl and returns it as ClearableDataSource; its converter list comes
  // from RegionGroupDaoImpl.emptyList().
  @Override
  public ClearableDataSource regionGroupDao() {
    if (regionGroupDaoInstance != null) {
      return regionGroupDaoInstance;
    } else {
      synchronized(this) {
        if(regionGroupDaoInstance == null) {
          regionGroupDaoInstance = new RegionGroupDaoImpl(this);
        }
        return regionGroupDaoInstance;
      }
    }
  }

  // Despite its name, this accessor builds a RegionGroupDaoImpl2, returned as RegionGroupDao and
  // cached in deviceDaoInstance.
  @Override
  public RegionGroupDao deviceDao() {
    if (deviceDaoInstance != null) {
      return deviceDaoInstance;
    } else {
      synchronized(this) {
        if(deviceDaoInstance == null) {
          deviceDaoInstance = new RegionGroupDaoImpl2(this);
        }
        return deviceDaoInstance;
      }
    }
  }

  // Builds one ClientUpdateInfoDaoImpl and returns it as SettingsClearer, cached in
  // newsItemDaoInstance.
  @Override
  public SettingsClearer newsItemDao() {
    if (newsItemDaoInstance != null) {
      return newsItemDaoInstance;
    } else {
      synchronized(this) {
        if(newsItemDaoInstance == null) {
          newsItemDaoInstance = new ClientUpdateInfoDaoImpl(this);
        }
        return newsItemDaoInstance;
      }
    }
  }

  // Builds one DeviceDao_Impl, typed as DeviceDao and cached in dashboardWidgetConfigDaoInstance;
  // its converters come from DeviceDao_Impl.getConverters().
  @Override
  public DeviceDao dashboardWidgetConfigDao() {
    if (dashboardWidgetConfigDaoInstance != null) {
      return dashboardWidgetConfigDaoInstance;
    } else {
      synchronized(this) {
        if(dashboardWidgetConfigDaoInstance == null) {
          dashboardWidgetConfigDaoInstance = new DeviceDao_Impl(this);
        }
        return dashboardWidgetConfigDaoInstance;
      }
    }
  }

  // Builds one ApplicationFeaturesDao, returned as SyncDao and cached in bookmarkDaoInstance.
  @Override
  public SyncDao bookmarkDao() {
    if (bookmarkDaoInstance != null) {
      return bookmarkDaoInstance;
    } else {
      synchronized(this) {
        if(bookmarkDaoInstance == null) {
          bookmarkDaoInstance = new ApplicationFeaturesDao(this);
        }
        return bookmarkDaoInstance;
      }
    }
  }

  // Builds one AboSettingsDaoImpl, returned as GroupReader and cached in contentGroupDaoInstance.
  @Override
  public GroupReader contentGroupDao() {
    if (contentGroupDaoInstance != null) {
      return contentGroupDaoInstance;
    } else {
      synchronized(this) {
        if(contentGroupDaoInstance == null) {
          contentGroupDaoInstance = new AboSettingsDaoImpl(this);
        }
        return contentGroupDaoInstance;
      }
    }
  }

  // Builds one LoadableItemDaoImpl, returned as LoadableItemUpdater and cached in
  // subIssueDaoInstance.
  @Override
  public LoadableItemUpdater subIssueDao() {
    if (subIssueDaoInstance != null) {
      return subIssueDaoInstance;
    } else {
      synchronized(this) {
        if(subIssueDaoInstance == null) {
          subIssueDaoInstance = new LoadableItemDaoImpl(this);
        }
        return subIssueDaoInstance;
      }
    }
  }

  // Builds one ApplicationSettingsDaoImpl, returned as FirstFeaturesReader and cached in
  // clientUpdateInfoDaoInstance.
  @Override
  public FirstFeaturesReader clientUpdateInfoDao() {
    if (clientUpdateInfoDaoInstance != null) {
      return clientUpdateInfoDaoInstance;
    } else {
      synchronized(this) {
        if(clientUpdateInfoDaoInstance == null) {
          clientUpdateInfoDaoInstance = new ApplicationSettingsDaoImpl(this);
        }
        return clientUpdateInfoDaoInstance;
      }
    }
  }

  // Returns the single CalvitraRowConfigDao, built on first use.
  @Override
  public DashboardWidgetConfigQueryDao readerDao() {
    if (readerDaoInstance != null) {
      return readerDaoInstance;
    } else {
      // Same lock and second check as the other accessors; the object is typed as
      // DashboardWidgetConfigQueryDao and its converter list comes from
      // CalvitraRowConfigDao.getRequiredConverters().
      synchronized(this) {
        if(readerDaoInstance == null) {
          readerDaoInstance = new CalvitraRowConfigDao(this);
        }
        return readerDaoInstance;
      }
    }
  }

  // Builds one DashboardWidgetConfigDaoImpl, returned as SettingsQueryDao and cached in
  // articleGroupDaoInstance.
  @Override
  public SettingsQueryDao articleGroupDao() {
    if (articleGroupDaoInstance != null) {
      return articleGroupDaoInstance;
    } else {
      synchronized(this) {
        if(articleGroupDaoInstance == null) {
          articleGroupDaoInstance = new DashboardWidgetConfigDaoImpl(this);
        }
        return articleGroupDaoInstance;
      }
    }
  }

  // Builds one PodcastProgressDaoImpl, returned as NewsItemDao and cached in cacheDaoInstance.
  @Override
  public NewsItemDao loadableItemDao() {
    if (cacheDaoInstance != null) {
      return cacheDaoInstance;
    } else {
      synchronized(this) {
        if(cacheDaoInstance == null) {
          cacheDaoInstance = new PodcastProgressDaoImpl(this);
        }
        return cacheDaoInstance;
      }
    }
  }

  // Builds one BookmarkDaoImpl, returned as ArticleDao and cached in sectionDaoInstance.
  @Override
  public ArticleDao sectionDao() {
    if (sectionDaoInstance != null) {
      return sectionDaoInstance;
    } else {
      synchronized(this) {
        if(sectionDaoInstance == null) {
          sectionDaoInstance = new BookmarkDaoImpl(this);
        }
        return sectionDaoInstance;
      }
    }
  }

  // Builds one CacheObjectDao, returned as ParentIdLookup and cached in pageDaoInstance.
  @Override
  public ParentIdLookup pageDao() {
    if (pageDaoInstance != null) {
      return pageDaoInstance;
    } else {
      synchronized(this) {
        if(pageDaoInstance == null) {
          pageDaoInstance = new CacheObjectDao(this);
        }
        return pageDaoInstance;
      }
    }
  }

  // Builds one ContentGroupDao, returned as ContentGroupLoader and cached in addOnDaoInstance.
  @Override
  public ContentGroupLoader addOnDao() {
    if (addOnDaoInstance != null) {
      return addOnDaoInstance;
    } else {
      synchronized(this) {
        if(addOnDaoInstance == null) {
          addOnDaoInstance = new ContentGroupDao(this);
        }
        return addOnDaoInstance;
      }
    }
  }

  // Builds one ContentGroupDaoImpl, returned as DorlaNorGroupNameDao and cached in
  // blockDaoInstance.
  @Override
  public DorlaNorGroupNameDao blockDao() {
    if (blockDaoInstance != null) {
      return blockDaoInstance;
    } else {
      synchronized(this) {
        if(blockDaoInstance == null) {
          blockDaoInstance = new ContentGroupDaoImpl(this);
        }
        return blockDaoInstance;
      }
    }
  }

  // Builds one SectionDaoImpl, returned as GroupSearches and cached in aboSettingsDaoInstance.
  @Override
  public GroupSearches aboSettingsDao() {
    if (aboSettingsDaoInstance != null) {
      return aboSettingsDaoInstance;
    } else {
      synchronized(this) {
        if(aboSettingsDaoInstance == null) {
          aboSettingsDaoInstance = new SectionDaoImpl(this);
        }
        return aboSettingsDaoInstance;
      }
    }
  }

  // Builds one IssueDaoImpl, returned as SettingsDao and cached in calvitraRowDaoInstance.
  @Override
  public SettingsDao calvitraRowDao() {
    if (calvitraRowDaoInstance != null) {
      return calvitraRowDaoInstance;
    } else {
      synchronized(this) {
        if(calvitraRowDaoInstance == null) {
          calvitraRowDaoInstance = new IssueDaoImpl(this);
        }
        return calvitraRowDaoInstance;
      }
    }
  }

  // Builds one SubIssueDaoImpl, returned as IssueDao and cached in applicationSettingsDaoInstance.
  @Override
  public IssueDao applicationSettingsDao() {
    if (applicationSettingsDaoInstance != null) {
      return applicationSettingsDaoInstance;
    } else {
      synchronized(this) {
        if(applicationSettingsDaoInstance == null) {
          applicationSettingsDaoInstance = new SubIssueDaoImpl(this);
        }
        return applicationSettingsDaoInstance;
      }
    }
  }

  // Builds one NewsItemDaoImpl, returned as AccountDao and cached in dorlaNorDaoInstance.
  @Override
  public AccountDao dorlaNorDao() {
    if (dorlaNorDaoInstance != null) {
      return dorlaNorDaoInstance;
    } else {
      synchronized(this) {
        if(dorlaNorDaoInstance == null) {
          dorlaNorDaoInstance = new NewsItemDaoImpl(this);
        }
        return dorlaNorDaoInstance;
      }
    }
  }

  // Builds one PageDaoImpl, returned as GroupMutations and cached in deviceLogDaoInstance.
  @Override
  public GroupMutations mutationDao() {
    if (deviceLogDaoInstance != null) {
      return deviceLogDaoInstance;
    } else {
      synchronized(this) {
        if(deviceLogDaoInstance == null) {
          deviceLogDaoInstance = new PageDaoImpl(this);
        }
        return deviceLogDaoInstance;
      }
    }
  }

  // Builds one BlockDaoImpl, returned as DorlaNorQuery and cached in issueDaoInstance.
  @Override
  public DorlaNorQuery issueDao() {
    if (issueDaoInstance != null) {
      return issueDaoInstance;
    } else {
      synchronized(this) {
        if(issueDaoInstance == null) {
          issueDaoInstance = new BlockDaoImpl(this);
        }
        return issueDaoInstance;
      }
    }
  }

  // Returns the single DorlaNorGroupDaoImpl, built on first use.
  @Override
  public LookupDao applicationFeaturesDao() {
    if (applicationFeaturesDaoInstance != null) {
      return applicationFeaturesDaoInstance;
    } else {
      // Same lock and second check as the other accessors; the object is typed as LookupDao and
      // its converter list comes from DorlaNorGroupDaoImpl.getEmptyList().
      synchronized(this) {
        if(applicationFeaturesDaoInstance == null) {
          applicationFeaturesDaoInstance = new DorlaNorGroupDaoImpl(this);
        }
        return applicationFeaturesDaoInstance;
      }
    }
  }

  // Returns the single DorlaNorDao, built on first use.
  @Override
  public DorlaNorGroupIssueDao calvitraDao() {
    if (calvitraDaoInstance != null) {
      return calvitraDaoInstance;
    } else {
      // Same lock and second check as the other accessors; the object is typed as
      // DorlaNorGroupIssueDao and its converter list comes from DorlaNorDao.emptyList().
      synchronized(this) {
        if(calvitraDaoInstance == null) {
          calvitraDaoInstance = new DorlaNorDao(this);
        }
        return calvitraDaoInstance;
      }
    }
  }
}
