/*
 * Stores and reads SubIssue rows in a SQLite table through the Room library, with each row keyed
 * by the pair id and owningIssueId. The constructor builds statement adapters that copy an
 * entity's eleven properties into SQL parameters in one fixed column order, and the query methods
 * read the same columns back into new SubIssue objects. Every public method hands its work to
 * DBUtil.performSuspending, so it runs as a Kotlin suspending call on a database connection.
 * Writes run inside a transaction and reads do not. All date values go through the one shared
 * DateConverter in both directions.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.issue.SubIssue;

import at.apa.pdfwlclient.data.local.room.DateConverter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Implements IssueDao, but every member reads or writes the SubIssue table only. Each public
 * method returns Object because it is a suspending function seen from Java: the value is either
 * the result or the coroutine-suspended marker, and the real result is delivered through the
 * Continuation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubIssueDaoImpl implements IssueDao {
  // The database whose connections all statements run on. Every adapter and query in this class
  // depends on it.
  private final RoomDatabase __db;

  // Plain insert that leaves an existing row untouched when the key already exists.
  private final EntityInsertAdapter<SubIssue> __insertAdapterOfSubIssue;

  // Binds only the two key columns, matching a DELETE whose WHERE clause uses id and
  // owningIssueId.
  private final EntityDeleteOrUpdateAdapter<SubIssue> __deleteAdapterOfSubIssue;

  // Full-row update that finds its target by the entity's own id and owningIssueId.
  private final EntityDeleteOrUpdateAdapter<SubIssue> __updateAdapterOfSubIssue;

  // Insert-or-update adapter; the upsert method is the only caller shown.
  private final EntityUpsertAdapter<SubIssue> __upsertAdapterOfSubIssue;

  // Converts between LocalDate and the Long stored in the issueDate column. The write adapters and
  // the readers share this one instance, so stored values and values read back use the same
  // mapping.
  private final DateConverter __dateConverter = new DateConverter();

  // Builds all statement adapters once, up front; each one supplies its SQL through createQuery
  // and fills the parameters through bind. Parameter indexes in bind are 1-based and must follow
  // the column order in that adapter's SQL text, so a new column needs a matching bind step in
  // every adapter.
  public SubIssueDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds parameters 1 to 11 in the order of the column list in the INSERT below.
    this.__insertAdapterOfSubIssue = new EntityInsertAdapter<SubIssue>() {
      @Override
      protected void bind(final SQLiteStatement statement, final SubIssue entity) {
        // Each property is checked for null and bound with bindNull, because a null String cannot
        // be passed to bindText. The same pattern repeats for every text column here and in the
        // other adapters.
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
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getContentType());
        }
        // bytesOfAllZips is a boxed Long, so a missing size is stored as SQL NULL and not as 0.
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        // The date is first turned into a Long by the converter; a null result, for example from a
        // null issueDate, becomes SQL NULL in parameter 9.
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getPathOfIssueXml());
        }
      }

      @Override
      protected String createQuery() {
        // OR IGNORE makes a row whose key already exists skip silently without any error, so the
        // stored row keeps its old values.
        return "INSERT OR IGNORE INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Both key properties are bound, so the delete matches a row only when id and owningIssueId
    // both equal the entity's values.
    this.__deleteAdapterOfSubIssue = new EntityDeleteOrUpdateAdapter<SubIssue>() {
      @Override
      protected void bind(final SQLiteStatement statement, final SubIssue entity) {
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
      protected String createQuery() {
        // A null key value is bound as NULL, and `= NULL` is never true in SQL, so such an entity
        // deletes nothing.
        return "DELETE FROM `SubIssue` WHERE `id` = ? AND `owningIssueId` = ?";
      }
    };
    // Binds 13 parameters: 1 to 11 are the new column values, and 12 and 13 are the key that
    // selects the row.
    this.__updateAdapterOfSubIssue = new EntityDeleteOrUpdateAdapter<SubIssue>() {
      @Override
      protected void bind(final SQLiteStatement statement, final SubIssue entity) {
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
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getContentType());
        }
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getPathOfIssueXml());
        }
        // Parameters 12 and 13 repeat the key from the same entity, so the update finds the row by
        // the entity's current id and owningIssueId and writes those same values back into the key
        // columns.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getOwningIssueId());
        }
      }

      @Override
      protected String createQuery() {
        // OR ABORT stops this statement on a constraint violation and undoes the changes it has
        // made so far.
        return "UPDATE OR ABORT `SubIssue` SET `id` = ?,`owningIssueId` = ?,`directory` = ?,`issueName` = ?,`mutationName` = ?,`mutationShortcut` = ?,`contentType` = ?,`bytesOfAllZips` = ?,`issueDate` = ?,`thumbnailUrl` = ?,`pathOfIssueXml` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }
    };
    // Pairs an insert with an update. The Room upsert adapter tries the insert first and runs the
    // update for the same entity when the insert fails on a unique-constraint conflict. For
    // example, a second upsert with the same id and owningIssueId overwrites the other nine
    // columns of the stored row.
    this.__upsertAdapterOfSubIssue = new EntityUpsertAdapter<SubIssue>(new EntityInsertAdapter<SubIssue>() {
      @Override
      protected void bind(final SQLiteStatement statement,
          final SubIssue entity) {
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
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getContentType());
        }
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getPathOfIssueXml());
        }
      }

      @Override
      protected String createQuery() {
        // Unlike the insert adapter, this one has no OR IGNORE, so a duplicate key raises the
        // conflict that tells the upsert adapter to fall back to the update.
        return "INSERT INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeleteOrUpdateAdapter<SubIssue>() {
      // Same 13-parameter layout as the standalone update adapter: new values in slots 1 to 11,
      // and the key again in slots 12 and 13.
      @Override
      protected void bind(final SQLiteStatement statement,
          final SubIssue entity) {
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
        if (entity.getDirectory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDirectory());
        }
        if (entity.getIssueName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getIssueName());
        }
        if (entity.getMutationName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMutationName());
        }
        if (entity.getMutationShortcut() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getMutationShortcut());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getContentType());
        }
        if (entity.getBytesOfAllZips() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getBytesOfAllZips());
        }
        final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getThumbnailUrl());
        }
        if (entity.getPathOfIssueXml() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getPathOfIssueXml());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getOwningIssueId());
        }
      }

      @Override
      protected String createQuery() {
        // Plain UPDATE with no conflict clause, used only as the upsert fallback.
        return "UPDATE `SubIssue` SET `id` = ?,`owningIssueId` = ?,`directory` = ?,`issueName` = ?,`mutationName` = ?,`mutationShortcut` = ?,`contentType` = ?,`bytesOfAllZips` = ?,`issueDate` = ?,`thumbnailUrl` = ?,`pathOfIssueXml` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }
    });
  }

  // Inserts the sub-issue, or updates the stored row that has the same id and owningIssueId.
  @Override
  public Object upsert(final SubIssue subIssue, final Continuation<? super Unit> $completion) {
    // The flags request a writable connection inside a transaction, so a failure in either the
    // insert or the fallback update leaves nothing half-applied. Unit.INSTANCE is the suspending
    // function's empty result.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __upsertAdapterOfSubIssue.upsert(_connection, subIssue);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Returns the row matching both key values, or null when none matches. A null argument is bound
  // as NULL, which never matches because `= NULL` is never true.
  @Override
  public Object findByIdAndOwningIssueId(final String subIssueId, final String owningIssueId,
      final Continuation<? super SubIssue> $completion) {
    // Read-only connection with no transaction; the same flags are used by the other three
    // queries.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM SubIssue WHERE id=? AND owningIssueId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (subIssueId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, subIssueId);
        }
        if (owningIssueId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, owningIssueId);
        }
        // Looks up each column position by name in the SELECT * result. A missing column throws
        // here, before any row is read, so a table that does not match the expected columns fails
        // at once.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIssueName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueName");
        final int _columnIndexOfMutationName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutationName");
        final int _columnIndexOfMutationShortcut = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutationShortcut");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfBytesOfAllZips = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAllZips");
        final int _columnIndexOfIssueDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueDate");
        final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
        final int _columnIndexOfPathOfIssueXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pathOfIssueXml");
        final SubIssue _result;
        // Only the first row is read, and the statement is not stepped a second time; with the
        // two-part key there is at most one match.
        if (_stmt.step()) {
          final String _tmpId = _stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId);
          final String _tmpOwningIssueId = _stmt.isNull(_columnIndexOfOwningIssueId) ? null : _stmt.getText(_columnIndexOfOwningIssueId);
          final String _tmpDirectory = _stmt.isNull(_columnIndexOfDirectory) ? null : _stmt.getText(_columnIndexOfDirectory);
          final String _tmpIssueName = _stmt.isNull(_columnIndexOfIssueName) ? null : _stmt.getText(_columnIndexOfIssueName);
          final String _tmpMutationName = _stmt.isNull(_columnIndexOfMutationName) ? null : _stmt.getText(_columnIndexOfMutationName);
          final String _tmpMutationShortcut = _stmt.isNull(_columnIndexOfMutationShortcut) ? null : _stmt.getText(_columnIndexOfMutationShortcut);
          final String _tmpContentType = _stmt.isNull(_columnIndexOfContentType) ? null : _stmt.getText(_columnIndexOfContentType);
          // isNull is checked before getLong because reading NULL as a long gives 0, and a stored
          // NULL must stay null.
          final Long _tmpBytesOfAllZips = _stmt.isNull(_columnIndexOfBytesOfAllZips) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfBytesOfAllZips));
          // issueDate is read as a nullable Long and passed to the same converter used when
          // writing, which turns it back into a LocalDate.
          final Long _tmp = _stmt.isNull(_columnIndexOfIssueDate) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfIssueDate));
          final LocalDate _tmpIssueDate = __dateConverter.toLocalDate(_tmp);
          final String _tmpThumbnailUrl = _stmt.isNull(_columnIndexOfThumbnailUrl) ? null : _stmt.getText(_columnIndexOfThumbnailUrl);
          final String _tmpPathOfIssueXml = _stmt.isNull(_columnIndexOfPathOfIssueXml) ? null : _stmt.getText(_columnIndexOfPathOfIssueXml);
          _result = new SubIssue(_tmpId, _tmpOwningIssueId, _tmpDirectory, _tmpIssueName, _tmpMutationName, _tmpMutationShortcut, _tmpContentType, _tmpBytesOfAllZips, _tmpIssueDate, _tmpThumbnailUrl, _tmpPathOfIssueXml);
        } else {
          // No matching row gives a null result, not an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns one sub-issue of the given owning issue, or null when it has none.
  @Override
  public Object findFirstByOwningIssueId(final String owningIssueId,
      final Continuation<? super SubIssue> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      // LIMIT 1 with no ORDER BY lets SQLite pick which of several matching rows is returned, so
      // callers should not rely on a specific one.
      final String _sql = "SELECT * FROM SubIssue WHERE owningIssueId=? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (owningIssueId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, owningIssueId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIssueName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueName");
        final int _columnIndexOfMutationName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutationName");
        final int _columnIndexOfMutationShortcut = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutationShortcut");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfBytesOfAllZips = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAllZips");
        final int _columnIndexOfIssueDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueDate");
        final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
        final int _columnIndexOfPathOfIssueXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pathOfIssueXml");
        final SubIssue _result;
        if (_stmt.step()) {
          final String _tmpId = _stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId);
          final String _tmpOwningIssueId = _stmt.isNull(_columnIndexOfOwningIssueId) ? null : _stmt.getText(_columnIndexOfOwningIssueId);
          final String _tmpDirectory = _stmt.isNull(_columnIndexOfDirectory) ? null : _stmt.getText(_columnIndexOfDirectory);
          final String _tmpIssueName = _stmt.isNull(_columnIndexOfIssueName) ? null : _stmt.getText(_columnIndexOfIssueName);
          final String _tmpMutationName = _stmt.isNull(_columnIndexOfMutationName) ? null : _stmt.getText(_columnIndexOfMutationName);
          final String _tmpMutationShortcut = _stmt.isNull(_columnIndexOfMutationShortcut) ? null : _stmt.getText(_columnIndexOfMutationShortcut);
          final String _tmpContentType = _stmt.isNull(_columnIndexOfContentType) ? null : _stmt.getText(_columnIndexOfContentType);
          final Long _tmpBytesOfAllZips = _stmt.isNull(_columnIndexOfBytesOfAllZips) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfBytesOfAllZips));
          final Long _tmp = _stmt.isNull(_columnIndexOfIssueDate) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfIssueDate));
          final LocalDate _tmpIssueDate = __dateConverter.toLocalDate(_tmp);
          final String _tmpThumbnailUrl = _stmt.isNull(_columnIndexOfThumbnailUrl) ? null : _stmt.getText(_columnIndexOfThumbnailUrl);
          final String _tmpPathOfIssueXml = _stmt.isNull(_columnIndexOfPathOfIssueXml) ? null : _stmt.getText(_columnIndexOfPathOfIssueXml);
          _result = new SubIssue(_tmpId, _tmpOwningIssueId, _tmpDirectory, _tmpIssueName, _tmpMutationName, _tmpMutationShortcut, _tmpContentType, _tmpBytesOfAllZips, _tmpIssueDate, _tmpThumbnailUrl, _tmpPathOfIssueXml);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every sub-issue of the owning issue in the order SQLite yields them; there is no ORDER
  // BY.
  @Override
  public Object findAllByOwningIssueId(final String owningIssueId,
      final Continuation<? super List<SubIssue>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM SubIssue WHERE owningIssueId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (owningIssueId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, owningIssueId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIssueName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueName");
        final int _columnIndexOfMutationName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutationName");
        final int _columnIndexOfMutationShortcut = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutationShortcut");
        final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentType");
        final int _columnIndexOfBytesOfAllZips = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAllZips");
        final int _columnIndexOfIssueDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueDate");
        final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnailUrl");
        final int _columnIndexOfPathOfIssueXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pathOfIssueXml");
        // The list is created before the loop, so no match gives an empty list, never null.
        final List<SubIssue> _result = new ArrayList<SubIssue>();
        // Each step moves to the next row, and each row becomes a new SubIssue. For example, three
        // stored rows for the owner give a list of three.
        while (_stmt.step()) {
          final String _tmpId = _stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId);
          final String _tmpOwningIssueId = _stmt.isNull(_columnIndexOfOwningIssueId) ? null : _stmt.getText(_columnIndexOfOwningIssueId);
          final String _tmpDirectory = _stmt.isNull(_columnIndexOfDirectory) ? null : _stmt.getText(_columnIndexOfDirectory);
          final String _tmpIssueName = _stmt.isNull(_columnIndexOfIssueName) ? null : _stmt.getText(_columnIndexOfIssueName);
          final String _tmpMutationName = _stmt.isNull(_columnIndexOfMutationName) ? null : _stmt.getText(_columnIndexOfMutationName);
          final String _tmpMutationShortcut = _stmt.isNull(_columnIndexOfMutationShortcut) ? null : _stmt.getText(_columnIndexOfMutationShortcut);
          final String _tmpContentType = _stmt.isNull(_columnIndexOfContentType) ? null : _stmt.getText(_columnIndexOfContentType);
          final Long _tmpBytesOfAllZips = _stmt.isNull(_columnIndexOfBytesOfAllZips) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfBytesOfAllZips));
          final Long _tmp = _stmt.isNull(_columnIndexOfIssueDate) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfIssueDate));
          final LocalDate _tmpIssueDate = __dateConverter.toLocalDate(_tmp);
          final String _tmpThumbnailUrl = _stmt.isNull(_columnIndexOfThumbnailUrl) ? null : _stmt.getText(_columnIndexOfThumbnailUrl);
          final String _tmpPathOfIssueXml = _stmt.isNull(_columnIndexOfPathOfIssueXml) ? null : _stmt.getText(_columnIndexOfPathOfIssueXml);
          _result.add(new SubIssue(_tmpId, _tmpOwningIssueId, _tmpDirectory, _tmpIssueName, _tmpMutationName, _tmpMutationShortcut, _tmpContentType, _tmpBytesOfAllZips, _tmpIssueDate, _tmpThumbnailUrl, _tmpPathOfIssueXml));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts the sub-issues stored for one owning issue.
  @Override
  public Object countByOwningIssueId(final String owningIssueId,
      final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      // count(id) counts only rows whose id is not NULL. An aggregate with no GROUP BY always
      // yields one row, so no match gives 0.
      final String _sql = "SELECT count(id) FROM SubIssue WHERE owningIssueId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (owningIssueId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, owningIssueId);
        }
        final Integer _result;
        // Column 0 is read because the result set has one unnamed aggregate column; column reads
        // are 0-based while parameter binding is 1-based.
        if (_stmt.step() && !_stmt.isNull(0)) {
          // The long from SQLite is narrowed to an int with a cast.
          _result = Integer.valueOf((int) _stmt.getLong(0));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Changes only pathOfIssueXml for the row with the given key and returns how many rows were
  // changed.
  @Override
  public Object updatePathOfIssueXml(final String subIssueId, final String owningIssueId,
      final String pathOfIssueXml, final Continuation<? super Integer> $completion) {
    // Runs on a writable connection inside a transaction, like upsert.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Parameter order is the new path first, then id, then owningIssueId, which the three bind
      // steps below follow.
      final String _sql = "UPDATE SubIssue SET pathOfIssueXml = ? WHERE id=? AND owningIssueId=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null path is stored as NULL, which clears the column. A null id or owningIssueId
        // matches no row and gives a count of 0.
        if (pathOfIssueXml == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, pathOfIssueXml);
        }
        if (subIssueId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, subIssueId);
        }
        if (owningIssueId == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindText(3, owningIssueId);
        }
        // One step runs the UPDATE; it returns no rows, so its return value is not used.
        _stmt.step();
        // Reads the change count from the same connection right after the update. For example, it
        // gives 1 when the key matched and 0 when it did not.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Reports that no type converter has to be supplied from outside. Date conversion goes through
  // the DateConverter field that this class creates itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
