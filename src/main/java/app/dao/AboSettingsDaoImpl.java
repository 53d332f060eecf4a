/*
 * Stores and reads AboSettings rows in the `AboSettings` SQLite table through a RoomDatabase,
 * mapping the fourteen entity properties to columns in one fixed order. The constructor builds the
 * statement adapters once. The insert, update and upsert adapters bind all fourteen values at
 * positions 1 to 14, and the updates also bind the key at 15. The delete adapter binds only the
 * key. Each public method hands an adapter, or its own SELECT, to DBUtil.performSuspending, which
 * runs the work on a connection and returns the result through the Kotlin continuation. The read
 * takes the first row only, and both writes run inside a transaction.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.api.AboSettings;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds no mutable state: the database and every adapter are final and set once in the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AboSettingsDaoImpl implements GroupReader {
  // Database that every query and adapter runs against; each public method passes it to
  // DBUtil.performSuspending, which obtains the connection.
  private final RoomDatabase __db;

  // Inserts with OR IGNORE, so a row whose aboSettingsId already exists is left unchanged and no
  // error is raised.
  private final EntityInsertAdapter<AboSettings> __insertAdapterOfAboSettings;

  // Deletes by primary key only; the other properties of the passed entity are never bound.
  private final EntityDeleteOrUpdateAdapter<AboSettings> __deleteAdapterOfAboSettings;

  // Rewrites every column of the row whose aboSettingsId matches; OR ABORT makes a constraint
  // violation fail the statement.
  private final EntityDeleteOrUpdateAdapter<AboSettings> __updateAdapterOfAboSettings;

  // Tries a plain insert first and, when that fails on a unique-key conflict, runs the paired
  // update instead, so one call both creates and replaces a row.
  private final EntityUpsertAdapter<AboSettings> __upsertAdapterOfAboSettings;

  // Only stores the database and builds the adapters; no SQL runs until a public method is called.
  public AboSettingsDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAboSettings = new EntityInsertAdapter<AboSettings>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AboSettings entity) {
        // Positions 1 to 14 follow the column list in createQuery below; changing one order
        // without the other writes values into the wrong columns. Each null property is bound as
        // SQL NULL rather than skipped.
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRedirectUrl());
        }
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1, false
        // 0, and null stays NULL; loadAboSettings reads any non-zero value back as true.
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getClientAuthMethod());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Because of OR IGNORE, a duplicate key or any other constraint failure skips the row
        // quietly instead of throwing.
        return "INSERT OR IGNORE INTO `AboSettings` (`aboSettingsId`,`authUrl`,`authRefreshUrl`,`authClientId`,`authClientSecret`,`authType`,`authLoginUrl`,`authLogoutUrl`,`redirectUrl`,`appAuthEnabled`,`grantType`,`scopes`,`oidcConfigUrl`,`clientAuthMethod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deleteAdapterOfAboSettings = new EntityDeleteOrUpdateAdapter<AboSettings>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AboSettings entity) {
        // With a null id the WHERE clause compares against NULL, which is never true in SQL, so
        // nothing is deleted.
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `AboSettings` WHERE `aboSettingsId` = ?";
      }
    };
    this.__updateAdapterOfAboSettings = new EntityDeleteOrUpdateAdapter<AboSettings>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AboSettings entity) {
        // Binds the same fourteen values as the insert adapter, then the key again at position 15
        // for the WHERE clause; setting aboSettingsId to its own value leaves the key unchanged.
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRedirectUrl());
        }
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getClientAuthMethod());
        }
        // Position 15 is the key that selects the row; with a null id no row matches and the
        // update changes nothing.
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAboSettingsId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `AboSettings` SET `aboSettingsId` = ?,`authUrl` = ?,`authRefreshUrl` = ?,`authClientId` = ?,`authClientSecret` = ?,`authType` = ?,`authLoginUrl` = ?,`authLogoutUrl` = ?,`redirectUrl` = ?,`appAuthEnabled` = ?,`grantType` = ?,`scopes` = ?,`oidcConfigUrl` = ?,`clientAuthMethod` = ? WHERE `aboSettingsId` = ?";
      }
    };
    // The first adapter is the insert half of the upsert; it has no OR clause, so a duplicate key
    // raises the conflict that sends the entity on to the second, update adapter.
    this.__upsertAdapterOfAboSettings = new EntityUpsertAdapter<>(new EntityInsertAdapter<AboSettings>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AboSettings entity) {
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRedirectUrl());
        }
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getClientAuthMethod());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Plain INSERT, unlike the OR IGNORE insert above, so a key conflict surfaces as an error
        // the upsert can react to.
        return "INSERT INTO `AboSettings` (`aboSettingsId`,`authUrl`,`authRefreshUrl`,`authClientId`,`authClientSecret`,`authType`,`authLoginUrl`,`authLogoutUrl`,`redirectUrl`,`appAuthEnabled`,`grantType`,`scopes`,`oidcConfigUrl`,`clientAuthMethod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeleteOrUpdateAdapter<AboSettings>() {
      // Update half of the upsert: same bind layout as the update adapter, with position 15 as the
      // key that selects the row.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AboSettings entity) {
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRedirectUrl());
        }
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getClientAuthMethod());
        }
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAboSettingsId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // No OR clause here, but SQLite's default conflict action for UPDATE is ABORT, so it
        // behaves like the separate update adapter.
        return "UPDATE `AboSettings` SET `aboSettingsId` = ?,`authUrl` = ?,`authRefreshUrl` = ?,`authClientId` = ?,`authClientSecret` = ?,`authType` = ?,`authLoginUrl` = ?,`authLogoutUrl` = ?,`redirectUrl` = ?,`appAuthEnabled` = ?,`grantType` = ?,`scopes` = ?,`oidcConfigUrl` = ?,`clientAuthMethod` = ? WHERE `aboSettingsId` = ?";
      }
    });
  }

  // Suspending read that yields the stored AboSettings or null; the Object return carries either
  // the result or the coroutine suspension marker, as Kotlin suspend functions do when called from
  // Java.
  @NonNull
  @Override
  public Object loadAboSettings(@Nullable final Continuation<? super AboSettings> continuation) {
    // LIMIT 1 without ORDER BY: if the table holds several rows, the query does not define which
    // one comes back.
    final String _sql = "SELECT * FROM AboSettings LIMIT 1";
    // Arguments true, false request read-only access and no transaction, since a single SELECT
    // needs none.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once before stepping, so the mapping below does
        // not depend on the table's column order; a missing column throws instead of reading the
        // wrong one.
        final int _columnIndexOfAboSettingsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aboSettingsId");
        final int _columnIndexOfAuthUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authUrl");
        final int _columnIndexOfAuthRefreshUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authRefreshUrl");
        final int _columnIndexOfAuthClientId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authClientId");
        final int _columnIndexOfAuthClientSecret = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authClientSecret");
        final int _columnIndexOfAuthType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authType");
        final int _columnIndexOfAuthLoginUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authLoginUrl");
        final int _columnIndexOfAuthLogoutUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "authLogoutUrl");
        final int _columnIndexOfRedirectUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "redirectUrl");
        final int _columnIndexOfAppAuthEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appAuthEnabled");
        final int _columnIndexOfGrantType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "grantType");
        final int _columnIndexOfScopes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scopes");
        final int _columnIndexOfOidcConfigUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "oidcConfigUrl");
        final int _columnIndexOfClientAuthMethod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientAuthMethod");
        final AboSettings _result;
        // step() returns false for an empty table, which yields a null result rather than an
        // exception.
        if (_stmt.step()) {
          // Every column is checked with isNull before reading, so stored NULLs come back as Java
          // null instead of 0 or an empty string.
          final Long _tmpAboSettingsId;
          if (_stmt.isNull(_columnIndexOfAboSettingsId)) {
            _tmpAboSettingsId = null;
          } else {
            _tmpAboSettingsId = _stmt.getLong(_columnIndexOfAboSettingsId);
          }
          final String _tmpAuthUrl;
          if (_stmt.isNull(_columnIndexOfAuthUrl)) {
            _tmpAuthUrl = null;
          } else {
            _tmpAuthUrl = _stmt.getText(_columnIndexOfAuthUrl);
          }
          final String _tmpAuthRefreshUrl;
          if (_stmt.isNull(_columnIndexOfAuthRefreshUrl)) {
            _tmpAuthRefreshUrl = null;
          } else {
            _tmpAuthRefreshUrl = _stmt.getText(_columnIndexOfAuthRefreshUrl);
          }
          final String _tmpAuthClientId;
          if (_stmt.isNull(_columnIndexOfAuthClientId)) {
            _tmpAuthClientId = null;
          } else {
            _tmpAuthClientId = _stmt.getText(_columnIndexOfAuthClientId);
          }
          final String _tmpAuthClientSecret;
          if (_stmt.isNull(_columnIndexOfAuthClientSecret)) {
            _tmpAuthClientSecret = null;
          } else {
            _tmpAuthClientSecret = _stmt.getText(_columnIndexOfAuthClientSecret);
          }
          final String _tmpAuthType;
          if (_stmt.isNull(_columnIndexOfAuthType)) {
            _tmpAuthType = null;
          } else {
            _tmpAuthType = _stmt.getText(_columnIndexOfAuthType);
          }
          final String _tmpAuthLoginUrl;
          if (_stmt.isNull(_columnIndexOfAuthLoginUrl)) {
            _tmpAuthLoginUrl = null;
          } else {
            _tmpAuthLoginUrl = _stmt.getText(_columnIndexOfAuthLoginUrl);
          }
          final String _tmpAuthLogoutUrl;
          if (_stmt.isNull(_columnIndexOfAuthLogoutUrl)) {
            _tmpAuthLogoutUrl = null;
          } else {
            _tmpAuthLogoutUrl = _stmt.getText(_columnIndexOfAuthLogoutUrl);
          }
          final String _tmpRedirectUrl;
          if (_stmt.isNull(_columnIndexOfRedirectUrl)) {
            _tmpRedirectUrl = null;
          } else {
            _tmpRedirectUrl = _stmt.getText(_columnIndexOfRedirectUrl);
          }
          // Reverses the integer encoding: stored 1 gives true, 0 gives false, and any other
          // non-zero value such as 5 also gives true.
          final Boolean _tmpAppAuthEnabled;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfAppAuthEnabled)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfAppAuthEnabled));
          }
          if (_tmp == null) {
            _tmpAppAuthEnabled = null;
          } else {
            _tmpAppAuthEnabled = _tmp != 0;
          }
          final String _tmpGrantType;
          if (_stmt.isNull(_columnIndexOfGrantType)) {
            _tmpGrantType = null;
          } else {
            _tmpGrantType = _stmt.getText(_columnIndexOfGrantType);
          }
          final String _tmpScopes;
          if (_stmt.isNull(_columnIndexOfScopes)) {
            _tmpScopes = null;
          } else {
            _tmpScopes = _stmt.getText(_columnIndexOfScopes);
          }
          final String _tmpOidcConfigUrl;
          if (_stmt.isNull(_columnIndexOfOidcConfigUrl)) {
            _tmpOidcConfigUrl = null;
          } else {
            _tmpOidcConfigUrl = _stmt.getText(_columnIndexOfOidcConfigUrl);
          }
          final String _tmpClientAuthMethod;
          if (_stmt.isNull(_columnIndexOfClientAuthMethod)) {
            _tmpClientAuthMethod = null;
          } else {
            _tmpClientAuthMethod = _stmt.getText(_columnIndexOfClientAuthMethod);
          }
          // Arguments follow the same fourteen-column order as the queries, so this call must
          // match the AboSettings constructor's parameter order.
          _result = new AboSettings(_tmpAboSettingsId,_tmpAuthUrl,_tmpAuthRefreshUrl,_tmpAuthClientId,_tmpAuthClientSecret,_tmpAuthType,_tmpAuthLoginUrl,_tmpAuthLogoutUrl,_tmpRedirectUrl,_tmpAppAuthEnabled,_tmpGrantType,_tmpScopes,_tmpOidcConfigUrl,_tmpClientAuthMethod);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closes the statement on both the normal return and any exception, including a throw from
        // getColumnIndexOrThrow.
        _stmt.close();
      }
    }, continuation);
  }

  // Deletes the row whose aboSettingsId equals the given entity's. The arguments false, true
  // request a writable connection inside a transaction, so the delete commits fully or not at all.
  // Completes with Unit through the continuation.
  @NonNull
  @Override
  public Object deleteAboSettings(@NonNull final AboSettings aboSettings,
      @NonNull final Continuation<? super Unit> continuation) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Binds only the entity's id and executes; a key that matches no row is not an error.
      __deleteAdapterOfAboSettings.handle(_connection, aboSettings);
      return Unit.INSTANCE;
    }, continuation);
  }

  // Writes the entity as a new row or replaces the row with the same aboSettingsId. Both steps run
  // inside one transaction, so the failed insert and the update that follows commit together.
  @NonNull
  @Override
  public Object upsertAboSettings(@NonNull final AboSettings aboSettings,
      @NonNull final Continuation<? super Unit> continuation) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __upsertAdapterOfAboSettings.upsert(_connection, aboSettings);
      return Unit.INSTANCE;
    }, continuation);
  }

  // Reports no type converters: the only mapping beyond plain columns, the Boolean flag, is
  // encoded inline in the adapters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
