/*
 * Maps Device objects to and from rows of the `Device` SQLite table through Room's
 * connection-based API. The constructor builds statement adapters. Each adapter pairs a fixed SQL
 * string with a bind method that writes Device fields into fifteen positional parameters, in the
 * same column order every time. The update-style adapters add a sixteenth parameter for the WHERE
 * key. getDevice passes queryFirstDevice to DBUtil.performSuspending, which turns the first row
 * back into a Device. upsertDevice passes writeDevice, which goes through the upsert adapter.
 * Boolean fields are stored as 0/1 integers, and dates pass through the shared DateConverter in
 * both directions.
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

import at.apa.pdfwlclient.data.model.api.Device;

import at.apa.pdfwlclient.data.local.room.DateConverter;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements DeviceDao over a RoomDatabase supplied by the caller. The converter and all adapters
 * are created once in the constructor and reused on every call, so the instance keeps no per-call
 * state of its own.
 */
public final class DeviceDao_Impl implements DeviceDao {
    /**
     * Shared by every bind method and by queryFirstDevice, so dates that are written and read go
     * through the same converter instance. Its toLong result may be null, which the binders store
     * as SQL NULL.
     */
    private final DateConverter converter;
    /**
     * Deletes rows by id alone. The other fifteen fields of the Device passed in play no part in
     * which row is removed.
     */
    private final EntityDeleteOrUpdateAdapter deleteAdapter;
    /**
     * Handed to DBUtil.performSuspending, which supplies the SQLiteConnection that each query or
     * write runs on.
     */
    private final RoomDatabase database;
    /**
     * Insert whose statement silently skips a row that conflicts with an existing one instead of
     * raising an error.
     */
    private final EntityInsertAdapter insertAdapter;
    /**
     * Full-row update keyed by id, so the Device's id must equal the stored key for the update to
     * reach any row.
     */
    private final EntityDeleteOrUpdateAdapter updateAdapter;
    /**
     * Wraps a plain insert and a plain update. Room's upsert tries the insert first and falls back
     * to the update when the insert hits a unique-constraint conflict.
     */
    private final EntityUpsertAdapter upsertAdapter;

    /**
     * Builds every statement adapter eagerly. None of them touches the database until a method
     * later calls it with a connection.
     */
    public DeviceDao_Impl(RoomDatabase rd) {
        this.converter = new DateConverter();
        this.database = rd;
        this.insertAdapter = new EntityInsertAdapter<Device>() {
            // Parameter positions 1 to 15 follow the column list in createQuery exactly.
            // Reordering one side without the other would silently write values into the wrong
            // columns, because several neighbours share a type.
            @Override
            protected void bind(SQLiteStatement st, Device value) {
                // A null field becomes SQL NULL rather than an empty string, so its absence
                // survives a round trip through queryFirstDevice.
                if (value.getId() == null) {
                    st.bindNull(1);
                } else {
                    st.bindText(1, value.getId());
                }
                if (value.getAboId() == null) {
                    st.bindNull(2);
                } else {
                    st.bindText(2, value.getAboId());
                }
                // A nullable Boolean maps to three states: true binds 1, false binds 0 and null
                // binds NULL. queryFirstDevice reverses this and reads any non-zero value as true.
                Integer _tmp = value.isAdminDevice() == null ? null : value.isAdminDevice().booleanValue() ? 1 : 0;
                if (_tmp == null) {
                    st.bindNull(3);
                } else {
                    // bindLong widens the 0 or 1 to a long. SQLite stores it as an integer either
                    // way.
                    st.bindLong(3, _tmp.intValue());
                }
                Integer _tmp2 = value.isAlwaysAuthorized() == null ? null : value.isAlwaysAuthorized().booleanValue() ? 1 : 0;
                if (_tmp2 == null) {
                    st.bindNull(4);
                } else {
                    st.bindLong(4, _tmp2.intValue());
                }
                if (value.getClientVersion() == null) {
                    st.bindNull(5);
                } else {
                    st.bindText(5, value.getClientVersion());
                }
                Integer _tmp3 = value.isDeviceLog() == null ? null : value.isDeviceLog().booleanValue() ? 1 : 0;
                if (_tmp3 == null) {
                    st.bindNull(6);
                } else {
                    st.bindLong(6, _tmp3.intValue());
                }
                if (value.getDeviceType() == null) {
                    st.bindNull(7);
                } else {
                    st.bindText(7, value.getDeviceType());
                }
                if (value.getLocale() == null) {
                    st.bindNull(8);
                } else {
                    st.bindText(8, value.getLocale());
                }
                if (value.getPushToken() == null) {
                    st.bindNull(9);
                } else {
                    st.bindText(9, value.getPushToken());
                }
                if (value.getRegion() == null) {
                    st.bindNull(10);
                } else {
                    st.bindText(10, value.getRegion());
                }
                // The converter decides which long is stored for a Date. A null result, for
                // example for a missing registration time, is bound as NULL.
                Long _tmp4 = DeviceDao_Impl.this.converter.toLong(value.getRegistrationTime());
                if (_tmp4 == null) {
                    st.bindNull(11);
                } else {
                    st.bindLong(11, _tmp4.longValue());
                }
                // freedaysExpiredTime uses the same converter and the same null rule as
                // registrationTime, so both date columns stay in one representation.
                Long _tmp5 = DeviceDao_Impl.this.converter.toLong(value.getFreedaysExpiredTime());
                if (_tmp5 == null) {
                    st.bindNull(12);
                } else {
                    st.bindLong(12, _tmp5.longValue());
                }
                if (value.getOsVersion() == null) {
                    st.bindNull(13);
                } else {
                    st.bindText(13, value.getOsVersion());
                }
                if (value.getDeviceModel() == null) {
                    st.bindNull(14);
                } else {
                    st.bindText(14, value.getDeviceModel());
                }
                // Same three-state mapping as the other flags. An aboLoggedIn of false is stored
                // as 0, not NULL.
                Integer _tmp6 = value.getAboLoggedIn() == null ? null : value.getAboLoggedIn().booleanValue() ? 1 : 0;
                if (_tmp6 == null) {
                    st.bindNull(15);
                } else {
                    st.bindLong(15, _tmp6.intValue());
                }
            }

            @Override
            protected String createQuery() {
                // With INSERT OR IGNORE, a row that conflicts with an existing one is dropped
                // without error, and the stored values stay unchanged.
                return "INSERT OR IGNORE INTO `Device` (`id`,`aboId`,`isAdminDevice`,`isAlwaysAuthorized`,`clientVersion`,`isDeviceLog`,`deviceType`,`locale`,`pushToken`,`region`,`registrationTime`,`freedaysExpiredTime`,`osVersion`,`deviceModel`,`aboLoggedIn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<Device>() {
            @Override
            protected String createQuery() {
                // If the id is null, the comparison `id = NULL` is never true in SQL, so no row is
                // deleted and no error is raised.
                return "DELETE FROM `Device` WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement st, Device value) {
                if (value.getId() == null) {
                    st.bindNull(1);
                } else {
                    st.bindText(1, value.getId());
                }
            }
        };
        // Same column layout as the insert, plus one extra parameter for the row to match.
        this.updateAdapter = new EntityDeleteOrUpdateAdapter<Device>() {
            @Override
            protected String createQuery() {
                // UPDATE OR ABORT undoes this statement's changes and raises an error if the new
                // values break a constraint. SET also rewrites id itself, using the same value
                // bound at position 1.
                return "UPDATE OR ABORT `Device` SET `id` = ?,`aboId` = ?,`isAdminDevice` = ?,`isAlwaysAuthorized` = ?,`clientVersion` = ?,`isDeviceLog` = ?,`deviceType` = ?,`locale` = ?,`pushToken` = ?,`region` = ?,`registrationTime` = ?,`freedaysExpiredTime` = ?,`osVersion` = ?,`deviceModel` = ?,`aboLoggedIn` = ? WHERE `id` = ?";
            }

            // Binds positions 1 to 15 exactly as the insert binder does, then binds the id again
            // at 16 for the WHERE clause.
            @Override
            protected void bind(SQLiteStatement st, Device value) {
                if (value.getId() == null) {
                    st.bindNull(1);
                } else {
                    st.bindText(1, value.getId());
                }
                if (value.getAboId() == null) {
                    st.bindNull(2);
                } else {
                    st.bindText(2, value.getAboId());
                }
                Integer _tmp = value.isAdminDevice() == null ? null : value.isAdminDevice().booleanValue() ? 1 : 0;
                if (_tmp == null) {
                    st.bindNull(3);
                } else {
                    st.bindLong(3, _tmp.intValue());
                }
                Integer _tmp2 = value.isAlwaysAuthorized() == null ? null : value.isAlwaysAuthorized().booleanValue() ? 1 : 0;
                if (_tmp2 == null) {
                    st.bindNull(4);
                } else {
                    st.bindLong(4, _tmp2.intValue());
                }
                if (value.getClientVersion() == null) {
                    st.bindNull(5);
                } else {
                    st.bindText(5, value.getClientVersion());
                }
                Integer _tmp3 = value.isDeviceLog() == null ? null : value.isDeviceLog().booleanValue() ? 1 : 0;
                if (_tmp3 == null) {
                    st.bindNull(6);
                } else {
                    st.bindLong(6, _tmp3.intValue());
                }
                if (value.getDeviceType() == null) {
                    st.bindNull(7);
                } else {
                    st.bindText(7, value.getDeviceType());
                }
                if (value.getLocale() == null) {
                    st.bindNull(8);
                } else {
                    st.bindText(8, value.getLocale());
                }
                if (value.getPushToken() == null) {
                    st.bindNull(9);
                } else {
                    st.bindText(9, value.getPushToken());
                }
                if (value.getRegion() == null) {
                    st.bindNull(10);
                } else {
                    st.bindText(10, value.getRegion());
                }
                Long _tmp4 = DeviceDao_Impl.this.converter.toLong(value.getRegistrationTime());
                if (_tmp4 == null) {
                    st.bindNull(11);
                } else {
                    st.bindLong(11, _tmp4.longValue());
                }
                Long _tmp5 = DeviceDao_Impl.this.converter.toLong(value.getFreedaysExpiredTime());
                if (_tmp5 == null) {
                    st.bindNull(12);
                } else {
                    st.bindLong(12, _tmp5.longValue());
                }
                if (value.getOsVersion() == null) {
                    st.bindNull(13);
                } else {
                    st.bindText(13, value.getOsVersion());
                }
                if (value.getDeviceModel() == null) {
                    st.bindNull(14);
                } else {
                    st.bindText(14, value.getDeviceModel());
                }
                Integer _tmp6 = value.getAboLoggedIn() == null ? null : value.getAboLoggedIn().booleanValue() ? 1 : 0;
                if (_tmp6 == null) {
                    st.bindNull(15);
                } else {
                    st.bindLong(15, _tmp6.intValue());
                }
                // Position 16 feeds WHERE `id` = ?. Because it reuses the Device's own id, this
                // update cannot move a row to a new key; it only refreshes the row already stored
                // under that id. A null id matches nothing and updates zero rows.
                if (value.getId() == null) {
                    st.bindNull(16);
                } else {
                    st.bindText(16, value.getId());
                }
            }
        };
        // Room tries the first adapter first. On a unique-constraint failure it runs the second
        // one with the same Device, so an existing row is rewritten in place rather than deleted
        // and reinserted.
        this.upsertAdapter = new EntityUpsertAdapter<>(new EntityInsertAdapter<Device>() {
            @Override
            protected void bind(SQLiteStatement st, Device value) {
                if (value.getId() == null) {
                    st.bindNull(1);
                } else {
                    st.bindText(1, value.getId());
                }
                if (value.getAboId() == null) {
                    st.bindNull(2);
                } else {
                    st.bindText(2, value.getAboId());
                }
                Integer _tmp = value.isAdminDevice() == null ? null : value.isAdminDevice().booleanValue() ? 1 : 0;
                if (_tmp == null) {
                    st.bindNull(3);
                } else {
                    st.bindLong(3, _tmp.intValue());
                }
                Integer _tmp2 = value.isAlwaysAuthorized() == null ? null : value.isAlwaysAuthorized().booleanValue() ? 1 : 0;
                if (_tmp2 == null) {
                    st.bindNull(4);
                } else {
                    st.bindLong(4, _tmp2.intValue());
                }
                if (value.getClientVersion() == null) {
                    st.bindNull(5);
                } else {
                    st.bindText(5, value.getClientVersion());
                }
                Integer _tmp3 = value.isDeviceLog() == null ? null : value.isDeviceLog().booleanValue() ? 1 : 0;
                if (_tmp3 == null) {
                    st.bindNull(6);
                } else {
                    st.bindLong(6, _tmp3.intValue());
                }
                if (value.getDeviceType() == null) {
                    st.bindNull(7);
                } else {
                    st.bindText(7, value.getDeviceType());
                }
                if (value.getLocale() == null) {
                    st.bindNull(8);
                } else {
                    st.bindText(8, value.getLocale());
                }
                if (value.getPushToken() == null) {
                    st.bindNull(9);
                } else {
                    st.bindText(9, value.getPushToken());
                }
                if (value.getRegion() == null) {
                    st.bindNull(10);
                } else {
                    st.bindText(10, value.getRegion());
                }
                Long _tmp4 = DeviceDao_Impl.this.converter.toLong(value.getRegistrationTime());
                if (_tmp4 == null) {
                    st.bindNull(11);
                } else {
                    st.bindLong(11, _tmp4.longValue());
                }
                Long _tmp5 = DeviceDao_Impl.this.converter.toLong(value.getFreedaysExpiredTime());
                if (_tmp5 == null) {
                    st.bindNull(12);
                } else {
                    st.bindLong(12, _tmp5.longValue());
                }
                if (value.getOsVersion() == null) {
                    st.bindNull(13);
                } else {
                    st.bindText(13, value.getOsVersion());
                }
                if (value.getDeviceModel() == null) {
                    st.bindNull(14);
                } else {
                    st.bindText(14, value.getDeviceModel());
                }
                Integer _tmp6 = value.getAboLoggedIn() == null ? null : value.getAboLoggedIn().booleanValue() ? 1 : 0;
                if (_tmp6 == null) {
                    st.bindNull(15);
                } else {
                    st.bindLong(15, _tmp6.intValue());
                }
            }

            // Binder above and query below must keep the same fifteen-column order as the
            // standalone insert adapter, since the upsert relies on both adapters describing the
            // same row.
            @Override
            protected String createQuery() {
                // A plain INSERT, unlike the OR IGNORE insert. A key conflict has to raise an
                // error here so the upsert wrapper can detect it and fall back to the update.
                return "INSERT INTO `Device` (`id`,`aboId`,`isAdminDevice`,`isAlwaysAuthorized`,`clientVersion`,`isDeviceLog`,`deviceType`,`locale`,`pushToken`,`region`,`registrationTime`,`freedaysExpiredTime`,`osVersion`,`deviceModel`,`aboLoggedIn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        }, new EntityDeleteOrUpdateAdapter<Device>() {
            @Override
            protected String createQuery() {
                // Uses SQLite's default conflict handling, which aborts the statement on a
                // constraint violation.
                return "UPDATE `Device` SET `id` = ?,`aboId` = ?,`isAdminDevice` = ?,`isAlwaysAuthorized` = ?,`clientVersion` = ?,`isDeviceLog` = ?,`deviceType` = ?,`locale` = ?,`pushToken` = ?,`region` = ?,`registrationTime` = ?,`freedaysExpiredTime` = ?,`osVersion` = ?,`deviceModel` = ?,`aboLoggedIn` = ? WHERE `id` = ?";
            }

            // Identical binding to the standalone update adapter, so upserting and updating the
            // same Device write the same column values.
            @Override
            protected void bind(SQLiteStatement st, Device value) {
                if (value.getId() == null) {
                    st.bindNull(1);
                } else {
                    st.bindText(1, value.getId());
                }
                if (value.getAboId() == null) {
                    st.bindNull(2);
                } else {
                    st.bindText(2, value.getAboId());
                }
                Integer _tmp = value.isAdminDevice() == null ? null : value.isAdminDevice().booleanValue() ? 1 : 0;
                if (_tmp == null) {
                    st.bindNull(3);
                } else {
                    st.bindLong(3, _tmp.intValue());
                }
                Integer _tmp2 = value.isAlwaysAuthorized() == null ? null : value.isAlwaysAuthorized().booleanValue() ? 1 : 0;
                if (_tmp2 == null) {
                    st.bindNull(4);
                } else {
                    st.bindLong(4, _tmp2.intValue());
                }
                if (value.getClientVersion() == null) {
                    st.bindNull(5);
                } else {
                    st.bindText(5, value.getClientVersion());
                }
                Integer _tmp3 = value.isDeviceLog() == null ? null : value.isDeviceLog().booleanValue() ? 1 : 0;
                if (_tmp3 == null) {
                    st.bindNull(6);
                } else {
                    st.bindLong(6, _tmp3.intValue());
                }
                if (value.getDeviceType() == null) {
                    st.bindNull(7);
                } else {
                    st.bindText(7, value.getDeviceType());
                }
                if (value.getLocale() == null) {
                    st.bindNull(8);
                } else {
                    st.bindText(8, value.getLocale());
                }
                if (value.getPushToken() == null) {
                    st.bindNull(9);
                } else {
                    st.bindText(9, value.getPushToken());
                }
                if (value.getRegion() == null) {
                    st.bindNull(10);
                } else {
                    st.bindText(10, value.getRegion());
                }
                Long _tmp4 = DeviceDao_Impl.this.converter.toLong(value.getRegistrationTime());
                if (_tmp4 == null) {
                    st.bindNull(11);
                } else {
                    st.bindLong(11, _tmp4.longValue());
                }
                Long _tmp5 = DeviceDao_Impl.this.converter.toLong(value.getFreedaysExpiredTime());
                if (_tmp5 == null) {
                    st.bindNull(12);
                } else {
                    st.bindLong(12, _tmp5.longValue());
                }
                if (value.getOsVersion() == null) {
                    st.bindNull(13);
                } else {
                    st.bindText(13, value.getOsVersion());
                }
                if (value.getDeviceModel() == null) {
                    st.bindNull(14);
                } else {
                    st.bindText(14, value.getDeviceModel());
                }
                Integer _tmp6 = value.getAboLoggedIn() == null ? null : value.getAboLoggedIn().booleanValue() ? 1 : 0;
                if (_tmp6 == null) {
                    st.bindNull(15);
                } else {
                    st.bindLong(15, _tmp6.intValue());
                }
                // Same id-at-16 rule as the standalone update. For example, upserting a Device
                // with id "a" while row "a" exists makes the insert fail. This binder then binds
                // "a" at positions 1 and 16 and rewrites that row's fifteen columns.
                if (value.getId() == null) {
                    st.bindNull(16);
                } else {
                    st.bindText(16, value.getId());
                }
            }
        });
    }

    /**
     * Returns Collections.EMPTY_LIST, an empty list that rejects modification, declared with a raw
     * List type.
     */
    public static List getConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object getDevice(Continuation<? super Device> $completion) {
        // Second argument true marks the work as read-only, and third argument false runs it
        // without a wrapping transaction. The returned Object is either the Device or a suspension
        // marker, as usual for a suspend function called from Java.
        return DBUtil.performSuspending(this.database, true, false, _connection -> queryFirstDevice(_connection), $completion);
    }

    /**
     * Reads at most one row. Without an ORDER BY, which row SQLite returns when several exist is
     * not fixed by the query. Returns null when the table is empty.
     */
    private Device queryFirstDevice(SQLiteConnection conn) {
        Boolean _tmpIsAdminDevice;
        Boolean _tmpIsAlwaysAuthorized;
        Boolean _tmpIsDeviceLog2;
        Boolean _tmpAboLoggedIn2;
        final String _sql = "SELECT * FROM Device LIMIT 1";
        // The statement must be closed on every path, which the finally block below guarantees.
        SQLiteStatement _stmt = conn.prepare(_sql);
        try {
            // Columns are looked up by name, so the physical column order behind SELECT * does not
            // matter. If a column is missing, a lookup throws before any row is read, and the
            // statement is still closed.
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfAboId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aboId");
            int _columnIndexOfIsAdminDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAdminDevice");
            int _columnIndexOfIsAlwaysAuthorized = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlwaysAuthorized");
            int _columnIndexOfClientVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientVersion");
            int _columnIndexOfIsDeviceLog = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDeviceLog");
            int _columnIndexOfDeviceType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceType");
            int _columnIndexOfLocale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "locale");
            int _columnIndexOfPushToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushToken");
            int _columnIndexOfRegion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "region");
            int _columnIndexOfRegistrationTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "registrationTime");
            int _columnIndexOfFreedaysExpiredTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "freedaysExpiredTime");
            int _columnIndexOfOsVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osVersion");
            int _columnIndexOfDeviceModel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceModel");
            int _columnIndexOfAboLoggedIn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "aboLoggedIn");
            // Stays null unless step() finds a row, which is how an empty table turns into a null
            // result.
            Device _result = null;
            // step() returns false on an empty result and true once a row is positioned for
            // reading.
            if (_stmt.step()) {
                String _tmpId = _stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId);
                String _tmpAboId = _stmt.isNull(_columnIndexOfAboId) ? null : _stmt.getText(_columnIndexOfAboId);
                // Narrows the stored long to int before the zero test. Stored 1 gives true, 0
                // gives false, and NULL gives a null Boolean.
                Integer _tmp = _stmt.isNull(_columnIndexOfIsAdminDevice) ? null : (int) _stmt.getLong(_columnIndexOfIsAdminDevice);
                if (_tmp == null) {
                    _tmpIsAdminDevice = null;
                } else {
                    boolean z = true;
                    if (_tmp.intValue() == 0) {
                        z = false;
                    }
                    _tmpIsAdminDevice = Boolean.valueOf(z);
                }
                Boolean _tmpIsAdminDevice2 = _tmpIsAdminDevice;
                Integer _tmp2 = _stmt.isNull(_columnIndexOfIsAlwaysAuthorized) ? null : (int) _stmt.getLong(_columnIndexOfIsAlwaysAuthorized);
                if (_tmp2 == null) {
                    _tmpIsAlwaysAuthorized = null;
                } else {
                    boolean z2 = true;
                    if (_tmp2.intValue() == 0) {
                        z2 = false;
                    }
                    _tmpIsAlwaysAuthorized = Boolean.valueOf(z2);
                }
                Boolean _tmpIsAlwaysAuthorized2 = _tmpIsAlwaysAuthorized;
                String _tmpClientVersion = _stmt.isNull(_columnIndexOfClientVersion) ? null : _stmt.getText(_columnIndexOfClientVersion);
                // isDeviceLog follows the same NULL, zero and non-zero decoding as the two flags
                // above.
                Integer _tmp3 = _stmt.isNull(_columnIndexOfIsDeviceLog) ? null : (int) _stmt.getLong(_columnIndexOfIsDeviceLog);
                if (_tmp3 == null) {
                    _tmpIsDeviceLog2 = null;
                } else {
                    boolean z3 = true;
                    if (_tmp3.intValue() == 0) {
                        z3 = false;
                    }
                    _tmpIsDeviceLog2 = Boolean.valueOf(z3);
                }
                Boolean _tmpIsDeviceLog3 = _tmpIsDeviceLog2;
                String _tmpDeviceType = _stmt.isNull(_columnIndexOfDeviceType) ? null : _stmt.getText(_columnIndexOfDeviceType);
                String _tmpLocale = _stmt.isNull(_columnIndexOfLocale) ? null : _stmt.getText(_columnIndexOfLocale);
                String _tmpPushToken = _stmt.isNull(_columnIndexOfPushToken) ? null : _stmt.getText(_columnIndexOfPushToken);
                String _tmpRegion = _stmt.isNull(_columnIndexOfRegion) ? null : _stmt.getText(_columnIndexOfRegion);
                // The long is read only when the column is non-NULL and is then handed to
                // converter.toDate, the counterpart of the toLong used by the binders.
                Long _tmp4 = _stmt.isNull(_columnIndexOfRegistrationTime) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfRegistrationTime));
                Date _tmpRegistrationTime = this.converter.toDate(_tmp4);
                Long _tmp5 = _stmt.isNull(_columnIndexOfFreedaysExpiredTime) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfFreedaysExpiredTime));
                Date _tmpFreedaysExpiredTime = this.converter.toDate(_tmp5);
                String _tmpOsVersion = _stmt.isNull(_columnIndexOfOsVersion) ? null : _stmt.getText(_columnIndexOfOsVersion);
                String _tmpDeviceModel = _stmt.isNull(_columnIndexOfDeviceModel) ? null : _stmt.getText(_columnIndexOfDeviceModel);
                Integer _tmp6 = _stmt.isNull(_columnIndexOfAboLoggedIn) ? null : (int) _stmt.getLong(_columnIndexOfAboLoggedIn);
                if (_tmp6 == null) {
                    _tmpAboLoggedIn2 = null;
                } else {
                    // Same decoding as the other flags, written as a direct non-zero test. For
                    // example, a stored 1 becomes true.
                    _tmpAboLoggedIn2 = Boolean.valueOf(_tmp6.intValue() != 0);
                }
                // Argument order must match Device's constructor. Swapping two same-typed
                // arguments, such as two Strings, would still compile but would put values into
                // the wrong fields.
                _result = new Device(_tmpId, _tmpAboId, _tmpIsAdminDevice2, _tmpIsAlwaysAuthorized2, _tmpClientVersion, _tmpIsDeviceLog3, _tmpDeviceType, _tmpLocale, _tmpPushToken, _tmpRegion, _tmpRegistrationTime, _tmpFreedaysExpiredTime, _tmpOsVersion, _tmpDeviceModel, _tmpAboLoggedIn2);
            }
            // Returned before the finally block runs, so the Device is fully built from the row
            // before the statement is closed.
            return _result;
        } finally {
            // Runs on a normal return and also when a lookup or read throws, so the prepared
            // statement never outlives this call.
            _stmt.close();
        }
    }

    @Override
    public Object upsertDevice(final Device device, Continuation<? super Unit> p1) {
        // Second argument false marks the work as writable, and third argument true wraps it in a
        // transaction, so the insert attempt and any fallback update run as one unit.
        return DBUtil.performSuspending(this.database, false, true, _connection -> writeDevice(device, _connection), p1);
    }

    /**
     * Returns Unit.INSTANCE because the block passed to performSuspending must produce a value
     * that fits the Continuation<? super Unit> completion type.
     */
    private Unit writeDevice(Device device, SQLiteConnection _connection) {
        // An exception from the fallback update, such as a constraint violation, is not caught
        // here and reaches the caller through performSuspending.
        this.upsertAdapter.upsert(_connection, device);
        return Unit.INSTANCE;
    }
}
