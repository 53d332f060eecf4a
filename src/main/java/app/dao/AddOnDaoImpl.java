/*
 * Stores and reads AddOn rows in a SQLite table named AddOn through Room, exposing them via the
 * SettingsAuthDao interface as Kotlin suspend functions that take a Continuation and return
 * Object. The constructor builds reusable statement adapters, and each one binds an AddOn's
 * sixteen properties to positional parameters in one fixed column order. Write methods hand
 * entities to an adapter inside DBUtil.performSuspending, which lends a connection from __db for
 * the duration of the block. Read methods prepare a SELECT *, bind their string filters, resolve
 * column indexes by name and rebuild AddOn objects field by field, closing the statement in a
 * finally block. Nullable Booleans are stored as 1, 0 or NULL and decoded back inline, which is
 * why no type converters are listed.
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

import at.apa.pdfwlclient.data.model.issue.AddOn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds one RoomDatabase and four adapters, all created once in the constructor; the adapters hold
 * only SQL text and binding logic, so every call supplies its own connection and the same adapter
 * can be reused across calls.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AddOnDaoImpl implements SettingsAuthDao {
  // Database whose connections DBUtil.performSuspending hands to each method's block; every read
  // and write in this class goes through this one instance.
  private final RoomDatabase __db;

  // Insert that uses INSERT OR IGNORE, so a row that would break a constraint is skipped instead
  // of failing the call.
  private final EntityInsertAdapter<AddOn> __insertAdapterOfAddOn;

  // Deletes by primary key; it binds only the id, so the other properties of the passed AddOn play
  // no part.
  private final EntityDeleteOrUpdateAdapter<AddOn> __deleteAdapterOfAddOn;

  // Rewrites all sixteen columns of the row whose id equals the entity's id, failing the statement
  // on a constraint conflict because of OR ABORT.
  private final EntityDeleteOrUpdateAdapter<AddOn> __updateAdapterOfAddOn;

  // Pairs a plain INSERT with a plain UPDATE; Room's upsert runs the insert first and falls back
  // to the update when the insert breaks a unique or primary-key constraint.
  private final EntityUpsertAdapter<AddOn> __upsertAdapterOfAddOn;

  // Only stores the database and builds the adapters; no SQL is prepared or run here, so the SQL
  // text is first used when a method runs.
  public AddOnDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions 1 to 16 must line up with the column list in createQuery below;
    // reordering one side without the other would write values into the wrong columns without any
    // error.
    this.__insertAdapterOfAddOn = new EntityInsertAdapter<AddOn>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final AddOn entity) {
        // id is a primitive int, so it is bound on every call; an id of 0 is turned into NULL by
        // nullif in the SQL rather than here.
        statement.bindLong(1, entity.getId());
        // Each nullable String property binds SQL NULL when its getter returns null and text
        // otherwise, so a missing value is stored as NULL and not as an empty string.
        if (entity.getAddonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAddonId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getType());
        }
        if (entity.getIconType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIconType());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getFilename());
        }
        if (entity.getCustomKey() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCustomKey());
        }
        // Encodes the nullable Boolean as a number: TRUE binds 1, FALSE binds 0 and null binds
        // NULL; the readers below turn any nonzero value back into true.
        final Integer _tmp = entity.isOffline() == null ? null : (entity.isOffline() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        if (entity.getUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getUrl());
        }
        // bytesOfAddon is a nullable number, bound as a long when present and as NULL otherwise.
        if (entity.getBytesOfAddon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBytesOfAddon());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getDirectory());
        }
        // Same three-way 1, 0 or NULL encoding as isOffline, applied to isExternal at position 12.
        final Integer _tmp_1 = entity.isExternal() == null ? null : (entity.isExternal() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
        if (entity.getBlockId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getBlockId());
        }
        if (entity.getBlockPageId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getBlockPageId());
        }
        if (entity.getNewsItemId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getNewsItemId());
        }
        // Position 16 is newItemOwnerId, the last column in the INSERT list, so all sixteen
        // placeholders are filled.
        if (entity.getNewItemOwnerId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getNewItemOwnerId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) yields NULL when the bound id is 0 and the id itself otherwise, e.g. 0
        // becomes NULL while 42 stays 42. OR IGNORE makes SQLite skip a row that would break a
        // constraint, such as an id already present, instead of raising an error.
        return "INSERT OR IGNORE INTO `AddOn` (`id`,`addonId`,`owningIssueId`,`type`,`iconType`,`filename`,`customKey`,`isOffline`,`url`,`bytesOfAddon`,`directory`,`isExternal`,`blockId`,`blockPageId`,`newsItemId`,`newItemOwnerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds only the id, so a passed AddOn whose id matches no row deletes nothing and raises no
    // error.
    this.__deleteAdapterOfAddOn = new EntityDeleteOrUpdateAdapter<AddOn>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final AddOn entity) {
        // The single placeholder in the DELETE is the id, matching position 1.
        statement.bindLong(1, entity.getId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `AddOn` WHERE `id` = ?";
      }
    };
    // Binds seventeen parameters: the sixteen SET values in column order, then the id again for
    // the WHERE clause.
    this.__updateAdapterOfAddOn = new EntityDeleteOrUpdateAdapter<AddOn>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final AddOn entity) {
        // Position 1 writes id into the SET list; because it equals the WHERE id bound at 17, the
        // row keeps its key.
        statement.bindLong(1, entity.getId());
        if (entity.getAddonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAddonId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getType());
        }
        if (entity.getIconType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIconType());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getFilename());
        }
        if (entity.getCustomKey() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCustomKey());
        }
        // Same 1, 0 or NULL encoding as the insert adapter, so updated rows decode the same way on
        // read.
        final Integer _tmp = entity.isOffline() == null ? null : (entity.isOffline() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        if (entity.getUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getUrl());
        }
        if (entity.getBytesOfAddon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBytesOfAddon());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getDirectory());
        }
        final Integer _tmp_1 = entity.isExternal() == null ? null : (entity.isExternal() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
        if (entity.getBlockId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getBlockId());
        }
        if (entity.getBlockPageId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getBlockPageId());
        }
        if (entity.getNewsItemId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getNewsItemId());
        }
        if (entity.getNewItemOwnerId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getNewItemOwnerId());
        }
        // Position 17 feeds WHERE `id` = ?, choosing the row to overwrite; an id with no stored
        // row updates nothing.
        statement.bindLong(17, entity.getId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its own changes
        // instead of skipping the row.
        return "UPDATE OR ABORT `AddOn` SET `id` = ?,`addonId` = ?,`owningIssueId` = ?,`type` = ?,`iconType` = ?,`filename` = ?,`customKey` = ?,`isOffline` = ?,`url` = ?,`bytesOfAddon` = ?,`directory` = ?,`isExternal` = ?,`blockId` = ?,`blockPageId` = ?,`newsItemId` = ?,`newItemOwnerId` = ? WHERE `id` = ?";
      }
    };
    // The first adapter is the insert half and the second the update half; Room runs the insert
    // and, if SQLite rejects it for a unique or primary-key conflict, runs the update with the
    // same entity.
    this.__upsertAdapterOfAddOn = new EntityUpsertAdapter<AddOn>(new EntityInsertAdapter<AddOn>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final AddOn entity) {
        // Bound exactly like the OR IGNORE insert above; only the conflict handling in the SQL
        // differs.
        statement.bindLong(1, entity.getId());
        if (entity.getAddonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAddonId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getType());
        }
        if (entity.getIconType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIconType());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getFilename());
        }
        if (entity.getCustomKey() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCustomKey());
        }
        // isOffline again maps TRUE to 1, FALSE to 0 and null to NULL, keeping upserted rows
        // readable by the same decoding.
        final Integer _tmp = entity.isOffline() == null ? null : (entity.isOffline() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        if (entity.getUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getUrl());
        }
        if (entity.getBytesOfAddon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBytesOfAddon());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getDirectory());
        }
        final Integer _tmp_1 = entity.isExternal() == null ? null : (entity.isExternal() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
        if (entity.getBlockId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getBlockId());
        }
        if (entity.getBlockPageId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getBlockPageId());
        }
        if (entity.getNewsItemId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getNewsItemId());
        }
        if (entity.getNewItemOwnerId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getNewItemOwnerId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Plain INSERT without OR IGNORE, so a duplicate key raises the constraint error that the
        // upsert adapter needs to switch to the update; with OR IGNORE the fallback would not run.
        // nullif still turns an id of 0 into NULL.
        return "INSERT INTO `AddOn` (`id`,`addonId`,`owningIssueId`,`type`,`iconType`,`filename`,`customKey`,`isOffline`,`url`,`bytesOfAddon`,`directory`,`isExternal`,`blockId`,`blockPageId`,`newsItemId`,`newItemOwnerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeleteOrUpdateAdapter<AddOn>() {
      // Binds the same seventeen parameters, in the same order, as the standalone update adapter.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final AddOn entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getAddonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAddonId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getType());
        }
        if (entity.getIconType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getIconType());
        }
        if (entity.getFilename() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getFilename());
        }
        if (entity.getCustomKey() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCustomKey());
        }
        // Same Boolean encoding as the insert half, so either path stores identical values.
        final Integer _tmp = entity.isOffline() == null ? null : (entity.isOffline() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp);
        }
        if (entity.getUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getUrl());
        }
        if (entity.getBytesOfAddon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getBytesOfAddon());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getDirectory());
        }
        final Integer _tmp_1 = entity.isExternal() == null ? null : (entity.isExternal() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
        if (entity.getBlockId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getBlockId());
        }
        if (entity.getBlockPageId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getBlockPageId());
        }
        if (entity.getNewsItemId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getNewsItemId());
        }
        if (entity.getNewItemOwnerId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getNewItemOwnerId());
        }
        // The WHERE id comes from the same entity, so the update hits the row whose insert just
        // conflicted.
        statement.bindLong(17, entity.getId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Plain UPDATE with default conflict handling; e.g. an entity with id 5 that is already
        // stored fails the INSERT, then overwrites row 5 here.
        return "UPDATE `AddOn` SET `id` = ?,`addonId` = ?,`owningIssueId` = ?,`type` = ?,`iconType` = ?,`filename` = ?,`customKey` = ?,`isOffline` = ?,`url` = ?,`bytesOfAddon` = ?,`directory` = ?,`isExternal` = ?,`blockId` = ?,`blockPageId` = ?,`newsItemId` = ?,`newItemOwnerId` = ? WHERE `id` = ?";
      }
    });
  }

  // Bridges the interface's Object-typed insert to the AddOn version; passing anything other than
  // an AddOn throws ClassCastException before any database work starts.
  @Override
  public Object insert(final Object entity, final Continuation<? super Long> $completion) {
    return insertAddOn((AddOn) entity, $completion);
  }

  // Runs the OR IGNORE insert on a writable connection inside a transaction and completes the
  // continuation with the row id as a Long.
  public Object insertAddOn(final AddOn addOn, final Continuation<? super Long> $completion) {
    // The flags request a writable connection (false for read-only) inside a transaction (true);
    // the Object returned is either the result or Kotlin's suspended marker.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Room returns the new row's id; when OR IGNORE skipped the row, Room reports -1 instead, so
      // callers can tell that nothing was inserted.
      return __insertAdapterOfAddOn.insertAndReturnId(_connection, addOn);
    }, $completion);
  }

  // Upserts every element of entityList inside one transaction, so an exception part way rolls
  // back the rows already written by this call.
  @Override
  public Object insertAll(final List<Object> entityList, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The double cast only changes the static type; each element is cast to AddOn when it is
      // bound, so a list holding a String fails at that element. An empty list runs no statements
      // and still completes with Unit.
      __upsertAdapterOfAddOn.upsert(_connection, (List<AddOn>) (List<?>) entityList);
      // Unit.INSTANCE completes the suspend call, which has no value to return.
      return Unit.INSTANCE;
    }, $completion);
  }

  // Reads a single AddOn whose addonId and owningIssueId both equal the arguments, and completes
  // with null when no row matches.
  @Override
  public Object updateClientCredentials(final String id, final String issueId,
      final Continuation<? super AddOn> $completion) {
    // Both filters compare with =, so a null argument binds NULL and, because NULL = NULL is not
    // true in SQL, matches no row.
    final String _sql = "SELECT * FROM AddOn WHERE addonId=? AND owningIssueId=?";
    // true, false requests a read-only connection without a transaction; the query runs as one
    // statement.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      // The statement is closed in the finally block below, even when binding or reading throws.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are numbered from 1; index 1 is addonId and index 2 is owningIssueId, in
        // the order they appear in the SQL.
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _argIndex = 2;
        if (issueId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, issueId);
        }
        // Column indexes are resolved by name once, before stepping, so the reads below do not
        // depend on column order; a column missing from the result throws here instead of reading
        // the wrong data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAddonId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonId");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconType");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
        final int _columnIndexOfIsOffline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOffline");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfBytesOfAddon = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAddon");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIsExternal = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isExternal");
        final int _columnIndexOfBlockId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockId");
        final int _columnIndexOfBlockPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockPageId");
        final int _columnIndexOfNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemId");
        final int _columnIndexOfNewItemOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newItemOwnerId");
        final AddOn _result;
        // Only the first row is read; with several matches, which row comes first is not fixed
        // because the query has no ORDER BY.
        if (_stmt.step()) {
          final int _tmpId;
          // id is read without a NULL check because the entity's id is a primitive int.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpAddonId;
          // Each nullable column is tested with isNull first, so SQL NULL comes back as Java null.
          if (_stmt.isNull(_columnIndexOfAddonId)) {
            _tmpAddonId = null;
          } else {
            _tmpAddonId = _stmt.getText(_columnIndexOfAddonId);
          }
          final String _tmpOwningIssueId;
          if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
            _tmpOwningIssueId = null;
          } else {
            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpIconType;
          if (_stmt.isNull(_columnIndexOfIconType)) {
            _tmpIconType = null;
          } else {
            _tmpIconType = _stmt.getText(_columnIndexOfIconType);
          }
          final String _tmpFilename;
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _tmpFilename = null;
          } else {
            _tmpFilename = _stmt.getText(_columnIndexOfFilename);
          }
          final String _tmpCustomKey;
          if (_stmt.isNull(_columnIndexOfCustomKey)) {
            _tmpCustomKey = null;
          } else {
            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
          }
          final Boolean _tmpIsOffline;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsOffline)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsOffline));
          }
          // Decodes the stored flag: NULL gives null, 0 gives false and any other number gives
          // true, e.g. both 1 and 2 read as true.
          _tmpIsOffline = _tmp == null ? null : _tmp != 0;
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final Integer _tmpBytesOfAddon;
          if (_stmt.isNull(_columnIndexOfBytesOfAddon)) {
            _tmpBytesOfAddon = null;
          } else {
            _tmpBytesOfAddon = (int) (_stmt.getLong(_columnIndexOfBytesOfAddon));
          }
          final String _tmpDirectory;
          if (_stmt.isNull(_columnIndexOfDirectory)) {
            _tmpDirectory = null;
          } else {
            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
          }
          final Boolean _tmpIsExternal;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsExternal)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsExternal));
          }
          // isExternal uses the same three-way decoding as isOffline.
          _tmpIsExternal = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpBlockId;
          if (_stmt.isNull(_columnIndexOfBlockId)) {
            _tmpBlockId = null;
          } else {
            _tmpBlockId = _stmt.getText(_columnIndexOfBlockId);
          }
          final String _tmpBlockPageId;
          if (_stmt.isNull(_columnIndexOfBlockPageId)) {
            _tmpBlockPageId = null;
          } else {
            _tmpBlockPageId = _stmt.getText(_columnIndexOfBlockPageId);
          }
          final String _tmpNewsItemId;
          if (_stmt.isNull(_columnIndexOfNewsItemId)) {
            _tmpNewsItemId = null;
          } else {
            _tmpNewsItemId = _stmt.getText(_columnIndexOfNewsItemId);
          }
          final String _tmpNewItemOwnerId;
          if (_stmt.isNull(_columnIndexOfNewItemOwnerId)) {
            _tmpNewItemOwnerId = null;
          } else {
            _tmpNewItemOwnerId = _stmt.getText(_columnIndexOfNewItemOwnerId);
          }
          // Constructor arguments follow the same column order as the adapters' bind positions,
          // from id through newItemOwnerId.
          _result = new AddOn(_tmpId,_tmpAddonId,_tmpOwningIssueId,_tmpType,_tmpIconType,_tmpFilename,_tmpCustomKey,_tmpIsOffline,_tmpUrl,_tmpBytesOfAddon,_tmpDirectory,_tmpIsExternal,_tmpBlockId,_tmpBlockPageId,_tmpNewsItemId,_tmpNewItemOwnerId);
        } else {
          // No matching row leaves the result null, which the caller receives as a null AddOn.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every AddOn whose blockId, owningIssueId and blockPageId equal the arguments: id is
  // compared to blockId, issuId to owningIssueId and pageId to blockPageId.
  @Override
  public Object updateOidcSettings(final String id, final String issuId, final String pageId,
      final Continuation<? super List<AddOn>> $completion) {
    // A null argument matches nothing here, as in the single-row lookup, since every condition
    // uses =.
    final String _sql = "SELECT * FROM AddOn WHERE blockId=? AND owningIssueId=? AND  blockPageId=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        _argIndex = 2;
        if (issuId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, issuId);
        }
        _argIndex = 3;
        if (pageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pageId);
        }
        // Same by-name index resolution as the single-row lookup, done once and reused for every
        // row in the loop.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAddonId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonId");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconType");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
        final int _columnIndexOfIsOffline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOffline");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfBytesOfAddon = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAddon");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIsExternal = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isExternal");
        final int _columnIndexOfBlockId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockId");
        final int _columnIndexOfBlockPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockPageId");
        final int _columnIndexOfNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemId");
        final int _columnIndexOfNewItemOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newItemOwnerId");
        // Starts empty, so a query with no matches yields an empty list, not null.
        final List<AddOn> _result = new ArrayList<AddOn>();
        // step() advances one row per pass and returns false after the last one, which ends the
        // loop; rows come in whatever order SQLite returns them.
        while (_stmt.step()) {
          final AddOn _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpAddonId;
          if (_stmt.isNull(_columnIndexOfAddonId)) {
            _tmpAddonId = null;
          } else {
            _tmpAddonId = _stmt.getText(_columnIndexOfAddonId);
          }
          final String _tmpOwningIssueId;
          if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
            _tmpOwningIssueId = null;
          } else {
            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpIconType;
          if (_stmt.isNull(_columnIndexOfIconType)) {
            _tmpIconType = null;
          } else {
            _tmpIconType = _stmt.getText(_columnIndexOfIconType);
          }
          final String _tmpFilename;
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _tmpFilename = null;
          } else {
            _tmpFilename = _stmt.getText(_columnIndexOfFilename);
          }
          final String _tmpCustomKey;
          if (_stmt.isNull(_columnIndexOfCustomKey)) {
            _tmpCustomKey = null;
          } else {
            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
          }
          final Boolean _tmpIsOffline;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsOffline)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsOffline));
          }
          // Same decoding as the single-row lookup: NULL to null, 0 to false, nonzero to true.
          _tmpIsOffline = _tmp == null ? null : _tmp != 0;
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final Integer _tmpBytesOfAddon;
          if (_stmt.isNull(_columnIndexOfBytesOfAddon)) {
            _tmpBytesOfAddon = null;
          } else {
            _tmpBytesOfAddon = (int) (_stmt.getLong(_columnIndexOfBytesOfAddon));
          }
          final String _tmpDirectory;
          if (_stmt.isNull(_columnIndexOfDirectory)) {
            _tmpDirectory = null;
          } else {
            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
          }
          final Boolean _tmpIsExternal;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsExternal)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsExternal));
          }
          _tmpIsExternal = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpBlockId;
          if (_stmt.isNull(_columnIndexOfBlockId)) {
            _tmpBlockId = null;
          } else {
            _tmpBlockId = _stmt.getText(_columnIndexOfBlockId);
          }
          final String _tmpBlockPageId;
          if (_stmt.isNull(_columnIndexOfBlockPageId)) {
            _tmpBlockPageId = null;
          } else {
            _tmpBlockPageId = _stmt.getText(_columnIndexOfBlockPageId);
          }
          final String _tmpNewsItemId;
          if (_stmt.isNull(_columnIndexOfNewsItemId)) {
            _tmpNewsItemId = null;
          } else {
            _tmpNewsItemId = _stmt.getText(_columnIndexOfNewsItemId);
          }
          final String _tmpNewItemOwnerId;
          if (_stmt.isNull(_columnIndexOfNewItemOwnerId)) {
            _tmpNewItemOwnerId = null;
          } else {
            _tmpNewItemOwnerId = _stmt.getText(_columnIndexOfNewItemOwnerId);
          }
          _item = new AddOn(_tmpId,_tmpAddonId,_tmpOwningIssueId,_tmpType,_tmpIconType,_tmpFilename,_tmpCustomKey,_tmpIsOffline,_tmpUrl,_tmpBytesOfAddon,_tmpDirectory,_tmpIsExternal,_tmpBlockId,_tmpBlockPageId,_tmpNewsItemId,_tmpNewItemOwnerId);
          // Rows are appended in step order, so the list order is the order SQLite returned them.
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement whether the loop ends normally or a
        // read throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every AddOn matching three columns: newsItemId is compared to newsItemId, newsItemList
  // to owningIssueId and itemOwnerId to newItemOwnerId.
  @Override
  public Object updateAuthUrls(final String newsItemId, final String newsItemList,
      final String itemOwnerId, final Continuation<? super List<AddOn>> $completion) {
    // The lowercase and is the same SQL keyword as AND, so all three conditions must hold; the
    // placeholders bind in the order newsItemId, owningIssueId, newItemOwnerId.
    final String _sql = "SELECT * FROM AddOn WHERE newsItemId=? AND owningIssueId=? and newItemOwnerId=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (newsItemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, newsItemId);
        }
        _argIndex = 2;
        // Bound to the second placeholder, so this argument filters owningIssueId; a null here
        // binds NULL and no row matches.
        if (newsItemList == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, newsItemList);
        }
        _argIndex = 3;
        if (itemOwnerId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, itemOwnerId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAddonId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addonId");
        final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfIconType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconType");
        final int _columnIndexOfFilename = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filename");
        final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
        final int _columnIndexOfIsOffline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOffline");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfBytesOfAddon = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAddon");
        final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
        final int _columnIndexOfIsExternal = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isExternal");
        final int _columnIndexOfBlockId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockId");
        final int _columnIndexOfBlockPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockPageId");
        final int _columnIndexOfNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemId");
        final int _columnIndexOfNewItemOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newItemOwnerId");
        // Starts empty, so no match yields an empty list rather than null.
        final List<AddOn> _result = new ArrayList<AddOn>();
        while (_stmt.step()) {
          final AddOn _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpAddonId;
          if (_stmt.isNull(_columnIndexOfAddonId)) {
            _tmpAddonId = null;
          } else {
            _tmpAddonId = _stmt.getText(_columnIndexOfAddonId);
          }
          final String _tmpOwningIssueId;
          if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
            _tmpOwningIssueId = null;
          } else {
            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpIconType;
          if (_stmt.isNull(_columnIndexOfIconType)) {
            _tmpIconType = null;
          } else {
            _tmpIconType = _stmt.getText(_columnIndexOfIconType);
          }
          final String _tmpFilename;
          if (_stmt.isNull(_columnIndexOfFilename)) {
            _tmpFilename = null;
          } else {
            _tmpFilename = _stmt.getText(_columnIndexOfFilename);
          }
          final String _tmpCustomKey;
          if (_stmt.isNull(_columnIndexOfCustomKey)) {
            _tmpCustomKey = null;
          } else {
            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
          }
          final Boolean _tmpIsOffline;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsOffline)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsOffline));
          }
          // Same flag decoding as the other readers, e.g. a stored 0 gives false.
          _tmpIsOffline = _tmp == null ? null : _tmp != 0;
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final Integer _tmpBytesOfAddon;
          if (_stmt.isNull(_columnIndexOfBytesOfAddon)) {
            _tmpBytesOfAddon = null;
          } else {
            _tmpBytesOfAddon = (int) (_stmt.getLong(_columnIndexOfBytesOfAddon));
          }
          final String _tmpDirectory;
          if (_stmt.isNull(_columnIndexOfDirectory)) {
            _tmpDirectory = null;
          } else {
            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
          }
          final Boolean _tmpIsExternal;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfIsExternal)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsExternal));
          }
          _tmpIsExternal = _tmp_1 == null ? null : _tmp_1 != 0;
          final String _tmpBlockId;
          if (_stmt.isNull(_columnIndexOfBlockId)) {
            _tmpBlockId = null;
          } else {
            _tmpBlockId = _stmt.getText(_columnIndexOfBlockId);
          }
          final String _tmpBlockPageId;
          if (_stmt.isNull(_columnIndexOfBlockPageId)) {
            _tmpBlockPageId = null;
          } else {
            _tmpBlockPageId = _stmt.getText(_columnIndexOfBlockPageId);
          }
          final String _tmpNewsItemId;
          if (_stmt.isNull(_columnIndexOfNewsItemId)) {
            _tmpNewsItemId = null;
          } else {
            _tmpNewsItemId = _stmt.getText(_columnIndexOfNewsItemId);
          }
          final String _tmpNewItemOwnerId;
          if (_stmt.isNull(_columnIndexOfNewItemOwnerId)) {
            _tmpNewItemOwnerId = null;
          } else {
            _tmpNewItemOwnerId = _stmt.getText(_columnIndexOfNewItemOwnerId);
          }
          _item = new AddOn(_tmpId,_tmpAddonId,_tmpOwningIssueId,_tmpType,_tmpIconType,_tmpFilename,_tmpCustomKey,_tmpIsOffline,_tmpUrl,_tmpBytesOfAddon,_tmpDirectory,_tmpIsExternal,_tmpBlockId,_tmpBlockPageId,_tmpNewsItemId,_tmpNewItemOwnerId);
          _result.add(_item);
        }
        // The list is returned before the finally block closes the statement; the AddOn objects
        // hold their own String and number values, so they remain usable after close.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Lists the type converters this class relies on; it is empty because the Booleans are converted
  // inline and every other column is a string or a number.
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }
}
