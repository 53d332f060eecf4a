/*
 * Maps LoadableItem objects onto rows of the `LoadableItem` SQLite table of a Room database. The
 * constructor builds four statement adapters. Each pairs a SQL string with a binder that writes
 * entity fields into numbered placeholders: insert-or-ignore, delete by itemId, update-or-abort,
 * and an upsert that combines a plain insert with a plain update. All full-row binders share one
 * DateConverter to turn issueInfo into text. Each public method runs one write through
 * DBUtil.performSuspending, which executes the block on a connection as a write inside a
 * transaction. insertAll goes through the upsert adapter, while the three update methods prepare
 * their own SQL.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.local.room.DateConverter;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import at.apa.pdfwlclient.apacontentloader.models.LoadableItem;

/**
 * Implements LoadableItemUpdater using the Kotlin suspend-function calling convention: each method
 * takes a Continuation and returns whatever performSuspending returns.
 */
public final class LoadableItemDaoImpl implements LoadableItemUpdater {
  /**
   * Database whose connections run every write below; only read after construction.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 21 columns and uses INSERT OR IGNORE, so a row that conflicts with an existing key
   * is skipped silently and the stored row stays as it was.
   */
  private final EntityInsertAdapter<LoadableItem> __insertAdapterOfLoadableItem;

  /**
   * Binds only itemId into a single placeholder, so rows are matched on that column alone.
   */
  private final EntityDeleteOrUpdateAdapter<LoadableItem> __deleteAdapterOfLoadableItem;

  /**
   * Binds 22 values: the 21 new column values, then itemId again for the WHERE clause.
   */
  private final EntityDeleteOrUpdateAdapter<LoadableItem> __updateAdapterOfLoadableItem;

  /**
   * One converter instance shared by all full-row binders for column 21, issueInfo; reached
   * through getConverter().
   */
  private final DateConverter converter = new DateConverter();

  /**
   * Tries the insert binder first and, as Room's upsert does, runs the update binder for the same
   * entity when the insert fails on a unique or primary-key conflict; insertAll relies on this so
   * items sent again replace stored ones instead of being dropped.
   */
  private final EntityUpsertAdapter<LoadableItem> __upsertAdapterOfLoadableItem;

  /**
   * Builds every adapter eagerly; the adapters hold only SQL and binding logic, so no database
   * access happens here.
   */
  public LoadableItemDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfLoadableItem = new EntityInsertAdapter<LoadableItem>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LoadableItem entity) {
        // Placeholder numbers follow the column order in createQuery below, itemId=1 through
        // issueInfo=21. Adding, removing or reordering a column means changing the SQL list and
        // every bind index in all four full-row binders together, or values land in the wrong
        // columns.
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getGroupId());
        }
        // isPaused is a primitive boolean, so it is always bound, as 1 for true and 0 for false,
        // since SQLite has no boolean type.
        final int _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // groupPrio is boxed and may be null, unlike itemPrio at index 6, which is a primitive and
        // always bound.
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getBanderoleUrl());
        }
        // contentLength is stored as an integer; updateItemPosition later overwrites this column
        // for a single row.
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        // width and height are bound as doubles, so fractional values survive; null keeps the
        // column NULL.
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        // Same 1/0 encoding as isPaused, so this binder never writes NULL into
        // isOpenFromBackgroundPush.
        final int _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
        // hasDorlaNor has three states: null stays NULL, otherwise 1 or 0. Reading it back
        // must keep NULL apart from false.
        final Integer _tmp_2;
        if (entity.getHasDorlaNor() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getHasDorlaNor() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getLogoUrl());
        }
        // The converter turns issueInfo into a string; when it returns null, the column gets NULL
        // rather than any text.
        final String _tmp_3 = getConverter().convert(entity.getIssueInfo());
        if (_tmp_3 == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, _tmp_3);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Twenty-one placeholders, one per listed column; the count must match the highest bind
        // index, 21.
        return "INSERT OR IGNORE INTO `LoadableItem` (`itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`,`hasDorlaNor`,`logoUrl`,`issueInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deleteAdapterOfLoadableItem = new EntityDeleteOrUpdateAdapter<LoadableItem>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LoadableItem entity) {
        // A null itemId binds NULL, and in SQL `itemId = NULL` is never true, so such an entity
        // deletes nothing.
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getItemId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `LoadableItem` WHERE `itemId` = ?";
      }
    };
    this.__updateAdapterOfLoadableItem = new EntityDeleteOrUpdateAdapter<LoadableItem>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LoadableItem entity) {
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getGroupId());
        }
        final int _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getBanderoleUrl());
        }
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        final int _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
        final Integer _tmp_2;
        if (entity.getHasDorlaNor() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getHasDorlaNor() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getLogoUrl());
        }
        final String _tmp_3 = getConverter().convert(entity.getIssueInfo());
        if (_tmp_3 == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, _tmp_3);
        }
        // Index 22 fills the WHERE clause with the same itemId bound at index 1, so the row is
        // found by its current itemId and that column is rewritten with its own value. Example: an
        // item with itemId "a" binds "a" at 1 and at 22.
        if (entity.getItemId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getItemId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT undoes just this statement on a constraint violation and raises an error, which
        // then propagates out of the surrounding block.
        return "UPDATE OR ABORT `LoadableItem` SET `itemId` = ?,`url` = ?,`groupId` = ?,`isPaused` = ?,`groupPrio` = ?,`itemPrio` = ?,`type` = ?,`xmlFilePath` = ?,`thumbnailUrl` = ?,`banderoleUrl` = ?,`contentLength` = ?,`width` = ?,`height` = ?,`isOpenFromBackgroundPush` = ?,`bezugsArt` = ?,`statsId` = ?,`newsItemCount` = ?,`pageCount` = ?,`hasDorlaNor` = ?,`logoUrl` = ?,`issueInfo` = ? WHERE `itemId` = ?";
      }
    };
    // Insert half of the upsert: a plain INSERT with no conflict clause, so a conflict raises the
    // constraint error that makes the upsert switch to the update half.
    this.__upsertAdapterOfLoadableItem = new EntityUpsertAdapter<LoadableItem>(new EntityInsertAdapter<LoadableItem>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LoadableItem entity) {
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getGroupId());
        }
        final int _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getBanderoleUrl());
        }
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        final int _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
        final Integer _tmp_2;
        if (entity.getHasDorlaNor() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getHasDorlaNor() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getLogoUrl());
        }
        final String _tmp_3 = getConverter().convert(entity.getIssueInfo());
        if (_tmp_3 == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, _tmp_3);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `LoadableItem` (`itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`,`hasDorlaNor`,`logoUrl`,`issueInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeleteOrUpdateAdapter<LoadableItem>() {
      // Update half of the upsert. It binds the same 22 values as the standalone update adapter,
      // but its SQL has no OR ABORT clause.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LoadableItem entity) {
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getGroupId());
        }
        final int _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getBanderoleUrl());
        }
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        final int _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
        final Integer _tmp_2;
        if (entity.getHasDorlaNor() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getHasDorlaNor() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (entity.getLogoUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getLogoUrl());
        }
        final String _tmp_3 = getConverter().convert(entity.getIssueInfo());
        if (_tmp_3 == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, _tmp_3);
        }
        // Index 22 again repeats itemId, so the update targets the stored row with this item's
        // itemId.
        if (entity.getItemId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getItemId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `LoadableItem` SET `itemId` = ?,`url` = ?,`groupId` = ?,`isPaused` = ?,`groupPrio` = ?,`itemPrio` = ?,`type` = ?,`xmlFilePath` = ?,`thumbnailUrl` = ?,`banderoleUrl` = ?,`contentLength` = ?,`width` = ?,`height` = ?,`isOpenFromBackgroundPush` = ?,`bezugsArt` = ?,`statsId` = ?,`newsItemCount` = ?,`pageCount` = ?,`hasDorlaNor` = ?,`logoUrl` = ?,`issueInfo` = ? WHERE `itemId` = ?";
      }
    });
  }

  /**
   * Accessor the anonymous binders use so they all read the one converter field.
   */
  private DateConverter getConverter() {
    return converter;
  }

  /**
   * Static; returns Collections.emptyList(), an immutable empty list, so callers cannot add to it.
   */
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }

  /**
   * Runs inside the transaction opened by insertAll and hands the whole list and the open
   * connection to the upsert adapter, which writes each item in turn. Returns Unit so the lambda
   * can yield a Kotlin value.
   */
  private Unit __upsertAdapterOfLoadableItem_upsertList(final List<LoadableItem> items,
      final SQLiteConnection _connection) {
    __upsertAdapterOfLoadableItem.upsert(_connection, items);
    return Unit.INSTANCE;
  }

  /**
   * Sets contentLength on the row matching both groupId and itemId, leaving other columns
   * unchanged. If either id is null, the bound NULL makes its equality test fail, so no row is
   * updated.
   */
  @Override
  public Object updateItemPosition(final String groupId, final String itemId,
      final long contentLength, final Continuation $completion) {
    // false marks the block as a write and true wraps it in a transaction.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE LoadableItem SET contentLength = ? WHERE groupId = ? AND itemId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholder indices follow the order of ? in the SQL: contentLength, then groupId, then
        // itemId. Example: ("g1", "i7", 2048) binds 2048 at 1, "g1" at 2 and "i7" at 3.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contentLength);
        _argIndex = 2;
        if (groupId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, groupId);
        }
        _argIndex = 3;
        if (itemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, itemId);
        }
        // step() runs the UPDATE once; it yields no rows, so the result is not read, and matching
        // zero rows is not an error.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        // Closing in finally releases the prepared statement even when binding or step throws; the
        // exception still reaches the caller.
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Writes every item with upsert semantics in one transaction, so new keys are inserted and
   * conflicting ones are updated in place. An empty list writes nothing. An exception from any
   * item aborts the transaction, so earlier items in the list are not kept either.
   */
  @Override
  public Object insertAll(final List<LoadableItem> items,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __upsertAdapterOfLoadableItem_upsertList( items,_connection);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Pauses or resumes all rows of one group at once by storing 1 or 0 in isPaused; a null groupId
   * matches no row.
   */
  @Override
  public Object updateIsPaused(final String groupId, final boolean isPaused,
      final Continuation $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE LoadableItem SET isPaused = ? WHERE groupId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Uses the same boolean encoding as the entity binders, so rows written here read back
        // like inserted ones.
        final int _tmp = isPaused ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (groupId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, groupId);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Sets groupPrio to the same value on every row of a group. Because groupPriority is a primitive
   * int, this path never writes NULL into groupPrio, unlike the binders.
   */
  @Override
  public Object updateGroupPriority(final String groupId, final int groupPriority,
      final Continuation $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Rows are selected by groupId alone; itemId plays no part, so every item in the group
      // changes together.
      final String _sql = "UPDATE LoadableItem SET groupPrio = ? WHERE groupId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The int widens to long for bindLong with no loss.
        _stmt.bindLong(_argIndex, groupPriority);
        _argIndex = 2;
        if (groupId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, groupId);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }
}
