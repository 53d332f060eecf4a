/*
 * Persists DorlaNorGroup rows through Room and reads them back by sub-issue and owning issue. The
 * constructor prepares statement adapters: an insert that ignores conflicts, a delete, an update,
 * and an insert/update pair for upserts. Each binds name and owningIssueId first, then subIssueId
 * and position, in the order of its column list. Writes enter through upsert or upsertGroup, which
 * run the upsert adapter in a writable transaction. findByKeys runs a read-only query and returns
 * the matching groups sorted by position. Each returns what DBUtil.performSuspending returns: the
 * value or Kotlin's suspension marker.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.issue.DorlaNorGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for DorlaNorGroup. Rows are identified by the composite key (name, owningIssueId);
 * subIssueId and position are plain data.
 */
public final class DorlaNorGroupDaoImpl implements LookupDao {
    private final RoomDatabase __db;
    private final EntityInsertAdapter<DorlaNorGroup> __insertAdapter;
    private final EntityDeleteOrUpdateAdapter<DorlaNorGroup> __deleteAdapter;
    private final EntityDeleteOrUpdateAdapter<DorlaNorGroup> __updateAdapter;
    private final EntityUpsertAdapter<DorlaNorGroup> __upsertAdapter;

    public DorlaNorGroupDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // OR IGNORE: inserting a group whose name and owningIssueId pair already exists leaves the
        // stored row unchanged and raises no error.
        this.__insertAdapter = new EntityInsertAdapter<DorlaNorGroup>() {
            protected void bind(SQLiteStatement statement, DorlaNorGroup entity) {
                // Each nullable text getter binds SQL NULL when null; parameters 1 to 4 follow the
                // column order in createQuery.
                if (entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getName());
                }

                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getOwningIssueId());
                }

                if (entity.getSubIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getSubIssueId());
                }

                // position is a primitive int, so it is always bound, widened to long, with no
                // NULL branch.
                statement.bindLong(4, (long)entity.getPosition());
            }

            protected String createQuery() {
                return "INSERT OR IGNORE INTO `DorlaNorGroup` (`name`,`owningIssueId`,`subIssueId`,`position`) VALUES (?,?,?,?)";
            }
        };
        // Both key columns must match; if either is null the equality with NULL is never true and
        // nothing is deleted.
        this.__deleteAdapter = new EntityDeleteOrUpdateAdapter<DorlaNorGroup>() {
            protected void bind(SQLiteStatement statement, DorlaNorGroup entity) {
                if (entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getName());
                }

                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getOwningIssueId());
                }

            }

            protected String createQuery() {
                return "DELETE FROM `DorlaNorGroup` WHERE `name` = ? AND `owningIssueId` = ?";
            }
        };
        // Parameters 1 to 4 are the new values and 5 to 6 repeat the key for the WHERE clause. The
        // key columns are therefore set to their own values, and in effect only subIssueId and
        // position change. OR ABORT raises an error on a constraint violation.
        this.__updateAdapter = new EntityDeleteOrUpdateAdapter<DorlaNorGroup>() {
            protected void bind(SQLiteStatement statement, DorlaNorGroup entity) {
                if (entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getName());
                }

                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getOwningIssueId());
                }

                if (entity.getSubIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getSubIssueId());
                }

                statement.bindLong(4, (long)entity.getPosition());
                // From here the key is bound again for the WHERE part; these indices must stay
                // aligned with the six placeholders in createQuery.
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getName());
                }

                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getOwningIssueId());
                }

            }

            protected String createQuery() {
                return "UPDATE OR ABORT `DorlaNorGroup` SET `name` = ?,`owningIssueId` = ?,`subIssueId` = ?,`position` = ? WHERE `name` = ? AND `owningIssueId` = ?";
            }
        };
        // Room's upsert tries the plain INSERT first and runs the UPDATE when the insert hits a
        // key conflict. Example: a group named "A" in issue "i1" at position 2 is inserted on the
        // first call; a second call with position 5 conflicts on (A, i1) and updates that row's
        // position to 5.
        this.__upsertAdapter = new EntityUpsertAdapter(new EntityInsertAdapter<DorlaNorGroup>() {
            protected void bind(SQLiteStatement statement, DorlaNorGroup entity) {
                if (entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getName());
                }

                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getOwningIssueId());
                }

                if (entity.getSubIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getSubIssueId());
                }

                statement.bindLong(4, (long)entity.getPosition());
            }

            protected String createQuery() {
                // Plain INSERT without a conflict clause, so a duplicate key raises the constraint
                // error that sends the upsert to the update.
                return "INSERT INTO `DorlaNorGroup` (`name`,`owningIssueId`,`subIssueId`,`position`) VALUES (?,?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter<DorlaNorGroup>() {
            protected void bind(SQLiteStatement statement, DorlaNorGroup entity) {
                if (entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getName());
                }

                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getOwningIssueId());
                }

                if (entity.getSubIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getSubIssueId());
                }

                statement.bindLong(4, (long)entity.getPosition());
                if (entity.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getName());
                }

                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getOwningIssueId());
                }

            }

            protected String createQuery() {
                // Update half of the upsert, matching on both key columns exactly like the
                // standalone update.
                return "UPDATE `DorlaNorGroup` SET `name` = ?,`owningIssueId` = ?,`subIssueId` = ?,`position` = ? WHERE `name` = ? AND `owningIssueId` = ?";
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
     * Untyped bridge for the base interface; a non-DorlaNorGroup argument fails with
     * ClassCastException.
     */
    @Override
    public Object upsert(Object entity, Continuation $completion) {
        return upsertGroup((DorlaNorGroup) entity, $completion);
    }

    /**
     * Runs writable inside a transaction, so the insert attempt and any fallback update commit or
     * fail together; resolves to Unit.
     */
    public Object upsertGroup(final DorlaNorGroup group, Continuation<? super Unit> $completion) {
        return DBUtil.performSuspending(this.__db, false, true, (_connection) -> {
            DorlaNorGroupDaoImpl.this.__upsertAdapter.upsert(_connection, group);
            return Unit.INSTANCE;
        }, $completion);
    }

    /**
     * Returns every group whose subIssueId and owningIssueId both equal the arguments, sorted by
     * ascending position; no match yields an empty list, not null. Runs read-only without a
     * transaction.
     */
    @Override
    public Object findByKeys(final String subIssueId, final String owningIssueId, Continuation $completion) {
        String _sql = "SELECT * FROM DorlaNorGroup WHERE subIssueId=? AND owningIssueId=? ORDER BY position";
        return DBUtil.performSuspending(this.__db, true, false, (_connection) -> {
            SQLiteStatement _stmt = _connection.prepare(_sql);

            List groups;
            try {
                // A null argument binds NULL, and subIssueId=NULL is never true in SQL, so null
                // for either id yields an empty list.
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

                // Columns are located by name because SELECT * fixes no order; a missing column
                // throws.
                int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                int _columnIndexOfSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subIssueId");
                int _columnIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
                List<DorlaNorGroup> _result = (List)(new ArrayList());

                // One DorlaNorGroup per row, added in the order the query returns them, which is
                // ascending position.
                while(_stmt.step()) {
                    String _tmpName;
                    if (_stmt.isNull(_columnIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfName);
                    }

                    String _tmpOwningIssueId;
                    if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
                        _tmpOwningIssueId = null;
                    } else {
                        _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
                    }

                    String _tmpSubIssueId;
                    if (_stmt.isNull(_columnIndexOfSubIssueId)) {
                        _tmpSubIssueId = null;
                    } else {
                        _tmpSubIssueId = _stmt.getText(_columnIndexOfSubIssueId);
                    }

                    // Read as long and narrowed to int, the reverse of the widening done on write.
                    int _tmpPosition = (int)_stmt.getLong(_columnIndexOfPosition);
                    DorlaNorGroup _item = new DorlaNorGroup(_tmpName, _tmpOwningIssueId, _tmpSubIssueId, _tmpPosition);
                    _result.add(_item);
                }

                groups = _result;
            } finally {
                // Closed in finally so the statement is released even if binding or reading
                // throws.
                _stmt.close();
            }

            return groups;
        }, $completion);
    }
}
