/*
 * Stores and reads Block rows in a Room database, where a row is identified by the three columns
 * id, pageId and owningIssueId. The constructor builds statement adapters that bind a Block's
 * thirteen fields to SQL parameters in one fixed column order, writing null fields as SQL NULL and
 * the Boolean flag as 1 or 0. Reads go through findByIssueAndName, which runs a read-only query
 * filtered by page and owning issue and rebuilds each row into a Block. Writes go through upsert
 * and upsertBlock, which run the upsert adapter inside a write transaction on a connection handed
 * over by DBUtil.performSuspending. Both paths take a coroutine Continuation and return whatever
 * performSuspending returns.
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

import at.apa.pdfwlclient.data.model.issue.Block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BlockDaoImpl implements DorlaNorQuery {
    /**
     * Database that every query and write here runs against, reached only through
     * DBUtil.performSuspending, which supplies the connection.
     */
    private final RoomDatabase __db;

    /**
     * Deletes the row matched on the three key columns; only those three values are bound.
     */
    private final EntityDeleteOrUpdateAdapter<Block> __deleteAdapterOfBlock;

    /**
     * Inserts a full row with INSERT OR IGNORE, so when the key already exists the stored row is
     * left as it was and the new values are dropped without an error.
     */
    private final EntityInsertAdapter<Block> __insertAdapterOfBlock;

    /**
     * Rewrites all thirteen columns of the row whose key matches the entity; OR ABORT makes a
     * constraint violation fail the statement.
     */
    private final EntityDeleteOrUpdateAdapter<Block> __updateAdapterOfBlock;

    /**
     * Pairs a plain insert with an update for upserts; upsertOnConnection is its only caller shown
     * here.
     */
    private final EntityUpsertAdapter<Block> __upsertAdapterOfBlock;
    /**
     * Builds the four adapters once; each pairs a fixed SQL string with a bind routine, so the
     * placeholder positions in each string must stay in step with the bind indices in its routine.
     */
    public BlockDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertAdapterOfBlock = new EntityInsertAdapter<Block>() {
            @Override
            protected String createQuery() {
                // Column order fixes the parameter indices: id is 1, pageId 2, owningIssueId 3, up
                // to blockBottomRightY at 13; adding a column means changing this string, every
                // bind routine and the reader in findByIssueAndName.
                return "INSERT OR IGNORE INTO `Block` (`id`,`pageId`,`owningIssueId`,`type`,`coords`,`isFirstBlock`,`assignedNewsItem`,`polygonSides`,`blockHeight`,`blockTopLeftX`,`blockTopLeftY`,`blockBottomRightX`,`blockBottomRightY`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Block entity) {
                // Each nullable field is checked first, so a null value is written as SQL NULL
                // instead of being handed to bindText.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getPageId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwningIssueId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getType());
                }
                if (entity.getCoords() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getCoords());
                }
                // The Boolean flag is stored as an integer: true binds 1, false binds 0, and null
                // binds SQL NULL; findByIssueAndName reverses this mapping.
                Integer _tmp = entity.isFirstBlock() == null ? null : (entity.isFirstBlock() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp.longValue());
                }
                if (entity.getAssignedNewsItem() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getAssignedNewsItem());
                }
                if (entity.getPolygonSides() == null) {
                    statement.bindNull(8);
                } else {
                    // The Integer side count widens to the long that bindLong takes.
                    statement.bindLong(8, entity.getPolygonSides());
                }
                if (entity.getBlockHeight() == null) {
                    statement.bindNull(9);
                } else {
                    // Float values widen to double for bindDouble; the widening is exact, so the
                    // float cast on reading returns the same value.
                    statement.bindDouble(9, entity.getBlockHeight());
                }
                if (entity.getBlockTopLeftX() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getBlockTopLeftX());
                }
                if (entity.getBlockTopLeftY() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getBlockTopLeftY());
                }
                if (entity.getBlockBottomRightX() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindDouble(12, entity.getBlockBottomRightX());
                }
                if (entity.getBlockBottomRightY() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, entity.getBlockBottomRightY());
                }
            }
        };
        // Key-only delete: a Block with equal id, pageId and owningIssueId removes the stored row,
        // whatever its other fields hold.
        this.__deleteAdapterOfBlock = new EntityDeleteOrUpdateAdapter<Block>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `Block` WHERE `id` = ? AND `pageId` = ? AND `owningIssueId` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Block entity) {
                // A null key part binds NULL, and NULL = NULL is not true in SQL, so an entity
                // with a null key part matches no row.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getPageId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwningIssueId());
                }
            }
        };
        // Update keyed on the entity's own key, so only the ten non-key columns can actually
        // change; a Block whose key is not stored updates no row.
        this.__updateAdapterOfBlock = new EntityDeleteOrUpdateAdapter<Block>() {
            @Override
            protected String createQuery() {
                // The thirteen SET parameters take indices 1 to 13, and the three WHERE parameters
                // take 14 to 16.
                return "UPDATE OR ABORT `Block` SET `id` = ?,`pageId` = ?,`owningIssueId` = ?,`type` = ?,`coords` = ?,`isFirstBlock` = ?,`assignedNewsItem` = ?,`polygonSides` = ?,`blockHeight` = ?,`blockTopLeftX` = ?,`blockTopLeftY` = ?,`blockBottomRightX` = ?,`blockBottomRightY` = ? WHERE `id` = ? AND `pageId` = ? AND `owningIssueId` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Block entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getPageId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwningIssueId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getType());
                }
                if (entity.getCoords() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getCoords());
                }
                Integer _tmp = entity.isFirstBlock() == null ? null : (entity.isFirstBlock() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp.longValue());
                }
                if (entity.getAssignedNewsItem() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getAssignedNewsItem());
                }
                if (entity.getPolygonSides() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getPolygonSides());
                }
                if (entity.getBlockHeight() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, entity.getBlockHeight());
                }
                if (entity.getBlockTopLeftX() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getBlockTopLeftX());
                }
                if (entity.getBlockTopLeftY() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getBlockTopLeftY());
                }
                if (entity.getBlockBottomRightX() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindDouble(12, entity.getBlockBottomRightX());
                }
                if (entity.getBlockBottomRightY() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, entity.getBlockBottomRightY());
                }
                // Indices 14 to 16 repeat id, pageId and owningIssueId for the WHERE clause;
                // because SET binds the same values, the key columns are rewritten to what they
                // already hold.
                if (entity.getId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.getPageId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindText(16, entity.getOwningIssueId());
                }
            }
        };
        // Room's upsert runs the first adapter's insert and, if that insert fails on a uniqueness
        // conflict, runs the second adapter's update for the same entity instead.
        this.__upsertAdapterOfBlock = new EntityUpsertAdapter<Block>(new EntityInsertAdapter<Block>() {
            @Override
            protected String createQuery() {
                // Unlike the insert adapter, this has no OR IGNORE, so a duplicate key raises the
                // conflict that makes the upsert switch to the update.
                return "INSERT INTO `Block` (`id`,`pageId`,`owningIssueId`,`type`,`coords`,`isFirstBlock`,`assignedNewsItem`,`polygonSides`,`blockHeight`,`blockTopLeftX`,`blockTopLeftY`,`blockBottomRightX`,`blockBottomRightY`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Block entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getPageId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwningIssueId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getType());
                }
                if (entity.getCoords() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getCoords());
                }
                Integer _tmp = entity.isFirstBlock() == null ? null : (entity.isFirstBlock() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp.longValue());
                }
                if (entity.getAssignedNewsItem() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getAssignedNewsItem());
                }
                if (entity.getPolygonSides() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getPolygonSides());
                }
                if (entity.getBlockHeight() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, entity.getBlockHeight());
                }
                if (entity.getBlockTopLeftX() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getBlockTopLeftX());
                }
                if (entity.getBlockTopLeftY() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getBlockTopLeftY());
                }
                if (entity.getBlockBottomRightX() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindDouble(12, entity.getBlockBottomRightX());
                }
                if (entity.getBlockBottomRightY() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, entity.getBlockBottomRightY());
                }
            }
        }, new EntityDeleteOrUpdateAdapter<Block>() {
            @Override
            protected String createQuery() {
                // Same statement as the update adapter but without OR ABORT, which is already
                // SQLite's default conflict action.
                return "UPDATE `Block` SET `id` = ?,`pageId` = ?,`owningIssueId` = ?,`type` = ?,`coords` = ?,`isFirstBlock` = ?,`assignedNewsItem` = ?,`polygonSides` = ?,`blockHeight` = ?,`blockTopLeftX` = ?,`blockTopLeftY` = ?,`blockBottomRightX` = ?,`blockBottomRightY` = ? WHERE `id` = ? AND `pageId` = ? AND `owningIssueId` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, Block entity) {
                // Binding follows the update adapter: thirteen SET values, then the key repeated
                // at 14 to 16.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getPageId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwningIssueId());
                }
                if (entity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getType());
                }
                if (entity.getCoords() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getCoords());
                }
                Integer _tmp = entity.isFirstBlock() == null ? null : (entity.isFirstBlock() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp.longValue());
                }
                if (entity.getAssignedNewsItem() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getAssignedNewsItem());
                }
                if (entity.getPolygonSides() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getPolygonSides());
                }
                if (entity.getBlockHeight() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, entity.getBlockHeight());
                }
                if (entity.getBlockTopLeftX() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getBlockTopLeftX());
                }
                if (entity.getBlockTopLeftY() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getBlockTopLeftY());
                }
                if (entity.getBlockBottomRightX() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindDouble(12, entity.getBlockBottomRightX());
                }
                if (entity.getBlockBottomRightY() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, entity.getBlockBottomRightY());
                }
                if (entity.getId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, entity.getPageId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindText(16, entity.getOwningIssueId());
                }
            }
        });
    }

    /**
     * Returns the shared immutable empty list from Collections, so an add on the result throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyBlockList() {
        return Collections.emptyList();
    }

    /**
     * Runs the upsert on a connection the caller already holds, so it joins that caller's
     * transaction; returning Unit lets it serve as a Kotlin function result.
     */
    private Unit upsertOnConnection(Block block, SQLiteConnection connection) {
        this.__upsertAdapterOfBlock.upsert(connection, block);
        return Unit.INSTANCE;
    }

    /**
     * Returns a List of Block for rows whose pageId column equals the first argument and whose
     * owningIssueId column equals the second; with no match the list is empty, not null.
     */
    @Override
    public Object findByIssueAndName(final String pageId, final String issueId, Continuation $completion) {
        // The unquoted table and column names refer to the same objects as the backtick-quoted
        // names in the adapters.
        final String _sql = "SELECT * FROM Block WHERE pageId=? AND owningIssueId=?";
        // The arguments true and false ask for a read-only connection with no transaction; the
        // lambda's return value becomes the suspending result.
        return DBUtil.performSuspending(this.__db, true, false, (_connection) -> {
            List<Block> _result;
            // The statement is prepared inside the lambda, so it lives only while this connection
            // is in use; the finally block closes it.
            SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // A null argument binds NULL, and pageId=NULL is never true in SQL, so a null
                // pageId or issueId yields an empty list.
                if (pageId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, pageId);
                }
                if (issueId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindText(2, issueId);
                }
                // Column positions are looked up by name once, before the loop, because SELECT *
                // takes its order from the table; a missing column throws here before any row is
                // read.
                int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                int _cursorIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
                int _cursorIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                int _cursorIndexOfCoords = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coords");
                int _cursorIndexOfIsFirstBlock = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFirstBlock");
                int _cursorIndexOfAssignedNewsItem = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "assignedNewsItem");
                int _cursorIndexOfPolygonSides = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "polygonSides");
                int _cursorIndexOfBlockHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockHeight");
                int _cursorIndexOfBlockTopLeftX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockTopLeftX");
                int _cursorIndexOfBlockTopLeftY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockTopLeftY");
                int _cursorIndexOfBlockBottomRightX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockBottomRightX");
                int _cursorIndexOfBlockBottomRightY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "blockBottomRightY");
                // Rows are added in the order SQLite returns them; with no ORDER BY, that order is
                // not guaranteed.
                List<Block> _collection = new ArrayList<Block>();
                // step() moves to the next row and returns false after the last, so zero matching
                // rows leave the list empty.
                while (_stmt.step()) {
                    String _tmpId;
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _stmt.getText(_cursorIndexOfId);
                    }
                    String _tmpPageId;
                    if (_stmt.isNull(_cursorIndexOfPageId)) {
                        _tmpPageId = null;
                    } else {
                        _tmpPageId = _stmt.getText(_cursorIndexOfPageId);
                    }
                    String _tmpOwningIssueId;
                    if (_stmt.isNull(_cursorIndexOfOwningIssueId)) {
                        _tmpOwningIssueId = null;
                    } else {
                        _tmpOwningIssueId = _stmt.getText(_cursorIndexOfOwningIssueId);
                    }
                    String _tmpType;
                    if (_stmt.isNull(_cursorIndexOfType)) {
                        _tmpType = null;
                    } else {
                        _tmpType = _stmt.getText(_cursorIndexOfType);
                    }
                    String _tmpCoords;
                    if (_stmt.isNull(_cursorIndexOfCoords)) {
                        _tmpCoords = null;
                    } else {
                        _tmpCoords = _stmt.getText(_cursorIndexOfCoords);
                    }
                    Boolean _tmpIsFirstBlock;
                    Integer _tmp;
                    // Reverses the 1/0 encoding: NULL gives null, 0 gives false, and any other
                    // value, such as 1 or 2, gives true after the int cast.
                    if (_stmt.isNull(_cursorIndexOfIsFirstBlock)) {
                        _tmp = null;
                    } else {
                        _tmp = (int) _stmt.getLong(_cursorIndexOfIsFirstBlock);
                    }
                    if (_tmp == null) {
                        _tmpIsFirstBlock = null;
                    } else {
                        boolean _tmpIsFirstBlock1 = _tmp != 0;
                        _tmpIsFirstBlock = _tmpIsFirstBlock1;
                    }
                    String _tmpAssignedNewsItem;
                    if (_stmt.isNull(_cursorIndexOfAssignedNewsItem)) {
                        _tmpAssignedNewsItem = null;
                    } else {
                        _tmpAssignedNewsItem = _stmt.getText(_cursorIndexOfAssignedNewsItem);
                    }
                    Integer _tmpPolygonSides;
                    if (_stmt.isNull(_cursorIndexOfPolygonSides)) {
                        _tmpPolygonSides = null;
                    } else {
                        // The stored long is narrowed to int to fill the Integer field.
                        _tmpPolygonSides = (int) _stmt.getLong(_cursorIndexOfPolygonSides);
                    }
                    Float _tmpBlockHeight;
                    if (_stmt.isNull(_cursorIndexOfBlockHeight)) {
                        _tmpBlockHeight = null;
                    } else {
                        // Doubles are narrowed to float; values written from a Float come back
                        // exactly, while other doubles stored in the column lose precision.
                        _tmpBlockHeight = (float) _stmt.getDouble(_cursorIndexOfBlockHeight);
                    }
                    Float _tmpBlockTopLeftX;
                    if (_stmt.isNull(_cursorIndexOfBlockTopLeftX)) {
                        _tmpBlockTopLeftX = null;
                    } else {
                        _tmpBlockTopLeftX = (float) _stmt.getDouble(_cursorIndexOfBlockTopLeftX);
                    }
                    Float _tmpBlockTopLeftY;
                    if (_stmt.isNull(_cursorIndexOfBlockTopLeftY)) {
                        _tmpBlockTopLeftY = null;
                    } else {
                        _tmpBlockTopLeftY = (float) _stmt.getDouble(_cursorIndexOfBlockTopLeftY);
                    }
                    Float _tmpBlockBottomRightX;
                    if (_stmt.isNull(_cursorIndexOfBlockBottomRightX)) {
                        _tmpBlockBottomRightX = null;
                    } else {
                        _tmpBlockBottomRightX = (float) _stmt.getDouble(_cursorIndexOfBlockBottomRightX);
                    }
                    Float _tmpBlockBottomRightY;
                    if (_stmt.isNull(_cursorIndexOfBlockBottomRightY)) {
                        _tmpBlockBottomRightY = null;
                    } else {
                        _tmpBlockBottomRightY = (float) _stmt.getDouble(_cursorIndexOfBlockBottomRightY);
                    }
                    // Arguments follow the thirteen-column order used everywhere in this class;
                    // swapping two arguments of the same type would still compile but would put
                    // data in the wrong fields.
                    Block _item = new Block(_tmpId, _tmpPageId, _tmpOwningIssueId, _tmpType,
                            _tmpCoords, _tmpIsFirstBlock, _tmpAssignedNewsItem, _tmpPolygonSides, _tmpBlockHeight, _tmpBlockTopLeftX,
                            _tmpBlockTopLeftY, _tmpBlockBottomRightX, _tmpBlockBottomRightY);
                    _collection.add(_item);
                }
                // _result is set only after the loop finishes, so if a step or read throws, the
                // exception propagates and no partial list is returned.
                _result = _collection;
            } finally {
                // Closing in finally releases the statement even when a bind, lookup or step
                // throws; the exception still reaches the caller.
                _stmt.close();
            }
            return _result;
        }, $completion);
    }

    @Override
    public Object upsert(Object obj, Continuation $completion) {
        // The cast throws ClassCastException for any argument that is not a Block, before any
        // database work begins.
        return upsertBlock((Block) obj, $completion);
    }

    public Object upsertBlock(final Block block, Continuation $completion) {
        // The arguments false and true ask for a writable connection inside a transaction, so the
        // insert attempt and any fallback update commit or roll back together.
        return DBUtil.performSuspending(this.__db, false, true, (_connection) -> {
            upsertOnConnection(block, _connection);
            return Unit.INSTANCE;
        }, $completion);
    }
}
