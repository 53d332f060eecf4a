/*
 * Reads and writes DorlaNorItem rows through Room, where each row is identified by the pair
 * newsItemId and owningIssueId. The constructor builds statement adapters that turn an entity's
 * nullable fields into bound parameters. upsert reaches the upsert adapter through
 * upsertInTransaction and upsertItem inside a writable transaction. getGroupsByIssue reads the
 * rows for one issue and name, ordered by position, in a read-only call without a transaction.
 * Each method runs on a connection supplied by DBUtil.performSuspending, and results reach the
 * caller through the coroutine continuation.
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

import at.apa.pdfwlclient.data.model.issue.DorlaNorItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Room data access for DorlaNorItem rows. Each bind method fills placeholders in exactly the
 * column order of its SQL string. A column added or moved in one string must be matched in that
 * adapter's bind.
 */
public final class DorlaNorDao implements DorlaNorGroupIssueDao {
   /**
    * Supplies the connection for every performSuspending call in this class.
    */
   private final RoomDatabase __db;
   /**
    * Inserts with OR IGNORE, so a row whose key pair already exists is skipped silently instead of
    * failing.
    */
   private final EntityInsertAdapter __insertAdapterOfDorlaNorItem;
   /**
    * Deletes by the key pair alone; the entity's other fields play no part.
    */
   private final EntityDeleteOrUpdateAdapter __deleteAdapterOfDorlaNorItem;
   /**
    * Rewrites every column of the row matching the entity's key pair, and UPDATE OR ABORT makes a
    * constraint conflict fail the statement.
    */
   private final EntityDeleteOrUpdateAdapter __updateAdapterOfDorlaNorItem;
   /**
    * Tries a plain insert and, on a unique-key conflict, runs the paired update instead, so one
    * call either creates or replaces the row.
    */
   private final EntityUpsertAdapter __upsertAdapterOfDorlaNorItem;

   public DorlaNorDao(final RoomDatabase __db) {
      this.__db = __db;
      this.__insertAdapterOfDorlaNorItem = (EntityInsertAdapter)(new EntityInsertAdapter<DorlaNorItem>() {
         protected String createQuery() {
            // Nine columns and nine placeholders; bind indexes 1 to 9 follow this column order.
            return "INSERT OR IGNORE INTO `DorlaNorItem` (`newsItemId`,`owningIssueId`,`name`,`textChars`,`hasTitle`,`imageCount`,`videoCount`,`webLinkCount`,`position`) VALUES (?,?,?,?,?,?,?,?,?)";
         }

         // Absent Strings and Integers become NULL. Integers are widened to long because SQLite
         // binds integers as 64-bit values.
         protected void bind(final SQLiteStatement statement, final DorlaNorItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getNewsItemId());
            }

            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getOwningIssueId());
            }

            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getName());
            }

            if (entity.getTextChars() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)entity.getTextChars().intValue());
            }

            // hasTitle is stored as a nullable integer: true binds 1, false binds 0 and null binds
            // NULL, so all three states survive a round trip.
            Integer _tmp;
            if (entity.getHasTitle() == null) {
               _tmp = null;
            } else {
               _tmp = entity.getHasTitle() ? 1 : 0;
            }

            if (_tmp == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, (long)_tmp);
            }

            if (entity.getImageCount() == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, (long)entity.getImageCount().intValue());
            }

            if (entity.getVideoCount() == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)entity.getVideoCount().intValue());
            }

            if (entity.getWebLinkCount() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)entity.getWebLinkCount().intValue());
            }

            // position is a primitive int, so it is always bound as a value and never as NULL.
            statement.bindLong(9, (long)entity.getPosition());
         }
      });
      this.__deleteAdapterOfDorlaNorItem = new EntityDeleteOrUpdateAdapter<DorlaNorItem>() {
         protected String createQuery() {
            // Both key columns must match. A NULL key field never satisfies the equality test in
            // SQL, so such an entity deletes nothing.
            return "DELETE FROM `DorlaNorItem` WHERE `newsItemId` = ? AND `owningIssueId` = ?";
         }

         protected void bind(final SQLiteStatement statement, final DorlaNorItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getNewsItemId());
            }

            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getOwningIssueId());
            }
         }
      };
      this.__updateAdapterOfDorlaNorItem = new EntityDeleteOrUpdateAdapter<DorlaNorItem>() {
         protected String createQuery() {
            return "UPDATE OR ABORT `DorlaNorItem` SET `newsItemId` = ?,`owningIssueId` = ?,`name` = ?,`textChars` = ?,`hasTitle` = ?,`imageCount` = ?,`videoCount` = ?,`webLinkCount` = ?,`position` = ? WHERE `newsItemId` = ? AND `owningIssueId` = ?";
         }

         // Binds the new values to 1 through 9 and the entity's own key pair again to 10 and 11
         // for the WHERE clause. The key columns are therefore set to the values they already
         // hold, and only the other seven fields change.
         protected void bind(final SQLiteStatement statement, final DorlaNorItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getNewsItemId());
            }

            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getOwningIssueId());
            }

            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getName());
            }

            if (entity.getTextChars() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)entity.getTextChars().intValue());
            }

            Integer _tmp;
            if (entity.getHasTitle() == null) {
               _tmp = null;
            } else {
               _tmp = entity.getHasTitle() ? 1 : 0;
            }

            if (_tmp == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, (long)_tmp);
            }

            if (entity.getImageCount() == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, (long)entity.getImageCount().intValue());
            }

            if (entity.getVideoCount() == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)entity.getVideoCount().intValue());
            }

            if (entity.getWebLinkCount() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)entity.getWebLinkCount().intValue());
            }

            statement.bindLong(9, (long)entity.getPosition());
            // The WHERE key comes from the same entity as the SET values, so this adapter cannot
            // move a row to a different key pair.
            if (entity.getNewsItemId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindText(10, entity.getNewsItemId());
            }

            if (entity.getOwningIssueId() == null) {
               statement.bindNull(11);
            } else {
               statement.bindText(11, entity.getOwningIssueId());
            }
         }
      };
      this.__upsertAdapterOfDorlaNorItem = new EntityUpsertAdapter<>((EntityInsertAdapter)(new EntityInsertAdapter<DorlaNorItem>() {
         protected String createQuery() {
            // Plain INSERT without OR IGNORE, so an existing key pair raises the conflict that
            // makes the upsert adapter fall back to the UPDATE paired with it.
            return "INSERT INTO `DorlaNorItem` (`newsItemId`,`owningIssueId`,`name`,`textChars`,`hasTitle`,`imageCount`,`videoCount`,`webLinkCount`,`position`) VALUES (?,?,?,?,?,?,?,?,?)";
         }

         // Same binding as the insert adapter; the parameter order must stay aligned with this
         // statement's column list.
         protected void bind(final SQLiteStatement statement, final DorlaNorItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getNewsItemId());
            }

            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getOwningIssueId());
            }

            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getName());
            }

            if (entity.getTextChars() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)entity.getTextChars().intValue());
            }

            Integer _tmp;
            if (entity.getHasTitle() == null) {
               _tmp = null;
            } else {
               _tmp = entity.getHasTitle() ? 1 : 0;
            }

            if (_tmp == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, (long)_tmp);
            }

            if (entity.getImageCount() == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, (long)entity.getImageCount().intValue());
            }

            if (entity.getVideoCount() == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)entity.getVideoCount().intValue());
            }

            if (entity.getWebLinkCount() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)entity.getWebLinkCount().intValue());
            }

            statement.bindLong(9, (long)entity.getPosition());
         }
      }), new EntityDeleteOrUpdateAdapter<DorlaNorItem>() {
         protected String createQuery() {
            // Unlike the standalone update adapter, this UPDATE uses SQLite's default conflict
            // handling. Its bind again repeats the key pair at indexes 10 and 11.
            return "UPDATE `DorlaNorItem` SET `newsItemId` = ?,`owningIssueId` = ?,`name` = ?,`textChars` = ?,`hasTitle` = ?,`imageCount` = ?,`videoCount` = ?,`webLinkCount` = ?,`position` = ? WHERE `newsItemId` = ? AND `owningIssueId` = ?";
         }

         protected void bind(final SQLiteStatement statement, final DorlaNorItem entity) {
            if (entity.getNewsItemId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindText(1, entity.getNewsItemId());
            }

            if (entity.getOwningIssueId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getOwningIssueId());
            }

            if (entity.getName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindText(3, entity.getName());
            }

            if (entity.getTextChars() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)entity.getTextChars().intValue());
            }

            Integer _tmp;
            if (entity.getHasTitle() == null) {
               _tmp = null;
            } else {
               _tmp = entity.getHasTitle() ? 1 : 0;
            }

            if (_tmp == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, (long)_tmp);
            }

            if (entity.getImageCount() == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, (long)entity.getImageCount().intValue());
            }

            if (entity.getVideoCount() == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)entity.getVideoCount().intValue());
            }

            if (entity.getWebLinkCount() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)entity.getWebLinkCount().intValue());
            }

            statement.bindLong(9, (long)entity.getPosition());
            if (entity.getNewsItemId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindText(10, entity.getNewsItemId());
            }

            if (entity.getOwningIssueId() == null) {
               statement.bindNull(11);
            } else {
               statement.bindText(11, entity.getOwningIssueId());
            }
         }
      });
   }

   /**
    * Returns the shared immutable empty list from Collections; adding to it throws
    * UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

   /**
    * Returns Unit so that it fits the block type performSuspending expects; the upsert adapter
    * decides between insert and update.
    */
   private Unit upsertItem(DorlaNorItem item, SQLiteConnection _connection) {
      this.__upsertAdapterOfDorlaNorItem.upsert(_connection, item);
      return Unit.INSTANCE;
   }

   @Override
   public Object upsert(Object entity, Continuation $completion) {
      // Throws ClassCastException when entity is not an DorlaNorItem.
      return this.upsertInTransaction((DorlaNorItem) entity,  $completion);
   }

   /**
    * Runs the upsert with read-only false and in-transaction true, so the insert attempt and any
    * fallback update commit or roll back together.
    */
   public Object upsertInTransaction(final DorlaNorItem item, Continuation $completion) {
      return DBUtil.performSuspending(this.__db, false, true, (_connection) -> this.upsertItem(item, _connection), $completion);
   }

   /**
    * Returns the DorlaNorItem rows whose owningIssueId equals owningIssueId and whose name column
    * equals the newsItemId argument, sorted by position. A null argument binds NULL, and name=NULL
    * never holds in SQL, so the list is then empty. No match also gives an empty list rather than
    * null.
    */
   @Override
   public Object getGroupsByIssue(final String newsItemId, final String owningIssueId, Continuation $completion) {
      return DBUtil.performSuspending(this.__db, true, false, (_connection) -> {
         // The SQL names owningIssueId first, so the two arguments are bound in the reverse of the
         // method's parameter order.
         SQLiteStatement _stmt = _connection.prepare("SELECT * FROM DorlaNorItem WHERE owningIssueId=? and name=? ORDER BY position");

         try {
            if (owningIssueId == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindText(1, owningIssueId);
            }

            if (newsItemId == null) {
               _stmt.bindNull(2);
            } else {
               _stmt.bindText(2, newsItemId);
            }

            // Looking indexes up by name keeps SELECT * working if the table's column order
            // changes, and throws if any of the nine columns is missing.
            int _cursorIndexOfNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newsItemId");
            int _cursorIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "owningIssueId");
            int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            int _cursorIndexOfTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "textChars");
            int _cursorIndexOfHasTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasTitle");
            int _cursorIndexOfImageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageCount");
            int _cursorIndexOfVideoCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoCount");
            int _cursorIndexOfWebLinkCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "webLinkCount");
            int _cursorIndexOfPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "position");
            List _result = new ArrayList();

            while(_stmt.step()) {
               String _tmpNewsItemId;
               if (_stmt.isNull(_cursorIndexOfNewsItemId)) {
                  _tmpNewsItemId = null;
               } else {
                  _tmpNewsItemId = _stmt.getText(_cursorIndexOfNewsItemId);
               }

               String _tmpOwningIssueId;
               if (_stmt.isNull(_cursorIndexOfOwningIssueId)) {
                  _tmpOwningIssueId = null;
               } else {
                  _tmpOwningIssueId = _stmt.getText(_cursorIndexOfOwningIssueId);
               }

               String _tmpName;
               if (_stmt.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
               } else {
                  _tmpName = _stmt.getText(_cursorIndexOfName);
               }

               Integer _tmpTextChars;
               if (_stmt.isNull(_cursorIndexOfTextChars)) {
                  _tmpTextChars = null;
               } else {
                  _tmpTextChars = (int)_stmt.getLong(_cursorIndexOfTextChars);
               }

               Integer _tmp;
               if (_stmt.isNull(_cursorIndexOfHasTitle)) {
                  _tmp = null;
               } else {
                  _tmp = (int)_stmt.getLong(_cursorIndexOfHasTitle);
               }

               // hasTitle is read back in three states: NULL stays null, 0 is false and any other
               // number is true.
               Boolean _tmpHasTitle;
               if (_tmp == null) {
                  _tmpHasTitle = null;
               } else {
                  _tmpHasTitle = _tmp != 0;
               }

               Integer _tmpImageCount;
               if (_stmt.isNull(_cursorIndexOfImageCount)) {
                  _tmpImageCount = null;
               } else {
                  _tmpImageCount = (int)_stmt.getLong(_cursorIndexOfImageCount);
               }

               Integer _tmpVideoCount;
               if (_stmt.isNull(_cursorIndexOfVideoCount)) {
                  _tmpVideoCount = null;
               } else {
                  _tmpVideoCount = (int)_stmt.getLong(_cursorIndexOfVideoCount);
               }

               Integer _tmpWebLinkCount;
               if (_stmt.isNull(_cursorIndexOfWebLinkCount)) {
                  _tmpWebLinkCount = null;
               } else {
                  _tmpWebLinkCount = (int)_stmt.getLong(_cursorIndexOfWebLinkCount);
               }

               // position has no null check, so a NULL column reads as 0.
               int _tmpPosition = (int)_stmt.getLong(_cursorIndexOfPosition);
               _result.add(new DorlaNorItem(_tmpNewsItemId, _tmpOwningIssueId, _tmpName, _tmpTextChars, _tmpHasTitle, _tmpImageCount, _tmpVideoCount, _tmpWebLinkCount, _tmpPosition));
            }

            return _result;
         } finally {
            _stmt.close();
         }
      }, $completion);
   }
}
