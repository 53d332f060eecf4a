/*
 * Persists and loads ClientUpdateInfo rows through Room. The constructor builds statement adapters
 * over the four columns updateInfoId, infoText, updateUrl and version, each binding entity getters
 * to positional parameters in the order of its column list. Writes go through upsert or
 * upsertInfo, which run the upsert adapter in a writable transaction. Reads go through
 * getClientUpdateInfo, which maps at most one row into a ClientUpdateInfo or null. Both hand their
 * work to DBUtil.performSuspending, so the returned Object is either the result or Kotlin's
 * suspension marker, with the value delivered through the Continuation.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * All state is the database handle and the adapters, created once in the constructor and reused
 * for every call, so an instance keeps no per-call data.
 */
public final class ClientUpdateInfoDaoImpl implements SettingsClearer {
    /**
     * Room supplies a connection from this database to each performSuspending block; the adapters
     * hold none themselves and receive one per call.
     */
    private final RoomDatabase __db;
    private final EntityInsertAdapter<ClientUpdateInfo> __insertAdapter;
    private final EntityDeleteOrUpdateAdapter<ClientUpdateInfo> __deleteAdapter;
    private final EntityDeleteOrUpdateAdapter<ClientUpdateInfo> __updateAdapter;
    private final EntityUpsertAdapter<ClientUpdateInfo> __upsertAdapter;

    public ClientUpdateInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // OR IGNORE turns an insert whose key already exists into a silent no-op instead of a
        // constraint error; parameters 1 to 4 follow the column list in createQuery.
        this.__insertAdapter = new EntityInsertAdapter<ClientUpdateInfo>() {
            protected void bind(SQLiteStatement statement, ClientUpdateInfo entity) {
                // The id is a boxed Long, so this null check is required: passing null to bindLong
                // would unbox it and throw NullPointerException.
                if (entity.getUpdateInfoId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getUpdateInfoId());
                }

                if (entity.getInfoText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getInfoText());
                }

                if (entity.getUpdateUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getUpdateUrl());
                }

                if (entity.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getVersion());
                }

            }

            protected String createQuery() {
                return "INSERT OR IGNORE INTO `ClientUpdateInfo` (`updateInfoId`,`infoText`,`updateUrl`,`version`) VALUES (?,?,?,?)";
            }
        };
        // Matches on updateInfoId only; with a null id the WHERE compares against NULL, which SQL
        // never treats as equal, so nothing is deleted.
        this.__deleteAdapter = new EntityDeleteOrUpdateAdapter<ClientUpdateInfo>() {
            protected void bind(SQLiteStatement statement, ClientUpdateInfo entity) {
                if (entity.getUpdateInfoId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getUpdateInfoId());
                }

            }

            protected String createQuery() {
                return "DELETE FROM `ClientUpdateInfo` WHERE `updateInfoId` = ?";
            }
        };
        // OR ABORT stops the statement and raises an error on a constraint violation. The id is
        // bound twice, as the SET value at 1 and the WHERE match at 5, so the row keeps its key.
        this.__updateAdapter = new EntityDeleteOrUpdateAdapter<ClientUpdateInfo>() {
            protected void bind(SQLiteStatement statement, ClientUpdateInfo entity) {
                if (entity.getUpdateInfoId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getUpdateInfoId());
                }

                if (entity.getInfoText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getInfoText());
                }

                if (entity.getUpdateUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getUpdateUrl());
                }

                if (entity.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getVersion());
                }

                if (entity.getUpdateInfoId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getUpdateInfoId());
                }

            }

            protected String createQuery() {
                return "UPDATE OR ABORT `ClientUpdateInfo` SET `updateInfoId` = ?,`infoText` = ?,`updateUrl` = ?,`version` = ? WHERE `updateInfoId` = ?";
            }
        };
        // Room's upsert first runs the plain INSERT and, if that fails on a key conflict, runs the
        // UPDATE for the same entity. For example, an entity with id 7 is inserted on the first
        // call; a second call with new text finds row 7 taken and updates infoText, updateUrl and
        // version there.
        this.__upsertAdapter = new EntityUpsertAdapter(new EntityInsertAdapter<ClientUpdateInfo>() {
            protected void bind(SQLiteStatement statement, ClientUpdateInfo entity) {
                if (entity.getUpdateInfoId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getUpdateInfoId());
                }

                if (entity.getInfoText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getInfoText());
                }

                if (entity.getUpdateUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getUpdateUrl());
                }

                if (entity.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getVersion());
                }

            }

            // No conflict clause here, so a duplicate key raises the constraint error that makes
            // the upsert switch to the update below.
            protected String createQuery() {
                return "INSERT INTO `ClientUpdateInfo` (`updateInfoId`,`infoText`,`updateUrl`,`version`) VALUES (?,?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter<ClientUpdateInfo>() {
            protected void bind(SQLiteStatement statement, ClientUpdateInfo entity) {
                if (entity.getUpdateInfoId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getUpdateInfoId());
                }

                if (entity.getInfoText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getInfoText());
                }

                if (entity.getUpdateUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getUpdateUrl());
                }

                if (entity.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getVersion());
                }

                if (entity.getUpdateInfoId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getUpdateInfoId());
                }

            }

            protected String createQuery() {
                // Parameter 5 repeats the id for the WHERE clause, exactly as in the standalone
                // update.
                return "UPDATE `ClientUpdateInfo` SET `updateInfoId` = ?,`infoText` = ?,`updateUrl` = ?,`version` = ? WHERE `updateInfoId` = ?";
            }
        });
    }

    /**
     * Returns the JDK's shared immutable empty list; adding to it throws
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Untyped entry point of the interface: because of the cast, any argument that is not a
     * ClientUpdateInfo throws ClassCastException before the database is touched.
     */
    @Override
    public Object upsert(Object entity, Continuation $completion) {
        return upsertInfo((ClientUpdateInfo) entity, $completion);
    }

    /**
     * Runs read-only and outside a transaction, which is what the two flags given to
     * performSuspending select. Yields a ClientUpdateInfo built from the first row, or null when
     * the table is empty.
     */
    @Override
    public Object getClientUpdateInfo(Continuation $completion) {
        // There is no ORDER BY, so when several rows exist SQLite decides which one LIMIT 1
        // returns.
        String _sql = "SELECT * FROM ClientUpdateInfo LIMIT 1";
        return DBUtil.performSuspending(this.__db, true, false, (_connection) -> {
            SQLiteStatement _stmt = _connection.prepare(_sql);

            ClientUpdateInfo _result;
            try {
                // Columns are found by name because SELECT * fixes no order; a missing column
                // throws rather than reading the wrong field.
                int _columnIndexOfUpdateInfoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateInfoId");
                int _columnIndexOfInfoText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "infoText");
                int _columnIndexOfUpdateUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateUrl");
                int _columnIndexOfVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "version");

                // A single step: true means a row is positioned for reading, false means the table
                // is empty and the result is null.
                if (_stmt.step()) {
                    Long _tmpUpdateInfoId;
                    // isNull is checked first so a NULL id stays null instead of being read as 0.
                    if (_stmt.isNull(_columnIndexOfUpdateInfoId)) {
                        _tmpUpdateInfoId = null;
                    } else {
                        _tmpUpdateInfoId = Long.valueOf(_stmt.getLong(_columnIndexOfUpdateInfoId));
                    }

                    String _tmpInfoText;
                    if (_stmt.isNull(_columnIndexOfInfoText)) {
                        _tmpInfoText = null;
                    } else {
                        _tmpInfoText = _stmt.getText(_columnIndexOfInfoText);
                    }

                    String _tmpUpdateUrl;
                    if (_stmt.isNull(_columnIndexOfUpdateUrl)) {
                        _tmpUpdateUrl = null;
                    } else {
                        _tmpUpdateUrl = _stmt.getText(_columnIndexOfUpdateUrl);
                    }

                    String _tmpVersion;
                    if (_stmt.isNull(_columnIndexOfVersion)) {
                        _tmpVersion = null;
                    } else {
                        _tmpVersion = _stmt.getText(_columnIndexOfVersion);
                    }

                    _result = new ClientUpdateInfo(_tmpUpdateInfoId, _tmpInfoText, _tmpUpdateUrl, _tmpVersion);
                } else {
                    _result = null;
                }
            } finally {
                // Closed in finally so the prepared statement is released even when a column
                // lookup throws.
                _stmt.close();
            }

            return _result;
        }, $completion);
    }

    /**
     * Runs writable inside a transaction, so the upsert's insert attempt and any fallback update
     * commit or fail together; resolves to Unit.
     */
    public Object upsertInfo(final ClientUpdateInfo clientUpdate, Continuation<? super Unit> $completion) {
        return DBUtil.performSuspending(this.__db, false, true, (_connection) -> {
            ClientUpdateInfoDaoImpl.this.__upsertAdapter.upsert(_connection, clientUpdate);
            return Unit.INSTANCE;
        }, $completion);
    }
}
