/*
 * Loads every content group together with its loadable items through Room's connection API.
 * loadGroups runs queryGroupsWithItems on one connection with read-only and in-transaction both
 * set. queryGroupsWithItems walks the ContentGroup rows twice. The first pass makes an empty list
 * for each distinct non-null groupId; fillItemsByGroup then appends the matching LoadableItem rows
 * to those lists, and the second pass builds one ContentGroupWithItems per row. fillItemsByGroup
 * and fillItems call each other so that a key set larger than 999 is split into chunks before any
 * SQL is built, and the shared ArrayMap is the only state passed between the steps.
 */
package app.dao;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.local.room.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import at.apa.pdfwlclient.apacontentloader.models.ContentGroup;
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems;
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem;

public final class ContentGroupDao implements ContentGroupLoader {
   /**
    * Database whose connections performSuspending hands to the query code; the DAO opens no
    * connection of its own.
    */
   private final RoomDatabase __db;
   /**
    * One converter reused for every row, turning the issueInfo text column into the List the
    * LoadableItem constructor takes; a NULL column reaches it as null.
    */
   private final DateConverter converter = new DateConverter();

   public ContentGroupDao(final RoomDatabase __db) {
      this.__db = __db;
   }

   /**
    * Appends to each list in _map the LoadableItem rows whose groupId equals that list's key,
    * changing the lists in place and returning nothing. Rows are only added to lists that already
    * exist, so the caller must put a list under every key beforehand. Keys with no matching rows
    * keep their empty list.
    */
   private void fillItemsByGroup(SQLiteConnection _connection, ArrayMap<String, ArrayList<LoadableItem>> _map) {
      Set _keys = _map.keySet();
      // An empty key set would produce the invalid SQL "IN ()", so the method returns before
      // building any statement.
      if (_keys.isEmpty()) {
         return;
      }

      // too many keys for one statement: fetch in chunks
      if (_map.size() > 999) {
         // Each chunk holds at most 999 keys and comes back through fillItems into this method,
         // where it takes the single-statement branch; for example 2500 keys run as chunks of 999,
         // 999 and 502.
         RelationUtil.recursiveFetchArrayMap(_map, true, (it) -> this.fillItems(_connection, (ArrayMap) it));
      } else {
         StringBuilder _stringBuilder = new StringBuilder();
          _stringBuilder.append("SELECT `itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`,`hasDorlaNor`,`logoUrl`,`issueInfo` FROM `LoadableItem` WHERE `groupId` IN (");
         int _inputSize = _keys.size();
         // Adds one comma-separated placeholder per key, so three keys give "IN (?,?,?)" and bind
         // indexes 1 to 3.
         StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
         _stringBuilder.append(")");
         String _sql = _stringBuilder.toString();
         SQLiteStatement _stmt = _connection.prepare(_sql);

         final var item = _stmt;

         // SQLite bind indexes start at 1, and the loop advances this index together with the
         // iterator so that key order and placeholder order match.
         int _argIndex = 1;

         for(var iterator = _keys.iterator(); iterator.hasNext(); ++_argIndex) {
            String _item = (String)iterator.next();
            if (_item == null) {
               item.bindNull(_argIndex);
            } else {
               item.bindText(_argIndex, _item);
            }
         }
         try {
            // groupId is the third selected column, so this lookup gives 2. If it were absent the
            // method would return early, and the finally block still closes the statement.
            int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(item, "groupId");
            if (_itemKeyIndex == -1) {
               return;
            }

            // Columns are read by fixed positions 0 to 20, which hold only while the SELECT list
            // keeps its order; an added or moved column must shift these indexes as well.
            while (item.step()) {
               String _tmpKey;
               if (item.isNull(_itemKeyIndex)) {
                  _tmpKey = null;
               } else {
                  _tmpKey = item.getText(_itemKeyIndex);
               }

               // A row whose groupId is NULL or not a key of the map is skipped rather than given
               // a new list.
               if (_tmpKey != null) {
                  ArrayList _tmpRelation = (ArrayList)_map.get(_tmpKey);
                  if (_tmpRelation != null) {
                     String _tmpItemId;
                     if (item.isNull(0)) {
                        _tmpItemId = null;
                     } else {
                        _tmpItemId = item.getText(0);
                     }

                     String _tmpUrl;
                     if (item.isNull(1)) {
                        _tmpUrl = null;
                     } else {
                        _tmpUrl = item.getText(1);
                     }

                     String _tmpGroupId;
                     if (item.isNull(2)) {
                        _tmpGroupId = null;
                     } else {
                        _tmpGroupId = item.getText(2);
                     }

                         // isPaused is a primitive boolean: a NULL column reads as 0 and so
                         // becomes false, while any nonzero value is true.
                         boolean _tmpIsPaused = (int)item.getLong(3) != 0;
                     Integer _tmpGroupPrio;
                     if (item.isNull(4)) {
                        _tmpGroupPrio = null;
                     } else {
                        _tmpGroupPrio = (int)item.getLong(4);
                     }

                         // itemPrio is a primitive int with no null check, so a NULL column
                         // becomes 0.
                         int _tmpItemPrio = (int)item.getLong(5);
                     String _tmpType;
                     if (item.isNull(6)) {
                        _tmpType = null;
                     } else {
                        _tmpType = item.getText(6);
                     }

                     String _tmpXmlFilePath;
                     if (item.isNull(7)) {
                        _tmpXmlFilePath = null;
                     } else {
                        _tmpXmlFilePath = item.getText(7);
                     }

                     String _tmpThumbnailUrl;
                     if (item.isNull(8)) {
                        _tmpThumbnailUrl = null;
                     } else {
                        _tmpThumbnailUrl = item.getText(8);
                     }

                     String _tmpBanderoleUrl;
                     if (item.isNull(9)) {
                        _tmpBanderoleUrl = null;
                     } else {
                        _tmpBanderoleUrl = item.getText(9);
                     }

                     Long _tmpContentLength;
                     if (item.isNull(10)) {
                        _tmpContentLength = null;
                     } else {
                        _tmpContentLength = item.getLong(10);
                     }

                     Double _tmpWidth;
                     if (item.isNull(11)) {
                        _tmpWidth = null;
                     } else {
                        _tmpWidth = item.getDouble(11);
                     }

                     Double _tmpHeight;
                     if (item.isNull(12)) {
                        _tmpHeight = null;
                     } else {
                        _tmpHeight = item.getDouble(12);
                     }

                         // As with isPaused, a NULL isOpenFromBackgroundPush becomes false.
                         boolean _tmpIsOpenFromBackgroundPush = (int)item.getLong(13) != 0;
                     String _tmpBezugsArt;
                     if (item.isNull(14)) {
                        _tmpBezugsArt = null;
                     } else {
                        _tmpBezugsArt = item.getText(14);
                     }

                     String _tmpStatsId;
                     if (item.isNull(15)) {
                        _tmpStatsId = null;
                     } else {
                        _tmpStatsId = item.getText(15);
                     }

                     Integer _tmpNewsItemCount;
                     if (item.isNull(16)) {
                        _tmpNewsItemCount = null;
                     } else {
                        _tmpNewsItemCount = (int)item.getLong(16);
                     }

                     Integer _tmpPageCount;
                     if (item.isNull(17)) {
                        _tmpPageCount = null;
                     } else {
                        _tmpPageCount = (int)item.getLong(17);
                     }

                     Integer _tmp;
                     if (item.isNull(18)) {
                        _tmp = null;
                     } else {
                        _tmp = (int)item.getLong(18);
                     }

                     Boolean _tmpHasDorlaNor;
                     if (_tmp == null) {
                        _tmpHasDorlaNor = null;
                     } else {
                        // hasDorlaNor keeps three states: NULL stays null, and any nonzero
                        // value is true.
                        _tmpHasDorlaNor = _tmp != 0;
                     }

                     String _tmpLogoUrl;
                     if (item.isNull(19)) {
                        _tmpLogoUrl = null;
                     } else {
                        _tmpLogoUrl = item.getText(19);
                     }

                     List _tmpIssueInfo;
                     String _tmp_1;
                     if (item.isNull(20)) {
                        _tmp_1 = null;
                     } else {
                        _tmp_1 = item.getText(20);
                     }

                     // The raw text, or null, goes through the converter to become the issueInfo
                     // list.
                     _tmpIssueInfo = this.converter.stringToList(_tmp_1);
                     LoadableItem _item_1 = new LoadableItem(_tmpItemId, _tmpUrl, _tmpGroupId, _tmpIsPaused, _tmpGroupPrio, _tmpItemPrio, _tmpType, _tmpXmlFilePath, _tmpThumbnailUrl, _tmpBanderoleUrl, _tmpContentLength, _tmpWidth, _tmpHeight, _tmpIsOpenFromBackgroundPush, _tmpBezugsArt, _tmpStatsId, _tmpNewsItemCount, _tmpPageCount, _tmpHasDorlaNor, _tmpLogoUrl, _tmpIssueInfo);
                     // Adding to the list taken from the map fills the caller's collection
                     // directly; nothing has to be copied back.
                     _tmpRelation.add(_item_1);
                  }
               }
            }
         } finally {
            // Closing in finally releases the prepared statement on the early return and on any
            // exception from step or a getter.
            item.close();
         }

      }
   }

   /**
    * Returns the shared immutable empty list from Collections; adding to it throws
    * UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

   /**
    * Adapter giving fillItemsByGroup the Unit-returning shape that the chunking helper's callback
    * expects.
    */
   private Unit fillItems(SQLiteConnection _connection, ArrayMap _map) {
      this.fillItemsByGroup(_connection, _map);
      return Unit.INSTANCE;
   }

   /**
    * Needs ContentGroup to stay unchanged between the two passes and the item query. loadGroups
    * provides this by running the method in a transaction.
    */
   private List queryGroupsWithItems(SQLiteConnection _connection) {
      SQLiteStatement _stmt = _connection.prepare("SELECT * FROM ContentGroup");

      try {
         // getColumnIndexOrThrow fails at once if the SELECT * result lacks one of these four
         // columns, unlike the -1 check used for LoadableItem.
         int _itemKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
         int _cursorIndexOfTotalBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalBytes");
         int _cursorIndexOfPubDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pubDate");
         int _cursorIndexOfMutation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutation");

        // Maps each distinct groupId to the list that receives its items. The first pass fills it
        // with keys, and fillItemsByGroup then fills the lists.
        ArrayMap _collectionItem = new ArrayMap();

         String _tmpKey;
         while(_stmt.step()) {
            if (_stmt.isNull(_itemKeyIndex)) {
               _tmpKey = null;
            } else {
               _tmpKey = _stmt.getText(_itemKeyIndex);
            }

            // The containsKey check keeps one list per groupId, so two rows sharing a groupId
            // later receive the same list object.
            if (_tmpKey != null && !_collectionItem.containsKey(_tmpKey)) {
               _collectionItem.put(_tmpKey, new ArrayList());
            }
         }

         // second pass over the rows once the related items are loaded
         _stmt.reset();
         // Items are loaded before the second pass so that every list is complete when it is
         // wrapped. The reset statement is stepped again rather than prepared a second time.
         this.fillItemsByGroup(_connection, _collectionItem);
         List _result = new ArrayList();

         while(_stmt.step()) {
            String _tmpGroupId;
            if (_stmt.isNull(_itemKeyIndex)) {
               _tmpGroupId = null;
            } else {
               _tmpGroupId = _stmt.getText(_itemKeyIndex);
            }

            Long _tmpTotalBytes;
            if (_stmt.isNull(_cursorIndexOfTotalBytes)) {
               _tmpTotalBytes = null;
            } else {
               _tmpTotalBytes = _stmt.getLong(_cursorIndexOfTotalBytes);
            }

            String _tmpPubDate;
            if (_stmt.isNull(_cursorIndexOfPubDate)) {
               _tmpPubDate = null;
            } else {
               _tmpPubDate = _stmt.getText(_cursorIndexOfPubDate);
            }

            String _tmpMutation;
            if (_stmt.isNull(_cursorIndexOfMutation)) {
               _tmpMutation = null;
            } else {
               _tmpMutation = _stmt.getText(_cursorIndexOfMutation);
            }

            ContentGroup _item = new ContentGroup(_tmpGroupId, _tmpTotalBytes, _tmpPubDate, _tmpMutation);
            if (_stmt.isNull(_itemKeyIndex)) {
               _tmpKey = null;
            } else {
               _tmpKey = _stmt.getText(_itemKeyIndex);
            }

            ArrayList _tmpCollection;
            // A NULL groupId gets a fresh empty list, since such rows were never added to the map;
            // for example a group row with groupId NULL yields a ContentGroupWithItems with no
            // items.
            if (_tmpKey != null) {
               _tmpCollection = (ArrayList)_collectionItem.get(_tmpKey);
            } else {
               _tmpCollection = new ArrayList();
            }

            ContentGroupWithItems _item_1 = new ContentGroupWithItems(_item, (List)_tmpCollection);
            _result.add(_item_1);
         }

         // Result order follows the ContentGroup rows as SQLite returns them, since the query has
         // no ORDER BY.
         return _result;
      } finally {
         _stmt.close();
      }
   }


   /**
    * Runs queryGroupsWithItems through Room's suspending helper with read-only and in-transaction
    * both true, so the group scan and the item query see the same data; the list arrives through
    * the continuation.
    */
   @Override
   public Object loadGroups(Continuation $completion) {
      return DBUtil.performSuspending(this.__db, true, true, (_connection) -> {
          return this.queryGroupsWithItems(_connection);
      }, $completion);
   }
}
