/*
 * Persists `RegionGroup` rows keyed by their `shortcut` string and clears the whole table, using
 * Room statement adapters built once in the constructor. `insertAll` writes a list through the
 * upsert adapter in one write transaction. `deleteAll` runs an unconditional DELETE in its own
 * transaction. Both return `Unit` through a coroutine continuation.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.api.RegionGroup;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements `insertAll` and `deleteAll` for callers that use `ClearableDataSource`.
 */
@SuppressWarnings("unchecked")
public final class RegionGroupDaoImpl implements ClearableDataSource {
  private final @NonNull RoomDatabase __db;

  private final @NonNull EntityInsertAdapter<RegionGroup> __insertAdapterOfRegionGroup;

  private final @NonNull EntityDeleteOrUpdateAdapter<RegionGroup> __deleteAdapterOfRegionGroup;

  private final @NonNull EntityDeleteOrUpdateAdapter<RegionGroup> __updateAdapterOfRegionGroup;

  private final @NonNull EntityUpsertAdapter<RegionGroup> __upsertAdapterOfRegionGroup;

  public RegionGroupDaoImpl(final @NonNull RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRegionGroup = new EntityInsertAdapter<RegionGroup>() {
      @Override
      protected @NonNull String createQuery() {
        // OR IGNORE leaves an existing row with the same key untouched and raises no error.
        return "INSERT OR IGNORE INTO `RegionGroup` (`shortcut`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(final @NonNull SQLiteStatement statement, final RegionGroup entity) {
        if (entity.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getShortcut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
      }
    };
    this.__deleteAdapterOfRegionGroup = new EntityDeleteOrUpdateAdapter<RegionGroup>() {
      @Override
      protected @NonNull String createQuery() {
        // Matches by `shortcut` alone; a null shortcut binds NULL, which equals nothing in SQL, so
        // no row is deleted.
        return "DELETE FROM `RegionGroup` WHERE `shortcut` = ?";
      }

      @Override
      protected void bind(final @NonNull SQLiteStatement statement, final RegionGroup entity) {
        if (entity.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getShortcut());
        }
      }
    };
    this.__updateAdapterOfRegionGroup = new EntityDeleteOrUpdateAdapter<RegionGroup>() {
      @Override
      protected @NonNull String createQuery() {
        // Rewrites `name` for the row whose key equals the entity's `shortcut`; the key column is
        // set to the same value it is matched on.
        return "UPDATE OR ABORT `RegionGroup` SET `shortcut` = ?,`name` = ? WHERE `shortcut` = ?";
      }

      @Override
      protected void bind(final @NonNull SQLiteStatement statement, final RegionGroup entity) {
        if (entity.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getShortcut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        // Third placeholder is the WHERE key, bound from the same getter as placeholder 1.
        if (entity.getShortcut() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getShortcut());
        }
      }
    };
    // Plain insert first; when the insert collides on the key, the adapter runs the update below,
    // so an existing group gets its `name` replaced.
    this.__upsertAdapterOfRegionGroup = new EntityUpsertAdapter<RegionGroup>(new EntityInsertAdapter<RegionGroup>() {
      @Override
      protected @NonNull String createQuery() {
        return "INSERT INTO `RegionGroup` (`shortcut`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(final @NonNull SQLiteStatement statement, final RegionGroup entity) {
        if (entity.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getShortcut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
      }
    }, new EntityDeleteOrUpdateAdapter<RegionGroup>() {
      @Override
      protected @NonNull String createQuery() {
        return "UPDATE `RegionGroup` SET `shortcut` = ?,`name` = ? WHERE `shortcut` = ?";
      }

      @Override
      protected void bind(final @NonNull SQLiteStatement statement, final RegionGroup entity) {
        if (entity.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getShortcut());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getShortcut() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getShortcut());
        }
      }
    });
  }

  /**
   * Hands out the shared immutable empty list; adding to it throws
   * `UnsupportedOperationException`.
   */
  public static List emptyList() {
    return Collections.EMPTY_LIST;
  }

  /**
   * The whole list is upserted inside one write transaction, so a failure on any element rolls
   * back the elements already written in this call. An empty list writes nothing.
   */
  @Override
  public Object insertAll(final List<RegionGroup> regions, Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __upsertAdapterOfRegionGroup.upsert(_connection, regions);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Removes every row, since the DELETE has no WHERE clause, inside a write transaction.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM RegionGroup";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single `step` executes the DELETE; it produces no rows to iterate.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }
}
