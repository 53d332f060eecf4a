/*
 * Loads every RegionGroup with its Region children using two queries instead of one per group.
 * getAllWithRegions steps through the group rows once to gather their distinct non-null shortcuts
 * into an ArrayMap of empty lists. It then passes that map to the relation helper, which fills the
 * lists from an IN query on Region. Finally it steps the same statement again to pair each group
 * with its list. The map is the state the two methods share: lists are filled in place by
 * reference, and the helper returns only Unit.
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

import at.apa.pdfwlclient.data.model.api.Region;
import at.apa.pdfwlclient.data.model.api.RegionGroup;
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RegionGroupDaoImpl2 implements RegionGroupDao {
    private final RoomDatabase __db;

    public RegionGroupDaoImpl2(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Returns the JDK's shared immutable empty list; adding to it throws
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Both flags are true, so the read runs read-only inside a transaction and groups and regions
     * come from one consistent snapshot. Groups with no regions still appear, each with an empty
     * list.
     */
    @Override
    public Object getAllWithRegions(Continuation<? super List<RegionGroupWithRegions>> $completion) {
        String _sql = "SELECT * FROM RegionGroup";
        return DBUtil.performSuspending(this.__db, true, true, (_connection) -> {
            SQLiteStatement _stmt = _connection.prepare(_sql);

            try {
                int _cursorIndexOfShortcut = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shortcut");
                int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                // Keys are group shortcuts; each value starts as an empty list that the relation
                // fetch appends regions to.
                ArrayMap _collectionRegions = new ArrayMap();

                while(_stmt.step()) {
                    String _tmpKey;
                    if (_stmt.isNull(_cursorIndexOfShortcut)) {
                        _tmpKey = null;
                    } else {
                        _tmpKey = _stmt.getText(_cursorIndexOfShortcut);
                    }

                    // Null shortcuts and repeats are skipped, so each key, and therefore each IN
                    // placeholder, appears once.
                    if (_tmpKey != null && !_collectionRegions.containsKey(_tmpKey)) {
                        _collectionRegions.put(_tmpKey, new ArrayList());
                    }
                }

                // reset rewinds the statement so the second loop revisits the same group rows
                // without preparing the query again.
                _stmt.reset();
                // Must run before the second loop, which reads the lists this call fills.
                this.__fetchRelationshipRegionAsat_appDataModelApiRegion(_connection, _collectionRegions);
                List<RegionGroupWithRegions> _result = (List)(new ArrayList());

                while(_stmt.step()) {
                    String _tmpShortcut;
                    if (_stmt.isNull(_cursorIndexOfShortcut)) {
                        _tmpShortcut = null;
                    } else {
                        _tmpShortcut = _stmt.getText(_cursorIndexOfShortcut);
                    }

                    String _tmpName;
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName);
                    }

                    RegionGroup _tmpPojo_0 = new RegionGroup(_tmpShortcut, _tmpName);
                    String _tmpKey;
                    if (_stmt.isNull(_cursorIndexOfShortcut)) {
                        _tmpKey = null;
                    } else {
                        _tmpKey = _stmt.getText(_cursorIndexOfShortcut);
                    }

                    ArrayList _tmpRelation;
                    // Every non-null shortcut was added in the first pass, so the lookup finds its
                    // list, and groups sharing a shortcut get the same list object. A null
                    // shortcut gets a fresh empty list because no regions were fetched for it.
                    if (_tmpKey != null) {
                        _tmpRelation = (ArrayList)_collectionRegions.get(_tmpKey);
                    } else {
                        _tmpRelation = new ArrayList();
                    }

                    RegionGroupWithRegions _item = new RegionGroupWithRegions(_tmpPojo_0, _tmpRelation);
                    _result.add(_item);
                }

                return _result;
            } finally {
                _stmt.close();
            }
        }, $completion);
    }

    /**
     * Fills the lists in _map in place with Region rows whose regionGroupShortcut equals a key.
     * Example: keys "N" and "S" give IN (?,?); a region row with regionGroupShortcut "N" is
     * appended under "N", and "S" keeps an empty list if no row matches.
     */
    private Unit __fetchRelationshipRegionAsat_appDataModelApiRegion(SQLiteConnection _connection, ArrayMap<String, ArrayList<Region>> _map) {
        Set _mapKeys = _map.keySet();
        // No keys means there are no groups to attach regions to, so no query is run.
        if (_mapKeys.isEmpty()) {
            return Unit.INSTANCE;
        } else {
            // 999 is SQLite's long-standing default cap on bound parameters. Larger maps are split
            // into sub-maps passed back into this method, so any query actually run binds at most
            // 999 keys.
            if (_map.size() > 999) {
                // Large key sets are fetched in batches
                RelationUtil.recursiveFetchArrayMap(_map, true, (it) -> {
                    this.__fetchRelationshipRegionAsat_appDataModelApiRegion(_connection, it);
                    return Unit.INSTANCE;
                });
            } else {
                StringBuilder _stringBuilder = new StringBuilder();
                String _tmp = "SELECT `shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut` FROM `Region` WHERE `regionGroupShortcut` IN (";
                _stringBuilder.append(_tmp);
                int _inputSize = _mapKeys.size();
                // Writes one ? per key, comma-separated; three keys give ?,?,?.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                String _closing = ")";
                _stringBuilder.append(_closing);
                String _sql = _stringBuilder.toString();
                SQLiteStatement _stmt = _connection.prepare(_sql);
                // Parameters are 1-based and bound in key-set iteration order, which does not
                // affect an IN match.
                int _argIndex = 1;
                Iterator _keyIterator = _mapKeys.iterator();

                while(_keyIterator.hasNext()) {
                    String _item = (String)_keyIterator.next();
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, _item);
                    }

                    ++_argIndex;
                }

                try {
                    // Found by name; if it is absent (-1), no row can be matched to a key, so the
                    // lists stay as they are.
                    int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "regionGroupShortcut");
                    if (_itemKeyIndex == -1) {
                        return Unit.INSTANCE;
                    }

                    // Fixed positions are valid because the SELECT lists its five columns in
                    // exactly this order.
                    int _cursorIndexOfShortCut = 0;
                    int _cursorIndexOfName_0 = 1;
                    int _cursorIndexOfDefaultRegion = 2;
                    int _cursorIndexOfSelected = 3;
                    int _cursorIndexOfRegionGroupShortcut = 4;

                    while(_stmt.step()) {
                        String _tmpKey;
                        if (_stmt.isNull(_itemKeyIndex)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _stmt.getText(_itemKeyIndex);
                        }

                        if (_tmpKey != null) {
                            ArrayList _tmpRelation = (ArrayList)_map.get(_tmpKey);
                            // Rows whose key has no list in the map are ignored.
                            if (_tmpRelation != null) {
                                String _tmpShortCut;
                                if (_stmt.isNull(_cursorIndexOfShortCut)) {
                                    _tmpShortCut = null;
                                } else {
                                    _tmpShortCut = _stmt.getText(_cursorIndexOfShortCut);
                                }

                                String _tmpName_0;
                                if (_stmt.isNull(_cursorIndexOfName_0)) {
                                    _tmpName_0 = null;
                                } else {
                                    _tmpName_0 = _stmt.getText(_cursorIndexOfName_0);
                                }

                                // Booleans are stored as integers; any nonzero value reads as
                                // true.
                                boolean _tmpDefaultRegion = (int)_stmt.getLong(_cursorIndexOfDefaultRegion) != 0;
                                boolean _tmpSelected = (int)_stmt.getLong(_cursorIndexOfSelected) != 0;
                                String _tmpRegionGroupShortcut;
                                if (_stmt.isNull(_cursorIndexOfRegionGroupShortcut)) {
                                    _tmpRegionGroupShortcut = null;
                                } else {
                                    _tmpRegionGroupShortcut = _stmt.getText(_cursorIndexOfRegionGroupShortcut);
                                }

                                Region _item_0 = new Region(_tmpShortCut, _tmpName_0, _tmpDefaultRegion, _tmpSelected, _tmpRegionGroupShortcut);
                                _tmpRelation.add(_item_0);
                            }
                        }
                    }
                } finally {
                    // Closed in finally, including on the early return when the key column is
                    // absent.
                    _stmt.close();
                }
            }

            return Unit.INSTANCE;
        }
    }
}
