/*
 * Maps NewsItem objects to rows of the SQLite table NewsItem and back, using Room's
 * connection-based API. The constructor builds statement adapters once. Each adapter binds an
 * item's nineteen fields to numbered placeholders in one fixed column order, and insert and upsert
 * run through these adapters inside a writable transaction. Each read method prepares one SELECT,
 * binds its string arguments (a null binds SQL NULL), looks up column positions by name once, then
 * turns every stepped row into a new NewsItem, closing the statement in a finally block. Every
 * public data method is a Kotlin suspend function called from Java: it takes a Continuation and
 * passes its work to DBUtil.performSuspending, which runs the block on a database connection.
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

import at.apa.pdfwlclient.data.model.issue.NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds one RoomDatabase and five statement adapters, all created in the constructor and reused on
 * every call. The class keeps no other mutable state, so concurrent calls share only the database
 * itself. The adapters bind NewsItem fields in one column order, and the read methods decode rows
 * in that same order. A column added to the table must be added to every adapter and every read
 * method together.
 */
public final class NewsItemDaoImpl implements AccountDao {
    /**
     * The database every statement goes through. performSuspending uses it to obtain a connection
     * and, for writes, to open the transaction that the insert and upsert helpers run inside.
     */
    private final RoomDatabase __db;
    /**
     * Adapter for INSERT OR IGNORE. An item whose key already exists is skipped instead of raising
     * an error, so insertItem never overwrites a stored row; upsertItem is the path that replaces
     * content.
     */
    private final EntityInsertAdapter<NewsItem> __insertAdapterOfNewsItem;
    /**
     * Binds only the three key parts id, owningIssueId and ownerId. Its DELETE removes a row only
     * when all three match the item's values.
     */
    private final EntityDeleteOrUpdateAdapter<NewsItem> __deleteAdapterOfNewsItem;
    /**
     * Rewrites all nineteen columns of the row whose three key parts equal the item's own. Because
     * the same key values are written back, it can change an item's content but cannot move the
     * row to another key.
     */
    private final EntityDeleteOrUpdateAdapter<NewsItem> __updateAdapterOfNewsItem;
    /**
     * Pairs a plain INSERT with a plain UPDATE for the same item. upsertWithConnection relies on
     * it either to add a new row or to overwrite the existing row that has the same key.
     */
    private final EntityUpsertAdapter<NewsItem> __upsertAdapterOfNewsItem;
    /**
     * Builds every adapter eagerly. They hold only SQL text and binding logic, so creating them
     * needs no open connection, and each adapter prepares its statement later on whatever
     * connection it is given.
     */
    public NewsItemDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfNewsItem = new EntityInsertAdapter<NewsItem>() {
            // Placeholder numbers here must follow the column list in createQuery below: position
            // 1 is id, 2 is owningIssueId, and so on up to 19, which is isParsedFromSectionXml.
            // Most columns are text, so swapping two binds would not fail; it would silently store
            // values in the wrong columns.
            @Override
            protected void bind(final SQLiteStatement statement, final NewsItem entity) {
                // bindText takes a non-null string, so each nullable text field binds SQL NULL
                // when it is absent. The same null-or-value pattern repeats for every
                // reference-typed field that follows.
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
                if (entity.getOwnerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwnerId());
                }
                if (entity.getToolbartag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getToolbartag());
                }
                if (entity.getCustomKey() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getCustomKey());
                }
                if (entity.getHtml() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getHtml());
                }
                if (entity.getMail() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getMail());
                }
                if (entity.getText() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getText());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getTitle());
                }
                if (entity.getSharinglink() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getSharinglink());
                }
                if (entity.getPageNumber() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getPageNumber());
                }
                if (entity.getLead() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.getLead());
                }
                // level is an Integer that is widened to a 64-bit long for binding. The read
                // methods narrow it back with an int cast, so a stored 7 comes back as 7, and a
                // null level stays SQL NULL instead of becoming 0.
                if (entity.getLevel() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getLevel());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getDirectory());
                }
                // isBookmarked is a primitive boolean and therefore never null. It is stored as 1
                // for true and 0 for false, the same encoding setEnabled writes and every read
                // method decodes.
                final int _tmp = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(15, _tmp);
                // textChars follows the same nullable Integer handling as level: null becomes SQL
                // NULL, and a value such as 1200 is bound as the long 1200.
                if (entity.getTextChars() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getTextChars());
                }
                if (entity.getSectionId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindText(17, entity.getSectionId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, entity.getPageId());
                }
                // isParsedFromSectionXml is a nullable Boolean with three states: null stays SQL
                // NULL, true becomes 1 and false becomes 0. The read queries that filter on
                // isParsedFromSectionXml=1 therefore exclude rows holding 0 and also rows holding
                // NULL, because NULL = 1 is not true in SQL.
                final Integer _tmp_1;
                if (entity.isParsedFromSectionXml() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.isParsedFromSectionXml() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, _tmp_1);
                }
            }

            // INSERT OR IGNORE makes SQLite drop a row that would break a uniqueness constraint
            // without failing the statement. The nineteen placeholders match the nineteen binds
            // above one for one.
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `NewsItem` (`id`,`owningIssueId`,`ownerId`,`toolbartag`,`customKey`,`html`,`mail`,`text`,`title`,`sharinglink`,`pageNumber`,`lead`,`level`,`directory`,`isBookmarked`,`textChars`,`sectionId`,`pageId`,`isParsedFromSectionXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds positions 1 to 3 to the key parts in the order of the WHERE clause. If any key
        // part is null, NULL is bound, and because NULL = NULL is not true in SQL, such an item
        // matches and deletes nothing.
        this.__deleteAdapterOfNewsItem = new EntityDeleteOrUpdateAdapter<NewsItem>() {
            @Override
            protected void bind(final SQLiteStatement statement, final NewsItem entity) {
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
                if (entity.getOwnerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwnerId());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `NewsItem` WHERE `id` = ? AND `owningIssueId` = ? AND `ownerId` = ?";
            }
        };
        // Binds 22 values. Positions 1 to 19 fill the SET list in column order, and positions 20
        // to 22 repeat id, owningIssueId and ownerId for the WHERE clause.
        this.__updateAdapterOfNewsItem = new EntityDeleteOrUpdateAdapter<NewsItem>() {
            @Override
            protected void bind(final SQLiteStatement statement, final NewsItem entity) {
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
                if (entity.getOwnerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOwnerId());
                }
                if (entity.getToolbartag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getToolbartag());
                }
                if (entity.getCustomKey() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getCustomKey());
                }
                if (entity.getHtml() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getHtml());
                }
                if (entity.getMail() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getMail());
                }
                if (entity.getText() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getText());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getTitle());
                }
                if (entity.getSharinglink() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, entity.getSharinglink());
                }
                if (entity.getPageNumber() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getPageNumber());
                }
                if (entity.getLead() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, entity.getLead());
                }
                if (entity.getLevel() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getLevel());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, entity.getDirectory());
                }
                final int _tmp = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(15, _tmp);
                if (entity.getTextChars() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getTextChars());
                }
                if (entity.getSectionId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindText(17, entity.getSectionId());
                }
                if (entity.getPageId() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, entity.getPageId());
                }
                final Integer _tmp_1;
                if (entity.isParsedFromSectionXml() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.isParsedFromSectionXml() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, _tmp_1);
                }
                // The key parts are bound a second time for the WHERE clause. They equal the
                // values written at positions 1 to 3, so the SET leaves the key unchanged and the
                // update hits the row the item already identifies. For an item with id a,
                // owningIssueId b and ownerId c, positions 1 to 3 and 20 to 22 both receive a, b,
                // c.
                if (entity.getId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindText(20, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindText(21, entity.getOwningIssueId());
                }
                if (entity.getOwnerId() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindText(22, entity.getOwnerId());
                }
            }

            @Override
            protected String createQuery() {
                // UPDATE OR ABORT undoes only this statement's changes when a constraint fails and
                // reports the error. A WHERE clause that matches no row is not an error here; it
                // simply changes nothing.
                return "UPDATE OR ABORT `NewsItem` SET `id` = ?,`owningIssueId` = ?,`ownerId` = ?,`toolbartag` = ?,`customKey` = ?,`html` = ?,`mail` = ?,`text` = ?,`title` = ?,`sharinglink` = ?,`pageNumber` = ?,`lead` = ?,`level` = ?,`directory` = ?,`isBookmarked` = ?,`textChars` = ?,`sectionId` = ?,`pageId` = ?,`isParsedFromSectionXml` = ? WHERE `id` = ? AND `owningIssueId` = ? AND `ownerId` = ?";
            }
        };
        // The library runs the insert half first. If that insert fails on a key conflict, it runs
        // the update half for the same item, so either way one row ends up holding the item's
        // current values. Both halves must bind the same fields the same way, or an upsert would
        // store different data depending on which path it took.
        this.__upsertAdapterOfNewsItem = new EntityUpsertAdapter<NewsItem>(new EntityInsertAdapter<NewsItem>() {
              @Override
              protected void bind(final SQLiteStatement statement, final NewsItem entity) {
                // Uses the same nineteen-column binding as the INSERT OR IGNORE adapter. Both must
                // stay in step with the NewsItem columns and with the constructor call in the read
                // methods.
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
                if (entity.getOwnerId() == null) {
                  statement.bindNull(3);
                } else {
                  statement.bindText(3, entity.getOwnerId());
                }
                if (entity.getToolbartag() == null) {
                  statement.bindNull(4);
                } else {
                  statement.bindText(4, entity.getToolbartag());
                }
                if (entity.getCustomKey() == null) {
                  statement.bindNull(5);
                } else {
                  statement.bindText(5, entity.getCustomKey());
                }
                if (entity.getHtml() == null) {
                  statement.bindNull(6);
                } else {
                  statement.bindText(6, entity.getHtml());
                }
                if (entity.getMail() == null) {
                  statement.bindNull(7);
                } else {
                  statement.bindText(7, entity.getMail());
                }
                if (entity.getText() == null) {
                  statement.bindNull(8);
                } else {
                  statement.bindText(8, entity.getText());
                }
                if (entity.getTitle() == null) {
                  statement.bindNull(9);
                } else {
                  statement.bindText(9, entity.getTitle());
                }
                if (entity.getSharinglink() == null) {
                  statement.bindNull(10);
                } else {
                  statement.bindText(10, entity.getSharinglink());
                }
                if (entity.getPageNumber() == null) {
                  statement.bindNull(11);
                } else {
                  statement.bindText(11, entity.getPageNumber());
                }
                if (entity.getLead() == null) {
                  statement.bindNull(12);
                } else {
                  statement.bindText(12, entity.getLead());
                }
                if (entity.getLevel() == null) {
                  statement.bindNull(13);
                } else {
                  statement.bindLong(13, entity.getLevel());
                }
                if (entity.getDirectory() == null) {
                  statement.bindNull(14);
                } else {
                  statement.bindText(14, entity.getDirectory());
                }
                final int _tmp = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(15, _tmp);
                if (entity.getTextChars() == null) {
                  statement.bindNull(16);
                } else {
                  statement.bindLong(16, entity.getTextChars());
                }
                if (entity.getSectionId() == null) {
                  statement.bindNull(17);
                } else {
                  statement.bindText(17, entity.getSectionId());
                }
                if (entity.getPageId() == null) {
                  statement.bindNull(18);
                } else {
                  statement.bindText(18, entity.getPageId());
                }
                final Integer _tmp_1;
                if (entity.isParsedFromSectionXml() == null) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = entity.isParsedFromSectionXml() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                  statement.bindNull(19);
                } else {
                  statement.bindLong(19, _tmp_1);
                }
              }

              @Override
              protected String createQuery() {
                // A plain INSERT, not OR IGNORE. A conflict must raise an error here so that the
                // upsert can detect an existing row and switch to the update half; an ignored
                // insert would leave the old row untouched.
                return "INSERT INTO `NewsItem` (`id`,`owningIssueId`,`ownerId`,`toolbartag`,`customKey`,`html`,`mail`,`text`,`title`,`sharinglink`,`pageNumber`,`lead`,`level`,`directory`,`isBookmarked`,`textChars`,`sectionId`,`pageId`,`isParsedFromSectionXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
              }
            }, new EntityDeleteOrUpdateAdapter<NewsItem>() {
              // Repeats the 22 bindings of the standalone update adapter: nineteen SET values,
              // then the key parts at positions 20 to 22 for the WHERE clause.
              @Override
              protected void bind(final SQLiteStatement statement,
                  final NewsItem entity) {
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
                if (entity.getOwnerId() == null) {
                  statement.bindNull(3);
                } else {
                  statement.bindText(3, entity.getOwnerId());
                }
                if (entity.getToolbartag() == null) {
                  statement.bindNull(4);
                } else {
                  statement.bindText(4, entity.getToolbartag());
                }
                if (entity.getCustomKey() == null) {
                  statement.bindNull(5);
                } else {
                  statement.bindText(5, entity.getCustomKey());
                }
                if (entity.getHtml() == null) {
                  statement.bindNull(6);
                } else {
                  statement.bindText(6, entity.getHtml());
                }
                if (entity.getMail() == null) {
                  statement.bindNull(7);
                } else {
                  statement.bindText(7, entity.getMail());
                }
                if (entity.getText() == null) {
                  statement.bindNull(8);
                } else {
                  statement.bindText(8, entity.getText());
                }
                if (entity.getTitle() == null) {
                  statement.bindNull(9);
                } else {
                  statement.bindText(9, entity.getTitle());
                }
                if (entity.getSharinglink() == null) {
                  statement.bindNull(10);
                } else {
                  statement.bindText(10, entity.getSharinglink());
                }
                if (entity.getPageNumber() == null) {
                  statement.bindNull(11);
                } else {
                  statement.bindText(11, entity.getPageNumber());
                }
                if (entity.getLead() == null) {
                  statement.bindNull(12);
                } else {
                  statement.bindText(12, entity.getLead());
                }
                if (entity.getLevel() == null) {
                  statement.bindNull(13);
                } else {
                  statement.bindLong(13, entity.getLevel());
                }
                if (entity.getDirectory() == null) {
                  statement.bindNull(14);
                } else {
                  statement.bindText(14, entity.getDirectory());
                }
                final int _tmp = entity.isBookmarked() ? 1 : 0;
                statement.bindLong(15, _tmp);
                if (entity.getTextChars() == null) {
                  statement.bindNull(16);
                } else {
                  statement.bindLong(16, entity.getTextChars());
                }
                if (entity.getSectionId() == null) {
                  statement.bindNull(17);
                } else {
                  statement.bindText(17, entity.getSectionId());
                }
                if (entity.getPageId() == null) {
                  statement.bindNull(18);
                } else {
                  statement.bindText(18, entity.getPageId());
                }
                final Integer _tmp_1;
                if (entity.isParsedFromSectionXml() == null) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = entity.isParsedFromSectionXml() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                  statement.bindNull(19);
                } else {
                  statement.bindLong(19, _tmp_1);
                }
                if (entity.getId() == null) {
                  statement.bindNull(20);
                } else {
                  statement.bindText(20, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                  statement.bindNull(21);
                } else {
                  statement.bindText(21, entity.getOwningIssueId());
                }
                if (entity.getOwnerId() == null) {
                  statement.bindNull(22);
                } else {
                  statement.bindText(22, entity.getOwnerId());
                }
              }

              @Override
              protected String createQuery() {
                // Without an OR clause, SQLite applies its default ABORT conflict handling, so a
                // constraint failure here behaves like one in the standalone UPDATE OR ABORT
                // statement.
                return "UPDATE `NewsItem` SET `id` = ?,`owningIssueId` = ?,`ownerId` = ?,`toolbartag` = ?,`customKey` = ?,`html` = ?,`mail` = ?,`text` = ?,`title` = ?,`sharinglink` = ?,`pageNumber` = ?,`lead` = ?,`level` = ?,`directory` = ?,`isBookmarked` = ?,`textChars` = ?,`sectionId` = ?,`pageId` = ?,`isParsedFromSectionXml` = ? WHERE `id` = ? AND `owningIssueId` = ? AND `ownerId` = ?";
              }
            });
    }

    /**
     * Returns the shared Collections.EMPTY_LIST instance. That list is unmodifiable, so calling
     * add on the result throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Runs the INSERT OR IGNORE on the connection it is given and returns the Long that
     * insertAndReturnId reports. The caller supplies the connection so that the insert joins the
     * transaction performSuspending has opened.
     */
    private Long insertWithConnection(final NewsItem item, final SQLiteConnection connection) {
        return __insertAdapterOfNewsItem.insertAndReturnId(connection, item);
    }

    /**
     * Returns Unit.INSTANCE because the lambda passed to performSuspending must yield a value, and
     * the Kotlin side of an upsert expects Unit.
     */
    private Unit upsertWithConnection(final NewsItem item, final SQLiteConnection connection) {
        __upsertAdapterOfNewsItem.upsert(connection, item);
        return Unit.INSTANCE;
    }

    /**
     * Returns every row whose sectionId and owningIssueId both equal the arguments, in whatever
     * order SQLite yields them, since no ORDER BY fixes the order. A null argument binds NULL,
     * which matches no row, so the result is then an empty list rather than null.
     */
    @Override
    public Object moveItem(final String sectionId, final String issueId,
        final Continuation<? super List<NewsItem>> p2) {
        final String _sql = "SELECT * FROM NewsItem WHERE sectionId=? AND owningIssueId=?";
        // The arguments true, false request a read-only connection without a transaction. As with
        // any suspend call made from Java, the returned Object is either the finished list or the
        // coroutine-suspended marker.
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            // The prepared statement belongs to this block alone, and the finally at the end
            // closes it on both the normal and the exceptional path.
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Positions are 1-based and follow the order of the ? marks in the SQL: position 1
                // takes sectionId and position 2 takes issueId for owningIssueId.
                int _argIndex = 1;
                if (sectionId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, sectionId);
                }
                _argIndex = 2;
                if (issueId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, issueId);
                }
                // Column positions are looked up by name once, before any row is stepped, so the
                // loop does not depend on the column order produced by SELECT *. If a column were
                // missing, the lookup would throw before any row was read.
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerId");
                final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toolbartag");
                final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
                final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "html");
                final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mail");
                final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sharinglink");
                final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
                final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lead");
                final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
                final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textChars");
                final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
                final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
                final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isParsedFromSectionXml");
                final List<NewsItem> _result = new ArrayList<NewsItem>();
                // step() moves to the next row and returns false after the last one. A query with
                // no matching rows skips the loop entirely and returns the empty ArrayList.
                while (_stmt.step()) {
                    final NewsItem _item;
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
                    final String _tmpOwnerId;
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null;
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                    }
                    final String _tmpToolbartag;
                    if (_stmt.isNull(_columnIndexOfToolbartag)) {
                        _tmpToolbartag = null;
                    } else {
                        _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                    }
                    final String _tmpCustomKey;
                    if (_stmt.isNull(_columnIndexOfCustomKey)) {
                        _tmpCustomKey = null;
                    } else {
                        _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                    }
                    final String _tmpHtml;
                    if (_stmt.isNull(_columnIndexOfHtml)) {
                        _tmpHtml = null;
                    } else {
                        _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                    }
                    final String _tmpMail;
                    if (_stmt.isNull(_columnIndexOfMail)) {
                        _tmpMail = null;
                    } else {
                        _tmpMail = _stmt.getText(_columnIndexOfMail);
                    }
                    final String _tmpText;
                    if (_stmt.isNull(_columnIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = _stmt.getText(_columnIndexOfText);
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSharinglink;
                    if (_stmt.isNull(_columnIndexOfSharinglink)) {
                        _tmpSharinglink = null;
                    } else {
                        _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                    }
                    final String _tmpPageNumber;
                    if (_stmt.isNull(_columnIndexOfPageNumber)) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                    }
                    final String _tmpLead;
                    if (_stmt.isNull(_columnIndexOfLead)) {
                        _tmpLead = null;
                    } else {
                        _tmpLead = _stmt.getText(_columnIndexOfLead);
                    }
                    final Integer _tmpLevel;
                    if (_stmt.isNull(_columnIndexOfLevel)) {
                        _tmpLevel = null;
                    } else {
                        // The int cast keeps the low 32 bits of the stored long. Values written by
                        // the adapters came from an int, so they round-trip unchanged; for
                        // example, a stored 3 is read as 3.
                        _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                    }
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    // isBookmarked is read without a null check because the model field is a
                    // primitive boolean. Any nonzero value counts as true, so a stored 1 or 2
                    // reads back as true and only 0 reads as false.
                    final boolean _tmpIsBookmarked;
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                    _tmpIsBookmarked = _tmp != 0;
                    final Integer _tmpTextChars;
                    if (_stmt.isNull(_columnIndexOfTextChars)) {
                        _tmpTextChars = null;
                    } else {
                        _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                    }
                    final String _tmpSectionId;
                    if (_stmt.isNull(_columnIndexOfSectionId)) {
                        _tmpSectionId = null;
                    } else {
                        _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                    }
                    final String _tmpPageId;
                    if (_stmt.isNull(_columnIndexOfPageId)) {
                        _tmpPageId = null;
                    } else {
                        _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                    }
                    // Decodes the nullable flag in two steps, mirroring the write side: SQL NULL
                    // stays null, 0 becomes false, and any other number becomes true.
                    final Boolean _tmpIsParsedFromSectionXml;
                    final Integer _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                    }
                    if (_tmp_2 == null) {
                        _tmpIsParsedFromSectionXml = null;
                    } else {
                        _tmpIsParsedFromSectionXml = _tmp_2 != 0;
                    }
                    // The constructor arguments follow the same nineteen-column order the insert
                    // binding uses, and a fresh NewsItem is built for each row, so list entries
                    // never share an instance.
                    _item = new NewsItem(_tmpId,_tmpOwningIssueId,_tmpOwnerId,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml);
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Closing in finally releases the prepared statement even when a column lookup or
                // a read inside the loop throws.
                _stmt.close();
            }
        }, p2);
    }

    /**
     * Entry point from the interface's generic signature. The cast throws ClassCastException for
     * anything other than a NewsItem, before any database work starts.
     */
    @Override
    public Object upsert(final Object obj, final Continuation<? super Unit> p2) {
        return upsertItem((NewsItem) obj, p2);
    }

    /**
     * The arguments false, true request a writable connection inside a transaction, so the insert
     * attempt and a possible fallback update of the upsert commit or roll back together.
     */
    public Object upsertItem(final NewsItem obj, final Continuation<? super Unit> p1) {
        return DBUtil.performSuspending(__db, false, true, (_connection) -> upsertWithConnection(obj, _connection), p1);
    }

    /**
     * Counts the rows of one issue. The argument is matched against owningIssueId, and count(id)
     * counts only rows whose id is not NULL. For an issue with three rows, one of them with a NULL
     * id, the result is 2; with no matching row it is 0.
     */
    @Override
    public Object findById(final String id, final Continuation<? super Long> p2) {
        final String _sql = "SELECT count(id) FROM NewsItem WHERE owningIssueId=?";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // The single placeholder takes the argument for owningIssueId. A null argument
                // binds NULL, which matches nothing, so the count is then 0.
                int _argIndex = 1;
                if (id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, id);
                }
                final Long _result;
                // An aggregate without GROUP BY yields one row even when nothing matches, so this
                // step reads that single count. Column 0 is used directly because the result has
                // only one column and no name lookup is needed.
                if (_stmt.step()) {
                    final Long _tmp;
                    if (_stmt.isNull(0)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getLong(0);
                    }
                    _result = _tmp;
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, p2);
    }

    /**
     * Fetches at most one item whose id and owningIssueId match and whose isParsedFromSectionXml
     * is 1. Rows with the same id and issue can differ in ownerId, so more than one row can match.
     * Only the first row stepped is returned, and with no ORDER BY, which row comes first is not
     * fixed.
     */
    @Override
    public Object renameItem(final String renameInput, final String issueId,
         final Continuation<? super NewsItem> p2) {
        final String _sql = "SELECT * FROM NewsItem WHERE id=? AND isParsedFromSectionXml=1 AND owningIssueId=?";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Position 1 binds renameInput against id and position 2 binds issueId against
                // owningIssueId. If either argument is null, no row can match and the method
                // returns null.
                int _argIndex = 1;
                if (renameInput == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, renameInput);
                }
                _argIndex = 2;
                if (issueId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, issueId);
                }
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerId");
                final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toolbartag");
                final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
                final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "html");
                final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mail");
                final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sharinglink");
                final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
                final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lead");
                final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
                final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textChars");
                final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
                final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
                final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isParsedFromSectionXml");
                final NewsItem _result;
                // Uses if rather than while: one step reads the first matching row, and any
                // further rows are left unread when the statement is closed.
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
                    final String _tmpOwnerId;
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null;
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                    }
                    final String _tmpToolbartag;
                    if (_stmt.isNull(_columnIndexOfToolbartag)) {
                        _tmpToolbartag = null;
                    } else {
                        _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                    }
                    final String _tmpCustomKey;
                    if (_stmt.isNull(_columnIndexOfCustomKey)) {
                        _tmpCustomKey = null;
                    } else {
                        _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                    }
                    final String _tmpHtml;
                    if (_stmt.isNull(_columnIndexOfHtml)) {
                        _tmpHtml = null;
                    } else {
                        _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                    }
                    final String _tmpMail;
                    if (_stmt.isNull(_columnIndexOfMail)) {
                        _tmpMail = null;
                    } else {
                        _tmpMail = _stmt.getText(_columnIndexOfMail);
                    }
                    final String _tmpText;
                    if (_stmt.isNull(_columnIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = _stmt.getText(_columnIndexOfText);
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSharinglink;
                    if (_stmt.isNull(_columnIndexOfSharinglink)) {
                        _tmpSharinglink = null;
                    } else {
                        _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                    }
                    final String _tmpPageNumber;
                    if (_stmt.isNull(_columnIndexOfPageNumber)) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                    }
                    final String _tmpLead;
                    if (_stmt.isNull(_columnIndexOfLead)) {
                        _tmpLead = null;
                    } else {
                        _tmpLead = _stmt.getText(_columnIndexOfLead);
                    }
                    final Integer _tmpLevel;
                    if (_stmt.isNull(_columnIndexOfLevel)) {
                        _tmpLevel = null;
                    } else {
                        _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                    }
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    final boolean _tmpIsBookmarked;
                    final int _tmp;
                    // As in the list queries, the primitive isBookmarked field is decoded without
                    // a null check; 0 means false and any other value means true.
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                    _tmpIsBookmarked = _tmp != 0;
                    final Integer _tmpTextChars;
                    if (_stmt.isNull(_columnIndexOfTextChars)) {
                        _tmpTextChars = null;
                    } else {
                        _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                    }
                    final String _tmpSectionId;
                    if (_stmt.isNull(_columnIndexOfSectionId)) {
                        _tmpSectionId = null;
                    } else {
                        _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                    }
                    final String _tmpPageId;
                    if (_stmt.isNull(_columnIndexOfPageId)) {
                        _tmpPageId = null;
                    } else {
                        _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                    }
                    final Boolean _tmpIsParsedFromSectionXml;
                    final Integer _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                    }
                    if (_tmp_2 == null) {
                        _tmpIsParsedFromSectionXml = null;
                    } else {
                        _tmpIsParsedFromSectionXml = _tmp_2 != 0;
                    }
                    // The single row becomes the result; it uses the same nineteen-argument
                    // constructor order as the list queries, so a column change must be mirrored
                    // here too.
                    _result = new NewsItem(_tmpId,_tmpOwningIssueId,_tmpOwnerId,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml);
                } else {
                    // no matching row
                    _result= null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, p2);
    }

    /**
     * Sets isBookmarked on every row that has the given id and an isParsedFromSectionXml of 1,
     * across all issues and owners, because neither owningIssueId nor ownerId appears in the WHERE
     * clause. It runs in a writable transaction and reports nothing back; when no row matches,
     * nothing changes and no error is raised.
     */
    @Override
    public Object setEnabled(final String itemId, final boolean isBookmarked,
         final Continuation<? super Unit> p3) {
        final String _sql = "UPDATE NewsItem SET isBookmarked=? WHERE id=? AND isParsedFromSectionXml=1";
        return DBUtil.performSuspending(__db, false, true, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Argument order follows the SQL: position 1 is the new flag as 1 or 0, and
                // position 2 is the id. For itemId x and isBookmarked true, the statement sets
                // isBookmarked to 1 wherever id is x and the flag column is 1.
                int _argIndex = 1;
                final int _tmp = isBookmarked ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                if (itemId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, itemId);
                }
                // One step executes the UPDATE. No result row comes back, and the number of
                // changed rows is not read.
                _stmt.step();
                return Unit.INSTANCE;
            } finally {
                _stmt.close();
            }
        }, p3);
    }

    /**
     * Returns all rows whose owningIssueId equals the argument, whatever their
     * isParsedFromSectionXml value, so rows holding 0 or NULL are included as well. It is the
     * unfiltered counterpart of removeById, which keeps only flagged rows of an issue.
     */
    @Override
    public Object findByCode(final String renameInput, final Continuation<? super List<NewsItem>> p2) {
        final String _sql = "SELECT * FROM NewsItem WHERE owningIssueId=?";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // The single placeholder takes renameInput and matches it against owningIssueId. A
                // null argument binds NULL and yields an empty list.
                int _argIndex = 1;
                if (renameInput == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, renameInput);
                }
                // Column positions are resolved once per call, before stepping, and then reused
                // for every row of the result.
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerId");
                final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toolbartag");
                final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
                final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "html");
                final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mail");
                final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sharinglink");
                final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
                final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lead");
                final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
                final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textChars");
                final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
                final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
                final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isParsedFromSectionXml");
                final List<NewsItem> _result = new ArrayList<NewsItem>();
                // Each step yields one row of the issue, and an issue with no rows returns an
                // empty list rather than null.
                while (_stmt.step()) {
                    final NewsItem _item;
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
                    final String _tmpOwnerId;
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null;
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                    }
                    final String _tmpToolbartag;
                    if (_stmt.isNull(_columnIndexOfToolbartag)) {
                        _tmpToolbartag = null;
                    } else {
                        _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                    }
                    final String _tmpCustomKey;
                    if (_stmt.isNull(_columnIndexOfCustomKey)) {
                        _tmpCustomKey = null;
                    } else {
                        _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                    }
                    final String _tmpHtml;
                    if (_stmt.isNull(_columnIndexOfHtml)) {
                        _tmpHtml = null;
                    } else {
                        _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                    }
                    final String _tmpMail;
                    if (_stmt.isNull(_columnIndexOfMail)) {
                        _tmpMail = null;
                    } else {
                        _tmpMail = _stmt.getText(_columnIndexOfMail);
                    }
                    final String _tmpText;
                    if (_stmt.isNull(_columnIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = _stmt.getText(_columnIndexOfText);
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSharinglink;
                    if (_stmt.isNull(_columnIndexOfSharinglink)) {
                        _tmpSharinglink = null;
                    } else {
                        _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                    }
                    final String _tmpPageNumber;
                    if (_stmt.isNull(_columnIndexOfPageNumber)) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                    }
                    final String _tmpLead;
                    if (_stmt.isNull(_columnIndexOfLead)) {
                        _tmpLead = null;
                    } else {
                        _tmpLead = _stmt.getText(_columnIndexOfLead);
                    }
                    final Integer _tmpLevel;
                    if (_stmt.isNull(_columnIndexOfLevel)) {
                        _tmpLevel = null;
                    } else {
                        // The narrowing cast reverses the widening done at bind time; a level
                        // written as 4 reads back as 4.
                        _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                    }
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    final boolean _tmpIsBookmarked;
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                    _tmpIsBookmarked = _tmp != 0;
                    final Integer _tmpTextChars;
                    if (_stmt.isNull(_columnIndexOfTextChars)) {
                        _tmpTextChars = null;
                    } else {
                        _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                    }
                    final String _tmpSectionId;
                    if (_stmt.isNull(_columnIndexOfSectionId)) {
                        _tmpSectionId = null;
                    } else {
                        _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                    }
                    final String _tmpPageId;
                    if (_stmt.isNull(_columnIndexOfPageId)) {
                        _tmpPageId = null;
                    } else {
                        _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                    }
                    final Boolean _tmpIsParsedFromSectionXml;
                    final Integer _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                    }
                    if (_tmp_2 == null) {
                        _tmpIsParsedFromSectionXml = null;
                    } else {
                        _tmpIsParsedFromSectionXml = _tmp_2 != 0;
                    }
                    // A NewsItem is built per row with the arguments in the fixed column order,
                    // then appended, so the list keeps the order in which SQLite returned the
                    // rows.
                    _item = new NewsItem(_tmpId,_tmpOwningIssueId,_tmpOwnerId,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, p2);
    }

    /**
     * Reads the rows of one issue whose isParsedFromSectionXml is 1, and deletes nothing: the
     * statement is a SELECT. The argument contentId binds to owningIssueId. For an issue with rows
     * flagged 1, 0 and NULL, only the row flagged 1 appears in the list.
     */
    @Override
    public Object removeById(final String contentId, final Continuation<? super List<NewsItem>> p2) {
        final String _sql = "SELECT * FROM NewsItem WHERE isParsedFromSectionXml=1 AND owningIssueId=?";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // The only placeholder is owningIssueId, because the flag value 1 is written into
                // the SQL itself.
                int _argIndex = 1;
                if (contentId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, contentId);
                }
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerId");
                final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toolbartag");
                final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
                final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "html");
                final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mail");
                final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sharinglink");
                final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
                final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lead");
                final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
                final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textChars");
                final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
                final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
                final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isParsedFromSectionXml");
                final List<NewsItem> _result = new ArrayList<NewsItem>();
                // Rows are collected until step returns false, so an issue with no flagged rows
                // gives an empty list.
                while (_stmt.step()) {
                    final NewsItem _item;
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
                    final String _tmpOwnerId;
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null;
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                    }
                    final String _tmpToolbartag;
                    if (_stmt.isNull(_columnIndexOfToolbartag)) {
                        _tmpToolbartag = null;
                    } else {
                        _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                    }
                    final String _tmpCustomKey;
                    if (_stmt.isNull(_columnIndexOfCustomKey)) {
                        _tmpCustomKey = null;
                    } else {
                        _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                    }
                    final String _tmpHtml;
                    if (_stmt.isNull(_columnIndexOfHtml)) {
                        _tmpHtml = null;
                    } else {
                        _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                    }
                    final String _tmpMail;
                    if (_stmt.isNull(_columnIndexOfMail)) {
                        _tmpMail = null;
                    } else {
                        _tmpMail = _stmt.getText(_columnIndexOfMail);
                    }
                    final String _tmpText;
                    if (_stmt.isNull(_columnIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = _stmt.getText(_columnIndexOfText);
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSharinglink;
                    if (_stmt.isNull(_columnIndexOfSharinglink)) {
                        _tmpSharinglink = null;
                    } else {
                        _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                    }
                    final String _tmpPageNumber;
                    if (_stmt.isNull(_columnIndexOfPageNumber)) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                    }
                    final String _tmpLead;
                    if (_stmt.isNull(_columnIndexOfLead)) {
                        _tmpLead = null;
                    } else {
                        _tmpLead = _stmt.getText(_columnIndexOfLead);
                    }
                    final Integer _tmpLevel;
                    if (_stmt.isNull(_columnIndexOfLevel)) {
                        _tmpLevel = null;
                    } else {
                        _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                    }
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    final boolean _tmpIsBookmarked;
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                    _tmpIsBookmarked = _tmp != 0;
                    final Integer _tmpTextChars;
                    if (_stmt.isNull(_columnIndexOfTextChars)) {
                        _tmpTextChars = null;
                    } else {
                        _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                    }
                    final String _tmpSectionId;
                    if (_stmt.isNull(_columnIndexOfSectionId)) {
                        _tmpSectionId = null;
                    } else {
                        _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                    }
                    final String _tmpPageId;
                    if (_stmt.isNull(_columnIndexOfPageId)) {
                        _tmpPageId = null;
                    } else {
                        _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                    }
                    final Boolean _tmpIsParsedFromSectionXml;
                    final Integer _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                    }
                    if (_tmp_2 == null) {
                        _tmpIsParsedFromSectionXml = null;
                    } else {
                        _tmpIsParsedFromSectionXml = _tmp_2 != 0;
                    }
                    // The row is decoded in the same way as in the other list queries, so these
                    // methods must change together when a column is added.
                    _item = new NewsItem(_tmpId,_tmpOwningIssueId,_tmpOwnerId,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, p2);
    }

    /**
     * Reads the rows with a given ownerId inside one issue and changes no column. Position 1 binds
     * id against ownerId and position 2 binds issueCode against owningIssueId, so passing the
     * arguments in the wrong order would search the wrong columns.
     */
    @Override
    public Object updateName(final String id, final String issueCode,
         final Continuation<? super List<NewsItem>> p3) {
        final String _sql = "SELECT * FROM NewsItem WHERE ownerId=? AND owningIssueId=?";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // A null id or issueCode binds NULL. Because equality with NULL is never true in
                // SQL, the result list is then empty.
                int _argIndex = 1;
                if (id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, id);
                }
                _argIndex = 2;
                if (issueCode == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, issueCode);
                }
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerId");
                final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toolbartag");
                final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
                final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "html");
                final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mail");
                final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sharinglink");
                final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
                final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lead");
                final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
                final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textChars");
                final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
                final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
                final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isParsedFromSectionXml");
                final List<NewsItem> _result = new ArrayList<NewsItem>();
                // Every row that matches both conditions is collected; without an ORDER BY, the
                // order among them is whatever SQLite yields.
                while (_stmt.step()) {
                    final NewsItem _item;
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
                    final String _tmpOwnerId;
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null;
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                    }
                    final String _tmpToolbartag;
                    if (_stmt.isNull(_columnIndexOfToolbartag)) {
                        _tmpToolbartag = null;
                    } else {
                        _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                    }
                    final String _tmpCustomKey;
                    if (_stmt.isNull(_columnIndexOfCustomKey)) {
                        _tmpCustomKey = null;
                    } else {
                        _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                    }
                    final String _tmpHtml;
                    if (_stmt.isNull(_columnIndexOfHtml)) {
                        _tmpHtml = null;
                    } else {
                        _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                    }
                    final String _tmpMail;
                    if (_stmt.isNull(_columnIndexOfMail)) {
                        _tmpMail = null;
                    } else {
                        _tmpMail = _stmt.getText(_columnIndexOfMail);
                    }
                    final String _tmpText;
                    if (_stmt.isNull(_columnIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = _stmt.getText(_columnIndexOfText);
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSharinglink;
                    if (_stmt.isNull(_columnIndexOfSharinglink)) {
                        _tmpSharinglink = null;
                    } else {
                        _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                    }
                    final String _tmpPageNumber;
                    if (_stmt.isNull(_columnIndexOfPageNumber)) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                    }
                    final String _tmpLead;
                    if (_stmt.isNull(_columnIndexOfLead)) {
                        _tmpLead = null;
                    } else {
                        _tmpLead = _stmt.getText(_columnIndexOfLead);
                    }
                    final Integer _tmpLevel;
                    if (_stmt.isNull(_columnIndexOfLevel)) {
                        _tmpLevel = null;
                    } else {
                        _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                    }
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    final boolean _tmpIsBookmarked;
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                    _tmpIsBookmarked = _tmp != 0;
                    final Integer _tmpTextChars;
                    if (_stmt.isNull(_columnIndexOfTextChars)) {
                        _tmpTextChars = null;
                    } else {
                        _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                    }
                    final String _tmpSectionId;
                    if (_stmt.isNull(_columnIndexOfSectionId)) {
                        _tmpSectionId = null;
                    } else {
                        _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                    }
                    final String _tmpPageId;
                    if (_stmt.isNull(_columnIndexOfPageId)) {
                        _tmpPageId = null;
                    } else {
                        _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                    }
                    final Boolean _tmpIsParsedFromSectionXml;
                    final Integer _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                    }
                    if (_tmp_2 == null) {
                        _tmpIsParsedFromSectionXml = null;
                    } else {
                        _tmpIsParsedFromSectionXml = _tmp_2 != 0;
                    }
                    // The new item carries all nineteen columns, including ownerId and
                    // owningIssueId, which here equal the two arguments.
                    _item = new NewsItem(_tmpId,_tmpOwningIssueId,_tmpOwnerId,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, p3);
    }

    /**
     * Entry point from the interface's generic signature. The cast throws ClassCastException for a
     * non-NewsItem argument before any connection is opened.
     */
    @Override
    public Object insert(final Object obj, final Continuation<? super Long> p2) {
        return insertItem((NewsItem) obj, p2);
    }

    /**
     * Runs the INSERT OR IGNORE inside a writable transaction and passes back the Long from
     * insertWithConnection. An item whose key already exists leaves the stored row exactly as it
     * was.
     */
    public Object insertItem(final NewsItem obj, final Continuation<? super Long> p1) {
        return DBUtil.performSuspending(__db, false, true, (_connection) -> insertWithConnection(obj, _connection), p1);
    }

    /**
     * Returns the flagged rows of every issue and binds no argument. For a table holding rows
     * flagged 1, 0 and NULL, only the rows flagged 1 are returned.
     */
    @Override
    public Object listAll(final Continuation<? super List<NewsItem>> p1) {
        final String _sql = "SELECT * FROM NewsItem WHERE isParsedFromSectionXml=1";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // With no placeholder to bind, column lookup is the first step after preparing the
                // statement.
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
                final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ownerId");
                final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "toolbartag");
                final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customKey");
                final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "html");
                final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mail");
                final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sharinglink");
                final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageNumber");
                final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lead");
                final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "level");
                final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "directory");
                final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isBookmarked");
                final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textChars");
                final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sectionId");
                final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageId");
                final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isParsedFromSectionXml");
                final List<NewsItem> _result = new ArrayList<NewsItem>();
                // All flagged rows across every issue are loaded into memory at once, one NewsItem
                // per row.
                while (_stmt.step()) {
                    final NewsItem _item;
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
                    final String _tmpOwnerId;
                    if (_stmt.isNull(_columnIndexOfOwnerId)) {
                        _tmpOwnerId = null;
                    } else {
                        _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                    }
                    final String _tmpToolbartag;
                    if (_stmt.isNull(_columnIndexOfToolbartag)) {
                        _tmpToolbartag = null;
                    } else {
                        _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                    }
                    final String _tmpCustomKey;
                    if (_stmt.isNull(_columnIndexOfCustomKey)) {
                        _tmpCustomKey = null;
                    } else {
                        _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                    }
                    final String _tmpHtml;
                    if (_stmt.isNull(_columnIndexOfHtml)) {
                        _tmpHtml = null;
                    } else {
                        _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                    }
                    final String _tmpMail;
                    if (_stmt.isNull(_columnIndexOfMail)) {
                        _tmpMail = null;
                    } else {
                        _tmpMail = _stmt.getText(_columnIndexOfMail);
                    }
                    final String _tmpText;
                    if (_stmt.isNull(_columnIndexOfText)) {
                        _tmpText = null;
                    } else {
                        _tmpText = _stmt.getText(_columnIndexOfText);
                    }
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    final String _tmpSharinglink;
                    if (_stmt.isNull(_columnIndexOfSharinglink)) {
                        _tmpSharinglink = null;
                    } else {
                        _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                    }
                    final String _tmpPageNumber;
                    if (_stmt.isNull(_columnIndexOfPageNumber)) {
                        _tmpPageNumber = null;
                    } else {
                        _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                    }
                    final String _tmpLead;
                    if (_stmt.isNull(_columnIndexOfLead)) {
                        _tmpLead = null;
                    } else {
                        _tmpLead = _stmt.getText(_columnIndexOfLead);
                    }
                    final Integer _tmpLevel;
                    if (_stmt.isNull(_columnIndexOfLevel)) {
                        _tmpLevel = null;
                    } else {
                        _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                    }
                    final String _tmpDirectory;
                    if (_stmt.isNull(_columnIndexOfDirectory)) {
                        _tmpDirectory = null;
                    } else {
                        _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                    }
                    final boolean _tmpIsBookmarked;
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                    _tmpIsBookmarked = _tmp != 0;
                    final Integer _tmpTextChars;
                    if (_stmt.isNull(_columnIndexOfTextChars)) {
                        _tmpTextChars = null;
                    } else {
                        _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                    }
                    final String _tmpSectionId;
                    if (_stmt.isNull(_columnIndexOfSectionId)) {
                        _tmpSectionId = null;
                    } else {
                        _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                    }
                    final String _tmpPageId;
                    if (_stmt.isNull(_columnIndexOfPageId)) {
                        _tmpPageId = null;
                    } else {
                        _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                    }
                    final Boolean _tmpIsParsedFromSectionXml;
                    final Integer _tmp_2;
                    if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                    }
                    if (_tmp_2 == null) {
                        _tmpIsParsedFromSectionXml = null;
                    } else {
                        _tmpIsParsedFromSectionXml = _tmp_2 != 0;
                    }
                    _item = new NewsItem(_tmpId,_tmpOwningIssueId,_tmpOwnerId,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml);
                    _result.add(_item);
                }
                // The list is returned after the loop and before the finally closes the statement;
                // the NewsItem objects are plain values, so they stay valid once the statement is
                // closed.
                return _result;
            } finally {
                _stmt.close();
            }
        }, p1);
    }
}
