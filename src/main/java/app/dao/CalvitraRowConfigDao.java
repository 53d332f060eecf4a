/*
 * Maps CalvitraRowConfig objects to and from the CalvitraRowConfig table through Room's
 * connection-based API. The constructor builds statement adapters that all bind the same seven
 * columns in one fixed order. The two read methods rebuild objects from those columns, looked up
 * by name. Every method runs through DBUtil.performSuspending on the shared RoomDatabase, and each
 * lambda prepares its own statement and closes it in a finally block. Writes from insertAll reach
 * the table only through the upsert adapter, by way of upsertRows.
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

import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for CalvitraRowConfig rows keyed by categoryId. Every adapter binds parameters by
 * position, so bind indexes must follow the column order in its SQL.
 */
@SuppressWarnings("unchecked")
public final class CalvitraRowConfigDao implements DashboardWidgetConfigQueryDao {
   /**
    * Shared by every query method; each call runs against this database through
    * DBUtil.performSuspending instead of keeping a connection open.
    */
   private final RoomDatabase database;

   /**
    * Uses INSERT OR IGNORE, so a row that would break a constraint is dropped without an error
    * being raised.
    */
   private final EntityInsertAdapter insertAdapter;

   /**
    * Deletes by categoryId only; none of the entity's other fields are bound.
    */
   private final EntityDeleteOrUpdateAdapter deleteAdapter;

   /**
    * Rewrites all seven columns of the row whose categoryId matches the entity's own categoryId.
    */
   private final EntityDeleteOrUpdateAdapter updateAdapter;

   /**
    * Pairs a plain INSERT with an UPDATE by categoryId. Room's upsert tries the insert first and
    * falls back to the update when the insert hits a unique-constraint conflict, so an existing
    * categoryId is overwritten rather than duplicated.
    */
   private final EntityUpsertAdapter upsertAdapter;

   /**
    * Builds every adapter once per DAO instance. Each adapter repeats the same bind body, so a
    * column added to the table must be added to every bind method, every SQL string and both read
    * methods.
    */
   public CalvitraRowConfigDao(RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertAdapter<CalvitraRowConfig>() {
         @Override
         protected void bind(SQLiteStatement statement, CalvitraRowConfig entity) {
            if (entity.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getCategoryId());
            }
            if (entity.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getKey());
            }
            if (entity.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, entity.getOrder());
            }
            if (entity.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, entity.getPageSize());
            }
            if (entity.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getTitle());
            }
            if (entity.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindText(6, entity.getShowAllLabel());
            }
            // Booleans are stored as integers: true binds 1, false binds 0 and null binds SQL
            // NULL. This matches the nonzero check used when the value is read back.
            final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
            if (_tmp == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, _tmp);
            }
         }

         @Override
         protected String createQuery() {
            // The column order in this list is what gives bind indexes 1 to 7 above their meaning.
            return "INSERT OR IGNORE INTO `CalvitraRowConfig` (`categoryId`,`key`,`order`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
         }
      };
      this.deleteAdapter = new EntityDeleteOrUpdateAdapter<CalvitraRowConfig>() {
         @Override
         protected void bind(SQLiteStatement statement, CalvitraRowConfig entity) {
            if (entity.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getCategoryId());
            }
         }

         @Override
         protected String createQuery() {
            return "DELETE FROM `CalvitraRowConfig` WHERE `categoryId` = ?";
         }
      };
      this.updateAdapter = new EntityDeleteOrUpdateAdapter<CalvitraRowConfig>() {
         @Override
         protected void bind(SQLiteStatement statement, CalvitraRowConfig entity) {
            if (entity.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getCategoryId());
            }
            if (entity.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getKey());
            }
            if (entity.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, entity.getOrder());
            }
            if (entity.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, entity.getPageSize());
            }
            if (entity.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getTitle());
            }
            if (entity.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindText(6, entity.getShowAllLabel());
            }
            final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
            if (_tmp == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, _tmp);
            }
            // Index 8 feeds the WHERE clause and reuses the entity's categoryId, so the SET at
            // index 1 writes back the same key. For example, an entity with categoryId 5 binds 5
            // at both 1 and 8 and changes only the row whose categoryId is 5.
            if (entity.getCategoryId() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, entity.getCategoryId());
            }
         }

         @Override
         protected String createQuery() {
            // With OR ABORT, a constraint violation undoes this statement and raises an error. An
            // entity whose categoryId has no row updates nothing.
            return "UPDATE OR ABORT `CalvitraRowConfig` SET `categoryId` = ?,`key` = ?,`order` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
         }
      };
      // This is the insert half of the upsert. Unlike insertAdapter it has no OR IGNORE, so a
      // conflict surfaces as an exception that the upsert logic turns into the update below.
      this.upsertAdapter = new EntityUpsertAdapter<CalvitraRowConfig>(new EntityInsertAdapter<CalvitraRowConfig>() {
         @Override
         protected void bind(SQLiteStatement statement, CalvitraRowConfig entity) {
            if (entity.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getCategoryId());
            }
            if (entity.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getKey());
            }
            if (entity.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, entity.getOrder());
            }
            if (entity.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, entity.getPageSize());
            }
            if (entity.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getTitle());
            }
            if (entity.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindText(6, entity.getShowAllLabel());
            }
            final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
            if (_tmp == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, _tmp);
            }
         }

         @Override
         protected String createQuery() {
            return "INSERT INTO `CalvitraRowConfig` (`categoryId`,`key`,`order`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
         }
      }, new EntityDeleteOrUpdateAdapter<CalvitraRowConfig>() {
         @Override
         protected void bind(SQLiteStatement statement, CalvitraRowConfig entity) {
            if (entity.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getCategoryId());
            }
            if (entity.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindText(2, entity.getKey());
            }
            if (entity.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, entity.getOrder());
            }
            if (entity.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, entity.getPageSize());
            }
            if (entity.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindText(5, entity.getTitle());
            }
            if (entity.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindText(6, entity.getShowAllLabel());
            }
            final Integer _tmp = entity.getShowAll() == null ? null : (entity.getShowAll() ? 1 : 0);
            if (_tmp == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, _tmp);
            }
            if (entity.getCategoryId() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, entity.getCategoryId());
            }
         }

         @Override
         protected String createQuery() {
            // The update half binds the same eight values as updateAdapter. It has no conflict
            // clause, so SQLite's default handling applies, which also aborts.
            return "UPDATE `CalvitraRowConfig` SET `categoryId` = ?,`key` = ?,`order` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
         }
      });
   }

   /**
    * All columns are integers, text, or booleans stored as integers, so no type converters are
    * needed and the list is empty.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Returns the first row whose key equals the argument, or null when none matches. If several
    * rows share a key, only the one SQLite yields first is returned.
    */
   @Override
   public Object getByKey(final String key, final Continuation $completion) {
      final String _sql = "SELECT * FROM CalvitraRowConfig WHERE `key` = ?";
      // Passes read-only as true and transaction as false, so the lookup runs outside a write
      // transaction.
      return DBUtil.performSuspending(database, true, false, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            int _argIndex = 1;
            // A null key binds NULL, and in SQL `key` = NULL is never true, so a null argument
            // always yields a null result.
            if (key == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, key);
            }
            // Column positions are looked up by name rather than assumed. A missing column throws
            // instead of silently reading the wrong field.
            final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
            final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
            final int _columnIndexOfOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order");
            final int _columnIndexOfPageSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageSize");
            final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            final int _columnIndexOfShowAllLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAllLabel");
            final int _columnIndexOfShowAll = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAll");
            final CalvitraRowConfig _result;
            // Only one step is taken, so any further matching rows are never read.
            if (_stmt.step()) {
               final Integer _tmpCategoryId;
               if (_stmt.isNull(_columnIndexOfCategoryId)) {
                  _tmpCategoryId = null;
               } else {
                  // Integer columns are read as long and narrowed to int by the cast, to fit the
                  // Integer fields of the entity.
                  _tmpCategoryId = (int) (_stmt.getLong(_columnIndexOfCategoryId));
               }
               final String _tmpKey;
               if (_stmt.isNull(_columnIndexOfKey)) {
                  _tmpKey = null;
               } else {
                  _tmpKey = _stmt.getText(_columnIndexOfKey);
               }
               final Integer _tmpOrder;
               if (_stmt.isNull(_columnIndexOfOrder)) {
                  _tmpOrder = null;
               } else {
                  _tmpOrder = (int) (_stmt.getLong(_columnIndexOfOrder));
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
               // Any nonzero stored value reads as true: 1 or 2 give true, 0 gives false, and NULL
               // stays null.
               if (_tmp == null) {
                  _tmpShowAll = null;
               } else {
                  _tmpShowAll = _tmp != 0;
               }
               // Arguments must follow the constructor order categoryId, key, order, pageSize,
               // title, showAllLabel, showAll. Swapping two values of the same type, such as order
               // and pageSize, would still compile and would mix up the fields.
               _result = new CalvitraRowConfig(_tmpCategoryId,_tmpKey,_tmpOrder,_tmpPageSize,_tmpTitle,_tmpShowAllLabel,_tmpShowAll);
            } else {
               _result = null;
            }
            return _result;
         } finally {
            // Closing in finally releases the statement even when binding or a column lookup
            // throws.
            _stmt.close();
         }
      }, $completion);
   }

   /**
    * Despite the name, this writes through the upsert adapter, so a row whose categoryId already
    * exists is updated rather than skipped or rejected.
    */
   @Override
   public Object insertAll(final List entities,
         final Continuation $completion) {
      // Passes read-only as false and transaction as true, so the whole list is written in one
      // transaction and a failure partway through leaves none of the rows applied. An empty list
      // writes nothing and still completes with Unit.
      return DBUtil.performSuspending(database, false, true, (_connection) -> {
         return upsertRows(entities, _connection);
      }, $completion);
   }

   // Returns every stored row config.
   @Override
   public Object getAll(final Continuation $completion) {
      final String _sql = "SELECT * FROM CalvitraRowConfig";
      // Uses the same read-only, non-transactional mode as getByKey.
      return DBUtil.performSuspending(database, true, false, (_connection) -> {
         final SQLiteStatement _stmt = _connection.prepare(_sql);
         try {
            // Both helpers capture the statement and map SQL NULL to Java null, so each column
            // read becomes a single call. They are applied only after step() has returned true.
            final java.util.function.IntFunction<Integer> _int = (i) -> _stmt.isNull(i) ? null : (int) _stmt.getLong(i);
            final java.util.function.IntFunction<String> _text = (i) -> _stmt.isNull(i) ? null : _stmt.getText(i);
            // The showAll index is resolved once before the loop, while the other indexes are
            // looked up again on every row. Each lookup returns the same position for a given
            // statement.
            final int _showAll = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAll");
            // An empty table yields an empty list, never null.
            final List<CalvitraRowConfig> _result = new java.util.ArrayList<>();
            while (_stmt.step()) {
               // showAll is read as an integer first so that NULL stays distinct from 0 before the
               // nonzero check turns it into a Boolean.
               final Integer _tmpShowAll = _int.apply(_showAll);
               _result.add(new CalvitraRowConfig(_int.apply(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId")),
                     _text.apply(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key")),
                     _int.apply(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order")),
                     _int.apply(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageSize")),
                     _text.apply(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title")),
                     _text.apply(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "showAllLabel")),
                     _tmpShowAll == null ? null : _tmpShowAll != 0));
            }
            return _result;
         } finally {
            _stmt.close();
         }
      }, $completion);
   }

   /**
    * Fits the upsert call to the lambda shape that performSuspending expects by returning Kotlin's
    * Unit instance as the result.
    */
   private Unit upsertRows(final List entities, final SQLiteConnection _connection) {
      // Runs on the connection already inside insertAll's transaction, so every entity in the list
      // is written in that same transaction.
      upsertAdapter.upsert(_connection, entities);
      return Unit.INSTANCE;
   }
}
