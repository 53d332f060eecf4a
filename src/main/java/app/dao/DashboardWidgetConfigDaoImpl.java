/*
 * Maps DashboardWidgetConfig objects to rows of the DashboardWidgetConfig table and back, with the
 * integer categoryId as the column every WHERE clause keys on. The constructor builds five
 * statement adapters once and keeps them in final fields. Each adapter pairs a SQL text with a
 * bind step that writes the object's seven getters into the numbered placeholders in the same
 * column order. Reads run through DBUtil.performSuspending on a read-only connection and rebuild
 * objects column by column, while insertAll hands the list to the upsert adapter inside a write
 * transaction. Booleans travel as 1/0 integers and each nullable getter becomes SQL NULL, so a
 * null value survives a round trip unchanged.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DashboardWidgetConfigDaoImpl implements SettingsQueryDao {
    /**
     * Adapter that deletes by categoryId alone; like the other four adapter fields, it is built in
     * the constructor and reused.
     */
    private final EntityDeleteOrUpdateAdapter __deleteAdapterOfDashboardWidgetConfig;
    private final EntityInsertAdapter __insertAdapterOfDashboardWidgetConfig;
    /**
     * Database handle that every query method passes to DBUtil.performSuspending, which supplies
     * the connection the statements are prepared on.
     */
    private final RoomDatabase __db;
    private final EntityDeleteOrUpdateAdapter __updateAdapterOfDashboardWidgetConfig;
    /**
     * Combines a plain INSERT with a plain UPDATE; insertAll relies on it so that rows with an
     * existing categoryId are overwritten rather than rejected.
     */
    private final EntityUpsertAdapter __upsertAdapterOfDashboardWidgetConfig;

    /**
     * Only stores the database and builds the adapters; the constructor itself prepares and runs
     * no statement.
     */
    public DashboardWidgetConfigDaoImpl(RoomDatabase roomDatabase) {
        super();
        this.__db = roomDatabase;
        // Insert adapter: because of OR IGNORE, a row whose categoryId already exists is silently
        // skipped, so this path never overwrites a stored config.
        this.__insertAdapterOfDashboardWidgetConfig = new EntityInsertAdapter<DashboardWidgetConfig>() {
            @Override
            protected void bind(SQLiteStatement stmt, DashboardWidgetConfig entity) {
                // Each column gets its own null check because bindLong needs a primitive, and
                // passing a null boxed Integer would throw on unboxing instead of storing NULL.
                if (entity.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getCategoryId());
                }
                if (entity.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, entity.getKey());
                }
                if (entity.getQueryMode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, entity.getQueryMode());
                }
                if (entity.getPageSize() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.getPageSize());
                }
                if (entity.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, entity.getTitle());
                }
                if (entity.getShowAllLabel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindText(6, entity.getShowAllLabel());
                }
                // Boolean showAll is stored as an integer: true binds 1, false binds 0 and null
                // stays NULL, the reverse of the mapping the read methods apply.
                final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
            }

            @Override
            protected String createQuery() {
                // Placeholder order must match the bind calls above: position n in the column list
                // receives the value bound at index n, so reordering one without the other swaps
                // columns.
                return "INSERT OR IGNORE INTO `DashboardWidgetConfig` (`categoryId`,`key`,`queryMode`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Delete adapter: it binds only the key, so the other fields of the passed object have no
        // effect on which row is removed.
        this.__deleteAdapterOfDashboardWidgetConfig = new EntityDeleteOrUpdateAdapter<DashboardWidgetConfig>() {
            @Override
            protected void bind(SQLiteStatement stmt, DashboardWidgetConfig entity) {
                if (entity.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getCategoryId());
                }
            }

            @Override
            protected String createQuery() {
                // With a null categoryId the WHERE clause compares to NULL, which is never true in
                // SQL, so nothing is deleted.
                return "DELETE FROM `DashboardWidgetConfig` WHERE `categoryId` = ?";
            }
        };
        // Update adapter: SET rewrites all seven columns, including categoryId itself, and the
        // WHERE clause finds the row by the same id.
        this.__updateAdapterOfDashboardWidgetConfig = new EntityDeleteOrUpdateAdapter<DashboardWidgetConfig>() {
            @Override
            protected void bind(SQLiteStatement stmt, DashboardWidgetConfig entity) {
                if (entity.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getCategoryId());
                }
                if (entity.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, entity.getKey());
                }
                if (entity.getQueryMode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, entity.getQueryMode());
                }
                if (entity.getPageSize() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.getPageSize());
                }
                if (entity.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, entity.getTitle());
                }
                if (entity.getShowAllLabel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindText(6, entity.getShowAllLabel());
                }
                final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                // Index 8 feeds the WHERE clause. Binding the same categoryId used at index 1
                // keeps the key unchanged, so the row is overwritten in place. For example, id 5
                // gives SET categoryId = 5 … WHERE categoryId = 5.
                if (entity.getCategoryId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, entity.getCategoryId());
                }
            }

            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement and undo its changes. A
                // categoryId with no matching row updates zero rows without error.
                return "UPDATE OR ABORT `DashboardWidgetConfig` SET `categoryId` = ?,`key` = ?,`queryMode` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
            }
        };
        // Upsert adapter: Room's EntityUpsertAdapter runs the insert half first. When that insert
        // fails on a unique-key conflict, it runs the update half for the same object instead.
        this.__upsertAdapterOfDashboardWidgetConfig = new EntityUpsertAdapter<>(new EntityInsertAdapter<DashboardWidgetConfig>() {
            @Override
            protected void bind(SQLiteStatement stmt, DashboardWidgetConfig entity) {
                if (entity.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getCategoryId());
                }
                if (entity.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, entity.getKey());
                }
                if (entity.getQueryMode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, entity.getQueryMode());
                }
                if (entity.getPageSize() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.getPageSize());
                }
                if (entity.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, entity.getTitle());
                }
                if (entity.getShowAllLabel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindText(6, entity.getShowAllLabel());
                }
                final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
            }

            @Override
            protected String createQuery() {
                // Plain INSERT without a conflict clause, so a duplicate key raises the error the
                // upsert adapter catches to switch to the update.
                return "INSERT INTO `DashboardWidgetConfig` (`categoryId`,`key`,`queryMode`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter<DashboardWidgetConfig>() {
            // Update half of the upsert, bound the same way as the standalone update adapter, with
            // categoryId at both index 1 and index 8.
            @Override
            protected void bind(SQLiteStatement stmt, DashboardWidgetConfig entity) {
                if (entity.getCategoryId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getCategoryId());
                }
                if (entity.getKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindText(2, entity.getKey());
                }
                if (entity.getQueryMode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, entity.getQueryMode());
                }
                if (entity.getPageSize() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, entity.getPageSize());
                }
                if (entity.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindText(5, entity.getTitle());
                }
                if (entity.getShowAllLabel() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindText(6, entity.getShowAllLabel());
                }
                final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                if (entity.getCategoryId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, entity.getCategoryId());
                }
            }

            @Override
            protected String createQuery() {
                // Uses default conflict handling, unlike the standalone update. For an existing
                // id, say 7, the earlier insert of id 7 failed, and this rewrites row 7 with the
                // new field values.
                return "UPDATE `DashboardWidgetConfig` SET `categoryId` = ?,`key` = ?,`queryMode` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
            }
        });
    }

    /**
     * Returns the shared immutable Collections.EMPTY_LIST; a caller that tries to add to it gets
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Loads every row of the table as a List of DashboardWidgetConfig, delivered through the
     * Continuation. An empty table yields an empty list, not null.
     */
    @Override
    public Object getSettings(Continuation $completion) {
        final String _sql = "SELECT * FROM DashboardWidgetConfig";
        // The flags true, false mean the block runs on a read-only connection and outside an
        // explicit transaction.
        return DBUtil.performSuspending(this.__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Columns are located by name, not position, so the mapping still holds if SELECT
                // * returns columns in another order. A missing column throws instead of reading
                // wrong data.
                final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
                final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
                final int _columnIndexOfQueryMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "queryMode");
                final int _columnIndexOfPageSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageSize");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfShowAllLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAllLabel");
                final int _columnIndexOfShowAll = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAll");
                final List<DashboardWidgetConfig> _result = new ArrayList<DashboardWidgetConfig>();
                // step() advances one row per call and returns false after the last row, so the
                // loop builds exactly one object per stored row.
                while (_stmt.step()) {
                    final DashboardWidgetConfig _item;
                    final Integer _tmpCategoryId;
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null;
                    } else {
                        // SQLite integers come back as long and are narrowed to int for the
                        // Integer field. isNull is checked first because getLong returns a
                        // primitive and cannot signal NULL.
                        _tmpCategoryId = (int) (_stmt.getLong(_columnIndexOfCategoryId));
                    }
                    final String _tmpKey;
                    if (_stmt.isNull(_columnIndexOfKey)) {
                        _tmpKey = null;
                    } else {
                        _tmpKey = _stmt.getText(_columnIndexOfKey);
                    }
                    final String _tmpQueryMode;
                    if (_stmt.isNull(_columnIndexOfQueryMode)) {
                        _tmpQueryMode = null;
                    } else {
                        _tmpQueryMode = _stmt.getText(_columnIndexOfQueryMode);
                    }
                    final Integer _tmpPageSize;
                    if (_stmt.isNull(_columnIndexOfPageSize)) {
                        _tmpPageSize = null;
                    } else {
                        _tmpPageSize = (int) (_stmt.getLong(_columnIndexOfPageSize));
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpShowAllLabel;
                    if (_stmt.isNull(_columnIndexOfShowAllLabel)) {
                        _tmpShowAllLabel = null;
                    } else {
                        _tmpShowAllLabel = _stmt.getText(_columnIndexOfShowAllLabel);
                    }
                    final Boolean _tmpShowAll;
                    final Integer _tmp;
                    if (_stmt.isNull(_columnIndexOfShowAll)) {
                        _tmp = null;
                    } else {
                        _tmp = (int) (_stmt.getLong(_columnIndexOfShowAll));
                    }
                    // Reverses the 1/0 encoding: any non-zero value becomes true, so a stored 2
                    // also reads as true, while NULL stays null.
                    if (_tmp == null) {
                        _tmpShowAll = null;
                    } else {
                        _tmpShowAll = _tmp != 0;
                    }
                    _item = new DashboardWidgetConfig(_tmpCategoryId,_tmpKey,_tmpQueryMode,_tmpPageSize,_tmpTitle,_tmpShowAllLabel,_tmpShowAll);
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Closing in finally releases the prepared statement even when a column lookup or
                // read throws.
                _stmt.close();
            }
        }, $completion);
    }

    /**
     * Looks up the config whose key column equals the given key and returns it, or returns null
     * when no row matches.
     */
    @Override
    public Object getSettingsById(final String key,
            Continuation $completion) {
        final String _sql = "SELECT * FROM DashboardWidgetConfig WHERE `key` = ?";
        return DBUtil.performSuspending(this.__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null key binds NULL, and key = NULL never matches in SQL, so a null argument
                // always produces a null result.
                if (key == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, key);
                }
                final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
                final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
                final int _columnIndexOfQueryMode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "queryMode");
                final int _columnIndexOfPageSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageSize");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfShowAllLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAllLabel");
                final int _columnIndexOfShowAll = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAll");
                final DashboardWidgetConfig _result;
                // Only the first returned row is read. If several rows share the key, the rest are
                // ignored, and the query has no ORDER BY to fix which row comes first.
                if (_stmt.step()) {
                    final Integer _tmpCategoryId;
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null;
                    } else {
                        _tmpCategoryId = (int) (_stmt.getLong(_columnIndexOfCategoryId));
                    }
                    final String _tmpKey;
                    if (_stmt.isNull(_columnIndexOfKey)) {
                        _tmpKey = null;
                    } else {
                        _tmpKey = _stmt.getText(_columnIndexOfKey);
                    }
                    final String _tmpQueryMode;
                    if (_stmt.isNull(_columnIndexOfQueryMode)) {
                        _tmpQueryMode = null;
                    } else {
                        _tmpQueryMode = _stmt.getText(_columnIndexOfQueryMode);
                    }
                    final Integer _tmpPageSize;
                    if (_stmt.isNull(_columnIndexOfPageSize)) {
                        _tmpPageSize = null;
                    } else {
                        _tmpPageSize = (int) (_stmt.getLong(_columnIndexOfPageSize));
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpShowAllLabel;
                    if (_stmt.isNull(_columnIndexOfShowAllLabel)) {
                        _tmpShowAllLabel = null;
                    } else {
                        _tmpShowAllLabel = _stmt.getText(_columnIndexOfShowAllLabel);
                    }
                    final Boolean _tmpShowAll;
                    final Integer _tmp;
                    if (_stmt.isNull(_columnIndexOfShowAll)) {
                        _tmp = null;
                    } else {
                        _tmp = (int) (_stmt.getLong(_columnIndexOfShowAll));
                    }
                    if (_tmp == null) {
                        _tmpShowAll = null;
                    } else {
                        _tmpShowAll = _tmp != 0;
                    }
                    _result = new DashboardWidgetConfig(_tmpCategoryId,_tmpKey,_tmpQueryMode,_tmpPageSize,_tmpTitle,_tmpShowAllLabel,_tmpShowAll);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, $completion);
    }

    /**
     * Writes the whole list through the upsert adapter: each new categoryId is inserted and each
     * existing one is updated with the new values.
     */
    @Override
    public Object insertAll(final List values,
            Continuation $completion) {
        // The flags false, true mean a writable connection inside a transaction, so a failure
        // partway through the list rolls back the rows already written.
        return DBUtil.performSuspending(this.__db, false, true, (_connection) -> {
            DashboardWidgetConfigDaoImpl.this.__upsertAdapterOfDashboardWidgetConfig.upsert(_connection, values);
            // Unit.INSTANCE is the completion value that a Kotlin suspend function returning Unit
            // expects.
            return Unit.INSTANCE;
        }, $completion);
    }
}
