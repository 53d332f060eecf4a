/*
 * Stores and reads Issue rows in an SQLite table through Room's connection API. The constructor
 * builds four statement adapters for insert, delete, update and upsert; each binds an Issue's
 * sixteen properties to positional parameters. Static helpers run hand-written SELECT and UPDATE
 * statements on whatever connection they are given. Every public method taking a Continuation
 * hands a lambda to DBUtil.performSuspending, which supplies the SQLiteConnection: writes ask for
 * a writable transaction, and reads ask for a read-only connection outside a transaction. Values
 * are encoded and decoded through one shared DateConverter, and every statement prepared here is
 * closed in a finally block, even when a bind or step throws.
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

import at.apa.pdfwlclient.data.model.issue.Issue;

import at.apa.pdfwlclient.data.local.room.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements SettingsDao by mapping each method onto one SQL statement or entity adapter. A method
 * returning Object with a trailing Continuation is the JVM form of a Kotlin suspend function, so a
 * caller receives either the finished result or the coroutine suspension marker, and later gets
 * the result through the continuation.
 */
public final class IssueDaoImpl implements SettingsDao {
    /**
     * One converter instance serves both directions. The adapters reach it through getConverters
     * and the row readers use it directly, so saveDate and issueInfo are encoded and decoded by
     * the same object.
     */
    private final DateConverter converters = new DateConverter();
    /**
     * Only ever passed to DBUtil.performSuspending, which opens the connection and manages the
     * transaction; no SQL runs against it directly here.
     */
    private final RoomDatabase database;
    /**
     * Used by insert() through insertIssueNow; its statement skips conflicting rows instead of
     * replacing them.
     */
    private final EntityInsertAdapter insertAdapter;
    /**
     * Used by delete() through deleteIssueNow; it matches rows by id only, so no other property of
     * the passed Issue matters.
     */
    private final EntityDeleteOrUpdateAdapter deleteAdapter;
    /**
     * Writes every column of an existing row, matched by id; it is kept alongside the other
     * adapters and built in the constructor.
     */
    private final EntityDeleteOrUpdateAdapter updateAdapter;
    /**
     * Combines a plain INSERT with an UPDATE so that one call can either create or overwrite a
     * row.
     */
    private final EntityUpsertAdapter upsertAdapter;

    /**
     * Builds all four adapters up front. Each one pairs createQuery with a bind method whose
     * parameter positions must line up with the column order in its SQL, so adding or moving a
     * column means editing the query and every bind method together.
     */
    public IssueDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertAdapter() {
            protected void bindInsertValues(SQLiteStatement sQLiteStatement, Issue entity) {
                // Position 1 is the id. Nullable properties bind SQL NULL when absent rather than
                // a default value, so absent values stay NULL in the table.
                if ((entity).getId() == null) sQLiteStatement.bindNull(1); else sQLiteStatement.bindText(1, (entity).getId());
                if ((entity).getBytesOfAllZips() == null) sQLiteStatement.bindNull(2); else sQLiteStatement.bindLong(2, (entity).getBytesOfAllZips());
                // Booleans are stored as 1 or 0. The readers below turn any non-zero value back
                // into true.
                sQLiteStatement.bindLong(3, (entity).isFullyDownloaded() ? 1L : 0L);
                sQLiteStatement.bindLong(4, (entity).isReadable() ? 1L : 0L);
                // The converter turns the Date into a Long; a null result is bound as NULL. In
                // selectIdsBySaveDate, SQLite sorts such rows before every dated row.
                final Long _tmp = IssueDaoImpl.getConverters(IssueDaoImpl.this).dateToTimestamp(entity.getSaveDate());
                if (_tmp == null) sQLiteStatement.bindNull(5); else sQLiteStatement.bindLong(5, _tmp);
                sQLiteStatement.bindLong(6, (entity).isMarkedForDeletion() ? 1L : 0L);
                if ((entity).getBezugsArt() == null) sQLiteStatement.bindNull(7); else sQLiteStatement.bindText(7, (entity).getBezugsArt());
                if ((entity).getBanderoleUrl() == null) sQLiteStatement.bindNull(8); else sQLiteStatement.bindText(8, (entity).getBanderoleUrl());
                if ((entity).getStatsId() == null) sQLiteStatement.bindNull(9); else sQLiteStatement.bindText(9, (entity).getStatsId());
                // Width and height are stored as REAL through bindDouble and read back with
                // getDouble, so fractional sizes survive the round trip.
                if ((entity).getWidth() == null) sQLiteStatement.bindNull(10); else sQLiteStatement.bindDouble(10, (entity).getWidth());
                if ((entity).getHeight() == null) sQLiteStatement.bindNull(11); else sQLiteStatement.bindDouble(11, (entity).getHeight());
                // Counts are bound as 64-bit integers but read back into an int, so only values
                // that fit in an int round-trip unchanged.
                if ((entity).getNewsItemCount() == null) sQLiteStatement.bindNull(12); else sQLiteStatement.bindLong(12, (entity).getNewsItemCount());
                if ((entity).getPageCount() == null) sQLiteStatement.bindNull(13); else sQLiteStatement.bindLong(13, (entity).getPageCount());
                // hasDorlaNor is three-valued: null is stored as NULL, true as 1 and false as
                // 0. Reads at the matching spot map NULL back to null and any non-zero value to
                // true.
                final Integer _tmp_1 = (entity).getHasDorlaNor() == null ? null : ((entity).getHasDorlaNor() ? 1 : 0);
                if (_tmp_1 == null) sQLiteStatement.bindNull(14); else sQLiteStatement.bindLong(14, (_tmp_1));
                if ((entity).getLogoUrl() == null) sQLiteStatement.bindNull(15); else sQLiteStatement.bindText(15, (entity).getLogoUrl());
                // issueInfo is stored as text produced by the converter. stringToIssueInfo must
                // accept everything this produces, or rows read back will not match what was
                // written.
                final String _tmp_2 = IssueDaoImpl.getConverters(IssueDaoImpl.this).issueInfoToString(entity.getIssueInfo());
                if (_tmp_2 == null) sQLiteStatement.bindNull(16); else sQLiteStatement.bindText(16, _tmp_2);
            }
            @Override
            protected void bind(SQLiteStatement sQLiteStatement, Object entity) {
                // Room calls this with an untyped entity; the cast means passing anything other
                // than an Issue throws ClassCastException before any value is bound.
                bindInsertValues(sQLiteStatement, (Issue) entity);
            }
            @Override
            protected String createQuery() {
                // OR IGNORE makes SQLite silently skip a row that would break a unique or
                // primary-key constraint. Inserting an issue whose key already exists therefore
                // leaves the stored row with its old values instead of failing or overwriting it.
                return "INSERT OR IGNORE INTO `Issue` (`id`,`bytesOfAllZips`,`isFullyDownloaded`,`isReadable`,`saveDate`,`markedForDeletion`,`bezugsArt`,`banderoleUrl`,`statsId`,`width`,`height`,`newsItemCount`,`pageCount`,`hasDorlaNor`,`logoUrl`,`issueInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter() {
            protected void bindDeleteValues(SQLiteStatement sQLiteStatement, Issue entity) {
                // Only the id is bound. A null id binds NULL, and `id` = NULL is never true in
                // SQL, so such a delete removes nothing and raises no error.
                if ((entity).getId() == null) sQLiteStatement.bindNull(1); else sQLiteStatement.bindText(1, (entity).getId());
            }
            @Override
            protected void bind(SQLiteStatement sQLiteStatement, Object entity) {
                bindDeleteValues(sQLiteStatement, (Issue) entity);
            }
            @Override
            protected String createQuery() {
                return "DELETE FROM `Issue` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter() {
            // Binds the sixteen SET values in the same order as the insert, then binds the id
            // again for the WHERE clause. Both come from the same getId call, so SET `id` writes
            // back the value the row is matched by.
            protected void bindUpdateValues(SQLiteStatement sQLiteStatement, Issue entity) {
                if ((entity).getId() == null) sQLiteStatement.bindNull(1); else sQLiteStatement.bindText(1, (entity).getId());
                if ((entity).getBytesOfAllZips() == null) sQLiteStatement.bindNull(2); else sQLiteStatement.bindLong(2, (entity).getBytesOfAllZips());
                sQLiteStatement.bindLong(3, (entity).isFullyDownloaded() ? 1L : 0L);
                sQLiteStatement.bindLong(4, (entity).isReadable() ? 1L : 0L);
                final Long _tmp = IssueDaoImpl.getConverters(IssueDaoImpl.this).dateToTimestamp(entity.getSaveDate());
                if (_tmp == null) sQLiteStatement.bindNull(5); else sQLiteStatement.bindLong(5, _tmp);
                sQLiteStatement.bindLong(6, (entity).isMarkedForDeletion() ? 1L : 0L);
                if ((entity).getBezugsArt() == null) sQLiteStatement.bindNull(7); else sQLiteStatement.bindText(7, (entity).getBezugsArt());
                if ((entity).getBanderoleUrl() == null) sQLiteStatement.bindNull(8); else sQLiteStatement.bindText(8, (entity).getBanderoleUrl());
                if ((entity).getStatsId() == null) sQLiteStatement.bindNull(9); else sQLiteStatement.bindText(9, (entity).getStatsId());
                if ((entity).getWidth() == null) sQLiteStatement.bindNull(10); else sQLiteStatement.bindDouble(10, (entity).getWidth());
                if ((entity).getHeight() == null) sQLiteStatement.bindNull(11); else sQLiteStatement.bindDouble(11, (entity).getHeight());
                if ((entity).getNewsItemCount() == null) sQLiteStatement.bindNull(12); else sQLiteStatement.bindLong(12, (entity).getNewsItemCount());
                if ((entity).getPageCount() == null) sQLiteStatement.bindNull(13); else sQLiteStatement.bindLong(13, (entity).getPageCount());
                final Integer _tmp_1 = (entity).getHasDorlaNor() == null ? null : ((entity).getHasDorlaNor() ? 1 : 0);
                if (_tmp_1 == null) sQLiteStatement.bindNull(14); else sQLiteStatement.bindLong(14, (_tmp_1));
                if ((entity).getLogoUrl() == null) sQLiteStatement.bindNull(15); else sQLiteStatement.bindText(15, (entity).getLogoUrl());
                final String _tmp_2 = IssueDaoImpl.getConverters(IssueDaoImpl.this).issueInfoToString(entity.getIssueInfo());
                if (_tmp_2 == null) sQLiteStatement.bindNull(16); else sQLiteStatement.bindText(16, _tmp_2);
                // Position 17 feeds WHERE `id` = ?. For example, an Issue with id "a" yields SET
                // `id`='a', … WHERE `id`='a', so the key itself never changes through this
                // adapter.
                if ((entity).getId() == null) sQLiteStatement.bindNull(17); else sQLiteStatement.bindText(17, (entity).getId());
            }
            @Override
            protected void bind(SQLiteStatement sQLiteStatement, Object entity) {
                bindUpdateValues(sQLiteStatement, (Issue) entity);
            }
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and undo only its own
                // changes. Earlier statements in the same transaction stay applied, and the error
                // propagates to the caller.
                return "UPDATE OR ABORT `Issue` SET `id` = ?,`bytesOfAllZips` = ?,`isFullyDownloaded` = ?,`isReadable` = ?,`saveDate` = ?,`markedForDeletion` = ?,`bezugsArt` = ?,`banderoleUrl` = ?,`statsId` = ?,`width` = ?,`height` = ?,`newsItemCount` = ?,`pageCount` = ?,`hasDorlaNor` = ?,`logoUrl` = ?,`issueInfo` = ? WHERE `id` = ?";
            }
        };
        // Room's upsert adapter first runs the insert statement below. If that insert fails on a
        // unique constraint, it runs the update statement for the same entity instead, so an
        // existing id gets all its columns overwritten.
        this.upsertAdapter = new EntityUpsertAdapter(new EntityInsertAdapter() {
            protected void bindUpsertInsertValues(SQLiteStatement sQLiteStatement, Issue entity) {
                if ((entity).getId() == null) sQLiteStatement.bindNull(1); else sQLiteStatement.bindText(1, (entity).getId());
                if ((entity).getBytesOfAllZips() == null) sQLiteStatement.bindNull(2); else sQLiteStatement.bindLong(2, (entity).getBytesOfAllZips());
                sQLiteStatement.bindLong(3, (entity).isFullyDownloaded() ? 1L : 0L);
                sQLiteStatement.bindLong(4, (entity).isReadable() ? 1L : 0L);
                final Long _tmp = IssueDaoImpl.getConverters(IssueDaoImpl.this).dateToTimestamp(entity.getSaveDate());
                if (_tmp == null) sQLiteStatement.bindNull(5); else sQLiteStatement.bindLong(5, _tmp);
                sQLiteStatement.bindLong(6, (entity).isMarkedForDeletion() ? 1L : 0L);
                if ((entity).getBezugsArt() == null) sQLiteStatement.bindNull(7); else sQLiteStatement.bindText(7, (entity).getBezugsArt());
                if ((entity).getBanderoleUrl() == null) sQLiteStatement.bindNull(8); else sQLiteStatement.bindText(8, (entity).getBanderoleUrl());
                if ((entity).getStatsId() == null) sQLiteStatement.bindNull(9); else sQLiteStatement.bindText(9, (entity).getStatsId());
                if ((entity).getWidth() == null) sQLiteStatement.bindNull(10); else sQLiteStatement.bindDouble(10, (entity).getWidth());
                if ((entity).getHeight() == null) sQLiteStatement.bindNull(11); else sQLiteStatement.bindDouble(11, (entity).getHeight());
                if ((entity).getNewsItemCount() == null) sQLiteStatement.bindNull(12); else sQLiteStatement.bindLong(12, (entity).getNewsItemCount());
                if ((entity).getPageCount() == null) sQLiteStatement.bindNull(13); else sQLiteStatement.bindLong(13, (entity).getPageCount());
                final Integer _tmp_1 = (entity).getHasDorlaNor() == null ? null : ((entity).getHasDorlaNor() ? 1 : 0);
                if (_tmp_1 == null) sQLiteStatement.bindNull(14); else sQLiteStatement.bindLong(14, (_tmp_1));
                if ((entity).getLogoUrl() == null) sQLiteStatement.bindNull(15); else sQLiteStatement.bindText(15, (entity).getLogoUrl());
                final String _tmp_2 = IssueDaoImpl.getConverters(IssueDaoImpl.this).issueInfoToString(entity.getIssueInfo());
                if (_tmp_2 == null) sQLiteStatement.bindNull(16); else sQLiteStatement.bindText(16, _tmp_2);
            }
            @Override
            protected void bind(SQLiteStatement sQLiteStatement, Object entity) {
                bindUpsertInsertValues(sQLiteStatement, (Issue) entity);
            }
            @Override
            protected String createQuery() {
                // This INSERT has no OR IGNORE on purpose: it has to raise on a key conflict,
                // because that failure is what makes the upsert adapter switch to the update.
                return "INSERT INTO `Issue` (`id`,`bytesOfAllZips`,`isFullyDownloaded`,`isReadable`,`saveDate`,`markedForDeletion`,`bezugsArt`,`banderoleUrl`,`statsId`,`width`,`height`,`newsItemCount`,`pageCount`,`hasDorlaNor`,`logoUrl`,`issueInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter() {
            protected void bindUpsertUpdateValues(SQLiteStatement sQLiteStatement, Issue entity) {
                if ((entity).getId() == null) sQLiteStatement.bindNull(1); else sQLiteStatement.bindText(1, (entity).getId());
                if ((entity).getBytesOfAllZips() == null) sQLiteStatement.bindNull(2); else sQLiteStatement.bindLong(2, (entity).getBytesOfAllZips());
                sQLiteStatement.bindLong(3, (entity).isFullyDownloaded() ? 1L : 0L);
                sQLiteStatement.bindLong(4, (entity).isReadable() ? 1L : 0L);
                final Long _tmp = IssueDaoImpl.getConverters(IssueDaoImpl.this).dateToTimestamp(entity.getSaveDate());
                if (_tmp == null) sQLiteStatement.bindNull(5); else sQLiteStatement.bindLong(5, _tmp);
                sQLiteStatement.bindLong(6, (entity).isMarkedForDeletion() ? 1L : 0L);
                if ((entity).getBezugsArt() == null) sQLiteStatement.bindNull(7); else sQLiteStatement.bindText(7, (entity).getBezugsArt());
                if ((entity).getBanderoleUrl() == null) sQLiteStatement.bindNull(8); else sQLiteStatement.bindText(8, (entity).getBanderoleUrl());
                if ((entity).getStatsId() == null) sQLiteStatement.bindNull(9); else sQLiteStatement.bindText(9, (entity).getStatsId());
                if ((entity).getWidth() == null) sQLiteStatement.bindNull(10); else sQLiteStatement.bindDouble(10, (entity).getWidth());
                if ((entity).getHeight() == null) sQLiteStatement.bindNull(11); else sQLiteStatement.bindDouble(11, (entity).getHeight());
                if ((entity).getNewsItemCount() == null) sQLiteStatement.bindNull(12); else sQLiteStatement.bindLong(12, (entity).getNewsItemCount());
                if ((entity).getPageCount() == null) sQLiteStatement.bindNull(13); else sQLiteStatement.bindLong(13, (entity).getPageCount());
                final Integer _tmp_1 = (entity).getHasDorlaNor() == null ? null : ((entity).getHasDorlaNor() ? 1 : 0);
                if (_tmp_1 == null) sQLiteStatement.bindNull(14); else sQLiteStatement.bindLong(14, (_tmp_1));
                if ((entity).getLogoUrl() == null) sQLiteStatement.bindNull(15); else sQLiteStatement.bindText(15, (entity).getLogoUrl());
                final String _tmp_2 = IssueDaoImpl.getConverters(IssueDaoImpl.this).issueInfoToString(entity.getIssueInfo());
                if (_tmp_2 == null) sQLiteStatement.bindNull(16); else sQLiteStatement.bindText(16, _tmp_2);
                // As in the plain update adapter, position 17 repeats the id for the WHERE clause,
                // so the row that conflicted on insert is the one overwritten.
                if ((entity).getId() == null) sQLiteStatement.bindNull(17); else sQLiteStatement.bindText(17, (entity).getId());
            }
            @Override
            protected void bind(SQLiteStatement sQLiteStatement, Object entity) {
                bindUpsertUpdateValues(sQLiteStatement, (Issue) entity);
            }
            @Override
            protected String createQuery() {
                // With no conflict clause, SQLite applies its default ABORT behaviour, which
                // matches the explicit OR ABORT used by updateAdapter.
                return "UPDATE `Issue` SET `id` = ?,`bytesOfAllZips` = ?,`isFullyDownloaded` = ?,`isReadable` = ?,`saveDate` = ?,`markedForDeletion` = ?,`bezugsArt` = ?,`banderoleUrl` = ?,`statsId` = ?,`width` = ?,`height` = ?,`newsItemCount` = ?,`pageCount` = ?,`hasDorlaNor` = ?,`logoUrl` = ?,`issueInfo` = ? WHERE `id` = ?";
            }
        });
    }

    /**
     * Runs the insert inside a writable transaction. The Long from insertAndReturnId is either
     * returned directly or delivered later through the continuation.
     */
    public Object insertIssueSuspend(final Issue issue, Continuation continuation) {
        boolean readOnly = false;
        boolean inTransaction = true;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.runInsertIssue(this, issue, it), continuation);
    }

    /**
     * Forwards to the private insertIssueNow, passing the connection that performSuspending handed
     * to the lambda.
     */
    public static Long runInsertIssue(IssueDaoImpl dao, Issue issue, SQLiteConnection it) {
        return dao.insertIssueNow(issue, it);
    }

    /**
     * Returns every id ordered by stored saveDate, smallest timestamp first. NULL saveDates come
     * first because SQLite orders NULL below all values, and rows with equal saveDate come back in
     * no guaranteed order. An empty table gives an empty list, never null.
     */
    public static List<String> selectIdsBySaveDate(SQLiteConnection it) {
        String sql = "SELECT id FROM Issue ORDER BY saveDate ASC";
        final SQLiteStatement _stmt = it.prepare(sql);
        List<String> _result;
        try {
            ArrayList<String> list = new ArrayList<String>();
            while (_stmt.step()) {
                String item;
                // A NULL id becomes a null element rather than being skipped, so the list size
                // always equals the number of rows read.
                if (_stmt.isNull(0)) item = null; else item = _stmt.getText(0);
                list.add(item);
            }
            _result = list;
        } finally {
            _stmt.close();
        }
        return _result;
    }

    /**
     * Matches only rows whose stored value is exactly 1. Rows holding NULL, 0 or any other number
     * are left out, even though the row readers would decode a 2 as true.
     */
    public static List<String> selectIdsMarkedForDeletion(SQLiteConnection it) {
        String sql = "SELECT id FROM Issue WHERE markedForDeletion=1";
        final SQLiteStatement _stmt = it.prepare(sql);
        List<String> _result;
        try {
            ArrayList<String> list = new ArrayList<String>();
            while (_stmt.step()) {
                String item;
                if (_stmt.isNull(0)) item = null; else item = _stmt.getText(0);
                list.add(item);
            }
            _result = list;
        } finally {
            _stmt.close();
        }
        return _result;
    }

    /**
     * Sets isFullyDownloaded to 1 or 0 on the row with this id. An unknown id, or a null id (NULL
     * compares equal to nothing), changes no rows and raises nothing.
     */
    public static Unit updateFullyDownloaded(boolean fullyDownloaded, String id, SQLiteConnection it) {
        String sql = "UPDATE Issue SET isFullyDownloaded=? WHERE id=?";
        final SQLiteStatement _stmt = it.prepare(sql);
        try {
            long _tmp = fullyDownloaded ? 1L : 0L;
            _stmt.bindLong(1, _tmp);
            if (id == null) { _stmt.bindNull(2); } else { _stmt.bindText(2, id); }
            // A single step executes the UPDATE; its boolean result is not needed, because an
            // UPDATE produces no result rows.
            _stmt.step();
            // Returning Unit.INSTANCE gives the suspend caller Kotlin's Unit as the completed
            // value.
            return Unit.INSTANCE;
        } finally {
            _stmt.close();
        }
    }

    /**
     * COUNT(*) always yields exactly one row, which is 0 for an empty table, so for this query the
     * null branches only guard the general shape of the code.
     */
    public static Long selectCount(SQLiteConnection it) {
        String sql = "SELECT COUNT(*) FROM Issue";
        final SQLiteStatement _stmt = it.prepare(sql);
        Long _result;
        try {
            if (_stmt.step()) {
                Long value;
                if (_stmt.isNull(0)) value = null; else value = _stmt.getLong(0);
                _result = value;
            } else {
                _result = null;
            }
        } finally {
            _stmt.close();
        }
        return _result;
    }

    /**
     * Returns the bezugsArt of the row with this id. The result is null both when no row matches
     * and when the column holds NULL, so a caller cannot tell these cases apart; a null id always
     * gives null.
     */
    public static String selectBezugsArt(String id, SQLiteConnection it) {
        String sql = "SELECT bezugsArt FROM Issue WHERE id=?";
        final SQLiteStatement _stmt = it.prepare(sql);
        String _result;
        try {
            if (id == null) { _stmt.bindNull(1); } else { _stmt.bindText(1, id); }
            if (_stmt.step()) {
                // Returning from inside try still runs the finally block, so the statement is
                // closed on this path as well.
                if (_stmt.isNull(0)) return null; else return _stmt.getText(0);
            }
            _result = null;
        } finally {
            _stmt.close();
        }
        return _result;
    }

    /**
     * Same lookup shape as selectBezugsArt but reads statsId. Missing row, NULL column and null id
     * all collapse to a null result.
     */
    public static String selectStatsId(String id, SQLiteConnection it) {
        String sql = "SELECT statsId FROM Issue WHERE id=?";
        final SQLiteStatement _stmt = it.prepare(sql);
        String _result;
        try {
            if (id == null) { _stmt.bindNull(1); } else { _stmt.bindText(1, id); }
            if (_stmt.step()) {
                if (_stmt.isNull(0)) return null; else return _stmt.getText(0);
            }
            _result = null;
        } finally {
            _stmt.close();
        }
        return _result;
    }

    /**
     * Forwards to the private instance reader with the connection from performSuspending.
     */
    public static List runFindIssuesNotMarkedForDeletion(IssueDaoImpl dao, SQLiteConnection it) {
        return dao.findIssuesNotMarkedForDeletion(it);
    }

    /**
     * Returns every id with no ORDER BY, so the order is whatever SQLite's scan produces. Use
     * selectIdsBySaveDate when a stable order is needed.
     */
    public static List selectAllIds(SQLiteConnection it) {
        String sql = "SELECT id FROM Issue";
        final SQLiteStatement _stmt = it.prepare(sql);
        List<String> _result;
        try {
            ArrayList<String> list = new ArrayList<String>();
            while (_stmt.step()) {
                String item;
                if (_stmt.isNull(0)) item = null; else item = _stmt.getText(0);
                list.add(item);
            }
            _result = list;
        } finally {
            _stmt.close();
        }
        return _result;
    }

    /**
     * Forwards to deleteIssueNow with the connection from performSuspending and returns its Unit.
     */
    public static Unit runDeleteIssue(IssueDaoImpl dao, Issue issue, SQLiteConnection it) {
        return dao.deleteIssueNow(issue, it);
    }

    /**
     * The parameter order height, width, id must match the SET clause. For example,
     * saveLocation("x", 800.0, 600.0) arrives here as (800.0, 600.0, "x") and stores height 800.0
     * and width 600.0 on row x.
     */
    public static Unit updateHeightAndWidth(double height, double width, String id, SQLiteConnection it) {
        String sql = "UPDATE Issue SET height=?, width=? WHERE id=?";
        final SQLiteStatement _stmt = it.prepare(sql);
        try {
            double _tmp = height;
            _stmt.bindDouble(1, _tmp);
            double _tmp_1 = width;
            _stmt.bindDouble(2, _tmp_1);
            if (id == null) { _stmt.bindNull(3); } else { _stmt.bindText(3, id); }
            _stmt.step();
            return Unit.INSTANCE;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Writes 1 or 0, the exact values that selectIdsMarkedForDeletion and
     * findIssuesNotMarkedForDeletion compare against.
     */
    public static Unit updateMarkedForDeletion(boolean markedForDeletion, String id, SQLiteConnection it) {
        String sql = "UPDATE Issue SET markedForDeletion=? WHERE id=?";
        final SQLiteStatement _stmt = it.prepare(sql);
        try {
            long _tmp = markedForDeletion ? 1L : 0L;
            _stmt.bindLong(1, _tmp);
            if (id == null) { _stmt.bindNull(2); } else { _stmt.bindText(2, id); }
            _stmt.step();
            return Unit.INSTANCE;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Forwards to findIssueById; the result is the decoded Issue or null.
     */
    public static Issue runFindIssueById(IssueDaoImpl dao, String id, SQLiteConnection it) {
        return dao.findIssueById(id, it);
    }

    @Override
    public Object loadAll(Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.selectAllIds(it), continuation);
    }

    @Override
    public Object clearAll(Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.selectIdsBySaveDate(it), continuation);
    }

    /**
     * Decodes full Issue objects for matching rows into a new list, which is empty when nothing
     * matches. Column indexes are looked up by name once before the loop, so the decoding does not
     * depend on the column order of SELECT *, and getColumnIndexOrThrow fails at once if a column
     * is missing.
     */
    private List findIssuesNotMarkedForDeletion(SQLiteConnection connection) {
        String sql = "SELECT * FROM Issue WHERE markedForDeletion=null OR markedForDeletion=0";
        final SQLiteStatement _stmt = connection.prepare(sql);
        try {
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfBytesOfAllZips = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAllZips");
            final int _cursorIndexOfIsFullyDownloaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFullyDownloaded");
            final int _cursorIndexOfIsReadable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReadable");
            final int _cursorIndexOfSaveDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saveDate");
            final int _cursorIndexOfMarkedForDeletion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "markedForDeletion");
            final int _cursorIndexOfBezugsArt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bezugsArt");
            final int _cursorIndexOfBanderoleUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "banderoleUrl");
            final int _cursorIndexOfStatsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "statsId");
            final int _cursorIndexOfWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "width");
            final int _cursorIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
            final int _cursorIndexOfNewsItemCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemCount");
            final int _cursorIndexOfPageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCount");
            final int _cursorIndexOfHasDorlaNor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasDorlaNor");
            final int _cursorIndexOfLogoUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logoUrl");
            final int _cursorIndexOfIssueInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueInfo");
            final List<Issue> _result = new ArrayList<Issue>();
            // Each step yields one row. Every column is decoded into a local first, and the Issue
            // constructor call at the end must list them in the same sixteen-column order.
            while (_stmt.step()) {
                final String _tmpId;
                if (_stmt.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _stmt.getText(_cursorIndexOfId);
                }
                final Long _tmpBytesOfAllZips;
                if (_stmt.isNull(_cursorIndexOfBytesOfAllZips)) {
                    _tmpBytesOfAllZips = null;
                } else {
                    _tmpBytesOfAllZips = _stmt.getLong(_cursorIndexOfBytesOfAllZips);
                }
                final boolean _tmpIsFullyDownloaded;
                final int _tmp;
                // The three plain boolean columns are read without an isNull check and mapped with
                // != 0: a stored 1 gives true, 0 gives false, and 2 also gives true.
                _tmp = (int) (_stmt.getLong(_cursorIndexOfIsFullyDownloaded));
                _tmpIsFullyDownloaded = _tmp != 0;
                final boolean _tmpIsReadable;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsReadable));
                _tmpIsReadable = _tmp_1 != 0;
                final Long _tmp_2;
                if (_stmt.isNull(_cursorIndexOfSaveDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _stmt.getLong(_cursorIndexOfSaveDate);
                }
                final Date _tmpSaveDate;
                // When saveDate is NULL the converter receives null, and its own code decides what
                // Date, if any, that becomes.
                _tmpSaveDate = converters.timestampToDate(_tmp_2);
                final boolean _tmpMarkedForDeletion;
                final int _tmp_3;
                _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfMarkedForDeletion));
                _tmpMarkedForDeletion = _tmp_3 != 0;
                final String _tmpBezugsArt;
                if (_stmt.isNull(_cursorIndexOfBezugsArt)) {
                    _tmpBezugsArt = null;
                } else {
                    _tmpBezugsArt = _stmt.getText(_cursorIndexOfBezugsArt);
                }
                final String _tmpBanderoleUrl;
                if (_stmt.isNull(_cursorIndexOfBanderoleUrl)) {
                    _tmpBanderoleUrl = null;
                } else {
                    _tmpBanderoleUrl = _stmt.getText(_cursorIndexOfBanderoleUrl);
                }
                final String _tmpStatsId;
                if (_stmt.isNull(_cursorIndexOfStatsId)) {
                    _tmpStatsId = null;
                } else {
                    _tmpStatsId = _stmt.getText(_cursorIndexOfStatsId);
                }
                final Double _tmpWidth;
                if (_stmt.isNull(_cursorIndexOfWidth)) {
                    _tmpWidth = null;
                } else {
                    _tmpWidth = _stmt.getDouble(_cursorIndexOfWidth);
                }
                final Double _tmpHeight;
                if (_stmt.isNull(_cursorIndexOfHeight)) {
                    _tmpHeight = null;
                } else {
                    _tmpHeight = _stmt.getDouble(_cursorIndexOfHeight);
                }
                final Integer _tmpNewsItemCount;
                if (_stmt.isNull(_cursorIndexOfNewsItemCount)) {
                    _tmpNewsItemCount = null;
                } else {
                    final int _tmp_4;
                    // Narrowing the long to int keeps only its low 32 bits, so a stored 4294967297
                    // would come back as 1.
                    _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfNewsItemCount));
                    _tmpNewsItemCount = _tmp_4;
                }
                final Integer _tmpPageCount;
                if (_stmt.isNull(_cursorIndexOfPageCount)) {
                    _tmpPageCount = null;
                } else {
                    final int _tmp_5;
                    _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfPageCount));
                    _tmpPageCount = _tmp_5;
                }
                final Boolean _tmpHasDorlaNor;
                final Integer _tmp_6;
                if (_stmt.isNull(_cursorIndexOfHasDorlaNor)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = (int) (_stmt.getLong(_cursorIndexOfHasDorlaNor));
                }
                _tmpHasDorlaNor = _tmp_6 == null ? null : _tmp_6 != 0;
                final String _tmpLogoUrl;
                if (_stmt.isNull(_cursorIndexOfLogoUrl)) {
                    _tmpLogoUrl = null;
                } else {
                    _tmpLogoUrl = _stmt.getText(_cursorIndexOfLogoUrl);
                }
                final String _tmp_7;
                if (_stmt.isNull(_cursorIndexOfIssueInfo)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _stmt.getText(_cursorIndexOfIssueInfo);
                }
                final List _tmpIssueInfo;
                // The stored text is handed back to the converter, which rebuilds the list that
                // issueInfoToString encoded on write.
                _tmpIssueInfo = converters.stringToIssueInfo(_tmp_7);
                _result.add(new Issue(_tmpId, _tmpBytesOfAllZips, _tmpIsFullyDownloaded, _tmpIsReadable, _tmpSaveDate, _tmpMarkedForDeletion, _tmpBezugsArt, _tmpBanderoleUrl, _tmpStatsId, _tmpWidth, _tmpHeight, _tmpNewsItemCount, _tmpPageCount, _tmpHasDorlaNor, _tmpLogoUrl, _tmpIssueInfo));
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public Object count(Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.selectCount(it), continuation);
    }

    @Override
    public Object findByName(String id, Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.selectBezugsArt(id, it), continuation);
    }

    @Override
    public Object fetchTitle(String id, Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.selectStatsId(id, it), continuation);
    }

    @Override
    public Object getIdsMarkedForDeletion(Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.selectIdsMarkedForDeletion(it), continuation);
    }

    @Override
    public Object getIssuesNotMarkedForDeletion(Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.runFindIssuesNotMarkedForDeletion(this, it), continuation);
    }

    @Override
    public Object delete(Object entity, Continuation continuation) {
        return deleteIssueSuspend((Issue) entity, continuation);
    }

    private Unit deleteIssueNow(Issue entity, SQLiteConnection connection) {
        // handle binds the id and runs the DELETE. Its affected-row count is not returned, so
        // deleting an issue that is not stored completes normally.
        deleteAdapter.handle(connection, entity);
        return Unit.INSTANCE;
    }

    @Override
    public Object insert(Object entity, Continuation continuation) {
        return insertIssueSuspend((Issue) entity, continuation);
    }

    private Long insertIssueNow(Issue entity, SQLiteConnection connection) {
        // Runs the INSERT OR IGNORE and returns the row id reported by Room's adapter for this
        // connection.
        return insertAdapter.insertAndReturnId(connection, entity);
    }

    public static List refresh() {
        // Returns Java's shared immutable empty list, so any attempt to add to the result throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public Object setFlag(String id, boolean markedForDeletion, Continuation continuation) {
        boolean readOnly = false;
        boolean inTransaction = true;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.updateMarkedForDeletion(markedForDeletion, id, it), continuation);
    }

    @Override
    public Object updateFlag(String id, boolean fullyDownloaded, Continuation continuation) {
        boolean readOnly = false;
        boolean inTransaction = true;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.updateFullyDownloaded(fullyDownloaded, id, it), continuation);
    }

    @Override
    public Object saveLocation(final String id, final double height, final double width, Continuation continuation) {
        boolean readOnly = false;
        boolean inTransaction = true;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.updateHeightAndWidth(height, width, id, it), continuation);
    }

    @Override
    public Object removeByName(final String id, Continuation continuation) {
        boolean readOnly = true;
        boolean inTransaction = false;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.runFindIssueById(this, id, it), continuation);
    }

    /**
     * Runs the delete inside a writable transaction and completes with Unit.
     */
    public Object deleteIssueSuspend(final Issue issue, Continuation continuation) {
        boolean readOnly = false;
        boolean inTransaction = true;
        return DBUtil.performSuspending(database, readOnly, inTransaction, (SQLiteConnection it) -> IssueDaoImpl.runDeleteIssue(this, issue, it), continuation);
    }

    /**
     * Uses the same column decoding as findIssuesNotMarkedForDeletion but steps at most once. If
     * more than one row matched, only the first one SQLite yields is returned; with no match, or a
     * null id, the result is null.
     */
    private Issue findIssueById(String id, SQLiteConnection connection) {
        String sql = "SELECT * FROM Issue WHERE id=?";
        final SQLiteStatement _stmt = connection.prepare(sql);
        try {
            if (id == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, id);
            }
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            final int _cursorIndexOfBytesOfAllZips = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bytesOfAllZips");
            final int _cursorIndexOfIsFullyDownloaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFullyDownloaded");
            final int _cursorIndexOfIsReadable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReadable");
            final int _cursorIndexOfSaveDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saveDate");
            final int _cursorIndexOfMarkedForDeletion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "markedForDeletion");
            final int _cursorIndexOfBezugsArt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bezugsArt");
            final int _cursorIndexOfBanderoleUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "banderoleUrl");
            final int _cursorIndexOfStatsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "statsId");
            final int _cursorIndexOfWidth = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "width");
            final int _cursorIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
            final int _cursorIndexOfNewsItemCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemCount");
            final int _cursorIndexOfPageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageCount");
            final int _cursorIndexOfHasDorlaNor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasDorlaNor");
            final int _cursorIndexOfLogoUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "logoUrl");
            final int _cursorIndexOfIssueInfo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "issueInfo");
            final Issue _result;
            // Only one step is taken, so any further matching rows are never read before the
            // statement is closed.
            if (_stmt.step()) {
                final String _tmpId;
                if (_stmt.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _stmt.getText(_cursorIndexOfId);
                }
                final Long _tmpBytesOfAllZips;
                if (_stmt.isNull(_cursorIndexOfBytesOfAllZips)) {
                    _tmpBytesOfAllZips = null;
                } else {
                    _tmpBytesOfAllZips = _stmt.getLong(_cursorIndexOfBytesOfAllZips);
                }
                final boolean _tmpIsFullyDownloaded;
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_cursorIndexOfIsFullyDownloaded));
                _tmpIsFullyDownloaded = _tmp != 0;
                final boolean _tmpIsReadable;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfIsReadable));
                _tmpIsReadable = _tmp_1 != 0;
                final Long _tmp_2;
                if (_stmt.isNull(_cursorIndexOfSaveDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _stmt.getLong(_cursorIndexOfSaveDate);
                }
                final Date _tmpSaveDate;
                _tmpSaveDate = converters.timestampToDate(_tmp_2);
                final boolean _tmpMarkedForDeletion;
                final int _tmp_3;
                _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfMarkedForDeletion));
                _tmpMarkedForDeletion = _tmp_3 != 0;
                final String _tmpBezugsArt;
                if (_stmt.isNull(_cursorIndexOfBezugsArt)) {
                    _tmpBezugsArt = null;
                } else {
                    _tmpBezugsArt = _stmt.getText(_cursorIndexOfBezugsArt);
                }
                final String _tmpBanderoleUrl;
                if (_stmt.isNull(_cursorIndexOfBanderoleUrl)) {
                    _tmpBanderoleUrl = null;
                } else {
                    _tmpBanderoleUrl = _stmt.getText(_cursorIndexOfBanderoleUrl);
                }
                final String _tmpStatsId;
                if (_stmt.isNull(_cursorIndexOfStatsId)) {
                    _tmpStatsId = null;
                } else {
                    _tmpStatsId = _stmt.getText(_cursorIndexOfStatsId);
                }
                final Double _tmpWidth;
                if (_stmt.isNull(_cursorIndexOfWidth)) {
                    _tmpWidth = null;
                } else {
                    _tmpWidth = _stmt.getDouble(_cursorIndexOfWidth);
                }
                final Double _tmpHeight;
                if (_stmt.isNull(_cursorIndexOfHeight)) {
                    _tmpHeight = null;
                } else {
                    _tmpHeight = _stmt.getDouble(_cursorIndexOfHeight);
                }
                final Integer _tmpNewsItemCount;
                if (_stmt.isNull(_cursorIndexOfNewsItemCount)) {
                    _tmpNewsItemCount = null;
                } else {
                    final int _tmp_4;
                    _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfNewsItemCount));
                    _tmpNewsItemCount = _tmp_4;
                }
                final Integer _tmpPageCount;
                if (_stmt.isNull(_cursorIndexOfPageCount)) {
                    _tmpPageCount = null;
                } else {
                    final int _tmp_5;
                    _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfPageCount));
                    _tmpPageCount = _tmp_5;
                }
                final Boolean _tmpHasDorlaNor;
                final Integer _tmp_6;
                if (_stmt.isNull(_cursorIndexOfHasDorlaNor)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = (int) (_stmt.getLong(_cursorIndexOfHasDorlaNor));
                }
                _tmpHasDorlaNor = _tmp_6 == null ? null : _tmp_6 != 0;
                final String _tmpLogoUrl;
                if (_stmt.isNull(_cursorIndexOfLogoUrl)) {
                    _tmpLogoUrl = null;
                } else {
                    _tmpLogoUrl = _stmt.getText(_cursorIndexOfLogoUrl);
                }
                final String _tmp_7;
                if (_stmt.isNull(_cursorIndexOfIssueInfo)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _stmt.getText(_cursorIndexOfIssueInfo);
                }
                final List _tmpIssueInfo;
                _tmpIssueInfo = converters.stringToIssueInfo(_tmp_7);
                _result = new Issue(_tmpId, _tmpBytesOfAllZips, _tmpIsFullyDownloaded, _tmpIsReadable, _tmpSaveDate, _tmpMarkedForDeletion, _tmpBezugsArt, _tmpBanderoleUrl, _tmpStatsId, _tmpWidth, _tmpHeight, _tmpNewsItemCount, _tmpPageCount, _tmpHasDorlaNor, _tmpLogoUrl, _tmpIssueInfo);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Static accessor that the anonymous adapter classes call with IssueDaoImpl.this, giving them
     * the same converter instance the readers use.
     */
    static DateConverter getConverters(IssueDaoImpl dao) {
        return dao.converters;
    }
}
