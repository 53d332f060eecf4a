/*
 * Maps ApplicationFeatures objects to and from one SQLite table of seven columns through Room. The
 * parentId column is a nullable long, and the other six are nullable Booleans stored as 1, 0 or
 * NULL. The constructor builds statement adapters for insert, delete, update and upsert, each
 * binding the entity's fields to numbered placeholders. sync reads back at most one row as an
 * entity or null, and upsertFeatures writes one entity through the upsert adapter. Both run their
 * work through DBUtil.performSuspending on the shared RoomDatabase, passing the caller's
 * continuation.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.api.ApplicationFeatures;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

final public class ApplicationFeaturesDao implements SyncDao {
  /**
   * Database on which every query and write in this class runs.
   */
  private final RoomDatabase __db;

  /**
   * Binds all seven columns in table order for an insert that skips a row whose insert breaks a
   * constraint.
   */
  private final EntityInsertAdapter<ApplicationFeatures> __insertAdapterOfApplicationFeatures;

  /**
   * Binds only parentId, since the delete matches rows by that column alone.
   */
  private final EntityDeleteOrUpdateAdapter<ApplicationFeatures> __deleteAdapterOfApplicationFeatures;

  /**
   * Binds eight parameters: the seven new column values, then parentId again for the WHERE clause.
   */
  private final EntityDeleteOrUpdateAdapter<ApplicationFeatures> __updateAdapterOfApplicationFeatures;

  /**
   * Pairs a plain INSERT with a plain UPDATE so that one call can either add a row or overwrite an
   * existing one.
   */
  private final EntityUpsertAdapter<ApplicationFeatures> __upsertionAdapterOfApplicationFeatures;

  /**
   * Only builds the adapter objects; no SQL runs here, and statements are prepared later against
   * whatever connection each write gets.
   */
  public ApplicationFeaturesDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfApplicationFeatures = new EntityInsertAdapter<ApplicationFeatures>() {
      @Override
      protected void bind(final SQLiteStatement statement, final ApplicationFeatures entity) {
        // A null parentId becomes SQL NULL rather than failing on unboxing.
        if (entity.getParentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getParentId());
        }
        // Booleans are stored as integers with null kept apart: TRUE binds 1, FALSE binds 0, and
        // null binds NULL, so three states survive the round trip.
        final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_3);
        }
        final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_4);
        }
        final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_5);
        }
      }

      @Override
      protected String createQuery() {
        // OR IGNORE makes SQLite skip a row that would break a constraint, with no error, so the
        // caller cannot tell from here that nothing was written.
        return "INSERT OR IGNORE INTO `ApplicationFeatures` (`parentId`,`powerSearchEnabled`,`shareLinkEnabled`,`voucherEnabled`,`nativeIAPEnabled`,`nativeAuthViewEnabled`,`pdfAdContent`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Every row whose parentId equals the entity's parentId is deleted; the other fields play no
    // part in the match.
    this.__deleteAdapterOfApplicationFeatures = new EntityDeleteOrUpdateAdapter<ApplicationFeatures>() {
      @Override
      protected void bind(final SQLiteStatement statement, final ApplicationFeatures entity) {
        if (entity.getParentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getParentId());
        }
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `ApplicationFeatures` WHERE `parentId` = ?";
      }
    };
    // The SET list and the VALUES order match the insert adapter, so placeholders 1 to 7 carry the
    // same columns in both.
    this.__updateAdapterOfApplicationFeatures = new EntityDeleteOrUpdateAdapter<ApplicationFeatures>() {
      @Override
      protected void bind(final SQLiteStatement statement, final ApplicationFeatures entity) {
        if (entity.getParentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getParentId());
        }
        final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_3);
        }
        final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_4);
        }
        final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_5);
        }
        // The WHERE key comes from the same getter as placeholder 1, so an update always targets
        // the row with the entity's own parentId and cannot move a row to a new key.
        if (entity.getParentId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getParentId());
        }
      }

      @Override
      protected String createQuery() {
        // OR ABORT rolls back just this statement if it breaks a constraint and raises an error to
        // the caller.
        return "UPDATE OR ABORT `ApplicationFeatures` SET `parentId` = ?,`powerSearchEnabled` = ?,`shareLinkEnabled` = ?,`voucherEnabled` = ?,`nativeIAPEnabled` = ?,`nativeAuthViewEnabled` = ?,`pdfAdContent` = ? WHERE `parentId` = ?";
      }
    };
    // Room's upsert adapter first tries the INSERT below; if that fails on a unique-constraint
    // conflict, it runs the UPDATE with the same entity instead.
    this.__upsertionAdapterOfApplicationFeatures = new EntityUpsertAdapter<ApplicationFeatures>(new EntityInsertAdapter<ApplicationFeatures>() {
      @Override
      protected void bind(final SQLiteStatement statement, final ApplicationFeatures entity) {
        if (entity.getParentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getParentId());
        }
        final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_3);
        }
        final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_4);
        }
        final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_5);
        }
      }

      @Override
      protected String createQuery() {
        // No OR IGNORE here, so a conflict raises an error; the upsert adapter needs that error in
        // order to switch to the update.
        return "INSERT INTO `ApplicationFeatures` (`parentId`,`powerSearchEnabled`,`shareLinkEnabled`,`voucherEnabled`,`nativeIAPEnabled`,`nativeAuthViewEnabled`,`pdfAdContent`) VALUES (?,?,?,?,?,?,?)";
      }
    }, new EntityDeleteOrUpdateAdapter<ApplicationFeatures>() {
      @Override
      protected void bind(final SQLiteStatement statement, final ApplicationFeatures entity) {
        if (entity.getParentId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getParentId());
        }
        final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_3);
        }
        final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_4);
        }
        final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_5);
        }
        if (entity.getParentId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getParentId());
        }
      }

      @Override
      protected String createQuery() {
        // Same eight placeholders as the update adapter, with parentId bound both as a new value
        // and as the WHERE key.
        return "UPDATE `ApplicationFeatures` SET `parentId` = ?,`powerSearchEnabled` = ?,`shareLinkEnabled` = ?,`voucherEnabled` = ?,`nativeIAPEnabled` = ?,`nativeAuthViewEnabled` = ?,`pdfAdContent` = ? WHERE `parentId` = ?";
      }
    });
  }

  // Reads the first stored features row; yields null when the table is empty.
  @Override
  @SuppressWarnings({"unchecked", "deprecation"})
  public Object sync(final Continuation $completion) {
    // LIMIT 1 caps the result at one row; with no ORDER BY, SQLite chooses which stored row comes
    // back.
    final String _sql = "SELECT * FROM ApplicationFeatures LIMIT 1";
    // Runs as a read-only call outside a transaction, and the lambda's return value becomes the
    // suspended call's result.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name because SELECT * fixes no order in code; a missing column
        // throws before any row is read.
        final int _columnIndexOfParentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentId");
        final int _columnIndexOfPowerSearchEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "powerSearchEnabled");
        final int _columnIndexOfShareLinkEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shareLinkEnabled");
        final int _columnIndexOfVoucherEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "voucherEnabled");
        final int _columnIndexOfNativeIAPEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nativeIAPEnabled");
        final int _columnIndexOfNativeAuthViewEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nativeAuthViewEnabled");
        final int _columnIndexOfPdfAdContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdfAdContent");
        final ApplicationFeatures _result;
        // step returns false on an empty table, and that path yields null instead of an entity.
        if (_stmt.step()) {
          final Long _tmpParentId;
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null;
          } else {
            _tmpParentId = _stmt.getLong(_columnIndexOfParentId);
          }
          final Boolean _tmpPowerSearchEnabled;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfPowerSearchEnabled)) {
            _tmp = null;
          } else {
            // The stored long is narrowed to int before the zero test; for 0 and 1 the value does
            // not change.
            _tmp = (int) (_stmt.getLong(_columnIndexOfPowerSearchEnabled));
          }
          // Any nonzero value reads as true, so a stored 2 gives TRUE, 0 gives FALSE and NULL
          // gives null.
          _tmpPowerSearchEnabled = _tmp == null ? null : _tmp != 0;
          final Boolean _tmpShareLinkEnabled;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfShareLinkEnabled)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfShareLinkEnabled));
          }
          _tmpShareLinkEnabled = _tmp_1 == null ? null : _tmp_1 != 0;
          final Boolean _tmpVoucherEnabled;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfVoucherEnabled)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfVoucherEnabled));
          }
          _tmpVoucherEnabled = _tmp_2 == null ? null : _tmp_2 != 0;
          final Boolean _tmpNativeIAPEnabled;
          final Integer _tmp_3;
          if (_stmt.isNull(_columnIndexOfNativeIAPEnabled)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfNativeIAPEnabled));
          }
          _tmpNativeIAPEnabled = _tmp_3 == null ? null : _tmp_3 != 0;
          final Boolean _tmpNativeAuthViewEnabled;
          final Integer _tmp_4;
          if (_stmt.isNull(_columnIndexOfNativeAuthViewEnabled)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfNativeAuthViewEnabled));
          }
          _tmpNativeAuthViewEnabled = _tmp_4 == null ? null : _tmp_4 != 0;
          final Boolean _tmpPdfAdContent;
          final Integer _tmp_5;
          if (_stmt.isNull(_columnIndexOfPdfAdContent)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = (int) (_stmt.getLong(_columnIndexOfPdfAdContent));
          }
          _tmpPdfAdContent = _tmp_5 == null ? null : _tmp_5 != 0;
          // Arguments follow the same column order used by every adapter's bind.
          _result = new ApplicationFeatures(_tmpParentId,_tmpPowerSearchEnabled,_tmpShareLinkEnabled,_tmpVoucherEnabled,_tmpNativeIAPEnabled,_tmpNativeAuthViewEnabled,_tmpPdfAdContent);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed on every path, including when a column lookup throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Untyped entry point; the entity is expected to be an ApplicationFeatures.
  @Override
  public Object upsert(final Object entity, final Continuation $completion) {
    // A value that is not an ApplicationFeatures fails here with a ClassCastException before any
    // database work starts.
    return upsertFeatures((ApplicationFeatures) entity, $completion);
  }

  @SuppressWarnings("unchecked")
  public Object upsertFeatures(final ApplicationFeatures features,
      final Continuation $completion) {
    // Runs as a write inside a transaction, so the insert attempt and any fallback update happen
    // as one unit.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __upsertionAdapterOfApplicationFeatures.upsert(_connection, features);
      // No row id or count is returned; Unit only signals that the write finished.
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Returns the shared immutable empty list as a raw List, and adding to it throws.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }
}
