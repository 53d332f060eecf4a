/*
 * Stores and reads PodcastProgress rows in the PodcastProgress table, each a text guid key with an
 * integer progress. The constructor builds four statement adapters once. The upsert adapter serves
 * upsertProgress, while getByGuid and deleteByGuid prepare their own SQL on each call. Every
 * operation runs through DBUtil.performSuspending: read-only for the lookup, and inside a write
 * transaction for the two writes. The generic upsert(Object) entry point casts its argument and
 * forwards it to upsertProgress.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.PodcastProgress;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PodcastProgressDaoImpl implements NewsItemDao {
    private final EntityDeleteOrUpdateAdapter __deleteAdapterOfPodcastProgress;
    private final EntityInsertAdapter __insertAdapterOfPodcastProgress;
    private final RoomDatabase __db;
    private final EntityDeleteOrUpdateAdapter __updateAdapterOfPodcastProgress;
    private final EntityUpsertAdapter __upsertAdapterOfPodcastProgress;

    /**
     * Builds the adapters only. Each one binds guid with a null check and, where the statement
     * needs it, binds progress directly.
     */
    public PodcastProgressDaoImpl(RoomDatabase roomDatabase) {
        super();
        this.__db = roomDatabase;
        this.__insertAdapterOfPodcastProgress = new EntityInsertAdapter<PodcastProgress>() {
            @Override
            protected void bind(SQLiteStatement stmt, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, entity.getGuid());
                }
                // progress is bound with no null check, matching the primitive int that the read
                // side builds objects from.
                stmt.bindLong(2, entity.getProgress());
            }

            @Override
            protected String createQuery() {
                // OR IGNORE leaves an existing row for the same guid untouched instead of failing.
                return "INSERT OR IGNORE INTO `PodcastProgress` (`guid`,`progress`) VALUES (?,?)";
            }
        };
        this.__deleteAdapterOfPodcastProgress = new EntityDeleteOrUpdateAdapter<PodcastProgress>() {
            @Override
            protected void bind(SQLiteStatement stmt, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, entity.getGuid());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `PodcastProgress` WHERE `guid` = ?";
            }
        };
        this.__updateAdapterOfPodcastProgress = new EntityDeleteOrUpdateAdapter<PodcastProgress>() {
            @Override
            protected void bind(SQLiteStatement stmt, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, entity.getGuid());
                }
                stmt.bindLong(2, entity.getProgress());
                // The guid is bound twice, at index 1 for SET and index 3 for WHERE, so the key
                // stays the same and only progress changes. For example, guid "ep1" with progress
                // 120 sets progress to 120 on row ep1.
                if (entity.getGuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, entity.getGuid());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `PodcastProgress` SET `guid` = ?,`progress` = ? WHERE `guid` = ?";
            }
        };
        // Upsert adapter: the plain INSERT is tried first. A unique-key conflict on guid makes
        // Room run the UPDATE half for the same object.
        this.__upsertAdapterOfPodcastProgress = new EntityUpsertAdapter<>(new EntityInsertAdapter<PodcastProgress>() {
            @Override
            protected void bind(SQLiteStatement stmt, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, entity.getGuid());
                }
                stmt.bindLong(2, entity.getProgress());
            }

            @Override
            protected String createQuery() {
                return "INSERT INTO `PodcastProgress` (`guid`,`progress`) VALUES (?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter<PodcastProgress>() {
            @Override
            protected void bind(SQLiteStatement stmt, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindText(1, entity.getGuid());
                }
                stmt.bindLong(2, entity.getProgress());
                if (entity.getGuid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindText(3, entity.getGuid());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE `PodcastProgress` SET `guid` = ?,`progress` = ? WHERE `guid` = ?";
            }
        });
    }

    /**
     * Returns the shared immutable Collections.EMPTY_LIST; adding to it throws
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns the progress row for a guid, or null when none matches. It runs read-only and
     * outside a transaction, like the other lookups.
     */
    @Override
    public Object getByGuid(final String guid,
            Continuation $completion) {
        final String _sql = "SELECT * FROM PodcastProgress WHERE guid = ?";
        return DBUtil.performSuspending(this.__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null guid binds NULL, and guid = NULL matches no row, so the lookup returns
                // null.
                if (guid == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, guid);
                }
                final int _columnIndexOfGuid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "guid");
                final int _columnIndexOfProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "progress");
                final PodcastProgress _result;
                if (_stmt.step()) {
                    final String _tmpGuid;
                    if (_stmt.isNull(_columnIndexOfGuid)) {
                        _tmpGuid = null;
                    } else {
                        _tmpGuid = _stmt.getText(_columnIndexOfGuid);
                    }
                    // Progress is read straight into a primitive int, with no isNull branch,
                    // unlike guid.
                    final int _tmpProgress;
                    _tmpProgress = (int) (_stmt.getLong(_columnIndexOfProgress));
                    _result = new PodcastProgress(_tmpGuid,_tmpProgress);
                } else {
                    // When no row exists for the guid, the result is null rather than a default
                    // PodcastProgress.
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, $completion);
    }

    /**
     * Casts entity to PodcastProgress before any database work, so a wrong type throws
     * ClassCastException to the caller immediately.
     */
    @Override
    public Object upsert(Object entity, Continuation $completion) {
        return upsertProgress((PodcastProgress) entity, $completion);
    }

    public Object upsertProgress(final PodcastProgress value,
            Continuation $completion) {
        return DBUtil.performSuspending(this.__db, false, true, (_connection) -> {
            // Upserts the single value inside the write transaction opened by performSuspending
            // with false, true.
            PodcastProgressDaoImpl.this.__upsertAdapterOfPodcastProgress.upsert(_connection, value);
            return Unit.INSTANCE;
        }, $completion);
    }

    /**
     * Removes the row with the given guid in a write transaction. A guid with no row, or a null
     * guid, deletes nothing and still completes normally.
     */
    @Override
    public Object deleteByGuid(final String guid, Continuation $completion) {
        final String _sql = "DELETE FROM PodcastProgress WHERE guid = ?";
        return DBUtil.performSuspending(this.__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                if (guid == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, guid);
                }
                // A DELETE returns no result rows, so one step() runs it to completion, and its
                // return value is not needed.
                _stmt.step();
                return Unit.INSTANCE;
            } finally {
                _stmt.close();
            }
        }, $completion);
    }
}
