/*
 * Stores and loads Section rows in a Room database, mapping nine Section fields to nine table
 * columns in one fixed order on both the write and read sides. Writes go through adapters built
 * once in the constructor: insert skips rows that conflict, and upsert tries a plain insert and
 * falls back to an update keyed on the id and owningIssueId pair. Each public method hands a
 * lambda to DBUtil.performSuspending, which supplies a connection and returns through the Kotlin
 * Continuation. Reads run without a transaction and rebuild Section objects column by column from
 * SELECT *, while writes run writable and inside a transaction.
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

import at.apa.pdfwlclient.data.model.issue.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each adapter is created once in the constructor and reused for every call, so the only state
 * shared between calls is these final fields; every method works only on the connection its lambda
 * receives.
 */
public final class SectionDaoImpl implements GroupSearches {
    /**
     * Every public method passes this database to DBUtil.performSuspending and never opens a
     * connection itself, so connection handling and threading stay inside Room.
     */
    private final RoomDatabase database;

    /**
     * Combines a plain INSERT with a plain UPDATE so that upsertSync can write a Section whether
     * or not a row with the same key already exists.
     */
    private final EntityUpsertAdapter upsertAdapter;

    /**
     * Backs insertSection; its statement ignores conflicting rows instead of failing.
     */
    private final EntityInsertAdapter insertAdapter;

    /**
     * Deletes by the pair of id and owningIssueId, so a row is matched only when both parts of
     * that pair are equal.
     */
    private final EntityDeleteOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites all nine columns of the row found by its id and owningIssueId pair.
     */
    private final EntityDeleteOrUpdateAdapter updateAdapter;

    public SectionDaoImpl(RoomDatabase database) {
        this.database = database;
        // Parameter indexes 1 to 9 follow the column list in createQuery exactly, so adding or
        // reordering a column means changing both the bind order and the SQL string together.
        this.insertAdapter = new EntityInsertAdapter<Section>() {
            @Override
            protected void bind(SQLiteStatement statement, Section entity) {
                // A null String is bound as SQL NULL rather than as text, and the same pattern
                // repeats for every nullable text column below.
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getUrlOfSectionZip());
                }
                // The size is a primitive int, so it is never null; it is widened to long, which
                // SQLite stores as an INTEGER without loss.
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getDirectory());
                }
                // The nullable Boolean keeps three states in the column: true is stored as 1,
                // false as 0 and null as SQL NULL, so an unknown completion state stays different
                // from false.
                Integer _tmp;
                if (entity.isComplete() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.isComplete() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) _tmp);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getSubIssueId());
                }
            }

            @Override
            protected String createQuery() {
                // With OR IGNORE, a row that breaks a uniqueness or key constraint is skipped
                // silently and the existing row stays as it was, so this path never overwrites
                // data.
                return "INSERT OR IGNORE INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only the two key values are bound here, since the DELETE matches on nothing else.
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<Section>() {
            @Override
            protected void bind(SQLiteStatement statement, Section entity) {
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
                // Because NULL = NULL is not true in SQL, an entity with a null id or
                // owningIssueId matches no row and deletes nothing.
                return "DELETE FROM `Section` WHERE `id` = ? AND `owningIssueId` = ?";
            }
        };
        // Binds eleven parameters: the nine new column values first, then the two key values for
        // the WHERE clause.
        this.updateAdapter = new EntityDeleteOrUpdateAdapter<Section>() {
            @Override
            protected void bind(SQLiteStatement statement, Section entity) {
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getUrlOfSectionZip());
                }
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getDirectory());
                }
                Integer _tmp;
                if (entity.isComplete() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.isComplete() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) _tmp);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getSubIssueId());
                }
                // The WHERE values come from the same entity as the SET values, so the row is
                // found by its own current key and the key columns are written back unchanged;
                // changing a key this way would match no row.
                if (entity.getId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getOwningIssueId());
                }
            }

            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation end the statement with an error and undo
                // its changes, instead of replacing or skipping.
                return "UPDATE OR ABORT `Section` SET `id` = ?,`owningIssueId` = ?,`title` = ?,`sectionXml` = ?,`urlOfSectionZip` = ?,`bytesOfSectionZip` = ?,`directory` = ?,`isComplete` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }
        };
        // Room's upsert adapter runs the insert first and, when that insert fails on a uniqueness
        // conflict, runs the update with the same entity instead, so the two statements must agree
        // on column order and key.
        this.upsertAdapter = new EntityUpsertAdapter(new EntityInsertAdapter<Section>() {
            @Override
            protected void bind(SQLiteStatement statement, Section entity) {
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getUrlOfSectionZip());
                }
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getDirectory());
                }
                Integer _tmp;
                if (entity.isComplete() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.isComplete() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) _tmp);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getSubIssueId());
                }
            }

            @Override
            protected String createQuery() {
                // No conflict clause here on purpose: the insert has to raise a conflict so the
                // upsert adapter knows to switch to the update below.
                return "INSERT INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter<Section>() {
            @Override
            protected void bind(SQLiteStatement statement, Section entity) {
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
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getTitle());
                }
                if (entity.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getSectionXml());
                }
                if (entity.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getUrlOfSectionZip());
                }
                statement.bindLong(6, (long) entity.getBytesOfSectionZip());
                if (entity.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getDirectory());
                }
                Integer _tmp;
                if (entity.isComplete() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.isComplete() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) _tmp);
                }
                if (entity.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getSubIssueId());
                }
                if (entity.getId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getOwningIssueId());
                }
            }

            @Override
            protected String createQuery() {
                // Same SET and WHERE layout as the standalone update adapter, with parameters 10
                // and 11 locating the row by id and owningIssueId.
                return "UPDATE `Section` SET `id` = ?,`owningIssueId` = ?,`title` = ?,`sectionXml` = ?,`urlOfSectionZip` = ?,`bytesOfSectionZip` = ?,`directory` = ?,`isComplete` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }
        });
    }

    @Override
    public Object upsert(Object param, Continuation continuation) {
        // The parameter is cast directly, so any argument that is not a Section throws
        // ClassCastException before the database is touched.
        return upsertSection((Section) param, continuation);
    }

    @Override
    public Object searchByName(String id, String usereditionid, Continuation continuation) {
        // The flags ask for a read-only connection without a transaction, which is enough for a
        // single SELECT; the returned Object is either the list or a suspension marker, as with
        // any Kotlin suspend call made from Java.
        return DBUtil.performSuspending(this.database, true, false, (_connection) -> {
            // Despite the method name, this filters on exact equality of subIssueId and
            // owningIssueId: the first argument binds to subIssueId and the second to
            // owningIssueId.
            final String _sql = "SELECT * FROM Section WHERE subIssueId=? AND owningIssueId=?";
            SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Binding NULL makes the equality test unknown for every row, so a null argument
                // yields an empty list rather than rows whose column is null.
                if (id == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, id);
                }
                if (usereditionid == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindText(2, usereditionid);
                }
                // Column positions are looked up by name once, before the loop, so the mapping
                // does not depend on the table's physical column order; a missing column throws
                // here instead of reading the wrong data.
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionXml");
                final int _columnIndexOfUrlOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlOfSectionZip");
                final int _columnIndexOfBytesOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfSectionZip");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isComplete");
                final int _columnIndexOfSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subIssueId");
                final List<Section> _result = new ArrayList();
                // Each step advances to the next matching row; when nothing matches, the loop
                // never runs and an empty, mutable ArrayList is returned, never null.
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
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSectionXml;
                    if (_stmt.isNull(_columnIndexOfSectionXml)) {
                        _tmpSectionXml = null;
                    } else {
                        _tmpSectionXml = _stmt.getText(_columnIndexOfSectionXml);
                    }
                    final String _tmpUrlOfSectionZip;
                    if (_stmt.isNull(_columnIndexOfUrlOfSectionZip)) {
                        _tmpUrlOfSectionZip = null;
                    } else {
                        _tmpUrlOfSectionZip = _stmt.getText(_columnIndexOfUrlOfSectionZip);
                    }
                    final int _tmpBytesOfSectionZip;
                    // The column is read as a long and narrowed to int, which gives back the same
                    // number as long as the stored value was written from an int, as the adapters
                    // do.
                    _tmpBytesOfSectionZip = (int) (_stmt.getLong(_columnIndexOfBytesOfSectionZip));
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    final Boolean _tmpIsComplete;
                    final Integer _tmp;
                    if (_stmt.isNull(_columnIndexOfIsComplete)) {
                        _tmp = null;
                    } else {
                        _tmp = (int) (_stmt.getLong(_columnIndexOfIsComplete));
                    }
                    // Any non-zero value reads as true, for example 1 or 2 gives true, 0 gives
                    // false, and NULL gives null, matching the three states the adapters write.
                    _tmpIsComplete = _tmp == null ? null : _tmp != 0;
                    final String _tmpSubIssueId;
                    if (_stmt.isNull(_columnIndexOfSubIssueId)) {
                        _tmpSubIssueId = null;
                    } else {
                        _tmpSubIssueId = _stmt.getText(_columnIndexOfSubIssueId);
                    }
                    // Constructor arguments follow the same nine-column order as the adapters'
                    // bindings.
                    final Section _item = new Section(_tmpId, _tmpOwningIssueId, _tmpTitle, _tmpSectionXml, _tmpUrlOfSectionZip, _tmpBytesOfSectionZip, _tmpDirectory, _tmpIsComplete, _tmpSubIssueId);
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Closing in finally releases the prepared statement even when a column lookup or
                // getter throws partway through.
                _stmt.close();
            }
        }, continuation);
    }

    //mapping by primary key/ parent issue id
    @Override
    public Object searchByPrefix(String usereditionid, String  id, Continuation continuation) {
        return DBUtil.performSuspending(this.database, true, false, (_connection) -> {
            // The first argument binds to id and the second to owningIssueId, whatever the
            // parameter names suggest, so callers must pass them in that order.
            final String _sql = "SELECT * FROM Section WHERE id=? AND owningIssueId=?";
            SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                if (usereditionid == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, usereditionid);
                }
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindText(2, id);
                }
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionXml");
                final int _columnIndexOfUrlOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "urlOfSectionZip");
                final int _columnIndexOfBytesOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfSectionZip");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isComplete");
                final int _columnIndexOfSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subIssueId");
                final Section _result;
                // Only one step is taken, so when several rows match, only the first one returned
                // is mapped and the rest are ignored.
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
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSectionXml;
                    if (_stmt.isNull(_columnIndexOfSectionXml)) {
                        _tmpSectionXml = null;
                    } else {
                        _tmpSectionXml = _stmt.getText(_columnIndexOfSectionXml);
                    }
                    final String _tmpUrlOfSectionZip;
                    if (_stmt.isNull(_columnIndexOfUrlOfSectionZip)) {
                        _tmpUrlOfSectionZip = null;
                    } else {
                        _tmpUrlOfSectionZip = _stmt.getText(_columnIndexOfUrlOfSectionZip);
                    }
                    final int _tmpBytesOfSectionZip;
                    _tmpBytesOfSectionZip = (int) (_stmt.getLong(_columnIndexOfBytesOfSectionZip));
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    final Boolean _tmpIsComplete;
                    final Integer _tmp;
                    if (_stmt.isNull(_columnIndexOfIsComplete)) {
                        _tmp = null;
                    } else {
                        _tmp = (int) (_stmt.getLong(_columnIndexOfIsComplete));
                    }
                    _tmpIsComplete = _tmp == null ? null : _tmp != 0;
                    final String _tmpSubIssueId;
                    if (_stmt.isNull(_columnIndexOfSubIssueId)) {
                        _tmpSubIssueId = null;
                    } else {
                        _tmpSubIssueId = _stmt.getText(_columnIndexOfSubIssueId);
                    }
                    _result = new Section(_tmpId, _tmpOwningIssueId, _tmpTitle, _tmpSectionXml, _tmpUrlOfSectionZip, _tmpBytesOfSectionZip, _tmpDirectory, _tmpIsComplete, _tmpSubIssueId);
                } else {
                    // With no matching row the result is null rather than an exception, so callers
                    // must check it.
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object insert(Object param, Continuation continuation) {
        // Casts like upsert, so a wrong argument type fails with ClassCastException.
        return insertSection((Section) param, continuation);
    }

    public Object insertSection(final Section section, Continuation continuation) {
        // Writes ask for a writable connection inside a transaction, so a failure partway through
        // leaves the table unchanged.
        return DBUtil.performSuspending(this.database, false, true, (_connection) -> {
            // The insert adapter reports the row id as a Long, which becomes the value the suspend
            // call returns.
            return insertAndReturnId(section, _connection);
        }, continuation);
    }

    public Object upsertSection(final Section section, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, (_connection) -> {
            // Goes through the transaction wrapper like insertSection, but returns Unit instead of
            // an id.
            return upsertSync(section, _connection);
        }, continuation);
    }

    /**
     * Returns the shared, immutable empty list from Collections, so any attempt to add to it
     * throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    private Long insertAndReturnId(Section entity, SQLiteConnection _connection) {
        // Delegates to the OR IGNORE insert adapter, so an existing row with the same key is left
        // untouched.
        return this.insertAdapter.insertAndReturnId(_connection, entity);
    }

    /**
     * The upsert itself yields nothing to return, so callers always get Unit.INSTANCE.
     */
    private Unit upsertSync(Section entity, SQLiteConnection _connection) {
        // The adapter chooses between insert and update itself, so this method needs no existence
        // check before writing.
        this.upsertAdapter.upsert(_connection, entity);
        return Unit.INSTANCE;
    }

}
