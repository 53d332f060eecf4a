/*
 * Stores and reads Page rows in an SQLite table through Room: one write path inserts or updates a
 * page, and three read paths rebuild Page objects from selected rows. The constructor builds four
 * adapter fields, each pairing an SQL string with a bind method that writes a Page's eighteen
 * fields or its key pair to numbered placeholders. Every public operation hands a lambda to
 * DBUtil.performSuspending, which runs it on a database connection and completes the Kotlin
 * continuation with the lambda's result. The read methods bind two string arguments, resolve
 * column positions by name, then convert each column back into a Page field, turning stored
 * integers into booleans.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.issue.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Implements the GroupMutations operations over a single RoomDatabase; the adapters are created
 * once per instance and reused for every call, so the class holds no per-call state beyond what
 * each lambda creates and closes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PageDaoImpl implements GroupMutations {
  // Every operation runs through this database via DBUtil.performSuspending, which supplies the
  // connection each lambda prepares its statement on.
  private final RoomDatabase database;

  // Inserts a full row but skips it without error when the key already exists, so an existing row
  // is kept unchanged.
  private final EntityInsertAdapter<Page> __insertAdapter;

  // Deletes the row matching both id and owningIssueId, binding only those two fields of the given
  // Page.
  private final EntityDeleteOrUpdateAdapter<Page> __deleteAdapter;

  // Rewrites all eighteen columns of the row whose id and owningIssueId match the given Page.
  private final EntityDeleteOrUpdateAdapter<Page> __updateAdapter;

  // Write path used by upsertPage: an insert adapter and an update adapter combined so one call
  // either adds a new row or overwrites the existing one.
  private final EntityUpsertAdapter<Page> __upsertAdapterOfPage;

  // Only builds adapter objects holding SQL text and binding logic; no statement is prepared and
  // no connection is touched until an operation runs.
  public PageDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.__insertAdapter = new EntityInsertAdapter<Page>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Page entity) {
        // Placeholder positions follow the column list in createQuery below, so reordering either
        // one without the other would write values into the wrong columns.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageXml());
        }
        // A nullable Boolean becomes a three-state integer: null binds NULL, true binds 1, false
        // binds 0, so "unknown" stays distinct from false in the table.
        final Integer _tmp = entity.isAdPage() == null ? null : (entity.isAdPage() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        final Integer _tmp_1 = entity.isDoublePage() == null ? null : (entity.isDoublePage() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getUrlOfPageZip());
        }
        // Bound with no null check because the getter's value goes straight to bindLong; the
        // column therefore never receives NULL from this adapter.
        statement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnail());
        }
        // Width and height are bound as REAL values, and a null dimension is stored as NULL rather
        // than 0.
        if (entity.getWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDirectory());
        }
        // isComplete is a plain boolean here, so it is always bound as 0 or 1 and never as NULL,
        // unlike isAdPage and isDoublePage.
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getCustomKey());
        }
        // Position 18 is the last placeholder and matches subIssueId, the last column named in the
        // INSERT.
        if (entity.getSubIssueId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getSubIssueId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE makes a key conflict a silent no-op instead of an exception, so callers get no
        // signal that the row was skipped.
        return "INSERT OR IGNORE INTO `Page` (`id`,`owningIssueId`,`number`,`chapter`,`pageXml`,`isAdPage`,`isDoublePage`,`urlOfPageZip`,`bytesOfPageZip`,`thumbnail`,`width`,`height`,`pdf`,`popover`,`directory`,`isComplete`,`customKey`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds only the two key fields; every other field of the Page passed in is ignored when
    // deleting.
    this.__deleteAdapter = new EntityDeleteOrUpdateAdapter<Page>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Page entity) {
        // A null key binds NULL, and since NULL = NULL is not true in SQL, such an entity matches
        // no row and nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getOwningIssueId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Both conditions must hold, so a page with the same id under a different owningIssueId is
        // left alone.
        return "DELETE FROM `Page` WHERE `id` = ? AND `owningIssueId` = ?";
      }
    };
    // Binds twenty placeholders: eighteen for the SET list, then the key pair again for the WHERE
    // clause.
    this.__updateAdapter = new EntityDeleteOrUpdateAdapter<Page>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Page entity) {
        // Positions 1 to 18 repeat the insert adapter's mapping so that SET writes the same column
        // order as the INSERT column list.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageXml());
        }
        final Integer _tmp = entity.isAdPage() == null ? null : (entity.isAdPage() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        final Integer _tmp_1 = entity.isDoublePage() == null ? null : (entity.isDoublePage() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getUrlOfPageZip());
        }
        statement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnail());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDirectory());
        }
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getCustomKey());
        }
        if (entity.getSubIssueId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getSubIssueId());
        }
        // Positions 19 and 20 select the target row; because SET also writes id and owningIssueId
        // from the same entity, the key values of the row stay as they were.
        if (entity.getId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getOwningIssueId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT stops this statement and undoes its changes on a constraint violation, raising
        // an exception; no matching row simply updates nothing.
        return "UPDATE OR ABORT `Page` SET `id` = ?,`owningIssueId` = ?,`number` = ?,`chapter` = ?,`pageXml` = ?,`isAdPage` = ?,`isDoublePage` = ?,`urlOfPageZip` = ?,`bytesOfPageZip` = ?,`thumbnail` = ?,`width` = ?,`height` = ?,`pdf` = ?,`popover` = ?,`directory` = ?,`isComplete` = ?,`customKey` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }
    };
    // Room's upsert adapter first runs the insert below and, when that fails on a unique or
    // primary-key conflict, runs the update instead, so a page whose key pair already exists is
    // overwritten in place.
    this.__upsertAdapterOfPage = new EntityUpsertAdapter<Page>(new EntityInsertAdapter<Page>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Page entity) {
        // Same eighteen-field mapping as the plain insert adapter, bound in the same column order.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageXml());
        }
        final Integer _tmp = entity.isAdPage() == null ? null : (entity.isAdPage() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        final Integer _tmp_1 = entity.isDoublePage() == null ? null : (entity.isDoublePage() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getUrlOfPageZip());
        }
        statement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnail());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDirectory());
        }
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getCustomKey());
        }
        if (entity.getSubIssueId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getSubIssueId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Plain INSERT with no conflict clause, so a duplicate key raises the constraint error
        // that triggers the update; with OR IGNORE the conflict would be swallowed and the
        // existing row never refreshed.
        return "INSERT INTO `Page` (`id`,`owningIssueId`,`number`,`chapter`,`pageXml`,`isAdPage`,`isDoublePage`,`urlOfPageZip`,`bytesOfPageZip`,`thumbnail`,`width`,`height`,`pdf`,`popover`,`directory`,`isComplete`,`customKey`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeleteOrUpdateAdapter<Page>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Page entity) {
        // Update half of the upsert: the SET values and the WHERE key pair both come from the same
        // entity, so the conflicting row is replaced field by field.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPageXml());
        }
        final Integer _tmp = entity.isAdPage() == null ? null : (entity.isAdPage() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        final Integer _tmp_1 = entity.isDoublePage() == null ? null : (entity.isDoublePage() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getUrlOfPageZip());
        }
        statement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnail());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getDirectory());
        }
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getCustomKey());
        }
        if (entity.getSubIssueId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getSubIssueId());
        }
        // The WHERE key is bound from the entity's own id and owningIssueId, matching the row
        // whose insert just conflicted.
        if (entity.getId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getOwningIssueId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // No conflict clause, so SQLite's default ABORT behaviour applies if this update itself
        // violates a constraint.
        return "UPDATE `Page` SET `id` = ?,`owningIssueId` = ?,`number` = ?,`chapter` = ?,`pageXml` = ?,`isAdPage` = ?,`isDoublePage` = ?,`urlOfPageZip` = ?,`bytesOfPageZip` = ?,`thumbnail` = ?,`width` = ?,`height` = ?,`pdf` = ?,`popover` = ?,`directory` = ?,`isComplete` = ?,`customKey` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }
    });
  }

  // Returns the shared immutable empty list from Collections as a raw List; adding to it throws
  // UnsupportedOperationException.
  public static List emptyList() {
    return Collections.EMPTY_LIST;
  }

  // Entry point through the GroupMutations interface, which passes the entity untyped; the
  // returned Object is the suspend-function result or Kotlin's suspension marker.
  @Override
  public Object upsert(final Object entity, final kotlin.coroutines.Continuation $completion) {
    // Passing anything other than a Page fails here with a ClassCastException before any database
    // work starts.
    return upsertPage(( Page )entity, $completion);
  }

  // Writes one page by insert-or-update; the Kotlin continuation receives Unit once the write has
  // finished.
  public Object upsertPage(final Page page,
      final kotlin.coroutines.Continuation $completion) {
    // The flags request a writable connection and a transaction, so a failure inside the upsert
    // leaves the table as it was before the call.
    return DBUtil.performSuspending(database, false, true, (_connection) -> {
      // Both the insert attempt and any fallback update run on this one connection inside the same
      // transaction.
      __upsertAdapterOfPage.upsert(_connection, page);
      // The lambda must return a value, and Unit is what a Kotlin function returning nothing
      // yields.
      return Unit.INSTANCE;
    }, $completion);
  }

  // Reads every page whose subIssueId and owningIssueId both equal the arguments and returns them
  // as a list; it writes nothing.
  @Override
  public Object insertGroup(final String subIssueId, final String owningIssueId,
      final kotlin.coroutines.Continuation $completion) {
    // No ORDER BY, so the list order is whatever order SQLite scans the matching rows in.
    final String _sql = "SELECT * FROM Page WHERE subIssueId=? AND owningIssueId=?";
    // Read-only connection and no transaction, since the query only selects.
    return DBUtil.performSuspending(database, true, false, (_connection) -> {
      // The statement is prepared inside the lambda so it belongs to the connection DBUtil hands
      // over, and is closed in the finally block below.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null argument is bound as NULL, and because = NULL is never true the query then
        // returns no rows and the result is an empty list.
        int _argIndex = 1;
        if (subIssueId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subIssueId);
        }
        _argIndex = 2;
        if (owningIssueId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, owningIssueId);
        }
        // SELECT * leaves column order to the table, so positions are looked up by name once
        // before the loop; a missing column throws here instead of reading wrong data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number");
        final int _columnIndexOfChapter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapter");
        final int _columnIndexOfPageXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageXml");
        final int _columnIndexOfIsAdPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAdPage");
        final int _columnIndexOfIsDoublePage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDoublePage");
        final int _columnIndexOfUrlOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlOfPageZip");
        final int _columnIndexOfBytesOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfPageZip");
        final int _columnIndexOfThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnail");
        final int _columnIndexOfWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "width");
        final int _columnIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
        final int _columnIndexOfPdf = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdf");
        final int _columnIndexOfPopover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "popover");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isComplete");
        final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
        final int _columnIndexOfSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subIssueId");
        // Starts empty and is returned as is when no row matches, so callers get an empty list,
        // not null.
        final List<Page> _result = new ArrayList<Page>();
        // step advances one row per iteration and returns false after the last one, ending the
        // loop.
        while (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpOwningIssueId;
          if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
            _tmpOwningIssueId = null;
          } else {
            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final String _tmpChapter;
          if (_stmt.isNull(_columnIndexOfChapter)) {
            _tmpChapter = null;
          } else {
            _tmpChapter = _stmt.getText(_columnIndexOfChapter);
          }
          final String _tmpPageXml;
          if (_stmt.isNull(_columnIndexOfPageXml)) {
            _tmpPageXml = null;
          } else {
            _tmpPageXml = _stmt.getText(_columnIndexOfPageXml);
          }
          // Stored integers map back to the nullable Boolean: NULL gives null, 0 gives false, and
          // any other value such as 1 or 5 gives true.
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsAdPage)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsAdPage));
          }
          final Boolean _tmpIsAdPage;
          if (_tmp == null) {
            _tmpIsAdPage = null;
          } else {
            _tmpIsAdPage = _tmp != 0;
          }
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsDoublePage)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsDoublePage));
          }
          final Boolean _tmpIsDoublePage;
          if (_tmp_1 == null) {
            _tmpIsDoublePage = null;
          } else {
            _tmpIsDoublePage = _tmp_1 != 0;
          }
          final String _tmpUrlOfPageZip;
          if (_stmt.isNull(_columnIndexOfUrlOfPageZip)) {
            _tmpUrlOfPageZip = null;
          } else {
            _tmpUrlOfPageZip = _stmt.getText(_columnIndexOfUrlOfPageZip);
          }
          // No null check: a NULL in this column reads as 0, and the cast to int keeps only the
          // low 32 bits, so a stored 4294967297 comes back as 1.
          final int _tmpBytesOfPageZip;
          _tmpBytesOfPageZip = (int) (_stmt.getLong(_columnIndexOfBytesOfPageZip));
          final String _tmpThumbnail;
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail);
          }
          // A NULL width stays null rather than becoming 0.0, matching how the adapters stored it.
          final Double _tmpWidth;
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null;
          } else {
            _tmpWidth = (double) (_stmt.getDouble(_columnIndexOfWidth));
          }
          final Double _tmpHeight;
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null;
          } else {
            _tmpHeight = (double) (_stmt.getDouble(_columnIndexOfHeight));
          }
          final String _tmpPdf;
          if (_stmt.isNull(_columnIndexOfPdf)) {
            _tmpPdf = null;
          } else {
            _tmpPdf = _stmt.getText(_columnIndexOfPdf);
          }
          final String _tmpPopover;
          if (_stmt.isNull(_columnIndexOfPopover)) {
            _tmpPopover = null;
          } else {
            _tmpPopover = _stmt.getText(_columnIndexOfPopover);
          }
          final String _tmpDirectory;
          if (_stmt.isNull(_columnIndexOfDirectory)) {
            _tmpDirectory = null;
          } else {
            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
          }
          // Read without a null check, so a NULL stored here reads as 0 and becomes false.
          final boolean _tmpIsComplete;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsComplete));
          _tmpIsComplete = _tmp_2 != 0;
          final String _tmpCustomKey;
          if (_stmt.isNull(_columnIndexOfCustomKey)) {
            _tmpCustomKey = null;
          } else {
            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
          }
          final String _tmpSubIssueId;
          if (_stmt.isNull(_columnIndexOfSubIssueId)) {
            _tmpSubIssueId = null;
          } else {
            _tmpSubIssueId = _stmt.getText(_columnIndexOfSubIssueId);
          }
          // Arguments are passed positionally, so their order must stay in step with the Page
          // constructor's parameter order.
          _result.add(new Page(_tmpId,_tmpOwningIssueId,_tmpNumber,_tmpChapter,_tmpPageXml,_tmpIsAdPage,_tmpIsDoublePage,_tmpUrlOfPageZip,_tmpBytesOfPageZip,_tmpThumbnail,_tmpWidth,_tmpHeight,_tmpPdf,_tmpPopover,_tmpDirectory,_tmpIsComplete,_tmpCustomKey,_tmpSubIssueId));
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or row
        // conversion throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Returns the first page whose subIssueId and owningIssueId match, or null when none does.
  @Override
  public Object findGroup(final String subIssueId, final String owningIssueId,
      final kotlin.coroutines.Continuation $completion) {
    // LIMIT 1 with no ORDER BY: when several pages share the pair, which one is returned is not
    // fixed.
    final String _sql = "SELECT * FROM Page WHERE subIssueId=? AND owningIssueId=? LIMIT 1";
    return DBUtil.performSuspending(database, true, false, (_connection) -> {
      // Runs on the read-only connection opened by the performSuspending call above, with no
      // transaction.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Binding works as in insertGroup: a null argument matches no row, so the method then
        // returns null.
        int _argIndex = 1;
        if (subIssueId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, subIssueId);
        }
        _argIndex = 2;
        if (owningIssueId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, owningIssueId);
        }
        // Column positions are resolved by name each call because the query selects every column
        // with *.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number");
        final int _columnIndexOfChapter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapter");
        final int _columnIndexOfPageXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageXml");
        final int _columnIndexOfIsAdPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAdPage");
        final int _columnIndexOfIsDoublePage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDoublePage");
        final int _columnIndexOfUrlOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlOfPageZip");
        final int _columnIndexOfBytesOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfPageZip");
        final int _columnIndexOfThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnail");
        final int _columnIndexOfWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "width");
        final int _columnIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
        final int _columnIndexOfPdf = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdf");
        final int _columnIndexOfPopover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "popover");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isComplete");
        final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
        final int _columnIndexOfSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subIssueId");
        final Page _result;
        // A single step reads at most one row; a false result means no match.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpOwningIssueId;
          if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
            _tmpOwningIssueId = null;
          } else {
            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final String _tmpChapter;
          if (_stmt.isNull(_columnIndexOfChapter)) {
            _tmpChapter = null;
          } else {
            _tmpChapter = _stmt.getText(_columnIndexOfChapter);
          }
          final String _tmpPageXml;
          if (_stmt.isNull(_columnIndexOfPageXml)) {
            _tmpPageXml = null;
          } else {
            _tmpPageXml = _stmt.getText(_columnIndexOfPageXml);
          }
          // Same integer-to-Boolean conversion as in insertGroup, keeping NULL as null.
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsAdPage)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsAdPage));
          }
          final Boolean _tmpIsAdPage;
          if (_tmp == null) {
            _tmpIsAdPage = null;
          } else {
            _tmpIsAdPage = _tmp != 0;
          }
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsDoublePage)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsDoublePage));
          }
          final Boolean _tmpIsDoublePage;
          if (_tmp_1 == null) {
            _tmpIsDoublePage = null;
          } else {
            _tmpIsDoublePage = _tmp_1 != 0;
          }
          final String _tmpUrlOfPageZip;
          if (_stmt.isNull(_columnIndexOfUrlOfPageZip)) {
            _tmpUrlOfPageZip = null;
          } else {
            _tmpUrlOfPageZip = _stmt.getText(_columnIndexOfUrlOfPageZip);
          }
          final int _tmpBytesOfPageZip;
          _tmpBytesOfPageZip = (int) (_stmt.getLong(_columnIndexOfBytesOfPageZip));
          final String _tmpThumbnail;
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail);
          }
          final Double _tmpWidth;
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null;
          } else {
            _tmpWidth = (double) (_stmt.getDouble(_columnIndexOfWidth));
          }
          final Double _tmpHeight;
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null;
          } else {
            _tmpHeight = (double) (_stmt.getDouble(_columnIndexOfHeight));
          }
          final String _tmpPdf;
          if (_stmt.isNull(_columnIndexOfPdf)) {
            _tmpPdf = null;
          } else {
            _tmpPdf = _stmt.getText(_columnIndexOfPdf);
          }
          final String _tmpPopover;
          if (_stmt.isNull(_columnIndexOfPopover)) {
            _tmpPopover = null;
          } else {
            _tmpPopover = _stmt.getText(_columnIndexOfPopover);
          }
          final String _tmpDirectory;
          if (_stmt.isNull(_columnIndexOfDirectory)) {
            _tmpDirectory = null;
          } else {
            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
          }
          final boolean _tmpIsComplete;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsComplete));
          _tmpIsComplete = _tmp_2 != 0;
          final String _tmpCustomKey;
          if (_stmt.isNull(_columnIndexOfCustomKey)) {
            _tmpCustomKey = null;
          } else {
            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
          }
          final String _tmpSubIssueId;
          if (_stmt.isNull(_columnIndexOfSubIssueId)) {
            _tmpSubIssueId = null;
          } else {
            _tmpSubIssueId = _stmt.getText(_columnIndexOfSubIssueId);
          }
          // Built with the same positional argument order as the list-building query.
          _result = new Page(_tmpId,_tmpOwningIssueId,_tmpNumber,_tmpChapter,_tmpPageXml,_tmpIsAdPage,_tmpIsDoublePage,_tmpUrlOfPageZip,_tmpBytesOfPageZip,_tmpThumbnail,_tmpWidth,_tmpHeight,_tmpPdf,_tmpPopover,_tmpDirectory,_tmpIsComplete,_tmpCustomKey,_tmpSubIssueId);
        } else {
          // No matching row gives null, which the Kotlin side receives as a null result.
          _result = null;
        }
        return _result;
      } finally {
        // Closed on both the found and not-found paths and on any exception.
        _stmt.close();
      }
    }, $completion);
  }

  // Looks a page up by its key pair id and owningIssueId and returns it, or null when absent;
  // nothing is modified.
  @Override
  public Object updateGroup(final String id, final String owningIssueId,
      final kotlin.coroutines.Continuation $completion) {
    // There is no LIMIT, but only the first row is stepped, so any further matches are never read.
    final String _sql = "SELECT * FROM Page WHERE id=? AND owningIssueId=?";
    // Read-only connection without a transaction, as for the other lookups.
    return DBUtil.performSuspending(database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL and so matches nothing, making the result null.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _argIndex = 2;
        if (owningIssueId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, owningIssueId);
        }
        // Name-based lookup again; a renamed or dropped column fails here with an exception.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "number");
        final int _columnIndexOfChapter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapter");
        final int _columnIndexOfPageXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageXml");
        final int _columnIndexOfIsAdPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAdPage");
        final int _columnIndexOfIsDoublePage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDoublePage");
        final int _columnIndexOfUrlOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlOfPageZip");
        final int _columnIndexOfBytesOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfPageZip");
        final int _columnIndexOfThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnail");
        final int _columnIndexOfWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "width");
        final int _columnIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
        final int _columnIndexOfPdf = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdf");
        final int _columnIndexOfPopover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "popover");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isComplete");
        final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
        final int _columnIndexOfSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subIssueId");
        final Page _result;
        // Stepping once reads just the first matching row; with the pair identifying one row there
        // is at most one to read.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpOwningIssueId;
          if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
            _tmpOwningIssueId = null;
          } else {
            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
          }
          final String _tmpNumber;
          if (_stmt.isNull(_columnIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _stmt.getText(_columnIndexOfNumber);
          }
          final String _tmpChapter;
          if (_stmt.isNull(_columnIndexOfChapter)) {
            _tmpChapter = null;
          } else {
            _tmpChapter = _stmt.getText(_columnIndexOfChapter);
          }
          final String _tmpPageXml;
          if (_stmt.isNull(_columnIndexOfPageXml)) {
            _tmpPageXml = null;
          } else {
            _tmpPageXml = _stmt.getText(_columnIndexOfPageXml);
          }
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsAdPage)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsAdPage));
          }
          final Boolean _tmpIsAdPage;
          if (_tmp == null) {
            _tmpIsAdPage = null;
          } else {
            _tmpIsAdPage = _tmp != 0;
          }
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsDoublePage)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsDoublePage));
          }
          final Boolean _tmpIsDoublePage;
          if (_tmp_1 == null) {
            _tmpIsDoublePage = null;
          } else {
            _tmpIsDoublePage = _tmp_1 != 0;
          }
          final String _tmpUrlOfPageZip;
          if (_stmt.isNull(_columnIndexOfUrlOfPageZip)) {
            _tmpUrlOfPageZip = null;
          } else {
            _tmpUrlOfPageZip = _stmt.getText(_columnIndexOfUrlOfPageZip);
          }
          final int _tmpBytesOfPageZip;
          // A NULL here reads as 0, and larger stored values are narrowed to int as described for
          // insertGroup.
          _tmpBytesOfPageZip = (int) (_stmt.getLong(_columnIndexOfBytesOfPageZip));
          final String _tmpThumbnail;
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail);
          }
          final Double _tmpWidth;
          if (_stmt.isNull(_columnIndexOfWidth)) {
            _tmpWidth = null;
          } else {
            _tmpWidth = (double) (_stmt.getDouble(_columnIndexOfWidth));
          }
          final Double _tmpHeight;
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null;
          } else {
            _tmpHeight = (double) (_stmt.getDouble(_columnIndexOfHeight));
          }
          final String _tmpPdf;
          if (_stmt.isNull(_columnIndexOfPdf)) {
            _tmpPdf = null;
          } else {
            _tmpPdf = _stmt.getText(_columnIndexOfPdf);
          }
          final String _tmpPopover;
          if (_stmt.isNull(_columnIndexOfPopover)) {
            _tmpPopover = null;
          } else {
            _tmpPopover = _stmt.getText(_columnIndexOfPopover);
          }
          final String _tmpDirectory;
          if (_stmt.isNull(_columnIndexOfDirectory)) {
            _tmpDirectory = null;
          } else {
            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
          }
          final boolean _tmpIsComplete;
          final int _tmp_2;
          // isComplete is rebuilt as a plain boolean: 0 or NULL gives false, anything else true.
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsComplete));
          _tmpIsComplete = _tmp_2 != 0;
          final String _tmpCustomKey;
          if (_stmt.isNull(_columnIndexOfCustomKey)) {
            _tmpCustomKey = null;
          } else {
            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
          }
          final String _tmpSubIssueId;
          if (_stmt.isNull(_columnIndexOfSubIssueId)) {
            _tmpSubIssueId = null;
          } else {
            _tmpSubIssueId = _stmt.getText(_columnIndexOfSubIssueId);
          }
          // Fields are passed in the same order the adapters bind them, so a page written by
          // upsertPage reads back with the same values.
          _result = new Page(_tmpId,_tmpOwningIssueId,_tmpNumber,_tmpChapter,_tmpPageXml,_tmpIsAdPage,_tmpIsDoublePage,_tmpUrlOfPageZip,_tmpBytesOfPageZip,_tmpThumbnail,_tmpWidth,_tmpHeight,_tmpPdf,_tmpPopover,_tmpDirectory,_tmpIsComplete,_tmpCustomKey,_tmpSubIssueId);
        } else {
          // Absence is reported as null rather than by an exception.
          _result = null;
        }
        return _result;
      } finally {
        // Always closes the statement before the continuation receives the result.
        _stmt.close();
      }
    }, $completion);
  }
}
