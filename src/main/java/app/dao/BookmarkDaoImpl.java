/*
 * Stores and reads `Bookmark` objects as rows of the `Bookmark` table on a RoomDatabase,
 * implementing ArticleDao. The constructor builds four statement adapters (insert-or-ignore,
 * delete by newsItemId, update by newsItemId, and an upsert pairing a plain insert with a plain
 * update), each binding the same fifteen columns by position. Every public operation hands a
 * lambda to DBUtil.performSuspending together with the caller's Continuation, so from Java each is
 * a suspending Kotlin call whose Object return is either the result or the coroutine suspension
 * marker. Reads pass read-only true and no transaction; writes pass read-only false and run inside
 * a transaction. Queries find column indexes by name and map SQL NULL to null fields in both
 * directions.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.Bookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDaoImpl implements ArticleDao {
  // Database every operation runs against; performSuspending takes it and supplies the
  // SQLiteConnection each lambda receives, so no statement here is prepared outside such a lambda.
  private final RoomDatabase __db;

  // Insert adapter used by insertBookmark; its INSERT OR IGNORE means a row that would break a
  // table constraint is skipped silently instead of raising an error.
  private final EntityInsertAdapter<Bookmark> __insertAdapter;

  // Delete adapter that matches a row by newsItemId alone, so every other field of the entity
  // passed in is ignored.
  private final EntityDeleteOrUpdateAdapter<Bookmark> __deleteAdapter;

  // Update adapter that rewrites all fifteen columns of the row whose newsItemId equals the
  // entity's.
  private final EntityDeleteOrUpdateAdapter<Bookmark> __updateAdapter;

  // Upsert adapter combining a plain INSERT with a plain UPDATE; Room's upsert tries the insert
  // first and runs the update when the insert fails on a uniqueness conflict.
  private final EntityUpsertAdapter<Bookmark> __upsertAdapter;

  // Only stores the database and builds the adapters; no SQL runs here, since each adapter
  // prepares its statement when it is first used on a connection.
  public BookmarkDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<Bookmark>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Bookmark entity) {
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getPageId());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPageThumbnailUrl());
        }
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getChapterTitle());
        }
        // The count getters return a boxed Integer, which bindLong unboxes and widens to long; the
        // null check comes first because unboxing null would throw a NullPointerException.
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE turns a conflicting insert into a no-op, so inserting a bookmark whose key
        // already exists leaves the stored row unchanged rather than replacing it.
        return "INSERT OR IGNORE INTO `Bookmark` (`newsItemId`,`newsItemName`,`newsItemLead`,`issueId`,`issueTitle`,`issueDate`,`serverId`,`pageId`,`pageNumber`,`pageThumbnailUrl`,`chapterTitle`,`addonCount`,`addonLinkCount`,`addonSlideshowCount`,`addonVideoCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds only parameter 1; with a null newsItemId the WHERE clause compares against NULL, which
    // is never true in SQL, so nothing is deleted.
    this.__deleteAdapter = new EntityDeleteOrUpdateAdapter<Bookmark>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Bookmark entity) {
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getNewsItemId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `Bookmark` WHERE `newsItemId` = ?";
      }
    };
    // Binds the same fifteen values as the insert adapter, then binds newsItemId again as
    // parameter 16 for the WHERE clause.
    this.__updateAdapter = new EntityDeleteOrUpdateAdapter<Bookmark>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Bookmark entity) {
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getPageId());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPageThumbnailUrl());
        }
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getChapterTitle());
        }
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
        // Because the WHERE value is the same newsItemId written into SET, an update can never
        // change a row's newsItemId; it only refreshes the other fourteen columns. With a null id
        // no row matches and nothing changes.
        if (entity.getNewsItemId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getNewsItemId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation undo this statement's changes and raise an error
        // to the caller.
        return "UPDATE OR ABORT `Bookmark` SET `newsItemId` = ?,`newsItemName` = ?,`newsItemLead` = ?,`issueId` = ?,`issueTitle` = ?,`issueDate` = ?,`serverId` = ?,`pageId` = ?,`pageNumber` = ?,`pageThumbnailUrl` = ?,`chapterTitle` = ?,`addonCount` = ?,`addonLinkCount` = ?,`addonSlideshowCount` = ?,`addonVideoCount` = ? WHERE `newsItemId` = ?";
      }
    };
    // The insert half of the upsert uses a plain INSERT without OR IGNORE, so a conflict surfaces
    // as an error that the upsert adapter can detect before it falls back to the update half.
    this.__upsertAdapter = new EntityUpsertAdapter<Bookmark>(new EntityInsertAdapter<Bookmark>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Bookmark entity) {
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getPageId());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPageThumbnailUrl());
        }
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getChapterTitle());
        }
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Same column list and parameter order as the insert-or-ignore query; only the conflict
        // handling differs.
        return "INSERT INTO `Bookmark` (`newsItemId`,`newsItemName`,`newsItemLead`,`issueId`,`issueTitle`,`issueDate`,`serverId`,`pageId`,`pageNumber`,`pageThumbnailUrl`,`chapterTitle`,`addonCount`,`addonLinkCount`,`addonSlideshowCount`,`addonVideoCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeleteOrUpdateAdapter<Bookmark>() {
      // Update half of the upsert; parameter 16 repeats newsItemId for the WHERE clause, as in the
      // stand-alone update adapter.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Bookmark entity) {
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getPageId());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPageThumbnailUrl());
        }
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getChapterTitle());
        }
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
        if (entity.getNewsItemId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getNewsItemId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // No OR clause, so SQLite's default conflict handling, ABORT, applies here too.
        return "UPDATE `Bookmark` SET `newsItemId` = ?,`newsItemName` = ?,`newsItemLead` = ?,`issueId` = ?,`issueTitle` = ?,`issueDate` = ?,`serverId` = ?,`pageId` = ?,`pageNumber` = ?,`pageThumbnailUrl` = ?,`chapterTitle` = ?,`addonCount` = ?,`addonLinkCount` = ?,`addonSlideshowCount` = ?,`addonVideoCount` = ? WHERE `newsItemId` = ?";
      }
    });
  }

  // Runs the insert-or-ignore adapter on the connection the caller already holds and returns the
  // row id it reports; it must run inside a performSuspending lambda, which is the only source of
  // a connection here.
  private Long __insertAndReturnId_Bookmark(final Bookmark item, SQLiteConnection _connection) {
    return __insertAdapter.insertAndReturnId(_connection, item);
  }

  // Deletes the row or rows whose newsItemId equals the argument, in a write transaction. A null
  // argument binds NULL, and `= NULL` matches no row, so the call then deletes nothing and still
  // completes with Unit.
  @Override
  public Object deleteByNewsItemId(final String newsItemId, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM Bookmark WHERE newsItemId = ?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (newsItemId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, newsItemId);
        }
        // A single step runs the DELETE to completion; its boolean result is ignored because a
        // DELETE returns no rows.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        // Closing in finally releases the prepared statement even when binding or stepping throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every bookmark whose issueId equals the argument, read-only and outside a transaction.
  // A null issueId matches no row and yields an empty list.
  @Override
  public Object getByIssueId(final String issueId, final Continuation<? super List<Bookmark>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM Bookmark WHERE issueId=?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (issueId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, issueId);
        }
        // Indexes are looked up by column name once, before the loop, so the mapping does not
        // depend on the column order of SELECT *. getColumnIndexOrThrow throws if any of the
        // fifteen columns is missing, and then no row is read.
        final int _columnIndexOfNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemId");
        final int _columnIndexOfNewsItemName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemName");
        final int _columnIndexOfNewsItemLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemLead");
        final int _columnIndexOfIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueId");
        final int _columnIndexOfIssueTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueTitle");
        final int _columnIndexOfIssueDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueDate");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
        final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
        final int _columnIndexOfPageThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageThumbnailUrl");
        final int _columnIndexOfChapterTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterTitle");
        final int _columnIndexOfAddonCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonCount");
        final int _columnIndexOfAddonLinkCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonLinkCount");
        final int _columnIndexOfAddonSlideshowCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonSlideshowCount");
        final int _columnIndexOfAddonVideoCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonVideoCount");
        // The list starts empty and is returned as is when no row matches, so callers get an empty
        // list, never null.
        final List<Bookmark> _result = new ArrayList<Bookmark>();
        // step() moves to the next row and returns false once the rows are used up, which ends the
        // loop.
        while (_stmt.step()) {
          final Bookmark _item;
          final String _tmpNewsItemId;
          // Each column is checked with isNull before it is read, so a SQL NULL becomes a Java
          // null instead of a text or number read from an empty column.
          if (_stmt.isNull(_columnIndexOfNewsItemId)) {
            _tmpNewsItemId = null;
          } else {
            _tmpNewsItemId = _stmt.getText(_columnIndexOfNewsItemId);
          }
          final String _tmpNewsItemName;
          if (_stmt.isNull(_columnIndexOfNewsItemName)) {
            _tmpNewsItemName = null;
          } else {
            _tmpNewsItemName = _stmt.getText(_columnIndexOfNewsItemName);
          }
          final String _tmpNewsItemLead;
          if (_stmt.isNull(_columnIndexOfNewsItemLead)) {
            _tmpNewsItemLead = null;
          } else {
            _tmpNewsItemLead = _stmt.getText(_columnIndexOfNewsItemLead);
          }
          final String _tmpIssueId;
          if (_stmt.isNull(_columnIndexOfIssueId)) {
            _tmpIssueId = null;
          } else {
            _tmpIssueId = _stmt.getText(_columnIndexOfIssueId);
          }
          final String _tmpIssueTitle;
          if (_stmt.isNull(_columnIndexOfIssueTitle)) {
            _tmpIssueTitle = null;
          } else {
            _tmpIssueTitle = _stmt.getText(_columnIndexOfIssueTitle);
          }
          final String _tmpIssueDate;
          if (_stmt.isNull(_columnIndexOfIssueDate)) {
            _tmpIssueDate = null;
          } else {
            _tmpIssueDate = _stmt.getText(_columnIndexOfIssueDate);
          }
          final String _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getText(_columnIndexOfServerId);
          }
          final String _tmpPageId;
          if (_stmt.isNull(_columnIndexOfPageId)) {
            _tmpPageId = null;
          } else {
            _tmpPageId = _stmt.getText(_columnIndexOfPageId);
          }
          final String _tmpPageNumber;
          if (_stmt.isNull(_columnIndexOfPageNumber)) {
            _tmpPageNumber = null;
          } else {
            _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
          }
          final String _tmpPageThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfPageThumbnailUrl)) {
            _tmpPageThumbnailUrl = null;
          } else {
            _tmpPageThumbnailUrl = _stmt.getText(_columnIndexOfPageThumbnailUrl);
          }
          final String _tmpChapterTitle;
          if (_stmt.isNull(_columnIndexOfChapterTitle)) {
            _tmpChapterTitle = null;
          } else {
            _tmpChapterTitle = _stmt.getText(_columnIndexOfChapterTitle);
          }
          final Integer _tmpAddonCount;
          if (_stmt.isNull(_columnIndexOfAddonCount)) {
            _tmpAddonCount = null;
          } else {
            // SQLite stores integers as 64-bit values, and the int cast keeps only the low 32
            // bits; a stored 4294967297 would come back as 1.
            _tmpAddonCount = (int) (_stmt.getLong(_columnIndexOfAddonCount));
          }
          final Integer _tmpAddonLinkCount;
          if (_stmt.isNull(_columnIndexOfAddonLinkCount)) {
            _tmpAddonLinkCount = null;
          } else {
            _tmpAddonLinkCount = (int) (_stmt.getLong(_columnIndexOfAddonLinkCount));
          }
          final Integer _tmpAddonSlideshowCount;
          if (_stmt.isNull(_columnIndexOfAddonSlideshowCount)) {
            _tmpAddonSlideshowCount = null;
          } else {
            _tmpAddonSlideshowCount = (int) (_stmt.getLong(_columnIndexOfAddonSlideshowCount));
          }
          final Integer _tmpAddonVideoCount;
          if (_stmt.isNull(_columnIndexOfAddonVideoCount)) {
            _tmpAddonVideoCount = null;
          } else {
            _tmpAddonVideoCount = (int) (_stmt.getLong(_columnIndexOfAddonVideoCount));
          }
          // Constructor arguments are passed in the same order as the table columns, so a change
          // to Bookmark's constructor must keep this order in step.
          _item = new Bookmark(_tmpNewsItemId,_tmpNewsItemName,_tmpNewsItemLead,_tmpIssueId,_tmpIssueTitle,_tmpIssueDate,_tmpServerId,_tmpPageId,_tmpPageNumber,_tmpPageThumbnailUrl,_tmpChapterTitle,_tmpAddonCount,_tmpAddonLinkCount,_tmpAddonSlideshowCount,_tmpAddonVideoCount);
          _result.add(_item);
        }
        // The list is fully built before the statement closes in finally, so no row data depends
        // on the statement afterwards.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Untyped entry point of the DAO interface; forwards to insertBookmark.
  @Override
  public Object insert(final Object item, final Continuation<? super Long> $completion) {
    // The cast runs before any database work, so an argument that is not a Bookmark throws
    // ClassCastException and nothing is written.
    return insertBookmark((Bookmark) item, $completion);
  }

  // Reads every row of the table with the same row mapping as getByIssueId but no filter. With no
  // ORDER BY, rows come back in whatever order SQLite returns them.
  @Override
  public Object getAll(final Continuation<? super List<Bookmark>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM Bookmark";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // As in getByIssueId, each index is found by name and any missing column throws before the
        // first row is read.
        final int _columnIndexOfNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemId");
        final int _columnIndexOfNewsItemName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemName");
        final int _columnIndexOfNewsItemLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemLead");
        final int _columnIndexOfIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueId");
        final int _columnIndexOfIssueTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueTitle");
        final int _columnIndexOfIssueDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueDate");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverId");
        final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
        final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
        final int _columnIndexOfPageThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageThumbnailUrl");
        final int _columnIndexOfChapterTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterTitle");
        final int _columnIndexOfAddonCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonCount");
        final int _columnIndexOfAddonLinkCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonLinkCount");
        final int _columnIndexOfAddonSlideshowCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonSlideshowCount");
        final int _columnIndexOfAddonVideoCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonVideoCount");
        final List<Bookmark> _result = new ArrayList<Bookmark>();
        // One Bookmark is built per row, so an empty table gives an empty list.
        while (_stmt.step()) {
          final Bookmark _item;
          final String _tmpNewsItemId;
          if (_stmt.isNull(_columnIndexOfNewsItemId)) {
            _tmpNewsItemId = null;
          } else {
            _tmpNewsItemId = _stmt.getText(_columnIndexOfNewsItemId);
          }
          final String _tmpNewsItemName;
          if (_stmt.isNull(_columnIndexOfNewsItemName)) {
            _tmpNewsItemName = null;
          } else {
            _tmpNewsItemName = _stmt.getText(_columnIndexOfNewsItemName);
          }
          final String _tmpNewsItemLead;
          if (_stmt.isNull(_columnIndexOfNewsItemLead)) {
            _tmpNewsItemLead = null;
          } else {
            _tmpNewsItemLead = _stmt.getText(_columnIndexOfNewsItemLead);
          }
          final String _tmpIssueId;
          if (_stmt.isNull(_columnIndexOfIssueId)) {
            _tmpIssueId = null;
          } else {
            _tmpIssueId = _stmt.getText(_columnIndexOfIssueId);
          }
          final String _tmpIssueTitle;
          if (_stmt.isNull(_columnIndexOfIssueTitle)) {
            _tmpIssueTitle = null;
          } else {
            _tmpIssueTitle = _stmt.getText(_columnIndexOfIssueTitle);
          }
          final String _tmpIssueDate;
          if (_stmt.isNull(_columnIndexOfIssueDate)) {
            _tmpIssueDate = null;
          } else {
            _tmpIssueDate = _stmt.getText(_columnIndexOfIssueDate);
          }
          final String _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getText(_columnIndexOfServerId);
          }
          final String _tmpPageId;
          if (_stmt.isNull(_columnIndexOfPageId)) {
            _tmpPageId = null;
          } else {
            _tmpPageId = _stmt.getText(_columnIndexOfPageId);
          }
          final String _tmpPageNumber;
          if (_stmt.isNull(_columnIndexOfPageNumber)) {
            _tmpPageNumber = null;
          } else {
            _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
          }
          final String _tmpPageThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfPageThumbnailUrl)) {
            _tmpPageThumbnailUrl = null;
          } else {
            _tmpPageThumbnailUrl = _stmt.getText(_columnIndexOfPageThumbnailUrl);
          }
          final String _tmpChapterTitle;
          if (_stmt.isNull(_columnIndexOfChapterTitle)) {
            _tmpChapterTitle = null;
          } else {
            _tmpChapterTitle = _stmt.getText(_columnIndexOfChapterTitle);
          }
          final Integer _tmpAddonCount;
          if (_stmt.isNull(_columnIndexOfAddonCount)) {
            _tmpAddonCount = null;
          } else {
            // Same 64-bit to int narrowing as in getByIssueId; values above Integer.MAX_VALUE wrap
            // around.
            _tmpAddonCount = (int) (_stmt.getLong(_columnIndexOfAddonCount));
          }
          final Integer _tmpAddonLinkCount;
          if (_stmt.isNull(_columnIndexOfAddonLinkCount)) {
            _tmpAddonLinkCount = null;
          } else {
            _tmpAddonLinkCount = (int) (_stmt.getLong(_columnIndexOfAddonLinkCount));
          }
          final Integer _tmpAddonSlideshowCount;
          if (_stmt.isNull(_columnIndexOfAddonSlideshowCount)) {
            _tmpAddonSlideshowCount = null;
          } else {
            _tmpAddonSlideshowCount = (int) (_stmt.getLong(_columnIndexOfAddonSlideshowCount));
          }
          final Integer _tmpAddonVideoCount;
          if (_stmt.isNull(_columnIndexOfAddonVideoCount)) {
            _tmpAddonVideoCount = null;
          } else {
            _tmpAddonVideoCount = (int) (_stmt.getLong(_columnIndexOfAddonVideoCount));
          }
          _item = new Bookmark(_tmpNewsItemId,_tmpNewsItemName,_tmpNewsItemLead,_tmpIssueId,_tmpIssueTitle,_tmpIssueDate,_tmpServerId,_tmpPageId,_tmpPageNumber,_tmpPageThumbnailUrl,_tmpChapterTitle,_tmpAddonCount,_tmpAddonLinkCount,_tmpAddonSlideshowCount,_tmpAddonVideoCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Inserts one bookmark in a write transaction through the insert-or-ignore adapter and completes
  // with the row id as a Long. A bookmark that conflicts with an existing row is skipped, and the
  // existing row keeps its values.
  public Object insertBookmark(final Bookmark bookmark, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The lambda gets its connection from performSuspending, which is why the helper takes the
      // connection as a parameter.
      return __insertAndReturnId_Bookmark(bookmark, _connection);
    }, $completion);
  }

  // Sets serverId to the literal value in the SQL text, not to NULL, for the row or rows matching
  // newsItemId, and leaves all other columns and rows untouched. A later read therefore gets a
  // non-null serverId for those rows. A null argument matches no row.
  @Override
  public Object clearServerIdByNewsItemId(final String newsItemId,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE Bookmark SET serverId='' WHERE newsItemId = ?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (newsItemId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, newsItemId);
        }
        // One step completes the UPDATE; the number of changed rows is not checked, so an id with
        // no row still returns Unit.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every row with one unconditional DELETE inside a write transaction and completes with
  // Unit, even when the table is already empty.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM Bookmark";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // As with the other write statements, one step runs the whole DELETE and its boolean
        // result is ignored.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list because every column here is read and written directly as text or
  // integer, so no type converter is needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
