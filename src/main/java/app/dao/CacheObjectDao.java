/*
 * Maps cache entries, keyed by url and carrying two long timestamps, to and from the SQLite table
 * `CacheObject` through Room's statement adapters. The constructor builds one adapter per write
 * shape, and each pairs an SQL string with a binder whose parameter indices follow the
 * placeholders in order. Public calls hand their work to DBUtil.performSuspending, which runs a
 * lambda on a pooled connection: lookups read-only, writes in a transaction. Static helpers such
 * as queryByUrl and executeInsert do the actual statement work on the connection they are given.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.CacheObject;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class CacheObjectDao implements ParentIdLookup {
    /**
     * Shared by every suspending call; performSuspending takes the connection from this database,
     * so no statement here outlives one call.
     */
    private final RoomDatabase __db;
    private final EntityInsertAdapter insertAdapter;
    private final EntityDeleteOrUpdateAdapter deleteAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;
    private final EntityUpsertAdapter upsertAdapter;

    public CacheObjectDao(RoomDatabase database) {
        __db = database;
        insertAdapter = new EntityInsertAdapter() {
            protected void bindCacheObject(SQLiteStatement statement, CacheObject cacheObject) {
                // A null url binds SQL NULL rather than text, so the binder never passes null to
                // bindText.
                if (cacheObject.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, cacheObject.getUrl());
                }
                statement.bindLong(2, cacheObject.getLastModified());
                statement.bindLong(3, cacheObject.getLastHeadRequest());
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindCacheObject(statement, (CacheObject) entity);
            }

            @Override
            protected String createQuery() {
                // OR IGNORE makes a second insert with an existing url leave the stored row as it
                // is instead of failing.
                return "INSERT OR IGNORE INTO `CacheObject` (`url`,`lastModified`,`lastHeadRequest`) VALUES (?,?,?)";
            }
        };
        deleteAdapter = new EntityDeleteOrUpdateAdapter() {
            protected void bindCacheObject(SQLiteStatement statement, CacheObject cacheObject) {
                if (cacheObject.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, cacheObject.getUrl());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindCacheObject(statement, (CacheObject) entity);
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `CacheObject` WHERE `url` = ?";
            }
        };
        updateAdapter = new EntityDeleteOrUpdateAdapter() {
            protected void bindCacheObject(SQLiteStatement statement, CacheObject cacheObject) {
                // The url is bound at index 1 for SET and again at index 4 for WHERE from the same
                // getter, so an update can rewrite the timestamps but never move a row to another
                // url.
                if (cacheObject.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, cacheObject.getUrl());
                }
                statement.bindLong(2, cacheObject.getLastModified());
                statement.bindLong(3, cacheObject.getLastHeadRequest());
                // Key for the WHERE clause
                if (cacheObject.getUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, cacheObject.getUrl());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindCacheObject(statement, (CacheObject) entity);
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `CacheObject` SET `url` = ?,`lastModified` = ?,`lastHeadRequest` = ? WHERE `url` = ?";
            }
        };
        // Room's upsert adapter runs the insert first and, if it fails on a uniqueness conflict,
        // runs the update with the same entity, so the two binders must agree on the key.
        upsertAdapter = new EntityUpsertAdapter<>(new EntityInsertAdapter() {
            protected void bindCacheObject(SQLiteStatement statement, CacheObject cacheObject) {
                if (cacheObject.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, cacheObject.getUrl());
                }
                statement.bindLong(2, cacheObject.getLastModified());
                statement.bindLong(3, cacheObject.getLastHeadRequest());
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindCacheObject(statement, (CacheObject) entity);
            }

            @Override
            protected String createQuery() {
                // Plain INSERT with no conflict clause, so a duplicate url raises the constraint
                // error that switches the upsert adapter to its update path.
                return "INSERT INTO `CacheObject` (`url`,`lastModified`,`lastHeadRequest`) VALUES (?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter() {
            protected void bindCacheObject(SQLiteStatement statement, CacheObject cacheObject) {
                if (cacheObject.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, cacheObject.getUrl());
                }
                statement.bindLong(2, cacheObject.getLastModified());
                statement.bindLong(3, cacheObject.getLastHeadRequest());
                if (cacheObject.getUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, cacheObject.getUrl());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindCacheObject(statement, (CacheObject) entity);
            }

            @Override
            protected String createQuery() {
                return "UPDATE `CacheObject` SET `url` = ?,`lastModified` = ?,`lastHeadRequest` = ? WHERE `url` = ?";
            }
        });
    }

    /**
     * Static bridge so the transaction lambda in insertCache can reach the private insert; it only
     * delegates.
     */
    public static Long executeInsert(CacheObjectDao dao, CacheObject cacheObject, SQLiteConnection connection) {
        return dao.insertCacheObject(cacheObject, connection);
    }

    /**
     * Returns the first row whose url matches, or null when none does.
     */
    public static CacheObject queryByUrl(String url, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM CacheObject where url=?");
        CacheObject result;
        try {
            // A null url becomes `url = NULL`, which is never true in SQL, so the lookup then
            // finds no row and returns null.
            if (url == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, url);
            }
            // Indices are looked up by name because `SELECT *` leaves column order to the table
            // definition; a missing column throws here rather than reading the wrong field.
            int urlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
            int lastModifiedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastModified");
            int lastHeadRequestIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastHeadRequest");
            result = null;
            // step is called once, so only the first matching row is read even if several exist.
            if (statement.step()) {
                String rowUrl = statement.isNull(urlIndex) ? null : statement.getText(urlIndex);
                // SQLite returns 0 for a NULL integer column, so a missing timestamp reads back as
                // 0.
                long lastModified = statement.getLong(lastModifiedIndex);
                long lastHeadRequest = statement.getLong(lastHeadRequestIndex);
                result = new CacheObject(rowUrl, lastModified, lastHeadRequest);
            }
        } finally {
            // Closing in finally releases the statement on both return and exception.
            statement.close();
        }
        return result;
    }

    /**
     * No column needs a type converter, since every value binds directly as text or a long.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns the row id that the insert adapter reports for the executed statement.
     */
    private Long insertCacheObject(CacheObject cacheObject, SQLiteConnection connection) {
        return insertAdapter.insertAndReturnId(connection, cacheObject);
    }

    @Override
    public Object findByParentId(String url, Continuation continuation) {
        // The true/false flags ask for a read-only connection outside a transaction, which is
        // enough for one SELECT.
        return DBUtil.performSuspending(__db, true, false, connection -> queryByUrl(url, connection), continuation);
    }

    @Override
    public Object insert(Object entity, Continuation continuation) {
        // Casts and forwards to insertCache, so a non-CacheObject argument fails with
        // ClassCastException before any database work.
        return insertCache((CacheObject) entity, continuation);
    }

    /**
     * Inserts the row, or updates the row with the same url, through the upsert adapter.
     */
    @Override
    public Object upsert(Object entity, Continuation continuation) {
        // Runs on a writable connection inside a transaction, so the insert attempt and its
        // fallback update are applied as one unit.
        return DBUtil.performSuspending(__db, false, true,
                connection -> upsertAdapter.upsertAndReturnId(connection, entity), continuation);
    }

    /**
     * Writable and transactional like upsert, but goes through the OR IGNORE insert, so an
     * existing url keeps its old timestamps.
     */
    public Object insertCache(CacheObject cacheObject, Continuation continuation) {
        return DBUtil.performSuspending(__db, false, true,
                connection -> executeInsert(this, cacheObject, connection), continuation);
    }
}
