/*
 * Persists ContentGroup rows through Room. The constructor builds statement adapters that bind
 * groupId, totalBytes, pubDate and mutation in that column order. The public suspending methods
 * hand a lambda to DBUtil.performSuspending, which runs it on a connection from the shared
 * database and resumes the caller's continuation. An upsert goes from upsertGroup to the static
 * upsertQuery, then to upsertInConnection and the upsert adapter. A delete goes from deleteByName
 * to the static deleteByNameQuery. Both are submitted as writes inside a transaction.
 */
package app.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup;

public final class ContentGroupDaoImpl implements DorlaNorGroupNameDao {
  /**
   * Shared Room database; each suspending call below gets its connection through it.
   */
  private final RoomDatabase database;

  /**
   * Inserts with OR IGNORE, so a row that would break a uniqueness constraint is skipped silently
   * instead of raising an error.
   */
  private final EntityInsertAdapter<ContentGroup> insertAdapter;

  private final EntityDeleteOrUpdateAdapter<ContentGroup> deleteAdapter;

  /**
   * Rewrites every column of the row matched by groupId; OR ABORT makes a constraint violation
   * fail the statement.
   */
  private final EntityDeleteOrUpdateAdapter<ContentGroup> updateAdapter;

  /**
   * Room's upsert pairs a plain INSERT with an UPDATE: the insert is tried first, and on a
   * uniqueness conflict the update runs instead.
   */
  private final EntityUpsertAdapter<ContentGroup> upsertAdapter;

  public ContentGroupDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertAdapter<ContentGroup>() {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `ContentGroup` (`groupId`,`totalBytes`,`pubDate`,`mutation`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SQLiteStatement statement, ContentGroup entity) {
        // Each nullable field is bound as SQL NULL when absent; totalBytes is bound as an integer
        // and the other three as text.
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMutation());
        }
      }
    };
    this.deleteAdapter = new EntityDeleteOrUpdateAdapter<ContentGroup>() {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ContentGroup` WHERE `groupId` = ?";
      }

      @Override
      protected void bind(SQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getGroupId());
        }
      }
    };
    this.updateAdapter = new EntityDeleteOrUpdateAdapter<ContentGroup>() {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `ContentGroup` SET `groupId` = ?,`totalBytes` = ?,`pubDate` = ?,`mutation` = ? WHERE `groupId` = ?";
      }

      @Override
      protected void bind(SQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMutation());
        }
        // The fifth placeholder repeats groupId for the WHERE clause, so the key is written back
        // unchanged; with a null groupId, `= NULL` matches no row and nothing is updated.
        if (entity.getGroupId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getGroupId());
        }
      }
    };
    this.upsertAdapter = new EntityUpsertAdapter<ContentGroup>(new EntityInsertAdapter<ContentGroup>() {
      @Override
      protected String createQuery() {
        return "INSERT INTO `ContentGroup` (`groupId`,`totalBytes`,`pubDate`,`mutation`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMutation());
        }
      }
    }, new EntityDeleteOrUpdateAdapter<ContentGroup>() {
      @Override
      protected String createQuery() {
        return "UPDATE `ContentGroup` SET `groupId` = ?,`totalBytes` = ?,`pubDate` = ?,`mutation` = ? WHERE `groupId` = ?";
      }

      @Override
      protected void bind(SQLiteStatement statement, ContentGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getGroupId());
        }
        if (entity.getTotalBytes() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getTotalBytes());
        }
        if (entity.getPubDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPubDate());
        }
        if (entity.getMutation() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMutation());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getGroupId());
        }
      }
    });
  }

  /**
   * Static so the suspending lambda captures only the id. Deletes the rows whose groupId equals
   * it; a null id binds NULL, which matches no row. Returns Unit because the lambda must yield a
   * Kotlin value.
   */
  public static Unit deleteByNameQuery(String groupId, SQLiteConnection connection) {
    SQLiteStatement statement = connection.prepare("DELETE FROM ContentGroup WHERE groupId = ?");
    try {
      if (groupId == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, groupId);
      }
      statement.step();
      return Unit.INSTANCE;
    } finally {
      // Closing in finally releases the prepared statement even when step throws.
      statement.close();
    }
  }

  public static Unit upsertQuery(ContentGroupDaoImpl dao, ContentGroup entity, SQLiteConnection connection) {
    return dao.upsertInConnection(entity, connection);
  }

  /**
   * Empty because no column here needs a Room type converter.
   */
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  private Unit upsertInConnection(ContentGroup entity, SQLiteConnection connection) {
    upsertAdapter.upsert(connection, entity);
    return Unit.INSTANCE;
  }

  /**
   * Generic entry point from the interface; the cast throws ClassCastException for any non-null
   * object that is not a ContentGroup.
   */
  @Override
  public Object upsert(Object entity, Continuation continuation) {
    return upsertGroup((ContentGroup) entity, continuation);
  }

  @Override
  public Object deleteByName(final String groupId, Continuation continuation) {
    return DBUtil.performSuspending(database, false, true, connection -> deleteByNameQuery(groupId, connection), continuation);
  }

  /**
   * Returns whatever performSuspending hands back to the coroutine machinery: Unit once done, or
   * the suspension marker while it waits.
   */
  public Object upsertGroup(ContentGroup entity, Continuation continuation) {
    return DBUtil.performSuspending(database, false, true, connection -> upsertQuery(this, entity, connection), continuation);
  }
}
