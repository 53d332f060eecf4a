/*
 * Stores regions in the SQLite table `Region`, keyed by shortCut, and tracks which of them is
 * selected through a 0/1 `selected` column. Adapters built in the constructor bind a region's five
 * columns; insertAll writes through the upsert adapter, so a repeated shortCut overwrites the
 * stored row. Selection is changed by two separate statements: clearSelection sets every selected
 * row back to 0, and selectRegion sets the given shortCut to 1 without touching others. Keeping at
 * most one region selected therefore requires clearSelection to run before selectRegion, because
 * getSelectedRegion reads just one row with LIMIT 1.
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

import at.apa.pdfwlclient.data.model.api.Region;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RegionDao implements PodcastProgressQueryDao {
    /**
     * Source of the connections that DBUtil.performSuspending uses for every public call below.
     */
    private final RoomDatabase __db;
    private final EntityInsertAdapter insertAdapter;
    private final EntityDeleteOrUpdateAdapter deleteAdapter;
    private final EntityDeleteOrUpdateAdapter updateAdapter;
    private final EntityUpsertAdapter upsertAdapter;

    public RegionDao(RoomDatabase database) {
        __db = database;
        // Binders on each adapter write shortCut, name, defaultRegion, selected and
        // regionGroupShortcut at indices 1 to 5, matching the column list in each SQL string.
        insertAdapter = new EntityInsertAdapter() {
            protected void bindRegion(SQLiteStatement statement, Region region) {
                // Each text field binds NULL when absent, so nulls reach the table as SQL NULL
                // rather than as text.
                if (region.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, region.getShortCut());
                }
                if (region.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, region.getName());
                }
                // Booleans are stored as 0/1 integers
                statement.bindLong(3, region.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, region.isSelected() ? 1L : 0L);
                if (region.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, region.getRegionGroupShortcut());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindRegion(statement, (Region) entity);
            }

            @Override
            protected String createQuery() {
                // OR IGNORE keeps an existing row with the same shortCut unchanged instead of
                // raising a conflict.
                return "INSERT OR IGNORE INTO `Region` (`shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut`) VALUES (?,?,?,?,?)";
            }
        };
        deleteAdapter = new EntityDeleteOrUpdateAdapter() {
            protected void bindRegion(SQLiteStatement statement, Region region) {
                if (region.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, region.getShortCut());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindRegion(statement, (Region) entity);
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `Region` WHERE `shortCut` = ?";
            }
        };
        updateAdapter = new EntityDeleteOrUpdateAdapter() {
            // The shortCut is bound twice, at 1 for SET and at 6 for WHERE, so an update can't
            // rename a row's key.
            protected void bindRegion(SQLiteStatement statement, Region region) {
                if (region.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, region.getShortCut());
                }
                if (region.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, region.getName());
                }
                statement.bindLong(3, region.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, region.isSelected() ? 1L : 0L);
                if (region.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, region.getRegionGroupShortcut());
                }
                // Key for the WHERE clause
                if (region.getShortCut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, region.getShortCut());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindRegion(statement, (Region) entity);
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `Region` SET `shortCut` = ?,`name` = ?,`defaultRegion` = ?,`selected` = ?,`regionGroupShortcut` = ? WHERE `shortCut` = ?";
            }
        };
        // Inserts first; when the plain INSERT hits a uniqueness conflict on shortCut, Room's
        // upsert adapter retries the same region with the update binder below.
        upsertAdapter = new EntityUpsertAdapter<>(new EntityInsertAdapter() {
            protected void bindRegion(SQLiteStatement statement, Region region) {
                if (region.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, region.getShortCut());
                }
                if (region.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, region.getName());
                }
                statement.bindLong(3, region.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, region.isSelected() ? 1L : 0L);
                if (region.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, region.getRegionGroupShortcut());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindRegion(statement, (Region) entity);
            }

            @Override
            protected String createQuery() {
                // No conflict clause here, on purpose for the upsert: the conflict error is what
                // triggers the update path.
                return "INSERT INTO `Region` (`shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut`) VALUES (?,?,?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter() {
            protected void bindRegion(SQLiteStatement statement, Region region) {
                if (region.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, region.getShortCut());
                }
                if (region.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, region.getName());
                }
                statement.bindLong(3, region.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, region.isSelected() ? 1L : 0L);
                if (region.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, region.getRegionGroupShortcut());
                }
                if (region.getShortCut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, region.getShortCut());
                }
            }

            @Override
            protected void bind(SQLiteStatement statement, Object entity) {
                bindRegion(statement, (Region) entity);
            }

            @Override
            protected String createQuery() {
                return "UPDATE `Region` SET `shortCut` = ?,`name` = ?,`defaultRegion` = ?,`selected` = ?,`regionGroupShortcut` = ? WHERE `shortCut` = ?";
            }
        });
    }

    public static Unit executeClearSelection(SQLiteConnection connection) {
        // SQLite table names are case-insensitive, so `region` addresses the same table as
        // `Region`; this resets every selected row in one statement.
        SQLiteStatement statement = connection.prepare("UPDATE region SET selected = 0 WHERE selected = 1");
        try {
            // One step fully runs an UPDATE or DELETE; the result of step is not needed because
            // nothing is returned.
            statement.step();
            return Unit.INSTANCE;
        } finally {
            statement.close();
        }
    }

    public static Unit executeDeleteAll(SQLiteConnection connection) {
        // Removes every region row, including the selected one, so getSelectedRegion returns null
        // until regions are inserted and selected again.
        SQLiteStatement statement = connection.prepare("DELETE FROM Region");
        try {
            statement.step();
            return Unit.INSTANCE;
        } finally {
            statement.close();
        }
    }

    /**
     * Static bridge so the transaction lambda in insertAll can reach the private upsert; it only
     * delegates.
     */
    public static Unit executeUpsert(RegionDao dao, List regions, SQLiteConnection connection) {
        return dao.upsertRegions(regions, connection);
    }

    public static Region querySelectedRegion(SQLiteConnection connection) {
        // Without ORDER BY, if several rows have selected = 1 the row LIMIT 1 returns is not
        // defined by the query.
        SQLiteStatement statement = connection.prepare("SELECT * FROM Region WHERE selected = 1 LIMIT 1");
        Region result;
        try {
            int shortCutIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "shortCut");
            int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int defaultRegionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "defaultRegion");
            int selectedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "selected");
            int regionGroupShortcutIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "regionGroupShortcut");
            result = null;
            // A single step reads at most one row; when none is selected the method returns null.
            if (statement.step()) {
                String shortCut = statement.isNull(shortCutIndex) ? null : statement.getText(shortCutIndex);
                String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                // Booleans come back as integers; a stored 1 gives true and 0 gives false,
                // matching how the binders wrote them.
                boolean defaultRegion = (int) statement.getLong(defaultRegionIndex) != 0;
                boolean selected = (int) statement.getLong(selectedIndex) != 0;
                String regionGroupShortcut = statement.isNull(regionGroupShortcutIndex)
                        ? null
                        : statement.getText(regionGroupShortcutIndex);
                result = new Region(shortCut, name, defaultRegion, selected, regionGroupShortcut);
            }
        } finally {
            statement.close();
        }
        return result;
    }

    public static Unit executeSelectRegion(String shortCut, SQLiteConnection connection) {
        // Marks only the matching row; other rows already at 1 stay at 1, which is why
        // clearSelection has to run first.
        SQLiteStatement statement = connection.prepare("UPDATE region SET selected = 1 WHERE shortCut = ?");
        try {
            // A null shortCut binds NULL, and `shortCut = NULL` matches nothing, so the update
            // then changes no row.
            if (shortCut == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, shortCut);
            }
            statement.step();
            return Unit.INSTANCE;
        } finally {
            statement.close();
        }
    }

    /**
     * No column needs a type converter: strings bind as text and both booleans as 0/1 longs.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    private Unit upsertRegions(List regions, SQLiteConnection connection) {
        // The whole list goes to one upsert call, which handles each region in turn on this
        // connection.
        upsertAdapter.upsert(connection, regions);
        return Unit.INSTANCE;
    }

    @Override
    public Object deleteAllRegions(Continuation continuation) {
        // Write flags false/true give a writable connection inside a transaction for the delete.
        return DBUtil.performSuspending(__db, false, true, connection -> executeDeleteAll(connection), continuation);
    }

    @Override
    public Object selectRegion(String shortCut, Continuation continuation) {
        return DBUtil.performSuspending(__db, false, true,
                connection -> executeSelectRegion(shortCut, connection), continuation);
    }

    @Override
    public Object insertAll(List regions, Continuation continuation) {
        // Despite the name, existing shortCuts are updated, not skipped; inserting a region whose
        // selected is false over a stored selected row clears that row's selection.
        return DBUtil.performSuspending(__db, false, true,
                connection -> executeUpsert(this, regions, connection), continuation);
    }

    @Override
    public Object getSelectedRegion(Continuation continuation) {
        // Read-only connection outside a transaction, enough for the single SELECT.
        return DBUtil.performSuspending(__db, true, false, connection -> querySelectedRegion(connection), continuation);
    }

    @Override
    public Object clearSelection(Continuation continuation) {
        // Transactional write that leaves no row selected, the state selectRegion expects to start
        // from.
        return DBUtil.performSuspending(__db, false, true, connection -> executeClearSelection(connection), continuation);
    }
}
